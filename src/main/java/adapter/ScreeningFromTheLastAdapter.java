/*
 * Displays a read-only list of strings, one text label per row, from the list passed to the
 * constructor. setList refills that same list object in place and refreshes, so the caller's
 * reference always holds what is shown. The rows get no click listeners from this adapter.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrania.kq360.R;

import java.util.List;

/**
 * 上次提交
 */
public class ScreeningFromTheLastAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mFromTheLastList;
    private LayoutInflater mLayoutInflater;
    private ViewHolder mViewHolder;

    public ScreeningFromTheLastAdapter(Context context, List<String> fromTheLastList) {
        this.mContext = context;
        this.mFromTheLastList = fromTheLastList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * A null or empty argument is skipped, so this method cannot clear the rows.
     */
    public void setList(List<String> screeningItemList) {
        if(screeningItemList != null && screeningItemList.size() != 0) {
            mFromTheLastList.clear();
            mFromTheLastList.addAll(screeningItemList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mFromTheLastList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFromTheLastList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; a recycled row gets its
        // holder back from its tag.
        if(convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_from_the_last, null);
            mViewHolder.tv_form_the_last_text = (TextView) convertView.findViewById(R.id.tv_form_the_last_text);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Position indexes the list directly, so it must stay below getCount.
        mViewHolder.tv_form_the_last_text.setText(mFromTheLastList.get(position));

        return convertView;
    }

    static class ViewHolder {
        private TextView tv_form_the_last_text;
    }
}
