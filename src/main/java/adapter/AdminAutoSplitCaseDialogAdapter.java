/*
 * Fills a dialog list with status entries, where each row shows the entry's name and a check icon
 * that is shown only when isSelected is true. The constructor turns a null list into an empty one,
 * so getCount and getView can rely on a non-null list. setMList replaces the reference and
 * refreshes, and recycled rows reuse a holder stored in their tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.DelegateState;

import com.fenrania.kq360.R;

import java.util.ArrayList;
import java.util.List;

/**
 * des:委案列表
 */

public class AdminAutoSplitCaseDialogAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is the caller's own object; toggling isSelected on its entries and then notifying
     * the adapter is enough to redraw the check icons.
     */
    private List<DelegateState.DataEntity.StatuslistEntity> mlList;

    //构造方法
    public AdminAutoSplitCaseDialogAdapter(Context context, List<DelegateState.DataEntity.StatuslistEntity> lList) {
        this.mContext = context;
        if (lList != null) {
            this.mlList = lList;
        } else {
            this.mlList = new ArrayList<DelegateState.DataEntity.StatuslistEntity>();
        }
    }

    public void setMList(List<DelegateState.DataEntity.StatuslistEntity>mList){
        // A null argument leaves the current list in place, while an empty list makes the dialog
        // show no rows.
        if (mList != null){
            mlList = mList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mlList.size();
    }

    @Override
    public Object getItem(int position) {
        return mlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not survive changes to the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AutoSplitCaseDialogHolder holder = null;
        if (convertView == null) {
            // It uses the same row layout as the company dialog, so both adapters depend on the
            // same two view ids.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_admin_auto_split_case_state, null);
            holder = new AutoSplitCaseDialogHolder();
            holder.iv_item_dialog_admin_auto_split_case_name = (TextView) convertView.findViewById(R.id.iv_item_dialog_admin_auto_split_case_name);
            holder.iv_item_dialog_admin_auto_split_case_icon = (ImageView) convertView.findViewById(R.id.iv_item_dialog_admin_auto_split_case_icon);
            // 存储数据（setTag）操作
            convertView.setTag(holder);
        } else {
            holder = (AutoSplitCaseDialogHolder) convertView.getTag();
        }

        holder.iv_item_dialog_admin_auto_split_case_name.setText(mlList.get(position).getName());

        // Both branches assign visibility so that a reused row cannot show a stale check mark.
        if (mlList.get(position).isSelected){
            holder.iv_item_dialog_admin_auto_split_case_icon.setVisibility(View.VISIBLE);
        }else {
            holder.iv_item_dialog_admin_auto_split_case_icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Each holder caches the two views of one row, so findViewById runs only when a row is first
     * inflated.
     */
    class AutoSplitCaseDialogHolder {
        TextView iv_item_dialog_admin_auto_split_case_name;
        ImageView iv_item_dialog_admin_auto_split_case_icon;
    }
}
