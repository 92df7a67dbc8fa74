/*
 * Shows a list of Ingredients as name-and-quantity rows in an ArrayAdapter-backed list. Recycled
 * row views are reused: a holder stored in each row's tag keeps the looked-up text views. Each
 * bind also tags the name view with its current position and makes the adapter its click listener.
 * Rows are inflated from nutritional_item. The health_item layout given to the superclass is not
 * used by this getView, which overrides ArrayAdapter's default row creation.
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

public class Nutritional_Adapter extends ArrayAdapter<Ingredients> implements View.OnClickListener{

    private List<Ingredients> dataSet;
    Context mContext;
    Activity activitys;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences prefs;


    // View lookup cache
    private static class ViewHolder {
        TextView txtName,qty;
        ImageView info;
        TextView txtVersion;
        String pk = "";
    }

    /**
     * The same list is handed to ArrayAdapter, so getItem and dataSet refer to one shared list.
     */
    public Nutritional_Adapter(List<Ingredients> data, Context context, Activity activity) {
        super(context, R.layout.health_item, data);
        this.dataSet = data;
        this.mContext=context;
        this.activitys = activity;

    }

    /**
     * Reads the position that getView stored in the clicked name view's tag, so the tag must hold
     * an Integer.
     */
    @Override
    public void onClick(View v) {

        int position=(Integer) v.getTag();
        Ingredients dataModel=getItem(position);

    }

    /**
     * Records the last position bound in getView.
     */
    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Ingredients dataModel = getItem(position);

        ViewHolder viewHolder; // view lookup cache stored in tag

        // A null convertView means there is no recycled row: inflate one and cache its views.
        // Otherwise the holder is taken from the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.nutritional_item, parent, false);

            viewHolder.txtName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.qty = (TextView) convertView.findViewById(R.id.qty);

            // The row's tag holds the holder, while the name view's tag holds the position, so the
            // two tags never overwrite each other.
            convertView.setTag(viewHolder);
        }else{

            viewHolder = (ViewHolder) convertView.getTag();
        }

        lastPosition = position;

        viewHolder.txtName.setText(dataModel.getName());
        viewHolder.qty.setText(dataModel.getQty());

        // The position tag is reset on every bind because a recycled row can now show a different
        // item.
        viewHolder.txtName.setOnClickListener(this);
        viewHolder.txtName.setTag(position);

        return convertView;
    }
}
