/*
 * Backs a list of recorded audio files where each row shows a name, a play/stop button, a progress
 * bar and a delete button. Playback state lives in one shared AudioPlaybackManager and one Timer
 * for the whole adapter, so a click on any row first disposes whatever was playing and clears the
 * playing flag on every other item. Starting playback sets the bar's maximum from the manager's
 * duration, then a one-second timer posts ticks to handler, which moves the bar and resets all
 * rows once the manager stops playing. Deleting the last item clears the audio field of the given
 * MediaInfoParams and saves it.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import application.MyApplication;

import bean.AudioFileInfo;

import com.mivolia.androidrecording.audio.AudioPlaybackManager;
import com.mivolia.androidrecording.video.PlaybackHandler;
import com.fenrania.kq360.R;

import db.model.MediaInfoParams;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import util.io.IOUtils;

/**
 * 音频文件展示的adapter
 */
public class AudioFileAdapter extends BaseAdapter {
    private Context   mContext;
    /**
     * Scratch holder reused by every getView call; listeners must use the per-row copy taken
     * below, not this field.
     */
    private ViewHolder mViewHolder;
    /**
     * Backing list, held by reference; the delete button removes entries from it directly.
     */
    private List<AudioFileInfo>   mAudioFileInfo;
    private LayoutInflater mLayoutInflater;
    private AudioPlaybackManager mPlaybackManager;
    /**
     * Polling timer for the playing row; null whenever nothing is being tracked.
     */
    private Timer mTimer;
    /**
     * Record updated when deletion empties the list; when it is null, nothing is saved.
     */
    private MediaInfoParams mMediaInfoParams;
    

    public AudioFileAdapter(Context context, List<AudioFileInfo> audio_file_info, MediaInfoParams mediaInfoParams) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mAudioFileInfo = audio_file_info;
        this.mMediaInfoParams = mediaInfoParams;
    }

    @Override
    public int getCount() {
        return mAudioFileInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mAudioFileInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in the tag, so only new rows are inflated and
        // looked up.
        if (convertView == null){
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_audio_show, null);
            mViewHolder.iv_play_or_stop = (ImageView) convertView.findViewById(R.id.iv_play_or_stop);
            mViewHolder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
            mViewHolder.iv_audio_delete = (ImageView) convertView.findViewById(R.id.iv_audio_delete);
            mViewHolder.pb_audio = (ProgressBar) convertView.findViewById(R.id.pb_audio);
            convertView.setTag(mViewHolder);
        } else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Captures this row's holder, because mViewHolder is overwritten by the next getView call
        // before any click can happen.
        final ViewHolder currentViewHolder = mViewHolder;
        mViewHolder.tv_file_name.setText(mAudioFileInfo.get(position).getFileName());

        // Only the play icon is set here; a playing row keeps the stop icon set in the click
        // handler, so the rebind after notifyDataSetChanged does not undo it.
        if (!mAudioFileInfo.get(position).isPalying()){
            mViewHolder.iv_play_or_stop.setImageResource(R.mipmap.audio_play);
        }
        mViewHolder.iv_play_or_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the clicked item and clears every other one, so at most one item is
                // flagged as playing afterwards. For the clicked item the old manager and timer
                // are torn down whichever way it toggles, so a restart always gets a fresh manager
                // and startTimer finds mTimer null.
                for (int i =0 ; i < mAudioFileInfo.size(); i++){
                    if (i == position) {
                        mAudioFileInfo.get(i).setIsPalying(!mAudioFileInfo.get(i).isPalying());

                        if (mPlaybackManager != null){
                            mPlaybackManager.pause();
                            mPlaybackManager.dispose();
                            mPlaybackManager = null;
                        }

                        if (mTimer != null){
                            mTimer.purge();
                            mTimer.cancel();
                            mTimer = null;
                        }

                    }else {
                        if (mAudioFileInfo.get(i).isPalying()){
                            mAudioFileInfo.get(i).setIsPalying(false);
                        }
                    }
                }
                notifyDataSetChanged();
                if (mAudioFileInfo.get(position).isPalying()){
                    currentViewHolder.iv_play_or_stop.setImageResource(R.mipmap.audio_stop);
                    startManager();
                    // The file must be set up before getDuration is read, since the bar's maximum
                    // comes from it; the handler later feeds getCurrentPosition from the same
                    // manager, so both values share its units.
                    mPlaybackManager.setupPlayback(mAudioFileInfo.get(position).getFileDir());
                    MyApplication.mBaseLog.i("http","playbackManager.getDuration()=======>"+mPlaybackManager.getDuration());
                    currentViewHolder.pb_audio.setMax(mPlaybackManager.getDuration());
                    mPlaybackManager.start();
                    // Started after the manager exists, so the handler's first tick, which runs at
                    // once, finds mPlaybackManager set.
                    startTimer(currentViewHolder);
                }else {
                    // Toggled off: the loop already released the manager and timer, so these
                    // checks find them null.
                    currentViewHolder .iv_play_or_stop.setImageResource(R.mipmap.audio_play);
                    if (mPlaybackManager != null){
                        mPlaybackManager.pause();
                        mPlaybackManager.dispose();
                        mPlaybackManager = null;
                    }
                    if (mTimer != null){
                        mTimer.purge();
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            }});

        mViewHolder.iv_audio_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards against a click on an empty list; position is the one bound when
                        // this row was last drawn.
                        if (mAudioFileInfo != null && mAudioFileInfo.size() > 0) {
                            MyApplication.mBaseLog.i("http","mAudioFileInfo.get(position).getFileDir()=========>"+mAudioFileInfo.get(position).getFileDir());
                            IOUtils.removeFileAsyn(mAudioFileInfo.get(position).getFileDir());
                            // Deleting the row that plays stops its playback and progress timer.
                            if (mAudioFileInfo.get(position).isPalying()) {
                                if (mPlaybackManager != null) {
                                    mPlaybackManager.pause();
                                    mPlaybackManager.dispose();
                                    mPlaybackManager = null;
                                }
                                if (mTimer != null) {
                                    mTimer.purge();
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                            }
                            // Removed after its file and playback are handled; the following
                            // notifyDataSetChanged rebinds every row so their captured positions
                            // match the shorter list.
                            mAudioFileInfo.remove(position);

                            // Once the last recording is gone, the stored audio field is set to an
                            // empty string and the record is saved with that field cleared.
                            if (mAudioFileInfo.size() == 0) {
                                if (mMediaInfoParams != null){
                                    if (mPlaybackManager != null){
                                        mPlaybackManager.pause();
                                        mPlaybackManager.dispose();
                                        mPlaybackManager = null;
                                    }
                                    mMediaInfoParams.setAudio_filename_loacldir_neturl_size("");
                                    mMediaInfoParams.save();
                                    MyApplication.mBaseLog.i("http","=============save==============");
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }});
        return convertView;
    }


    /**
     * 开始定时器
     */
    private void startTimer(final ViewHolder currentViewHolder){
        // If a timer exists it is only cancelled and no new one starts; the click handler nulls
        // mTimer first, so from there the else branch runs. The task has delay 0 and period 1000
        // ms: one tick at once, then one each second, each handing the row's holder to handler.
        if(mTimer != null){
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;

        } else {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.obtainMessage(0, currentViewHolder).sendToTarget();
                }
            }, 0, 1000);

        }
    }


    /**
     * Current progress timer, or null when none runs.
     */
    public Timer getmTimer() {
        return mTimer;
    }


    /**
     * Current manager, or null when none has been started or it was disposed.
     */
    public AudioPlaybackManager getmPlaybackManager() {
        return mPlaybackManager;
    }

    /**
     * Releases any previous manager before creating one bound to mPlaybackHandler, so this adapter
     * never holds two at once.
     */
    private void startManager(){
        if (mPlaybackManager != null){
            mPlaybackManager.pause();
            mPlaybackManager.dispose();
            mPlaybackManager = null;
        }
        mPlaybackManager = new AudioPlaybackManager(mContext, mPlaybackHandler);
    }


    /**
     * Views of one row, stored in its tag so a recycled row skips findViewById.
     */
    static class ViewHolder {
        private ImageView  iv_play_or_stop;
        private TextView tv_file_name;
        private ImageView  iv_audio_delete;
        private ProgressBar pb_audio;
    }

    /**
     * Bound to the looper of the thread that builds the adapter; the Timer thread only posts
     * messages here, so all view updates run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // A tick already queued when the manager was disposed is dropped by the null check.
            if(msg.what == 0 && mPlaybackManager != null) {
             ViewHolder playingViewHolder = (ViewHolder) msg.obj;

                playingViewHolder.pb_audio.setProgress(mPlaybackManager.getCurrentPosition());
                MyApplication.mBaseLog.i("http","PlaybackManager.getCurrentPosition()=========>"+mPlaybackManager.getCurrentPosition());
                MyApplication.mBaseLog.i("http","isPlaying=========>"+mPlaybackManager.isPlaying());
                // Once the manager reports it is not playing, polling stops and every item's flag
                // is cleared, so each row redraws with the play icon.
                if (!mPlaybackManager.isPlaying()) {
                    if (mTimer != null) {
                        mTimer.purge();
                        mTimer.cancel();
                        mTimer = null;
                        MyApplication.mBaseLog.i("http","mTimer.cancel()" );
                    }

                    for (AudioFileInfo info:mAudioFileInfo){
                        info.setIsPalying(false);
                    }
                    notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Both callbacks are empty; progress and the end of playback are detected only by the timer's
     * polling in handler.
     */
    private PlaybackHandler mPlaybackHandler = new PlaybackHandler() {

        @Override
        public void onPreparePlayback() {
        }

        @Override
        public void OnCompletionBack() {
        }
    };

}
