/*
 * Shows a second fixed strip of two promotion cards, built the same way but from the
 * collection_item_two layout, with each card's title and drawable chosen only by its position.
 * Tapping either the image or the "shop now" label resets the static filter and sort state in
 * ViewPager_Activity. The tap then opens a DepartmentProductListing_Fragment in frame_container on
 * the back stack. The first card opens a fixed category id. The second puts "duchy" under the
 * "Query" key and copies the id and name of list entry 1 into the static fields, so the list must
 * hold at least two entries before that card is tapped.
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

public class Collections_Adapter_two extends RecyclerView.Adapter<Collections_Adapter_two.ViewHolder> {


    private List<Category> mImageNames= new ArrayList<>();
    private Context mContext;
    /**
     * Holds the views of one collection_item_two row, so the lookups run once per inflated row
     * rather than on every bind.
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
     * Stores the caller's list by reference, and it is read only when the second card is tapped.
     */
    public Collections_Adapter_two(Context mcontext, List<Category> mImageNames) {
        this.mImageNames = mImageNames;
        mContext = mcontext;
    }


    @Override
    public Collections_Adapter_two.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_item_two, parent, false);
        Collections_Adapter_two.ViewHolder viewHolder = new Collections_Adapter_two.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Collections_Adapter_two.ViewHolder holder, final int position) {






        // The text and drawable depend only on position, and with two rows these branches cover
        // every bind.
        if (position == 0) {
            holder.txt_product_name.setText("Cook’s Ingredients");
            Glide
                    .with(mContext)
                    .load(R.drawable.waitrose_cooks_ingredients)
                    .into(holder.image);


        } else if (position == 1) {
            holder.txt_product_name.setText("Waitrose Duchy Organic");
            Glide
                    .with(mContext)
                    .load(R.drawable.waitrose_dutchy_organic)
                    .into(holder.image);

        }

        // The listener captures this bind's position and is replaced on each rebind, so it always
        // matches the card currently shown in the holder.
        holder.shop_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Card 0 uses a fixed id and title, set identically in the bundle and in mainid
                // and mainname, and reads nothing from the list.
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "651");
                    bundle.putString("Title", "Herbs & Spices"  );
                    bundle.putInt("Page", 0);
                    bundle.putString("Query", "");


                    ViewPager_Activity.addedbrand = new ArrayList<>();
                    ViewPager_Activity.brandList = new ArrayList<>();
                    ViewPager_Activity.mainid = "651";
                    ViewPager_Activity.mainname ="Herbs & Spices" ;
                    ViewPager_Activity.addedSort = new ArrayList<>();
                    ViewPager_Activity.sortList = new ArrayList<>();
                    // Seeds the sort selection, so addedSort is ["relevance"] when the listing
                    // opens.
                    ViewPager_Activity.addedSort.add("relevance");


                    // The view's context must be an AppCompatActivity for the cast and the
                    // fragment manager call to work.
                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    Fragment myFragment = new DepartmentProductListing_Fragment();
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment, "ProductListingFragment").addToBackStack(null).commit();
                    // Arguments are attached after commit(), which only schedules the transaction,
                    // so they are present before the fragment is created.
                    myFragment.setArguments(bundle);


                }
                else {
                    // Every position other than 0 lands here, which with two rows means card 1.
                    // Its bundle carries "Duchy" as message and "duchy" as Query, while mainid and
                    // mainname come from list entry 1, so the bundle and the static fields can
                    // name different categories.
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "Duchy");
                    bundle.putString("Query", "duchy");
                    bundle.putString("Title", "Duchy");
                    bundle.putInt("Page", 0);


                    // New empty brand and sort lists drop choices made in an earlier listing
                    // before the new one opens.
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
            }
        });
        // The image listener mirrors the shop_now listener branch for branch, so both must be
        // edited together.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "651");
                    bundle.putString("Title", "Herbs & Spices"  );
                    bundle.putInt("Page", 0);
                    bundle.putString("Query", "");


                    ViewPager_Activity.addedbrand = new ArrayList<>();
                    ViewPager_Activity.brandList = new ArrayList<>();
                    ViewPager_Activity.mainid = "651";
                    ViewPager_Activity.mainname ="Herbs & Spices" ;
                    ViewPager_Activity.addedSort = new ArrayList<>();
                    ViewPager_Activity.sortList = new ArrayList<>();
                    ViewPager_Activity.addedSort.add("relevance");


                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    Fragment myFragment = new DepartmentProductListing_Fragment();
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment, "ProductListingFragment").addToBackStack(null).commit();
                    myFragment.setArguments(bundle);


                }
                else {

                    // As above, card 1's bundle is built from fixed text while the static id and
                    // name come from list entry 1.
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "Duchy");
                    bundle.putString("Query", "duchy");
                    bundle.putString("Title", "Duchy");
                    bundle.putInt("Page", 0);


                    ViewPager_Activity.addedbrand = new ArrayList<>();
                    ViewPager_Activity.brandList = new ArrayList<>();
                    ViewPager_Activity.mainid = mImageNames.get(position).getId();
                    ViewPager_Activity.mainname = mImageNames.get(position).getName();
                    ViewPager_Activity.addedSort = new ArrayList<>();
                    ViewPager_Activity.sortList = new ArrayList<>();
                    ViewPager_Activity.addedSort.add("relevance");


                    // Same transaction as the other branches: replace the content of
                    // frame_container, push it on the back stack, then attach arguments.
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
        // Fixed at two rows regardless of list length, and the else branch needs the list to have
        // an entry at index 1.
        return 2;
    }


}
