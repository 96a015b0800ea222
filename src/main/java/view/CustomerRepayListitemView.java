/*
 * Fills one row of the repayment list nested inside a commission case row. getItemView inflates
 * the layout once and caches its two text views. refreshView shows the repay sum of the entry at a
 * position and wires the confirm button. A confirm tap forwards the entry's case id and repayment
 * id to getRepay of the hosting CustomerCommissionCaseListActivity.
 */
package view;

import activity.CustomerCommissionCaseListActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.CommissionCaseListInfo;

import com.fenrania.kq360.R;

import widget.listview.CBaseAdapter;
import widget.listview.IFillAdapterItem;

public class CustomerRepayListitemView implements IFillAdapterItem, View.OnClickListener {

	private View convertView = null;
	private Context context = null;

	private TextView tv_customer_item_commission_case_list_confirm,
			tv_customer_item_commission_case_list_price;

	@Override
	public View getItemView(Context context, int flag) {
		if (convertView == null) {
			this.context = context;
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_confirm_repayment, null);
			tv_customer_item_commission_case_list_confirm = (TextView) convertView
					.findViewById(R.id.tv_customer_item_commission_case_list_confirm);
			tv_customer_item_commission_case_list_price = (TextView) convertView
					.findViewById(R.id.tv_customer_item_commission_case_list_price);

		}
		return convertView;
	}

	@Override
	public void refreshView(int position, ViewGroup parent,
			BaseAdapter adapter) {
		// Out-of-range positions and items that are not RepayList entries are skipped, and the row
		// keeps its previous contents.
		if (position >= 0 && position < adapter.getCount()
				&& adapter.getItem(position) instanceof CommissionCaseListInfo.RepayList) {
			CommissionCaseListInfo.RepayList item = (CommissionCaseListInfo.RepayList) adapter
					.getItem(position);
			refresh(item);
		}
	}

	/**
	 * Entry bound last; onClick reads both of its ids.
	 */
	private CommissionCaseListInfo.RepayList Item = null;

	private void refresh(CommissionCaseListInfo.RepayList item) {
		if (item != null) {
			this.Item = item;

			tv_customer_item_commission_case_list_confirm.setOnClickListener(this);
			tv_customer_item_commission_case_list_price.setText("" + Item.getRepay_sum());
		}
	}

	@Override
	public void onItemClick(CBaseAdapter adapter, int position, long id) {

	}

	@Override
	public void dispose() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_customer_item_commission_case_list_confirm:
				// Under any other context the tap does nothing.
				if (context instanceof CustomerCommissionCaseListActivity) {
					((CustomerCommissionCaseListActivity) context).getRepay(
							Item.getCaseId(), Item.getId());
				}
				break;
			default:
				break;
		}
	}
}
