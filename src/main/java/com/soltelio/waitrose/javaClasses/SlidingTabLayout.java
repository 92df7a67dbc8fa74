package com.soltelio.waitrose.javaClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The tabs over a ViewPager: a row (child 0) of the pages' titles; a tap on a title opens its
 * page, and a line under the current page's title follows the pager as it moves.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** The colour of the line under the tab at a position. */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip strip;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        strip.colorizer = colorizer;
        strip.invalidate();
    }

    /** Tabs share the width equally instead of each taking its title's width. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /** The line's colours, taken in turn by the tabs. */
    public void setSelectedIndicatorColors(int... colors) {
        setCustomTabColorizer(position -> colors[position % colors.length]);
    }

    public void setViewPager(ViewPager viewPager) {
        strip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            int page = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            strip.addView(tab, distributeEvenly ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        strip.position = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int pixels) {
                strip.position = position;
                strip.offset = offset;
                strip.invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                smoothScrollTo(strip.getChildAt(position).getLeft(), 0);
            }
        });
    }

    /** The row of tabs; draws the line under the current one, sliding towards the next. */
    private static class TabStrip extends LinearLayout {
        TabColorizer colorizer = position -> Color.BLACK;
        int position;
        float offset;
        private final Paint paint = new Paint();
        private final int thickness;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            thickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(position), next = getChildAt(position + 1);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft(), right = tab.getRight();
            if (next != null) {
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            paint.setColor(colorizer.getIndicatorColor(position));
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
