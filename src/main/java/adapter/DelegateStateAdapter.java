/*
 * Shows the delegation-status filter options as single text rows, each displaying an entry's name.
 * setList changes the list given to the constructor in place instead of replacing the reference,
 * so the caller's list object and this adapter share one set of contents.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.DelegateState;

import com.fenrania.kq360.R;

import java.util.List;

/**
 * 委托案件条件筛选 中的委托状态 适配类
 */
public class DelegateStateAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor; setList clears and refills this same instance.
     */
    private List<DelegateState.DataEntity.StatuslistEntity> mDelegateStateList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * One holder field is reused by each getView call and only has meaning during that call.
     */
    private ViewHolder mViewHolder;

    @Override
    public int getCount() {
        return mDelegateStateList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDelegateStateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        private TextView tv_delegate_state;
    }

    public DelegateStateAdapter(Context context, List<DelegateState.DataEntity.StatuslistEntity> delegateStateList) {
        this.mContext = context;
        this.mDelegateStateList = delegateStateList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Null or empty input returns early, so this method cannot empty the list: setList of an empty
     * list keeps showing the previous statuses.
     */
    public void setList(List<DelegateState.DataEntity.StatuslistEntity> delegateStateList) {
        if (delegateStateList == null || delegateStateList.size() == 0)
            return;
        // clear followed by addAll replaces the contents while keeping the same list instance the
        // adapter reads from.
        this.mDelegateStateList.clear();
        this.mDelegateStateList.addAll(delegateStateList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_delegate_state, null);
            mViewHolder.tv_delegate_state = (TextView) convertView.findViewById(R.id.tv_delegate_state);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.tv_delegate_state.setText(mDelegateStateList.get(position).getName());
        return convertView;
    }
}
