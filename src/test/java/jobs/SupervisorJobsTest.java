package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.litepal.crud.DataSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import activity.AdminAutoSplitCaseActivity;
import activity.AdminCommissionCaseDetailActivity;
import activity.AdminCommissionCaseListActivity;
import activity.AdminManageUserExActivity;
import activity.AdminRepaymentRecordActivity;
import activity.AdminScreeningActivity;
import activity.AdminUrgeRecordActivity;
import activity.AttachListActivity;
import activity.CommissionCaseListActivity;
import activity.LoginActivity;
import bean.CollectionsBean;
import bean.KeyValueObj;
import db.model.ScreeningItemParams;
import start.AppHost;

/** Jobs 20-24: the supervisor's screens, as the seed user "supervisor" runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupervisorJobsTest {

    private static boolean ownBackend;
    @Rule
    public TestName test = new TestName();
    /**
     * Replaced on every login call; every helper acts on the latest one.
     */
    private AppHost host;

    @BeforeClass
    public static void backend() throws Exception {
        // Checked before AppHost.backend() runs, so the value reflects only what the run was
        // given.
        ownBackend = System.getProperty("kq360.host") == null;
        AppHost.backend();
    }

    /** 每个测试从种子数据开始 */
    @Before
    public void seedData() throws Exception {
        // Runs before every test so assignments, approvals and added rows from one test are gone
        // in the next.
        AppHost.restartBackend(ownBackend);
    }

    /** Job 20: case list, paging, search, a case assigned to a collector and then shown as theirs. */
    @Test
    public void caseListSearchPagingAndAssign() throws Exception {
        Activity list = login("supervisor", "123456");
        assertTrue(list instanceof AdminCommissionCaseListActivity);
        PullToRefreshListView cases = (PullToRefreshListView) host.view("v_commission_cass_list_content");
        // First page holds 10 cases; pulling up loads the remaining 7 to make 17, and the list
        // then turns pulling off as the last page.
        assertEquals(10, host.rows(cases));
        host.pullUp(cases);
        assertEquals(17, host.rows(cases));
        assertEquals(PullToRefreshBase.Mode.DISABLED, cases.getMode());//最后一页
        host.view("btn_commission_case_detail_list_refresh").performClick();
        host.settle();
        // Refresh goes back to page one: 10 rows again and pulling from the end re-enabled.
        assertEquals(10, host.rows(cases));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, cases.getMode());

        host.view("iv_right").performClick();//搜索栏
        ((TextView) host.view("et_commission_cass_list_search")).setText("冯涛");
        host.view("tv_commission_cass_list_search").performClick();
        host.settle();
        assertEquals(1, host.rows(cases));
        // The one matching case starts out unassigned.
        assertEquals("未分单", host.text(host.row(cases, 0), "tv_admin_item_commission_case_list_urge_name"));

        // The assign icon inside the row itself; a tap on the row would open the detail instead.
        host.row(cases, 0).findViewById(id("iv_admin_item_commission_case_list_aplit_case")).performClick();
        host.settle();
        // Position 2 of the collector dialog assigns the case, and the row then shows the new
        // collector's name.
        pick("lv_dialog_admin_auto_split_case_state", 2);//李娜
        assertEquals("李娜", host.text(host.row(cases, 0), "tv_admin_item_commission_case_list_urge_name"));
        shot();

        //再指派：同一人被拒，另一人须确认
        host.row(cases, 0).findViewById(id("iv_admin_item_commission_case_list_aplit_case")).performClick();
        host.settle();
        pick("lv_dialog_admin_auto_split_case_state", 2);
        // Choosing the collector the case already has is refused with a toast and no change.
        assertEquals("指派的是同一个催收员,请换一个", toast());
        host.row(cases, 0).findViewById(id("iv_admin_item_commission_case_list_aplit_case")).performClick();
        host.settle();
        pick("lv_dialog_admin_auto_split_case_state", 1);//张伟
        // A different collector needs confirmation, and the message names both the current and the
        // new collector.
        assertTrue(((TextView) host.view("tv_content")).getText().toString().contains("李娜，是否确认重新分单到张伟"));
        host.view("bn_confirm").performClick();
        host.settle();
        assertEquals("张伟", host.text(host.row(cases, 0), "tv_admin_item_commission_case_list_urge_name"));
    }

    /** Job 21: city, collector, entrusting company and state chosen, saved for the user, applied to the list. */
    @Test
    public void filterSavedPerUserAndApplied() throws Exception {
        login("supervisor", "123456");
        host.view("iv_commission_case_detail_group_more").performClick();
        host.settle();
        assertTrue(host.current() instanceof AdminScreeningActivity);
        host.view("iv_screening_add_which_city").performClick();
        // Adding a city with no province and city chosen only shows a toast.
        assertEquals("省市不能为空", toast());
        host.view("tv_add_which_city_begin").performClick();//省份选择器：第一项 广东省
        host.settle();
        // Each picker's confirm takes its first entry, giving the province and then a city in it.
        host.view("tv_confirm_button").performClick();
        host.view("tv_add_which_city_end").performClick();
        host.settle();
        host.view("tv_confirm_button").performClick();//第一项 广州市
        host.view("iv_screening_add_which_city").performClick();
        tap(host.view("gv_collectors_show"), 0);//张伟
        tap(host.view("gv_entrusted_company_show"), 1);//安和小额贷款
        tap(host.view("gv_delegate_state_show"), 2);//承诺还款
        shot();
        // Leaving the screening screen saves the choices and returns to the case list.
        host.back();//保存后回到案件列表

        assertTrue(host.current() instanceof AdminCommissionCaseListActivity);
        // The chip row holds 全部 plus one chip per choice, in the order city, collector, company,
        // state.
        assertEquals("[全部, 广东省-广州市, 张伟, 安和小额贷款, 承诺还款]", chips("hlv_commission_cass_list"));
        PullToRefreshListView cases = (PullToRefreshListView) host.view("v_commission_cass_list_content");
        tap(host.view("hlv_commission_cass_list"), 2);//张伟名下
        // Chips combine: the collector alone leaves 3 cases, adding the company leaves 1, adding
        // the city leaves none and shows the empty view.
        assertEquals(3, host.rows(cases));
        tap(host.view("hlv_commission_cass_list"), 3);//且为安和小额贷款的
        assertEquals(1, host.rows(cases));
        assertEquals("郑浩", host.text(host.row(cases, 0), "tv_admin_item_commission_case_list_name"));
        tap(host.view("hlv_commission_cass_list"), 1);//且在广州市：没有
        assertEquals(View.VISIBLE, host.view("no_data").getVisibility());
        shot();

        //再次登录：筛选项仍在
        login("supervisor", "123456");
        // The filter is stored for the user, so a fresh login shows the same chips.
        assertEquals("[全部, 广东省-广州市, 张伟, 安和小额贷款, 承诺还款]", chips("hlv_commission_cass_list"));

        //存下的筛选没有筛选项：只有“全部”
        DataSupport.deleteAll(ScreeningItemParams.class, "userId = ?", "2");
        ScreeningItemParams noChips = new ScreeningItemParams();
        noChips.setUserId("2");
        noChips.setWhichCityShow("广东省-广州市");
        noChips.save();
        login("supervisor", "123456");
        // A city text alone adds no chip, so only 全部 remains.
        assertEquals("[全部]", chips("hlv_commission_cass_list"));
        host.view("iv_commission_case_detail_group_more").performClick();//筛选页照常打开
        host.settle();
        assertTrue(host.current() instanceof AdminScreeningActivity);
    }

    /** Job 22: level, state and company chosen over the preview, submitted, the waiting cases split among collectors. */
    @Test
    public void autoSplitAmongCollectors() throws Exception {
        login("supervisor", "123456");
        host.view("btn_commission_case_detail_list_setting").performClick();
        host.settle();
        assertTrue(host.current() instanceof AdminAutoSplitCaseActivity);
        PullToRefreshListView rules = (PullToRefreshListView) host.view("lv_admin_auto_split_content");
        // The split screen lists two collector rows, 张伟 first.
        assertEquals(2, host.rows(rules));
        assertEquals("张伟", host.text(host.row(rules, 0), "tv_admin_item_auto_split_name"));
        host.click("tv_admin_auto_split_case_reset");//重新载入，各行重新显示
        // After a reload the start-time field of row 0 carries exactly one text watcher, so
        // rebinding rows does not stack watchers.
        assertEquals(1, shadowOf((EditText) host.row(rules, 0).findViewById(id("tv_admin_item_auto_split_start_time"))).getWatchers().size());
        // Before any change the level field shows its default label.
        assertEquals("最大总金额", host.text(host.current().getWindow().getDecorView(), "et_admin_auto_split_case_level"));
        host.view("et_admin_auto_split_case_level").performClick();
        // Opens the level dialog and picks the count option, which later reads 最大总数量.
        host.view("ll_dialog_admin_auto_split_case_count").performClick();
        host.view("et_admin_auto_split_case_state").performClick();
        host.settle();
        pick("lv_dialog_admin_auto_split_case_state", 1);//正常
        host.view("et_admin_auto_split_company").performClick();
        host.settle();
        pick("lv_dialog_admin_auto_split_case_state", 1);//众诚消费金融
        shot();
        // Submitting runs the split page by page until done, then closes the screen.
        host.view("iv_right").performClick();//提交，分页执行到完成后关闭
        host.settle();

        assertTrue(host.current() instanceof AdminCommissionCaseListActivity);
        host.view("iv_right").performClick();
        ((TextView) host.view("et_commission_cass_list_search")).setText("44030120010");//待分的三件
        host.view("tv_commission_cass_list_search").performClick();
        host.settle();
        PullToRefreshListView cases = (PullToRefreshListView) host.view("v_commission_cass_list_content");
        assertEquals(3, host.rows(cases));
        // The three are shared out alternately in list order: 张伟, 李娜, 张伟.
        assertEquals("张伟", host.text(host.row(cases, 0), "tv_admin_item_commission_case_list_urge_name"));
        assertEquals("李娜", host.text(host.row(cases, 1), "tv_admin_item_commission_case_list_urge_name"));
        assertEquals("张伟", host.text(host.row(cases, 2), "tv_admin_item_commission_case_list_urge_name"));

        //所选设置已保存：再打开时显示
        host.view("btn_commission_case_detail_list_setting").performClick();
        host.settle();
        // The fields read here are the split screen's own settings, read from its decor view.
        View header = host.current().getWindow().getDecorView();
        assertEquals("最大总数量", host.text(header, "et_admin_auto_split_case_level"));
        assertEquals("正常", host.text(header, "et_admin_auto_split_case_state"));
        assertEquals("众诚消费金融", host.text(header, "et_admin_auto_split_company"));

        //分单中途取消，再提交：从第一页分到完成（再加20件待分案件，替身每页分5件）
        seed(data -> {
            JsonArray all = data.getAsJsonArray("cases");
            for (int i = 1; i <= 20; i++) {
                JsonObject waiting = all.get(4).getAsJsonObject().deepCopy();//冯涛：待分
                waiting.addProperty("id", String.valueOf(1000 + i));
                all.add(waiting);
            }
        });
        // The restart in seed ends the earlier session, so the supervisor logs in again.
        login("supervisor", "123456");
        host.click("btn_commission_case_detail_list_setting");
        host.view("iv_right").performClick();
        Dialog progress = null;
        // Polls up to 500 times, 20 ms apart, running the main looper until a shown dialog
        // containing the split progress bar appears, which happens once the first page is done.
        for (int i = 0; i < 500 && progress == null; i++) {//第一页分完，进度框出现
            shadowOf(Looper.getMainLooper()).idle();
            Dialog shown = ShadowDialog.getLatestDialog();
            progress = shown != null && shown.isShowing() && shown.findViewById(id("pro_auto_split_case_submit")) != null ? shown : null;
            // The pause gives the request running in the background time to answer.
            Thread.sleep(20);
        }
        // The first back press cancels, but a page already in flight shows the progress dialog
        // again, so a second press closes it.
        progress.onBackPressed();//取消
        host.settle();
        progress.onBackPressed();//在途的一页又显示了进度框
        host.settle();
        // Submitting again must run from the first page through to completion and return to the
        // case list.
        host.view("iv_right").performClick();
        host.settle();
        assertTrue(host.current() instanceof AdminCommissionCaseListActivity);
    }

    /** Job 23: case detail, its urge and repayment records paged by pull-up, and its attachments. */
    @Test
    public void caseDetailRecordsAndAttachments() throws Exception {
        login("supervisor", "123456");
        PullToRefreshListView cases = (PullToRefreshListView) host.view("v_commission_cass_list_content");
        // Row 7 is a case with 11 urge records and 11 repayments, one more than a page of 10 each.
        open(cases, 7);//苏丽：11条催记、11笔还款
        assertTrue(host.current() instanceof AdminCommissionCaseDetailActivity);
        ExpandableListView detail = (ExpandableListView) host.view("elv_commission_case_detail");
        // Group 0 of the detail is the basic-information group, whose first child holds the
        // debtor's name.
        assertEquals("基本信息", ((KeyValueObj) detail.getExpandableListAdapter().getGroup(0)).keyName);
        assertEquals("苏丽", ((KeyValueObj) detail.getExpandableListAdapter().getChild(0, 0)).valueName);
        shot();

        more("ll_urge_record");
        assertTrue(host.current() instanceof AdminUrgeRecordActivity);
        // The urge screen uses the same view id as the detail list but for a pull-to-refresh
        // wrapper around an expandable list.
        PullToRefreshBase<?> urges = (PullToRefreshBase<?>) host.view("elv_commission_case_detail");
        ExpandableListView urgeList = (ExpandableListView) urges.getRefreshableView();
        assertEquals(10, urgeList.getExpandableListAdapter().getGroupCount());
        host.pullUp(urges);
        // Pull-up adds the one remaining record, 10 becoming 11, and turns pulling off.
        assertEquals(11, urgeList.getExpandableListAdapter().getGroupCount());
        assertEquals(PullToRefreshBase.Mode.DISABLED, urges.getMode());
        shot();
        host.back();

        more("ll_repayment_record");
        assertTrue(host.current() instanceof AdminRepaymentRecordActivity);
        PullToRefreshListView repays = (PullToRefreshListView) host.view("lv_admin_repayment_record_content");
        assertEquals(10, host.rows(repays));
        host.pullUp(repays);
        assertEquals(11, host.rows(repays));
        assertEquals(PullToRefreshBase.Mode.DISABLED, repays.getMode());
        shot();
        host.back();

        more("ll_accessory");
        // Case 7 has no attachments, so the menu item only shows a toast and stays on the detail
        // screen.
        assertEquals("没有附件", toast());
        host.back();
        // Case 0 has a single contract attachment, listed on the attachment screen.
        open(cases, 0);//周建国：一份合同附件
        more("ll_accessory");
        assertTrue(host.current() instanceof AttachListActivity);
        assertEquals(1, ((ListView) host.view("listView")).getAdapter().getCount());
    }

    /** Job 24: collectors listed by state, a registration approved, one stopped, a password reset that then logs in. */
    @Test
    public void manageCollectors() throws Exception {
        login("supervisor", "123456");
        // The left icon opens the side drawer holding the management entry.
        host.view("iv_left").performClick();//侧边菜单：管理
        host.view("rl_drawer_manager").performClick();
        host.settle();
        assertTrue(host.current() instanceof AdminManageUserExActivity);
        ExpandableListView users = (ExpandableListView) host.view("v_commission_cass_list_content");
        // Groups come in the order pending, normal, stopped, and the default password field starts
        // filled.
        assertEquals("[申请加入:[王强], 正常账户:[张伟, 李娜], 停用账户:[赵敏]]", groups(users));
        assertEquals("666666", ((TextView) host.view("et_admin_manage_user_password")).getText().toString());

        // The right icon switches the rows into manage mode.
        host.view("iv_right").performClick();//管理
        host.settle();
        // On a pending row this view approves the application; the pending group then empties and
        // disappears, so normal accounts become group 0 and (0, 1) is 李娜.
        user(users, 0, 0, "tv_item_admin_manage_user_reset_password").performClick();//通过王强的申请
        host.settle();
        user(users, 0, 1, "tv_item_admin_manage_user_account_state").performClick();//停用李娜
        host.settle();
        // After approving 王强 and stopping 李娜, two groups remain.
        assertEquals("[正常账户:[张伟, 王强], 停用账户:[李娜, 赵敏]]", groups(users));
        shot();

        // On a normal row the same view selects that collector for a password reset.
        user(users, 0, 0, "tv_item_admin_manage_user_reset_password").performClick();//选张伟重置密码
        TextView password = (TextView) host.view("et_admin_manage_user_password");
        password.setText("");
        host.view("iv_right").performClick();
        // An empty default password is refused with a toast.
        assertEquals("默认密码不能为空", toast());
        Thread.sleep(1100);//app 每秒最多显示一个短提示
        password.setText("88888");
        host.view("iv_right").performClick();
        // Five characters is one short of the minimum of six; 888888 is then accepted and the
        // screen returns to the case list.
        assertEquals("默认密码不能小于6位", toast());
        password.setText("888888");
        host.view("iv_right").performClick();
        host.settle();
        assertTrue(host.current() instanceof AdminCommissionCaseListActivity);

        // The reset password replaces the old one, and the stopped account is refused with its own
        // message.
        assertTrue(login("collector", "123456") instanceof LoginActivity);
        assertTrue(login("collector", "888888") instanceof CommissionCaseListActivity);
        assertTrue(login("collector2", "123456") instanceof LoginActivity);//已停用
        assertEquals("账号已停用，请联系主管", toast());
    }

    /** Jobs 20 and 23 with other replies: repayment rows of other states and types, pull-up after a refused or failed request. */
    @Test
    public void recordsAndListWhenRepliesDifferOrFail() throws Exception {
        // Edits seed repayments of the case at row 7: copies of 801 with status "3" and ids 2001
        // to 2010 are added, and 811, 810 and 809 get a changed status, no repay type and an
        // unknown type.
        seed(data -> {//苏丽：另10笔未确认的还款排在前面；之后一笔待委托方确认，一笔没有还款方式，一笔方式未知
            JsonArray repays = data.getAsJsonArray("repays");
            JsonObject first = null;
            for (JsonElement r : repays) {
                JsonObject repay = r.getAsJsonObject();
                if (repay.get("id").getAsString().equals("801")) first = repay.deepCopy();
                if (repay.get("id").getAsString().equals("811")) repay.addProperty("repay_status", "2");
                if (repay.get("id").getAsString().equals("810")) repay.remove("repay_type");
                if (repay.get("id").getAsString().equals("809")) repay.addProperty("repay_type", "9");
            }
            for (int i = 1; i <= 10; i++) {
                JsonObject open = first.deepCopy();
                open.addProperty("id", String.valueOf(2000 + i));
                open.addProperty("repay_status", "3");
                repays.add(open);
            }
        });
        login("supervisor", "123456");
        PullToRefreshListView cases = (PullToRefreshListView) host.view("v_commission_cass_list_content");
        open(cases, 7);//苏丽
        more("ll_repayment_record");
        PullToRefreshListView repays = (PullToRefreshListView) host.view("lv_admin_repayment_record_content");
        host.pullUp(repays);
        // Page one plus one pull-up gives 10 + 10 = 20 rows.
        assertEquals(20, host.rows(repays));
        host.row(repays, 0);//回到顶部，后面的行用滚出的“未确认”行显示
        // Rows 10 to 12 reuse views that had held unconfirmed rows, so each field must be set or
        // cleared rather than keep stale text.
        assertEquals("", host.text(host.row(repays, 10), "tv_item_state_admin_repayment_record"));
        assertEquals("在线还款", host.text(host.row(repays, 10), "tv_item_type_admin_repayment_record"));
        assertEquals("", host.text(host.row(repays, 11), "tv_item_type_admin_repayment_record"));
        assertEquals("已确认", host.text(host.row(repays, 11), "tv_item_state_admin_repayment_record"));
        assertEquals("", host.text(host.row(repays, 12), "tv_item_type_admin_repayment_record"));

        //请求失败：上拉结束，不再转圈
        backend.BackendServer.stop();
        host.pullUp(repays);
        assertFalse(repays.isRefreshing());
        host.back();
        // Two back presses return to the case list, whose pull-up must end the same way.
        host.back();
        host.pullUp(cases);
        assertFalse(cases.isRefreshing());

        //催收记录：被拒（替身重启，登录失效）、失败，上拉都结束
        AppHost.restartBackend(ownBackend);
        login("supervisor", "123456");
        open((PullToRefreshListView) host.view("v_commission_cass_list_content"), 7);
        more("ll_urge_record");
        PullToRefreshBase<?> urges = (PullToRefreshBase<?>) host.view("elv_commission_case_detail");
        host.pullUpRefusedThenFailed(urges);
        // Neither refused nor failed pull-up adds records; the first page of 10 stays.
        assertEquals(10, ((ExpandableListView) urges.getRefreshableView()).getExpandableListAdapter().getGroupCount());
    }

    // ------------------------------------------------------------------ helpers

    /** Restarts this class's own stand-in from the seed data as changed (skipped when kq360.host points elsewhere). */
    private static void seed(Consumer<JsonObject> change) throws Exception {
        // assumeTrue skips rather than fails the test when an external host is used.
        assumeTrue(ownBackend);
        AppHost.restartBackend(change);
    }

    /**
     * A fresh AppHost per login starts straight at LoginActivity and returns the activity shown
     * after login.
     */
    private Activity login(String user, String password) throws Exception {
        host = new AppHost();
        host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        return host.login(user, password);
    }

    /**
     * Dialog lists are pull-to-refresh wrappers; the inner list gets the click with no row view
     * and the position also as id.
     */
    private void pick(String listId, int position) throws Exception {
        ListView list = ((PullToRefreshListView) host.view(listId)).getRefreshableView();
        list.performItemClick(null, position, position);
        host.settle();
    }

    /** A tap on the row of a case list (CBaseAdapter hands it to the row's view). */
    private void open(PullToRefreshListView list, int position) throws Exception {
        ListView view = list.getRefreshableView();
        view.performItemClick(host.row(list, position), position + view.getHeaderViewsCount(), position);
        host.settle();
    }

    /** The detail screen's "more" pop-up menu, then one of its items. */
    private void more(String item) throws Exception {
        // The pop-up menu is not in the activity's view tree, so its item is found through the
        // latest popup window.
        host.view("iv_right").performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(id(item)).performClick();
        host.settle();
    }

    /** The toast last shown (the app shows its toasts through the main looper). */
    private static String toast() {
        // Running the main looper first delivers any toast still queued there.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The manage screen's groups and the collectors' names in each. */
    private static String groups(ExpandableListView list) {
        // Each group becomes "label:[names]", using the group object's text form and each child's
        // Chinese name.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            List<String> names = new ArrayList<>();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                names.add(((CollectionsBean) adapter.getChild(g, c)).getChinese_name());
            }
            groups.add(adapter.getGroup(g) + ":" + names);
        }
        return groups.toString();
    }

    /** A view in the row of a collector on the manage screen. */
    private View user(ExpandableListView list, int group, int child, String viewId) throws Exception {
        // Child (group, child) is turned into a flat list position; if it is off screen the list
        // scrolls to it and settles first.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        if (flat < list.getFirstVisiblePosition() || flat > list.getLastVisiblePosition()) {
            list.setSelection(flat);
            host.settle();
        }
        // getChildAt counts from the first visible row, so flat 5 with first visible 2 reads child
        // 3.
        return list.getChildAt(flat - list.getFirstVisiblePosition()).findViewById(id(viewId));
    }

    /** A tap on the item at position of a list, grid or chip row. */
    private void tap(View adapterView, int position) throws Exception {
        AdapterView<?> view = (AdapterView<?>) adapterView;
        // Visible children are indexed from the first visible item, so the row view is found
        // relative to it; position also serves as id.
        view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position);
        host.settle();
    }

    /**
     * Each item's view is built anew by the adapter, so items scrolled off screen are read too.
     */
    private String chips(String id) {
        AdapterView<?> view = (AdapterView<?>) host.view(id);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(host.text(view.getAdapter().getView(i, null, view), "item_commission_case_list_title_name"));
        }
        return names.toString();
    }

    private int id(String name) {
        // Resolves a view name to its resource id in the current activity's package; getIdentifier
        // returns 0 for an unknown name.
        return host.current().getResources().getIdentifier(name, "id", host.current().getPackageName());
    }

    private void shot() throws Exception {
        // Saved under buildDir, or target when unset, in shots/ and the test's method name.
        host.screenshot(new File(System.getProperty("buildDir", "target"), "shots/" + test.getMethodName()));
    }
}
