/*
 * Lists attachments by number, labelling each row "附件" plus its 1-based position and any
 * recognised file suffix. The path array is kept by reference, and a null array gives zero rows.
 * Rows are recycled through a holder stored in each view's tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrania.kq360.R;

/**
 * 附件列表adapter
 */
public class AttachAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * The array may be null, but its entries must not be, because getView calls endsWith on each
     * one.
     */
    private String[] attachs;
    /**
     * This single field is overwritten on each getView call and only holds the holder of the row
     * being bound.
     */
    private ViewHolder mViewHolder;//用来存储数据


    public AttachAdapter(Context context,String[] attachs){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.attachs = attachs;
    }

    @Override
    public int getCount() {

        return attachs != null ? attachs.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // The position is returned instead of the path, so callers must index attachs themselves
        // to get the file.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //使用ViewHolder优化ListView
        if (convertView == null) {
            //只有当第一次的时候，才会去指定它的布局文件（CreadView）
            // 重新初始化holder
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_attach, null);
            mViewHolder.tv_file  = (TextView) convertView.findViewById(R.id.tv_file);
            // 存储数据（setTag）操作
            convertView.setTag(mViewHolder);
        } else {
            //如果不是第一次，去复用当前的Viewholder对象
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Matching is case-sensitive and other extensions get no suffix; for example, "scan.jpeg"
        // at position 2 becomes "附件3.jpeg", while "photo.PNG" at position 0 becomes just "附件1".
        String suffix = "";
        if (attachs[position].endsWith(".png")) {
            suffix = ".png";
        } else if (attachs[position].endsWith(".jpg")) {
            suffix = ".jpg";
        }else if (attachs[position].endsWith(".jpeg")) {
            suffix = ".jpeg";
        }else if (attachs[position].endsWith(".pdf")) {
            suffix = ".pdf";
        }
        mViewHolder.tv_file.setText("附件" + (position + 1) + suffix);

        return convertView;
    }

    /**
     * 减少 findViewbyId的调用
     */
    static class ViewHolder {
        private TextView tv_file;
    }
}
