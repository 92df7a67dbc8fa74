/*
 * Shows Brands sort options as a single-choice list: the row whose isselected flag is "true" gets
 * one drawable, and every other row gets another. Tapping a row or its icon runs the same steps.
 * The steps find the marked row, unmark it and mark the tapped row. They also put the tapped row's
 * count into the static list ViewPager_Activity.addedSort in place of its first entry. Rows are
 * swapped in the list passed to the constructor, so the caller's list shows the new choice too.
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

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Brands;
import com.soltelio.waitrose.R;

import java.util.List;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.MyViewHolder> {
    private int lastPosition = -1;
    private LayoutInflater inflater;
    private List<Brands> dataSet;
    ImageView info;
    Context mContext;
    Activity activitys;
    TextView txtVersion;
    String pk = "";
    /**
     * Index of the row marked selected, looked up again from the data on each click. It stays 0
     * when no row is marked, so a click then clears row 0.
     */
    int prev_pos = 0;
    SharedPreferences prefs;
    public static final String MY_PREFS_NAME = "MyPrefsFile";


    public SortAdapter(List<Brands> dataSet, Context context, Activity activity) {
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
        // Binding calls equals on the flag itself, so each row's flag must be non-null here; it
        // also notes the marked row in prev_pos as rows are bound.
        if (dataSet.get(position).getIsselected().equals("true")) {
            prev_pos = position;
            holder.Select.setBackgroundResource(R.drawable.notoks);
        } else {
            holder.Select.setBackgroundResource(R.drawable.notokgold);
        }

        holder.times.setText(dataSet.get(position).getName());
        holder.Select.setTag(position);
        // The listener keeps the position from bind time. Each click ends in notifyDataSetChanged,
        // so rows are bound again and the kept positions match the list, whose size never changes.
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // prev_pos is written only when a marked row is bound, so it is read again from
                // the data before use.
                findSelected();
                // Each click leaves the tapped row's count where the first entry was; for example,
                // [5] becomes [7] after tapping a row whose count is 7.
                ViewPager_Activity.addedSort.remove(0);
                // The copies keep only the name and count from the row they replace, with the flag
                // set as each step needs.
                Brands brands = new Brands();
                brands.setName(dataSet.get(prev_pos).getName());
                brands.setCount(dataSet.get(prev_pos).getCount());
                brands.setIsselected("false");
                removeItem(prev_pos, brands);
                notifyDataSetChanged();
                ViewPager_Activity.addedSort.add(dataSet.get(position).getCount());
                Brands brands2 = new Brands();
                brands2.setName(dataSet.get(position).getName());
                brands2.setCount(dataSet.get(position).getCount());
                brands2.setIsselected("true");
                // Example: with row 1 marked and row 2 tapped, row 1 is rewritten as "false" and
                // row 2 as "true". Tapping the row that is already marked clears it and then marks
                // it again, so nothing changes.
                removeItem(position, brands2);
                notifyDataSetChanged();

            }
        });
        // Tapping the icon runs the same steps as tapping the whole row.
        holder.Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findSelected();
                ViewPager_Activity.addedSort.remove(0);
                Brands brands = new Brands();
                brands.setName(dataSet.get(prev_pos).getName());
                brands.setCount(dataSet.get(prev_pos).getCount());
                brands.setIsselected("false");
                removeItem(prev_pos, brands);
                notifyDataSetChanged();
                ViewPager_Activity.addedSort.add(dataSet.get(position).getCount());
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
     * Swaps in the new element by removing at the index and inserting at the same index, so the
     * size and the order of the other rows stay the same. The position must be within 0..size-1,
     * or the removal throws IndexOutOfBoundsException.
     */
    public void removeItem(int position, Brands brands) {
        dataSet.remove(position);
        dataSet.add(position, brands);
        notifyDataSetChanged();
    }

    /**
     * Scans from the top and stops at the first row flagged "true". Using "true".equals makes a
     * null flag count as unmarked. If no row matches, prev_pos keeps its earlier value.
     */
    private void findSelected() {
        for (int i = 0; i < dataSet.size(); i++) {
            if ("true".equals(dataSet.get(i).getIsselected())) {
                prev_pos = i;
                return;
            }
        }
    }

}
