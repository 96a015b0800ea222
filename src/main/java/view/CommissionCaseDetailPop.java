/*
 * Popup with urge-record and accessory rows whose taps are forwarded to a listener and then close
 * the popup. initViews binds the two rows and initEvents attaches this class as their click
 * listener, so initEvents needs initViews first.
 */
package view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrania.kq360.R;

import widget.popwindow.BasePopupWindow;

public class CommissionCaseDetailPop extends BasePopupWindow implements View.OnClickListener {

    private LinearLayout ll_urge_record,ll_accessory,ll_repayment_record;
    /**
     * Uses the listener type nested in AdminCommissionCaseDetailPop; only onUrgerecord and
     * onAccessory are called here, and a null listener means taps only dismiss.
     */
    private AdminCommissionCaseDetailPop.onMoreItemClickListener mItemClickListener;

    public CommissionCaseDetailPop(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_commission_case_detail, null), width, height);
    }

    @Override
    public void init() {

    }

    @Override
    public void initViews() {
        ll_urge_record = (LinearLayout) findViewById(R.id.ll_urge_record);
        ll_accessory = (LinearLayout) findViewById(R.id.ll_accessory);
    }

    @Override
    public void initEvents() {
        ll_urge_record.setOnClickListener(this);
        ll_accessory.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_urge_record:
                if (mItemClickListener != null) {
                    mItemClickListener.onUrgerecord();
                }
                break;
            case R.id.ll_accessory:
                if (mItemClickListener != null) {
                    mItemClickListener.onAccessory();
                }
                break;
        }
        dismiss();
    }

    public void setOnMoreItemClickListener(AdminCommissionCaseDetailPop.onMoreItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
