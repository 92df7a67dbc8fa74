/*
 * Shows categories in a RecyclerView grid where each cell has a name and a picture, and tapping a
 * picture opens the product listing for that category. The first six positions take their pictures
 * from a list of drawable resource IDs, and later ones load from a list of URL strings through
 * Glide, so both lists must line up with the category list by position. A tap resets the filter
 * and sort lists held as statics on ViewPager_Activity, then swaps in the listing fragment, which
 * reads that shared state.
 */
package com.soltelio.waitrose.StaggerdGridView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class MasonryAdapter extends RecyclerView.Adapter<MasonryAdapter.MasonryView> {
    private LayoutInflater inflater = null;
    private Context mContext;
    private List<Category> mImageNames = new ArrayList<>();
    private ArrayList<String> mImages = new ArrayList<>();
    private ArrayList<Integer> mImages1 = new ArrayList<>();

    /**
     * The three lists are kept by reference, and only the category list sets the item count.
     */
    public MasonryAdapter(Context context, List<Category> imageNames, ArrayList<String> images, ArrayList<Integer> mImages) {
        this.mImageNames = imageNames;
        this.mImages = images;
        this.mImages1 = mImages;
        this.mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public MasonryAdapter.MasonryView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item,parent,false);
        return new MasonryView(v);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull MasonryView holder, int position) {
         holder.textView.setText(mImageNames.get(position).getName());
        // Positions 0 to 5 index mImages1 directly, and positions 6 and up index mImages shifted
        // down by six, so position 8 loads mImages.get(2). For a list of n categories, mImages
        // needs at least n minus six entries, and mImages1 needs six.
        if(position > 5) {
            Glide.with(mContext)
                    .load(mImages.get(position-6))
                    .into(holder.imageView);
        }
        else
        {
            holder.imageView.setImageResource(mImages1.get(position));
        }

        // The listener keeps the position from bind time, and every rebind of a recycled holder
        // replaces it with one for the new position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arguments = new Bundle();
                arguments.putString("message", mImageNames.get(position).getId());
                arguments.putString("Title", mImageNames.get(position).getName());
                arguments.putInt("Page", 0);
                arguments.putString("Query", "");
                ViewPager_Activity.mainname = mImageNames.get(position).getName();
                ViewPager_Activity.mainid = mImageNames.get(position).getId();
                // Brand and sort selections get fresh lists so a newly chosen category starts
                // unfiltered, and the sort is seeded with "relevance".
                ViewPager_Activity.addedbrand = new ArrayList<>();
                ViewPager_Activity.brandList = new ArrayList<>();
                ViewPager_Activity.addedSort = new ArrayList<>();
                ViewPager_Activity.sortList = new ArrayList<>();
                ViewPager_Activity.addedSort.add("relevance");
                AppCompatActivity activity = (AppCompatActivity) view.getContext();
                Fragment myFragment = new DepartmentProductListing_Fragment();
                // Replacing frame_container and adding the transaction to the back stack lets back
                // return to this grid.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment, "ProductListingFragment").addToBackStack(null).commit();
                myFragment.setArguments(arguments);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImageNames.size();
    }

    /**
     * The casts assume the grid_item layout uses AppCompat widgets for these two ids.
     */
    class MasonryView extends RecyclerView.ViewHolder{
        TextView textView;
        ImageView imageView;

        public MasonryView(View view) {
            super(view);
            textView = (AppCompatTextView) view.findViewById(R.id.img_name);
            imageView = (AppCompatImageView) view.findViewById(R.id.img);
        }
    }
}
