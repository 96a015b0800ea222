/*
 * Drives an expandable list of user accounts, where group headings are the literal labels "申请加入",
 * "正常账户" and "停用账户" and the children are CollectionsBean entries. The group and child lists run in
 * parallel: child.get(i) holds the entries under group.get(i). getChildView compares the heading
 * text to decide which rows and buttons a child shows. Its click handlers either call
 * getExamineCollection on the hosting AdminManageUserExActivity with the entry id and an action
 * code, or add the id to the caller-owned retPwd list. Rows are recycled through holders kept in
 * view tags.
 */
package adapter;

import activity.AdminManageUserExActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.CollectionsBean;

import com.fenrania.kq360.R;

import java.util.ArrayList;
import java.util.List;

import util.StringUtils;

/**
 * des:用户管理
 */

public class AdminManageUserExAdapter extends BaseExpandableListAdapter {

    /**
     * Heading labels are matched by exact string in getChildView and the click handlers, so
     * changing a heading's text changes what its children show and do.
     */
    private List<String> group; //一级数据
    /**
     * The outer list must have at least as many inner lists as group has headings, because every
     * child lookup indexes it by group position.
     */
    private List<List<CollectionsBean>> child; //二级数据

    private Context mContext;
    private ExpandableListView mExpandableListView;
    /**
     * Owned by the caller: each click on reset password in a non-join group adds the entry's id
     * here once, and this adapter never removes ids.
     */
    private List<String> retPwd;

    public AdminManageUserExAdapter(List<String> group, List<List<CollectionsBean>> child, Context mContext,ExpandableListView mExpandableListView,List<String> retPwd) {
        this.group = group;
        this.child = child;
        this.mContext = mContext;
        this.mExpandableListView = mExpandableListView;
        this.retPwd = retPwd;
    }

    /**
     * Creates an empty list on demand and returns the live list, so edits the caller makes take
     * effect after the next notifyDataSetChanged.
     */
    public List<String> getGroup(){
        if (group == null){
            group = new ArrayList<String>();
        }
        return group;
    }
    /**
     * Like getGroup, this returns the live outer list, creating it empty if none was set.
     */
    public List<List<CollectionsBean>> getChild(){
        if (child == null){
            child = new ArrayList<List<CollectionsBean>>();
        }
        return child;
    }

    public void setData(List<String> group, List<List<CollectionsBean>> child) {
        // If either argument is null, both old lists stay; the sizes of the two lists are not
        // checked against each other.
        if (child == null || group == null){
            return;
        }
        this.child = child;
        this.group = group;
        notifyDataSetChanged();
    }

    /**
     * 取得分组的个数
     */
    @Override
    public int getGroupCount() {
        return group.size();
    }

    /**
     * 取得指定分组的子元素的个数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // This throws if child has fewer inner lists than group has headings; for example, 3
        // headings with 2 inner lists fails at group 2.
        return child.get(groupPosition).size();
    }

    /**
     * 取得与指定分组相关联（指定分组下）的数据对象
     */
    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    /**
     * 取得与指定分组（groupPosition）下的指定数据项（childPosition）相关联的数据对象
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    /**
     * 取得组ID
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which matches hasStableIds returning false.
        return groupPosition;
    }

    /**
     * 取得子元素ID
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id repeats across groups; for example, the first child of every group has id
        // 0.
        return childPosition;
    }

    /**
     * 指示ID是否稳定
     */
    @Override
    public boolean hasStableIds() {
        // False because the ids are positions, which shift when setData replaces the lists.
        return false;
    }

    /**
     * 返回呈现某个分组的视图对象，该方法被系统调用后，
     * 会可以将返回的视图对象放置在一个系统定义的ExpandListView对象中
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_admin_manage_user_ex_header, null);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        }else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The heading text is both the visible title and the key that the child logic compares
        // against.
        groupViewHolder.tv_item_admin_manage_user_title.setText(group.get(groupPosition));
        // The listener body is empty; attaching it makes the title view clickable, so a tap on the
        // title is handled by this listener.
        groupViewHolder.tv_item_admin_manage_user_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    /**
     * 返回呈现指定分组下某个子元素的视图对象
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        //减少 findViewById()调用
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_admin_manage_user_ex_content, null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            //获取被保存过后的视图的Tag标签对象，然后将转型对象赋值给childViewHolder。
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Join-request children hide the username and landline rows, and every other group shows
        // them; setting both cases keeps recycled rows correct.
        if (group.get(groupPosition).equals("申请加入")){
            childViewHolder.rl_item_admin_manage_user_username.setVisibility(View.GONE);
            childViewHolder.rl_item_admin_manage_user_reset_tel.setVisibility(View.GONE);
        }else {
            childViewHolder.rl_item_admin_manage_user_username.setVisibility(View.VISIBLE);
            childViewHolder.rl_item_admin_manage_user_reset_tel.setVisibility(View.VISIBLE);
        }
        // Concatenating with "" yields a String, and a null field is rendered as the text "null".
        childViewHolder.tv_item_admin_manage_user_username.setText(child.get(groupPosition).get(childPosition).getName()+"");
        childViewHolder.tv_item_admin_manage_user_name.setText(child.get(groupPosition).get(childPosition).getChinese_name()+"");
        childViewHolder.tv_item_admin_manage_user_phone.setText(child.get(groupPosition).get(childPosition).getMobile()+"");

        // isShowBtn sets both buttons first, and the disabled-account branch below hides reset
        // password again; this order lets the group rule override the flag.
        if (child.get(groupPosition).get(childPosition).isShowBtn){
            childViewHolder.tv_item_admin_manage_user_account_state.setVisibility(View.VISIBLE);
            childViewHolder.tv_item_admin_manage_user_reset_password.setVisibility(View.VISIBLE);
        }else {
            childViewHolder.tv_item_admin_manage_user_account_state.setVisibility(View.GONE);
            childViewHolder.tv_item_admin_manage_user_reset_password.setVisibility(View.GONE);
        }

        // The landline is cleared when blank, so a recycled row does not keep the previous entry's
        // number.
        if (!StringUtils.isBlank(child.get(groupPosition).get(childPosition).getLandline())){
            childViewHolder.tv_item_admin_manage_user_telephone.setText(child.get(groupPosition).get(childPosition).getLandline()+"");
        }else {
            childViewHolder.tv_item_admin_manage_user_telephone.setText("");
        }

        // Normal accounts get the default switch image and disabled ones the pressed image, and
        // disabled accounts also lose the reset-password button whatever isShowBtn says.
        if (group.get(groupPosition).equals("正常账户")){
            childViewHolder.tv_item_admin_manage_user_account_state.setBackgroundResource(R.mipmap.admin_auto_split_case_switch_default);
        }else if (group.get(groupPosition).equals("停用账户")){
            childViewHolder.tv_item_admin_manage_user_account_state.setBackgroundResource(R.mipmap.admin_auto_split_case_switch_press);
            childViewHolder.tv_item_admin_manage_user_reset_password.setVisibility(View.GONE);
        }

        // For join requests the reset-password view gets a yes/no background, because its click
        // handler there sends an examine call instead of marking a reset.
        if (group.get(groupPosition).equals("申请加入")){
            childViewHolder.tv_item_admin_manage_user_reset_password.setBackgroundResource(R.drawable.admin_manage_user_reset_yes_or_no_btn);
        }else {
            childViewHolder.tv_item_admin_manage_user_reset_password.setBackgroundResource(R.drawable.admin_manage_user_reset_password_btn);
        }

        //启用 账户
        childViewHolder.tv_item_admin_manage_user_account_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启用 注销 账户
                if (mContext instanceof AdminManageUserExActivity){
                    // A normal account sends code "3" and a disabled one sends "4"; a join-request
                    // group, or a context that is not AdminManageUserExActivity, sends nothing.
                    if (group.get(groupPosition).equals("正常账户")){
                        ((AdminManageUserExActivity) mContext).getExamineCollection(child.get(groupPosition).get(childPosition).getId(),"3");
                    }else if (group.get(groupPosition).equals("停用账户")){
                        ((AdminManageUserExActivity) mContext).getExamineCollection(child.get(groupPosition).get(childPosition).getId(),"4");
                    }
                }

            }
        });
        //重置 密码
        childViewHolder.tv_item_admin_manage_user_reset_password.setOnClickListener(new View.OnClickListener() {
            // In the join-request group this sends code "1" for the entry; in any other group it
            // only records the id in retPwd, and no call is made here.
            @Override
            public void onClick(View v) {
                //申请加入-》通过 不通过；重置密码
                if (mContext instanceof AdminManageUserExActivity) {
                    //通过 不通过
                    if (group.get(groupPosition).equals("申请加入")){
                        ((AdminManageUserExActivity) mContext).getExamineCollection(child.get(groupPosition).get(childPosition).getId(), "1");
                    }else {
                        // The contains check keeps retPwd free of duplicates, so repeated taps on
                        // one entry add its id only once.
                        if (!retPwd.contains(child.get(groupPosition).get(childPosition).getId())){
                            retPwd.add(child.get(groupPosition).get(childPosition).getId());
                        }
                    }
                }

            }
        });

        return convertView;
    }

    /**
     * 指示指定分组中的指定子元素是否被选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; interaction happens only through the two buttons inside
        // each child row.
        return false;
    }

    /**
     * The holder looks up the title once, when the header row is inflated.
     */
    class GroupViewHolder {
        TextView tv_item_admin_manage_user_title;

        public GroupViewHolder(View v) {
            tv_item_admin_manage_user_title = (TextView) v.findViewById(R.id.tv_item_admin_manage_user_title);
        }
    }

    class ChildViewHolder {
        RelativeLayout rl_item_admin_manage_user_username;
        View line_item_admin_manage_user_name;
        TextView tv_item_admin_manage_user_username;
        TextView tv_item_admin_manage_user_name;
        TextView tv_item_admin_manage_user_phone;
        TextView tv_item_admin_manage_user_telephone;
        View line_item_admin_manage_user_telephone;
        RelativeLayout rl_item_admin_manage_user_reset_tel;
        TextView tv_item_admin_manage_user_reset_password;
        RelativeLayout rl_item_admin_manage_user_reset_phone;
        TextView tv_item_admin_manage_user_account_state;

        /**
         * All child views are looked up once per inflated row, and getChildView then only rebinds
         * their content.
         */
        public ChildViewHolder(View v) {
            rl_item_admin_manage_user_username = (RelativeLayout) v.findViewById(R.id.rl_item_admin_manage_user_username);
            line_item_admin_manage_user_name = v.findViewById(R.id.line_item_admin_manage_user_name);
            tv_item_admin_manage_user_username = (TextView) v.findViewById(R.id.tv_item_admin_manage_user_username);
            tv_item_admin_manage_user_account_state = (TextView) v.findViewById(R.id.tv_item_admin_manage_user_account_state);
            tv_item_admin_manage_user_name = (TextView) v.findViewById(R.id.tv_item_admin_manage_user_name);
            tv_item_admin_manage_user_reset_password = (TextView) v.findViewById(R.id.tv_item_admin_manage_user_reset_password);
            rl_item_admin_manage_user_reset_phone = (RelativeLayout) v.findViewById(R.id.rl_item_admin_manage_user_reset_phone);
            tv_item_admin_manage_user_phone = (TextView) v.findViewById(R.id.tv_item_admin_manage_user_phone);
            rl_item_admin_manage_user_reset_tel = (RelativeLayout) v.findViewById(R.id.rl_item_admin_manage_user_reset_tel);
            tv_item_admin_manage_user_telephone = (TextView) v.findViewById(R.id.tv_item_admin_manage_user_telephone);
            line_item_admin_manage_user_telephone = v.findViewById(R.id.line_item_admin_manage_user_telephone);
        }
    }
}
