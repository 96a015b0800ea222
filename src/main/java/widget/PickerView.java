/*
 * Draws a vertical list of strings centered on mCurrentSelected and shifted by mMoveLen, with text
 * size and alpha falling off along a parabola of the distance from the center. Touch moves feed
 * doMove, which adds to mMoveLen and moves the selected index whenever the offset passes half an
 * item spacing. On release, doUp reports the selection and animates mMoveLen back to 0. Text sizes
 * are derived from the measured height, so items only draw at the right size after a measure pass.
 */
package widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：上下拖动选择一项，选中项居中、字体最大，离中间越远字体越小越淡
 * 松开手指时选中项回到中间，并通过 onSelectListener 回调选中的文字
 */
public class PickerView extends View {

    /** 相邻两项之间的距离与最小字体的比例 */
    private static final float MARGIN_ALPHA = 2.8f;

    private static final int TEXT_COLOR = Color.parseColor("#333333");

    private List<String> mDataList = new ArrayList<String>();
    /** 选中项的位置 */
    private int mCurrentSelected = 0;

    private Paint mPaint;
    private float mMaxTextSize = 40;
    private float mMinTextSize = 20;
    private float mMaxTextAlpha = 255;
    private float mMinTextAlpha = 120;

    private int mViewHeight;
    private int mViewWidth;

    private float mLastDownY;
    /** 选中项偏离中间的距离 */
    private float mMoveLen = 0;

    private ValueAnimator mBackAnimator;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(TEXT_COLOR);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * 设置数据，选中第一项
     */
    public void setData(List<String> datas) {
        // The caller's list is stored as given, and the listener is not called here; it is called
        // on the next release.
        mDataList = datas;
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    private void performSelect() {
        // The size check means an empty list, or an index past the end, produces no callback.
        if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();
        // 按控件高度计算字体大小
        mMaxTextSize = mViewHeight / 4.0f;
        mMinTextSize = mMaxTextSize / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        // 选中项
        drawText(canvas, mCurrentSelected, mMoveLen);
        // 上方、下方的各项
        for (int i = 1; mCurrentSelected - i >= 0; i++) {
            if (!drawText(canvas, mCurrentSelected - i, mMoveLen - i * MARGIN_ALPHA * mMinTextSize)) {
                break;
            }
        }
        for (int i = 1; mCurrentSelected + i < mDataList.size(); i++) {
            if (!drawText(canvas, mCurrentSelected + i, mMoveLen + i * MARGIN_ALPHA * mMinTextSize)) {
                break;
            }
        }
    }

    /**
     * 在离中间 offset 处画第 position 项，超出控件时不画并返回 false
     */
    private boolean drawText(Canvas canvas, int position, float offset) {
        // Anything farther than half the height from the center is off screen; for a 200 px view
        // that limit is 100 px.
        if (Math.abs(offset) > mViewHeight / 2.0f) {
            return false;
        }
        // The fade reaches zero at a quarter of the height. With height 200 and offset 25, scale =
        // 1 - (25/50)^2 = 0.75, so the size is 25*0.75 + 25 = 43.75 and the alpha is 135*0.75 +
        // 120 = 221.
        float scale = parabola(mViewHeight / 4.0f, offset);
        mPaint.setTextSize((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
        mPaint.setAlpha((int) ((mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha));
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom centers the glyphs vertically on
        // height/2 + offset, instead of placing the baseline there.
        float baseline = mViewHeight / 2.0f + offset - (fmi.bottom / 2.0f + fmi.top / 2.0f);
        canvas.drawText(mDataList.get(position), mViewWidth / 2.0f, baseline, mPaint);
        return true;
    }

    /**
     * 抛物线：offset 为 0 时为 1，|offset| 不小于 zero 时为 0
     */
    private float parabola(float zero, float offset) {
        float f = (float) (1 - Math.pow(offset / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling the snap-back lets a new drag start from wherever the item currently
                // is.
                if (mBackAnimator != null) {
                    mBackAnimator.cancel();
                }
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                doMove(event.getY() - mLastDownY);
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                doUp();
                break;
        }
        // Every event is consumed, so this view receives the whole gesture.
        return true;
    }

    /**
     * 拖动 dy：偏离超过半个间距时选中相邻的一项；第一项、最后一项不能再往外拖
     */
    private void doMove(float dy) {
        float spacing = MARGIN_ALPHA * mMinTextSize;
        mMoveLen += dy;
        // With spacing 70, a drag that brings mMoveLen to 40 passes 35. The selection moves up one
        // item and mMoveLen becomes -30, so the text stays where it was on screen.
        while (mMoveLen > spacing / 2 && mCurrentSelected > 0) {
            // 向下拖，上一项移到中间
            mCurrentSelected--;
            mMoveLen -= spacing;
        }
        while (mMoveLen < -spacing / 2 && mCurrentSelected < mDataList.size() - 1) {
            // 向上拖，下一项移到中间
            mCurrentSelected++;
            mMoveLen += spacing;
        }
        // At the first or last item, an offset pointing past the end is zeroed, so the list cannot
        // be pulled beyond its ends.
        if ((mCurrentSelected == 0 && mMoveLen > 0)
                || (mCurrentSelected == mDataList.size() - 1 && mMoveLen < 0)) {
            mMoveLen = 0;
        }
        invalidate();
    }

    /**
     * 松开手指：回调选中项，选中项动画回到中间
     */
    private void doUp() {
        // The listener fires on every release, even when the selection did not change.
        performSelect();
        if (mMoveLen == 0) {
            return;
        }
        // Animates over 150 ms from the current offset back to 0, redrawing on each frame.
        mBackAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
        mBackAnimator.setDuration(150);
        mBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mBackAnimator.start();
    }

    /**
     * 选中回调
     */
    public interface onSelectListener {
        void onSelect(String text);
    }
}
