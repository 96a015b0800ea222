/*
 * Builds and fills one row of a commission case list. getItemView inflates the row layout once and
 * keeps its child views in fields. refreshView then binds the case at a given adapter position
 * into those views, so it needs getItemView to have run first on the same instance. Each bind also
 * rebuilds a nested repayment list inside the row, whose rows CustomerRepayListitemView fills.
 * Tapping the row opens CustomerCommissionCaseDetailActivity with the id of the case bound last.
 */
package view;

import activity.CustomerCommissionCaseDetailActivity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.CommissionCaseListInfo;

import com.fenrania.kq360.R;

import java.util.ArrayList;

import util.StringUtils;
import util.TimeUtils;

import widget.listview.CBaseAdapter;
import widget.listview.IFillAdapterItem;

public class CustomerCommissionCaseListitemView implements IFillAdapterItem, View.OnClickListener {

	private View convertView = null;
	private Context context = null;

	private ImageView iv_customer_item_commission_case_list_header;
	private TextView tv_customer_item_commission_case_list_name, tv_item_commission_case_list_num,
			tv_customer_item_commission_case_list_count, tv_customer_item_commission_case_list_idcard,
			tv_customer_item_commission_case_list_address, tv_customer_item_commission_case_list_sumprice,
			tv_customer_item_commission_case_list_day, tv_customer_item_commission_case_list_date;
	private LinearLayout ll_customer_item_commission_case_list;
	private ListView lv_customer_item_commission_case_list_confirm;
	private CBaseAdapter adapter = null;
	/**
	 * Data for the nested list. Once getItemView has run it is never null, because each bind swaps
	 * in either the case's own list or a new empty one.
	 */
	private ArrayList<CommissionCaseListInfo.RepayList> mRepayLists = null;

	/**
	 * One Intent is reused for every click, and each click overwrites its target class and its id
	 * extra.
	 */
	private Intent mIntent = new Intent();

	@Override
	public View getItemView(Context context, int flag) {
		// Inflation and view lookup happen only on the first call. Later calls return the cached
		// row and ignore the new context and flag, so the context stored here stays the first one.
		if (convertView == null) {
			this.context = context;
			mRepayLists = new ArrayList<CommissionCaseListInfo.RepayList>();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_commission_case_list_content, null);
			ll_customer_item_commission_case_list = (LinearLayout) convertView
					.findViewById(R.id.ll_customer_item_commission_case_list);
			iv_customer_item_commission_case_list_header = (ImageView) convertView
					.findViewById(R.id.iv_customer_item_commission_case_list_header);
			tv_customer_item_commission_case_list_name = (TextView) convertView
					.findViewById(R.id.tv_customer_item_commission_case_list_name);
			tv_item_commission_case_list_num = (TextView) convertView
					.findViewById(R.id.tv_item_commission_case_list_num);
			tv_customer_item_commission_case_list_count = (TextView) convertView
					.findViewById(R.id.tv_customer_item_commission_case_list_count);
			tv_customer_item_commission_case_list_idcard = (TextView) convertView
					.findViewById(R.id.tv_customer_item_commission_case_list_idcard);
			tv_customer_item_commission_case_list_address = (TextView) convertView
					.findViewById(R.id.tv_customer_item_commission_case_list_address);
			tv_customer_item_commission_case_list_sumprice = (TextView) convertView
					.findViewById(R.id.tv_customer_item_commission_case_list_sumprice);
			tv_customer_item_commission_case_list_day = (TextView) convertView
					.findViewById(R.id.tv_customer_item_commission_case_list_day);
			tv_customer_item_commission_case_list_date = (TextView) convertView
					.findViewById(R.id.tv_customer_item_commission_case_list_date);
			lv_customer_item_commission_case_list_confirm = (ListView) convertView
					.findViewById(R.id.lv_customer_item_commission_case_list_confirm);
		}
		return convertView;
	}

	@Override
	public void refreshView(int position, ViewGroup parent, BaseAdapter adapter) {
		// Inside this method, adapter is the outer list's adapter parameter, not the adapter
		// field. An out-of-range position, or an item of another type, is skipped and the row
		// keeps its previous contents.
		if (position >= 0 && position < adapter.getCount() && adapter
				.getItem(position) instanceof CommissionCaseListInfo.DataEntity.CommissioncaseEntity) {
			CommissionCaseListInfo.DataEntity.CommissioncaseEntity item = (CommissionCaseListInfo.DataEntity.CommissioncaseEntity) adapter
					.getItem(position);
			refresh(item);
		}
	}

	/**
	 * Case bound last, set only by refresh; onClick reads its id.
	 */
	private CommissionCaseListInfo.DataEntity.CommissioncaseEntity Item = null;

	private void refresh(CommissionCaseListInfo.DataEntity.CommissioncaseEntity item) {
		if (item != null) {
			this.Item = item;

			ll_customer_item_commission_case_list.setOnClickListener(this);

			// Prefixing "" turns a null getter result into the text null instead of throwing.
			tv_customer_item_commission_case_list_name.setText("" + Item.getDebtor_name());
			tv_item_commission_case_list_num.setText("" + Item.getDebtor_age());
			tv_customer_item_commission_case_list_idcard.setText("" + Item.getDebtor_card());

			if (!StringUtils.isBlank(Item.getDebtor_location())) {
				tv_customer_item_commission_case_list_address.setText("" + Item.getDebtor_location());
			} else {
				tv_customer_item_commission_case_list_address.setText("暂无地址信息");
			}

			// A last collection time of "0" is treated like a blank one and shows the placeholder.
			// Any other value goes through TimeUtils.formatApp with the FORMAT_APP pattern.
			if (!StringUtils.isBlank(Item.getLast_collection_time()) && !"0".equals(Item.getLast_collection_time())) {
				tv_customer_item_commission_case_list_date
						.setText("" + TimeUtils.formatApp(Item.getLast_collection_time(), TimeUtils.FORMAT_APP));
			} else {
				tv_customer_item_commission_case_list_date.setText("暂无信息");
			}

			if (!StringUtils.isBlank(Item.getCommission_total())) {
				// The total is shown as stored, with a currency suffix, so 1200 becomes 1200元.
				tv_customer_item_commission_case_list_sumprice.setText(Item.getCommission_total() + "元");
			} else {
				tv_customer_item_commission_case_list_sumprice.setText("暂无信息");
			}

			if (!StringUtils.isBlank(Item.getOverdue_time())) {
				// Overdue days follow the same pattern: 15 becomes 15天, and blank shows the
				// placeholder.
				tv_customer_item_commission_case_list_day.setText(Item.getOverdue_time() + "天");
			} else {
				tv_customer_item_commission_case_list_day.setText("暂无信息");
			}

			// "2" sets the woman avatar. Any other value sets the man avatar, the layout's
			// default, so a reused row does not keep the previous case's avatar.
			if ("1".equals(Item.getDebtor_sex())) {
				iv_customer_item_commission_case_list_header.setBackgroundResource(R.mipmap.man);
			} else if ("2".equals(Item.getDebtor_sex())) {
				iv_customer_item_commission_case_list_header.setBackgroundResource(R.mipmap.woman);
			} else {
				iv_customer_item_commission_case_list_header.setBackgroundResource(R.mipmap.man);
			}

			// A null or empty repay list becomes a fresh empty list. The nested adapter therefore
			// always gets a non-null list, and a reused row drops the previous case's entries.
			if (Item.getRepaylist() != null && Item.getRepaylist().size() > 0) {
				mRepayLists = Item.getRepaylist();
			} else {
				mRepayLists = new ArrayList<CommissionCaseListInfo.RepayList>();
			}

			// Html.fromHtml colors only the not-yet-commissioned count; with 3 and 10 the text
			// reads 3/10, with the 3 in #e60044.
			tv_customer_item_commission_case_list_count.setText(Html.fromHtml("<font color = '#e60044'>"
					+ Item.getNotcommission_num() + "</font>" + "/" + Item.getCommission_num()));

			// A new nested adapter is built and set on every bind, so the inner ListView shows
			// this case's repayments, not the last case's.
			adapter = new CBaseAdapter(context, mRepayLists, CustomerRepayListitemView.class,
					lv_customer_item_commission_case_list_confirm, true);
			lv_customer_item_commission_case_list_confirm.setAdapter(adapter);

		}
	}

	/**
	 * Row taps are handled instead by onClick on the row's LinearLayout, which refresh registers.
	 */
	@Override
	public void onItemClick(CBaseAdapter adapter, int position, long id) {

	}

	@Override
	public void dispose() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_customer_item_commission_case_list:
			mIntent.setClass(context, CustomerCommissionCaseDetailActivity.class);
			mIntent.putExtra("id", Item.getId());
			context.startActivity(mIntent);
			break;
		default:
			break;
		}
	}
}
