package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;

import com.soltelio.waitrose.Models.Products;

import java.util.List;

/**
 * The department listing's product cards: the same cards as Search_Productlisting_Adapter's.
 */
public class Department_Productlisting_Adapter extends Search_Productlisting_Adapter {

    public Department_Productlisting_Adapter(Context context, List<Products> products, Activity activity) {
        super(context, products, activity);
    }
}
