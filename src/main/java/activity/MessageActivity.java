/*
 * Shows two message lists that page in with pull-up: type "1" and type "0", as the currentType
 * comment defines them. They sit inside the drawer layout supplied by BaseDrawerActivity. onCreate
 * requests the first page of each type. getMessageList appends each response to caseData or
 * systemData, creates the list's adapter on the first page and notifies it on later pages. A
 * pull-up on the visible list asks for more by sending the id of the last message held. The two
 * headers switch which list is shown and set currentType, and drawer entries route to other
 * screens by the stored user type.
 */
package activity;

import adapter.MessageAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.MyApplication;

import bean.MessageInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import util.GeneralReqExceptionProcess;
import util.UtilSP;

/**
 * 描述：消息页面
 */
public class MessageActivity extends BaseDrawerActivity implements View.OnClickListener,  PullToRefreshBase.OnRefreshListener2{

    /**
     * Inflated in findViews and handed to setContentFrame. Every widget of this screen is looked
     * up through it rather than through the activity window.
     */
    private View mContentView;

    /**
     * 标题
     */
    private TextView tv_center, tv_case_news_text, tv_system_message_text;
    private ImageView iv_left, iv_right;
    private RelativeLayout rl_case_news, rl_system_message;
    private TextView tv_case_news_number_show, tv_system_message_number_show;
    private PullToRefreshListView lv_case_news, lv_system_message;
    private MessageAdapter mCaseNewsMessageAdapter, mSystemMessageAdapter;
    //1,表示案件消息，0表示系统通知
    private int currentType = 1; //默认显示案件消息
    /**
     * Created in initData and only ever appended to, never cleared, so pages accumulate. Each list
     * is handed directly to its adapter, which is why notifyDataSetChanged is enough to show new
     * items.
     */
    private List<MessageInfo.DataEntity.MessageEntity> caseData, systemData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // iv_left and the other widgets used below are assigned in findViews. They have to be set
        // by the time super.onCreate returns, or these calls fail.
        super.onCreate(savedInstanceState);
        iv_left.setBackgroundResource(R.drawable.sildmenu_buttonselector);
        tv_center.setText("消息");
        iv_right.setVisibility(View.GONE);
        //1-委托方主界面，2-催收主管主界面，催收员6主界面
        //催收员6隐藏管理菜单
        if ("6".equals(UtilSP.getUserType())) {
            rl_drawer_manager.setVisibility(View.GONE);
        } else if ("2".equals(UtilSP.getUserType())) {
            rl_drawer_manager.setVisibility(View.VISIBLE);
        } else if ("1".equals(UtilSP.getUserType())) {
            rl_drawer_manager.setVisibility(View.GONE);
        } else {
            rl_drawer_manager.setVisibility(View.GONE);
        }
        // Auth state "0" shows the unverified icon and an underlined link to the authentication
        // screen. Every other value, including null, takes the verified branch.
        if ("0".equals(UtilSP.getAuthState())) {
            iv_auth_state_show.setImageResource(R.mipmap.not_authenticated);
            tv_goto_auth.setVisibility(View.VISIBLE);
            tv_goto_auth.setText(Html.fromHtml("<u>" + "现在去认证" + "</u>"));
        } else {
            iv_auth_state_show.setImageResource(R.mipmap.drawer_status_certified);
            tv_goto_auth.setVisibility(View.GONE);
        }
        // Both count badges are hidden here, and nothing in this class shows them again. After
        // this, onCreate fires one request for type "1" and one for type "0", each with an empty
        // id.
        tv_case_news_number_show.setVisibility(View.GONE);
        tv_system_message_number_show.setVisibility(View.GONE);
        // 案件消息
        getMessageList("1", "", "", "");
        //系统通知
        getMessageList("0", "", "", "");
    }

    @Override
    public void findViews() {
        super.findViews();
        // Inflated without a parent and only attached to the screen by setContentFrame at the end
        // of this method.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_message, null);
        tv_center = (TextView) mContentView.findViewById(R.id.tv_center);
        tv_case_news_text = (TextView) mContentView.findViewById(R.id.tv_case_news_text);
        tv_system_message_text = (TextView) mContentView.findViewById(R.id.tv_system_message_text);
        iv_left = (ImageView) mContentView.findViewById(R.id.iv_left);
        iv_right = (ImageView) mContentView.findViewById(R.id.iv_right);
        rl_case_news = (RelativeLayout) mContentView.findViewById(R.id.rl_case_news);
        tv_case_news_number_show = (TextView) mContentView.findViewById(R.id.tv_case_news_number_show);
        rl_system_message = (RelativeLayout) mContentView.findViewById(R.id.rl_system_message);
        tv_system_message_number_show = (TextView) mContentView.findViewById(R.id.tv_system_message_number_show);
        lv_case_news = (PullToRefreshListView) mContentView.findViewById(R.id.lv_case_news);
        lv_system_message = (PullToRefreshListView) mContentView.findViewById(R.id.lv_system_message);
        // Pull-from-end mode means only pulling up at the bottom of a list triggers
        // onPullUpToRefresh. onPullDownToRefresh is empty.
        lv_case_news.setMode(PullToRefreshBase.Mode.PULL_FROM_END); //pull上拉加载
        lv_system_message.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        setContentFrame(mContentView);
    }

    @Override
    public void initData() {
        super.initData();
        // onSuccess appends to these lists without a null check, so they must exist before any
        // response arrives.
        caseData = new ArrayList<>();
        systemData = new ArrayList<>();
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_left.setOnClickListener(this);
        rl_case_news.setOnClickListener(this);
        rl_system_message.setOnClickListener(this);
        // The drawer entries inherited from the base class are also routed to this activity's
        // onClick.
        rl_drawer_case.setOnClickListener(this);
        rl_drawer_message.setOnClickListener(this);
        rl_drawer_setting.setOnClickListener(this);
        rl_drawer_manager.setOnClickListener(this);
        iv_drawer_head_image.setOnClickListener(this);
        tv_goto_auth.setOnClickListener(this);
        lv_case_news.setOnRefreshListener(this);
        lv_system_message.setOnRefreshListener(this);
    }

    /**
     * type picks which list the response updates. id is empty for a first page and holds the last
     * message id when paging. limit and minute_number are sent empty by every call in this class.
     */
    private void getMessageList(final String type, String id, String limit, String minute_number) {
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        params.put("id", id);
        params.put("type", type); //1=案件消息+0=系统消息
        params.put("limit", limit);
        params.put("minute_number", minute_number);
        HttpAsyn.postAsyn(true,true,this, HttpConfig.GET_MESSAGE_LIST,params,new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] bytes) {
                super.onSuccess(code, headers, bytes);
                try {
                    MyApplication.mBaseLog.i("applog", "code=========>" + code);
                    MyApplication.mBaseLog.i("applog", "resultData=========>" + resultData);
                    Type gsontype = new TypeToken<MessageInfo>() {
                    }.getType();
                    Gson gson = new Gson();
                    MessageInfo info = gson.fromJson(resultData, gsontype);
                    if (info != null) {
                        if (GeneralReqExceptionProcess.checkCode(MessageActivity.this, info.getStatus() + "", info.getMsg())) {
                            if ("1".equals(type)) {
                                MyApplication.mBaseLog.i("applog", "code=========>" + type);
                                // onRefreshComplete ends the pull indicator for this list before
                                // the paging mode is chosen.
                                lv_case_news.onRefreshComplete();
                                // A page of fewer than 10 messages turns off further pulling. For
                                // example, a page of 7 messages disables the case list, while a
                                // page of 10 leaves pull-up on.
                                if (info.getData().getMessage().size() < 10) {
                                    lv_case_news.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    lv_case_news.setMode(PullToRefreshBase.Mode.PULL_FROM_END); //pull上拉加载
                                }
                                // New messages go after the existing ones, so the last element
                                // always comes from the latest page. That element's id is what
                                // onPullUpToRefresh sends next.
                                caseData.addAll(info.getData().getMessage());
                                // The adapter is created from the first successful page and wraps
                                // caseData itself. Later pages only need a notify.
                                if (mCaseNewsMessageAdapter == null) {
                                    mCaseNewsMessageAdapter = new MessageAdapter(MessageActivity.this, caseData);
                                    lv_case_news.setAdapter(mCaseNewsMessageAdapter);
                                } else {
                                    mCaseNewsMessageAdapter.notifyDataSetChanged();
                                }
                            } else if ("0".equals(type)) {
                                lv_system_message.onRefreshComplete();
                                if (info.getData().getMessage().size() < 10) {
                                    lv_system_message.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    lv_system_message.setMode(PullToRefreshBase.Mode.PULL_FROM_END); //pull上拉加载
                                }
                                // Same flow as for the case list, applied to systemData and
                                // lv_system_message.
                                systemData.addAll(info.getData().getMessage());
                                if (mSystemMessageAdapter == null) {
                                    mSystemMessageAdapter = new MessageAdapter(MessageActivity.this, systemData);
                                    lv_system_message.setAdapter(mSystemMessageAdapter);
                                } else {
                                    mSystemMessageAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(code, headers, bytes, throwable);
                // Any failure disables pulling on both lists, whichever type was requested. A list
                // can page again only after a later successful response for its type sets
                // PULL_FROM_END again.
                lv_system_message.setMode(PullToRefreshBase.Mode.DISABLED);
                lv_case_news.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 下拉刷新，列表只使用上拉加载
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing is requested while the list being extended is empty. For example, with 12 case
        // messages held and currentType 1, the id of the 12th message is sent as id.
        if (currentType == 0) {
            if (systemData != null && systemData.size() > 0) {
                String caseId = systemData.get(systemData.size() - 1).getId();
                getMessageList(currentType + "", caseId, "", "");
            }
        } else if (currentType == 1) {
            if (caseData != null && caseData.size() > 0) {
                String caseId = caseData.get(caseData.size() - 1).getId();
                getMessageList(currentType + "", caseId, "", "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Drawer entries that change screens close the drawer, start the target and finish this
        // activity. The authentication link starts its screen without finishing this one.
        switch (v.getId()) {

            case R.id.iv_drawer_head_image:
                closeDrawer();
                Intent intent = new Intent();
                intent.setClass(MessageActivity.this, AccountManagementActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.tv_goto_auth: //前往认证界面
                Intent intent1 = new Intent();
                intent1.setClass(MessageActivity.this, RealNameAuthenticationActivity.class);
                startActivity(intent1);
                break;

            case R.id.rl_drawer_case:
                closeDrawer();
                Intent intent2 = new Intent();
                //1-委托方主界面，2-催收主管主界面，6催收员主界面
                if ("6".equals(UtilSP.getUserType())) {
                    intent2.setClass(MessageActivity.this, CommissionCaseListActivity.class);
                } else if ("2".equals(UtilSP.getUserType())) {
                    intent2.setClass(MessageActivity.this, AdminCommissionCaseListActivity.class);
                } else if ("1".equals(UtilSP.getUserType())) {
                    intent2.setClass(MessageActivity.this, CustomerCommissionCaseListActivity.class);
                } else {
                    MyApplication.mBaseLog.shortToast("用户类型不匹配,请重新登录");
                    // 未知用户类型时没有目标页面，不跳转
                    break;
                }
                startActivity(intent2);
                finish();
                break;

            case R.id.rl_drawer_manager:
                closeDrawer();
                Intent intent3 = new Intent();
                intent3.setClass(MessageActivity.this, AdminManageUserExActivity.class);
                startActivity(intent3);
                finish();
                break;

            // This screen is already the message screen, so this entry only closes the drawer.
            case R.id.rl_drawer_message:
                closeDrawer();
                break;

            case R.id.rl_drawer_setting:
                closeDrawer();
                Intent intent4 = new Intent();
                intent4.setClass(MessageActivity.this, SettingActivity.class);
                startActivity(intent4);
                finish();
                break;

            // Switching tabs only swaps visibility, text colors and currentType. No request is
            // made, so each list keeps what it has already loaded.
            case R.id.rl_case_news:
                lv_case_news.setVisibility(View.VISIBLE);
                lv_system_message.setVisibility(View.GONE);
                currentType = 1;
                tv_case_news_text.setTextColor(getResources().getColor(R.color.color_20aae0));
                tv_system_message_text.setTextColor(getResources().getColor(R.color.color_999999));
                break;
            case R.id.rl_system_message:
                lv_case_news.setVisibility(View.GONE);
                lv_system_message.setVisibility(View.VISIBLE);
                currentType = 0;
                tv_case_news_text.setTextColor(getResources().getColor(R.color.color_999999));
                tv_system_message_text.setTextColor(getResources().getColor(R.color.color_20aae0));
                break;
            case R.id.iv_left: //打开侧滑菜单
                openDrawer();
                break;
            default:
                break;
        }
    }
}
