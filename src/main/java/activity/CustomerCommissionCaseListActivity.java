/*
 * Lists the user's commission cases in a pull-up-to-load list inside a drawer screen, with two
 * header containers that replace each other: sort boxes and a search box. Sort changes, searches,
 * the refresh button, repayment confirmations and returns to the screen all go through
 * getCommissionCaseListData. That method posts the fields of the shared mRequestInfo with a page
 * number and an optional limit. The response either replaces the rows (page-1 reload) or appends
 * to them (pull-up), while nextPage and count carry the paging state between requests. The drawer
 * header and its items open the account, message, settings and authentication screens.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.CommissionCaseListInfo;
import bean.CommissionCaseListRequestInfo;
import bean.NetData;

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

import view.CustomerCommissionCaseListitemView;

import widget.ClearEditText;
import widget.listview.CBaseAdapter;

public class CustomerCommissionCaseListActivity extends BaseDrawerActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private TextView tv_center;

    /**
     * 左边按钮
     */
    private ImageView iv_left;

    /**
     * 右边按钮
     */
    private ImageView iv_right;

    private ListView listView = null;
    private CBaseAdapter adapter = null;
    /**
     * Context used for the response-code checks inside the anonymous HTTP handlers.
     */
    private Context mContext = this;

    /**
     * searchOrFiltrate shows one of these two containers and hides the other.
     */
    private LinearLayout ll_commission_cass_list, ll_commission_cass_list_search;
    private TextView tv_commission_cass_list_search;
    private View mContentView;
    /**
     * Placeholder that takes the list's place whenever a request finishes with mContentList empty.
     */
    private View no_data;
    private CheckBox cb_commission_cass_list_last, cb_commission_cass_list_end_time, cb_commission_cass_list_case_end_time;
    private Button btn_commission_case_detail_list_radio, btn_commission_case_detail_list_refresh;
    private String caseId;

    /**
     * Toggled by searchOrFiltrate. It is true while ll_commission_cass_list is visible and false
     * while the search container is visible.
     */
    private boolean isSearchOrFiltrate;
    /**
     * Sort order and search text sent with every list request; searchOrFiltrate swaps in a fresh
     * instance, which drops both.
     */
    private CommissionCaseListRequestInfo mRequestInfo;
    /**
     * Page requested by the next pull-up; it is recomputed from the server's page value after each
     * accepted response.
     */
    private int nextPage = 1;

    private PullToRefreshListView v_commission_cass_list_content;

    /**
     * Limit for the next request. At 0 no limit is sent, onResume raises it to cover the rows
     * already shown, and each accepted response resets it to 10.
     */
    private int count;

    /**
     * Rows shown by the adapter. A page-1 reload replaces this reference with the response's list,
     * and a pull-up appends to it.
     */
    private ArrayList<CommissionCaseListInfo.DataEntity.CommissioncaseEntity> mContentList;

    private ClearEditText et_commission_cass_list_search;

    /**
     * Set by the refresh button so that onFinish scrolls back to the first row once and then
     * clears it.
     */
    private boolean toTop = false;

    @Override
    public void findViews() {
        super.findViews();

        // The layout is inflated and passed to the drawer base through setContentFrame instead of
        // being set as the content view. Every lookup below therefore goes through mContentView.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_customer_commission_case_list, null);
        no_data = mContentView.findViewById(R.id.no_data);
        tv_center = (TextView) mContentView.findViewById(R.id.tv_center);
        iv_left = (ImageView) mContentView.findViewById(R.id.iv_left);
        iv_right = (ImageView) mContentView.findViewById(R.id.iv_right);
        ll_commission_cass_list = (LinearLayout) mContentView.findViewById(R.id.ll_commission_cass_list);
        ll_commission_cass_list_search = (LinearLayout) mContentView.findViewById(R.id.ll_commission_cass_list_search);
        tv_commission_cass_list_search = (TextView) mContentView.findViewById(R.id.tv_commission_cass_list_search);
        cb_commission_cass_list_last = (CheckBox) mContentView.findViewById(R.id.cb_commission_cass_list_last);
        et_commission_cass_list_search = (ClearEditText) mContentView.findViewById(R.id.et_commission_cass_list_search);
        v_commission_cass_list_content = (PullToRefreshListView) mContentView.findViewById(R.id.v_commission_cass_list_content);
        btn_commission_case_detail_list_radio = (Button) mContentView.findViewById(R.id.btn_commission_case_detail_list_radio);
        cb_commission_cass_list_end_time = (CheckBox) mContentView.findViewById(R.id.cb_commission_cass_list_end_time);
        cb_commission_cass_list_case_end_time = (CheckBox) mContentView.findViewById(R.id.cb_commission_cass_list_case_end_time);
        btn_commission_case_detail_list_refresh = (Button) mContentView.findViewById(R.id.btn_commission_case_detail_list_refresh);


        // Only pulling up from the end is enabled, and it loads the next page; pull-down is never
        // switched on here.
        v_commission_cass_list_content.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView = v_commission_cass_list_content.getRefreshableView();


        setContentFrame(mContentView);
    }

    @Override
    public void initData() {

        tv_center.setText("我的案件");
        mContentList = new ArrayList<CommissionCaseListInfo.DataEntity.CommissioncaseEntity>();

        mRequestInfo = new CommissionCaseListRequestInfo();
        //默认隐藏搜索栏
        searchOrFiltrate();

        // These defaults are set after searchOrFiltrate because that call replaces mRequestInfo.
        // The first load therefore sorts by last collection time in descending order.
        mRequestInfo.order = "last_collection_time";
        mRequestInfo.order_type = "DESC";


        iv_left.setBackgroundResource(R.drawable.sildmenu_buttonselector);
        iv_right.setBackgroundResource(R.drawable.search_buttonselector);


        // The adapter starts on the empty list; responses later pass it new rows through
        // changeData.
        adapter = new CBaseAdapter(this, mContentList, CustomerCommissionCaseListitemView.class, listView, true);
        listView.setAdapter(adapter);
        //隐藏侧边菜单中的管理项
        rl_drawer_manager.setVisibility(View.GONE);
        //设置认证状态显示
        if ("0".equals(UtilSP.getAuthState())) {
            iv_auth_state_show.setImageResource(R.mipmap.not_authenticated);
            //显示去认证
            tv_goto_auth.setVisibility(View.VISIBLE);
            tv_goto_auth.setText(Html.fromHtml("<u>现在去认证</u>"));

        } else {
            iv_auth_state_show.setImageResource(R.mipmap.drawer_status_certified);
            //隐藏去认证
            tv_goto_auth.setVisibility(View.GONE);
        }

    }

    @Override
    public void setListener() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        v_commission_cass_list_content.setOnRefreshListener(this);
        btn_commission_case_detail_list_radio.setOnClickListener(this);
        btn_commission_case_detail_list_refresh.setOnClickListener(this);
        tv_commission_cass_list_search.setOnClickListener(this);
        rl_drawer_case.setOnClickListener(this);
        rl_drawer_message.setOnClickListener(this);
        rl_drawer_setting.setOnClickListener(this);
        iv_drawer_head_image.setOnClickListener(this);
        tv_goto_auth.setOnClickListener(this);
        // Any toggle of this box, checked or unchecked, sorts by last collection time descending
        // and reloads from page 1.
        cb_commission_cass_list_last.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                setSelectedSort((CheckBox) buttonView);
                mRequestInfo.order_type = "DESC";
                mRequestInfo.order = "last_collection_time";
                getCommissionCaseListData(1, true);

            }
        });

        // Checked sorts by end time ascending and unchecked sorts descending; either way this box
        // is highlighted and the list reloads from page 1.
        cb_commission_cass_list_end_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSelectedSort((CheckBox) buttonView);
                if (isChecked) {
                    mRequestInfo.order_type = "ASC";
                } else {
                    mRequestInfo.order_type = "DESC";
                }
                mRequestInfo.order = "end_time";
                getCommissionCaseListData(1, true);
            }
        });

        // Same toggle rule as the end-time box, but on collection_time.
        cb_commission_cass_list_case_end_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSelectedSort((CheckBox) buttonView);
                if (isChecked) {
                    mRequestInfo.order_type = "ASC";
                } else {
                    mRequestInfo.order_type = "DESC";
                }
                mRequestInfo.order = "collection_time";
                getCommissionCaseListData(1, true);
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Every click first dismisses the soft keyboard, using the clicked view's window token.
        hideInput(CustomerCommissionCaseListActivity.this, v);
        switch (v.getId()) {
            case R.id.iv_drawer_head_image:
                closeDrawer();
                startActivity(new Intent(this, AccountManagementActivity.class));
                break;
            case R.id.tv_commission_cass_list_search:
                // The trimmed text stays in mRequestInfo and is also sent with later sort changes,
                // pull-ups and reloads, until searchOrFiltrate replaces mRequestInfo.
                String input = et_commission_cass_list_search.getText().toString().trim();
                mRequestInfo.searchcontent = input;
                getCommissionCaseListData(1, true);
                break;
            case R.id.btn_commission_case_detail_list_radio:
                //调用系统拨号

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + "010-55500000"));
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                startActivity(intent);

                break;
            case R.id.btn_commission_case_detail_list_refresh:
                // Reloads page 1 and, once the request finishes, jumps back to the first row.
                toTop = true;
                getCommissionCaseListData(1, true);
                break;
            case R.id.tv_goto_auth:
                startActivity(new Intent(this, RealNameAuthenticationActivity.class));
                break;
            case R.id.rl_drawer_case:
                closeDrawer();
                break;
            case R.id.rl_drawer_message://消息

                startActivity(new Intent(this, MessageActivity.class));
                closeDrawer();
                break;

            case R.id.rl_drawer_setting:
                closeDrawer();
                startActivity(new Intent(this, SettingActivity.class));

                break;
            case R.id.iv_left:
                openDrawer();
                break;
            case R.id.iv_right:
                // Swaps the header containers without reloading, so the rows on screen stay until
                // the next request.
                searchOrFiltrate();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles which header container is visible and always creates a fresh
     * CommissionCaseListRequestInfo, so order, order type and search text are dropped in both
     * directions. Switching back to ll_commission_cass_list also clears the typed search text.
     */
    private void searchOrFiltrate() {
        if (isSearchOrFiltrate) {
            ll_commission_cass_list.setVisibility(View.GONE);
            ll_commission_cass_list_search.setVisibility(View.VISIBLE);
            mRequestInfo = new CommissionCaseListRequestInfo();
            isSearchOrFiltrate = false;
        } else {

            ll_commission_cass_list.setVisibility(View.VISIBLE);
            ll_commission_cass_list_search.setVisibility(View.GONE);

            et_commission_cass_list_search.setText("");

            mRequestInfo = new CommissionCaseListRequestInfo();
            isSearchOrFiltrate = true;
        }
    }


    /**
     * Static so it works with any context; it hides the keyboard of the window that holds the
     * given view.
     */
    public static void hideInput(Context mContext, View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Left empty because this code only ever puts the list in PULL_FROM_END or DISABLED mode.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests the page worked out by the last accepted response and appends its rows.
        getCommissionCaseListData(nextPage, false);
    }

    /**
     * Sends the token, page, optional limit and the non-blank fields of mRequestInfo, then
     * replaces or extends mContentList depending on isRefresh. Blank sort or search fields are
     * left out of the request entirely.
     */
    private void getCommissionCaseListData(int page, final boolean isRefresh) {
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        params.put("page", page);
        // count stays 0 until onResume finds rows already loaded, so the first load sends no
        // limit.
        if (count > 0) {
            params.put("limit", count);
        }

        if (!StringUtils.isBlank(mRequestInfo.order_type)) {
            params.put("order_type", mRequestInfo.order_type);
        }
        if (!StringUtils.isBlank(mRequestInfo.order)) {
            params.put("order", mRequestInfo.order);
        }
        if (!StringUtils.isBlank(mRequestInfo.searchcontent)) {
            params.put("searchcontent", mRequestInfo.searchcontent);
        }

        HttpAsyn.postAsyn(true, true, this, HttpConfig.COMMISSIONCASE_LIST, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                // resultData is inherited from HttpResponseHandler and is parsed only after
                // super.onSuccess has run.
                super.onSuccess(code, headers, responseBody);
                try {


                    CommissionCaseListInfo dataBean = GsonUtil.parseJson(resultData, CommissionCaseListInfo.class);
                    // Rows and paging state change only when parsing gives a bean and checkCode
                    // accepts its status; otherwise everything stays as it was.
                    if (dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, "" + dataBean.getStatus(), dataBean.getMsg())) {

                        //服务器的页码按本次的条数计，之后按每页10条取
                        nextPage = (dataBean.getData().getPage() - 1) * Math.max(count, 10) / 10 + 1;
                        // count may be reset only after nextPage has been computed from it.
                        // Example: onResume sets count to 30 and the server reports page 2.
                        // nextPage = (2-1)*30/10+1 = 4, which is the 10-row page after the 30 rows
                        // shown. With count at 0, page 2 gives (2-1)*10/10+1 = 2.
                        count = 10;

                        v_commission_cass_list_content.onRefreshComplete();
                        // A batch of fewer than 10 rows is treated as the last one and disables
                        // pull-up; a fuller batch turns it back on.
                        if (dataBean.getData().getCommissioncase().size() < 10) {
                            v_commission_cass_list_content.setMode(PullToRefreshBase.Mode.DISABLED);

                        } else {
                            v_commission_cass_list_content.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }

                        // A refresh adopts the response's list object itself, so later pull-ups
                        // append to that same list.
                        if (isRefresh) {
                            mContentList = dataBean.getData().getCommissioncase();
                        } else {
                            mContentList.addAll(dataBean.getData().getCommissioncase());
                        }

                        adapter.changeData(mContentList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, Header[] headers, byte[] bytes, Throwable e) {
                // After a failure pull-up stays disabled until a later accepted response brings 10
                // or more rows.
                super.onFailure(code, headers, bytes, e);

                v_commission_cass_list_content.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                //失败或被拒时也结束上拉
                v_commission_cass_list_content.onRefreshComplete();
                // Handled here so the scroll happens whether the reload succeeded or failed, and
                // it happens only once per press.
                if (toTop) {
                    listView.setSelection(0);
                    toTop = false;
                }

                // Checked after every request, so an empty result or a failed first load shows
                // no_data instead of the list.
                if (mContentList.size() == 0) {
                    v_commission_cass_list_content.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                } else {
                    v_commission_cass_list_content.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Confirms a repayment, sending the case id and repayment id only when they are non-blank. An
     * accepted response reloads the list from page 1.
     */
    public void getRepay(String commission_case_id, String repayId) {

        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        if (!StringUtils.isBlank(commission_case_id)) {
            params.put("commission_case_id", commission_case_id);
        }
        if (!StringUtils.isBlank(repayId)) {
            params.put("id", repayId);
        }

        HttpAsyn.postAsyn(true, true, this, HttpConfig.REPAY_CONFIRMATION, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                super.onSuccess(code, headers, responseBody);
                try {


                    NetData dataBean = GsonUtil.parseJson(resultData, NetData.class);
                    if (dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, "" + dataBean.getStatus(), dataBean.getMsg())) {

                        getCommissionCaseListData(1, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Greys all three sort boxes, then colours the given one, so only the sort used last is
     * highlighted.
     */
    private void setSelectedSort(CheckBox cb) {
        cb_commission_cass_list_end_time.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        cb_commission_cass_list_case_end_time.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        cb_commission_cass_list_last.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        cb.setTextColor(getResources().getColor(R.color.color_20aae0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mContentList is null until initData creates it; after that, every return to the screen
        // reloads page 1.
        if (mContentList != null) {
            //重新载入已显示的整页
            count = (mContentList.size() + 9) / 10 * 10;
            // Example: 23 rows shown gives count = (23+9)/10*10 = 30, so page 1 is requested with
            // limit 30 and every shown row comes back in one reload. 0 rows gives 0, and no limit
            // is sent.
            getCommissionCaseListData(1, true);
        }

    }
}
