/*
 * Shows the collection records of one commissioned case as an expandable list, with one group per
 * record and one child row per filled-in field. Records come from the server in pages. initData
 * asks for the first page, and each pull from the end asks for records after the last loaded id.
 * Every response is appended to groupData, and formatData then rebuilds childData from all of
 * groupData. Local MediaInfoParams rows are read through LitePal by initData and again by the
 * broadcast receiver; they update the counter and feed the media row of each record. The receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package activity;

import adapter.UrgeRecordAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;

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

import org.litepal.crud.DataSupport;

import util.GeneralReqExceptionProcess;
import util.GsonUtil;
import util.StringUtils;
import util.UtilSP;

import view.CallDialogView;

/**
 * 催收记录界面
 */

public class UrgeRecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private Context mContext = this;
    /**
     * Case id sent to the server and used in the local query. It stays "-1" when the launching
     * intent has no non-blank "id" extra, and since "-1" is not blank it is still sent as
     * commission_case_id.
     */
    private String commission_case_id = "-1";
    private TextView tv_center;
    private ImageView iv_left;
    private ImageView iv_right;
    private PullToRefreshExpandableListView elv_commission_case_detail;
    private ExpandableListView mExpandableListView;

    /**
     * One entry per loaded record. Pages are appended here and never replaced, so the id of its
     * last element is the cursor for the next page.
     */
    private List<UrgeListInfo.DataEntity.CollectionsEntity> groupData;
    /**
     * Rows shown under each group, index-aligned with groupData. formatData clears it and rebuilds
     * it for every group after each page.
     */
    private List<List<KeyValueObj>> childData;
    public CallDialogView callDialogView;
    private UrgeRecordAdapter mUrgeRecordAdapter;
    private View no_data;
    private AddOutsideUrgeReceiver mAddOutsideUrgeReceiver;
    /**
     * Local media rows for this case. formatData matches them to records by urgeId, using whatever
     * this field holds when a response is formatted.
     */
    private List<MediaInfoParams> mMediaInfoParams;
    /**
     * Number of rows the last local query returned; if a query returns null, the previous count is
     * kept.
     */
    private int urgeCount;
    private TextView tv_no_uploading_count;
    private TextView tv_wifi_prompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_urge_record);
        super.onCreate(savedInstanceState);
        // The receiver stays registered for the whole life of the activity and is released in
        // onDestroy.
        mAddOutsideUrgeReceiver = new AddOutsideUrgeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AddOutsideUrgeReceiver.ACTION_UPDATE_NOT_UPLOADED_URGE);
        registerReceiver(mAddOutsideUrgeReceiver, filter);
    }

    @Override
    public void findViews() {
        no_data = findViewById(R.id.no_data);
        tv_center = (TextView) findViewById(R.id.tv_center);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_no_uploading_count = (TextView) findViewById(R.id.tv_no_uploading_count);
        elv_commission_case_detail = (PullToRefreshExpandableListView) findViewById(R.id.elv_commission_case_detail);
        mExpandableListView = elv_commission_case_detail.getRefreshableView();
        // Only pulling from the end is enabled, and it drives paging through onPullUpToRefresh.
        // getUrgeList switches it off when a page is short or a request fails.
        elv_commission_case_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        tv_wifi_prompt = (TextView) findViewById(R.id.tv_wifi_prompt);
    }

    @Override
    public void initData() {
        groupData = new ArrayList<>();
        childData = new ArrayList<>();
        callDialogView = new CallDialogView(this);
        // Both the server request and the local query use this id, so it is settled before either
        // runs.
        if (getIntent() != null && !StringUtils.isBlank(getIntent().getStringExtra("id"))) {
            commission_case_id = getIntent().getStringExtra("id");
        }
        callDialogView.setCaseID(commission_case_id);
        tv_center.setText("催收记录");
        iv_right.setVisibility(View.GONE);

        // The adapter is handed the same list objects that getUrgeList later fills, and setData
        // passes them again after each page.
        mUrgeRecordAdapter = new UrgeRecordAdapter(groupData,childData, this, mExpandableListView);
        mExpandableListView.setAdapter(mUrgeRecordAdapter);

        // An empty id leaves the id parameter out of the request, unlike later page requests,
        // which carry the last record's id.
        getUrgeList("", commission_case_id);//页面打开时请求催收记录数据

        // Selects rows whose urgeId is not empty, whose commissionCaseId equals this case and
        // whose isNotUploaded column equals "0". The ? placeholders are bound in order to the
        // three arguments after the clause.
        mMediaInfoParams = DataSupport.where("urgeId != ? and commissionCaseId = ? and isNotUploaded = ?","",commission_case_id,"0").find(MediaInfoParams.class);
        if (mMediaInfoParams != null){
            urgeCount = mMediaInfoParams.size();
        }
        // Concatenating turns the int into text; setText with a bare int would be taken as a
        // string resource id.
        tv_no_uploading_count.setText(""+urgeCount);

        // The prompt is shown only while at least one matching row exists.
        if (urgeCount > 0){
            tv_wifi_prompt.setVisibility(View.VISIBLE);
        }else {
            tv_wifi_prompt.setVisibility(View.GONE);
        }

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
     * 获取催收记录数据
     *
     * @param id                 列表上拉加载使用
     * @param commission_case_id 委案ID
     */
    private void getUrgeList(final String id, final String commission_case_id) {
        // The token is always sent. The case id and cursor id are sent only when non-blank, so the
        // first call sends no id.
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        if (!StringUtils.isBlank(commission_case_id)) params.put("commission_case_id", commission_case_id);
        if (!StringUtils.isBlank(id)) params.put("id", id);
        HttpAsyn.postAsyn(true, true, this, HttpConfig.URGERECORD_LIST, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    UrgeListInfo dataBean = GsonUtil.parseJson(resultData, UrgeListInfo.class);
                    if (dataBean != null) {
                        // Nothing is added unless checkCode accepts the status and message of the
                        // response.
                        if (GeneralReqExceptionProcess.checkCode(mContext, dataBean.getStatus() + "", dataBean.getMsg())) {
                            if (dataBean.getData().getCollections() != null) {
                                elv_commission_case_detail.onRefreshComplete();
                                // A page with fewer than 10 records switches pull loading off, so
                                // no further page is requested, while 10 or more keeps
                                // pull-from-end on. For example, 7 records disable it and 10 leave
                                // it on.
                                if (dataBean.getData().getCollections().size() < 10) elv_commission_case_detail.setMode(PullToRefreshBase.Mode.DISABLED);
                                else elv_commission_case_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                // New records go after earlier pages. formatData then rebuilds the
                                // children of all groups, so both lists stay aligned by index.
                                groupData.addAll(dataBean.getData().getCollections());
                                formatData();

                                // After every page, the first group is expanded and flagged as
                                // selected, later pages included.
                                if (groupData.size() > 0) {
                                    mExpandableListView.expandGroup(0);
                                    groupData.get(0).isSelected = true;
                                }
                                mUrgeRecordAdapter.setData(groupData, childData);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse errors and errors from formatData, such as a non-numeric media size,
                    // land here. In that case groupData may already hold the new page while the
                    // adapter keeps its old data.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                // After a failed request, pull loading stays off, so no further page can be
                // requested from this screen.
                elv_commission_case_detail.setMode(PullToRefreshBase.Mode.DISABLED);
            }


            @Override
            public void onFinish() {
                super.onFinish();
                // When the request is over, an empty groupData swaps the list for the no-data
                // view; otherwise the list is shown.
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
     * Builds one row list per group in a fixed order: phone, time, collection target, addresses,
     * result, PTP amount and time, updated phone and address, remark, next follow-up time and
     * strategy, then a media row. A blank field adds no row, so a record with nothing filled in
     * gets an empty list but still keeps its index in childData.
     */
    public void formatData() {
        childData.clear();
        for (int i = 0; i < groupData.size(); i++) {
            List<KeyValueObj> list = new ArrayList<>();
            UrgeListInfo.DataEntity.CollectionsEntity data = groupData.get(i);
            if (!StringUtils.isBlank(data.getCollection_phone())) {
                KeyValueObj obj = new KeyValueObj("催收电话:", data.getCollection_phone());
                // Phone rows get type 1, time rows further down get 3, and the updated address
                // gets 2.
                obj.type = 1;
                list.add(obj);
            }
            // A time of "0" is treated like a blank one and adds no row. The same rule applies to
            // the PTP time and the next follow-up time.
            if (!StringUtils.isBlank(data.getCollection_time()) && !"0".equals(data.getCollection_time())) {
                KeyValueObj obj = new KeyValueObj("催收时间:", data.getCollection_time());
                obj.type = 3;
                list.add(obj);
            }
            if (!StringUtils.isBlank(data.getCollection_dx())) {
                String remar = "";
                // Codes 1 to 4 map to self, family, colleague and friend. Code 5 maps to other,
                // with the remark in brackets when present: remark "X" gives 其他(X). Any other code
                // leaves the label empty but still adds the row.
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
                        if (!StringUtils.isBlank(data.getCollection_dx_remark())) {
                            remar = "其他" + "(" + data.getCollection_dx_remark() + ")";
                        } else {
                            remar = "其他";
                        }
                        break;
                    default:
                }
                KeyValueObj obj = new KeyValueObj("催收对象:", remar);
                list.add(obj);
            }

            // Address rows are added only for records whose collection type is "2"; the same check
            // gates the media row at the end.
            if (!StringUtils.isBlank(data.getCollection_type()) && "2".equals(data.getCollection_type())) {
                if (!StringUtils.isBlank(data.getWx_location())) {
                    List<String> addressList =
                            StringUtils.formatStringContainComma(data.getWx_location(), ",");
                    if (addressList != null && addressList.size() > 0) {
                        for (int j = 0; j < addressList.size(); j++) {
                            KeyValueObj obj;
                            if (j == 0) {
                                obj = new KeyValueObj("催收地址:", addressList.get(j));
                            } else {
                                obj = new KeyValueObj("", addressList.get(j));
                            }
                            list.add(obj);
                        }
                    }
                }
            }

            if (!StringUtils.isBlank(data.getRepay_wish_value())) {
                KeyValueObj obj = new KeyValueObj("催收结果:", data.getRepay_wish_value());
                list.add(obj);
            }
            // PTP rows appear only when repay_wish is "11". Their keys are HTML font markup with
            // two non-breaking spaces and keyType 1, which sets them apart from the plain labels.
            if (!StringUtils.isBlank(data.getPtp_money()) && "11".equals(data.getRepay_wish())) {
                KeyValueObj obj = new KeyValueObj("<font color = '#999999'>&nbsp;&nbsp;PTP金额</font>", data.getPtp_money());
                obj.keyType = 1;
                list.add(obj);
            }
            if (!StringUtils.isBlank(data.getPtp_time()) && "11".equals(data.getRepay_wish()) && !"0".equals(data.getPtp_time())) {
                KeyValueObj obj = new KeyValueObj("<font color = '#999999'>&nbsp;&nbsp;PTP时间</font>", data.getPtp_time());
                obj.type = 3;
                obj.keyType = 1;
                list.add(obj);
            }
            if (!StringUtils.isBlank(data.getObligor_new_mobile())) {
                KeyValueObj obj = new KeyValueObj("<font color = '#999999'>&nbsp;&nbsp;更新联系方式</font>", data.getObligor_new_mobile());
                obj.type = 1;
                obj.keyType = 1;
                list.add(obj);
            }
            if (!StringUtils.isBlank(data.getObligor_new_address())) {
                KeyValueObj obj = new KeyValueObj("<font color = '#999999'>&nbsp;&nbsp;更新联系地址</font>", data.getObligor_new_address());
                obj.type = 2;
                obj.keyType = 1;
                list.add(obj);
            }
            if (!StringUtils.isBlank(data.getCollection_remark())) {
                KeyValueObj obj = new KeyValueObj("催收备注", data.getCollection_remark());
                list.add(obj);
            }
            if (!StringUtils.isBlank(data.getNext_time()) && !"0".equals(data.getNext_time())) {
                KeyValueObj obj = new KeyValueObj("下次跟进时间", data.getNext_time());
                obj.type = 3;
                list.add(obj);
            }
            // A next type of "1" or "2" names a specific strategy; any other non-blank value shows
            // as other.
            if (!StringUtils.isBlank(data.getNext_type())) {
                String nextType = "其他";
                if ("1".equals(data.getNext_type())) nextType = "电话催收";
                else if ("2".equals(data.getNext_type())) nextType = "外访催收";
                KeyValueObj obj = new KeyValueObj("下次跟进策略", nextType);
                list.add(obj);
            }

            // The media row has an empty key and value, carries the server image, recording and
            // video fields, and gets keyType 2.
            if (!StringUtils.isBlank(data.getCollection_type()) && "2".equals(data.getCollection_type())) {
                KeyValueObj obj = new KeyValueObj("", "");
                obj.photo = data.getImg_path();
                obj.radio = data.getSound_recording_path();
                obj.video = data.getVideo_attach();
                obj.keyType = 2;

                List<String> currentAudioLocalUrl = new ArrayList<>();
                List<String> currentVideoLocalUrl = new ArrayList<>();

                // The total is summed over every matching local row and over both the audio and
                // video entries of this record, then written with MB appended. For example, 1.5
                // plus 12.0 gives 13.5MB.
                double size = 0;
                if (mMediaInfoParams != null){
                    for (MediaInfoParams mediaInfoParams : mMediaInfoParams){
                        // Local rows are matched to this record by urgeId; with no match, the
                        // media row keeps only the server fields set above.
                        if (mediaInfoParams.getUrgeId().equals(data.getId())){
                            if (!StringUtils.isBlank(mediaInfoParams.getAudio_filename_loacldir_neturl_size())){
                                String[] audio_filename_loacldir_neturl_size = mediaInfoParams.getAudio_filename_loacldir_neturl_size().split(",");
                                for (int ii = 0; ii < audio_filename_loacldir_neturl_size.length; ii++){
                                    // Each comma-separated audio entry is split on @@ with limit
                                    // -1 so that trailing empty fields stay in the array. Without
                                    // it, an entry ending in empty fields would be shorter and the
                                    // index reads below would throw. For example,
                                    // a@@/sd/a.amr@@@@1.5 gives [a, /sd/a.amr, "", 1.5].
                                    String[] currentAudioInfo = audio_filename_loacldir_neturl_size[ii].split("@@", -1);

                                    // Only entries whose third field is blank count: their second
                                    // field is collected as a local path and their fourth is added
                                    // to size. The example therefore adds /sd/a.amr and 1.5.
                                    if (!StringUtils.isBlank(currentAudioInfo[1]) && StringUtils.isBlank(currentAudioInfo[2])){
                                        MyApplication.mBaseLog.i("http","currentAudioInfo------->"+currentAudioInfo[1]);
                                        currentAudioLocalUrl.add(currentAudioInfo[1]);
                                    }
                                    if (!StringUtils.isBlank(currentAudioInfo[3]) && StringUtils.isBlank(currentAudioInfo[2])){
                                        MyApplication.mBaseLog.i("http","size------->"+size);
                                        // Double.valueOf throws NumberFormatException on a
                                        // non-numeric size, which aborts formatData for the whole
                                        // page.
                                        size  += Double.valueOf(currentAudioInfo[3]);
                                    }
                                }
                            }

                            if (!StringUtils.isBlank(mediaInfoParams.getVideo_loacldir_neturl_size())){
                                String[] video_loacldir_neturl_size = mediaInfoParams.getVideo_loacldir_neturl_size().split(",");
                                for (int ii = 0; ii < video_loacldir_neturl_size.length; ii++){
                                    // Video entries have one field fewer. For /sd/v.mp4@@@@12.0
                                    // the split gives [/sd/v.mp4, "", 12.0], so the path is index
                                    // 0, the blank check uses index 1 and the size is index 2.
                                    String[] currentVideoInfo = video_loacldir_neturl_size[ii].split("@@", -1);

                                    if (!StringUtils.isBlank(currentVideoInfo[0]) && StringUtils.isBlank(currentVideoInfo[1])){
                                        MyApplication.mBaseLog.i("http","currentVideoInfo------->"+currentVideoInfo[0]);
                                        currentVideoLocalUrl.add(currentVideoInfo[0]);
                                    }
                                    if (!StringUtils.isBlank(currentVideoInfo[2]) && StringUtils.isBlank(currentVideoInfo[1])){
                                        MyApplication.mBaseLog.i("http","size------->"+size);
                                        size  += Double.valueOf(currentVideoInfo[2]);
                                    }
                                }
                            }

                            // These fields are reassigned for each matching local row. Because
                            // size and both path lists are shared across matches, the values after
                            // the last match hold the totals of all of them.
                            obj.isUploadFile = false;
                            obj.size = size+"MB";
                            obj.audioUrl = currentAudioLocalUrl;
                            obj.videoUrl = currentVideoLocalUrl;
                        }
                    }
                }


                list.add(obj);
            }

            childData.add(list);
        }
    }


    /**
     * Pull-down is never enabled on this screen, so this callback has nothing to do.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The id of the last loaded record is the cursor for the next page; with nothing loaded,
        // no request is made.
        if (groupData != null && groupData.size() > 0) {
            String caseId = groupData.get(groupData.size() - 1).getId();
            getUrgeList(caseId, commission_case_id);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make sure the receiver is unregistered at most once.
        if (mAddOutsideUrgeReceiver != null){
            unregisterReceiver(mAddOutsideUrgeReceiver);
            mAddOutsideUrgeReceiver = null;
        }
    }

    /**
     * When an ACTION_UPDATE_NOT_UPLOADED_URGE broadcast arrives, this re-runs the local query from
     * initData and refreshes the counter and prompt. Rows already built by formatData are not
     * rebuilt, so their media sizes and paths change only when the next page is formatted.
     */
    public class AddOutsideUrgeReceiver extends BroadcastReceiver {
        public final static String ACTION_UPDATE_NOT_UPLOADED_URGE = "com.fenrania.kq360.ACTION_UPDATE_NOT_UPLOADED_URGE";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_UPDATE_NOT_UPLOADED_URGE.equals(action)) {
                mMediaInfoParams = DataSupport.where("urgeId != ? and commissionCaseId = ? and isNotUploaded = ?","",commission_case_id,"0").find(MediaInfoParams.class);
                if (mMediaInfoParams != null){
                    urgeCount = mMediaInfoParams.size();
                }
                tv_no_uploading_count.setText(""+urgeCount);

                if (urgeCount > 0){
                    tv_wifi_prompt.setVisibility(View.VISIBLE);
                }else {
                    tv_wifi_prompt.setVisibility(View.GONE);
                }
            }
        }
    }
}
