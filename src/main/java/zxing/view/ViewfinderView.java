/*
 * Draws a frame the size of CameraManager's framing rect, centred in this view. Around it goes a
 * translucent mask; on it go four corner marks and a laser line that steps down on each draw.
 * onDraw schedules its own redraw of the frame area every 20 ms, so the laser animates without
 * outside calls. drawViewfinder forces a full redraw.
 */
package zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import zxing.camera.CameraManager;

/**
 * 盖在相机预览上的取景框：扫描框外半透明遮罩，框的四角，框内上下移动的扫描线
 */
public final class ViewfinderView extends View {

	/** 刷新扫描线的间隔 */
	private static final long ANIMATION_DELAY = 20L;
	/**
	 * ARGB with alpha 0x60, so the preview shows through the mask.
	 */
	private static final int MASK_COLOR = 0x60000000;
	private static final int CORNER_COLOR = 0xFF00C853;
	private static final int LASER_COLOR = 0xFF00C853;
	/** 四角的长度、宽度，扫描线的高度和每次移动的距离（dp） */
	private static final int CORNER_LENGTH_DP = 20;
	private static final int CORNER_WIDTH_DP = 4;
	private static final int LASER_HEIGHT_DP = 2;
	private static final int LASER_STEP_DP = 3;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mFrame = new Rect();
	private final float mDensity;
	/** 扫描线当前的位置，-1 表示从框顶开始 */
	private int mLaserTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect framing = CameraManager.get().getFramingRect();
		if (framing == null) {
			// Returning here also skips the delayed redraw, so the animation stops until something
			// invalidates the view again.
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// 取景框与预览一样大，扫描框居中（解码时从预览画面中间裁出同一块）
		Rect frame = mFrame;
		frame.set(0, 0, framing.width(), framing.height());
		// Only the size of the framing rect is used; its position is worked out again here. For a
		// 1080x1920 view and a 600x600 rect the offset is (240, 660), which gives a frame of (240,
		// 660, 840, 1260).
		frame.offset((width - framing.width()) / 2, (height - framing.height()) / 2);

		// 扫描框外的遮罩
		mPaint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, mPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
		canvas.drawRect(0, frame.bottom, width, height, mPaint);

		// 四个角
		int length = (int) (CORNER_LENGTH_DP * mDensity);
		int thick = (int) (CORNER_WIDTH_DP * mDensity);
		mPaint.setColor(CORNER_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thick, mPaint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + length, mPaint);
		canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thick, mPaint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + length, mPaint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + length, frame.bottom, mPaint);
		canvas.drawRect(frame.left, frame.bottom - length, frame.left + thick, frame.bottom, mPaint);
		canvas.drawRect(frame.right - length, frame.bottom - thick, frame.right, frame.bottom, mPaint);
		canvas.drawRect(frame.right - thick, frame.bottom - length, frame.right, frame.bottom, mPaint);

		// 扫描线，到框底后回到框顶
		int laserHeight = (int) (LASER_HEIGHT_DP * mDensity);
		// The starting value of -1 puts the first laser at the frame top. At density 3 the line is
		// 6 px tall and moves 9 px per draw. It returns to the top once its bottom would pass
		// frame.bottom, which for the example frame happens when mLaserTop + 6 > 1260.
		if (mLaserTop < frame.top || mLaserTop + laserHeight > frame.bottom) {
			mLaserTop = frame.top;
		}
		mPaint.setColor(LASER_COLOR);
		// The line is inset by the corner thickness, so it runs between the corner marks on each
		// side.
		canvas.drawRect(frame.left + thick, mLaserTop, frame.right - thick, mLaserTop + laserHeight, mPaint);
		mLaserTop += (int) (LASER_STEP_DP * mDensity);

		// 只重画扫描框内
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * 重新开始扫描时重画取景框
	 */
	public void drawViewfinder() {
		invalidate();
	}
}
