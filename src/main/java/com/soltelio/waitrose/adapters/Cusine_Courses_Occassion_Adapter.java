/*
 * A BaseAdapter that shows each recipe's title and an image loaded from Constants.ImageServer
 * joined with the recipe's image path. Every getView call builds a new row and looks up its views.
 * Tapping a row hides the fragment tagged CusineCoarseNewFragment and adds a
 * Recipes_Detailed_Fragment carrying the recipe's title and id into frame_container on the back
 * stack. The activity comes from the row's own context, which is the context given to the
 * constructor.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Models.Recipes;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.Recipes_Detailed_Fragment;
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.ArrayList;
import java.util.List;

public class Cusine_Courses_Occassion_Adapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<Recipes> mImageNames = new ArrayList<>();
    private ArrayList<String> mImages = new ArrayList<>();
    private Context mContext;

    /**
     * Leaves inflater and mContext unset, so getView can only run on an adapter built with the
     * two-argument constructor.
     */
    public Cusine_Courses_Occassion_Adapter() {

    }

    public Cusine_Courses_Occassion_Adapter(Context contextCC, List<Recipes> mImageNames) {
        this.mImageNames = mImageNames;
        mContext = contextCC;
        inflater = (LayoutInflater) contextCC.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mImageNames.size();
    }

    /**
     * Returns the position as a boxed Integer, not the Recipes object; callers must index the list
     * to get the recipe.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        AppCompatImageView os_img;
        AppCompatTextView os_text;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        // convertView is not reused, so each call inflates a new row and creates a new Holder.
        View rowView = inflater.inflate(R.layout.cusines_item, null);
        holder.os_text = (AppCompatTextView) rowView.findViewById(R.id.tvName);
        holder.os_img = (AppCompatImageView) rowView.findViewById(R.id.imageView1);
        holder.os_text.setText(mImageNames.get(position).getTitle());
        // The URL is plain concatenation: prefix "S/" with path "p.jpg" gives "S/p.jpg", so any
        // separator must come from one of the two parts.
        Glide.with(mContext).load(Constants.ImageServer + mImageNames.get(position).getRecipe_image()).into(holder.os_img);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Title", mImageNames.get(position).getTitle());
                bundle.putString("Pk", mImageNames.get(position).getId());
                // The row was inflated from the constructor's context, so that context must be an
                // AppCompatActivity or this cast throws.
                AppCompatActivity a = ((AppCompatActivity) rowView.getContext());
                Fragment myFragment = new Recipes_Detailed_Fragment();

                // Needs a fragment tagged CusineCoarseNewFragment. It is hidden, not
                // removed, and the back stack entry lets back return to it.
                a.getSupportFragmentManager().beginTransaction()
                        .hide(a.getSupportFragmentManager().findFragmentByTag("CusineCoarseNewFragment"))
                        .add(R.id.frame_container, myFragment,"RecipeDetailFragment")
                        .addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                myFragment.setArguments(bundle);

            }
        });

        return rowView;
    }
}
