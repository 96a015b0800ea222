/*
 * Shows the user's case list inside a drawer screen, with a row of filter chips or a search bar
 * above a paged pull-up list. findViews builds the views and dialogs. initData resets the request,
 * loads the chip set saved for the user through LitePal and fetches page 1, and setListener wires
 * the clicks. Each chip tap, search or refresh edits the shared mRequestInfo and posts it through
 * getCommissionCaseListData, whose handler replaces or extends mContentList and pages through
 * nextPage and count. Contact and address dialogs start calls or copy an address, and onResume
 * hands a finished call on to AddPhoneUrgeActivity.
 */
package activity;

import adapter.AdressDialogAdapter;
import adapter.CommissionCaseListTitleAdapter;
import adapter.ContactDialogAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.MyApplication;

import bean.CommissionCaseListInfo;
import bean.CommissionCaseListRequestInfo;
import bean.KeyValueObj;
import bean.ScreeningItemData;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import db.model.ScreeningItemParams;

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
import view.CommissionCaseListitemView;

import widget.ClearEditText;
import widget.CustomDialog;
import widget.listview.CBaseAdapter;
import widget.listview.HorizontalListView;

/**
 * @Description:我的委案列表
 */
public class CommissionCaseListActivity extends BaseDrawerActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Root view inflated in findViews and handed to the drawer base with setContentFrame; every
     * screen view is looked up inside it.
     */
    private View mContentView;
    private TextView tv_center,//标题布局中间的TextView
            iv_commission_case_detail_group_more;//筛选设置
    private ImageView iv_left, iv_right;
    private LinearLayout ll_commission_cass_list, ll_commission_cass_list_search;
    private TextView tv_commission_cass_list_search;//搜索
    private ClearEditText et_commission_cass_list_search;
    private HorizontalListView hlv_commission_cass_list;//筛选条件
    private PullToRefreshListView v_commission_cass_list_content;//下方的列表
    private Button btn_commission_case_detail_list_radio,//拨号
            btn_commission_case_detail_list_refresh;//刷新
    private View no_data;//无数据时显示
    private Intent intent;

    /**
     * Gates the "limit" request parameter. It starts at 0, so the first request sends no limit,
     * and it is set to 10 after each accepted response. onResume resets it to the current row
     * count, so an empty list on resume drops the limit again.
     */
    private int count;//记录界面数量，用来刷新

    private CallDialogView callDialogView;

    /**
     * Inner list of the pull-to-refresh view, used to set the row adapter and to scroll back to
     * the first row after a refresh.
     */
    private ListView listView = null;
    private CBaseAdapter adapter = null;

    /**
     * Rows currently shown. A refresh swaps in the server's list object and a pull-up appends to
     * it; onFinish reads its size to choose between the list and the no-data view.
     */
    private ArrayList<CommissionCaseListInfo.DataEntity.CommissioncaseEntity> mContentList = new ArrayList<>();
    private Context mContext = this;

    private List<KeyValueObj> mContactList = new ArrayList<>();
    private List<KeyValueObj> mAddressList = new ArrayList<>();
    public ContactDialogAdapter mContactAdapter;
    public AdressDialogAdapter mAddressAdapter;
    public CustomDialog mContactDialog;
    public CustomDialog mAddressDialog;
    private ListView iv_dialog_commission_case_list_contact,
            lv_dialog_commission_case_list_address;

    /**
     * Phone text taken from the tapped contact row and passed on to the call dialog.
     */
    private String selectPhone = "";
    /**
     * Case ID passed to the call dialog and, after a call, to AddPhoneUrgeActivity; nothing in
     * this class assigns it.
     */
    public String selectedID;
    /**
     * Page number sent on pull-up; it starts at 1 and is then whatever page value the last
     * accepted response carried.
     */
    private int nextPage = 1;
    /**
     * toTop asks onFinish to scroll to the first row once. isSearchOrFiltrate is true while the
     * chip bar is visible and false while the search bar is; searchOrFiltrate flips it.
     */
    private boolean toTop = false, isSearchOrFiltrate;//isSearchOrFiltrate  true为筛选  false为搜索
    /**
     * Chips in the horizontal bar. getDataFromDB fills this list, and the title adapter shows this
     * same object, so changes to isSelected appear after notifyDataSetChanged.
     */
    private List<ScreeningItemData> mScreeningItemList;
    private ScreeningItemParams mScreeningItemParams;
    private CommissionCaseListTitleAdapter mTitleAdapter;
    /**
     * Filters for the next list request; blank fields are left out of the request, and a fresh
     * instance means no filter at all.
     */
    private CommissionCaseListRequestInfo mRequestInfo;

    @Override
    public void findViews() {
        super.findViews();
        // Inflated with no parent; setContentFrame below places it in the drawer base.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_commission_case_list, null);
        tv_center = (TextView) mContentView.findViewById(R.id.tv_center);
        iv_left = (ImageView) mContentView.findViewById(R.id.iv_left);
        iv_right = (ImageView) mContentView.findViewById(R.id.iv_right);
        ll_commission_cass_list = (LinearLayout) mContentView.findViewById(R.id.ll_commission_cass_list);
        ll_commission_cass_list_search = (LinearLayout) mContentView.findViewById(R.id.ll_commission_cass_list_search);
        tv_commission_cass_list_search = (TextView) mContentView.findViewById(R.id.tv_commission_cass_list_search);
        et_commission_cass_list_search = (ClearEditText) mContentView.findViewById(R.id.et_commission_cass_list_search);
        iv_commission_case_detail_group_more = (TextView) mContentView.findViewById(R.id.iv_commission_case_detail_group_more);
        hlv_commission_cass_list = (HorizontalListView) mContentView.findViewById(R.id.hlv_commission_cass_list);
        v_commission_cass_list_content = (PullToRefreshListView) mContentView.findViewById(R.id.v_commission_cass_list_content);
        btn_commission_case_detail_list_radio = (Button) mContentView.findViewById(R.id.btn_commission_case_detail_list_radio);
        btn_commission_case_detail_list_refresh = (Button) mContentView.findViewById(R.id.btn_commission_case_detail_list_refresh);
        no_data = mContentView.findViewById(R.id.no_data);
        // Only pull-from-end is enabled, so pulling loads the next page, and onPullDownToRefresh
        // is left empty. The response handler later turns this mode off after a short or failed
        // page.
        v_commission_cass_list_content.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        v_commission_cass_list_content.setOnRefreshListener(this);
        listView = v_commission_cass_list_content.getRefreshableView();
        setContentFrame(mContentView);
        // Screen width in pixels, passed to both CustomDialog instances.
        int srceenW = getWindowManager().getDefaultDisplay().getWidth();
        mContactDialog = new CustomDialog(this, srceenW, R.layout.dialog_urge_result_state,
                R.style.custom_dialog);
        // The contact and address lists live inside the dialogs' layouts, so they are found
        // through the dialogs, not through the content view.
        iv_dialog_commission_case_list_contact = (ListView) mContactDialog.findViewById(R.id.lv_dialog_urge_result_state);
        mAddressDialog = new CustomDialog(this, srceenW, R.layout.dialog_commission_case_list_address,
                R.style.custom_dialog);
        lv_dialog_commission_case_list_address = (ListView) mAddressDialog.findViewById(R.id.lv_dialog_commission_case_list_address);
    }

    @Override
    public void initData() {
        // Created before searchOrFiltrate, which replaces it with another fresh instance anyway.
        mRequestInfo = new CommissionCaseListRequestInfo();
        callDialogView = new CallDialogView(this);//实例化

        tv_center.setText("我的案件");
        // isSearchOrFiltrate is still false here, so this takes the branch that shows the chip
        // bar. That branch never touches mScreeningItemList or mTitleAdapter, which are both null
        // until getDataFromDB runs.
        searchOrFiltrate();
        mContentList = new ArrayList<>();
        iv_left.setBackgroundResource(R.drawable.sildmenu_buttonselector);
        iv_right.setBackgroundResource(R.drawable.search_buttonselector);
        // The row adapter is made before the first fetch because the response handler passes new
        // rows to it through changeData.
        adapter = new CBaseAdapter(this, mContentList, CommissionCaseListitemView.class, listView, true);
        listView.setAdapter(adapter);
        rl_drawer_manager.setVisibility(View.GONE);
        mContactAdapter = new ContactDialogAdapter(this, mContactList);
        iv_dialog_commission_case_list_contact.setAdapter(mContactAdapter);
        mAddressAdapter = new AdressDialogAdapter(this, mAddressList);
        lv_dialog_commission_case_list_address.setAdapter(mAddressAdapter);

        // Must run before the fetch and before any chip tap: it builds the chip list and
        // mTitleAdapter, which the chip click handler and searchOrFiltrate rely on.
        getDataFromDB();
        getCommissionCaseListData(1, true);

        // An auth state of "0" marks the user as unverified and shows an underlined link to
        // RealNameAuthenticationActivity. Any other value, null included, shows the verified icon
        // and hides the link.
        if ("0".equals(UtilSP.getAuthState())) {//待认证
            iv_auth_state_show.setImageResource(R.mipmap.not_authenticated);
            tv_goto_auth.setVisibility(View.VISIBLE);
            tv_goto_auth.setText(Html.fromHtml("<u>现在去认证</u>"));
        } else {//已认证(不显示)
            iv_auth_state_show.setImageResource(R.mipmap.drawer_status_certified);
            tv_goto_auth.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        btn_commission_case_detail_list_radio.setOnClickListener(this);
        btn_commission_case_detail_list_refresh.setOnClickListener(this);
        iv_commission_case_detail_group_more.setOnClickListener(this);
        tv_commission_cass_list_search.setOnClickListener(this);

        // Drawer rows and the header image come from BaseDrawerActivity and share this activity's
        // onClick.
        rl_drawer_case.setOnClickListener(this);
        rl_drawer_message.setOnClickListener(this);
        rl_drawer_setting.setOnClickListener(this);
        iv_drawer_head_image.setOnClickListener(this);
        tv_goto_auth.setOnClickListener(this);

        iv_dialog_commission_case_list_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The number is read from the tapped row's own text view rather than from
                // mContactList, and is trimmed.
                TextView phone = (TextView) view.findViewById(R.id.tv_item_dialog_contact_phone);
                selectPhone = phone.getText().toString().trim();
                callDialogView.setPhone(selectPhone);
                callDialogView.setCaseID(selectedID);
                // The call dialog is shown before the contact dialog closes; onResume later checks
                // the call dialog's toCall flag.
                callDialogView.showDialog();
                mContactDialog.dismiss();
            }
        });

        lv_dialog_commission_case_list_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAddressDialog.dismiss();
                // The adapter's list is read back so the selection flags are set on the rows it
                // shows; only the tapped row ends up selected.
                mAddressList = mAddressAdapter.getMlList();
                for (int i = 0; i < mAddressList.size(); i++) {
                    if (position == i) {
                        mAddressList.get(position).isSelected = true;
                    } else {
                        mAddressList.get(i).isSelected = false;
                    }
                }
                mAddressAdapter.notifyDataSetChanged();
                // Uses the older android.text.ClipboardManager, whose setText puts the tapped
                // address on the clipboard as plain text.
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(mAddressList.get(position).valueName);
                MyApplication.mBaseLog.shortToast("复制地址成功");

            }
        });

        hlv_commission_cass_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped chip's label decides the 全部 rule below: tapping any other chip clears
                // 全部, and tapping 全部 leaves only 全部 selected.
                TextView name = (TextView) view.findViewById(R.id.item_commission_case_list_title_name);
                // Toggles the tapped chip, so a second tap on the same chip removes its filter.
                if (mScreeningItemList.get(position).isSelected) {
                    mScreeningItemList.get(position).isSelected = false;
                } else {
                    mScreeningItemList.get(position).isSelected = true;
                }
                for (int j = 0; j < mScreeningItemList.size(); j++) {
                    if (!"全部".equals(name.getText().toString().trim())) {//选中案件  筛选案件全部
                        if ("全部".equals(mScreeningItemList.get(j).getScreeningName())) {
                            mScreeningItemList.get(j).isSelected = false;
                        }
                    } else if ("全部".equals(name.getText().toString().trim())) {
                        if ("全部".equals(mScreeningItemList.get(j).getScreeningName())) {
                            mScreeningItemList.get(j).isSelected = true;
                        } else {
                            mScreeningItemList.get(j).isSelected = false;
                        }
                    }
                    // Only item position is read here, so each pass over j writes the same parameters.
                    // For the 全部 chip, the passes after j reaches position see it forced selected and
                    // leave a fresh, empty request object.
                    if (mScreeningItemList.get(position).isSelected) {//赋值网络参数
                        // Example for 逾期时间: a label "30-60天" gives start "30" (text before the
                        // last dash) and end "60" (text after it, minus the final character). A
                        // label with no dash leaves both values unchanged.
                        if ("逾期时间".equals(mScreeningItemList.get(position).getType())) {
                            String time = mScreeningItemList.get(position).getScreeningName();
                            if (time.contains("-")) {
                                mRequestInfo.overdue_start_time = (time.substring(0, time.lastIndexOf("-")));
                                mRequestInfo.overdue_end_time = (time.substring(time.lastIndexOf("-") + 1, time.length() - 1));
                            }
                        } else if ("委案总额".equals(mScreeningItemList.get(position).getType())) {
                            String amountTotal = mScreeningItemList.get(position).getScreeningName();
                            if (amountTotal.contains("-")) {
                                // Same split for 委案总额: "1000-5000元" gives min "1000" and max
                                // "5000", with the final character dropped from the max.
                                mRequestInfo.commission_min_total = (amountTotal.substring(0, amountTotal.lastIndexOf("-")));
                                mRequestInfo.commission_max_total = (amountTotal.substring(amountTotal.lastIndexOf("-") + 1, amountTotal.length() - 1));
                            }
                        } else if ("所属城市".equals(mScreeningItemList.get(position).getType())) {
                            String whichCity = mScreeningItemList.get(position).getScreeningName();
                            if (whichCity.contains("-")) {
                                // Here the part after the last dash is kept whole: "A-B" gives
                                // province "A" and city "B". With no dash the whole label becomes
                                // city_id, and province_id keeps its earlier value.
                                mRequestInfo.province_id = (whichCity.substring(0, whichCity.lastIndexOf("-")));
                                mRequestInfo.city_id = (whichCity.substring(whichCity.lastIndexOf("-") + 1));
                            } else {
                                mRequestInfo.city_id = whichCity;
                            }
                        } else if ("距上次跟进".equals(mScreeningItemList.get(position).getType())) {
                            String fromTheLast = mScreeningItemList.get(position).getScreeningName();
                            // Drops the last character: "7天" gives follow_up "7". Unlike the types
                            // above, no dash is needed.
                            mRequestInfo.follow_up = fromTheLast.substring(0, fromTheLast.length() - 1);
                        } else if ("全部".equals(mScreeningItemList.get(position).getScreeningName())) {
                            // Selecting 全部 drops every filter, search text included, by starting a
                            // new request object.
                            mRequestInfo = new CommissionCaseListRequestInfo();
                        }
                    } else {//去除网络参数
                        // Deselecting clears the fields that belong to the chip's type; a
                        // deselected 全部 chip changes no field.
                        if ("逾期时间".equals(mScreeningItemList.get(position).getType())) {
                            mRequestInfo.overdue_start_time = "";
                            mRequestInfo.overdue_end_time = "";
                        } else if ("委案总额".equals(mScreeningItemList.get(position).getType())) {
                            mRequestInfo.commission_min_total = "";
                            mRequestInfo.commission_max_total = "";
                        } else if ("所属城市".equals(mScreeningItemList.get(position).getType())) {
                            mRequestInfo.province_id = "";
                            mRequestInfo.city_id = "";
                        } else if ("距上次跟进".equals(mScreeningItemList.get(position).getType())) {
                            mRequestInfo.follow_up = "";
                        }
                    }
                }
                // Redraws the chip bar, then reloads page 1 with the edited filters, replacing the
                // list.
                mTitleAdapter.notifyDataSetChanged();
                getCommissionCaseListData(1, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Runs before every click action, so the keyboard closes first, including for the search
        // button.
        hideInput(this, v);
        switch (v.getId()) {
            case R.id.iv_drawer_head_image://头像
                closeDrawer();
                startActivity(new Intent(this, AccountManagementActivity.class));
                break;
            case R.id.tv_commission_cass_list_search://搜索
                // The search text is trimmed. An empty result leaves searchcontent blank, so it is
                // not sent and the unfiltered list loads.
                String input = et_commission_cass_list_search.getText().toString().trim();
                mRequestInfo.searchcontent = input;
                getCommissionCaseListData(1, true);
                break;
            case R.id.iv_commission_case_detail_group_more://筛选设置
                intent = new Intent();
                intent.setClass(this, ScreeningActivity.class);
                // Request code 0 is the one onActivityResult treats as a return from the filter
                // settings.
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_commission_case_detail_list_radio://拨号
                // Opens the dialer with a fixed number. The dial action places no call by itself;
                // the user still confirms in the dialer.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: 010-55501234"));
                mContext.startActivity(intent);
                break;
            case R.id.btn_commission_case_detail_list_refresh://刷新
                // onFinish reads this flag once the request ends and scrolls the list to its first
                // row.
                toTop = true;
                getCommissionCaseListData(1, true);
                break;
            case R.id.tv_goto_auth://去认证
                startActivity(new Intent(this, RealNameAuthenticationActivity.class));
                break;
            // Already on this screen, so only the drawer closes.
            case R.id.rl_drawer_case://我的案件
                closeDrawer();
                break;
            case R.id.rl_drawer_message://历史消息
                closeDrawer();
                startActivity(new Intent(this, MessageActivity.class));
                break;
            case R.id.rl_drawer_setting://系统设置
                closeDrawer();
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.iv_left://弹出侧边栏
                openDrawer();
                break;
            case R.id.iv_right://搜索/筛选
                searchOrFiltrate();
                break;
            default:
                break;
        }
    }

    /**
     * Each call swaps the visible bar and starts a new empty request but does not reload. The list
     * keeps its rows until the next fetch.
     */
    private void searchOrFiltrate() {//搜索/筛选布局的显示
        if (isSearchOrFiltrate) {//true为筛选  false为搜索
            ll_commission_cass_list.setVisibility(View.GONE);//筛选布局
            ll_commission_cass_list_search.setVisibility(View.VISIBLE);//搜索布局
            // Leaving the chip bar resets the chips so only 全部 is selected, matching the empty
            // request made next. This branch needs mScreeningItemList and mTitleAdapter to exist
            // already.
            for (int i = 0; i < mScreeningItemList.size(); i++) {
                if ("全部".equals(mScreeningItemList.get(i).getScreeningName())) {
                    mScreeningItemList.get(i).isSelected = true;
                } else {
                    mScreeningItemList.get(i).isSelected = false;
                }
            }
            mRequestInfo = new CommissionCaseListRequestInfo();
            mTitleAdapter.notifyDataSetChanged();
            isSearchOrFiltrate = false;
        } else {//true为筛选  false为搜索
            ll_commission_cass_list.setVisibility(View.VISIBLE);//筛选布局
            ll_commission_cass_list_search.setVisibility(View.GONE);//搜索布局
            // Leaving the search bar empties the typed text, so the next switch back starts with a
            // blank field.
            et_commission_cass_list_search.setText("");
            mRequestInfo = new CommissionCaseListRequestInfo();
            isSearchOrFiltrate = true;
        }
    }

    /**
     * 隐藏软件盘
     *
     * @param mContext
     * @param view
     */
    public static void hideInput(Context mContext, View view) {
        // Hides the keyboard for the window that holds the clicked view. Flag 0 hides it whether
        // it was opened explicitly or implicitly.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);// 强制隐藏键盘
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests the page stored from the last accepted response and appends the rows instead of
        // replacing them.
        getCommissionCaseListData(nextPage, false);
    }

    /**
     * 获取委案列表
     */
    private void getCommissionCaseListData(final int page, final boolean isRefresh) {
        // Token and page are always sent; a "limit" of 10 is sent only once count is above 0.
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        params.put("page", page);
        if (count > 0) {
            params.put("limit", 10);
        }
        // Each filter is added only when it is not blank, so cleared fields and a fresh request
        // object send nothing.
        if (!StringUtils.isBlank(mRequestInfo.overdue_start_time)) {
            params.put("overdue_start_time", mRequestInfo.overdue_start_time);
        }
        if (!StringUtils.isBlank(mRequestInfo.overdue_end_time)) {
            params.put("overdue_end_time", mRequestInfo.overdue_end_time);
        }
        if (!StringUtils.isBlank(mRequestInfo.commission_min_total)) {
            params.put("commission_min_total", mRequestInfo.commission_min_total);
        }
        if (!StringUtils.isBlank(mRequestInfo.commission_max_total)) {
            params.put("commission_max_total", mRequestInfo.commission_max_total);
        }
        if (!StringUtils.isBlank(mRequestInfo.province_id)) {
            params.put("province_id", mRequestInfo.province_id);
        }
        if (!StringUtils.isBlank(mRequestInfo.city_id)) {
            params.put("city_id", mRequestInfo.city_id);
        }
        if (!StringUtils.isBlank(mRequestInfo.follow_up)) {
            params.put("follow_up", mRequestInfo.follow_up);
        }
        if (!StringUtils.isBlank(mRequestInfo.searchcontent)) {
            params.put("searchcontent", mRequestInfo.searchcontent);
        }

        HttpAsyn.postAsyn(true, true, this, HttpConfig.COMMISSIONCASE_LIST, params,
                new HttpResponseHandler(null) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        try {
                            // resultData is read after super.onSuccess has run. A null parse
                            // result or a status rejected by checkCode leaves the rows and pull
                            // mode as they were.
                            CommissionCaseListInfo dataBean = GsonUtil.parseJson(resultData, CommissionCaseListInfo.class);
                            if (dataBean != null) {
                                if (GeneralReqExceptionProcess.checkCode(mContext,
                                        dataBean.getStatus() + "", dataBean.getMsg())) {
                                    // The page value in the response becomes the page requested on
                                    // the next pull-up.
                                    nextPage = dataBean.getData().getPage();
                                    // From here on, requests carry limit 10 until onResume resets
                                    // count.
                                    count = 10;
                                    v_commission_cass_list_content.onRefreshComplete();
                                    // A page shorter than 10 rows is taken as the last one: 7 rows
                                    // turns pulling off, while exactly 10 rows keeps pull-from-end
                                    // on for another page.
                                    if (dataBean.getData().getCommissioncase().size() < 10) {//一般是的到的数据小于10即为最后一页 禁用上拉
                                        v_commission_cass_list_content.setMode(PullToRefreshBase.Mode.DISABLED);
                                    } else {//一般是的到的数据等于10即不为最后一页 启用上拉 准备加载下一页数据
                                        v_commission_cass_list_content.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    }
                                    // A refresh makes the server's list the backing list, and a
                                    // pull-up appends to the existing one. In both cases
                                    // changeData passes the result to the adapter.
                                    if (isRefresh) {
                                        mContentList = dataBean.getData().getCommissioncase();
                                    } else {
                                        mContentList.addAll(dataBean.getData().getCommissioncase());
                                    }
                                    adapter.changeData(mContentList);
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or access error is printed and dropped, and the rows stay
                            // as they were.
                            e.printStackTrace();
                        }
                    }

                    ;

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // After a failed request, pull-up stays off until a later accepted
                        // response sets the mode again.
                        v_commission_cass_list_content.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                    ;

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Scrolls to the first row once, then clears the flag so later loads keep
                        // the scroll position.
                        if (toTop) {
                            listView.setSelection(0);
                            toTop = false;
                        }
                        // With no rows, the list is hidden and the no-data view is shown;
                        // otherwise the reverse.
                        if (mContentList.size() == 0) {
                            v_commission_cass_list_content.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        } else {
                            v_commission_cass_list_content.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        }
                    }

                    ;

                });
    }

    private void getDataFromDB() {
        // These four lists hold the labels saved under each filter category; each chip is later
        // matched against them to get its type.
        List<String> lastTimeList = new ArrayList<>(), overdueAmountList = new ArrayList<>(),
                whichCityList = new ArrayList<>(), fromTheLastList = new ArrayList<>();
        // Only the first row saved under the current user ID is used.
        List<ScreeningItemParams> paramses = DataSupport.where("userId = ?", UtilSP.getUserId()).find(ScreeningItemParams.class);
        if (null != paramses && paramses.size() > 0) {
            MyApplication.mBaseLog.i("paramses======>" + paramses.size());
            mScreeningItemParams = paramses.get(0);
            if (mScreeningItemParams != null) {
                if (!StringUtils.isBlank(mScreeningItemParams.getScreeningItem())) {
                    String[] screeningItemArr = mScreeningItemParams.getScreeningItem().split(",");
                    if (screeningItemArr.length > 0) {
                        // The list is cleared in place when it exists, so the title adapter, which
                        // holds this same object, shows the new chips.
                        if (null != mScreeningItemList) {
                            mScreeningItemList.clear();
                        } else {
                            mScreeningItemList = new ArrayList<>();
                        }
                        for (int i = 0; i < screeningItemArr.length; i++) {
                            ScreeningItemData screeningItemData = new ScreeningItemData();
                            // Each comma-separated label becomes one chip, unselected, before any
                            // type is set here.
                            screeningItemData.setScreeningName(screeningItemArr[i]);
                            mScreeningItemList.add(screeningItemData);
                        }
                    }
                }

                if (!StringUtils.isBlank(mScreeningItemParams.getLastTimeShow())) {
                    String[] lastTimeShowArr = mScreeningItemParams.getLastTimeShow().split(",");
                    if (lastTimeShowArr.length > 0) {
                        if (null != lastTimeList) {
                            lastTimeList.clear();
                        } else {
                            lastTimeList = new ArrayList<>();
                        }
                        for (int i = 0; i < lastTimeShowArr.length; i++) {
                            lastTimeList.add(lastTimeShowArr[i]);
                        }
                    }
                }

                if (!StringUtils.isBlank(mScreeningItemParams.getOverdueAmountShow())) {
                    String[] overdueAmountShowArr = mScreeningItemParams.getOverdueAmountShow().split(",");
                    if (overdueAmountShowArr.length > 0) {
                        if (null != overdueAmountList) {
                            overdueAmountList.clear();
                        } else {
                            overdueAmountList = new ArrayList<>();
                        }
                        for (int i = 0; i < overdueAmountShowArr.length; i++) {
                            overdueAmountList.add(overdueAmountShowArr[i]);
                        }
                    }
                }

                if (!StringUtils.isBlank(mScreeningItemParams.getWhichCityShow())) {
                    String[] whichCityShowArr = mScreeningItemParams.getWhichCityShow().split(",");
                    if (whichCityShowArr.length > 0) {
                        if (null != whichCityList) {
                            whichCityList.clear();
                        } else {
                            whichCityList = new ArrayList<>();
                        }
                        for (int i = 0; i < whichCityShowArr.length; i++) {
                            whichCityList.add(whichCityShowArr[i]);
                        }
                    }
                }

                if (!StringUtils.isBlank(mScreeningItemParams.getFromTheLastShow())) {
                    String[] fromTheLastArr = mScreeningItemParams.getFromTheLastShow().split(",");
                    if (null != fromTheLastList) {
                        fromTheLastList.clear();
                    } else {
                        fromTheLastList = new ArrayList<>();
                    }
                    for (int i = 0; i < fromTheLastArr.length; i++) {
                        fromTheLastList.add(fromTheLastArr[i]);
                    }
                }

                // Types are set one category at a time in this order: 逾期时间, then 委案总额, 所属城市 and
                // 距上次跟进. A label found in more than one category keeps the type from the last loop
                // that matches it. Labels found in none keep whatever type ScreeningItemData
                // started with.
                for (ScreeningItemData data : mScreeningItemList) {
                    if (null != lastTimeList && lastTimeList.size() > 0) {
                        for (String s : lastTimeList) {
                            if (s.equals(data.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====1=====>" + s);
                                data.setType("逾期时间");
                                break;
                            }
                        }
                    }
                }

                for (ScreeningItemData data : mScreeningItemList) {
                    if (null != overdueAmountList && overdueAmountList.size() > 0) {
                        for (String s : overdueAmountList) {
                            if (s.equals(data.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====2=====>" + s);
                                data.setType("委案总额");
                                break;
                            }
                        }
                    }
                }

                for (ScreeningItemData data : mScreeningItemList) {
                    if (null != whichCityList && whichCityList.size() > 0) {
                        for (String s : whichCityList) {
                            if (s.equals(data.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====3=====>" + s);
                                data.setType("所属城市");
                                break;
                            }
                        }
                    }
                }

                for (ScreeningItemData data : mScreeningItemList) {
                    if (null != fromTheLastList && fromTheLastList.size() > 0) {
                        for (String s : fromTheLastList) {
                            if (s.equals(data.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====4=====>" + s);
                                data.setType("距上次跟进");
                                break;
                            }
                        }
                    }
                }

                // Reuses the adapter when it exists; otherwise binds a new one to the bar.
                if (mTitleAdapter != null) {
                    mTitleAdapter.notifyDataSetChanged();
                } else {
                    mTitleAdapter = new CommissionCaseListTitleAdapter(this, mScreeningItemList);
                    hlv_commission_cass_list.setAdapter(mTitleAdapter);
                }
            }
        } else {
            // With nothing saved for the user, the bar holds a single 全部 chip, selected and typed
            // 全部, and a new adapter is bound to the fresh list.
            mScreeningItemList = new ArrayList<>();
            ScreeningItemData screeningItemData = new ScreeningItemData();
            screeningItemData.setType("全部");
            screeningItemData.setScreeningName("全部");
            screeningItemData.isSelected = true;
            mScreeningItemList.add(screeningItemData);
            mTitleAdapter = new CommissionCaseListTitleAdapter(this, mScreeningItemList);
            hlv_commission_cass_list.setAdapter(mTitleAdapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled; a cancelled screen changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0://筛选设置返回
                    // Reloads the chips saved by the filter settings screen and drops all filters,
                    // but does not fetch. The list keeps its rows until the next request.
                    getDataFromDB();
                    mRequestInfo = new CommissionCaseListRequestInfo();
                    break;
                case 1000://通知UI更新列表
                    // Redraws the rows from the current list without a new request.
                    adapter.notifyDataSetChanged();
                    break;

                case 10000://更换号码成功
                    MyApplication.mBaseLog.shortToast("更换成功！");
                    // Shows a toast, then tells the call dialog to update its number.
                    callDialogView.upDateNum();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows each time the screen comes back to the front.
        adapter.notifyDataSetChanged();
        // A toCall value of 1 left by the call dialog opens AddPhoneUrgeActivity with the case ID
        // and the dialed number; resetting it to 0 makes this happen once per call. Otherwise
        // count takes the current row count, which decides whether the next request sends a limit.
        if (null != callDialogView && callDialogView.getToCall() == 1) {
            intent = new Intent(this, AddPhoneUrgeActivity.class);
            intent.putExtra("id", selectedID);
            intent.putExtra(AddPhoneUrgeActivity.CALL_PHONE, callDialogView.getPhone());
            startActivity(intent);
            callDialogView.setToCall(0);
        } else if (null != mContentList) {
            count = mContentList.size();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            // Only an incoming intent with isClear set to true reloads the saved chips and resets
            // the filters. Like a return from the filter settings, it does not fetch.
            boolean isClear = intent.getBooleanExtra("isClear", false);
            if (isClear) {
                getDataFromDB();
                mRequestInfo = new CommissionCaseListRequestInfo();
            }
        }
    }
}
