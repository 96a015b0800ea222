/*
 * Lists the client company names used as a filter condition for delegated cases, one text row per
 * company. New data is copied into the list passed to the constructor rather than replacing it, so
 * the caller's list and the adapter share one instance.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.CompanysInfo;

import com.fenrania.kq360.R;

import java.util.List;

/**
 * 委托案件 条件筛选 委托公司 数据适配器
 */
public class EntrustedCompanyAdapter extends BaseAdapter {
    /**
     * Kept by reference; setList changes it in place.
     */
    private List<CompanysInfo.DataEntity.CompanysEntity> mEntrustedCompanyList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * One shared holder, reassigned on each getView call from either the new inflation or the
     * view's tag.
     */
    private ViewHolder mViewHolder;

    static class ViewHolder {
        //委托公司名字
        private TextView tv_entrusted_company_text;
    }

    public EntrustedCompanyAdapter(Context context, List<CompanysInfo.DataEntity.CompanysEntity> entrustedCompanyList) {
        this.mContext = context;
        this.mEntrustedCompanyList = entrustedCompanyList;
        mLayoutInflater = LayoutInflater.from(context);


    }

    /**
     * Null or empty input is ignored, so the previous companies stay visible; the list cannot be
     * emptied through this method.
     */
    public void setList(List<CompanysInfo.DataEntity.CompanysEntity> entrustedCompanyList) {
        if (entrustedCompanyList == null || entrustedCompanyList.size() == 0)
            return;
        // The list is cleared before the copy, so the result holds only the new entries in their
        // given order.
        this.mEntrustedCompanyList.clear();
        this.mEntrustedCompanyList.addAll(entrustedCompanyList);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return mEntrustedCompanyList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntrustedCompanyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_entrusted_company, null);
            mViewHolder.tv_entrusted_company_text = (TextView) convertView.findViewById(R.id.tv_entrusted_company_text);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Each row shows only the client_company value of its entry.
        mViewHolder.tv_entrusted_company_text.setText(mEntrustedCompanyList.get(position).getClient_company());
        return convertView;
    }
}
