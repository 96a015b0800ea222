/*
 * Adapts the async HTTP library's byte callbacks to IHttpResult. On success the body is decoded to
 * text when the type is JSON, stored in resultData and logged, then onNetSuccess fires; on failure
 * the error is logged and onNetFail(false) fires, or a no-network toast appears when no listener
 * is set. onNetSuccess takes no arguments, so the decoded body is reachable only through
 * resultData. onFinish runs after either outcome and calls HttpAsyn.httpFinish.
 */
package http;

import android.content.Context;
import android.os.Looper;

import application.MyApplication;
import application.MyConfig;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import fragment.BaseFragment;

import util.log.LogUtils;

/**
 * 返回字节,或者JSON
 */
public class HttpResponseHandler extends AsyncHttpResponseHandler {
	/**
	 * Only this type is decoded; for any other content_type resultData is never assigned by
	 * onSuccess.
	 */
	public static int JSON = 1;

	/**
	 * 当前的上下文环境
	 */
	public Context context;
	/**
	 * 获取到json数据
	 */
	public String resultData;
	public int content_type;
	public IHttpResult result_http;


	public HttpResponseHandler(IHttpResult result_http, int content_type) {
		// 没有 Looper 的线程（如 PullMessageService 的定时器）上在请求线程回调
		super(Looper.myLooper() == null);
		this.content_type = content_type;
		this.result_http = result_http;
	}
	public HttpResponseHandler(IHttpResult result_http) {
		this(result_http, JSON);
	}
	public HttpResponseHandler(IHttpResult result_http, BaseFragment refresh_fragment) {
		this( result_http, JSON);
	}


	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
		MyApplication.mBaseLog.i(LogUtils.TAG_HTTP, "onSuccess----->status code " + statusCode);
		if (LogUtils.IS_OUTPUT&&headers!=null) {
			for (Header header:headers){
				MyApplication.mBaseLog.i(LogUtils.TAG_HTTP, "headers----->" + header.toString());
			}
		}
		try {
			if (content_type == JSON) {
				// A null body or an unsupported encoding lands in the catch, leaving resultData as
				// "" while success() still runs.
				resultData = new String(binaryData, MyConfig.ENCODING);
				MyApplication.mBaseLog.i(LogUtils.TAG_HTTP, resultData);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultData = "";
		}
		success();

	}

	public void success() {
		if (result_http != null) {
			result_http.onNetSuccess();
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		MyApplication.mBaseLog.i(LogUtils.TAG_HTTP, "onFinish");
		// Called after success and failure alike, so this runs once for each completed request.
		HttpAsyn.httpFinish();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
		MyApplication.mBaseLog.i(LogUtils.TAG_HTTP, "onFailure----->status code " + statusCode);
		error.printStackTrace();
		MyApplication.mBaseLog.i(LogUtils.TAG_HTTP, error.toString());
		if (LogUtils.IS_OUTPUT&&headers!=null) {
			for (Header header:headers){
				MyApplication.mBaseLog.i(LogUtils.TAG_HTTP, "headers----->" + header.toString());
			}
		}
		fail();
	}

	public void fail() {
		if (result_http != null) {
			// false is always passed for the dialog flag from this handler.
			result_http.onNetFail(false);
		} else {
			MyApplication.mBaseLog.shortToast(LogUtils.NO_NET);
		}
	}

}
