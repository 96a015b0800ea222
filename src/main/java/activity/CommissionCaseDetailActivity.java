/*
 * Shows one commissioned case as an expandable list of labelled sections and offers shortcuts to
 * add outside or phone collection records for it. initData reads the case id from the intent,
 * wires the adapter to the shared groupData/childData lists and starts one POST request.
 * formatData turns the response into parallel lists: groupData holds one header per non-empty
 * section and childData holds that section's rows at the same index. The adapter reads both lists,
 * and the more-menu popup reads the attachment names kept in attachs. onResume checks a flag on
 * the shared call dialog and opens the phone-record screen after a call started from the list.
 */
package activity;

import adapter.CommissionCaseDetailAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bean.CommissionCaseDetailInfo;
import bean.KeyValueObj;

import com.loopj.android.http.RequestParams;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import util.DPUtil;
import util.GeneralReqExceptionProcess;
import util.GsonUtil;
import util.StringUtils;
import util.TimeUtils;
import util.UtilSP;

import view.AdminCommissionCaseDetailPop;
import view.CallDialogView;
import view.CommissionCaseDetailPop;

public class CommissionCaseDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Header buttons plus the two floating actions for adding an outside visit or a phone record;
     * all four report to this activity's onClick.
     */
    private ImageView iv_left, iv_right,iv_commission_case_detail_waifang, iv_commission_case_detail_phone;
    private ExpandableListView elv_commission_case_detail;
    /**
     * Section headers; index i here always matches index i of childData, because formatData adds
     * to both lists together.
     */
    private List<KeyValueObj> groupData;
    private List<List<KeyValueObj>> childData;
    private CommissionCaseDetailAdapter mCommissionCaseDetailAdapter;
    /**
     * One dialog instance shared with the adapter; it carries the case id and the toCall flag that
     * onResume reads after a call.
     */
    public CallDialogView callDialogView;
    private Context mContext = this;
    private View no_data;
    private TextView tv_center;
    /**
     * Stays null until the response has an annex section, and is reset to null when none of its
     * names is an image or PDF; onAccessory treats null and empty alike.
     */
    private String[] attachs = null;
    /**
     * Stays "0" when the launching intent has no non-blank "id" extra, and that value is still
     * sent to the server and passed to every child screen.
     */
    private String id = "0";
    private CommissionCaseDetailPop mCommissionCaseDetailPop;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the superclass call, so any view lookups made during
        // super.onCreate can already find these views.
        setContentView(R.layout.activity_commission_case_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        no_data = findViewById(R.id.no_data);
        elv_commission_case_detail = findViewById(R.id.elv_commission_case_detail);
        tv_center = findViewById(R.id.tv_center);
        iv_left = findViewById(R.id.iv_left);
        iv_right =  findViewById(R.id.iv_right);
        iv_commission_case_detail_waifang  = findViewById(R.id.iv_commission_case_detail_waifang);
        iv_commission_case_detail_phone = findViewById(R.id.iv_commission_case_detail_phone);
    }

    @Override
    public void initData() {
        groupData = new ArrayList<>();
        childData = new ArrayList<>();
        callDialogView = new CallDialogView(this);
        if(null!=getIntent() && !StringUtils.isBlank(getIntent().getStringExtra("id"))) {
            id = getIntent().getStringExtra("id");
        }
        // The dialog gets the id after the intent is read, so it holds the real case id rather
        // than the "0" default.
        callDialogView.setCaseID(id);
        tv_center.setText("案件详情");
        iv_left.setBackgroundResource(R.drawable.back_buttonselector);
        iv_right.setBackgroundResource(R.drawable.more_buttonselector);
        mCommissionCaseDetailAdapter = new CommissionCaseDetailAdapter(groupData, childData, this, elv_commission_case_detail,callDialogView);
        elv_commission_case_detail.setAdapter(mCommissionCaseDetailAdapter);
        // A 1dp footer view in color e7e7e7 draws a line under the last row;
        // AbsListView.LayoutParams is needed because the view goes into a list.
        View line = new View(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DPUtil.dip2px(this, 1));
        line.setLayoutParams(lp);
        line.setBackgroundColor(getResources().getColor(R.color.color_e7e7e7));
        elv_commission_case_detail.addFooterView(line);
        // The popup is created here, so initData must run before setListener, which registers a
        // listener on it.
        mCommissionCaseDetailPop = new CommissionCaseDetailPop(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getCommissionCaseDetailData();
    }

    @Override
    public void setListener() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_commission_case_detail_waifang.setOnClickListener(this);
        iv_commission_case_detail_phone.setOnClickListener(this);
        // The menu's three callbacks open the urge record list, do nothing for repayment records,
        // or open the attachment list.
        mCommissionCaseDetailPop.setOnMoreItemClickListener(new AdminCommissionCaseDetailPop.onMoreItemClickListener() {
            @Override
            public void onUrgerecord() {
                mIntent = new Intent(CommissionCaseDetailActivity.this,UrgeRecordActivity.class);
                mIntent.putExtra("id",id);
                startActivity(mIntent);
            }

            @Override
            public void onRepaymentRecord() {
            }

            @Override
            public void onAccessory() {
                // attachs is null both before the response arrives and when no attachment passed
                // the image/PDF filter, so a toast is shown in either case.
                if (null == attachs || attachs.length == 0) {
                    Toast.makeText(CommissionCaseDetailActivity.this, "没有附件", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(CommissionCaseDetailActivity.this, AttachListActivity.class);
                intent.putExtra("attachs", attachs);
                startActivity(intent);
            }
        });
    }

    /**
     * Matching is case sensitive and checks only the end of the name, so "scan.PDF" or "a.png?x"
     * is rejected while "b.jpeg" is accepted.
     */
    private boolean isImageOrPdf(String fileName) {
        return fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".pdf");
    }

    @Override
    public void onClick(View v) {
        // Each action screen receives the current case id under the "id" extra; the more button
        // anchors the popup below itself.
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                mCommissionCaseDetailPop.showAsDropDown(v);
                break;
            case R.id.iv_commission_case_detail_waifang:
                mIntent = new Intent(this, AddOutsideUrgeActivity.class);
                mIntent.putExtra("id",id);
                startActivity(mIntent);
                break;
            case R.id.iv_commission_case_detail_phone:
                mIntent = new Intent(this, AddPhoneUrgeActivity.class);
                mIntent.putExtra("id",id);
                startActivity(mIntent);
                break;
        }
    }

    /***
     * 请求接口
     */
    private void getCommissionCaseDetailData() {
        // The request sends the stored user token and the case id; the two leading true flags are
        // handed straight to HttpAsyn.
        RequestParams params = new RequestParams();
        params.put("token", UtilSP.getUserToken());
        params.put("commission_case_id", id);
        HttpAsyn.postAsyn(true, true, this, HttpConfig.COMMISSIONCASE_DETAIL, params, new HttpResponseHandler(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                super.onSuccess(statusCode, headers, bytes);
                try {
                    // The response body is parsed only after super.onSuccess, which the code reads
                    // next through resultData; any exception while parsing or formatting is
                    // printed and ends the handler, so sections added before it stay in the lists.
                    CommissionCaseDetailInfo dataBean = GsonUtil.parseJson(resultData, CommissionCaseDetailInfo.class);
                    // checkCode gets the numeric status as a string together with the server
                    // message, and formatting runs only when it returns true.
                    if (null != dataBean && GeneralReqExceptionProcess.checkCode(mContext, dataBean.getStatus() + "", dataBean.getMsg())) {
                        formatData(dataBean);
                        // The first section opens automatically and its header is flagged
                        // selected, so the adapter can style it as open.
                        if (groupData.size() > 0) {
                            elv_commission_case_detail.expandGroup(0);
                            groupData.get(0).isSelected = true;
                        }
                        // setData receives the same list objects it was built with, which makes
                        // the newly appended rows visible.
                        mCommissionCaseDetailAdapter.setData(groupData, childData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or failure, so a failed or empty response shows the
                // no-data view; otherwise the list is shown.
                if (groupData.size() == 0) {
                    elv_commission_case_detail.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                } else {
                    elv_commission_case_detail.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                }
            }
        });
    }

    /***
     * 格式化数据，保证大类不为空，不显示大类 小类数据不为空，不显示小类
     *
     * @param dataBean
     */
    private void formatData(CommissionCaseDetailInfo dataBean) {
        //基本信息
        if (null != dataBean.getData().getBasicInformation()) {
            CommissionCaseDetailInfo.DataEntity.BasicInformationEntity basicData = dataBean.getData().getBasicInformation();
            List<KeyValueObj> list = new ArrayList<>();

            if (!StringUtils.isBlank(basicData.getDebtor_name())) {
                KeyValueObj obj = new KeyValueObj("债务人姓名", basicData.getDebtor_name());
                list.add(obj);
            }

            if (!StringUtils.isBlank(basicData.getDebtor_card())) {
                KeyValueObj obj = new KeyValueObj("身份证号", basicData.getDebtor_card());
                list.add(obj);
            }

            if (!StringUtils.isBlank(basicData.getDebtor_age())) {
                KeyValueObj obj = new KeyValueObj("年龄", basicData.getDebtor_age());
                list.add(obj);
            }

            // Marital codes map "0" to unknown, "1" to single, "2" to married and "3" to divorced;
            // any other non-blank code yields a row with an empty value.
            if (!StringUtils.isBlank(basicData.getDebtor_marry())) {
                String currentMarry = "";
                if ("0".equals(basicData.getDebtor_marry())) {
                    currentMarry = "未知";
                } else if ("1".equals(basicData.getDebtor_marry())) {
                    currentMarry = "未婚";
                } else if ("2".equals(basicData.getDebtor_marry())) {
                    currentMarry = "已婚";
                } else if ("3".equals(basicData.getDebtor_marry())) {
                    currentMarry = "离异";
                }
                KeyValueObj obj = new KeyValueObj("婚姻状况", currentMarry);
                list.add(obj);
            }

            // Phone and address rows get a type so the adapter can treat them apart from plain
            // text rows; the home phone comes from the second telephone field.
            if (!StringUtils.isBlank(basicData.getDebtor_telephone2())) {
                KeyValueObj obj = new KeyValueObj("手机号", basicData.getDebtor_telephone2());
                obj.type = KeyValueObj.TYPT_PHONE;
                list.add(obj);
            }

            if (!StringUtils.isBlank(basicData.getHome_address())) {
                KeyValueObj obj = new KeyValueObj("家庭地址", basicData.getHome_address());
                obj.type = KeyValueObj.TYPT_ADDRESS;
                list.add(obj);
            }

            if (!StringUtils.isBlank(basicData.getResidence_address())) {
                KeyValueObj obj = new KeyValueObj("户籍地址", basicData.getResidence_address());
                obj.type = KeyValueObj.TYPT_ADDRESS;
                list.add(obj);
            }

            if (list.size() > 0) {
                KeyValueObj obj = new KeyValueObj();
                obj.keyName = "基本信息";
                groupData.add(obj);
                childData.add(list);
            }
        }

        // 逾期信息
        if (null != dataBean.getData().getOverdueInformation()) {
            CommissionCaseDetailInfo.DataEntity.OverdueInformationEntity data = dataBean.getData().getOverdueInformation();
            List<KeyValueObj> list = new ArrayList<>();

            if (!StringUtils.isBlank(data.getBank_account())) {
                KeyValueObj obj = new KeyValueObj("提现卡号", data.getBank_account());
                list.add(obj);
            }

            if (!StringUtils.isBlank(data.getOpen_account_branch())) {
                KeyValueObj obj = new KeyValueObj("开户行", data.getOpen_account_branch());
                list.add(obj);
            }

            // Amount fields get a unit appended as plain text, for example contract_amount "5000"
            // shows as "5000元" and loan_period "12" as "12个月".
            if (!StringUtils.isBlank(data.getContract_amount())) {
                KeyValueObj obj = new KeyValueObj("合同金额", data.getContract_amount() + "元");
                list.add(obj);
            }

            if (!StringUtils.isBlank(data.getRemain_principal())) {
                KeyValueObj obj = new KeyValueObj("剩余本金", data.getRemain_principal() + "元");
                list.add(obj);
            }

            if (!StringUtils.isBlank(data.getOverdue_time())) {
                KeyValueObj obj = new KeyValueObj("最长逾期时间", data.getOverdue_time() + "天");
                list.add(obj);
            }

            if (!StringUtils.isBlank(data.getNot_settled())) {
                KeyValueObj obj = new KeyValueObj("未结清总金额", data.getNot_settled() + "元");
                list.add(obj);
            }

            if (!StringUtils.isBlank(data.getNot_settled_num())) {
                KeyValueObj obj = new KeyValueObj("未结清笔数", data.getNot_settled_num() + "笔");
                list.add(obj);
            }

            if (!StringUtils.isBlank(data.getLoan_period())) {
                KeyValueObj obj = new KeyValueObj("借款期限", data.getLoan_period() + "个月");
                list.add(obj);
            }

            if (!StringUtils.isBlank(data.getMortgage_type())) {
                KeyValueObj obj = new KeyValueObj("抵押类型", data.getMortgage_type());
                list.add(obj);
            }

            // Product type "1" shows as pay-as-you-go, "2" as equal principal and interest, and
            // any other non-blank code shows "无".
            if (!StringUtils.isBlank(data.getProduct_type())) {
                String value = "无";
                if ("1".equals(data.getProduct_type())) {
                    value = "随借随还";
                } else if ("2".equals(data.getProduct_type())) {
                    value = "等额本息";
                }
                KeyValueObj obj = new KeyValueObj("产品类型", value);
                list.add(obj);
            }

            if (list.size() > 0) {
                KeyValueObj obj = new KeyValueObj();
                obj.keyName = "逾期信息";
                groupData.add(obj);
                childData.add(list);
            }
        }

        if (null != dataBean.getData().getContactInformation()) {
            CommissionCaseDetailInfo.DataEntity.ContactInformationEntity data = dataBean.getData().getContactInformation();
            List<KeyValueObj> list = new ArrayList<>();

            if (!StringUtils.isBlank(data.getCompany())) {
                KeyValueObj obj = new KeyValueObj("工作单位", data.getCompany());
                list.add(obj);
            }

            if (!StringUtils.isBlank(data.getCompany_address())) {
                KeyValueObj obj = new KeyValueObj("单位地址", data.getCompany_address());
                obj.type = KeyValueObj.TYPT_ADDRESS;
                list.add(obj);
            }

            if (!StringUtils.isBlank(data.getCompany_telephone())) {
                KeyValueObj obj = new KeyValueObj("单位电话", data.getCompany_telephone());
                obj.type = KeyValueObj.TYPT_PHONE;
                list.add(obj);
            }

            if (!StringUtils.isBlank(data.getSchool_name())) {
                KeyValueObj obj = new KeyValueObj("学校名称", data.getSchool_name());
                list.add(obj);
            }

            if (!StringUtils.isBlank(data.getSchool_address())) {
                KeyValueObj obj = new KeyValueObj("学校地址", data.getSchool_address());
                obj.type = KeyValueObj.TYPT_ADDRESS;
                list.add(obj);
            }

            // Each updated address becomes its own address row, numbered from 1, so a list of two
            // gives keys "更新地址1" and "更新地址2".
            if(null != data.getObligorNewAddress()) {
                for(int i=0;i<data.getObligorNewAddress().size();i++) {
                    KeyValueObj obj = new KeyValueObj("更新地址"+(i+1), data.getObligorNewAddress().get(i));
                    obj.type = KeyValueObj.TYPT_ADDRESS;
                    list.add(obj);
                }
            }

            if (list.size() > 0) {
                KeyValueObj obj = new KeyValueObj();
                obj.keyName = "联系信息";
                groupData.add(obj);
                childData.add(list);
            }
        }

        // 社会信息
        if (null != dataBean.getData().getSocialInformation()) {
            CommissionCaseDetailInfo.DataEntity.SocialInformationEntity data = dataBean.getData().getSocialInformation();
            List<KeyValueObj> list = new ArrayList<>();

            // Contacts are added only when their telephone is non-blank; the name becomes the key
            // and the phone the value.
            if (!StringUtils.isBlank(data.getRelated_contact_telephone1())) {
                KeyValueObj obj;
                if (StringUtils.isBlank(data.getRelated_contact_relationship1())) {
                    obj = new KeyValueObj(data.getRelated_contact_name1(), data.getRelated_contact_telephone1());
                } else {
                    // Only contact 1 wraps the relationship in a grey font tag, so name "A" with
                    // relationship "B" gives the key "A<font color='#999999'>(B)</font>"; contacts
                    // 2 to 4 give "A(B)".
                    obj = new KeyValueObj(data.getRelated_contact_name1() + "<font color='#999999'>(" + data.getRelated_contact_relationship1() + ")</font>", data.getRelated_contact_telephone1());
                }

                obj.type = KeyValueObj.TYPT_PHONE;
                list.add(obj);
            }

            if (!StringUtils.isBlank(data.getRelated_contact_telephone2())) {
                KeyValueObj obj;
                if (StringUtils.isBlank(data.getRelated_contact_relationship2())) {
                    obj = new KeyValueObj(data.getRelated_contact_name2(), data.getRelated_contact_telephone2());
                } else {
                    obj = new KeyValueObj(data.getRelated_contact_name2() + "(" + data.getRelated_contact_relationship2() + ")", data.getRelated_contact_telephone2());
                }

                obj.type = KeyValueObj.TYPT_PHONE;
                list.add(obj);
            }

            if (!StringUtils.isBlank(data.getRelated_contact_telephone3())) {
                KeyValueObj obj;
                if (StringUtils.isBlank(data.getRelated_contact_relationship3())) {
                    obj = new KeyValueObj(data.getRelated_contact_name3(), data.getRelated_contact_telephone3());
                } else {
                    obj = new KeyValueObj(data.getRelated_contact_name3() + "(" + data.getRelated_contact_relationship3() + ")", data.getRelated_contact_telephone3());
                }

                obj.type = KeyValueObj.TYPT_PHONE;
                list.add(obj);
            }


            if (!StringUtils.isBlank(data.getRelated_contact_telephone4())) {
                KeyValueObj obj;
                if (StringUtils.isBlank(data.getRelated_contact_relationship4())) {
                    obj = new KeyValueObj(data.getRelated_contact_name4(), data.getRelated_contact_telephone4());
                } else {
                    obj = new KeyValueObj(data.getRelated_contact_name4() + "(" + data.getRelated_contact_relationship4() + ")", data.getRelated_contact_telephone4());
                }
                obj.type = KeyValueObj.TYPT_PHONE;
                list.add(obj);
            }
            // Updated mobile numbers follow the four fixed contacts as phone rows numbered from 1.
            if(null!=data.getObligorNewMobile() && data.getObligorNewMobile().size()>0) {
                for(int i=0;i<data.getObligorNewMobile().size();i++) {
                    KeyValueObj obj = new KeyValueObj("更新电话"+(i+1), data.getObligorNewMobile().get(i));
                    obj.type = KeyValueObj.TYPT_PHONE;
                    list.add(obj);
                }
            }
            if (list.size() > 0) {
                KeyValueObj obj = new KeyValueObj();
                obj.keyName = "社会信息";
                groupData.add(obj);
                childData.add(list);
            }
        }

        if (null != dataBean.getData().getRemarksInformation()) {
            CommissionCaseDetailInfo.DataEntity.RemarksInformationEntity data = dataBean.getData().getRemarksInformation();
            List<KeyValueObj> list = new ArrayList<>();

            if (!StringUtils.isBlank(data.getRemark())) {
                // The remark text is used as the key with an empty value, so this section has at
                // most one row.
                KeyValueObj obj = new KeyValueObj(data.getRemark(), "");
                list.add(obj);
            }

            if (list.size() > 0) {
                KeyValueObj obj = new KeyValueObj();
                obj.keyName = "备注信息";
                groupData.add(obj);
                childData.add(list);
            }
        }

        if(null != dataBean.getData().getClientInformation()) {
            CommissionCaseDetailInfo.DataEntity.ClientInformationEntity data = dataBean.getData().getClientInformation();
            List<KeyValueObj> list = new ArrayList<>();

            // A collection_time of "0" is skipped just like a blank one; other values are
            // formatted by TimeUtils with the app format.
            if (!StringUtils.isBlank(data.getCollection_time()) && !"0".equals(data.getCollection_time())) {
                KeyValueObj obj = new KeyValueObj("代理期限", TimeUtils.formatApp(data.getCollection_time(), TimeUtils.FORMAT_APP));
                list.add(obj);
            }

            if (!StringUtils.isBlank(data.getClient_company())) {
                KeyValueObj obj = new KeyValueObj("委托公司名称", data.getClient_company());
                list.add(obj);
            }

            if (!StringUtils.isBlank(data.getCollection_rate())) {
                // The rate is shown with a percent sign appended, for example "12" becomes "12%".
                KeyValueObj obj = new KeyValueObj("代理费率", data.getCollection_rate() + "%");
                list.add(obj);
            }

            if (list.size() > 0) {
                KeyValueObj obj = new KeyValueObj();
                obj.keyName = "委托信息";
                groupData.add(obj);
                childData.add(list);
            }
        }

        if(null != dataBean.getData().getCommitteeAnnex()) {
            // The comma-separated attachment names are split, then only image and PDF names are
            // kept and joined again with commas.
            attachs = dataBean.getData().getCommitteeAnnex().getAttach_list().split(",");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < attachs.length; i++) {
                if (isImageOrPdf(attachs[i])) {
                    sb.append(attachs[i]);
                    // The whole condition is true exactly when i is not the last index, so a comma
                    // follows every kept name except the final one. If the final name is not kept,
                    // the string ends in a comma, and split drops that trailing empty entry:
                    // "a.png,b.doc" becomes "a.png," and then ["a.png"].
                    if ((i != 0 || i != attachs.length - 1) && i != attachs.length - 1) {
                        sb.append(",");
                    }
                }
            }
            // If no name was kept, attachs becomes null so the menu shows the no-attachment toast
            // instead of opening an empty list.
            if (!TextUtils.isEmpty(sb.toString().trim())) {
                attachs = sb.toString().trim().split(",");
            } else {
                attachs = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A toCall value of 1 means a call was started through the dialog; the flag is set back to
        // 0 before the screen opens, so later resumes do not open it again.
        if(null!=callDialogView && callDialogView.getToCall() == 1){
            callDialogView.setToCall(0);
            mIntent = new Intent(this, AddPhoneUrgeActivity.class);
            mIntent.putExtra("id",id);
            // The dialled number goes to the phone-record screen under its CALL_PHONE key, along
            // with the case id.
            mIntent.putExtra(AddPhoneUrgeActivity.CALL_PHONE,callDialogView.getPhone());
            startActivity(mIntent);
        }
    }
}
