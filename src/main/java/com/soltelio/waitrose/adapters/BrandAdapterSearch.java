/*
 * Shows brand filter entries as "name (count)" rows with a selected or unselected icon, and lets
 * the user toggle a brand by tapping either the row or the icon. The selection is kept in two
 * places: the static name list Searchfragment.addedbrand, which each toggle adds to or removes
 * from, and the string flag on each Brands item, which drives the icon. A toggle updates the
 * shared list first, then swaps a fresh Brands copy with the new flag into the adapter's own list
 * and redraws. Membership in addedbrand, not the item's flag, decides which way a tap goes.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Models.Brands;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.Searchfragment;

import java.util.List;

public class BrandAdapterSearch extends RecyclerView.Adapter<BrandAdapterSearch.MyViewHolder> {

    private int lastPosition = -1;
    private LayoutInflater inflater;
    private List<Brands> dataSet;
    SharedPreferences prefs;
    TextView txtVersion;
    String pk="";
    Context mContext;
    ImageView info;
    Activity activitys;
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    public BrandAdapterSearch(List<Brands> dataItems, Context context, Activity activity) {
        this.inflater = LayoutInflater.from(context);
        this.dataSet = dataItems;
        mContext = context;
        this.activitys = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View view = inflater.inflate(R.layout.branditems, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The flag is a string compared with "true" exactly, so any other value, including "True",
        // shows the notokgold icon, and a null flag throws here.
        if(dataSet.get(position).getIsselected().equals("true")){

            holder.Select.setBackgroundResource(R.drawable.notoks);
        }else{
            holder.Select.setBackgroundResource(R.drawable.notokgold);
        }



        // For example, name "Tea" with count 12 shows as "Tea (12)".
        holder.times.setText(dataSet.get(position).getName()+" ("+dataSet.get(position).getCount()+")");
        holder.Select.setTag(position);


        holder.cardview.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                // The direction comes from the shared list, not from the item's flag. removeIf
                // drops every equal entry, so repeated copies of a name are all cleared in one
                // tap.
                if(Searchfragment.addedbrand.contains(dataSet.get(position).getName())){

                    Searchfragment.addedbrand.removeIf(w -> w.equals(dataSet.get(position).getName()));

                    // A new Brands object replaces the item rather than changing it in place. Only
                    // the name, the count and the new flag are copied into it.
                    Brands details = new Brands();
                    details.setName(dataSet.get(position).getName());
                    details.setCount(dataSet.get(position).getCount());
                    details.setIsselected("false");
                    removeItem(position,details);
                    notifyDataSetChanged();

                }
                else{
                    Searchfragment.addedbrand.add(dataSet.get(position).getName());
                    Brands details = new Brands();
                    details.setName(dataSet.get(position).getName());
                    details.setCount(dataSet.get(position).getCount());
                    details.setIsselected("true");
                    removeItem(position,details);
                    notifyDataSetChanged();

                }

            }
        });


        // The icon runs the same toggle as the row, so tapping either one gives the same result.
        holder.Select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(Searchfragment.addedbrand.contains(dataSet.get(position).getName())){
                    Searchfragment.addedbrand.removeIf(w -> w.equals(dataSet.get(position).getName()));

                    Brands details = new Brands();
                    details.setName(dataSet.get(position).getName());
                    details.setCount(dataSet.get(position).getCount());
                    details.setIsselected("false");
                    removeItem(position,details);
                    notifyDataSetChanged();

                }
                else{
                    Searchfragment.addedbrand.add(dataSet.get(position).getName());
                    Brands details = new Brands();
                    details.setName(dataSet.get(position).getName());
                    details.setCount(dataSet.get(position).getCount());
                    details.setIsselected("true");
                    removeItem(position,details);
                    notifyDataSetChanged();

                }

            }

        });

    }





    @Override
    public int getItemCount() {

        return dataSet.size();
    }


    /**
     * Caches the label, the row container and the select icon from the branditems layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView times;

        LinearLayout cardview;

        ImageView Select;





        public MyViewHolder(View itemView) {
            super(itemView);
            times = itemView.findViewById(R.id.edt_name);

            Select=itemView.findViewById(R.id.img_add);
            cardview=itemView.findViewById(R.id.cardview);


        }

    }

    /**
     * Removing and then inserting at the same index keeps the list's size and order. For example,
     * [A,B,C] with position 1 becomes [A,B',C]. The position must be in range, or the List throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position,Brands brands) {
        dataSet.remove(position);
        dataSet.add(position, brands);
        notifyDataSetChanged();
    }



}
