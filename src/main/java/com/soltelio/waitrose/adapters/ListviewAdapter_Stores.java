/*
 * Shows each Category as a row of image and name, and opens a product listing for the tapped
 * category. getView binds a recycled row through a ViewHolder kept in the view tag. It picks a
 * bundled drawable for four fixed names and otherwise loads the category's image with Glide.
 * Tapping the name or the image resets shared filter state held in static fields of
 * ViewPager_Activity. It then swaps DepartmentProductListing_Fragment into frame_container, with
 * the category's id and name as arguments.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Category;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.DepartmentProductListing_Fragment;
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.ArrayList;
import java.util.List;

public class ListviewAdapter_Stores extends ArrayAdapter<Category> implements View.OnClickListener{

    private List<Category> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView txtName;
        ImageView image;
    }

    public ListviewAdapter_Stores(List<Category> data, Context context) {
        super(context, R.layout.locationchange_list_items, data);
        this.dataSet = data;
        this.mContext=context;
    }


    @Override
    public void onClick(View v) {
        // Handles taps on the name TextView. The position comes from the Integer tag that getView
        // sets on each bind, so a recycled row resolves to the item it currently shows.
        int position=(Integer) v.getTag();
        Category category = getItem(position);
        // message carries the category id, Page starts at 0 and Query is empty, so the listing
        // opens on its first page with no search text.
        Bundle bundle = new Bundle();
        bundle.putString(
                "message", category.getId());
        bundle.putString("Title",category.getName());
        bundle.putInt("Page",0);
        bundle.putString("Query","");

        // Replacing these shared lists drops brand and sort choices left from an earlier category,
        // and relevance becomes the only selected sort.
        ViewPager_Activity.mainid = category.getId();
        ViewPager_Activity.mainname = category.getName();
        ViewPager_Activity.addedbrand = new ArrayList<>();
        ViewPager_Activity.brandList = new ArrayList<>();
        ViewPager_Activity.addedSort = new ArrayList<>();
        ViewPager_Activity.sortList = new ArrayList<>();
        ViewPager_Activity.addedSort.add("relevance");

        AppCompatActivity activity = (AppCompatActivity) v.getContext();
        Fragment myFragment = new DepartmentProductListing_Fragment();
        // replace keeps one fragment in frame_container, and addToBackStack lets Back return to
        // this list. The activity comes from the clicked view's context, so the list must live in
        // an AppCompatActivity.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment,"ProductListingFragment").addToBackStack(null).commit();
        myFragment.setArguments(bundle);

    }

    private int lastPosition = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Category category = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // Inflate only when no recycled row is offered; the ViewHolder saved in the tag spares
        // findViewById on later binds.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.locationchange_list_items, parent, false);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        lastPosition = position;

        // Four names use bundled drawables instead of a server image, and SWIFT Products shares
        // its drawable with New Products. Every branch sets image, visibility and text, so a
        // recycled row keeps nothing from its previous category.
        if(category.getName().equals("SWIFT Products") ) {
            Glide.with(mContext).load(R.drawable.newpro)
                    .into(viewHolder.image);
            // INVISIBLE hides the name but keeps its space in the row.
            viewHolder.txtName.setVisibility(View.INVISIBLE);
            viewHolder.txtName.setText(category.getName());
        } else if(category.getName().equals("Christmas") ) {
            Glide.with(mContext).load(R.drawable.christmas)
                    .into(viewHolder.image);
            viewHolder.txtName.setVisibility(View.VISIBLE);
            viewHolder.txtName.setText(category.getName());
        } else if(category.getName().equals("Ramadan") ) {
            Glide.with(mContext).load(R.drawable.ramadan)
                    .into(viewHolder.image);
            viewHolder.txtName.setVisibility(View.VISIBLE);
            viewHolder.txtName.setText(category.getName());
        } else if(category.getName().equals("New Products") ) {
            Glide.with(mContext).load(R.drawable.newpro)
                    .into(viewHolder.image);
            viewHolder.txtName.setVisibility(View.VISIBLE);
            viewHolder.txtName.setText(category.getName());
        }
        else{
            // Other categories load from Constants.ImageServer joined directly to the category's
            // url, with no separator added.
            Glide.with(mContext).load(Constants.ImageServer+category.getUrl())
                    .into(viewHolder.image);

            viewHolder.txtName.setVisibility(View.VISIBLE);
            viewHolder.txtName.setText(category.getName());
        }

        // Listeners and tag are set on every bind, not only at inflation, because the row may now
        // show a different position.
        viewHolder.txtName.setOnClickListener(this);
        viewHolder.txtName.setTag(position);
        // Captures this bind's final position and repeats the navigation in onClick, so both tap
        // targets open the same listing.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Category category = getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString(
                        "message", category.getId());
                bundle.putString("Title",category.getName());
                bundle.putInt("Page",0);
                bundle.putString("Query","");

                ViewPager_Activity.mainid = category.getId();
                ViewPager_Activity.mainname = category.getName();

                ViewPager_Activity.addedbrand = new ArrayList<>();
                ViewPager_Activity.brandList = new ArrayList<>();

                ViewPager_Activity.addedSort = new ArrayList<>();
                ViewPager_Activity.sortList = new ArrayList<>();
                ViewPager_Activity.addedSort.add("relevance");

                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                Fragment myFragment = new DepartmentProductListing_Fragment();
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment,"ProductListingFragment").addToBackStack(null).commit();
                myFragment.setArguments(bundle);
            }
        });

        // Return the completed view to render on screen
        return result;
    }
    }
