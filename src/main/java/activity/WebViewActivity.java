/*
 * Shows a web page full screen under a title bar, with JavaScript and zoom enabled and caching
 * off. Callers use launch to pass a URL and title as extras. Intent flag values 1 to 4 instead
 * select a preset page whose address comes from UtilSP. The left icon closes the screen.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;

import com.fenrania.kq360.R;

import util.Base64Utils;
import util.UtilSP;

/**
 * WebView详情
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	private int mFlag = -1;
	private String url="";
	private String titleName = "";
	private TextView tv_center;
	private ImageView iv_left, iv_right;
	private WebView wv_loading_url;

	/**
	 * @param mContext
	 * @param url
	 *            h5地址
	 */
	public static void launch(Context mContext, String url) {
		launch(mContext, url, "");
	}

	/**
	 * @param mContext
	 * @param url
	 *            h5地址
	 * @param titleName
	 *            title名称
	 */
	public static void launch(Context mContext, String url, String titleName) {
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("url", url.replace("\'", "").replace("\"", ""));
		intent.putExtra("titleName", titleName);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
		// iv_right and wv_loading_url are used right after super.onCreate, so the views must have
		// been found by then.
		super.onCreate(savedInstanceState);
		iv_right.setVisibility(View.GONE);

		// 启用支持Javascript
		WebSettings wSettings = wv_loading_url.getSettings();
		wSettings.setJavaScriptEnabled(true);
		wSettings.setBuiltInZoomControls(true);
		wSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public void findViews() {
		tv_center = (TextView) findViewById(R.id.tv_center);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);

		wv_loading_url = (WebView) findViewById(R.id.wv_loading_url);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// The intent's flags, not an extra, choose a preset page. Any value other than 1 to 4
		// keeps the url and title extras.
		mFlag = intent.getFlags();
		url = intent.getStringExtra("url");
		titleName = intent.getStringExtra("titleName");
		// A missing or whitespace-only title becomes an empty string.
		if(titleName == null || titleName.trim().length() == 0){
			titleName = "";
		}
		if(mFlag==1){
			titleName = "关于我们";
			url = UtilSP.getAboutUs();
		}else if(mFlag==2){
			titleName = "帮助与反馈";
			// The user token is Base64-encoded and appended directly to the feedback address.
			url = UtilSP.getHelpFeedback() +Base64Utils.encode(UtilSP.getUserToken().getBytes());
		}else if(mFlag==3){
			titleName = "软件注册协议";
			url = UtilSP.getRegistrationProtocol();
		}else if(mFlag==4){
			titleName = "软件使用协议";
			url = UtilSP.getUseProtocol();
		}

		tv_center.setText(titleName);
		// 帮助与反馈地址中带有用户token，日志中不输出
		MyApplication.mBaseLog.i("http", "h5地址: " + (mFlag==2 ? UtilSP.getHelpFeedback() : url));
		wv_loading_url.loadUrl(url);
	}

	@Override
	public void setListener() {
		iv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
}
