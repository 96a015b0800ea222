package adapter;

import android.content.Context;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 录像尺寸选择（Spinner）的适配器，条目为 Camera.Size，显示为 "宽x高"
 */
public class SizeAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<Camera.Size> mSizes;

    public SizeAdapter(Context context, List<Camera.Size> sizes) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mSizes = sizes;
    }

    @Override
    public int getCount() {
        return mSizes.size();
    }

    @Override
    public Object getItem(int position) {
        return mSizes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getSizeView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getSizeView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View getSizeView(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(layout, parent, false);
        }
        Camera.Size size = mSizes.get(position);
        ((TextView) convertView).setText(size.width + "x" + size.height);
        return convertView;
    }
}
