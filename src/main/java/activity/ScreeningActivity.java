/*
 * Lets the user build up to ten filter chips for a case list and keeps those choices per user in a
 * local database. There are four categories: overdue time, total amount, province-city, and days
 * since the last follow-up. initData rebuilds the option grids and chips from the saved
 * ScreeningItemParams row, or calls resetScreeningItem for defaults when no row exists. Grid taps
 * and the add buttons keep at most one chip per category. The province and city picker fetches
 * names from the server and fills a bottom dialog. Leaving through onBackPressed calls saveChoose,
 * which stores every list as comma-joined text and returns the chip string to the caller. A
 * broadcast receiver removes chips by name while the screen is open.
 */
package activity;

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
 * Screen for editing case-list filters. All state lives in the list fields below, which the
 * adapters display directly, so each change to a list must be followed by notifyDataSetChanged on
 * its adapter.
 */
public class ScreeningActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Toolbar buttons: the left one leaves the screen through onBackPressed, which saves; the
     * right one wipes the saved filters and restores defaults.
     */
    private ImageView iv_left_button,  iv_right_button;
    private TextView tv_cetner_text;

    //显示已经选择了的筛选项
    private HorizontalListView hl_show_screening_item;
    /**
     * Adapter for the chip strip; it is created once, either in initData or resetScreeningItem,
     * and only notified afterwards.
     */
    private ScreeningItemAdapter mScreeningItemAdapter;
    /**
     * Current chips. Each chip has a display name and a category type, and the type is what lets a
     * new choice replace the old chip of the same category.
     */
    private List<ScreeningItemData> mScreeningItemList;
    /**
     * Option grids for the four categories; tapping a cell turns that option into the category's
     * chip.
     */
    private NoScrollGridView gv_last_time_show, gv_overdue_amount_show, gv_which_city_show, gv_from_the_last_show;

    /**
     * The int passed to each ScreeningAddAdapter constructor (1, 2 or 3) is fixed per category and
     * is used the same way in initData and resetScreeningItem.
     */
    private ScreeningAddAdapter mLastTimeAdapter;
    private ScreeningAddAdapter mOverdueAmountAdapter;
    private ScreeningAddAdapter mWhichCityAdapter;
    private ScreeningFromTheLastAdapter mScreeningFromTheLastAdapter;

    /**
     * Option lists behind the grids. Each list of user-added ranges is capped at 6 entries in
     * onClick, while mFromTheLastList is always rebuilt from seven fixed day values.
     */
    private List<String> mLastTimeList;
    private List<String> mOverdueAmountList;
    private List<String> mWhichCityList;
    private List<String> mFromTheLastList;

    //界面控件
    private ImageView iv_screening_add_last_time, iv_screening_add_overdue_amount, iv_screening_add_which_city;
    private EditText et_add_last_time_begin, et_add_last_time_end, et_add_overdue_amount_begin, et_add_overdue_amount_end;
    /**
     * Tapping these labels opens the picker for a province or a city; after confirming, they show
     * the chosen name.
     */
    private TextView tv_add_which_city_begin, tv_add_which_city_end;

    /**
     * Values for mChoose, telling the confirm button whether the picker dialog was filled with
     * provinces or with cities.
     */
    private static final int SELECT_PROVINCE_ITEM = 0;//选择省
    private static final int SELECT_CITY_ITEM = 1;//选择市
    /**
     * Bottom-anchored dialog holding the PickerView; it is built in findViews and shown only after
     * names arrive in setProvinceOrCityData.
     */
    private CustomDialog mPickerDialog;
    private PickerView pv_province_or_city;
    private TextView tv_cancel_button, tv_confirm_button;
    /**
     * Last province or city records from the server, used on confirm to look up the id of the
     * chosen province by its name.
     */
    private List<CityData.Data> mCityDataList;

    /**
     * Province and city confirmed so far. The add-city button needs both to be non-blank, and the
     * city picker needs the province id.
     */
    private String mCurrentProvince = "";
    private String mCurrentCity = "";
    private String mCurrentProvinceId = "";
    /**
     * Name under the picker right now; setProvinceOrCityData sets it to the first entry, onSelect
     * updates it, and the confirm button reads it.
     */
    private String mCurrentName = "";
    /**
     * -1 while no picker request is active; the cancel button resets it to -1, so a later confirm
     * does nothing.
     */
    private int mChoose = -1;

    /**
     * Row that saveChoose persists. It comes from the database in initData, or is created new when
     * no row exists or after the right-button wipe deletes rows.
     */
    private ScreeningItemParams mScreeningItemParams;
    /**
     * Chip string loaded at startup; saveChoose compares against it to decide between RESULT_OK
     * and RESULT_CANCELED. It stays empty when nothing was saved.
     */
    private String mOldScreeningData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the title is set after it, so
        // tv_cetner_text must already be bound once super returns.
        setContentView(R.layout.activity_screening);
        super.onCreate(savedInstanceState);
        tv_cetner_text.setText("筛选项设置");

        // The receiver lets chips be removed by name while the screen is alive; it is unregistered
        // in onDestroy.
        mScreeningReceiver = new ScreeningReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ScreeningReceiver.ACTION_DELETE_LAST_TIME);
        filter.addAction(ScreeningReceiver.ACTION_DELETE_OVERDUE_AMOUNT);
        filter.addAction(ScreeningReceiver.ACTION_DELETE_WHICH_CITY);
        registerReceiver(mScreeningReceiver, filter);
    }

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

        // The screen width is passed to CustomDialog so the bottom picker can span the display.
        int srceenW = this.getWindowManager().getDefaultDisplay().getWidth();
        mPickerDialog = new CustomDialog(this, srceenW, R.layout.dialog_choose_province_or_city, R.style.custom_dialog);
        // Touches outside the dialog do not close it, so it closes only through cancel or confirm,
        // and each of those updates mChoose consistently.
        mPickerDialog.setCanceledOnTouchOutside(false);
        mPickerDialog.getWindow().setGravity(Gravity.BOTTOM);

        pv_province_or_city = (PickerView) mPickerDialog.findViewById(R.id.pv_province_or_city);
        tv_cancel_button = (TextView) mPickerDialog.findViewById(R.id.tv_cancel_button);
        tv_confirm_button = (TextView) mPickerDialog.findViewById(R.id.tv_confirm_button);
    }

    @Override
    public void initData() {
        //判断数据库中是否存在用户筛选项 如果有做回显
        List<ScreeningItemParams> paramses = DataSupport.where("userId = ?", UtilSP.getUserId()).find(ScreeningItemParams.class);
        if (paramses != null && paramses.size() > 0) {
            mScreeningItemParams = paramses.get(0);
            if (mScreeningItemParams != null) {
                // A stored chip string such as "全部,0-30天" splits into two chips that have names
                // but no type yet; the type is assigned by the matching loops further down.
                if (!StringUtils.isBlank(mScreeningItemParams.getScreeningItem())) {
                    // Kept as the baseline so that saving an unchanged set reports
                    // RESULT_CANCELED.
                    mOldScreeningData = mScreeningItemParams.getScreeningItem();
                    String[] screeningItems = mScreeningItemParams.getScreeningItem().split(",");
                    if (screeningItems.length > 0) {
                        if (mScreeningItemList != null) {
                            mScreeningItemList.clear();
                        } else {
                            mScreeningItemList = new ArrayList<ScreeningItemData>();
                        }
                        for (int i=0;i<screeningItems.length;i++) {
                            ScreeningItemData screeningItemData = new ScreeningItemData();
                            screeningItemData.setScreeningName(screeningItems[i]);
                            mScreeningItemList.add(screeningItemData);
                        }
                    }
                }

                // The range inputs are cleared, and each grid is filled only when its stored text
                // is non-blank, so an empty stored column leaves that list untouched.
                et_add_last_time_begin.setText("");
                et_add_last_time_end.setText("");
                if (!StringUtils.isBlank(mScreeningItemParams.getLastTimeShow())) {
                    String[] lastTimeShows = mScreeningItemParams.getLastTimeShow().split(",");
                    if (lastTimeShows.length > 0) {
                        if (mLastTimeList != null) {
                            mLastTimeList.clear();
                        } else {
                            mLastTimeList = new ArrayList<String>();
                        }
                        for (int i=0;i<lastTimeShows.length;i++) {
                            mLastTimeList.add(lastTimeShows[i]);
                        }
                        if (mLastTimeAdapter != null) {
                            mLastTimeAdapter.notifyDataSetChanged();
                        } else {
                            // The adapter is created on the first fill and only notified on later
                            // ones, because it holds a reference to the same list object.
                            mLastTimeAdapter = new ScreeningAddAdapter(this, mLastTimeList, 1);
                            gv_last_time_show.setAdapter(mLastTimeAdapter);
                        }
                    }
                }

                et_add_overdue_amount_begin.setText("");
                et_add_overdue_amount_end.setText("");
                if (!StringUtils.isBlank(mScreeningItemParams.getOverdueAmountShow())) {
                    String[] overdueAmountShows = mScreeningItemParams.getOverdueAmountShow().split(",");
                    if (overdueAmountShows.length > 0) {
                        if (mOverdueAmountList != null) {
                            mOverdueAmountList.clear();
                        } else {
                            mOverdueAmountList = new ArrayList<String>();
                        }
                        for (int i=0;i<overdueAmountShows.length;i++) {
                            mOverdueAmountList.add(overdueAmountShows[i]);
                        }
                        if (mOverdueAmountAdapter != null) {
                            mOverdueAmountAdapter.notifyDataSetChanged();
                        } else {
                            mOverdueAmountAdapter = new ScreeningAddAdapter(this, mOverdueAmountList, 2);
                            gv_overdue_amount_show.setAdapter(mOverdueAmountAdapter);
                        }
                    }
                }

                // Placeholder prompts for the province and city labels; the city label only works
                // once a province has been confirmed.
                tv_add_which_city_begin.setText("请选择省份");
                tv_add_which_city_end.setText("请选择市");
                if (!StringUtils.isBlank(mScreeningItemParams.getWhichCityShow())) {
                    String[] whichCityShows = mScreeningItemParams.getWhichCityShow().split(",");
                    if (whichCityShows.length > 0) {
                        if (mWhichCityList != null) {
                            mWhichCityList.clear();
                        } else {
                            mWhichCityList = new ArrayList<String>();
                        }
                        for (int i=0;i<whichCityShows.length;i++) {
                            mWhichCityList.add(whichCityShows[i]);
                        }
                        if (mWhichCityAdapter != null) {
                            mWhichCityAdapter.notifyDataSetChanged();
                        } else {
                            mWhichCityAdapter = new ScreeningAddAdapter(this, mWhichCityList, 3);
                            gv_which_city_show.setAdapter(mWhichCityAdapter);
                        }
                    }
                }

                // The last-follow-up options are not read from storage; they are always the seven
                // fixed values from 1 to 7 days.
                if (mFromTheLastList != null) {
                    mFromTheLastList.clear();
                } else {
                    mFromTheLastList = new ArrayList<String>();
                }
                String[] currentTheLast = {"1天", "2天", "3天", "4天", "5天", "6天", "7天"};
                for (int i=0;i<currentTheLast.length;i++) {
                    mFromTheLastList.add(currentTheLast[i]);
                }
                if (mScreeningFromTheLastAdapter != null) {
                    mScreeningFromTheLastAdapter.notifyDataSetChanged();
                } else {
                    mScreeningFromTheLastAdapter = new ScreeningFromTheLastAdapter(this, mFromTheLastList);
                    gv_from_the_last_show.setAdapter(mScreeningFromTheLastAdapter);
                }

                // Chip types are recovered by comparing each chip name with every option list. A
                // chip named "0-30天" that is found in mLastTimeList gets "逾期时间". If a name occurs
                // in more than one list, the later loop wins, because each loop overwrites the
                // type.
                for (ScreeningItemData screeningItemData : mScreeningItemList) {
                    if (mLastTimeList != null && mLastTimeList.size() >0) {
                        for (String s : mLastTimeList) {
                            if (s.equals(screeningItemData.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====1=====>" + s);
                                screeningItemData.setType("逾期时间");
                                break;
                            }
                        }
                    }
                }
                // Same matching for the amount category.
                for (ScreeningItemData screeningItemData : mScreeningItemList) {
                    if (mOverdueAmountList != null && mOverdueAmountList.size() >0) {
                        for (String s : mOverdueAmountList) {
                            if (s.equals(screeningItemData.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====2=====>" + s);
                                screeningItemData.setType("委案总额");
                                break;
                            }
                        }
                    }
                }
                // Same matching for the city category.
                for (ScreeningItemData screeningItemData : mScreeningItemList) {
                    if (mWhichCityList != null && mWhichCityList.size() >0) {
                        for (String s : mWhichCityList) {
                            if (s.equals(screeningItemData.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====3=====>" + s);
                                screeningItemData.setType("所属城市");
                                break;
                            }
                        }
                    }
                }
                // Same matching for the fixed day values. A chip that matches no list, such as the
                // default "全部", keeps a null type.
                for (ScreeningItemData screeningItemData : mScreeningItemList) {
                    if (mFromTheLastList != null && mFromTheLastList.size() >0) {
                        for (String s : mFromTheLastList) {
                            if (s.equals(screeningItemData.getScreeningName())) {
                                MyApplication.mBaseLog.i("http", "s====4=====>" + s);
                                screeningItemData.setType("距上次跟进");
                                break;
                            }
                        }
                    }
                }

                // Notify-or-create, as with the grids, so the chip strip shows the restored list.
                if (mScreeningItemAdapter != null) {
                    mScreeningItemAdapter.notifyDataSetChanged();
                } else {
                    mScreeningItemAdapter = new ScreeningItemAdapter(this, mScreeningItemList);
                    hl_show_screening_item.setAdapter(mScreeningItemAdapter);
                }
            }
        } else {
            // No saved row: a fresh params object is created for saveChoose to insert, and every
            // list gets its defaults.
            mScreeningItemParams = new ScreeningItemParams();
            resetScreeningItem();
        }
    }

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

        pv_province_or_city.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mCurrentName = text;
                MyApplication.mBaseLog.i("picker", "onSelect============>" + mCurrentName);
            }
        });

        gv_last_time_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mScreeningItemList != null) {
                    if (mScreeningItemList.size() < 10) {
                        boolean hasTypeChip = false;
                        for (ScreeningItemData screeningItemData : mScreeningItemList) {
                            if ("逾期时间".equals(screeningItemData.getType())) {
                                if (mLastTimeList != null && mLastTimeList.size() > 0) {
                                    hasTypeChip = true;
                                    screeningItemData.setScreeningName(mLastTimeList.get(position));
                                    break;
                                }
                            }
                        }
                        if (!hasTypeChip) {
                            ScreeningItemData newScreeningItemData = new ScreeningItemData();
                            newScreeningItemData.setScreeningName(mLastTimeList.get(position));
                            newScreeningItemData.setType("逾期时间");
                            mScreeningItemList.add(newScreeningItemData);
                        }
                        mScreeningItemAdapter.notifyDataSetChanged();
                    } else {
                        MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                    }
                }
            }
        });

        gv_overdue_amount_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mScreeningItemList != null) {
                    if (mScreeningItemList.size() < 10) {
                        boolean hasTypeChip = false;
                        for (ScreeningItemData screeningItemData : mScreeningItemList) {
                            if ("委案总额".equals(screeningItemData.getType())) {
                                if (mOverdueAmountList != null && mOverdueAmountList.size() > 0) {
                                    hasTypeChip = true;
                                    screeningItemData.setScreeningName(mOverdueAmountList.get(position));
                                    break;
                                }
                            }
                        }
                        if (!hasTypeChip) {
                            ScreeningItemData newScreeningItemData = new ScreeningItemData();
                            newScreeningItemData.setScreeningName(mOverdueAmountList.get(position));
                            newScreeningItemData.setType("委案总额");
                            mScreeningItemList.add(newScreeningItemData);
                        }
                        mScreeningItemAdapter.notifyDataSetChanged();
                    } else {
                        MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                    }
                }
            }
        });
        gv_which_city_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mScreeningItemList != null) {
                    if (mScreeningItemList.size() < 10) {
                        boolean hasTypeChip = false;
                        for (ScreeningItemData screeningItemData : mScreeningItemList) {
                            if ("所属城市".equals(screeningItemData.getType())) {
                                if (mWhichCityList != null && mWhichCityList.size() > 0) {
                                    hasTypeChip = true;
                                    screeningItemData.setScreeningName(mWhichCityList.get(position));
                                    break;
                                }
                            }
                        }
                        if (!hasTypeChip) {
                            ScreeningItemData newScreeningItemData = new ScreeningItemData();
                            newScreeningItemData.setScreeningName(mWhichCityList.get(position));
                            newScreeningItemData.setType("所属城市");
                            mScreeningItemList.add(newScreeningItemData);
                        }
                        mScreeningItemAdapter.notifyDataSetChanged();
                    } else {
                        MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                    }
                }
            }
        });
        gv_from_the_last_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mScreeningItemList != null) {
                    if (mScreeningItemList.size() < 10) {
                        boolean hasTypeChip = false;
                        for (ScreeningItemData screeningItemData : mScreeningItemList) {
                            if ("距上次跟进".equals(screeningItemData.getType())) {
                                if (mFromTheLastList != null && mFromTheLastList.size() > 0) {
                                    hasTypeChip = true;
                                    screeningItemData.setScreeningName(mFromTheLastList.get(position));
                                    break;
                                }
                            }
                        }
                        if (!hasTypeChip) {
                            ScreeningItemData newScreeningItemData = new ScreeningItemData();
                            newScreeningItemData.setScreeningName(mFromTheLastList.get(position));
                            newScreeningItemData.setType("距上次跟进");
                            mScreeningItemList.add(newScreeningItemData);
                        }
                        mScreeningItemAdapter.notifyDataSetChanged();
                    } else {
                        MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_screening_add_last_time:
                // Both inputs are trimmed, and both must be non-blank before anything is added.
                String currentAddLastBegin = et_add_last_time_begin.getText().toString().trim();
                String currentAddLastEnd = et_add_last_time_end.getText().toString().trim();
                if (!StringUtils.isBlank(currentAddLastBegin) && !StringUtils.isBlank(currentAddLastEnd)) {
                    if (mLastTimeList != null) {
                        // At 6 options the toast is shown and break leaves the switch at once, so
                        // neither the grid nor the chips change. Below 6, the new range goes into
                        // the grid.
                        if (mLastTimeList.size() == 6) {
                            MyApplication.mBaseLog.shortToast("逾期时间添加已达上限");
                            break;
                        } else {
                            mLastTimeList.add(currentAddLastBegin+"-"+currentAddLastEnd+"天");
                            mLastTimeAdapter.notifyDataSetChanged();
                        }
                    }
                    // The new range also becomes the category's chip, following the grid-tap rule
                    // but testing >= 10 for the cap. The option is added to the grid even when the
                    // chip strip is full.
                    if (mScreeningItemList != null) {
                        if (mScreeningItemList.size() >= 10) {
                            MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                        } else {
                            boolean hasTypeChip = false;
                            for (ScreeningItemData screeningItemData : mScreeningItemList) {
                                if ("逾期时间".equals(screeningItemData.getType())) {
                                    if (mLastTimeList != null && mLastTimeList.size() > 0) {
                                        hasTypeChip = true;
                                        screeningItemData.setScreeningName(currentAddLastBegin+"-"+currentAddLastEnd+"天");
                                        break;
                                    }
                                }
                            }
                            if (!hasTypeChip) {
                                ScreeningItemData newScreeningItemData = new ScreeningItemData();
                                newScreeningItemData.setScreeningName(currentAddLastBegin+"-"+currentAddLastEnd+"天");
                                newScreeningItemData.setType("逾期时间");
                                mScreeningItemList.add(newScreeningItemData);
                            }
                            mScreeningItemAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    MyApplication.mBaseLog.shortToast("逾期时间不能为空");
                }
                break;
            // Same flow for the amount range, with the "元" unit, for example "0" and "5000" give
            // "0-5000元".
            case R.id.iv_screening_add_overdue_amount:
                String currentAddOverdueBegin = et_add_overdue_amount_begin.getText().toString().trim();
                String currentAddOverdueEnd = et_add_overdue_amount_end.getText().toString().trim();
                if (!StringUtils.isBlank(currentAddOverdueBegin) && !StringUtils.isBlank(currentAddOverdueEnd)) {
                    if (mOverdueAmountList != null) {
                        if (mOverdueAmountList.size() == 6) {
                            MyApplication.mBaseLog.shortToast("委案总额添加已达上限");
                            break;
                        } else {
                            mOverdueAmountList.add(currentAddOverdueBegin+"-"+currentAddOverdueEnd+"元");
                            mOverdueAmountAdapter.notifyDataSetChanged();
                        }
                    }
                    if (mScreeningItemList != null) {
                        if (mScreeningItemList.size() >= 10) {
                            MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                        } else {
                            boolean hasTypeChip = false;
                            for (ScreeningItemData screeningItemData : mScreeningItemList) {
                                if ("委案总额".equals(screeningItemData.getType())) {
                                    if (mOverdueAmountList != null && mOverdueAmountList.size() > 0) {
                                        hasTypeChip = true;
                                        screeningItemData.setScreeningName(currentAddOverdueBegin+"-"+currentAddOverdueEnd+"元");
                                        break;
                                    }
                                }
                            }
                            if (!hasTypeChip) {
                                ScreeningItemData newScreeningItemData = new ScreeningItemData();
                                newScreeningItemData.setScreeningName(currentAddOverdueBegin+"-"+currentAddOverdueEnd+"元");
                                newScreeningItemData.setType("委案总额");
                                mScreeningItemList.add(newScreeningItemData);
                            }
                            mScreeningItemAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    MyApplication.mBaseLog.shortToast("委案总额不能为空");
                }
                break;
            case R.id.iv_screening_add_which_city:
                // A city needs both a confirmed province and a confirmed city. The entry is
                // formatted as "province-city", like the default "北京-北京市".
                if (!StringUtils.isBlank(mCurrentProvince) && !StringUtils.isBlank(mCurrentCity)) {
                    if (mWhichCityList != null) {
                        if (mWhichCityList.size() == 6) {
                            MyApplication.mBaseLog.shortToast("省市添加已达上限");
                            break;
                        } else {
                            mWhichCityList.add(mCurrentProvince+"-"+mCurrentCity);
                            mWhichCityAdapter.notifyDataSetChanged();
                        }
                    }
                    if (mScreeningItemList != null) {
                        if (mScreeningItemList.size() >= 10) {
                            MyApplication.mBaseLog.shortToast("添加筛选项已达上限，最多10个选项");
                        } else {
                            boolean hasTypeChip = false;
                            for (ScreeningItemData screeningItemData : mScreeningItemList) {
                                if ("所属城市".equals(screeningItemData.getType())) {
                                    if (mWhichCityList != null && mWhichCityList.size() > 0) {
                                        hasTypeChip = true;
                                        screeningItemData.setScreeningName(mCurrentProvince+"-"+mCurrentCity);
                                        break;
                                    }
                                }
                            }
                            if (!hasTypeChip) {
                                ScreeningItemData newScreeningItemData = new ScreeningItemData();
                                newScreeningItemData.setScreeningName(mCurrentProvince+"-"+mCurrentCity);
                                newScreeningItemData.setType("所属城市");
                                mScreeningItemList.add(newScreeningItemData);
                            }
                            mScreeningItemAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    MyApplication.mBaseLog.shortToast("省市不能为空");
                }
                break;
            case R.id.tv_add_which_city_begin:
                // Province step: an empty parent_id asks the server for the top level, and the
                // dialog opens only once names have arrived.
                mChoose = SELECT_PROVINCE_ITEM;
                getProvinceOrCity("");
                break;
            case R.id.tv_add_which_city_end:
                // The city step needs a confirmed province; its id, recorded on province confirm,
                // becomes parent_id.
                if (StringUtils.isBlank(mCurrentProvince)) {
                    MyApplication.mBaseLog.shortToast("请先选择省");
                } else {
                    mChoose = SELECT_CITY_ITEM;
                    getProvinceOrCity(mCurrentProvinceId);
                }
                break;
            case R.id.tv_cancel_button:
                // Clearing mChoose makes sure a stale selection cannot be applied by a later
                // confirm.
                mChoose = -1;
                mPickerDialog.dismiss();
                break;
            case R.id.tv_confirm_button:
                // The dialog closes before the selection is applied. Which label is updated
                // depends on mChoose, which records the kind of list the dialog was filled with.
                mPickerDialog.dismiss();
                if (mChoose == SELECT_PROVINCE_ITEM) {
                    // "北京" is used when no name is under the picker.
                    if (StringUtils.isBlank(mCurrentName)) {
                        mCurrentName = "北京";
                    }
                    tv_add_which_city_begin.setText(mCurrentName);
                    // A new province clears the confirmed city, so the add-city button requires
                    // picking a city again.
                    tv_add_which_city_end.setText("");
                    mCurrentCity = "";
                    // The province id is found by name in the last server response. The loop has
                    // no break, so a later record with the same name would win.
                    for (CityData.Data data : mCityDataList) {
                        if (mCurrentName.equals(data.getName())) {
                            mCurrentProvinceId = data.getId();
                            MyApplication.mBaseLog.i("picker", "mCurrentProvinceId==========>" + mCurrentProvinceId);
                        }
                    }
                    mCurrentProvince = mCurrentName;
                } else if (mChoose == SELECT_CITY_ITEM) {
                    tv_add_which_city_end.setText(mCurrentName);
                    mCurrentCity = mCurrentName;
                }
                break;
            case R.id.iv_left_button:
                // Routed through onBackPressed so the toolbar's back button saves just like the
                // system back key.
                onBackPressed();
                break;
            case R.id.iv_right_button:
                // Deletes every saved row for the user. A new params object is created only when
                // rows were actually deleted; otherwise the current object is kept for the next
                // save.
                if (mScreeningItemParams != null) {
                    int deletedRows = DataSupport.deleteAll(ScreeningItemParams.class, "userId = ?", UtilSP.getUserId());
                    MyApplication.mBaseLog.i("http", "i========>" + deletedRows);
                    if (deletedRows > 0) {
                        mScreeningItemParams = new ScreeningItemParams();
                    }
                }
                // The defaults come back and the picker state is cleared, but the range inputs
                // only get cleared inside resetScreeningItem.
                resetScreeningItem();
                mCurrentName = "";
                mCurrentProvince = "";
                mCurrentCity = "";
                break;
        }
    }

    /**
     * Posts parent_id to the city-list endpoint and loads the names into the picker. The boolean
     * flags and the null passed to the handler are given as they stand.
     */
    private void getProvinceOrCity(String parent_id) {
        RequestParams params = new RequestParams();
        params.put("parent_id", parent_id);
        HttpAsyn.postAsyn(true, true, this, HttpConfig.getCityList, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                // super.onSuccess is called first, and the parsing below reads resultData,
                // inherited from the handler.
                super.onSuccess(code, headers, responseBody);
                try {
                    MyApplication.mBaseLog.i("picker", "code=========>" + code);
                    MyApplication.mBaseLog.i("picker", "resultData=========>" + resultData);
                    Type type = new TypeToken<CityData>() {
                    }.getType();
                    Gson gson = new Gson();
                    CityData cityDataBean = gson.fromJson(resultData, type);
                    MyApplication.mBaseLog.i("picker", "size=========>" + cityDataBean.getData().size());
                    // Nothing is shown unless checkCode accepts the response's status and message.
                    if (GeneralReqExceptionProcess.checkCode(ScreeningActivity.this, cityDataBean.getStatus() + "", cityDataBean.getMsg())) {
                        // mCityDataList is replaced only by a non-empty response, so an empty
                        // reply keeps the previous records for the id lookup.
                        if (cityDataBean.getData().size() > 0) {
                            if (mCityDataList != null) {
                                mCityDataList.clear();
                            } else {
                                mCityDataList = new ArrayList<CityData.Data>();
                            }
                            mCityDataList.addAll(cityDataBean.getData());
                        }
                        List<String> cityData = new ArrayList<String>();
                        for (CityData.Data data : cityDataBean.getData()) {
                            MyApplication.mBaseLog.i("picker", "name=========>" + data.getName());
                            cityData.add(data.getName());
                        }
                        setProvinceOrCityData(cityData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the picker only when there are names. The first name is preset as the current value,
     * so confirming without scrolling selects it.
     */
    private void setProvinceOrCityData(List<String> cityData) {
        if (cityData != null && cityData.size() > 0) {
            pv_province_or_city.setData(cityData);
            mCurrentName = cityData.get(0);
            mPickerDialog.show();
        }
    }

    /**
     * Restores defaults in every category: a single "全部" chip, the ranges "0-30天" and "0-10000元",
     * the city "北京-北京市", and the seven fixed day values. Each list is cleared in place rather than
     * replaced, so existing adapters keep their reference and only need a notify.
     */
    private void resetScreeningItem() {
        if (mScreeningItemList != null) {
            mScreeningItemList.clear();
        } else {
            mScreeningItemList = new ArrayList<ScreeningItemData>();
        }
        ScreeningItemData screeningItemData = new ScreeningItemData();
        // The "全部" chip's type matches no category type, so the first category pick adds a new
        // chip next to it instead of replacing it.
        screeningItemData.setType("全部");
        screeningItemData.setScreeningName("全部");
        mScreeningItemList.add(screeningItemData);
        if (mScreeningItemAdapter != null) {
            mScreeningItemAdapter.notifyDataSetChanged();
        } else {
            mScreeningItemAdapter = new ScreeningItemAdapter(this, mScreeningItemList);
            hl_show_screening_item.setAdapter(mScreeningItemAdapter);
        }

        et_add_last_time_begin.setText("");
        et_add_last_time_end.setText("");
        if (mLastTimeList != null) {
            mLastTimeList.clear();
        } else {
            mLastTimeList = new ArrayList<String>();
        }
        mLastTimeList.add("0-30天");
        if (mLastTimeAdapter != null) {
            mLastTimeAdapter.notifyDataSetChanged();
        } else {
            mLastTimeAdapter = new ScreeningAddAdapter(ScreeningActivity.this, mLastTimeList, 1);
            gv_last_time_show.setAdapter(mLastTimeAdapter);
        }

        et_add_overdue_amount_begin.setText("");
        et_add_overdue_amount_end.setText("");
        if (mOverdueAmountList != null) {
            mOverdueAmountList.clear();
        } else {
            mOverdueAmountList = new ArrayList<String>();
        }
        mOverdueAmountList.add("0-10000元");
        if (mOverdueAmountAdapter != null) {
            mOverdueAmountAdapter.notifyDataSetChanged();
        } else {
            mOverdueAmountAdapter = new ScreeningAddAdapter(ScreeningActivity.this, mOverdueAmountList, 2);
            gv_overdue_amount_show.setAdapter(mOverdueAmountAdapter);
        }

        tv_add_which_city_begin.setText("请选择省份");
        tv_add_which_city_end.setText("请选择市");
        if (mWhichCityList != null) {
            mWhichCityList.clear();
        } else {
            mWhichCityList = new ArrayList<String>();
        }
        mWhichCityList.add("北京-北京市");
        if (mWhichCityAdapter != null) {
            mWhichCityAdapter.notifyDataSetChanged();
        } else {
            mWhichCityAdapter = new ScreeningAddAdapter(ScreeningActivity.this, mWhichCityList, 3);
            gv_which_city_show.setAdapter(mWhichCityAdapter);
        }

        if (mFromTheLastList != null) {
            mFromTheLastList.clear();
        } else {
            mFromTheLastList = new ArrayList<String>();
        }
        String[] currentTheLast = {"1天", "2天", "3天", "4天", "5天", "6天", "7天"};
        for (int i=0;i<currentTheLast.length;i++) {
            mFromTheLastList.add(currentTheLast[i]);
        }
        if (mScreeningFromTheLastAdapter != null) {
            mScreeningFromTheLastAdapter.notifyDataSetChanged();
        } else {
            mScreeningFromTheLastAdapter = new ScreeningFromTheLastAdapter(ScreeningActivity.this, mFromTheLastList);
            gv_from_the_last_show.setAdapter(mScreeningFromTheLastAdapter);
        }
    }

    /**
     * Writes every list into the params row as comma-joined text and reports the chip string to
     * the caller. Joining puts commas between entries only, for example ["全部","1天"] gives "全部,1天",
     * which initData later splits again.
     */
    private void saveChoose() {
        if (mScreeningItemList != null && mScreeningItemList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i=0;i<mScreeningItemList.size();i++) {
                if (i == mScreeningItemList.size() - 1) {
                    sb.append(mScreeningItemList.get(i).getScreeningName());
                } else {
                    sb.append(mScreeningItemList.get(i).getScreeningName()+",");
                }
            }
            // The intent carries the chip string under "screeningItem". The result is
            // RESULT_CANCELED when the string equals the one loaded at startup, and RESULT_OK
            // otherwise.
            if (mScreeningItemParams != null) {
                mScreeningItemParams.setScreeningItem(sb.toString());
                Intent intent = new Intent();
                intent.setClass(ScreeningActivity.this, CommissionCaseListActivity.class);
                intent.putExtra("screeningItem",sb.toString());
                MyApplication.mBaseLog.i("http", "screeningItem===========>"+sb.toString());
                if (mOldScreeningData.equals(sb.toString())) {
                    setResult(RESULT_CANCELED, intent);
                } else {
                    setResult(RESULT_OK, intent);
                }
            }
        }
        // Each option list is stored only when it is non-empty, so an empty list leaves the
        // earlier column value in place.
        if (mLastTimeList != null && mLastTimeList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i=0;i<mLastTimeList.size();i++) {
                if (i == mLastTimeList.size() - 1) {
                    sb.append(mLastTimeList.get(i));
                } else {
                    sb.append(mLastTimeList.get(i)+",");
                }
            }
            if (mScreeningItemParams != null) {
                mScreeningItemParams.setLastTimeShow(sb.toString());
            }
        }
        if (mOverdueAmountList != null && mOverdueAmountList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i=0;i<mOverdueAmountList.size();i++) {
                if (i == mOverdueAmountList.size() - 1) {
                    sb.append(mOverdueAmountList.get(i));
                } else {
                    sb.append(mOverdueAmountList.get(i)+",");
                }
            }
            if (mScreeningItemParams != null) {
                mScreeningItemParams.setOverdueAmountShow(sb.toString());
            }
        }
        if (mWhichCityList != null && mWhichCityList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i=0;i<mWhichCityList.size();i++) {
                if (i == mWhichCityList.size() - 1) {
                    sb.append(mWhichCityList.get(i));
                } else {
                    sb.append(mWhichCityList.get(i)+",");
                }
            }
            if (mScreeningItemParams != null) {
                mScreeningItemParams.setWhichCityShow(sb.toString());
            }
        }
        // The fixed day values are stored too, although initData rebuilds them from constants.
        if (mFromTheLastList != null && mFromTheLastList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i=0;i<mFromTheLastList.size();i++) {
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

        // The user id is set just before the save, so a fresh row is tied to the current user.
        if (mScreeningItemParams != null) {
            mScreeningItemParams.setUserId(UtilSP.getUserId());
            boolean saved = mScreeningItemParams.save();
            MyApplication.mBaseLog.i("http", "b------>" + saved);
        }
    }

    @Override
    public void onBackPressed() {
        saveChoose();
        finish();
    }

    private ScreeningReceiver mScreeningReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScreeningReceiver != null) {
            unregisterReceiver(mScreeningReceiver);
            mScreeningReceiver = null;
        }
    }


    /**
     * Inner receiver, so it can edit the activity's chip list directly. Each action carries the
     * name of the chip to remove in its own extra.
     */
    public class ScreeningReceiver extends BroadcastReceiver {
        public static final String ACTION_DELETE_LAST_TIME = "com.fenrania.kq360.ACTION_DELETE_LAST_TIME";
        public static final String ACTION_DELETE_OVERDUE_AMOUNT = "com.fenrania.kq360.ACTION_DELETE_OVERDUE_AMOUNT";
        public static final String ACTION_DELETE_WHICH_CITY = "com.fenrania.kq360.ACTION_DELETE_WHICH_CITY";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_DELETE_LAST_TIME.equals(action)) {
                if (intent != null) {
                    String currentLastTime = intent.getStringExtra("lastTime");
                    for (int i=0;i<mScreeningItemList.size();i++) {
                        if (currentLastTime.equals(mScreeningItemList.get(i).getScreeningName())) {
                            mScreeningItemList.remove(i);
                            mScreeningItemAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (ACTION_DELETE_OVERDUE_AMOUNT.equals(action)) {
                if (intent != null) {
                    // Same removal by name, using the "overdueAmount" extra.
                    String currentOverdueAmount = intent.getStringExtra("overdueAmount");
                    for (int i=0;i<mScreeningItemList.size();i++) {
                        if (currentOverdueAmount.equals(mScreeningItemList.get(i).getScreeningName())) {
                            mScreeningItemList.remove(i);
                            mScreeningItemAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (ACTION_DELETE_WHICH_CITY.equals(action)) {
                if (intent != null) {
                    // Same removal by name, using the "whichCity" extra.
                    String currentWhichCity = intent.getStringExtra("whichCity");
                    for (int i=0;i<mScreeningItemList.size();i++) {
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
