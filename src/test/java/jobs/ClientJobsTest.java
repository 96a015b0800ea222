/*
 * Runs the client role's case list and case detail screens in Robolectric through AppHost, and
 * checks row counts, paging, tab switching and repayment confirmation against seed data. The class
 * setup records whether kq360.host was unset and then calls AppHost.backend(). Before each test,
 * restartBackend is called with that flag so every test starts from the same seed state. Each test
 * calls login() first, which creates the AppHost instance that all later helpers use. View ids are
 * looked up by name in the current activity's resources, so lookups follow whichever screen is on
 * top.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import activity.CustomerCommissionCaseDetailActivity;
import activity.CustomerCommissionCaseListActivity;
import activity.LoginActivity;
import bean.KeyValueObj;
import fragment.CustomerCommissionCaseDetailFragment;
import start.AppHost;

/** Jobs 25-26: the client's screens, as the seed user "client" (entrusting company 众诚消费金融) runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClientJobsTest {

    /**
     * True only when kq360.host was not set before AppHost.backend() ran. It is read before that
     * call, so it reflects the property as it stood before backend() could touch it.
     */
    private static boolean ownBackend;
    /**
     * Supplies the running method's name, which shot() uses as the screenshot directory name.
     */
    @Rule
    public TestName test = new TestName();
    /**
     * Replaced on every login() call, so it is null until a test logs in.
     */
    private AppHost host;

    @BeforeClass
    public static void backend() throws Exception {
        ownBackend = System.getProperty("kq360.host") == null;
        AppHost.backend();
    }

    /** 每个测试从种子数据开始 */
    @Before
    public void seedData() throws Exception {
        // Restarting per test keeps one test's confirmations from changing another's counts, such
        // as the "1/2" versus "0/2" assertions.
        AppHost.restartBackend(ownBackend);
    }

    /** Job 25: the entrusted cases paged and refreshed; a repayment waiting for the client confirmed from its row. */
    @Test
    public void caseListPagingAndRepayConfirmed() throws Exception {
        // login() returns the screen reached after logging in; for this user it must be the case
        // list.
        assertTrue(login("client", "123456") instanceof CustomerCommissionCaseListActivity);
        PullToRefreshListView cases = (PullToRefreshListView) host.view("v_commission_cass_list_content");
        // The first page holds 10 rows. One pull-up adds the remaining 4, for 14, and the list
        // then disables pulling because the last page has arrived.
        assertEquals(10, host.rows(cases));
        host.pullUp(cases);
        assertEquals(14, host.rows(cases));
        assertEquals(PullToRefreshBase.Mode.DISABLED, cases.getMode());
        host.resumeCurrent();//回到本页：重新载入已显示的案件，再上拉也没有重复的
        assertEquals(14, host.rows(cases));
        host.pullUp(cases);
        assertEquals(14, host.rows(cases));
        // Refresh drops back to the first page, so the count returns from 14 to 10.
        host.view("btn_commission_case_detail_list_refresh").performClick();
        host.settle();
        assertEquals(10, host.rows(cases));

        View row = host.row(cases, 0);//周建国：两笔还款，一笔待委托方确认
        assertEquals("周建国", host.text(row, "tv_customer_item_commission_case_list_name"));
        // The count reads pending-over-total repayments. One waiting confirmation out of two gives
        // "1/2", and after confirming it becomes "0/2".
        assertEquals("1/2", host.text(row, "tv_customer_item_commission_case_list_count"));
        // Each case row embeds its own ListView of repayments waiting for the client.
        ListView waiting = (ListView) row.findViewById(id("lv_customer_item_commission_case_list_confirm"));
        assertEquals("2000", host.text(waiting.getChildAt(0), "tv_customer_item_commission_case_list_price"));
        shot();
        waiting.getChildAt(0).findViewById(id("tv_customer_item_commission_case_list_confirm")).performClick();
        host.settle();
        // The row is fetched again because confirming reloads the list, and the earlier view may
        // no longer show that case.
        row = host.row(cases, 0);
        assertEquals("0/2", host.text(row, "tv_customer_item_commission_case_list_count"));
        assertEquals(0, ((ListView) row.findViewById(id("lv_customer_item_commission_case_list_confirm"))).getCount());
        shot();
    }

    /** Job 26: a case's detail with its three tabs: urge records and repayment records (paged), case detail. */
    @Test
    public void caseDetailThreeTabs() throws Exception {
        login("client", "123456");
        open((PullToRefreshListView) host.view("v_commission_cass_list_content"), 4);//苏丽：11条催记、11笔还款
        assertTrue(host.current() instanceof CustomerCommissionCaseDetailActivity);
        // The tab strip's first child holds the tab views: index 0 is urge records, 1 is repayment
        // records, 2 is case detail.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.view("tab_title_customer_commission_case_detail")).getChildAt(0);
        assertEquals("催收记录", ((TextView) tabs.getChildAt(0)).getText().toString());

        PullToRefreshBase<?> urges = (PullToRefreshBase<?>) host.view("elv_customer_commission_case_detail");
        ExpandableListView urgeList = (ExpandableListView) urges.getRefreshableView();
        // Urge records are paged in groups of 10, so the case's 11 records need one pull-up to
        // show all of them.
        assertEquals(10, urgeList.getExpandableListAdapter().getGroupCount());
        host.pullUp(urges);
        assertEquals(11, urgeList.getExpandableListAdapter().getGroupCount());
        shot();

        tabs.getChildAt(1).performClick();//还款记录
        host.settle();
        // Tapping tab 1 must move the ViewPager to page 1.
        assertEquals(1, ((ViewPager) host.view("vp_content_customer_commission_case_detail")).getCurrentItem());
        PullToRefreshListView repays = (PullToRefreshListView) host.view("lv_customer_repayment_record_content");
        assertEquals(10, host.rows(repays));
        host.pullUp(repays);
        assertEquals(11, host.rows(repays));
        assertEquals("赵敏", host.text(host.row(repays, 0), "tv_item_name_customer_repayment_record"));
        shot();

        tabs.getChildAt(2).performClick();//委案详情
        host.settle();
        // The detail tab reuses the urge tab's view id elv_customer_commission_case_detail, so the
        // lookup is scoped to the detail fragment's own view instead of going through host.view.
        ExpandableListView detail = (ExpandableListView) fragment(CustomerCommissionCaseDetailFragment.class).getView().findViewById(id("elv_customer_commission_case_detail"));
        // The first child of the first group carries the debtor's name as its value.
        assertEquals("苏丽", ((KeyValueObj) detail.getExpandableListAdapter().getChild(0, 0)).valueName);
        shot();
    }

    /** Job 26, repayment tab: a repayment to the client's account confirmed there, then shown as confirmed. */
    @Test
    public void repaymentConfirmedInDetailTab() throws Exception {
        login("client", "123456");
        open((PullToRefreshListView) host.view("v_commission_cass_list_content"), 0);//周建国
        ((ViewGroup) ((ViewGroup) host.view("tab_title_customer_commission_case_detail")).getChildAt(0)).getChildAt(1).performClick();
        host.settle();
        PullToRefreshListView repays = (PullToRefreshListView) host.view("lv_customer_repayment_record_content");
        assertEquals(2, host.rows(repays));
        // The state icon is clickable only while a repayment waits for confirmation. After
        // confirming, the same row's icon must no longer be clickable.
        View state = host.row(repays, 0).findViewById(id("iv_item_state_customer_repayment_record"));//2000元，待确认
        assertTrue(state.isClickable());
        state.performClick();
        host.settle();
        assertEquals(2, host.rows(repays));
        assertFalse(host.row(repays, 0).findViewById(id("iv_item_state_customer_repayment_record")).isClickable());
        // Going back and resuming reloads the case list, which must now show no pending repayment
        // for the case.
        host.back();//回到列表：重新载入，不再有待确认的还款
        host.resumeCurrent();
        assertEquals("0/2", host.text(host.row((PullToRefreshListView) host.view("v_commission_cass_list_content"), 0), "tv_customer_item_commission_case_list_count"));
    }

    /** Jobs 25 and 26: a pull-up whose request is refused (the stand-in restarted, the login gone) or fails ends its spinner. */
    @Test
    public void pullUpEndsWhenRefusedOrFailed() throws Exception {
        // Skipped when kq360.host points at an outside server, since the test restarts the backend
        // itself.
        assumeTrue(ownBackend);
        login("client", "123456");
        PullToRefreshListView cases = (PullToRefreshListView) host.view("v_commission_cass_list_content");
        host.pullUpRefusedThenFailed(cases);
        // Refused and failed pull-ups add nothing, so the first page's 10 rows remain.
        assertEquals(10, host.rows(cases));

        // The earlier pull-up step leaves the login unusable, so the backend is restarted and the
        // client logs in again before the detail-screen half.
        AppHost.restartBackend(ownBackend);
        login("client", "123456");
        open((PullToRefreshListView) host.view("v_commission_cass_list_content"), 4);//苏丽：11条催记
        PullToRefreshBase<?> urges = (PullToRefreshBase<?>) host.view("elv_customer_commission_case_detail");
        host.pullUpRefusedThenFailed(urges);
        assertEquals(10, ((ExpandableListView) urges.getRefreshableView()).getExpandableListAdapter().getGroupCount());
    }

    // ------------------------------------------------------------------ helpers

    private Activity login(String user, String password) throws Exception {
        // A fresh AppHost is created per login, so nothing from an earlier activity stack carries
        // over.
        host = new AppHost();
        host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        return host.login(user, password);
    }

    /** A tap on a case row (the row's own click listener opens the detail). */
    private void open(PullToRefreshListView list, int position) throws Exception {
        host.row(list, position).findViewById(id("ll_customer_item_commission_case_list")).performClick();
        host.settle();
    }

    /**
     * Returns the first attached fragment of the given type, or null if none is found. The current
     * activity must be a FragmentActivity, or the cast fails.
     */
    private Fragment fragment(Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private int id(String name) {
        // getIdentifier returns 0 for an unknown name, and findViewById(0) then yields null in the
        // caller.
        return host.current().getResources().getIdentifier(name, "id", host.current().getPackageName());
    }

    private void shot() throws Exception {
        // Without a buildDir property, screenshots go under target/shots/<test method>.
        host.screenshot(new File(System.getProperty("buildDir", "target"), "shots/" + test.getMethodName()));
    }
}
