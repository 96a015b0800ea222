/*
 * Shows the collection records of one commission case as an expandable list, loading pages from
 * the server and appending each page as the user pulls up from the end. onCreate reads the case id
 * from the arguments, and onActivityCreated then finds the views, builds the adapter over the
 * shared groupData and childData lists, requests the first page and installs the pull listener.
 * After each successful page, formatData rebuilds childData in full so that row list i always
 * belongs to group i. Pull-up requests the next page by the id of the last loaded record; pulling
 * is turned off once a page brings fewer than ten records or a request fails.
 */
package fragment;

import adapter.UrgeRecordAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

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

public class CustomerUrgeRecordFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * getActivity() returns null before the fragment is attached, so this initializer yields null;
     * onCreate assigns the real activity, and getUrgeList uses that value.
     */
    private Context mContext = getActivity();
    private PullToRefreshExpandableListView elv_customer_commission_case_detail;
    private ExpandableListView mExpandableListView;
    private View layoutView;
    /**
     * Parallel to groupData: entry i holds the label/value rows shown under group i, and
     * formatData rebuilds it after every page.
     */
    private List<List<KeyValueObj>> childData;
    /**
     * Grows across pages and is never cleared here, so later pages are appended below earlier
     * ones.
     */
    private List<UrgeListInfo.DataEntity.CollectionsEntity> groupData;
    private UrgeRecordAdapter mUrgeRecordAdapter;
    public CallDialogView callDialogView;
    /**
     * Replaced in onCreate by the "id" argument, so the fragment must be created with arguments
     * that carry that key, or getArguments() fails.
     */
    private String commission_case_id = "-1";
    private List<MediaInfoParams> mMediaInfoParams;
    private View no_data;

    /**
     * when fragment create , init some data
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commission_case_id = getArguments().getString("id");
        mContext = getActivity();
    }


    /**
     * set the custom view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters declared on the layout's root are not
        // applied from a container.
        layoutView = inflater.inflate(R.layout.fragment_customer_urge_record, null);
        return layoutView;
    }

    /**
     * do other task
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViews must run first because initData hands mExpandableListView to the adapter and
        // sets it as the list's adapter.
        findViews();
        initData();
        setListener();
    }

    /**
     * init the data and request the first page
     */
    private void initData() {
        groupData = new ArrayList<>();
        childData = new ArrayList<>();
        callDialogView = new CallDialogView(getActivity());
        callDialogView.setCaseID(commission_case_id);
        // The adapter receives the same list objects that the response handler later fills and
        // passes again through setData.
        mUrgeRecordAdapter = new UrgeRecordAdapter(groupData, childData, getActivity(), mExpandableListView);

        mExpandableListView.setAdapter(mUrgeRecordAdapter);

        // An empty id leaves the "id" parameter out, which requests the first page.
        getUrgeList("", commission_case_id);
    }


    /**
     * find the view by id
     */
    private void findViews() {
        elv_customer_commission_case_detail = (PullToRefreshExpandableListView) layoutView.findViewById(R.id.elv_customer_commission_case_detail);
        mExpandableListView = elv_customer_commission_case_detail.getRefreshableView();
        // Only pull-up loading is enabled; onPullDownToRefresh does nothing, so the list cannot be
        // reloaded from the top.
        elv_customer_commission_case_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        no_data = layoutView.findViewById(R.id.no_data);
    }

    //init all listener
    private void setListener() {
        elv_customer_commission_case_detail.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * get the urge record list from net,
     * starting after the record with the given id
     */
    private void getUrgeList(String id, String commission_case_id) {

        // fill the request params
        RequestParams params = new RequestParams();
        // The token is always sent; the case id and the paging id are added only when they are not
        // blank.
        params.put("token", UtilSP.getUserToken());
        if (!StringUtils.isBlank(commission_case_id)) {
            params.put("commission_case_id", commission_case_id);
        }
        if (!StringUtils.isBlank(id)) {
            params.put("id", id);
        }

        HttpAsyn.postAsyn(true, true, mContext,
                HttpConfig.URGERECORD_LIST,
                params, new HttpResponseHandler(null) {

                    //http request success
                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] data) {
                        super.onSuccess(code, headers, data);

                        try {

                            // Any exception while parsing or building rows, including a null data
                            // object, is caught and printed, and the rows already shown are kept.
                            UrgeListInfo dataBean = GsonUtil.parseJson(resultData, UrgeListInfo.class);

                            if (dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, "" + dataBean.getStatus(), dataBean.getMsg())
                                    && dataBean.getData().getCollections() != null) {
                                elv_customer_commission_case_detail.onRefreshComplete();

                                // A page of ten records is treated as full. For example, 7 records
                                // disable pulling, while exactly 10 keep it on, and if no more
                                // exist the next pull returns an empty page that then disables it.
                                if (dataBean.getData().getCollections().size() < 10) {
                                    elv_customer_commission_case_detail.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    elv_customer_commission_case_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                }

                                // Records are appended as received, with no check for ones already
                                // loaded.
                                groupData.addAll(dataBean.getData().getCollections());
                                // Rebuilds rows for every loaded group, not only the new page, so
                                // the work grows with the list.
                                formatData();
                                // After each page the first group is expanded and marked selected
                                // again, even when the user is further down the list.
                                if (groupData.size() > 0) {
                                    mExpandableListView.expandGroup(0);
                                    groupData.get(0).isSelected = true;
                                }
                                mUrgeRecordAdapter.setData(groupData, childData);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, Header[] headers, byte[] data, Throwable error) {
                        super.onFailure(code, headers, data, error);
                        // Once a request fails, pulling stays disabled, and this class offers no
                        // retry.
                        elv_customer_commission_case_detail.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish follows both success and failure, so the pull-up also ends and
                        // the empty view also appears when a request fails, is rejected or its
                        // response does not parse.
                        elv_customer_commission_case_detail.onRefreshComplete();
                        if (groupData.size() == 0) {
                            elv_customer_commission_case_detail.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        } else {
                            elv_customer_commission_case_detail.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void formatData() {
        // Clearing before the rebuild keeps childData the same length and order as groupData.
        childData.clear();
        for (int i = 0; i < groupData.size(); i++) {
            List<KeyValueObj> list = new ArrayList<>();
            UrgeListInfo.DataEntity.CollectionsEntity data = groupData.get(i);
            if (!StringUtils.isBlank(data.getCollection_phone())) {
                KeyValueObj obj = new KeyValueObj("催收电话:", data.getCollection_phone());
                obj.type = KeyValueObj.TYPT_PHONE;
                list.add(obj);
            }
            // A time of "0" counts as unset, so no row is added; the PTP time and next follow-up
            // time use the same rule.
            if (!StringUtils.isBlank(data.getCollection_time()) && !"0".equals(data.getCollection_time())) {
                KeyValueObj obj = new KeyValueObj("催收时间:", data.getCollection_time());
                obj.type = KeyValueObj.TYPT_TIME;
                list.add(obj);
            }
            if (!StringUtils.isBlank(data.getCollection_dx())) {
                String remar = "";
                // Codes 1 to 4 map to fixed labels, and code 5 adds the remark in brackets when
                // one exists. Any other code still adds a row, with an empty value.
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
                            remar = "其他(" + data.getCollection_dx_remark() + ")";
                        } else {
                            remar = "其他";
                        }
                        break;
                }

                KeyValueObj obj = new KeyValueObj("催收对象:", remar);
                list.add(obj);
            }

            // Address rows appear only for collection type "2". Each element returned for the
            // comma separator becomes its own row, and only the first carries the label. For
            // example, three parts give one labelled row followed by two rows with blank keys.
            if (!StringUtils.isBlank(data.getCollection_type()) && "2".equals(data.getCollection_type())) {
                if (!StringUtils.isBlank(data.getWx_location())) {

                    List<String> addressList = StringUtils.formatStringContainComma(data.getWx_location(), ",");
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
            // The PTP amount and PTP time rows depend on repay_wish being "11". Their keys are
            // HTML snippets marked with KEY_TYPT_URGERESULT so the adapter can tell them apart
            // from plain labels.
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
            // The updated phone and address rows carry the same result key type, plus TYPT_PHONE
            // or TYPT_ADDRESS respectively.
            if (!StringUtils.isBlank(data.getObligor_new_mobile())) {
                KeyValueObj obj = new KeyValueObj("<font color = '#999999'>&nbsp;&nbsp;更新联系方式</font>", data.getObligor_new_mobile());
                obj.type = KeyValueObj.TYPT_PHONE;
                obj.keyType = KeyValueObj.KEY_TYPT_URGERESULT;
                list.add(obj);
            }

            if (!StringUtils.isBlank(data.getObligor_new_address())) {
                KeyValueObj obj = new KeyValueObj("<font color = '#999999'>&nbsp;&nbsp;更新联系地址</font>", data.getObligor_new_address());
                obj.type = KeyValueObj.TYPT_ADDRESS;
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
            // Any non-blank next type other than "1" or "2" keeps the default label set on the
            // line below.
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

            // Collection type "2" also ends the group with one row whose key and value are empty;
            // it only carries the photo, recording and video attachment paths and is tagged
            // KEY_TYPT_OUTSIDEFOOTER.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isVisible() && groupData.size() == 0) {

        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With nothing loaded there is no last id to page from, so the pull does not start a
        // request.
        if (groupData != null && groupData.size() > 0) {
            // The next page is requested after the last shown record. For example, if the last
            // record's id is "57", the request carries id=57 together with the same case id.
            String lastRecordId = groupData.get(groupData.size() - 1).getId();
            getUrgeList(lastRecordId, commission_case_id);
        }
    }

}
