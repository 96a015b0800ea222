/*
 * Drives the collector's case screens from login through the case list, search, filter settings,
 * case detail, attachments and urge records, and checks them against the backend started in the
 * class setup. Robolectric shadows supply toasts, dialogs, the clipboard, connectivity and media
 * playback for the assertions. Helpers act as a user would: they resolve ids by name, click rows
 * through performItemClick, and trigger pull-up by calling the screen's registered
 * OnRefreshListener2 directly. They also reach popup windows through WindowManagerGlobal's root
 * views and hand activity results back with receiveResult. Every action ends with host.settle(),
 * so queued UI and network work finishes before the next assertion reads the screen.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.AddOutsideUrgeActivity;
import activity.AddPhoneUrgeActivity;
import activity.AttachListActivity;
import activity.AudioDownloadAndPlayActivity;
import activity.CommissionCaseDetailActivity;
import activity.CommissionCaseListActivity;
import activity.ImagePagerActivity;
import activity.ScreeningActivity;
import activity.ShowPictureURLActivity;
import activity.ShowVideoActivity;
import activity.UrgeRecordActivity;
import activity.VideoDownloadActivity;

import adapter.AudioFileDowningAndPlayAdapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import bean.CommissionCaseListInfo;
import bean.KeyValueObj;

import com.fenrania.kq360.R;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import db.model.MediaInfoParams;
import db.model.ScreeningItemParams;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import start.AppHost;

import util.UtilSP;

import widget.ArcProgress;

/**
 * 催收员的案件：列表、筛选、案件详情、催收记录（jobs 11-13, 19），从登录起，对着后端替身。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectorCasesJobsTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own AppHost.
     */
    private final AppHost host = new AppHost();

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.backend();
        System.setProperty("kq360.version", "1.0.2");
    }

    /** 11: 我的案件列表、搜索、客服外呼与拨号、地址对话框 */
    @Test
    public void caseList() throws Exception {
        login("collector");
        assertEquals("我的案件", host.text("tv_center"));
        // The collector's seed data holds exactly three cases, in this order.
        assertEquals(List.of("周建国", "吴芳", "郑浩"), names());

        // iv_right toggles between the search bar and the filter chips. The second press returns
        // to filters, and refresh then restores all 3 cases.
        host.click("iv_right");//切到搜索
        ((TextView) host.view("et_commission_cass_list_search")).setText("吴芳");
        host.click("tv_commission_cass_list_search");
        assertEquals(List.of("吴芳"), names());
        host.click("iv_right");//回到筛选，刷新取全部
        host.click("btn_commission_case_detail_list_refresh");
        assertEquals(3, names().size());

        //联系人对话框 → 拨号对话框 → 客服电话（坐席外呼）
        clickInRow(0, "iv_item_commission_case_list_contact");
        // The first entry of the contact dialog opens the dial dialog for that contact.
        clickRow((AdapterView<?>) host.view("lv_dialog_urge_result_state"), 0);
        assertEquals("13800000006", host.text("tv_phone_num"));
        shot();
        host.click("iv_dialog_commission_case_list_contact_app_call");
        // The backend records each agent-call request. Exactly one must arrive, carrying the
        // called number and case id "1".
        List<JsonObject> calls = backend.BackendServer.calls();
        assertEquals(1, calls.size());
        assertEquals("13910000001", calls.get(0).get("calledNum").getAsString());
        assertEquals("1", calls.get(0).get("caseId").getAsString());
        assertEquals("请留意回拨电话", ShadowToast.getTextOfLatestToast());
        //本机呼叫：拨号盘带上号码
        clickInRow(0, "iv_item_commission_case_list_contact");
        clickRow((AdapterView<?>) host.view("lv_dialog_urge_result_state"), 0);
        ((AdapterView<?>) host.view("iv_dialog_commission_case_list_contact_other")).performItemClick(null, 0, 0);
        // peekNextStartedActivity leaves the intent queued; settle then lets the dial intent go
        // through.
        Intent dial = shadowOf(host.current()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13910000001", dial.getDataString());
        host.settle();

        //地址对话框：点一条即复制
        clickInRow(0, "iv_item_commission_case_list_navigation");
        AdapterView<?> addresses = (AdapterView<?>) host.view("lv_dialog_commission_case_list_address");
        // The first case has three addresses. Tapping index 1 copies that one to the clipboard
        // with a toast.
        assertEquals(3, addresses.getCount());
        shot();
        clickRow(addresses, 1);
        ClipboardManager clipboard = (ClipboardManager) host.current().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("广东省深圳市福田区华强北路21号", clipboard.getText().toString());
        assertEquals("复制地址成功", ShadowToast.getTextOfLatestToast());
    }

    /** 11 的分支：翻到下一页、最后一页停止上拉、搜不到时显示无数据、token 失效 */
    @Test
    public void caseListPagingEmptyAndBadToken() throws Exception {
        // This user has 11 cases: 10 on the first page, and the 11th after one pull-up, which also
        // disables further pulling.
        login("collector5");
        PullToRefreshListView list = (PullToRefreshListView) host.view("v_commission_cass_list_content");
        assertEquals(10, names().size());
        pullUp(list);
        assertEquals(11, names().size());
        assertEquals("尤佳", names().get(10));
        assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());//最后一页
        // Row 0's case has no urge records, so the record screen shows its no_data view. close()
        // then returns to the list.
        clickInRow(0, "iv_item_commission_case_list_urge_history");//没有催记的案件
        assertEquals(View.VISIBLE, host.view("no_data").getVisibility());
        close();

        host.click("iv_right");
        ((TextView) host.view("et_commission_cass_list_search")).setText("无此人");
        host.click("tv_commission_cass_list_search");
        assertEquals(View.VISIBLE, host.view("no_data").getVisibility());

        // Replacing the saved token with "expired" makes the backend reject the reopened list's
        // request. The app then toasts and shows its empty state. The token is not restored later
        // in this test.
        application.MyApplication.mBaseSP.putString(UtilSP.USER_TOKEN, "expired");
        host.start(new Intent(host.current(), CommissionCaseListActivity.class));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, host.view("no_data").getVisibility());
    }

    /** 12: 筛选项设置：城市选择、保存、回到列表按条件过滤、下次打开回显、清除 */
    @Test
    public void filter() throws Exception {
        // The list activity is kept so back() can deliver the filter screen's result to it.
        Activity list = login("collector");
        host.click("iv_commission_case_detail_group_more");
        assertTrue(host.current() instanceof ScreeningActivity);
        // Adding an overdue-time filter with the field empty is rejected with a toast.
        host.click("iv_screening_add_last_time");
        assertEquals("逾期时间不能为空", ShadowToast.getTextOfLatestToast());
        // Confirming the picker without scrolling takes its first entry, for the province and then
        // the city.
        host.click("tv_add_which_city_begin");//省份选择器，取第一项
        host.click("tv_confirm_button");
        assertEquals("广东省", host.text("tv_add_which_city_begin"));
        host.click("tv_add_which_city_end");
        host.click("tv_confirm_button");
        assertEquals("广州市", host.text("tv_add_which_city_end"));
        host.click("iv_screening_add_which_city");
        shot();
        back(list);
        // The saved filter string for user 11 is comma-separated. After adding the city filter,
        // the entry at index 1 is the province and city joined by "-".
        assertEquals("广东省-广州市", DataSupport.where("userId = ?", "11").find(ScreeningItemParams.class).get(0).getScreeningItem().split(",")[1]);

        AdapterView<?> chips = (AdapterView<?>) host.view("hlv_commission_cass_list");
        // Two chips, "全部" plus the city filter. Tapping chip 1 filters the list down to one case.
        assertEquals(2, chips.getAdapter().getCount());
        clickRow(chips, 1);
        assertEquals(List.of("吴芳"), names());

        //再次打开时回显，清除后只剩“全部”
        host.click("iv_commission_case_detail_group_more");
        assertEquals(2, ((AdapterView<?>) host.view("hl_show_screening_item")).getAdapter().getCount());
        // The right button clears the saved items, leaving only the "全部" entry both on this screen
        // and in the stored string.
        host.click("iv_right_button");
        assertEquals(1, ((AdapterView<?>) host.view("hl_show_screening_item")).getAdapter().getCount());
        back(list);
        assertEquals(1, ((AdapterView<?>) host.view("hlv_commission_cass_list")).getAdapter().getCount());
        assertEquals("全部", DataSupport.where("userId = ?", "11").find(ScreeningItemParams.class).get(0).getScreeningItem());
    }

    /** 13: 案件详情分组、右上角菜单到附件与催收记录、添加电话/外访催记 */
    @Test
    public void caseDetail() throws Exception {
        login("collector");
        ListView cases = ((PullToRefreshListView) host.view("v_commission_cass_list_content")).getRefreshableView();
        // ListView positions count header views, so the first case sits at getHeaderViewsCount().
        clickRow(cases, cases.getHeaderViewsCount());
        assertTrue(host.current() instanceof CommissionCaseDetailActivity);
        ExpandableListView groups = (ExpandableListView) host.view("elv_commission_case_detail");
        ExpandableListAdapter detail = groups.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < detail.getGroupCount(); i++) {
            names.add(((KeyValueObj) detail.getGroup(i)).keyName);
        }
        assertEquals(List.of("基本信息", "逾期信息", "联系信息", "社会信息", "备注信息", "委托信息"), names);
        // The first group opens expanded. child() scrolls to each row, because child 3 may start
        // off screen.
        assertTrue(groups.isGroupExpanded(0));
        assertEquals("周建国", host.text(child(groups, 0, 0), "tv_commission_case_detail_describe"));
        assertEquals("已婚", host.text(child(groups, 0, 3), "tv_commission_case_detail_describe"));
        shot();

        host.click("iv_right");
        // The detail menu opens in a popup window, which isn't in the activity's view tree, hence
        // clickInWindow.
        clickInWindow("ll_accessory");
        assertTrue(host.current() instanceof AttachListActivity);
        ListView attachments = (ListView) host.view("listView");
        assertEquals(1, attachments.getCount());
        shot();
        //点附件：交给设备上的查看器打开它的地址
        attachments.performItemClick(attachments.getAdapter().getView(0, null, attachments), 0, 0);
        // getNextStartedActivity removes the intent from the queue. The attachment URL is built
        // from the kq360.host property.
        Intent viewer = shadowOf(host.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(System.getProperty("kq360.host") + "/files/contract-1.png", viewer.getDataString());
        close();
        host.click("iv_right");
        clickInWindow("ll_urge_record");
        assertTrue(host.current() instanceof UrgeRecordActivity);
        close();
        host.click("iv_commission_case_detail_phone");
        assertTrue(host.current() instanceof AddPhoneUrgeActivity);
        // The phone-urge screen receives the case id "1" as a string extra.
        assertEquals("1", host.current().getIntent().getStringExtra("id"));
        close();
        host.click("iv_commission_case_detail_waifang");
        assertTrue(host.current() instanceof AddOutsideUrgeActivity);
    }

    /** 19: 催收记录按日期分组；图片、录音、视频打开（下载后播放）；本地未上传的录音视频从这里上传（editRemember） */
    @Test
    public void urgeRecords() throws Exception {
        // Every media source reports 600000 ms duration and no preparation delay, so playback can
        // start in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        //外访催记2提交时录音、视频还在本地（AddOutsideUrgeActivity 留下的记录）
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File audio = write(new File(dir, "talk.wav"), "RIFF-audio");
        File video = write(new File(dir, "door.mp4"), "mp4-video");
        MediaInfoParams media = new MediaInfoParams();
        media.setUserId("11");
        media.setCommissionCaseId("1");
        media.setUrgeId("2");
        // Fields are joined with "@@": file name, local path, an empty network URL and a size of
        // 1.5. The video string has path, empty URL and size 2.0. Together they give the
        // "(3.5MB)上传" footer label checked below.
        media.setAudio_filename_loacldir_neturl_size("talk.wav@@" + audio + "@@@@1.5");
        media.setVideo_loacldir_neturl_size(video + "@@@@2.0");
        media.setIsNotUploaded("0");
        // The record uses user 11 and case "1", matching the collector and the first case, so the
        // urge record screen finds it as one pending upload.
        media.save();

        login("collector");
        clickInRow(0, "iv_item_commission_case_list_urge_history");
        assertTrue(host.current() instanceof UrgeRecordActivity);
        assertEquals("1", host.text("tv_no_uploading_count"));
        ExpandableListView records = ((PullToRefreshExpandableListView) host.view("elv_commission_case_detail")).getRefreshableView();
        // Two record groups. Group 0 is the outside-visit record dated 06-15, and it starts
        // expanded.
        assertEquals(2, records.getExpandableListAdapter().getGroupCount());
        View group = records.getChildAt(0);
        assertEquals("06-15", host.text(group, "tv_data_item_urge_record_group"));
        assertEquals("外访催收", host.text(group, "tv_type_item_urge_record_group"));
        assertTrue(records.isGroupExpanded(0));
        assertEquals("(3.5MB)上传", host.text(footer(records), "tv_uploading_item_urge_recordl_child"));
        shot();
        //列表把外访的末行（图片/录音/视频）回收给电话催记的行、外访的普通行用时，内容和分隔线重新显示
        ExpandableListAdapter adapter = records.getExpandableListAdapter();
        // The footer row of group 0, where content and divider may be hidden, is passed as
        // convertView for child 0 of group 1 and then of group 0. Both rows must show their
        // content and divider again.
        for (int g = 1; g >= 0; g--) {
            View reused = adapter.getChildView(g, 0, false, adapter.getChildView(0, adapter.getChildrenCount(0) - 1, true, null, records), records);
            assertEquals(View.VISIBLE, reused.findViewById(R.id.rl_conten_item_urge_recordl_child).getVisibility());
            assertEquals(View.VISIBLE, reused.findViewById(R.id.line_item_urge_recordl_child).getVisibility());
        }

        click(footer(records), "iv_image_item_urge_recordl_child");
        assertTrue(host.current() instanceof ShowPictureURLActivity);
        clickRow((AdapterView<?>) host.view("gv_show_picture_url"), 0);
        assertTrue(host.current() instanceof ImagePagerActivity);
        shot();
        close();
        close();

        click(footer(records), "iv_radio_item_urge_recordl_child");
        assertTrue(host.current() instanceof AudioDownloadAndPlayActivity);
        View row = ((ListView) host.view("lv_audio_show")).getChildAt(0);
        click(row, "iv_audio_downing");
        // After settle, the download has finished: the progress bar's mProgress field reads 100
        // and the dialog is closed.
        ArcProgress progress = (ArcProgress) ShadowDialog.getLatestDialog().findViewById(R.id.sx_id_progress);
        assertEquals(100, field(progress, "mProgress"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("visit-talk.wav", host.text(row, "tv_file_name"));
        click(row, "iv_play_or_stop");
        shot();
        // The adapter's playback manager must report playing after the play tap.
        assertTrue(((AudioFileDowningAndPlayAdapter) ((ListView) host.view("lv_audio_show")).getAdapter()).getmPlaybackManager().isPlaying());
        close();
        //下载失败（服务器上已没有这个录音）：进度框关闭并提示
        host.start(new Intent(host.current(), AudioDownloadAndPlayActivity.class).putExtra("audioURL", System.getProperty("kq360.host") + "/files/gone.wav"));
        Thread.sleep(1000);//应用一秒内最多提示一次
        click(((ListView) host.view("lv_audio_show")).getChildAt(0), "iv_audio_downing");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("下载失败！~", ShadowToast.getTextOfLatestToast());
        close();

        //补传没成功时加载框关闭，本地的录音视频留着、上传按钮还在：editRemember 被拒（登录失效）、
        //editRemember 时断网、链中一个文件上传失败（视频文件是空的）
        String token = UtilSP.getUserToken();
        application.MyApplication.mBaseSP.putString(UtilSP.USER_TOKEN, "expired");
        click(footer(records), "tv_uploading_item_urge_recordl_child");
        assertUploadPending(records);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        application.MyApplication.mBaseSP.putString(UtilSP.USER_TOKEN, token);

        ConnectivityManager connectivity = (ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clicked without settle, so the upload can be caught in flight. stepUntil runs until the
        // progress dialog shows, and only then is the network dropped.
        footer(records).findViewById(R.id.tv_uploading_item_urge_recordl_child).performClick();
        AppHost.stepUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sx_id_progress) != null && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.settle();
        assertUploadPending(records);
        // The original network info is restored so later uploads can reach the backend.
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // An empty video file makes one upload in the chain fail. The content is rewritten
        // afterwards for the successful attempt.
        write(video, "");
        click(footer(records), "tv_uploading_item_urge_recordl_child");
        assertUploadPending(records);
        write(video, "mp4-video");

        //上传：七牛替身收下两个文件，editRemember 写回催记，上传按钮消失
        click(footer(records), "tv_uploading_item_urge_recordl_child");
        // On success the upload button hides, the pending count drops to "0", and the local
        // MediaInfoParams rows for urge 2 are deleted.
        assertEquals(View.GONE, footer(records).findViewById(R.id.tv_uploading_item_urge_recordl_child).getVisibility());
        assertEquals("0", host.text("tv_no_uploading_count"));
        assertEquals(0, DataSupport.where("urgeId = ?", "2").find(MediaInfoParams.class).size());

        //再次打开：替身里的催记已带上刚上传的视频，下载后播放
        close();
        clickInRow(0, "iv_item_commission_case_list_urge_history");
        records = ((PullToRefreshExpandableListView) host.view("elv_commission_case_detail")).getRefreshableView();
        click(footer(records), "iv_video_item_urge_recordl_child");
        assertTrue(host.current() instanceof VideoDownloadActivity);
        // The same cell is tapped twice before the player screen opens.
        clickRow((AdapterView<?>) host.view("gv_download_video_show"), 0);
        clickRow((AdapterView<?>) host.view("gv_download_video_show"), 0);
        assertTrue(host.current() instanceof ShowVideoActivity);
        shot();
        // The player receives a local path whose bytes equal the uploaded "mp4-video" content,
        // which shows the file went up and came back down.
        assertEquals("mp4-video", new String(Files.readAllBytes(new File(host.current().getIntent().getStringExtra("videoUrl")).toPath())));
        close();
        //下载失败（服务器上已没有这个视频）：进度框关闭并提示
        host.start(new Intent(host.current(), VideoDownloadActivity.class).putExtra("videoURL", System.getProperty("kq360.host") + "/files/gone.mp4"));
        Thread.sleep(1000);
        clickRow((AdapterView<?>) host.view("gv_download_video_show"), 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("下载失败！~", ShadowToast.getTextOfLatestToast());
        // A failed download must leave no file in the video download directory, or the app would
        // treat it as already downloaded.
        assertFalse(new File(util.io.IOUtils.createDownloadDir("video"), "gone.mp4").exists());//不留下空文件，再打开仍按未下载
    }

    /** 补传没有完成：加载框已关，上传按钮还在，本地的记录还在 */
    private void assertUploadPending(ExpandableListView records) throws Exception {
        // All three failure cases share these checks: dialog closed, upload button visible, one
        // local record for urge 2.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, footer(records).findViewById(R.id.tv_uploading_item_urge_recordl_child).getVisibility());
        assertEquals(1, DataSupport.where("urgeId = ?", "2").find(MediaInfoParams.class).size());
    }

    // ------------------------------------------------------------------ 操作

    /** 从启动器经引导页登录，返回角色首页 */
    private Activity login(String user) throws Exception {
        // Goes from the launcher to login, and fails unless the collector lands on the case list.
        host.toLogin();
        host.login(user, "123456");
        assertTrue(host.current() instanceof CommissionCaseListActivity);
        return host.current();
    }

    /** 设了 kq360.shots 时存下当前画面，供人查看 */
    private void shot() throws Exception {
        // Screenshots are skipped unless kq360.shots names a target directory.
        if (System.getProperty("kq360.shots") != null) {
            host.screenshot(new File(System.getProperty("kq360.shots")));
        }
    }

    private void click(View parent, String id) throws Exception {
        // The id is resolved in the parent view's package, so it works inside rows and dialogs,
        // not only in the current activity.
        parent.findViewById(parent.getResources().getIdentifier(id, "id", parent.getContext().getPackageName())).performClick();
        host.settle();
    }

    /** 关闭当前界面，回到下面的界面 */
    private void close() throws Exception {
        // finish() alone leaves the activity below paused, and settle lets it resume before the
        // next step.
        host.current().finish();
        host.settle();
    }

    /** 点弹出窗口（PopupWindow）里的控件：在最上面的窗口中找 */
    @SuppressWarnings("unchecked")
    private void clickInWindow(String id) throws Exception {
        // WindowManagerGlobal's singleton keeps every root view in mViews. The last root is the
        // most recently added window, which is the popup just opened.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        List<View> roots = (List<View>) field(global, "mViews");
        View view = roots.get(roots.size() - 1).findViewById(host.current().getResources().getIdentifier(id, "id", host.current().getPackageName()));
        view.performClick();
        host.settle();
    }

    /** 展开的组里第 child 行：滚到它，取屏幕上的那一行 */
    private View child(ExpandableListView list, int group, int child) throws Exception {
        // setSelectedChild with shouldExpandGroup true expands the group and scrolls the child
        // into view. Subtracting the first visible position turns its flat position into an index
        // among on-screen children.
        list.setSelectedChild(group, child, true);
        host.settle();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /** 第一组（外访催记）末尾的图片/录音/视频/上传行 */
    private View footer(ExpandableListView list) throws Exception {
        // The footer is group 0's last child. With no children, the index would be -1.
        return child(list, 0, list.getExpandableListAdapter().getChildrenCount(0) - 1);
    }

    private static File write(File file, String content) throws Exception {
        // The file is replaced outright, so an empty string leaves a zero-length file.
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField sees only one class's own fields, so the loop walks up through
        // superclasses. It throws once Object has been passed without a match.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // 在父类里找
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** 像用户点列表的第 position 行 */
    private void clickRow(AdapterView<?> list, int position) throws Exception {
        // Uses the on-screen row when it is visible. Otherwise it builds one from the adapter, so
        // off-screen positions can still be clicked.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        host.settle();
    }

    /** 点案件列表第 row 行里的控件 */
    private void clickInRow(int row, String id) throws Exception {
        ListView list = ((PullToRefreshListView) host.view("v_commission_cass_list_content")).getRefreshableView();
        // The row index is shifted by the header count and by the scroll offset to find the
        // on-screen view.
        View item = list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        item.findViewById(item.getResources().getIdentifier(id, "id", item.getContext().getPackageName())).performClick();
        host.settle();
    }

    /** 案件列表中的债务人姓名 */
    private List<String> names() {
        ListView list = ((PullToRefreshListView) host.view("v_commission_cass_list_content")).getRefreshableView();
        List<String> names = new ArrayList<>();
        // When the list is hidden, for example behind the empty state, no names are returned. The
        // instanceof check skips header and footer items.
        if (list.isShown()) {
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i) instanceof CommissionCaseListInfo.DataEntity.CommissioncaseEntity) {
                    names.add(((CommissionCaseListInfo.DataEntity.CommissioncaseEntity) list.getItemAtPosition(i)).getDebtor_name());
                }
            }
        }
        return names;
    }

    /** 用户上拉：只有上拉可用时，交给界面注册的 OnRefreshListener2 */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void pullUp(PullToRefreshBase view) throws Exception {
        // Fails the test if pull-up isn't currently allowed. A DISABLED list at its last page
        // can't be pulled.
        assertTrue(view.getMode().showFooterLoadingLayout());
        // The gesture is bypassed by calling the listener that the screen registered, read
        // reflectively from PullToRefreshBase.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) listener.get(view)).onPullUpToRefresh(view);
        host.settle();
    }

    /** 返回键：关闭当前界面，把结果交给为结果打开它的界面 */
    private void back(Activity caller) throws Exception {
        Activity top = host.current();
        top.onBackPressed();
        // The top activity's result code and intent are passed to the caller through its shadow,
        // as if returned from startActivityForResult. Settle then runs the caller's handling.
        shadowOf(caller).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        host.settle();
    }
}
