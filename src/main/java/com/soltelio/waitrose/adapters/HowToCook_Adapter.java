/*
 * Shows a numbered list of ingredient names in an ArrayAdapter. Row views are reused through a
 * holder stored in each row's tag, so the name view is looked up once per inflated row. getView
 * fills only the name text, tags the name view with its position and hands taps on it to the
 * adapter's own click listener.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelio.waitrose.Models.Ingredients;
import com.soltelio.waitrose.R;

import java.util.List;

public class HowToCook_Adapter extends ArrayAdapter<Ingredients> implements View.OnClickListener {

    private List<Ingredients> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView txtName;
        TextView txtVersion,qty;
        ImageView info;
    }

    /**
     * The same list goes to ArrayAdapter and into dataSet, so getView's dataSet.get(position)
     * reads the entry that getItem returns.
     */
    public HowToCook_Adapter(List<Ingredients> data, Context context) {
        super(context, R.layout.how_to_cook_detailitem, data);
        this.dataSet = data;
        this.mContext=context;

    }
    private int lastPosition = -1;

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Ingredients dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // A null convertView means there is no row to recycle. Otherwise the holder saved by
        // setTag on an earlier pass is reused.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.how_to_cook_detailitem, parent, false);


            viewHolder.txtName = (TextView) convertView.findViewById(R.id.name);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        lastPosition = position;

        // Numbering is one-based: position 0 with the name Flour shows "1 . Flour".
        viewHolder.txtName.setText((position+1)+" . "+dataSet.get(position).getName());

        viewHolder.txtName.setOnClickListener(this);
        viewHolder.txtName.setTag(position);

        // Return the completed view to render on screen
        return result;
    }

}
