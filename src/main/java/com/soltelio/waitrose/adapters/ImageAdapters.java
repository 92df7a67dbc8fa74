/*
 * Feeds a ViewPager with four image pages. instantiateItem inflates a page, builds the four sample
 * entries and loads the entry at the requested position into the page's image with Glide. It then
 * adds the page to the container and returns that view as the page key, and isViewFromObject and
 * destroyItem treat the key as the page view itself.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Models.Myfavourite;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.ArrayList;

public class ImageAdapters extends PagerAdapter {
    Context context;
    ArrayList<Myfavourite> dataModels;
    LayoutInflater mLayoutInflater;

    /**
     * The inflater is taken once from the context's system service and reused for every page.
     */
    public ImageAdapters(Context context) {
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Fixed at four to match the entries built in instantiateItem, so positions 0 to 3 always
        // have an entry to load.
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check: the key returned by instantiateItem is the inflated page, so a page
        // matches only its own key.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        // The list is rebuilt on each call, so when get(position) runs, dataModels holds exactly
        // the four entries added below.
        dataModels = new ArrayList<>();

        dataModels = new ArrayList<>();
        dataModels.add(new Myfavourite("https://media.sprii.ae/media/catalog/product/cache/8d42bf985fec41257dd93cd482e4d041/3/0/3045006_25471_1.jpeg","Dettol Disinfectant Surface spray original 2*450 ml @20% off","250 gm","15.20"));
        dataModels.add(new Myfavourite("https://www.choithrams.com/media/cache/a8/d6/a8d6148f318c2d9f0081c2fa7bef6f49.jpg","Dettol Disinfectant Surface spray original 2*450 ml @20% off","250 gm","15.20"));
        dataModels.add(new Myfavourite("https://www.choithrams.com/media/cache/67/8b/678b08845c59e635d8841e90b7080921.jpg","Dettol Disinfectant Surface spray original 2*450 ml @20% off","250 gm","15.20"));
        dataModels.add(new Myfavourite("https://www.choithrams.com/media/cache/ec/31/ec3155c4e845e20abd2894a698af4f88.jpg","Dettol Disinfectant Surface spray original 2*450 ml @20% off","250 gm","15.20"));
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);


        // The image URL is the entry's image string, which is already a complete address.
        Glide.with(context)
                .load(dataModels.get(position).getImage())
                .into(imageView);
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
