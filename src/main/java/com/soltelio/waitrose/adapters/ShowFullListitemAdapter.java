/*
 * Binds wishlist products to wishlist_product_item rows and keeps each row's choice, basket
 * quantity and favourite state in the Products objects, redrawing with notifyDataSetChanged after
 * each change. Basket steps and deletes go to the server through ShopCalls, and their callbacks
 * change the list only on success. It writes ShoFullWishListItemsFragment's static send button and
 * reads its static Pk, so the fragment must set both first.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.DepartmentProductDetailed_Fragment;
import com.soltelio.waitrose.fragments.ShoFullWishListItemsFragment;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.ShopCalls;
import com.soltelio.waitrose.javaClasses.WishlistSheets;

import java.util.List;

import okhttp3.HttpUrl;

/**
 * The products of one wishlist (ShoFullWishListItemsFragment). A row's check box chooses it for
 * "Add n items to cart", "+" and "-" change the basket, the star opens the wishlist sheets (code
 * 6), a tap opens the product, and removesMainItem (the swipe) takes it out of this list.
 */
public class ShowFullListitemAdapter extends RecyclerView.Adapter<ShowFullListitemAdapter.ViewHolder> {

    /** The product whose star was tapped, and its open sheet, for the replies of code 6. */
    public static String pk;
    public static BottomSheetDialog dialog;
    /**
     * The list passed in, not a copy, so additions and removals here change the caller's list too.
     */
    public List<Products> mArrayNames;
    private final Context context;
    private final Activity activity;
    /** "true" when the user may change the list: only then can items be chosen. */
    private final String permission;

    public ShowFullListitemAdapter(Context context, List<Products> list, Activity activity, String permission) {
        this.context = context;
        this.mArrayNames = list;
        this.activity = activity;
        this.permission = permission;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wishlist_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Products product = mArrayNames.get(position);
        holder.title.setText(product.getTitle());
        // uom must be non-null here, since equals is called on it.
        holder.uom.setText(product.getUom().equals("ea") ? "Each" : product.getUom());
        holder.price.setText(DepartmentProductDetailed_Fragment.money(product.getPrice()));
        holder.qty.setText(product.getQty());
        Glide.with(context).load(Constants.ImageServer + product.getImage()).into(holder.image);
        // "true".equals is null-safe: a null permission or chk counts as not set.
        holder.chk.setVisibility("true".equals(permission) ? View.VISIBLE : View.GONE);
        holder.chk.setChecked("true".equals(product.getChk()));
        boolean favourite = "true".equals(product.getFavourite());
        holder.starBlack.setVisibility(favourite ? View.VISIBLE : View.GONE);
        holder.starWhite.setVisibility(favourite ? View.GONE : View.VISIBLE);

        holder.chk.setOnClickListener(v -> {
            // isChecked() + "" stores "true" or "false", and the button label is then recounted
            // from the whole list.
            product.setChk(holder.chk.isChecked() + "");
            showChosenCount();
        });
        holder.plus.setOnClickListener(v -> step(holder, true));
        holder.minus.setOnClickListener(v -> step(holder, false));
        holder.starWhite.setOnClickListener(v -> star(holder, true));
        holder.starBlack.setOnClickListener(v -> star(holder, false));
        // Image and title both open the product, passing the image's transition name and the row's
        // current adapter position.
        View.OnClickListener open = v -> DepartmentProductDetailed_Fragment.open(activity, product, ViewCompat.getTransitionName(holder.image), holder.getAdapterPosition());
        holder.image.setOnClickListener(open);
        holder.title.setOnClickListener(open);
    }

    @Override
    public int getItemCount() {
        return mArrayNames.size();
    }

    private void step(ViewHolder holder, boolean add) {
        // The product is read at click time, so it matches the row even after rows have shifted. A
        // null quantity from basketStep leaves qty unchanged.
        Products product = mArrayNames.get(holder.getAdapterPosition());
        ShopCalls.basketStep(activity, product.getPk(), add, quantity -> {
            if (quantity != null) {
                product.setQty(quantity);
                notifyDataSetChanged();
            }
        });
    }

    /** Opens the sheet that adds the product to lists (empty star) or takes it out of them. */
    private void star(ViewHolder holder, boolean add) {
        if (ShopCalls.signedIn(activity)) {
            Products product = mArrayNames.get(holder.getAdapterPosition());
            // Set before the sheet opens, so the code-6 replies can read it.
            pk = product.getPk();
            WishlistSheets.star(activity, product, add, 6, holder.getAdapterPosition(), sheet -> dialog = sheet);
        }
    }

    /** The fragment's button tells how many items are chosen. */
    private void showChosenCount() {
        // For example, chk values "true", "false" and "true" give 2 and the label "Add 2 items to
        // cart"; zero gives the no-items label.
        int chosen = 0;
        for (Products product : mArrayNames) {
            if ("true".equals(product.getChk())) {
                chosen++;
            }
        }
        ShoFullWishListItemsFragment.send.setText(chosen == 0 ? "No items to add to basket" : "Add " + chosen + " items to cart");
    }

    /** Takes the product out of this wishlist at the server, then off the screen. */
    public void removesMainItem(int position, String pk) {
        // With Pk "12" and pk "34" the path ends in 12/products/34/. addEncodedPathSegments splits
        // on each slash and takes the parts as already encoded.
        HttpUrl url = HttpUrl.parse(Constants.DeleteWishLists).newBuilder()
                .addEncodedPathSegments(ShoFullWishListItemsFragment.Pk + "/products/" + pk + "/")
                .build();
        ShopCalls.send(activity, ShopCalls.request(url, "DELETE", null), (code, body) -> {
            // On 200, 201 or 204 the row is found by matching pk rather than by the position
            // argument, and only the first match is removed.
            if (code == 200 || code == 201 || code == 204) {
                for (int i = 0; i < mArrayNames.size(); i++) {
                    if (pk.equals(mArrayNames.get(i).getPk())) {
                        removesItem(i);
                        break;
                    }
                }
                ShopCalls.show(activity, "Successfully removed!");
            } else {
                // On any other code the list stays unchanged, the rows are redrawn from it, and
                // the reply body is shown as the message.
                notifyDataSetChanged();
                ShopCalls.show(activity, body);
            }
        });
    }

    public void removesItem(int position) {
        mArrayNames.remove(position);
        notifyDataSetChanged();
        // The count is refreshed because the removed product may have been chosen.
        showChosenCount();
    }

    /** Puts the product back at its row, as the wishlist replies do. */
    public void addItem(int position, Products product) {
        // set replaces the element at position rather than inserting, so that position must
        // already exist.
        mArrayNames.set(position, product);
        notifyDataSetChanged();
    }

    public void addProduct(List<Products> list) {
        mArrayNames.addAll(list);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox chk;
        final ImageView image;
        final View starWhite, starBlack, plus, minus;
        final TextView title, uom, price, qty;

        ViewHolder(View view) {
            super(view);
            chk = view.findViewById(R.id.chk);
            image = view.findViewById(R.id.img_prod);
            title = view.findViewById(R.id.txt_prd_desc);
            uom = view.findViewById(R.id.uom);
            price = view.findViewById(R.id.txt_prd_price_new);
            qty = view.findViewById(R.id.edt_qty);
            plus = view.findViewById(R.id.img_prd_price_add);
            minus = view.findViewById(R.id.img_prd_price_minus);
            starWhite = view.findViewById(R.id.starwhite);
            starBlack = view.findViewById(R.id.starblack);
        }
    }
}
