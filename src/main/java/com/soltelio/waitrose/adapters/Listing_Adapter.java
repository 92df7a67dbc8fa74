/*
 * Shows ingredients in a ListView, with each row displaying a name and a quantity. Rows are
 * inflated from health_item only when no recycled view is offered. Their name and quantity views
 * are cached in a holder stored as the view's tag. Every bind sets the adapter as the name view's
 * click listener and stores the row position in that view's tag.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelio.waitrose.Models.Ingredients;
import com.soltelio.waitrose.R;

import java.util.List;

/**
 * Registers itself as the click listener for each row's name view.
 */
public class Listing_Adapter extends ArrayAdapter<Ingredients> implements View.OnClickListener{

    private List<Ingredients> dataSet;
    Context mContext;
    /**
     * The same preferences file name as in Inspirational_Adapter.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences prefs;


    // View lookup cache
    private static class ViewHolder {
        TextView txtName;
        String pk="";
        ImageView info;
        TextView txtVersion;
        TextView qty;
    }
    Activity activitys;

    /**
     * Keeps the caller's list, context and activity, and uses health_item as the row layout.
     */
    public Listing_Adapter(List<Ingredients> data, Context context, Activity activity) {
        super(context, R.layout.health_item, data);
        this.dataSet = data;
        this.mContext = context;
        this.activitys = activity;
    }

    @Override
    public void onClick(View v) {
        Ingredients dataModel = getItem((Integer) v.getTag());


    }

    private int lastPosition = -1;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Ingredients dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        Listing_Adapter.ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // A new row inflates health_item and caches its name and qty views; a recycled row reuses
        // the holder from its tag.
        if (convertView == null) {

            viewHolder = new Listing_Adapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.health_item, parent, false);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.qty = (TextView) convertView.findViewById(R.id.qty);
            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Listing_Adapter.ViewHolder) convertView.getTag();
            result = convertView;
        }

        lastPosition = position;
        // Only the name and the quantity are bound to each row.
        viewHolder.txtName.setText(dataModel.getName());
        viewHolder.qty.setText(dataModel.getQty());
        viewHolder.txtName.setOnClickListener(this);
        // Storing the position on every bind keeps the tag correct when a row view is reused for a
        // different item.
        viewHolder.txtName.setTag(position);
        // Return the completed view to render on screen
        return convertView;
    }
}
