/*
 * Supplies the three recipe tab pages to a ViewPager, with a new fragment built for each position
 * and the titles taken from the array passed in.
 */
package com.soltelio.waitrose.javaClasses;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.soltelio.waitrose.fragments.Recipe_DirectionFragment;
import com.soltelio.waitrose.fragments.Recipe_IngredientsFragment;
import com.soltelio.waitrose.fragments.Recipe_NutritionFragment;

/** The tabs of a recipe: ingredients, directions and nutritional facts, under the given titles. */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private final CharSequence[] titles;
    private final int numberOfTabs;

    public ViewPagerAdapter(FragmentManager fm, CharSequence[] titles, int numberOfTabs) {
        super(fm);
        this.titles = titles;
        this.numberOfTabs = numberOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position above 1 falls through to the nutrition page, so a count above three repeats
        // it.
        if (position == 0) {
            return new Recipe_IngredientsFragment();
        }
        return position == 1 ? new Recipe_DirectionFragment() : new Recipe_NutritionFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array must hold at least numberOfTabs titles, or this throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public int getCount() {
        return numberOfTabs;
    }
}
