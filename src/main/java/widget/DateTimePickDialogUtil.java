/*
 * Opens a date picker seeded from a text field and writes the chosen date back into that same
 * field in DATE_FORMAT. If the field is empty or does not parse, the picker starts at today. The
 * dialog is shown before it is returned, so callers need not call show() themselves.
 */
package widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择对话框：以输入框中已有的日期（没有时为今天）打开，
 * 选定后按 "yyyy年MM月dd日" 写回输入框，与催记页面读取日期的格式相同
 */
public class DateTimePickDialogUtil {

    /** 写回输入框的日期格式 */
    private static final String DATE_FORMAT = "yyyy年MM月dd日";

    private Activity activity;

    public DateTimePickDialogUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 弹出日期选择对话框
     *
     * @param inputDate 显示日期的输入框，选定后写入
     * @return 对话框
     */
    public DatePickerDialog dateTimePicKDialog(final TextView inputDate) {
        // One formatter both parses the old text and, captured by the listener, formats the new
        // date, so the text read and the text written always share one pattern.
        final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = format.parse(inputDate.getText().toString().trim());
            calendar.setTime(date);
        } catch (Exception e) {
            // 输入框为空或格式不对时从今天开始选
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar.MONTH, so it passes through unchanged;
                // picking March gives monthOfYear 2 and the field shows 03.
                picked.set(year, monthOfYear, dayOfMonth);
                inputDate.setText(format.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        return dialog;
    }
}
