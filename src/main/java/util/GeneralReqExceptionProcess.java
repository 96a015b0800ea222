/*
 * Turns a server return code into a success flag, showing the server's message as a short toast
 * when the call failed.
 */
package util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * 请求返回处理
 */
public class GeneralReqExceptionProcess {
    public static final String SUCCRESS = "1";// success
    public static final String TOKEN_ERROR = "-1";// token error

    private static Dialog sorryDialog;
    private static View dialog_layout;

    /**
     * "1" returns true; a null or empty code, or a null or empty message, returns false without a
     * toast. Example: "-1" with a message shows it and returns false.
     */
    public static boolean checkCode(Context context, String returnCode,String message) {
        boolean req = false;
        if (null != returnCode) {
            if (SUCCRESS.equals(returnCode)) {
                req=true;
            }else if (!returnCode.equals("") && message != null && !message.equals("")) {
                req = false;
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else {
                req = false;
            }
        }
        return req;
    }
}
