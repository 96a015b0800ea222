/*
 * Shows the repayment records of one commission case in a pull-to-refresh list loaded one page at
 * a time. initData reads the case id from the intent "id" extra, builds a CBaseAdapter over
 * mContentList and requests the first page. Each pull-up sends the id of the last loaded record as
 * a cursor, and the next page is appended. A page of fewer than 10 records, a rejected status or a
 * network failure turns pulling off. onFinish then switches between the list and the no-data view.
 */
package activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bean.RepayMentRecordInfo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

import view.AdminRepayMentRecordListitemView;

import widget.listview.CBaseAdapter;

public class AdminRepaymentRecordActivity extends BaseActivity implements
        OnClickListener, OnRefreshListener2 {
    private PullToRefreshListView lv_admin_repayment_record_content;
    private ArrayList<RepayMentRecordInfo.DataEntity.CommissionrepayEntity> mContentList;
    private ImageView iv_left;
    private CBaseAdapter adapter = null;
    private ListView listView = null;
    /**
     * Stays empty unless the intent carries a non-blank "id"; while it is empty, the
     * commission_case_id parameter is left out of the request.
     */
    private String commission_case_id = "";
    /**
     * Cursor for the next page: the id of the last record currently shown.
     */
    private String repaymentId = "";
    private View no_data;
    private Context mContext = this;
    private TextView tv_center;
    private ImageView iv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_admin_repayment_record);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        no_data = findViewById(R.id.no_data);

        // title栏部分
        tv_center = (TextView) findViewById(R.id.tv_center);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        lv_admin_repayment_record_content = (PullToRefreshListView) findViewById(R.id.lv_admin_repayment_record_content);
        listView = lv_admin_repayment_record_content.getRefreshableView();
        // Only pull-up loading is enabled, which matches the empty onPullDownToRefresh.
        lv_admin_repayment_record_content.setMode(Mode.PULL_FROM_END);

        // This screen has no right-hand title action.
        iv_right.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // title栏部分
        tv_center.setText("还款记录");

        mContentList = new ArrayList<>();
        if (getIntent() != null) {
            if (!StringUtils.isBlank(getIntent().getStringExtra("id"))) {
                commission_case_id = getIntent().getStringExtra("id");
            }
        }

        this.adapter = new CBaseAdapter(this, mContentList,
                AdminRepayMentRecordListitemView.class, listView, true);
        listView.setAdapter(adapter);

        // The first page is requested with no cursor and isRefresh false, so it is appended to the
        // empty list.
        getRepaymentList("", false);
    }

    @Override
    public void setListener() {
        iv_left.setOnClickListener(this);
        lv_admin_repayment_record_content.setOnRefreshListener(this);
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
     * 列表
     */
    private void getRepaymentList(String repaymentID,
                                           final boolean isRefresh) {
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        if (!StringUtils.isBlank(commission_case_id)) {
            params.put("commission_case_id", commission_case_id);
        }
        if (!StringUtils.isBlank(repaymentID)) {
            params.put("id", repaymentID);
        }

        HttpAsyn.postAsyn(true, true, this,
                HttpConfig.REPAY_LIST, params,
                new HttpResponseHandler(null) {
                    @Override
                    public void onSuccess(int code, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(code, headers, responseBody);
                        try {
                            RepayMentRecordInfo dataBean =
                                    GsonUtil.parseJson(resultData,
                                            RepayMentRecordInfo.class);
                            if (dataBean != null
                                    && GeneralReqExceptionProcess.checkCode(
                                    AdminRepaymentRecordActivity.this.mContext, dataBean.getStatus() + "",
                                    dataBean.getMsg())) { // 判断请求成功和权限

                                lv_admin_repayment_record_content
                                        .onRefreshComplete();
                                // A short page is taken as the last one. For example, 7 records
                                // disable pulling, while exactly 10 keep pull-up enabled for
                                // another request.
                                if (dataBean.getData().getCommissionrepay()
                                        .size() < 10) {
                                    lv_admin_repayment_record_content
                                            .setMode(Mode.DISABLED);
                                } else {
                                    lv_admin_repayment_record_content
                                            .setMode(Mode.PULL_FROM_END);
                                }

                                // With isRefresh the server's list replaces mContentList, and
                                // otherwise it is appended. Both callers in this class pass false.
                                if (isRefresh) {
                                    mContentList = dataBean.getData()
                                            .getCommissionrepay();
                                } else {
                                    mContentList.addAll(dataBean.getData()
                                            .getCommissionrepay());
                                }
                                adapter.changeData(mContentList);
                            } else {
                                // A rejected status stops further paging but leaves the already
                                // loaded records in place.
                                lv_admin_repayment_record_content
                                        .setMode(Mode.DISABLED);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, Header[] headers,
                                          byte[] bytes, Throwable e) {
                        super.onFailure(code, headers, bytes, e);
                        // On a network failure pulling is disabled, and onFinish still runs to
                        // update the empty view.
                        lv_admin_repayment_record_content.setMode(Mode.DISABLED);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The async-http library calls onFinish after both success and failure, so
                        // the pull indicator is always cleared and the list or no-data view is
                        // always chosen here.
                        lv_admin_repayment_record_content.onRefreshComplete();// 失败或被拒时也结束上拉
                        if (isRefresh)
                            listView.setSelection(0);
                        if (mContentList.size() == 0) {
                            lv_admin_repayment_record_content
                                    .setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        } else {
                            lv_admin_repayment_record_content
                                    .setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With an empty list there is no last id, so the pull does nothing.
        if (mContentList != null && mContentList.size() > 0) {// 上拉加载更多
            // For example, if the last record's id is "57", the next request sends id=57 and the
            // results are appended after it.
            repaymentId = mContentList.get(mContentList.size() - 1).getId();
            getRepaymentList(repaymentId, false);
        }
    }
}
