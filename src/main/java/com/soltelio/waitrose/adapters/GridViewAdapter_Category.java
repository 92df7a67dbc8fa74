/*
 * Fills a grid with category tiles that open the product listing for the tapped category. Tile
 * images come from two sources split by position: bundled drawable ids for the first six tiles and
 * remote URLs for the rest. A tap resets the static brand and sort state on ViewPager_Activity,
 * records the category id and name there, and replaces frame_container with a
 * DepartmentProductListing_Fragment. The arguments carry the id, name, page 0 and an empty query.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Category;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.DepartmentProductListing_Fragment;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter_Category extends BaseAdapter {

    private Context mContext;
    private List<Category> mImageNames = new ArrayList<>();
    private ArrayList<String> mImages = new ArrayList<>();
    /**
     * Drawable resource ids, used only for positions 0 to 5.
     */
    private ArrayList<Integer> mImages1 = new ArrayList<>();
    private LayoutInflater inflater=null;

    /**
     * mImages is indexed from 0 starting at grid position 6, so it needs six fewer entries than
     * imageNames.
     */
    public GridViewAdapter_Category(Context mContext, List<Category> imageNames, ArrayList<String> images, ArrayList<Integer> images1)
    {
        this.mImageNames= imageNames;
        this.mImages = images;
        this.mImages1 = images1;
        this.mContext = mContext;
        inflater = ( LayoutInflater )mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return  mImageNames.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class Holder
    {
        AppCompatTextView os_text;
        AppCompatImageView os_img;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder=new Holder();
        View rowView;
        // Each call inflates a new tile; the recycled view is not reused.
        rowView = inflater.inflate(R.layout.cusines_item, null);
        holder.os_text = (AppCompatTextView) rowView.findViewById(R.id.tvName);
        holder.os_img=(AppCompatImageView) rowView.findViewById(R.id.imageView1);

        // With 8 categories, positions 0 to 5 show mImages1.get(0) to get(5), and positions 6 and
        // 7 load mImages.get(0) and get(1). Those strings are used as complete URLs with no server
        // prefix.
        holder.os_text.setText(mImageNames.get(position).getName());

        // The first six entries use bundled drawables, the rest load remote images
        if (position > 5)
            Glide.with(mContext).load(mImages.get(position - 6)).into(holder.os_img);
        else
            holder.os_img.setImageResource(mImages1.get(position));

        // The whole tile is the click target, and position is captured final for the listener.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putString("message", mImageNames.get(position).getId());
                bundle.putString("Title", mImageNames.get(position).getName());
                bundle.putInt("Page", 0);
                bundle.putString("Query", "");
                ViewPager_Activity.mainid = mImageNames.get(position).getId();
                ViewPager_Activity.mainname = mImageNames.get(position).getName();
                // Clears the brand lists and starts the sort list with only "relevance", so
                // filters from an earlier category are dropped.
                ViewPager_Activity.addedbrand = new ArrayList<>();
                ViewPager_Activity.brandList = new ArrayList<>();
                ViewPager_Activity.addedSort = new ArrayList<>();
                ViewPager_Activity.sortList = new ArrayList<>();
                ViewPager_Activity.addedSort.add("relevance");

                // The cast assumes the tile's context is an AppCompatActivity.
                AppCompatActivity activity1 = (AppCompatActivity) view.getContext();
                Fragment myFragment1 = new DepartmentProductListing_Fragment();
                // The back stack entry lets Back return to this grid.
                activity1.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment1, "ProductListingFragment").addToBackStack(null).commit();
                myFragment1.setArguments(bundle);
            }
        });

        return rowView;
    }

}
