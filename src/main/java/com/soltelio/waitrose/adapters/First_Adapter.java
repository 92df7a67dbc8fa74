/*
 * Shows a horizontal-style list of category labels and, when one is tapped, opens the product
 * listing for that category. onBindViewHolder sets each row's text from the Category name and
 * attaches a click listener. The listener recolours the row, resets the static brand and sort
 * filter state held on ViewPager_Activity, and replaces the fragment in frame_container with a
 * DepartmentProductListing_Fragment. The Bundle it passes carries the category id, its title, page
 * 0 and an empty query.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Category;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.DepartmentProductListing_Fragment;

import java.util.ArrayList;
import java.util.List;

public class First_Adapter extends RecyclerView.Adapter<First_Adapter.ViewHolder> {

    private List<Category> mImageNames = new ArrayList<>();
    private ArrayList<String> mImages = new ArrayList<>();
    private Context mContext;

    /**
     * The adapter keeps the caller's list object itself, so the item count follows whatever that
     * list holds when the RecyclerView asks.
     */
    public First_Adapter(Context mContext, List<Category> imageNames, ArrayList<String> images)
    {
        this.mImageNames= imageNames;
        this.mImages = images;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing the parent
        // still lets the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recomendations_list_items,parent,false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.imageName.setText(mImageNames.get(position).getName());

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i = 0; i < mImageNames.size(); i++) {
                    if (position == holder.getAdapterPosition()) {

                        holder.parentLayout.setBackgroundColor(Color.parseColor("#63891B"));
                        holder.imageName.setTextColor(Color.parseColor("#ffffff"));


                    } else {
                        holder.parentLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.green_border));
                        holder.imageName.setTextColor(Color.parseColor("#63891B"));
                    }
                }

                Bundle bundle = new Bundle();
                // "message" carries the category id, and the same id is stored in
                // ViewPager_Activity.mainid below.
                bundle.putString("message", mImageNames.get(position).getId());
                // The title is read back from the tapped row's tvName, which onBindViewHolder
                // filled with the category name.
                bundle.putString("Title", ((TextView)v.findViewById(R.id.tvName)).getText().toString());
                bundle.putInt("Page", 0);
                bundle.putString("Query", "");
                // A new category starts with empty brand lists and a sort list holding only
                // "relevance", so filters chosen for an earlier category don't carry over.
                ViewPager_Activity.addedbrand = new ArrayList<>();
                ViewPager_Activity.brandList = new ArrayList<>();
                ViewPager_Activity.mainid = mImageNames.get(position).getId();
                ViewPager_Activity.mainname = mImageNames.get(position).getName();
                ViewPager_Activity.addedSort = new ArrayList<>();
                ViewPager_Activity.sortList = new ArrayList<>();
                ViewPager_Activity.addedSort.add("relevance");

                // The cast assumes the row's context is an AppCompatActivity; any other context
                // would throw ClassCastException.
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                Fragment myFragment1 = new DepartmentProductListing_Fragment();
                // The transaction is added to the back stack, so Back returns to the screen
                // holding this list.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment1, "ProductListingFragment").addToBackStack(null).commit();
                myFragment1.setArguments(bundle);


            }
        });

    }

    @Override
    public int getItemCount() {
        return mImageNames.size();
    }
    /**
     * Holds the label and its container so the click listener can restyle the same row it was
     * bound to.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        AppCompatTextView imageName;
        LinearLayout parentLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageName = (AppCompatTextView) itemView.findViewById(R.id.tvName);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.lllayout);

        }
    }
}
