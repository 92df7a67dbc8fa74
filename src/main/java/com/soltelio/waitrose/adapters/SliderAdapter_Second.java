package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;

import com.soltelio.waitrose.Models.Products;

import java.util.List;

/**
 * The home screen's second product carousel. Its cards are Offers_Adapter's, which already sends the
 * wishlist callbacks of code 2 here, so both share the statics pk and dialog.
 */
public class SliderAdapter_Second extends Offers_Adapter {

    public SliderAdapter_Second(Context context, List<Products> files, Activity activity) {
        super(context, files, activity);
    }
}
