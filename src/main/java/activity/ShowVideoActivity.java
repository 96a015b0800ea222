/*
 * Plays one video from the "videoUrl" extra on a surface view, and closes when the user touches
 * the screen or playback completes. onCreate builds a VideoPlaybackManager with the surface and
 * playbackHandler, sets the source and starts it; onDestroy pauses and disposes it.
 */
package activity;

import android.os.Bundle;
import android.view.MotionEvent;

import com.mivolia.androidrecording.video.AdaptiveSurfaceView;
import com.mivolia.androidrecording.video.PlaybackHandler;
import com.mivolia.androidrecording.video.VideoPlaybackManager;
import com.fenrania.kq360.R;

/**
 * 显示视频界面
 */
public class ShowVideoActivity extends BaseActivity{
	private AdaptiveSurfaceView sf_video_view;
	private String mVideoUrl="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_video);
		super.onCreate(savedInstanceState);
		// Built after super.onCreate because it needs sf_video_view and mVideoUrl, which findViews
		// and initData fill.
		playbackManager=new VideoPlaybackManager(this, sf_video_view,playbackHandler);
		playbackManager.setupPlayback(mVideoUrl);
		playbackManager.start();
	}

	@Override
	public void findViews() {
		sf_video_view = (AdaptiveSurfaceView) findViewById(R.id.sf_video_view);
	}

	@Override
	public void initData() {
		mVideoUrl = getIntent().getStringExtra("videoUrl");
	}

	@Override
	public void setListener() {

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				finish();
				break;
			default:
				break;
		}
		return false;
	}
	private VideoPlaybackManager playbackManager;
	private PlaybackHandler playbackHandler = new PlaybackHandler(){

		@Override
		public void onPreparePlayback() {
			ShowVideoActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void OnCompletionBack() {
			// The completion callback may arrive off the UI thread, so finish is posted through
			// runOnUiThread.
			ShowVideoActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShowVideoActivity.this.finish();
				}
			});
		}
	};

	@Override
	protected void onDestroy() {
		//防止退出页面后视频还在播放
		if(playbackManager !=null){
			playbackManager.pause();
			playbackManager.dispose();
			playbackHandler = null;
		}
		super.onDestroy();
	}
}
