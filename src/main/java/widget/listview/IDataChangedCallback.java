/*
 * Lets other code ask for a ListView refresh with an implementer-defined argument.
 */
package widget.listview;

/**
 * 通过Handler的方式，调用getView的回调接口
 */
public interface IDataChangedCallback {
	public void notifyListViewDataChanged(Object tag);
}
