/*
 * Shows one commission case in a three-tab pager. The case id arrives as the "id" intent extra and
 * is handed to three fragments through one shared argument Bundle. The fragments are paged by a
 * ViewPager whose titles appear in a PagerSlidingTabStrip. findViews must run before initData,
 * because initData writes into the views looked up there, and setTabsValue turns dp and sp sizes
 * into pixels with the DisplayMetrics captured there. The only click handled is the left button,
 * which closes the screen.
 */
package activity;

import adapter.CustomerCommissionCaseDetailAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.kq360.R;

import fragment.CustomerCommissionCaseDetailFragment;
import fragment.CustomerRepaymentRecordFragment;
import fragment.CustomerUrgeRecordFragment;

import java.util.ArrayList;
import java.util.List;

import util.StringUtils;

import widget.PagerSlidingTabStrip;

public class CustomerCommissionCaseDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_center;

    /**
     * 左边按钮
     */
    private ImageView iv_left;

    /**
     * 右边按钮
     */
    private ImageView iv_right;

    /**
     * adapter
     */
    private CustomerCommissionCaseDetailAdapter mAdapter;

    /**
     * Display metrics captured in findViews; setTabsValue uses them to convert the tab strip's dp
     * and sp sizes into pixels.
     */
    private DisplayMetrics dm;

    private PagerSlidingTabStrip tab_title_customer_commission_case_detail;

    /**
     * Case id passed to every tab; it stays "-1" when the launching intent has no non-blank "id"
     * extra.
     */
    public String commission_case_id = "-1";

    private ViewPager vp_content_customer_commission_case_detail;
    private List<Fragment> mFragmentList;
    private List<String> mTitleString;

    private CustomerUrgeRecordFragment mCustomerUrgeRecordFragment;
    public CustomerRepaymentRecordFragment repaymentRecordFragment;
    private CustomerCommissionCaseDetailFragment mCustomerCommissionCaseDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup the base class makes while
        // creating the screen already finds these views.
        setContentView(R.layout.activity_customer_commission_case_detail);
        super.onCreate(savedInstanceState);


    }

    @Override
    public void findViews() {
        dm = getResources().getDisplayMetrics();

        tv_center = (TextView) findViewById(R.id.tv_center);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tab_title_customer_commission_case_detail = (PagerSlidingTabStrip) findViewById(R.id.tab_title_customer_commission_case_detail);
        vp_content_customer_commission_case_detail = (ViewPager) findViewById(R.id.vp_content_customer_commission_case_detail);

        // This screen has no right-hand action, so the button is set to GONE and takes up no space
        // in the title bar.
        iv_right.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        tv_center.setText("案件详情");

        mFragmentList = new ArrayList<Fragment>();

        // A missing or blank extra keeps the "-1" default instead of overwriting it with an empty
        // value.
        if (getIntent() != null && !StringUtils.isBlank(getIntent().getStringExtra("id"))) {
            commission_case_id = getIntent().getStringExtra("id");
        }


        mCustomerUrgeRecordFragment = new CustomerUrgeRecordFragment();
        repaymentRecordFragment = new CustomerRepaymentRecordFragment();
        mCustomerCommissionCaseDetailFragment = new CustomerCommissionCaseDetailFragment();


        // One Bundle instance becomes the arguments of all three fragments, so each one reads the
        // same "id" key.
        Bundle bdl = new Bundle();
        bdl.putString("id", commission_case_id);
        mCustomerCommissionCaseDetailFragment.setArguments(bdl);
        repaymentRecordFragment.setArguments(bdl);
        mCustomerUrgeRecordFragment.setArguments(bdl);

        // Fragment order must match the title order below. Position 0 is the urge record tab, 1
        // the repayment record tab and 2 the case detail tab.
        mFragmentList.add(mCustomerUrgeRecordFragment);
        mFragmentList.add(repaymentRecordFragment);
        mFragmentList.add(mCustomerCommissionCaseDetailFragment);
        mTitleString = new ArrayList<String>();
        mTitleString.add("催收记录");
        mTitleString.add("还款记录");
        mTitleString.add("委案详情");

        mAdapter = new CustomerCommissionCaseDetailAdapter(getSupportFragmentManager(), mFragmentList, mTitleString);
        vp_content_customer_commission_case_detail.setAdapter(mAdapter);
        // With three pages, an offscreen limit of 2 keeps every other tab's fragment alive
        // whichever tab is selected, so switching tabs does not recreate them.
        vp_content_customer_commission_case_detail.setOffscreenPageLimit(2);
        // The strip is bound only after the pager has its adapter, so it can read the page titles;
        // the styling in setTabsValue is applied afterwards.
        tab_title_customer_commission_case_detail.setViewPager(vp_content_customer_commission_case_detail);
        setTabsValue();
    }

    @Override
    public void setListener() {
        iv_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other id falls to default and does nothing.
        switch (v.getId()) {

            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 对PagerSlidingTabStrip的各项属性进行赋值。
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tab_title_customer_commission_case_detail.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tab_title_customer_commission_case_detail.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tab_title_customer_commission_case_detail.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab底部线的内边距
        tab_title_customer_commission_case_detail.setUnderlinePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm));
        // 设置Tab Indicator的高度
        tab_title_customer_commission_case_detail.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        tab_title_customer_commission_case_detail.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
        // 设置Tab Indicator的颜色
        tab_title_customer_commission_case_detail.setIndicatorColor(Color.parseColor("#20aae0"));
        // 设置Tab标题文字的颜色
        tab_title_customer_commission_case_detail.setSelectedTextColor(Color.parseColor("#20aae0"));
        // 设置Tab背景色
        tab_title_customer_commission_case_detail.setTabBackground(0);
    }
}
