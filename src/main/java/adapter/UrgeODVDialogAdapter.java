/*
 * Lists collection entries by their Chinese name and shows a marker icon beside each entry whose
 * isSelected flag is set. The adapter only reads that flag; a change to the flag on an entry shows
 * up after notifyDataSetChanged. A null list at construction becomes an empty list, and setMList
 * ignores null, so the held list is never null.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.CollectionsInfo;

import com.fenrania.kq360.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 催收员列表
 *
 */

public class UrgeODVDialogAdapter extends BaseAdapter {
	private List<CollectionsInfo.DataEntity.CollectionsEntity> mlList;
	private Context mContext;

	public UrgeODVDialogAdapter(Context context, List<CollectionsInfo.DataEntity.CollectionsEntity> mlList) {
		mContext = context;
		if (mlList != null) {
			this.mlList = mlList;
		} else {
			this.mlList = new ArrayList<CollectionsInfo.DataEntity.CollectionsEntity>();
		}
	}

	/**
	 * Keeps the passed reference rather than copying it; a null argument is ignored and the old
	 * list stays.
	 */
	public void setMList(List<CollectionsInfo.DataEntity.CollectionsEntity> mList) {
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

		if (convertView == null) {
			// Gets the inflater from the context for each new row, since this adapter keeps no
			// inflater field.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_admin_auto_split_case_state, null);

			holder = new AutoSplitCaseDialogHolder();

			holder.iv_item_dialog_admin_auto_split_case_name = (TextView) convertView.findViewById(R.id.iv_item_dialog_admin_auto_split_case_name);
			holder.iv_item_dialog_admin_auto_split_case_icon = (ImageView) convertView.findViewById(R.id.iv_item_dialog_admin_auto_split_case_icon);

			convertView.setTag(holder);
		} else {
			holder = (AutoSplitCaseDialogHolder) convertView.getTag();
		}
		holder.iv_item_dialog_admin_auto_split_case_name.setText(mlList.get(position).getChinese_name());
		// Both branches set the visibility, so a recycled row that showed the icon for a selected
		// entry hides it when bound to an unselected one.
		if (mlList.get(position).isSelected) {
			holder.iv_item_dialog_admin_auto_split_case_icon.setVisibility(View.VISIBLE);
		} else {
			holder.iv_item_dialog_admin_auto_split_case_icon.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * A non-static inner holder that keeps the two views found once per inflated row.
	 */
	class AutoSplitCaseDialogHolder {
		TextView iv_item_dialog_admin_auto_split_case_name;
		ImageView iv_item_dialog_admin_auto_split_case_icon;
	}
}
