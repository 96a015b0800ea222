/*
 * Drives three custom widgets in a Robolectric activity with synthetic touches. The first is the
 * date dialog, which reads and writes a TextView in the pattern yyyy年MM月dd日. The second is
 * PickerView's drag-to-select list, and the third is ClearEditText's clear icon. Views outside the
 * activity's layout are measured and laid out by hand, so touch coordinates are view coordinates.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Down time and event time are both now; the pooled event is recycled once the view has
     * handled it.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void pickedDateIsWrittenInTheUrgePagesFormat() {
        TextView ptpTime = new TextView(activity);
        ptpTime.setText("2017年03月05日");
        DatePickerDialog dialog = new DateTimePickDialogUtil(activity).dateTimePicKDialog(ptpTime);
        // 以输入框中的日期打开
        assertEquals(2017, dialog.getDatePicker().getYear());
        // DatePicker months run from 0, so March reads back as 2.
        assertEquals(2, dialog.getDatePicker().getMonth());
        assertEquals(5, dialog.getDatePicker().getDayOfMonth());

        dialog.updateDate(2018, 0, 9);
        // updateDate also counts months from 0, so month 0 is January and the text should read
        // month 01, zero-padded.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks reach their listener through a message on the main looper, which
        // Robolectric runs only when idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2018年01月09日", ptpTime.getText().toString());
        // 页面提交时按 "yyyy年MM月dd日" 读回
        assertEquals("2018-01-09", TimeUtils.formatApp(TimeUtils.subTime(
                TimeUtils.timeToTimeStamp("yyyy年MM月dd日", ptpTime.getText().toString())), TimeUtils.FORMAT_APP));
    }

    @Test
    public void pickerReportsTheEntryLeftInTheMiddle() {
        PickerView picker = new PickerView(activity);
        // 高 400：选中项字体 100，相邻两项相距 2.8 * 50 = 140
        layout(picker, 300, 400);
        picker.setData(Arrays.asList("北京", "上海", "广州"));
        final List<String> selected = new ArrayList<String>();
        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selected.add(text);
            }
        });

        // 向上拖过半个间距，下一项到中间
        touch(picker, MotionEvent.ACTION_DOWN, 150, 200);
        // A 150-pixel move up passes half of the 140-pixel spacing, so on release the entry at
        // index 1 settles in the middle.
        touch(picker, MotionEvent.ACTION_MOVE, 150, 50);
        touch(picker, MotionEvent.ACTION_UP, 150, 50);
        // 拖过头时停在两端
        touch(picker, MotionEvent.ACTION_DOWN, 150, 0);
        // A 1000-pixel move down runs past index 0; the list stops there and reports it.
        touch(picker, MotionEvent.ACTION_MOVE, 150, 1000);
        touch(picker, MotionEvent.ACTION_UP, 150, 1000);
        touch(picker, MotionEvent.ACTION_DOWN, 150, 1000);
        // Likewise, 2000 pixels up stops at the last entry, index 2.
        touch(picker, MotionEvent.ACTION_MOVE, 150, -1000);
        touch(picker, MotionEvent.ACTION_UP, 150, -1000);
        // 新数据从第一项开始
        picker.setData(Arrays.asList("杭州", "宁波"));
        // After setData the middle entry is index 0, and a release with no move still reports it.
        touch(picker, MotionEvent.ACTION_DOWN, 150, 200);
        touch(picker, MotionEvent.ACTION_UP, 150, 200);

        // There is one report per release: indexes 1, 0 and 2 of the first data, then index 0 of
        // the new data.
        assertEquals(Arrays.asList("上海", "北京", "广州", "杭州"), selected);
    }

    @Test
    public void clearIconEmptiesTheSearchBox() {
        ClearEditText search = new ClearEditText(activity);
        activity.setContentView(search);
        search.requestFocus();
        // Index 2 is the right-hand compound drawable; with empty text there is none, even though
        // the box has focus.
        assertNull(search.getCompoundDrawables()[2]);
        search.setText("张三");
        assertNotNull(search.getCompoundDrawables()[2]);
        layout(search, 600, 100);

        // 点在文字上不清空
        touch(search, MotionEvent.ACTION_DOWN, 20, 50);
        touch(search, MotionEvent.ACTION_UP, 20, 50);
        assertEquals("张三", search.getText().toString());

        // This point is five pixels left of the right padding edge, which puts it inside the right
        // drawable drawn just within that padding.
        float iconX = search.getWidth() - search.getPaddingRight() - 5;
        touch(search, MotionEvent.ACTION_DOWN, iconX, 50);
        touch(search, MotionEvent.ACTION_UP, iconX, 50);
        // Releasing on the icon empties the text, and the icon is removed with it.
        assertEquals("", search.getText().toString());
        assertNull(search.getCompoundDrawables()[2]);
    }
}
