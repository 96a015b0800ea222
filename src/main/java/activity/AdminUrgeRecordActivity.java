/*
 * Shows the collection records of one commission case as an expandable list, loading them from the
 * server a page at a time. initData reads the case id, wires up the adapter and fetches the first
 * page. Each pull-up in onPullUpToRefresh asks for the next page, using the id of the last loaded
 * record. Every page that arrives is appended to groupData, then formatData rebuilds childData
 * from scratch so its rows stay index-aligned with groupData, and both lists are handed back to
 * the adapter.
 */
package activity;

import adapter.UrgeRecordAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import bean.KeyValueObj;
import bean.UrgeListInfo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.loopj.android.http.RequestParams;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import db.model.MediaInfoParams;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import util.GeneralReqExceptionProcess;
import util.GsonUtil;
import util.StringUtils;
import util.UtilSP;

import view.CallDialogView;

/**
 * 功能模要:显示催收记录
 */
public class AdminUrgeRecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private Context mContext = this;
    private View no_data;

    /**
     * Created in initData and given the same case id that the list requests use.
     */
    public CallDialogView callDialogView;

    private TextView tv_center;
    private ImageView iv_left;
    private ImageView iv_right;

    private PullToRefreshExpandableListView elv_commission_case_detail;
    private ExpandableListView mExpandableListView;
    private UrgeRecordAdapter mUrgeRecordAdapter;
    /**
     * Holds one entry per record. It grows with each loaded page and is never cleared here, so it
     * holds every page loaded so far.
     */
    private List<UrgeListInfo.DataEntity.CollectionsEntity> groupData;
    /**
     * childData.get(i) holds the detail rows of groupData.get(i); formatData rebuilds the whole
     * list.
     */
    private List<List<KeyValueObj>> childData;
    private List<MediaInfoParams> mMediaInfoParams;

    /**
     * Stays "-1" when the intent has no non-blank "id". Because "-1" is not blank, it is still
     * sent as commission_case_id.
     */
    private String commission_case_id = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_admin_urge_record);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        no_data = findViewById(R.id.no_data);
        tv_center = (TextView) findViewById(R.id.tv_center);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        elv_commission_case_detail = (PullToRefreshExpandableListView) findViewById(R.id.elv_commission_case_detail);
        mExpandableListView = elv_commission_case_detail.getRefreshableView();
        // Only pulling up from the end is enabled, and that loads the next page; pull-down does
        // nothing because onPullDownToRefresh is empty.
        elv_commission_case_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    public void initData() {
        groupData = new ArrayList<UrgeListInfo.DataEntity.CollectionsEntity>();
        childData = new ArrayList<List<KeyValueObj>>();
        callDialogView = new CallDialogView(this);
        if (getIntent() != null && !StringUtils.isBlank(getIntent().getStringExtra("id")))
            commission_case_id = getIntent().getStringExtra("id");
        callDialogView.setCaseID(commission_case_id);

        tv_center.setText("催收记录");
        iv_right.setVisibility(View.GONE);
        mUrgeRecordAdapter = new UrgeRecordAdapter(groupData, childData, this, mExpandableListView);
        mExpandableListView.setAdapter(mUrgeRecordAdapter);

        // The first page is requested with an empty id, so no "id" parameter and no paging cursor
        // is sent.
        getUrgeList("", commission_case_id);
    }

    @Override
    public void setListener() {
        iv_left.setOnClickListener(this);
        elv_commission_case_detail.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    /**
     * 获取催收记录列表
     */
    private void getUrgeList(String id, String commission_case_id) {

        RequestParams params = new RequestParams();
        // When present, id is the last record of the previous page and acts as the paging cursor;
        // blank values are left out of the request.
        params.put("token", UtilSP.getUserToken());
        if (!StringUtils.isBlank(commission_case_id))
            params.put("commission_case_id", commission_case_id);
        if (!StringUtils.isBlank(id))
            params.put("id", id);

        HttpAsyn.postAsyn(true, true, this, HttpConfig.URGERECORD_LIST, params, new HttpResponseHandler(null) {

            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                super.onSuccess(code, headers, responseBody);
                try {
                    UrgeListInfo dataBean = GsonUtil.parseJson(resultData, UrgeListInfo.class);
                    // The body is parsed into UrgeListInfo and used only when checkCode accepts
                    // its status. Otherwise nothing is appended, and onFinish still ends the
                    // refresh.
                    if (dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, "" + dataBean.getStatus(), dataBean.getMsg())) {
                        if (dataBean.getData().getCollections() != null) {
                            // 刷新完成控制
                            elv_commission_case_detail.onRefreshComplete();
                            // A page with fewer than 10 records is taken as the last one and
                            // pulling is switched off. For example, 7 records stop further
                            // loading, while exactly 10 keep PULL_FROM_END so another page can be
                            // requested.
                            if (dataBean.getData().getCollections().size() < 10)
                                elv_commission_case_detail.setMode(PullToRefreshBase.Mode.DISABLED);
                            else
                                elv_commission_case_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

                            // Pages are appended, not replaced. formatData must run after the
                            // append because it rebuilds childData from the full groupData.
                            groupData.addAll(dataBean.getData().getCollections());
                            formatData();
                            // 只展开第一条数据
                            if (groupData.size() > 0) {
                                mExpandableListView.expandGroup(0);
                                groupData.get(0).isSelected = true;
                            }
                            mUrgeRecordAdapter.setData(groupData, childData);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or building rows is only printed, and the rest
                    // of this page's update is skipped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, byte[] bytes, Throwable e) {
                super.onFailure(code, headers, bytes, e);
                // A failed request turns pulling off, so the user cannot pull for another page
                // afterwards.
                elv_commission_case_detail.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            public void onFinish() {
                super.onFinish();
                // 刷新完成控制：失败、被拒或没有数据时也结束上拉
                elv_commission_case_detail.onRefreshComplete();
                // Runs after both success and failure: with no records at all, the list is hidden
                // and the no_data view is shown.
                if (groupData.size() == 0) {
                    elv_commission_case_detail.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                } else {
                    elv_commission_case_detail.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 格式化数据，方便对详情显示
     */
    private void formatData() {

        // Cleared and refilled for every record in groupData, not only the new page, so index i
        // always matches groupData's index i.
        childData.clear();

        for (int i = 0; i < groupData.size(); i++) {
            List<KeyValueObj> list = new ArrayList<KeyValueObj>();
            UrgeListInfo.DataEntity.CollectionsEntity data = groupData.get(i);

            // Rows are added in a fixed order, and only for fields that have a value. type 2 is
            // set on the phone, new mobile and new address rows, and TYPT_TIME on time rows, for
            // the adapter to format.
            if (!StringUtils.isBlank(data.getCollection_phone())) {
                KeyValueObj obj = new KeyValueObj("催收电话:", data.getCollection_phone());
                obj.type = 2;
                list.add(obj);
            }
            // A time of "0" is treated as missing and skipped.
            if (!StringUtils.isBlank(data.getCollection_time()) && !"0".equals(data.getCollection_time())) {
                KeyValueObj obj = new KeyValueObj("催收时间:", data.getCollection_time());
                obj.type = KeyValueObj.TYPT_TIME;
                list.add(obj);
            }
            if (!StringUtils.isBlank(data.getCollection_dx())) {
                String remar = "";
                // Codes 1 to 5 map to a label. Any other code leaves the value empty, but the row
                // is still added.
                switch (data.getCollection_dx()) {
                    case "1":
                        remar = "本人";
                        break;
                    case "2":
                        remar = "家人";
                        break;
                    case "3":
                        remar = "同事";
                        break;
                    case "4":
                        remar = "朋友";
                        break;
                    case "5":
                        remar = "其他";
                        break;
                }
                KeyValueObj obj = new KeyValueObj("催收对象:", remar);
                list.add(obj);
            }
            // Location rows are added only when collection_type is "2". Each item of the list
            // built from wx_location becomes a row, with the key only on the first; for example,
            // two items give "催收地址:" A, then "" B.
            if (!StringUtils.isBlank(data.getCollection_type()) && "2".equals(data.getCollection_type()) &&
                    !StringUtils.isBlank(data.getWx_location())) {

                List<String> addressList = StringUtils.formatStringContainComma(data.getWx_location(), ",");
                if (addressList != null && addressList.size() > 0) {
                    for (int j = 0; j < addressList.size(); j++) {
                        KeyValueObj obj;
                        if (j == 0)
                            obj = new KeyValueObj("催收地址:", addressList.get(j));
                        else
                            obj = new KeyValueObj("", addressList.get(j));
                        list.add(obj);
                    }
                }
            }
            if (!StringUtils.isBlank(data.getRepay_wish_value())) {
                KeyValueObj obj = new KeyValueObj("催收结果:", data.getRepay_wish_value());
                list.add(obj);
            }
            // The PTP amount and time rows appear only when repay_wish is "11". Their keys carry
            // HTML font markup and use KEY_TYPT_URGERESULT, the same keyType as the
            // updated-contact rows below.
            if (!StringUtils.isBlank(data.getPtp_money()) && "11".equals(data.getRepay_wish())) {
                KeyValueObj obj = new KeyValueObj("<font color = '#999999'>&nbsp;&nbsp;PTP金额</font>", data.getPtp_money());
                obj.keyType = KeyValueObj.KEY_TYPT_URGERESULT;
                list.add(obj);
            }
            if (!StringUtils.isBlank(data.getPtp_time()) && "11".equals(data.getRepay_wish()) && !"0".equals(data.getPtp_time())) {
                KeyValueObj obj = new KeyValueObj("<font color = '#999999'>&nbsp;&nbsp;PTP时间</font>", data.getPtp_time());
                obj.type = KeyValueObj.TYPT_TIME;
                obj.keyType = KeyValueObj.KEY_TYPT_URGERESULT;
                list.add(obj);
            }
            if (!StringUtils.isBlank(data.getObligor_new_mobile())) {
                KeyValueObj obj = new KeyValueObj("<font color = '#999999'>&nbsp;&nbsp;更新联系方式</font>", data.getObligor_new_mobile());
                obj.type = 2;
                obj.keyType = KeyValueObj.KEY_TYPT_URGERESULT;
                list.add(obj);
            }
            if (!StringUtils.isBlank(data.getObligor_new_address())) {
                KeyValueObj obj = new KeyValueObj("<font color = '#999999'>&nbsp;&nbsp;更新联系地址</font>", data.getObligor_new_address());
                obj.type = 2;
                obj.keyType = KeyValueObj.KEY_TYPT_URGERESULT;
                list.add(obj);
            }
            if (!StringUtils.isBlank(data.getCollection_remark())) {
                KeyValueObj obj = new KeyValueObj("催收备注", data.getCollection_remark());
                list.add(obj);
            }
            if (!StringUtils.isBlank(data.getNext_time()) && !"0".equals(data.getNext_time())) {
                KeyValueObj obj = new KeyValueObj("下次跟进时间", data.getNext_time());
                obj.type = KeyValueObj.TYPT_TIME;
                list.add(obj);
            }
            // next_type values 1 and 2 have their own labels; any other non-blank value shows as
            // 其他.
            if (!StringUtils.isBlank(data.getNext_type())) {
                String nextType = "其他";
                if ("1".equals(data.getNext_type())) {
                    nextType = "电话催收";
                } else if ("2".equals(data.getNext_type())) {
                    nextType = "外访催收";
                }
                KeyValueObj obj = new KeyValueObj("下次跟进策略", nextType);
                list.add(obj);
            }
            // Records with collection_type "2" end with an empty-key footer row, marked
            // KEY_TYPT_OUTSIDEFOOTER, that carries the image, recording and video paths.
            if (!StringUtils.isBlank(data.getCollection_type()) && "2".equals(data.getCollection_type())) {
                KeyValueObj obj = new KeyValueObj("", "");
                obj.photo = data.getImg_path();
                obj.radio = data.getSound_recording_path();
                obj.video = data.getVideo_attach();
                obj.keyType = KeyValueObj.KEY_TYPT_OUTSIDEFOOTER;
                list.add(obj);
            }
            childData.add(list);
        }
    }

    // 刷新----------------
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The last loaded record's id is the cursor for the next page; when no records are loaded
        // yet, nothing is requested.
        if (groupData != null && groupData.size() > 0) {
            String lastRecordId = groupData.get(groupData.size() - 1).getId();
            getUrgeList(lastRecordId, commission_case_id);
        }
    }
}
