/*
 * Lists Brands sort options for search as a single-choice list, drawing the marked row with one
 * drawable and the rest with another. A tap on a row or on its icon first drops the first entry of
 * the static Searchfragment.addedSort. It then finds the row flagged "true" and rewrites it as
 * unmarked. Next it adds the tapped row's count to addedSort and rewrites the tapped row as
 * marked. Rows are replaced in the list given to the constructor, so its size and order never
 * change.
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

public class SortAdapterSearch extends RecyclerView.Adapter<SortAdapterSearch.MyViewHolder> {
    private int lastPosition = -1;
    private LayoutInflater inflater;
    private List<Brands> dataSet;
    ImageView info;
    Context mContext;
    Activity activitys;
    TextView txtVersion;
    String pk = "";
    /**
     * Row last seen as selected, when bound or clicked. It defaults to 0, so a click with no marked row clears row 0.
     */
    int prev_pos = 0;
    SharedPreferences prefs;
    public static final String MY_PREFS_NAME = "MyPrefsFile";


    public SortAdapterSearch(List<Brands> dataSet, Context context, Activity activity) {
        inflater = LayoutInflater.from(context);
        this.dataSet = dataSet;
        this.mContext = context;
        this.activitys = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.branditems, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The flag is compared by calling equals on it, so a row with a null flag cannot be bound;
        // the marked row's index is kept in prev_pos.
        if (dataSet.get(position).getIsselected().equals("true")) {
            prev_pos = position;
            holder.Select.setBackgroundResource(R.drawable.notoks);
        } else {
            holder.Select.setBackgroundResource(R.drawable.notokgold);
        }

        holder.times.setText(dataSet.get(position).getName());
        holder.Select.setTag(position);
        // Each click calls notifyDataSetChanged, so every row is bound again and the position kept
        // by this listener stays in step with the list.
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap swaps the old first entry for the tapped row's count, so with one entry
                // [5] turns into [9] after tapping a row whose count is 9.
                Searchfragment.addedSort.remove(0);
                // prev_pos is read again from the data here, because binding only updates it for a
                // marked row.
                findSelected();
                // Each copy carries only the name and count, so the flag alone changes for the row
                // it replaces.
                Brands brands = new Brands();
                brands.setName(dataSet.get(prev_pos).getName());
                brands.setCount(dataSet.get(prev_pos).getCount());
                brands.setIsselected("false");
                removeItem(prev_pos, brands);
                notifyDataSetChanged();
                Searchfragment.addedSort.add(dataSet.get(position).getCount());
                Brands brands2 = new Brands();
                brands2.setName(dataSet.get(position).getName());
                brands2.setCount(dataSet.get(position).getCount());
                brands2.setIsselected("true");
                // Example: row 0 marked, row 3 tapped gives row 0 "false" and row 3 "true";
                // tapping the marked row unmarks and remarks it, so the state stays the same.
                removeItem(position, brands2);
                notifyDataSetChanged();

            }
        });
        // The icon's listener repeats the row listener's steps exactly.
        holder.Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Searchfragment.addedSort.remove(0);
                findSelected();
                Brands brands = new Brands();
                brands.setName(dataSet.get(prev_pos).getName());
                brands.setCount(dataSet.get(prev_pos).getCount());
                brands.setIsselected("false");
                removeItem(prev_pos, brands);
                notifyDataSetChanged();
                Searchfragment.addedSort.add(dataSet.get(position).getCount());
                Brands brands2 = new Brands();
                brands2.setName(dataSet.get(position).getName());
                brands2.setCount(dataSet.get(position).getCount());
                brands2.setIsselected("true");
                removeItem(position, brands2);
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView times;
        ImageView Select;
        LinearLayout cardview;

        public MyViewHolder(View itemView) {
            super(itemView);
            times = (TextView) itemView.findViewById(R.id.edt_name);
            Select = (ImageView) itemView.findViewById(R.id.img_add);
            cardview = itemView.findViewById(R.id.cardview);
        }
    }

    /**
     * Stops at the first row flagged "true", and a null flag counts as unmarked; with no match
     * prev_pos is left as it was.
     */
    private void findSelected() {
        for (int i = 0; i < dataSet.size(); i++) {
            if ("true".equals(dataSet.get(i).getIsselected())) {
                prev_pos = i;
                return;
            }
        }
    }

    /**
     * Removing and inserting at the same index keeps the list's size and the other rows' order; an
     * index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void removeItem(int position, Brands brands) {
        dataSet.remove(position);
        dataSet.add(position, brands);
        notifyDataSetChanged();
    }

}
