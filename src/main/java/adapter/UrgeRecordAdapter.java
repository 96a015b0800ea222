/*
 * Binds collection records to an expandable list: each group row shows one record's date, type
 * (phone or outside visit) and collector, and each child row shows one key/value detail plus
 * buttons that open its photo, recording or video URL. In outside-visit groups a footer child
 * holds local audio and video paths, and tapping its upload label fetches a token. uploadFile then
 * sends the files one at a time, each completion starting the next, and editRemember posts the
 * joined network URLs for the record. After the server accepts them, the local media rows are
 * deleted, a broadcast is sent, the child's URL fields are updated and the list is redrawn. One
 * loading dialog with an arc progress, built in the constructor, is shared by every step of that
 * chain.
 */
package adapter;

import activity.AudioDownloadAndPlayActivity;
import activity.ShowPictureURLActivity;
import activity.UrgeRecordActivity;
import activity.VideoDownloadActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.MyApplication;

import bean.CurrentFileInfo;
import bean.KeyValueObj;
import bean.UrgeListInfo;

import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import db.model.MediaInfoParams;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;
import http.QINiuUploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import util.GeneralReqExceptionProcess;
import util.StringUtils;
import util.TimeUtils;
import util.UtilSP;

import widget.ArcProgress;
import widget.CustomDialog;

/**
 * 催收记录适配器
 */

public class UrgeRecordAdapter extends BaseExpandableListAdapter {
    /**
     * One entry per group row; its index is the same index used to pick the matching child list,
     * so the two lists must stay aligned.
     */
    private List<UrgeListInfo.DataEntity.CollectionsEntity> group;
    /**
     * child.get(n) holds the detail rows of group n; the group count comes from group, so this
     * list needs at least as many entries or lookups throw.
     */
    private List<List<KeyValueObj>> child;
    private Context mContext;
    /**
     * Built once and reused for every upload chain; uploadFile shows it and every exit path of the
     * chain dismisses it.
     */
    private CustomDialog mLoadingDialog;
    /**
     * Progress arc inside the loading dialog, driven by the upload progress handler from 0 to 100.
     */
    private ArcProgress mArcProgress;
    private TextView mLoadingShowText;
    /**
     * Needed because the group header handles its own clicks and expands or collapses groups
     * through this view.
     */
    private ExpandableListView mExpandableListView;


    /**
     * Stores both lists and the list view, then builds the shared loading dialog from the
     * downloading layout.
     */
    public UrgeRecordAdapter(List<UrgeListInfo.DataEntity.CollectionsEntity> group,
                             List<List<KeyValueObj>> child, Context context, ExpandableListView expandableListView) {
        this.group = group;
        this.child = child;
        this.mContext = context;
        this.mExpandableListView = expandableListView;

        mLoadingDialog = new CustomDialog(mContext, ViewGroup.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_downing, R.style.custom_dialog);
        // The dialog cannot be closed by touching outside it while files are still being sent.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // Looked up once here so uploadFile can update the text and progress without searching the
        // dialog again.
        mArcProgress = (ArcProgress) mLoadingDialog.findViewById(R.id.sx_id_progress);
        mLoadingShowText = (TextView) mLoadingDialog.findViewById(R.id.sx_id_dialog_text);

    }


    /**
     * Replaces a null list with an empty one before returning it, so callers can always add to the
     * adapter's own list and then refresh.
     */
    public List<UrgeListInfo.DataEntity.CollectionsEntity> getGroup() {
        if (group == null) {
            group = new ArrayList<>();
        }
        return this.group;
    }

    /**
     * Same lazy fallback as getGroup(): a null child list becomes an empty list that the adapter
     * keeps.
     */
    public List<List<KeyValueObj>> getChild() {
        if (child == null) {
            child = new ArrayList<>();
        }
        return this.child;
    }

    /**
     * Ignores the call when either list is null, keeping the previous data; otherwise both lists
     * are replaced together so their indices stay aligned, then the view is refreshed.
     */
    public void setData(List<UrgeListInfo.DataEntity.CollectionsEntity> group,
                        List<List<KeyValueObj>> child) {
        if (child == null || group == null) {
            return;
        }
        this.child = child;
        this.group = group;
        notifyDataSetChanged();
    }

    /**
     * 取得分组的总个数
     *
     * @return 组的总个数
     */
    @Override
    public int getGroupCount() {
        // The number of groups comes from group alone; child is assumed to hold one list per
        // group.
        return group.size();
    }

    /**
     * 取得指定分组下的孩子的总个数
     *
     * @param groupPosition 组的索引
     * @return 孩子的总个数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if child has fewer lists than group has entries.
        return child.get(groupPosition).size();
    }


    /**
     * 取得指定分组的数据Object
     *
     * @param groupPosition 组的索引
     * @return 组指定的数据
     */
    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    /**
     * 取得指定分组的指定孩子的数据Object
     *
     * @param groupPosition 组的索引
     * @param childPosition 孩子的索引
     * @return 组指定下的指定孩子的数据
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    /**
     * 取得指定分组的Id，该Id必须是唯一的
     *
     * @param groupPosition 组的索引
     * @return 组的Id
     */
    @Override
    public long getGroupId(int groupPosition) {
        // The group id is just its position.
        return groupPosition;
    }

    /**
     * 取得指定分组的指定的孩子Id，该Id必须是唯一的
     *
     * @param groupPosition 组的索引
     * @param childPosition 孩子的索引
     * @return 孩子的Id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the position inside the group, so two groups share the same child ids;
        // hasStableIds() returning false keeps the list from relying on them.
        return childPosition;
    }

    /**
     * Id 只是位置索引，数据变化时并不稳定
     *
     * @return false
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // The holder is cached in the view's tag so recycled rows skip the findViewById lookups.
        final GroupViewHolder groupViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .item_urge_record_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.iv_more_item_urge_record_group = (CheckBox) convertView.findViewById(R
                    .id.iv_more_item_urge_record_group);
            groupViewHolder.tv_data_item_urge_record_group = (TextView) convertView.findViewById(R
                    .id.tv_data_item_urge_record_group);
            groupViewHolder.tv_type_item_urge_record_group = (TextView) convertView.findViewById(R
                    .id.tv_type_item_urge_record_group);

            groupViewHolder.tv_name_item_urge_record_group = (TextView) convertView.findViewById
                    (R.id.tv_name_item_urge_record_group);

            groupViewHolder.ll_data_item_urge_record_group = (LinearLayout) convertView
                    .findViewById(R.id.ll_data_item_urge_record_group);

            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // A blank time or the value "0" counts as no time, so the placeholder text is shown
        // instead of a formatted date.
        if (!StringUtils.isBlank(group.get(groupPosition).getCollection_time()) && !"0".equals
                (group.get(groupPosition).getCollection_time())) {
            groupViewHolder.tv_data_item_urge_record_group.setText(TimeUtils.formatApp(group.get
                    (groupPosition).getCollection_time(), TimeUtils.FORMAT_SHORT));
        } else {
            groupViewHolder.tv_data_item_urge_record_group.setText("暂无信息");
        }

        // Only type codes "1" (phone) and "2" (outside visit) map to a label.
        if ("1".equals(group.get(groupPosition).getCollection_type())) {
            groupViewHolder.tv_type_item_urge_record_group.setText("电话催收");
        } else if ("2".equals(group.get(groupPosition).getCollection_type())) {
            groupViewHolder.tv_type_item_urge_record_group.setText("外访催收");
        }

        groupViewHolder.tv_name_item_urge_record_group.setText(group.get(groupPosition)
                .getCollection_user());

        // The header strip handles the click itself, toggling the group through the list view and
        // recording the state in isSelected, which the outside-visit branch below reads.
        groupViewHolder.ll_data_item_urge_record_group.setOnClickListener(new View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                if (mExpandableListView.isGroupExpanded(groupPosition)) {
                    // 收缩
                    mExpandableListView.collapseGroup(groupPosition);
                    group.get(groupPosition).isSelected = false;
                } else {
                    // 展开
                    mExpandableListView.expandGroup(groupPosition);
                    group.get(groupPosition).isSelected = true;
                }
            }
        });

        // By default the arrow checkbox and the background follow the list's own expanded state.
        if (isExpanded) {
            groupViewHolder.iv_more_item_urge_record_group.setChecked(true);

            groupViewHolder.ll_data_item_urge_record_group.setBackgroundColor(mContext
                    .getResources().getColor(R.color.color_f7f7f7));
        } else {
            groupViewHolder.iv_more_item_urge_record_group.setChecked(false);

            groupViewHolder.ll_data_item_urge_record_group.setBackgroundColor(mContext
                    .getResources().getColor(R.color.color_ffffff));
        }

        // For outside-visit groups the last child is treated as the footer. If it still holds
        // local audio or video, the header gets the not-uploaded colour, overriding the block
        // above. Otherwise the state comes from isSelected instead of isExpanded. Example: with 5
        // children, i is 4; if child 4 has two audio paths, the header is tinted. A type "2" group
        // with no children makes i equal -1, and get(-1) throws.
        if ("2".equals(group.get(groupPosition).getCollection_type())) {
            int i = child.get(groupPosition).size() - 1;
            if ((child.get(groupPosition).get(i).audioUrl != null && child.get(groupPosition)
                    .get(i).audioUrl.size() > 0) || (child.get(groupPosition).get(i).videoUrl !=
                    null && child.get(groupPosition).get(i).videoUrl.size() > 0)) {
                groupViewHolder.ll_data_item_urge_record_group.setBackgroundColor(mContext
                        .getResources().getColor(R.color.color_list_group_un_upload));
            } else {
                if (group.get(groupPosition).isSelected) {
                    groupViewHolder.iv_more_item_urge_record_group.setChecked(true);

                    groupViewHolder.ll_data_item_urge_record_group.setBackgroundColor(mContext
                            .getResources().getColor(R.color.color_f7f7f7));
                } else {
                    groupViewHolder.iv_more_item_urge_record_group.setChecked(false);

                    groupViewHolder.ll_data_item_urge_record_group.setBackgroundColor(mContext
                            .getResources().getColor(R.color.color_ffffff));
                }
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean
            isLastChild, View convertView, ViewGroup parent) {
        // Same view-holder reuse as the group rows: views are inflated and looked up only when no
        // recycled view is given.
        final ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .item_urge_recordl_child, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tv_name_item_urge_recordl_child = (TextView) convertView.findViewById
                    (R.id.tv_name_item_urge_recordl_child);
            childViewHolder.tv_describe_item_urge_recordl_child = (TextView) convertView
                    .findViewById(R.id.tv_describe_item_urge_recordl_child);
            childViewHolder.tv_position_item_urge_recordl_child = (ImageView) convertView
                    .findViewById(R.id.tv_position_item_urge_recordl_child);
            childViewHolder.line_item_urge_recordl_child = convertView.findViewById(R.id
                    .line_item_urge_recordl_child);

            childViewHolder.ll_outside_footer_item_urge_recordl_child = (LinearLayout)
                    convertView.findViewById(R.id.ll_outside_footer_item_urge_recordl_child);

            childViewHolder.iv_image_item_urge_recordl_child = (ImageView) convertView
                    .findViewById(R.id.iv_image_item_urge_recordl_child);
            childViewHolder.iv_radio_item_urge_recordl_child = (ImageView) convertView
                    .findViewById(R.id.iv_radio_item_urge_recordl_child);
            childViewHolder.iv_video_item_urge_recordl_child = (ImageView) convertView
                    .findViewById(R.id.iv_video_item_urge_recordl_child);
            childViewHolder.tv_uploading_item_urge_recordl_child = (TextView) convertView
                    .findViewById(R.id.tv_uploading_item_urge_recordl_child);
            childViewHolder.rl_conten_item_urge_recordl_child = (RelativeLayout) convertView
                    .findViewById(R.id.rl_conten_item_urge_recordl_child);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Key and value are parsed as HTML, so markup in them is rendered rather than shown as
        // text.
        childViewHolder.tv_name_item_urge_recordl_child.setText(Html.fromHtml(child.get
                (groupPosition).get(childPosition).keyName));
        childViewHolder.tv_describe_item_urge_recordl_child.setText(Html.fromHtml(child.get
                (groupPosition).get(childPosition).valueName));


        // Result rows are shown in normal weight and all other keys in bold; both branches set the
        // typeface because rows are recycled.
        if (KeyValueObj.KEY_TYPT_URGERESULT == child.get(groupPosition).get(childPosition).keyType) {
            childViewHolder.tv_name_item_urge_recordl_child.setTypeface(Typeface.defaultFromStyle
                    (Typeface.NORMAL));
        } else {
            childViewHolder.tv_name_item_urge_recordl_child.setTypeface(Typeface.defaultFromStyle
                    (Typeface.BOLD));
        }

        // Time rows replace the value set above: "0" shows the placeholder, and any other value is
        // formatted with the app format.
        if (KeyValueObj.TYPT_TIME == child.get(groupPosition).get(childPosition).type) {
            if (!"0".equals(child.get(groupPosition).get(childPosition).valueName)) {
                childViewHolder.tv_describe_item_urge_recordl_child.setText(Html.fromHtml(TimeUtils
                        .formatApp(child.get(groupPosition).get(childPosition).valueName,
                                TimeUtils.FORMAT_APP)));
            } else {
                childViewHolder.tv_describe_item_urge_recordl_child.setText("暂无信息");
            }
        } else {
            childViewHolder.tv_describe_item_urge_recordl_child.setText(Html.fromHtml(child.get
                    (groupPosition).get(childPosition).valueName));
        }

        if (KeyValueObj.TYPT_ADDRESS == child.get(groupPosition).get(childPosition).type) {
            childViewHolder.tv_position_item_urge_recordl_child.setVisibility(View.GONE);
        } else {
            childViewHolder.tv_position_item_urge_recordl_child.setVisibility(View.GONE);
        }

        // Phone rows are coloured and clickable, and a tap passes the number to the call dialog of
        // the hosting UrgeRecordActivity; the tap does nothing under any other context.
        if (KeyValueObj.TYPT_PHONE == child.get(groupPosition).get(childPosition).type) {
            childViewHolder.tv_describe_item_urge_recordl_child.setClickable(true);
            childViewHolder.tv_describe_item_urge_recordl_child.setTextColor(mContext.getResources
                    ().getColor(R.color.color_20aae0));

            childViewHolder.tv_describe_item_urge_recordl_child.setOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof UrgeRecordActivity) {
                        ((UrgeRecordActivity) mContext).callDialogView.setPhone(child.get
                                (groupPosition).get(childPosition).valueName);
                        ((UrgeRecordActivity) mContext).callDialogView.showDialog();
                    }
                }
            });
        } else {
            // Resets the colour and clickability a recycled phone row may still carry.
            childViewHolder.tv_describe_item_urge_recordl_child.setTextColor(mContext.getResources
                    ().getColor(R.color.color_000000));
            childViewHolder.tv_describe_item_urge_recordl_child.setClickable(false);
        }

        group.get(groupPosition).getId();

        // The footer appears only in outside-visit groups. Phone groups always hide it, and every
        // row that is not a footer shows the content and divider a recycled footer row hid.
        if ("1".equals(group.get(groupPosition).getCollection_type())) {
            childViewHolder.ll_outside_footer_item_urge_recordl_child.setVisibility(View.GONE);
            childViewHolder.rl_conten_item_urge_recordl_child.setVisibility(View.VISIBLE);
            childViewHolder.line_item_urge_recordl_child.setVisibility(View.VISIBLE);
        } else if ("2".equals(group.get(groupPosition).getCollection_type())) {
            if (KeyValueObj.KEY_TYPT_OUTSIDEFOOTER == child.get(groupPosition).get(childPosition).keyType) {
                childViewHolder.ll_outside_footer_item_urge_recordl_child.setVisibility(View
                        .VISIBLE);
                childViewHolder.rl_conten_item_urge_recordl_child.setVisibility(View.GONE);
                childViewHolder.line_item_urge_recordl_child.setVisibility(View.GONE);
                // The upload label is shown only while the footer still has local audio or video,
                // and the count comes from the row's size field. Example: size 3 renders "(3)" in
                // blue before the upload text.
                if ((child.get(groupPosition).get(childPosition).audioUrl != null && child
                        .get(groupPosition).get(childPosition).audioUrl.size() > 0) || (child.get
                        (groupPosition).get(childPosition).videoUrl != null && child.get
                        (groupPosition).get(childPosition).videoUrl.size() > 0)) {
                    childViewHolder.tv_uploading_item_urge_recordl_child.setVisibility(View
                            .VISIBLE);

                    childViewHolder.tv_uploading_item_urge_recordl_child.setText(Html.fromHtml
                            ("<font color = '#5ad2ff'>(" + child.get(groupPosition).get
                                    (childPosition).size + ")</font>上传"));
                } else {
                    childViewHolder.tv_uploading_item_urge_recordl_child.setVisibility(View.GONE);
                }

            } else {
                childViewHolder.rl_conten_item_urge_recordl_child.setVisibility(View.VISIBLE);
                childViewHolder.line_item_urge_recordl_child.setVisibility(View.VISIBLE);
                childViewHolder.ll_outside_footer_item_urge_recordl_child.setVisibility(View.GONE);
            }
        }

        // The listener captures this bind's positions and reads the photo field at click time. An
        // empty photo shows a toast, and either way the button's background is set to match.
        childViewHolder.iv_image_item_urge_recordl_child.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isBlank(child.get(groupPosition).get(childPosition).photo)) {
                    // 以下是跳转到网络图片
                    Intent intent = new Intent();
                    intent.putExtra("photoURL", child.get(groupPosition).get(childPosition).photo);
                    intent.setClass(mContext, ShowPictureURLActivity.class);
                    mContext.startActivity(intent);
                    v.setBackgroundResource(R.drawable.urge_record_image_light_btn);
                } else {
                    MyApplication.mBaseLog.shortToast("没有图片");
                    v.setBackgroundResource(R.drawable.urge_record_image_btn);
                }
            }
        });

        // Set on every bind because a recycled row may still show the state of another record: the
        // light drawable means a photo URL exists.
        if (!StringUtils.isBlank(child.get(groupPosition).get(childPosition).photo)) {
            childViewHolder.iv_image_item_urge_recordl_child.setBackgroundResource(R.drawable
                    .urge_record_image_light_btn);
        } else {
            childViewHolder.iv_image_item_urge_recordl_child.setBackgroundResource(R.drawable
                    .urge_record_image_btn);
        }

        // Same pattern as the image button, using the radio field and opening the audio player
        // with it.
        childViewHolder.iv_radio_item_urge_recordl_child.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isBlank(child.get(groupPosition).get(childPosition).radio)) {
                    // 以下是跳转到网络录音
                    Intent intent = new Intent();
                    intent.putExtra("audioURL", child.get(groupPosition).get(childPosition).radio);
                    intent.setClass(mContext, AudioDownloadAndPlayActivity.class);
                    mContext.startActivity(intent);

                } else {
                    MyApplication.mBaseLog.shortToast("没有录音");
                }
            }
        });

        // Light radio drawable only when a recording URL exists.
        if (!StringUtils.isBlank(child.get(groupPosition).get(childPosition).radio)) {
            childViewHolder.iv_radio_item_urge_recordl_child.setBackgroundResource(R.drawable
                    .urge_record_radio_light_btn);
        } else {
            childViewHolder.iv_radio_item_urge_recordl_child.setBackgroundResource(R.drawable
                    .urge_record_radio_btn);
        }

        // Same pattern again for the video field, opening the video download screen.
        childViewHolder.iv_video_item_urge_recordl_child.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isBlank(child.get(groupPosition).get(childPosition).video)) {
                    // 以下是跳转到网络录像
                    Intent intent = new Intent();
                    intent.putExtra("videoURL", child.get(groupPosition).get(childPosition).video);
                    intent.setClass(mContext, VideoDownloadActivity.class);
                    mContext.startActivity(intent);
                } else {
                    MyApplication.mBaseLog.shortToast("没有视频");
                }
            }
        });

        // Light video drawable only when a video URL exists.
        if (!StringUtils.isBlank(child.get(groupPosition).get(childPosition).video)) {
            childViewHolder.iv_video_item_urge_recordl_child.setBackgroundResource(R.drawable
                    .urge_record_video_light_btn);
        } else {
            childViewHolder.iv_video_item_urge_recordl_child.setBackgroundResource(R.drawable
                    .urge_record_video_btn);
        }

        // Upload click. Audio paths are collected before video paths, and that order fixes the
        // index each file gets in uploadFile. Example: two audio paths and one video path give
        // [a0, a1, v0], size 3.
        childViewHolder.tv_uploading_item_urge_recordl_child.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.mBaseLog.shortToast("上传");

                // 收集本地录音和视频路径，获取上传 token 后逐个上传
                final List<CurrentFileInfo> currentFileInfos = new ArrayList<>();
                if (child.get(groupPosition).get(childPosition).audioUrl != null && child.get
                        (groupPosition).get(childPosition).audioUrl.size() > 0) {
                    for (String str : child.get(groupPosition).get(childPosition).audioUrl) {
                        CurrentFileInfo currentFileInfo = new CurrentFileInfo();
                        currentFileInfo.setLoaclUrl(str);
                        currentFileInfo.setType("audio");
                        currentFileInfos.add(currentFileInfo);
                    }
                }

                if (child.get(groupPosition).get(childPosition).videoUrl != null && child.get
                        (groupPosition).get(childPosition).videoUrl.size() > 0) {
                    for (String str : child.get(groupPosition).get(childPosition).videoUrl) {
                        CurrentFileInfo currentFileInfo = new CurrentFileInfo();
                        currentFileInfo.setLoaclUrl(str);
                        currentFileInfo.setType("video");
                        currentFileInfos.add(currentFileInfo);
                    }
                }

                // With no local files, no token request is made.
                if (currentFileInfos != null && currentFileInfos.size() > 0) {
                    RequestParams get_token_params = new RequestParams();

                    // Fetches an upload token. Only status 1 starts the chain, at index 0. Other
                    // statuses, parse errors and network failures stop here without opening the
                    // loading dialog.
                    HttpAsyn.postAsyn(false, mContext, HttpConfig.GET_TOKEN,
                            get_token_params, new HttpResponseHandler(null) {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    super.onSuccess(statusCode, headers, responseBody);
                                    try {
                                        JSONObject jsonObject = new JSONObject(resultData);
                                        jsonObject.getString("msg");
                                        int status = jsonObject.getInt("status");
                                        if (status == 1) {
                                            JSONObject dataJson = new JSONObject(jsonObject
                                                    .getString("data"));
                                            // token authorises the upload, and url is the base
                                            // that each returned file key is appended to.
                                            String token = dataJson.getString("token");
                                            String url = dataJson.getString("url");
                                            MyApplication.mBaseLog.i("uploadFile", "GET_TOKEN  " +
                                                    "token received");
                                            // The group's id is passed on as the record id that
                                            // editRemember sends and that the local media rows are
                                            // deleted by.
                                            uploadFile(child.get(groupPosition).get(childPosition),
                                                    currentFileInfos, group.get(groupPosition)
                                                            .getId(), currentFileInfos.get(0), 0,
                                                    currentFileInfos.size(), groupPosition,
                                                    childPosition, token, url);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[]
                                        responseBody, Throwable error) {
                                    super.onFailure(statusCode, headers, responseBody, error);
                                }
                            });
                }
            }
        });

        return convertView;
    }

    /**
     * 指定位置上的孩子是否可以选中
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are never selectable; their taps are handled only by the listeners set on inner
        // views.
        return false;
    }

    /**
     * Cached views of a group row, stored in the row's tag.
     */
    class GroupViewHolder {
        CheckBox iv_more_item_urge_record_group;
        TextView tv_data_item_urge_record_group;
        TextView tv_type_item_urge_record_group;
        TextView tv_name_item_urge_record_group;
        LinearLayout ll_data_item_urge_record_group;
    }

    /**
     * Cached views of a child row. The footer layout and the content layout replace each other
     * depending on the row's key type.
     */
    class ChildViewHolder {
        TextView tv_name_item_urge_recordl_child;
        TextView tv_describe_item_urge_recordl_child;
        ImageView tv_position_item_urge_recordl_child;
        View line_item_urge_recordl_child;

        LinearLayout ll_outside_footer_item_urge_recordl_child;

        ImageView iv_image_item_urge_recordl_child;
        ImageView iv_radio_item_urge_recordl_child;
        ImageView iv_video_item_urge_recordl_child;
        TextView tv_uploading_item_urge_recordl_child;
        RelativeLayout rl_conten_item_urge_recordl_child;

    }

    /**
     * 上传文件
     */
    private void uploadFile(final KeyValueObj keyValueObj, final List<CurrentFileInfo>
            currentFileInfos, final String id, final CurrentFileInfo currentFileInfo, final int i,
                            final int size, final int groupPosition, final int childPosition,
                            final String token, final String url) {

        // Uploads currentFileInfos[i], and its completion handler calls uploadFile again with i +
        // 1 until the last index, so files go strictly one after another and editRemember runs
        // only once, after the last file. Every file needs the same token and url, and the dialog
        // stays open across the calls.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // The counter shows the index before the current upload, so the first of 3 files reads
        // 0/3.
        mLoadingShowText.setText("正在上传" + i + "/" + size + "，请稍后...");
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }

        try {
            // A missing local file closes the dialog and ends the whole chain: later files are not
            // sent and the server is not updated.
            final File file = new File(currentFileInfo.getLoaclUrl());
            if (!file.exists()) {
                mLoadingDialog.dismiss();
                return;
            }
            // Any type other than "audio" is uploaded as video.
            int mediaFileType = QINiuUploadManager.TYPE_AUDIO;
            if (currentFileInfo.getType().equals("audio")) {
                mediaFileType = QINiuUploadManager.TYPE_AUDIO;
            } else {
                mediaFileType = QINiuUploadManager.TYPE_VIDEO;
            }

            // The progress handler turns the fraction into a percentage for the arc, e.g. 0.42
            // becomes 42.
            UploadOptions opt = new UploadOptions(null, null, false,
                    new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            MyApplication.mBaseLog.i("percent", "percent=========>"
                                    + percent);
                            mArcProgress.setProgress((int) (percent * 100));
                        }

                    },
                    null);

            QINiuUploadManager.upload(mContext, token, file, mediaFileType, new
                    UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo respInfo, JSONObject
                                jsonData) {
                            // Only a successful response stores the network URL and moves the
                            // chain on. Any other response ends the chain and closes the dialog;
                            // the files stay pending for another try.
                            if (respInfo.isOK()) {
                                try {
                                    // The network address is the base url plus the key the upload
                                    // service returned.
                                    String fileKey = jsonData.getString("key");
                                    currentFileInfo.setNeturl(url + fileKey);
                                    // At the last index every file has its network URL. The
                                    // existing server URLs of the row come first, then the new
                                    // ones, joined with commas by type. Example: radio "A" plus
                                    // new audio B and C gives "A,B,C"; an empty video plus one new
                                    // V gives "V".
                                    if (i == (size - 1)) {
                                        StringBuffer sbVideo = new StringBuffer();
                                        StringBuffer sbAudio = new StringBuffer();

                                        String localNetUrlVideo = child.get(groupPosition).get
                                                (childPosition).video;
                                        String localNetUrlAudio = child.get(groupPosition).get
                                                (childPosition).radio;

                                        if (!StringUtils.isBlank(localNetUrlAudio)) {
                                            sbAudio.append(localNetUrlAudio);
                                        }
                                        if (!StringUtils.isBlank(localNetUrlVideo)) {
                                            sbVideo.append(localNetUrlVideo);
                                        }

                                        for (int j = 0; j < currentFileInfos.size(); j++) {
                                            if (currentFileInfos.get(j).getType().equals("audio")) {
                                                if (StringUtils.isBlank(sbAudio.toString())) {
                                                    sbAudio.append(currentFileInfos.get(j)
                                                            .getNeturl());
                                                } else {
                                                    sbAudio.append("," + currentFileInfos.get(j)
                                                            .getNeturl());
                                                }
                                            } else if (currentFileInfos.get(j).getType().equals
                                                    ("video")) {
                                                if (StringUtils.isBlank(sbVideo.toString())) {
                                                    sbVideo.append(currentFileInfos.get(j)
                                                            .getNeturl());
                                                } else {
                                                    sbVideo.append("," + currentFileInfos.get(j)
                                                            .getNeturl());
                                                }
                                            }
                                        }

                                        // No image path is sent; only the audio and video strings
                                        // are built here.
                                        editRemember(keyValueObj, id, "", sbAudio.toString(),
                                                sbVideo.toString(), groupPosition, childPosition);

                                    } else {
                                        // Moves to the next file with the same token and url; size
                                        // is recomputed from the list and equals the initial
                                        // value.
                                        uploadFile(keyValueObj, currentFileInfos, id,
                                                currentFileInfos.get(i + 1), i + 1, currentFileInfos
                                                        .size(), groupPosition, childPosition,
                                                token, url);
                                    }
                                } catch (JSONException e) {
                                    // A response without a key closes the dialog and stops the
                                    // chain, leaving the files pending.
                                    e.printStackTrace();
                                    mLoadingDialog.dismiss();
                                }
                            } else {
                                mLoadingDialog.dismiss();
                                MyApplication.mBaseLog.shortToast("上传失败！~");
                            }
                        }
                    }, opt);
        } catch (Exception e) {
            e.printStackTrace();
            mLoadingDialog.dismiss();
        }
    }


    /**
     * 上传文件信息
     *
     * @param id
     * @param img_path
     * @param sound_recording_path
     * @param video_path
     */
    private void editRemember(final KeyValueObj keyValueObj, final String id, String img_path,
                              final String sound_recording_path, final String video_path,
                              final int groupPosition, final int childPosition) {
        // Sends the user token, the record id and the comma-joined paths. The joined strings
        // already include the earlier server URLs, so they replace the stored values rather than
        // append to them.
        RequestParams editRemember_params = new RequestParams();
        editRemember_params.put("token", UtilSP.getUserToken());
        editRemember_params.put("id", id);
        editRemember_params.put("img_path", img_path);
        editRemember_params.put("sound_recording_path", sound_recording_path);
        editRemember_params.put("video_path", video_path);

        HttpAsyn.postAsyn(true, false, mContext, HttpConfig.EDIT_REMEMBER, editRemember_params, new
                HttpResponseHandler(null) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        try {
                            MyApplication.mBaseLog.i("http", "code=========>" + statusCode);
                            MyApplication.mBaseLog.i("http", "resultData=========>" + resultData);

                            // The server may refuse the paths (status other than 1): the local
                            // media rows then stay, so the files can be uploaded again.
                            JSONObject result = new JSONObject(resultData);
                            if (!GeneralReqExceptionProcess.checkCode(mContext, result.optString("status"), result.optString("msg"))) {
                                mLoadingDialog.dismiss();
                                return;
                            }
                            // Local media rows for this record are deleted only after the server
                            // has accepted the paths, so a failure keeps them for another upload.
                            DataSupport.deleteAll(MediaInfoParams.class, "urgeId = ? ", id);

                            // Clearing the in-memory paths hides the footer's upload label and
                            // removes the header's not-uploaded tint on the next redraw; this
                            // happens only when both lists exist.
                            if (keyValueObj != null && keyValueObj.audioUrl != null && keyValueObj
                                    .videoUrl != null) {
                                keyValueObj.audioUrl.clear();
                                keyValueObj.videoUrl.clear();
                                keyValueObj.isUploadFile = true;
                            }

                            // Broadcast so other screens that list not-uploaded records can
                            // refresh.
                            Intent intent = new Intent();
                            intent.setAction("com.fenrania.kq360" +
                                    ".ACTION_UPDATE_NOT_UPLOADED_URGE");
                            mContext.sendBroadcast(intent);

                            // Empty strings leave the current URL; otherwise the joined string
                            // replaces it, so the buttons light up after the redraw.
                            if (!TextUtils.isEmpty(sound_recording_path)) {
                                child.get(groupPosition).get(childPosition).radio =
                                        sound_recording_path;
                            }

                            if (!TextUtils.isEmpty(video_path)) {
                                child.get(groupPosition).get(childPosition).video = video_path;
                            }

                            // Redraw first so the new URLs and cleared paths show, then close the
                            // dialog.
                            notifyDataSetChanged();
                            mLoadingDialog.dismiss();
                        } catch (Exception e) {
                            // Any error while handling the response still closes the dialog.
                            e.printStackTrace();
                            mLoadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // On a network failure the dialog closes and both the local rows and the
                        // in-memory paths stay, so the upload can be started again.
                        mLoadingDialog.dismiss();
                    }
                });
    }


}
