/*
 * Shows category tiles, each with an image and a name, and opens a product listing when one is
 * tapped. Four exact names use bundled drawables, and every other category loads its image through
 * Glide from a server path. A tap first resets the shared brand and sort state held in static
 * fields on ViewPager_Activity and records the chosen category there. It then replaces
 * frame_container with DepartmentProductListing_Fragment and passes the category id and title in a
 * Bundle. Because the static state is reset before the fragment is shown, each listing starts with
 * no brand filter and with "relevance" as its sort.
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
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.ArrayList;
import java.util.List;

public class Catergory_ImageAdapter extends RecyclerView.Adapter<Catergory_ImageAdapter.ViewHolder>{

    private List<Category> mImageNames = new ArrayList<>();
    private Context mContext;

    /**
     * The caller's list is held by reference, so changes to it appear after the adapter is
     * notified.
     */
    public Catergory_ImageAdapter(Context mContext, List<Category> mImageNames) {

        this.mImageNames = mImageNames;
        this.mContext = mContext;
    }

    @Override
    public Catergory_ImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cusines_item, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;


    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Names are matched exactly and case-sensitively. "SWIFT Products" and "New Products" both
        // use the newpro drawable, but only "SWIFT Products" hides its label.
        if(mImageNames.get(position).getName().equals("SWIFT Products")){

            Glide.with(mContext).load(R.drawable.newpro).into(holder.image);
            // INVISIBLE keeps the label's space in the row, and the text is still set so the view
            // holds the name.
            holder.imageName.setVisibility(View.INVISIBLE);
            holder.imageName.setText(mImageNames.get(position).getName());
        }else if(mImageNames.get(position).getName().equals("Christmas")){

            Glide.with(mContext).load(R.drawable.christmas).into(holder.image);
            holder.imageName.setVisibility(View.VISIBLE);

            holder.imageName.setText(mImageNames.get(position).getName());
        }else if(mImageNames.get(position).getName().equals("Ramadan")){

            Glide.with(mContext).load(R.drawable.ramadan).into(holder.image);
            holder.imageName.setVisibility(View.VISIBLE);

            holder.imageName.setText(mImageNames.get(position).getName());
        }
        else if(mImageNames.get(position).getName().equals("New Products")){

            Glide.with(mContext).load(R.drawable.newpro).into(holder.image);
            holder.imageName.setVisibility(View.VISIBLE);

            holder.imageName.setText(mImageNames.get(position).getName());
        }
        else{
            // For example, an item url "img/a.png" is appended unchanged to Constants.ImageServer,
            // so the prefix and the path must join with exactly one slash.
            String url=Constants.ImageServer +mImageNames.get(position).getUrl();
            Glide.with(mContext)
                    .load(url)
                    .into(holder.image);

            // a recycled holder may still be hidden from a "SWIFT Products" row
            holder.imageName.setVisibility(View.VISIBLE);
            holder.imageName.setText(mImageNames.get(position).getName());}

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category id goes under the key "message", with an empty Query and page 0, so
                // the listing opens on its first page with no search text.
                Bundle bundle = new Bundle();
                bundle.putString("message", mImageNames.get(position).getId());
                bundle.putString("Title", mImageNames.get(position).getName());
                bundle.putString("Query","");
                bundle.putInt("Page",0);

                // The chosen category is also kept in static fields on ViewPager_Activity, which
                // are shared state that the next tap overwrites.
                ViewPager_Activity.mainid=mImageNames.get(position).getId();
                ViewPager_Activity.mainname=mImageNames.get(position).getName();


                // Fresh lists drop the brand and sort choices left from the previous category, and
                // the sort list starts with the single entry "relevance".
                ViewPager_Activity.addedbrand=new ArrayList<>();
                ViewPager_Activity.brandList=new ArrayList<>();

                ViewPager_Activity.addedSort =new ArrayList<>();
                ViewPager_Activity.sortList =new ArrayList<>();
                ViewPager_Activity.addedSort.add("relevance");
                // The view's context is cast to AppCompatActivity, so a host of any other type
                // throws ClassCastException here.
                AppCompatActivity activity = (AppCompatActivity) view.getContext();
                Fragment myFragment = new DepartmentProductListing_Fragment();

                // The fragment is tagged "ProductListingFragment" and added to the back stack, so
                // Back returns to this list.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment,"ProductListingFragment").addToBackStack(null).commit();
                // commit() only schedules the transaction, so the arguments set here are attached
                // in the same main-thread pass, before the transaction runs.
                myFragment.setArguments(bundle);

            }
        });

    }



    @Override
    public int getItemCount() {
        return mImageNames.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        AppCompatImageView image;
        AppCompatTextView imageName;
        LinearLayout parentLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.imageView1);
            imageName = itemView.findViewById(R.id.tvName);
            parentLayout = itemView.findViewById(R.id.lllayout);
        }
    }
}
