/*
 * Checks under Robolectric that each layout in a table inflates, and that each view id listed for
 * it is found in the inflated tree with a compatible type. LAYOUTS holds one row per layout: the
 * layout id comes first, then id/type pairs, and a shared group such as CONFIRM may appear in
 * place of those pairs and is spliced in. The single test walks the rows in order. For each row it
 * flattens the entries into a pair list, inflates the layout with a themed inflater, looks up
 * every pair and records each mismatch as a line of text. All lines are reported together in one
 * assertion at the end, so a single run names every broken layout rather than stopping at the
 * first.
 */
package com.fenrania.kq360;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框、弹窗、列表项、fragment 与表头布局：每个都能加载，代码按 id 找的每个控件都在、类型与代码的强转一致。
 * 项目自己的控件按类名写。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtherLayoutsTest {

    /**
     * Shared id/type group for layouts with a content text and cancel/confirm buttons. A row that
     * holds this array gets all three pairs, so dialog_clear_cache is checked for tv_content,
     * bn_cancel and bn_confirm.
     */
    private static final Object[] CONFIRM = {
            R.id.tv_content, TextView.class, R.id.bn_cancel, Button.class, R.id.bn_confirm, Button.class};
    /**
     * Shared group for a choice list item with a name text and an icon. It is spliced into the
     * item_dialog_admin_auto_split_case_state row the same way as CONFIRM.
     */
    private static final Object[] CHOICE = {
            R.id.iv_item_dialog_admin_auto_split_case_name, TextView.class,
            R.id.iv_item_dialog_admin_auto_split_case_icon, ImageView.class};
    /**
     * Shared group for the two audio item layouts. Each of those rows appends one more pair after
     * it, so item_audio_show flattens to eight entries: four pairs, the last being iv_audio_delete
     * as ImageView.
     */
    private static final Object[] AUDIO = {
            R.id.iv_play_or_stop, ImageView.class, R.id.tv_file_name, TextView.class, R.id.pb_audio, ProgressBar.class};

    /** 布局，再是 id/类型 成对排列；类型为 Class 或项目控件的类名。 */
    private static final Object[][] LAYOUTS = {
            {R.layout.admin_manage_header, R.id.et_admin_manage_user_password, EditText.class,
                    R.id.iv_admin_manage_user_control_visibility, CheckBox.class},
            {R.layout.auto_split_case_header, R.id.tv_admin_auto_split_case_help, TextView.class,
                    R.id.tv_admin_auto_split_case_reset, TextView.class,
                    R.id.et_admin_auto_split_case_set_price, EditText.class,
                    R.id.et_admin_auto_split_case_level, TextView.class,
                    R.id.et_admin_auto_split_case_state, TextView.class,
                    R.id.et_admin_auto_split_company, TextView.class},
            {R.layout.dialog_admin_auto_split_case_level,
                    R.id.ll_dialog_admin_auto_split_case_price, LinearLayout.class,
                    R.id.iv_dialog_admin_auto_split_case_price, ImageView.class,
                    R.id.ll_dialog_admin_auto_split_case_count, LinearLayout.class,
                    R.id.iv_dialog_admin_auto_split_case_count, ImageView.class},
            {R.layout.dialog_admin_auto_split_case_state,
                    R.id.lv_dialog_admin_auto_split_case_state, PullToRefreshListView.class},
            {R.layout.dialog_check_version_update, R.id.tv_content, TextView.class,
                    R.id.bn_check_version_cancel, Button.class, R.id.bn_check_version_confirm, Button.class},
            {R.layout.dialog_choose_province_or_city, R.id.pv_province_or_city, "widget.PickerView",
                    R.id.tv_cancel_button, TextView.class, R.id.tv_confirm_button, TextView.class},
            {R.layout.dialog_clear_cache, CONFIRM},
            {R.layout.dialog_commission_case_list_address,
                    R.id.lv_dialog_commission_case_list_address, ListView.class},
            {R.layout.dialog_commission_case_list_contact,
                    R.id.iv_dialog_commission_case_list_contact_app_call, TextView.class,
                    R.id.tv_phone_num, TextView.class, R.id.tv_phone_change, TextView.class,
                    R.id.iv_dialog_commission_case_list_contact_other, ListView.class,
                    R.id.iv_dialog_commission_case_list_contact_back, TextView.class,
                    R.id.tv_tip, TextView.class, R.id.ll_num, LinearLayout.class},
            {R.layout.dialog_downing, R.id.sx_id_progress, "widget.ArcProgress",
                    R.id.sx_id_dialog_text, TextView.class},
            {R.layout.dialog_download_apk, R.id.progressBar, ProgressBar.class},
            {R.layout.dialog_network_tips, R.id.bn_continue_to_upload, Button.class, R.id.bn_confirm, Button.class},
            {R.layout.dialog_urge_result_state, R.id.lv_dialog_urge_result_state, ListView.class},
            {R.layout.dialogauto_split_case_submit, R.id.pro_auto_split_case_submit, "widget.ArcProgress"},
            {R.layout.fragment_customer_commission_case_detail,
                    R.id.elv_customer_commission_case_detail, ExpandableListView.class, R.id.no_data, View.class},
            {R.layout.fragment_customer_repayment_record,
                    R.id.lv_customer_repayment_record_content, PullToRefreshListView.class, R.id.no_data, View.class},
            {R.layout.fragment_customer_urge_record,
                    R.id.elv_customer_commission_case_detail, PullToRefreshExpandableListView.class,
                    R.id.no_data, View.class},
            {R.layout.item_add_outside_urge_address,
                    R.id.tv_content_item_add_outside_urge_address, TextView.class,
                    R.id.iv_delete_item_add_outside_urge_address, ImageView.class},
            {R.layout.item_add_outside_urge_label, R.id.cb_content_item_add_outside_urge_label, TextView.class},
            {R.layout.item_add_picture, R.id.iv_picture_show, ImageView.class, R.id.iv_delete_picture, ImageView.class},
            {R.layout.item_add_video, R.id.iv_video_show, ImageView.class, R.id.iv_delete_video, ImageView.class},
            {R.layout.item_admin_auto_split_case, R.id.tv_admin_item_auto_split_name, TextView.class,
                    R.id.cb_admin_item_auto_split_switch, CheckBox.class,
                    R.id.cb_admin_item_auto_split_small_price, CheckBox.class,
                    R.id.tv_admin_item_auto_split_start_time, EditText.class,
                    R.id.tv_admin_item_auto_split_end_time, EditText.class,
                    R.id.tv_admin_item_auto_split_sum_count, EditText.class,
                    R.id.tv_admin_item_auto_split_sum_price, EditText.class,
                    R.id.ll_admin_item_auto_split_content, LinearLayout.class},
            {R.layout.item_admin_commission_case_list_content,
                    R.id.iv_admin_item_commission_case_list_header, ImageView.class,
                    R.id.tv_admin_item_commission_case_list_name, TextView.class,
                    R.id.tv_admin_item_commission_case_list_num, TextView.class,
                    R.id.tv_admin_item_commission_case_list_count, TextView.class,
                    R.id.tv_admin_item_commission_case_list_idcard, TextView.class,
                    R.id.tv_admin_item_commission_case_list_address, TextView.class,
                    R.id.tv_admin_item_commission_case_list_price, TextView.class,
                    R.id.tv_admin_item_commission_case_list_day, TextView.class,
                    R.id.tv_admin_item_commission_case_list_date, TextView.class,
                    R.id.tv_admin_item_commission_case_list_company, TextView.class,
                    R.id.tv_admin_item_commission_case_list_urge_name, TextView.class,
                    R.id.iv_admin_item_commission_case_list_aplit_case, ImageView.class},
            {R.layout.item_admin_repayment_record, R.id.tv_item_data_admin_repayment_record, TextView.class,
                    R.id.tv_item_state_admin_repayment_record, TextView.class,
                    R.id.tv_item_name_admin_repayment_record, TextView.class,
                    R.id.tv_item_price_admin_repayment_record, TextView.class,
                    R.id.tv_item_type_admin_repayment_record, TextView.class,
                    R.id.tv_item_comment_admin_repayment_record, TextView.class,
                    R.id.iv_item_icon_admin_repayment_record, ImageView.class},
            {R.layout.item_attach, R.id.tv_file, TextView.class},
            {R.layout.item_audio_downing_and_play_show, AUDIO, R.id.iv_audio_downing, ImageView.class},
            {R.layout.item_audio_show, AUDIO, R.id.iv_audio_delete, ImageView.class},
            {R.layout.item_collections, R.id.tv_collections_text, TextView.class},
            {R.layout.item_commission_case_detail_child,
                    R.id.iv_commission_case_detail_position, ImageView.class,
                    R.id.tv_commission_case_detail_name, TextView.class,
                    R.id.tv_commission_case_detail_describe, TextView.class},
            {R.layout.item_commission_case_detail_group,
                    R.id.tv_commission_case_detail_group_name, TextView.class,
                    R.id.iv_commission_case_detail_group_more, CheckBox.class,
                    R.id.rl_commission_case_detail_group, RelativeLayout.class},
            {R.layout.item_commission_case_list_content,
                    R.id.tv_item_commission_case_list_name, TextView.class,
                    R.id.iv_item_commission_case_list_header, ImageView.class,
                    R.id.tv_item_commission_case_list_num, TextView.class,
                    R.id.tv_item_commission_case_list_idcard, TextView.class,
                    R.id.tv_item_commission_case_list_address, TextView.class,
                    R.id.tv_item_commission_case_list_price, TextView.class,
                    R.id.tv_item_commission_case_list_day, TextView.class,
                    R.id.tv_item_commission_case_list_company, TextView.class,
                    R.id.tv_item_commission_case_list_starttime, TextView.class,
                    R.id.tv_item_commission_case_list_endtime, TextView.class,
                    R.id.iv_item_commission_case_list_contact, ImageView.class,
                    R.id.iv_item_commission_case_list_navigation, ImageView.class,
                    R.id.iv_item_commission_case_list_add_urge, ImageView.class,
                    R.id.iv_item_commission_case_list_urge_history, ImageView.class,
                    R.id.tv_item_commission_case_list_remind, TextView.class,
                    R.id.tv_item_commission_case_list_no_upload, TextView.class},
            {R.layout.item_commission_case_list_title, R.id.item_commission_case_list_title_name, TextView.class},
            {R.layout.item_confirm_repayment,
                    R.id.tv_customer_item_commission_case_list_confirm, TextView.class,
                    R.id.tv_customer_item_commission_case_list_price, TextView.class},
            {R.layout.item_customer_commission_case_list_content,
                    R.id.ll_customer_item_commission_case_list, LinearLayout.class,
                    R.id.iv_customer_item_commission_case_list_header, ImageView.class,
                    R.id.tv_customer_item_commission_case_list_name, TextView.class,
                    R.id.tv_item_commission_case_list_num, TextView.class,
                    R.id.tv_customer_item_commission_case_list_count, TextView.class,
                    R.id.tv_customer_item_commission_case_list_idcard, TextView.class,
                    R.id.tv_customer_item_commission_case_list_address, TextView.class,
                    R.id.tv_customer_item_commission_case_list_sumprice, TextView.class,
                    R.id.tv_customer_item_commission_case_list_day, TextView.class,
                    R.id.tv_customer_item_commission_case_list_date, TextView.class,
                    R.id.lv_customer_item_commission_case_list_confirm, ListView.class},
            {R.layout.item_customer_repayment_record,
                    R.id.tv_item_data_customer_repayment_record, TextView.class,
                    R.id.tv_item_name_customer_repayment_record, TextView.class,
                    R.id.iv_item_state_customer_repayment_record, ImageView.class,
                    R.id.tv_item_price_customer_repayment_record, TextView.class,
                    R.id.tv_item_type_customer_repayment_record, TextView.class,
                    R.id.tv_item_comment_customer_repayment_record, TextView.class,
                    R.id.iv_item_icon_customer_repayment_record, ImageView.class},
            {R.layout.item_delegate_state, R.id.tv_delegate_state, TextView.class},
            {R.layout.item_dialog_address, R.id.tv_item_dialog_address_title, TextView.class,
                    R.id.tv_item_dialog_address_content, TextView.class},
            {R.layout.item_dialog_admin_auto_split_case_state, CHOICE},
            {R.layout.item_dialog_contact, R.id.tv_item_dialog_contact_name, TextView.class,
                    R.id.tv_item_dialog_contact_phone, TextView.class},
            {R.layout.item_dialog_urge_result_state, R.id.tv_item_dialog_urge_result_case_name, TextView.class},
            {R.layout.item_entrusted_company, R.id.tv_entrusted_company_text, TextView.class},
            {R.layout.item_from_the_last, R.id.tv_form_the_last_text, TextView.class},
            {R.layout.item_message, R.id.tv_message_title, TextView.class, R.id.tv_message_content, TextView.class},
            {R.layout.item_sample_pager, R.id.iv_sample_pager_show, ImageView.class},
            {R.layout.item_screening_add, R.id.tv_screening_show_choose, TextView.class,
                    R.id.iv_screening_delete_item, ImageView.class},
            {R.layout.item_screening_has_been_added, R.id.tv_has_been_added_text, TextView.class},
            {R.layout.item_search_company_result, R.id.tv_search_result_show, TextView.class},
            {R.layout.item_show_download_video, R.id.iv_video_show, ImageView.class},
            {R.layout.item_show_picture_url, R.id.iv_picture_show, ImageView.class},
            {R.layout.item_urge_record_group, R.id.iv_more_item_urge_record_group, CheckBox.class,
                    R.id.tv_data_item_urge_record_group, TextView.class,
                    R.id.tv_type_item_urge_record_group, TextView.class,
                    R.id.tv_name_item_urge_record_group, TextView.class,
                    R.id.ll_data_item_urge_record_group, LinearLayout.class},
            {R.layout.item_urge_recordl_child, R.id.tv_name_item_urge_recordl_child, TextView.class,
                    R.id.tv_describe_item_urge_recordl_child, TextView.class,
                    R.id.tv_position_item_urge_recordl_child, ImageView.class,
                    R.id.line_item_urge_recordl_child, View.class,
                    R.id.ll_outside_footer_item_urge_recordl_child, LinearLayout.class,
                    R.id.iv_image_item_urge_recordl_child, ImageView.class,
                    R.id.iv_radio_item_urge_recordl_child, ImageView.class,
                    R.id.iv_video_item_urge_recordl_child, ImageView.class,
                    R.id.tv_uploading_item_urge_recordl_child, TextView.class,
                    R.id.rl_conten_item_urge_recordl_child, RelativeLayout.class},
            {R.layout.item_welcome_pager, R.id.iv_welcome_pager_show, ImageView.class},
            {R.layout.pop_admin_commission_case_detail, R.id.ll_urge_record, LinearLayout.class,
                    R.id.ll_repayment_record, LinearLayout.class, R.id.ll_accessory, LinearLayout.class},
            {R.layout.pop_call_phone_number, R.id.pop_client_free_call, TextView.class,
                    R.id.pop_native_call, TextView.class, R.id.pop_send_message, TextView.class,
                    R.id.pop_copy_text, TextView.class, R.id.pop_cancel, TextView.class},
            {R.layout.pop_commission_case_detail, R.id.ll_urge_record, LinearLayout.class,
                    R.id.ll_accessory, LinearLayout.class},
            {R.layout.pop_window_photo, R.id.pop_photo_upload, TextView.class,
                    R.id.pop_local_album, TextView.class, R.id.pop_cancel, TextView.class},
    };

    /**
     * Declared to throw Exception because Class.forName throws the checked ClassNotFoundException.
     * A class name in LAYOUTS that cannot be loaded therefore aborts the whole test instead of
     * being collected as a failure line.
     */
    @Test
    public void eachLayoutInflatesWithEveryViewTheCodeLooksUp() throws Exception {
        // Wrapping the application in AppTheme lets theme attributes used by the layouts and their
        // widgets resolve during inflation. The same inflater is reused for every row.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // Failures are gathered here rather than asserted at once, so later rows are still checked
        // after an earlier one breaks.
        List<String> failures = new ArrayList<>();
        for (Object[] row : LAYOUTS) {
            // The first entry of a row must be the layout id. It is an autoboxed Integer in the
            // Object array, so it is unboxed here.
            int layout = (Integer) row[0];
            // Resolves the resource entry name, for example "dialog_clear_cache", so failure lines
            // name the layout rather than its numeric id.
            String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(layout);
            // Built fresh per row: the row's entries after the layout id, with any nested group
            // expanded in place.
            List<Object> pairs = new ArrayList<>();
            for (int i = 1; i < row.length; i++) {
                // Only one level of nesting is expanded; a group's own entries are added as they
                // are. The flattened list must have an even length. With an odd count, pairs.get(i
                // + 1) below throws IndexOutOfBoundsException and the test stops there.
                if (row[i] instanceof Object[]) {
                    for (Object o : (Object[]) row[i]) pairs.add(o);
                } else {
                    pairs.add(row[i]);
                }
            }
            // Declared outside the try so that it is definitely assigned after it. The catch
            // always leaves this iteration, so root is set whenever the lookups run.
            View root;
            try {
                // Inflating with a null parent still builds the full view tree; only the root's
                // layout params from the XML go unused.
                root = inflater.inflate(layout, null);
            } catch (RuntimeException e) {
                // InflateException and other runtime failures become a line such as "name:
                // <exception class and message>". The row's lookups are then skipped because there
                // is no tree to search.
                failures.add(name + ": " + e);
                continue;
            }
            // Steps two entries at a time: an even index holds a view id and the next index holds
            // its expected type.
            for (int i = 0; i < pairs.size(); i += 2) {
                int id = (Integer) pairs.get(i);
                Object type = pairs.get(i + 1);
                // A type written as a String is a project widget class name, loaded by its full
                // name (for example "widget.PickerView"). A Class entry is used directly.
                Class<?> cls = type instanceof Class ? (Class<?>) type : Class.forName((String) type);
                // findViewById searches the root itself and all its descendants, so an id on the
                // layout's top view also matches. If the same id occurs more than once, only the
                // first match found is checked.
                View v = root.findViewById(id);
                // The id's entry name, for example "bn_confirm", makes the failure readable.
                // getResourceEntryName throws for an id that is not a resource, so such an entry
                // would stop the test here.
                String idName = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
                // A missing view gives a line like "dialog_clear_cache: no bn_cancel".
                if (v == null) {
                    failures.add(name + ": no " + idName);
                } else if (!cls.isInstance(v)) {
                    // isInstance accepts subclasses. A Button therefore satisfies TextView.class,
                    // and any view satisfies View.class, so pairs typed View only check that the
                    // id is present. A mismatch reports the actual class and the expected one, for
                    // example "tv_x is android.widget.ImageView, not android.widget.TextView".
                    failures.add(name + ": " + idName + " is " + v.getClass().getName() + ", not " + cls.getName());
                }
            }
        }
        // Passes only when no row produced a line. Otherwise the message lists every failure, one
        // per line, across all layouts.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
