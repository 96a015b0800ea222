/*
 * Shows a grid of the videos whose URLs arrive as one comma-separated "videoURL" intent extra.
 * Each video is marked as downloaded when a file with the matching name is already in the video
 * download directory. Tapping an item that is not downloaded shows a progress dialog and fetches
 * the file on a worker thread, which reports back through downLoadHandler. Tapping a downloaded
 * item opens ShowVideoActivity with its local path. The handler drives the dialog, progress arc
 * and grid refresh on the thread it was created on, so the worker never touches views itself.
 */
package activity;

import adapter.VideoDownloadShowAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import application.MyApplication;

import bean.VideoFileInfo;

import com.fenrania.kq360.R;

import http.DownloadFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.StringUtils;
import util.io.IOUtils;

import widget.ArcProgress;
import widget.CustomDialog;

public class VideoDownloadActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_exit;
    private GridView gv_download_video_show;
    private ArcProgress mArcProgress;
    /**
     * Built once in findViews and reused for every download; mArcProgress is the arc view inside
     * its layout.
     */
    private CustomDialog mLoadingDialog;
    private VideoDownloadShowAdapter mVideoDownloadShowAdapter;

    /**
     * One entry per non-blank URL, in the order of the extra; positions match grid positions
     * because the adapter is given this same list.
     */
    private List<VideoFileInfo> mVideoFileInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_download_show);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        iv_exit = (ImageView) findViewById(R.id.iv_exit);
        gv_download_video_show = (GridView) findViewById(R.id.gv_download_video_show);

        mLoadingDialog = new CustomDialog(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_downing, R.style.custom_dialog);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mArcProgress = (ArcProgress) mLoadingDialog
                .findViewById(R.id.sx_id_progress);
    }

    @Override
    public void initData() {
        mVideoFileInfo = new ArrayList<>();
        String currentURL = getIntent().getStringExtra("videoURL");
        MyApplication.mBaseLog.i("http", "currentURL=========>" + currentURL);
        if (!StringUtils.isBlank(currentURL)) {
            // Blank pieces, such as those left by a trailing or doubled comma, are skipped, so
            // "a,,b" gives two items.
            String[] currentURLs = currentURL.split(",");
            for (int i = 0; i < currentURLs.length; i++) {
                if (!StringUtils.isBlank(currentURLs[i])) {
                    VideoFileInfo videoFileInfo = new VideoFileInfo();
                    videoFileInfo.setVideoUrl(currentURLs[i]);
                    videoFileInfo.setIsAddVideo(false);
                    videoFileInfo.setIsDownload(false);
                    // A video counts as downloaded when a file in the video download directory has
                    // the name that getFileNameByUrl derives from its URL. The directory is listed
                    // again for each URL.
                    String currentName = IOUtils.getFileNameByUrl(currentURLs[i],"mp4");
                    File fileDir = IOUtils.createDownloadDir("video");
                    List<File> downloadedFiles = new ArrayList<>();
                    downloadedFiles = IOUtils.getAllFilesByDir(fileDir, downloadedFiles);
                    for(int j = 0; j<downloadedFiles.size(); j++){
                        String downloadedFileName = downloadedFiles.get(j).getName();
                        if (currentName.equals(downloadedFileName)){
                            videoFileInfo.setIsDownload(true);
                            videoFileInfo.setLoaclUrl(downloadedFiles.get(j).getAbsolutePath());
                        }
                    }
                    mVideoFileInfo.add(videoFileInfo);
                }
            }
        }

        mVideoDownloadShowAdapter = new VideoDownloadShowAdapter(this,mVideoFileInfo);
        gv_download_video_show.setAdapter(mVideoDownloadShowAdapter);

    }

    @Override
    public void setListener() {
        iv_exit.setOnClickListener(this);
        gv_download_video_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (!mVideoFileInfo.get(position).isDownload()) {
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingDialog.show();
                    // getFileFromServer returns the file only when it is done, so it runs on a new
                    // thread and reaches the views only through downLoadHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String currentName = IOUtils.getFileNameByUrl(mVideoFileInfo.get(position).getVideoUrl(),"mp4");
                            File fileDir = IOUtils.createDownloadDir("video");
                            try {
                                File file = DownloadFileManager.getFileFromServer(fileDir.getAbsolutePath(),currentName,mVideoFileInfo.get(position).getVideoUrl(), downLoadHandler,mArcProgress);
                                // The item is marked downloaded only after the file comes back.
                                // Message 2 without text then closes the dialog and refreshes the
                                // grid.
                                mVideoFileInfo.get(position).setIsDownload(true);
                                mVideoFileInfo.get(position).setLoaclUrl(file.getAbsolutePath());
                                downLoadHandler.obtainMessage(2,null).sendToTarget();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed download closes the dialog too and says so; the video
                                // stays not downloaded.
                                downLoadHandler.obtainMessage(2, "下载失败！~").sendToTarget();
                            }
                            
                        }
                    }).start();
                }else {
                    // A downloaded item is played from its local path rather than from its URL.
                    Intent intent = new Intent();
                    intent.setClass(VideoDownloadActivity.this,ShowVideoActivity.class);
                    intent.putExtra("videoUrl",mVideoFileInfo.get(position).getLoaclUrl());
                    startActivity(intent);
                }
                
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                finish();
                break;
        }
    }
    /**
     * Message codes: 1 carries progressValue for the arc, and 3 carries MaxValue as the arc
     * maximum. Code 2 ends a download: it closes the dialog, shows msg.obj as a toast when it is
     * not null, and refreshes the grid so the item shows its new state.
     */
    private Handler downLoadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                int value = bundle.getInt("progressValue");
                mArcProgress.setProgress(value);
            } else if (msg.what == 2) {
                mLoadingDialog.dismiss();
                if (msg.obj != null)
                    MyApplication.mBaseLog.shortToast((String) msg.obj);
                if (mVideoDownloadShowAdapter != null)
                    mVideoDownloadShowAdapter.notifyDataSetChanged();
            }else if (msg.what == 3){
                Bundle bundle = msg.getData();
                int maxValue = bundle.getInt("MaxValue");
                mArcProgress.setMax(maxValue);
            }
        }
    };


}
