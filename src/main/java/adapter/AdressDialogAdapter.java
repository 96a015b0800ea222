/*
 * Fills a dialog list with key/value pairs, showing the trimmed key as a title and the trimmed
 * value as content. The content text uses color_20aae0 for entries flagged isSelected and
 * color_999999 otherwise. The constructor replaces a null list with an empty one, setList swaps
 * the list reference and refreshes, and getMlList exposes the live list so callers can change
 * entries in place.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.KeyValueObj;

import com.fenrania.kq360.R;

import java.util.ArrayList;
import java.util.List;

/**
 * des:地址
 */

public class AdressDialogAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * It is never null after construction, and getMlList also creates an empty list on demand.
     */
    private List<KeyValueObj> mlList;

    //构造方法
    public AdressDialogAdapter(Context context, List<KeyValueObj> lList) {
        this.mContext = context;
        if (lList != null) {
            this.mlList = lList;
        } else {
            this.mlList = new ArrayList<KeyValueObj>();
        }
    }

    public void setList(List<KeyValueObj> mList){
        // A null list is ignored and the current rows remain, while an empty list is accepted and
        // clears the dialog.
        if (mList != null){
            mlList = mList;
            notifyDataSetChanged();
        }
    }
    /**
     * The same list object the adapter draws from is returned; changing isSelected on its entries
     * needs notifyDataSetChanged before the colors update.
     */
    public List<KeyValueObj> getMlList(){
        if (mlList == null){
            mlList = new ArrayList<KeyValueObj>();
        }
        return mlList;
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
        // Ids are positions, so they are not tied to any particular entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactDialogHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_address, null);
            holder = new ContactDialogHolder();
            holder.tv_item_dialog_address_title = (TextView) convertView.findViewById(R.id.tv_item_dialog_address_title);
            holder.tv_item_dialog_address_content = (TextView) convertView.findViewById(R.id.tv_item_dialog_address_content);
            // 存储数据（setTag）操作
            convertView.setTag(holder);
        } else {
            holder = (ContactDialogHolder) convertView.getTag();
        }

        // keyName and valueName must be non-null because toString is called on them; trim drops
        // leading and trailing whitespace before display.
        holder.tv_item_dialog_address_title.setText(mlList.get(position).keyName.toString().trim());
        holder.tv_item_dialog_address_content.setText(mlList.get(position).valueName.toString().trim());

        // The color is set in both branches so that a recycled row does not keep the previous
        // entry's highlight.
        if (mlList.get(position).isSelected){
            holder.tv_item_dialog_address_content.setTextColor(mContext.getResources().getColor(R.color.color_20aae0));
        }else {
            holder.tv_item_dialog_address_content.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }
        return convertView;
    }

    /**
     * The holder caches the title and content views of one inflated row, and getTag retrieves it
     * when the row is reused.
     */
    class ContactDialogHolder {
        TextView tv_item_dialog_address_title;
        TextView tv_item_dialog_address_content;
    }
}
