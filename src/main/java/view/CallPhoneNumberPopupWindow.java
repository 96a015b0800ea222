/*
 * Bottom popup whose five rows forward taps to a caller-supplied listener and then close the
 * popup. initViews binds the five TextViews from the inflated layout, and initEvents registers
 * this object as their click listener, so initEvents needs initViews to have run first. onClick
 * matches the tapped view's id to the callback of the same name, calls it if a listener is set,
 * and dismisses the popup in every case.
 */
package view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrania.kq360.R;

import widget.popwindow.BasePopupWindow;

/**
 *  拨打电话号码底部实现弹窗
 */
public class CallPhoneNumberPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private TextView pop_client_free_call,pop_native_call,pop_send_message,pop_copy_text,pop_cancel;

    /**
     * Optional receiver of row taps; while it is null, a tap only dismisses the popup.
     */
    private onCallPhoneNumberPopupItemClickListener mOnCallPhoneNumberPopupItemClickListener;

    /**
     * Inflates pop_call_phone_number with no parent, passes that view and the given size to
     * BasePopupWindow, and sets the pop_from_down_to_up animation style.
     */
    public CallPhoneNumberPopupWindow(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_call_phone_number, null), width, height);
        setAnimationStyle(R.style.pop_from_down_to_up);
    }

    @Override
    public void initViews() {
        pop_client_free_call = (TextView) findViewById(R.id.pop_client_free_call);
        pop_native_call = (TextView) findViewById(R.id.pop_native_call);
        pop_send_message = (TextView) findViewById(R.id.pop_send_message);
        pop_copy_text = (TextView) findViewById(R.id.pop_copy_text);
        pop_cancel = (TextView) findViewById(R.id.pop_cancel);
    }

    @Override
    public void initEvents() {
        pop_client_free_call.setOnClickListener(this);
        pop_native_call.setOnClickListener(this);
        pop_send_message.setOnClickListener(this);
        pop_copy_text.setOnClickListener(this);
        pop_cancel.setOnClickListener(this);
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_client_free_call:
                if (mOnCallPhoneNumberPopupItemClickListener != null) {
                    mOnCallPhoneNumberPopupItemClickListener.onClientFreeCall();
                }
                break;
            case R.id.pop_native_call:
                if (mOnCallPhoneNumberPopupItemClickListener != null) {
                    mOnCallPhoneNumberPopupItemClickListener.onNativeCall();
                }
                break;
            case R.id.pop_send_message:
                if (mOnCallPhoneNumberPopupItemClickListener != null) {
                    mOnCallPhoneNumberPopupItemClickListener.onSendMessage();
                }
                break;
            case R.id.pop_copy_text:
                if (mOnCallPhoneNumberPopupItemClickListener != null) {
                    mOnCallPhoneNumberPopupItemClickListener.onCopyText();
                }
                break;
            case R.id.pop_cancel:
                if (mOnCallPhoneNumberPopupItemClickListener != null) {
                    mOnCallPhoneNumberPopupItemClickListener.onCancel();
                }
                break;
        }
        dismiss();
    }

    /**
     * The latest listener replaces any earlier one; passing null turns the callbacks off.
     */
    public void setOnCallPhoneNumberPopupItemClickListener(onCallPhoneNumberPopupItemClickListener mOnCallPhoneNumberPopupItemClickListener) {
        this.mOnCallPhoneNumberPopupItemClickListener = mOnCallPhoneNumberPopupItemClickListener;
    }

    /**
     * One method per popup row, matched by view id in onClick; none takes an argument, so the
     * caller must already hold the number the chosen action applies to.
     */
    public interface onCallPhoneNumberPopupItemClickListener {
        void onClientFreeCall();
        void onNativeCall();
        void onSendMessage();
        void onCopyText();
        void onCancel();
    }
}
