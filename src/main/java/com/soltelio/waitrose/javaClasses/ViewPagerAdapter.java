package com.soltelio.waitrose.javaClasses;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

// SKELETON: to be written for real.
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    public ViewPagerAdapter(FragmentManager fm, CharSequence[] titles, int numberOfTabs) {
        super(fm);
    }
    @Override public Fragment getItem(int position) { return new Fragment(); }
    @Override public int getCount() { return 0; }
}
