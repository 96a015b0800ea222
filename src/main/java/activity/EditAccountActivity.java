/*
 * Lets a logged-in user edit contact person, phone, email and password, and request an SMS
 * verification code with a 60-second resend countdown. findViews, initData and setListener fill
 * the view fields, the company name and the shared Timer before onCreate uses them. Save validates
 * the inputs by the stored user type, posts them with MD5-hashed passwords to the changeUserInfo
 * endpoint, and on an accepted response returns an EditUserInfo as the activity result. The
 * countdown state in mTime, mTask and mTimer is shared by the SMS callback, the timer thread and
 * onDestroy.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.MyApplication;

import bean.EditUserInfo;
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
import util.UtilSP;

// 编辑账户
public class EditAccountActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_center;
    private ImageView iv_left;
    private ImageView iv_right;

    private EditText ed_contact_person; // 联系人
    private EditText ed_phone_number; // 手机号
    private TextView iv_get_verification_code; // 获取验证码
    private EditText ed_verification_code; // 验证码
    private EditText ed_email; // email

    private EditText ed_old_password;
    private ImageView iv_old_password_gone_or_visible;
    private EditText ed_new_password;
    private ImageView iv_new_password_gone_or_visible;
    /**
     * Each eye-icon click flips one of these flags, and the flag picks that field's input type and
     * icon, so the two fields toggle independently.
     */
    private boolean mIsShowOldPassword = false;
    private boolean mIsShowNewPassword = false;

    /**
     * Starts empty but initData replaces it with the company_name intent extra, which is null when
     * the caller does not supply that extra.
     */
    private String mCompanyName = "" ; // 公司名称
    private TextView tv_company_show; // 公司名称

    /**
     * Only user types "1" and "2" see this block, and changeUserInfo requires contact person,
     * phone and code only for those same two types.
     */
    private LinearLayout ll_visible_or_gone; // 显示或隐藏的布局

    /**
     * One Timer per screen: initData creates it and onDestroy cancels it. mTime holds the seconds
     * left and mTask the countdown that is running.
     */
    private Timer mTimer;
    private int mTime = 60;
    private TimerTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the view fields used below are assigned
        // only in findViews, so this order depends on findViews and initData having run by the
        // time super.onCreate returns.
        setContentView(R.layout.activity_edit_account);
        super.onCreate(savedInstanceState);

        tv_center.setText("编辑账户");
        iv_right.setBackgroundResource(R.drawable.save_buttonselector);
        tv_company_show.setText(mCompanyName);

        // Types "1" and "2" show the extra block. "6" and any other value, including null, hide
        // it.
        if ("6".equals(UtilSP.getUserType())) {
            ll_visible_or_gone.setVisibility(View.GONE);
        } else if ("2".equals(UtilSP.getUserType())) {
            ll_visible_or_gone.setVisibility(View.VISIBLE);
        } else if ("1".equals(UtilSP.getUserType())) {
            ll_visible_or_gone.setVisibility(View.VISIBLE);
        } else {
            ll_visible_or_gone.setVisibility(View.GONE);
        }
    }

    @Override
    public void findViews() {
        tv_center = (TextView) findViewById(R.id.tv_center);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        ed_contact_person = (EditText) findViewById(R.id.ed_contact_person);
        ed_phone_number = (EditText) findViewById(R.id.ed_phone_number);
        iv_get_verification_code = (TextView) findViewById(R.id.iv_get_verification_code);
        ed_verification_code = (EditText) findViewById(R.id.ed_verification_code);
        ed_email = (EditText) findViewById(R.id.ed_email);
        ed_old_password = (EditText) findViewById(R.id.ed_old_password);
        iv_old_password_gone_or_visible = (ImageView) findViewById(R.id.iv_old_password_gone_or_visible);
        ed_new_password = (EditText) findViewById(R.id.ed_new_password);
        iv_new_password_gone_or_visible = (ImageView) findViewById(R.id.iv_new_password_gone_or_visible);
        tv_company_show = (TextView) findViewById(R.id.tv_company_show);
        ll_visible_or_gone = (LinearLayout) findViewById(R.id.ll_visible_or_gone);
    }

    @Override
    public void initData() {
        // Every countdown on this screen is scheduled on this single Timer, so cancelling it in
        // onDestroy ends them all.
        mTimer = new Timer();

        // 获取公司名字
        mCompanyName = getIntent().getStringExtra("company_name");
    }

    @Override
    public void setListener() {
        iv_get_verification_code.setOnClickListener(this);
        iv_old_password_gone_or_visible.setOnClickListener(this);
        iv_new_password_gone_or_visible.setOnClickListener(this);

        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            case R.id.iv_get_verification_code:
                // Sends type "2" to the SMS endpoint, while the forgot-password screen sends "1"
                // for the same call.
                getVerificationCode(ed_phone_number.getText().toString().trim(), "2");
                break;

            case R.id.iv_right:
                // Province and city ids are always sent empty from this screen. Every value is
                // trimmed, so a password made only of spaces counts as blank.
                changeUserInfo(ed_old_password.getText().toString().trim(),
                        ed_new_password.getText().toString().trim(),
                        ed_phone_number.getText().toString().trim(),
                        ed_verification_code.getText().toString().trim(),
                        ed_email.getText().toString().trim(),
                        "",
                        "",
                        ed_contact_person.getText().toString().trim());
                break;

            case R.id.iv_old_password_gone_or_visible:
                mIsShowOldPassword = !mIsShowOldPassword;
                if (mIsShowOldPassword) {
                    // The two input-type values go with the visible and hidden icons. After the
                    // type changes, the cursor is put back at the end of the text and focus is
                    // restored.
                    ed_old_password.setInputType(0x00000091);
                    iv_old_password_gone_or_visible.setImageResource(R.mipmap.edit_account_password_visible);
                } else {
                    ed_old_password.setInputType(0x00000081);
                    iv_old_password_gone_or_visible.setImageResource(R.mipmap.edit_account_password_gone);
                }
                ed_old_password.setSelection(ed_old_password.getText().toString().length());
                ed_old_password.requestFocus();
                break;

            case R.id.iv_new_password_gone_or_visible:
                mIsShowNewPassword = !mIsShowNewPassword;
                if (mIsShowNewPassword) {
                    // Same toggle as for the old password, driven by its own flag.
                    ed_new_password.setInputType(0x00000091);
                    iv_new_password_gone_or_visible.setImageResource(R.mipmap.edit_account_password_visible);
                } else {
                    ed_new_password.setInputType(0x00000081);
                    iv_new_password_gone_or_visible.setImageResource(R.mipmap.edit_account_password_gone);
                }
                ed_new_password.setSelection(ed_new_password.getText().toString().length());
                ed_new_password.requestFocus();
                break;
        }
    }

    // 编辑账户
    private void changeUserInfo(String oldpassword,
                                String newpassword,
                                String mobile,
                                String verificationcode,
                                String mail,
                                String privinceid,
                                String cityid,
                                String chinese_name) {

        // For user types "2" and "1", a missing contact person, phone or code shows a toast and
        // returns before any request is made. Other types skip these checks.
        if ("2".equals(UtilSP.getUserType()) || "1".equals(UtilSP.getUserType())) {
            if (StringUtils.isBlank(chinese_name)) {
                MyApplication.mBaseLog.shortToast("请输入联系人");
                return;
            }

            if (StringUtils.isBlank(mobile)) {
                MyApplication.mBaseLog.shortToast("请输入手机号");
                return;
            }

            if (StringUtils.isBlank(verificationcode)) {
                MyApplication.mBaseLog.shortToast("请输入验证码");
                return;
            }
        }

        // Checks run in order and only the first failure is shown. For example, with email and
        // both passwords filled and an old password of "abc12" (5 characters after trim), the
        // length message appears and nothing is sent. Length is checked only as a minimum of 6.
        if (StringUtils.isBlank(mail)) {
            MyApplication.mBaseLog.shortToast("请输入邮箱");
        } else if (StringUtils.isBlank(oldpassword)) {
            MyApplication.mBaseLog.shortToast("请输入旧密码");
        } else if (StringUtils.isBlank(newpassword)) {
            MyApplication.mBaseLog.shortToast("请输入新密码");
        } else if (oldpassword.length() < 6) {
            MyApplication.mBaseLog.shortToast("密码长度不得小于6位，请重新输入");
        } else if (newpassword.length() < 6) {
            MyApplication.mBaseLog.shortToast("密码长度不得小于6位，请重新输入");
        } else {
            RequestParams params = new RequestParams();
            params.put("token", UtilSP.getUserToken());
            // Both passwords are sent as EncryptUtils.MD5 hashes. The phone, code and email are
            // sent as entered.
            params.put("oldpassword", EncryptUtils.MD5(oldpassword));
            params.put("newpassword", EncryptUtils.MD5(newpassword));
            params.put("mobile", mobile);
            params.put("verificationcode", verificationcode);
            params.put("mail", mail);
            params.put("privinceid", privinceid);
            params.put("cityid", cityid);
            params.put("chinese_name", chinese_name);
            HttpAsyn.postAsyn(true, true, this, HttpConfig.changeUserInfo, params, new HttpResponseHandler(null) {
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
                        if (netData != null) {
                            // The numeric status is turned into a string for checkCode, and the
                            // screen reports success only when checkCode returns true.
                            if (GeneralReqExceptionProcess.checkCode(EditAccountActivity.this, netData.getStatus() + "", netData.getMsg())) {
                                // The result is built from the edit fields as they read now, not
                                // from the sent params. Text changed while the request was pending
                                // is therefore what the caller receives, and the company address
                                // is always empty.
                                EditUserInfo editUserInfo = new EditUserInfo();
                                editUserInfo.setPhoneNumber(ed_phone_number.getText().toString().trim());
                                editUserInfo.setCompanyAddress(""); // 公司地址
                                editUserInfo.setContactPerson(ed_contact_person.getText().toString().trim());
                                editUserInfo.setEmail(ed_email.getText().toString().trim());

                                Intent resultIntent = new Intent();
                                resultIntent.setFlags(0);
                                resultIntent.putExtra("EditUserInfo", editUserInfo);
                                resultIntent.setClass(EditAccountActivity.this, AccountManagementActivity.class);
                                // The caller receives result code 0, with the data under the
                                // "EditUserInfo" key, and then this screen closes.
                                EditAccountActivity.this.setResult(0, resultIntent);
                                EditAccountActivity.this.finish();
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or UI failure here is only printed. The screen stays open and
                        // shows no toast.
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
                        if (GeneralReqExceptionProcess.checkCode(EditAccountActivity.this, netData.getStatus() + "", netData.getMsg())) {
                            MyApplication.mBaseLog.shortToast("验证码发送成功");
                            // Disabling the button stops a second tap from scheduling another task
                            // while a countdown is running.
                            iv_get_verification_code.setEnabled(false);
                            // Runs on the Timer thread and posts each tick to the UI thread, where
                            // the label is changed. With mTime at 60, the first tick shows "60s",
                            // then "59s" down to "1s". On the 61st tick, about 60 s later, mTime
                            // is 0, so the button is re-enabled, relabelled, and the task cancels
                            // itself.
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
                                            // The decrement also runs on the final tick and leaves
                                            // mTime at -1. The reset before the next schedule
                                            // restores it to 60.
                                            mTime--;
                                        }
                                    });
                                }
                            };
                            // mTime must be set before scheduling because the first tick fires at
                            // once (delay 0) and then repeats every 1000 ms.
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
        // Cancelling the shared Timer stops any running countdown. If a response arrives later,
        // schedule throws IllegalStateException, which the callback's catch prints.
        super.onDestroy();
        // 倒计时的计时器线程随页面结束
        mTimer.cancel();
    }
}
