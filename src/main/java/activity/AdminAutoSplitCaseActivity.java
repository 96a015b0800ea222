/*
 * Lets an administrator view and change the automatic case-splitting settings, then run the split
 * as a sequence of paged server calls. On start it fetches the saved settings and one row per
 * collector, and shows them under a header of filter controls. Picker dialogs for priority,
 * collection status and client company write their choices into one shared
 * DivideAutoSubmitRequest. Submitting adds a per-collector entry to that request, posts it as
 * JSON, and then keeps posting follow-up pages. Each follow-up echoes the cursor values from the
 * previous response, and the loop ends on code 0, on user cancel, or on a failed status. The
 * status and company lists are fetched on the first tap and kept for later taps while they are
 * non-empty.
 */
package activity;

import adapter.AdminAutoSplitCaseCompantDialogAdapter;
import adapter.AdminAutoSplitCaseDialogAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.MyApplication;

import bean.AutoCaseInfo;
import bean.AutoSplitCaseInfo;
import bean.CollectionRequest;
import bean.CompanysInfo;
import bean.DelegateState;
import bean.DivideAutoSubmitRequest;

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
import util.GsonUtil;
import util.StringUtils;
import util.UtilSP;

import view.AdminAutoSplitCaseListitemView;

import widget.ArcProgress;
import widget.CustomDialog;
import widget.listview.CBaseAdapter;

/**
 * 管理员自动分单
 */
public class AdminAutoSplitCaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The et_ level, state and company views are plain TextViews that open picker dialogs when
     * tapped. The price EditText is the only field the admin types into.
     */
    private TextView          tv_center,tv_admin_auto_split_case_help,tv_admin_auto_split_case_reset,et_admin_auto_split_case_level,
                              et_admin_auto_split_case_state,et_admin_auto_split_company;
    private ImageView         iv_left, iv_right,iv_dialog_admin_auto_split_case_price,iv_dialog_admin_auto_split_case_count;
    private LinearLayout      ll_dialog_admin_auto_split_case_price,ll_dialog_admin_auto_split_case_count;
    private EditText          et_admin_auto_split_case_set_price;
    /**
     * The two dialog lists have pull-to-refresh disabled. Their click handlers subtract one from
     * the clicked position to get the list index.
     */
    private PullToRefreshListView      lv_admin_auto_split_content,lv_dialog_admin_auto_split_case_state,lv_dialog_admin_auto_split_case_compant;
    private ListView          listView      = null;
    private CBaseAdapter      adapter       = null;
    private Context           mContext      = this;
    private CustomDialog      mLeveLDialog,mStateDialog,mCompantDialog,mSubmitDialog;
    private ArcProgress       pro_auto_split_case_submit;
    /**
     * An empty list means the data has not been loaded yet. The fetch methods replace these
     * references wholesale and pass the new list to the matching adapter.
     */
    private List<DelegateState.DataEntity.StatuslistEntity>        mStateDialogList;
    private List<CompanysInfo.DataEntity.CompanysEntity> mCompantDialogList;
    /**
     * Holds the rows shown under the header. submitCommissionCaseBtn builds one divide entry from
     * each row.
     */
    private ArrayList<AutoCaseInfo.DataEntity.CollectionlistEntity>      mContentList;
    private AdminAutoSplitCaseDialogAdapter mDialogAdapter;
    private AdminAutoSplitCaseCompantDialogAdapter mCompantDialogAdapter;
    /**
     * Collects priority, collection_status, client_id, the minimum amount and the divide map for
     * the next submission. A reset replaces it with a fresh instance.
     */
    private DivideAutoSubmitRequest divideAutoSubmitRequest;
    /**
     * Empty until the first submit response; each submission requests its first page with blank
     * cursor values.
     */
    private String count = "", c_page = "", pageStart = "";
    /**
     * Set when the progress dialog is cancelled and read before each follow-up page is requested.
     */
    private boolean isCancelDivide;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_admin_auto_split_case);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        tv_center = (TextView) findViewById(R.id.tv_center);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        // The filter header is inflated without a parent and added as a list header, so it scrolls
        // together with the collector rows.
        View view= LayoutInflater.from(this).inflate(R.layout.auto_split_case_header,null);
        tv_admin_auto_split_case_help = (TextView) view.findViewById(R.id.tv_admin_auto_split_case_help);
        tv_admin_auto_split_case_reset = (TextView) view.findViewById(R.id.tv_admin_auto_split_case_reset);
        et_admin_auto_split_case_set_price = (EditText) view.findViewById(R.id.et_admin_auto_split_case_set_price);
        et_admin_auto_split_case_level = (TextView) view.findViewById(R.id.et_admin_auto_split_case_level);
        et_admin_auto_split_case_state = (TextView) view.findViewById(R.id.et_admin_auto_split_case_state);
        et_admin_auto_split_company = (TextView) view.findViewById(R.id.et_admin_auto_split_company);
        lv_admin_auto_split_content = (PullToRefreshListView) findViewById(R.id.lv_admin_auto_split_content);
        listView = lv_admin_auto_split_content.getRefreshableView();
        // The header must be added here, before initData attaches the adapter, because older
        // Android versions reject addHeaderView once an adapter is set.
        listView.addHeaderView(view);
        lv_admin_auto_split_content.setMode(PullToRefreshBase.Mode.DISABLED);
        // All four dialogs are built once, with this screen width, and are reused on every show.
        int srceenW=getWindowManager().getDefaultDisplay().getWidth();
        mLeveLDialog = new CustomDialog(this, srceenW, R.layout.dialog_admin_auto_split_case_level, R.style.custom_dialog);
        ll_dialog_admin_auto_split_case_price = (LinearLayout) mLeveLDialog.findViewById(R.id.ll_dialog_admin_auto_split_case_price);
        iv_dialog_admin_auto_split_case_price = (ImageView) mLeveLDialog.findViewById(R.id.iv_dialog_admin_auto_split_case_price);
        ll_dialog_admin_auto_split_case_count = (LinearLayout) mLeveLDialog.findViewById(R.id.ll_dialog_admin_auto_split_case_count);
        iv_dialog_admin_auto_split_case_count = (ImageView) mLeveLDialog.findViewById(R.id.iv_dialog_admin_auto_split_case_count);
        mStateDialog= new CustomDialog(this, srceenW, R.layout.dialog_admin_auto_split_case_state, R.style.custom_dialog);
        lv_dialog_admin_auto_split_case_state = (PullToRefreshListView) mStateDialog.findViewById(R.id.lv_dialog_admin_auto_split_case_state);
        lv_dialog_admin_auto_split_case_state.setMode(PullToRefreshBase.Mode.DISABLED);
        // The company dialog reuses the status dialog's layout and list id, so only the adapter
        // and click handler tell the two apart.
        mCompantDialog= new CustomDialog(this, srceenW, R.layout.dialog_admin_auto_split_case_state, R.style.custom_dialog);
        lv_dialog_admin_auto_split_case_compant = (PullToRefreshListView) mCompantDialog.findViewById(R.id.lv_dialog_admin_auto_split_case_state);
        lv_dialog_admin_auto_split_case_compant.setMode(PullToRefreshBase.Mode.DISABLED);
        mSubmitDialog= new CustomDialog(this, srceenW, R.layout.dialogauto_split_case_submit, R.style.custom_dialog);
        pro_auto_split_case_submit = (ArcProgress) mSubmitDialog.findViewById(R.id.pro_auto_split_case_submit);
    }

    @Override
    public void initData() {
        tv_center.setText("自动分单");
        divideAutoSubmitRequest = new DivideAutoSubmitRequest();
        iv_right.setBackgroundResource(R.drawable.finish_buttonselector);
        mContentList = new ArrayList<>();
        // The adapter starts on an empty list. getCommissionCaseInfo later swaps in the server
        // rows through changeData.
        adapter = new CBaseAdapter(AdminAutoSplitCaseActivity.this, mContentList, AdminAutoSplitCaseListitemView.class, listView, true);
        listView.setAdapter(adapter);
        mStateDialogList = new ArrayList<>();
        mCompantDialogList = new ArrayList<>();
        mDialogAdapter = new AdminAutoSplitCaseDialogAdapter(this, mStateDialogList);
        lv_dialog_admin_auto_split_case_state.setAdapter(mDialogAdapter);
        mCompantDialogAdapter = new AdminAutoSplitCaseCompantDialogAdapter(this, mCompantDialogList);
        lv_dialog_admin_auto_split_case_compant.setAdapter(mCompantDialogAdapter);
        // This initial fetch fills the header fields and the rows, and seeds the request's
        // priority, status and client.
        getCommissionCaseInfo();
    }

    @Override
    public void setListener() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tv_admin_auto_split_case_help.setOnClickListener(this);
        tv_admin_auto_split_case_reset.setOnClickListener(this);
        et_admin_auto_split_case_level.setOnClickListener(this);
        et_admin_auto_split_case_state.setOnClickListener(this);
        ll_dialog_admin_auto_split_case_price.setOnClickListener(this);
        ll_dialog_admin_auto_split_case_count.setOnClickListener(this);
        et_admin_auto_split_company.setOnClickListener(this);
        lv_dialog_admin_auto_split_case_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mStateDialog.dismiss();
                // Converts the clicked position to a list index. For example, position 3 becomes
                // index 2, and both 0 and 1 become index 0.
                position=position-1<0?0:position-1;
                // Leaves exactly one entry selected, so the adapter marks only the last choice.
                for (int i =0;i<mStateDialogList.size();i++){
                     if(position==i){
                        mStateDialogList.get(i).isSelected=true;
                     }else {
                        mStateDialogList.get(i).isSelected=false;
                     }
                }
                mDialogAdapter.notifyDataSetChanged();
                et_admin_auto_split_case_state.setText(mStateDialogList.get(position).getName());
                // The id is stored as a string by appending an empty string, matching the
                // request's other string fields.
                divideAutoSubmitRequest.collection_status=mStateDialogList.get(position).getId()+"";
            }
        });
        lv_dialog_admin_auto_split_case_compant.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCompantDialog.dismiss();
                position=position-1<0?0:position-1;
                for (int i =0;i<mCompantDialogList.size();i++){
                    if(position==i){
                        mCompantDialogList.get(i).isSelected=true;
                    }else {
                        mCompantDialogList.get(i).isSelected=false;
                    }
                }
                mCompantDialogAdapter.notifyDataSetChanged();
                et_admin_auto_split_company.setText(mCompantDialogList.get(position).getClient_company());
                // The request's client_id is filled from the company's agent_id, while the label
                // shows client_company.
                divideAutoSubmitRequest.client_id=mCompantDialogList.get(position).getAgent_id()+"";
            }
        });
        mSubmitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MyApplication.mBaseLog.shortToast("自动分单取消");
                // Only checked before the next page is requested, so a page already in flight
                // still completes. The next submission clears it.
                isCancelDivide =true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_admin_auto_split_case_help:
               WebViewActivity.launch(this, UtilSP.getAutomaticSplitting(),"自动分单规则说明");
                break;
            case R.id.tv_admin_auto_split_case_reset:
                // Discards all picker choices and the divide map, then refetches. The server
                // response then overwrites the header fields and the new request's priority,
                // status and client.
                divideAutoSubmitRequest = new DivideAutoSubmitRequest();
                getCommissionCaseInfo();
                break;
            case R.id.et_admin_auto_split_case_level:
                mLeveLDialog.show();
                break;
            case R.id.et_admin_auto_split_case_state:
                // An empty cached list triggers a fetch, which opens the dialog itself when the
                // result is non-empty. Otherwise the cached list is shown without a request.
                if(mStateDialogList.size() == 0){
                   getStateData();
                }else if(mStateDialogList.size() > 0){
                    mStateDialog.show();
                }
                break;
            case R.id.et_admin_auto_split_company:
                if(mCompantDialogList.size() == 0){
                    getCompantData();
                }else if(mCompantDialogList.size() > 0){
                    mCompantDialog.show();
                }
                break;
            case R.id.ll_dialog_admin_auto_split_case_price:
                iv_dialog_admin_auto_split_case_price.setVisibility(View.VISIBLE);
                iv_dialog_admin_auto_split_case_count.setVisibility(View.GONE);
                et_admin_auto_split_case_level.setText("最大总金额");
                // The price choice maps to priority "2" and the count choice to "1".
                // getCommissionCaseInfo uses the same mapping when it turns the saved priority
                // into a label.
                divideAutoSubmitRequest.priority="2";
                mLeveLDialog.dismiss();
                break;
            case R.id.ll_dialog_admin_auto_split_case_count:
                iv_dialog_admin_auto_split_case_price.setVisibility(View.GONE);
                iv_dialog_admin_auto_split_case_count.setVisibility(View.VISIBLE);
                et_admin_auto_split_case_level.setText("最大总数量");
                divideAutoSubmitRequest.priority="1";
                mLeveLDialog.dismiss();
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                submitCommissionCaseBtn();
                break;
            default:
                break;
        }
    }

    private void submitCommissionCaseBtn(){
        // Resets the arc, the paging cursor and the cancel flag before each new submission, so it
        // starts at the first page and does not show the last run's percentage.
        pro_auto_split_case_submit.setProgress(0);
        count = c_page = pageStart = "";
        isCancelDivide = false;
        String strPrice=et_admin_auto_split_case_set_price.getText().toString().trim();
        // A blank or whitespace-only entry is sent as "0". Any other text is sent as typed,
        // without checking that it is a number.
        divideAutoSubmitRequest.minimum_amount_end = StringUtils.isBlank(strPrice) ? "0" : strPrice;
        for(AutoCaseInfo.DataEntity.CollectionlistEntity entity:mContentList){
          CollectionRequest collectionRequest = new CollectionRequest();
          collectionRequest.collection_id = entity.getCollection_id();
            // Rows whose on_duty is exactly "0" send only their collection_id. All other rows,
            // including a null on_duty, send their full range and limit settings.
            if(!"0".equals(entity.getOn_duty())){
                collectionRequest.on_duty = entity.getOn_duty();
                collectionRequest.divide = entity.getDivide();
                collectionRequest.overdue_start = entity.getOverdue_start();
                collectionRequest.overdue_end = entity.getOverdue_end();
                collectionRequest.max_num = entity.getMax_num();
                collectionRequest.largest_total_amount = entity.getLargest_total_amount();
            }
            // Entries are keyed by collection_id, so pressing submit again overwrites the same
            // keys instead of adding duplicates.
            divideAutoSubmitRequest.divide.put(entity.getCollection_id(),collectionRequest);
        }
        String collectionListGson=GsonUtil.toJson(divideAutoSubmitRequest);
        // The first page sends the full settings JSON and shows the loading indicator. Follow-up
        // pages send neither.
        submitCommissionCase(collectionListGson,true);
    }
  
    /**
     * 获取状态数据
     */
    private void getStateData() {
        final RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        params.put("type", 2);
        HttpAsyn.postAsyn(true, true, this, HttpConfig.getCommissioncaseStatus, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    // Parses with Gson and a TypeToken, unlike the other fetches, which use
                    // GsonUtil.parseJson with a class.
                    Type type = new TypeToken<DelegateState>() {
                    }.getType();
                    Gson gson = new Gson();
                    DelegateState dataBean = gson.fromJson(resultData, type);
                    if (dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, dataBean.getStatus() + "", dataBean.getMsg())) {
                        // The adapter gets the same list the click handler indexes, so a clicked
                        // position always refers to the row that is shown.
                        mStateDialogList = dataBean.getData().getStatuslist();
                        mDialogAdapter.setMList(mStateDialogList);
                        // When the server returns an empty list, it stays empty, so the next tap
                        // fetches again.
                        if(mStateDialogList.size() > 0){
                            mStateDialog.show();
                        }else {
                          MyApplication.mBaseLog.shortToast("没有可用催收状态");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 获取委托公司数据
     */
    private void getCompantData() {
        final RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
       HttpAsyn.postAsyn(true, true, this, HttpConfig.GET_ENTRUST_COMPANY, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    CompanysInfo dataBean = GsonUtil.parseJson(resultData, CompanysInfo.class);
                    if (dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, dataBean.getStatus() + "", dataBean.getMsg())) {
                        // Replaces the cached company list in step with the adapter, in the same
                        // way as getStateData.
                        mCompantDialogList=dataBean.getData().getCompanylist();
                        mCompantDialogAdapter.setMList(mCompantDialogList);
                        if(mCompantDialogList.size() > 0){
                            mCompantDialog.show();
                        }else {
                            MyApplication.mBaseLog.shortToast("没有可用委托公司");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 自动分单信息
     */
    public void getCommissionCaseInfo() {
        final RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        HttpAsyn.postAsyn(true, true, this, HttpConfig.AUTO_COMMISSION_CASE_INFO, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    AutoCaseInfo dataBean = GsonUtil.parseJson(resultData, AutoCaseInfo.class);
                    if (dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, dataBean.getStatus() + "", dataBean.getMsg())) {
                        // A blank saved minimum amount is shown as "0". That is the same value
                        // submitCommissionCaseBtn sends for a blank field.
                        if(!StringUtils.isBlank(dataBean.getData().getBasicInfo().getMinimum_amount_end())){
                            et_admin_auto_split_case_set_price.setText(dataBean.getData().getBasicInfo().getMinimum_amount_end()+"");
                        }else {
                            et_admin_auto_split_case_set_price.setText("0");
                        }
                        // Priority "1" shows the count label, and any other value shows the amount
                        // label.
                        String levelName=dataBean.getData().getBasicInfo().getPriority().equals("1")?"最大总数量":"最大总金额";
                        et_admin_auto_split_case_level.setText(levelName+"");
                        et_admin_auto_split_case_state.setText(dataBean.getData().getBasicInfo().getCollection_status_name()+"");
                        // A client_id of "0" shows the not-set label instead of a company name.
                        if("0".equals(dataBean.getData().getBasicInfo().getClient_id())){
                            et_admin_auto_split_company.setText("未设置委托公司");
                        }else {
                            et_admin_auto_split_company.setText(dataBean.getData().getBasicInfo().getCompany_name()+"");
                        }
                        // Replaces the row list that the submit loop iterates, so a reset also
                        // refreshes which collectors get divide entries.
                        mContentList=dataBean.getData().getCollectionlist();
                        adapter.changeData(mContentList);
                        // Copies the saved settings into the request, so submitting without
                        // touching the pickers resends the stored priority, status and client.
                        divideAutoSubmitRequest.priority= dataBean.getData().getBasicInfo().getPriority();
                        divideAutoSubmitRequest.collection_status= dataBean.getData().getBasicInfo().getCollection_status();
                        divideAutoSubmitRequest.client_id= dataBean.getData().getBasicInfo().getClient_id();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 自动分单确定
     * @param collectionList 分单设置的JSON，为空时不提交
     * @param isShowDialog 是否显示加载框
     */
    public void submitCommissionCase(String collectionList, final boolean isShowDialog) {
        final RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        // Follow-up pages pass an empty string, so they omit collectionList and send only the
        // token and the cursor values.
        if(!StringUtils.isBlank(collectionList)){
           params.put("collectionList", collectionList);
        }
        // On the first page all three cursor values are blank. Later pages send back whatever the
        // previous response returned.
        params.put("count", count);
        params.put("c_page", c_page);
        params.put("pageStart", pageStart);
        // isShowDialog is true only for the first page, so follow-ups run without a loading
        // indicator while the arc dialog shows progress.
        HttpAsyn.postAsyn(true, isShowDialog, this, HttpConfig.DIVIDE_AUTO_SUBMIT, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    AutoSplitCaseInfo dataBean = GsonUtil.parseJson(resultData, AutoSplitCaseInfo.class);
                    if (dataBean != null && GeneralReqExceptionProcess.checkCode(mContext, dataBean.getStatus() + "", dataBean.getMsg())) {
                         // Shows the progress dialog on every successful page. Showing a dialog
                         // that is already open has no visible effect.
                         mSubmitDialog.show();
                         // Saves the cursor for the next request. For example, a response with
                         // page 2 makes the next call send c_page "2".
                         count = dataBean.getData().getCount() + "";
                         c_page = dataBean.getData().getPage() + "";
                         pageStart = dataBean.getData().getPageStart() + "";
                         // Shows the server's percentage first. Code 0 then forces the arc to 100
                         // before the dialog closes and the screen finishes.
                         pro_auto_split_case_submit.setProgress(dataBean.getData().getPercent());
                        // Code 0 means the split is complete. Code -1 requests the next page
                        // unless the user cancelled. Any other code stops the loop and leaves the
                        // dialog open.
                        if(dataBean.getData().getCode()== 0){
                            pro_auto_split_case_submit.setProgress(100);
                            mSubmitDialog.dismiss();
                            finish();
                        }else if(!isCancelDivide&&dataBean.getData().getCode()== -1){
                            // 未完成时继续提交下一页
                            submitCommissionCase("",false);
                        }
                    }else {
                        // A null body or a failed status check closes the progress dialog and
                        // stops the loop at the current page.
                        mSubmitDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

}
