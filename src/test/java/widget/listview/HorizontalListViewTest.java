/*
 * Checks HorizontalListView with three 100-pixel items in a 250 by 50 view. Items sit side by
 * side, and a tap reports the position and view under it. A drag scrolls, but only up to the
 * content width minus the view width, and reports no click. A data change is picked up at the next
 * layout.
 */
package widget.listview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

    /**
     * y is 25, the middle of the 50-pixel height. Times are passed in so the gaps between events
     * are set by each test step.
     */
    private static void touch(View view, int action, float x, long time) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, 25, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 250, 50);
    }

    @Test
    public void itemsScrollSidewaysAndTapsReportTheirPosition() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> titles = new ArrayList<String>(Arrays.asList("全部", "逾期", "上海"));
        BaseAdapter adapter = new BaseAdapter() {
            public int getCount() { return titles.size(); }
            public Object getItem(int position) { return titles.get(position); }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = new TextView(activity);
                tv.setText(titles.get(position));
                // Each item is 100 wide and as tall as the list, so item n starts at 100 × n,
                // which puts the third at 200.
                tv.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
                return tv;
            }
        };
        HorizontalListView list = new HorizontalListView(activity, null);
        list.setAdapter(adapter);
        final List<String> clicked = new ArrayList<String>();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(position + ":" + ((TextView) view).getText());
            }
        });
        layout(list);
        assertEquals(200, list.getChildAt(2).getLeft());

        long t = SystemClock.uptimeMillis();
        // x 150 falls in the second item, 100 to 199, so position 1 is reported.
        touch(list, MotionEvent.ACTION_DOWN, 150, t);
        touch(list, MotionEvent.ACTION_UP, 150, t + 50);
        // 拖动：内容宽 300，最多滚动 50；拖动不算点击
        touch(list, MotionEvent.ACTION_DOWN, 200, t + 1000);
        // The finger moves 160 pixels left in all, more than the 50 that 300 minus 250 allows, so
        // scrolling stops at 50.
        touch(list, MotionEvent.ACTION_MOVE, 120, t + 1500);
        touch(list, MotionEvent.ACTION_MOVE, 40, t + 2000);
        touch(list, MotionEvent.ACTION_UP, 40, t + 2500);
        assertEquals(50, list.getScrollX());
        // With the scroll at 50, x 220 is 270 in content, inside the third item (200 to 299), so
        // position 2 is reported.
        touch(list, MotionEvent.ACTION_DOWN, 220, t + 3000);
        touch(list, MotionEvent.ACTION_UP, 220, t + 3050);

        // 数据变化后重新取得各项
        titles.add("北京");
        adapter.notifyDataSetChanged();
        // The list is measured and laid out again so the changed adapter is read; four children
        // are then expected.
        layout(list);
        assertEquals(4, list.getChildCount());
        // The drag produced no entry, so only the two taps were recorded.
        assertEquals(Arrays.asList("1:逾期", "2:上海"), clicked);
    }
}
