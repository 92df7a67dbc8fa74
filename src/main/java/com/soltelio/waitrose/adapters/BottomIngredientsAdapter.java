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
import com.soltelio.waitrose.Models.Ingredients;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The sheet of a recipe's chosen ingredients: each with its product's picture and quantity, ticked
 * (CHK "true") or not; a tap on a row changes it. The sheet's send button reads categoryList.
 */
public class BottomIngredientsAdapter extends ArrayAdapter<Ingredients> {
    public static List<Ingredients> categoryList;
    private final Activity activity;

    /** The names and images lists are not read: every row's product is in the ingredients. */
    public BottomIngredientsAdapter(Context context, ArrayList<String> names, ArrayList<String> images, Activity activity, List<Ingredients> ingredients) {
        super(context, 0, ingredients);
        this.activity = activity;
        categoryList = ingredients;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.fragment_ingredients_detail_items, parent, false);
        }
        Ingredients ingredient = getItem(position);
        Glide.with(activity).load(Constants.ImageServer + ingredient.getImg()).into((ImageView) row.findViewById(R.id.img));
        ((TextView) row.findViewById(R.id.name)).setText(ingredient.getName());
        ((TextView) row.findViewById(R.id.qty)).setText(ingredient.getQty());
        boolean chosen = ingredient.getCHK().equals("true");
        row.findViewById(R.id.chk).setVisibility(chosen ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.nochk).setVisibility(chosen ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.hidechk).setVisibility(View.GONE);
        row.setOnClickListener(v -> {
            ingredient.setCHK(chosen ? "false" : "true");
            notifyDataSetChanged();
        });
        return row;
    }
}
