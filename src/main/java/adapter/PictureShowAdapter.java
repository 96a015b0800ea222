/*
 * Shows the local pictures being attached, where the first entry can be an add-picture placeholder
 * drawn as a button with no delete icon. Other entries load their local file through the shared
 * image loader and show a delete icon. Tapping delete removes the file asynchronously, removes the
 * entry, and, when one entry remains, empties the stored picture path on the MediaInfoParams
 * record and saves it. Then the grid refreshes so the captured positions match the list again.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import application.MyApplication;

import bean.PictureFileInfo;

import com.fenrania.kq360.R;

import db.model.MediaInfoParams;

import java.util.List;

import util.io.IOUtils;

public class PictureShowAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private ViewHolder mViewHolder;
    private Context mContext;
    private List<PictureFileInfo> mAddPictureInfo;
    /**
     * May be null; in that case deletions only change the list and no record is saved.
     */
    private MediaInfoParams mMediaInfoParams;

    static class ViewHolder {
        private ImageView iv_picture_show;
        private ImageView iv_delete_picture;
    }

    public PictureShowAdapter(Context context, List<PictureFileInfo> addPictureInfos, MediaInfoParams mediaInfoParams) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mAddPictureInfo = addPictureInfos;
        this.mMediaInfoParams = mediaInfoParams;
    }

    @Override
    public int getCount() {
        return mAddPictureInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mAddPictureInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reset, then set in both branches, so the rest of the method always works with the holder
        // of the current view.
        mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_add_picture, null);
            mViewHolder.iv_delete_picture = (ImageView) convertView.findViewById(R.id.iv_delete_picture);
            mViewHolder.iv_picture_show = (ImageView) convertView.findViewById(R.id.iv_picture_show);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        if (mAddPictureInfo != null && mAddPictureInfo.size() > 0) {
            // The placeholder is recognised only at position 0; an isAddPicture entry at any other
            // position takes the image branch.
            if (position == 0 && mAddPictureInfo.get(position).isAddPicture()) {
                mViewHolder.iv_picture_show.setImageResource(R.drawable.add_picture_buttonselector);
                mViewHolder.iv_delete_picture.setVisibility(View.GONE);
            } else {
                MyApplication.mBaseLog.i("http", "mAddPictureInfo.get(position).getLocalUrl()===========>" + mAddPictureInfo.get(position).getLocalUrl());
                if (!"".equals(mAddPictureInfo.get(position).getLocalUrl())) {
                    MyApplication.mBaseImageLoader.displayImage("file://" + mAddPictureInfo.get(position).getLocalUrl(), mViewHolder.iv_picture_show);
                    mViewHolder.iv_delete_picture.setVisibility(View.VISIBLE);
                }
            }
        }
        // Re-attached on each bind so the delete icon acts on the position this view now shows.
        mViewHolder.iv_delete_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddPictureInfo != null && mAddPictureInfo.size() > 0) {
                    // The file is removed before the entry so that its path is still readable from
                    // the list.
                    IOUtils.removeFileAsyn(mAddPictureInfo.get(position).getLocalUrl());
                    mAddPictureInfo.remove(position);
                    // Example: with entries [placeholder, photo], deleting the photo leaves size
                    // 1, so the stored path is set to "" and the record is saved.
                    if (mAddPictureInfo.size() == 1) {
                        MyApplication.mBaseLog.i("http", "mAddPictureInfo.size()===========>" + mAddPictureInfo.size());
                        if (mMediaInfoParams != null) {
                            mMediaInfoParams.setPicture_localdir_neturl("");
                            mMediaInfoParams.save();
                            MyApplication.mBaseLog.i("http", "============save=============");
                        }
                    }
                    // The refresh rebinds every row, giving each delete listener its new position
                    // after the shift.
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }
}
