/*
 * Pages a fixed list of fragments, taking each tab title from a parallel list of strings.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class CustomerCommissionCaseDetailAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;
    private List<String> mTitleString;

    public CustomerCommissionCaseDetailAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleString) {
        super(fm);
        mFragmentList = fragmentList;
        mTitleString = titleString;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        //重写这个方法，将设置每个Tab的标题
        return mTitleString != null ? mTitleString.get(position) : "";
    }

    @Override
    public Fragment getItem(int position) {
        //获取指定位置的Fragment
        return mFragmentList.get(position);
    }

    /**
     * The page count comes from the titles, so mFragmentList needs at least as many entries for
     * getItem to succeed.
     */
    @Override
    public int getCount() {
        //获取Tab的数量
        return mTitleString.size();
    }

    /**
     * The empty body skips the superclass detach, so fragments stay attached to the manager when
     * they leave the page window.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
