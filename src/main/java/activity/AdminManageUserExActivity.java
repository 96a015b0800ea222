/*
 * Lists a company's collection accounts in an expandable list and lets an administrator reset
 * their passwords from the same screen. initData creates empty lists and hands them to the adapter
 * by reference, then getCompanyCollections fetches the accounts and formatData sorts them into
 * applicant, normal and stopped groups that the adapter displays. The header holds a
 * default-password field and a checkbox that shows or hides it. The right title button works in
 * two steps: the first tap enters manage state, and later taps validate the password and call
 * getResetPassword with the ids held in retPwd. getExamineCollection is public and fetches the
 * list again after a successful change.
 */
package activity;

import adapter.AdminManageUserExAdapter;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;

import bean.CollectionResult;
import bean.CollectionsBean;
import bean.NetData;

import com.loopj.android.http.RequestParams;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import util.GeneralReqExceptionProcess;
import util.GsonUtil;
import util.StringUtils;
import util.UtilSP;

public class AdminManageUserExActivity extends BaseActivity implements OnClickListener {
    private CheckBox cb_admin_manage_user_control_visibility;
    private AdminManageUserExAdapter manageUserAdapter;
    /**
     * Set when the activity is constructed; it is the context passed to
     * GeneralReqExceptionProcess.checkCode in every response handler.
     */
    private Context mContext = this;
    private EditText et_admin_manage_user_password;
    private ExpandableListView v_commission_cass_list_content;
    private ImageView iv_left;
    private ImageView iv_right;
    /**
     * Bucket lists that are filled by formatData; mChildList holds these same instances, so
     * clearing a bucket also empties its group.
     */
    private List<CollectionsBean> mApplicantList;
    private List<CollectionsBean> mNormalList;
    private List<CollectionsBean> mStopList;
    private List<CollectionsBean> mUrgeList;
    private List<List<CollectionsBean>> mChildList;
    private List<String> mGroupList;
    /**
     * Account ids passed to getResetPassword; the same instance is given to the adapter's
     * constructor.
     */
    private List<String> retPwd;
    /**
     * Holds the last validated password so the reset callback can store it after the request
     * succeeds.
     */
    private String pwd;
    /**
     * Starts false, and the first right-button tap sets it to true; nothing in this class sets it
     * back to false.
     */
    private boolean manageState;
    private TextView tv_center;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the superclass call, so any view lookups made during
        // super.onCreate can find these views.
        setContentView(R.layout.activity_admin_manage_user_ex);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        // 列表内容
        v_commission_cass_list_content = (ExpandableListView) findViewById(R.id.v_commission_cass_list_content);
        // The password field and checkbox belong to the inflated header, so they are looked up on
        // headerView and not on the activity.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.admin_manage_header, null);
        et_admin_manage_user_password = (EditText) headerView.findViewById(R.id.et_admin_manage_user_password);
        cb_admin_manage_user_control_visibility = (CheckBox) headerView.findViewById(R.id.iv_admin_manage_user_control_visibility);
        // The header is added here while setAdapter runs in initData; older Android requires
        // headers to be added before the adapter is set, so findViews has to run first.
        v_commission_cass_list_content.addHeaderView(headerView);

        //标题栏部分
        tv_center = (TextView) findViewById(R.id.tv_center);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
    }

    @Override
    public void initData() {
        // 标题栏部分
        tv_center.setText("催收员管理");

        mUrgeList = new ArrayList<>();
        mApplicantList = new ArrayList<>();
        mNormalList = new ArrayList<>();
        mStopList = new ArrayList<>();
        mGroupList = new ArrayList<>();
        mChildList = new ArrayList<>();
        retPwd = new ArrayList<>();

        // The field starts non-focusable, so it is read-only until manage state makes it editable;
        // concatenating with an empty string turns the stored value into text.
        et_admin_manage_user_password.setFocusable(false);
        et_admin_manage_user_password.setText(""+UtilSP.getCollectionPasswd());

        iv_right.setBackgroundResource(R.drawable.admin_manage_user_manage_btn);
        // The adapter receives the same list instances, so later clear and add calls on them are
        // what the adapter displays.
        manageUserAdapter = new AdminManageUserExAdapter(mGroupList, mChildList, AdminManageUserExActivity.this, v_commission_cass_list_content, retPwd);
        v_commission_cass_list_content.setAdapter(manageUserAdapter);

        getCompanyCollections();
    }

    @Override
    public void setListener() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        // Switching the input type moves the cursor to the start of the text, which is why
        // setSelection puts it back at the end.
        cb_admin_manage_user_control_visibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    //如果选中，显示密码
                    et_admin_manage_user_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    //否则隐藏密码
                    et_admin_manage_user_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //保留光标位置
                et_admin_manage_user_password.setSelection(et_admin_manage_user_password.getText().length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:// 返回按钮
                finish();
                break;
            case R.id.iv_right:
                showSave();
                break;
        }
    }

    // 进入管理状态，或在管理状态下保存默认密码
    private void showSave() {
        // Second and later taps save; the first tap takes the else branch and only switches the
        // screen into manage state.
        if (manageState) {
            pwd = et_admin_manage_user_password.getText().toString().trim();
            if (StringUtils.isBlank(pwd)) {
                MyApplication.mBaseLog.shortToast("默认密码不能为空");
            } else if (pwd.length() < 6) {
                MyApplication.mBaseLog.shortToast("默认密码不能小于6位");
            } else {
                // Selected ids are joined by StringUtils.formatArrayToString and sent as the
                // collections parameter.
                if (retPwd.size() > 0) {
                    String urgeId = StringUtils.formatArrayToString(retPwd);
                    getResetPassword(urgeId, pwd);
                } else {
                    // With no ids selected, an empty collections value is sent and the activity
                    // finishes right away, without waiting for the response.
                    getResetPassword("", pwd);
                    finish();
                }
            }
        } else {
            // The icon changes to the save button and the password field becomes editable and
            // takes focus.
            iv_right.setBackgroundResource(R.drawable.admin_manage_user_manage_save_btn);
            et_admin_manage_user_password.setFocusable(true);
            et_admin_manage_user_password.setFocusableInTouchMode(true);
            et_admin_manage_user_password.requestFocus();
            manageState = true;

            // isShowBtn is set on every loaded account so the adapter shows its action buttons
            // once the data is refreshed.
            if (mChildList.size()>0){
                for (int i = 0;i<mChildList.size();i++){
                    List<CollectionsBean> list = mChildList.get(i);
                    for (CollectionsBean cc : list){
                        cc.isShowBtn = true;
                    }
                }
            }
            manageUserAdapter.notifyDataSetChanged();
            et_admin_manage_user_password.setSelection(et_admin_manage_user_password.getText().length());
        }
    }

    /**
     * Posts the user token; only when the response parses and passes checkCode are the buckets
     * rebuilt. Failures or a rejected status leave the current lists as they were, and exceptions
     * are only printed.
     */
    private void getCompanyCollections() {
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());

        HttpAsyn.postAsyn(true, true, this,
                HttpConfig.GET_COMPANY_COLLECTIONS, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                super.onSuccess(code, headers, responseBody);
                try {
                    CollectionResult dataBean = GsonUtil.parseJson(resultData, CollectionResult.class);

                    if (dataBean != null && GeneralReqExceptionProcess.
                            checkCode(AdminManageUserExActivity.this.mContext, dataBean.getStatus() + "", dataBean.getMsg())) {
                        // formatData only appends, so without these clears a refetch after
                        // getExamineCollection would list each account twice.
                        mNormalList.clear();
                        mStopList.clear();
                        mApplicantList.clear();
                        // mUrgeList is replaced by the server's list; a missing data object
                        // throws, and the catch below handles it.
                        mUrgeList = dataBean.getData().getCollections();
                        formatData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void formatData() {
        mChildList.clear();
        mGroupList.clear();

        for (int i = 0; i < mUrgeList.size(); i++) {
            // Accounts with a blank user_state or auth_state are skipped. user_state is checked
            // first, so user_state "1" with auth_state "3" goes to normal; auth_state "3" counts
            // as an applicant only when user_state is neither "1" nor "0". Any other mix is
            // dropped.
            if (!StringUtils.isBlank(mUrgeList.get(i).getUser_state()) && !StringUtils.isBlank(mUrgeList.get(i).getAuth_state())) {
                if (mUrgeList.get(i).getUser_state().equals("1")) {
                    mNormalList.add(mUrgeList.get(i));
                } else if (mUrgeList.get(i).getUser_state().equals("0")) {
                    mStopList.add(mUrgeList.get(i));
                } else if (mUrgeList.get(i).getAuth_state().equals("3")) {
                    mApplicantList.add(mUrgeList.get(i));
                }
            }
        }

        // Groups are added in a fixed order and empty groups are left out, so indices shift: with
        // no applicants, group 0 is the normal accounts.
        if (mApplicantList.size() > 0) {
            mGroupList.add("申请加入");
            mChildList.add(mApplicantList);
        }
        if (mNormalList.size() > 0) {
            mGroupList.add("正常账户");
            mChildList.add(mNormalList);
        }
        if (mStopList.size() > 0) {
            mGroupList.add("停用账户");
            mChildList.add(mStopList);
        }

        // Opens every group that has content.
        for (int i = 0; i < mGroupList.size(); i++) {
            v_commission_cass_list_content.expandGroup(i);
        }

        // 管理状态下显示操作按钮
        if (manageState && mChildList.size() > 0) {
            for (int i = 0; i < mChildList.size(); i++) {
                List<CollectionsBean> list = mChildList.get(i);
                for (CollectionsBean cc : list) {
                    cc.isShowBtn = true;
                }
            }
        }
        manageUserAdapter.setData(mGroupList, mChildList);
    }


    // 管理催收账户
    public void getExamineCollection(String urgeId, String status) {
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());

        params.put("collections", urgeId);
        params.put("status", status);

        HttpAsyn.postAsyn(true, true, this,
                HttpConfig.EXAMINE_COLLECTION, params, new HttpResponseHandler(null) {
                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                        super.onSuccess(code, headers, responseBody);
                        try {
                            NetData dataBean = GsonUtil.parseJson(resultData, NetData.class);
                            if (dataBean != null
                                    && GeneralReqExceptionProcess.checkCode(AdminManageUserExActivity.this.mContext, dataBean.getStatus() + "", dataBean.getMsg())) {
                                getCompanyCollections();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    // 重置密码
    public void getResetPassword(String urgeId, String password) {
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        params.put("collections", urgeId);
        params.put("password", password);

        HttpAsyn.postAsyn(true, true, this,
                HttpConfig.RESET_PASSWORD, params, new HttpResponseHandler(null) {
                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                        super.onSuccess(code, headers, responseBody);
                        try {
                            NetData dataBean = GsonUtil.parseJson(resultData, NetData.class);
                            if (dataBean != null
                                    && GeneralReqExceptionProcess.checkCode(AdminManageUserExActivity.this.mContext, dataBean.getStatus() + "", dataBean.getMsg())) {
                                MyApplication.mBaseSP.putString("collection_passwd", AdminManageUserExActivity.this.pwd);
                                AdminManageUserExActivity.this.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
