package com.mivolia.androidrecording.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 按预览（视频）画面的宽高比调整自身大小的 SurfaceView，画面不会被拉伸
 */
public class AdaptiveSurfaceView extends SurfaceView {

	private int mPreviewWidth;
	private int mPreviewHeight;

	public AdaptiveSurfaceView(Context context) {
		super(context);
	}

	public AdaptiveSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdaptiveSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置显示出来的画面宽高（已按显示方向转过）
	 */
	public void setPreviewSize(int width, int height) {
		mPreviewWidth = width;
		mPreviewHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		if (mPreviewWidth > 0 && mPreviewHeight > 0) {
			// 在给定的范围内取最大的同比例尺寸
			if (width * mPreviewHeight > height * mPreviewWidth) {
				width = height * mPreviewWidth / mPreviewHeight;
			} else {
				height = width * mPreviewHeight / mPreviewWidth;
			}
		}
		setMeasuredDimension(width, height);
	}
}
