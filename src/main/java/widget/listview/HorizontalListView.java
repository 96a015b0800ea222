/*
 * An AdapterView that creates every adapter item at once, lays the items out in a single row, and
 * scrolls them with scrollTo. setAdapter and the data observer set mDataSetChanged, and onMeasure
 * rebuilds the children when it is set. onLayout places the children and derives mMaxScrollX,
 * which both dragging and flinging clamp to. Touch handling chooses between a drag once the touch
 * slop is passed, a fling on release, and a click resolved by x position. onInterceptTouchEvent
 * takes the gesture from children once dragging starts.
 */
package widget.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向的列表：适配器的各项从左到右排列，内容超出宽度时可左右拖动、快速滑动
 * 点击某项（该项自身不处理点击时）回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** 数据有变化，测量前重新取得各项视图 */
    private boolean mDataSetChanged = true;
    /** 最大的横向滚动距离 */
    private int mMaxScrollX = 0;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    private float mDownX;
    private float mLastX;
    private boolean mIsDragging;

    /**
     * Both callbacks mark the children stale and request a layout, so the next measure pass
     * rebuilds them from the adapter.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataSetChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataSetChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its changes from triggering rebuilds of this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mDataSetChanged = true;
        // Any fling is stopped and the view scrolls back to the start, because the old offset may
        // not fit the new content.
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // 没有选中项
        return null;
    }

    @Override
    public void setSelection(int position) {
        // 没有选中项
    }

    /**
     * 按适配器重新取得各项视图
     */
    private void fillChildren() {
        // Each item view is built anew with a null convertView, so nothing is recycled and items
        // are created even when they are off screen.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // Children without layout params default to wrapping their width and matching the
                // row's height.
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // Passing true prevents a new layout request while this code is already inside
                // measure.
                addViewInLayout(child, -1, params, true);
            }
        }
        mDataSetChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataSetChanged) {
            fillChildren();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int innerHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int totalWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A fixed width is measured exactly. Otherwise the spec is UNSPECIFIED, so the child
            // takes its natural width whatever the row's width.
            int childWidthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            // Height rules: a fixed height is exact; MATCH_PARENT inside an exact parent fills the
            // inner height; an unspecified parent passes UNSPECIFIED; anything else is capped at
            // the inner height. Math.max guards against padding larger than the given size.
            if (params.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.EXACTLY && params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(innerHeight, 0), MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(innerHeight, 0), MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // resolveSize caps the content size to the parent's spec; items totaling 900 px in an
        // AT_MOST 600 spec give a width of 600, and the rest becomes scroll range.
        setMeasuredDimension(
                resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Content ending at x = 900 with 10 px of right padding, in a 600 px wide view, gives
        // mMaxScrollX = 310; content narrower than the view gives 0.
        mMaxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        // If the content shrank, the scroll position is pulled back inside the new range.
        if (getScrollX() > mMaxScrollX) {
            scrollTo(mMaxScrollX, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mIsDragging = false;
                // A touch during a fling stops the fling and claims the gesture at once, so the
                // tap does not reach a child.
                if (!mScroller.isFinished()) {
                    // 滑动中按下：停住，并由本控件处理接下来的拖动
                    mScroller.abortAnimation();
                    mIsDragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger passes the slop, the gesture is intercepted. mLastX is reset so
                // that the first scroll step leaves out the slop distance.
                if (!mIsDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsDragging = true;
                    mLastX = ev.getX();
                }
                break;
            default:
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A velocity tracker is obtained lazily for each gesture and recycled on UP or CANCEL.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mIsDragging = false;
                // Returning true on DOWN keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsDragging = true;
                    mLastX = ev.getX();
                }
                if (mIsDragging) {
                    // A finger moving left gives a positive dx, which raises the scroll position
                    // and reveals later items.
                    scrollByClamped((int) (mLastX - ev.getX()));
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    // Velocity is measured in pixels per second and capped at the system maximum.
                    // It is negated because content scrolls opposite to the finger, and the fling
                    // is bounded to 0 through mMaxScrollX.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityX = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocityX) > mMinimumVelocity) {
                        mScroller.fling(getScrollX(), 0, -velocityX, 0, 0, mMaxScrollX, 0, 0);
                        invalidate();
                    }
                } else {
                    // A release that never became a drag counts as a tap on the item under the
                    // finger.
                    performClickAt(ev.getX());
                }
                recycleVelocityTracker();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                mIsDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 点击位置 x（控件内）所在的项回调 OnItemClickListener
     */
    private void performClickAt(float x) {
        // Adds the scroll offset to convert a view x into content x; with scroll 120, a tap at x
        // 30 hits content x 150.
        int contentX = (int) x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()) {
                // AdapterView.performItemClick delivers the click to the registered
                // OnItemClickListener.
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }

    private void scrollByClamped(int dx) {
        int x = Math.max(0, Math.min(getScrollX() + dx, mMaxScrollX));
        scrollTo(x, 0);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame moves to the scroller's position and posts another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
