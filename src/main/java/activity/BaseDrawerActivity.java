/*
 * Builds a shared screen shell in which a DrawerLayout holds a content frame and a left drawer
 * whose panel is inflated from a separate layout and exposed through public row, avatar and
 * auth-state fields for subclasses to wire up. findViews assigns every field the other methods
 * touch, so it must run before setContentFrame, openDrawer, closeDrawer or onRestart. Subclasses
 * place their page with setContentFrame. On each return to the activity the drawer's auth badge is
 * refreshed from stored state. A back press exits the app only when it follows the previous one
 * within a second.
 */
package activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.MyApplication;

import com.fenrania.kq360.R;

import util.UtilSP;

public class BaseDrawerActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;
    private FrameLayout fl_content_frame;
    private RelativeLayout rl_left_drawer;
    public RelativeLayout rl_drawer_case;// 案件
    public RelativeLayout rl_drawer_manager;// 管理
    public RelativeLayout rl_drawer_setting;// 设置
    public RelativeLayout rl_drawer_message;// 消息
    public View mLeftDrawerView;
    public ImageView iv_auth_state_show;
    public ImageView iv_drawer_head_image;
    public TextView tv_goto_auth;

    // 先设置布局，再调用父类 onCreate（父类中初始化控件、数据和事件监听）
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.acticity_drawer_main);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        fl_content_frame = (FrameLayout) findViewById(R.id.fl_content_frame);
        rl_left_drawer = (RelativeLayout) findViewById(R.id.rl_left_drawer);
        // Inflated with a null parent so the panel exists on its own until it is attached to the
        // drawer container below; child lookups must go through mLeftDrawerView, not the activity.
        mLeftDrawerView = LayoutInflater.from(this).inflate(R.layout.activity_admin_left_drawer, null);
        rl_drawer_case = (RelativeLayout) mLeftDrawerView.findViewById(R.id.rl_drawer_case);
        rl_drawer_manager = (RelativeLayout) mLeftDrawerView.findViewById(R.id.rl_drawer_manager);
        rl_drawer_message = (RelativeLayout) mLeftDrawerView.findViewById(R.id.rl_drawer_message);
        rl_drawer_setting = (RelativeLayout) mLeftDrawerView.findViewById(R.id.rl_drawer_setting);
        iv_drawer_head_image= (ImageView)mLeftDrawerView.findViewById(R.id.iv_drawer_head_image);
        iv_auth_state_show = (ImageView)mLeftDrawerView.findViewById(R.id.iv_auth_state_show);
        tv_goto_auth = (TextView)mLeftDrawerView.findViewById(R.id.tv_goto_auth);
        rl_left_drawer.addView(mLeftDrawerView);
        // 拦截点击，避免点击穿透到抽屉下方的内容
        rl_left_drawer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        //刷新认证状态
        if("0".equals(UtilSP.getAuthState())){
            //未认证或认证失败都显示未认证图片
            iv_auth_state_show.setImageResource(R.mipmap.not_authenticated);
            // The link text is underlined through an HTML u tag parsed by Html.fromHtml.
            tv_goto_auth.setVisibility(View.VISIBLE);
            tv_goto_auth.setText(Html.fromHtml("<u>现在去认证</u>"));
        }else{
            // Any value other than "0", including null, since equals is called on the literal,
            // shows the certified badge and hides the link.
            iv_auth_state_show.setImageResource(R.mipmap.drawer_status_certified);
            tv_goto_auth.setVisibility(View.GONE);
        }
    }
    /**
     * Views are added, not replaced, so calling this twice stacks both views in the frame.
     */
    public void setContentFrame(View view) {
        fl_content_frame.addView(view);
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(rl_left_drawer);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(rl_left_drawer);
    }
    /**
     * Time of the last unconfirmed back press, starting at 0, so the first press always shows the
     * toast. Example: a press at 5000 ms stores 5000; a press at 5800 (gap 800, within 1000)
     * exits, while one at 6200 (gap 1200) toasts again and stores 6200.
     */
    long back_quit_time;
    @Override
    public void onBackPressed() {
        long this_quit_time=System.currentTimeMillis();
        if (this_quit_time - back_quit_time <=1000){
            getMyApplication().AppExit(this);
        }else{
            back_quit_time= this_quit_time;
            MyApplication.mBaseLog.shortToast("快速再按一次退出");
        }
    }
}
