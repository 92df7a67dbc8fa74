/*
 * Lists brands with their item counts and lets the user toggle each one on or off. A tap on the
 * row or on its icon flips the brand's name in the shared ViewPager_Activity.addedbrand list. It
 * then puts a new Brands copy with the flipped flag at the same index and redraws. The icon reads
 * only the item's flag, while the toggle decision reads only addedbrand, so the two agree only if
 * they start in step.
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

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.MyViewHolder> {

    private List<Brands> dataSet;
    Context mContext;
    ImageView info;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences prefs;
    Activity activitys;
    private int lastPosition = -1;
    private LayoutInflater inflater;
    TextView txtVersion;
    String pk = "";

    public BrandAdapter(List<Brands> dataSet, Context mContext, Activity act) {
        this.inflater = LayoutInflater.from(mContext);
        this.dataSet = dataSet;
        this.mContext = mContext;
        activitys = act;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.branditems, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        // A flag equal to the string "true" shows the chosen icon, and any other value shows the
        // other icon. A null flag throws here.
        if (dataSet.get(listPosition).getIsselected().equals("true")) {
            holder.Select.setBackgroundResource(R.drawable.notoks);
        } else {
            holder.Select.setBackgroundResource(R.drawable.notokgold);
        }

        // The label is the name plus the count in brackets, e.g. name "Oat" with count 3 reads
        // "Oat (3)".
        holder.times.setText(dataSet.get(listPosition).getName()+" ("+dataSet.get(listPosition).getCount()+")");

        // The icon's tag records this bind's position.
        holder.Select.setTag(listPosition);

        // The row and the icon get the same listener body, so any change must be made to both.
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Membership in addedbrand decides the direction of the toggle. removeIf drops
                // every equal name, so repeated entries are all cleared in one tap.
                if (ViewPager_Activity.addedbrand.contains(dataSet.get(listPosition).getName())) {
                    ViewPager_Activity.addedbrand.removeIf( s -> s.equals(dataSet.get(listPosition).getName()));
                    // The new Brands copy carries only the name, the count and the new flag. Other
                    // fields of the old item are not copied over.
                    Brands model = new Brands();
                    model.setName(dataSet.get(listPosition).getName());
                    model.setCount(dataSet.get(listPosition).getCount());
                    model.setIsselected("false");

                    removeItem(listPosition, model);
                    notifyDataSetChanged();

                } else {
                    ViewPager_Activity.addedbrand.add(dataSet.get(listPosition).getName());
                    Brands model = new Brands();
                    model.setName(dataSet.get(listPosition).getName());
                    model.setCount(dataSet.get(listPosition).getCount());
                    model.setIsselected("true");
                    removeItem(listPosition, model);
                    notifyDataSetChanged();

                }
            }
        });
        holder.Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewPager_Activity.addedbrand.contains(dataSet.get(listPosition).getName())) {
                    ViewPager_Activity.addedbrand.removeIf( s -> s.equals(dataSet.get(listPosition).getName()));
                    Brands model = new Brands();
                    model.setName(dataSet.get(listPosition).getName());
                    model.setCount(dataSet.get(listPosition).getCount());
                    model.setIsselected("false");

                    removeItem(listPosition, model);
                    notifyDataSetChanged();

                } else {
                    ViewPager_Activity.addedbrand.add(dataSet.get(listPosition).getName());
                    Brands model = new Brands();
                    model.setName(dataSet.get(listPosition).getName());
                    model.setCount(dataSet.get(listPosition).getCount());
                    model.setIsselected("true");
                    removeItem(listPosition, model);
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
     * Swaps the item at position for courseModel while keeping the list's size and order, e.g. a
     * list of 5 still holds 5 items with the new one at the same index. It then redraws the whole
     * list.
     */
    public void removeItem(int position, Brands courseModel) {
        dataSet.remove(position);
        dataSet.add(position, courseModel);
        notifyDataSetChanged();
    }


    /**
     * Holds the brand label, the tick icon and the row layout that takes taps.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView times;
        ImageView Select;
        LinearLayout cardview;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.times = (TextView) itemView.findViewById(R.id.edt_name);
            this.Select = (ImageView) itemView.findViewById(R.id.img_add);
            this.cardview = (LinearLayout) itemView.findViewById(R.id.cardview);

        }
    }
}
