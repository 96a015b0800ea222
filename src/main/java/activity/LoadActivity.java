/*
 * Runs the start-up screen. It builds two non-cancelable dialogs, sends background requests that
 * report device details and store a set of web page URLs in MyApplication.mBaseSP, clears a
 * download folder, and one second later asks the server for version information. A usable version
 * response opens the update dialog, whose confirm button downloads an APK on a worker thread,
 * feeds progress to downLoadHandler on the main thread, and hands the file to the system installer
 * only when its package name and signatures match the running app. Other outcomes fall through to
 * launcher(), which shows the welcome screen once per version code, else logs in with stored
 * credentials and routes by user type, else opens the login screen. mApkNewVersionURL carries the
 * download address from the version response to the confirm click.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import application.MyApplication;
import application.MyConfig;
import application.UMengStatistics;

import bean.CheckVersionInfo;
import bean.Html5Info;
import bean.LoginInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import http.DownloadFileManager;
import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

import util.EncryptUtils;
import util.GeneralReqExceptionProcess;
import util.SystemUtils;
import util.io.IOUtils;

import widget.CustomDialog;

/**
 * Registered as click listener only for the two update-dialog buttons, in initLoading. The exit
 * button, launcher(), the login callbacks and openFile each finish this activity once they have
 * chosen where to go.
 */
public class LoadActivity extends Activity implements View.OnClickListener {

    /** 程序更新提示开始 */
    private CustomDialog mCheckVersionDialog, mDownloadDialog;
    /**
     * Both buttons belong to the update dialog's layout, not the activity's, so they can be looked
     * up as soon as the dialog is built, before setContentView runs.
     */
    private Button bn_check_version_cancel, bn_check_version_confirm;
    private TextView tv_content;

    /** 程序更新提示结束 */

    private String mApkNewVersionURL = "";

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and lets the download thread update the progress dialog. A message with what 1 moves
     * the bar to the int stored under "progressValue", and what 2 closes the download dialog.
     */
    private Handler downLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Bundle.getInt returns 0 when the key is absent, so a message without the value
                // resets the bar to empty rather than failing.
                int value = msg.getData().getInt("progressValue");
                progressBar.setProgress(value);
            } else if (msg.what == 2) {
                mDownloadDialog.dismiss();
            } else if (msg.what == 3) {
            }
        }

    };
    /**
     * Looked up from the download dialog in onCreate. Downloads start only from the confirm click,
     * so it is set before any progress message can arrive.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before a content view is set. setContentView happens
        // later in initLoading, so this pair has to stay ahead of that call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /** 初始化程序自动更新弹框 */
        int srceenW = getWindowManager().getDefaultDisplay().getWidth();
        // Dialog width is taken from the display width. Turning off back-key and outside-touch
        // cancelling forces the user to pick one of the two buttons.
        mCheckVersionDialog = new CustomDialog(this, srceenW, R.layout.dialog_check_version_update, R.style.custom_dialog);
        mCheckVersionDialog.setCanceledOnTouchOutside(false);
        mCheckVersionDialog.setCancelable(false);

        bn_check_version_cancel = (Button) mCheckVersionDialog
                .findViewById(R.id.bn_check_version_cancel);
        bn_check_version_confirm = (Button) mCheckVersionDialog
                .findViewById(R.id.bn_check_version_confirm);
        tv_content = (TextView) mCheckVersionDialog
                .findViewById(R.id.tv_content);

        // These labels replace whatever the layout defines. Confirm starts the download, and
        // cancel closes this activity.
        bn_check_version_confirm.setText("更新");
        bn_check_version_cancel.setText("退出");

        // Shown only after confirm is pressed and dismissed by a what-2 message on
        // downLoadHandler. It is non-cancelable, so the user cannot back out of a running download
        // through the dialog.
        mDownloadDialog = new CustomDialog(this, srceenW, R.layout.dialog_download_apk, R.style.custom_dialog);
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.setCancelable(false);

        progressBar = (ProgressBar) mDownloadDialog.findViewById(R.id.progressBar);
        // initLoading attaches listeners to the buttons found above, so it must follow those
        // lookups. The requests after it run independently and do not decide navigation; the
        // version check that initLoading schedules does that.
        initLoading();
        getAppDeviceInfo();
        getBasicUrl();
        deleteCache();
    }

    /**
     * 删除缓存文件
     */
    private void deleteCache() {
        // Clears the download folder under MyConfig.CHAT_FILE on external storage at every start.
        // onCreate does not check the outcome.
        String filePath = Environment.getExternalStorageDirectory()
                + "//" + MyConfig.CHAT_FILE + "/download/";
        IOUtils.removeFileAsyn(filePath);
    }

    /**
     * Sets the splash layout, wires the update-dialog buttons to onClick and schedules the version
     * check, which is what eventually leads to the next screen.
     */
    private void initLoading() {
        setContentView(R.layout.activity_loading_new);
        bn_check_version_cancel.setOnClickListener(this);
        bn_check_version_confirm.setOnClickListener(this);
        /* 延时1秒后检查版本 */
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // The Handler above is created on the main thread, so this runnable, and the
                // dialog work that follows the check, starts on the UI thread. The app's version
                // name, not its numeric code, is sent under the key "versioncode".
                checkVersion("android", SystemUtils.getVersionName(LoadActivity.this));
            }

        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics SDK can measure the time spent
        // on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Chooses the next screen once the update check is out of the way: the welcome screen once per
     * version code, else a silent login, else the login screen.
     */
    private void launcher() {
        int versionCode = SystemUtils.getVersionCode(this);
        Intent intent = new Intent();
        // The flag key includes the numeric version code and defaults to true, so a fresh install
        // or an upgrade sees the welcome screen once. For version code 12 the key is
        // "installed12"; after the write below it reads false, and the next start goes to the
        // credential branch.
        if (MyApplication.mBaseSP.getBoolean("installed" + versionCode, true)) {
            MyApplication.mBaseSP.putBoolean("installed" + versionCode, false);
            intent.setClass(this, WelcomeActivity.class);
            startActivity(intent);
            LoadActivity.this.finish();
        } else {
            //有保存的用户名密码则直接登录,不跳转到登录页面
            String username = MyApplication.mBaseSP.getString("name");
            String password = MyApplication.mBaseSP.getString("password");
            // Auto-login needs both values. An empty or missing one sends the user to the login
            // screen to enter them again.
            if (TextUtils.isEmpty(username)
                    || TextUtils.isEmpty(password)) {
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                // login() does its own navigation and finishes this activity in each of its
                // callback paths, so nothing follows here.
                login(username, password);
            }
        }
    }

    /**
     * Posts the username and the MD5 digest of the password to HttpConfig.login, and the callbacks
     * pick the next screen. On success the same values passed in here are written back to
     * preferences, so the next start can repeat this login.
     */
    private void login(final String username, final String password) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", EncryptUtils.MD5(password));
        HttpAsyn.postAsyn(true, true, LoadActivity.this,
                HttpConfig.login, params,
                new HttpResponseHandler(null) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers,
                                responseBody);

                        Intent intent;
                        try {
                            intent = new Intent();

                            MyApplication.mBaseLog.i("dev", "code=========>" + statusCode);
                            // resultData is inherited from HttpResponseHandler and read after the
                            // super call. Gson maps the whole body onto LoginInfo.
                            LoginInfo loginInfo = new Gson().fromJson(
                                    resultData, LoginInfo.class);
                            if (loginInfo != null) {
                                // The numeric status is turned into a string for checkCode. When
                                // checkCode rejects the response, the user goes to the login
                                // screen.
                                if (GeneralReqExceptionProcess.checkCode(LoadActivity.this, loginInfo.getStatus() + "", loginInfo.getMsg())) {
                                    MyApplication.mBaseSP.putString("name",
                                            username);
                                    MyApplication.mBaseSP.putString("password",
                                            password);
                                    // An empty or null bound phone clears the binding flag and the
                                    // stored number. Otherwise both are saved for later screens.
                                    String new_bind_phone = loginInfo.getData().getNew_bind_phone();
                                    if (TextUtils.isEmpty(new_bind_phone)) {
                                        MyApplication.mBaseSP.putBoolean("user_is_binding", false);
                                        MyApplication.mBaseSP.putString("user_phone_number", "");
                                    } else {
                                        MyApplication.mBaseSP.putBoolean("user_is_binding", true);
                                        MyApplication.mBaseSP.putString("user_phone_number", new_bind_phone);
                                    }
                                    // user_type is compared as a string. "6", "2" and "1" each
                                    // open their own case-list activity, log a distinct analytics
                                    // event and store the same six session values: token, type,
                                    // id, collection password, company id and auth state. Any
                                    // other type, null included, returns to login.
                                    if ("6".equals(loginInfo.getData().getUser_type())) {
                                        MobclickAgent.onEvent(LoadActivity.this, UMengStatistics.CSY_LOGIN);
                                        intent.setClass(LoadActivity.this,
                                                CommissionCaseListActivity.class);
                                        MyApplication.mBaseLog.shortToast("催收员登录");
                                        MyApplication.mBaseSP.putString("token", loginInfo.getData().getToken());
                                        MyApplication.mBaseSP.putString("user_type", loginInfo.getData().getUser_type());
                                        MyApplication.mBaseSP.putString("user_id", loginInfo.getData().getId());
                                        MyApplication.mBaseSP.putString("collection_passwd", loginInfo.getData().getCollection_passwd());
                                        MyApplication.mBaseSP.putString("company_id", loginInfo.getData().getCompany_id());
                                        MyApplication.mBaseSP.putString("auth_state", loginInfo.getData().getAuth_state());
                                        startActivity(intent);
                                    } else if ("2".equals(loginInfo.getData().getUser_type())) {
                                        MobclickAgent.onEvent(LoadActivity.this, UMengStatistics.AGENT_LOGIN);
                                        intent.setClass(LoadActivity.this,
                                                AdminCommissionCaseListActivity.class);
                                        MyApplication.mBaseLog.shortToast("催收主管登录");
                                        MyApplication.mBaseSP.putString("token", loginInfo.getData().getToken());
                                        MyApplication.mBaseSP.putString("user_type", loginInfo.getData().getUser_type());
                                        MyApplication.mBaseSP.putString("user_id", loginInfo.getData().getId());
                                        MyApplication.mBaseSP.putString("collection_passwd", loginInfo.getData().getCollection_passwd());
                                        MyApplication.mBaseSP.putString("company_id", loginInfo.getData().getCompany_id());
                                        MyApplication.mBaseSP.putString("auth_state", loginInfo.getData().getAuth_state());
                                        startActivity(intent);
                                    } else if ("1".equals(loginInfo.getData().getUser_type())) {
                                        MobclickAgent.onEvent(LoadActivity.this, UMengStatistics.CLIENT_LOGIN);
                                        intent.setClass(LoadActivity.this,
                                                CustomerCommissionCaseListActivity.class);
                                        MyApplication.mBaseLog.shortToast("委托方登录");
                                        MyApplication.mBaseSP.putString("token", loginInfo.getData().getToken());
                                        MyApplication.mBaseSP.putString("user_type", loginInfo.getData().getUser_type());
                                        MyApplication.mBaseSP.putString("user_id", loginInfo.getData().getId());
                                        MyApplication.mBaseSP.putString("collection_passwd", loginInfo.getData().getCollection_passwd());
                                        MyApplication.mBaseSP.putString("company_id", loginInfo.getData().getCompany_id());
                                        MyApplication.mBaseSP.putString("auth_state", loginInfo.getData().getAuth_state());
                                        startActivity(intent);
                                    } else {
                                        MyApplication.mBaseLog.shortToast("用户类型不匹配,请重新登录");
                                        intent.setClass(LoadActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                    // Reached after any of the four user-type branches, so this
                                    // screen leaves the back stack whichever one ran.
                                    finish();
                                } else {
                                    intent.setClass(LoadActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                intent.setClass(LoadActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            intent = new Intent();
                            intent.setClass(LoadActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    // A network or HTTP failure also sends the user to manual login rather than
                    // retrying.
                    @Override
                    public void onFailure(int code, Header[] headers,
                                          byte[] bytes, Throwable e) {
                        super.onFailure(code, headers, bytes, e);
                        Intent intent = new Intent();
                        intent.setClass(LoadActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

    }

    /**
     * 检查app版本升级
     */
    private void checkVersion(String device_os, String versioncode) {
        RequestParams params = new RequestParams();
        params.put("device_os", device_os);
        params.put("versioncode", versioncode);
        params.put("versioncode", versioncode);
        HttpAsyn.postAsyn(true, false, LoadActivity.this,
                HttpConfig.CHECK_VERSION_NUM, params,
                new HttpResponseHandler(null) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers,
                                responseBody);
                        try {
                            MyApplication.mBaseLog.i("dev", "code=========>" + statusCode);
                            MyApplication.mBaseLog.i("dev", "resultData=========>" + resultData);

                            CheckVersionInfo checkVersionInfo = new CheckVersionInfo();

                            // The response is parsed by hand. getString on "data" and on
                            // "versioninfo" returns JSON text whether the server sends a nested
                            // object or a string holding JSON, so both forms parse. A missing key
                            // throws JSONException and ends in the catch.
                            JSONObject object = new JSONObject(resultData);
                            checkVersionInfo.msg = object.getString("msg");
                            checkVersionInfo.status = object.getInt("status");
                            CheckVersionInfo.DataEntity data = new CheckVersionInfo.DataEntity();
                            List<CheckVersionInfo.DataEntity.CheckVersionEntity> versioninfo = new ArrayList<>();
                            CheckVersionInfo.DataEntity.CheckVersionEntity ccc = new CheckVersionInfo.DataEntity.CheckVersionEntity();
                            String ssss = new JSONObject(object.getString("data")).getString("versioninfo");
                            JSONObject oo = new JSONObject(ssss);
                            ccc.setAppdescription(oo.getString("appdescription"));
                            ccc.setApppath(oo.getString("apppath"));
                            ccc.setVersionname(oo.getString("versionname"));
                            ccc.setVersioncode(oo.getString("versioncode"));
                            // The list is built with exactly one entry, so index 0 below is
                            // present.
                            versioninfo.add(ccc);
                            data.setVersioninfo(versioninfo);
                            checkVersionInfo.setData(data);
                            if (checkVersionInfo != null) {

                                if (checkVersionInfo.getData().equals("")) {
                                    launcher();
                                } else {
                                    // checkCode judges the status and message. When it rejects
                                    // them, start-up continues without an update prompt.
                                    if (GeneralReqExceptionProcess
                                            .checkCode(LoadActivity.this,
                                                    checkVersionInfo
                                                            .getStatus()
                                                            + "",
                                                    checkVersionInfo.getMsg())) {

                                        // The client compares no version numbers itself. Whether
                                        // the dialog appears rests on the server's status and on
                                        // the versioninfo fields being present.
                                        if (checkVersionInfo.getData()
                                                .getVersioninfo().size() > 0) {
                                            bn_check_version_confirm.setVisibility(View.VISIBLE);
                                            mCheckVersionDialog.show();
                                            // Server text is joined into HTML without escaping, so
                                            // markup inside the description, such as <br>, renders
                                            // as formatting in tv_content.
                                            String currentVersion = "<p>最新版本："
                                                    + checkVersionInfo
                                                    .getData()
                                                    .getVersioninfo()
                                                    .get(0)
                                                    .getVersioncode()
                                                    + "<br>版本名称："
                                                    + checkVersionInfo
                                                    .getData()
                                                    .getVersioninfo()
                                                    .get(0)
                                                    .getVersionname()
                                                    + "<br>更新内容："
                                                    + checkVersionInfo
                                                    .getData()
                                                    .getVersioninfo()
                                                    .get(0)
                                                    .getAppdescription()
                                                    + "</p>";
                                            // Saved for onClick, which passes it to the download
                                            // thread when the update button is pressed.
                                            mApkNewVersionURL = checkVersionInfo
                                                    .getData()
                                                    .getVersioninfo()
                                                    .get(0)
                                                    .getApppath();
                                            tv_content
                                                    .setText(Html
                                                            .fromHtml(currentVersion));
                                        } else {
                                            launcher();
                                        }
                                    } else {
                                        launcher();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a missing field still lets start-up continue.
                            e.printStackTrace();
                            launcher();
                        }
                    }

                    @Override
                    public void onFailure(int code, Header[] headers,
                                          byte[] bytes, Throwable e) {
                        super.onFailure(code, headers, bytes, e);
                        // Without a version answer, the app proceeds as if no update were pending.
                        launcher();
                    }
                });

    }

    /**
     * 获取app设备信息()
     */
    private void getAppDeviceInfo() {
        RequestParams params = new RequestParams();
        params.put("device_type", "android");
        params.put("mobile_phone_model", SystemUtils.getModel());
        params.put("screen_size", SystemUtils.getDisplayMetrics(this));
        params.put("versioncode", SystemUtils.getOSVersion());
        params.put("channel", SystemUtils.getChannelName(this));
        params.put("device_id", SystemUtils.getDeviceId(this));
        params.put("imei", SystemUtils.getPhoneIMEI(LoadActivity.this));
        params.put("android_id", SystemUtils.getAndroidId(this));
        HttpAsyn.postAsyn(true, false, LoadActivity.this,
                HttpConfig.GET_APP_DEVICE_INFO, params,
                new HttpResponseHandler(null) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers,
                                responseBody);
                        try {
                            MyApplication.mBaseLog.i("dev", "code=========>" + statusCode);
                            MyApplication.mBaseLog.i("dev", "resultData=========>" + resultData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 获取基础连接
     */
    private void getBasicUrl() {
        RequestParams params = new RequestParams();
        HttpAsyn.postAsyn(true, false, LoadActivity.this,
                HttpConfig.BASIC_URL, params,
                new HttpResponseHandler(null) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers,
                                responseBody);
                        try {
                            MyApplication.mBaseLog.i("dev", "code=========>" + statusCode);
                            MyApplication.mBaseLog.i("dev", "resultData=========>" + resultData);
                            Type type = new TypeToken<Html5Info>() {
                            }
                                    .getType();
                            Gson gson = new Gson();
                            // Gson maps the body onto Html5Info through the TypeToken. Only the
                            // first inner list of getH5info() is read.
                            Html5Info html5Info = gson.fromJson(resultData, type);
                            for (Html5Info.DataEntity.H5infoEntity h5infoEntity : html5Info.getData().getH5info().get(0)) {
                                // Tags other than the five listed are ignored. A null tag or
                                // missing data throws, and the catch then ends the loop, so later
                                // entries are not stored while earlier ones stay saved.
                                if (h5infoEntity.getApph5tag().equals("about_us")) {
                                    MyApplication.mBaseSP.putString("about_us", h5infoEntity.getUrl());
                                } else if (h5infoEntity.getApph5tag().equals("help_feedback")) {
                                    MyApplication.mBaseSP.putString("help_feedback", h5infoEntity.getUrl());
                                } else if (h5infoEntity.getApph5tag().equals("registration_protocol")) {
                                    MyApplication.mBaseSP.putString("registration_protocol", h5infoEntity.getUrl());
                                } else if (h5infoEntity.getApph5tag().equals("use_protocol")) {
                                    MyApplication.mBaseSP.putString("use_protocol", h5infoEntity.getUrl());
                                } else if (h5infoEntity.getApph5tag().equals("automatic_splitting")) {
                                    MyApplication.mBaseSP.putString("automatic_splitting", h5infoEntity.getUrl());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Exit closes the splash without passing through launcher().
            case R.id.bn_check_version_cancel:
                mCheckVersionDialog.dismiss();
                finish();
                break;
            case R.id.bn_check_version_confirm:
                // The download thread starts before the progress dialog is shown. Progress
                // messages are queued on the main looper, which is busy running this handler, so
                // they cannot reach the bar before show() returns.
                mCheckVersionDialog.dismiss();
                downingAudioFile(mApkNewVersionURL);
                mDownloadDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 下载apk文件
     */
    private void downingAudioFile(final String path) {
        // Runs the download off the UI thread. DownloadFileManager.getFileFromServer blocks this
        // thread and is given downLoadHandler so it can report progress. The file name is fixed as
        // cj_app.apk inside the "apk" download directory.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String currentName = "cj_app.apk";
                File fileDir = IOUtils.createDownloadDir("apk");
                try {
                    File file = DownloadFileManager.getFileFromServer(
                            fileDir.getAbsolutePath(), currentName, path,
                            downLoadHandler, null);
                    // Sent once the call returns, whatever file came back, so the progress dialog
                    // closes before the install or the fallback.
                    downLoadHandler.obtainMessage(2, null).sendToTarget();
                    // The APK is opened only when hasMatchingSignature accepts it. A rejected file
                    // is deleted, and start-up continues with launcher().
                    if (file != null && hasMatchingSignature(file)) {
                        openFile(file);
                    } else {
                        if (file != null) {
                            file.delete();
                        }
                        launcher();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On an exception the dialog is still closed, and launcher() is posted to the
                    // UI thread.
                    downLoadHandler.obtainMessage(2, null).sendToTarget();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            launcher();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 校验下载的apk与当前应用的包名和签名一致
     */
    private boolean hasMatchingSignature(File file) {
        // Accepts the APK only if it parses as a package, carries the running app's package name
        // and has a signature set equal to the installed one. Sets ignore order and duplicates:
        // installed {A,B} against archive {B,A} passes, while {A} against {A,B} fails. Any
        // exception, including a failed package lookup, gives false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Missing or empty signature arrays on either side count as a mismatch rather than as
            // two equal empty sets.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 调用系统组件打开下载好的apk进行安装
     */
    private void openFile(File file) {
        // Hands the file to the system installer through a view intent with the package-archive
        // MIME type. NEW_TASK lets the installer start as its own task, and finish() removes the
        // splash so the user does not return to it.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }
}
