/*
 * Binds a phone number to the signed-in user through an SMS code. Asking for a code checks the
 * number, posts it with a fixed type, and on an accepted reply disables the button and starts a
 * 60-second countdown. Confirming checks number and code, then posts them with the stored token,
 * company id and user id. On an accepted reply it saves the bound flag and number in preferences
 * and returns RESULT_OK to the caller. The countdown shares mTimer, mTask and mTime between a
 * background timer thread and the UI thread, and onDestroy stops the timer.
 */
package activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import application.MyApplication;

import bean.NetData;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import util.GeneralReqExceptionProcess;
import util.StringUtils;
import util.UtilSP;

/**
 * 绑定手机
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener{
    private EditText ed_phone_number;//手机号码
    private EditText ed_verificationcode;//输入验证码
    private TextView iv_get_verificationcode;//获取验证码
    private TextView tv_cancel;
    private TextView tv_confirm;
    /**
     * Holds the current countdown task so its own run body can cancel it once the count reaches
     * zero.
     */
    private TimerTask mTask;
    /**
     * Seconds left in the countdown; reset to 60 on each successful send and left at -1 after the
     * last tick.
     */
    private int mTime = 60;
    /**
     * One Timer is created per screen and reused for every send; only individual tasks are
     * cancelled until the page is destroyed.
     */
    private Timer mTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding_phone);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        ed_phone_number = (EditText)findViewById(R.id.ed_phone_number);
        ed_verificationcode = (EditText)findViewById(R.id.ed_verificationcode);
        iv_get_verificationcode = (TextView)findViewById(R.id.iv_get_verificationcode);
        tv_cancel = (TextView)findViewById(R.id.tv_cancel);
        tv_confirm = (TextView)findViewById(R.id.tv_confirm);
    }

    @Override
    public void initData() {
        mTimer = new Timer();
    }

    @Override
    public void setListener() {
        tv_cancel.setOnClickListener(this);//取消
        iv_get_verificationcode.setOnClickListener(this);//获取验证码
        tv_confirm.setOnClickListener(this);//确定
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_get_verificationcode://获取验证码
                String phoneNumber = ed_phone_number.getText().toString().trim();
                // The fixed type "4" is sent unchanged to the SMS endpoint alongside the trimmed
                // number.
                getVerificationCode(phoneNumber,"4");
            break;
            case R.id.tv_cancel://取消
                finish();
            break;
            case R.id.tv_confirm://确定
                String PhoneNumber = ed_phone_number.getText().toString().trim();
                String Verificationcode = ed_verificationcode.getText().toString().trim();
                confirmBindingPhone(PhoneNumber,Verificationcode);
            break;
            default:
                break;
        }
    }
    /**
     * 获取验证码
     * @param phoneNumber
     */
    private void getVerificationCode(String phoneNumber, String type) {
        //1.先做手机号非空判断
        if(StringUtils.isBlank(phoneNumber)){
            // Checks run in order (blank, then format), and only the first failing one shows a
            // toast; no request is sent on failure.
            MyApplication.mBaseLog.shortToast("请输入手机号");
        }else{
            //2.手机号格式是否正确
            if(StringUtils.isPhoneNum(phoneNumber)){
                RequestParams params = new RequestParams();
                params.put("mobile", phoneNumber);
                params.put("type", type);
                HttpAsyn.postAsyn(true,true, BindingPhoneActivity.this, HttpConfig.sendSms, params,
                        new HttpResponseHandler(null) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                // Calling super first runs the base handler before this code reads
                                // the inherited resultData field.
                                super.onSuccess(statusCode, headers, responseBody);
                                try {
                                    MyApplication.mBaseLog.i("app_debug", "code=========>" + statusCode);
                                    MyApplication.mBaseLog.i("app_debug", "resultData=========>" + resultData);
                                    // Any exception from parsing or from the status check is
                                    // caught and printed, so the button stays enabled and no
                                    // countdown starts.
                                    NetData netData = new Gson().fromJson(resultData, NetData.class);
                                    // A rejected status ends here without disabling the button, so
                                    // the user can request again.
                                    if (!GeneralReqExceptionProcess
                                            .checkCode(
                                                    BindingPhoneActivity.this,
                                                    netData.getStatus() + "",
                                                    netData.getMsg())) {
                                        return;
                                    }
                                    // Disabling before scheduling keeps further taps from starting
                                    // a second countdown while one is running.
                                    iv_get_verificationcode.setEnabled(false);
                                    // 每秒刷新一次倒计时，结束后恢复按钮
                                    mTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            // Timer tasks run on the timer's background thread, so
                                            // the button updates are posted to the UI thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Trace: mTime starts at 60, so the first tick shows
                                                    // "60s" and the sixtieth shows "1s". The sixty-first
                                                    // tick sees 0, re-enables the button, shows the
                                                    // retry text and cancels, then the decrement leaves
                                                    // -1.
                                                    if (mTime <= 0) {
                                                        iv_get_verificationcode.setEnabled(true);
                                                        iv_get_verificationcode.setText("重新获取");
                                                        // Only the task is cancelled, not mTimer, because a
                                                        // cancelled Timer rejects new schedules and a later
                                                        // resend needs it.
                                                        mTask.cancel();
                                                    } else {
                                                        iv_get_verificationcode.setText(mTime + "s");
                                                    }
                                                    mTime--;
                                                }
                                            });
                                        }
                                    };
                                    // Reset before scheduling, because the zero delay lets the
                                    // first tick run right away and read mTime.
                                    mTime = 60;
                                    // First run immediately, then every 1000 ms until the task
                                    // cancels itself.
                                    mTimer.schedule(mTask, 0, 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
            }else{
                MyApplication.mBaseLog.shortToast("手机号位数不对，请重新输入");
            }
        }
    }

    /**
     * 确认绑定手机
     * @param phoneNumber
     * @param verificationcode
     */
    private void confirmBindingPhone(final String phoneNumber, String verificationcode) {
        //1.先做手机号非空判断
        if(StringUtils.isBlank(phoneNumber)){
            MyApplication.mBaseLog.shortToast("请输入手机号");
        }else{
            //2.手机号格式是否正确
            if(StringUtils.isPhoneNum(phoneNumber)){
                // The code is checked only after the number passes both checks, so a bad number is
                // reported before a missing code.
                if(StringUtils.isBlank(verificationcode)){
                    MyApplication.mBaseLog.shortToast("请输入验证码");
                }else{
                    RequestParams params = new RequestParams();
                    // Credentials are read from preferences at tap time, not cached in the
                    // activity.
                    params.put("token",UtilSP.getUserToken());
                    params.put("comId",UtilSP.getCompanyId());
                    params.put("userId", UtilSP.getUserId());
                    params.put("phone", phoneNumber);
                    params.put("verificationcode", verificationcode);
                    HttpAsyn.postAsyn(true,true, BindingPhoneActivity.this, HttpConfig.BIND_SEAT, params,
                            new HttpResponseHandler(null) {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    super.onSuccess(statusCode, headers, responseBody);
                                    try {
                                        MyApplication.mBaseLog.i("app_debug", "code=========>" + statusCode);
                                        MyApplication.mBaseLog.i("app_debug", "resultData=========>" + resultData);
                                        NetData netData = new Gson().fromJson(resultData, NetData.class);
                                        if (GeneralReqExceptionProcess
                                                .checkCode(
                                                        BindingPhoneActivity.this,
                                                        netData.getStatus() + "",
                                                        netData.getMsg())) {
                                            // Runs only when checkCode accepts the status.
                                            // phoneNumber is final so this anonymous handler can
                                            // store the exact number that was confirmed.
                                            MyApplication.mBaseSP.putBoolean("user_is_binding", true);
                                            MyApplication.mBaseSP.putString("user_phone_number", phoneNumber);
                                            // The result is set before finish so the caller
                                            // receives RESULT_OK. Leaving through cancel sets no
                                            // result, so the caller gets the default
                                            // RESULT_CANCELED.
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                }
            }else{
                MyApplication.mBaseLog.shortToast("手机号位数不对，请重新输入");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 倒计时的计时器线程随页面结束
        mTimer.cancel();
    }
}
