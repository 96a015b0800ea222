/*
 * Builds one clickable TextView tab per ViewPager page inside a horizontal LinearLayout, and
 * paints an indicator, a bottom line and dividers over them. setViewPager registers a PageListener
 * whose callbacks update currentPosition, currentPositionOffset and selectedPosition. onDraw reads
 * the first two to slide the indicator, and updateTabStyles reads selectedPosition to color the
 * titles. Setters for drawn parts only invalidate, while setters for tab appearance rerun
 * updateTabStyles. The pager's adapter must be set before setViewPager, because its count and
 * titles are read at once.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标题栏：每页一个标题（取自适配器的 getPageTitle），点击标题切换页面，
 * 当前页标题下方画指示条，指示条随页面滑动；底部画一条横线，标题之间画分割线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Holds the adapter count taken in notifyDataSetChanged; drawing, styling and scrolling loop
     * up to it, so it must match the number of children in tabsContainer.
     */
    private int tabCount;

    /** 当前页及滑动的比例 */
    private int currentPosition = 0;
    /**
     * Fraction between 0 and 1 of the way from currentPosition toward the next page, as reported
     * by onPageScrolled.
     */
    private float currentPositionOffset = 0f;
    /** 选中的页 */
    private int selectedPosition = 0;

    private Paint rectPaint;
    private Paint dividerPaint;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;

    /** 标题是否平分控件宽度 */
    private boolean shouldExpand = false;

    private int indicatorHeight;
    private int underlineHeight;
    /** 底部横线左右两端的内边距 */
    private int underlinePadding = 0;
    private int dividerPadding;
    private int tabPadding;
    private int dividerWidth;

    private int tabTextSize;
    private int tabTextColor = 0xFF666666;
    private int selectedTabTextColor = 0xFF666666;

    private int tabBackgroundResId = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport lets the tab row stretch to the full width when the tabs are narrower than
        // the view, which the equal weights of shouldExpand rely on. setWillNotDraw(false) is
        // needed so that onDraw runs and paints the indicator.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(3);
        underlineHeight = dp(2);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        dividerWidth = dp(1);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());

        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    /**
     * Converts dp to pixels for the current display; for example, dp(3) is 9 px at density 3.0.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 关联ViewPager，按其适配器建立标题（适配器须先设置）
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from the adapter and resets both positions to the pager's current item.
     * Only setViewPager calls it here, so adapter changes made afterwards do not rebuild the tabs.
     */
    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            // String.valueOf turns a null page title into the text "null".
            addTextTab(i, String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // The child index equals the page position, which the getChildAt lookups in drawing,
        // scrolling and styling rely on.
        tabsContainer.addView(tab, position);
    }

    /**
     * 按当前设置更新各标题的样式
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // With shouldExpand, each tab gets width 0 and weight 1, so all tabs split the width
            // equally. Otherwise each tab wraps its text plus tabPadding on both sides.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // A resource id of 0 clears the tab background.
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setPadding(shouldExpand ? 0 : tabPadding, 0, shouldExpand ? 0 : tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
        }
    }

    /**
     * 滚动标题栏，使当前页的标题可见
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        // Puts the tab's left edge, moved right by offset, at the view's left edge. Pulling back
        // by 2*tabPadding keeps part of the previous tab visible, but this is skipped for the
        // first tab at rest so the strip can return to scroll 0.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= tabPadding * 2;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // 指示条：当前页标题下方，滑动时向下一页的标题移动
        rectPaint.setColor(indicatorColor);
        // Example of the interpolation: the current tab spans 0 to 100 and the next spans 100 to
        // 250. At offset 0.4, left = 0.4*100 + 0.6*0 = 40 and right = 0.4*250 + 0.6*100 = 160.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // On the last tab there is no next tab, so the indicator stays under the current one.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // 底部横线
        rectPaint.setColor(underlineColor);
        // Spans the whole tab row, which can be wider than the visible area; it is drawn in
        // content coordinates, so it scrolls with the tabs.
        canvas.drawRect(underlinePadding, height - underlineHeight,
                tabsContainer.getWidth() - underlinePadding, height, rectPaint);

        // 分割线
        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of each tab except the last, inset by dividerPadding at
        // the top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Turns the fraction into pixels of the current tab's width, so the strip follows the
            // page as it moves; a 200 px tab at offset 0.25 scrolls 50 px past the tab's left
            // edge.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling settles, the strip snaps to the selected tab with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only the title colors change here; the indicator position comes from onPageScrolled.
            selectedPosition = position;
            updateTabStyles();
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setUnderlinePadding(int underlinePaddingPx) {
        this.underlinePadding = underlinePaddingPx;
        invalidate();
    }

    /**
     * A change of width mode alters the tabs' layout params, so a relayout is requested as well as
     * a restyle.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
        requestLayout();
    }

    /**
     * @param textSizePx 标题文字大小（像素）
     */
    public void setTextSize(int textSizePx) {
        // The value is applied with COMPLEX_UNIT_PX, so it must already be in pixels.
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setSelectedTextColor(int textColor) {
        this.selectedTabTextColor = textColor;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }
}
