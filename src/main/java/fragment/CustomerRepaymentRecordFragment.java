/*
 * Shows the repayment records of one case as a list that loads pages from the end. The first
 * request in initData sends no record id, and each pull-up sends the id of the last loaded record,
 * so the server can return the next page. Each response appends to mContentList, which the adapter
 * displays. Loading from the end is enabled only after a full page of 10 records and is disabled
 * again on shorter pages or on failure.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import bean.RepayMentRecordInfo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.util.ArrayList;

import util.GeneralReqExceptionProcess;
import util.GsonUtil;
import util.StringUtils;
import util.UtilSP;

import view.CustomerRepayMentRecordListitemView;

import widget.listview.CBaseAdapter;

public class CustomerRepaymentRecordFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {


    private PullToRefreshListView lv_customer_repayment_record_content;
    private View no_data;
    private CBaseAdapter adapter = null;
    private ListView listView = null;
    /**
     * Holds "-1" until onCreate replaces it with the "id" argument.
     */
    private String commission_case_id = "-1";
    /**
     * Records shown by the adapter. It is replaced rather than appended to only when isRefresh is
     * true.
     */
    private ArrayList<RepayMentRecordInfo.DataEntity.CommissionrepayEntity> mContentList;
    private String repaymentId = "";
    private View layoutView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commission_case_id = getArguments().getString("id");

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_customer_repayment_record, null);
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initData();
        setListener();
    }

    private void initData() {
        mContentList = new ArrayList<>();
        // The adapter starts with the same list instance. It is handed a fresh reference again
        // through changeData after every successful response.
        adapter = new CBaseAdapter(getActivity(), mContentList, CustomerRepayMentRecordListitemView.class, listView, true);
        listView.setAdapter(adapter);
        // The initial load sends no record id and isRefresh is false, so the first page is
        // appended to the empty list.
        getCommissionCaseListData("",false);
    }

    private void findViews() {
        lv_customer_repayment_record_content = (PullToRefreshListView) layoutView.findViewById(R.id.lv_customer_repayment_record_content);
        listView = lv_customer_repayment_record_content.getRefreshableView();
        // Pulling is disabled until the first response shows whether more pages may exist.
        lv_customer_repayment_record_content.setMode(PullToRefreshBase.Mode.DISABLED);
        no_data = layoutView.findViewById(R.id.no_data);
    }

    private void setListener() {
        lv_customer_repayment_record_content.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取还款记录列表
     */
    public void getCommissionCaseListData(final String repaymentID, final boolean isRefresh) {
        final RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        // commission_case_id and the record id are sent only when non-blank. A blank repaymentID
        // asks for the first page.
        if(!StringUtils.isBlank(commission_case_id)){
            params.put("commission_case_id", commission_case_id);
        }
        if(!StringUtils.isBlank(repaymentID)){
            params.put("id", repaymentID);
        }
        HttpAsyn.postAsyn(true, true, getActivity(), HttpConfig.REPAY_LIST, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                super.onSuccess(code, headers, responseBody);
                try {
                    RepayMentRecordInfo dataBean = GsonUtil.parseJson(resultData, RepayMentRecordInfo.class);
                    if (null != dataBean && GeneralReqExceptionProcess.checkCode(getActivity(), dataBean.getStatus() + "", dataBean.getMsg())) {
                        lv_customer_repayment_record_content.onRefreshComplete();
                        // A page of fewer than 10 records is taken as the last page and turns
                        // pulling off. For example, 7 records turn it off, while 10 allow pulling
                        // from the end to load the next page.
                        if (dataBean.getData().getCommissionrepay().size() < 10) {
                            lv_customer_repayment_record_content.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            lv_customer_repayment_record_content.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                        if (isRefresh) {
                            // When refreshing, the response list replaces the current one.
                            // Otherwise its records are added after those already loaded.
                            mContentList = dataBean.getData().getCommissionrepay();
                        } else {
                            mContentList.addAll(dataBean.getData().getCommissionrepay());
                        }

                        adapter.changeData(mContentList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(code, headers, bytes, throwable);
                // After a failed request, pulling stays off until a later successful response
                // turns it back on.
                lv_customer_repayment_record_content.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success and failure alike. It ends the pull indicator, scrolls to the
                // top on a refresh, and shows the empty-state view when no records are loaded.
                lv_customer_repayment_record_content.onRefreshComplete();
                if (isRefresh) {
                    listView.setSelection(0);
                }
                if(mContentList.size() == 0){
                    lv_customer_repayment_record_content.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                } else {
                    lv_customer_repayment_record_content.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * PullRefreshView 下拉刷新回调
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * PullRefreshView 上拉加载回调
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The id of the last loaded record is the cursor for the next page. Nothing is requested
        // while the list is empty.
        if (mContentList != null && mContentList.size() > 0) {
            repaymentId = mContentList.get(mContentList.size() - 1).getId();
            getCommissionCaseListData(repaymentId, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isVisible() &&  mContentList.size() == 0) {
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
