/*
 * Shows a four-page swipeable welcome guide and, from its last page, decides which screen the user
 * goes to next. onCreate builds the layout, fills the pager with one inflated view per entry in
 * mImage, then attaches listeners; setListener and initWelcomePager both use views found in
 * initWelcome, so that must run first. The page listener moves a highlighted dot across four
 * indicator images and swaps the dot row for an entry button on the last page. Tapping that button
 * either opens LoginActivity when no saved name or password exists, or replays the saved
 * credentials through login, which stores session values in MyApplication.mBaseSP and routes by
 * user type.
 */
package activity;

import adapter.WelcomePagerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import application.MyApplication;
import application.UMengStatistics;

import bean.LoginInfo;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.util.ArrayList;

import util.EncryptUtils;
import util.GeneralReqExceptionProcess;

/**
 * 功能描述:欢迎界面
 */
public class WelcomeActivity extends Activity{

    /**
     * The four indicator dots, matched to pager positions 0 to 3 in onPageSelected; a fifth page
     * would need another dot and another branch there.
     */
    private ImageView iv_point_1,iv_point_2,iv_point_3,iv_point_4;
    private LinearLayout ll_point;
    private ViewPager vp_show_welcome_picture;
    private WelcomePagerAdapter mWelcomePagerAdapter;
    private ImageView iv_immediate_experience;
    //定义视图集合
    private ArrayList<View> mViews=new ArrayList<View>();
    /**
     * Drawable ids shown in this order, one per page; the length of this array sets the page count
     * in initWelcomePager.
     */
    private int[] mImage = new int[] { R.mipmap.welcome_1,
            R.mipmap.welcome_2, R.mipmap.welcome_3,R.mipmap.welcome_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which happens inside
        // initWelcome, or Android throws; that is why the window setup comes before initWelcome.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initWelcome sets the content view and caches every view that initWelcomePager and
        // setListener use, so swapping these calls would leave those fields null.
        initWelcome();
        initWelcomePager();
        setListener();
    }

    private void initWelcome(){
        setContentView(R.layout.acticity_welcome);
        vp_show_welcome_picture = (ViewPager)this.findViewById(R.id.vp_show_welcome_picture);
        ll_point = (LinearLayout)this.findViewById(R.id.ll_point);
        iv_point_1= (ImageView)this.findViewById(R.id.iv_point_1);
        iv_point_2= (ImageView)this.findViewById(R.id.iv_point_2);
        iv_point_3= (ImageView)this.findViewById(R.id.iv_point_3);
        iv_point_4= (ImageView)this.findViewById(R.id.iv_point_4);
        iv_immediate_experience =(ImageView)this.findViewById(R.id.iv_immediate_experience);
    }

    public void setListener(){
        vp_show_welcome_picture.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each branch gives exactly one dot the selected image and resets the other three
                // to default. Positions 0 to 2 keep the dot row visible and hide the entry button,
                // while position 3 hides the dots and shows the button. A position outside 0 to 3
                // matches no branch and leaves the indicators as they were.
                if(position==0){
                    iv_point_1.setImageResource(R.mipmap.welcome_point_selected);
                    iv_point_2.setImageResource(R.mipmap.welcome_point_default);
                    iv_point_3.setImageResource(R.mipmap.welcome_point_default);
                    iv_point_4.setImageResource(R.mipmap.welcome_point_default);
                    ll_point.setVisibility(View.VISIBLE);
                    iv_immediate_experience.setVisibility(View.GONE);
                }
                else if(position==1){
                    iv_point_1.setImageResource(R.mipmap.welcome_point_default);
                    iv_point_2.setImageResource(R.mipmap.welcome_point_selected);
                    iv_point_3.setImageResource(R.mipmap.welcome_point_default);
                    iv_point_4.setImageResource(R.mipmap.welcome_point_default);
                    ll_point.setVisibility(View.VISIBLE);
                    iv_immediate_experience.setVisibility(View.GONE);
                }
                else if (position==2){
                    iv_point_1.setImageResource(R.mipmap.welcome_point_default);
                    iv_point_2.setImageResource(R.mipmap.welcome_point_default);
                    iv_point_3.setImageResource(R.mipmap.welcome_point_selected);
                    iv_point_4.setImageResource(R.mipmap.welcome_point_default);
                    ll_point.setVisibility(View.VISIBLE);
                    iv_immediate_experience.setVisibility(View.GONE);
                }
                else if(position==3){
                    iv_point_1.setImageResource(R.mipmap.welcome_point_default);
                    iv_point_2.setImageResource(R.mipmap.welcome_point_default);
                    iv_point_3.setImageResource(R.mipmap.welcome_point_default);
                    iv_point_4.setImageResource(R.mipmap.welcome_point_selected);
                    ll_point.setVisibility(View.GONE);
                    iv_immediate_experience.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        iv_immediate_experience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // These values are written by a successful login in onSuccess below. If either is
                // null or empty the user goes straight to LoginActivity, and finish removes this
                // screen so Back does not return to the guide.
                final String username = MyApplication.mBaseSP.getString("name");
                final String password = MyApplication.mBaseSP.getString("password");
                if(TextUtils.isEmpty(username)||TextUtils.isEmpty(password)){
                    intent.setClass(WelcomeActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                else{
                    login(username,password);
                }
            }
        });

    }



    /**
     * Sends the saved credentials to HttpConfig.login and routes on the parsed reply. Every path
     * through both callbacks ends by starting an activity and finishing this one, so the guide
     * never stays open after a login attempt.
     */
    private void login(final String username,final String password){
        String url = HttpConfig.login;
        RequestParams params = new RequestParams();
        params.put("username", username);
        // The server receives the MD5 hash, while mBaseSP stores the plain password passed in, so
        // each automatic login hashes it again.
        params.put("password", EncryptUtils.MD5(password));
        HttpAsyn.postAsyn(true, true, WelcomeActivity.this, url, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                // resultData is read only after super.onSuccess has run, so the parse below
                // depends on that call coming first.
                super.onSuccess(code, headers, responseBody);
                Intent intent=null;
                try {
                    intent = new Intent();
                    MyApplication.mBaseLog.i("jdoe","code=========>"+code);
                    // Gson returns null for empty input, which leads to the else branch below and
                    // LoginActivity.
                    LoginInfo loginInfo = new Gson().fromJson(resultData, LoginInfo.class);
                    if(loginInfo!=null){
                        // The numeric status is turned into a string for checkCode; when checkCode
                        // returns false the user is sent to LoginActivity instead of being logged
                        // in.
                        if (GeneralReqExceptionProcess.checkCode(WelcomeActivity.this, loginInfo.getStatus() + "", loginInfo.getMsg())) {
                            // A null data object would throw here, and the catch block below then
                            // sends the user to LoginActivity.
                            final String new_bind_phone = loginInfo.getData().getNew_bind_phone();
                            // Credentials are stored only after checkCode passes, so a rejected
                            // login keeps whatever values were saved before.
                            MyApplication.mBaseSP.putString("name",username);
                            MyApplication.mBaseSP.putString("password",password);
                            // An empty or null new_bind_phone records the user as unbound with an
                            // empty number; any other value records it as bound and keeps that
                            // number.
                            if(TextUtils.isEmpty(new_bind_phone)){
                                MyApplication.mBaseSP.putBoolean("user_is_binding",false);
                                MyApplication.mBaseSP.putString("user_phone_number","");
                            }
                            else{
                                MyApplication.mBaseSP.putBoolean("user_is_binding",true);
                                MyApplication.mBaseSP.putString("user_phone_number",new_bind_phone);
                            }

                            // The user type string picks the screen: "6" opens
                            // CommissionCaseListActivity, "2" opens
                            // AdminCommissionCaseListActivity and "1" opens
                            // CustomerCommissionCaseListActivity. Each of these fires its own
                            // UMeng event and stores the same six session keys. For example, type
                            // "2" logs AGENT_LOGIN, saves the token and ids, then opens the admin
                            // list.
                            if("6".equals(loginInfo.getData().getUser_type())){
                                MobclickAgent.onEvent(WelcomeActivity.this,UMengStatistics.CSY_LOGIN);
                                intent.setClass(WelcomeActivity.this, CommissionCaseListActivity.class);
                                MyApplication.mBaseLog.shortToast("催收员登录");
                                MyApplication.mBaseSP.putString("token",loginInfo.getData().getToken());
                                MyApplication.mBaseSP.putString("user_type",loginInfo.getData().getUser_type());
                                MyApplication.mBaseSP.putString("user_id",loginInfo.getData().getId());
                                MyApplication.mBaseSP.putString("collection_passwd",loginInfo.getData().getCollection_passwd());
                                MyApplication.mBaseSP.putString("company_id",loginInfo.getData().getCompany_id());
                                MyApplication.mBaseSP.putString("auth_state",loginInfo.getData().getAuth_state());
                                WelcomeActivity.this.startActivity(intent);
                            }
                            else if("2".equals(loginInfo.getData().getUser_type())){
                                MobclickAgent.onEvent(WelcomeActivity.this,UMengStatistics.AGENT_LOGIN);
                                intent.setClass(WelcomeActivity.this, AdminCommissionCaseListActivity.class);
                                MyApplication.mBaseLog.shortToast("催收主管登录");
                                MyApplication.mBaseSP.putString("token",loginInfo.getData().getToken());
                                MyApplication.mBaseSP.putString("user_type",loginInfo.getData().getUser_type());
                                MyApplication.mBaseSP.putString("user_id",loginInfo.getData().getId());
                                MyApplication.mBaseSP.putString("collection_passwd",loginInfo.getData().getCollection_passwd());
                                MyApplication.mBaseSP.putString("company_id",loginInfo.getData().getCompany_id());
                                MyApplication.mBaseSP.putString("auth_state",loginInfo.getData().getAuth_state());
                                WelcomeActivity.this.startActivity(intent);
                            }else if("1".equals(loginInfo.getData().getUser_type())){
                                MobclickAgent.onEvent(WelcomeActivity.this,UMengStatistics.CLIENT_LOGIN);
                                intent.setClass(WelcomeActivity.this, CustomerCommissionCaseListActivity.class);
                                MyApplication.mBaseLog.shortToast("委托方登录");
                                MyApplication.mBaseSP.putString("token",loginInfo.getData().getToken());
                                MyApplication.mBaseSP.putString("user_type",loginInfo.getData().getUser_type());
                                MyApplication.mBaseSP.putString("user_id",loginInfo.getData().getId());
                                MyApplication.mBaseSP.putString("collection_passwd",loginInfo.getData().getCollection_passwd());
                                MyApplication.mBaseSP.putString("company_id",loginInfo.getData().getCompany_id());
                                MyApplication.mBaseSP.putString("auth_state",loginInfo.getData().getAuth_state());
                                WelcomeActivity.this.startActivity(intent);
                            }
                            else{//用户类型不匹配
                                MyApplication.mBaseLog.shortToast("用户类型不匹配,请重新登录");
                                intent.setClass(WelcomeActivity.this,LoginActivity.class);
                                startActivity(intent);
                            }
                            // One finish call covers all four type branches, so none of them
                            // leaves the welcome screen on the back stack.
                            finish();
                        }else{
                            intent.setClass(WelcomeActivity.this,LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    else{
                        intent.setClass(WelcomeActivity.this,LoginActivity.class);
                        startActivity(intent);
                        finish(); 
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    intent = new Intent();
                    intent.setClass(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
            @Override
            public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable throwable) {
                super.onFailure(code, headers, responseBody, throwable);
                Intent intent = new Intent();
                intent.setClass(WelcomeActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    //初始化引导界面ViewPager
    private void initWelcomePager(){

            // Each image is set as the background rather than the source of the inflated
            // ImageView, so it is stretched to fill the view's bounds.
            for (int i = 0; i < mImage.length; i++) {
                View view = null;
                view = LayoutInflater.from(this).inflate(R.layout.item_welcome_pager, null);
                ImageView imageView = (ImageView)view.findViewById(R.id.iv_welcome_pager_show);
                imageView.setBackgroundDrawable(this.getResources().getDrawable(mImage[i]));
                mViews.add(view);
            }
        // mViews is filled only here, so calling initWelcomePager twice would add duplicate pages
        // to the adapter.
        mWelcomePagerAdapter = new WelcomePagerAdapter(mViews);
        vp_show_welcome_picture.setAdapter(mWelcomePagerAdapter);

    }


    /********************** 友盟统计相关 *******************/
    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are paired so that UMeng can measure how long this
        // screen is open; removing either one breaks that pairing.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
