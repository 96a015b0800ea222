/*
 * Popup menu with three rows, each of which forwards a tap to one method of an
 * onMoreItemClickListener and then closes the popup. The listener is optional and set through
 * setOnMoreItemClickListener; without one, a tap only dismisses the popup.
 */
package view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrania.kq360.R;

import widget.popwindow.BasePopupWindow;

public class AdminCommissionCaseDetailPop extends BasePopupWindow implements View.OnClickListener {
    private LinearLayout ll_urge_record, ll_accessory, ll_repayment_record;
    private onMoreItemClickListener mItemClickListener;


    public AdminCommissionCaseDetailPop(Context ctx, int width, int height) {
        // The inflated layout is handed to the base class with the requested width and height; the
        // lookups in initViews expect it to contain the three row ids.
        super(LayoutInflater.from(ctx).inflate(R.layout.pop_admin_commission_case_detail, null), width, height);
    }

    @Override
    public void initViews() {
        ll_urge_record = (LinearLayout) findViewById(R.id.ll_urge_record);
        ll_repayment_record = (LinearLayout) findViewById(R.id.ll_repayment_record);
        ll_accessory = (LinearLayout) findViewById(R.id.ll_accessory);
    }

    @Override
    public void initEvents() {
        ll_urge_record.setOnClickListener(this);
        ll_repayment_record.setOnClickListener(this);
        ll_accessory.setOnClickListener(this);
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_urge_record:
                if (mItemClickListener != null) {
                    mItemClickListener.onUrgerecord();
                }
                break;
            case R.id.ll_repayment_record:
                if (mItemClickListener != null) {
                    mItemClickListener.onRepaymentRecord();
                }
                break;
            case R.id.ll_accessory:
                if (mItemClickListener != null) {
                    mItemClickListener.onAccessory();
                }
                break;
        }
        // Runs after the switch for every click, so the popup closes even when no listener is set
        // or the id is not matched.
        dismiss();
    }



    /**
     * 接口回传:以实现点击事件
     */
    public interface onMoreItemClickListener {
        void onUrgerecord();//催收栈跟进
        void onRepaymentRecord();//还款记录
        void onAccessory();//附件
    }

    /**
     * Replaces any earlier listener; passing null turns the rows into plain dismiss buttons.
     */
    public void setOnMoreItemClickListener(onMoreItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
