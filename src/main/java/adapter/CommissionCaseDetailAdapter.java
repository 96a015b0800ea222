/*
 * Supplies an ExpandableListView with titled groups of key/value rows: each group header is a
 * KeyValueObj in group, and the list at the same index in child holds that group's rows. Tapping a
 * header expands or collapses that group on the list passed to the constructor and stores the
 * result in the header's isSelected flag, which sets the header checkbox on every later bind.
 * Child rows show key and value as HTML. Rows of the phone type get a coloured, clickable value
 * that passes the raw number to the shared CallDialogView and then opens it.
 */
package adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.KeyValueObj;

import com.fenrania.kq360.R;

import java.util.ArrayList;
import java.util.List;

import view.CallDialogView;

// 委托案件详情界面 左右两侧的详细列表数据 框架
public class CommissionCaseDetailAdapter extends BaseExpandableListAdapter {
    /**
     * Group headers; the header at index i owns the rows in child.get(i).
     */
    private List<KeyValueObj> group;
    /**
     * One row list per group; the outer list must be at least as long as group, because every
     * child lookup indexes it by group position.
     */
    private List<List<KeyValueObj>> child;
    private Context mContext;
    /**
     * Queried and driven directly by the header click listener to toggle expansion of the groups
     * this adapter supplies.
     */
    private ExpandableListView mExpandableListView;

    /**
     * Receives the tapped phone value through setPhone before showDialog is called.
     */
    public CallDialogView callDialogView;

    public CommissionCaseDetailAdapter(List<KeyValueObj> group, List<List<KeyValueObj>> child, Context mContext, ExpandableListView mExpandableListView, CallDialogView callDialogView) {
        this.group = group;
        this.child = child;
        this.mContext = mContext;
        this.mExpandableListView = mExpandableListView;
        this.callDialogView = callDialogView;
    }

    @Override
    public int getGroupCount() {
        // Reads the field directly; only the getGroup() accessor replaces a null list with an
        // empty one.
        return group.size();
    }

    /**
     * Lazily replaces null with an empty list and returns the live field, so edits by the caller
     * appear after notifyDataSetChanged.
     */
    public List<KeyValueObj> getGroup() {
        if (group == null) {
            group = new ArrayList<KeyValueObj>();
        }
        return group;
    }

    public List<List<KeyValueObj>> getChild() {
        if (child == null) {
            child = new ArrayList<List<KeyValueObj>>();
        }
        return child;
    }

    /**
     * Both lists are replaced only when both are non-null; if either is null, the old data stays
     * and no refresh is triggered.
     */
    public void setData(List<KeyValueObj> group, List<List<KeyValueObj>> child) {
        if (child != null && group != null) {
            this.child = child;
            this.group = group;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A child list shorter than group makes this throw IndexOutOfBoundsException for the
        // groups past its end.
        return child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are bare child positions, so they repeat across groups; hasStableIds returning false
        // tells the list not to rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Holder pattern: inflate once, cache the views in the tag, and reuse them when the list
        // recycles a header.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_commission_case_detail_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tv_commission_case_detail_group_name = (TextView) convertView.findViewById(R.id.tv_commission_case_detail_group_name);
            groupViewHolder.iv_commission_case_detail_group_more = (CheckBox) convertView.findViewById(R.id.iv_commission_case_detail_group_more);
            groupViewHolder.rl_commission_case_detail_group = (RelativeLayout) convertView.findViewById(R.id.rl_commission_case_detail_group);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The listener is set again on every bind so that a recycled header toggles the group it
        // now shows, captured through the final groupPosition.
        groupViewHolder.rl_commission_case_detail_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSelected mirrors the expansion change. For example, a tap on collapsed group 2
                // expands it and sets group.get(2).isSelected to true, so the next bind of group 2
                // checks the box.
                if (mExpandableListView.isGroupExpanded(groupPosition)) {
                    mExpandableListView.collapseGroup(groupPosition);
                    group.get(groupPosition).isSelected = false;
                } else {
                    mExpandableListView.expandGroup(groupPosition);
                    group.get(groupPosition).isSelected = true;
                }
            }
        });

        groupViewHolder.tv_commission_case_detail_group_name.setText(group.get(groupPosition).keyName);
        // Both states are set explicitly because a recycled view may still hold the checkbox state
        // of another group.
        if (group.get(groupPosition).isSelected) {
            groupViewHolder.iv_commission_case_detail_group_more.setChecked(true);
        } else {
            groupViewHolder.iv_commission_case_detail_group_more.setChecked(false);
        }

        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_commission_case_detail_child, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_commission_case_detail_position = (ImageView) convertView.findViewById(R.id.iv_commission_case_detail_position);
            viewHolder.tv_commission_case_detail_name = (TextView) convertView.findViewById(R.id.tv_commission_case_detail_name);
            viewHolder.tv_commission_case_detail_describe = (TextView) convertView.findViewById(R.id.tv_commission_case_detail_describe);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.iv_commission_case_detail_position.setVisibility(View.GONE);

        // Key and value are parsed as HTML, so any tags are rendered and entities decoded rather
        // than shown literally.
        viewHolder.tv_commission_case_detail_name.setText(Html.fromHtml(child.get(groupPosition).get(childPosition).keyName));
        viewHolder.tv_commission_case_detail_describe.setText(Html.fromHtml(child.get(groupPosition).get(childPosition).valueName));
        if (child.get(groupPosition).get(childPosition).type == KeyValueObj.TYPT_PHONE) {
            viewHolder.tv_commission_case_detail_describe.setClickable(true);
            viewHolder.tv_commission_case_detail_describe.setTextColor(mContext.getResources().getColor(R.color.color_20aae0));
            viewHolder.tv_commission_case_detail_describe.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The raw valueName string goes to the dialog, not the HTML-rendered text
                    // shown in the row.
                    callDialogView.setPhone(child.get(groupPosition).get(childPosition).valueName);
                    callDialogView.showDialog();
                }
            });
        } else {
            // Clickability and colour are reset because a recycled view may have been bound
            // earlier as a phone row.
            viewHolder.tv_commission_case_detail_describe.setClickable(false);
            viewHolder.tv_commission_case_detail_describe.setTextColor(mContext.getResources().getColor(R.color.color_000000));
        }

        if (child.get(groupPosition).get(childPosition).type == KeyValueObj.TYPT_ADDRESS) {
            viewHolder.iv_commission_case_detail_position.setVisibility(View.GONE);
        } else {
            viewHolder.iv_commission_case_detail_position.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means the list raises no child-click events; only the value's own
        // listener reacts to taps.
        return false;
    }

    class ViewHolder {
        TextView tv_commission_case_detail_describe;
        TextView tv_commission_case_detail_name;
        ImageView iv_commission_case_detail_position;
    }

    /**
     * The CheckBox only reflects expansion state; the RelativeLayout is the view that receives the
     * toggle click.
     */
    class GroupViewHolder {
        TextView tv_commission_case_detail_group_name;
        CheckBox iv_commission_case_detail_group_more;
        RelativeLayout rl_commission_case_detail_group;
    }

}
