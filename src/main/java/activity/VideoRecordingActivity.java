/*
 * Records a video with the device camera and hands it back to the calling screen as a
 * VideoFileInfo result. The record button toggles between starting and stopping through
 * VideoRecordingManager. While recording, a Timer checks the file size every five seconds and
 * stops the recording through the Handler once FileSizeUtil reports the limit. After a stop, the
 * file is uploaded at once on Wi-Fi; otherwise a dialog lets the user upload or keep only the
 * local file. Uploading first fetches a Qiniu token and base URL from the server, and both upload
 * success and upload failure end with message 2 on the Handler, which sets the result and
 * finishes.
 */
package activity;

import adapter.SizeAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import application.MyApplication;

import bean.VideoFileInfo;

import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.mivolia.androidrecording.video.AdaptiveSurfaceView;
import com.mivolia.androidrecording.video.CameraHelper;
import com.mivolia.androidrecording.video.VideoRecordingHandler;
import com.mivolia.androidrecording.video.VideoRecordingManager;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;
import http.QINiuUploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import util.FileSizeUtil;
import util.NetUtils;
import util.StringUtils;
import util.TimeUtils;
import util.UtilSP;
import util.io.IOUtils;

import widget.CustomDialog;

/**
 * <dl>
 * <dd>描述:录像</dd></br>
 * </dl>
 * 
 */
public class VideoRecordingActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_video_exit;
	/**
	 * Created fresh by each startTimer call and nulled by stopTimer, so a non-null value means a
	 * size check is scheduled.
	 */
	private Timer mTimer;
	// 录像界面控件
	private ImageView bn_record;
	/**
	 * Stays null until the first onPrepareRecording callback builds it, so null here marks that
	 * the size controls are not set up yet.
	 */
	private Spinner sp_videoSize;
	private AdaptiveSurfaceView sf_videoView;
	// ContentDialog
	private CustomDialog mCustomDialog;
	private Button bn_continue_to_upload;
	private Button bn_confirm;
	/**
	 * 录像尺寸
	 */
	private Camera.Size videoSize = null;

	/** 文件目录路径 */
	private File mFileDir;
	/**
	 * 录像管理器
	 */
	private VideoRecordingManager mRecordingManager;
	/**
	 * mFileName->录像文件保存路径
	 */
	private String mFileName = "";
	/**
	 * Names the per-case storage folder. It is replaced in initData by the intent's id, or by a
	 * random number when that id is blank.
	 */
	private String mCommissioncaseId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. sf_videoView must already be found when the
		// recording manager is built below.
		setContentView(R.layout.activity_video_recording);
		super.onCreate(savedInstanceState);
		if (!IOUtils.isSDcardExist()) {
			MyApplication.mBaseLog.shortToast("没有SD卡！");
		} else {
			// The directory is user id / case id / "video". mFileDir is also what getFile later
			// scans for the recorded file.
			mFileDir = IOUtils.createDir(UtilSP.getUserId(), mCommissioncaseId,
					"video");
			// The path is fixed once per activity instance, so every recording made on this screen
			// writes to the same file name.
			mFileName = mFileDir.getAbsolutePath() + "/video_"
					+ TimeUtils.getTime() + ".mp4";
			// Without an SD card the manager stays null. onDestroy relies on its try block to
			// absorb that case.
			mRecordingManager = new VideoRecordingManager(sf_videoView,
					mRecordingHandler);
		}
	}

	@Override
	public void findViews() {
		iv_video_exit = (ImageView) findViewById(R.id.iv_video_exit);
		bn_record = (ImageView) findViewById(R.id.bn_record);
		sf_videoView = (AdaptiveSurfaceView) findViewById(R.id.sf_videoView);
        int srceenW = getWindowManager().getDefaultDisplay().getWidth();
        // The dialog is sized to the screen width. Its two buttons belong to the dialog layout,
        // not the activity, so they are looked up through the dialog.
        mCustomDialog = new CustomDialog(this, srceenW, R.layout.dialog_network_tips, R.style.custom_dialog);
        // Touches outside the dialog are ignored, so the user must pick either upload or
        // local-only.
        mCustomDialog.setCanceledOnTouchOutside(false);
        bn_continue_to_upload = (Button) mCustomDialog.findViewById(R.id.bn_continue_to_upload);
        bn_confirm = (Button) mCustomDialog.findViewById(R.id.bn_confirm);
		
	}

	@Override
	public void initData() {
		mCommissioncaseId = getIntent().getStringExtra("id");
		// 判断id是否存在
		if (StringUtils.isBlank(mCommissioncaseId)) {
			// Example: a blank id becomes a string such as "0.5231…", so recordings without a case
			// still get their own folder.
			mCommissioncaseId = "" + Math.random();
		}
	}

	@Override
	public void setListener() {
		iv_video_exit.setOnClickListener(this);
		bn_record.setOnClickListener(this);
		bn_continue_to_upload.setOnClickListener(this);
		bn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_video_exit:
			finish();
			break;
		case R.id.bn_record:// 点击录制
			record();
			break;
		// Skips the upload and returns the local file with an empty server URL, through the same
		// message 2 path that a finished upload uses.
		case R.id.bn_confirm:// 不上传，直接返回本地视频
            mCustomDialog.dismiss();
            //新建一个对象信息
            VideoFileInfo videoFileInfo=new VideoFileInfo();
            videoFileInfo.setLoaclUrl(mFileName);//本地地址
            videoFileInfo.setVideoUrl("");//服务器地址
            videoFileInfo.setIsAddVideo(false);
            double fileSize=FileSizeUtil.getFileSize(mFileName);
            MyApplication.mBaseLog.i("http", "d=======>"+fileSize);
            videoFileInfo.setSize(fileSize);
            handler.obtainMessage(2, videoFileInfo).sendToTarget();
			break;
		case R.id.bn_continue_to_upload:// 继续上传
			mCustomDialog.dismiss();
			getFile();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread. The Timer thread and the HTTP and upload callbacks post here so
	 * that UI work and finish happen on that thread. Codes: 0 size limit reached, 1 no file, 2
	 * return the result, 3 upload failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {// 大于50M
				MyApplication.mBaseLog.shortToast("录像已大于50M，录像已停止");
				// The recording is still running at this point, so record() takes its stop branch.
				// That branch also stops the timer and starts the upload decision.
				record();
			} else if (msg.what == 1) {// 还没有视频文件
				MyApplication.mBaseLog.shortToast("还没有添加视频文件哦！~");
			} else if (msg.what == 2) {// 返回视频信息
                VideoFileInfo videoFileInfo=(VideoFileInfo)msg.obj;
                if (videoFileInfo!=null) {
                	Intent intent=new Intent();
                    intent.putExtra("videoFileInfo", videoFileInfo);
            		intent.setClass(VideoRecordingActivity.this, AddVideoActivity.class);
            		// Result code 0 has the same value as Activity.RESULT_CANCELED. The caller has
            		// to read the videoFileInfo extra rather than test for RESULT_OK.
            		setResult(0, intent);
                    finish();
                }
			} else if (msg.what == 3) {// 上传失败
				MyApplication.mBaseLog.shortToast("上传失败！~");
                VideoFileInfo videoFileInfo=(VideoFileInfo)msg.obj;
                if (videoFileInfo!=null) {
                	Intent intent=new Intent();
                    intent.putExtra("videoFileInfo", videoFileInfo);
            		intent.setClass(VideoRecordingActivity.this, AddVideoActivity.class);
            		setResult(0, intent);
                    finish();
                }
			} 
		}

	};

	/**
	 * 录像管理器回调
	 */
	private VideoRecordingHandler mRecordingHandler = new VideoRecordingHandler() {
		@Override
		public boolean onPrepareRecording() {
			// set up controls if necessary
			boolean firstCallback = false;
			// Returns true only on the call that builds the spinner. Later calls find sp_videoSize
			// already set.
			if (sp_videoSize == null) {
				initVideoSizeSpinner();
				firstCallback = true;
			}
			return firstCallback;// 第一次为true
		}

		@Override
		public Camera.Size getVideoSize() {
			return videoSize;
		}

		@Override
		public int getDisplayRotation() {
			return getWindowManager().getDefaultDisplay().getRotation();
		}
	};

	/**
	 * 初始化视频大小选择，需要Android的API级别≥11
	 */
	@SuppressLint("NewApi")
	private void initVideoSizeSpinner() {
		try {
			// 版本是否≥ API 11
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				sp_videoSize = (Spinner) findViewById(R.id.sp_videoSize);
				List<Camera.Size> sizes = CameraHelper
						.getCameraSupportedVideoSizes(mRecordingManager
								.getCameraManager().getCamera());// 获得支持的拍摄视频大小

				@SuppressWarnings("unchecked")
				SizeAdapter adapter = new SizeAdapter(this, sizes);
				sp_videoSize.setAdapter(adapter);
				// The first supported size becomes the default until the user picks another one.
				videoSize = (Camera.Size) sp_videoSize.getItemAtPosition(0);// 默认取列表中第一个尺寸

			} else {
				sp_videoSize.setVisibility(View.GONE);// 隐藏尺寸选择
			}
			sp_videoSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Each selection updates both the size used for the next startRecording and
					// the live preview.
					videoSize = (Camera.Size) parent.getItemAtPosition(position);// 获取video大小
					mRecordingManager.setPreviewSize(videoSize);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 开始录制或停止录制 *
	 */
	private void record() {
		try {
			// stopRecording returning true means a recording was running and has now stopped.
			// False sends the call into the start branch.
			if (mRecordingManager.stopRecording()) {
				mRecordingManager.dispose();
				// 记录停止表面变成可调整
				bn_record.setImageResource(R.mipmap.video_record_begin);
				sp_videoSize.setEnabled(true);
				stopTimer();
				// On mobile data the user is asked before uploading. On Wi-Fi the upload starts
				// without a prompt.
				if (!NetUtils.isNetWorkWifi(this)) {
					mCustomDialog.show();
				} else {
					getFile();
				}
			} else {
				// 开始录像
				startRecording();
				// 每五秒检查文件大小
				startTimer();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in starting or stopping, not only a permission error, ends here with the
			// same toast.
			MyApplication.mBaseLog.shortToast("录像出错,权限禁止");
		}

	}

	/**
	 * 开始计时器的每隔5秒检查记录文件大小
	 */
	private void startTimer() {
		mTimer = new Timer();
		// The first check runs immediately, then every 5 000 ms on the Timer's own thread. That is
		// why an exceeded limit is posted to the Handler rather than handled here.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (FileSizeUtil.getAutoFileisExceedLimits(mFileName)) {// 超出50M
					handler.obtainMessage(0, null).sendToTarget();
				}
			}
		}, 0, 1000 * 5);
	}

	/**
	 * 停止计时器
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.purge();
			// After cancel a Timer cannot be scheduled again. Nulling it lets the next startTimer
			// create a new one.
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 开始录制
	 *
	 * @throws Exception
	 */
	private void startRecording() throws Exception {
		// The file is written to mFileName at the size currently chosen in the spinner. The
		// spinner is disabled while recording so the size cannot change mid-file.
		if (mRecordingManager.startRecording(mFileName, videoSize)) {// 开始录制并保存地址
			// 记录开始表面变成不可调整
			bn_record.setImageResource(R.mipmap.video_record_stop);
			sp_videoSize.setEnabled(false);
		} else {
			MyApplication.mBaseLog.shortToast("录像出错");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Releases the camera through the manager. The try block covers the case where no
			// manager was ever created.
			mRecordingManager.dispose();
			mRecordingHandler = null;
			stopTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在录像目录中查找本次录制的文件并上传
	 */
	private void getFile() {
		List<File> result = new ArrayList<File>();
		// Collects every file under this case's video folder. Only the file whose absolute path
		// equals mFileName is uploaded.
		IOUtils.getAllFilesByDirQueue(mFileDir, result);
		MyApplication.mBaseLog.i("http",
				"result===video====>" + result.size());
		if (result.size() > 0) {
			for (File file : result) {
				// When no file matches, nothing is uploaded and no message is sent, so the screen
				// stays open.
				if (file.getAbsolutePath().equals(mFileName)) {
					// 可以上传
					MyApplication.mBaseLog.i("http", "mFileName============>"
							+ mFileName);
					getToken(file);
					break;
				}
			}
		}

	}

	/**
	 * 获取七牛上传token后上传视频文件
	 *
	 * @param file 要上传的视频文件
	 */
	private void getToken(final File file) {
		if (file == null) {
			MyApplication.mBaseLog.shortToast("请选择视频");
		} else {
			RequestParams params = new RequestParams();
			params.put("token", UtilSP.getUserToken());
			// The user's token is posted to the server. On status 1 the data object supplies an
			// upload token and the base URL that the stored key is appended to.
			HttpAsyn.postAsyn(true, VideoRecordingActivity.this, HttpConfig.GET_TOKEN, params,
					new HttpResponseHandler(null) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							try {
								JSONObject jsonObject = new JSONObject(
										resultData);
								jsonObject.getString("msg");// 提示信息
								int status = jsonObject.getInt("status");// 状态
								// A status other than 1 is handled as a failed request: the
								// local file is returned.
								if (status == 1) {
									JSONObject jObject = new JSONObject(jsonObject.getString("data"));
									final String token = jObject.getString("token");
									final String url = jObject.getString("url");
									// 7牛上传
									QINiuUploadManager.showLoadingDialog(true, VideoRecordingActivity.this);
									QINiuUploadManager.upload(VideoRecordingActivity.this, token, file,QINiuUploadManager.TYPE_VIDEO, new UpCompletionHandler() {

										@Override
										public void complete(String key,
															 ResponseInfo respInfo,
															 JSONObject jsonData) {
											String filePath = "";// 返回保存的路径
											if (respInfo.isOK()) {
												// 上传成功
												try {
													String fileKey = jsonData
															.getString("key");
													filePath = url + fileKey;
													//新建一个对象信息
		                                            VideoFileInfo videoFileInfo=new VideoFileInfo();
		                                            videoFileInfo.setLoaclUrl(file.getAbsolutePath());//本地地址
		                                            videoFileInfo.setVideoUrl(filePath);//服务器地址
		                                            videoFileInfo.setIsAddVideo(false);
		                                            double fileSize=FileSizeUtil.getFileSize(file.getAbsolutePath());
		                                            videoFileInfo.setSize(fileSize);
		                                            handler.obtainMessage(2, videoFileInfo).sendToTarget();
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {// 上传失败
		                                        //新建一个对象信息
                                                VideoFileInfo videoFileInfo=new VideoFileInfo();
                                                // A failed upload still returns the local file, with
                                                // an empty server URL, so the recording is not lost.
                                                videoFileInfo.setLoaclUrl(file.getAbsolutePath());//本地地址
                                                videoFileInfo.setVideoUrl("");//服务器地址
                                                videoFileInfo.setIsAddVideo(false);
                                                double fileSize=FileSizeUtil.getFileSize(file.getAbsolutePath());
                                                videoFileInfo.setSize(fileSize);
                                                handler.obtainMessage(2, videoFileInfo).sendToTarget();
											}
											QINiuUploadManager.closeLoadingDialog();
										}
									});
								} else {
									// The server's msg text is carried as the error, and the local
									// file is then returned by the failure handler.
									onFailure(statusCode, headers, responseBody, new JSONException(jsonObject.optString("msg")));
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A reply that cannot be read returns the local file as a failed request does.
								onFailure(statusCode, headers, responseBody, e);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
                            //新建一个对象信息
                            VideoFileInfo videoFileInfo=new VideoFileInfo();
                            // Used for HTTP errors, a non-1 status and unreadable replies. Each
                            // case returns the local file with an empty server URL through message
                            // 2.
                            videoFileInfo.setLoaclUrl(file.getAbsolutePath());//本地地址
                            videoFileInfo.setVideoUrl("");//服务器地址
                            videoFileInfo.setIsAddVideo(false);
                            double fileSize=FileSizeUtil.getFileSize(file.getAbsolutePath());
                            videoFileInfo.setSize(fileSize);
                            handler.obtainMessage(2, videoFileInfo).sendToTarget();
						}
					}
			);
		}
	}

}
