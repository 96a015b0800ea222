/*
 * Backs a list of remote audio items where each row has a name, a play/stop button, a progress bar
 * and a download button. Playback uses a single shared AudioPlaybackManager and Timer: a click
 * stops whatever played and clears the other rows' flags, and a one-second timer posts to handler
 * to move the bar until playback stops. An item with an empty local path only gets a prompt to
 * download first. The download button shows one shared dialog with an ArcProgress, then a worker
 * thread fetches the file while downLoadHandler moves the arc and closes the dialog. A successful
 * download marks the item downloaded and stores its local path and name, which lets that row play.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import http.DownloadFileManager;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import util.io.IOUtils;

import widget.ArcProgress;
import widget.CustomDialog;

/**
 * 下载音频文件展示的adapter
 */
public class AudioFileDowningAndPlayAdapter extends BaseAdapter {
    private Context   mContext;
    private ViewHolder mViewHolder;
    private List<AudioFileInfo>   mAudioFileInfo;
    private LayoutInflater mLayoutInflater;
    private AudioPlaybackManager mPlaybackManager;
    private Timer mTimer;
    /**
     * Arc inside mLoadingDialog; both are created once and reused for every download.
     */
    private ArcProgress mArcProgress;
    private CustomDialog mLoadingDialog;
    

    public AudioFileDowningAndPlayAdapter(Context context, List<AudioFileInfo> audio_file_info) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mAudioFileInfo = audio_file_info;

        // Built once here; mArcProgress is found inside it, so both exist before any download
        // starts.
        mLoadingDialog =  new CustomDialog(mContext, ViewGroup.LayoutParams.WRAP_CONTENT,R.layout.dialog_downing, R.style.custom_dialog);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mArcProgress= (ArcProgress)mLoadingDialog.findViewById(R.id.sx_id_progress);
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
        if (convertView == null){
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_audio_downing_and_play_show, null);
            mViewHolder.iv_play_or_stop = (ImageView) convertView.findViewById(R.id.iv_play_or_stop);
            mViewHolder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
            mViewHolder.iv_audio_downing = (ImageView) convertView.findViewById(R.id.iv_audio_downing);
            mViewHolder.pb_audio = (ProgressBar) convertView.findViewById(R.id.pb_audio);
            convertView.setTag(mViewHolder);
        } else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Per-row copy of the holder for the listeners, since mViewHolder changes on every getView
        // call.
        final ViewHolder currentViewHolder = mViewHolder;
        mViewHolder.tv_file_name.setText(mAudioFileInfo.get(position).getFileName());

        if (!mAudioFileInfo.get(position).isPalying()){
            mViewHolder.iv_play_or_stop.setImageResource(R.mipmap.audio_play);
        }
        mViewHolder.iv_play_or_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most one item stays flagged after this loop; the clicked item's old manager
                // and timer are released whichever way it toggles.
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
               String file_dir = mAudioFileInfo.get(position).getFileDir();

                // Flags were toggled before this check, but with no local path nothing is started
                // and only a prompt to download first is shown.
                if (TextUtils.isEmpty(file_dir)){
                    MyApplication.mBaseLog.shortToast("请先下载音频文件");
                }else {
                    if (mAudioFileInfo.get(position).isPalying()){
                        currentViewHolder.iv_play_or_stop.setImageResource(R.mipmap.audio_stop);
                        startManager();
                        // setupPlayback must run before getDuration, which sets the bar's maximum;
                        // the handler's progress values come from the same manager.
                        mPlaybackManager.setupPlayback(mAudioFileInfo.get(position).getFileDir());
                        MyApplication.mBaseLog.i("http","playbackManager.getDuration()=======>"+mPlaybackManager.getDuration());
                        currentViewHolder.pb_audio.setMax(mPlaybackManager.getDuration());
                        mPlaybackManager.start();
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
                }
            }});

        mViewHolder.iv_audio_downing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mAudioFileInfo != null && mAudioFileInfo.size() > 0){

                    // isDoading is set true after a successful download below, so a repeat click
                    // shows an already-downloaded notice instead of fetching again.
                    if (!mAudioFileInfo.get(position).isDoading()){
                        downingAudioFile(mAudioFileInfo.get(position));
                    }else {
                        MyApplication.mBaseLog.shortToast("文件已下载");
                    }

                }


            }});
        return convertView;
    }


    /**
     * 开始定时器
     */
    private void startTimer(final ViewHolder currentViewHolder){
        // An existing timer is only cancelled; the click handler nulls mTimer first, so the else
        // branch schedules ticks at delay 0 and then every 1000 ms.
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


    public Timer getmTimer() {
        return mTimer;
    }


    public AudioPlaybackManager getmPlaybackManager() {
        return mPlaybackManager;
    }

    private void startManager(){
        if (mPlaybackManager != null){
            mPlaybackManager.pause();
            mPlaybackManager.dispose();
            mPlaybackManager = null;
        }
        mPlaybackManager = new AudioPlaybackManager(mContext, mPlaybackHandler);
    }


    static class ViewHolder {
        private ImageView  iv_play_or_stop;
        private TextView tv_file_name;
        private ImageView  iv_audio_downing;
        private ProgressBar pb_audio;
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Ticks queued before the manager was disposed are ignored.
            if(msg.what == 0 && mPlaybackManager != null) {
            ViewHolder playingViewHolder = (ViewHolder) msg.obj;

            playingViewHolder.pb_audio.setProgress(mPlaybackManager.getCurrentPosition());
            MyApplication.mBaseLog.i("http","PlaybackManager.getCurrentPosition()=========>"+mPlaybackManager.getCurrentPosition());
                MyApplication.mBaseLog.i("http","isPlaying=========>"+mPlaybackManager.isPlaying());
            // When the manager stops playing, polling ends and all flags reset, so every row shows
            // the play icon again.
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
     * Message codes: 1 is a progress value and 3 is the maximum, both in the message data. 2 means
     * the download ended; its obj, when set, is the failure text to show. Keys and codes must
     * match what the downloader sends.
     */
    private Handler downLoadHandler = new Handler(){
        public void handleMessage(Message msg){
            if (msg.what ==1){
                int progress_value = msg.getData().getInt("progressValue");
                mArcProgress.setProgress(progress_value);
            }else if(msg.what == 2){
                // Code 2 closes the dialog on both success and failure, then redraws the list so a
                // downloaded item's new name appears.
                mLoadingDialog.dismiss();
                if (msg.obj != null)
                    MyApplication.mBaseLog.shortToast((String) msg.obj);
                notifyDataSetChanged();
            }else if(msg.what == 3){
                int maxValue = msg.getData().getInt("MaxValue");
                mArcProgress.setMax(maxValue);
            }

        }
    };

    
    /**
     * Runs on the calling thread only to show the dialog; the blocking download runs on a new
     * thread.
     */
    private void downingAudioFile(final AudioFileInfo audioFileInfo){
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
        MyApplication.mBaseLog.i("http","audioFileInfo.getAudioUrl()======>"+audioFileInfo.getAudioUrl());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name comes from IOUtils.getFileNameByUrl on the URL with "wav" as its
                // second argument, and the target directory from createDownloadDir("audio").
                String current_name = IOUtils.getFileNameByUrl(audioFileInfo.getAudioUrl(),"wav");
                File audio_file = IOUtils.createDownloadDir("audio");

                try {
                  // Blocks this worker thread until done; downLoadHandler and the arc are handed
                  // to the downloader, which sends the progress messages 1 and 3.
                  File downloadFile =   DownloadFileManager.getFileFromServer(audio_file.getAbsolutePath(), current_name, audioFileInfo.getAudioUrl(), downLoadHandler,mArcProgress);
                    audioFileInfo.setIsDoading(true);
                    audioFileInfo.setFileDir(downloadFile.getAbsolutePath());
                    audioFileInfo.setFileName(current_name);
                    // A null obj tells downLoadHandler to close the dialog without a toast.
                    downLoadHandler.obtainMessage(2,null).sendToTarget();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // A failed download closes the dialog too and says so; the item stays not
                    // downloaded.
                    downLoadHandler.obtainMessage(2, "下载失败！~").sendToTarget();
                }
            }
        }).start();

    }


    /**
     * Empty callbacks; the end of playback is found by polling in handler.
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
