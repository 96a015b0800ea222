/*
 * Popup offering photo upload, local album and cancel items; each tap goes to an optional
 * listener, then the window dismisses itself. The constructor inflates the layout and sets the
 * animation style. initViews must run before initEvents, because initEvents attaches click
 * handlers to the views that initViews looks up.
 */
package widget.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrania.kq360.R;

/**
 * 头像选择弹出窗口
 **/
public class SelectPhotoPopupWindow extends BasePopupWindow implements
		View.OnClickListener {

	private TextView pop_photo_upload;
	private TextView pop_local_album;
	private TextView pop_cancel;
	/**
	 * Stays null until setOnPhotoPopupItemClickListener is called.
	 */
	private onPhotoPopupItemClickListener mOnPhotoPopupItemClickListener;

	public SelectPhotoPopupWindow(Context context, int width, int height) {
		// The layout is inflated with no parent view.
		super(LayoutInflater.from(context).inflate(R.layout.pop_window_photo,
				null), width, height);

		setAnimationStyle(R.style.pop_from_down_to_up);
	}

	@Override
	public void init() {

	}

	@Override
	public void initViews() {

		pop_photo_upload = (TextView) findViewById(R.id.pop_photo_upload);
		pop_local_album = (TextView) findViewById(R.id.pop_local_album);
		pop_cancel = (TextView) findViewById(R.id.pop_cancel);
	}

	@Override
	public void initEvents() {
		pop_photo_upload.setOnClickListener(this);
		pop_local_album.setOnClickListener(this);
		pop_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.pop_photo_upload:
			// Without a listener, a tap only closes the window.
			if (mOnPhotoPopupItemClickListener != null) {
				mOnPhotoPopupItemClickListener.onPhotoUpload();
			}
			break;
		case R.id.pop_local_album:
			if (mOnPhotoPopupItemClickListener != null) {
				mOnPhotoPopupItemClickListener.onLocalAlbum();
			}
			break;
		case R.id.pop_cancel:
			if (mOnPhotoPopupItemClickListener != null) {
				mOnPhotoPopupItemClickListener.onCancel();
			}
			break;
		}

		// Runs after every tap, whether or not a listener was set or a case matched.
		dismiss();
	}

	public void setOnPhotoPopupItemClickListener(
			onPhotoPopupItemClickListener mOnPhotoPopupItemClickListener) {
		this.mOnPhotoPopupItemClickListener = mOnPhotoPopupItemClickListener;
	}
	
	/**
	 * 弹出窗口上各Item点击事件的回调接口
	 * 
	 */
	public interface onPhotoPopupItemClickListener {
		/**
		 * Called before the window is dismissed, as are the other two callbacks.
		 */
		public abstract void onPhotoUpload();

		public abstract void onLocalAlbum();

		public abstract void onCancel();
	}
}
