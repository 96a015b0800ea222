/*
 * Shows the screening name of each ScreeningItemData entry as a tappable label. Tapping a label
 * removes its entry from the list and refreshes the view, except for the entry at position 0,
 * which a tap never removes. Both setList and the tap handler edit the constructor's list in
 * place, so the caller's list reflects every change.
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

import java.util.List;

/**
 * item是全部添加的筛选标签adapter
 */
public class ScreeningItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<ScreeningItemData> mScreeningItemList;
    private LayoutInflater mLayoutInflater;
    private ViewHolder mViewHolder;

    public ScreeningItemAdapter(Context context, List<ScreeningItemData> screeningItemList) {
        this.mContext = context;
        this.mScreeningItemList = screeningItemList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Copies the new entries into the existing list; a null or empty argument leaves the current
     * entries unchanged.
     */
    public void setList(List<ScreeningItemData> screeningItemList) {
        if(screeningItemList != null && screeningItemList.size() != 0) {
            mScreeningItemList.clear();
            mScreeningItemList.addAll(screeningItemList);
            notifyDataSetChanged();
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate and look up the label only for a new row; a recycled row carries its holder in
        // its tag.
        if(convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_screening_has_been_added, null);
            mViewHolder.tv_has_been_added_text = (TextView) convertView.findViewById(R.id.tv_has_been_added_text);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The label shows the entry's screening name, not its toString.
        mViewHolder.tv_has_been_added_text.setText(mScreeningItemList.get(position).getScreeningName());
        mViewHolder.tv_has_been_added_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position check keeps the first entry fixed. For example, with three entries,
                // tapping position 0 does nothing, while tapping position 2 leaves two entries.
                if (mScreeningItemList != null && mScreeningItemList.size() > 0 && position != 0) {
                    mScreeningItemList.remove(position);
                    notifyDataSetChanged();

                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        private TextView tv_has_been_added_text;
    }
}
