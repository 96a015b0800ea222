/*
 * Shows the signed-in user's account page inside the navigation drawer screen and links to
 * editing, real-name authentication and logout. onCreate sets up the title bar, which drawer items
 * are visible and the authentication badge, then asks the server for the user's details and fills
 * the text fields when the reply arrives. Drawer clicks and page clicks both go to onClick. The
 * user type and authentication state stored in UtilSP decide which entries and targets apply.
 * Edits made in EditAccountActivity come back through onActivityResult and update the fields
 * without reloading them from the server.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;

import bean.EditUserInfo;
import bean.UserInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import util.GeneralReqExceptionProcess;
import util.UtilSP;

public class AccountManagementActivity extends BaseDrawerActivity implements View.OnClickListener
{
	/**
	 * Inflated account layout that findViews places into the drawer's content frame; every page
	 * view below is looked up from it, not from the activity.
	 */
	private View mContentView;
	/**
	 * 标题
	 */
	private TextView tv_center;
	/**
	 * 侧滑菜单按钮
	 */
	private ImageView iv_left;
	/**
	 * 编辑按钮
	 */
	private ImageView iv_right;
	/**
	 * 公司名称
	 */
	private TextView tv_enterprise_name_show;
	/**
	 * 公司地址
	 */
	private TextView tv_company_address_show;
	/**
	 * 联系人
	 */
	private TextView tv_contact_person_show;
	/**
	 * 联系方式
	 */
	private TextView tv_phone_number_show;
	/**
	 * 邮箱
	 */
	private TextView tv_email_show;
	/**
	 * 注销按钮
	 */
	private ImageView iv_cancel_account;
	/**
	 * 认证状态图片
	 */
	private ImageView iv_account_auth_state_show;
	/**
	 * 认证状态文本  未认证时显示。
	 */
	private TextView tv_account_goto_auth;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The view fields used below must already be bound by findViews at this point, or these
		// calls throw NullPointerException.
		super.onCreate(savedInstanceState);
		iv_left.setBackgroundResource(R.drawable.sildmenu_buttonselector);
		iv_right.setBackgroundResource(R.drawable.edit_buttonselector);
		tv_center.setText("账户");


		// Only user type "2" gets the manager entry in the drawer; "6", "1" and any other or
		// missing type hide it.
		if ("6".equals(UtilSP.getUserType()))
		{
			rl_drawer_manager.setVisibility(View.GONE);
		}
		else if ("2".equals(UtilSP.getUserType()))
		{
			rl_drawer_manager.setVisibility(View.VISIBLE);
		}
		else if ("1".equals(UtilSP.getUserType()))
		{
			rl_drawer_manager.setVisibility(View.GONE);
		}
		else
		{
			rl_drawer_manager.setVisibility(View.GONE);
		}

		// Only the exact string "0" counts as not authenticated; any other value, including null,
		// shows the certified badge and hides both "go authenticate" links.
		if ("0".equals(UtilSP.getAuthState()))
		{
			/**
			 * 未认证
			 */
			iv_auth_state_show.setImageResource(R.mipmap.not_authenticated);
			iv_account_auth_state_show.setImageResource(R.mipmap.not_authenticated);
			tv_goto_auth.setVisibility(View.VISIBLE);
			tv_goto_auth.setText(Html.fromHtml("<u>" + "现在去认证" + "</u>"));
			tv_account_goto_auth.setVisibility(View.VISIBLE);
			tv_account_goto_auth.setText(Html.fromHtml("<u>" + "现在去认证" + "</u>"));
		}
		else
		{
			iv_auth_state_show.setImageResource(R.mipmap.drawer_status_certified);
			iv_account_auth_state_show.setImageResource(R.mipmap.drawer_status_certified);
			tv_goto_auth.setVisibility(View.GONE);
			tv_account_goto_auth.setVisibility(View.GONE);
		}

		// Runs asynchronously, so the detail fields stay empty until the server replies.
		getUserInfo();
	}

	@Override
	public void findViews()
	{
		super.findViews();
		// Inflated with no parent, so setContentFrame below decides where the page sits in the
		// drawer layout.
		mContentView = LayoutInflater.from(this).inflate(R.layout.activity_account_management, null);
		tv_center = (TextView) mContentView.findViewById(R.id.tv_center);
		iv_left = (ImageView) mContentView.findViewById(R.id.iv_left);
		iv_right = (ImageView) mContentView.findViewById(R.id.iv_right);
		tv_enterprise_name_show = (TextView) mContentView.findViewById(R.id.tv_enterprise_name_show);
		tv_company_address_show = (TextView) mContentView.findViewById(R.id.tv_company_address_show);
		tv_contact_person_show = (TextView) mContentView.findViewById(R.id.tv_contact_person_show);
		tv_phone_number_show = (TextView) mContentView.findViewById(R.id.tv_phone_number_show);
		tv_email_show = (TextView) mContentView.findViewById(R.id.tv_email_show);
		iv_cancel_account = (ImageView) mContentView.findViewById(R.id.iv_cancel_account);
		iv_account_auth_state_show = (ImageView) mContentView.findViewById(R.id.iv_account_auth_state_show);
		tv_account_goto_auth = (TextView) mContentView.findViewById(R.id.tv_account_goto_auth);
		setContentFrame(mContentView);
	}

	@Override
	public void initData()
	{
		super.initData();
	}

	@Override
	public void setListener()
	{
		// The base registration runs first; then this activity takes the clicks on the drawer rows
		// and its own controls, all handled in onClick.
		super.setListener();
		rl_drawer_case.setOnClickListener(this);
		rl_drawer_message.setOnClickListener(this);
		rl_drawer_setting.setOnClickListener(this);
		rl_drawer_manager.setOnClickListener(this);
		iv_drawer_head_image.setOnClickListener(this);

		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_cancel_account.setOnClickListener(this);
		tv_goto_auth.setOnClickListener(this);
		tv_account_goto_auth.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_drawer_head_image:
				closeDrawer();
				break;
			case R.id.tv_account_goto_auth:
				Intent intent_tv_account_goto_auth = new Intent();
				intent_tv_account_goto_auth.setClass(AccountManagementActivity.this, RealNameAuthenticationActivity.class);
				startActivity(intent_tv_account_goto_auth);
				break;
			case R.id.iv_cancel_account:
				// All open activities are finished and the stored login is cleared before the
				// login screen starts, so Back cannot return to a logged-in page.
				getMyApplication().finishAllActivity();
				UtilSP.logout();
				Intent intent_iv_cancel_account = new Intent();
				intent_iv_cancel_account.setClass(AccountManagementActivity.this, LoginActivity.class);
				startActivity(intent_iv_cancel_account);
				this.finish();
				break;
			case R.id.tv_goto_auth:
				Intent intent_tv_goto_auth = new Intent();
				intent_tv_goto_auth.setClass(AccountManagementActivity.this, RealNameAuthenticationActivity.class);
				startActivity(intent_tv_goto_auth);
				break;
			case R.id.rl_drawer_case:
				closeDrawer();
				Intent intent_case = new Intent();
				// The case list depends on the user type: "6" opens CommissionCaseListActivity,
				// "2" opens AdminCommissionCaseListActivity and "1" opens
				// CustomerCommissionCaseListActivity.
				if ("6".equals(UtilSP.getUserType()))
				{
					intent_case.setClass(AccountManagementActivity.this, CommissionCaseListActivity.class);
				}
				else if ("2".equals(UtilSP.getUserType()))
				{
					intent_case.setClass(AccountManagementActivity.this, AdminCommissionCaseListActivity.class);
				}
				else if ("1".equals(UtilSP.getUserType()))
				{
					intent_case.setClass(AccountManagementActivity.this, CustomerCommissionCaseListActivity.class);
				}
				else
				{
					MyApplication.mBaseLog.shortToast("用户类型不匹配,请重新登录");
					// 未知用户类型时没有目标页面，不跳转
					break;
				}
				startActivity(intent_case);
				// Drawer destinations finish this page, so moving between drawer pages replaces
				// the current one rather than stacking it.
				this.finish();
				break;
			case R.id.rl_drawer_manager:
				closeDrawer();
				Intent intent_manager = new Intent();
				intent_manager.setClass(AccountManagementActivity.this, AdminManageUserExActivity.class);
				startActivity(intent_manager);
				this.finish();
				break;
			case R.id.rl_drawer_message:
				closeDrawer();
				Intent intent_message = new Intent();
				intent_message.setClass(AccountManagementActivity.this, MessageActivity.class);
				startActivity(intent_message);
				this.finish();
				break;
			case R.id.rl_drawer_setting:
				closeDrawer();
				Intent intent_setting = new Intent();
				intent_setting.setClass(AccountManagementActivity.this, SettingActivity.class);
				startActivity(intent_setting);
				this.finish();
				break;
			case R.id.iv_left:
				openDrawer();
				break;
			case R.id.iv_right:
				Intent intent_iv_right = new Intent();
				// The company name is passed trimmed; request code 0 is sent, but onActivityResult
				// only looks at the result code.
				intent_iv_right.putExtra("company_name",tv_enterprise_name_show.getText().toString().trim());
				intent_iv_right.setClass(AccountManagementActivity.this, EditAccountActivity.class);
				startActivityForResult(intent_iv_right, 0);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		// Only this page's badge and link are refreshed here, for example after returning from
		// authentication; the drawer's copies keep the state they were given in onCreate.
		if ("0".equals(UtilSP.getAuthState()))
		{
			/**
			 * 未认证
			 */
			iv_account_auth_state_show.setImageResource(R.mipmap.not_authenticated);
			tv_account_goto_auth.setVisibility(View.VISIBLE);
			tv_account_goto_auth.setText(Html.fromHtml("<u>" + "现在去认证" + "</u>"));
		}
		else
		{
			iv_account_auth_state_show.setImageResource(R.mipmap.drawer_status_certified);
			tv_account_goto_auth.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is also what Android returns when the editor closes without setting a
		// result; in that case data is usually null and nothing changes.
		switch (resultCode)
		{
			case 0:
				if (data != null)
				{
					EditUserInfo editUserInfo = (EditUserInfo) data.getSerializableExtra("EditUserInfo");
					if (editUserInfo != null)
					{
						tv_email_show.setText(editUserInfo.getEmail());

						// Email is always updated, but contact person and phone are only updated
						// for user types "2" and "1"; type "6" keeps the values loaded from the
						// server.
						if ("2".equals(UtilSP.getUserType()) || "1".equals(UtilSP.getUserType()))
						{
							tv_contact_person_show.setText(editUserInfo.getContactPerson());
							tv_phone_number_show.setText(editUserInfo.getPhoneNumber());
						}
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo()
	{
		// The only request parameter is the stored login token.
		RequestParams params = new RequestParams();
		params.put("token", UtilSP.getUserToken());

		HttpAsyn.postAsyn(true, true, this, HttpConfig.GET_USER_INFO, params, new HttpResponseHandler(null)
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				// The body is parsed from the handler's resultData field, which is read after the
				// base onSuccess has run.
				super.onSuccess(statusCode, headers, responseBody);
				try
				{
					MyApplication.mBaseLog.i("devlog", "code=========>" + statusCode);
					MyApplication.mBaseLog.i("devlog", "resultData=========>" + resultData);

					Type type = new TypeToken<UserInfo>()
					{
					}.getType();
					Gson gson = new Gson();

					UserInfo userInfo = gson.fromJson(resultData, type);
					// Fields are filled only when the reply parses and checkCode accepts its
					// status and message.
					if (userInfo != null && GeneralReqExceptionProcess.checkCode(AccountManagementActivity.this, userInfo.getStatus() + "", userInfo.getMsg()))
					{
						List<UserInfo.DataEntity.UserInfoEntity> userInfoEntities = userInfo.getData().getUser();
						// Only the first user entry is shown; an empty or missing list leaves the
						// fields unchanged.
						if (userInfoEntities != null&&userInfoEntities.size()>0)
						{
							tv_enterprise_name_show.setText(userInfoEntities.get(0).getCompany_name());
							// The address is province and city joined by two spaces, for example
							// "Guangdong" and "Shenzhen" become "Guangdong  Shenzhen".
							tv_company_address_show.setText(userInfoEntities.get(0).getPrivince() + "  " + userInfoEntities.get(0).getCity());
							tv_contact_person_show.setText(userInfoEntities.get(0).getChinese_name());
							tv_phone_number_show.setText(userInfoEntities.get(0).getMobile());
							tv_email_show.setText(userInfoEntities.get(0).getMail());
						}
					}
				}
				catch (Exception e)
				{
					// A parse failure or a null getData() result ends up here; it is only logged,
					// and the fields keep their previous text.
					e.printStackTrace();
				}
			}
		});
	}
}
