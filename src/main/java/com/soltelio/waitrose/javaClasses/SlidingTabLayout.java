package com.soltelio.waitrose.javaClasses;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

// SKELETON: to be written for real.
public class SlidingTabLayout extends HorizontalScrollView {
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }
    public SlidingTabLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setCustomTabColorizer(TabColorizer colorizer) { }
    public void setDistributeEvenly(boolean distributeEvenly) { }
    public void setSelectedIndicatorColors(int... colors) { }
    public void setViewPager(ViewPager viewPager) { }
}
