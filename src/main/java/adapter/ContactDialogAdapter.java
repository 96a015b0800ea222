/*
 * Lists the contacts for the call dialog. Each row shows a KeyValueObj's keyName as the contact
 * name and its valueName as the number, both trimmed and rendered as HTML. The constructor and
 * setList both refuse null input, so mlList is never null and getCount always has a list to
 * measure.
 */
package adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.KeyValueObj;

import com.fenrania.kq360.R;

import java.util.ArrayList;
import java.util.List;

// 委托案件详情界面 打电话 弹出框
public class ContactDialogAdapter extends BaseAdapter {
    private Context mContext;
    private List<KeyValueObj> mlList;

    public ContactDialogAdapter(Context mContext, List<KeyValueObj> mlList) {
        this.mContext = mContext;
        if (mlList != null) {
            this.mlList = mlList;
        } else {
            this.mlList = new ArrayList<KeyValueObj>();
        }
    }

    /**
     * A null argument is ignored, keeping the previous list without a refresh; an empty list is
     * accepted and clears the dialog.
     */
    public void setList(List<KeyValueObj> mList) {
        if (mList != null) {
            mlList = mList;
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
        // The holder caches both text views in the row tag so that recycled rows skip
        // findViewById.
        ContactDialogHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_contact, null);
            holder = new ContactDialogHolder();
            holder.tv_item_dialog_contact_name = (TextView) convertView.findViewById(R.id.tv_item_dialog_contact_name);
            holder.tv_item_dialog_contact_phone = (TextView) convertView.findViewById(R.id.tv_item_dialog_contact_phone);
            convertView.setTag(holder);
        } else {
            holder = (ContactDialogHolder) convertView.getTag();
        }
        // Leading and trailing whitespace is trimmed before the text is parsed as HTML, so padded
        // values display without extra spaces.
        holder.tv_item_dialog_contact_name.setText(Html.fromHtml("" + mlList.get(position).keyName.toString().trim()));
        holder.tv_item_dialog_contact_phone.setText(Html.fromHtml("" + mlList.get(position).valueName.toString().trim()));
        return convertView;
    }

    class ContactDialogHolder {
        //联系人
        TextView tv_item_dialog_contact_name;
        //号码
        TextView tv_item_dialog_contact_phone;
    }
}
