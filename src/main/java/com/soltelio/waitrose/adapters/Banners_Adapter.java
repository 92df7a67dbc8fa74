/*
 * Feeds a ViewPager with banner images, one page per banner. Each page rebuilds the image address
 * from the app server base and part of the banner's own image path, then loads it with Glide.
 * Tapping a page opens search results for the banner's name and key. The search screen is placed
 * under the results in the same transaction because the results screen reads its filters and
 * search box from it.
 */
package com.soltelio.waitrose.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Models.Banners;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.SearchResultsFragment;
import com.soltelio.waitrose.fragments.Searchfragment;
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.ArrayList;
import java.util.List;

public class Banners_Adapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Banners> dataModels = new ArrayList<>();

    public Banners_Adapter(Context accessContext, List<Banners> dataSets){
        context = accessContext;
        dataModels = dataSets;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // instantiateItem returns the page view itself, so it can be removed directly, and
        // isViewFromObject matches pages by equality with that view.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return dataModels.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }

    @NonNull
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.pager_item, container, false);
        ImageView imageView = itemView.findViewById(R.id.imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String imageurl = dataModels.get(position).getImage();
        String[] imageurl1 = imageurl.split("/");
        String url1 = Constants.Server+imageurl1[3]+"/"+imageurl1[4]+"/"+imageurl1[5]+"/"+imageurl1[6];

        Glide.with(context)
                .load(url1)
                .into(imageView);
        container.addView(itemView, 0);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arguments = new Bundle();
                arguments.putString("Title", "Search Results");
                arguments.putString("keyword", dataModels.get(position).getName());
                // The results' filter and sort screens search for the shared keyword, as after a typed search.
                Searchfragment.sugges = dataModels.get(position).getName();
                // The banner's key goes to the results as catid, next to its name as the keyword.
                arguments.putString("catid", dataModels.get(position).getPK());
                arguments.putInt("Page", 0);

                AppCompatActivity activity = (AppCompatActivity) view.getContext();
                Fragment results = new SearchResultsFragment();
                results.setArguments(arguments);
                // The results read the search screen's filters and search box, so that screen goes
                // under them, as when a search is submitted there; back returns here.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, new Searchfragment(), "ProductListingFragment")
                        .add(R.id.frame_container, results, "SearchResultsFragment").addToBackStack(null).commit();
            }
        });
        return itemView;
    }

    /**
     * No page state is saved or restored, so pages are rebuilt from dataModels after recreation.
     */
    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }
}
