/*
 * Resets a forgotten password by phone number. The user requests an SMS code, then enters it with
 * a new password, which is MD5-hashed and posted to the forgetPassword endpoint. The SMS request
 * and its 60-second resend countdown share mTime, mTask and mTimer between the network callback,
 * the timer thread and onDestroy. findViews fills the view fields and initData the Timer, and both
 * must have run before onCreate touches the views. A successful reset shows a toast and closes the
 * screen.
 */
package activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import util.EncryptUtils;
import util.GeneralReqExceptionProcess;
import util.StringUtils;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_left;
    private TextView tv_center;
    private ImageView iv_right;
    private EditText ed_forget_username; // 手机号码
    private EditText ed_verification_code;// 验证码
    private TextView iv_get_verification_code; // 获取验证码
    private EditText ed_new_password; // 新密码
    private ImageView iv_password_gone_or_visible; // 密码是否可见
    /**
     * Flipped on each eye-icon click to choose the masked or visible input type and the matching
     * icon.
     */
    private boolean mIsShowPassword = false;
    private ImageView iv_forget_confirm;

    /**
     * A single Timer for the screen, created in initData and cancelled in onDestroy. mTime holds
     * the seconds left and mTask the countdown that is running.
     */
    private Timer mTimer;
    private int mTime = 60;
    private TimerTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the views used below are assigned only in
        // findViews, so they must be filled by the time super.onCreate returns.
        setContentView(R.layout.activity_forget_password);
        super.onCreate(savedInstanceState);

        // This screen has no right-side title action, so that icon is hidden.
        iv_right.setVisibility(View.GONE);
        tv_center.setText("忘记密码");
    }

    @Override
    public void findViews() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_center = (TextView) findViewById(R.id.tv_center);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        ed_forget_username = (EditText) findViewById(R.id.ed_forget_username);
        ed_verification_code = (EditText) findViewById(R.id.ed_verification_code);
        iv_get_verification_code = (TextView) findViewById(R.id.iv_get_verification_code);
        ed_new_password = (EditText) findViewById(R.id.ed_new_password);
        iv_password_gone_or_visible = (ImageView) findViewById(R.id.iv_password_gone_or_visible);
        iv_forget_confirm = (ImageView) findViewById(R.id.iv_forget_confirm);
    }

    @Override
    public void initData() {
        mTimer = new Timer();
    }

    @Override
    public void setListener() {
        iv_left.setOnClickListener(this);
        iv_get_verification_code.setOnClickListener(this);
        iv_password_gone_or_visible.setOnClickListener(this);
        iv_forget_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_get_verification_code:
                // Type "1" separates this SMS request from the edit-account screen's "2".
                getVerificationCode(ed_forget_username.getText().toString().trim(), "1");
                break;

            case R.id.iv_forget_confirm:
                confirmNewPassword(ed_forget_username.getText().toString().trim(),
                        ed_verification_code.getText().toString().trim(),
                        ed_new_password.getText().toString().trim());
                break;

            case R.id.iv_password_gone_or_visible:
                mIsShowPassword = !mIsShowPassword;
                if (mIsShowPassword) {
                    // The two input-type values go with the visible and hidden icons. The cursor
                    // is then moved back to the end of the text and focus is restored.
                    ed_new_password.setInputType(0x00000091);
                    iv_password_gone_or_visible.setImageResource(R.mipmap.password_visible);
                } else {
                    ed_new_password.setInputType(0x00000081);
                    iv_password_gone_or_visible.setImageResource(R.mipmap.password_gone);
                }
                ed_new_password.setSelection(ed_new_password.getText().toString().length());
                ed_new_password.requestFocus();
                break;

            case R.id.iv_left:
                finish();
                break;
        }
    }

    // 确认新密码
    private void confirmNewPassword(String phoneNumber,
                                    String verificationcode,
                                    String newpassword) {
        // Checks stop at the first failure. For example, with a valid phone, code "1234" and
        // password "pass1" (5 characters), the length message appears and nothing is sent. The
        // phone format is checked again here, so a number that the code request rejects is
        // rejected here as well.
        if (StringUtils.isBlank(phoneNumber)) {
            MyApplication.mBaseLog.shortToast("请输入手机号");
        } else if (!StringUtils.isPhoneNum(phoneNumber)) {
            MyApplication.mBaseLog.shortToast("手机号位数不对，请重新输入");
        } else if (StringUtils.isBlank(verificationcode)) {
            MyApplication.mBaseLog.shortToast("请输入验证码");
        } else if (StringUtils.isBlank(newpassword)) {
            MyApplication.mBaseLog.shortToast("请输入密码");
        } else if (newpassword.length() < 6) {
            MyApplication.mBaseLog.shortToast("密码长度不得小于6位，请重新输入");
        } else {
            RequestParams params = new RequestParams();
            params.put("mobile", phoneNumber);
            params.put("verificationcode", verificationcode);
            // Only the MD5 hash of the new password is sent. No token parameter is sent, unlike
            // the edit-account request.
            params.put("newpassword", EncryptUtils.MD5(newpassword));
            HttpAsyn.postAsyn(true, true, this,
                    HttpConfig.forgetPassword, params, new HttpResponseHandler(null) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // resultData, inherited from HttpResponseHandler, is read only after
                            // super.onSuccess has run.
                            super.onSuccess(statusCode, headers, responseBody);
                            try {
                                MyApplication.mBaseLog.i("devlog", "code=========>" + statusCode);
                                MyApplication.mBaseLog.i("devlog", "resultData=========>" + resultData);

                                Gson gson = new Gson();
                                NetData netData = gson.fromJson(resultData, NetData.class);
                                // When checkCode returns true, a success toast is shown and this
                                // screen closes. Exceptions from parsing are only printed.
                                if (GeneralReqExceptionProcess.checkCode(ForgetPasswordActivity.this, netData.getStatus() + "", netData.getMsg())) {
                                    MyApplication.mBaseLog.shortToast("密码修改成功");
                                    ForgetPasswordActivity.this.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    // 获取验证码
    private void getVerificationCode(String phoneNumber, String type) {
        if (StringUtils.isBlank(phoneNumber)) {
            MyApplication.mBaseLog.shortToast("请输入手机号");
        } else if (!StringUtils.isPhoneNum(phoneNumber)) {
            MyApplication.mBaseLog.shortToast("手机号位数不对，请重新输入");
        } else {
            RequestParams params = new RequestParams();
            params.put("mobile", phoneNumber);
            params.put("type", type);
            HttpAsyn.postAsyn(true, true, this, HttpConfig.sendSms, params, new HttpResponseHandler(null) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    try {
                        MyApplication.mBaseLog.i("devlog", "code=========>" + statusCode);
                        MyApplication.mBaseLog.i("devlog", "resultData=========>" + resultData);

                        Gson gson = new Gson();
                        NetData netData = gson.fromJson(resultData, NetData.class);
                        if (GeneralReqExceptionProcess.checkCode(ForgetPasswordActivity.this, netData.getStatus() + "", netData.getMsg())) {
                            MyApplication.mBaseLog.shortToast("验证码发送成功");
                            // Disabling the button stops a second tap from scheduling another task
                            // while a countdown is running.
                            iv_get_verification_code.setEnabled(false);
                            // Ticks run on the Timer thread and are posted to the UI thread.
                            // Starting from 60, the label goes from "60s" down to "1s". On the
                            // 61st tick mTime is 0, so the button is re-enabled and the task
                            // cancels itself, leaving mTime at -1 until the next reset.
                            mTask = new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mTime <= 0) {
                                                iv_get_verification_code.setEnabled(true);
                                                iv_get_verification_code.setText("重新获取");
                                                mTask.cancel();
                                            } else {
                                                iv_get_verification_code.setText(mTime + "s");
                                            }
                                            mTime--;
                                        }
                                    });
                                }
                            };
                            // Reset before scheduling because the first tick fires immediately
                            // (delay 0) and then repeats every 1000 ms.
                            mTime = 60;
                            mTimer.schedule(mTask, 0, 1000);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the shared Timer stops any running countdown. A later schedule call throws
        // IllegalStateException, which the callback's catch prints.
        super.onDestroy();
        // 倒计时的计时器线程随页面结束
        mTimer.cancel();
    }
}
