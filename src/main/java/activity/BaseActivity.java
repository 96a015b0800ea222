package activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import application.MyApplication;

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

    /** 把 fragment 放进 id 所指的布局里 */
    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getMyApplication().removeActivity(this);
    }
}
