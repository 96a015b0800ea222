/*
 * Shows a thumbnail for each VideoFileInfo, decoded from the entry's local file path. Each bind
 * decodes the thumbnail again with ThumbnailUtils at MICRO_KIND size, on the thread that calls
 * getView. An entry with an empty path leaves the image view as it was. The adapter has no setter
 * and shows the list passed to its constructor.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import application.MyApplication;

import bean.VideoFileInfo;

import com.fenrania.kq360.R;

import java.util.List;

public class VideoDownloadShowAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<VideoFileInfo> mVideoFileInfo;
    private ViewHolder mViewHolder;

    public VideoDownloadShowAdapter(Context context, List<VideoFileInfo> videoFileInfo) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mVideoFileInfo = videoFileInfo;
    }

    @Override
    public int getCount() {
        return mVideoFileInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideoFileInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The shared holder field is cleared, then set either to a new holder or to the one stored
        // in the recycled row.
        mViewHolder = null;
        if(convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_show_download_video, null);
            mViewHolder.iv_video_show = (ImageView) convertView.findViewById(R.id.iv_video_show);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Checks for a null or empty list before indexing it.
        if(mVideoFileInfo != null && mVideoFileInfo.size() > 0) {
            MyApplication.mBaseLog.i("http", "mVideoFileInfo.get(position).getLocalUrl()===========>" + mVideoFileInfo.get(position).getLoaclUrl());
            // Only a non-empty path is decoded; otherwise the image view is left untouched.
            if(!"".equals(mVideoFileInfo.get(position).getLoaclUrl())) {
                // MICRO_KIND requests the smallest thumbnail size the platform offers.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mVideoFileInfo.get(position).getLoaclUrl(), MediaStore.Images.Thumbnails.MICRO_KIND);
                mViewHolder.iv_video_show.setImageBitmap(bitmap);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_video_show;
    }
}
