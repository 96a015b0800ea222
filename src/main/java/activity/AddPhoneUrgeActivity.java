/*
 * Screen for writing a phone collection record for one case, keeping a local draft and uploading
 * it to the server. initData takes the case id and phone from the intent and starts a shared
 * AddUrgeParams record. It restores that record from the LitePal table when an unsent draft
 * exists, and requests the label list from the server. The click handlers write the user's choices
 * into that same record. On submit, getData copies every field into it and saves it locally, then
 * addUrge validates it and posts it. After a successful upload the returned id is stored in urgeid
 * and the record is saved again. That removes it from the draft query, which only matches urgeid
 * 0.
 */
package activity;

import adapter.AddOutsideUrgeLabelAdapter;
import adapter.UrgeResultStateDialogAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.MyApplication;
import application.UMengStatistics;

import bean.AddUrgeResultInfo;
import bean.UrgeRecordInfo;
import bean.UrgeResultStateInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import db.model.AddUrgeParams;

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

import widget.CustomDialog;
import widget.DateTimePickDialogUtil;
import widget.NoScrollGridView;

/**
 * Holds one AddUrgeParams that the item listeners, getData, initSaveData and addUrge all read and
 * write, so a choice made in a dialog only reaches the server through that object.
 */
public class AddPhoneUrgeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra holding the phone number that prefills the collection phone field; it is read
     * only when an "id" extra is also present.
     */
    public static final String CALL_PHONE = "callPhone";
    private ImageView iv_left;

    private TextView tv_center;

    private ImageView iv_right;

    private NoScrollGridView gv_label_add_outside_urge;

    private EditText et_customlabel_add_outside_urge;
    private TextView tv_commitment_result_add_outside_urge;
    private EditText et_price_add_outside_urge;
    private TextView et_time_add_outside_urge;
    private EditText et_urgephone_add_outside_urge;
    private EditText et_phone_add_outside_urge;
    private EditText et_address_add_outside_urge;
    private EditText et_comment_add_outside_urge;
    private TextView et_tailtime_add_outside_urge;

    private LinearLayout ll_commitment_result_add_outside_urge_repayment;
    private TextView tv_nowtime_add_outside_urge;
    private TextView tv_strategy_add_outside_urge;
    /**
     * Pattern used to show today's date and to parse the PTP and next-collection dates back into
     * timestamps in getData.
     */
    private String timeFormat = "yyyy年MM月dd日";
    /**
     * Replaced by the server's list when the label request succeeds; the grid click handler
     * indexes this field, so it must stay the same list the adapter was given.
     */
    private List<UrgeRecordInfo.DataEntity.RememberObjEntity> mLabel;
    private AddOutsideUrgeLabelAdapter mLabelAdapter;

    private ListView lv_dialog_urge_result_state;
    private ListView lv_dialog_next_urge;

    private CustomDialog mResultStateDialog;
    private CustomDialog mNextUrgeDialog;

    /**
     * Empty until the first tap on the result field fetches it; while it stays empty, each tap
     * asks the server again instead of opening the dialog.
     */
    private List<UrgeResultStateInfo.DataEntity.TypelistEntity> mUrgeResultState;
    private List<UrgeResultStateInfo.DataEntity.TypelistEntity> mNextUrge;
    private UrgeResultStateDialogAdapter mUrgeResultStateAdapter;
    private UrgeResultStateDialogAdapter mNextUrgeAdapter;
    /**
     * Falls back to "-1" when no id extra arrives, and that value is then used both in the draft
     * lookup and in the upload.
     */
    private String commissionCaseId = "-1";
    private long nowTIme = System.currentTimeMillis();

    private AddUrgeParams mAddUrgeParams;
    private CustomDialog mConfirmDIalog;
    private TextView mConfirmDIalogContent;
    private Button mCancelBtn;
    private Button mOkBtn;

    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs, so keep this order; the base class's
        // onCreate then finds the views already inflated.
        setContentView(R.layout.activity_add_phone_urge);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_center = (TextView) findViewById(R.id.tv_center);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        et_urgephone_add_outside_urge = (EditText) findViewById(R.id.et_urgephone_add_outside_urge);
        tv_nowtime_add_outside_urge = (TextView) findViewById(R.id.tv_nowtime_add_outside_urge);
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


        //初始化dialog
        int srceenW = getWindowManager().getDefaultDisplay().getWidth();
        mResultStateDialog = new CustomDialog(this, srceenW, R.layout.dialog_urge_result_state,
                R.style.custom_dialog);
        lv_dialog_urge_result_state = (ListView) mResultStateDialog.findViewById(R.id.lv_dialog_urge_result_state);

        // Reuses the result-state layout, but each CustomDialog has its own copy, so the two
        // ListView lookups return separate lists.
        mNextUrgeDialog = new CustomDialog(this, srceenW, R.layout.dialog_urge_result_state,
                R.style.custom_dialog);
        lv_dialog_next_urge = (ListView) mNextUrgeDialog.findViewById(R.id.lv_dialog_urge_result_state);

        // Buttons and text of this dialog are relabelled in initData as discard/upload for leaving
        // the screen.
        mConfirmDIalog = new CustomDialog(this, srceenW, R.layout.dialog_clear_cache,
                R.style.custom_dialog);
        mConfirmDIalogContent = (TextView) mConfirmDIalog.findViewById(R.id.tv_content);
        mCancelBtn = (Button) mConfirmDIalog.findViewById(R.id.bn_cancel);
        mOkBtn = (Button) mConfirmDIalog.findViewById(R.id.bn_confirm);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            if (!StringUtils.isBlank(getIntent().getStringExtra("id"))) {
                commissionCaseId = getIntent().getStringExtra("id");
                // The phone extra is only honoured together with a non-blank case id.
                if (!StringUtils.isBlank(getIntent().getStringExtra(CALL_PHONE))) {
                    et_urgephone_add_outside_urge.setText(getIntent().getStringExtra(CALL_PHONE));
                }
            }
        }
        mAddUrgeParams = new AddUrgeParams();

        mUrgeResultState = new ArrayList<>();
        initNextUrgeData();
        // These two values match the filter of the draft query below, so a cached record that
        // replaces this object already carries them.
        mAddUrgeParams.setCommission_case_id(commissionCaseId);
        mAddUrgeParams.setCollection_type(1);

        tv_nowtime_add_outside_urge.setText(TimeUtils.getNow(timeFormat));
        tv_center.setText("添加电话催记");
        iv_right.setBackgroundResource(R.drawable.finish_buttonselector);


        mLabel = new ArrayList<>();
        mLabelAdapter = new AddOutsideUrgeLabelAdapter(this, mLabel);
        gv_label_add_outside_urge.setAdapter(mLabelAdapter);

        mUrgeResultStateAdapter = new UrgeResultStateDialogAdapter(this, mUrgeResultState);
        lv_dialog_urge_result_state.setAdapter(mUrgeResultStateAdapter);
        mNextUrgeAdapter = new UrgeResultStateDialogAdapter(this, mNextUrge);
        lv_dialog_next_urge.setAdapter(mNextUrgeAdapter);

        // The request's callback reads mAddUrgeParams, which is why the record is created before
        // this call.
        getUrgeRecordObj();

        ///如果缓存数据表中存在数据，取出来
        List<AddUrgeParams> params = DataSupport.where("commission_case_id = ? and collection_type = 1 and urgeid = 0", commissionCaseId).find(AddUrgeParams.class);
        if (params != null && params.size() > 0) {
            mAddUrgeParams = params.get(0);
            // Runs while mLabel is normally still empty, so the label highlight for a restored
            // draft is set by the selection loop in getUrgeRecordObj's callback instead.
            initSaveData(mAddUrgeParams);
        }

        mConfirmDIalogContent.setText("放弃本次催记?");
        mCancelBtn.setText("放弃");
        mOkBtn.setText("上传");
    }

    @Override
    public void setListener() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        tv_nowtime_add_outside_urge.setOnClickListener(this);
        et_time_add_outside_urge.setOnClickListener(this);
        et_tailtime_add_outside_urge.setOnClickListener(this);
        tv_commitment_result_add_outside_urge.setOnClickListener(this);
        tv_strategy_add_outside_urge.setOnClickListener(this);

        //点击标签
        gv_label_add_outside_urge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

                // Label id 5 shows the free-text label field. Any other label hides it and empties
                // it, so getData stores an empty remark.
                if (5 == mLabel.get(position).getId()) {
                    et_customlabel_add_outside_urge.setVisibility(View.VISIBLE);
                } else {
                    et_customlabel_add_outside_urge.setVisibility(View.GONE);
                    et_customlabel_add_outside_urge.setText("");
                }
                mLabelAdapter.notifyDataSetChanged();
            }
        });

        //催收结果
        lv_dialog_urge_result_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_commitment_result_add_outside_urge.setText(mUrgeResultState.get(position).getName());
                mResultStateDialog.dismiss();
                mAddUrgeParams.setRepay_wish(mUrgeResultState.get(position).getId());
                mAddUrgeParams.setRepay_wish_name(mUrgeResultState.get(position).getName());
                // Result id 11 reveals the PTP amount/date section. Any other result empties both
                // fields, so getData then stores 0 money and the timestamp of an empty date.
                if (11 == mUrgeResultState.get(position).getId()) {
                    ll_commitment_result_add_outside_urge_repayment.setVisibility(View.VISIBLE);
                } else {
                    ll_commitment_result_add_outside_urge_repayment.setVisibility(View.GONE);
                    et_price_add_outside_urge.setText("");
                    et_time_add_outside_urge.setText("");
                }
            }
        });

        //下次催收方案
        lv_dialog_next_urge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_strategy_add_outside_urge.setText(mNextUrge.get(position).getName() + "");
                mAddUrgeParams.setNext_type(mNextUrge.get(position).getId());
                mAddUrgeParams.setNext_type_name(mNextUrge.get(position).getName());

                mNextUrgeDialog.dismiss();
            }

        });
    }

    @Override
    public void onClick(View v) {
        // A fresh picker helper is built on every click, even for buttons that do not open a
        // picker.
        DateTimePickDialogUtil timePicKDialog = new DateTimePickDialogUtil(this);
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_right:
                // getData must come first: addUrge validates and sends only what getData copied
                // into mAddUrgeParams, and getData has already saved the draft locally before
                // validation can reject it.
                getData();
                addUrge();
                break;

            case R.id.tv_nowtime_add_outside_urge: //催收时间
                timePicKDialog.dateTimePicKDialog(tv_nowtime_add_outside_urge);
                break;
            case R.id.tv_commitment_result_add_outside_urge: //承诺结果
                // The first tap fetches the list, and the request callback opens the dialog. Later
                // taps show the cached list straight away.
                if (mUrgeResultState.size() == 0) {
                    getUrgeResultState();
                } else if (mUrgeResultState.size() > 0) {
                    mResultStateDialog.show();
                }
                break;
            case R.id.et_time_add_outside_urge: //ptp时间
                timePicKDialog.dateTimePicKDialog(et_time_add_outside_urge);
                break;
            case R.id.et_tailtime_add_outside_urge: //下次催收时间
                timePicKDialog.dateTimePicKDialog(et_tailtime_add_outside_urge);
                break;
            case R.id.tv_strategy_add_outside_urge: //下次催收方案
                mNextUrgeDialog.show();
                break;
            // Leaves without calling getData, so the current input is not saved. A draft stored by
            // an earlier rejected submit stays in the table.
            case R.id.bn_cancel:
                mConfirmDIalog.dismiss();
                finish();
                break;
            // Same path as the finish icon. When validation fails, the screen stays open with the
            // draft saved.
            case R.id.bn_confirm:
                mConfirmDIalog.dismiss();
                getData();
                addUrge();
            default:
                break;
        }
    }

    /**
     * Copies a cached draft back into the form. Blank stored strings leave a field as initialData
     * set it, except the custom label, which is cleared when the label is not id 5.
     */
    private void initSaveData(AddUrgeParams mParams) {
        if (mParams != null) {
            //催收电话
            if (!StringUtils.isBlank(mParams.getCollection_phone())) {
                et_urgephone_add_outside_urge.setText(mParams.getCollection_phone());
            }
            //催收对象
            for (int i = 0; i < mLabel.size(); i++) {
                if (mParams.getCollection_dx() == mLabel.get(i).getId()) {
                    mLabel.get(i).isSelected = true;
                } else {
                    mLabel.get(i).isSelected = false;
                }
            }
            if (5 == mParams.getCollection_dx()) {
                et_customlabel_add_outside_urge.setVisibility(View.VISIBLE);
                et_customlabel_add_outside_urge.setText("" + mParams.getCollection_dx_remark());
            } else {
                et_customlabel_add_outside_urge.setVisibility(View.GONE);
                et_customlabel_add_outside_urge.setText("");
            }
            mLabelAdapter.notifyDataSetChanged();
            //催记结果
            if (!StringUtils.isBlank(mParams.getRepay_wish_name())) {
                tv_commitment_result_add_outside_urge.setText(mParams.getRepay_wish_name());

                // The PTP section is only reopened when a result name was saved and its id is 11.
                if (11 == mParams.getRepay_wish()) {
                    ll_commitment_result_add_outside_urge_repayment.setVisibility(View.VISIBLE);
                    //ptp金额 和 ptp时间
                    if (-1.0F != mParams.getPtp_money()) {
                        et_price_add_outside_urge.setText(mParams.getPtp_money() + "");
                    }
                    if (!StringUtils.isBlank(mParams.getPtp_time_name())) {
                        et_time_add_outside_urge.setText(mParams.getPtp_time_name());
                    }
                } else {
                    ll_commitment_result_add_outside_urge_repayment.setVisibility(View.GONE);
                }
            }
            //新号码
            if (!StringUtils.isBlank(mParams.getObligor_new_mobile())) {
                et_phone_add_outside_urge.setText(mParams.getObligor_new_mobile());
            }
            //新地址
            if (!StringUtils.isBlank(mParams.getObligor_new_address())) {
                et_address_add_outside_urge.setText(mParams.getObligor_new_address());
            }
            //备注
            if (!StringUtils.isBlank(mParams.getCollection_remark())) {
                et_comment_add_outside_urge.setText(mParams.getCollection_remark());
            }
            //下次催收时间
            if (!StringUtils.isBlank(mParams.getNext_time_name())) {
                et_tailtime_add_outside_urge.setText(mParams.getNext_time_name());
            }
            //下次催收方案
            if (!StringUtils.isBlank(mParams.getNext_time_name())) {
                tv_strategy_add_outside_urge.setText(mParams.getNext_type_name());
            }
        }
    }

    /**
     * Rebuilds every form value into mAddUrgeParams and ends with save(). LitePal updates the row
     * when the record was loaded or saved before, so repeated submits reuse one row.
     */
    private void getData() {
        //催收电话
        mAddUrgeParams.setCollection_phone("" + et_urgephone_add_outside_urge.getText().toString().trim());
        //催收时间
        mAddUrgeParams.setCollection_time(TimeUtils.timeToTimeStamp(TimeUtils.FORMAT_FULL_APP, tv_nowtime_add_outside_urge.getText().toString().trim()));

        //自定义标签
        mAddUrgeParams.setCollection_dx_remark("" + et_customlabel_add_outside_urge.getText().toString().trim());

        //PTP金额
        // An empty field, or text that is no number (such as a lone "."), leaves 0, which addUrge
        // refuses as no amount, so an amount held from before is never sent in its place.
        mAddUrgeParams.setPtp_money(0);
        if (!StringUtils.isBlank(et_price_add_outside_urge.getText().toString().trim())) {
            try {
                mAddUrgeParams.setPtp_money(Float.valueOf(et_price_add_outside_urge.getText().toString().trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        //PTP时间
        mAddUrgeParams.setPtp_time(TimeUtils.timeToTimeStamp(timeFormat, et_time_add_outside_urge.getText().toString().trim()));
        mAddUrgeParams.setPtp_time_name("" + et_time_add_outside_urge.getText().toString().trim());

        //新号码
        mAddUrgeParams.setObligor_new_mobile("" + et_phone_add_outside_urge.getText().toString().trim());
        //新地址
        mAddUrgeParams.setObligor_new_address("" + et_address_add_outside_urge.getText().toString().trim());
        //备注
        mAddUrgeParams.setCollection_remark("" + et_comment_add_outside_urge.getText().toString().trim());
        //下次催收时间
        mAddUrgeParams.setNext_time(TimeUtils.timeToTimeStamp(timeFormat, et_tailtime_add_outside_urge.getText().toString().trim()));
        mAddUrgeParams.setNext_time_name("" + et_tailtime_add_outside_urge.getText().toString().trim());

        // The draft is stored here before addUrge checks anything, so a rejected submit still
        // survives for the next visit.
        mAddUrgeParams.save();
    }

    /**
     * 获取标签
     */
    private void getUrgeRecordObj() {
        // Fetches the selectable collection labels. On success it swaps the list into mLabel and
        // the grid adapter, marking the label whose id equals the record's collection_dx.
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        HttpAsyn.postAsyn(true, false, AddPhoneUrgeActivity.this, HttpConfig.URGERECORD_OBJ, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                super.onSuccess(code, headers, responseBody);
                try {
                    Type type = new TypeToken<UrgeRecordInfo>() {
                    }.getType();
                    Gson gson = new Gson();
                    UrgeRecordInfo dataBean = gson.fromJson(resultData, type);
                    // Only a response that checkCode accepts updates the grid. A parse failure or
                    // a missing data object lands in the catch and leaves the old list.
                    if (dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, "" + dataBean.getStatus(), dataBean.getMsg())) {
                        if (dataBean.getData().getRememberObj() != null) {

                            mLabel = dataBean.getData().getRememberObj();
                            for (int i = 0; i < mLabel.size(); i++) {
                                // Compares against mAddUrgeParams, which initData may have
                                // replaced with the cached draft, so a restored label choice is
                                // highlighted here.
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
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取催收结果列表
     */
    private void getUrgeResultState() {
        // Fetches the result options for this record type. On success it stores them in both the
        // field and the adapter, then opens the dialog the user tapped for.
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        params.put("type", 1);
        HttpAsyn.postAsyn(true, true, AddPhoneUrgeActivity.this, HttpConfig.URGERECORD_RESULT_STATE, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                super.onSuccess(code, headers, responseBody);
                try {
                    Type type = new TypeToken<UrgeResultStateInfo>() {
                    }.getType();
                    Gson gson = new Gson();
                    UrgeResultStateInfo dataBean = gson.fromJson(resultData, type);
                    if (dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, "" + dataBean.getStatus(), dataBean.getMsg())) {
                        // When the server sends no list, the dialog is not opened and the field
                        // stays empty, so the next tap retries.
                        if (dataBean.getData().getTypelist() != null) {
                            // Field and adapter get the same new list; the item click handler
                            // indexes the field, so both must point at the same list.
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

    /**
     * 添加催记
     */
    private void addUrge() {
        // Checks the record in a fixed order: phone, label, result, then PTP amount and date when
        // the result is 11. The first missing value shows a toast and returns without any request.
        // If every check passes, it posts the remaining fields and finishes the screen on success.
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());

        //催收类型
        params.put("collection_type", mAddUrgeParams.getCollection_type());
        //催收时间
        params.put("collection_time", TimeUtils.subTime(mAddUrgeParams.getCollection_time()));

        //催收电话
        if (StringUtils.isBlank(mAddUrgeParams.getCollection_phone())) {
            MyApplication.mBaseLog.shortToast("请填写催收电话！");
            et_urgephone_add_outside_urge.requestFocus();
            return;
        } else {
            params.put("collection_phone", mAddUrgeParams.getCollection_phone());
        }
        //案件id
        params.put("commission_case_id", mAddUrgeParams.getCommission_case_id());

        //催收对象
        if (0 == mAddUrgeParams.getCollection_dx()) {
            MyApplication.mBaseLog.shortToast("请选择催收对象！");
            return;
        } else {
            params.put("collection_dx", mAddUrgeParams.getCollection_dx());
            // For the label named "其他", the custom text must not be blank. For any label, the
            // remark is sent, possibly empty.
            if ("其他".equals(mAddUrgeParams.getCollection_dx_name())) {
                if (StringUtils.isBlank(et_customlabel_add_outside_urge.getText().toString().trim())) {
                    MyApplication.mBaseLog.shortToast("请填写自定义催收对象！");
                    et_customlabel_add_outside_urge.requestFocus();
                    return;
                }
            }
            params.put("collection_dx_remark", mAddUrgeParams.getCollection_dx_remark());
        }

        //催记结果
        if (0 == mAddUrgeParams.getRepay_wish()) {
            MyApplication.mBaseLog.shortToast("请选择催收结果！");
            return;
        } else {
            params.put("repay_wish", mAddUrgeParams.getRepay_wish());

            //PTP金额和PTP时间
            if (11 == mAddUrgeParams.getRepay_wish()) {
                // getData leaves 0 for a blank or unparsable amount, so 0 is refused as missing. A
                // negative or very large value is sent as typed.
                if (0.0F == mAddUrgeParams.getPtp_money()) {
                    et_price_add_outside_urge.requestFocus();
                    MyApplication.mBaseLog.shortToast("请填写PTP金额！");
                    return;
                } else {
                    params.put("ptp_money", mAddUrgeParams.getPtp_money());
                }
                // A PTP time of 0 counts as no date picked.
                if (0L == mAddUrgeParams.getPtp_time()) {
                    MyApplication.mBaseLog.shortToast("请选择PTP时间！");
                    return;
                } else {
                    params.put("ptp_time", TimeUtils.subTime(mAddUrgeParams.getPtp_time()));
                }
            }
            params.put("obligor_new_mobile", mAddUrgeParams.getObligor_new_mobile());
            //新地址
            params.put("obligor_new_address", mAddUrgeParams.getObligor_new_address());
            //备注
            params.put("collection_remark", mAddUrgeParams.getCollection_remark());

            //下次催收时间
            params.put("next_time", TimeUtils.subTime(mAddUrgeParams.getNext_time()));
            //下次催收方案
            params.put("next_type", mAddUrgeParams.getNext_type());
            // Optional fields go out as they are, empty strings included. The next-collection time
            // and type are sent without any check.
            HttpAsyn.postAsyn(true, true, AddPhoneUrgeActivity.this, HttpConfig.ADD_URGERECORD, params, new HttpResponseHandler(null) {
                @Override
                public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                    super.onSuccess(code, headers, responseBody);
                    try {
                        AddUrgeResultInfo dataBean = GsonUtil.parseJson(resultData, AddUrgeResultInfo.class);
                        if (dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, "" + dataBean.getStatus(), dataBean.getMsg())) {
                            // Storing the server id makes urgeid non-zero (provided the server id
                            // is), so the initData draft query no longer returns this record.
                            mAddUrgeParams.setUrgeid(dataBean.getData().getId());
                            mAddUrgeParams.save();
                            MobclickAgent.onEvent(AddPhoneUrgeActivity.this, UMengStatistics.CSY_SUBMITDHCJ);
                            // The screen closes only when checkCode accepts the response. On a
                            // rejected or malformed reply, it stays open with the draft kept.
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }


    }

    /**
     * 初始化下次催收方式数据
     */
    private void initNextUrgeData() {
        // Builds the two fixed next-collection choices locally, with ids 1 and 2. setNext_type
        // stores the chosen id, and addUrge sends it as next_type.
        mNextUrge = new ArrayList<>();
        UrgeResultStateInfo.DataEntity.TypelistEntity phoneUrge = new UrgeResultStateInfo.DataEntity.TypelistEntity();
        phoneUrge.setId(1);
        phoneUrge.setName("电话催记");

        UrgeResultStateInfo.DataEntity.TypelistEntity outsideUrge = new UrgeResultStateInfo.DataEntity.TypelistEntity();
        outsideUrge.setId(2);
        outsideUrge.setName("外访催收");
        mNextUrge.add(phoneUrge);
        mNextUrge.add(outsideUrge);
    }

    /**
     * The back key and the left icon (which calls onBackPressed) both open the discard/upload
     * dialog instead of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        mConfirmDIalog.show();
    }
}
