/*
 * Shows a paged list of commission cases for an admin, filtered either by free-text search or by a
 * horizontal row of filter chips. The chips are rebuilt from a ScreeningItemParams row stored with
 * LitePal for the current user. findViews, initData and setListener build the views, dialogs and
 * listeners, and initData then loads the chips with getDataFromDB and fetches page 1. Chip clicks
 * and the search button write into the shared mRequestInfo, and getCommissionCaseListData sends
 * its non-blank fields with a page number, then replaces or extends mContentList. Picking a
 * collector in mUrgeDialog reassigns itemData's case through getArrangepersonnel, either at once
 * or after mConfirmDIalog, and then reloads page 1.
 */
package activity;

import adapter.CommissionCaseListTitleAdapter;
import adapter.UrgeODVDialogAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import application.UMengStatistics;

import bean.CollectionsInfo;
import bean.CommissionCaseListInfo;
import bean.CommissionCaseListRequestInfo;
import bean.CompanysInfo;
import bean.DelegateState;
import bean.NetData;
import bean.ScreeningItemData;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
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

import view.AdminCommissionCaseListitemView;

import widget.ClearEditText;
import widget.CustomDialog;
import widget.listview.CBaseAdapter;
import widget.listview.HorizontalListView;

/**
 * Acts as the click listener for the buttons, drawer rows and dialog buttons wired in setListener,
 * and as the pull-to-refresh listener of the case list. onClick and onPullUpToRefresh therefore
 * dispatch all of them, while the chip row and the collector picker use their own anonymous item
 * listeners.
 */
public class AdminCommissionCaseListActivity extends BaseDrawerActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Points at the activity itself; the anonymous HTTP handlers pass it to checkCode, and the
     * dial button starts its intent through it.
     */
    private Context mContext = this;
    private View mContentView;
    private TextView tv_center;
    private ImageView iv_left;
    private ImageView iv_right;
    private LinearLayout ll_commission_cass_list;//委案案件列表
    private LinearLayout ll_commission_cass_list_search;//委案案件搜索
    private TextView tv_commission_cass_list_search;//搜索
    private ClearEditText et_commission_cass_list_search;//搜索内容
    private TextView iv_commission_case_detail_group_more;//筛选列表
    private HorizontalListView hlv_commission_cass_list;//筛选项
    private PullToRefreshListView v_commission_cass_list_content;//案件
    private Button btn_commission_case_detail_list_radio;//电话
    private Button btn_commission_case_detail_list_refresh;//刷新
    private Button btn_commission_case_detail_list_setting;//设置
    private Intent intent; // 意图对象
    private CommissionCaseListTitleAdapter mTitleAdapter;//标题适配器
    /**
     * True while the filter chip bar is shown, false while the search bar is shown. It starts
     * false, so the first searchOrFiltrate call in initData shows the chip bar.
     */
    private boolean isSearchOrFiltrate;
    /**
     * Case targeted by the collector reassignment flow. initData sets it to an empty entity, and
     * after that this class only reads it, in the dialog item click and the confirm button.
     */
    public CommissionCaseListInfo.DataEntity.CommissioncaseEntity itemData;
    /**
     * Cases shown in the list. A refresh replaces it with the server's list, a load-more appends
     * to it, and either way it is then handed to adapter.changeData.
     */
    private ArrayList<CommissionCaseListInfo.DataEntity.CommissioncaseEntity> mContentList;
    private ArrayList<CommissionCaseListInfo.DataEntity.CommissioncaseEntity> mNewList;
    private ListView listView = null;
    private CBaseAdapter adapter = null;
    /**
     * Filter and search values for the next list request. Blank fields are left out of the
     * request, and several paths replace it with a fresh instance to clear every filter at once.
     */
    private CommissionCaseListRequestInfo mRequestInfo;//请求数据
    private ScreeningItemParams mScreeningItemParams;//筛选项
    public CustomDialog mUrgeDialog;//催收员
    private PullToRefreshListView lv_dialog_admin_auto_split_case_state;
    /**
     * Collectors shown in mUrgeDialog; getCompanyCollections appends to it, and the dialog's item
     * click marks exactly one entry as selected.
     */
    public List<CollectionsInfo.DataEntity.CollectionsEntity> mUrgeDialogList;
    private UrgeODVDialogAdapter mUrgeDialogAdapter;
    private View no_data;
    public String oldUrge = "";
    /**
     * Id of the collector last picked in the dialog, kept so the confirm button can send it after
     * the user agrees.
     */
    private String seletedUrgeID;
    /**
     * Page number the server returned with the last successful list response; a pull-up passes it
     * back as the page to load. It starts at 1.
     */
    private int nextPage = 1;

    //弹窗确定
    private CustomDialog mConfirmDIalog;
    private TextView mConfirmDIalogContent;
    private Button mCancelBtn;
    private Button mOkBtn;
    private String id;
    /**
     * Filter chips shown in hlv_commission_cass_list. It stays null until getDataFromDB first
     * runs, and it is shared with mTitleAdapter, which is notified after each change.
     */
    private List<ScreeningItemData> mScreeningItemList;

    /**
     * Inflates the layout, looks up the views and builds both dialogs. It has to run before
     * initData and setListener, because both dereference the fields set here.
     */
    @Override
    public void findViews() {
        super.findViews();
        // The layout is inflated without a parent and handed to setContentFrame at the end, so
        // every lookup goes through mContentView.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_admin_commission_case_list, null);
        no_data = mContentView.findViewById(R.id.no_data);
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
        btn_commission_case_detail_list_setting = (Button) mContentView.findViewById(R.id.btn_commission_case_detail_list_setting);

        // Only the pull from the end of the list is enabled, so the list offers load-more but no
        // pull-down refresh.
        v_commission_cass_list_content.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        v_commission_cass_list_content.setOnRefreshListener(this);
        // The inner ListView receives the adapter, and it is scrolled to the top after each
        // refresh.
        listView = v_commission_cass_list_content
                .getRefreshableView();
        // The width of the default display is passed to both CustomDialogs.
        int srceenW = getWindowManager().getDefaultDisplay().getWidth();
        mUrgeDialog = new CustomDialog(this, srceenW, R.layout.dialog_admin_auto_split_case_state, R.style.custom_dialog);
        lv_dialog_admin_auto_split_case_state = (PullToRefreshListView) mUrgeDialog.findViewById(R.id.lv_dialog_admin_auto_split_case_state);
        // The collector list inside the dialog has its pull gestures turned off, so it works as a
        // plain picker.
        lv_dialog_admin_auto_split_case_state.setMode(PullToRefreshBase.Mode.DISABLED);

        //弹窗确定
        mConfirmDIalog = new CustomDialog(this, srceenW, R.layout.dialog_clear_cache, R.style.custom_dialog);
        // The confirm dialog reuses the dialog_clear_cache layout. Its text is set for each
        // reassignment in the collector click handler, and its two buttons are handled in onClick.
        mConfirmDIalogContent = (TextView) mConfirmDIalog.findViewById(R.id.tv_content);
        mCancelBtn = (Button) mConfirmDIalog.findViewById(R.id.bn_cancel);
        mOkBtn = (Button) mConfirmDIalog.findViewById(R.id.bn_confirm);

        setContentFrame(mContentView);
    }

    /**
     * Creates state and adapters, picks the chip bar, then loads the chips and page 1, and finally
     * shows the drawer's authentication state.
     */
    @Override
    public void initData() {
        tv_center.setText("我的案件");
        // itemData starts as an empty entity, so its getters can be called before any case is
        // chosen.
        itemData = new CommissionCaseListInfo.DataEntity.CommissioncaseEntity();
        mNewList = new ArrayList<CommissionCaseListInfo.DataEntity.CommissioncaseEntity>();
        mUrgeDialogList = new ArrayList<CollectionsInfo.DataEntity.CollectionsEntity>();
        mRequestInfo = new CommissionCaseListRequestInfo();
        // This runs while mScreeningItemList is still null. That works only because
        // isSearchOrFiltrate starts false, so the branch taken never touches the chip list.
        searchOrFiltrate();
        iv_left.setBackgroundResource(R.drawable.sildmenu_buttonselector);
        iv_right.setBackgroundResource(R.drawable.search_buttonselector);
        mContentList = new ArrayList<CommissionCaseListInfo.DataEntity.CommissioncaseEntity>();
        // The adapter starts with the same list object as mContentList; later refreshes pass the
        // new list in through changeData.
        adapter = new CBaseAdapter(this, mContentList, AdminCommissionCaseListitemView.class, listView, true);
        listView.setAdapter(adapter);
        // Makes the drawer's manager row visible on this screen; clicking it opens
        // AdminManageUserExActivity.
        rl_drawer_manager.setVisibility(View.VISIBLE);
        // The picker adapter shares mUrgeDialogList, so appended collectors and selection flags
        // show up after a notify.
        mUrgeDialogAdapter = new UrgeODVDialogAdapter(this, mUrgeDialogList);
        lv_dialog_admin_auto_split_case_state.setAdapter(mUrgeDialogAdapter);
        // The chips are built before page 1 is fetched. Page 1 is requested with isRefresh false,
        // and on this first load appending to the empty mContentList gives the same result as
        // replacing it.
        getDataFromDB();
        getCommissionCaseListData(1, false);
        if ("0".equals(UtilSP.getAuthState())) {//认证状态  0：未认证
            iv_auth_state_show.setImageResource(R.mipmap.not_authenticated);
            tv_goto_auth.setVisibility(View.VISIBLE);
            //设置下划线
            tv_goto_auth.setText(Html.fromHtml("<u>现在去认证</u>"));
        } else {
            iv_auth_state_show.setImageResource(R.mipmap.drawer_status_certified);
            tv_goto_auth.setVisibility(View.GONE);
        }
    }

    /**
     * Routes the views to onClick and adds two anonymous item listeners, one for the filter chips
     * and one for the collector picker dialog.
     */
    @Override
    public void setListener() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        btn_commission_case_detail_list_radio.setOnClickListener(this);
        btn_commission_case_detail_list_refresh.setOnClickListener(this);
        btn_commission_case_detail_list_setting.setOnClickListener(this);
        iv_commission_case_detail_group_more.setOnClickListener(this);
        tv_commission_cass_list_search.setOnClickListener(this);
        // The drawer rows, head image and tv_goto_auth are inherited from BaseDrawerActivity and
        // are also routed to onClick.
        rl_drawer_case.setOnClickListener(this);
        rl_drawer_manager.setOnClickListener(this);
        rl_drawer_message.setOnClickListener(this);
        rl_drawer_setting.setOnClickListener(this);
        iv_drawer_head_image.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        tv_goto_auth.setOnClickListener(this);
        hlv_commission_cass_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the clicked chip's label from its row view; the loop below compares it
                // with "全部" to decide which other chips are cleared.
                TextView name = (TextView) view
                        .findViewById(R.id.item_commission_case_list_title_name);
                // Toggles only the clicked chip; the loop below then adjusts the "全部" chip around
                // it.
                if (mScreeningItemList.get(position).isSelected) {
                    mScreeningItemList.get(position).isSelected = false;
                } else {
                    mScreeningItemList.get(position).isSelected = true;
                }
                // Keeps "全部" exclusive. Clicking any other chip deselects "全部". Clicking "全部"
                // selects it and deselects every other chip, so a second click on "全部" cannot turn
                // it off.
                for (int i = 0; i < mScreeningItemList.size(); i++) {
                    if (!"全部".equals(name.getText().toString().trim()) && "全部".equals(mScreeningItemList.get(i).getScreeningName())) {
                        mScreeningItemList.get(i).isSelected = false;
                    } else if ("全部".equals(name.getText().toString().trim())) {
                        if ("全部".equals(mScreeningItemList.get(i).getScreeningName())) {
                            mScreeningItemList.get(i).isSelected = true;
                        } else {
                            mScreeningItemList.get(i).isSelected = false;
                        }
                    }
                    // The request update below depends only on the clicked chip, not on i, so each
                    // pass through the loop writes the same request fields.
                    if (mScreeningItemList.get(position).isSelected) {
                        // Range chips are split at the last '-' and lose their last character. For
                        // a name such as "30-60X", lastIndexOf gives 2, so start becomes "30" and
                        // end becomes substring(3, 5), which is "60". A name without '-' leaves
                        // both fields as they were.
                        if ("逾期时间".equals(mScreeningItemList.get(position).getType())) {
                            String str = mScreeningItemList.get(position).getScreeningName();
                            if (str.contains("-")) {
                                mRequestInfo.overdue_start_time = str.substring(0, str.lastIndexOf("-"));
                                mRequestInfo.overdue_end_time = str.substring(str.lastIndexOf("-") + 1, str.length() - 1);
                            }
                        } else if ("委案总额".equals(mScreeningItemList.get(position).getType())) {
                            String str = mScreeningItemList.get(position).getScreeningName();
                            if (str.contains("-")) {
                                mRequestInfo.commission_min_total = str.substring(0, str.lastIndexOf("-"));
                                mRequestInfo.commission_max_total = str.substring(str.lastIndexOf("-") + 1, str.length() - 1);
                            }
                        } else if ("所属城市".equals(mScreeningItemList.get(position).getType())) {
                            String str = mScreeningItemList.get(position).getScreeningName();
                            if (str.contains("-")) {
                                mRequestInfo.province_id = str.substring(0, str.lastIndexOf("-"));
                                mRequestInfo.city_id = str.substring(str.lastIndexOf("-") + 1);
                            } else {
                                mRequestInfo.city_id = str;
                            }
                        } else if ("距上次跟进".equals(mScreeningItemList.get(position).getType())) {
                            String str = mScreeningItemList.get(position).getScreeningName();
                            mRequestInfo.follow_up = str.substring(0, str.length() - 1);
                        } else if ("催收员".equals(mScreeningItemList.get(position).getType())) {
                            mRequestInfo.collection = mScreeningItemParams.getCollectionsShowID();
                        } else if ("委托公司".equals(mScreeningItemList.get(position).getType())) {
                            mRequestInfo.entrusted_company = mScreeningItemParams.getEntrustedCompanyShowID();
                        } else if ("催收状态".equals(mScreeningItemList.get(position).getType())) {
                            mRequestInfo.committee_status = mScreeningItemParams.getDelegateStateShowID();
                        } else if ("全部".equals(mScreeningItemList.get(position).getScreeningName())) {
                            mRequestInfo = new CommissionCaseListRequestInfo();
                        }
                    } else {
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
                        } else if ("催收员".equals(mScreeningItemList.get(position).getType())) {
                            mRequestInfo.collection = "";
                        } else if ("委托公司".equals(mScreeningItemList.get(position).getType())) {
                            mRequestInfo.entrusted_company = "";
                        } else if ("催收状态".equals(mScreeningItemList.get(position).getType())) {
                            mRequestInfo.committee_status = "";
                        }
                    }
                }
                // Redraws the chips and reloads page 1, replacing the list with the newly filtered
                // result.
                mTitleAdapter.notifyDataSetChanged();
                getCommissionCaseListData(1, true);
            }
        });
        lv_dialog_admin_auto_split_case_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mUrgeDialog.dismiss();
                int i;
                // Positions in the dialog's list are offset by one from mUrgeDialogList, with
                // position 0 clamped to the first collector. For example, position 3 picks entry
                // 2.
                if (position - 1 < 0) {
                    i = 0;
                } else {
                    i = position - 1;
                }
                // Marks only the picked collector as selected so that the adapter can highlight
                // it.
                for (int j = 0; j < mUrgeDialogList.size(); j++) {
                    if (i == j) {
                        mUrgeDialogList.get(j).isSelected = true;
                    } else {
                        mUrgeDialogList.get(j).isSelected = false;
                    }
                }
                MobclickAgent.onEvent(mContext, UMengStatistics.AGENT_FENDAN);
                mUrgeDialogAdapter.notifyDataSetChanged();
                // Kept for the confirm button in onClick, which sends it once the user agrees.
                seletedUrgeID = mUrgeDialogList.get(i).getId();
                //判断是否指定催员,不是则催收员为空
                if (StringUtils.isBlank(itemData.getCollection())) {
                    // When the case has no current collector, the assignment is sent at once
                    // without asking for confirmation.
                    getArrangepersonnel(itemData.getId(), seletedUrgeID);
                } else {
                    // Builds the confirmation text from the case's current collector name and the
                    // picked collector's name.
                    String conten = "案件当前催收员为" + itemData.getCollection_name() + "，是否确认重新分单到" + mUrgeDialogList.get(i).getChinese_name() + "?";
                    //判断是否指定的是同一个人,是则禁止指定,否则可以指定
                    if (itemData.getCollection_name().equals(mUrgeDialogList.get(i).getChinese_name())) {
                        // Names are compared rather than ids, so picking the current collector
                        // only shows a toast and opens no dialog.
                        MyApplication.mBaseLog.shortToast("指派的是同一个催收员,请换一个");
                    } else {
                        mConfirmDIalogContent.setText(conten);
                        mConfirmDIalog.show();
                    }
                }
            }
        });
    }

    /**
     * Hides the soft keyboard on every click, then dispatches by view id.
     */
    @Override
    public void onClick(View v) {
        hideInput(this, v);
        switch (v.getId()) {
            case R.id.iv_drawer_head_image:
                closeDrawer();
                startActivity(new Intent(this, AccountManagementActivity.class));
                break;
            case R.id.tv_commission_cass_list_search:
                // The trimmed text becomes searchcontent, and the other mRequestInfo fields are
                // sent with it as they stand; page 1 replaces the list.
                String input = et_commission_cass_list_search.getText().toString().trim();
                mRequestInfo.searchcontent = input;
                getCommissionCaseListData(1, true);
                break;
            case R.id.iv_commission_case_detail_group_more:
                // Opens the filter editor with request code 0; onActivityResult reloads the chips
                // when it returns RESULT_OK.
                intent = new Intent();
                intent.setClass(this, AdminScreeningActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_commission_case_detail_list_setting:
                intent = new Intent(this, AdminAutoSplitCaseActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_commission_case_detail_list_radio:
                // Uses ACTION_DIAL, so the dialer opens with the number filled in and the user
                // places the call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: 010-55501234"));
                mContext.startActivity(intent);
                break;
            case R.id.btn_commission_case_detail_list_refresh:
                // Reloads page 1 with the current filters and scrolls back to the top.
                getCommissionCaseListData(1, true);
                break;
            case R.id.tv_goto_auth:
                startActivity(new Intent(this, RealNameAuthenticationActivity.class));
                break;
            case R.id.rl_drawer_case:
                closeDrawer();
                break;
            case R.id.rl_drawer_manager:
                closeDrawer();
                intent = new Intent();
                intent.setClass(this, AdminManageUserExActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_drawer_message:
                startActivity(new Intent(this, MessageActivity.class));
                closeDrawer();
                break;
            case R.id.rl_drawer_setting:
                closeDrawer();
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.bn_cancel:
                mConfirmDIalog.dismiss();
                break;
            case R.id.bn_confirm:
                mConfirmDIalog.dismiss();
                // Sends the reassignment for itemData's case using the collector chosen earlier in
                // the picker.
                getArrangepersonnel(itemData.getId(), seletedUrgeID);
                break;
            case R.id.iv_left:
                openDrawer();
                break;
            case R.id.iv_right:
                // Toggles between the search bar and the chip bar; each switch clears mRequestInfo
                // without fetching.
                searchOrFiltrate();
                break;
        }

    }

    /**
     * Switches between the search bar and the filter chips and resets mRequestInfo either way.
     * Going to search reselects only "全部", which needs mScreeningItemList to be non-null, as it is
     * once getDataFromDB has run. Going to filters empties the search box.
     */
    private void searchOrFiltrate() {
        if (isSearchOrFiltrate) {//选中搜索
            ll_commission_cass_list.setVisibility(View.GONE);
            ll_commission_cass_list_search.setVisibility(View.VISIBLE);
            for (int j = 0; j < mScreeningItemList.size(); j++) {
                if ("全部".equals(mScreeningItemList.get(j).getScreeningName())) {
                    mScreeningItemList.get(j).isSelected = true;
                } else {
                    mScreeningItemList.get(j).isSelected = false;
                }
            }
            mRequestInfo = new CommissionCaseListRequestInfo();
            isSearchOrFiltrate = false;
        } else {//选中筛选
            ll_commission_cass_list.setVisibility(View.VISIBLE);
            ll_commission_cass_list_search.setVisibility(View.GONE);
            et_commission_cass_list_search.setText("");
            mRequestInfo = new CommissionCaseListRequestInfo();
            isSearchOrFiltrate = true;
        }
    }

    //收起键盘
    public static void hideInput(Context mContext, View view) {
        // Hides the keyboard for the window holding view; any attached view works, and here it is
        // the view just clicked.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Left empty because only the pull from the end is ever enabled, so this callback is not
     * triggered.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * Load-more: requests the page the server last reported and appends its cases to the list.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getCommissionCaseListData(nextPage, false);
    }

    /**
     * Rebuilds the filter chips from the stored ScreeningItemParams for the current user. The chip
     * field is a comma-separated list of names. Each category field is also a comma-separated
     * list, and a chip takes the type of the category whose list contains its name. With no stored
     * row, or one whose chip field is blank, a single "全部" chip is shown.
     */
    private void getDataFromDB() {
        List<String> lastTimeList = new ArrayList<String>();
        List<String> overdueAmountList = new ArrayList<String>();
        List<String> whichCityList = new ArrayList<String>();
        List<String> fromTheLastList = new ArrayList<String>();
        List<CollectionsInfo.DataEntity.CollectionsEntity> collectionsInfoList = new ArrayList<CollectionsInfo.DataEntity.CollectionsEntity>();
        List<CompanysInfo.DataEntity.CompanysEntity> entrustedCompanyList = new ArrayList<CompanysInfo.DataEntity.CompanysEntity>();
        List<DelegateState.DataEntity.StatuslistEntity> delegateStateList = new ArrayList<DelegateState.DataEntity.StatuslistEntity>();

        // Reads the stored rows for the current user id; only the first row is used.
        List<ScreeningItemParams> paramses = DataSupport.where("userId = ?", UtilSP.getUserId()).find(ScreeningItemParams.class);
        if (paramses != null && paramses.size() > 0 && !StringUtils.isBlank(paramses.get(0).getScreeningItem())) {
            mScreeningItemParams = paramses.get(0);
            if (mScreeningItemParams != null) {
                if (!StringUtils.isBlank(mScreeningItemParams.getScreeningItem())) {
                    // Each comma-separated entry becomes one unselected chip with no type yet. An
                    // existing list is cleared and refilled so that mTitleAdapter keeps working on
                    // the same list object.
                    String[] screeningItems = mScreeningItemParams.getScreeningItem().split(",");
                    if (screeningItems.length > 0) {
                        if (mScreeningItemList != null) {
                            mScreeningItemList.clear();
                        } else {
                            mScreeningItemList = new ArrayList<ScreeningItemData>();
                        }
                        for (int i = 0; i < screeningItems.length; i++) {
                            ScreeningItemData screeningItemData = new ScreeningItemData();
                            screeningItemData.setScreeningName(screeningItems[i]);
                            mScreeningItemList.add(screeningItemData);
                        }
                    }
                }
                // Each category field is split on commas into its own lookup list of display
                // names, which the type passes below match against the chip names.
                if (!StringUtils.isBlank(mScreeningItemParams.getLastTimeShow())) {
                    String[] lastTimeShows = mScreeningItemParams.getLastTimeShow().split(",");
                    if (lastTimeShows.length > 0) {
                        if (lastTimeList != null) {
                            lastTimeList.clear();
                        } else {
                            lastTimeList = new ArrayList<String>();
                        }
                        for (int i = 0; i < lastTimeShows.length; i++) {
                            lastTimeList.add(lastTimeShows[i]);
                        }
                    }
                }
                if (!StringUtils.isBlank(mScreeningItemParams.getOverdueAmountShow())) {
                    String[] overdueAmountShows = mScreeningItemParams.getOverdueAmountShow().split(",");
                    if (overdueAmountShows.length > 0) {
                        if (overdueAmountList != null) {
                            overdueAmountList.clear();
                        } else {
                            overdueAmountList = new ArrayList<String>();
                        }
                        for (int i = 0; i < overdueAmountShows.length; i++) {
                            overdueAmountList.add(overdueAmountShows[i]);
                        }
                    }
                }
                if (!StringUtils.isBlank(mScreeningItemParams.getWhichCityShow())) {
                    String[] whichCityShows = mScreeningItemParams.getWhichCityShow().split(",");
                    if (whichCityShows.length > 0) {
                        if (whichCityList != null) {
                            whichCityList.clear();
                        } else {
                            whichCityList = new ArrayList<String>();
                        }
                        for (int i = 0; i < whichCityShows.length; i++) {
                            whichCityList.add(whichCityShows[i]);
                        }
                    }
                }
                if (!StringUtils.isBlank(mScreeningItemParams.getFromTheLastShow())) {
                    String[] fromTheLasts = mScreeningItemParams.getFromTheLastShow().split(",");
                    if (fromTheLastList != null) {
                        fromTheLastList.clear();
                    } else {
                        fromTheLastList = new ArrayList<String>();
                    }
                    for (int i = 0; i < fromTheLasts.length; i++) {
                        fromTheLastList.add(fromTheLasts[i]);
                    }
                }
                // Collector, company and status names are wrapped in entity objects that hold only
                // the display name, and they are matched by that name in the same way as the plain
                // strings.
                if (!StringUtils.isBlank(mScreeningItemParams.getCollectionsShow())) {
                    String[] collections = mScreeningItemParams.getCollectionsShow().split(",");
                    if (collectionsInfoList != null) {
                        collectionsInfoList.clear();
                    } else {
                        collectionsInfoList = new ArrayList<CollectionsInfo.DataEntity.CollectionsEntity>();
                    }
                    for (int i = 0; i < collections.length; i++) {
                        CollectionsInfo.DataEntity.CollectionsEntity collectionsEntity = new CollectionsInfo.DataEntity.CollectionsEntity();
                        collectionsEntity.setChinese_name(collections[i]);
                        collectionsInfoList.add(collectionsEntity);
                    }
                }
                if (!StringUtils.isBlank(mScreeningItemParams.getEntrustedCompanyShow())) {
                    String[] companys = mScreeningItemParams.getEntrustedCompanyShow().split(",");
                    if (entrustedCompanyList != null) {
                        entrustedCompanyList.clear();
                    } else {
                        entrustedCompanyList = new ArrayList<CompanysInfo.DataEntity.CompanysEntity>();
                    }
                    for (int i = 0; i < companys.length; i++) {
                        CompanysInfo.DataEntity.CompanysEntity companysEntity = new CompanysInfo.DataEntity.CompanysEntity();
                        companysEntity.setClient_company(companys[i]);
                        entrustedCompanyList.add(companysEntity);
                    }
                }
                if (!StringUtils.isBlank(mScreeningItemParams.getDelegateStateShow())) {
                    String[] companys = mScreeningItemParams.getDelegateStateShow().split(",");
                    if (delegateStateList != null) {
                        delegateStateList.clear();
                    } else {
                        delegateStateList = new ArrayList<DelegateState.DataEntity.StatuslistEntity>();
                    }
                    for (int i = 0; i < companys.length; i++) {
                        DelegateState.DataEntity.StatuslistEntity statuslistEntity = new DelegateState.DataEntity.StatuslistEntity();
                        statuslistEntity.setName(companys[i]);
                        delegateStateList.add(statuslistEntity);
                    }
                }
                // Each of the seven passes below sets the type of every chip whose name appears in
                // one category. They run in a fixed order and a later pass overwrites an earlier
                // one, so a name in both the city and the collector lists ends up typed as a
                // collector. A chip found in no list keeps a null type, so clicking it changes no
                // request field unless its name is "全部".
                for (ScreeningItemData screeningItemData : mScreeningItemList) {
                    if (lastTimeList != null && lastTimeList.size() > 0) {
                        for (String s : lastTimeList) {
                            if (s.equals(screeningItemData.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====1=====>" + s);
                                screeningItemData.setType("逾期时间");
                                break;
                            }
                        }
                    }
                }
                for (ScreeningItemData screeningItemData : mScreeningItemList) {
                    if (overdueAmountList != null && overdueAmountList.size() > 0) {
                        for (String s : overdueAmountList) {
                            if (s.equals(screeningItemData.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====2=====>" + s);
                                screeningItemData.setType("委案总额");
                                break;
                            }
                        }
                    }
                }
                for (ScreeningItemData screeningItemData : mScreeningItemList) {
                    if (whichCityList != null && whichCityList.size() > 0) {
                        for (String s : whichCityList) {
                            if (s.equals(screeningItemData.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====3=====>" + s);
                                screeningItemData.setType("所属城市");
                                break;
                            }
                        }
                    }
                }
                for (ScreeningItemData screeningItemData : mScreeningItemList) {
                    if (fromTheLastList != null && fromTheLastList.size() > 0) {
                        for (String s : fromTheLastList) {
                            if (s.equals(screeningItemData.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====4=====>" + s);
                                screeningItemData.setType("距上次跟进");
                                break;
                            }
                        }
                    }
                }
                for (ScreeningItemData screeningItemData : mScreeningItemList) {
                    if (collectionsInfoList != null && collectionsInfoList.size() > 0) {
                        for (CollectionsInfo.DataEntity.CollectionsEntity collectionsEntity : collectionsInfoList) {
                            if (collectionsEntity.getChinese_name().equals(screeningItemData.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====5=====>" + collectionsEntity.getChinese_name());
                                screeningItemData.setType("催收员");
                                break;
                            }
                        }
                    }
                }
                for (ScreeningItemData screeningItemData : mScreeningItemList) {
                    if (entrustedCompanyList != null && entrustedCompanyList.size() > 0) {
                        for (CompanysInfo.DataEntity.CompanysEntity companysEntity : entrustedCompanyList) {
                            if (companysEntity.getClient_company().equals(screeningItemData.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====6=====>" + companysEntity.getClient_company());
                                screeningItemData.setType("委托公司");
                                break;
                            }
                        }
                    }
                }
                for (ScreeningItemData screeningItemData : mScreeningItemList) {
                    if (delegateStateList != null && delegateStateList.size() > 0) {
                        for (DelegateState.DataEntity.StatuslistEntity statuslistEntity : delegateStateList) {
                            if (statuslistEntity.getName().equals(screeningItemData.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====7=====>" + statuslistEntity.getName());
                                screeningItemData.setType("催收状态");
                                break;
                            }
                        }
                    }
                }
                // The first load with stored chips builds the adapter; later loads reuse the
                // cleared list and only notify the adapter.
                if (mTitleAdapter != null) {
                    mTitleAdapter.notifyDataSetChanged();
                } else {
                    mTitleAdapter = new CommissionCaseListTitleAdapter(this, mScreeningItemList);
                    hlv_commission_cass_list.setAdapter(mTitleAdapter);
                }
            }
        } else {
            // With no stored row, or one whose chip field is blank, a fresh list holding only "全部"
            // and a new adapter replace any earlier ones.
            mScreeningItemList = new ArrayList<ScreeningItemData>();
            ScreeningItemData screeningItemData = new ScreeningItemData();
            screeningItemData.setType("全部");
            screeningItemData.setScreeningName("全部");
            mScreeningItemList.add(screeningItemData);
            mTitleAdapter = new CommissionCaseListTitleAdapter(this, mScreeningItemList);
            hlv_commission_cass_list.setAdapter(mTitleAdapter);
        }
    }

    /**
     * A RESULT_OK from the filter editor rebuilds the chips from storage and clears mRequestInfo.
     * The case list is not fetched here, so it keeps its current rows until the next request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0://筛选项返回
                if (resultCode == RESULT_OK) {
                    getDataFromDB();
                    mRequestInfo = new CommissionCaseListRequestInfo();
                }
                break;
            default:
                break;
        }
    }

    //获取案件列表
    private void getCommissionCaseListData(final int page, final boolean isRefresh) {
        // Posts the token, the page and every non-blank mRequestInfo field to the case list
        // endpoint. With isRefresh true the response replaces mContentList; with false it is
        // appended, which is how load-more works.
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        params.put("page", page);
        // Blank fields are omitted, so setting a field to "" removes that filter from the request.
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
        if (!StringUtils.isBlank(mRequestInfo.collection)) {
            params.put("collection", mRequestInfo.collection);
        }
        if (!StringUtils.isBlank(mRequestInfo.entrusted_company)) {
            params.put("entrusted_company", mRequestInfo.entrusted_company);
        }
        if (!StringUtils.isBlank(mRequestInfo.committee_status)) {
            params.put("committee_status", mRequestInfo.committee_status);
        }
        HttpAsyn.postAsyn(true, true, this, HttpConfig.COMMISSIONCASE_LIST, params, new HttpResponseHandler(null) {
                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                        super.onSuccess(code, headers, responseBody);
                        // Parse errors or missing parts in the response are caught and only
                        // printed, which leaves the list as it was.
                        try {
                            CommissionCaseListInfo dataBean = GsonUtil.parseJson(resultData, CommissionCaseListInfo.class);
                            if ((dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, dataBean.getStatus() + "", dataBean.getMsg()))) {
                                // Stores the server's page value as the page to request on the
                                // next pull-up.
                                nextPage = dataBean.getData().getPage();
                                v_commission_cass_list_content.onRefreshComplete();
                                // A page with fewer than 10 cases is taken as the last one and
                                // turns pull-up off, while 10 or more turns it back on. For
                                // example, 7 results disable load-more and 10 keep it enabled.
                                if (dataBean.getData().getCommissioncase().size() < 10) {
                                    v_commission_cass_list_content.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    v_commission_cass_list_content.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                }
                                if (isRefresh) {
                                    // The response's own list object becomes mContentList, so
                                    // later appends go into that list.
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
                        super.onFailure(code, headers, bytes, e);
                        // A failed request turns pull-up off; load-more stays off until a later
                        // successful response sets the mode again.
                        v_commission_cass_list_content.setMode(PullToRefreshBase.Mode.DISABLED);

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends the pull-up after a failed or rejected request too.
                        v_commission_cass_list_content.onRefreshComplete();
                        // Only a refresh jumps back to the first row; load-more keeps the current
                        // scroll position.
                        if (isRefresh) {
                            listView.setSelection(0);
                        }
                        // Shows the no_data view instead of the list when nothing is loaded. This
                        // runs after success or failure and uses whatever mContentList holds at
                        // that point.
                        if (mContentList.size() == 0) {
                            v_commission_cass_list_content.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        } else {
                            v_commission_cass_list_content.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        }
                    }

                }

        );
    }

    /**
     * Requests collectors with type 6, adding the id when urgeId is non-blank. It appends the
     * result to mUrgeDialogList and opens the picker dialog, or shows a toast when the list is
     * empty.
     */
    public void getCompanyCollections(String urgeId) {
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        params.put("type", 6);
        if (!StringUtils.isBlank(urgeId)) {
            params.put("id", urgeId);
        }
        HttpAsyn.postAsyn(true, true, this, HttpConfig.GET_COMPANY_COLLECTIONS, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                super.onSuccess(code, headers, responseBody);
                try {
                    CollectionsInfo dataBean = GsonUtil.parseJson(resultData, CollectionsInfo.class);
                    if ((dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, dataBean.getStatus() + "", dataBean.getMsg()))) {
                        v_commission_cass_list_content.onRefreshComplete();
                        mUrgeDialogList.addAll(dataBean.getData().getCollections());
                        // The adapter is handed the list after the append, so the dialog shows the
                        // new collectors when it opens.
                        mUrgeDialogAdapter.setMList(mUrgeDialogList);
                        if (mUrgeDialogList.size() == 0) {
                            MyApplication.mBaseLog.shortToast("没有催收员,无法进行更换");
                        } else {
                            mUrgeDialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, byte[] bytes, Throwable e) {
                super.onFailure(code, headers, bytes, e);
                // A failure only sets the dialog list's mode; the picker is not shown.
                lv_dialog_admin_auto_split_case_state.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        });

    }

    /**
     * Posts the case id and the collector id to the assignment endpoint, leaving out either one
     * when it is blank. On an accepted response it shows a toast and reloads page 1 with the
     * current filters.
     */
    public void getArrangepersonnel(String caseID, String collection) {
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        if (!StringUtils.isBlank(caseID)) {
            params.put("commission_case_id", caseID);
        }
        if (!StringUtils.isBlank(collection)) {
            params.put("collection", collection);
        }
        HttpAsyn.postAsyn(true, true, this, HttpConfig.COMMISSIONCASE_ASSIGN_COLLECTION, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                super.onSuccess(code, headers, responseBody);
                try {
                    NetData dataBean = GsonUtil.parseJson(resultData, NetData.class);
                    if ((dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, dataBean.getStatus() + "", dataBean.getMsg()))) {
                        MyApplication.mBaseLog.shortToast("指派催收员成功");
                        getCommissionCaseListData(1, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            boolean isClear = intent.getBooleanExtra("isClear", false);
            if (isClear) {
                getDataFromDB();
                mRequestInfo = new CommissionCaseListRequestInfo();
            }
        }
    }

}
