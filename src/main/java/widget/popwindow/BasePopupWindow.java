/*
 * Base for focusable popups. It sets a transparent background and outside-touch dismissal, then
 * runs the subclass hooks init, initViews and initEvents in that order from its constructor.
 * Because these hooks run inside the superclass constructor, subclass field initializers have not
 * yet run when the hooks execute.
 */
package widget.popwindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口基类：子类传入内容布局与宽高，构造时依次调用 init、initViews、initEvents
 * 点击窗口外部或按返回键时窗口关闭
 */
public abstract class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(View contentView, int width, int height) {
        // The final argument true makes the window focusable, so it receives key events such as
        // back.
        super(contentView, width, height, true);
        // 设置背景后，点击外部与返回键才能关闭窗口
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        init();
        initViews();
        initEvents();
    }

    /**
     * 初始化数据
     */
    public abstract void init();

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 设置事件监听，在 initViews 之后调用
     */
    public abstract void initEvents();

    /**
     * 在内容布局中查找控件
     */
    public View findViewById(int id) {
        // Searches only the content view passed to the constructor.
        return getContentView().findViewById(id);
    }
}
