/*
 * Builds and fills one row of the administrator's repayment record list through IFillAdapterItem.
 * getItemView inflates the row once and caches its widgets and context. refreshView then validates
 * the position and item type and passes the record to refresh, which stores it in Item and writes
 * the date, collector name, remark, amount, type and status. Because refresh uses both the widgets
 * and the context, getItemView has to be called first. Tapping the icon shows the record's
 * repay_attach value in a toast, while tapping the row itself does nothing.
 */
package view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bean.RepayMentRecordInfo;

import com.fenrania.kq360.R;

import util.StringUtils;
import util.TimeUtils;

import widget.listview.CBaseAdapter;
import widget.listview.IFillAdapterItem;

/**
 * 管理员还款记录
 */
public class AdminRepayMentRecordListitemView
        implements IFillAdapterItem, View.OnClickListener {

    /**
     * Inflated once and then reused; null until the first getItemView call.
     */
    private View convertView = null;
    private Context context = null;
    /**
     * The record bound by the latest refresh; onClick reads its attachment value.
     */
    private RepayMentRecordInfo.DataEntity.CommissionrepayEntity Item = null;

    private TextView tv_item_data_admin_repayment_record;
    private TextView tv_item_state_admin_repayment_record;
    private TextView tv_item_type_admin_repayment_record;
    private TextView tv_item_name_admin_repayment_record;
    private TextView tv_item_price_admin_repayment_record;
    private TextView tv_item_comment_admin_repayment_record;
    private ImageView iv_item_icon_admin_repayment_record;

    public AdminRepayMentRecordListitemView() {

    }

    @Override
    public View getItemView(Context context, int flag) {
        // Inflation and widget lookup happen only on the first call, which also fixes the context
        // used later for colours and toasts.
        if (convertView == null) {
            this.context = context;
            convertView = LayoutInflater.
                    from(context).
                    inflate(R.layout.item_admin_repayment_record, null);
            this.tv_item_data_admin_repayment_record = (TextView)convertView.findViewById(R.id.tv_item_data_admin_repayment_record);
            this.tv_item_state_admin_repayment_record = (TextView)convertView.findViewById(R.id.tv_item_state_admin_repayment_record);
            this.tv_item_name_admin_repayment_record = (TextView)convertView.findViewById(R.id.tv_item_name_admin_repayment_record);
            this.tv_item_price_admin_repayment_record = (TextView)convertView.findViewById(R.id.tv_item_price_admin_repayment_record);
            this.tv_item_type_admin_repayment_record = (TextView)convertView.findViewById(R.id.tv_item_type_admin_repayment_record);
            this.tv_item_comment_admin_repayment_record = (TextView)convertView.findViewById(R.id.tv_item_comment_admin_repayment_record);
            this.iv_item_icon_admin_repayment_record = (ImageView)convertView.findViewById(R.id.iv_item_icon_admin_repayment_record);

        }
        return convertView;
    }

    @Override
    public void refreshView(int position, ViewGroup parent, BaseAdapter base) {
        // Skips binding for an out-of-range position or a non-record item, which leaves the
        // previous content in place.
        if (position >= 0 && position < base.getCount()
                && base.getItem(position)
                instanceof RepayMentRecordInfo.DataEntity.CommissionrepayEntity) {
            RepayMentRecordInfo.DataEntity.CommissionrepayEntity item = (RepayMentRecordInfo.DataEntity.CommissionrepayEntity) base.getItem(position);
            this.refresh(item);

        }
    }

    private void refresh(RepayMentRecordInfo.DataEntity.CommissionrepayEntity item) {
        if (item != null) {
            this.Item = item;
            // The repay time is formatted by TimeUtils.formatApp with FORMAT_APP, and the
            // empty-string append gives setText a non-null string.
            tv_item_data_admin_repayment_record.setText(TimeUtils.formatApp(Item.getRepay_time(),TimeUtils.FORMAT_APP)+"");
            tv_item_name_admin_repayment_record.setText(Item.getCollection_name()+"");
            // A blank remark shows "无", so the row never keeps the remark of a record it showed
            // before.
            if (!StringUtils.isBlank(Item.getRepay_remark())) {
                tv_item_comment_admin_repayment_record.setText(Item.getRepay_remark()+"");
            } else {
                tv_item_comment_admin_repayment_record.setText("无");
            }

            // The font tag colours only the amount #20aae0, and the trailing 元 keeps the default
            // colour; a sum of 200 renders as a coloured "200" followed by "元".
            tv_item_price_admin_repayment_record.setText(Html.fromHtml("<font color='#20aae0'>"+Item.getRepay_sum()+"</font>元"));
            // The listener is this object, so the click handler reads whatever Item holds when the
            // icon is tapped.
            iv_item_icon_admin_repayment_record.
                    setOnClickListener(this);
            // A missing type switches as "null". Types other than "1" to "3" clear the text, so a
            // reused row does not keep the previous record's type.
            switch (Item.getRepay_type() + "") {
                case  "1" :
                    tv_item_type_admin_repayment_record.setText("在线还款");
                    break;
                case  "2" :
                    tv_item_type_admin_repayment_record.setText("还款至委托账户");
                    break;
                case  "3" :
                    tv_item_type_admin_repayment_record.setText("还款至平台公司户");
                    break;
                default:
                    tv_item_type_admin_repayment_record.setText("");
                    break;
            }

            // Statuses "0", "1" and "3" set text and colour. "3" uses color_ff403b and the others
            // use color_333333. Any other status, a missing one included, clears the text.
            switch (Item.getRepay_status() + "") {

                case  "0":
                    tv_item_state_admin_repayment_record.setText("待确认");
                    tv_item_state_admin_repayment_record.
                            setTextColor(context.getResources().
                                    getColor(R.color.color_333333));
                    break;
                case  "1":
                    tv_item_state_admin_repayment_record.setText("已确认");
                    tv_item_state_admin_repayment_record.
                            setTextColor(context.getResources().
                                    getColor(R.color.color_333333));
                    break;

                case  "3":
                    tv_item_state_admin_repayment_record.setText("未确认");
                    tv_item_state_admin_repayment_record.
                            setTextColor(context.getResources().
                                    getColor(R.color.color_ff403b));
                    break;
                // The default branch also resets the colour to color_333333, so a reused row that
                // last showed a status "3" record does not stay in color_ff403b.
                default:
                    tv_item_state_admin_repayment_record.setText("");
                    tv_item_state_admin_repayment_record.
                            setTextColor(context.getResources().
                                    getColor(R.color.color_333333));
                    break;
            }
        }
    }

    /**
     * Row taps are ignored; only the icon has a click action.
     */
    @Override
    public void onItemClick(CBaseAdapter adpter, int position, long id) {

    }


    @Override
    public void dispose() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_item_icon_admin_repayment_record:
                // Shows the raw repay_attach value after the "图片: " label; string concatenation
                // makes a null value appear as "null".
                Toast.makeText(context,"图片: "+Item.getRepay_attach(),Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
