/*
 * Shows thumbnails of added videos. Position 0 can be an add-video tile, and other rows show a
 * thumbnail with a delete icon. Tapping delete starts an asynchronous removal of that entry's
 * local file, removes the entry from the list and refreshes. When one entry remains after a
 * delete, the MediaInfoParams record has its video field set to an empty string and is saved. The
 * constructor's list is edited in place, so the caller sees removals.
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

import db.model.MediaInfoParams;

import java.util.List;

import util.io.IOUtils;

/**
 * 添加视频adapter
 */
public class VideoShowAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ViewHolder mViewHolder;
    private List<VideoFileInfo> mVideoFileInfo;
    /**
     * Record updated after a delete; when it is null, the reset and save are skipped.
     */
    private MediaInfoParams mMediaInfoParams;

    public VideoShowAdapter(Context context, List<VideoFileInfo> videoFileInfo, MediaInfoParams mediaInfoParams) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mVideoFileInfo = videoFileInfo;
        this.mMediaInfoParams = mediaInfoParams;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        mViewHolder = null;
        if(convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_add_video, null);
            mViewHolder.iv_delete_video = (ImageView) convertView.findViewById(R.id.iv_delete_video);
            mViewHolder.iv_video_show = (ImageView) convertView.findViewById(R.id.iv_video_show);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        if(mVideoFileInfo != null && mVideoFileInfo.size() > 0) {
            // Only the first entry can be the add tile, and only when its isAddVideo flag is set.
            // The tile uses a drawable selector and hides the delete icon.
            if(position == 0 && mVideoFileInfo.get(position).isAddVideo()) {
                mViewHolder.iv_video_show.setImageResource(R.drawable.add_video_buttonselector);
                mViewHolder.iv_delete_video.setVisibility(View.GONE);
            } else {
                MyApplication.mBaseLog.i("http", "mVideoFileInfo.get(position).getLocalUrl()===========>" + mVideoFileInfo.get(position).getLoaclUrl());
                // Rows with an empty local path keep their previous image and delete-icon
                // visibility.
                if(!"".equals(mVideoFileInfo.get(position).getLoaclUrl())) {
                    // Decodes the thumbnail from the file path at MICRO_KIND size during the bind
                    // itself.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mVideoFileInfo.get(position).getLoaclUrl(), MediaStore.Images.Thumbnails.MICRO_KIND);
                    mViewHolder.iv_video_show.setImageBitmap(bitmap);
                    mViewHolder.iv_delete_video.setVisibility(View.VISIBLE);
                }
            }
        }

        // The listener is attached on every bind, including for the add tile, whose delete icon is
        // hidden.
        mViewHolder.iv_delete_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mVideoFileInfo != null && mVideoFileInfo.size() > 0) {
                    // The file removal starts before the entry is removed, while its path can
                    // still be read from the list.
                    IOUtils.removeFileAsyn(mVideoFileInfo.get(position).getLoaclUrl());
                    mVideoFileInfo.remove(position);
                    // A size of one after removal triggers the reset. For example, with the add
                    // tile plus one video, deleting the video leaves one entry, so the video field
                    // is cleared and the record is saved.
                    if(mVideoFileInfo.size() == 1 && mMediaInfoParams != null) {
                        mMediaInfoParams.setVideo_loacldir_neturl_size("");
                        mMediaInfoParams.save();
                        MyApplication.mBaseLog.i("http", "============save=============");
                    }
                    notifyDataSetChanged();
                }
            }
        });


        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_video_show;
        private ImageView iv_delete_video;
    }
}
