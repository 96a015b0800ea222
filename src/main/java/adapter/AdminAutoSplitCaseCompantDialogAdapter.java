/*
 * Fills a dialog list with companies, where each row shows the client company name and a check
 * icon that is visible only for entries flagged isSelected. A null list given to the constructor
 * becomes an empty list, so the list reference is never null afterwards. setMList swaps in a new
 * list and refreshes, and rows are recycled through a holder kept in the view tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.CompanysInfo;

import com.fenrania.kq360.R;

import java.util.ArrayList;
import java.util.List;

/**
 * des:公司
 */

public class AdminAutoSplitCaseCompantDialogAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, never copied: later changes the caller makes to this list appear after
     * the next notifyDataSetChanged.
     */
    private List<CompanysInfo.DataEntity.CompanysEntity> mlList;

    //构造方法
    public AdminAutoSplitCaseCompantDialogAdapter(Context context, List<CompanysInfo.DataEntity.CompanysEntity> lList) {
        this.mContext = context;
        if (lList != null) {
            this.mlList = lList;
        } else {
            this.mlList = new ArrayList<CompanysInfo.DataEntity.CompanysEntity>();
        }
    }

    public void setMList(List<CompanysInfo.DataEntity.CompanysEntity>mList){
        // A null list is ignored and the old rows stay; an empty list is accepted and clears the
        // dialog.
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
        // The id is just the position, so an entry's id changes whenever the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AutoSplitCaseDialogHolder holder = null;
        if (convertView == null) {
            // This layout is the same one the status dialog adapter inflates, so the two dialogs
            // share row views and view ids.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_admin_auto_split_case_state, null);
            holder = new AutoSplitCaseDialogHolder();
            holder.iv_item_dialog_admin_auto_split_case_name = (TextView) convertView.findViewById(R.id.iv_item_dialog_admin_auto_split_case_name);
            holder.iv_item_dialog_admin_auto_split_case_icon = (ImageView) convertView.findViewById(R.id.iv_item_dialog_admin_auto_split_case_icon);
            // 存储数据（setTag）操作
            convertView.setTag(holder);
        } else {
            holder = (AutoSplitCaseDialogHolder) convertView.getTag();
        }

        holder.iv_item_dialog_admin_auto_split_case_name.setText(mlList.get(position).getClient_company());

        // Visibility is set in both branches, because a recycled row would otherwise keep the icon
        // state of its previous entry.
        if (mlList.get(position).isSelected){
            holder.iv_item_dialog_admin_auto_split_case_icon.setVisibility(View.VISIBLE);
        }else {
            holder.iv_item_dialog_admin_auto_split_case_icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * This is a non-static inner holder; it is created once per inflated row and reached later
     * through getTag.
     */
    class AutoSplitCaseDialogHolder {
        TextView iv_item_dialog_admin_auto_split_case_name;
        ImageView iv_item_dialog_admin_auto_split_case_icon;
    }
}
