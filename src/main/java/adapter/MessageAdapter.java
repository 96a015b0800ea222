/*
 * Lists messages, each with a plain-text title above content rendered from HTML. Data is kept in
 * the list passed to the constructor, and setList refills that same list in place. Rows reuse
 * their views through a holder stored in the view's tag.
 */
package adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.MessageInfo;

import com.fenrania.kq360.R;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ViewHolder mViewHolder;
    /**
     * Has no access modifier, so other classes in the adapter package can reach it directly;
     * setList clears and refills this instance.
     */
    List<MessageInfo.DataEntity.MessageEntity> mMessageInfo;

    static class ViewHolder {
        private TextView tv_message_title;

        private TextView tv_message_content;
    }

    public MessageAdapter(Context context, List<MessageInfo.DataEntity.MessageEntity> messageInfo) {
        this.mContext = context;
        this.mMessageInfo = messageInfo;
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    /**
     * Null or empty input returns early, leaving the current messages and skipping the refresh.
     */
    public void setList(List<MessageInfo.DataEntity.MessageEntity> messageInfo) {
        if (messageInfo == null || messageInfo.size() == 0)
            return;
        this.mMessageInfo.clear();
        this.mMessageInfo.addAll(messageInfo);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMessageInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new holder is made only when inflating; recycled views supply theirs through
            // getTag.
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_message, null);
            mViewHolder.tv_message_title = (TextView) convertView.findViewById(R.id.tv_message_title);
            mViewHolder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.tv_message_title.setText(mMessageInfo.get(position).getTitle());
        // Only the content is parsed as HTML, so tags in a message body are rendered while the
        // title is shown verbatim.
        mViewHolder.tv_message_content.setText(Html.fromHtml(mMessageInfo.get(position).getContent()));

        return convertView;
    }
}
