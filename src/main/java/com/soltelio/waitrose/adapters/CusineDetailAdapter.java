/*
 * Lists recipe titles as rows and highlights the one whose title matches selecteditem. That value
 * starts as Recipes_Detailed_Fragment.name and afterwards follows taps. The matching row gets the
 * whitiborder drawable and white text, and every other row gets whiteborder and green text. A tap
 * stores the position in Home_Fragment.position_, records the title, redraws all rows and reports
 * the id and title through the ClickListener, which must be set with setClickListener before any
 * tap.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Models.Recipes;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.Home_Fragment;
import com.soltelio.waitrose.fragments.Recipes_Detailed_Fragment;

import java.util.ArrayList;
import java.util.List;

public class CusineDetailAdapter extends RecyclerView.Adapter<CusineDetailAdapter.ViewHolder> {
    private List<Recipes> mImageNames = new ArrayList<>();
    private static AdapterView.OnItemClickListener mOnItemClickLister;
    private Context mContext;
    private ClickListener clickListener;
    /**
     * Receives the id and title of the tapped recipe.
     */
    public  interface ClickListener {
        void click(String id,String  title);
    }
    public void setClickListener(ClickListener clickListener){
        this.clickListener=clickListener;
    }
    /**
     * Title of the highlighted row; because it is matched by title, rows that share a title are
     * all highlighted.
     */
    String selecteditem="";
    public CusineDetailAdapter(Context context, List<Recipes> ImageNames ) {
        this.mImageNames = ImageNames;
        this.mContext = context;
    }
    @Override
    public CusineDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.products_listitem, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Until an item is tapped, highlight the recipe currently shown in the detail fragment
        if(selecteditem==""){
            selecteditem= Recipes_Detailed_Fragment.name;
        }
        // Example: with selecteditem "Paella" and rows "Curry", "Paella", only row 1 gets the
        // highlighted style.
        if (selecteditem.equals(mImageNames.get(position).getTitle())) {
            holder.parentLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.whitiborder));
            holder.imageName.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.parentLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.whiteborder));
            holder.imageName.setTextColor(Color.parseColor("#63891B"));
        }

        holder.imageName.setText(mImageNames.get(position).getTitle());
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Home_Fragment.position_=position;
                selecteditem=mImageNames.get(position).getTitle();
                // Rebinds every row so the previous highlight is cleared and the new one drawn.
                notifyDataSetChanged();
                // Throws NullPointerException if setClickListener was never called.
                clickListener.click(mImageNames.get(position).getId(),mImageNames.get(position).getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImageNames.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView imageName;
        LinearLayout parentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            imageName = itemView.findViewById(R.id.tvName);
            parentLayout = itemView.findViewById(R.id.lllayout);
        }
    }
}
