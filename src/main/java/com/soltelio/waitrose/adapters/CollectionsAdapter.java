/*
 * Shows a fixed strip of two promotion cards whose titles and images are chosen by row position,
 * not read from the category list. Tapping a card's image or its "shop now" label resets the
 * filter and sort state held in static fields of ViewPager_Activity. It then builds an argument
 * bundle and swaps a DepartmentProductListing_Fragment into frame_container on the back stack. The
 * category list is only consulted for the first card's id and name, so it must hold at least one
 * entry before that card is tapped.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Category;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.DepartmentProductListing_Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Row count and row content are hard-coded, and the adapter holds the list only to look up the
 * first category when navigating.
 */
public class CollectionsAdapter extends RecyclerView.Adapter<CollectionsAdapter.ViewHolder> {


    private List<Category> mImageNames= new ArrayList<>();
    private Context mContext;
    /**
     * Holds the views of one collections_item row so that binding does not repeat the findViewById
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView image;
        AppCompatTextView txt_product_name;
        AppCompatTextView shop_now;
        LinearLayout parentLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView1);
            txt_product_name = itemView.findViewById(R.id.txt_product_name);
            shop_now = itemView.findViewById(R.id.shop_now);
            parentLayout = itemView.findViewById(R.id.lllayout);
        }
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes to that list are
     * seen on the next click.
     */
    public CollectionsAdapter(Context mcontext, List<Category> mImageNames) {
        this.mImageNames = mImageNames;
        mContext = mcontext;
    }


    @Override
    public CollectionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView itself adds the row to the parent when it
        // lays it out.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collections_item, parent, false);
        CollectionsAdapter.ViewHolder viewHolder = new CollectionsAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CollectionsAdapter.ViewHolder holder, final int position) {





        // Position alone picks the title and drawable, and with getItemCount fixed at 2 only these
        // two branches ever run.
        if (position == 0) {
            holder.txt_product_name.setText("The Best From Our Butchery");

            Glide
                    .with(mContext)
                    .load(R.drawable.waitrose_butchery)
                    .into(holder.image);


        } else if (position == 1) {
            holder.txt_product_name.setText("The Finest Selection of Cheeses");
            Glide
                    .with(mContext)
                    .load(R.drawable.waitrose_cheese_homepage)
                    .into(holder.image);

        }

        // Each bind sets a new listener that replaces the previous one and captures this bind's
        // position, so a recycled holder navigates for the row it was last bound to.
        holder.shop_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Card 0 takes its id and title from list entry 0, so the destination follows
                // whatever category the caller put first.
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", mImageNames.get(position).getId());
                    bundle.putString("Title", mImageNames.get(position).getName());
                    bundle.putInt("Page", 0);
                    bundle.putString("Query", "");


                    // Fresh lists clear any brand and sort choices left from an earlier listing,
                    // so the new fragment starts unfiltered, and mainid and mainname record the
                    // category the listing is for.
                    ViewPager_Activity.addedbrand = new ArrayList<>();
                    ViewPager_Activity.brandList = new ArrayList<>();
                    ViewPager_Activity.mainid = mImageNames.get(position).getId();
                    ViewPager_Activity.mainname = mImageNames.get(position).getName();
                    ViewPager_Activity.addedSort = new ArrayList<>();
                    ViewPager_Activity.sortList = new ArrayList<>();
                    // The sort list starts with "relevance" as its single entry, so addedSort is
                    // ["relevance"] after this line.
                    ViewPager_Activity.addedSort.add("relevance");


                    // The cast needs the clicked view's context to be an AppCompatActivity, and
                    // any other context throws ClassCastException here.
                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    Fragment myFragment = new DepartmentProductListing_Fragment();
                    // replace removes whatever fragment is in frame_container,
                    // addToBackStack(null) lets Back return to it, and the tag
                    // "ProductListingFragment" lets other code find the new fragment.
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment, "ProductListingFragment").addToBackStack(null).commit();
                    // commit() only schedules the transaction, so arguments set right after it are
                    // in place before the fragment is created and reads them.
                    myFragment.setArguments(bundle);


                }
               else if (position == 1) {
                    // Card 1 ignores the list and uses a fixed id string and title, written both
                    // to the bundle and to the static fields.
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "403");
                    bundle.putString("Title", "Cheese");
                    bundle.putInt("Page", 0);
                    bundle.putString("Query", "");


                    ViewPager_Activity.addedbrand = new ArrayList<>();
                    ViewPager_Activity.brandList = new ArrayList<>();
                    ViewPager_Activity.mainid = "403";
                    ViewPager_Activity.mainname = "Cheese";
                    ViewPager_Activity.addedSort = new ArrayList<>();
                    ViewPager_Activity.sortList = new ArrayList<>();
                    ViewPager_Activity.addedSort.add("relevance");


                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    Fragment myFragment = new DepartmentProductListing_Fragment();
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment, "ProductListingFragment").addToBackStack(null).commit();
                    myFragment.setArguments(bundle);


                }
            }
        });
        // The image repeats the shop_now behaviour exactly, so the whole card navigates the same
        // way, and any change to one listener must be mirrored in the other.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", mImageNames.get(position).getId());
                    bundle.putString("Title", mImageNames.get(position).getName());
                    bundle.putInt("Page", 0);
                    bundle.putString("Query", "");


                    ViewPager_Activity.addedbrand = new ArrayList<>();
                    ViewPager_Activity.brandList = new ArrayList<>();
                    ViewPager_Activity.mainid = mImageNames.get(position).getId();
                    ViewPager_Activity.mainname = mImageNames.get(position).getName();
                    ViewPager_Activity.addedSort = new ArrayList<>();
                    ViewPager_Activity.sortList = new ArrayList<>();
                    ViewPager_Activity.addedSort.add("relevance");


                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    Fragment myFragment = new DepartmentProductListing_Fragment();
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment, "ProductListingFragment").addToBackStack(null).commit();
                    myFragment.setArguments(bundle);


                }
                else if (position == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "403");
                    bundle.putString("Title", "Cheese");
                    bundle.putInt("Page", 0);
                    bundle.putString("Query", "");


                    ViewPager_Activity.addedbrand = new ArrayList<>();
                    ViewPager_Activity.brandList = new ArrayList<>();
                    ViewPager_Activity.mainid = "403";
                    ViewPager_Activity.mainname = "Cheese";
                    ViewPager_Activity.addedSort = new ArrayList<>();
                    ViewPager_Activity.sortList = new ArrayList<>();
                    ViewPager_Activity.addedSort.add("relevance");


                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    Fragment myFragment = new DepartmentProductListing_Fragment();
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment, "ProductListingFragment").addToBackStack(null).commit();
                    myFragment.setArguments(bundle);


                }
            }
        });



    }


    @Override
    public int getItemCount() {
        // There are always two cards whatever the list size, so a longer list still shows only two
        // rows, while card 0 still needs list index 0 to exist.
        return 2;
    }


}
