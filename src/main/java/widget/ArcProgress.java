/*
 * Draws a 270-degree ring progress indicator with a percentage in its centre. setProgress and
 * setMax clamp the value into 0..max and request a redraw. onDraw fits a square inside the
 * padding, draws the full grey arc, and lays the blue completed part over it in proportion to
 * progress/max. It then centres the text vertically. Without exact size constraints the view
 * measures itself at 80dp square.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆弧进度条：270度的圆弧，已完成部分为主题蓝色，中间显示百分比
 * 默认最大值为100，下载时按文件长度设置最大值
 */
public class ArcProgress extends View {

    /** 圆弧的角度 */
    private static final float ARC_ANGLE = 270f;

    private static final int FINISHED_COLOR = Color.parseColor("#20aae0");
    private static final int UNFINISHED_COLOR = Color.parseColor("#e7e7e7");
    private static final int TEXT_COLOR = Color.parseColor("#20aae0");

    private Paint mArcPaint;
    private Paint mTextPaint;
    private RectF mArcRect = new RectF();

    private int mProgress = 0;
    private int mMax = 100;

    private float mStrokeWidth;
    private int mDefaultSize;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mStrokeWidth = 4 * density;
        // Stroke and default size scale with density; for example, a 4dp stroke is 12px at density
        // 3.
        mDefaultSize = (int) (80 * density);

        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(mStrokeWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置当前进度，超出最大值时按最大值显示
     */
    public void setProgress(int progress) {
        // Negative input clamps to 0, and values above max clamp to max.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    /**
     * 设置最大值（大于0）
     */
    public void setMax(int max) {
        // A max of zero or less is ignored, so the division by mMax in onDraw never sees zero.
        if (max > 0) {
            mMax = max;
            // Lowering max re-clamps the current progress.
            mProgress = Math.min(mProgress, mMax);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize honours EXACTLY specs and caps the 80dp default under AT_MOST specs.
        setMeasuredDimension(resolveSize(mDefaultSize, widthMeasureSpec),
                resolveSize(mDefaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        float half = mStrokeWidth / 2;
        // The rectangle is inset by half the stroke so the thick line stays inside the view
        // bounds.
        mArcRect.set(left + half, top + half, left + size - half, top + size - half);

        // 圆弧从左下方开始，顺时针到右下方
        float startAngle = 270 - ARC_ANGLE / 2;
        // Android angles run clockwise from 3 o'clock, so a start of 135 is lower left; at
        // progress 50 of 100 the blue arc spans 135 degrees and ends straight up.
        float finishedAngle = ARC_ANGLE * mProgress / mMax;
        mArcPaint.setColor(UNFINISHED_COLOR);
        canvas.drawArc(mArcRect, startAngle, ARC_ANGLE, false, mArcPaint);
        if (finishedAngle > 0) {
            mArcPaint.setColor(FINISHED_COLOR);
            canvas.drawArc(mArcRect, startAngle, finishedAngle, false, mArcPaint);
        }

        // 中间的百分比
        String text = (int) (100L * mProgress / mMax) + "%";
        // Text size is a quarter of the square. The 100L in the percent text above keeps the
        // multiplication from overflowing int when max is a large file length.
        mTextPaint.setTextSize(size / 4);
        // Shifting the baseline by half of descent plus ascent centres the glyphs vertically on
        // the arc's centre.
        float baseline = mArcRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, mArcRect.centerX(), baseline, mTextPaint);
    }
}
