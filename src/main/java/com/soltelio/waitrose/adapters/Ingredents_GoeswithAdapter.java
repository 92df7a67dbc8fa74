/*
 * Binds a list of recipes to RecyclerView cards showing an image, title and cuisine, and a tap
 * opens the chosen recipe. Holders are created from recipes_list_items and set their fonts once.
 * onBindViewHolder then fills the text, loads the image through Glide and attaches the click
 * handler for that position.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Models.Recipes;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.ArrayList;
import java.util.List;

public class Ingredents_GoeswithAdapter extends RecyclerView.Adapter<Ingredents_GoeswithAdapter.ViewHolder> {

    /**
     * The constructor replaces this with the list it is given, kept by reference, and getItemCount
     * and every bind read from that list.
     */
    private List<Recipes> mImageNames_recp = new ArrayList<>();
    private Context mContext;
    public Ingredents_GoeswithAdapter(Context context, List<Recipes> imageNames) {
        this.mImageNames_recp = imageNames;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipes_list_items, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The image path is appended to Constants.ImageServer, so an entry whose recipe image is
        // a.jpg loads ImageServer followed by a.jpg.
        Glide.with(mContext)
                .load(Constants.ImageServer+mImageNames_recp.get(position).getRecipe_image())
                .into(holder.image);

        holder.txt_prod_name.setText(mImageNames_recp.get(position).getTitle());
        holder.txt_prod_subname.setText(mImageNames_recp.get(position).getCuisine());

        // A listener is attached on every bind; a tap opens the recipe over the product screen.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's context is cast to AppCompatActivity, so the list must sit inside
                // such an activity. The position used is the one captured at bind time.
                RecipeResultsAdapter.open((AppCompatActivity) view.getContext(), mImageNames_recp.get(position), "DepartmentProductDetailed_Fragment");
            }
        });

    }

    @Override
    public int getItemCount() {
        return mImageNames_recp.size();
    }

    /**
     * The class is non-static so its constructor can read the adapter's mContext to reach the
     * assets.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txt_prod_name,txt_prod_subname,txt_prod_desc;
        LinearLayout parentLayout;
        AppCompatImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView1);
            txt_prod_name = itemView.findViewById(R.id.txt_product_name);
            txt_prod_subname = itemView.findViewById(R.id.txt_product_subname);
            parentLayout = itemView.findViewById(R.id.sss);

            // Fonts are loaded from assets each time a holder is created, one for the title and
            // one for the cuisine line.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "millersemibold.ttf");
            Typeface typefac = Typeface.createFromAsset(mContext.getAssets(), "ApercuLight.otf");

            txt_prod_name.setTypeface(typeface);
            txt_prod_subname.setTypeface(typefac);

        }
    }
}
