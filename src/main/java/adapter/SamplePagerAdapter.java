package adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * 认证示例ViewPager的适配器，每页为一个已创建好的视图，同引导页
 */
public class SamplePagerAdapter extends WelcomePagerAdapter {

    public SamplePagerAdapter(ArrayList<View> views) {
        super(views);
    }
}
