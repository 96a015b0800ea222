package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import activity.AdminCommissionCaseListActivity;
import activity.CommissionCaseListActivity;
import activity.CustomerCommissionCaseListActivity;
import activity.LoginActivity;
import activity.WelcomeActivity;
import application.MyApplication;
import backend.BackendServer;
import start.AppHost;
import util.UtilSP;
import util.io.IOUtils;

/**
 * 任务 1-3：启动（引导页、登录页、保存的账号自动登录）、版本更新、登录，经 app 自己的界面对后端替身运行。
 * 替身默认报最新版本 1.1.0（高于 app 的 1.0.2），kq360.version 每次请求时读取。
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** 首次启动：引导页四页，最后一页“立即体验”进登录页；登录后再次启动直接进角色首页 */
    @Test
    public void launchShowsGuidePagesThenLoginAndNextLaunchLogsInByItself() throws Exception {
        AppHost host = launch("1.0.2");
        assertTrue(host.current() instanceof WelcomeActivity);
        assertTrue(UtilSP.getUseProtocol().startsWith(System.getProperty("kq360.host") + "/h5/"));
        // The experience button stays hidden until the last guide page; index 3 is the fourth of
        // the four pages.
        assertEquals(View.GONE, host.view("iv_immediate_experience").getVisibility());
        ((ViewPager) host.view("vp_show_welcome_picture")).setCurrentItem(3);
        assertEquals(View.VISIBLE, host.view("iv_immediate_experience").getVisibility());
        assertEquals(View.GONE, host.view("ll_point").getVisibility());
        host.view("iv_immediate_experience").performClick();
        // settle lets the click's activity switch and queued work finish before the next view
        // lookup.
        host.settle();
        login(host, "collector", "123456");
        assertTrue(host.current() instanceof CommissionCaseListActivity);
        assertTrue(cases(host) > 0);

        // Same test, second launch: the account saved by the login above signs in by itself, so no
        // login call is made.
        host = launch("1.0.2");
        assertTrue(host.current() instanceof CommissionCaseListActivity);
        assertTrue(cases(host) > 0);
    }

    /**
     * 新版本：退出即关闭；更新则下载 apk 并显示进度（小数点是逗号的设备也一样），签名与本应用不符的 apk 删掉后照常启动；
     * 下载失败时关掉下载框照常启动；旧版本不提示
     */
    @Test
    public void newerVersionOffersUpdateThatDownloadsWithProgressOrQuits() throws Exception {
        AppHost host = launch(null);
        assertTrue(((TextView) host.view("tv_content")).getText().toString().contains("1.1.0"));
        host.view("bn_check_version_cancel").performClick();
        host.settle();
        // Quitting finishes the app, leaving no current activity.
        assertNull(host.current());

        host = launch(null);
        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma, so the download must still reach a
        // progress of 100 with that separator.
        Locale.setDefault(Locale.GERMANY);
        host.view("bn_check_version_confirm").performClick();
        ProgressBar progress = (ProgressBar) host.view("progressBar");
        host.settle();
        // Restored before the assertions, so a failing check cannot leave the German locale to
        // later tests.
        Locale.setDefault(locale);
        assertEquals(100, progress.getProgress());
        // The downloaded apk's signature does not match this app, so it is removed and startup
        // continues to the welcome screen.
        assertFalse(new File(IOUtils.createDownloadDir("apk"), "cj_app.apk").exists());
        assertTrue(host.current() instanceof WelcomeActivity);

        host = launch(null);
        BackendServer.stop();
        host.view("bn_check_version_confirm").performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        host.settle();
        assertFalse(download.isShowing());
        assertTrue(host.current() instanceof LoginActivity);
        AppHost.restartBackend(true);

        // A reported version older than the app's 1.0.2 gives no prompt.
        host = launch("1.0.1");
        assertTrue(host.current() instanceof LoginActivity);
    }

    /** 两栏都有字才能点登录；密码错显示后端的提示；委托方、主管各进自己的首页，账号和 token 保存 */
    @Test
    public void loginNeedsBothFieldsShowsBackendMessageAndOpensEachRolesHome() throws Exception {
        AppHost host = toLogin();
        ((TextView) host.view("ed_login_username")).setText("client");
        ((TextView) host.view("ed_login_password")).setText("  ");
        // performClick returns true only when a click listener ran, so false shows the button does
        // nothing while the password is only spaces.
        assertFalse(host.view("iv_login").performClick());

        login(host, "client", "000000");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof LoginActivity);
        // A refused login leaves the token empty.
        assertEquals("", UtilSP.getUserToken());

        login(host, "client", "123456");
        assertTrue(host.current() instanceof CustomerCommissionCaseListActivity);
        assertTrue(cases(host) > 0);
        assertEquals("client", MyApplication.mBaseSP.getString(UtilSP.USER_NAME));
        assertEquals("123456", MyApplication.mBaseSP.getString(UtilSP.USER_PASSWORD));
        // The client account is stored with type "1"; the supervisor below gets "2".
        assertEquals("1", UtilSP.getUserType());
        assertFalse(UtilSP.getUserToken().isEmpty());

        // Starting LoginActivity directly skips the saved client's automatic login that a launch
        // would perform.
        host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login(host, "supervisor", "123456");
        assertTrue(host.current() instanceof AdminCommissionCaseListActivity);
        assertTrue(cases(host) > 0);
        assertEquals("2", UtilSP.getUserType());
    }

    /** 用户类型不是 6/2/1：登录页提示后留在登录页；保存的这个账号下次启动自动登录时同样回到登录页 */
    @Test
    public void userTypeNotMatchedStaysOnLogin() throws Exception {
        AppHost host = toLogin();
        login(host, "operator", "123456");
        assertEquals("用户类型不匹配,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof LoginActivity);
        assertEquals("", UtilSP.getUserToken());

        // Cleared so the next assertion reads the toast of the automatic login, not the one left
        // from the manual login above.
        ShadowToast.reset();
        host = launch("1.0.2");
        assertEquals("用户类型不匹配,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof LoginActivity);
    }

    /** 从启动器启动，替身报的最新版本为 version（null 即替身默认的新版本） */
    private static AppHost launch(String version) throws Exception {
        AppHost.backend();
        if (version == null) {
            System.clearProperty("kq360.version");
        } else {
            System.setProperty("kq360.version", version);
        }
        AppHost host = new AppHost();
        host.launch();
        return host;
    }

    /** 首次启动翻过引导页到登录页 */
    private static AppHost toLogin() throws Exception {
        AppHost host = launch("1.0.2");
        ((ViewPager) host.view("vp_show_welcome_picture")).setCurrentItem(3);
        host.view("iv_immediate_experience").performClick();
        host.settle();
        return host;
    }

    private static void login(AppHost host, String username, String password) throws Exception {
        ((TextView) host.view("ed_login_username")).setText(username);
        ((TextView) host.view("ed_login_password")).setText(password);
        // Asserting the click was handled also checks both fields were accepted as filled.
        assertTrue(host.view("iv_login").performClick());
        host.settle();
    }

    /** 首页案件列表的条数 */
    private static int cases(AppHost host) {
        PullToRefreshListView list = (PullToRefreshListView) host.view("v_commission_cass_list_content");
        // getWrappedAdapter counts only the case rows, leaving out the header and footer views the
        // outer HeaderViewListAdapter adds.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }
}
