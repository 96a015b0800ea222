package widget.listview;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * LIST集合创建返回工具类
 */
public class CListUtil {
	/**
	 * 若tagetList ==null,则返回一个长度为0的ArrayList对象
	 * 
	 * @param tagetList
	 * @return
	 */
	public static List filter(List tagetList) {
		// Returns the argument itself when it is non-null, so callers can assign the result and
		// never hold null.
		return tagetList == null ? new ArrayList(0) : tagetList;
	}

	/**
	 * 获取集合大小
	 * 
	 * @param tagetList
	 * @return 0(tagetList ==null)/tagetList ? tagetList.size()
	 */
	public static int getSize(List tagetList) {
		return tagetList == null ? 0 : tagetList.size();
	}

	/**
	 * 若HashSet==null,则返回一个空值HashSet
	 * 
	 * @param target
	 * @return HashSet对象
	 */
	public static HashSet filterHashSet(HashSet target) {
		return target == null ? new HashSet() : target;
	}

	/**
	 * 
	 * 清除集合
	 * 
	 * @param tagetList
	 * @return 集合
	 */
	public static List clear(List tagetList) {
		// Callers must use the returned list, because passing null creates a new one.
		if (tagetList == null) {
			tagetList = new ArrayList(0);
		} else {
			tagetList.clear();
		}
		return tagetList;
	}

	/**
	 * 
	 * 清除HashSet
	 * 
	 * @param target
	 * @return HashSet 对象
	 */
	public static HashSet clear(HashSet target) {
		if (target == null) {
			target = new HashSet(0);
		} else {
			target.clear();
		}
		return target;
	}

	/**
	 * 判断集合是否为空
	 * 
	 * @param tagetList
	 * @return true tagetList是否==null || ((tagetList.size() ==0)
	 */
	public static boolean isEmpty(List tagetList) {
		return tagetList == null || tagetList.size() == 0;
	}
	
	/**
	 * Counts arguments, not contents: isEmpty(a, b) is false even if both are null.
	 */
	public static boolean isEmpty(Object... objList) {
		return objList == null || objList.length == 0;
	}

	/**
	 * 判断HashSet是否为空
	 * 
	 * @param target
	 * @return true 若target==null||(target.size()==0)
	 */
	public static boolean isEmptySet(HashSet target) {
		return target == null || target.size() == 0;
	}

	/**
	 * 清空Map
	 * 
	 * @param targetMap
	 */
	public static void clear(Map targetMap) {
		// A null map is ignored.
		if (targetMap != null)
			targetMap.clear();
	}
}
