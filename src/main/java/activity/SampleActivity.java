/*
 * Shows three sample authentication photos in a ViewPager, with matching thumbnails and dot
 * indicators. Swiping the pager and tapping a thumbnail both switch all three thumbnails and dots
 * so that only the current index appears selected. onCreate sets the page-0 state directly,
 * because the page listener does not report the first page. The left title button closes the
 * screen.
 */
package activity;

import adapter.SamplePagerAdapter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.kq360.R;

import java.util.ArrayList;

public class SampleActivity extends BaseActivity implements View.OnClickListener
{
	private ViewPager vp_show_sample_picture;

	private ImageView iv_frontal_photo_sample;
	private ImageView iv_negative_picture_sample;
	private ImageView iv_id_photo_sample;

	private ImageView iv_point_1;
	private ImageView iv_point_2;
	private ImageView iv_point_3;

	private ImageView iv_left;
	private ImageView iv_right;
	private TextView tv_center;
	/**
	 * One inflated page per entry of mImage, in the same order, filled in initSamplePager.
	 */
	private ArrayList<View> mViews = new ArrayList<View>();
	private SamplePagerAdapter mSamplePagerAdapter;
	/**
	 * Index order here must match the thumbnails and dots: 0 frontal, 1 negative, 2 ID photo.
	 */
	private int[] mImage = new int[]
	{ R.mipmap.frontal_photo_sample_big, R.mipmap.negative_picture_sample_big, R.mipmap.id_photo_sample_big, };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_sample);
		super.onCreate(savedInstanceState);
		tv_center.setText("认证示例");
		// The right title button is not used on this screen.
		iv_right.setVisibility(View.GONE);
		initSamplePager();
		// Page 0 is marked by hand, because the page-change listener is only called when the page
		// changes.
		iv_frontal_photo_sample.setImageResource(R.mipmap.frontal_photo_sample_selected);
		iv_point_1.setImageResource(R.mipmap.point_selected);
		iv_point_2.setImageResource(R.mipmap.point_default);
		iv_point_3.setImageResource(R.mipmap.point_default);
	}

	@Override
	public void findViews()
	{
		iv_left = (ImageView) this.findViewById(R.id.iv_left);
		iv_right = (ImageView) this.findViewById(R.id.iv_right);
		tv_center = (TextView) this.findViewById(R.id.tv_center);
		vp_show_sample_picture = (ViewPager) this.findViewById(R.id.vp_show_sample_picture);
		iv_point_1 = (ImageView) this.findViewById(R.id.iv_point_1);
		iv_point_2 = (ImageView) this.findViewById(R.id.iv_point_2);
		iv_point_3 = (ImageView) this.findViewById(R.id.iv_point_3);

		iv_frontal_photo_sample = (ImageView) this.findViewById(R.id.iv_frontal_photo_sample);
		iv_negative_picture_sample = (ImageView) this.findViewById(R.id.iv_negative_picture_sample);
		iv_id_photo_sample = (ImageView) this.findViewById(R.id.iv_id_photo_sample);
	}

	@Override
	public void initData()
	{
	}

	@Override
	public void setListener()
	{
		iv_left.setOnClickListener(this);
		iv_frontal_photo_sample.setOnClickListener(this);
		iv_negative_picture_sample.setOnClickListener(this);
		iv_id_photo_sample.setOnClickListener(this);
		vp_show_sample_picture.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				// Only positions 0 to 2 are handled; a fourth image would leave the indicators
				// unchanged until a branch is added.
				if (position == 0)
				{
					iv_frontal_photo_sample.setImageResource(R.mipmap.frontal_photo_sample_selected);
					iv_negative_picture_sample.setImageResource(R.mipmap.negative_picture_sample_default);
					iv_id_photo_sample.setImageResource(R.mipmap.id_photo_sample_default);
					iv_point_1.setImageResource(R.mipmap.point_selected);
					iv_point_2.setImageResource(R.mipmap.point_default);
					iv_point_3.setImageResource(R.mipmap.point_default);
				}
				else if (position == 1)
				{
					iv_frontal_photo_sample.setImageResource(R.mipmap.frontal_photo_sample_default);
					iv_negative_picture_sample.setImageResource(R.mipmap.negative_picture_sample_selected);
					iv_id_photo_sample.setImageResource(R.mipmap.id_photo_sample_default);
					iv_point_1.setImageResource(R.mipmap.point_default);
					iv_point_2.setImageResource(R.mipmap.point_selected);
					iv_point_3.setImageResource(R.mipmap.point_default);
				}
				else if (position == 2)
				{
					iv_frontal_photo_sample.setImageResource(R.mipmap.frontal_photo_sample_default);
					iv_negative_picture_sample.setImageResource(R.mipmap.negative_picture_sample_default);
					iv_id_photo_sample.setImageResource(R.mipmap.id_photo_sample_selected);
					iv_point_1.setImageResource(R.mipmap.point_default);
					iv_point_2.setImageResource(R.mipmap.point_default);
					iv_point_3.setImageResource(R.mipmap.point_selected);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_frontal_photo_sample:
				// Indicators are also set here, because setCurrentItem on the page already showing
				// does not call onPageSelected.
				vp_show_sample_picture.setCurrentItem(0);
				iv_frontal_photo_sample.setImageResource(R.mipmap.frontal_photo_sample_selected);
				iv_negative_picture_sample.setImageResource(R.mipmap.negative_picture_sample_default);
				iv_id_photo_sample.setImageResource(R.mipmap.id_photo_sample_default);
				iv_point_1.setImageResource(R.mipmap.point_selected);
				iv_point_2.setImageResource(R.mipmap.point_default);
				iv_point_3.setImageResource(R.mipmap.point_default);
				break;
			case R.id.iv_negative_picture_sample:
				vp_show_sample_picture.setCurrentItem(1);
				iv_frontal_photo_sample.setImageResource(R.mipmap.frontal_photo_sample_default);
				iv_negative_picture_sample.setImageResource(R.mipmap.negative_picture_sample_selected);
				iv_id_photo_sample.setImageResource(R.mipmap.id_photo_sample_default);
				iv_point_1.setImageResource(R.mipmap.point_default);
				iv_point_2.setImageResource(R.mipmap.point_selected);
				iv_point_3.setImageResource(R.mipmap.point_default);
				break;
			case R.id.iv_id_photo_sample:
				vp_show_sample_picture.setCurrentItem(2);
				iv_frontal_photo_sample.setImageResource(R.mipmap.frontal_photo_sample_default);
				iv_negative_picture_sample.setImageResource(R.mipmap.negative_picture_sample_default);
				iv_id_photo_sample.setImageResource(R.mipmap.id_photo_sample_selected);
				iv_point_1.setImageResource(R.mipmap.point_default);
				iv_point_2.setImageResource(R.mipmap.point_default);
				iv_point_3.setImageResource(R.mipmap.point_selected);
				break;
			case R.id.iv_left:
				finish();
				break;
		}
	}

	private void initSamplePager()
	{
		for (int i = 0; i < mImage.length; i++)
		{
			// Each page is inflated without a parent; the adapter receives the finished list.
			View view = LayoutInflater.from(this).inflate(R.layout.item_sample_pager, null);
			ImageView iv_sample_pager_show = (ImageView) view.findViewById(R.id.iv_sample_pager_show);
			// Each sample image is set as the page's background drawable, not as its image source.
			iv_sample_pager_show.setBackgroundDrawable(getResources().getDrawable(mImage[i]));
			mViews.add(view);
		}
		mSamplePagerAdapter = new SamplePagerAdapter(mViews);
		vp_show_sample_picture.setAdapter(mSamplePagerAdapter);
	}

}
