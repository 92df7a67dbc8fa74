/*
 * Shows the same kind of entries as a numbered text list for a ListView-style parent, reusing row
 * views through a ViewHolder stored in each row's tag. Each row gets the entry's name and its
 * 1-based position, and the image view is always hidden, so no media is shown.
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

public class Cooking_Instructions_Adapter extends ArrayAdapter<Ingredients> implements View.OnClickListener {


    SharedPreferences prefs;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    Context mContext;
    Activity activitys;
    private int lastPosition = -1;
    private List<Ingredients> dataSet;


    public Cooking_Instructions_Adapter(List<Ingredients> data, Context context, Activity activity
    ) {
        // health_item is used only by ArrayAdapter's own getView, which this override replaces
        // with cooking_instrctns_item.
        super(context, R.layout.health_item, data);
        this.dataSet = data;
        this.mContext = context;
        this.activitys = activity;

    }

    /**
     * Holds a row's views, of which only txtName, info and count are filled in getView.
     */
    private static class ViewHolder {
        TextView txtName;
        ImageView info;
        TextView qty;
        TextView txtVersion;
        String pk = "";
        TextView count;
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Ingredients data = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views looked up once. Otherwise the holder saved in the row's tag is reused.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.cooking_instrctns_item, parent, false);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_product_name);
            viewHolder.info = (ImageView) convertView.findViewById(R.id.imageView1);
            viewHolder.count = (TextView) convertView.findViewById(R.id.count);

            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        lastPosition = position;

        viewHolder.txtName.setText(data.getName());
        // Numbering starts from 1, so position 2 shows "3".
        viewHolder.count.setText("" + (position + 1));


        // The image is hidden on every bind, including recycled rows, so no row ever shows it.
        viewHolder.info.setVisibility(View.GONE);

        // The adapter itself is the listener, so taps on a name go to onClick above.
        viewHolder.txtName.setOnClickListener(this);

        // This tag is on the name view, separate from the ViewHolder tag on the row, so the two
        // never overwrite each other.
        viewHolder.txtName.setTag(position);

        // Return the completed view to render on screen

        return result;
    }


}
