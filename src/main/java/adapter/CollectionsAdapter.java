/*
 * Shows each collection entry's Chinese name as a one-line row in a list. The adapter reads the
 * list it was given directly, and setList replaces that same list's contents in place before
 * refreshing the view.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.CollectionsInfo;

import com.fenrania.kq360.R;

import java.util.List;

/**
 * 合集的适配器
 */
public class CollectionsAdapter extends BaseAdapter {
    private Context   mContext;
    private ViewHolder mViewHolder;
    /**
     * Held by reference, so setList's clear and addAll also change the caller's list.
     */
    List<CollectionsInfo.DataEntity.CollectionsEntity> mCollectionsInfo;
    private LayoutInflater mLayoutInflater;

    public CollectionsAdapter(Context context, List<CollectionsInfo.DataEntity.CollectionsEntity> collectionsInfo) {
        this.mContext = context;
        this.mCollectionsInfo = collectionsInfo;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * A null or empty argument is ignored, so the current rows stay rather than the list being
     * emptied.
     */
    public void setList(List<CollectionsInfo.DataEntity.CollectionsEntity> collection_info){
        if (collection_info != null && collection_info.size() != 0) {
            mCollectionsInfo.clear();
            mCollectionsInfo.addAll(collection_info);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mCollectionsInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mCollectionsInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated; recycled ones reuse the holder in their tag.
        if (convertView == null){
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_collections,null);
            mViewHolder.tv_collections_text = (TextView) convertView.findViewById(R.id.tv_collections_text);
            convertView.setTag(mViewHolder);
        } else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.tv_collections_text.setText(mCollectionsInfo.get(position).getChinese_name());
        return convertView;
    }

    static class ViewHolder{
        private TextView tv_collections_text;
    }
}
