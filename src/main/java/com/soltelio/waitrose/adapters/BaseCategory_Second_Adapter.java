/*
 * Binds a list of BaseCategory items to products_listitem rows, each showing the category name. A
 * row's click listener, set at bind time, builds an arguments Bundle from that category and swaps
 * a new DepartmentProductListing_Fragment into frame_container through the hosting activity's
 * fragment manager. The row count and every bound row come from the same List, so changes to that
 * list show only after the adapter is notified.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Models.BaseCategory;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.DepartmentProductListing_Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows base category names as chips, as Products_Second_Adapter does for subcategories. Tapping one
 * opens its product listing in frame_container.
 */
public class BaseCategory_Second_Adapter extends RecyclerView.Adapter<BaseCategory_Second_Adapter.ViewHolder> {
    /**
     * The categories bound, one per row; getItemCount returns its size.
     */
    private List<BaseCategory> mImageNames;
    private ArrayList<String> mImages;
    private Context mContext;

    public BaseCategory_Second_Adapter(Context mContext, List<BaseCategory> mImageNames, ArrayList<String> mImages) {
        this.mImageNames = mImageNames;
        this.mImages = mImages;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.products_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener captures this category, so a click opens the item bound at this time.
        BaseCategory category = mImageNames.get(position);
        holder.imageName.setText(category.getName());
        holder.parentLayout.setOnClickListener(view -> {
            Bundle message = new Bundle();
            // The category id goes under "message" and its name under "Title", with Page 0 and an
            // empty Query.
            message.putString("message", category.getId());
            message.putString("Title", category.getName());
            message.putInt("Page", 0);
            message.putString("Query", "");
            // replace removes the fragment now in frame_container, and addToBackStack lets back
            // restore it. The cast needs the row to sit inside an AppCompatActivity, or the click
            // throws a ClassCastException.
            DepartmentProductListing_Fragment listing = new DepartmentProductListing_Fragment();
            listing.setArguments(message);
            ((AppCompatActivity) view.getContext()).getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_container, listing, "ProductListingFragment")
                    .addToBackStack(null)
                    .commit();
        });
    }

    @Override
    public int getItemCount() {
        return mImageNames.size();
    }

    /**
     * Caches the name text view and the clickable container for one row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView imageName;
        LinearLayout parentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            imageName = itemView.findViewById(R.id.tvName);
            parentLayout = itemView.findViewById(R.id.lllayout);
        }
    }
}
