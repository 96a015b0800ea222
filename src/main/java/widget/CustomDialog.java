package widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义对话框：内容为指定布局，宽度由调用者给出（屏幕宽度或 WRAP_CONTENT），高度随内容
 * 构造后即可用 findViewById 取得布局中的控件
 */
public class CustomDialog extends Dialog {

    /**
     * @param context 上下文
     * @param width   对话框宽度（像素，或 ViewGroup.LayoutParams.WRAP_CONTENT）
     * @param layout  对话框布局
     * @param style   对话框样式，如 R.style.custom_dialog
     */
    public CustomDialog(Context context, int width, int layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
