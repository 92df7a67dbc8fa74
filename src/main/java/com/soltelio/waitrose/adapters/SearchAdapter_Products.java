/*
 * Lists product suggestions in an ArrayAdapter, reusing recycled rows and filling them from the
 * Products at each position. Price text goes through DepartmentProductDetailed_Fragment.money, and
 * pictures come through Glide from Constants.ImageServer. A click hands the product to
 * DepartmentProductDetailed_Fragment.open with the stored activity.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.DepartmentProductDetailed_Fragment;
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.List;

/**
 * The products suggested while the user types a search (Searchfragment): picture, title and
 * price; a tap opens the product.
 */
public class SearchAdapter_Products extends ArrayAdapter<Products> {

    private final Activity activity;

    public SearchAdapter_Products(List<Products> products, Context context, Activity activity) {
        // Resource 0 is never inflated by the superclass, because getView builds its own rows.
        super(context, 0, products);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.search_suggestion_item, parent, false);
        Products product = getItem(position);
        ((TextView) row.findViewById(R.id.txt_prd_desc)).setText(product.getTitle());
        ((TextView) row.findViewById(R.id.txt_prd_price_new)).setText(DepartmentProductDetailed_Fragment.money(product.getPrice()));
        Glide.with(getContext()).load(Constants.ImageServer + product.getImage()).into((ImageView) row.findViewById(R.id.img_prod));
        // open gets an empty transition name and the row's position at bind time.
        row.setOnClickListener(v -> DepartmentProductDetailed_Fragment.open(activity, product, "", position));
        return row;
    }
}
