/*
 * Runs a QR code scanner screen. The preview surface decides when the camera opens, and a
 * CaptureHandler is created once the camera is open; that handler passes decoded codes to
 * handleDecode, which beeps and vibrates. A decoded URL is itself posted to with device_type=app,
 * and the company name and ID from the JSON reply are returned to the caller with result code 0. A
 * non-URL scan, a failed lookup, back press or the left button sets result code 1. The camera and
 * handler are released in onPause and rebuilt in onResume.
 */
package activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;

import bean.CompanyInfo;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.loopj.android.http.RequestParams;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import http.HttpAsyn;
import http.HttpResponseHandler;

import java.io.IOException;
import java.util.Vector;

import util.GeneralReqExceptionProcess;
import util.StringUtils;

import zxing.camera.CameraManager;
import zxing.decoding.CaptureHandler;
import zxing.decoding.InactivityTimer;
import zxing.view.ViewfinderView;

public class MipcaCaptureActivity extends BaseActivity implements SurfaceHolder.Callback,View.OnClickListener {

	/**
	 * Null while the camera is closed or failed to open; onPause clears it so that, on the next
	 * resume, initCamera builds a fresh one.
	 */
	private CaptureHandler mCaptureHandler;
	private Vector<BarcodeFormat> mDecodeFormats;
	private String mCharacterSet;
	private InactivityTimer mInactivityTimer;
	private MediaPlayer mMediaPlayer;
	private boolean mPlayBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean mVibrate;
	private static final long VIBRATE_DURATION = 200L;
	private ImageView iv_left;
	private TextView tv_center;
	private ImageView iv_right;
	private ViewfinderView mViewfinderView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and tv_center is used right after it, so
		// findViews must have assigned the view fields by the time super.onCreate returns.
		setContentView(R.layout.activity_mipca_capture);
		super.onCreate(savedInstanceState);

		tv_center.setText("二维码");
		iv_right.setVisibility(View.GONE);

	}

	/**
	 * Tracks whether the preview surface exists; the camera is only opened on a live surface, so
	 * onResume either opens it at once or waits for surfaceCreated.
	 */
	private boolean mHasSurface;

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (mHasSurface) {
			initCamera(surfaceHolder);
		} else {
			// No surface yet: surfaceCreated will call initCamera once the surface is ready.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		mDecodeFormats = null;
		mCharacterSet = null;

		mPlayBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Beep only in normal ringer mode; silent or vibrate mode leaves mPlayBeep false, so
		// initBeepSound creates no player.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			mPlayBeep = false;
		}
		initBeepSound();
		// Vibration is enabled whatever the ringer mode.
		mVibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Decoding is stopped before the camera driver is closed.
		if (mCaptureHandler != null) {
			mCaptureHandler.quitSynchronously();
			mCaptureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	/**
	 * Called with each decoded code. A blank result only shows a toast and leaves the scanner open
	 * with no result set; a URL starts the company lookup; any other text sets result code 1 and
	 * closes the screen.
	 */
	public void handleDecode(Result obj) {
		mInactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = obj.getText();
		//判断从二维码中得到的信息是不是网址，如果是网址，向服务器请求公司名称，否则二维码扫描失败；
		if (StringUtils.isBlank(resultString)) {//为空
			MyApplication.mBaseLog.shortToast("二维码扫描失败");
		} else {
			if (StringUtils.isUrl(resultString)) {//二维码是网址
				/**
				 * 通过二维码返回的网址，向服务器请求数据————公司名称，然后返回注册界面
				 */
				getCompanyName(resultString);

			}else {
				MyApplication.mBaseLog.shortToast("二维码不是网址,请重新扫描");
				setResultFail();
				finish();
			}
		}


	}


	/**
	 * If opening the camera throws, the method returns without a handler, so getHandler stays null
	 * and nothing is decoded.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (mCaptureHandler == null) {
			mCaptureHandler = new CaptureHandler(this, mDecodeFormats,
					mCharacterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!mHasSurface) {
			mHasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for a new surface instead of opening the camera on a
		// destroyed one.
		mHasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return mViewfinderView;
	}

	public Handler getHandler() {
		return mCaptureHandler;
	}

	public void drawViewfinder() {
		getViewfinderView().drawViewfinder();
	}

	private void initBeepSound() {
		// The player is built once and reused; on an IOException it is set back to null, so
		// playBeepSoundAndVibrate plays no sound but still vibrates.
		if (mPlayBeep && mMediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mMediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mMediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mMediaPlayer.prepare();
			} catch (IOException e) {
				mMediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (mPlayBeep && mMediaPlayer != null) {
			mMediaPlayer.start();
		}
		if (mVibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Rewinds the beep after it plays so the next start() plays it from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	protected void onDestroy() {

		// The timer is created in initData, so initData must have run during creation.
		mInactivityTimer.shutdown();
		super.onDestroy();
	}


	@Override
	public void initData() {
		CameraManager.init(getApplication());
		mHasSurface = false;
		mInactivityTimer = new InactivityTimer(this);
	}


	@Override
	public void findViews() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_center = (TextView) findViewById(R.id.tv_center);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
	}


	@Override
	public void setListener() {
		iv_left.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.iv_left:
			setResultFail();
			finish();
			break;
		}
	}

	/**
	 * 用二维码中的网址向服务器请求公司名称，并作为结果返回
	 */
	private void getCompanyName( String result){

		RequestParams params = new RequestParams();
		params.put("device_type","app");
		// The scanned URL itself is the request address; the reply is parsed as CompanyInfo JSON.
		HttpAsyn.postAsyn(true,true, this, result, params, new HttpResponseHandler(null) {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] responseBody) {
				super.onSuccess(code, headers, responseBody);
				try {
					MyApplication.mBaseLog.i("applog","code=========>"+code);
					MyApplication.mBaseLog.i("applog","resultData=========>"+ resultData);
					CompanyInfo myInfo = new Gson().fromJson(resultData, CompanyInfo.class);
					if (myInfo != null) {
						if (GeneralReqExceptionProcess.checkCode(MipcaCaptureActivity.this, myInfo.getStatus() + "", myInfo.getMsg())) {
							MyApplication.mBaseLog.shortToast("获取公司名称成功");
							Intent resultIntent = new Intent();
							// Company name and ID go back to the caller with result code 0; the
							// class set on the intent starts nothing, because the intent is only
							// passed to setResult.
							resultIntent.setFlags(0);
							resultIntent.putExtra("COMPANY_NAME",myInfo.getData().getCompany_name());
							resultIntent.putExtra("COMPANY_ID",myInfo.getData().getId());
							Log.e("applog","resultString---------------->"+myInfo.getData().getCompany_name());
							resultIntent.setClass(MipcaCaptureActivity.this, RegisterActivity.class);
							MipcaCaptureActivity.this.setResult(0, resultIntent);

						}else {
							setResultFail();
							MyApplication.mBaseLog.shortToast("获取公司名称失败，请重新扫描");
						}
					}else {
						MyApplication.mBaseLog.shortToast("获取公司名称失败，请重新扫描");
						setResultFail();
						finish();
					}
					// Reached after both the success and the checkCode-failure branches, so the
					// screen closes either way, keeping whichever result code was set.
					finish();
				} catch (Exception e) {
					// Any exception, such as malformed JSON or a reply without data, is reported
					// as a failed lookup with result code 1.
					e.printStackTrace();
					MyApplication.mBaseLog.shortToast("获取公司名称失败，请重新扫描");
					setResultFail();
					finish();
				}
			}
		});


	}

	@Override
	public void onBackPressed() {
		// Result code 1 is set before the default back handling finishes the activity.
		setResultFail();
		super.onBackPressed();
	}

	private void setResultFail(){
		Intent resultIntent = new Intent();
		setResult(1, resultIntent);
	}
}
