/*
 * Parameterized over a table of activity layouts. Each row holds a display name, a layout resource
 * and a flat list of alternating view ids and expected types. For each row, the single test
 * inflates the layout with the application context and requires every listed id to be found and to
 * be an instance of its type. For the drawer layout it also checks the drawer's gravity. Shared id
 * groups are defined once as arrays and spliced into rows by layout(). Types given as strings are
 * loaded by name when the test runs.
 */
package com.fenrania.kq360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 每个 activity 布局都能加载，且代码里按 id 找的每个控件都在布局中、类型与代码的强转一致。
 * 项目自己的控件按类名写（它们由别的文件提供）。
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityLayoutsTest {

    /**
     * Title bar ids spliced into many rows. Because isInstance accepts subclasses, a TextView
     * entry also passes for an EditText or a Button in the layout, while an ImageView entry needs
     * an ImageView or one of its subclasses.
     */
    private static final Object[] TITLE = {
            R.id.iv_left, ImageView.class, R.id.tv_center, TextView.class, R.id.iv_right, ImageView.class};
    /**
     * Ids common to the three case-list layouts, each of which adds its own pairs after them.
     * View.class, as for no_data, checks only that the id exists, since every view is a View.
     */
    private static final Object[] CASE_LIST = {
            R.id.ll_commission_cass_list, LinearLayout.class,
            R.id.ll_commission_cass_list_search, LinearLayout.class,
            R.id.tv_commission_cass_list_search, TextView.class,
            R.id.et_commission_cass_list_search, "widget.ClearEditText",
            R.id.v_commission_cass_list_content, PullToRefreshListView.class,
            R.id.btn_commission_case_detail_list_radio, Button.class,
            R.id.btn_commission_case_detail_list_refresh, Button.class,
            R.id.no_data, View.class};
    /**
     * Shared by activity_screening, which uses it alone, and activity_admin_screening, which adds
     * three grids. String entries name project classes by their full name. Class.forName loads
     * them at test time, and a wrong name ends the test with a ClassNotFoundException rather than
     * a failed assertion.
     */
    private static final Object[] SCREENING = {
            R.id.iv_left_button, ImageView.class, R.id.tv_cetner_text, TextView.class,
            R.id.iv_right_button, ImageView.class,
            R.id.hl_show_screening_item, "widget.listview.HorizontalListView",
            R.id.gv_last_time_show, "widget.NoScrollGridView",
            R.id.iv_screening_add_last_time, ImageView.class,
            R.id.et_add_last_time_begin, EditText.class, R.id.et_add_last_time_end, EditText.class,
            R.id.gv_overdue_amount_show, "widget.NoScrollGridView",
            R.id.iv_screening_add_overdue_amount, ImageView.class,
            R.id.et_add_overdue_amount_begin, EditText.class, R.id.et_add_overdue_amount_end, EditText.class,
            R.id.gv_which_city_show, "widget.NoScrollGridView",
            R.id.iv_screening_add_which_city, ImageView.class,
            R.id.tv_add_which_city_begin, TextView.class, R.id.tv_add_which_city_end, TextView.class,
            R.id.gv_from_the_last_show, "widget.NoScrollGridView"};
    /**
     * Form ids shared by the phone urge and outside urge layouts. The listed type is what gets
     * checked, whatever the id prefix reads: et_time_add_outside_urge and
     * et_tailtime_add_outside_urge are checked only as TextView.
     */
    private static final Object[] URGE_FORM = {
            R.id.gv_label_add_outside_urge, "widget.NoScrollGridView",
            R.id.et_customlabel_add_outside_urge, EditText.class,
            R.id.tv_commitment_result_add_outside_urge, TextView.class,
            R.id.et_price_add_outside_urge, EditText.class,
            R.id.et_time_add_outside_urge, TextView.class,
            R.id.et_phone_add_outside_urge, EditText.class,
            R.id.et_address_add_outside_urge, EditText.class,
            R.id.et_comment_add_outside_urge, EditText.class,
            R.id.et_tailtime_add_outside_urge, TextView.class,
            R.id.tv_strategy_add_outside_urge, TextView.class,
            R.id.ll_commitment_result_add_outside_urge_repayment, LinearLayout.class};
    /**
     * Shared by the real-name authentication and add-picture layouts; both entries only need to
     * exist.
     */
    private static final Object[] PHOTO_FRAGMENTS = {
            R.id.rl_openshop_camera, View.class, R.id.rl_openshop_local, View.class};

    /**
     * The name pattern {0} labels each generated test with the row's first element, the name
     * string, so a failure reports which layout broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> layouts() {
        // Each layout(...) call yields one three-element row that matches the constructor's
        // parameters.
        return Arrays.asList(
                layout("acticity_drawer_main", R.layout.acticity_drawer_main,
                        R.id.drawer_layout, DrawerLayout.class, R.id.fl_content_frame, FrameLayout.class,
                        R.id.rl_left_drawer, RelativeLayout.class),
                layout("activity_admin_left_drawer", R.layout.activity_admin_left_drawer,
                        R.id.rl_drawer_case, RelativeLayout.class, R.id.rl_drawer_manager, RelativeLayout.class,
                        R.id.rl_drawer_message, RelativeLayout.class, R.id.rl_drawer_setting, RelativeLayout.class,
                        R.id.iv_drawer_head_image, ImageView.class, R.id.iv_auth_state_show, ImageView.class,
                        R.id.tv_goto_auth, TextView.class),
                layout("acticity_welcome", R.layout.acticity_welcome,
                        R.id.vp_show_welcome_picture, ViewPager.class, R.id.ll_point, LinearLayout.class,
                        R.id.iv_point_1, ImageView.class, R.id.iv_point_2, ImageView.class,
                        R.id.iv_point_3, ImageView.class, R.id.iv_point_4, ImageView.class,
                        R.id.iv_immediate_experience, ImageView.class),
                layout("activity_loading_new", R.layout.activity_loading_new),
                layout("activity_login", R.layout.activity_login,
                        R.id.ed_login_password, EditText.class, R.id.ed_login_username, EditText.class,
                        R.id.iv_login, TextView.class, R.id.tv_forget_text, TextView.class,
                        R.id.tv_register_text, TextView.class, R.id.tv_service_phone, TextView.class,
                        R.id.tv_password_text, TextView.class, R.id.tv_username_text, TextView.class,
                        R.id.v_username, View.class, R.id.v_password, View.class),
                layout("activity_register", R.layout.activity_register,
                        R.id.rl_register_title, RelativeLayout.class, R.id.iv_register_back, ImageView.class,
                        R.id.tv_register_text, TextView.class, R.id.tv_qc_register_text, TextView.class,
                        R.id.ed_register_name, EditText.class, R.id.ed_register_password, EditText.class,
                        R.id.ed_register_phone_number, EditText.class, R.id.iv_get_verification_code, TextView.class,
                        R.id.ed_verification_code, EditText.class, R.id.tv_register_protocol_text, TextView.class,
                        R.id.iv_register, ImageView.class, R.id.tv_register_prompt_text_show, TextView.class,
                        R.id.rl_company_name, RelativeLayout.class, R.id.ed_company_name, EditText.class,
                        R.id.iv_password_gone_or_visible, ImageView.class),
                layout("activity_forget_password", R.layout.activity_forget_password, TITLE,
                        R.id.ed_forget_username, EditText.class, R.id.ed_verification_code, EditText.class,
                        R.id.iv_get_verification_code, TextView.class, R.id.ed_new_password, EditText.class,
                        R.id.iv_password_gone_or_visible, ImageView.class, R.id.iv_forget_confirm, ImageView.class),
                layout("activity_binding_phone", R.layout.activity_binding_phone,
                        R.id.ed_phone_number, EditText.class, R.id.ed_verificationcode, EditText.class,
                        R.id.iv_get_verificationcode, TextView.class, R.id.tv_cancel, TextView.class,
                        R.id.tv_confirm, TextView.class),
                layout("activity_real_name_authentication", R.layout.activity_real_name_authentication,
                        TITLE, PHOTO_FRAGMENTS,
                        R.id.ed_identity_card, EditText.class, R.id.iv_frontal_photo, ImageView.class,
                        R.id.iv_negative_picture, ImageView.class, R.id.iv_id_photo, ImageView.class,
                        R.id.tv_example, TextView.class, R.id.iv_confirm_info, ImageView.class),
                layout("activity_sample", R.layout.activity_sample, TITLE,
                        R.id.vp_show_sample_picture, ViewPager.class, R.id.iv_point_1, ImageView.class,
                        R.id.iv_point_2, ImageView.class, R.id.iv_point_3, ImageView.class,
                        R.id.iv_frontal_photo_sample, ImageView.class, R.id.iv_negative_picture_sample, ImageView.class,
                        R.id.iv_id_photo_sample, ImageView.class),
                layout("activity_search_collectors", R.layout.activity_search_collectors, TITLE,
                        R.id.ed_company_name, EditText.class, R.id.iv_join, ImageView.class,
                        R.id.rl_search, RelativeLayout.class, R.id.lv_search_company, ListView.class),
                layout("activity_mipca_capture", R.layout.activity_mipca_capture, TITLE,
                        R.id.preview_view, SurfaceView.class, R.id.viewfinder_view, "zxing.view.ViewfinderView"),
                layout("activity_webview", R.layout.activity_webview, TITLE, R.id.wv_loading_url, WebView.class),
                layout("activity_account_management", R.layout.activity_account_management, TITLE,
                        R.id.tv_enterprise_name_show, TextView.class, R.id.tv_company_address_show, TextView.class,
                        R.id.tv_contact_person_show, TextView.class, R.id.tv_phone_number_show, TextView.class,
                        R.id.tv_email_show, TextView.class, R.id.iv_cancel_account, ImageView.class,
                        R.id.iv_account_auth_state_show, ImageView.class, R.id.tv_account_goto_auth, TextView.class),
                layout("activity_edit_account", R.layout.activity_edit_account, TITLE,
                        R.id.ed_contact_person, EditText.class, R.id.ed_phone_number, EditText.class,
                        R.id.iv_get_verification_code, TextView.class, R.id.ed_verification_code, EditText.class,
                        R.id.ed_email, EditText.class, R.id.ed_old_password, EditText.class,
                        R.id.iv_old_password_gone_or_visible, ImageView.class, R.id.ed_new_password, EditText.class,
                        R.id.iv_new_password_gone_or_visible, ImageView.class, R.id.tv_company_show, TextView.class,
                        R.id.ll_visible_or_gone, LinearLayout.class),
                layout("activity_message", R.layout.activity_message, TITLE,
                        R.id.tv_case_news_text, TextView.class, R.id.tv_system_message_text, TextView.class,
                        R.id.rl_case_news, RelativeLayout.class, R.id.tv_case_news_number_show, TextView.class,
                        R.id.rl_system_message, RelativeLayout.class, R.id.tv_system_message_number_show, TextView.class,
                        R.id.lv_case_news, PullToRefreshListView.class, R.id.lv_system_message, PullToRefreshListView.class),
                layout("activity_setting", R.layout.activity_setting, TITLE,
                        R.id.iv_push_message_open, ImageView.class, R.id.rl_cache, RelativeLayout.class,
                        R.id.tv_cache_show, TextView.class, R.id.rl_version_detection, RelativeLayout.class,
                        R.id.tv_version_detection_show, TextView.class, R.id.rl_software_use_protocol, RelativeLayout.class,
                        R.id.rl_help_and_feedback, RelativeLayout.class, R.id.rl_about, RelativeLayout.class,
                        R.id.iv_exit, ImageView.class),
                layout("activity_commission_case_list", R.layout.activity_commission_case_list, TITLE, CASE_LIST,
                        R.id.iv_commission_case_detail_group_more, TextView.class,
                        R.id.hlv_commission_cass_list, "widget.listview.HorizontalListView"),
                layout("activity_admin_commission_case_list", R.layout.activity_admin_commission_case_list,
                        TITLE, CASE_LIST,
                        R.id.iv_commission_case_detail_group_more, TextView.class,
                        R.id.hlv_commission_cass_list, "widget.listview.HorizontalListView",
                        R.id.btn_commission_case_detail_list_setting, Button.class),
                layout("activity_customer_commission_case_list", R.layout.activity_customer_commission_case_list,
                        TITLE, CASE_LIST,
                        R.id.cb_commission_cass_list_last, CheckBox.class,
                        R.id.cb_commission_cass_list_end_time, CheckBox.class,
                        R.id.cb_commission_cass_list_case_end_time, CheckBox.class),
                layout("activity_commission_case_detail", R.layout.activity_commission_case_detail, TITLE,
                        R.id.no_data, View.class, R.id.elv_commission_case_detail, ExpandableListView.class,
                        R.id.iv_commission_case_detail_waifang, ImageView.class,
                        R.id.iv_commission_case_detail_phone, ImageView.class),
                layout("activity_admin_commission_case_detail", R.layout.activity_admin_commission_case_detail, TITLE,
                        R.id.no_data, View.class, R.id.elv_commission_case_detail, ExpandableListView.class),
                layout("activity_customer_commission_case_detail", R.layout.activity_customer_commission_case_detail,
                        TITLE,
                        R.id.tab_title_customer_commission_case_detail, "widget.PagerSlidingTabStrip",
                        R.id.vp_content_customer_commission_case_detail, ViewPager.class),
                layout("activity_urge_record", R.layout.activity_urge_record, TITLE,
                        R.id.no_data, View.class, R.id.tv_no_uploading_count, TextView.class,
                        R.id.elv_commission_case_detail, PullToRefreshExpandableListView.class,
                        R.id.tv_wifi_prompt, TextView.class),
                layout("activity_admin_urge_record", R.layout.activity_admin_urge_record, TITLE,
                        R.id.no_data, View.class,
                        R.id.elv_commission_case_detail, PullToRefreshExpandableListView.class),
                layout("activity_admin_repayment_record", R.layout.activity_admin_repayment_record, TITLE,
                        R.id.no_data, View.class,
                        R.id.lv_admin_repayment_record_content, PullToRefreshListView.class),
                layout("activity_attach_list", R.layout.activity_attach_list, TITLE, R.id.listView, ListView.class),
                layout("activity_screening", R.layout.activity_screening, SCREENING),
                layout("activity_admin_screening", R.layout.activity_admin_screening, SCREENING,
                        R.id.gv_collectors_show, "widget.NoScrollGridView",
                        R.id.gv_entrusted_company_show, "widget.NoScrollGridView",
                        R.id.gv_delegate_state_show, "widget.NoScrollGridView"),
                layout("activity_admin_auto_split_case", R.layout.activity_admin_auto_split_case, TITLE,
                        R.id.lv_admin_auto_split_content, PullToRefreshListView.class),
                layout("activity_admin_manage_user_ex", R.layout.activity_admin_manage_user_ex, TITLE,
                        R.id.v_commission_cass_list_content, ExpandableListView.class),
                layout("activity_admin_manage_user_ex_header", R.layout.activity_admin_manage_user_ex_header,
                        R.id.tv_item_admin_manage_user_title, TextView.class),
                layout("activity_admin_manage_user_ex_content", R.layout.activity_admin_manage_user_ex_content,
                        R.id.rl_item_admin_manage_user_username, RelativeLayout.class,
                        R.id.line_item_admin_manage_user_name, View.class,
                        R.id.tv_item_admin_manage_user_username, TextView.class,
                        R.id.tv_item_admin_manage_user_account_state, TextView.class,
                        R.id.tv_item_admin_manage_user_name, TextView.class,
                        R.id.tv_item_admin_manage_user_reset_password, TextView.class,
                        R.id.rl_item_admin_manage_user_reset_phone, RelativeLayout.class,
                        R.id.tv_item_admin_manage_user_phone, TextView.class,
                        R.id.rl_item_admin_manage_user_reset_tel, RelativeLayout.class,
                        R.id.tv_item_admin_manage_user_telephone, TextView.class,
                        R.id.line_item_admin_manage_user_telephone, View.class),
                layout("activity_add_phone_urge", R.layout.activity_add_phone_urge, TITLE, URGE_FORM,
                        R.id.et_urgephone_add_outside_urge, EditText.class,
                        R.id.tv_nowtime_add_outside_urge, TextView.class),
                layout("activity_add_outside_urge", R.layout.activity_add_outside_urge, TITLE, URGE_FORM,
                        R.id.iv_position_add_outside_urge, ImageView.class,
                        R.id.iv_voice_add_outside_urge, ImageView.class,
                        R.id.iv_photo_add_outside_urge, ImageView.class,
                        R.id.iv_video_add_outside_urge, ImageView.class,
                        R.id.lv_address_add_outside_urge, "widget.NoScrollListview"),
                layout("activity_add_picture", R.layout.activity_add_picture, PHOTO_FRAGMENTS,
                        R.id.iv_exit, ImageView.class, R.id.gv_add_picture_show, GridView.class),
                layout("activity_add_video", R.layout.activity_add_video,
                        R.id.iv_exit, ImageView.class, R.id.gv_add_video_show, GridView.class),
                layout("activity_video_download_show", R.layout.activity_video_download_show,
                        R.id.iv_exit, ImageView.class, R.id.gv_download_video_show, GridView.class),
                layout("activity_show_picture_url", R.layout.activity_show_picture_url,
                        R.id.iv_exit, ImageView.class, R.id.gv_show_picture_url, GridView.class),
                layout("activity_image_pager", R.layout.activity_image_pager,
                        R.id.vp_image_pager, ViewPager.class, R.id.tv_image_pager_indicator, TextView.class),
                layout("activity_show_picture", R.layout.activity_show_picture,
                        R.id.iv_show_picture, ImageView.class),
                layout("activity_show_video", R.layout.activity_show_video,
                        R.id.sf_video_view, "com.mivolia.androidrecording.video.AdaptiveSurfaceView"),
                layout("activity_video_recording", R.layout.activity_video_recording,
                        R.id.iv_video_exit, ImageView.class, R.id.bn_record, ImageView.class,
                        R.id.sf_videoView, "com.mivolia.androidrecording.video.AdaptiveSurfaceView",
                        R.id.sp_videoSize, Spinner.class),
                layout("activity_audio_record", R.layout.activity_audio_record,
                        R.id.iv_audio_exit, ImageView.class, R.id.lv_audio_show, ListView.class,
                        R.id.iv_audio_record, ImageView.class, R.id.tv_record_time, TextView.class),
                layout("activity_audio_download_and_play", R.layout.activity_audio_download_and_play,
                        R.id.iv_audio_exit, ImageView.class, R.id.lv_audio_show, ListView.class));
    }

    /** 名字、布局，再是 id/类型 成对排列（也可夹入上面的公共表）。 */
    private static Object[] layout(String name, int layout, Object... pairs) {
        // Arguments that are arrays, such as TITLE or CASE_LIST, are spliced in element by
        // element; ids and types are copied as single entries. For example, TITLE followed by
        // wv_loading_url and WebView.class flattens to eight entries, which make four id/type
        // pairs.
        List<Object> flat = new ArrayList<>();
        // When one table is the only extra argument, as for activity_screening, Java passes that
        // array itself as the varargs array. The loop then copies its plain entries unchanged,
        // giving the same flat list.
        for (Object o : pairs) {
            // Integer ids and Class or String types never match Object[], so only the shared
            // tables are expanded, and only one level deep.
            if (o instanceof Object[]) {
                flat.addAll(Arrays.asList((Object[]) o));
            } else {
                flat.add(o);
            }
        }
        // The row order is name, layout id and pairs, the order the constructor takes them in. A
        // row with no pairs, such as activity_loading_new, gets an empty array, so only its
        // inflation is tested.
        return new Object[]{name, layout, flat.toArray()};
    }

    private final String name;
    private final int layout;
    private final Object[] pairs;

    /**
     * The runner calls this once per row and passes the row's three elements in order.
     */
    public ActivityLayoutsTest(String name, int layout, Object[] pairs) {
        this.name = name;
        this.layout = layout;
        this.pairs = pairs;
    }

    @Test
    public void inflatesWithEveryViewTheCodeLooksUp() throws Exception {
        // The layout is inflated with the application context and no parent, so no activity is
        // created.
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
        // Steps two entries at a time, so pairs must have an even length with the id first. An odd
        // length throws ArrayIndexOutOfBoundsException on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            int id = (Integer) pairs[i];
            // A Class is used as it is. Anything else must be a String holding a full class name,
            // or the cast throws ClassCastException.
            Class<?> type = pairs[i + 1] instanceof Class ? (Class<?>) pairs[i + 1] : Class.forName((String) pairs[i + 1]);
            // findViewById searches the root and all its descendants, so the id may sit at any
            // depth in the layout.
            View v = root.findViewById(id);
            // The entry name, such as iv_left, is looked up before the null check, so a failure
            // message names the id rather than its number.
            String idName = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
            // A missing id fails here with a message built from the layout name and the id name,
            // for example "activity_login lacks tv_forget_text".
            assertNotNull(name + " lacks " + idName, v);
            // This runs after the null assertion, so v is never null when the message calls
            // v.getClass(). Subclasses pass: a project subclass of ImageView satisfies an
            // ImageView entry.
            assertTrue(name + ": " + idName + " is " + v.getClass().getName() + ", not " + type.getName(),
                    type.isInstance(v));
        }
        // Only the drawer row gets this check; rows are told apart by their layout resource id.
        if (layout == R.layout.acticity_drawer_main) {
            // BaseDrawerActivity.openDrawer(rl_left_drawer) needs it to be the left drawer
            View drawer = root.findViewById(R.id.rl_left_drawer);
            // The cast needs rl_left_drawer to be a direct child of a DrawerLayout, which gives it
            // DrawerLayout.LayoutParams; otherwise it throws ClassCastException. The value must
            // equal Gravity.START (0x00800003) exactly, so layout_gravity="left" (0x03) fails even
            // though in left-to-right layouts it puts the drawer on the same side.
            assertEquals(Gravity.START, ((DrawerLayout.LayoutParams) drawer.getLayoutParams()).gravity);
        }
    }
}
