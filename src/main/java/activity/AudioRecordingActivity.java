/*
 * Records voice clips for one case, keeps them in a directory for this user and case, uploads each
 * finished clip to Qiniu storage, and stores the clip list in a LitePal record so it reappears
 * when the screen is reopened. Tapping the record button starts or stops an AudioRecordingThread.
 * When a recording succeeds, it is uploaded at once on Wi-Fi, or the user is first asked through a
 * dialog. getFile finds the new file, getToken fetches an upload token and uploads it, and every
 * outcome posts to the Handler, which appends to mAudioFileInfos and refreshes the adapter that
 * shares that list. On back, saveAudio writes the list into the record and returns the uploaded
 * URLs to the caller.
 */
package activity;

import adapter.AudioFileAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.MyApplication;
import application.UMengStatistics;

import bean.AudioFileInfo;
import bean.UploadFile;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.mivolia.androidrecording.audio.AudioRecordingHandler;
import com.mivolia.androidrecording.audio.AudioRecordingThread;
import com.umeng.analytics.MobclickAgent;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import db.model.MediaInfoParams;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;
import http.QINiuUploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import util.FileSizeUtil;
import util.NetUtils;
import util.StringUtils;
import util.TimeUtils;
import util.UtilSP;
import util.io.IOUtils;

import widget.CustomDialog;

public class AudioRecordingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_audio_exit;
    private ListView lv_audio_show;
    private ImageView iv_audio_record;
    private TextView tv_record_time;

    /**
     * True from the tap that starts a recording until stopRecording. The tick callback checks it
     * so that late capture callbacks after a stop do not advance the counter, and the four-clip
     * limit is only checked while it is false.
     */
    private boolean mIsRecodingAudio = false;
    /**
     * The running recording thread, or null when none runs. stopRecording sets it back to null, so
     * a later stop from onDestroy or an error callback does not call the thread again.
     */
    private AudioRecordingThread recordingThread;

    /**
     * Absolute path of the latest clip, built as directory + "/audio_" + name. getFile uploads
     * only the file whose absolute path equals this string, and the keep-on-device path reads the
     * clip size from it.
     */
    private String mFileName = "";

    /**
     * Seconds counter shown while recording. It starts at 1, not 0, and every reset path puts it
     * back to 1.
     */
    private int mBeginRecodTime = 1;
    /**
     * Time-based name ending in ".wav", without the "audio_" prefix the file on disk carries. Only
     * the keep-on-device path stores this as the clip name; the upload paths use file.getName(),
     * which includes the prefix.
     */
    private String mAudioName = "";
    private File mDestDir;
    private AudioFileAdapter mAudioFileAdapter;
    /**
     * Clip list shared by reference with the adapter, so notifyDataSetChanged shows additions
     * without handing over a new list. It is created in initData before the database load fills
     * it.
     */
    List<AudioFileInfo> mAudioFileInfos;
    private String mCommissioncaseId = "";
    private Dialog mProgressDialog;
    /**
     * Stored record for this user and case, loaded in initDataFromDB or newly created when none
     * exists. saveAudio writes into it and saves it.
     */
    private MediaInfoParams mMediaInfoParams;
    /**
     * Shown after a recording when the device is not on Wi-Fi. Its two buttons choose between
     * uploading anyway and keeping the clip only on the device.
     */
    private CustomDialog mCustomDialog;
    private Button bn_continue_to_upload;
    private Button bn_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookups made during the
        // superclass's onCreate find these views.
        setContentView(R.layout.activity_audio_record);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        iv_audio_exit = (ImageView) findViewById(R.id.iv_audio_exit);
        lv_audio_show = (ListView) findViewById(R.id.lv_audio_show);
        iv_audio_record = (ImageView) findViewById(R.id.iv_audio_record);
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);

        int srceenW = getWindowManager().getDefaultDisplay().getWidth();
        mCustomDialog = new CustomDialog(this, srceenW, R.layout.dialog_network_tips, R.style.custom_dialog);
        // A tap beside the dialog does not close it, so the choice between the two buttons cannot
        // be skipped that way.
        mCustomDialog.setCanceledOnTouchOutside(false);
        // The buttons belong to the dialog's own layout, so they are looked up on the dialog
        // rather than on the activity.
        bn_continue_to_upload = (Button) mCustomDialog.findViewById(R.id.bn_continue_to_upload);
        bn_confirm = (Button) mCustomDialog.findViewById(R.id.bn_confirm);

    }

    @Override
    public void initData() {
        // When the caller passes no id, a random number string such as "0.73..." becomes the case
        // id. That gives a fresh directory and a database key that no stored record matches.
        mCommissioncaseId = getIntent().getStringExtra("id");
        if (StringUtils.isBlank(mCommissioncaseId))
            mCommissioncaseId = Math.random() + "";

        // New clips are written into this directory, and getFile scans the same directory to find
        // the one to upload.
        mDestDir = IOUtils.createDir(UtilSP.getUserId(), mCommissioncaseId, "audio");
        // The list must exist before initDataFromDB appends the stored clips to it.
        mAudioFileInfos = new ArrayList<>();
        initDataFromDB();
    }


    @Override
    public void setListener() {
        iv_audio_exit.setOnClickListener(this);
        iv_audio_record.setOnClickListener(this);
        bn_continue_to_upload.setOnClickListener(this);
        bn_confirm.setOnClickListener(this);
    }

    /**
     * Stops a recording still running (back or exit while recording), which releases the
     * microphone and its file, and releases the playback manager and timer held by the adapter, if
     * the adapter was ever created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRecording();
        if (mAudioFileAdapter != null) {
            if (mAudioFileAdapter.getmPlaybackManager() != null) {
                mAudioFileAdapter.getmPlaybackManager().pause();
                mAudioFileAdapter.getmPlaybackManager().dispose();
            }
            if (mAudioFileAdapter.getmTimer() != null) {
                mAudioFileAdapter.getmTimer().purge();
                mAudioFileAdapter.getmTimer().cancel();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_audio_exit:
                onBackPressed();
                break;
            case R.id.iv_audio_record:
                // The check runs before the toggle. Once four entries exist, this tap starts no
                // recording; a running one can always be stopped.
                if (!mIsRecodingAudio && mAudioFileInfos != null && mAudioFileInfos.size() >= 4) {
                    MyApplication.mBaseLog.shortToast("录音文件数量超过最大值！");
                    break;
                }
                // Flips the state: a tap while idle starts recording, and a tap while recording
                // stops it.
                mIsRecodingAudio = mIsRecodingAudio ? false : true;
                if (mIsRecodingAudio) {
                    // An analytics event is logged each time a recording starts.
                    MobclickAgent.onEvent(AudioRecordingActivity.this, UMengStatistics.CSY_ADDAUD);
                    startRecording();
                    iv_audio_record.setImageResource(R.mipmap.touch_stop_audio);
                } else {
                    stopRecording();
                }
                break;
            // The keep-on-device choice adds the clip with an empty URL and its size read from
            // mFileName. saveAudio stores such a clip, but it is left out of the URL list returned
            // to the caller.
            case R.id.bn_confirm:
                mCustomDialog.dismiss();
                AudioFileInfo audioFileInfo = new AudioFileInfo();
                audioFileInfo.setFileName(mAudioName);
                audioFileInfo.setFileDir(mFileName);
                audioFileInfo.setAudioUrl("");
                audioFileInfo.setIsPalying(false);
                double fileSize = FileSizeUtil.getFileSize(mFileName);
                MyApplication.mBaseLog.i("http", "d=======>" + fileSize);
                audioFileInfo.setSize(fileSize);
                mAudioFileInfos.add(audioFileInfo);
                // Message 0 creates the adapter or refreshes it over the same list; msg.obj is not
                // read.
                handler.obtainMessage(0, mAudioFileInfos).sendToTarget();
                break;
            case R.id.bn_continue_to_upload:
                mCustomDialog.dismiss();
                // The user chose to upload over mobile data, so the normal upload path runs.
                getFile();
                break;
        }

    }

    private synchronized void startRecording() {
        mAudioName = TimeUtils.getTime() + ".wav";
        mFileName = mDestDir.getAbsolutePath() + "/audio_" + mAudioName;
        tv_record_time.setVisibility(View.VISIBLE);
        // The callbacks arrive from the recording thread, so every view change below is wrapped in
        // runOnUiThread.
        recordingThread = new AudioRecordingThread(mFileName, new AudioRecordingHandler() {
            // Time of the last counted second, starting when this handler object is created.
            long beginTime = System.currentTimeMillis();

            @Override
            public void onFftDataCapture(final byte[] bytes) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Capture callbacks act as the clock: each one at least 1000 ms after the
                        // last counted second adds one. For example, the counter starts at 1,
                        // shows "02" after about 1 s, and shows "10" after about 9 s.
                        if (mIsRecodingAudio && System.currentTimeMillis() - beginTime >= 1 * 1000) {
                            beginTime = System.currentTimeMillis();
                            mBeginRecodTime = mBeginRecodTime + 1;
                            // Because the counter starts at 1, the 499th counted second reaches
                            // 500 and stops the recording. stopRecording resets the counter to 1
                            // and clears mIsRecodingAudio, so the text set next reads "01" and no
                            // further seconds are counted.
                            if (mBeginRecodTime >= 500) {
                                MyApplication.mBaseLog.shortToast("录音已超过最大录制限度");
                                stopRecording();
                            }
                            // Values below ten are padded to two digits: 7 becomes "07", while 12
                            // stays "12".
                            tv_record_time.setText(mBeginRecodTime < 10 ? "0" + mBeginRecodTime : ("" + mBeginRecodTime));
                        }
                    }
                });

            }

            @Override
            public void onRecordSuccess() {
                // The counter is reset so the next recording starts again from 1.
                mBeginRecodTime = 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.mBaseLog.i("http", "onRecordSuccess");
                        // A recording stopped because the screen closed (onDestroy) is neither
                        // offered nor uploaded: the screen is gone.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // On Wi-Fi the clip is uploaded straight away. Otherwise the dialog lets
                        // the user choose, and both choices use mFileName, which still names this
                        // clip.
                        if (!NetUtils.isNetWorkWifi(AudioRecordingActivity.this)) {
                            mCustomDialog.show();
                        } else {
                            getFile();
                        }
                        tv_record_time.setText(mBeginRecodTime + "");
                    }
                });

            }

            @Override
            public void onRecordingError() {
                mBeginRecodTime = 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An error resets the button, the counter and the recording state, and no
                        // clip is added to the list.
                        stopRecording();
                        MyApplication.mBaseLog.shortToast("录音出错啦~，~");
                    }
                });

            }

            @Override
            public void onRecordSaveError() {
                mBeginRecodTime = 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRecording();
                        MyApplication.mBaseLog.shortToast("录音出错啦~，~");
                    }
                });

            }
        });
        recordingThread.start();
    }

    private void stopRecording() {
        // Setting the field to null afterwards makes later calls skip the thread. The UI and state
        // below are reset even when no thread was running, so the next tap starts a new recording.
        if (recordingThread != null) {
            recordingThread.stopRecording();
            recordingThread = null;
        }
        tv_record_time.setText(mBeginRecodTime + "");
        tv_record_time.setVisibility(View.GONE);
        mIsRecodingAudio = false;
        mBeginRecodTime = 1;
        iv_audio_record.setImageResource(R.mipmap.touch_begin_audio);
    }


    private void uploadFile(final File file) {
        try {
            if (file == null) {
                MyApplication.mBaseLog.shortToast("请选择音频");
            } else {
                RequestParams params = new RequestParams();
                params.put("upload", file);
                HttpAsyn.postAsyn(true, true, AudioRecordingActivity.this, HttpConfig.UPLOAD_FILE, params,
                        new HttpResponseHandler(null) {
                            @Override
                            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                                super.onSuccess(code, headers, responseBody);
                                try {
                                    MyApplication.mBaseLog.i("songxin", "code=========>" + code);
                                    MyApplication.mBaseLog.i("songxin", "resultData=========>" + resultData);
                                    UploadFile uploadFile = new Gson().fromJson(resultData, UploadFile.class);
                                    if (uploadFile != null) {
                                        if ("1".equals("" + uploadFile.getStatus())) {
                                            AudioFileInfo audioFileInfo = new AudioFileInfo();
                                            audioFileInfo.setFileName(file.getName());
                                            audioFileInfo.setFileDir(file.getAbsolutePath());
                                            audioFileInfo.setAudioUrl(uploadFile.getData().getFile_path());
                                            audioFileInfo.setIsPalying(false);
                                            double fileSize = FileSizeUtil.getFileSize(mFileName);
                                            MyApplication.mBaseLog.i("http", "d=======>" + fileSize);
                                            audioFileInfo.setSize(0);
                                            mAudioFileInfos.add(audioFileInfo);
                                            MyApplication.mBaseLog.i("http", "mAudioFileInfos.size==>" + mAudioFileInfos.size());
                                            handler.obtainMessage(0, mAudioFileInfos).sendToTarget();
                                        } else {
                                            handler.obtainMessage(1, null).sendToTarget();
                                        }
                                    } else {
                                        handler.obtainMessage(1, null).sendToTarget();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable error) {
                                super.onFailure(code, headers, responseBody, error);
                                handler.obtainMessage(2, null).sendToTarget();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //取到该目录下的所有文件，找到当前录音文件并上传
    private void getFile() {
        try {
            List<File> result = new ArrayList<File>();
            // Collects the files found under mDestDir into result.
            IOUtils.getAllFilesByDirQueue(mDestDir, result);
            MyApplication.mBaseLog.i("http", "result==>" + result.size());
            //音频目录下有文件
            if (result.size() > 0) {
                // Only the file whose absolute path equals mFileName is uploaded, so older clips
                // in the directory are not sent again. When no file matches, the method ends
                // without any message.
                for (File f : result) {
                    if (f.getAbsolutePath().equals(mFileName)) {
                        MyApplication.mBaseLog.i("http", "mFileName==>" + mFileName);
                        getToken(f);
                        return;
                    }
                }
            } else {//没有文件
                // An empty directory triggers message 1, the "no audio added yet" toast.
                handler.obtainMessage(1, null).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so list
     * additions and adapter changes run on that thread. Message 0 creates or refreshes the
     * adapter, 1 and 2 show toasts, and 3 appends the AudioFileInfo carried in msg.obj and then
     * refreshes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                // The adapter is created on the first message and also receives mMediaInfoParams;
                // later messages only notify it.
                if (mAudioFileAdapter == null) {
                    mAudioFileAdapter = new AudioFileAdapter(AudioRecordingActivity.this, mAudioFileInfos, mMediaInfoParams);
                    lv_audio_show.setAdapter(mAudioFileAdapter);
                } else {
                    mAudioFileAdapter.notifyDataSetChanged();
                }

            } else if (msg.what == 1) {
                MyApplication.mBaseLog.shortToast("还没有添加音频文件哦！~");
            } else if (msg.what == 2) {
                MyApplication.mBaseLog.shortToast("上传失败！~");
            } else if (msg.what == 3) {
                AudioFileInfo audioFileInfo = (AudioFileInfo) msg.obj;
                // The clip is appended here, on the Handler's thread, rather than inside the
                // network callbacks that built it.
                mAudioFileInfos.add(audioFileInfo);

                if (mAudioFileAdapter == null) {
                    mAudioFileAdapter = new AudioFileAdapter(AudioRecordingActivity.this, mAudioFileInfos, mMediaInfoParams);
                    lv_audio_show.setAdapter(mAudioFileAdapter);
                } else {
                    mAudioFileAdapter.notifyDataSetChanged();
                }
            }
        }

    };

    /**
     * 获取七牛云的Token
     */
    private void getToken(final File file) {

        if (file == null) {
            MyApplication.mBaseLog.shortToast("请选择视频");
        } else {

            RequestParams params = new RequestParams();
            // The stored user token is the only request parameter.
            params.put("token", UtilSP.getUserToken());

            HttpAsyn.postAsyn(true, this,
                    HttpConfig.GET_TOKEN, params, new HttpResponseHandler(null) {
                        @Override
                        public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                            super.onSuccess(code, headers, responseBody);
                            try {
                                JSONObject object = new JSONObject(resultData);
                                // Reading "msg" throws a JSONException when the reply lacks that
                                // field, which sends control to the catch below.
                                object.getString("msg");
                                int status = object.getInt("status");
                                // A status other than 1 is handled as a failed request.
                                if (status == 1) {
                                    // "data" arrives as a JSON string and is parsed a second time.
                                    // It must hold both "token" and "url", or the catch treats the
                                    // reply as a failed request.
                                    JSONObject data = new JSONObject(object.getString("data"));
                                    String token = data.getString("token");
                                    final String url = data.getString("url");
                                    // 上传到七牛
                                    QINiuUploadManager.showLoadingDialog(true, AudioRecordingActivity.this);
                                    QINiuUploadManager.upload(AudioRecordingActivity.this, token, file,
                                            QINiuUploadManager.TYPE_AUDIO, new UpCompletionHandler() {
                                                @Override
                                                public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                                                    // On success the stored URL is url + key with
                                                    // nothing added between them; for example, url
                                                    // "base/" and key "k1" give "base/k1".
                                                    if (respInfo.isOK()) {
                                                        try {
                                                            String fileKey = jsonData.getString("key");

                                                            AudioFileInfo audioFileInfo = new AudioFileInfo();
                                                            audioFileInfo.setFileName(file.getName());
                                                            audioFileInfo.setFileDir(file.getAbsolutePath());
                                                            audioFileInfo.setAudioUrl(url + fileKey);
                                                            audioFileInfo.setIsPalying(false);

                                                            double fileSize = FileSizeUtil.getFileSize(file.getAbsolutePath());
                                                            MyApplication.mBaseLog.i("http", "d=======>" + fileSize);
                                                            audioFileInfo.setSize(fileSize);
                                                            handler.obtainMessage(3, audioFileInfo).sendToTarget();

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        // A failed upload still lists the clip, with an
                                                        // empty URL, so it is kept on the device and saved
                                                        // without a link.
                                                        AudioFileInfo audioFileInfo = new AudioFileInfo();
                                                        audioFileInfo.setFileName(file.getName());
                                                        audioFileInfo.setFileDir(file.getAbsolutePath());
                                                        audioFileInfo.setAudioUrl("");
                                                        audioFileInfo.setIsPalying(false);
                                                        double fileSize = FileSizeUtil.getFileSize(file.getAbsolutePath());
                                                        MyApplication.mBaseLog.i("http", "d=======>" + fileSize);
                                                        audioFileInfo.setSize(fileSize);
                                                        handler.obtainMessage(3, audioFileInfo).sendToTarget();
                                                    }
                                                    QINiuUploadManager.closeLoadingDialog();
                                                }
                                            });
                                } else {
                                    // A status other than 1 goes through the same onFailure, so
                                    // the clip is still listed.
                                    onFailure(code, headers, responseBody, new JSONException(object.optString("msg")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A reply that cannot be read keeps the clip as a failed request does.
                                onFailure(code, headers, responseBody, e);
                            }
                        }

                        @Override
                        public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable error) {
                            super.onFailure(code, headers, responseBody, error);
                            // Each failure path adds the clip with an empty URL and its file size
                            // through message 3.
                            AudioFileInfo audioFileInfo = new AudioFileInfo();
                            audioFileInfo.setFileName(file.getName());
                            audioFileInfo.setFileDir(file.getAbsolutePath());
                            audioFileInfo.setAudioUrl("");
                            audioFileInfo.setIsPalying(false);
                            double fileSize = FileSizeUtil.getFileSize(file.getAbsolutePath());
                            MyApplication.mBaseLog.i("http", "d=======>" + fileSize);
                            audioFileInfo.setSize(fileSize);
                            handler.obtainMessage(3, audioFileInfo).sendToTarget();
                        }
                    });
        }
    }


    private void saveAudio() {
        // Collects the non-blank URLs of all clips; these are returned to the caller.
        ArrayList<String> audio_neturl_list = new ArrayList<>();
        if (mAudioFileInfos != null && mAudioFileInfos.size() > 0) {
            // Each clip becomes "name@@dir@@url@@size", and clips are joined with ",". For
            // example, a clip kept only on the device reads "a.wav@@/d/a.wav@@@@12.0".
            // initDataFromDB reads the string back using the same separators.
            StringBuffer sbAudioFileInfos = new StringBuffer();
            for (int i = 0; i < mAudioFileInfos.size(); i++) {
                StringBuffer sbAddAudio = new StringBuffer();
                sbAddAudio.append(mAudioFileInfos.get(i).getFileName() + "@@");
                sbAddAudio.append(mAudioFileInfos.get(i).getFileDir() + "@@");
                sbAddAudio.append(mAudioFileInfos.get(i).getAudioUrl() + "@@");
                sbAddAudio.append(mAudioFileInfos.get(i).getSize() + "");

                if (!StringUtils.isBlank(mAudioFileInfos.get(i).getAudioUrl()))
                    audio_neturl_list.add(mAudioFileInfos.get(i).getAudioUrl());
                // A comma is placed between entries, not after the last one.
                if (i == mAudioFileInfos.size() - 1) {
                    sbAudioFileInfos.append(sbAddAudio.toString());

                } else {
                    sbAudioFileInfos.append(sbAddAudio.toString() + ",");
                }
            }

            mMediaInfoParams.setUserId(UtilSP.getUserId());
            mMediaInfoParams.setCommissionCaseId(mCommissioncaseId);
            // An empty urgeId matches the query in initDataFromDB, so the record is found again
            // when the screen reopens.
            mMediaInfoParams.setUrgeId("");
            mMediaInfoParams.setAudio_filename_loacldir_neturl_size(sbAudioFileInfos.toString());
            MyApplication.mBaseLog.i("http", "sbAudioFileInfos.toString()-------->" + sbAudioFileInfos.toString());
            // LitePal updates the record when it was loaded from the database and inserts it when
            // it was created in initDataFromDB.
            mMediaInfoParams.save();

            Intent intent = new Intent();
            intent.putStringArrayListExtra("audio_neturl_list", audio_neturl_list);
            intent.setClass(AudioRecordingActivity.this, AddOutsideUrgeActivity.class);
            // Result code 0 carries the URL list; onBackPressed calls finish right after, so the
            // result reaches the caller. With no clips, nothing is saved and no result is set.
            setResult(0, intent);

        }
    }

    private void initDataFromDB() {
        // The record is keyed by user, case and an empty urgeId, and only the first match is used.
        List<MediaInfoParams> mediaInfoList = DataSupport.where("userId = ? and " + "commissionCaseId = ? and " + "urgeId = ?",
                UtilSP.getUserId(), mCommissioncaseId, "").find(MediaInfoParams.class);
        if (mediaInfoList != null && mediaInfoList.size() > 0) {
            MyApplication.mBaseLog.i("paramses======>" + mediaInfoList.size());
            mMediaInfoParams = mediaInfoList.get(0);
            if (mMediaInfoParams != null) {
                if (!StringUtils.isBlank(mMediaInfoParams.getAudio_filename_loacldir_neturl_size())) {
                    // Entries are split by "," and then by "@@" with limit -1, which keeps
                    // trailing empty fields. "a.wav@@/d/a.wav@@u@@" gives four parts with size "",
                    // which is read as 0; the default split would drop it to three.
                    String[] audio_filename_loacldir_neturl_size = mMediaInfoParams.getAudio_filename_loacldir_neturl_size().split(",");
                    for (int i = 0; i < audio_filename_loacldir_neturl_size.length; i++) {
                        String[] currentAudioInfo = audio_filename_loacldir_neturl_size[i].split("@@", -1);
                        AudioFileInfo audioFileInfo = new AudioFileInfo();
                        MyApplication.mBaseLog.i("currentAudioInfo.length======>" + currentAudioInfo.length);
                        // An entry with any other field count is still added, as an AudioFileInfo
                        // with nothing set.
                        if (currentAudioInfo.length == 4) {
                            audioFileInfo.setFileName(currentAudioInfo[0]);
                            audioFileInfo.setFileDir(currentAudioInfo[1]);
                            audioFileInfo.setAudioUrl(currentAudioInfo[2]);
                            audioFileInfo.setSize(Double.valueOf(currentAudioInfo[3].equals("") ? "0" : currentAudioInfo[3]));
                        }
                        mAudioFileInfos.add(audioFileInfo);
                    }
                }
                // Sent even when no clips were stored, so the adapter is created over a list that
                // may be empty.
                handler.obtainMessage(0).sendToTarget();
            }
        } else {
            // With no stored record, a new unsaved one is used; saveAudio fills it and saves it on
            // back.
            mMediaInfoParams = new MediaInfoParams();
        }
    }

    @Override
    public void onBackPressed() {
        // Saving comes before finish so that the result set in saveAudio is delivered; the exit
        // button also goes through here.
        saveAudio();
        finish();
    }
}
