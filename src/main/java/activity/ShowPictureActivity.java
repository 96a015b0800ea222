package activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import application.MyApplication;

import com.fenrania.kq360.R;

/**
 * 显示图片界面
 */
public class ShowPictureActivity extends BaseActivity {
	private String mPhotoUrl = "";
	private ImageView iv_show_picture;
  private int mFlag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_picture);
		super.onCreate(savedInstanceState);

    // mFlag and the view must already be set by findViews and initData when super.onCreate
    // returns.
    if (mFlag == 0) {
      MyApplication.mBaseImageLoader.displayImage("file://" + mPhotoUrl, iv_show_picture);
    } else if (mFlag == 1) {
      MyApplication.mBaseImageLoader.displayImage(mPhotoUrl, iv_show_picture);
    }
	}

	@Override
	public void findViews() {
		iv_show_picture = (ImageView) findViewById(R.id.iv_show_picture);
	}

	@Override
	public void initData() {
    mFlag = getIntent().getFlags();
    if (mFlag == 0) {
      mPhotoUrl = getIntent().getStringExtra("photoUrl");
    } else if (mFlag == 1) {
      mPhotoUrl = getIntent().getStringExtra("picture_url");
    }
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
}
