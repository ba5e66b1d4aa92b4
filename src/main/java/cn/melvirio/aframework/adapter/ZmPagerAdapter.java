/*
 * Pager adapter that serves fragments from a caller's list by position, with page titles from a
 * parallel list that may be shorter.
 */
package cn.melvirio.aframework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ZmPagerAdapter extends FragmentPagerAdapter {

    /**
     * Both lists are held by reference; the page count follows fragments.size(), so changing the
     * list needs notifyDataSetChanged.
     */
    private List<Fragment> fragments;
    private List<String> titles;

    public ZmPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Example: three fragments with two titles give a null title for position 2.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // A screen may build more pages than it has titles for.
        return position < titles.size() ? titles.get(position) : null;
    }
}
