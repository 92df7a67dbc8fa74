/*
 * Shows recipes in a RecyclerView, each with its title and an image loaded from
 * Constants.ImageServer joined with the recipe's image path. A tap stores the position in
 * Home_Fragment.position_ and restyles only the tapped row's holder. It then sets
 * ViewPager_Activity.type to cuisine and replaces the contents of frame_container with a
 * Recipes_Detailed_Fragment carrying the title and id. The replacement is added to the back stack,
 * so back brings the earlier fragment back.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Recipes;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.Home_Fragment;
import com.soltelio.waitrose.fragments.Recipes_Detailed_Fragment;
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.ArrayList;
import java.util.List;

public class CusinesAdapter extends RecyclerView.Adapter<CusinesAdapter.ViewHolder> {
    private List<Recipes> mImageNames = new ArrayList<>();
    private ArrayList<String> mImages = new ArrayList<>();
    private Context mContext;
    /**
     * Keeps the caller's list reference, so changes to that list show here after a notify call.
     */
    public CusinesAdapter(Context context, List<Recipes> ImageNames)
    {
        this.mImageNames = ImageNames;
        this.mContext = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cusines_item,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.imageName.setText(mImageNames.get(position).getTitle());
        Glide.with(mContext).load(Constants.ImageServer + mImageNames.get(position).getRecipe_image()).into(holder.image);
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Home_Fragment.position_=position;
                for (int i = 0; i < mImageNames.size(); i++) {
                    // The row turns green with white text when the holder still sits at the
                    // position it was bound for; if items shifted since binding,
                    // getAdapterPosition differs and the green border style is used instead.
                    if (position == holder.getAdapterPosition() ) {
                        holder.parentLayout.setBackgroundColor(Color.parseColor("#49AB46"));
                        holder.imageName.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        holder.parentLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.green_border));
                        holder.imageName.setTextColor(Color.parseColor("#000000"));
                    }
                }


                Bundle bundle = new Bundle();
                bundle.putString("Title", mImageNames.get(position).getTitle());
                bundle.putString("Pk", mImageNames.get(position).getId());
                // A shared static flag set to "cuisine" before the detail fragment is created.
                ViewPager_Activity.type="cuisine";
                AppCompatActivity a = ((AppCompatActivity) view.getContext());
                Fragment myFragment = new Recipes_Detailed_Fragment();
                // replace removes whatever fragment is in frame_container rather than hiding it,
                // and the back stack entry restores it when the user presses back.
                a.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container,myFragment,"RecipeDetailFragment")
                        .addToBackStack(null).commit();
                myFragment.setArguments(bundle);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mImageNames.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView image;
        AppCompatTextView imageName;
        LinearLayout parentLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            image = (AppCompatImageView) itemView.findViewById(R.id.imageView1);
            imageName = itemView.findViewById(R.id.tvName);
            parentLayout = itemView.findViewById(R.id.lllayout);
        }
    }
}
