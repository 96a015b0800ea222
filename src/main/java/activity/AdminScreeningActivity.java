/*
 * Lets a user build a list of up to ten filter entries. Each entry is a display name tagged with a
 * category. Entries come from option grids for overdue days, amount ranges, province-city pairs
 * and days since the last follow-up, and from three server-supplied lists: collectors, entrusting
 * companies and case statuses. initData restores the current user's saved record from the LitePal
 * table and rebuilds the entries from its comma-joined names, re-deriving each category by
 * matching names against the option lists; with no saved record it falls back to
 * resetScreeningItem defaults. Grid taps and add buttons either rename the entry of the same
 * category or append one, and three broadcast actions remove entries by name. On back, saveChoose
 * joins every list into comma strings, stores them under the user id and returns the joined entry
 * names to the caller.
 */
package activity;

import adapter.CollectionsAdapter;
import adapter.DelegateStateAdapter;
import adapter.EntrustedCompanyAdapter;
import adapter.ScreeningAddAdapter;
import adapter.ScreeningFromTheLastAdapter;
import adapter.ScreeningItemAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;

import bean.CityData;
import bean.CollectionsInfo;
import bean.CompanysInfo;
import bean.DelegateState;
import bean.ScreeningItemData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import db.model.ScreeningItemParams;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import util.GeneralReqExceptionProcess;
import util.StringUtils;
import util.UtilSP;

import widget.CustomDialog;
import widget.NoScrollGridView;
import widget.PickerView;
import widget.listview.HorizontalListView;

/**
 * 类描述：管理员端筛选设置Activity
 */
public class AdminScreeningActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_left_button;
    private TextView tv_cetner_text;
    private ImageView iv_right_button;
    /**
     * Horizontal strip that shows the chosen filter entries; it renders mScreeningItemList through
     * mScreeningItemAdapter, so every change to that list must be followed by notifyDataSetChanged
     * on that adapter.
     */
    private HorizontalListView hl_show_screening_item;
    private NoScrollGridView gv_last_time_show;
    /**
     * Tapping this icon reads the two overdue-day edit texts below it and turns them into one
     * "begin-end天" option and entry.
     */
    private ImageView iv_screening_add_last_time;
    private EditText et_add_last_time_begin;
    private EditText et_add_last_time_end;
    private NoScrollGridView gv_overdue_amount_show;
    private ImageView iv_screening_add_overdue_amount;
    private EditText et_add_overdue_amount_begin;
    private EditText et_add_overdue_amount_end;
    private NoScrollGridView gv_which_city_show;
    private ImageView iv_screening_add_which_city;
    /**
     * Acts both as the button that opens the province picker and as the label showing the chosen
     * province; initData and resetScreeningItem put the prompt text back into it.
     */
    private TextView tv_add_which_city_begin;
    private TextView tv_add_which_city_end;
    private NoScrollGridView gv_from_the_last_show;
    /**
     * Lives inside mPickerDialog rather than the activity layout, which is why it and the two
     * dialog buttons are looked up through the dialog in findViews.
     */
    private PickerView pv_province_or_city;
    private TextView tv_cancel_button;
    private TextView tv_confirm_button;
    private NoScrollGridView gv_collectors_show;
    private NoScrollGridView gv_entrusted_company_show;
    private NoScrollGridView gv_delegate_state_show;

    // 对话框
    private CustomDialog mPickerDialog;
    /**
     * Listens for the three delete actions declared in ScreeningReceiver; it is registered in
     * onCreate and unregistered, then nulled, in onDestroy.
     */
    private ScreeningReceiver mScreeningReceiver;
    /**
     * LitePal record holding the joined option strings, the joined entry names and the IDs picked
     * for collector, company and status. It is either the row loaded for this user or a new
     * object, and saveChoose writes it back.
     */
    private ScreeningItemParams mScreeningItemParams;

    /**
     * Province name confirmed in the picker dialog; together with mCurrentCity it must be
     * non-blank before a "province-city" option can be added.
     */
    private String mCurrentProvince = "";
    /**
     * City name confirmed in the picker dialog; it is cleared whenever a new province is
     * confirmed, so a city always belongs to the current province.
     */
    private String mCurrentCity = "";
    /**
     * Id of the confirmed province, sent as parent_id when the city list is requested; it is
     * looked up by name in mCityDataList on confirm.
     */
    private String mCurrentProvinceId = "";
    /**
     * Text currently selected in the picker. setProvinceOrCityData seeds it with the first entry
     * and onSelect updates it when the user scrolls, and confirm copies it into the province or
     * city.
     */
    private String mCurrentName = "";
    /**
     * Values of mChoose that tell the shared confirm button whether the picker is showing
     * provinces (0) or cities (1); -1 means neither, so confirm changes nothing.
     */
    private static final int SELECT_PROVINCE_ITEM = 0;
    private static final int SELECT_CITY_ITEM = 1;
    private int mChoose = -1;
    /**
     * Joined entry names as loaded from the saved record. saveChoose compares against it to decide
     * between RESULT_OK and RESULT_CANCELED; it stays "" when nothing was saved, so any non-empty
     * selection then counts as changed.
     */
    private String mOldScreeningData = "";

    private ScreeningItemAdapter mScreeningItemAdapter;
    /**
     * Selected filter entries, shared by the grid listeners, the add buttons, the async callbacks,
     * the receiver and saveChoose. The tap handlers refuse changes once it holds 10 items, and
     * each category except "全部" normally appears at most once because handlers rename an existing
     * entry of the same type.
     */
    private List<ScreeningItemData> mScreeningItemList;

    private ScreeningAddAdapter mLastTimeAdapter;
    /**
     * Options shown in the overdue-day grid, stored as "begin-end天" strings; the add button
     * refuses a new option once it holds exactly six.
     */
    private List<String> mLastTimeList;

    private ScreeningAddAdapter mOverdueAmountAdapter;
    private List<String> mOverdueAmountList;

    private ScreeningAddAdapter mWhichCityAdapter;
    private List<String> mWhichCityList;
    /**
     * Last non-empty province or city list returned by the server; on province confirm it is
     * searched to turn the chosen name into an id.
     */
    private List<CityData.Data> mCityDataList;

    private ScreeningFromTheLastAdapter mScreeningFromTheLastAdapter;
    /**
     * Always rebuilt from the fixed seven values "1天" through "7天"; nothing in this class adds to
     * it.
     */
    private List<String> mFromTheLastList;

    private CollectionsAdapter mCollectionsAdapter;
    /**
     * Collector list filled only by the getCompanyCollections response; it is cleared before each
     * request so the response appends onto an empty list.
     */
    private List<CollectionsInfo.DataEntity.CollectionsEntity> mCollectionsInfoList;
    private EntrustedCompanyAdapter mEntrustedCompanyAdapter;
    /**
     * Entrusting-company list filled only by the getEntrustCompany response, cleared before each
     * request.
     */
    private List<CompanysInfo.DataEntity.CompanysEntity> mEntrustedCompanyList;
    private DelegateStateAdapter mDelegateStateAdapter;
    /**
     * Case-status list filled only by the getCommissioncaseStatus response, cleared before each
     * request.
     */
    private List<DelegateState.DataEntity.StatuslistEntity> mDelegateStateList;

    /**
     * Sets the layout, lets BaseActivity run its setup, sets the title, then registers the
     * receiver for the three delete actions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the title view is used right after it, so
        // the view lookups must have completed by the time super.onCreate returns.
        setContentView(R.layout.activity_admin_screening);
        super.onCreate(savedInstanceState);
        tv_cetner_text.setText("筛选项设置");
        // 注册广播
        mScreeningReceiver = new ScreeningReceiver();
        // Only these three actions reach the receiver; any other delete action would need to be
        // added here and handled in onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ScreeningReceiver.ACTION_DELETE_LAST_TIME);
        filter.addAction(ScreeningReceiver.ACTION_DELETE_OVERDUE_AMOUNT);
        filter.addAction(ScreeningReceiver.ACTION_DELETE_WHICH_CITY);
        // Registered for the activity's whole lifetime; onDestroy must unregister it, or the
        // receiver would keep a reference to the destroyed activity.
        registerReceiver(mScreeningReceiver, filter);
    }

    /**
     * Binds every view from the activity layout and builds the province/city dialog once, so the
     * dialog's picker and buttons exist before setListener attaches handlers to them.
     */
    @Override
    public void findViews() {
        iv_left_button = (ImageView) findViewById(R.id.iv_left_button);
        tv_cetner_text = (TextView) findViewById(R.id.tv_cetner_text);
        iv_right_button = (ImageView) findViewById(R.id.iv_right_button);
        hl_show_screening_item = (HorizontalListView) findViewById(R.id.hl_show_screening_item);
        gv_last_time_show = (NoScrollGridView) findViewById(R.id.gv_last_time_show);
        iv_screening_add_last_time = (ImageView) findViewById(R.id.iv_screening_add_last_time);
        et_add_last_time_begin = (EditText) findViewById(R.id.et_add_last_time_begin);
        et_add_last_time_end = (EditText) findViewById(R.id.et_add_last_time_end);
        gv_overdue_amount_show = (NoScrollGridView) findViewById(R.id.gv_overdue_amount_show);
        iv_screening_add_overdue_amount = (ImageView) findViewById(R.id.iv_screening_add_overdue_amount);
        et_add_overdue_amount_begin = (EditText) findViewById(R.id.et_add_overdue_amount_begin);
        et_add_overdue_amount_end = (EditText) findViewById(R.id.et_add_overdue_amount_end);
        gv_which_city_show = (NoScrollGridView) findViewById(R.id.gv_which_city_show);
        iv_screening_add_which_city = (ImageView) findViewById(R.id.iv_screening_add_which_city);
        tv_add_which_city_begin = (TextView) findViewById(R.id.tv_add_which_city_begin);
        tv_add_which_city_end = (TextView) findViewById(R.id.tv_add_which_city_end);
        gv_from_the_last_show = (NoScrollGridView) findViewById(R.id.gv_from_the_last_show);

        // 实例化省市区选择的dialog
        int srceenW = this.getWindowManager().getDefaultDisplay().getWidth();
        // The dialog is created a single time and reused for both provinces and cities; only its
        // picker data and mChoose change between uses.
        mPickerDialog = new CustomDialog(AdminScreeningActivity.this, srceenW, R.layout.dialog_choose_province_or_city, R.style.custom_dialog);
        // Touching outside does not close the dialog, so it only closes through the cancel or
        // confirm button, and both of those update mChoose or the chosen names.
        mPickerDialog.setCanceledOnTouchOutside(false);// 不可点击取消
        mPickerDialog.getWindow().setGravity(Gravity.BOTTOM);
        // These views belong to the dialog's layout, so they must be found through mPickerDialog;
        // findViewById on the activity would not find them.
        pv_province_or_city = (PickerView) mPickerDialog.findViewById(R.id.pv_province_or_city);
        tv_cancel_button = (TextView) mPickerDialog.findViewById(R.id.tv_cancel_button);
        tv_confirm_button = (TextView) mPickerDialog.findViewById(R.id.tv_confirm_button);

        gv_collectors_show = (NoScrollGridView) findViewById(R.id.gv_collectors_show);
        gv_entrusted_company_show = (NoScrollGridView) findViewById(R.id.gv_entrusted_company_show);
        gv_delegate_state_show = (NoScrollGridView) findViewById(R.id.gv_delegate_state_show);
    }

    /**
     * Rebuilds the screen from the first saved record for the current user, or from defaults when
     * none exists. Category labels are not stored, so they are re-derived by matching names, and
     * the server lists are requested again because only their joined names were saved.
     */
    @Override
    public void initData() {
        // 先去本地数据库查询是否存有上次保存的筛选项
        List<ScreeningItemParams> paramses = DataSupport.where("userId = ?", UtilSP.getUserId()).find(ScreeningItemParams.class);
        if (paramses != null && paramses.size() > 0) {
            mScreeningItemParams = paramses.get(0);

            if (mScreeningItemParams != null) {
                // 有本地保存的筛选项，回显数据
                // 对所有筛选项初始化
                if (!StringUtils.isBlank(mScreeningItemParams.getScreeningItem())) {
                    // Kept for saveChoose's change check; it is only set when a non-blank list was
                    // saved.
                    mOldScreeningData = mScreeningItemParams.getScreeningItem();
                    // Example: a stored "全部,0-30天,北京-北京市" becomes three entries with names only;
                    // their types are filled in by the matching loops further down.
                    String[] screeningItems = mScreeningItemParams.getScreeningItem().split(",");
                    if (screeningItems.length > 0) {
                        if (mScreeningItemList != null) {
                            mScreeningItemList.clear();
                        } else {
                            mScreeningItemList = new ArrayList<>();
                        }
                        for (int i = 0; i < screeningItems.length; i++) {
                            ScreeningItemData screeningItemData = new ScreeningItemData();
                            screeningItemData.setScreeningName(screeningItems[i]);
                            mScreeningItemList.add(screeningItemData);
                        }
                    }
                } else {
                    // 保存的筛选项为空：没有可回显的筛选项
                    mScreeningItemList = new ArrayList<>();
                }

                // 逾期时间
                et_add_last_time_begin.setText("");
                et_add_last_time_end.setText("");
                if (!StringUtils.isBlank(mScreeningItemParams.getLastTimeShow())) {
                    String[] lastTimeShows = mScreeningItemParams.getLastTimeShow().split(",");
                    if (lastTimeShows.length > 0) {
                        if (mLastTimeList != null) {
                            mLastTimeList.clear();
                        } else {
                            mLastTimeList = new ArrayList<>();
                        }
                        for (int i = 0; i < lastTimeShows.length; i++) {
                            mLastTimeList.add(lastTimeShows[i]);
                        }

                        // On first load the adapter does not exist yet, so it is created and
                        // attached; on later calls the same list object is refilled and only a
                        // refresh is needed.
                        if (mLastTimeAdapter != null) {
                            mLastTimeAdapter.notifyDataSetChanged();
                        } else {
                            mLastTimeAdapter = new ScreeningAddAdapter(AdminScreeningActivity.this, mLastTimeList, 1);
                            gv_last_time_show.setAdapter(mLastTimeAdapter);
                        }
                    }
                }

                // 委案总额
                et_add_overdue_amount_begin.setText("");
                et_add_overdue_amount_end.setText("");
                if (!StringUtils.isBlank(mScreeningItemParams.getOverdueAmountShow())) {
                    String[] overdueAmountShows = mScreeningItemParams.getOverdueAmountShow().split(",");
                    if (overdueAmountShows.length > 0) {
                        if (mOverdueAmountList != null) {
                            mOverdueAmountList.clear();
                        } else {
                            mOverdueAmountList = new ArrayList<>();
                        }
                        for (int i = 0; i < overdueAmountShows.length; i++) {
                            mOverdueAmountList.add(overdueAmountShows[i]);
                        }

                        if (mOverdueAmountAdapter != null) {
                            mOverdueAmountAdapter.notifyDataSetChanged();
                        } else {
                            mOverdueAmountAdapter = new ScreeningAddAdapter(AdminScreeningActivity.this, mOverdueAmountList, 2);
                            gv_overdue_amount_show.setAdapter(mOverdueAmountAdapter);
                        }
                    }
                }

                // 所属城市
                tv_add_which_city_begin.setText("请选择省份");
                tv_add_which_city_end.setText("请选择市");
                if (!StringUtils.isBlank(mScreeningItemParams.getWhichCityShow())) {

                    String[] whichCityShows = mScreeningItemParams.getWhichCityShow().split(",");
                    if (whichCityShows.length > 0) {
                        if (mWhichCityList != null) {
                            mWhichCityList.clear();
                        } else {
                            mWhichCityList = new ArrayList<>();
                        }
                        for (int i = 0; i < whichCityShows.length; i++) {
                            mWhichCityList.add(whichCityShows[i]);
                        }

                        if (mWhichCityAdapter != null) {
                            mWhichCityAdapter.notifyDataSetChanged();
                        } else {
                            mWhichCityAdapter = new ScreeningAddAdapter(AdminScreeningActivity.this, mWhichCityList, 3);
                            gv_which_city_show.setAdapter(mWhichCityAdapter);
                        }
                    }
                }

                // 距离上次追进
                if (mFromTheLastList != null) {
                    mFromTheLastList.clear();
                } else {
                    mFromTheLastList = new ArrayList<>();
                }

                // The fixed follow-up choices; the same array appears in resetScreeningItem and
                // the two must stay in step.
                String currentTheLast[] = { "1天", "2天", "3天", "4天", "5天", "6天", "7天" };
                for (int i = 0; i < currentTheLast.length; i++) {
                    mFromTheLastList.add(currentTheLast[i]);
                }
                if (mScreeningFromTheLastAdapter != null) {
                    mScreeningFromTheLastAdapter.notifyDataSetChanged();
                } else {
                    mScreeningFromTheLastAdapter = new ScreeningFromTheLastAdapter(AdminScreeningActivity.this, mFromTheLastList);
                    gv_from_the_last_show.setAdapter(mScreeningFromTheLastAdapter);
                }
                // 催收员 获取催收员列表
                if (mCollectionsInfoList != null) {
                    mCollectionsInfoList.clear();
                } else {
                    mCollectionsInfoList = new ArrayList<>();
                }
                // Each server list is cleared before its request so the asynchronous response
                // appends onto an empty list; the three requests run independently and may
                // complete in any order.
                getCompanyCollections("4", "", "");
                // 委托公司 获取委托公司列表
                if (mEntrustedCompanyList != null) {
                    mEntrustedCompanyList.clear();
                } else {
                    mEntrustedCompanyList = new ArrayList<>();
                }
                getEntrustCompany();
                // 委托进度
                if (mDelegateStateList != null) {
                    mDelegateStateList.clear();
                } else {
                    mDelegateStateList = new ArrayList<>();
                }
                getCommissioncaseStatus("1");

                // 回显如何选中所有的
                for (ScreeningItemData screeningItemData : mScreeningItemList) {
                    // 逾期时间
                    if (mLastTimeList != null && mLastTimeList.size() > 0) {
                        for (String s : mLastTimeList) {
                            if (s.equals(screeningItemData.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====1=====>" + s);
                                screeningItemData.setType("逾期时间");
                                break;
                            }
                        }
                    }
                }

                // The amount loop runs after the overdue loop, so an entry matching both lists
                // ends up tagged "委案总额".
                for (ScreeningItemData screeningItemData : mScreeningItemList) {
                    // 委案总额
                    if (mOverdueAmountList != null && mOverdueAmountList.size() > 0) {
                        for (String s : mOverdueAmountList) {
                            if (s.equals(screeningItemData.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====2=====>" + s);
                                screeningItemData.setType("委案总额");
                                break;
                            }
                        }
                    }
                }

                // City tags are applied here; collector, company and status tags cannot be applied
                // yet because those lists are still empty and are tagged in the request callbacks
                // instead.
                for (ScreeningItemData screeningItemData : mScreeningItemList) {
                    // 所属城市
                    if (mWhichCityList != null && mWhichCityList.size() > 0) {
                        for (String s : mWhichCityList) {
                            if (s.equals(screeningItemData.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====3=====>" + s);
                                screeningItemData.setType("所属城市");
                                break;
                            }
                        }
                    }
                }

                // The follow-up list was just refilled, so it is never empty at this point and
                // this loop always runs its inner match.
                for (ScreeningItemData screeningItemData : mScreeningItemList) {
                    // 距上次跟进
                    if (mFromTheLastList != null && mFromTheLastList.size() > 0) {
                        for (String s : mFromTheLastList) {
                            if (s.equals(screeningItemData.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====4=====>" + s);
                                screeningItemData.setType("距上次跟进");
                                break;
                            }
                        }
                    }
                }

                // The strip adapter is created only after all local tagging, so the first render
                // already shows the restored types.
                if (mScreeningItemAdapter != null) {
                    mScreeningItemAdapter.notifyDataSetChanged();
                } else {
                    mScreeningItemAdapter = new ScreeningItemAdapter(AdminScreeningActivity.this, mScreeningItemList);
                    hl_show_screening_item.setAdapter(mScreeningItemAdapter);
                }
            }
        } else {
            // 没有本地保存的筛选项，重置所有筛选项为默认筛选项
            mScreeningItemParams = new ScreeningItemParams();
            resetScreeningItem();
        }
    }

    /**
     * Wires the click handlers and the grid taps. Every grid tap follows the same rule: refuse
     * when 10 entries exist, otherwise rename the existing entry of that category or append a new
     * one.
     */
    @Override
    public void setListener() {
        iv_left_button.setOnClickListener(this);
        iv_right_button.setOnClickListener(this);
        iv_screening_add_last_time.setOnClickListener(this);
        iv_screening_add_overdue_amount.setOnClickListener(this);
        tv_add_which_city_begin.setOnClickListener(this);
        tv_add_which_city_end.setOnClickListener(this);
        iv_screening_add_which_city.setOnClickListener(this);
        tv_cancel_button.setOnClickListener(this);
        tv_confirm_button.setOnClickListener(this);

        // Fires as the picker is scrolled, so mCurrentName always holds the name that confirm will
        // apply.
        pv_province_or_city.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mCurrentName = text;
                MyApplication.mBaseLog.i("songxin", "onSelect============>" + mCurrentName);
            }
        });
        // The 10-entry check comes before the search, so a full list also refuses a rename.
        // Example: with entries "全部" and "0-30天" tagged "逾期时间", tapping option "31-60天" renames
        // the second entry and the size stays 2.
        gv_last_time_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mScreeningItemList != null) {
                    if (mScreeningItemList.size() < 10) {
                        // 如果存在逾期时间选项，只用修改
                        for (ScreeningItemData screeningItemData : mScreeningItemList) {
                            if ("逾期时间".equals(screeningItemData.getType())) {
                                if (mLastTimeList != null && mLastTimeList.size() > 0) {
                                    // position indexes the option list backing this grid, so it
                                    // selects the tapped option's text.
                                    screeningItemData.setScreeningName(mLastTimeList.get(position));
                                    mScreeningItemAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                        // 如果不存在，添加
                        ScreeningItemData screeningItemData = new ScreeningItemData();
                        screeningItemData.setScreeningName(mLastTimeList.get(position));
                        screeningItemData.setType("逾期时间");
                        mScreeningItemList.add(screeningItemData);
                        mScreeningItemAdapter.notifyDataSetChanged();
                    } else {
                        MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                    }
                }
            }
        });

        // Same rename-or-append rule for the amount grid, keyed on the "委案总额" type.
        gv_overdue_amount_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mScreeningItemList != null) {
                    if (mScreeningItemList.size() < 10) {
                        // 如果存在委案总额选项，只用修改
                        for (ScreeningItemData screeningItemData : mScreeningItemList) {
                            if ("委案总额".equals(screeningItemData.getType())) {
                                if (mOverdueAmountList != null && mOverdueAmountList.size() > 0) {
                                    screeningItemData.setScreeningName(mOverdueAmountList.get(position));
                                    mScreeningItemAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                        // 如果不存在，添加
                        ScreeningItemData screeningItemData = new ScreeningItemData();
                        screeningItemData.setScreeningName(mOverdueAmountList.get(position));
                        screeningItemData.setType("委案总额");
                        mScreeningItemList.add(screeningItemData);
                        mScreeningItemAdapter.notifyDataSetChanged();
                    } else {
                        MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                    }
                }
            }
        });

        // Same rename-or-append rule for the province-city grid, keyed on the "所属城市" type.
        gv_which_city_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mScreeningItemList != null) {
                    if (mScreeningItemList.size() < 10) {
                        // 如果存在所属城市选项，只用修改
                        for (ScreeningItemData screeningItemData : mScreeningItemList) {
                            if ("所属城市".equals(screeningItemData.getType())) {
                                if (mWhichCityList != null && mWhichCityList.size() > 0) {
                                    screeningItemData.setScreeningName(mWhichCityList.get(position));
                                    mScreeningItemAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                        // 如果不存在，添加
                        ScreeningItemData screeningItemData = new ScreeningItemData();
                        screeningItemData.setScreeningName(mWhichCityList.get(position));
                        screeningItemData.setType("所属城市");
                        mScreeningItemList.add(screeningItemData);
                        mScreeningItemAdapter.notifyDataSetChanged();
                    } else {
                        MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                    }
                }
            }
        });

        // Same rule for the fixed follow-up grid, keyed on "距上次跟进"; picking "5天" replaces any
        // earlier follow-up choice.
        gv_from_the_last_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mScreeningItemList != null) {
                    if (mScreeningItemList.size() < 10) {
                        // 如果存在距上次跟进选项，只用修改
                        for (ScreeningItemData screeningItemData : mScreeningItemList) {
                            if ("距上次跟进".equals(screeningItemData.getType())) {
                                if (mFromTheLastList != null && mFromTheLastList.size() > 0) {
                                    screeningItemData.setScreeningName(mFromTheLastList.get(position));
                                    mScreeningItemAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                        // 如果不存在，添加
                        ScreeningItemData screeningItemData = new ScreeningItemData();
                        screeningItemData.setScreeningName(mFromTheLastList.get(position));
                        screeningItemData.setType("距上次跟进");
                        mScreeningItemList.add(screeningItemData);
                        mScreeningItemAdapter.notifyDataSetChanged();
                    } else {
                        MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                    }
                }

            }
        });

        // Same rule, plus recording the picked collector's id on the record. Only the latest
        // pick's id is kept because the record has a single id field. The outer guard checks the
        // collector list, not mScreeningItemList.
        gv_collectors_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCollectionsInfoList != null) {
                    if (mScreeningItemList.size() < 10) {
                        // 如果存在催收员选项，只用修改
                        for (ScreeningItemData screeningItemData : mScreeningItemList) {
                            if ("催收员".equals(screeningItemData.getType())) {
                                if (mCollectionsInfoList != null && mCollectionsInfoList.size() > 0) {
                                    screeningItemData.setScreeningName(mCollectionsInfoList.get(position).getChinese_name());
                                    screeningItemData.setType("催收员");
                                    // 为服务器请求提供ID
                                    mScreeningItemParams.setCollectionsShowID(mCollectionsInfoList.get(position).getId());
                                    mScreeningItemAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                        // 如果不存在，添加
                        ScreeningItemData screeningItemData = new ScreeningItemData();
                        // Appending a collector entry also stores its id; both branches must set
                        // it, or a first pick would leave the id empty.
                        screeningItemData.setScreeningName(mCollectionsInfoList.get(position).getChinese_name());
                        screeningItemData.setType("催收员");
                        mScreeningItemParams.setCollectionsShowID(mCollectionsInfoList.get(position).getId());
                        mScreeningItemList.add(screeningItemData);
                        mScreeningItemAdapter.notifyDataSetChanged();
                    } else {
                        MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                    }
                }
            }
        });

        // Same rule for entrusting companies; the name shown is the client company and the id
        // stored is the agent id.
        gv_entrusted_company_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEntrustedCompanyList != null) {
                    if (mScreeningItemList.size() < 10) {
                        // 如果存在委托公司选项，只用修改
                        for (ScreeningItemData screeningItemData : mScreeningItemList) {
                            if ("委托公司".equals(screeningItemData.getType())) {
                                if (mEntrustedCompanyList != null && mEntrustedCompanyList.size() > 0) {
                                    screeningItemData.setScreeningName(mEntrustedCompanyList.get(position).getClient_company());
                                    screeningItemData.setType("委托公司");
                                    // 为服务器请求提供ID
                                    mScreeningItemParams.setEntrustedCompanyShowID(mEntrustedCompanyList.get(position).getAgent_id());
                                    mScreeningItemAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                        // 如果不存在，添加
                        ScreeningItemData screeningItemData = new ScreeningItemData();
                        screeningItemData.setScreeningName(mEntrustedCompanyList.get(position).getClient_company());
                        screeningItemData.setType("委托公司");
                        mScreeningItemParams.setEntrustedCompanyShowID(mEntrustedCompanyList.get(position).getAgent_id());
                        mScreeningItemList.add(screeningItemData);
                        mScreeningItemAdapter.notifyDataSetChanged();
                    } else {
                        MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                    }
                }
            }
        });

        // Same rule for case statuses, stored under the "催收状态" type.
        gv_delegate_state_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDelegateStateList != null) {
                    if (mScreeningItemList.size() < 10) {
                        // 如果存在催收状态选项，只用修改
                        for (ScreeningItemData screeningItemData : mScreeningItemList) {
                            if ("催收状态".equals(screeningItemData.getType())) {
                                if (mDelegateStateList != null && mDelegateStateList.size() > 0) {
                                    screeningItemData.setScreeningName(mDelegateStateList.get(position).getName());
                                    screeningItemData.setType("催收状态");
                                    // 为服务器请求提供ID
                                    mScreeningItemParams.setDelegateStateShowID(mDelegateStateList.get(position).getId() + "");
                                    mScreeningItemAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                        // 如果不存在，添加
                        ScreeningItemData screeningItemData = new ScreeningItemData();
                        screeningItemData.setScreeningName(mDelegateStateList.get(position).getName());
                        screeningItemData.setType("催收状态");
                        mScreeningItemParams.setDelegateStateShowID(mDelegateStateList.get(position).getId() + "");
                        mScreeningItemList.add(screeningItemData);
                        mScreeningItemAdapter.notifyDataSetChanged();
                    } else {
                        MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                    }
                }
            }
        });
    }

    /**
     * Dispatches every click on the activity and dialog buttons by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // ************************左上角************************
        case R.id.iv_left_button:
            onBackPressed();
            break;
            // *****************右上角重置筛选项*****************
        case R.id.iv_right_button:
            // Reset deletes this user's saved rows and rebuilds defaults. A new record object
            // replaces the current one only when a row was actually deleted, so an unsaved record
            // is simply reused.
            if (mScreeningItemParams != null) {
                // 清除数据库
                int deletedRows = DataSupport.deleteAll(ScreeningItemParams.class, "userId = ?", UtilSP.getUserId());
                MyApplication.mBaseLog.i("http", "i========>" + deletedRows);
                if (deletedRows > 0) {
                    mScreeningItemParams = new ScreeningItemParams();
                }
            }

            // 重置所有筛选项为默认筛选项
            resetScreeningItem();

            // Clearing the picker state means a new province and city must be picked before
            // another city option can be added.
            mCurrentName = "";
            mCurrentProvince = "";
            mCurrentCity = "";
            break;
            // *************************添加逾期时间**********************
        case R.id.iv_screening_add_last_time:
            // Both edit texts are trimmed and must be non-blank; they are not checked to be
            // numeric or ordered.
            String currentAddLastBegin = et_add_last_time_begin.getText().toString().trim();
            String currentAddLastEnd = et_add_last_time_end.getText().toString().trim();
            if (StringUtils.isBlank(currentAddLastBegin) || StringUtils.isBlank(currentAddLastEnd)) {
                MyApplication.mBaseLog.shortToast("逾期时间不能为空");
            } else {
                if (mLastTimeList != null) {
                    // Up to six options per grid; the check is for exactly six because options are
                    // only added one at a time through here.
                    if (mLastTimeList.size() == 6) {
                        MyApplication.mBaseLog.shortToast("逾期时间添加已达上限");
                        return;
                    }
                    // Example: begin "10", end "20" gives "10-20天". The option is added before the
                    // 10-entry check below, so it stays in the grid even when the entry itself is
                    // refused.
                    mLastTimeList.add(currentAddLastBegin + "-" + currentAddLastEnd + "天");
                    // 这里只用刷新，不用重新设置adapter
                    mLastTimeAdapter.notifyDataSetChanged();
                }

                if (mScreeningItemList != null) {
                    // The entry list is checked separately from the option list: the new option
                    // can be added to the grid while the entry is refused.
                    if (mScreeningItemList.size() >= 10) {
                        MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                        return;
                    }
                    // 如果存在逾期时间选项，只用修改
                    for (ScreeningItemData screeningItemData : mScreeningItemList) {
                        // The new range replaces the name of an existing "逾期时间" entry instead of
                        // adding a second one.
                        if ("逾期时间".equals(screeningItemData.getType())) {
                            if (mLastTimeList != null && mLastTimeList.size() > 0) {
                                screeningItemData.setScreeningName(currentAddLastBegin + "-" + currentAddLastEnd + "天");
                                mScreeningItemAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                    // 如果不存在，添加
                    ScreeningItemData screeningItemData = new ScreeningItemData();
                    screeningItemData.setScreeningName(currentAddLastBegin + "-" + currentAddLastEnd + "天");
                    screeningItemData.setType("逾期时间");
                    mScreeningItemList.add(screeningItemData);
                    mScreeningItemAdapter.notifyDataSetChanged();
                }
            }

            break;
            // *************************添加委案总额*********************
        case R.id.iv_screening_add_overdue_amount:
            // Example: begin "0", end "5000" gives "0-5000元", which becomes both a new grid option
            // and the selected amount entry.
            String currentAddOverdueBegin = et_add_overdue_amount_begin.getText().toString().trim();
            String currentAddOverdueEnd = et_add_overdue_amount_end.getText().toString().trim();
            if (StringUtils.isBlank(currentAddOverdueBegin) || StringUtils.isBlank(currentAddOverdueEnd)) {
                MyApplication.mBaseLog.shortToast("委案总额不能为空");
            } else {
                if (mOverdueAmountList != null) {
                    // Same six-option cap as for overdue days.
                    if (mOverdueAmountList.size() == 6) {
                        MyApplication.mBaseLog.shortToast("委案总额添加已达上限");
                        return;
                    }
                    mOverdueAmountList.add(currentAddOverdueBegin + "-" + currentAddOverdueEnd + "元");
                    // 这里只用刷新，不用重新设置adapter
                    mOverdueAmountAdapter.notifyDataSetChanged();
                }

                if (mScreeningItemList != null) {
                    if (mScreeningItemList.size() >= 10) {
                        MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                        return;
                    }
                    // 如果存在委案总额选项，只用修改
                    for (ScreeningItemData screeningItemData : mScreeningItemList) {
                        if ("委案总额".equals(screeningItemData.getType())) {
                            if (mOverdueAmountList != null && mOverdueAmountList.size() > 0) {
                                screeningItemData.setScreeningName(currentAddOverdueBegin + "-" + currentAddOverdueEnd + "元");
                                mScreeningItemAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                    // 如果不存在，添加
                    ScreeningItemData screeningItemData = new ScreeningItemData();
                    screeningItemData.setScreeningName(currentAddOverdueBegin + "-" + currentAddOverdueEnd + "元");
                    screeningItemData.setType("委案总额");
                    mScreeningItemList.add(screeningItemData);
                    mScreeningItemAdapter.notifyDataSetChanged();
                }
            }

            break;
            // ************************添加所属城市***********************
        case R.id.iv_screening_add_which_city:
            // Province and city come from the picker dialog, not from text input, so both must
            // have been confirmed first.
            if (StringUtils.isBlank(mCurrentProvince) || StringUtils.isBlank(mCurrentCity)) {
                MyApplication.mBaseLog.shortToast("省市不能为空");
            } else {
                if (mWhichCityList != null) {
                    if (mWhichCityList.size() == 6) {
                        MyApplication.mBaseLog.shortToast("省市添加已达上限");
                        return;
                    }
                    // Example: province "河北" and city "石家庄市" give the option "河北-石家庄市", matching
                    // the default format "北京-北京市".
                    mWhichCityList.add(mCurrentProvince + "-" + mCurrentCity);
                    // 这里只用刷新，不用重新设置adapter
                    mWhichCityAdapter.notifyDataSetChanged();
                }

                if (mScreeningItemList != null) {
                    if (mScreeningItemList.size() >= 10) {
                        MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                        return;
                    }
                    // 如果存在所属城市选项，只用修改
                    for (ScreeningItemData screeningItemData : mScreeningItemList) {
                        if ("所属城市".equals(screeningItemData.getType())) {
                            if (mWhichCityList != null && mWhichCityList.size() > 0) {
                                screeningItemData.setScreeningName(mCurrentProvince + "-" + mCurrentCity);
                                mScreeningItemAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                    // 如果不存在，添加
                    ScreeningItemData screeningItemData = new ScreeningItemData();
                    screeningItemData.setScreeningName(mCurrentProvince + "-" + mCurrentCity);
                    screeningItemData.setType("所属城市");
                    mScreeningItemList.add(screeningItemData);
                    mScreeningItemAdapter.notifyDataSetChanged();
                }
            }

            break;
        // An empty parent_id asks for the top-level list, that is, provinces; mChoose tells
        // confirm to treat the pick as a province.
        case R.id.tv_add_which_city_begin:
            mChoose = SELECT_PROVINCE_ITEM;
            getProvinceOrCity("");
            break;
        case R.id.tv_add_which_city_end:
            // 验证市需要先选省
            if (StringUtils.isBlank(mCurrentProvince)) {
                MyApplication.mBaseLog.shortToast("请先选择省");
            } else {
                mChoose = SELECT_CITY_ITEM;
                getProvinceOrCity(mCurrentProvinceId);
            }
            break;
        // Resetting mChoose means a later confirm, without a new list being requested, matches
        // neither branch and changes nothing.
        case R.id.tv_cancel_button:
            mChoose = -1;
            mPickerDialog.dismiss();
            break;
        // The dialog is closed first; mChoose then decides whether the confirmed name becomes the
        // province or the city.
        case R.id.tv_confirm_button:
            mPickerDialog.dismiss();
            if (mChoose == SELECT_PROVINCE_ITEM) {
                // 选择省份
                if (StringUtils.isBlank(mCurrentName)) {
                    mCurrentName = "北京";
                }
                tv_add_which_city_begin.setText(mCurrentName);
                tv_add_which_city_end.setText("");
                // A new province invalidates any chosen city, so the city label and name are
                // cleared.
                mCurrentCity = "";
                // Finds the id for the confirmed name in the last loaded list. The loop does not
                // stop early, so the last match wins; with no match the previous id is kept.
                for (CityData.Data data : mCityDataList) {
                    if (mCurrentName.equals(data.getName())) {
                        mCurrentProvinceId = data.getId();
                        MyApplication.mBaseLog.i("songxin", "mCurrentProvinceId==========>" + mCurrentProvinceId);
                    }
                }
                mCurrentProvince = mCurrentName;
            } else if (mChoose == SELECT_CITY_ITEM) {
                // 选择市
                tv_add_which_city_end.setText(mCurrentName);
                mCurrentCity = mCurrentName;
            }

            break;
        }
    }

    /**
     * 获取省市列表
     */
    private void getProvinceOrCity(String parent_id) {
        // Posts parent_id to the city-list endpoint and, on a valid reply, fills the picker and
        // opens the dialog; empty for provinces, a province id for its cities.
        RequestParams params = new RequestParams();
        params.put("parent_id", parent_id);
        HttpAsyn.postAsyn(true, true, AdminScreeningActivity.this, HttpConfig.getCityList, params,
                new HttpResponseHandler(null) {
                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                        // super.onSuccess runs first; resultData, parsed below, is read only after
                        // it returns.
                        super.onSuccess(code, headers, responseBody);
                        try {
                            MyApplication.mBaseLog.i("songxin", "code=========>" + code);
                            MyApplication.mBaseLog.i("songxin", "resultData=========>" + resultData);
                            Type type = new TypeToken<CityData>() {
                            }.getType();
                            Gson gson = new Gson();
                            // Gson maps the body onto CityData; any parse or null error is caught
                            // below and only printed, leaving the lists and dialog unchanged.
                            CityData cityDataBean = gson.fromJson(resultData, type);
                            if (cityDataBean != null) {
                                MyApplication.mBaseLog.i("songxin", "size=========>" + cityDataBean.getData().size());
                                // checkCode decides from the reply's status and message whether
                                // the data may be used; on false nothing is shown.
                                if (GeneralReqExceptionProcess.checkCode(AdminScreeningActivity.this, "" + cityDataBean.getStatus(), cityDataBean.getMsg())) {
                                    // 集合切换
                                    if (cityDataBean.getData().size() > 0) {
                                        if (mCityDataList != null) {
                                            mCityDataList.clear();
                                        } else {
                                            mCityDataList = new ArrayList<>();
                                        }
                                        mCityDataList.addAll(cityDataBean.getData());
                                    }
                                    List<String> cityData = new ArrayList<>();
                                    for (CityData.Data data : cityDataBean.getData()) {
                                        MyApplication.mBaseLog.i("songxin", "name=========>" + data.getName());
                                        cityData.add(data.getName());
                                    }
                                    // Hands only the names to the picker; the ids stay in
                                    // mCityDataList for the confirm step.
                                    setProvinceOrCityData(cityData);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the dialog only for a non-empty list, so an empty reply never opens a blank picker.
     */
    private void setProvinceOrCityData(List<String> cityData) {
        if (cityData != null && cityData.size() > 0) {
            pv_province_or_city.setData(cityData);
            // Seeds the current name with the first entry, so confirming without scrolling takes
            // the first name.
            mCurrentName = cityData.get(0);
            mPickerDialog.show();
        }
    }

    /**
     * 重置所有筛选项为默认筛选项
     */
    private void resetScreeningItem() {
        // 对所有筛选项初始化
        if (mScreeningItemList != null) {
            // Reset leaves one entry, "全部", typed and named the same, so the strip is never empty
            // after a reset.
            mScreeningItemList.clear();
        } else {
            mScreeningItemList = new ArrayList<>();
        }
        ScreeningItemData screeningItemData = new ScreeningItemData();
        screeningItemData.setType("全部");
        screeningItemData.setScreeningName("全部");
        mScreeningItemList.add(screeningItemData);
        if (mScreeningItemAdapter != null) {
            mScreeningItemAdapter.notifyDataSetChanged();
        } else {
            mScreeningItemAdapter = new ScreeningItemAdapter(AdminScreeningActivity.this, mScreeningItemList);
            hl_show_screening_item.setAdapter(mScreeningItemAdapter);
        }

        // 逾期时间
        et_add_last_time_begin.setText("");
        et_add_last_time_end.setText("");
        if (mLastTimeList != null) {
            mLastTimeList.clear();
        } else {
            mLastTimeList = new ArrayList<>();
        }
        mLastTimeList.add("0-30天");
        if (mLastTimeAdapter != null) {
            mLastTimeAdapter.notifyDataSetChanged();
        } else {
            mLastTimeAdapter = new ScreeningAddAdapter(AdminScreeningActivity.this, mLastTimeList, 1);
            gv_last_time_show.setAdapter(mLastTimeAdapter);
        }

        // 委案总额
        et_add_overdue_amount_begin.setText("");
        et_add_overdue_amount_end.setText("");
        if (mOverdueAmountList != null) {
            mOverdueAmountList.clear();
        } else {
            mOverdueAmountList = new ArrayList<>();
        }
        mOverdueAmountList.add("0-10000元");
        if (mOverdueAmountAdapter != null) {
            mOverdueAmountAdapter.notifyDataSetChanged();
        } else {
            mOverdueAmountAdapter = new ScreeningAddAdapter(AdminScreeningActivity.this, mOverdueAmountList, 2);
            gv_overdue_amount_show.setAdapter(mOverdueAmountAdapter);
        }

        // 所属城市
        tv_add_which_city_begin.setText("请选择省份");
        tv_add_which_city_end.setText("请选择市");
        if (mWhichCityList != null) {
            mWhichCityList.clear();
        } else {
            mWhichCityList = new ArrayList<>();
        }
        mWhichCityList.add("北京-北京市");
        if (mWhichCityAdapter != null) {
            mWhichCityAdapter.notifyDataSetChanged();
        } else {
            mWhichCityAdapter = new ScreeningAddAdapter(AdminScreeningActivity.this, mWhichCityList, 3);
            gv_which_city_show.setAdapter(mWhichCityAdapter);
        }

        // 距离上次追进
        if (mFromTheLastList != null) {
            mFromTheLastList.clear();
        } else {
            mFromTheLastList = new ArrayList<>();
        }

        // The same fixed seven follow-up choices as in initData.
        String currentTheLast[] = { "1天", "2天", "3天", "4天", "5天", "6天", "7天" };
        for (int i = 0; i < currentTheLast.length; i++) {
            mFromTheLastList.add(currentTheLast[i]);
        }
        if (mScreeningFromTheLastAdapter != null) {
            mScreeningFromTheLastAdapter.notifyDataSetChanged();
        } else {
            mScreeningFromTheLastAdapter = new ScreeningFromTheLastAdapter(AdminScreeningActivity.this, mFromTheLastList);
            gv_from_the_last_show.setAdapter(mScreeningFromTheLastAdapter);
        }

        // 催收员 获取催收员列表
        if (mCollectionsInfoList != null) {
            mCollectionsInfoList.clear();
        } else {
            mCollectionsInfoList = new ArrayList<>();
        }
        // The three server lists are cleared and re-requested, as in initData; their adapters are
        // created by the first successful reply.
        getCompanyCollections("4", "", "");
        // 委托公司 获取委托公司列表
        if (mEntrustedCompanyList != null) {
            mEntrustedCompanyList.clear();
        } else {
            mEntrustedCompanyList = new ArrayList<>();
        }
        getEntrustCompany();
        // 委托进度
        if (mDelegateStateList != null) {
            mDelegateStateList.clear();
        } else {
            mDelegateStateList = new ArrayList<>();
        }
        getCommissioncaseStatus("1");

    }

    /**
     * 催收员 获取催收员列表
     */
    private void getCompanyCollections(String type, String id, String limit) {
        // Requests collectors with the caller's type, id and limit; both callers pass the fixed
        // values "4", "", "". The reply appends to the list and then tags matching entries.
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        params.put("type", type);
        params.put("id", id);
        params.put("limit", limit);
        HttpAsyn.postAsyn(true, true, AdminScreeningActivity.this, HttpConfig.GET_COMPANY_COLLECTIONS, params,
                new HttpResponseHandler(null) {
                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                        super.onSuccess(code, headers, responseBody);
                        try {
                            MyApplication.mBaseLog.i("songxin", "code=========>" + code);
                            MyApplication.mBaseLog.i("songxin", "resultData=========>" + resultData);
                            Type type = new TypeToken<CollectionsInfo>() {
                            }.getType();
                            Gson gson = new Gson();
                            CollectionsInfo collectionsInfo = gson.fromJson(resultData, type);
                            if (collectionsInfo != null) {
                                MyApplication.mBaseLog.i("songxin", "size=========>" + collectionsInfo.getData().getCollections().size());
                                if (GeneralReqExceptionProcess.checkCode(AdminScreeningActivity.this, "" + collectionsInfo.getStatus(), collectionsInfo.getMsg())) {
                                    // Appends rather than replaces, relying on the caller having
                                    // cleared the list before sending the request.
                                    mCollectionsInfoList.addAll(collectionsInfo.getData().getCollections());

                                    if (mCollectionsAdapter != null) {
                                        mCollectionsAdapter.notifyDataSetChanged();
                                    } else {
                                        mCollectionsAdapter = new CollectionsAdapter(AdminScreeningActivity.this, mCollectionsInfoList);
                                        gv_collectors_show.setAdapter(mCollectionsAdapter);
                                    }

                                    // 回显如何选中所有的
                                    for (ScreeningItemData screeningItemData : mScreeningItemList) {
                                        // 回显催收员
                                        if (mCollectionsInfoList != null && mCollectionsInfoList.size() > 0) {
                                            // Entries restored from storage carry only names; any
                                            // entry whose name equals a loaded collector's name is
                                            // tagged "催收员" here, once the names are known.
                                            for (CollectionsInfo.DataEntity.CollectionsEntity collectionsEntity : mCollectionsInfoList) {
                                                if (collectionsEntity.getChinese_name().equals(screeningItemData.getScreeningName())) {
                                                    MyApplication.mBaseLog.i("http", "s====5=====>" + collectionsEntity.getChinese_name());
                                                    screeningItemData.setType("催收员");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 委托公司 获取委托公司列表
     */
    private void getEntrustCompany() {
        // Requests the entrusting-company list with the user token; the reply fills the grid and
        // tags matching entries as "委托公司".
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        HttpAsyn.postAsyn(true, true, AdminScreeningActivity.this, HttpConfig.GET_ENTRUST_COMPANY, params,
                new HttpResponseHandler(null) {
                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                        super.onSuccess(code, headers, responseBody);
                        try {
                            MyApplication.mBaseLog.i("songxin", "code=========>" + code);
                            MyApplication.mBaseLog.i("songxin", "resultData=========>" + resultData);
                            Type type = new TypeToken<CompanysInfo>() {
                            }.getType();
                            Gson gson = new Gson();
                            CompanysInfo companysInfo = gson.fromJson(resultData, type);
                            if (companysInfo != null) {
                                MyApplication.mBaseLog.i("songxin", "size=========>" + companysInfo.getData().getCompanylist().size());
                                if (GeneralReqExceptionProcess.checkCode(AdminScreeningActivity.this, "" + companysInfo.getStatus(), companysInfo.getMsg())) {
                                    // Appends onto the list cleared by the caller before the
                                    // request.
                                    mEntrustedCompanyList.addAll(companysInfo.getData().getCompanylist());

                                    if (mEntrustedCompanyAdapter != null) {
                                        mEntrustedCompanyAdapter.notifyDataSetChanged();
                                    } else {
                                        mEntrustedCompanyAdapter = new EntrustedCompanyAdapter(AdminScreeningActivity.this, mEntrustedCompanyList);
                                        gv_entrusted_company_show.setAdapter(mEntrustedCompanyAdapter);
                                    }

                                    // 回显如何选中所有的
                                    for (ScreeningItemData screeningItemData : mScreeningItemList) {
                                        // 回显委托公司
                                        if (mEntrustedCompanyList != null && mEntrustedCompanyList.size() > 0) {
                                            // A restored entry whose name equals a company name is
                                            // tagged "委托公司"; this runs whenever the reply arrives,
                                            // after initData's local tagging.
                                            for (CompanysInfo.DataEntity.CompanysEntity companysEntity : mEntrustedCompanyList) {
                                                if (companysEntity.getClient_company().equals(screeningItemData.getScreeningName())) {
                                                    MyApplication.mBaseLog.i("http", "s====6=====>" + companysEntity.getClient_company());
                                                    screeningItemData.setType("委托公司");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 管理员端筛选设置-获取委托管理列表的委托状态
     */
    private void getCommissioncaseStatus(String type) {
        // Requests the case statuses for the given type; both callers pass "1". The reply fills
        // the status grid and tags matching entries as "催收状态".
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        params.put("type", type);
        HttpAsyn.postAsyn(true, true, AdminScreeningActivity.this, HttpConfig.getCommissioncaseStatus, params,
                new HttpResponseHandler(null) {
                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                        super.onSuccess(code, headers, responseBody);
                        try {
                            MyApplication.mBaseLog.i("songxin", "code=========>" + code);
                            MyApplication.mBaseLog.i("songxin", "resultData=========>" + resultData);
                            Type type = new TypeToken<DelegateState>() {
                            }.getType();
                            Gson gson = new Gson();
                            DelegateState delegateState = gson.fromJson(resultData, type);
                            if (delegateState != null) {
                                MyApplication.mBaseLog.i("songxin", "size=========>" + delegateState.getData().getStatuslist().size());
                                if (GeneralReqExceptionProcess.checkCode(AdminScreeningActivity.this, "" + delegateState.getStatus(), delegateState.getMsg())) {
                                    // Appends onto the list cleared by the caller before the
                                    // request.
                                    mDelegateStateList.addAll(delegateState.getData().getStatuslist());

                                    if (mDelegateStateAdapter != null) {
                                        mDelegateStateAdapter.notifyDataSetChanged();
                                    } else {
                                        mDelegateStateAdapter = new DelegateStateAdapter(AdminScreeningActivity.this, mDelegateStateList);
                                        gv_delegate_state_show.setAdapter(mDelegateStateAdapter);
                                    }

                                    // 回显如何选中所有的 催收状态
                                    for (ScreeningItemData screeningItemData : mScreeningItemList) {
                                        MyApplication.mBaseLog.i("http", "getScreeningName=====>" + screeningItemData.getScreeningName());
                                        if (mDelegateStateList != null && mDelegateStateList.size() > 0) {
                                            for (DelegateState.DataEntity.StatuslistEntity statuslistEntity : mDelegateStateList) {
                                                // A restored entry named like a status is tagged
                                                // "催收状态", so later taps on the status grid rename it
                                                // instead of adding a second one.
                                                if (statuslistEntity.getName().equals(screeningItemData.getScreeningName())) {
                                                    MyApplication.mBaseLog.i("http", "s====7=====>" + statuslistEntity.getName());
                                                    screeningItemData.setType("催收状态");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 保存之前选择的筛选项
     */
    private void saveChoose() {
        // Joins entry names with commas, for example entries "全部" and "0-30天" give "全部,0-30天".
        // initData later splits this same format, so names containing a comma would not
        // round-trip.
        if (mScreeningItemList != null && mScreeningItemList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mScreeningItemList.size(); i++) {
                // The last element gets no trailing comma, so splitting gives back exactly the
                // same number of parts.
                if (i == mScreeningItemList.size() - 1) {
                    sb.append(mScreeningItemList.get(i).getScreeningName());
                } else {
                    sb.append(mScreeningItemList.get(i).getScreeningName() + ",");
                }
            }
            // The result intent carries the joined names under "screeningItem"; it is only set
            // when there is at least one entry and a record exists.
            if (mScreeningItemParams != null) {
                mScreeningItemParams.setScreeningItem(sb.toString());
                Intent intent = new Intent();
                intent.setClass(AdminScreeningActivity.this, AdminCommissionCaseListActivity.class);
                intent.putExtra("screeningItem", sb.toString());
                // An unchanged selection returns RESULT_CANCELED and a changed one RESULT_OK, both
                // with the same extra; for a first-time user the old value is "", so any selection
                // counts as changed.
                if (mOldScreeningData.equals(sb.toString())) {
                    // 如果相同
                    AdminScreeningActivity.this.setResult(RESULT_CANCELED, intent);
                } else {
                    // 如果不同
                    AdminScreeningActivity.this.setResult(RESULT_OK, intent);
                }
            }
        }

        // Every option list is saved in the same comma format so initData can rebuild the grids,
        // including options the user added.
        if (mLastTimeList != null && mLastTimeList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mLastTimeList.size(); i++) {
                if (i == mLastTimeList.size() - 1) {
                    sb.append(mLastTimeList.get(i));
                } else {
                    sb.append(mLastTimeList.get(i) + ",");
                }
            }
            if (mScreeningItemParams != null) {
                mScreeningItemParams.setLastTimeShow(sb.toString());
            }
        }

        if (mOverdueAmountList != null && mOverdueAmountList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mOverdueAmountList.size(); i++) {
                if (i == mOverdueAmountList.size() - 1) {
                    sb.append(mOverdueAmountList.get(i));
                } else {
                    sb.append(mOverdueAmountList.get(i) + ",");
                }
            }
            if (mScreeningItemParams != null) {
                mScreeningItemParams.setOverdueAmountShow(sb.toString());
            }
        }

        if (mWhichCityList != null && mWhichCityList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mWhichCityList.size(); i++) {
                if (i == mWhichCityList.size() - 1) {
                    sb.append(mWhichCityList.get(i));
                } else {
                    sb.append(mWhichCityList.get(i) + ",");
                }
            }
            if (mScreeningItemParams != null) {
                mScreeningItemParams.setWhichCityShow(sb.toString());
            }
        }

        // The fixed follow-up list is also saved, although initData rebuilds it from the constant
        // array and does not read it.
        if (mFromTheLastList != null && mFromTheLastList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mFromTheLastList.size(); i++) {
                if (i == mFromTheLastList.size() - 1) {
                    sb.append(mFromTheLastList.get(i));
                } else {
                    sb.append(mFromTheLastList.get(i) + ",");
                }
            }
            if (mScreeningItemParams != null) {
                mScreeningItemParams.setFromTheLastShow(sb.toString());
            }
        }

        // Saves the names of all loaded collectors, not just the selected one; companies and
        // statuses below follow the same pattern.
        if (mCollectionsInfoList != null && mCollectionsInfoList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mCollectionsInfoList.size(); i++) {
                if (i == mCollectionsInfoList.size() - 1) {
                    sb.append(mCollectionsInfoList.get(i).getChinese_name());
                } else {
                    sb.append(mCollectionsInfoList.get(i).getChinese_name() + ",");
                }
            }
            if (mScreeningItemParams != null) {
                mScreeningItemParams.setCollectionsShow(sb.toString());
            }
        }

        if (mEntrustedCompanyList != null && mEntrustedCompanyList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mEntrustedCompanyList.size(); i++) {
                if (i == mEntrustedCompanyList.size() - 1) {
                    sb.append(mEntrustedCompanyList.get(i).getClient_company());
                } else {
                    sb.append(mEntrustedCompanyList.get(i).getClient_company() + ",");
                }
            }
            if (mScreeningItemParams != null) {
                mScreeningItemParams.setEntrustedCompanyShow(sb.toString());
            }
        }

        if (mDelegateStateList != null && mDelegateStateList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mDelegateStateList.size(); i++) {
                if (i == mDelegateStateList.size() - 1) {
                    sb.append(mDelegateStateList.get(i).getName());
                } else {
                    sb.append(mDelegateStateList.get(i).getName() + ",");
                }
            }
            if (mScreeningItemParams != null) {
                mScreeningItemParams.setDelegateStateShow(sb.toString());
            }
        }

        // The user id is set on every save, so the initData query finds the row. LitePal's save
        // updates a row that was loaded and inserts a new object.
        if (mScreeningItemParams != null) {
            // 保存到本地数据库
            mScreeningItemParams.setUserId(UtilSP.getUserId());
            mScreeningItemParams.save();
        }
    }

    /**
     * Unregisters the receiver and nulls the field, so a second pass through here does not
     * unregister twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解注册广播
        if (mScreeningReceiver != null) {
            unregisterReceiver(mScreeningReceiver);
            mScreeningReceiver = null;
        }
    }

    /**
     * Back saves first so the result is set and the record stored before finish ends the activity;
     * the top-left button goes through here too.
     */
    @Override
    public void onBackPressed() {
        // 保存之前选择的筛选项
        saveChoose();
        finish();
    }

    /**
     * 类描述：筛选项的广播接收器
     */
    public class ScreeningReceiver extends BroadcastReceiver {
        /**
         * Action strings that the registered filter listens for; each carries the name of the
         * entry to remove in its own extra: "lastTime", "overdueAmount" or "whichCity".
         */
        public static final String ACTION_DELETE_LAST_TIME = "com.fenrania.kq360.ACTION_DELETE_LAST_TIME";
        public static final String ACTION_DELETE_OVERDUE_AMOUNT = "com.fenrania.kq360.ACTION_DELETE_OVERDUE_AMOUNT";
        public static final String ACTION_DELETE_WHICH_CITY = "com.fenrania.kq360.ACTION_DELETE_WHICH_CITY";

        /**
         * Removes entries whose name equals the broadcast's extra and refreshes the strip; the
         * option lists are not changed here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_DELETE_LAST_TIME.equals(action)) {
                if (intent != null) {
                    // The entry is matched by name only, so an entry of another category with the
                    // same name would be removed too.
                    String currentLastTime = intent.getStringExtra("lastTime");
                    for (int i = 0; i < mScreeningItemList.size(); i++) {
                        if (currentLastTime.equals(mScreeningItemList.get(i).getScreeningName())) {
                            mScreeningItemList.remove(i);
                            mScreeningItemAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (ACTION_DELETE_OVERDUE_AMOUNT.equals(action)) {
                if (intent != null) {
                    // Same removal by name for an amount entry, read from the "overdueAmount"
                    // extra.
                    String currentOverdueAmount = intent.getStringExtra("overdueAmount");
                    for (int i = 0; i < mScreeningItemList.size(); i++) {
                        if (currentOverdueAmount.equals(mScreeningItemList.get(i).getScreeningName())) {
                            mScreeningItemList.remove(i);
                            mScreeningItemAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (ACTION_DELETE_WHICH_CITY.equals(action)) {
                if (intent != null) {
                    // Same removal by name for a province-city entry, read from the "whichCity"
                    // extra.
                    String currentWhichCity = intent.getStringExtra("whichCity");
                    for (int i = 0; i < mScreeningItemList.size(); i++) {
                        if (currentWhichCity.equals(mScreeningItemList.get(i).getScreeningName())) {
                            mScreeningItemList.remove(i);
                            mScreeningItemAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
