/*
 * Fills one row of a repayment record list with the date, collector name, amount, repay type,
 * remark and a state image chosen from the repay type and status. The state image is clickable
 * only for type "2" with status "2". A tap on it posts a repayment confirmation through getRepay,
 * using the case id held by the hosting CustomerCommissionCaseDetailActivity. When the response is
 * accepted, that activity's repaymentRecordFragment is asked to reload. As with the other rows,
 * getItemView inflates once and refreshView binds the record at a position.
 */
package view;

import activity.CustomerCommissionCaseDetailActivity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.NetData;
import bean.RepayMentRecordInfo;

import com.loopj.android.http.RequestParams;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import util.GeneralReqExceptionProcess;
import util.GsonUtil;
import util.StringUtils;
import util.TimeUtils;
import util.UtilSP;

import widget.listview.CBaseAdapter;
import widget.listview.IFillAdapterItem;

public class CustomerRepayMentRecordListitemView implements IFillAdapterItem, View.OnClickListener {

	private View convertView = null;
	private Context context = null;

	private TextView tv_item_data_customer_repayment_record,
			tv_item_name_customer_repayment_record,
			tv_item_price_customer_repayment_record,
			tv_item_type_customer_repayment_record,
			tv_item_comment_customer_repayment_record;
	private ImageView iv_item_state_customer_repayment_record,
						iv_item_icon_customer_repayment_record;

	@Override
	public View getItemView(Context context, int flag) {
		// Views are inflated and looked up only on the first call. The context kept here is later
		// used by getRepay both for the request and to reach the detail activity.
		if (convertView == null) {
			this.context = context;
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_customer_repayment_record, null);
			tv_item_data_customer_repayment_record = (TextView) convertView
					.findViewById(R.id.tv_item_data_customer_repayment_record);
			tv_item_name_customer_repayment_record = (TextView) convertView
					.findViewById(R.id.tv_item_name_customer_repayment_record);
			iv_item_state_customer_repayment_record = (ImageView) convertView
					.findViewById(R.id.iv_item_state_customer_repayment_record);
			tv_item_price_customer_repayment_record = (TextView) convertView
					.findViewById(R.id.tv_item_price_customer_repayment_record);
			tv_item_type_customer_repayment_record = (TextView) convertView
					.findViewById(R.id.tv_item_type_customer_repayment_record);
			tv_item_comment_customer_repayment_record = (TextView) convertView
					.findViewById(R.id.tv_item_comment_customer_repayment_record);
			iv_item_icon_customer_repayment_record = (ImageView) convertView
					.findViewById(R.id.iv_item_icon_customer_repayment_record);
		}
		return convertView;
	}

	@Override
	public void refreshView(int position, ViewGroup parent,
			BaseAdapter adapter) {
		// Out-of-range positions and items of another type are skipped, and the row keeps its
		// previous contents.
		if (position >= 0 && position < adapter.getCount()
				&& adapter.getItem(position) instanceof RepayMentRecordInfo.DataEntity.CommissionrepayEntity) {
			RepayMentRecordInfo.DataEntity.CommissionrepayEntity item = (RepayMentRecordInfo.DataEntity.CommissionrepayEntity) adapter
					.getItem(position);
			refresh(item);
		}
	}

	/**
	 * Record bound last; onClick sends its id as the repayment id.
	 */
	private RepayMentRecordInfo.DataEntity.CommissionrepayEntity Item = null;

	private void refresh(RepayMentRecordInfo.DataEntity.CommissionrepayEntity item) {
		if (item != null) {
			this.Item = item;
			// The repay time is formatted with TimeUtils.formatApp and FORMAT_APP; prefixing ""
			// turns a null result into the text null.
			tv_item_data_customer_repayment_record.setText(""
					+ TimeUtils.formatApp(Item.getRepay_time(),TimeUtils.FORMAT_APP));
			tv_item_name_customer_repayment_record.setText(Item
					.getCollection_name());

			// The icon gets this listener, but onClick ignores its id and every branch below hides
			// the icon.
			iv_item_icon_customer_repayment_record.setOnClickListener(this);
			// The amount is colored #20aae0 and followed by a currency suffix, so 500 reads 500元.
			tv_item_price_customer_repayment_record.setText(Html
					.fromHtml("<font color='#20aae0'>" + Item.getRepay_sum()
							+ "</font>元"));
			// setOnClickListener makes the view clickable, so the setClickable calls below must
			// run after it. A repay type other than "1", "2" or "3" shows the unknown state, not
			// clickable.
			iv_item_state_customer_repayment_record.setOnClickListener(this);
			if (!StringUtils.isBlank(Item.getRepay_remark())) {
				tv_item_comment_customer_repayment_record.setText(""
						+ Item.getRepay_remark());
			} else {
				// A blank remark shows a fixed placeholder text.
				tv_item_comment_customer_repayment_record.setText("无");
			}
			// Type "1" is always shown as confirmed, whatever its status.
			if ("1".equals(Item.getRepay_type())) {
				tv_item_type_customer_repayment_record.setText("在线还款");
				iv_item_state_customer_repayment_record
						.setBackgroundResource(R.mipmap.already_confirm_repayment_record);
				iv_item_icon_customer_repayment_record.setVisibility(View.GONE);
				iv_item_state_customer_repayment_record.setClickable(false);
			} else if ("2".equals(Item.getRepay_type())) {
				tv_item_type_customer_repayment_record.setText("还款至委托账户");
				// Switching on a String throws NullPointerException when the value is null, so
				// records of type "2" and "3" need a status. For type "2", only status "2" gives a
				// clickable state image, which is the only route to a confirmation.
				switch (Item.getRepay_status()) {
				case "1":
					iv_item_state_customer_repayment_record
							.setBackgroundResource(R.mipmap.already_confirm_repayment_record);
					iv_item_icon_customer_repayment_record.setVisibility(View.GONE);
					iv_item_state_customer_repayment_record.setClickable(false);
					break;
				case "2":
					iv_item_state_customer_repayment_record
							.setBackgroundResource(R.drawable.customer_need_confirm_repayment_record_bg);
					iv_item_icon_customer_repayment_record.setVisibility(View.GONE);
					iv_item_state_customer_repayment_record.setClickable(true);
					break;
				case "3":
					iv_item_state_customer_repayment_record
							.setBackgroundResource(R.mipmap.wait_confirm_repayment_record);
					iv_item_icon_customer_repayment_record.setVisibility(View.GONE);
					iv_item_state_customer_repayment_record.setClickable(false);
					break;
				default:
					iv_item_state_customer_repayment_record
							.setBackgroundResource(R.mipmap.unknown_confirm_repayment_record);
					iv_item_icon_customer_repayment_record.setVisibility(View.GONE);
					iv_item_state_customer_repayment_record.setClickable(false);
					break;
				}
			} else if ("3".equals(Item.getRepay_type())) {
				tv_item_type_customer_repayment_record.setText("还款至平台公司户");
				// Type "3" never offers confirmation: status "1" shows confirmed, and "2" and "3"
				// both show waiting.
				switch (Item.getRepay_status()) {
				case "1":
					iv_item_state_customer_repayment_record
							.setBackgroundResource(R.mipmap.already_confirm_repayment_record);
					iv_item_icon_customer_repayment_record.setVisibility(View.GONE);
					iv_item_state_customer_repayment_record.setClickable(false);
					break;
				case "2":
					iv_item_state_customer_repayment_record
							.setBackgroundResource(R.mipmap.wait_confirm_repayment_record);
					iv_item_icon_customer_repayment_record.setVisibility(View.GONE);
					iv_item_state_customer_repayment_record.setClickable(false);
					break;
				case "3":
					iv_item_state_customer_repayment_record
							.setBackgroundResource(R.mipmap.wait_confirm_repayment_record);
					iv_item_icon_customer_repayment_record.setVisibility(View.GONE);
					iv_item_state_customer_repayment_record.setClickable(false);
					break;
				default:
					iv_item_state_customer_repayment_record
							.setBackgroundResource(R.mipmap.unknown_confirm_repayment_record);
					iv_item_icon_customer_repayment_record.setVisibility(View.GONE);
					iv_item_state_customer_repayment_record.setClickable(false);
					break;
				}
			} else {
				// Any other type clears the type text, so a reused row does not keep the previous
				// record's type.
				tv_item_type_customer_repayment_record.setText("");
				iv_item_state_customer_repayment_record
						.setBackgroundResource(R.mipmap.unknown_confirm_repayment_record);
				iv_item_icon_customer_repayment_record.setVisibility(View.GONE);
				iv_item_state_customer_repayment_record.setClickable(false);
			}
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
			case R.id.iv_item_state_customer_repayment_record:
				// The case id is read from the detail activity at tap time. Under any other
				// context the tap does nothing.
				if (context instanceof CustomerCommissionCaseDetailActivity) {
					getRepay(((CustomerCommissionCaseDetailActivity) context).commission_case_id,
							Item.getId());
				}
				break;
			default:
				break;
		}
	}

	/********************** 确认还款接口 **********************/
	public void getRepay(final String commission_case_id, String repayId) {
		RequestParams params = new RequestParams();
		// The token is always sent. The case id and repayment id are added only when not blank, so
		// a blank one is left out of the request rather than sent empty.
		params.put("token", UtilSP.getUserToken());
		if(!StringUtils.isBlank(commission_case_id))
			params.put("commission_case_id", commission_case_id);// 委托协议数据id
		if(!StringUtils.isBlank(repayId))
			params.put("id", repayId);

		HttpAsyn.postAsyn(true,true,context, HttpConfig.REPAY_CONFIRMATION,
				params, new HttpResponseHandler(null) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// resultData comes from the HttpResponseHandler base and is read only
						// after super.onSuccess has run.
						super.onSuccess(statusCode, headers, responseBody);
						try {
							NetData dataBean = GsonUtil.parseJson(resultData,
									NetData.class);
							// A null parse result is skipped, with no reload.
							if (dataBean != null) {
								// The numeric status is turned into a string for checkCode, and
								// the list is reloaded only when checkCode returns true.
								boolean isBack = GeneralReqExceptionProcess.checkCode(
										context, dataBean.getStatus() + "",
										dataBean.getMsg());
								if (isBack) {
									// The reload goes through the detail activity's
									// repaymentRecordFragment, passing an empty first argument and
									// true.
									if (context instanceof CustomerCommissionCaseDetailActivity) {
										((CustomerCommissionCaseDetailActivity) context).repaymentRecordFragment
												.getCommissionCaseListData("",
														true);
									}
								}
							}
						} catch (Exception e) {
							// Any exception from parsing or from the reload is printed and
							// swallowed, so the list stays as it was.
							e.printStackTrace();
						}
					}
				});
	}
}
