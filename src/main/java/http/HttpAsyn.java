/*
 * Sends POST requests through one shared AsyncHttpClient and shows one shared progress dialog.
 * postAsyn binds the handler to the context and logs the URL with its parameters. If the network
 * check fails, it reports an IOException failure and a finish to the handler without sending
 * anything. Otherwise it shows the dialog, only for Activity contexts, and posts the request.
 * httpFinish closes the dialog. Since the LoadingDialog is static, overlapping requests share it,
 * and whichever finishes first dismisses it.
 */
package http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import application.MyApplication;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import util.NetUtils;
import util.log.LogUtils;

/**
 * 异步网络请求（android-async-http），结果交给 HttpResponseHandler；
 * 请求完成时 HttpResponseHandler.onFinish 调用 httpFinish 关闭加载框
 */
public class HttpAsyn {

    /**
     * Every postAsyn call uses this same client.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /** 请求时的加载框 */
    private static LoadingDialog mLoadingDialog = new LoadingDialog();

    /**
     * 检查网络后发送 POST 请求
     *
     * @param isShowDialog 是否显示加载框
     */
    public static void postAsyn(boolean isShowDialog, Context context, String url,
                                RequestParams params, HttpResponseHandler handler) {
        // This overload always turns the network check on.
        postAsyn(true, isShowDialog, context, url, params, handler);
    }

    /**
     * 发送 POST 请求
     *
     * @param isCheckNet   是否先检查网络：没有网络时不发送，直接按请求失败处理（提示“网络有误”）
     * @param isShowDialog 是否显示加载框
     * @param context      发起请求的页面
     * @param url          请求地址（HttpConfig）
     * @param params       请求参数，token 等由调用者放入
     * @param handler      结果处理
     */
    public static void postAsyn(boolean isCheckNet, boolean isShowDialog, Context context, String url,
                                RequestParams params, HttpResponseHandler handler) {
        handler.setContext(context);
        MyApplication.mBaseLog.i(LogUtils.TAG_HTTP, url + "?" + params);
        if (isCheckNet && !NetUtils.isNetworkAvailable(context)) {
            // Status 0 with null headers and body means no response was received. Sending finish
            // as well takes the handler through the same end path as a real request, and no dialog
            // has been shown yet at this point.
            handler.sendFailureMessage(0, null, null, new IOException(LogUtils.NO_NET));
            handler.sendFinishMessage();
            return;
        }
        showLoadingDialog(isShowDialog, context);
        client.post(context, url, params, handler);
    }

    /**
     * 是否显示加载框
     *
     * @param isShowHint
     */
    public static void showLoadingDialog(boolean isShowHint, Context context) {
        // 加载框只能显示在页面上（服务中发起的请求不显示）
        if (isShowHint && context instanceof Activity) {
            // Builds a new dialog for this Activity, which dismisses the previous one, then shows
            // it.
            mLoadingDialog.getWaitingDialog(context, true, null, null);
            mLoadingDialog.show();
            MyApplication.mBaseLog.i(LogUtils.TAG_HTTP, "showLoadingDialog");
        }
    }

    /**
     * 关闭加载框
     */
    public static void closeLoadingDialog() {
        mLoadingDialog.dismiss();
    }

    /**
     * 请求结束
     */
    public static void httpFinish() {
        closeLoadingDialog();
    }

    /**
     * 等待提示框（同一时间只有一个）
     */
    public static class LoadingDialog {
        private ProgressDialog mDialog;

        /**
         * 为 context 所在的页面建立提示框，替换之前的提示框
         *
         * @param cancelable 能否按返回键取消
         * @param message    提示文字，为空时显示“加载中...”
         * @param onCancelListener 取消时的回调，可为空
         */
        public ProgressDialog getWaitingDialog(Context context, boolean cancelable, String message,
                                               DialogInterface.OnCancelListener onCancelListener) {
            // The old dialog, which may belong to another page, is dismissed before it is replaced
            // so it doesn't stay on screen.
            dismiss();
            mDialog = new ProgressDialog(context);
            mDialog.setMessage(message == null ? "加载中..." : message);
            mDialog.setCancelable(cancelable);
            // Touching outside never closes the dialog; the back key does only when cancelable is
            // true.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnCancelListener(onCancelListener);
            return mDialog;
        }

        public void show() {
            // Before the first getWaitingDialog, show and dismiss do nothing, and each one is
            // skipped if the dialog is already in that state.
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
        }

        public void dismiss() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
