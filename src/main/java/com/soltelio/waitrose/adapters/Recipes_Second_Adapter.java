/*
 * Shows a list of subcategories as text tiles. Each tile's label is the subcategory name with its
 * HTML markup reduced to plain text. A click highlights the tile and stores the tapped position in
 * the static Home_Fragment.position_. It then builds a Bundle with the subcategory id, a title and
 * a type chosen by position, and swaps CusineCoarseNewFragment into frame_container on the back
 * stack.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Models.SubCategory;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.CusineCoarseNewFragment;
import com.soltelio.waitrose.fragments.Home_Fragment;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public class Recipes_Second_Adapter extends RecyclerView.Adapter<Recipes_Second_Adapter.ViewHolder> {
    /**
     * The constructor's list is kept by reference. It supplies the item count and each row's name
     * and id.
     */
    private List<SubCategory> mImageNames = new ArrayList<>();
    private ArrayList<String> mImages = new ArrayList<>();
    private Context mContext;


    public Recipes_Second_Adapter(Context context, List<SubCategory> imageNames, ArrayList<String> images) {
        mImageNames = imageNames;
        mImages = images;
        mContext = context;
    }

    @Override
    public Recipes_Second_Adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.products_listitem, viewGroup, false);
        Recipes_Second_Adapter.ViewHolder holder = new Recipes_Second_Adapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Recipes_Second_Adapter.ViewHolder holder, final int position) {
        // Names may hold markup or entities; html2text reduces them to visible text, so "Fish
        // &amp; Chips" shows as "Fish & Chips".
        holder.imageName.setText(html2text(mImageNames.get(position).getName()));


        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was bound.
                Home_Fragment.position_ = position;
                for (int i = 0; i < mImageNames.size(); i++) {
                    // The bound position matches getAdapterPosition while the row has not moved,
                    // and then the tile gets the filled green style with white text; otherwise it
                    // gets the bordered style.
                    if (position == holder.getAdapterPosition()) {
                        holder.parentLayout.setBackgroundColor(Color.parseColor("#63891B"));
                        holder.imageName.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        holder.parentLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.green_border));
                        holder.imageName.setTextColor(Color.parseColor("#63891B"));
                    }

                }

                Bundle args = new Bundle();
                args.putString("message", mImageNames.get(position).getId());
                // Position 0 maps to cuisine, 1 to course and 2 to occassions. Position 3 or above
                // puts only message and Page in the Bundle.
                if (position == 0) {
                    args.putString("Title", "All Cusines");
                    args.putString("type", "cuisine");

                } else if (position == 1) {
                    args.putString("Title", "All Courses");
                    args.putString("type", "course");

                } else if (position == 2) {
                    args.putString("Title", "Special Occassions");
                    args.putString("type", "occassions");

                }

                args.putInt("Page", 0);
                // The cast requires the row's context to be an AppCompatActivity, or it throws
                // ClassCastException.
                AppCompatActivity activity33 = (AppCompatActivity) view.getContext();
                Fragment myFragment33 = new CusineCoarseNewFragment();
                activity33.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment33, "CusineCoarseNewFragment").addToBackStack(null).commit();
                myFragment33.setArguments(args);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImageNames.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView imageName;
        LinearLayout parentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            imageName = itemView.findViewById(R.id.tvName);
            parentLayout = itemView.findViewById(R.id.lllayout);
        }
    }

    /**
     * Jsoup parses the string as an HTML document and returns its combined, whitespace-normalised
     * text.
     */
    public static String html2text(String html) {
        return Jsoup.parse(html).text();
    }
}
