/*
 * Shows the login form, prefilling the saved username and password from MyApplication.mBaseSP, and
 * lets the login button respond only while both fields hold non-blank text. canLogin runs once at
 * setup and again on every text change: it recolors the labels and underlines, and it attaches or
 * detaches the login button's click listener. A login tap sends the username and an MD5 digest of
 * the password through HttpAsyn. If the response passes GeneralReqExceptionProcess.checkCode,
 * session values are written to mBaseSP and the returned user type picks which case list activity
 * opens. Other links open registration, password recovery or the phone dialer.
 */
package activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import application.MyApplication;
import application.UMengStatistics;

import bean.LoginInfo;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import util.EncryptUtils;
import util.GeneralReqExceptionProcess;
import util.StringUtils;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private EditText ed_login_password,ed_login_username;
    private TextView iv_login, tv_forget_text, tv_register_text, tv_service_phone, tv_password_text, tv_username_text;
    private View v_username, v_password;
    /**
     * Both flags are set only by canLogin. Each is true when its field has text left after
     * trimming, and the login button responds only when both are true.
     */
    private boolean entreName = false, entrePsw = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because findViews resolves every widget from it,
        // and those lookups fail without it.
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        ed_login_password = (EditText) findViewById(R.id.ed_login_password);
        ed_login_username = (EditText) findViewById(R.id.ed_login_username);
        iv_login = (TextView) findViewById(R.id.iv_login);
        tv_forget_text = (TextView) findViewById(R.id.tv_forget_text);
        tv_register_text = (TextView) findViewById(R.id.tv_register_text);
        tv_service_phone = (TextView) findViewById(R.id.tv_service_phone);
        tv_password_text = (TextView) findViewById(R.id.tv_password_text);
        tv_username_text = (TextView) findViewById(R.id.tv_username_text);
        v_username = findViewById(R.id.v_username);
        v_password = findViewById(R.id.v_password);

        // These are the values that the login success handler stores under "name" and "password".
        // The null checks below cover the case where nothing comes back.
        String username = MyApplication.mBaseSP.getString("name");
        String password = MyApplication.mBaseSP.getString("password");

        ed_login_username.setText(username);
        ed_login_password.setText(password);
        // Moves the cursor to the end of the prefilled text. For example, a saved name of 5
        // characters puts the cursor at index 5.
        if(username != null)ed_login_username.setSelection(username.length());
        if(password != null)ed_login_password.setSelection(password.length());
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        // Runs once before any typing, so the prefilled values from findViews already set the
        // button's state. iv_login is left out of the listeners below because canLogin decides
        // whether it gets one.
        canLogin();
        tv_forget_text.setOnClickListener(this);
        tv_register_text.setOnClickListener(this);
        tv_service_phone.setOnClickListener(this);

        // Only onTextChanged does anything here. Every edit in either field re-runs the whole
        // canLogin check, so the other field's state is refreshed as well.
        ed_login_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                canLogin();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ed_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                canLogin();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 检测变颜色
     */
    private void canLogin() {
        // Trimming makes whitespace-only input count as empty. For example, "   " leaves entreName
        // false and keeps the label and underline in color_688299.
        if (!TextUtils.isEmpty(ed_login_username.getText().toString().trim())) {
            entreName = true;
            tv_username_text.setTextColor(getResources().getColor(R.color.color_20aae0));
            v_username.setBackgroundColor(getResources().getColor(R.color.color_20aae0));
        } else {
            entreName = false;
            tv_username_text.setTextColor(getResources().getColor(R.color.color_688299));
            v_username.setBackgroundColor(getResources().getColor(R.color.color_688299));
        }

        if (!TextUtils.isEmpty(ed_login_password.getText().toString().trim())) {
            entrePsw = true;
            tv_password_text.setTextColor(getResources().getColor(R.color.color_20aae0));
            v_password.setBackgroundColor(getResources().getColor(R.color.color_20aae0));
        } else {
            entrePsw = false;
            tv_password_text.setTextColor(getResources().getColor(R.color.color_688299));
            v_password.setBackgroundColor(getResources().getColor(R.color.color_688299));
        }

        // The button is enabled by attaching this activity as its click listener and disabled by
        // passing null, so taps on a disabled button never reach onClick. setEnabled is not used,
        // so the disabled look comes only from the colors set here.
        if (entreName && entrePsw) {
            iv_login.setOnClickListener(this);
            iv_login.setBackgroundResource(R.color.color_20aae0);
            iv_login.setTextColor(getResources().getColor(R.color.white));
        } else {
            iv_login.setOnClickListener(null);
            iv_login.setBackgroundResource(R.color.color_094d79);
            iv_login.setTextColor(getResources().getColor(R.color.color_2d5a7e));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_login:
                // Both values are trimmed again before sending. For example, input " abc " is sent
                // as "abc".
                login(ed_login_username.getText().toString().trim(),ed_login_password.getText().toString().trim());
                break;

            case R.id.tv_register_text:
                Intent intent = new Intent();
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_forget_text:
                intent = new Intent();
                intent.setClass(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_service_phone:
                // ACTION_DIAL only opens the dialer with the fixed service number filled in, and
                // the user still places the call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-55501234"));
                startActivity(intent);
                break;

            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 网络方法
     */
    private void login(final String username, final String password){
        // These checks repeat canLogin's rule. When either value is blank, they show a toast and
        // return before any request is built, so nothing is sent.
        if (StringUtils.isBlank(username)) {
            MyApplication.mBaseLog.shortToast("请输入用户名");
            return;
        }
        if (StringUtils.isBlank(password)) {
            MyApplication.mBaseLog.shortToast("请输入密码");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("username", username);
        // Only the MD5 digest from EncryptUtils goes out in the password field. The plain text
        // stays in the local password variable.
        params.put("password", EncryptUtils.MD5(password));
        HttpAsyn.postAsyn(true, true, this, HttpConfig.login,params,new HttpResponseHandler(null){
            @Override
            public void onSuccess(int code, Header[] headers, byte[] bytes) {
                // resultData, the field that the parse below reads, is used only after
                // super.onSuccess has run.
                super.onSuccess(code, headers, bytes);

                try {
                    Intent intent = new Intent();
                    MyApplication.mBaseLog.i("applog", "code=========>" + code);
                    // The credentials are saved before the response is parsed or its status
                    // checked. This means even a rejected login leaves them for findViews to
                    // prefill next time.
                    MyApplication.mBaseSP.putString("name", username);
                    MyApplication.mBaseSP.putString("password", password);
                    // A parse error, or a null result from getData(), throws into the catch below.
                    // The catch only prints the stack trace, so the user stays on this screen.
                    LoginInfo info = new Gson().fromJson(resultData, LoginInfo.class);
                    if(info != null){
                        // The int status is turned into a string by concatenation, so a status of
                        // 200 is passed as "200". Only when checkCode returns true are the binding
                        // state, session values and navigation handled.
                        if(GeneralReqExceptionProcess.checkCode(LoginActivity.this, info.getStatus() + "", info.getMsg())) {
                            String new_bind_phone = info.getData().getNew_bind_phone();
                            // A null or empty phone marks the account as not bound and stores an
                            // empty number. Any other value is stored as the bound phone along
                            // with the flag true.
                            if(TextUtils.isEmpty(new_bind_phone)){
                                MyApplication.mBaseSP.putBoolean("user_is_binding", false);
                                MyApplication.mBaseSP.putString("user_phone_number","");
                            }else{
                                MyApplication.mBaseSP.putBoolean("user_is_binding", true);
                                MyApplication.mBaseSP.putString("user_phone_number", new_bind_phone);
                            }
                            // Each of the three recognised user_type values ("6", "2" and "1")
                            // stores the same six session keys: token, user_type, user_id,
                            // collection_passwd, company_id and auth_state. The branches differ
                            // only in the analytics event, the toast and the target activity. Any
                            // other value stores none of these keys, so no token is written, and
                            // it shows a mismatch toast.
                            if("6".equals(info.getData().getUser_type())) {
                                MobclickAgent.onEvent(LoginActivity.this, UMengStatistics.CSY_LOGIN);
                                intent.setClass(LoginActivity.this, CommissionCaseListActivity.class);
                                MyApplication.mBaseLog.shortToast("催收员登录");
                                MyApplication.mBaseSP.putString("token", info.getData().getToken());
                                MyApplication.mBaseSP.putString("user_type", info.getData().getUser_type());
                                MyApplication.mBaseSP.putString("user_id", info.getData().getId());
                                MyApplication.mBaseSP.putString("collection_passwd", info.getData().getCollection_passwd());
                                MyApplication.mBaseSP.putString("company_id", info.getData().getCompany_id());
                                MyApplication.mBaseSP.putString("auth_state", info.getData().getAuth_state());
                                // finish() is not called after starting the case list, so this
                                // activity stays beneath it in the back stack.
                                startActivity(intent);
                            }
                            //管理员
                            else
                            if("2".equals(info.getData().getUser_type())) {
                                MobclickAgent.onEvent(LoginActivity.this, UMengStatistics.AGENT_LOGIN);
                                intent.setClass(LoginActivity.this, AdminCommissionCaseListActivity.class);
                                MyApplication.mBaseLog.shortToast("催收主管登录");
                                MyApplication.mBaseSP.putString("token", info.getData().getToken());
                                MyApplication.mBaseSP.putString("user_type", info.getData().getUser_type());
                                MyApplication.mBaseSP.putString("user_id", info.getData().getId());
                                MyApplication.mBaseSP.putString("collection_passwd", info.getData().getCollection_passwd());
                                MyApplication.mBaseSP.putString("company_id", info.getData().getCompany_id());
                                MyApplication.mBaseSP.putString("auth_state", info.getData().getAuth_state());
                                startActivity(intent);
                            } else if("1".equals(info.getData().getUser_type())) {
                                MobclickAgent.onEvent(LoginActivity.this, UMengStatistics.CLIENT_LOGIN);
                                intent.setClass(LoginActivity.this, CustomerCommissionCaseListActivity.class);
                                MyApplication.mBaseLog.shortToast("委托方登录");
                                MyApplication.mBaseSP.putString("token", info.getData().getToken());
                                MyApplication.mBaseSP.putString("user_type", info.getData().getUser_type());
                                MyApplication.mBaseSP.putString("user_id", info.getData().getId());
                                MyApplication.mBaseSP.putString("collection_passwd", info.getData().getCollection_passwd());
                                MyApplication.mBaseSP.putString("company_id", info.getData().getCompany_id());
                                MyApplication.mBaseSP.putString("auth_state", info.getData().getAuth_state());
                                startActivity(intent);
                            }else {
                                MyApplication.mBaseLog.shortToast("用户类型不匹配,请重新登录");
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
