/*
 * Lists LocationModel entries by name and shows a short Snackbar with the tapped entry's feature
 * text. getView reuses recycled rows through a ViewHolder kept in the view tag and stores each
 * row's position as the tag of its name view. onClick reads that tag back to find the item.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelio.waitrose.Models.LocationModel;
import com.soltelio.waitrose.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class Location_Set_Adapter extends ArrayAdapter<LocationModel> implements View.OnClickListener{

    private ArrayList<LocationModel> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView txtName;
        TextView txtType;
        TextView txtVersion;
        ImageView info;
    }

    public Location_Set_Adapter(ArrayList<LocationModel> data, Context context) {
        super(context, R.layout.locationchange_list_items, data);
        this.dataSet = data;
        this.mContext=context;

    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag getView set on this name view, so it matches the item
        // the row shows now.
        int position=(Integer) v.getTag();
        LocationModel dataModel=getItem(position);

        // The message is the fixed prefix followed by getFeature(), shown for
        // Snackbar.LENGTH_SHORT.
        Snackbar.make(v, "Release date " +dataModel.getFeature(), Snackbar.LENGTH_SHORT)
                .setAction("No action", null).show();
    }

    private int lastPosition = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        LocationModel dataModel = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // Inflate and look up the name view only for a new row; later binds reuse the ViewHolder
        // from the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.locationchange_list_items, parent, false);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.name);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        lastPosition = position;

        // Name, listener and tag are rewritten on each bind because a recycled row may have shown
        // another position.
        viewHolder.txtName.setText(dataModel.getName());

        viewHolder.txtName.setOnClickListener(this);
        viewHolder.txtName.setTag(position);
        // Return the completed view to render on screen
        return result;
    }
}
