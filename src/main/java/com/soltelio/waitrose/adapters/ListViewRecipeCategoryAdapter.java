/*
 * Fills a ListView with recipe titles and images, reusing row views through a tag-stored holder.
 * Tapping a title or an image resets Home_Fragment.position_ to 0, hides the fragment tagged
 * "CusineCoarseNewFragment", and adds a detail fragment for that recipe. The detail fragment
 * receives the recipe's title and id, and the step goes on the back stack. The title listener is
 * this adapter itself and finds its item through the position stored in the title's tag, while the
 * image listener captures the position directly.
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Models.Recipes;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.Home_Fragment;
import com.soltelio.waitrose.fragments.Recipes_Detailed_Fragment;
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.List;

/**
 * Acts as its own click listener for the title view of every row.
 */
public class ListViewRecipeCategoryAdapter extends ArrayAdapter<Recipes> implements View.OnClickListener{

    private List<Recipes> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView txtName;
        ImageView image;
    }

    /**
     * Rows use the locationchange_list_items layout, which is also passed to the ArrayAdapter
     * constructor.
     */
    public ListViewRecipeCategoryAdapter(List<Recipes> data, Context context) {
        super(context, R.layout.locationchange_list_items, data);
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the Integer tag that getView sets on the title view.
        Recipes dataModel = getItem((Integer) v.getTag());


        // Resets a shared static position on Home_Fragment before navigating.
        Home_Fragment.position_ = 0;
        Bundle bundle = new Bundle();
        bundle.putString("Title", dataModel.getTitle());
        bundle.putString("Pk", dataModel.getId());
        AppCompatActivity activity = (AppCompatActivity) v.getContext();
        Fragment fragment = new Recipes_Detailed_Fragment();
        // The list fragment is hidden rather than replaced, so it keeps its state; popping the
        // back stack removes the detail fragment and shows the list again.
        activity.getSupportFragmentManager().beginTransaction().hide(activity.getSupportFragmentManager().findFragmentByTag("CusineCoarseNewFragment")). add(R.id.frame_container,fragment, "RecipeDetailFragment").addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
        fragment.setArguments(bundle);
    }

    private int lastPosition = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Recipes dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ListViewRecipeCategoryAdapter.ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // Inflates and caches views only for a new row; a recycled row gets its holder back from
        // the tag.
        if (convertView == null) {

            viewHolder = new ListViewRecipeCategoryAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.locationchange_list_items, parent, false);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.image = convertView.findViewById(R.id.image);
            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ListViewRecipeCategoryAdapter.ViewHolder) convertView.getTag();
            result = convertView;
        }

        lastPosition = position;

        viewHolder.txtName.setText(dataModel.getTitle());
        // The image path is relative to Constants.ImageServer, as in the recycler adapter.
        Glide.with(mContext).load(Constants.ImageServer + dataModel.getRecipe_image()).into(viewHolder.image);

        viewHolder.txtName.setOnClickListener(this);


        // The tag is reset on every bind, so a recycled view always points at its current
        // position.
        viewHolder.txtName.setTag(position);
        // The position is captured when the row is bound and is read again when the image is
        // tapped.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                Recipes dataModel = getItem(position);


                Home_Fragment.position_ = 0;
                Bundle bundle = new Bundle();
                bundle.putString("Title", dataModel.getTitle());
                bundle.putString("Pk", dataModel.getId());
                AppCompatActivity activity = (AppCompatActivity) view.getContext();
                Fragment fragment = new Recipes_Detailed_Fragment();
                activity.getSupportFragmentManager().beginTransaction().hide(activity.getSupportFragmentManager().findFragmentByTag("CusineCoarseNewFragment")).add(R.id.frame_container,fragment, "RecipeDetailFragment").addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                fragment.setArguments(bundle);
            }
        });
        // Return the completed view to render on screen
        return convertView;
    }
}
