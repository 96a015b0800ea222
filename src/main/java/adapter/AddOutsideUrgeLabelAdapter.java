/*
 * Shows a list of label entries, where each row displays the entry's name on a selected or default
 * background image chosen by its isSelected flag. The adapter keeps the caller's list by
 * reference, and setList refills that same list in place before refreshing. getView reuses
 * recycled rows through a holder stored in each row's tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.UrgeRecordInfo;

import com.fenrania.kq360.R;

import java.util.List;

/**
 * des:添加标签Adapter
 */

public class AddOutsideUrgeLabelAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list itself is kept, not a copy, so setList clears and refills the caller's
     * list too; it must not be null because getCount calls size on it.
     */
    private List<UrgeRecordInfo.DataEntity.RememberObjEntity> mItemList;
    private LayoutInflater mLayoutInflater;
    /**
     * One field is shared by every getView call; it only holds the holder of the row being bound
     * at that moment.
     */
    private ViewHolder mViewHolder;

    public AddOutsideUrgeLabelAdapter(Context context, List<UrgeRecordInfo.DataEntity.RememberObjEntity> mItemList) {
        this.mContext = context;
        this.mItemList = mItemList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }
    public void setList(List<UrgeRecordInfo.DataEntity.RememberObjEntity> lType){
        // A null or empty list is ignored, so setList cannot empty the adapter and the previous
        // items stay shown.
        if (lType == null || lType.size() == 0){
            return;
        }
        mItemList.clear();
        mItemList.addAll(lType);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 重新初始化holder
            mViewHolder = new ViewHolder();
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied from a parent.
            convertView = mLayoutInflater.inflate(R.layout.item_add_outside_urge_label, null);
            mViewHolder.cb_content_item_add_outside_urge_label = (TextView) convertView.findViewById(R.id.cb_content_item_add_outside_urge_label);
            // 存储数据（setTag）操作
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.cb_content_item_add_outside_urge_label.setText(mItemList.get(position).getName());
        // Both branches set a background so a recycled row never keeps the image of the entry it
        // showed before.
        if (mItemList.get(position).isSelected){
            mViewHolder.cb_content_item_add_outside_urge_label.setBackgroundResource(R.mipmap.add_outside_urge_obj_selected);
        }else {
            mViewHolder.cb_content_item_add_outside_urge_label.setBackgroundResource(R.mipmap.add_outside_urge_obj_default);
        }

        return convertView;
    }


    static class ViewHolder {
        private TextView cb_content_item_add_outside_urge_label;
    }
}
