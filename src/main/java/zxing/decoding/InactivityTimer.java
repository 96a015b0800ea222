/*
 * Finishes the activity on the main thread once five minutes pass without a call to onActivity.
 * The constructor starts the first countdown and shutdown cancels it.
 */
package zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描界面一段时间没有扫到码就关闭它
 */
public final class InactivityTimer {

	/** 无操作5分钟后关闭界面 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity mActivity;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFinishTask = new Runnable() {
		@Override
		public void run() {
			mActivity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		mActivity = activity;
		onActivity();
	}

	/**
	 * 有扫描结果时调用，重新开始计时
	 */
	public void onActivity() {
		// Removing first keeps at most one finish pending, so each call restarts the full 300000
		// ms delay.
		mHandler.removeCallbacks(mFinishTask);
		mHandler.postDelayed(mFinishTask, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		mHandler.removeCallbacks(mFinishTask);
	}
}
