/*
 * Shows a grid of network pictures built from one comma-separated string in the "photoURL" extra,
 * and opens a paging viewer on tap. initData splits the string, drops blank pieces and hands the
 * list to the adapter. The item click passes the whole list and the tapped position to
 * ImagePagerActivity, and the exit button only finishes.
 */
package activity;

import adapter.PictureURLShowAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenrania.kq360.R;

import java.util.ArrayList;
import java.util.List;

import util.StringUtils;

public class ShowPictureURLActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_exit;
    private GridView gv_show_picture_url;// 显示网络图片

    private List<String> mPictureURL;
    private PictureURLShowAdapter mPictureURLShowAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_picture_url);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        iv_exit = (ImageView) findViewById(R.id.iv_exit);
        gv_show_picture_url = (GridView) findViewById(R.id.gv_show_picture_url);
    }

    @Override
    public void initData() {
        mPictureURL = new ArrayList<String>();

        String currentURL = getIntent().getStringExtra("photoURL");
        // For example "a.jpg,,b.jpg" splits into three parts; the empty middle one is skipped, so
        // the list holds two URLs. A blank or missing extra leaves the list empty and the grid
        // shows nothing.
        if (!StringUtils.isBlank(currentURL)) {
            String[] currentURLs = currentURL.split(",");
            for (int i = 0; i < currentURLs.length; i++) {
                if (!StringUtils.isBlank(currentURLs[i])) {
                    mPictureURL.add(currentURLs[i]);
                }
            }
        }

        mPictureURLShowAdapter = new PictureURLShowAdapter(ShowPictureURLActivity.this, mPictureURL);
        gv_show_picture_url.setAdapter(mPictureURLShowAdapter);
    }

    @Override
    public void setListener() {
        iv_exit.setOnClickListener(this);

        gv_show_picture_url.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setFlags(1);// 多张图片，可以有翻页效果
                intent.setClass(ShowPictureURLActivity.this, ImagePagerActivity.class);
                // The list is copied into a String array for the "image_urls" extra; the grid
                // position indexes the same list, so tapping b.jpg sends index 1.
                String[] urls = new String[mPictureURL.size()];
                for (int i = 0; i < mPictureURL.size(); i++) {
                    urls[i] = mPictureURL.get(i);
                }
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:// 退出
                finish();
                break;

            default:
                break;
        }
    }
}
