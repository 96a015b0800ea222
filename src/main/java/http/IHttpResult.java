/*
 * Callbacks a response handler invokes when a request succeeds or fails.
 */
package http;

public interface IHttpResult {
	void onNetSuccess();
	 void onNetFail(boolean isShowDailog);
	 void onNetRefresh();
}
