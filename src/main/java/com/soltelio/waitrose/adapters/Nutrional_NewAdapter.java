/*
 * Shows a list of Ingredients in a RecyclerView, one row per item with its name and quantity,
 * using the nutritional_item layout. The inflater is created once from the constructor's context
 * and reused for every row. Binding only copies the two text values into the row, and no click
 * handling is attached.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Models.Ingredients;
import com.soltelio.waitrose.R;

import java.util.List;

public class Nutrional_NewAdapter extends RecyclerView.Adapter<Nutrional_NewAdapter.MyViewHolder> {

    ImageView info;
    TextView txtVersion;
    private LayoutInflater inflater;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private List<Ingredients> dataSet;
    SharedPreferences prefs;
    Context mContext;
    Activity activitys;
    String pk = "";

    /**
     * Keeps the caller's list by reference; rows change only when the caller notifies the adapter
     * after editing that list.
     */
    public Nutrional_NewAdapter(List<Ingredients> datas, Context context, Activity activity){
        inflater = LayoutInflater.from(context);
        this.dataSet = datas;
        this.mContext = context;
        this.activitys = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.nutritional_item,parent,false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Both values are read from the list at the bound position, so the position must be below
        // dataSet.size().
        holder.txtName.setText(dataSet.get(position).getName());
        holder.qty.setText(dataSet.get(position).getQty());

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Finds the name and quantity views once per inflated row so that binding avoids repeated
     * lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtName, qty;
        ImageView img;
        CheckBox chk;

        public MyViewHolder(View convertView) {
            super(convertView);
            txtName = convertView.findViewById(R.id.name);
            qty = convertView.findViewById(R.id.qty);
        }
    }
}
