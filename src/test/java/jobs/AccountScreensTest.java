/*
 * Walks the signed-in parts of the app through AppHost against BackendServer. It covers the
 * account screen with editing, phone binding and logout; the message lists with paging and
 * PullMessageService notifications; the settings screen with cache clearing, version check, H5
 * pages, push toggle and exit; and the drawer's routes for each user role. Every flow logs in from
 * the launch screen, drives views by id name, and checks toasts, texts, preferences and the front
 * activity.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.text.InputType;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.kq360.R;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Set;

import activity.BindingPhoneActivity;
import activity.MessageActivity;
import backend.BackendServer;
import db.model.ScreeningItemParams;
import service.PullMessageService;
import start.AppHost;
import util.Base64Utils;

/** 账户、消息、设置、侧滑菜单（jobs.md 7-10），登录后从侧滑菜单进入，对着后端替身 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountScreensTest {

    /**
     * A new AppHost per test holds the activity stack; one test reaches into that stack to destroy
     * a specific activity.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        // The settings test raises this property and sets it back; it is also reset here, since
        // system properties outlive a test.
        System.setProperty("kq360.version", "1.0.2");
        host = new AppHost();
    }

    // ---------------------------------------------------------------- 7 账户

    @Test
    public void accountShownEditedBoundAndLoggedOut() throws Exception {
        login("collector2", "123456");
        host.click("iv_left");
        host.click("iv_drawer_head_image");
        assertEquals("华信资产管理有限公司", host.text("tv_enterprise_name_show"));
        assertEquals("李娜", host.text("tv_contact_person_show"));
        assertEquals("13800000016", host.text("tv_phone_number_show"));

        host.click("iv_right");
        // For this collector the extra contact fields stay hidden, unlike for the client in the
        // next test.
        assertEquals(View.GONE, host.view("ll_visible_or_gone").getVisibility());
        host.type("ed_email", "lina@hx-assets.example");
        host.type("ed_old_password", "123456");
        host.click("iv_old_password_gone_or_visible");//显示密码后仍是文字输入
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((TextView) host.view("ed_old_password")).getInputType());
        host.type("ed_new_password", "654321");
        // The edit activity is kept before saving, so its result can be returned to the account
        // page, which then shows the new email.
        Activity edit = host.current();
        host.click("iv_right");
        host.returnResult(edit);
        assertEquals("lina@hx-assets.example", host.text("tv_email_show"));

        // This snapshots the threads alive before the binding page opens; the countdown timer is
        // the new thread whose name starts with Timer-, the default naming of java.util.Timer.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        host.start(new Intent(host.current(), BindingPhoneActivity.class));
        Thread timer = Thread.getAllStackTraces().keySet().stream().filter(t -> !threads.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        host.type("ed_phone_number", "13900000016");
        host.click("iv_get_verificationcode");
        host.type("ed_verificationcode", BackendServer.smsCode("13900000016"));
        host.click("tv_confirm");
        assertEquals("AccountManagementActivity", host.current().getClass().getSimpleName());
        // Binding stores the new number in the user_phone_number preference.
        assertEquals("13900000016", prefs().getString("user_phone_number", null));
        //关掉的绑定页销毁后，倒计时的计时器线程也结束
        host.stack.stream().filter(c -> c.get() instanceof BindingPhoneActivity).findFirst().get().pause().stop().destroy();
        // The test waits at most two seconds for the timer thread to end after the binding page is
        // destroyed.
        timer.join(2000);
        assertFalse(timer.isAlive());

        host.click("iv_cancel_account");
        assertEquals("LoginActivity", host.current().getClass().getSimpleName());
        // Logging out leaves an empty token, not a missing one.
        assertEquals("", prefs().getString("token", null));
        host.type("ed_login_username", "collector2");
        host.type("ed_login_password", "123456");
        assertEquals("用户名或密码错误", host.toastOf("iv_login"));
        // Only the new password set in the edit above logs in.
        signIn("collector2", "654321");
        host.click("iv_left");
        host.click("iv_drawer_head_image");
        assertEquals("lina@hx-assets.example", host.text("tv_email_show"));
    }

    @Test
    public void clientEditNeedsContactPhoneAndItsCode() throws Exception {
        login("client", "123456");
        host.click("iv_left");
        host.click("iv_drawer_head_image");
        host.click("iv_right");
        assertEquals(View.VISIBLE, host.view("ll_visible_or_gone").getVisibility());
        // Saving checks the contact person, the phone and the code in that order, each raising its
        // own toast.
        assertEquals("请输入联系人", host.toastOf("iv_right"));
        host.type("ed_contact_person", "刘晓");
        assertEquals("请输入手机号", host.toastOf("iv_right"));
        host.type("ed_phone_number", "13900000031");
        assertEquals("请输入验证码", host.toastOf("iv_right"));
        host.type("ed_verification_code", "000000");
        host.type("ed_email", "liu@zc-finance.example");
        host.type("ed_old_password", "123456");
        host.type("ed_new_password", "123456");
        // With every field filled, a wrong code is the only thing refused.
        assertEquals("验证码错误", host.toastOf("iv_right"));
        host.click("iv_get_verification_code");
        host.type("ed_verification_code", BackendServer.smsCode("13900000031"));
        Activity edit = host.current();
        host.click("iv_right");
        host.returnResult(edit);
        assertEquals("刘晓", host.text("tv_contact_person_show"));
        assertEquals("13900000031", host.text("tv_phone_number_show"));
    }

    // ---------------------------------------------------------------- 8 消息

    @Test
    public void messagesListedPagedAndPulledByTheService() throws Exception {
        login("supervisor", "123456");
        host.click("iv_left");
        host.click("rl_drawer_message");
        PullToRefreshListView cases = (PullToRefreshListView) host.view("lv_case_news");
        PullToRefreshListView system = (PullToRefreshListView) host.view("lv_system_message");
        // The case list shows a first page of 10 rows, and the system list shows its 2 messages
        // with pulling turned off.
        assertEquals(10, host.rows(cases));
        assertEquals(2, host.rows(system));
        assertEquals(PullToRefreshBase.Mode.DISABLED, system.getMode());
        host.pullUp(cases);
        // Pulling up adds the 11th row, after which the list stops offering more.
        assertEquals(11, host.rows(cases));
        assertEquals(PullToRefreshBase.Mode.DISABLED, cases.getMode());
        host.click("rl_system_message");
        assertEquals(View.VISIBLE, system.getVisibility());
        assertEquals(View.GONE, cases.getVisibility());
        //系统通知的行在屏幕上（新的在前）
        ListView shown = system.getRefreshableView();
        // The rows are checked on screen, so the list must be laid out with a non-zero height.
        assertTrue(shown.isShown() && shown.getHeight() > 0);
        // Header views come first among the children, so the child at the header count is the
        // first data row.
        assertEquals("新版本上线", ((TextView) shown.getChildAt(shown.getHeaderViewsCount()).findViewById(R.id.tv_message_title)).getText().toString());

        //服务拉取：发给所有人的系统通知有一条新的，案件消息没有
        ServiceController<PullMessageService> service = startedService();
        // Settling lets the service finish its fetch before the notifications are counted.
        host.settle();
        NotificationManager notifications = (NotificationManager) host.current().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        // The expected notification id is Math.abs("2".hashCode()), which is 50.
        Notification posted = shadowOf(notifications).getNotification(Math.abs("2".hashCode()));
        assertEquals("新版本上线", posted.tickerText);
        assertEquals("新版本上线", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification's content intent must open MessageActivity.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        service.destroy();

        //后端替身里没有消息时，拉取不发通知
        notifications.cancelAll();
        // The backend is restarted with an empty messages array; a fresh service is then created
        // and destroyed to run one pull.
        AppHost.restartBackend(seed -> seed.add("messages", new JsonArray()));
        Robolectric.buildService(PullMessageService.class).create().destroy();
        host.settle();
        assertEquals(0, shadowOf(notifications).size());
        AppHost.restartBackend(true);

        //保存的用户类型不认识时，点菜单的“案件”只提示，留在消息页
        prefs().edit().putString("user_type", "3").commit();
        host.click("iv_left");
        assertEquals("用户类型不匹配,请重新登录", host.toastOf("rl_drawer_case"));
        assertEquals("MessageActivity", host.current().getClass().getSimpleName());
    }

    // ---------------------------------------------------------------- 9 设置

    @Test
    public void settingsCacheVersionPagesPushAndExit() throws Exception {
        login("client", "123456");
        // A 2048-byte file in app_kq360/temp gives the cache a known size.
        File cached = new File(Environment.getExternalStorageDirectory(), "app_kq360/temp/IMG_1.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        // Clearing the cache must also remove this saved ScreeningItemParams row for user 31.
        ScreeningItemParams filter = new ScreeningItemParams();
        filter.setUserId("31");
        filter.save();
        host.click("iv_left");
        host.click("rl_drawer_setting");
        // 2048 bytes are shown as 2048 / 1024 = 2.00KB.
        assertEquals("2.00KB", host.text("tv_cache_show"));
        host.click("rl_cache");
        host.click("bn_confirm");
        assertEquals("0B", host.text("tv_cache_show"));
        // Clearing removes this user's filter rows from the LitePal database.
        assertTrue(DataSupport.where("userId = ?", "31").find(ScreeningItemParams.class).isEmpty());
        // The test polls up to 20 × 100 ms, two seconds, before checking the file.
        for (int i = 0; i < 20 && cached.exists(); i++) {
            Thread.sleep(100);//文件在后台线程删除
        }
        assertFalse(cached.exists());

        // With the version property at 1.0.2, the app reports that it is up to date.
        assertEquals("当前版本是最新的！", host.toastOf("rl_version_detection"));
        // Raising the property to 1.1.0 makes the check offer a download; its confirm button opens
        // the apk URL.
        System.setProperty("kq360.version", "1.1.0");
        host.click("rl_version_detection");
        host.view("bn_check_version_confirm").performClick();
        Intent download = shadowOf(host.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(System.getProperty("kq360.host") + "/download/kq360-1.1.0.apk", download.getDataString());
        // The property is set back so the later steps see the original version.
        System.setProperty("kq360.version", "1.0.2");

        page("rl_software_use_protocol", "软件使用协议", h5("use_protocol"));
        // The help page URL carries the token, Base64-encoded, as a query parameter.
        page("rl_help_and_feedback", "帮助与反馈", h5("help_feedback?token=") + Base64Utils.encode(prefs().getString("token", "").getBytes()));
        page("rl_about", "关于我们", h5("about_us"));

        // The first tap turns push off, which clears SERVICE_IS_OPEN.
        host.click("iv_push_message_open");
        assertFalse(PullMessageService.SERVICE_IS_OPEN);
        // With push off, the started service posts no notification.
        ServiceController<PullMessageService> service = startedService();
        host.settle();
        NotificationManager notifications = (NotificationManager) host.current().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        service.destroy();
        // A second tap turns push back on.
        host.click("iv_push_message_open");
        assertTrue(PullMessageService.SERVICE_IS_OPEN);

        host.click("iv_exit");
        // Exit leaves no activity in front and kills the app's process.
        assertEquals(null, host.current());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // ---------------------------------------------------------------- 10 侧滑菜单

    @Test
    public void drawerMovesBetweenScreensForEachRole() throws Exception {
        login("collector", "123456");
        // The collector's home is the plain case list, and the manager entry stays hidden.
        drawerRound("CommissionCaseListActivity", View.GONE);
        logoutThroughDrawer();
        signIn("supervisor", "123456");
        // Only the supervisor's drawer shows the manager entry, which leads to user management.
        drawerRound("AdminCommissionCaseListActivity", View.VISIBLE);
        host.click("iv_left");
        host.click("rl_drawer_manager");
        assertEquals("AdminManageUserExActivity", host.current().getClass().getSimpleName());
        host.back();
        logoutThroughDrawer();
        signIn("client", "123456");
        drawerRound("CustomerCommissionCaseListActivity", View.GONE);
    }

    /**
     * Opens the drawer four times and checks the manager entry's visibility each time. It visits
     * the message, setting and account screens, then ends back on the role's home through the case
     * entry.
     */
    private void drawerRound(String home, int manager) throws Exception {
        assertEquals(home, host.current().getClass().getSimpleName());
        for (String[] step : new String[][]{{"rl_drawer_message", "MessageActivity"}, {"rl_drawer_setting", "SettingActivity"},
                {"iv_drawer_head_image", "AccountManagementActivity"}, {"rl_drawer_case", home}}) {
            openDrawer();
            assertEquals(manager, host.view("rl_drawer_manager").getVisibility());
            host.click(step[0]);
            assertEquals(step[1], host.current().getClass().getSimpleName());
        }
    }

    /** 点菜单按钮，设备一帧帧画出滑出的抽屉 */
    private void openDrawer() throws Exception {
        host.click("iv_left");
        DrawerLayout drawer = (DrawerLayout) host.view("drawer_layout");
        View left = host.view("rl_left_drawer");
        View window = host.current().getWindow().getDecorView();
        // A bitmap the size of the window gives draw a canvas to render into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Each pass draws the whole window and advances the main looper by 16 ms, about one frame;
        // up to 100 frames, 1.6 s, are allowed for the drawer to finish sliding.
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(left); frame++) {
            window.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(left));
    }

    private void logoutThroughDrawer() throws Exception {
        host.click("iv_left");
        host.click("iv_drawer_head_image");
        // Logging out from the account screen returns to the login page for the next role.
        host.click("iv_cancel_account");
    }

    // ---------------------------------------------------------------- 工具

    /** 从启动页经引导页到登录页 */
    private void toLogin() throws Exception {
        host.toLogin();
    }

    /**
     * login starts from the launch screen, while signIn only logs in from the login page already
     * in front.
     */
    private void login(String user, String password) throws Exception {
        toLogin();
        signIn(user, password);
    }

    private void signIn(String user, String password) throws Exception {
        host.login(user, password);
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_kq360", 0);
    }

    private static String h5(String tag) {
        return System.getProperty("kq360.host") + "/h5/" + tag;
    }

    /** 设置页打开一个 H5 页面，看过后返回 */
    private void page(String id, String title, String url) throws Exception {
        host.click(id);
        assertEquals(title, host.text("tv_center"));
        assertEquals(url, shadowOf((WebView) host.view("wv_loading_url")).getLastLoadedUrl());
        // This also checks that the backend actually serves the page, with HTTP 200.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        host.back();
    }

    /** 设备创建 app 启动的服务（MyApplication 启动 PullMessageService） */
    private ServiceController<PullMessageService> startedService() {
        Application app = RuntimeEnvironment.getApplication();
        // The next started-service intent on the application is the one the app started, and the
        // service is built with that same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PullMessageService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(PullMessageService.class, started).create();
    }
}
