/*
 * Records an outside-visit collection note (collection_type 2) for one commission case and keeps
 * it as a local LitePal draft until the server accepts it. initData builds the form and starts the
 * label request. If the database holds a draft with urgeid 0 for the case, initData swaps it in
 * and initSaveData puts it back on screen. The location client, the two list dialogs, the label
 * grid and the three media activities all write into the shared mAddUrgeParams and the m*Urls
 * strings. getData saves the form as a draft both on the finish tap and on back, and addUrge
 * checks the required fields in a fixed order before posting. On success the server id goes into
 * the draft and the case's pending media cache row, and the local picture files are deleted.
 */
package activity;

import adapter.AddOutsideUrgeLabelAdapter;
import adapter.UrgeResultStateDialogAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;
import application.UMengStatistics;

import bean.AddUrgeResultInfo;
import bean.UrgeRecordInfo;
import bean.UrgeResultStateInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import db.model.AddUrgeParams;
import db.model.MediaInfoParams;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import util.GeneralReqExceptionProcess;
import util.GsonUtil;
import util.StringUtils;
import util.TimeUtils;
import util.UtilSP;
import util.io.IOUtils;

import view.AddOutsideUrgeAddressitemView;

import widget.CustomDialog;
import widget.DateTimePickDialogUtil;
import widget.NoScrollGridView;
import widget.NoScrollListview;
import widget.listview.CBaseAdapter;

///添加外访催记页面
public class AddOutsideUrgeActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Both dialog lists come from the same dialog layout and list id, but each is looked up inside
     * its own CustomDialog, so they are two separate views.
     */
    private ListView lv_dialog_urge_result_state, lv_dialog_next_urge;
    /**
     * Request codes for the picture, audio and video activities started from onClick;
     * onActivityResult uses them to decide which URL string and which draft field the returned
     * list replaces.
     */
    public static final int TO_IMAGE = 121;
    public static final int TO_RADIO = 122;
    public static final int TO_VIDEO = 123;
    private EditText et_customlabel_add_outside_urge,
            et_price_add_outside_urge, et_phone_add_outside_urge,
            et_address_add_outside_urge, et_comment_add_outside_urge;
    /**
     * These are text views, not edit fields: the two time fields are filled by a date-time picker
     * on tap, and the result and next-step fields by the two list dialogs.
     */
    private TextView tv_commitment_result_add_outside_urge,
            et_time_add_outside_urge, et_tailtime_add_outside_urge,
            tv_strategy_add_outside_urge, tv_center;
    private ImageView iv_position_add_outside_urge, iv_voice_add_outside_urge,
            iv_photo_add_outside_urge, iv_video_add_outside_urge,
            iv_left, iv_right;
    private NoScrollListview lv_address_add_outside_urge;
    private NoScrollGridView gv_label_add_outside_urge;
    /**
     * Adapter for the address list; it gets mAddressList here and is handed the list again through
     * changeData whenever the list is replaced or grows.
     */
    private CBaseAdapter adapter;
    private LinearLayout ll_commitment_result_add_outside_urge_repayment;
    /**
     * Addresses from location fixes; onClick refuses to start another fix once the list holds
     * four, and the same list object is passed to mAddUrgeParams.setWx_location.
     */
    private ArrayList<String> mAddressList;
    /**
     * One Intent reused for the audio, picture and video activities; each tap resets its target
     * class and the case id extra before starting it.
     */
    private Intent mIntent;
    private CustomDialog mResultStateDialog, mNextUrgeDialog;
    private AddOutsideUrgeLabelAdapter mLabelAdapter;
    private UrgeResultStateDialogAdapter mUrgeResultStateAdapter, mNextUrgeAdapter;
    /**
     * mUrgeResultState is filled from the server on first use, while mNextUrge is fixed to two
     * entries by initNextUrgeData.
     */
    private List<UrgeResultStateInfo.DataEntity.TypelistEntity> mUrgeResultState, mNextUrge;
    private List<UrgeRecordInfo.DataEntity.RememberObjEntity> mLabel;
    /**
     * The draft being edited and submitted; initData may swap it for a row loaded from the
     * database, and every listener writes into whichever object the field holds at that moment.
     */
    private AddUrgeParams mAddUrgeParams;
    private Context mContext = this;
    /**
     * Pattern getData uses to turn the PTP and next-contact texts into timestamps through
     * TimeUtils.timeToTimeStamp; the texts are stored as well so initSaveData can show them again.
     */
    private String timeFormat = "yyyy年MM月dd日";
    private MediaInfoParams mMediaInfoParams;
    /**
     * commissionCaseId stays "-1" when the screen opens without a non-blank "id" extra. The three
     * URL strings hold the attachments as joined by StringUtils.formatArrayToString, and getData
     * copies them into the draft on every save.
     */
    private String commissionCaseId = "-1", mCurrentPictureUrls = "", mCurrentAudioUrls = "", mCurrentVideoUrls = "";
    ///定位地址
    public BDLocationListener myListener;
    /**
     * Created in initData, started on each position tap, stopped by the listener after one result
     * and again on back.
     */
    public LocationClient mLocationClient = null;
    private int num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_outside_urge);
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up every form view and builds both list dialogs at the screen width; initData and
     * setListener use these views, so this lookup has to happen first.
     */
    @Override
    public void findViews() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_center = (TextView) findViewById(R.id.tv_center);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_position_add_outside_urge = (ImageView) findViewById(R.id.iv_position_add_outside_urge);
        iv_voice_add_outside_urge = (ImageView) findViewById(R.id.iv_voice_add_outside_urge);
        iv_photo_add_outside_urge = (ImageView) findViewById(R.id.iv_photo_add_outside_urge);
        iv_video_add_outside_urge = (ImageView) findViewById(R.id.iv_video_add_outside_urge);
        lv_address_add_outside_urge = (NoScrollListview) findViewById(R.id.lv_address_add_outside_urge);
        gv_label_add_outside_urge = (NoScrollGridView) findViewById(R.id.gv_label_add_outside_urge);
        et_customlabel_add_outside_urge = (EditText) findViewById(R.id.et_customlabel_add_outside_urge);
        tv_commitment_result_add_outside_urge = (TextView) findViewById(R.id.tv_commitment_result_add_outside_urge);
        et_price_add_outside_urge = (EditText) findViewById(R.id.et_price_add_outside_urge);
        et_time_add_outside_urge = (TextView) findViewById(R.id.et_time_add_outside_urge);
        et_phone_add_outside_urge = (EditText) findViewById(R.id.et_phone_add_outside_urge);
        et_address_add_outside_urge = (EditText) findViewById(R.id.et_address_add_outside_urge);
        et_comment_add_outside_urge = (EditText) findViewById(R.id.et_comment_add_outside_urge);
        et_tailtime_add_outside_urge = (TextView) findViewById(R.id.et_tailtime_add_outside_urge);
        tv_strategy_add_outside_urge = (TextView) findViewById(R.id.tv_strategy_add_outside_urge);
        ll_commitment_result_add_outside_urge_repayment = (LinearLayout) findViewById(R.id.ll_commitment_result_add_outside_urge_repayment);
        int srceenW = getWindowManager().getDefaultDisplay().getWidth();
        mResultStateDialog = new CustomDialog(this, srceenW, R.layout.dialog_urge_result_state, R.style.custom_dialog);
        lv_dialog_urge_result_state = (ListView) mResultStateDialog.findViewById(R.id.lv_dialog_urge_result_state);
        // The second dialog reuses the same layout; the list found through it serves the next-step
        // choices, apart from the result-state list above.
        mNextUrgeDialog = new CustomDialog(this, srceenW, R.layout.dialog_urge_result_state, R.style.custom_dialog);
        lv_dialog_next_urge = (ListView) mNextUrgeDialog.findViewById(R.id.lv_dialog_urge_result_state);

    }

    /**
     * Sets up location, reads the case id, builds an empty draft and the adapters, starts the
     * label request, and then replaces the draft with any saved one for this case.
     */
    @Override
    public void initData() {
        ///开始定位
        myListener = new MyLocationListener();
        // The options from initLocation are applied before the listener is registered; no fix
        // starts until the position tap calls start.
        mLocationClient = new LocationClient(getApplicationContext());
        initLocation();
        mLocationClient.registerLocationListener(myListener);
        // A missing or blank "id" extra keeps the case id at "-1", which then goes into the draft
        // and into the draft and media cache queries.
        if (getIntent() != null && !StringUtils.isBlank(getIntent().getStringExtra("id"))) {
            commissionCaseId = getIntent().getStringExtra("id");
        }
        mIntent = new Intent();
        mLabel = new ArrayList<UrgeRecordInfo.DataEntity.RememberObjEntity>();
        mAddressList = new ArrayList<String>();
        mUrgeResultState = new ArrayList<UrgeResultStateInfo.DataEntity.TypelistEntity>();
        // A fresh draft with the case id and type 2; it stays in use only if the database holds no
        // unsent draft for this case.
        mAddUrgeParams = new AddUrgeParams();
        mAddUrgeParams.setCommission_case_id(commissionCaseId);
        // Runs before the next-step adapter is built below, which takes mNextUrge as its list; the
        // field is still null until this call.
        initNextUrgeData();
        mAddUrgeParams.setCollection_type(2);
        tv_center.setText("添加外访催记");
        // Only starts the label request; the reply fills mLabel later and marks the label whose id
        // equals the draft's collection_dx, and by then the draft may be one loaded below.
        getUrgeRecordObj();
        iv_right.setBackgroundResource(R.drawable.finish_buttonselector);
        adapter = new CBaseAdapter(this, mAddressList, AddOutsideUrgeAddressitemView.class, lv_address_add_outside_urge);
        lv_address_add_outside_urge.setAdapter(adapter);
        mLabelAdapter = new AddOutsideUrgeLabelAdapter(this, mLabel);
        gv_label_add_outside_urge.setAdapter(mLabelAdapter);
        mUrgeResultStateAdapter = new UrgeResultStateDialogAdapter(this, mUrgeResultState);
        lv_dialog_urge_result_state.setAdapter(mUrgeResultStateAdapter);
        mNextUrgeAdapter = new UrgeResultStateDialogAdapter(this, mNextUrge);
        lv_dialog_next_urge.setAdapter(mNextUrgeAdapter);

        ///如果缓存数据表中存在数据，取出来
        List<AddUrgeParams> params = DataSupport.where("commission_case_id = ? and collection_type = 2 and urgeid = 0", commissionCaseId).find(AddUrgeParams.class);
        if (params != null && params.size() > 0) {
            mAddUrgeParams = params.get(0);
            // mLabel may still be empty here because the label reply has not arrived;
            // initSaveData's label loop then marks nothing, and the selection is applied when the
            // labels come in.
            initSaveData(mAddUrgeParams);
        }
    }

    /**
     * Builds the two fixed next-step choices, ids 1 and 2, shown by the next-step dialog; the
     * chosen id is sent as next_type.
     */
    private void initNextUrgeData() {
        mNextUrge = new ArrayList<UrgeResultStateInfo.DataEntity.TypelistEntity>();
        UrgeResultStateInfo.DataEntity.TypelistEntity phoneUrge = new UrgeResultStateInfo.DataEntity.TypelistEntity();
        phoneUrge.setId(1);
        phoneUrge.setName("电话催记");
        UrgeResultStateInfo.DataEntity.TypelistEntity outsideUrge = new UrgeResultStateInfo.DataEntity.TypelistEntity();
        outsideUrge.setId(2);
        outsideUrge.setName("外访催收");
        mNextUrge.add(phoneUrge);
        mNextUrge.add(outsideUrge);
    }


    @Override
    public void setListener() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_position_add_outside_urge.setOnClickListener(this);
        iv_voice_add_outside_urge.setOnClickListener(this);
        iv_photo_add_outside_urge.setOnClickListener(this);
        iv_video_add_outside_urge.setOnClickListener(this);
        et_time_add_outside_urge.setOnClickListener(this);
        et_tailtime_add_outside_urge.setOnClickListener(this);
        tv_commitment_result_add_outside_urge.setOnClickListener(this);
        tv_strategy_add_outside_urge.setOnClickListener(this);
        lv_dialog_urge_result_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked result's id and name go into the draft, and the name is shown in the
                // field that opened the dialog.
                tv_commitment_result_add_outside_urge.setText(mUrgeResultState.get(position).getName());
                mResultStateDialog.dismiss();
                mAddUrgeParams.setRepay_wish(mUrgeResultState.get(position).getId());
                mAddUrgeParams.setRepay_wish_name(mUrgeResultState.get(position).getName());
                // Only id 11 needs a PTP amount and date, and addUrge checks them only for that
                // id. For other ids both fields are cleared, so getData next reads a blank amount
                // and stores 0 instead of an amount typed for an earlier choice.
                if (11 == mUrgeResultState.get(position).getId()) {
                    ll_commitment_result_add_outside_urge_repayment.setVisibility(View.VISIBLE);
                } else {
                    ll_commitment_result_add_outside_urge_repayment.setVisibility(View.GONE);
                    ///清空相关内容
                    et_price_add_outside_urge.setText("");
                    et_time_add_outside_urge.setText("");
                }
            }
        });
        // The tapped label becomes the only selected one, its id and name go into the draft, and
        // the grid redraws to show the mark.
        gv_label_add_outside_urge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mAddUrgeParams.setCollection_dx(mLabel.get(position).getId());
                for (int i = 0; i < mLabel.size(); i++) {
                    if (position == i) {
                        mLabel.get(i).isSelected = true;
                    } else {
                        mLabel.get(i).isSelected = false;
                    }
                }
                mAddUrgeParams.setCollection_dx(mLabel.get(position).getId());
                mAddUrgeParams.setCollection_dx_name(mLabel.get(position).getName());
                // Id 5 shows the free-text label field; any other id hides and clears it, so
                // getData stores an empty collection_dx_remark. addUrge requires that text when
                // the chosen label's name is "其他".
                if (5 == mLabel.get(position).getId()) {
                    et_customlabel_add_outside_urge.setVisibility(View.VISIBLE);
                } else {
                    et_customlabel_add_outside_urge.setVisibility(View.GONE);
                    et_customlabel_add_outside_urge.setText("");
                }
                mLabelAdapter.notifyDataSetChanged();
            }
        });
        lv_dialog_next_urge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen id (1 or 2) and its name are stored so the next step is sent and can
                // be shown again by initSaveData.
                tv_strategy_add_outside_urge.setText("" + mNextUrge.get(position).getName());
                mAddUrgeParams.setNext_type(mNextUrge.get(position).getId());
                mAddUrgeParams.setNext_type_name(mNextUrge.get(position).getName());
                mNextUrgeDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A new picker helper is built on every tap, though only the two time fields use it; the
        // picker writes into the tapped view and getData reads the text back.
        DateTimePickDialogUtil timePicKDialog = new DateTimePickDialogUtil(this);
        switch (v.getId()) {
            case R.id.iv_position_add_outside_urge:
                // Four addresses is the cap: with three stored the tap starts a fix and the
                // listener adds the fourth; with four a toast refuses. The listener closes the
                // loading dialog opened here on success and on failure.
                if (mAddressList.size() < 4) {
                    HttpAsyn.showLoadingDialog(true, this);
                    mLocationClient.start();
                } else {
                    Toast.makeText(this, "只能添加四个地址", Toast.LENGTH_SHORT).show();
                }
                break;
            // Each media tap passes the case id and waits for a result under its own request code;
            // onActivityResult stores the returned URLs.
            case R.id.iv_voice_add_outside_urge:
                mIntent.putExtra("id", commissionCaseId);
                mIntent.setClass(this, AudioRecordingActivity.class);
                startActivityForResult(mIntent, TO_RADIO);
                break;
            case R.id.iv_photo_add_outside_urge:
                mIntent.putExtra("id", commissionCaseId);
                mIntent.setClass(this, AddPictureActivity.class);
                startActivityForResult(mIntent, TO_IMAGE);
                break;
            case R.id.iv_video_add_outside_urge:
                mIntent.putExtra("id", commissionCaseId);
                mIntent.setClass(this, AddVideoActivity.class);
                startActivityForResult(mIntent, TO_VIDEO);
                break;
            case R.id.tv_commitment_result_add_outside_urge:
                // The result states are fetched on the first tap and the reply's callback opens
                // the dialog; if the fetch brings nothing the list stays empty and the next tap
                // fetches again.
                if (mUrgeResultState.size() == 0) {
                    getUrgeResultState();
                } else if (mUrgeResultState.size() > 0) {
                    mResultStateDialog.show();
                }
                break;
            case R.id.et_time_add_outside_urge:
                timePicKDialog
                        .dateTimePicKDialog(et_time_add_outside_urge);
                break;
            case R.id.et_tailtime_add_outside_urge:
                timePicKDialog
                        .dateTimePicKDialog(et_tailtime_add_outside_urge);
                break;
            case R.id.tv_strategy_add_outside_urge:
                mNextUrgeDialog.show();
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            // getData saves the form as a draft first, so it is kept even when addUrge stops at a
            // missing field or the post fails.
            case R.id.iv_right:
                getData();
                addUrge();
                break;
        }
    }

    ///催收对象
    private void getUrgeRecordObj() {
        // Posts the user token; a parsed reply that passes GeneralReqExceptionProcess.checkCode
        // replaces mLabel with the server's labels, and the one whose id equals the draft's
        // collection_dx is marked selected.
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        HttpAsyn.postAsyn(true, false, this, HttpConfig.URGERECORD_OBJ, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                super.onSuccess(code, headers, responseBody);
                try {
                    UrgeRecordInfo dataBean = null;
                    Type type = new TypeToken<UrgeRecordInfo>() {
                    }.getType();
                    Gson gson = new Gson();
                    dataBean = gson.fromJson(resultData, type);
                    if (dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, dataBean.getStatus() + "", dataBean.getMsg())) {
                        if (dataBean.getData().getRememberObj() != null) {
                            // mLabel now points at the server's list and setList hands the same
                            // list to the adapter, so the grid click handler and the adapter index
                            // the same entries.
                            mLabel = dataBean.getData().getRememberObj();
                            for (int i = 0; i < mLabel.size(); i++) {
                                if (mAddUrgeParams.getCollection_dx() == mLabel.get(i).getId()) {
                                    mLabel.get(i).isSelected = true;
                                } else {
                                    mLabel.get(i).isSelected = false;
                                }
                            }
                            mLabelAdapter.setList(mLabel);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only printed, and the grid keeps the list it had.
                    e.printStackTrace();
                }
            }
        });
    }

    ///催收结果状态
    private void getUrgeResultState() {
        // Asks for result states with type 2, the same value as this draft's collection_type. On
        // success the list replaces mUrgeResultState, goes to the dialog adapter, and the dialog
        // opens.
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        params.put("type", 2);
        HttpAsyn.postAsyn(true, true, this, HttpConfig.URGERECORD_RESULT_STATE, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                super.onSuccess(code, headers, responseBody);
                try {
                    UrgeResultStateInfo dataBean = null;
                    Type type = new TypeToken<UrgeResultStateInfo>() {
                    }.getType();
                    Gson gson = new Gson();
                    dataBean = gson.fromJson(resultData, type);
                    if (dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, dataBean.getStatus() + "", dataBean.getMsg())) {
                        if (dataBean.getData().getTypelist() != null) {
                            mUrgeResultState = dataBean.getData().getTypelist();
                            mUrgeResultStateAdapter.setList(mUrgeResultState);
                            mResultStateDialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    ///添加外访催记
    private void addUrge() {
        // Checks in a fixed order and stops at the first failure with a toast: location, label,
        // custom text when the label is "其他", result state, then for result 11 a PTP amount and
        // time, and finally at least one picture. The record is posted only when all pass.
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        if (!StringUtils.isBlank(mAddUrgeParams.getWx_location())) {
            params.put("wx_location", mAddUrgeParams.getWx_location());
            // Case id and type come from the draft, not from commissionCaseId, so a loaded draft
            // posts the values stored in it.
            params.put("collection_type", mAddUrgeParams.getCollection_type());
            params.put("commission_case_id", mAddUrgeParams.getCommission_case_id());
            if (0 != mAddUrgeParams.getCollection_dx()) {
                params.put("collection_dx", mAddUrgeParams.getCollection_dx());
                if ("其他".equals(mAddUrgeParams.getCollection_dx_name())) {
                    if (StringUtils.isBlank(et_customlabel_add_outside_urge.getText().toString().trim())) {
                        MyApplication.mBaseLog.shortToast("请填写自定义催收对象！");
                        et_customlabel_add_outside_urge.requestFocus();
                        return;
                    }
                }
                // The custom label text is sent for every label; for labels other than id 5 it was
                // stored empty by getData.
                params.put("collection_dx_remark", mAddUrgeParams.getCollection_dx_remark());
                if (0 != mAddUrgeParams.getRepay_wish()) {
                    params.put("repay_wish", mAddUrgeParams.getRepay_wish());
                    if (11 == mAddUrgeParams.getRepay_wish()) {
                        // Worked case: with result 11, an amount of "250.5" passes and is sent as
                        // the Float 250.5, while "0" stores 0 and is refused here just like a
                        // blank field.
                        if (0 == mAddUrgeParams.getPtp_money()) {
                            et_price_add_outside_urge.requestFocus();
                            MyApplication.mBaseLog.shortToast("请填写PTP金额！");
                            return;
                        } else {
                            params.put("ptp_money", Float.valueOf(mAddUrgeParams.getPtp_money()));
                        }
                        if (0 == mAddUrgeParams.getPtp_time()) {
                            MyApplication.mBaseLog.shortToast("请选择PTP时间！");
                            return;
                        } else {
                            params.put("ptp_time", TimeUtils.subTime(mAddUrgeParams.getPtp_time()));
                        }
                    }
                    // These five fields are sent even when blank, and the two dates go through
                    // TimeUtils.subTime before sending.
                    params.put("obligor_new_mobile", mAddUrgeParams.getObligor_new_mobile());
                    params.put("obligor_new_address", mAddUrgeParams.getObligor_new_address());
                    params.put("collection_remark", mAddUrgeParams.getCollection_remark());
                    params.put("next_time", TimeUtils.subTime(mAddUrgeParams.getNext_time()));
                    params.put("next_type", mAddUrgeParams.getNext_type());
                    // A picture is required; audio and video are added only when their strings are
                    // non-blank.
                    if (!StringUtils.isBlank(mAddUrgeParams.getImg_path())) {
                        params.put("img_path", mAddUrgeParams.getImg_path());
                        if (!StringUtils.isBlank(mAddUrgeParams.getSound_recording_path())) {
                            params.put("sound_recording_path", mAddUrgeParams.getSound_recording_path());
                        }
                        if (!StringUtils.isBlank(mAddUrgeParams.getVideo_path())) {
                            params.put("video_path", mAddUrgeParams.getVideo_path());
                        }
                        HttpAsyn.postAsyn(true, true, this, HttpConfig.ADD_URGERECORD, params, new HttpResponseHandler(null) {
                            @Override
                            public void onSuccess(int code, Header[] headers,
                                                  byte[] responseBody) {
                                super.onSuccess(code, headers, responseBody);
                                try {
                                    AddUrgeResultInfo dataBean = null;
                                    dataBean = GsonUtil.parseJson(resultData, AddUrgeResultInfo.class);
                                    // On an accepted reply the server id is saved into the draft,
                                    // so the initData query for urgeid 0 no longer returns this
                                    // note. RESULT_OK is then set for the calling screen and this
                                    // screen closes.
                                    if (dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, dataBean.getStatus() + "", dataBean.getMsg())) {
                                        MobclickAgent.onEvent(AddOutsideUrgeActivity.this, UMengStatistics.CSY_SUBMITWFCJ);
                                        mAddUrgeParams.setUrgeid(dataBean.getData().getId());
                                        // Runs before the draft save; it finds the media cache row
                                        // by user, case and an empty urgeId, not through the draft
                                        // row.
                                        saveInfoAndeDeleteFile(dataBean.getData().getId() + "");
                                        mAddUrgeParams.save();
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        MyApplication.mBaseLog.shortToast("请添加图片");
                    }
                } else {
                    MyApplication.mBaseLog.shortToast("请选择催收结果！");
                }
            } else {
                MyApplication.mBaseLog.shortToast("请选择催收对象！");
            }
        } else {
            MyApplication.mBaseLog.shortToast("请定位当前地址！");
        }
    }

    /**
     * Puts a loaded draft back on screen: addresses, label selection, custom label text, result
     * state with its PTP fields, contact fields, date texts, next step and the three attachment
     * strings. Fields that are blank in the draft leave their views untouched.
     */
    private void initSaveData(AddUrgeParams mParams) {
        if (mParams != null) {
            if (!StringUtils.isBlank(mParams.getWx_location())) {
                // The draft's address list replaces mAddressList, so later fixes append to it and
                // the four-address cap counts the restored entries.
                mAddressList = mParams.getWx_locationList();
                adapter.changeData(mAddressList);
            }
            for (int i = 0; i < mLabel.size(); i++) {
                if (mParams.getCollection_dx() == mLabel.get(i).getId()) {
                    mLabel.get(i).isSelected = true;
                } else {
                    mLabel.get(i).isSelected = false;
                }
            }
            if(5 == mParams.getCollection_dx()){
                et_customlabel_add_outside_urge.setVisibility(View.VISIBLE);
                et_customlabel_add_outside_urge.setText(mParams.getCollection_dx_remark() + "");
            }else{
                et_customlabel_add_outside_urge.setVisibility(View.GONE);
                et_customlabel_add_outside_urge.setText("");
            }
            mLabelAdapter.notifyDataSetChanged();
            if (!StringUtils.isBlank(mParams.getRepay_wish_name())) {
                tv_commitment_result_add_outside_urge.setText(mParams.getRepay_wish_name());
                // The PTP section shows only for result 11, as in the result dialog; an amount
                // equal to -1.0 is not written into the field.
                if (11 == mParams.getRepay_wish()) {
                    ll_commitment_result_add_outside_urge_repayment.setVisibility(View.VISIBLE);
                    if (-1.0f != mParams.getPtp_money()) {
                        et_price_add_outside_urge.setText(mParams.getPtp_money() + "");
                    }
                    if (!StringUtils.isBlank(mParams.getPtp_time_name())) {
                        et_time_add_outside_urge.setText(mParams.getPtp_time_name());
                    }
                } else {
                    ll_commitment_result_add_outside_urge_repayment.setVisibility(View.GONE);
                }
            }
            if (!StringUtils.isBlank(mParams.getObligor_new_mobile())) {
                et_phone_add_outside_urge.setText(mParams.getObligor_new_mobile());
            }
            if (!StringUtils.isBlank(mParams.getObligor_new_address())) {
                et_address_add_outside_urge.setText(mParams.getObligor_new_address());
            }
            if (!StringUtils.isBlank(mParams.getCollection_remark())) {
                et_comment_add_outside_urge.setText(mParams.getCollection_remark());
            }
            if (!StringUtils.isBlank(mParams.getNext_time_name())) {
                et_tailtime_add_outside_urge.setText(mParams.getNext_time_name());
            }
            if (!StringUtils.isBlank(mParams.getNext_type_name())) {
                tv_strategy_add_outside_urge.setText(mParams.getNext_type_name());
            }
            // These strings must be restored: getData copies them into the draft on every save, so
            // without this the draft's attachments would be overwritten with empty strings on the
            // next save.
            if (!StringUtils.isBlank(mParams.getImg_path())) {
                mCurrentPictureUrls = mParams.getImg_path();
            }
            if (!StringUtils.isBlank(mParams.getVideo_path())) {
                mCurrentVideoUrls = mParams.getVideo_path();
            }
            if (!StringUtils.isBlank(mParams.getSound_recording_path())) {
                mCurrentAudioUrls = mParams.getSound_recording_path();
            }
        }
    }

    /**
     * Copies every form value into mAddUrgeParams and saves it with LitePal, which inserts the row
     * on its first save and updates it after that. It is called on the finish tap and on back.
     */
    private void getData() {
        // Stores the current address list in the draft; addUrge's first check reads it back
        // through getWx_location.
        mAddUrgeParams.setWx_location(mAddressList);
        MyApplication.mBaseLog.i("http", "Dizhi: " + mAddUrgeParams.getWx_location());
        mAddUrgeParams.setCollection_dx_remark(et_customlabel_add_outside_urge.getText().toString().trim() + "");
        // The amount is parsed only when the field has text. A blank field, or text that is no
        // number (such as a lone "."), leaves 0, which addUrge refuses as no amount, so an amount
        // held from before is never sent in its place.
        mAddUrgeParams.setPtp_money(0);
        if (!StringUtils.isBlank(et_price_add_outside_urge.getText().toString().trim())) {
            try {
                mAddUrgeParams.setPtp_money(Float.valueOf(et_price_add_outside_urge.getText().toString().trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Both the timestamp and the raw text are kept: addUrge checks and sends the timestamp,
        // and initSaveData shows the text.
        mAddUrgeParams.setPtp_time(TimeUtils.timeToTimeStamp(timeFormat, et_time_add_outside_urge.getText().toString().trim()));
        mAddUrgeParams.setPtp_time_name(et_time_add_outside_urge.getText().toString().trim() + "");
        mAddUrgeParams.setObligor_new_mobile(et_phone_add_outside_urge.getText().toString().trim() + "");
        mAddUrgeParams.setObligor_new_address(et_address_add_outside_urge.getText().toString().trim() + "");
        mAddUrgeParams.setCollection_remark(et_comment_add_outside_urge.getText().toString().trim() + "");
        mAddUrgeParams.setNext_time(TimeUtils.timeToTimeStamp(timeFormat, et_tailtime_add_outside_urge.getText().toString().trim()));
        mAddUrgeParams.setNext_time_name(et_tailtime_add_outside_urge.getText().toString().trim() + "");
        // Attachments come from the URL strings, which onActivityResult and initSaveData keep
        // current.
        mAddUrgeParams.setImg_path(mCurrentPictureUrls);
        mAddUrgeParams.setSound_recording_path(mCurrentAudioUrls);
        mAddUrgeParams.setVideo_path(mCurrentVideoUrls);
        mAddUrgeParams.save();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. For each kind, a returned list replaces the URL string and
        // the draft field with its joined form, and a return without data clears that kind's
        // attachments.
        switch (requestCode) {
            case TO_IMAGE:
                if (data != null) {
                    ArrayList<String> picture_neturl_list = data.getStringArrayListExtra("picture_neturl_list");
                    for (String s : picture_neturl_list) {
                        MyApplication.mBaseLog.i("http", "s=====picture========>" + s);
                    }
                    // The returned list replaces the earlier string rather than being added to it.
                    mCurrentPictureUrls = StringUtils.formatArrayToString(picture_neturl_list);
                    mAddUrgeParams.setImg_path(mCurrentPictureUrls);
                } else {
                    mCurrentPictureUrls = "";
                    mAddUrgeParams.setImg_path(mCurrentPictureUrls);
                }
                break;
            case TO_RADIO:
                if (data != null) {
                    ArrayList<String> audio_neturl_list = data.getStringArrayListExtra("audio_neturl_list");
                    for (String s : audio_neturl_list) {
                        MyApplication.mBaseLog.i("http", "s=====audio========>" + s);
                    }
                    mCurrentAudioUrls = StringUtils.formatArrayToString(audio_neturl_list);
                    mAddUrgeParams.setSound_recording_path(mCurrentAudioUrls);
                } else {
                    mCurrentAudioUrls = "";
                    mAddUrgeParams.setSound_recording_path(mCurrentAudioUrls);
                }
                break;
            case TO_VIDEO:
                if (data != null) {
                    ArrayList<String> video_neturl_list = data.getStringArrayListExtra("video_neturl_list");
                    for (String s : video_neturl_list) {
                        MyApplication.mBaseLog.i("http", "s=====video========>" + s);
                    }
                    mCurrentVideoUrls = StringUtils.formatArrayToString(video_neturl_list);
                    mAddUrgeParams.setVideo_path(mCurrentVideoUrls);
                } else {
                    mCurrentVideoUrls = "";
                    mAddUrgeParams.setVideo_path(mCurrentVideoUrls);
                }
                break;
        }
    }

    ///上传成功后删除本地缓存及文件
    private void saveInfoAndeDeleteFile(String urgeId) {
        // Finds this user's and case's media cache rows that have no urgeId yet and uses the
        // first. Picture files listed in it are deleted, the audio and video entries set
        // IsNotUploaded, and the row is saved with the new urge id.
        List<String> currentLocalPictureUrl = new ArrayList<String>();
        List<MediaInfoParams> paramses = DataSupport.where("userId = ? and commissionCaseId = ? and urgeId = ?", UtilSP.getUserId(), commissionCaseId, "").find(MediaInfoParams.class);
        if (paramses != null && paramses.size() > 0) {
            MyApplication.mBaseLog.i("paramses======>" + paramses.size());
            mMediaInfoParams = paramses.get(0);
            if (mMediaInfoParams != null) {
                ///处理图片缓存
                if (!StringUtils.isBlank(mMediaInfoParams.getPicture_localdir_neturl())) {
                    // Picture entries are comma separated, and the part of each before the first
                    // "@@" is taken as a local file path.
                    String picture_localdir_neturl[] = mMediaInfoParams.getPicture_localdir_neturl().split(",");
                    for (int i = 0; i < picture_localdir_neturl.length; i++) {
                        String currentPictureInfo[] = picture_localdir_neturl[i].split("@@");
                        MyApplication.mBaseLog.i("http", "local===picture======>" + currentPictureInfo[0]);
                        currentLocalPictureUrl.add(currentPictureInfo[0]);
                    }
                    // The field is emptied before the deletes start, and each file is deleted on
                    // its own thread, so this method returns without waiting for them.
                    mMediaInfoParams.setPicture_localdir_neturl("");
                    for (final String lacalUrl : currentLocalPictureUrl) {
                        try {
                            new Thread(new Runnable() {
                                public void run() {
                                    IOUtils.deleteFile(lacalUrl);
                                }
                            }).start();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                ///处理音频缓存
                List<String> currentLocalAudioUrl = new ArrayList<String>();
                List<String> currentNetAudioUrl = new ArrayList<String>();
                if (!StringUtils.isBlank(mMediaInfoParams.getAudio_filename_loacldir_neturl_size())) {
                    String audio_filename_loacldir_neturl_size[] = mMediaInfoParams.getAudio_filename_loacldir_neturl_size().split(",");
                    for (int i = 0; i < audio_filename_loacldir_neturl_size.length; i++) {
                        // The -1 limit keeps trailing empty parts. Worked case: "n@@L@@" splits
                        // into ["n","L",""], so index 2 exists and reads as blank; without -1 it
                        // would be ["n","L"] and index 2 would throw. Parts 1 and 2 are counted as
                        // local and network entries.
                        String currentAudioInfo[] = audio_filename_loacldir_neturl_size[i].split("@@", -1);
                        if (!StringUtils.isBlank(currentAudioInfo[1])) {
                            currentLocalAudioUrl.add(currentAudioInfo[1]);
                        }
                        if (!StringUtils.isBlank(currentAudioInfo[2])) {
                            currentNetAudioUrl.add(currentAudioInfo[2]);
                        }
                    }
                    // Worked case: two entries with local parts but only one with a network part
                    // give counts 2 and 1, so the flag becomes "0"; equal counts give "1".
                    if (currentLocalAudioUrl.size() != currentNetAudioUrl.size()) {
                        mMediaInfoParams.setIsNotUploaded("0");
                    } else {
                        mMediaInfoParams.setIsNotUploaded("1");
                    }
                }
                ///处理视频缓存
                List<String> currentLocalVideoUrl = new ArrayList<String>();
                List<String> currentNetVideoUrl = new ArrayList<String>();
                if (!StringUtils.isBlank(mMediaInfoParams.getVideo_loacldir_neturl_size())) {
                    String video_loacldir_neturl_size[] = mMediaInfoParams.getVideo_loacldir_neturl_size().split(",");
                    for (int i = 0; i < video_loacldir_neturl_size.length; i++) {
                        // Split as for audio, but here part 0 is the local entry and part 1 the
                        // network one; thanks to -1, "L@@" still yields two parts.
                        String currentVideoInfo[] = video_loacldir_neturl_size[i].split("@@", -1);
                        if (!StringUtils.isBlank(currentVideoInfo[0])) {
                            currentLocalVideoUrl.add(currentVideoInfo[0]);
                        }
                        if (!StringUtils.isBlank(currentVideoInfo[1])) {
                            currentNetVideoUrl.add(currentVideoInfo[1]);
                        }
                    }
                    // Video still to upload sets "0"; all video uploaded sets "1" only when the
                    // audio above left nothing to upload, so pending audio stays offered.
                    if (currentLocalVideoUrl.size() != currentNetVideoUrl.size()) {
                        mMediaInfoParams.setIsNotUploaded("0");
                    } else if (!"0".equals(mMediaInfoParams.getIsNotUploaded())) {
                        mMediaInfoParams.setIsNotUploaded("1");
                    }
                }
                // Setting the urge id takes the row out of the empty-urgeId query above, so a
                // later submission for the case does not pick it up again.
                mMediaInfoParams.setUrgeId(urgeId);
                mMediaInfoParams.save();
            }
        }
    }

    /**
     * 百度定位监听
     *
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * A usable fix appends one address to mAddressList, refreshes the list and stores the list
         * in the draft; stopping on the first result ends the repeated scans that initLocation's
         * 1000 ms span would keep delivering.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS or network fixes are accepted. Any other result type stops the client and
            // closes the loading dialog from the position tap.
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                mLocationClient.stop();
                MyApplication.mBaseLog.i("http", location.getAddrStr());
                mAddressList.add(location.getAddrStr());
                adapter.changeData(mAddressList);
                mAddUrgeParams.setWx_location(mAddressList);
                HttpAsyn.closeLoadingDialog();
            } else {
                // No usable fix (no signal or network): scanning stops and the dialog closes, so a
                // later tap tries again.
                mLocationClient.stop();
                HttpAsyn.closeLoadingDialog();
                MyApplication.mBaseLog.shortToast("定位失败，请重试");
            }
        }
    }

    /**
     * Sets high-accuracy location repeating every 1000 ms with address lookup on, so a fix carries
     * the address text that the listener reads through getAddrStr.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        int span = 1000;
        option.setScanSpan(span);//设置发起连续定位请求的间隔
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);
    }

    /**
     * Both the back key and the left title button end up here: getData saves the form as a draft,
     * the location client is stopped so no scan keeps running, and the screen finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getData();
        mLocationClient.stop();
        finish();
    }
}
