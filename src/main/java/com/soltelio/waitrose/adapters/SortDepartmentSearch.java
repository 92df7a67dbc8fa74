/*
 * Lists SubCategory rows for search results, each labelled with its name and depth, with the
 * flagged row drawn differently. Tapping a row or its icon does two things. It records that row's
 * id in the static Searchfragment.addedSubcategory and resets the static brand lists. It then
 * opens a new SearchResultsFragment over the current screen. The new screen gets the shared search
 * keyword with category "0" and page 0. The screen change goes through the fragment manager of the
 * activity passed to the constructor.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Models.SubCategory;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.SearchResultsFragment;
import com.soltelio.waitrose.fragments.Searchfragment;

import java.util.ArrayList;
import java.util.List;

public class SortDepartmentSearch extends RecyclerView.Adapter<SortDepartmentSearch.MyViewHolder> {
    private int lastPosition = -1;
    private LayoutInflater inflater;
    private List<SubCategory> dataSet;
    ImageView info;
    Context mContext;
    Activity activitys;
    TextView txtVersion;
    String pk = "";
    int prev_pos = -1;
    SharedPreferences prefs;
    public static final String MY_PREFS_NAME = "MyPrefsFile";


    public SortDepartmentSearch(List<SubCategory> dataSet, Context context, Activity activity) {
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
        // prev_pos is set here for the flagged row; the click handlers below do not read it.
        if (dataSet.get(position).getIsSelected().equals("true")) {
            prev_pos = position;
            holder.Select.setBackgroundResource(R.drawable.notoks);
        } else {
            holder.Select.setBackgroundResource(R.drawable.notokgold);
        }


        // A row named "Milk" with depth 3 reads "Milk (3)".
        holder.times.setText(dataSet.get(position).getName() + " (" + dataSet.get(position).getDepth() + ")");
        holder.Select.setTag(position);
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubCategory subCategory = new SubCategory();
                // When the list holds one id, it ends holding just the tapped row's id; when it is
                // empty, that id becomes its only entry.
                if (Searchfragment.addedSubcategory.size() > 0) {
                    Searchfragment.addedSubcategory.remove(0);
                    Searchfragment.addedSubcategory.add(dataSet.get(position).getId());
                } else {
                    Searchfragment.addedSubcategory.add(dataSet.get(position).getId());
                }
                // The two brand fields get fresh empty lists rather than being cleared, so any
                // code still holding the old lists keeps their contents.
                Searchfragment.addedbrand = new ArrayList<>();
                Searchfragment.brandList = new ArrayList<>();
                // These arguments carry the title, the shared keyword in Searchfragment.sugges,
                // category "0" and page 0.
                Bundle bundle = new Bundle();
                bundle.putString("Title", "Search Results");
                bundle.putString("keyword", Searchfragment.sugges);
                bundle.putString("catid", "0");
                bundle.putInt("Page", 0);
                Fragment fragment2 = new SearchResultsFragment();
                fragment2.setArguments(bundle);
                // The activity given to the constructor must be an AppCompatActivity, or this cast
                // throws ClassCastException.
                AppCompatActivity mActivity = (AppCompatActivity) activitys;
                FragmentManager fm = mActivity.getSupportFragmentManager();
                // The loop body runs once (i is 1, then 0 ends it), so one back-stack entry is
                // popped; popBackStack queues the pop rather than doing it at once.
                for (int i = 1; i > 0; i--) {
                    fm.popBackStack();
                }
                // Hides the fragment tagged ProductListingFragment and adds the results fragment
                // into frame_container under its own tag. addToBackStack lets Back remove the
                // results and show the hidden fragment again.
                fm.beginTransaction().hide(((AppCompatActivity) activitys).getSupportFragmentManager().findFragmentByTag("ProductListingFragment")).add(R.id.frame_container, fragment2, "SearchResultsFragment").addToBackStack(null).commit();

            }
        });
        // The icon's listener repeats every step of the row listener.
        holder.Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubCategory subCategory = new SubCategory();
                if (Searchfragment.addedSubcategory.size() > 0) {
                    Searchfragment.addedSubcategory.remove(0);
                    Searchfragment.addedSubcategory.add(dataSet.get(position).getId());
                } else {
                    Searchfragment.addedSubcategory.add(dataSet.get(position).getId());
                }
                Searchfragment.addedbrand = new ArrayList<>();
                Searchfragment.brandList = new ArrayList<>();
                Bundle bundle = new Bundle();
                bundle.putString("Title", "Search Results");
                bundle.putString("keyword", Searchfragment.sugges);
                bundle.putString("catid", "0");
                bundle.putInt("Page", 0);
                Fragment fragment2 = new SearchResultsFragment();
                fragment2.setArguments(bundle);
                AppCompatActivity mActivity = (AppCompatActivity) activitys;
                FragmentManager fm = mActivity.getSupportFragmentManager();
                for (int i = 1; i > 0; i--) {
                    fm.popBackStack();
                }
                fm.beginTransaction().hide(((AppCompatActivity) activitys).getSupportFragmentManager().findFragmentByTag("ProductListingFragment")).add(R.id.frame_container, fragment2, "SearchResultsFragment").addToBackStack(null).commit();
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
     * Replaces the element at that index by removing it and inserting the new one at the same
     * place, keeping size and order; the index must be within 0..size-1.
     */
    public void removeItem(int position, SubCategory subcat) {
        dataSet.remove(position);
        dataSet.add(position, subcat);
        notifyDataSetChanged();
    }

}
