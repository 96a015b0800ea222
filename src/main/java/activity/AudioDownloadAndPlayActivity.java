/*
 * Builds a list of audio entries from the comma-separated "audioURL" intent extra and marks which
 * ones already exist in the local audio download folder. Each entry starts as not playing and not
 * downloaded. It is switched to downloaded, with its local path and name, when a file with the
 * name derived from its URL is found. Playback and downloading are driven by
 * AudioFileDowningAndPlayAdapter, and this screen releases that adapter's player and timer in
 * onDestroy.
 */
package activity;

import adapter.AudioFileDowningAndPlayAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import application.MyApplication;

import bean.AudioFileInfo;

import com.fenrania.kq360.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.StringUtils;
import util.io.IOUtils;

/**
 * 功能模要:下载音频并且播放
 */
public class AudioDownloadAndPlayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_audio_exit;
    private ListView lv_audio_show;
    private AudioFileDowningAndPlayAdapter mAudioFileDowningAndPlayAdapter;
    List<AudioFileInfo> mAudioFileInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_audio_download_and_play);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        iv_audio_exit = (ImageView) findViewById(R.id.iv_audio_exit);
        lv_audio_show = (ListView) findViewById(R.id.lv_audio_show);
    }

    @Override
    public void initData() {
        // 获取ListView的音频路径加以判断下载到本地了没有，然后显示对应图片（播放，下载）
        mAudioFileInfos = new ArrayList<>();
        String currentURL = getIntent().getStringExtra("audioURL");
        MyApplication.mBaseLog.i("http", "currentURL=========>" + currentURL);
        if (!StringUtils.isBlank(currentURL)) {
            // Blank pieces are skipped, so "u1,,u2" yields two entries.
            String[] currentURLs = currentURL.split(",");

            for (int i = 0; i < currentURLs.length; i++) {
                if (!StringUtils.isBlank(currentURLs[i])) {
                    AudioFileInfo audioFileInfo = new AudioFileInfo();
                    audioFileInfo.setAudioUrl(currentURLs[i]);
                    audioFileInfo.setIsPalying(false);
                    audioFileInfo.setIsDoading(false);
                    // 根据文件URL截取文件名
                    String currentName = IOUtils.getFileNameByUrl(currentURLs[i], "wav");
                    File fileDir = IOUtils.createDownloadDir("audio");
                    List<File> downloadedFiles = new ArrayList<>();
                    // The download folder is listed again for each URL.
                    downloadedFiles = IOUtils.getAllFilesByDir(fileDir, downloadedFiles);
                    for (int j = 0; j < downloadedFiles.size(); j++) {
                        String downloadedFileName = downloadedFiles.get(j).getName();
                        if (currentName.equals(downloadedFileName)) {
                            audioFileInfo.setIsDoading(true);
                            audioFileInfo.setFileDir(downloadedFiles.get(j).getAbsolutePath());
                            audioFileInfo.setFileName(currentName);
                        }
                    }
                    mAudioFileInfos.add(audioFileInfo);
                }
            }
        }
        mAudioFileDowningAndPlayAdapter = new AudioFileDowningAndPlayAdapter(this, mAudioFileInfos);
        lv_audio_show.setAdapter(mAudioFileDowningAndPlayAdapter);
    }

    @Override
    public void setListener() {
        iv_audio_exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_audio_exit:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter owns the player and timer. Each is checked for null first, then playback is
        // paused and disposed, and the timer is purged and cancelled, so neither keeps running
        // after the screen closes.
        if (mAudioFileDowningAndPlayAdapter != null) {
            if (mAudioFileDowningAndPlayAdapter.getmPlaybackManager() != null) {
                mAudioFileDowningAndPlayAdapter.getmPlaybackManager().pause();
                mAudioFileDowningAndPlayAdapter.getmPlaybackManager().dispose();
            }
            if (mAudioFileDowningAndPlayAdapter.getmTimer() != null) {
                mAudioFileDowningAndPlayAdapter.getmTimer().purge();
                mAudioFileDowningAndPlayAdapter.getmTimer().cancel();
            }
        }
    }
}
