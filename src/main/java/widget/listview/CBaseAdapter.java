/*
 * Binds an ArrayList to a ListView by creating each row's view from a class implementing
 * IFillAdapterItem, stored as the view's tag, which then does the refreshing and click handling.
 * The constructor wires the adapter to the ListView as its adapter, its scroll listener and,
 * optionally, its click listener. Scroll events keep a scrolling flag and call the IScrollCallback
 * top and bottom hooks. notifyDataChangeByHandler posts a message so the refresh runs on the
 * thread that built the adapter.
 */
package widget.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import util.IDispose;

public class CBaseAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, IDispose, Handler.Callback, IDataChangedCallback {
	private final static String TAG = "TAG_CBaseAdapter";
	/**
	 * Never null after construction or changeData, because CListUtil.filter turns null into an
	 * empty list; getCount and getItem rely on this.
	 */
	private ArrayList data = null;
	/**
	 * True during a fling or touch scroll and false once idle; row fillers can read it through
	 * isScrolling().
	 */
	private boolean isScrolling = false;

	/**
	 * 需要实现IFillAdapterItem
	 */
	private Class viewItemClass = null;
	/**
	 * May be null, in which case the constructor wires nothing and callbacks receive null.
	 */
	private ListView listView = null;
	/** ListView的item点击状态统计 **/
	private ArrayList selectedList = null;
	private Context context = null;
	private Handler handler = null;
	/**
	 * listview预加载的数据量
	 */
	private static final int DEFAULT_PAGE = 10;
	private static final int MSG_REFRESH = 100;
	/**
	 * Passed unchanged to IFillAdapterItem.getItemView when a row view is created.
	 */
	private int flag = 0;
	private Object tag = null;
	/**
	 * 用于计算滑动距离
	 */
	private int topPreScrollY = 0;
	private IScrollCallback scrollCallback = null;

	/**
	 * 
	 * @param ctx
	 *            上下文
	 * @param initData
	 *            初始化数据
	 * @param viewItem
	 *            Item实现类
	 * @param listView
	 *            listView对象
	 * @param listenItemClick
	 *            true监听item点击事件，并且支持item单选/多选能力
	 */
	public CBaseAdapter(Context ctx, ArrayList initData, Class viewItem, ListView listView, boolean listenItemClick) {
		// Uses flag 0.
		this(ctx, initData, viewItem, listView, listenItemClick, 0);
	}

	/**
	 * 
	 * @param ctx
	 *            上下文
	 * @param initData
	 *            初始化数据
	 * @param viewItem
	 *            Item实现类
	 * @param listView
	 *            listView对象
	 * @param listenItemClick
	 *            true监听item点击事件，并且支持item单选/多选能力
	 * @param flag
	 *            传给Item实现类的标志
	 */
	public CBaseAdapter(Context ctx, ArrayList initData, Class viewItem, ListView listView, boolean listenItemClick, int flag) {
		this.context = ctx;
		// filter returns the caller's own list when it is non-null, so later edits to that list
		// show up only after a notify.
		this.data = (ArrayList) CListUtil.filter(initData);
		this.viewItemClass = viewItem;
		this.listView = listView;
		// The Handler binds to the Looper of the constructing thread, so the adapter must be built
		// on a thread with a Looper, normally the UI thread.
		this.handler = new Handler(this);
		this.flag = flag;
		if (this.listView != null) {
			this.listView.setOnScrollListener(this);
			this.listView.setAdapter(this);
			this.listView.setClickable(listenItemClick);
			// selectedList exists only when clicks are listened to; until then, add and remove do
			// nothing.
			if (listenItemClick) {
				// 是否可以接收item点击事件
				listView.setOnItemClickListener(this);
				this.selectedList = new ArrayList(0);
			}
		}
	}

	/**
	 * 初始化一版数据，如果尚没数据，请传一个size=0的ArrayList,必须是ArrayList。而不是List
	 */
	public CBaseAdapter(Context ctx, ArrayList initData, Class viewItem, ListView listView) {
		this(ctx, initData, viewItem, listView, false);
	}

	public void setScrollCallback(IScrollCallback callback) {
		this.scrollCallback = callback;
	}

	/**
	 * 获取已经被选择的item
	 * 
	 * @return
	 */
	public ArrayList getSelectedItems() {
		if (this.selectedList == null) {
			this.selectedList = new ArrayList(0);
		}
		// Shallow clone, so callers cannot change the selection through the returned list.
		return (ArrayList) this.selectedList.clone();
	}

	/**
	 * 添加被选择的item
	 * 
	 * @param item
	 */
	public void addSeletectedItem(Object item) {
		// Skips null and duplicates, so each item is selected at most once.
		if (this.selectedList != null && item != null && !this.selectedList.contains(item)) {
			this.selectedList.add(item);
		}
	}

	/**
	 * 删除已经被选择的item
	 * 
	 * @param item
	 */
	public void removeSelectedItem(Object item) {
		if (this.selectedList != null && item != null) {
			this.selectedList.remove(item);
		}
	}

	/**
	 * 清除所有已经被选择的item
	 */
	public void clearSelectedItems() {
		if (this.selectedList != null) {
			this.selectedList.clear();
		}
	}

	/**
	 * 当数据更新需要刷新ListView时应该调用该方法
	 */
	public void changeData(ArrayList newData) {
		this.data = (ArrayList) CListUtil.filter(newData);
		super.notifyDataSetChanged();
	}

	/**
	 * 通过Handler刷新ListView，可以在非UI线程中调用
	 */
	public void notifyDataChangeByHandler() {
		// The refresh runs in handleMessage on the Handler's thread, not the caller's.
		this.handler.sendEmptyMessage(MSG_REFRESH);
	}

	public int getFlag() {
		return flag;
	}

	public boolean isScrolling() {
		return this.isScrolling;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reflection needs an accessible no-arg constructor; recycled views skip this step.
		if (view == null && this.viewItemClass != null) {
			try {
				Object obj = this.viewItemClass.newInstance();
				if (obj instanceof IFillAdapterItem) {
					view = ((IFillAdapterItem) obj).getItemView(this.context, flag);
					// The tag keeps the filler, so a recycled view reuses it without a new
					// instance.
					view.setTag(obj);
				}
			} catch (Exception e) {
				// On failure the view stays null and is returned as null.
				Log.e(TAG, e.getMessage());
			}
		}

		if (view != null && view.getTag() instanceof IFillAdapterItem) {
			IFillAdapterItem item = (IFillAdapterItem) view.getTag();
			item.refreshView(position, parent, this);
		}
		return view;
	}

	private void checkScroll2Bottom(AbsListView view) {
		// Example: 12 items, with the last visible position 11 equal to count minus 1, fires
		// scroll2Bottom; lists under 10 items never fire from this path.
		if (getCount() >= DEFAULT_PAGE && view.getLastVisiblePosition() == view.getCount() - 1 && view.getCount() > 0) {
			if (this.scrollCallback != null) {
				this.scrollCallback.scroll2Bottom(this.listView);
			}
		}
	}

	private void checkScroll2Top(AbsListView view, int firstVisibleItem) {
		if (firstVisibleItem == 0 && view.getChildCount() > 0) {
			int scrollY = -view.getChildAt(firstVisibleItem).getTop();
			if (scrollY != this.topPreScrollY) {
				int previousScrollY = this.topPreScrollY;
			}
		}
		// Called on every scroll event at any position; the receiver decides what firstVisibleItem
		// means.
		if (this.scrollCallback != null) {
			this.scrollCallback.scroll2Top(this.listView, firstVisibleItem);
		}
	}

	/**
	 * 监听ListView是否滚动到底或者滚动到顶部
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		checkScroll2Top(view, firstVisibleItem);
		checkScroll2Bottom(view);
	}

	/**
	 * 监听listView滚动状态，true表示listView处于滚动状态，虽有此标记某些操作可以依标记条件而更新
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_FLING:
			this.isScrolling = true;
			break;
		case SCROLL_STATE_IDLE:
			if (this.scrollCallback != null) {
				// Unlike the onScroll path, there is no minimum item count here: 3 items with last
				// visible position 2 fires scroll2Bottom.
				if (view.getLastVisiblePosition() == this.getCount() - 1) {
					this.scrollCallback.scroll2Bottom(this.listView);
				}
			}
			this.isScrolling = false;
			// Rebinds the visible rows once scrolling stops, so refreshView sees isScrolling
			// false.
			super.notifyDataSetChanged();
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			this.isScrolling = true;
			break;
		default:
			break;
		}
	}

	/**
	 * 监听listView的item被点击事件。
	 * 注意：应该实现IFillAdapterItem.onItemClick(...)来响应具体的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IFillAdapterItem item = null;
		if (view != null && view.getTag() instanceof IFillAdapterItem) {
			item = (IFillAdapterItem) view.getTag();
			item.onItemClick(this, position, id);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REFRESH:
			super.notifyDataSetChanged();
			break;
		}
		// Returning false also lets the Handler's own handleMessage run.
		return false;
	}

	@Override
	public void notifyListViewDataChanged(Object param) {
		// The argument is ignored; every call posts the same refresh.
		notifyDataChangeByHandler();
	}

	/**
	 * 删除数据项
	 * 
	 * @param t
	 */
	public void removeItem(Object t) {
		// Removes only the first equal element, and notifies only when something was removed.
		if (data != null && data.remove(t)) {
			super.notifyDataSetChanged();
		}
	}

	@Override
	public void dispose() {
		// Clears in place, which also empties a list the caller passed in, and does not notify the
		// ListView.
		if (data != null) {
			data.clear();
		}
		if (selectedList != null) {
			selectedList.clear();
		}
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its ID.
		return position;
	}

	public Object getTag() {
		return tag;
	}

	/**
	 * Free storage for callers, separate from the row views' tags.
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

}
