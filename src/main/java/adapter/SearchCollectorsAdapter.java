/*
 * Lists company search results, showing each entry's company name in one text view per row and
 * logging that name each time a row is bound. setList stores the new list reference instead of
 * copying it, so later edits to the old list no longer affect what is shown. The held list must
 * not be null, because getCount reads its size directly.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import application.MyApplication;

import bean.CompanySearchResult;

import com.fenrania.kq360.R;

import java.util.List;

/**
 * 搜索——》搜索结果(催收员)
 */
public class SearchCollectorsAdapter extends BaseAdapter {

    private List<CompanySearchResult.DataEntity.CompanylistEntity> mSearchResult;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ViewHolder mViewHolder;

    public SearchCollectorsAdapter(List<CompanySearchResult.DataEntity.CompanylistEntity> searchResults, Context context) {
        this.mSearchResult = searchResults;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given reference as it is; the argument must not be null, since getCount calls size
     * on it.
     */
    public void setList(List<CompanySearchResult.DataEntity.CompanylistEntity> searchResults) {
        this.mSearchResult = searchResults;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSearchResult.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchResult.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate and look up the text view only for a new row; a recycled row brings its holder
        // in its tag.
        if(convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_search_company_result, null);
            mViewHolder.tv_search_result_show = (TextView) convertView.findViewById(R.id.tv_search_result_show);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Logs the name under the "devuser" tag through the application's shared logger before it
        // is shown.
        MyApplication.mBaseLog.i("devuser", "mSearchResult.get(position).getCompany_name()=====>" + mSearchResult.get(position).getCompany_name());
        mViewHolder.tv_search_result_show.setText(mSearchResult.get(position).getCompany_name());

        return convertView;
    }

    static class ViewHolder {
        private TextView tv_search_result_show;
    }
}
