package activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import application.MyApplication;

import com.umeng.analytics.MobclickAgent;

/**
 * 所有页面的基类
 * 子类先调用 setContentView，再调用 super.onCreate；这里依次调用 findViews、initData、setListener
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加入页面栈，退出登录或退出程序时统一关闭
        getMyApplication().addActivity(this);
        findViews();
        initData();
        setListener();
    }

    /** 初始化控件 */
    public abstract void findViews();

    /** 初始化数据 */
    public abstract void initData();

    /** 设置事件监听 */
    public abstract void setListener();

    public MyApplication getMyApplication() {
        return (MyApplication) getApplication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getMyApplication().removeActivity(this);
    }
}
