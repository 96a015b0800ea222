/*
 * Binds one editable row of an automatic case-split settings list to a CollectionlistEntity: a
 * name, two checkboxes and four text fields for overdue start, overdue end, max_num and
 * largest_total_amount. refresh copies the entity into the widgets. The checkbox listener and the
 * text watchers copy user changes back into whichever entity Item holds at that moment.
 * setIsOnduty shows, hides and clears the detail fields. Because the same view is reused, every
 * edit acts on the last entity passed to refresh.
 */
package view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.AutoCaseInfo;

import com.fenrania.kq360.R;

import util.StringUtils;

import widget.listview.CBaseAdapter;
import widget.listview.IFillAdapterItem;

/**
 * AdminAutoSplitCaseListitemView
 */
public class AdminAutoSplitCaseListitemView implements IFillAdapterItem, CompoundButton.OnCheckedChangeListener {
    private View convertView = null;
    private Context context = null;
    private TextView tv_admin_item_auto_split_name;
    private CheckBox cb_admin_item_auto_split_switch;
    private CheckBox cb_admin_item_auto_split_small_price;
    private AutoCaseInfo.DataEntity.CollectionlistEntity Item = null;
    private EditText tv_admin_item_auto_split_start_time;
    private EditText tv_admin_item_auto_split_end_time;
    private EditText tv_admin_item_auto_split_sum_count;
    private EditText tv_admin_item_auto_split_sum_price;
    private LinearLayout ll_admin_item_auto_split_content;
    /**
     * Set by the first refresh so the four watchers are added once per view rather than on every
     * rebind.
     */
    private boolean isWatching;

    @Override
    public View getItemView(Context context, int postion) {
        // Inflation and view lookups happen once; later calls reuse the same views for any
        // position.
        if (null == convertView) {
            this.context = context;
            convertView = LayoutInflater.from(context).inflate(R.layout.item_admin_auto_split_case, null);
            tv_admin_item_auto_split_name = (TextView) convertView.findViewById(R.id.tv_admin_item_auto_split_name);
            cb_admin_item_auto_split_switch = (CheckBox) convertView.findViewById(R.id.cb_admin_item_auto_split_switch);
            cb_admin_item_auto_split_small_price = (CheckBox) convertView.findViewById(R.id.cb_admin_item_auto_split_small_price);
            tv_admin_item_auto_split_start_time = (EditText) convertView.findViewById(R.id.tv_admin_item_auto_split_start_time);
            tv_admin_item_auto_split_end_time = (EditText) convertView.findViewById(R.id.tv_admin_item_auto_split_end_time);
            tv_admin_item_auto_split_sum_count = (EditText) convertView.findViewById(R.id.tv_admin_item_auto_split_sum_count);
            tv_admin_item_auto_split_sum_price = (EditText) convertView.findViewById(R.id.tv_admin_item_auto_split_sum_price);
            ll_admin_item_auto_split_content = (LinearLayout) convertView.findViewById(R.id.ll_admin_item_auto_split_content);
        }
        return convertView;
    }

    @Override
    public void refreshView(int position, ViewGroup parent, BaseAdapter base) {
        if (position < 0 || position >= base.getCount())
            return;
        // Out-of-range positions or entries of another type leave the previous binding in place.
        if (!(base.getItem(position) instanceof AutoCaseInfo.DataEntity.CollectionlistEntity)) {
            return;
        }
        AutoCaseInfo.DataEntity.CollectionlistEntity item = (AutoCaseInfo.DataEntity.CollectionlistEntity) base.getItem(position);
        refresh(item);
    }

    private void refresh(AutoCaseInfo.DataEntity.CollectionlistEntity item) {
        if (item == null)
            return;
        this.Item = item;
        tv_admin_item_auto_split_name.setText(Item.getCollection_name());
        // A blank or zero value shows as an empty field; max_num is compared with "0" and the
        // amount with "0.00", so an amount of "0.0" would be shown as is.
        if (StringUtils.isBlank(Item.getMax_num()) || "0".equals(Item.getMax_num())) {
            tv_admin_item_auto_split_sum_count.setText("");
        } else {
            tv_admin_item_auto_split_sum_count.setText(Item.getMax_num());
        }
        if (StringUtils.isBlank(Item.getLargest_total_amount()) || "0.00".equals(Item.getLargest_total_amount())) {
            tv_admin_item_auto_split_sum_price.setText("");
        } else {
            tv_admin_item_auto_split_sum_price.setText(Item.getLargest_total_amount());
        }
        if (StringUtils.isBlank(Item.getOverdue_start()) || "0".equals(Item.getOverdue_start())) {
            tv_admin_item_auto_split_start_time.setText("");
        } else {
            tv_admin_item_auto_split_start_time.setText("" + Item.getOverdue_start());
        }
        if (StringUtils.isBlank(Item.getOverdue_end()) || "0".equals(Item.getOverdue_end())) {
            tv_admin_item_auto_split_end_time.setText("");
        } else {
            tv_admin_item_auto_split_end_time.setText("" + Item.getOverdue_end());
        }
        // Listeners are attached before the setChecked calls below, so if a call changes the box
        // state, onCheckedChanged fires and writes the matching on_duty or divide value back into
        // Item.
        cb_admin_item_auto_split_switch.setOnCheckedChangeListener(this);
        cb_admin_item_auto_split_small_price.setOnCheckedChangeListener(this);

        // Only on_duty "0" puts the row off duty: switch checked, detail fields cleared and
        // hidden. Any other value, null included, is normalised to "1" and shows the fields.
        if ("0".equals(Item.getOn_duty())) {
            cb_admin_item_auto_split_switch.setChecked(true);
            setIsOnduty(false);
        } else {
            Item.setOn_duty("1");
            cb_admin_item_auto_split_switch.setChecked(false);
            setIsOnduty(true);
        }
        // Only divide "1" leaves the box unchecked; any other value checks it, and if that flips
        // the box the listener stores "0".
        if ("1".equals(Item.getDivide())) {
            cb_admin_item_auto_split_small_price.setChecked(false);
        } else {
            cb_admin_item_auto_split_small_price.setChecked(true);
        }
        // The first refresh adds one watcher to each field. They read the Item field, so they
        // update whichever entity is bound now. Once watchers exist, the clears in
        // setIsOnduty(false) also blank the matching entity fields.
        if (!isWatching) {
            isWatching = true;
            saveInPutText(tv_admin_item_auto_split_start_time);
            saveInPutText(tv_admin_item_auto_split_end_time);
            saveInPutText(tv_admin_item_auto_split_sum_count);
            saveInPutText(tv_admin_item_auto_split_sum_price);
        }
    }

    /**
     * Each field gets its own watcher, which picks the entity setter by comparing view ids, so the
     * four fields need distinct ids in the layout.
     */
    private void saveInPutText(final EditText et) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This also runs for setText, so in refreshes after the first the values shown
                // above are written back, e.g. a stored max_num of "0" becomes an empty string.
                if (et.getId() == tv_admin_item_auto_split_start_time.getId()) {
                    // Prefixing with "" turns the current CharSequence into a plain String.
                    Item.setOverdue_start("" + s);
                } else if (et.getId() == tv_admin_item_auto_split_end_time.getId()) {
                    Item.setOverdue_end("" + s);
                } else if (et.getId() == tv_admin_item_auto_split_sum_count.getId()) {
                    Item.setMax_num("" + s);
                } else if (et.getId() == tv_admin_item_auto_split_sum_price.getId()) {
                    Item.setLargest_total_amount("" + s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onItemClick(CBaseAdapter adapter, int position, long itemId) {
    }

    @Override
    public void dispose() {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means off duty: on_duty becomes "0" and the detail fields are cleared and
        // hidden. Unchecked stores "1" and shows them again.
        switch (buttonView.getId()) {
            case R.id.cb_admin_item_auto_split_switch://是否在值班,1是，0否
                if (isChecked) {
                    Item.setOn_duty("0");
                    setIsOnduty(false);
                } else {
                    Item.setOn_duty("1");
                    setIsOnduty(true);
                }
                break;
            case R.id.cb_admin_item_auto_split_small_price://按分数，1是，0否
                // Checked stores divide "0" and unchecked stores "1", the same mapping refresh
                // reads.
                if (isChecked) {
                    Item.setDivide("0");
                } else {
                    Item.setDivide("1");
                }
                break;
        }
    }

    //清空不值班时界面上其它item
    private void setIsOnduty(boolean isOnduty) {
        // ll_admin_item_auto_split_content stays visible in both branches; only the other widgets
        // listed here toggle.
        if (isOnduty) {
            ll_admin_item_auto_split_content.setVisibility(View.VISIBLE);
            cb_admin_item_auto_split_small_price.setVisibility(View.VISIBLE);
            tv_admin_item_auto_split_start_time.setVisibility(View.VISIBLE);
            tv_admin_item_auto_split_end_time.setVisibility(View.VISIBLE);
            tv_admin_item_auto_split_sum_count.setVisibility(View.VISIBLE);
            tv_admin_item_auto_split_sum_price.setVisibility(View.VISIBLE);
        } else {
            // Text is cleared only when going off duty, so going back on duty shows the fields
            // empty rather than restoring earlier values.
            tv_admin_item_auto_split_start_time.setText("");
            tv_admin_item_auto_split_end_time.setText("");
            tv_admin_item_auto_split_sum_count.setText("");
            tv_admin_item_auto_split_sum_price.setText("");
            ll_admin_item_auto_split_content.setVisibility(View.VISIBLE);
            cb_admin_item_auto_split_small_price.setVisibility(View.GONE);
            tv_admin_item_auto_split_start_time.setVisibility(View.GONE);
            tv_admin_item_auto_split_end_time.setVisibility(View.GONE);
            tv_admin_item_auto_split_sum_count.setVisibility(View.GONE);
            tv_admin_item_auto_split_sum_price.setVisibility(View.GONE);
        }
    }
}
