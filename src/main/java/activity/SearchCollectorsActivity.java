/*
 * Lets the user find a company by typing part of its name, pick one from the result list, and then
 * submit the registration. The registration details come from the previous screen, and the chosen
 * company's id is added to them. Each text change can start a search request, but the
 * mIsSearchDone flag keeps at most one request pending. Picking a list item fills the text field,
 * and isChangedByList stops that change from starting a new search. Any manual edit clears the
 * stored company id, so the join button refuses to register until a company is picked again. After
 * a successful registration the token is saved and the real-name authentication screen opens.
 */
package activity;

import adapter.SearchCollectorsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.MyApplication;
import application.UMengStatistics;

import bean.CompanySearchResult;
import bean.RegisterInfo;
import bean.RegisterSuccessInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import util.GeneralReqExceptionProcess;
import util.StringUtils;

/**
 * 选择公司并完成注册的界面
 */
public class SearchCollectorsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_left, iv_right;
    private TextView tv_center;
    private EditText ed_company_name;
    private ImageView iv_join;
    private RelativeLayout rl_search;
    private ListView lv_search_company;

    /**
     * The one list shared with the adapter and the item click handler. It is cleared and refilled
     * in place, so list positions always match what the adapter shows.
     */
    private List<CompanySearchResult.DataEntity.CompanylistEntity> mSearchResults;

    /**
     * True while no search request is pending. It is set false just before a request is sent and
     * set back to true in onFinish.
     */
    private boolean mIsSearchDone = true;

    private SearchCollectorsAdapter mSearchCollectorsAdapter;

    /**
     * Id of the company picked from the list. An empty string means nothing is picked, and onClick
     * then refuses to register.
     */
    private String mConpanyId = "";

    private RegisterInfo mRegisterInfo; // 注册信息的实体类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // iv_right and tv_center are used right after super.onCreate, so the view lookups must
        // already have run inside it, and that needs the layout set first.
        setContentView(R.layout.activity_search_collectors);
        super.onCreate(savedInstanceState);
        // The adapter, once created, is built on this same list instance.
        mSearchResults = new ArrayList<>();
        iv_right.setVisibility(View.GONE);
        tv_center.setText("选择公司");
    }

    @Override
    public void findViews() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_center = (TextView) findViewById(R.id.tv_center);
        ed_company_name = (EditText) findViewById(R.id.ed_company_name);
        iv_join = (ImageView) findViewById(R.id.iv_join);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        lv_search_company = (ListView) findViewById(R.id.lv_search_company);
    }

    @Override
    public void initData() {
        // Falls back to an empty RegisterInfo when the extra is absent, so the register call never
        // dereferences null. In that case it sends whatever values the empty object holds.
        mRegisterInfo = (RegisterInfo) getIntent().getSerializableExtra("RegisterInfo");
        if (mRegisterInfo == null) {
            mRegisterInfo = new RegisterInfo();
        }
    }

    @Override
    public void setListener() {
        iv_left.setOnClickListener(this);
        iv_join.setOnClickListener(this);
        ed_company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 由列表选择引起的文字变化不触发搜索；手动改过的公司名不再对应之前选中的公司
                if (!isChangedByList) {
                    mConpanyId = "";
                    // Non-empty text may start a search. Empty text only hides the result list.
                    if (!"".equals(s) && s != null && s.length() >= 1) {
                        // If a search is still pending, this change is dropped rather than queued.
                        // The list can then reflect an earlier prefix until the text changes again
                        // after onFinish.
                        if (mIsSearchDone) {
                            mIsSearchDone = false;
                            requestSearchCompany(s.toString());
                        }
                    } else {
                        lv_search_company.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        lv_search_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mSearchResults directly, which is valid because the adapter
                // displays that same list.
                String name = mSearchResults.get(position).getCompany_name().trim();
                // setText fires onTextChanged; with the flag set, that callback neither clears the
                // id nor starts a search. The id is assigned only after setText returns, and the
                // flag is reset so later typing behaves normally again.
                isChangedByList = true;
                ed_company_name.setText(name);
                ed_company_name.setSelection(name.length());
                mConpanyId = mSearchResults.get(position).getId();
                MyApplication.mBaseLog.i("http", "mConpanyId=========>" + mConpanyId);
                isChangedByList = false;
                lv_search_company.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Only true during the setText call in the item click handler.
     */
    private boolean isChangedByList = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_join:
                // A blank id means the text was edited by hand after the last list pick, or no
                // pick was ever made.
                if (StringUtils.isBlank(mConpanyId)) {
                    MyApplication.mBaseLog.shortToast("请选择公司");
                    break;
                }
                register(mRegisterInfo.getName(), mRegisterInfo.getPassword(), mRegisterInfo.getVerificationCode(), mRegisterInfo.getPhoneNumber(), mConpanyId);
                break;
            default:
                break;
        }
    }

    /**
     * 根据用户输入关键字搜索公司
     */
    private void requestSearchCompany(String companyName) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("companyname", companyName);
        // id and limit are sent empty; only the typed name filters the search.
        requestParams.put("id", "");
        requestParams.put("limit", "");
        HttpAsyn.postAsyn(true, false, this, HttpConfig.getCompanyList, requestParams, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                super.onSuccess(code, headers, responseBody);
                try {
                    MyApplication.mBaseLog.i("devlog", "code=========>" + code);
                    MyApplication.mBaseLog.i("devlog", "resultData=========>" + resultData);
                    Type type = new TypeToken<CompanySearchResult>() {
                    }.getType();
                    Gson gson = new Gson();
                    CompanySearchResult companySearchResult = gson.fromJson(resultData, type);
                    // The status is turned into a string for checkCode. Results are used only when
                    // checkCode returns true.
                    if (GeneralReqExceptionProcess.checkCode(SearchCollectorsActivity.this, companySearchResult.getStatus() + "", companySearchResult.getMsg())) {
                        if (null != companySearchResult) {
                            MyApplication.mBaseLog.i("devlog", "companySearchResult.getData().getCompanylist().size()=========>" + companySearchResult.getData().getCompanylist().size());
                            // An empty result list leaves the previous results and the list's
                            // visibility unchanged.
                            if (companySearchResult.getData().getCompanylist().size() > 0) {
                                if (null != mSearchResults) {
                                    mSearchResults.clear();
                                    mSearchResults.addAll(companySearchResult.getData().getCompanylist());
                                }
                                // The adapter is created on the first non-empty result. Later
                                // results pass the same list to setList.
                                if (mSearchCollectorsAdapter == null) {
                                    mSearchCollectorsAdapter = new SearchCollectorsAdapter(mSearchResults, SearchCollectorsActivity.this);
                                    lv_search_company.setAdapter(mSearchCollectorsAdapter);
                                } else {
                                    mSearchCollectorsAdapter.setList(mSearchResults);
                                }
                                lv_search_company.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure or a missing data field is only printed. No results are
                    // shown, and the pending flag is still reset in onFinish.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Reopens searching, so the next text change can send a new request.
                mIsSearchDone = true;
            }
        });
    }

    /**
     * 注册
     */
    private void register(String chineseName, String password, String verificationCode, String mobile, String company) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("chinese_name", chineseName);
        requestParams.put("password", password);
        requestParams.put("mobile", mobile);
        requestParams.put("verificationcode", verificationCode);
        // The picked company's id is sent as puser_id.
        requestParams.put("puser_id", company);
        HttpAsyn.postAsyn(true, true, this, HttpConfig.registered, requestParams, new HttpResponseHandler(null) {
                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                        super.onSuccess(code, headers, responseBody);
                        try {
                            MyApplication.mBaseLog.i("devlog", "code=========>" + code);
                            Gson gson = new Gson();
                            RegisterSuccessInfo successInfo = gson.fromJson(resultData, RegisterSuccessInfo.class);
                            // The token is stored and the user moves on only when checkCode
                            // accepts the status.
                            if (GeneralReqExceptionProcess.checkCode(SearchCollectorsActivity.this, successInfo.getStatus() + "", successInfo.getMsg())) {
                                MyApplication.mBaseLog.shortToast("注册成功");
                                // The token from the response is saved under the key "token" for
                                // later requests.
                                MyApplication.mBaseSP.putString("token", successInfo.getData().getToken());

                                MobclickAgent.onEvent(SearchCollectorsActivity.this, UMengStatistics.CSY_Register);

                                Intent intent = new Intent();
                                intent.setClass(SearchCollectorsActivity.this, RealNameAuthenticationActivity.class);
                                startActivity(intent);

                                // Closing this screen means pressing back on the authentication
                                // screen does not return to company selection.
                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }


}
