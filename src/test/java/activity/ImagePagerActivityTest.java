/*
 * Starts ImagePagerActivity with three local image paths and a start index of 1. It checks that
 * the pager opens on that page and that the indicator shows the one-based position over the count,
 * both at start and after paging.
 */
package activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenrania.kq360.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    @Test
    public void opensAtTheTappedPictureAndPages() throws Exception {
        // 与添加图片页面相同：本地路径，从第二张打开
        String[] paths = new String[3];
        for (int i = 0; i < paths.length; i++) {
            // The files are created empty; only their absolute paths reach the activity.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".jpg");
            file.createNewFile();
            paths[i] = file.getAbsolutePath();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
        intent.putExtra("image_urls", paths);
        intent.putExtra("image_index", 1);
        // setup() takes the activity through create, start and resume before any views are read.
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_image_pager);
        TextView indicator = (TextView) activity.findViewById(R.id.tv_image_pager_indicator);
        // Index 1 is the second picture, so the indicator shows 2/3; moving to item 2 must change
        // it to 3/3.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", indicator.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());
    }
}
