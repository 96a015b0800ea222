package activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;

import com.fenrania.kq360.R;

import util.ImageLoaderUtils;

/**
 * 多图预览：左右翻页查看图片，打开时显示第 image_index 张
 * image_urls 中为本地图片的路径（添加图片页面）或网络图片的地址（查看图片页面）
 */
public class ImagePagerActivity extends BaseActivity {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private ViewPager vp_image_pager;
    /** 页码，如 2/5 */
    private TextView tv_image_pager_indicator;

    private String[] mUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_pager);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        vp_image_pager = (ViewPager) findViewById(R.id.vp_image_pager);
        tv_image_pager_indicator = (TextView) findViewById(R.id.tv_image_pager_indicator);
    }

    @Override
    public void initData() {
        mUrls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        if (mUrls == null) {
            mUrls = new String[0];
        }
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        vp_image_pager.setAdapter(new ImagePagerAdapter());
        vp_image_pager.setCurrentItem(index);
        showIndicator(vp_image_pager.getCurrentItem());
    }

    @Override
    public void setListener() {
        vp_image_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    private void showIndicator(int position) {
        tv_image_pager_indicator.setText(mUrls.length == 0 ? "" : (position + 1) + "/" + mUrls.length);
    }

    /**
     * 图片的加载地址：网络地址不变，本地路径加 file://
     */
    private static String toImageUri(String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://"))) {
            return url;
        }
        return "file://" + url;
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            String uri = toImageUri(mUrls[position]);
            if (uri.startsWith("file://")) {
                MyApplication.mBaseImageLoader.displayImage(uri, imageView);
            } else {
                // 网络图片与查看图片页面的列表共用内存缓存
                MyApplication.mBaseImageLoader.displayImage(uri, imageView, ImageLoaderUtils.options);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
