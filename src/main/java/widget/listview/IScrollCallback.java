package widget.listview;

import android.widget.ListView;

/**
 * ListView滚动时数据填充回调接口
 */
public interface IScrollCallback {
	/**
	 * 滚动到最后面时回调
	 * @param listView
	 */
    public void scroll2Bottom(ListView listView);

    /**
     * 当前滚动到最顶时的回调
     * @param listView
     * @param firstVisibleItem
     */
    public void scroll2Top(ListView listView, int firstVisibleItem);
}
