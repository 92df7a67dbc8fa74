package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;

import com.soltelio.waitrose.Models.Products;

import java.util.List;

/**
 * The home screen's third product carousel. Its cards are SliderAdapter_fourth's, which already
 * sends the wishlist callbacks of code 5 here, so both share the statics pk and dialog.
 */
public class SliderAdapter_Third extends SliderAdapter_fourth {

    public SliderAdapter_Third(Context context, List<Products> products, Activity activity) {
        super(context, products, activity);
    }
}
