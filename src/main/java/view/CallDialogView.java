/*
 * Wraps a CustomDialog that offers ways to contact a phone number: a server-placed call through
 * the app, the device dialler, an SMS composer, or copying the number. The constructor must call
 * findViews, initData and setListener in that order, because the list and buttons have to exist
 * before an adapter and listeners are attached to them. Callers set phone and caseID before
 * showing the dialog and can read toCall afterwards; it becomes 1 when the dialler option is
 * chosen or when the app call request gets a success response. Whether the app call is offered
 * directly depends on UtilSP's binding flag; without a binding the user is sent to
 * BindingPhoneActivity for a result.
 */
package view;

import activity.BindingPhoneActivity;

import adapter.UrgeResultStateDialogAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.MyApplication;
import application.MyConfig;
import application.UMengStatistics;

import bean.NetData;
import bean.UrgeResultStateInfo;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import util.DeviceInfoUtils;
import util.GeneralReqExceptionProcess;
import util.GsonUtil;
import util.UtilSP;

import widget.CustomDialog;

public class CallDialogView implements View.OnClickListener {

    private TextView iv_dialog_commission_case_list_contact_app_call;
    private TextView iv_dialog_commission_case_list_contact_back;
    private LinearLayout ll_num;
    private ListView iv_dialog_commission_case_list_contact_other;
    private UrgeResultStateDialogAdapter mCallAdapter;
    private List<UrgeResultStateInfo.DataEntity.TypelistEntity> mCallList;
    private Activity mContext;
    public CustomDialog mCallDialog;
    private Intent mIntent;
    private TextView tv_phone_num;
    private TextView tv_tip;
    private TextView tv_phone_change;
    /**
     * The number used by every contact option; it stays "0" unless setPhone is called.
     */
    private String phone = "0";
    /**
     * Sent as caseId with the app call request; empty unless setCaseID is called.
     */
    private String caseID = "";
    /**
     * Starts at 0 and is set to 1 by the dialler option or by a successful app call response;
     * setToCall lets the caller reset it.
     */
    private int toCall = 0;

    public CallDialogView(Activity mContext) {
        this.mContext = mContext;
        findViews();
        initData();
        setListener();
    }


    public void setCaseID(String caseID) {
        this.caseID = caseID;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToCall(int toCall) {
        this.toCall = toCall;
    }

    public int getToCall() {
        return toCall;
    }

    private void setListener() {
        iv_dialog_commission_case_list_contact_app_call.setOnClickListener(this);
        iv_dialog_commission_case_list_contact_back.setOnClickListener(this);
        tv_phone_change.setOnClickListener(this);

        // Positions follow the order in which addCallData adds entries: 0 dial, 1 SMS, 2 copy.
        // After any tap, an unmatched position included, the dialog is dismissed.
        iv_dialog_commission_case_list_contact_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    case 0: //本机呼叫
                        toCall = 1;
                        // ACTION_DIAL only opens the dialler with the number filled in; the user
                        // still has to place the call.
                        mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        mContext.startActivity(mIntent);
                        break;
                    case 1: //发送短信
                        mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                        mContext.startActivity(mIntent);
                        break;
                    case 2://复制电话

                        // This is the android.text ClipboardManager, whose setText replaces the
                        // clipboard text with the number.
                        ClipboardManager cbm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cbm.setText(phone + "");
                        MyApplication.mBaseLog.shortToast("复制电话成功");
                        break;
                    default:
                        break;
                }
                mCallDialog.dismiss();
            }
        });
    }

    private void initData() {
        addCallData();
        // addCallData has to run first because the adapter is built on mCallList.
        mCallAdapter = new UrgeResultStateDialogAdapter(mContext, mCallList);
        iv_dialog_commission_case_list_contact_other.setAdapter(mCallAdapter);
        mIntent = new Intent();
        upDateNum();

    }

    private void findViews() {


        // Dialog width is the screen width minus a 30 dp margin on each side: if dip2px gives 90
        // for 30, a 1080-pixel screen yields 1080 − 180 = 900.
        int srceenW = mContext.getWindowManager().getDefaultDisplay().getWidth()
                - DeviceInfoUtils.dip2px(mContext, 30) * 2;
        mCallDialog = new CustomDialog(mContext, srceenW, R.layout.dialog_commission_case_list_contact, R.style.custom_dialog);
        iv_dialog_commission_case_list_contact_app_call =
                (TextView) mCallDialog.findViewById(R.id.iv_dialog_commission_case_list_contact_app_call);
        tv_phone_num =
                (TextView) mCallDialog.findViewById(R.id.tv_phone_num);
        tv_phone_change =
                (TextView) mCallDialog.findViewById(R.id.tv_phone_change);
        iv_dialog_commission_case_list_contact_other =
                (ListView) mCallDialog.findViewById(R.id.iv_dialog_commission_case_list_contact_other);
        iv_dialog_commission_case_list_contact_back =
                (TextView) mCallDialog.findViewById(R.id.iv_dialog_commission_case_list_contact_back);
        tv_tip = (TextView) mCallDialog
                .findViewById(R.id.tv_tip);
        ll_num = (LinearLayout) mCallDialog
                .findViewById(R.id.ll_num);

    }

    /**
     * Shows the bound-number row when UtilSP reports a binding and the tip otherwise; the
     * constructor runs it once, so a later binding change appears only when this is called again.
     */
    public void upDateNum() {
        if (UtilSP.getUserIsBinding()) {
            ll_num.setVisibility(View.VISIBLE);
            tv_tip.setVisibility(View.GONE);
            tv_phone_num.setText(UtilSP.getUserPhoneNumber());
        } else {
            ll_num.setVisibility(View.GONE);
            tv_tip.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_commission_case_list_contact_app_call: //APP 电话
                // Without a binding the dialog stays open while BindingPhoneActivity is started
                // for the MyConfig.BIND_PHONE result.
                if (UtilSP.getUserIsBinding()) { //绑定了手机号码
                    mCallDialog.dismiss();
                    customerCall();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, BindingPhoneActivity.class);
                    mContext.startActivityForResult(intent, MyConfig.BIND_PHONE);
                }


                break;
            // Always opens the binding screen, whether or not a number is already bound.
            case R.id.tv_phone_change:
                Intent intent = new Intent();
                intent.setClass(mContext, BindingPhoneActivity.class);
                mContext.startActivityForResult(intent, MyConfig.BIND_PHONE);

                break;
            case R.id.iv_dialog_commission_case_list_contact_back: //取消按钮
                mCallDialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void customerCall() {
        // The request pairs the user's bound number as caller with phone as the called number and
        // ties the call to caseID, company, user and token; callStyle is fixed at 1.
        RequestParams params = new RequestParams();
        params.put("comId", UtilSP.getCompanyId());
        params.put("userId", UtilSP.getUserId()); //登录用户id
        params.put("caseId", caseID);
        params.put("callNum", UtilSP.getUserPhoneNumber());//主叫号码
        params.put("calledNum", phone);//被叫号码
        params.put("callStyle", 1);
        params.put("resource", "Android");
        params.put("token", UtilSP.getUserToken());

        HttpAsyn.postAsyn(true, true, mContext, HttpConfig.SEAT_CALL, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // toCall is set on any success response, before the body is parsed or its status
                // checked.
                toCall = 1;
                try {
                    NetData dataBean = GsonUtil.parseJson(resultData, NetData.class);
                    if (dataBean != null) {
                        // The analytics event and the callback toast happen only when checkCode
                        // accepts the returned status and message; parse errors are printed and
                        // otherwise ignored.
                        if (GeneralReqExceptionProcess.checkCode(mContext, "" + dataBean.getStatus(),dataBean.getMsg())) {
                            MobclickAgent.onEvent(mContext, UMengStatistics.CSY_VOIP);
                            MyApplication.mBaseLog.shortToast("请留意回拨电话");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void addCallData() {
        mCallList = new ArrayList<>();
        UrgeResultStateInfo.DataEntity.TypelistEntity call;

        call = new UrgeResultStateInfo.DataEntity.TypelistEntity();
        call.setName("本机呼叫");
        mCallList.add(call);

        call = new UrgeResultStateInfo.DataEntity.TypelistEntity();
        call.setName("发送短信");
        mCallList.add(call);

        call = new UrgeResultStateInfo.DataEntity.TypelistEntity();
        call.setName("复制电话");
        mCallList.add(call);
    }

    public void showDialog() {
        // Skips show when the dialog is already visible.
        if (mCallDialog != null && !mCallDialog.isShowing())
            mCallDialog.show();
    }

    public void dismissDialog() {
        if (mCallDialog != null)
            mCallDialog.dismiss();
    }
}
