/*
 * Shows the screening categories as text labels, colouring each from its isSelected flag: the
 * accent colour when selected, grey otherwise.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.ScreeningItemData;

import com.fenrania.kq360.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托案件 筛选类别项 筛选类别头部
 */
public class CommissionCaseListTitleAdapter extends BaseAdapter {
    private Context mContext;
    private List<ScreeningItemData> mScreeningItemList;

    /**
     * A null list is swapped for an empty one so that getCount works before any data arrives.
     */
    public CommissionCaseListTitleAdapter(Context mContext, List<ScreeningItemData> screeningItemList) {
        this.mContext = mContext;
        if (screeningItemList != null) {
            mScreeningItemList = screeningItemList;
        } else {
            mScreeningItemList = new ArrayList<ScreeningItemData>();
        }
    }

    /**
     * Unlike the constructor, this stores the argument as given, so it expects a non-null list.
     */
    public void setMlList(List<ScreeningItemData> screeningItemList) {
        mScreeningItemList = screeningItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mScreeningItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mScreeningItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is used, so findViewById runs on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_commission_case_list_title, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_commission_case_list_title_name);
        name.setText(mScreeningItemList.get(position).getScreeningName());
        // Both colours are set explicitly because a recycled row keeps the colour from its
        // previous item.
        if (mScreeningItemList.get(position).isSelected) {
            name.setTextColor(mContext.getResources().getColor(R.color.color_20aae0));
        } else {
            name.setTextColor(mContext.getResources().getColor(R.color.color_aaaaaa));
        }
        return convertView;
    }
}
