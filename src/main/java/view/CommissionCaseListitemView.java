/*
 * Binds one commission case entity to a reusable list row and handles the row's taps. getItemView
 * inflates the layout and caches its views once; refreshView checks the adapter item and hands it
 * to refresh, which fills the texts, sex icon, follow-up reminder and a badge counted from a local
 * LitePal query, then rebuilds the phone and address lists. The click handlers read the last bound
 * case and those lists: they start detail, add-urge or urge-history screens through one shared
 * Intent, or load CommissionCaseListActivity's shared contact and address adapters and show its
 * dialogs. getItemView must run before refresh, and refresh before any click.
 */
package view;

import activity.AddOutsideUrgeActivity;
import activity.CommissionCaseDetailActivity;
import activity.CommissionCaseListActivity;
import activity.UrgeRecordActivity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;

import bean.CommissionCaseListInfo;
import bean.KeyValueObj;

import com.fenrania.kq360.R;

import db.model.MediaInfoParams;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import util.StringUtils;
import util.TimeUtils;

import widget.listview.CBaseAdapter;
import widget.listview.IFillAdapterItem;

/**
 * 委案列表 ListView 条目 item
 */
public class CommissionCaseListitemView implements IFillAdapterItem,View.OnClickListener {

    /**
     * Inflated once in getItemView and reused afterwards; every view field below is looked up from
     * it only on that first call.
     */
    private View rootView = null;
    /**
     * Captured on the first getItemView call; it is used to start activities and to reach
     * CommissionCaseListActivity's dialogs and adapters.
     */
    private Context context = null;
    private TextView tv_item_commission_case_list_name,tv_item_commission_case_list_num,tv_item_commission_case_list_idcard;
    private TextView tv_item_commission_case_list_address,tv_item_commission_case_list_company,tv_item_commission_case_list_price;
    private TextView tv_item_commission_case_list_day,tv_item_commission_case_list_starttime,tv_item_commission_case_list_endtime;
    private TextView tv_item_commission_case_list_remind,tv_item_commission_case_list_no_upload;
    private ImageView iv_item_commission_case_list_contact,iv_item_commission_case_list_header;
    private ImageView iv_item_commission_case_list_navigation,iv_item_commission_case_list_add_urge,iv_item_commission_case_list_urge_history;
    /**
     * Rebuilt by addCallData and addAddressData on every refresh, so they always describe the case
     * bound last; the contact and navigation clicks hand them to the list activity's adapters.
     */
    private List<KeyValueObj> mPhoneList = null;
    private List<KeyValueObj> mAddressList = null;
    /**
     * One Intent is reused for every navigation: each click resets its target class and overwrites
     * the "id" extra before starting, so no earlier target leaks through.
     */
    private Intent mIntent = new Intent();//创建Intent对象

    /**
     * Case last bound by refresh; all click handlers read it, so they assume refresh has already
     * run with a non-null item.
     */
    private CommissionCaseListInfo.DataEntity.CommissioncaseEntity Item = null;

    @Override
    public View getItemView(Context context,int flag) {
        if(rootView == null){
            this.context = context;
            rootView = LayoutInflater.from(context).inflate(R.layout.item_commission_case_list_content, null);
            tv_item_commission_case_list_name = (TextView) rootView.findViewById(R.id.tv_item_commission_case_list_name);
            iv_item_commission_case_list_header = (ImageView) rootView.findViewById(R.id.iv_item_commission_case_list_header);
            tv_item_commission_case_list_num = (TextView) rootView.findViewById(R.id.tv_item_commission_case_list_num);
            tv_item_commission_case_list_idcard = (TextView) rootView.findViewById(R.id.tv_item_commission_case_list_idcard);
            tv_item_commission_case_list_address = (TextView) rootView.findViewById(R.id.tv_item_commission_case_list_address);
            tv_item_commission_case_list_price = (TextView) rootView.findViewById(R.id.tv_item_commission_case_list_price);
            tv_item_commission_case_list_day = (TextView) rootView.findViewById(R.id.tv_item_commission_case_list_day);
            tv_item_commission_case_list_company = (TextView) rootView.findViewById(R.id.tv_item_commission_case_list_company);
            tv_item_commission_case_list_starttime = (TextView) rootView.findViewById(R.id.tv_item_commission_case_list_starttime);
            tv_item_commission_case_list_endtime = (TextView) rootView.findViewById(R.id.tv_item_commission_case_list_endtime);
            iv_item_commission_case_list_contact = (ImageView) rootView.findViewById(R.id.iv_item_commission_case_list_contact);
            iv_item_commission_case_list_navigation = (ImageView) rootView.findViewById(R.id.iv_item_commission_case_list_navigation);
            iv_item_commission_case_list_add_urge = (ImageView) rootView.findViewById(R.id.iv_item_commission_case_list_add_urge);
            iv_item_commission_case_list_urge_history = (ImageView) rootView.findViewById(R.id.iv_item_commission_case_list_urge_history);
            tv_item_commission_case_list_remind = (TextView) rootView.findViewById(R.id.tv_item_commission_case_list_remind);
            tv_item_commission_case_list_no_upload = (TextView) rootView.findViewById(R.id.tv_item_commission_case_list_no_upload);
        }
        return rootView;
    }

    @Override
    public void refreshView(int position, ViewGroup parent, BaseAdapter base) {
        //强转为自定义的数据实体
        if(position >= 0 && position < base.getCount() && base.getItem(position) instanceof CommissionCaseListInfo.DataEntity.CommissioncaseEntity){
            CommissionCaseListInfo.DataEntity.CommissioncaseEntity item = (CommissionCaseListInfo.DataEntity.CommissioncaseEntity)base.getItem(position);
            refresh(item);//绑定数据到已经被实例化的控件上
        }
    }

    /**
     * 绑定数据
     * @param item
     */
    private void refresh(CommissionCaseListInfo.DataEntity.CommissioncaseEntity item) {
        // A null item leaves every view, Item and both lists unchanged.
        if(item != null){
            this.Item = item;
            // Concatenating with "" turns any value into text; a null getter result shows as the
            // text "null".
            tv_item_commission_case_list_name.setText(Item.getDebtor_name()+ "");
            tv_item_commission_case_list_num.setText(Item.getDebtor_age()+ "");
            tv_item_commission_case_list_idcard.setText(Item.getDebtor_card()+ "");
            // Each text field falls back to a fixed placeholder when blank, so a reused row never
            // shows the previous case's value.
            if (!StringUtils.isBlank(Item.getDebtor_location())) {
                tv_item_commission_case_list_address.setText(Item.getDebtor_location()+"");
            }else {
                tv_item_commission_case_list_address.setText("暂无地址信息");
            }
            if (!StringUtils.isBlank(Item.getClient_company())) {
                tv_item_commission_case_list_company.setText(Item.getClient_company()+"");
            }else {
                tv_item_commission_case_list_company.setText("委托公司无信息");
            }
            // A time of "0" is treated like a blank one and shows the no-information text instead
            // of a formatted zero time.
            if (!StringUtils.isBlank(Item.getLast_collection_time()) && !"0".equals(Item.getLast_collection_time())) {
                tv_item_commission_case_list_starttime.setText("最近跟进: "+TimeUtils.formatApp(Item.getLast_collection_time(),TimeUtils.FORMAT_APP));
            }else {
                tv_item_commission_case_list_starttime.setText("最近跟进: 暂无信息");
            }
            if (!StringUtils.isBlank(Item.getCollection_time()) && !"0".equals(Item.getCollection_time())) {
                tv_item_commission_case_list_endtime.setText("截止日期: "+ TimeUtils.formatApp(Item.getCollection_time(),TimeUtils.FORMAT_APP));
            }else {
                tv_item_commission_case_list_endtime.setText("截止日期: 暂无信息");
            }
            if (!StringUtils.isBlank(Item.getCommission_total())) {
                // Rendered as HTML so the unit after the amount appears in grey #999999; for
                // example "5000" shows as 5000 followed by a grey 元. The overdue days below follow
                // the same pattern with a grey 天.
                tv_item_commission_case_list_price.setText(Html.fromHtml(Item.getCommission_total() + "<font color='#999999'> 元</font>"));
            }else {
                tv_item_commission_case_list_price.setText(Html.fromHtml("<font color='#999999'>委案总额无信息</font>"));
            }
            if (!StringUtils.isBlank(Item.getOverdue_time())) {
                tv_item_commission_case_list_day.setText(Html.fromHtml(Item.getOverdue_time() + "<font color='#999999'> 天</font></p>"));
            }else {
                tv_item_commission_case_list_day.setText("逾期无信息");
            }

            // Listeners are set on every bind; because this object handles the clicks and reads
            // Item, a tap acts on the case bound last.
            iv_item_commission_case_list_contact.setOnClickListener(this);
            iv_item_commission_case_list_navigation.setOnClickListener(this);
            iv_item_commission_case_list_add_urge.setOnClickListener(this);
            iv_item_commission_case_list_urge_history.setOnClickListener(this);

            // "2" chooses the woman icon. Any other value chooses the man icon, so a reused row
            // does not keep the previous case's icon.
            if ("1".equals(Item.getDebtor_sex())) {
                iv_item_commission_case_list_header.setBackgroundResource(R.mipmap.man);
            }else if ("2".equals(Item.getDebtor_sex())) {
                iv_item_commission_case_list_header.setBackgroundResource(R.mipmap.woman);
            }else {
                iv_item_commission_case_list_header.setBackgroundResource(R.mipmap.man);
            }

            // The reminder shows only when the next follow-up time and the current time format to
            // the same string under FORMAT_APP, so its precision is whatever that pattern keeps.
            String nowTime = TimeUtils.getNow(TimeUtils.FORMAT_APP);
            String nextTime = TimeUtils.formatApp(Item.getNext_time(),TimeUtils.FORMAT_APP);

            if (nowTime.equals(nextTime)) {
                tv_item_commission_case_list_remind.setVisibility(View.VISIBLE);
            }else {
                tv_item_commission_case_list_remind.setVisibility(View.GONE);
            }

            int count = 0;
            String id;
            // A blank case id is replaced by "0" so the query below still gets a value for its
            // commissionCaseId argument.
            if(StringUtils.isBlank(Item.getId())){
                id = "0";
            } else {
                id = Item.getId();
            }
            // Matches rows whose urgeId differs from the empty string, whose commissionCaseId
            // equals id and whose isNotUploaded equals "0"; this query runs on every bind of the
            // row.
            List<MediaInfoParams> params = DataSupport.where("urgeId != ? and commissionCaseId = ? and isNotUploaded = ?","", id,"0").find(MediaInfoParams.class);
            if (params != null) {
                count = params.size();
            }

            // With a count of 3, the badge becomes visible with the text "3"; with 0 it is hidden
            // and its text cleared, so a reused row drops an old count.
            if (count > 0) {
                tv_item_commission_case_list_no_upload.setVisibility(View.VISIBLE);
                tv_item_commission_case_list_no_upload.setText("" + count);
            }else {
                tv_item_commission_case_list_no_upload.setVisibility(View.GONE);
                tv_item_commission_case_list_no_upload.setText("");
            }

            // Both lists are rebuilt here so the contact and navigation taps use this case's data
            // rather than a previous row's.
            addCallData();

            addAddressData();
        }
    }

    /**
     * Builds label/address pairs in fixed order: home, residence, company and school, then updated
     * addresses; blank fields are skipped, so an empty list means the case has no address at all.
     */
    private void addAddressData() {
        mAddressList = new ArrayList<KeyValueObj>();
        if(!StringUtils.isBlank(Item.getHome_address())){
            KeyValueObj address = new KeyValueObj("家庭地址",Item.getHome_address());
            mAddressList.add(address);
        }
        if(!StringUtils.isBlank(Item.getResidence_address())){
            KeyValueObj address = new KeyValueObj("户籍地址",Item.getResidence_address());
            mAddressList.add(address);
        }
        if(!StringUtils.isBlank(Item.getCompany_address())){
            KeyValueObj address = new KeyValueObj("公司地址",Item.getCompany_address());
            mAddressList.add(address);
        }
        if(!StringUtils.isBlank(Item.getSchool_address())){
            KeyValueObj address = new KeyValueObj("学校地址",Item.getSchool_address());
            mAddressList.add(address);
        }

        if(!StringUtils.isBlank(Item.getObligorNewAddress())){
            // Each entry of the list returned for the value gets a label numbered from 1; a result
            // of two entries A and B yields 催收更新地址1 = A and 催收更新地址2 = B.
            List<String> list = StringUtils.formatStringContainComma(Item.getObligorNewAddress(), ",");
            if(list != null && list.size() > 0){
                for(int i = 0; i < list.size(); i++){
                    KeyValueObj address = new KeyValueObj("催收更新地址" + (i+1),list.get(i));
                    mAddressList.add(address);
                }
            }
        }
    }

    /**
     * Builds label/number pairs whose values are HTML showing the number in #20aae0. The order is
     * debtor phone, company phone, the four related contacts, then updated mobiles, and each is
     * skipped when its number is blank.
     */
    private void addCallData() {
        mPhoneList = new ArrayList<KeyValueObj>();
        if(!StringUtils.isBlank(Item.getDebtor_telephone1())){
            KeyValueObj phone = new KeyValueObj("联系方式:","<font color='#20aae0'>"+Item.getDebtor_telephone1()+"</font>");
            mPhoneList.add(phone);
        }
        if(!StringUtils.isBlank(Item.getCompany_telephone())){
            KeyValueObj phone = new KeyValueObj("单位电话:","<p><font color='#20aae0'>"+Item.getCompany_telephone()+"</font></p>");
            mPhoneList.add(phone);
        }
        if(!StringUtils.isBlank(Item.getRelated_contact_telephone1())){
            // When a relationship is present, it is appended to the contact's name in grey
            // parentheses; otherwise the label is the name alone.
            if(!StringUtils.isBlank(Item.getRelated_contact_relationship1())) {
                KeyValueObj phone = new KeyValueObj(Item.getRelated_contact_name1()+"<font color='#999999'>("+Item.getRelated_contact_relationship1()+")</font>","<p><font color='#20aae0'>"+Item.getRelated_contact_telephone1()+"</font></p>");
                mPhoneList.add(phone);
            }else {
                KeyValueObj phone = new KeyValueObj(Item.getRelated_contact_name1(),"<font color='#20aae0'>"+Item.getRelated_contact_telephone1()+"</font>");
                mPhoneList.add(phone);
            }
        }
        if(!StringUtils.isBlank(Item.getRelated_contact_telephone2())){
            if(!StringUtils.isBlank(Item.getRelated_contact_relationship2())) {
                KeyValueObj phone = new KeyValueObj(Item.getRelated_contact_name2()+"<font color='#999999'>("+Item.getRelated_contact_relationship2()+")</font>","<p><font color='#20aae0'>"+Item.getRelated_contact_telephone2()+"</font></p>");
                mPhoneList.add(phone);
            }else {
                KeyValueObj phone = new KeyValueObj(Item.getRelated_contact_name2(),"<p><font color='#20aae0'>"+Item.getRelated_contact_telephone2()+"</font></p>");
                mPhoneList.add(phone);
            }
        }
        if(!StringUtils.isBlank(Item.getRelated_contact_telephone3())){
            if(!StringUtils.isBlank(Item.getRelated_contact_relationship3())) {
                KeyValueObj phone = new KeyValueObj(Item.getRelated_contact_name3()+"<font color='#999999'>("+Item.getRelated_contact_relationship3()+")</font>","<p><font color='#20aae0'>"+Item.getRelated_contact_telephone3()+"</font></p>");
                mPhoneList.add(phone);
            }else {
                KeyValueObj phone = new KeyValueObj(Item.getRelated_contact_name3(),"<font color='#20aae0'>"+Item.getRelated_contact_telephone3()+"</font>");
                mPhoneList.add(phone);
            }
        }
        if(!StringUtils.isBlank(Item.getRelated_contact_telephone4())){
            if(!StringUtils.isBlank(Item.getRelated_contact_relationship4())) {
                KeyValueObj phone = new KeyValueObj(Item.getRelated_contact_name4()+"<font color='#999999'>("+Item.getRelated_contact_relationship4()+")</font>","<p><font color='#20aae0'>"+Item.getRelated_contact_telephone4()+"</font></p>");
                mPhoneList.add(phone);
            }else {
                KeyValueObj phone = new KeyValueObj(Item.getRelated_contact_name4(),"<font color='#20aae0'>"+Item.getRelated_contact_telephone4()+"</font></p>");
                mPhoneList.add(phone);
            }
        }

        // Updated mobiles are numbered from 1 in list order, in the same way as the updated
        // addresses.
        if(!StringUtils.isBlank(Item.getObligorNewMobile())){
            List<String> list = StringUtils.formatStringContainComma(Item.getObligorNewMobile(), ",");
            if(list != null && list.size() > 0){
                for(int i = 0; i < list.size(); i++){
                    KeyValueObj phone = new KeyValueObj("催收更新电话" + (i+1),"<font color='#20aae0'>" + list.get(i) + "</font>");
                    mPhoneList.add(phone);
                }
            }
        }
    }

    @Override
    public void onItemClick(CBaseAdapter adapter, int position, long id) {
        mIntent.setClass(context, CommissionCaseDetailActivity.class);
        mIntent.putExtra("id", Item.getId());
        context.startActivity(mIntent);
    }

    @Override
    public void dispose() {
    }

    @Override
    public void onClick(View v) {
        // Add-urge launches AddOutsideUrgeActivity for a result with request code 1000 through the
        // list activity, and urge history starts UrgeRecordActivity; both pass the case id as
        // "id".
        switch (v.getId()) {
            case R.id.iv_item_commission_case_list_add_urge:
                mIntent.setClass(context, AddOutsideUrgeActivity.class);
                mIntent.putExtra("id", Item.getId());
                ((CommissionCaseListActivity)context).startActivityForResult(mIntent, 1000);
                break;
            case R.id.iv_item_commission_case_list_urge_history:
                mIntent.setClass(context, UrgeRecordActivity.class);
                mIntent.putExtra("id", Item.getId());
                context.startActivity(mIntent);
                break;
            case R.id.iv_item_commission_case_list_contact:
                // The list activity owns one contact dialog shared by all rows, so this row
                // records its id in selectedID and loads its own numbers into the adapter before
                // showing the dialog; an empty list shows a toast instead.
                if(context instanceof CommissionCaseListActivity){
                    ((CommissionCaseListActivity)context).selectedID = Item.getId();

                    ((CommissionCaseListActivity)context).mContactAdapter.setList(mPhoneList);
                    if(mPhoneList.size() > 0){
                        ((CommissionCaseListActivity)context).mContactDialog.show();
                    }else {
                        MyApplication.mBaseLog.shortToast("没有联系人");
                    }
                }
                break;
            case R.id.iv_item_commission_case_list_navigation:
                // Follows the same pattern for addresses: the row loads the activity's shared
                // address adapter, then shows its dialog, or a toast when the list is empty.
                if(context instanceof CommissionCaseListActivity){
                    ((CommissionCaseListActivity)context).mAddressAdapter.setList(mAddressList);
                    if(mAddressList.size() > 0){
                        ((CommissionCaseListActivity)context).mAddressDialog.show();
                    }else {
                        MyApplication.mBaseLog.shortToast("没有地址");
                    }
                }
                break;
        }
    }
}
