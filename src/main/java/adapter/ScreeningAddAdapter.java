/*
 * Shows a list of strings, each row with a text label and a delete icon. Tapping the icon sends a
 * broadcast naming the removed value and then drops that value from the list. The type given at
 * construction picks the broadcast action and extra key: 1, 2 and 3 each have their own, and any
 * other value removes the row without broadcasting. The adapter edits the caller's list in place,
 * so the caller sees both removals and setList replacements.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.kq360.R;

import java.util.List;

/**
 * 添加到上次提交去掉已选的所有item
 */
public class ScreeningAddAdapter   extends BaseAdapter {

    private Context mContext;
    private List<String> mLastTimeList;
    private LayoutInflater mLayoutInflater;
    private ViewHolder mViewHolder;
    /**
     * Selects which broadcast a delete sends; see the switch in the click handler.
     */
    private int mType;

    public ScreeningAddAdapter(Context context, List<String> lastTimeList, int type) {
        this.mContext = context;
        this.mLastTimeList = lastTimeList;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mType = type;
    }

    /**
     * Refills the existing list object instead of swapping the reference, so the caller's list
     * stays the one being shown. A null or empty argument is ignored and the current rows stay in
     * place.
     */
    public void setList(List<String> screeningItemList) {
        if(screeningItemList != null && screeningItemList.size() != 0) {
            mLastTimeList.clear();
            mLastTimeList.addAll(screeningItemList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mLastTimeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLastTimeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row brings its holder back from its tag, so findViewById runs only once per
        // inflated view.
        if(convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_screening_add, null);
            mViewHolder.tv_screening_show_choose = (TextView) convertView.findViewById(R.id.tv_screening_show_choose);
            mViewHolder.iv_screening_delete_item = (ImageView) convertView.findViewById(R.id.iv_screening_delete_item);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.tv_screening_show_choose.setText(mLastTimeList.get(position));
        // The listener is set again on every bind, so a recycled row acts on the position it was
        // last bound to.
        mViewHolder.iv_screening_delete_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The broadcast carries the value before it is removed. For example, with type 2
                // and row "X" at position 1, "X" goes out under the overdueAmount extra, and then
                // position 1 is removed.
                switch(mType){
                    case 1:
                        intent.setAction("com.fenrania.kq360.ACTION_DELETE_LAST_TIME");
                        intent.putExtra("lastTime",mLastTimeList.get(position));
                        mContext.sendBroadcast(intent);
                        break;
                    case 2:
                        intent.setAction("com.fenrania.kq360.ACTION_DELETE_OVERDUE_AMOUNT");
                        intent.putExtra("overdueAmount",mLastTimeList.get(position));
                        mContext.sendBroadcast(intent);
                        break;
                    case 3:
                        intent.setAction("com.fenrania.kq360.ACTION_DELETE_WHICH_CITY");
                        intent.putExtra("whichCity", mLastTimeList.get(position));
                        mContext.sendBroadcast(intent);
                        break;
                }

                // Removal happens for every type, including values with no matching case.
                mLastTimeList.remove(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private TextView tv_screening_show_choose;
        private ImageView iv_screening_delete_item;
    }
}
