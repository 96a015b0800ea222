/*
 * Lists result-type entries from UrgeResultStateInfo, one trimmed name per row. The held list
 * starts as the constructor argument, or as an empty list when that argument is null. setList
 * swaps in any non-null reference and refreshes. The adapter attaches no listeners to its rows.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.UrgeResultStateInfo;

import com.fenrania.kq360.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 催收结果
 *
 */

public class UrgeResultStateDialogAdapter extends BaseAdapter {
	private List<UrgeResultStateInfo.DataEntity.TypelistEntity> mlList;
	private Context mContext;

	public UrgeResultStateDialogAdapter(Context context, List<UrgeResultStateInfo.DataEntity.TypelistEntity> mlList) {
		mContext = context;
		if (mlList != null) {
			this.mlList = mlList;
		} else {
			this.mlList = new ArrayList<UrgeResultStateInfo.DataEntity.TypelistEntity>();
		}
	}

	/**
	 * Null is ignored so the held list stays non-null; an empty list is accepted and clears the
	 * rows.
	 */
	public void setList(List<UrgeResultStateInfo.DataEntity.TypelistEntity> mList) {
		if (mList != null) {
			this.mlList = mList;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mlList.size();
	}

	@Override
	public Object getItem(int position) {
		return mlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AutoSplitCaseDialogHolder holder = null;

		// A new row is inflated only when there is nothing to recycle; otherwise the holder is
		// read back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_urge_result_state, null);

			holder = new AutoSplitCaseDialogHolder();

			holder.tv_item_dialog_urge_result_case_name = (TextView) convertView.findViewById(R.id.tv_item_dialog_urge_result_case_name);

			convertView.setTag(holder);
		} else {
			holder = (AutoSplitCaseDialogHolder) convertView.getTag();
		}
		// Strips leading and trailing whitespace from the name before showing it, so " Paid " is
		// displayed as "Paid".
		holder.tv_item_dialog_urge_result_case_name.setText(mlList.get(position).getName().toString().trim());

		return convertView;
	}

	class AutoSplitCaseDialogHolder {
		TextView tv_item_dialog_urge_result_case_name;
	}
}
