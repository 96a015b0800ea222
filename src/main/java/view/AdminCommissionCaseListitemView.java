/*
 * Builds and fills one row of the administrator's commission case list for an adapter that works
 * through IFillAdapterItem. getItemView inflates the row layout once, keeps it and its widgets,
 * and must run before refreshView. refreshView checks the position and item type and hands the
 * case to refresh. refresh stores the case in Item and writes each field, with fallback text for
 * blank values, and onItemClick and onClick then act on that stored case. When the row's context
 * is AdminCommissionCaseListActivity, the row also writes into it: refresh sets oldUrge, and a
 * click on the split-case icon sets itemData and starts getCompanyCollections.
 */
package view;

import activity.AdminCommissionCaseDetailActivity;
import activity.AdminCommissionCaseListActivity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.CommissionCaseListInfo;

import com.fenrania.kq360.R;

import util.StringUtils;
import util.TimeUtils;

import widget.listview.CBaseAdapter;
import widget.listview.IFillAdapterItem;

/**
 * 管理员委案列表
 */
public class AdminCommissionCaseListitemView implements IFillAdapterItem , View.OnClickListener{

    /**
     * The inflated row, cached so getItemView builds it only once per instance; while it is null
     * the widget fields below are not yet found.
     */
    private View convertView = null;
    /**
     * Captured on the first getItemView call only; refresh and the click handlers use it to reach
     * the list activity and to start the detail screen.
     */
    private Context context = null;
    /**
     * The case last bound by refresh, read later by onItemClick and onClick; it stays null until a
     * valid item has been bound.
     */
    private CommissionCaseListInfo.DataEntity.CommissioncaseEntity Item = null;


    private ImageView iv_admin_item_commission_case_list_header;
    private TextView tv_admin_item_commission_case_list_name;
    private TextView tv_admin_item_commission_case_list_num;
    private TextView tv_admin_item_commission_case_list_count;
    private TextView tv_admin_item_commission_case_list_idcard;
    private TextView tv_admin_item_commission_case_list_address;
    private TextView tv_admin_item_commission_case_list_price;
    private TextView tv_admin_item_commission_case_list_day;
    private TextView tv_admin_item_commission_case_list_date;
    private TextView tv_admin_item_commission_case_list_company;
    private TextView tv_admin_item_commission_case_list_urge_name;

    private ImageView iv_admin_item_commission_case_list_aplit_case;


    public AdminCommissionCaseListitemView() {

    }

    @Override
    public View getItemView(Context context, int flag) {
        // Only the first call inflates and looks up widgets; later calls return the same view, and
        // a different context passed on a later call is ignored.
        if (convertView == null) {
            this.context = context;
            convertView = LayoutInflater.
                    from(context).
                    inflate(R.layout.item_admin_commission_case_list_content, null);
            this.iv_admin_item_commission_case_list_header = (ImageView) convertView.findViewById(R.id.iv_admin_item_commission_case_list_header);
            this.tv_admin_item_commission_case_list_name = (TextView) convertView.findViewById(R.id.tv_admin_item_commission_case_list_name);
            this.tv_admin_item_commission_case_list_num = (TextView) convertView.findViewById(R.id.tv_admin_item_commission_case_list_num);
            this.tv_admin_item_commission_case_list_count = (TextView) convertView.findViewById(R.id.tv_admin_item_commission_case_list_count);
            this.tv_admin_item_commission_case_list_idcard = (TextView) convertView.findViewById(R.id.tv_admin_item_commission_case_list_idcard);
            this.tv_admin_item_commission_case_list_address = (TextView) convertView.findViewById(R.id.tv_admin_item_commission_case_list_address);
            this.tv_admin_item_commission_case_list_price = (TextView) convertView.findViewById(R.id.tv_admin_item_commission_case_list_price);
            this.tv_admin_item_commission_case_list_day = (TextView)convertView.findViewById(R.id.tv_admin_item_commission_case_list_day);
            this.tv_admin_item_commission_case_list_date = (TextView)convertView.findViewById(R.id.tv_admin_item_commission_case_list_date);
            this.tv_admin_item_commission_case_list_company = (TextView)convertView.findViewById(R.id.tv_admin_item_commission_case_list_company);
            this.tv_admin_item_commission_case_list_urge_name = (TextView)convertView.findViewById(R.id.tv_admin_item_commission_case_list_urge_name);
            this.iv_admin_item_commission_case_list_aplit_case = (ImageView)convertView.findViewById(R.id.iv_admin_item_commission_case_list_aplit_case);
        }
        return convertView;
    }

    @Override
    public void refreshView(int position, ViewGroup parent, BaseAdapter base) {
        // An out-of-range position or an item of another type skips refresh, so the row keeps
        // whatever it showed before.
        if (position >= 0 && position < base.getCount() && base.getItem(position) instanceof CommissionCaseListInfo.DataEntity.CommissioncaseEntity) {
            CommissionCaseListInfo.DataEntity.CommissioncaseEntity item = (CommissionCaseListInfo.DataEntity.CommissioncaseEntity) base.getItem(position);
            this.refresh(item);
        }
    }

    private void refresh(CommissionCaseListInfo.DataEntity.CommissioncaseEntity item) {
        if (item != null) {
            this.Item = item;
            // Debtor sex "2" selects the woman icon. Any other value selects the man icon, so a
            // reused row does not keep the previous case's icon.
            if ("1".equals(Item.getDebtor_sex())) {
                iv_admin_item_commission_case_list_header.
                        setBackgroundResource(R.mipmap.man);
            } else if ("2".equals(Item.getDebtor_sex())){
                iv_admin_item_commission_case_list_header.
                        setBackgroundResource(R.mipmap.woman);
            } else {
                iv_admin_item_commission_case_list_header.
                        setBackgroundResource(R.mipmap.man);
            }


            // Appending an empty string turns a null value into the text "null" rather than
            // passing null to setText; the age, count and ID card lines below work the same way.
            this.tv_admin_item_commission_case_list_name.
                    setText(Item.getDebtor_name() + "");

            this.tv_admin_item_commission_case_list_num.
                    setText(Item.getDebtor_age() + "");

            this.tv_admin_item_commission_case_list_count.
                    setText(Item.getCommission_num() + "");



            this.tv_admin_item_commission_case_list_idcard.
                    setText(Item.getDebtor_card() + "");



            // The collector's name shows only when both the collection value and the collection
            // name are non-blank; if either one is blank the row shows "未分单".
            if (!(StringUtils.isBlank(Item.getCollection()) ||
                    StringUtils.isBlank(Item.getCollection_name()))) {
                this.tv_admin_item_commission_case_list_urge_name
                        .setText(Item.getCollection_name() + "");
            } else {
                this.tv_admin_item_commission_case_list_urge_name
                        .setText("未分单");
            }

            if (!StringUtils.isBlank(Item.getDebtor_location())) {
                this.tv_admin_item_commission_case_list_address.
                        setText(Item.getDebtor_location() + "");
            } else {
                this.tv_admin_item_commission_case_list_address.
                        setText("暂无地址信息");
            }
            // A total such as "5000" is shown as "5000元"; the overdue time below gets "天" appended
            // the same way, so "30" becomes "30天".
            if (!StringUtils.isBlank(Item.getCommission_total())) {
                this.tv_admin_item_commission_case_list_price.
                        setText(Item.getCommission_total() + "元");
            } else {
                this.tv_admin_item_commission_case_list_price.
                        setText("委案总额无信息");
            }



            if (!StringUtils.isBlank(Item.getOverdue_time())) {
                this.tv_admin_item_commission_case_list_day.
                        setText(Item.getOverdue_time()+"天");
            } else {
                this.tv_admin_item_commission_case_list_day.
                        setText("逾期无信息");
            }

            // A last-collection time of "0" is treated like a blank one and gets the placeholder;
            // any other value goes through TimeUtils.formatApp with FORMAT_APP.
            if (!StringUtils.isBlank(Item.getLast_collection_time())
                    && !"0".equals(Item.getLast_collection_time())) {
                this.tv_admin_item_commission_case_list_date.
                        setText(TimeUtils.formatApp(Item.getLast_collection_time(),
                                TimeUtils.FORMAT_APP) + "");
            } else {
                this.tv_admin_item_commission_case_list_date.
                        setText("暂无信息");
            }
            if (!StringUtils.isBlank(Item.getClient_company())) {
                this.tv_admin_item_commission_case_list_company.
                        setText(Item.getClient_company()+"");
            } else {
                this.tv_admin_item_commission_case_list_company.
                        setText("委托公司无信息");
            }

            // The listener is always this object, so setting it on each refresh changes nothing,
            // and onClick reads Item at the moment of the tap.
            this.iv_admin_item_commission_case_list_aplit_case.
                    setOnClickListener(this);

            // Each refresh overwrites the activity's oldUrge, so after the list binds its rows it
            // holds the collector name of whichever row was bound last.
            if (context instanceof AdminCommissionCaseListActivity) {
                ((AdminCommissionCaseListActivity) context).oldUrge
                        = Item.getCollection_name();
            }


        }
    }

    @Override
    public void onItemClick(CBaseAdapter adpter, int position, long id) {
        // Opens the case detail screen and passes the bound case's id under the key "id".
        Intent intent = new Intent(context,AdminCommissionCaseDetailActivity.class);
        intent.putExtra("id",Item.getId());
        context.startActivity(intent);
    }

    /**
     * Nothing is held here that needs releasing.
     */
    @Override
    public void dispose() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_admin_item_commission_case_list_aplit_case:

                // itemData is set to this row's case and mUrgeDialogList is emptied before
                // getCompanyCollections runs with an empty string, so the activity already refers
                // to this case when that call starts.
                if (context instanceof AdminCommissionCaseListActivity) {
                    ((AdminCommissionCaseListActivity) context).itemData = Item;
                    ((AdminCommissionCaseListActivity) context).mUrgeDialogList.clear();
                    ((AdminCommissionCaseListActivity) context).getCompanyCollections("");
                }
                break;
            default:
                break;
        }
    }
}
