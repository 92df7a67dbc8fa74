/*
 * Lists base categories by name in a ListView. Row views come from the locationchange_list_items
 * layout and are reused through a holder kept in each view's tag. Each bind writes the item's
 * name, makes the adapter the name view's click listener, and tags that view with its position.
 * onClick reads the position from the tag to fetch the item and shows a Snackbar.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelio.waitrose.Models.BaseCategory;
import com.soltelio.waitrose.Models.LocationModel;
import com.soltelio.waitrose.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class ListviewAdapter_BaseCategory extends ArrayAdapter<BaseCategory> implements View.OnClickListener{

    private List<BaseCategory> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView txtName;
        ImageView info;
        TextView txtType;
        TextView txtVersion;
    }


    /**
     * Keeps the caller's list and context and uses locationchange_list_items as the row layout.
     */
    public ListviewAdapter_BaseCategory(List<BaseCategory> data, Context context) {
        super(context, R.layout.locationchange_list_items, data);
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        // The position is the Integer tag that getView stores on the name view.
        int position = (Integer) v.getTag();
        Object object = getItem(position);
        LocationModel dataModels = (LocationModel) object;
        Snackbar.make(v, "Release date " + dataModels.getFeature(), Snackbar.LENGTH_SHORT)
                .setAction("No action", null).show();
    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        BaseCategory LocationModels = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // Only the name view is looked up and cached when a new row is inflated; a recycled row
        // takes its holder from the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.locationchange_list_items, parent, false);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.name);
            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        lastPosition = position;

        // Each category row shows only its name.
        viewHolder.txtName.setText(LocationModels.getName());
        viewHolder.txtName.setOnClickListener(this);


        // The tag is rewritten on every bind, so a reused row view reports its current position.
        viewHolder.txtName.setTag(position);
        // Return the completed view to render on screen
        return convertView;
    }
}
