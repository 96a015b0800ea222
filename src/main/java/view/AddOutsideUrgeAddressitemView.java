/*
 * Fills one row of an address list whose entries are plain strings, showing the text next to a
 * delete icon that passes that string to the adapter for removal. refreshView binds the entry and
 * keeps the adapter that onClick later uses, so a click that comes before any successful refresh
 * does nothing.
 */
package view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.kq360.R;

import widget.listview.CBaseAdapter;
import widget.listview.IFillAdapterItem;

/**
 * AddOutsideUrgeAddressitemView
 */
public class AddOutsideUrgeAddressitemView implements IFillAdapterItem, View.OnClickListener {
    private View rootView = null;
    private Context context = null;
    private TextView tv_content_item_add_outside_urge_address;
    private String Item = null;
    private ImageView iv_delete_item_add_outside_urge_address;

    @Override
    public View getItemView(Context context, int postion) {
        // Inflates once per instance; later calls return the same view whatever the position.
        if (null == rootView) {
            this.context = context;
            rootView = LayoutInflater.from(context).inflate(R.layout.item_add_outside_urge_address, null);
            tv_content_item_add_outside_urge_address = (TextView) rootView.findViewById(R.id.tv_content_item_add_outside_urge_address);
            iv_delete_item_add_outside_urge_address = (ImageView) rootView.findViewById(R.id.iv_delete_item_add_outside_urge_address);
        }
        return rootView;
    }

    @Override
    public void refreshView(int position, ViewGroup parent, BaseAdapter base) {
        if (position < 0 || position >= base.getCount())
            return;
        // Entries that are not strings leave both the shown text and the stored adapter unchanged.
        if (base.getItem(position) instanceof String) {
            String item = (String) base.getItem(position);
            refresh(item);
            if (base instanceof CBaseAdapter) {
                adapter = (CBaseAdapter) base;
            }
        }
    }

    private CBaseAdapter adapter;

    private void refresh(String item) {
        if (item == null)
            return;
        this.Item = item;
        tv_content_item_add_outside_urge_address.setText(""+Item);
        // The same listener object is set on every refresh, so repeated refreshes do not stack
        // handlers.
        iv_delete_item_add_outside_urge_address.setOnClickListener(this);
    }

    @Override
    public void onItemClick(CBaseAdapter adapter, int position, long itemId) {
    }

    @Override
    public void dispose() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete_item_add_outside_urge_address://删除
                if (adapter!=null){
                    // Passes the bound string, not its position, to the adapter.
                    adapter.removeItem(Item);
                }
                break;
        }
    }
}
