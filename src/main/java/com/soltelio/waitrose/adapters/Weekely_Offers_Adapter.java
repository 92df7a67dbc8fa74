package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;

import com.soltelio.waitrose.Models.Products;

import java.util.List;

/**
 * The weekly offers grid (ViemMore_Fragment). Its cards are ViewMoreBuyTheseIngredientsAdapter's,
 * whose wishlist code 8 reads this class's pk, so both share the statics pk and dialog.
 */
public class Weekely_Offers_Adapter extends ViewMoreBuyTheseIngredientsAdapter {

    public Weekely_Offers_Adapter(Context context, List<Products> products, Activity activity) {
        super(context, products, activity);
    }
}
