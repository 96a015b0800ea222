/*
 * Settings screen inside the navigation drawer. It shows the cache size and the app version, and
 * lets the user clear cached files and stored records, check the server for a newer build, toggle
 * the push flag, open web pages, exit, or jump to other drawer screens. findViews builds the
 * content and two custom dialogs, initData starts a background cache-size scan, and setListener
 * sends every click to onClick, which dispatches by view id. The cache scan and the cache clear
 * both show mProgressDialog and end by posting a message to handler, which dismisses that dialog
 * and updates the size label.
 */
package activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.MyApplication;
import application.MyConfig;

import bean.CheckVersionInfo;

import com.loopj.android.http.RequestParams;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import db.model.AddUrgeParams;
import db.model.MediaInfoParams;
import db.model.ScreeningItemParams;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import service.PullMessageService;

import util.FileSizeUtil;
import util.GeneralReqExceptionProcess;
import util.SystemUtils;
import util.UtilSP;
import util.io.IOUtils;

import widget.CustomDialog;

/**
 * 设置界面
 */
public class SettingActivity extends BaseDrawerActivity implements View.OnClickListener {
    private View mContentView;
    /**
     * Shared by checkCache and clearCache; handler dismisses it and sets it back to null, so a
     * later message finds nothing to dismiss.
     */
    private Dialog mProgressDialog;// 进度对话框
    private ImageView iv_left;// 左按钮
    private TextView tv_center;// 标题头部文字
    private ImageView iv_right;// 右按钮
    private ImageView iv_push_message_open;// 是否开启推送服务
    private RelativeLayout rl_cache;// 清除缓存
    private RelativeLayout rl_version_detection;// 版本检测
    private RelativeLayout rl_software_use_protocol;// 软件使用协议
    private RelativeLayout rl_help_and_feedback;// 帮助和反馈
    private RelativeLayout rl_about;// 关于
    private ImageView iv_exit;//退出
    private TextView tv_cache_show;// 缓存
    private TextView tv_version_detection_show;// 版本检测显示
    /**
     * Download address of the newer build; it stays empty until a version-check reply carries an
     * apppath, and the confirm button opens whatever it holds.
     */
    private String mApkNewVersionURL = "";
    private CustomDialog mCustomDialog;// 自定义对话框
    private Button bn_cancel;// 清除缓存对话框上 的取消按钮
    private Button bn_confirm;// 清除缓存对话框上的确定按钮

    private CustomDialog mCheckVersionDialog;// 版本检测自定义对话框
    private Button bn_check_version_cancel;// 版本检测对话框上 的取消按钮
    private Button bn_check_version_confirm;// 版本检测对话框上的确定按钮
    private TextView tv_content;//版本内容描述
    /**
     * Becomes true only after handler processes the clear-cache message, and is passed to the case
     * list screen as the "isClear" extra.
     */
    private boolean isClear=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on findViews having set these fields before this point, which is why these calls
        // come after super.onCreate.
        tv_version_detection_show.setText("当前版本 v" + SystemUtils.getVersionName(this));
        iv_left.setBackgroundResource(R.drawable.sildmenu_buttonselector);
        tv_center.setText("设置");
        iv_right.setVisibility(View.GONE);

        // Only user type "2" shows the user-management drawer entry; "6", "1", any other value and
        // null all hide it.
        if ("6".equals(UtilSP.getUserType())) {
            rl_drawer_manager.setVisibility(View.GONE);
        } else if ("2".equals(UtilSP.getUserType())) {
            rl_drawer_manager.setVisibility(View.VISIBLE);
        } else if ("1".equals(UtilSP.getUserType())) {
            rl_drawer_manager.setVisibility(View.GONE);
        } else {
            rl_drawer_manager.setVisibility(View.GONE);
        }

        // An auth state of "0" shows the not-authenticated icon with an underlined link to the
        // authentication screen; any other value, null included, shows the certified icon and
        // hides the link.
        if ("0".equals(UtilSP.getAuthState())) {
            iv_auth_state_show.setImageResource(R.mipmap.not_authenticated);
            tv_goto_auth.setVisibility(View.VISIBLE);
            tv_goto_auth.setText(Html.fromHtml("<u>现在去认证</u>"));
        } else {
            iv_auth_state_show.setImageResource(R.mipmap.drawer_status_certified);
            tv_goto_auth.setVisibility(View.GONE);
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        // Inflated with no parent and handed to setContentFrame rather than setContentView.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_setting, null);
        tv_center = (TextView) mContentView.findViewById(R.id.tv_center);// 标题头部文字
        iv_left = (ImageView) mContentView.findViewById(R.id.iv_left);// 左上角按钮
        iv_right = (ImageView) mContentView.findViewById(R.id.iv_right);// 右上角按钮
        iv_push_message_open = (ImageView) mContentView.findViewById(R.id.iv_push_message_open);// 是否开启推送服务
        rl_cache = (RelativeLayout) mContentView.findViewById(R.id.rl_cache);// 缓存
        tv_cache_show = (TextView) mContentView.findViewById(R.id.tv_cache_show);// 缓存显示
        rl_version_detection = (RelativeLayout) mContentView.findViewById(R.id.rl_version_detection);// 版本检测
        tv_version_detection_show = (TextView) mContentView.findViewById(R.id.tv_version_detection_show);// 版本检测显示
        rl_software_use_protocol = (RelativeLayout) mContentView.findViewById(R.id.rl_software_use_protocol);// 软件使用协议
        rl_help_and_feedback = (RelativeLayout) mContentView.findViewById(R.id.rl_help_and_feedback);// 帮助和反馈
        rl_about = (RelativeLayout) mContentView.findViewById(R.id.rl_about);// 关于
        iv_exit= (ImageView) mContentView.findViewById(R.id.iv_exit);

        setContentFrame(mContentView);
        // Screen width in pixels is passed to each CustomDialog constructor below.
        int srceenW = getWindowManager().getDefaultDisplay().getWidth();
        mCustomDialog = new CustomDialog(this, srceenW, R.layout.dialog_clear_cache, R.style.custom_dialog);// 自定义对话框
        // Taps outside the clear-cache dialog do not close it; its own buttons dismiss it in
        // onClick.
        mCustomDialog.setCanceledOnTouchOutside(false);

        // These buttons are looked up on the dialog itself, not on mContentView, because they
        // belong to the dialog layouts.
        bn_cancel = (Button) mCustomDialog.findViewById(R.id.bn_cancel);// 清除缓存对话框上的取消按钮
        bn_confirm = (Button) mCustomDialog.findViewById(R.id.bn_confirm);// 清除缓存对话框上的确定按钮

        mCheckVersionDialog = new CustomDialog(this, srceenW, R.layout.dialog_check_version_update, R.style.custom_dialog);// 版本检测自定义对话框
        mCheckVersionDialog.setCanceledOnTouchOutside(false);
        bn_check_version_cancel = (Button) mCheckVersionDialog.findViewById(R.id.bn_check_version_cancel);// 版本检测对话框上的取消按钮
        bn_check_version_confirm = (Button) mCheckVersionDialog.findViewById(R.id.bn_check_version_confirm);// 版本检测对话框上的确定按钮
        tv_content = (TextView) mCheckVersionDialog.findViewById(R.id.tv_content);// 版本内容描述
    }

    @Override
    public void initData() {
        super.initData();

        // Starts the background size scan during setup, so the label is filled without a tap.
        checkCache();// 检查缓存
    }

    @Override
    public void setListener() {
        super.setListener();
        // Drawer items come from the base class; all views here share this activity as listener,
        // and onClick tells them apart by id.
        rl_drawer_case.setOnClickListener(this);// 案件
        rl_drawer_message.setOnClickListener(this);// 消息
        rl_drawer_setting.setOnClickListener(this);// 设置
        rl_drawer_manager.setOnClickListener(this);// 用户管理
        iv_drawer_head_image.setOnClickListener(this);// 头像

        iv_push_message_open.setOnClickListener(this);// 是否开启推送服务
        rl_cache.setOnClickListener(this);// 清除缓存
        rl_version_detection.setOnClickListener(this);// 版本检测
        rl_software_use_protocol.setOnClickListener(this);// 软件使用协议
        rl_help_and_feedback.setOnClickListener(this);// 帮助和反馈
        rl_about.setOnClickListener(this);// 关于
        iv_exit.setOnClickListener(this);// 退出
        iv_left.setOnClickListener(this);// 左上角按钮

        bn_cancel.setOnClickListener(this);
        bn_confirm.setOnClickListener(this);

        bn_check_version_cancel.setOnClickListener(this);
        bn_check_version_confirm.setOnClickListener(this);

        tv_goto_auth.setOnClickListener(this);//实名认证
    }

    @Override
    public void onClick(View v) {
        // Reused by each navigation case; every case that moves to another drawer screen also
        // calls finish, so settings does not stay underneath it.
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_goto_auth:// 实名认证
                intent = new Intent();
                intent.setClass(SettingActivity.this, RealNameAuthenticationActivity.class);
                startActivity(intent);
                break;

            case R.id.iv_drawer_head_image:// 头像
                closeDrawer();

                intent = new Intent();
                intent.setClass(SettingActivity.this, AccountManagementActivity.class);// 跳转至账户管理
                startActivity(intent);

                finish();
                break;

            case R.id.rl_drawer_case:// 案件
                closeDrawer();

                intent = new Intent();
                // Passes whether the cache was cleared on this screen; the user type then picks
                // one of three list screens.
                intent.putExtra("isClear",isClear);
                if ("6".equals(UtilSP.getUserType())) {
                    intent.setClass(SettingActivity.this, CommissionCaseListActivity.class);// 跳转至案件列表
                } else if ("2".equals(UtilSP.getUserType())) {
                    intent.setClass(SettingActivity.this, AdminCommissionCaseListActivity.class);// 跳转至案件列表
                } else if ("1".equals(UtilSP.getUserType())) {
                    intent.setClass(SettingActivity.this, CustomerCommissionCaseListActivity.class);// 跳转至案件列表
                } else {
                    // Unknown or missing user type: only a toast is shown, and the break skips
                    // both startActivity and finish, so the user stays on settings.
                    MyApplication.mBaseLog.shortToast("用户类型不匹配,请重新登录");
                    break;
                }
                startActivity(intent);
                finish();
                break;

            case R.id.rl_drawer_manager:// 用户管理
                closeDrawer();

                intent = new Intent();
                intent.setClass(SettingActivity.this, AdminManageUserExActivity.class);// 跳转至用户管理里列表
                startActivity(intent);

                finish();
                break;

            case R.id.rl_drawer_message:// 消息
                closeDrawer();

                intent = new Intent();
                intent.setClass(SettingActivity.this, MessageActivity.class);
                startActivity(intent);

                finish();
                break;

            case R.id.rl_drawer_setting:// 设置
                // Already on settings, so only the drawer closes.
                closeDrawer();
                break;

            case R.id.iv_push_message_open:// 是否开启推送服务
                // Flips the static flag on PullMessageService and swaps the icon to match; no
                // service is started or stopped here.
                PullMessageService.SERVICE_IS_OPEN = !PullMessageService.SERVICE_IS_OPEN;
                if (PullMessageService.SERVICE_IS_OPEN) {
                    iv_push_message_open.setImageResource(R.mipmap.push_message_open);
                } else {
                    iv_push_message_open.setImageResource(R.mipmap.push_message_close);
                }
                break;

            case R.id.rl_cache:// 清除缓存
                mCustomDialog.show();
                break;

            case R.id.rl_version_detection:// 版本检测
                checkVersion("android", SystemUtils.getVersionName(this));
                break;

            case R.id.rl_software_use_protocol:// 软件使用协议
                intent = new Intent();
                // The page choice goes through setFlags, so the number sits in the intent's flag
                // bits rather than in an extra; the next two pages use the same pattern with other
                // values.
                intent.setFlags(4);
                intent.setClass(SettingActivity.this, WebViewActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_help_and_feedback:// 帮助和反馈
                intent = new Intent();
                intent.setFlags(2);
                intent.setClass(SettingActivity.this, WebViewActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_about:// 关于
                intent = new Intent();
                intent.setFlags(1);
                intent.setClass(SettingActivity.this, WebViewActivity.class);
                startActivity(intent);
                break;

            case R.id.bn_check_version_cancel:// 版本检测对话框上的取消按钮
                mCheckVersionDialog.dismiss();
                break;

            case R.id.bn_check_version_confirm:// 版本检测对话框上的确定按钮
                mCheckVersionDialog.dismiss();
                // Opens the stored apppath with ACTION_VIEW and lets the system choose the app
                // that handles it.
                Uri uri = Uri.parse(mApkNewVersionURL);
                Intent inntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(inntent);
                break;

            case R.id.iv_exit:
                getMyApplication().AppExit(this);
                break;

            case R.id.bn_cancel:// 清除缓存对话框上的取消按钮
                mCustomDialog.dismiss();
                break;

            case R.id.bn_confirm:// 清除缓存对话框上的确定按钮
                mCustomDialog.dismiss();
                // The confirm dialog closes first, then clearCache shows its own progress dialog.
                clearCache();
                break;

            case R.id.iv_left:// 左上角按钮
                openDrawer();
                break;
            default:
                break;
        }
    }

    /**
     * 检查缓存
     */
    private void checkCache() {
        // Exceptions while showing the dialog or starting the thread are only printed.
        try {
            //显示进度对话框
            mProgressDialog = ProgressDialog.show(this, "", "检查缓存中请稍等...", false, true, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Measures the app root folder on external storage (storage root + "/" +
                    // APP_ROOT + "/") on a worker thread, away from the UI thread, because walking
                    // files can take time.
                    String filePath = Environment.getExternalStorageDirectory() + "/" + MyConfig.APP_ROOT + "/";
                    MyApplication.mBaseLog.i("http", "filePath========>" + filePath);
                    String fileSize = FileSizeUtil.getAutoFileOrFilesSize(filePath);
                    // Message 0 carries the formatted size string to handler, which runs on the
                    // main thread and may touch views.
                    handler.obtainMessage(0, fileSize).sendToTarget();
                }
            }).start();

            // Applied after show, so outside taps cannot dismiss the dialog while the back key
            // still can.
            mProgressDialog.setCanceledOnTouchOutside(false);// 点击外部取消进度对话框不释放
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        try {
            //显示进度对话框
            mProgressDialog = ProgressDialog.show(this, "", "清除缓存中请稍等...", false, true, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });

            // Same folder that checkCache measures, so the label can reset to 0B afterwards.
            String filePath = Environment.getExternalStorageDirectory() + "/" + MyConfig.APP_ROOT + "/";
            IOUtils.removeFileAsyn(filePath);
            // 删除数据库
            DataSupport.deleteAll(AddUrgeParams.class);
            DataSupport.deleteAll(MediaInfoParams.class);
            DataSupport.deleteAll(ScreeningItemParams.class);

            // Sent from the UI thread once the calls above return; handler then closes the
            // progress dialog, shows 0B and sets isClear.
            handler.obtainMessage(1, null).sendToTarget();
            mProgressDialog.setCanceledOnTouchOutside(false);// 点击外部取消进度对话框不释放
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's looper and handleMessage may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Either message ends the current progress dialog; clearing the field keeps a later
            // message from dismissing it again.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // what 0 is the scanned size from checkCache; what 1 is the completion of clearCache.
            if (msg.what == 0) {
                String fileSize = (String) msg.obj;
                tv_cache_show.setText(fileSize);
            } else if (msg.what == 1) {
                tv_cache_show.setText("0B");
                isClear=true;
            }
        }
    };

    /**
     * 检测版本
     */
    private void checkVersion(String device_os, String versioncode) {
        // The onClick caller passes "android" and the installed version name; both are sent as
        // form fields.
        RequestParams params = new RequestParams();
        params.put("device_os", device_os);
        params.put("versioncode", versioncode);

        // resultData, read below, is a field of HttpResponseHandler and is used only after
        // super.onSuccess has run.
        HttpAsyn.postAsyn(true, true, SettingActivity.this, HttpConfig.CHECK_VERSION_NUM, params, new HttpResponseHandler(null) {

            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                super.onSuccess(code, headers, responseBody);
                try {
                    MyApplication.mBaseLog.i("devtag", "code=========>" + code);
                    MyApplication.mBaseLog.i("devtag", "resultData=========>" + resultData);

                    CheckVersionInfo checkVersionInfo = new CheckVersionInfo();
                    //檢查版本
                    JSONObject jsonObject =new JSONObject(resultData);
                    checkVersionInfo.msg = jsonObject.getString("msg");
                    checkVersionInfo.status = jsonObject.getInt("status");
                    CheckVersionInfo.DataEntity data=new CheckVersionInfo.DataEntity();
                    List<CheckVersionInfo.DataEntity.CheckVersionEntity> versioninfo=new ArrayList<CheckVersionInfo.DataEntity.CheckVersionEntity>();
                    CheckVersionInfo.DataEntity.CheckVersionEntity versionEntity=new CheckVersionInfo.DataEntity.CheckVersionEntity();
                    String versioninfoJson=new JSONObject(jsonObject.getString("data")).getString("versioninfo");
                    JSONObject versioninfoObject=new JSONObject(versioninfoJson);
                    versionEntity.setAppdescription(versioninfoObject.getString("appdescription"));
                    versionEntity.setApppath(versioninfoObject.getString("apppath"));
                    versionEntity.setVersionname(versioninfoObject.getString("versionname"));
                    versionEntity.setVersioncode(versioninfoObject.getString("versioncode"));
                    versioninfo.add(versionEntity);
                    data.setVersioninfo(versioninfo);

                    checkVersionInfo.setData(data);
                    if (checkVersionInfo != null) {
                        if (checkVersionInfo.getData().equals("")) {
                            tv_content.setText("当前版本是最新的！");
                            bn_check_version_confirm.setVisibility(View.GONE);
                            mCheckVersionDialog.show();
                        } else if (GeneralReqExceptionProcess.checkCode(SettingActivity.this, checkVersionInfo.getStatus() + "", checkVersionInfo.getMsg())) {
                            // 如果有新版本
                            if (checkVersionInfo.getData().getVersioninfo().size()>0) {
                                bn_check_version_confirm.setVisibility(View.VISIBLE);
                                mCheckVersionDialog.show();
                                // For example versioncode "12", versionname "2.0" and description
                                // "fixes" become three lines of one paragraph rendered by
                                // Html.fromHtml; only the first list entry is read.
                                String currentVersion = "<p>最新版本：" + checkVersionInfo.getData().getVersioninfo().get(0).getVersioncode() + "<br>版本名称：" + checkVersionInfo.getData().getVersioninfo().get(0).getVersionname() + "<br>更新内容：" + checkVersionInfo.getData().getVersioninfo().get(0).getAppdescription() + "</p>";
                                // Saved for the confirm button, which opens this path.
                                mApkNewVersionURL = checkVersionInfo.getData().getVersioninfo().get(0).getApppath();
                                tv_content.setText(Html.fromHtml(currentVersion));
                            } else {
                                tv_content.setText("当前版本是最新的！");
                                bn_check_version_confirm.setVisibility(View.GONE);
                                mCheckVersionDialog.show();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse failures and other exceptions end here and toast the same up-to-date
                    // text as the no-update case.
                    e.printStackTrace();
                    MyApplication.mBaseLog.shortToast("当前版本是最新的！");
                }
            }

        });
    }
}
