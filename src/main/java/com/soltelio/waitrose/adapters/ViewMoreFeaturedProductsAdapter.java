package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;

import com.soltelio.waitrose.Models.Products;

import java.util.List;

/**
 * The cards of the second "view more" grid (View_More_Featured_Item_Fragment): the same cards as
 * ViewMoreBuyTheseIngredientsAdapter's, sharing its statics pk and dialog; the wishlist replies come
 * back here through FavActivity 9.
 */
public class ViewMoreFeaturedProductsAdapter extends ViewMoreBuyTheseIngredientsAdapter {

    public ViewMoreFeaturedProductsAdapter(Context context, List<Products> products, Activity activity) {
        super(context, products, activity);
    }

    @Override
    int favActivity() {
        return 9;
    }
}
