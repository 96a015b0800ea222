/*
 * Registers a new user through one of two modes chosen on the title bar. In normal mode, submit
 * validates the form and hands a RegisterInfo to SearchCollectorsActivity without any network
 * call. In scan mode, a scanner activity returns a company name and id through onActivityResult,
 * and submit posts the registration directly. A shared Timer drives a 60-second countdown on the
 * SMS-code button after each successful send, and onDestroy cancels that Timer.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.MyApplication;
import application.UMengStatistics;

import bean.NetData;
import bean.RegisterInfo;
import bean.RegisterSuccessInfo;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import util.EncryptUtils;
import util.GeneralReqExceptionProcess;
import util.StringUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * HTML text rendered with Html.fromHtml in onCreate; the FONT tag colours the website text
	 * inside the prompt.
	 */
	private static final String PROMPT = "<p>温馨提示：客户端目前仅支持催收员注册，委托公司和<br>催收公司请进入示例平台官网<FONT color = #20aae0>www.assets-portal.example</FONT>进行注册</p>";
	private RelativeLayout rl_register_title;
	private ImageView iv_register_back;
	private TextView tv_register_text;
	private TextView tv_qc_register_text;

	private EditText ed_register_name;
	private EditText ed_register_password;
	private EditText ed_register_phone_number;
	private TextView iv_get_verification_code;
	private EditText ed_verification_code;
	private TextView tv_register_protocol_text;

	private ImageView iv_register;

	private TextView tv_register_prompt_text_show;

	private RelativeLayout rl_company_name;
	private EditText ed_company_name;

	private ImageView iv_password_gone_or_visible;

	/**
	 * Tracks whether the password field currently shows plain text; each tap on the eye icon flips
	 * it.
	 */
	private boolean mIsShowPassword = false;

	private static final int SELECT_REGISTER_ITEM = 0;
	private static final int SELECT_QC_REGISTER_ITEM = 1;
	/**
	 * Stays -1 until initData sets normal mode; on submit it selects the branch, and a value
	 * matching neither mode does nothing.
	 */
	private int mChoose = -1;

	private Timer mTimer;
	private TimerTask mTask;
	/**
	 * Seconds left in the SMS countdown; the send callback resets it and the timer task decrements
	 * it on each tick.
	 */
	private int mTime = 60;

	/**
	 * Filled only from the scanner result; scan-mode submit is refused while it is blank.
	 */
	private String mCompanyId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, and the views used on the next lines are the
		// fields assigned in findViews.
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
		tv_register_prompt_text_show.setText(Html.fromHtml(PROMPT));
		// The screen starts in normal mode, so the company row is hidden until the scan tab is
		// picked.
		rl_company_name.setVisibility(View.GONE);
	}

	@Override
	public void findViews()
	{
		rl_register_title = (RelativeLayout) findViewById(R.id.rl_register_title);
		iv_register_back = (ImageView) findViewById(R.id.iv_register_back);
		tv_register_text = (TextView) findViewById(R.id.tv_register_text);
		tv_qc_register_text = (TextView) findViewById(R.id.tv_qc_register_text);
		ed_register_name = (EditText) findViewById(R.id.ed_register_name);
		ed_register_password = (EditText) findViewById(R.id.ed_register_password);
		ed_register_phone_number = (EditText) findViewById(R.id.ed_register_phone_number);
		iv_get_verification_code = (TextView) findViewById(R.id.iv_get_verification_code);
		ed_verification_code = (EditText) findViewById(R.id.ed_verification_code);
		tv_register_protocol_text = (TextView) findViewById(R.id.tv_register_protocol_text);
		iv_register = (ImageView) findViewById(R.id.iv_register);
		tv_register_prompt_text_show = (TextView) findViewById(R.id.tv_register_prompt_text_show);
		rl_company_name = (RelativeLayout) findViewById(R.id.rl_company_name);
		ed_company_name = (EditText) findViewById(R.id.ed_company_name);
		iv_password_gone_or_visible = (ImageView) findViewById(R.id.iv_password_gone_or_visible);
	}

	@Override
	public void initData()
	{
		mChoose = SELECT_REGISTER_ITEM;
		// This one Timer is reused for every countdown and cancelled only in onDestroy.
		mTimer = new Timer();
	}

	@Override
	public void setListener()
	{
		iv_register_back.setOnClickListener(this);
		tv_register_text.setOnClickListener(this);
		tv_qc_register_text.setOnClickListener(this);
		iv_get_verification_code.setOnClickListener(this);
		tv_register_protocol_text.setOnClickListener(this);
		iv_register.setOnClickListener(this);
		iv_password_gone_or_visible.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_register_back:
				finish();
				break;
			case R.id.tv_register_text:
				mChoose = SELECT_REGISTER_ITEM;
				rl_register_title.setBackgroundResource(R.mipmap.register_title_bg);
				tv_register_text.setTextColor(getResources().getColor(R.color.color_ffffff));
				tv_qc_register_text.setTextColor(getResources().getColor(R.color.color_6e8193));
				rl_company_name.setVisibility(View.GONE);
				break;
			case R.id.tv_qc_register_text:
				// The mode and styling switch as soon as the scanner starts; onActivityResult
				// switches back if the scan does not return result code 0.
				mChoose = SELECT_QC_REGISTER_ITEM;
				Intent intent = new Intent();
				intent.setClass(this, MipcaCaptureActivity.class);
				startActivityForResult(intent, 0);
				rl_register_title.setBackgroundResource(R.mipmap.register_title_qrcode_bg);
				tv_qc_register_text.setTextColor(getResources().getColor(R.color.color_ffffff));
				tv_register_text.setTextColor(getResources().getColor(R.color.color_6e8193));
				rl_company_name.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_get_verification_code:
				// The type argument is sent to the server unchanged as the "type" parameter.
				getVerificationCode(ed_register_phone_number.getText().toString().trim(), "3");
				break;
			case R.id.tv_register_protocol_text:
				Intent intent1 = new Intent();
				// The flag value 3 is passed to WebViewActivity as-is.
				intent1.setFlags(3);
				intent1.setClass(this, WebViewActivity.class);
				startActivity(intent1);
				break;
			case R.id.iv_register:
				String name = ed_register_name.getText().toString().trim();
				String password = ed_register_password.getText().toString().trim();
				String phoneNumber = ed_register_phone_number.getText().toString().trim();
				String verificationCode = ed_verification_code.getText().toString().trim();
				// Checks run in this order and stop at the first failure. For example, if both the
				// phone and the password are empty, only the phone prompt is shown.
				if (StringUtils.isBlank(phoneNumber))
				{
					MyApplication.mBaseLog.shortToast("请输入手机号");
					return;
				}
				if (StringUtils.isBlank(verificationCode))
				{
					MyApplication.mBaseLog.shortToast("请输入验证码");
					return;
				}
				if (StringUtils.isBlank(password))
				{
					MyApplication.mBaseLog.shortToast("请输入密码");
					return;
				}
				// The length is measured after trimming, so "  12345 " counts as 5 characters and
				// is rejected.
				if (password.length() < 6)
				{
					MyApplication.mBaseLog.shortToast("密码长度不得小于6位，请重新输入");
					return;
				}
				if (StringUtils.isBlank(name))
				{
					MyApplication.mBaseLog.shortToast("请输入姓名");
					return;
				}
				// Normal mode only packages the data for the next screen; nothing is sent to the
				// server from here.
				if (mChoose == SELECT_REGISTER_ITEM)
				{
					Intent intent2 = new Intent();
					RegisterInfo mRegisterInfo = new RegisterInfo();
					mRegisterInfo.setName(name);
					// The password is hashed before it is stored in RegisterInfo. The scan path
					// passes the plain password to register, which hashes it there.
					mRegisterInfo.setPassword(EncryptUtils.MD5(password));
					mRegisterInfo.setPhoneNumber(phoneNumber);
					mRegisterInfo.setVerificationCode(verificationCode);
					intent2.putExtra("RegisterInfo", mRegisterInfo);
					intent2.setClass(this, SearchCollectorsActivity.class);
					startActivity(intent2);
				}
				else if (mChoose == SELECT_QC_REGISTER_ITEM)
				{
					String companyName = ed_company_name.getText().toString().trim();
					if (StringUtils.isBlank(companyName))
					{
						MyApplication.mBaseLog.shortToast("请输入公司名称");
						return;
					}
					// A company name typed by hand is not enough; the id must have come back from
					// a scan.
					if (StringUtils.isBlank(mCompanyId))
					{
						MyApplication.mBaseLog.shortToast("公司id为空，请重新选择");
						return;
					}

					register(name, password, verificationCode, phoneNumber, mCompanyId);
				}
				break;
			case R.id.iv_password_gone_or_visible:
				// The input type is switched between visible and masked password; the icon follows
				// the new state.
				mIsShowPassword = !mIsShowPassword;
				if (mIsShowPassword)
				{
					ed_register_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					iv_password_gone_or_visible.setImageResource(R.mipmap.password_visible);
				}
				else
				{
					ed_register_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					iv_password_gone_or_visible.setImageResource(R.mipmap.password_gone);
				}
				// The cursor is moved to the end of the text after the input type changes.
				ed_register_password.setSelection(ed_register_password.getText().length());
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 carries the scanned company; any other code falls back to normal registration
		if (0 == resultCode)
		{
			// A null result leaves the company field and mCompanyId unchanged.
			if (data != null)
			{
				String company_name = data.getStringExtra("COMPANY_NAME");
				ed_company_name.setText(company_name);
				mCompanyId = data.getStringExtra("COMPANY_ID");
			}
		}
		else
		{
			// Reverts to normal mode with the same styling as tapping the normal tab.
			mChoose = SELECT_REGISTER_ITEM;
			rl_register_title.setBackgroundResource(R.mipmap.register_title_bg);
			tv_register_text.setTextColor(getResources().getColor(R.color.color_ffffff));
			tv_qc_register_text.setTextColor(getResources().getColor(R.color.color_6e8193));
			rl_company_name.setVisibility(View.GONE);
		}
	}

	private void getVerificationCode(String phoneNumber, String type)
	{
		// An empty number and a number rejected by isPhoneNum each show their own toast and send
		// nothing.
		if (StringUtils.isBlank(phoneNumber))
		{
			MyApplication.mBaseLog.shortToast("请输入手机号");
			return;
		}
		else
		{
			if (!StringUtils.isPhoneNum(phoneNumber))
			{
				MyApplication.mBaseLog.shortToast("手机号位数不对，请重新输入");
				return;
			}
		}

		RequestParams mParams = new RequestParams();
		mParams.put("mobile", phoneNumber);
		mParams.put("type", type);
		HttpAsyn.postAsyn(true, true, this, HttpConfig.sendSms, mParams, new HttpResponseHandler(null)
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				super.onSuccess(statusCode, headers, responseBody);
				try
				{
					MyApplication.mBaseLog.i("register", "code=========>" + statusCode);
					MyApplication.mBaseLog.i("register", "resultData=========>" + resultData);
					// A parse failure or a null status lands in the catch below and is only
					// logged, with no toast.
					NetData mNetData = new Gson().fromJson(this.resultData, NetData.class);
					// The countdown starts only when checkCode accepts the server status.
					if (GeneralReqExceptionProcess.checkCode(RegisterActivity.this, mNetData.getStatus() + "", mNetData.getMsg()))
					{
						MyApplication.mBaseLog.shortToast("验证码发送成功");
						// The button stays disabled during the countdown, so a second send cannot
						// start an overlapping task.
						iv_get_verification_code.setEnabled(false);
						mTask = new TimerTask()
						{

							@Override
							public void run()
							{
								// TimerTask runs on the timer's thread, so view updates are posted
								// to the UI thread.
								runOnUiThread(new Runnable()
								{

									@Override
									public void run()
									{
										// With mTime starting at 60, ticks show "60s" down to
										// "1s"; on the 61st tick mTime is 0, so the button is
										// re-enabled and the task is cancelled, about 60 seconds
										// after sending.
										if (mTime <= 0)
										{
											iv_get_verification_code.setEnabled(true);
											iv_get_verification_code.setText("重新获取");
											mTask.cancel();
										}
										else
										{
											iv_get_verification_code.setText(mTime + "s");
										}
										mTime--;
									}

								});
							}

						};
						// Reset before scheduling so that the first tick, at delay 0, shows 60s
						// again after a resend.
						mTime = 60;
						mTimer.schedule(mTask, 0, 1000);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends the scan-mode registration, hashing the plain password here; company is the id taken
	 * from the scan result.
	 */
	private void register(String name, String password, String verificationCode, String phoneNumber, String company)
	{
		RequestParams mParams = new RequestParams();
		mParams.put("chinese_name", name);
		mParams.put("password", EncryptUtils.MD5(password));
		mParams.put("mobile", phoneNumber);
		mParams.put("verificationcode", verificationCode);
		mParams.put("puser_id", company);
		HttpAsyn.postAsyn(true, true, this, HttpConfig.registered, mParams, new HttpResponseHandler(null)
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				super.onSuccess(statusCode, headers, responseBody);
				try
				{
					MyApplication.mBaseLog.i("register", "code=========>" + statusCode);
					RegisterSuccessInfo mRegisterSuccessInfo = new Gson().fromJson(this.resultData, RegisterSuccessInfo.class);
					// Success requires checkCode to accept the status; otherwise the screen stays
					// open.
					if (GeneralReqExceptionProcess.checkCode(RegisterActivity.this, mRegisterSuccessInfo.getStatus() + "", mRegisterSuccessInfo.getMsg()))
					{
						MyApplication.mBaseLog.shortToast("注册成功");
						// The returned token is saved under "token" before moving on to real-name
						// authentication.
						MyApplication.mBaseSP.putString("token", mRegisterSuccessInfo.getData().getToken());
						MobclickAgent.onEvent(RegisterActivity.this, UMengStatistics.CSY_Register);
						Intent intent = new Intent();
						intent.setClass(RegisterActivity.this, RealNameAuthenticationActivity.class);
						RegisterActivity.this.startActivity(intent);
						// finish removes this screen, so Back from the authentication screen does
						// not return to the form.
						RegisterActivity.this.finish();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling the Timer stops any countdown that is still running, so no task touches the
		// views after the screen is gone.
		super.onDestroy();
		// 倒计时的计时器线程随页面结束
		mTimer.cancel();
	}

}
