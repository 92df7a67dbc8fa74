/*
 * Fills a grid with subcategory tiles, each showing the subcategory name and a Glide image from
 * Constants.Server plus the path at the same index in the image list. This adapter sets no click
 * listener, and every getView call inflates a fresh tile.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Models.SubCategory;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter_SubCategory extends BaseAdapter {

    private Context mContext;
    private List<SubCategory> mImageNames = new ArrayList<>();
    private ArrayList<String> mImages = new ArrayList<>();
    private LayoutInflater inflater=null;
    public GridViewAdapter_SubCategory(Context mContext, List<SubCategory> imageNames, ArrayList<String> images)
    {
        this.mImageNames= imageNames;
        this.mImages = images;
        this.mContext = mContext;
        inflater = ( LayoutInflater )mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return  mImageNames.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, rather than the SubCategory at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class Holder
    {
        AppCompatTextView os_text;
        AppCompatImageView os_img;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view is ignored, so a new row and a throwaway Holder are made on every
        // call.
        Holder holder=new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.fragment_gridandlinear_item, null);
        holder.os_text = (AppCompatTextView) rowView.findViewById(R.id.tvName);
        holder.os_img=(AppCompatImageView) rowView.findViewById(R.id.imageView);

        holder.os_text.setText(mImageNames.get(i).getName());
        // The prefix here is Constants.Server, not Constants.ImageServer. mImages must be at least
        // as long as mImageNames, or the get throws.
        Glide.with(mContext).load(Constants.Server + mImages.get(i)).into(holder.os_img);

        return rowView;
    }

}
