/*
 * Lists subcategory names as rows and, on a tap, swaps a DepartmentProductListing_Fragment into
 * R.id.frame_container. The row whose name equals the static
 * DepartmentProductListing_Fragment.Title is drawn highlighted, which marks the listing currently
 * open. Before each swap the click handler resets the static brand and sort lists on
 * ViewPager_Activity and seeds the sort with "relevance", so every new listing starts without the
 * earlier filters. Row 0 stands for the whole department and loads ViewPager_Activity.mainid and
 * mainname. Any other row loads its own subcategory id.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.SubCategory;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.DepartmentProductListing_Fragment;

import java.util.ArrayList;
import java.util.List;

public class Products_Second_Adapter extends RecyclerView.Adapter<Products_Second_Adapter.ViewHolder> {
    private Context mContext;
    /**
     * Backing rows for getItemCount and onBindViewHolder; the three-argument constructor replaces
     * this initial list with the caller's list, held by reference.
     */
    private List<SubCategory> mImageNames = new ArrayList<SubCategory>();
    private ArrayList<String> mImages = new ArrayList<>();
    private ClickListener clickListener;

    public Products_Second_Adapter(Context mContext, List<SubCategory> mImageNames, ArrayList<String> mImages) {

        this.mImageNames = mImageNames;
        this.mImages = mImages;
        this.mContext = mContext;
    }
    /**
     * Never assigns mImageNames, so the adapter keeps the empty list from the field initializer
     * and getItemCount returns 0.
     */
    public Products_Second_Adapter(Context mContext, ClickListener clickListener) {
        this.mContext = mContext;
        this.clickListener = clickListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.products_listitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Both branches set both the background and the text colour because row views are
        // recycled; a reused view would otherwise keep the previous row's highlight. Title is
        // dereferenced, so it must be non-null whenever rows bind.
        if (DepartmentProductListing_Fragment.Title.equals(mImageNames.get(position).getName())) {
            holder.parentLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.whitiborder));
            holder.imageName.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.parentLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.whiteborder));
            holder.imageName.setTextColor(Color.parseColor("#000000"));
        }


        holder.imageName.setText(mImageNames.get(position).getName());

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the bind-time index captured by this listener; row 0 is the
                // department-wide entry handled in the else branch.
                if (position != 0) {
                    for (int i = 0; i < mImageNames.size(); i++) {
                        if (position != holder.getAdapterPosition()) {
                            holder.parentLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.green_border));
                            holder.imageName.setTextColor(Color.parseColor("#3D9939"));
                        } else {
                            holder.parentLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.whitiborder));
                            holder.imageName.setTextColor(Color.parseColor("#ffffff"));
                        }
                    }
                    ViewPager_Activity.brandList = new ArrayList<>();
                    Bundle message = new Bundle();
                    message.putString("message", mImageNames.get(position).getId());
                    // The title is read back from the tapped row's tvName, which holds the
                    // subcategory name set during binding.
                    message.putString("Title", ((TextView) view.findViewById(R.id.tvName)).getText().toString());
                    message.putInt("Page", 0);
                    message.putString("Query", "");
                    DepartmentProductListing_Fragment text = new DepartmentProductListing_Fragment();

                    // The cast requires the item view's context to be the hosting
                    // AppCompatActivity itself, not a wrapped context.
                    AppCompatActivity activity = (AppCompatActivity) view.getContext();
                    activity.getSupportFragmentManager();
                    // Fresh empty lists drop any brand and sort choices left over from the
                    // previous listing; the sort then holds only "relevance".
                    ViewPager_Activity.addedbrand = new ArrayList<>();

                    ViewPager_Activity.brandList = new ArrayList<>();
                    ViewPager_Activity.addedSort = new ArrayList<>();
                    ViewPager_Activity.sortList = new ArrayList<>();
                    // set default relevancy
                    ViewPager_Activity.addedSort.add("relevance");
                    // Added to the back stack, so Back returns to the previous listing; the
                    // department branch below commits without it.
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.frame_container, text, "ProductListingFragment")
                            .addToBackStack(null)
                            .commit();
                    // commit() only schedules the transaction on the main thread, so these
                    // arguments are attached before the fragment is created.
                    text.setArguments(message);


                } else {
                    Bundle message = new Bundle();
                    // Row 0 takes its id and title from the department fields on
                    // ViewPager_Activity rather than from the row's own SubCategory.
                    message.putString("message", ViewPager_Activity.mainid);
                    message.putString("Title", ViewPager_Activity.mainname);
                    message.putInt("Page", 0);
                    message.putString("Query", "");
                    ViewPager_Activity.mainid = ViewPager_Activity.mainid;
                    ViewPager_Activity.mainname = ViewPager_Activity.mainname;
                    ViewPager_Activity.addedbrand = new ArrayList<>();

                    ViewPager_Activity.brandList = new ArrayList<>();
                    ViewPager_Activity.addedSort = new ArrayList<>();
                    ViewPager_Activity.sortList = new ArrayList<>();
                    // set default relevancy
                    ViewPager_Activity.addedSort.add("relevance");
                    AppCompatActivity activity = (AppCompatActivity) view.getContext();
                    DepartmentProductListing_Fragment text = new DepartmentProductListing_Fragment();

                    // No addToBackStack here, so Back does not undo this swap.
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.frame_container, text, "ProductListingFragment")
                            .commit();
                    text.setArguments(message);
                }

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

            // Both views must exist in products_listitem with these types, or the casts fail when
            // a holder is created.
            imageName = (AppCompatTextView) itemView.findViewById(R.id.tvName);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.lllayout);


        }
    }

    public interface ClickListener {
        void click(String Id, String productname);
    }
}
