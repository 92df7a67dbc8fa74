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
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.DepartmentProductDetailed_Fragment;
import com.soltelio.waitrose.fragments.ViemMore_Fragment;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.ShopCalls;
import com.soltelio.waitrose.javaClasses.WishlistSheets;

import java.util.List;

/**
 * The product cards of the "view more" grids (a GridView, so a BaseAdapter). As on the listing's
 * cards, + and − change the basket one step at a time, and the star opens the wishlist sheets; their
 * replies come back here through FavActivity 8 (ViemMore_Fragment) or 10 (View_More_Featured_Products).
 */
public class ViewMoreBuyTheseIngredientsAdapter extends ArrayAdapter<Products> {
    /** The product whose star was tapped, and the wishlist sheet open for it. */
    public static String pk = "";
    public static BottomSheetDialog dialog;
    private final List<Products> products;
    private final Activity activity;
    /** True while a basket request is out: like the listing's cards, one at a time. */
    private boolean loaded;

    public ViewMoreBuyTheseIngredientsAdapter(Context context, List<Products> products, Activity activity) {
        super(context, 0, products);
        this.products = products;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_new, parent, false);
        }
        Products product = products.get(position);
        ((TextView) view.findViewById(R.id.txt_prd_desc)).setText(product.getTitle());
        ((TextView) view.findViewById(R.id.uom)).setText(product.getUom().equals("ea") ? "Each" : product.getUom());
        ((TextView) view.findViewById(R.id.txt_prd_price_new)).setText(DepartmentProductDetailed_Fragment.money(product.getPrice()));
        ((TextView) view.findViewById(R.id.edt_qty)).setText(product.getQty());
        Glide.with(getContext()).load(Constants.ImageServer + product.getImage()).into((ImageView) view.findViewById(R.id.img_prod));
        boolean favourite = product.getFavourite().equals("true");
        view.findViewById(R.id.starblack).setVisibility(favourite ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.starwhite).setVisibility(favourite ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.isnew).setVisibility("true".equals(product.getIsnew()) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.origin).setVisibility(View.GONE);
        view.findViewById(R.id.isnonhalal).setVisibility(View.GONE);
        view.findViewById(R.id.img_prd_price_add).setOnClickListener(v -> step(product, true));
        view.findViewById(R.id.img_prd_price_minus).setOnClickListener(v -> {
            if (!product.getQty().equals("0")) {
                step(product, false);
            }
        });
        view.findViewById(R.id.starwhite).setOnClickListener(v -> star(position, true));
        view.findViewById(R.id.starblack).setOnClickListener(v -> star(position, false));
        return view;
    }

    public void addItem(int position, Products product) {
        products.set(position, product);
        notifyDataSetChanged();
    }

    public void addProduct(List<Products> list) {
        products.addAll(list);
    }

    /** The FavActivity code that sends the wishlist replies back to this grid. */
    int favActivity() {
        return this == ViemMore_Fragment.department_productlisting_adapter ? 8 : 10;
    }

    private void step(Products product, boolean add) {
        if (loaded || !ShopCalls.signedIn(activity)) {
            return;
        }
        loaded = true;
        ShopCalls.basketStep(activity, product.getPk(), add, quantity -> {
            loaded = false;
            if (quantity != null) {
                product.setQty(quantity);
                notifyDataSetChanged();
            }
        });
    }

    /** The empty star's sheet puts the product into lists, the filled star's takes it out of them. */
    private void star(int position, boolean add) {
        if (ShopCalls.signedIn(activity)) {
            pk = products.get(position).getPk();
            WishlistSheets.star(activity, products.get(position), add, favActivity(), position, sheet -> dialog = sheet);
        }
    }
}
