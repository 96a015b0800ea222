/*
 * Shows a read-only list of pictures given as URL strings, one ImageView per row. Each image is
 * loaded through the shared application image loader using the common ImageLoaderUtils display
 * options.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import application.MyApplication;

import com.fenrania.kq360.R;

import java.util.List;

import util.ImageLoaderUtils;

public class PictureURLShowAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private ViewHolder mViewHolder;
    private Context mContext;
    /**
     * Each string goes to the image loader unchanged, with no scheme added.
     */
    private List<String> mPictureShowInfo;

    static class ViewHolder {
        private ImageView iv_picture_show;
    }

    public PictureURLShowAdapter(Context context, List<String> pictureShowInfo) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mPictureShowInfo = pictureShowInfo;
    }

    @Override
    public int getCount() {
        return mPictureShowInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mPictureShowInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reset, then set from either a new inflation or the recycled view's tag before it is
        // used.
        mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_show_picture_url, null);
            mViewHolder.iv_picture_show = (ImageView) convertView.findViewById(R.id.iv_picture_show);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The loader is handed the recycled ImageView with the shared options, so the load starts
        // again on every bind.
        MyApplication.mBaseImageLoader.displayImage(mPictureShowInfo.get(position), mViewHolder.iv_picture_show, ImageLoaderUtils.options);

        return convertView;
    }
}
