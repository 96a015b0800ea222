package widget.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import util.IDispose;

/**
 * ListView填充器，必须实现的基本接口
 */
public interface IFillAdapterItem extends IDispose {
	/**
	 * 刷新item视图
	 * @param position
	 * @param parent
	 * @param adapter
	 */
	public void refreshView(int position, ViewGroup parent, BaseAdapter adapter);
	/**
	 * 填充 视图
	 * @param context 上下文
	 * @param flag 标志
	 * @return
	 */
	public View getItemView(Context context, int flag);

	/**
	 * 一般使用 Adapter会同时监听其ListView的点击能力。所以只需要在此处进行接口回调即可
	 * 
	 * @param adapter
	 * @param position
	 * @param id
	 */
	public void onItemClick(CBaseAdapter adapter, int position, long id);

}
