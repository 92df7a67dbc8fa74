/*
 * Shows a recipe's ingredients as RecyclerView rows with an image, name and amount, plus a tick
 * mark whose state lives in each ingredient's CHK string. Binding maps CHK to one of three looks.
 * The tick and untick handlers write a new CHK value and call notifyDataSetChanged, so every row
 * rebinds from the updated list. Amounts come from Recipes_Single_Fragment.AMOUNT, read at the
 * same position as the ingredient.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Models.Ingredients;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.Recipes_Single_Fragment;
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.List;

public class IngredientsListingNewAdapter extends RecyclerView.Adapter<IngredientsListingNewAdapter.MyViewHolder> {


    /**
     * The field is static, so each new adapter replaces the list that every instance and its click
     * handlers read.
     */
    public static List<Ingredients> dataSet;
    Context mContext;


    TextView txtVersion;
    ImageView info;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    String pk="";
    Activity activitys;
    SharedPreferences prefs;


    private LayoutInflater inflater;
    public static ImageView chk,nochk;

    public IngredientsListingNewAdapter(List<Ingredients> data, Context context,Activity activity) {

        this.inflater = LayoutInflater.from(context);
        dataSet = data;
        this.mContext = context;

        activitys=activity;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fragment_ingredients_detail_items, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;

    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        Glide.with(mContext)
                .load(Constants.ImageServer+dataSet.get(position).getImg())
                .into(holder.img);
        holder.txtName.setText(dataSet.get(position).getName());
        // AMOUNT must hold an entry at every position dataSet has, because the two lists are
        // matched by index only.
        holder.qty.setText(Recipes_Single_Fragment.AMOUNT.get(position));

        // Positions are stored on both marks so the click handlers can read which row was tapped.
        holder.chk.setTag(position);
        holder.nochk.setTag(position);

        // There are three states. "0" hides both marks, greys the text and shows hidechk. "true"
        // shows chk with black text. Any other value, such as "false", shows nochk.
        if (dataSet.get(position).getCHK().equals("0")) {
            holder.chk.setVisibility(View.GONE);
            holder.nochk.setVisibility(View.GONE);
            holder.txtName.setTextColor(Color.parseColor("#767676"));
            holder.qty.setTextColor(Color.parseColor("#767676"));
            holder.hidechk.setVisibility(View.VISIBLE);
        } else if (dataSet.get(position).getCHK().equals("true")) {
            holder.chk.setVisibility(View.VISIBLE);
            holder.txtName.setTextColor(Color.parseColor("#000000"));
            holder.qty.setTextColor(Color.parseColor("#000000"));
            holder.hidechk.setVisibility(View.GONE);
            holder.nochk.setVisibility(View.GONE);
        }
        else
        {
            holder.chk.setVisibility(View.GONE);
            holder.nochk.setVisibility(View.VISIBLE);
            holder.hidechk.setVisibility(View.GONE);
            holder.txtName.setTextColor(Color.parseColor("#000000"));
            holder.qty.setTextColor(Color.parseColor("#000000"));
        }

        // Unticking: tapping chk writes "false", so the rebind shows nochk for that row.
        holder.chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos= (int) v.getTag() ;
                dataSet.get(pos).setCHK("false");
                notifyDataSetChanged();

            }
        });



        holder.nochk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking is skipped for rows whose CHK is "0". Otherwise "true" is written and
                // the rebind shows chk in place of nochk. The "0" test uses the bind-time
                // position, while the write uses the tag.
                if (!dataSet.get(position).getCHK().equals("0")) {
                    int pos = (int) v.getTag();
                    dataSet.get(pos).setCHK("true");
                    notifyDataSetChanged();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows the static list, so it changes when another adapter instance
        // replaces dataSet.
        return dataSet.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName,qty;
        ImageView img,nochk,chk,hidechk;


        public MyViewHolder(View itemView) {
            super(itemView);


            this.txtName = (TextView) itemView.findViewById(R.id.name);
            this.qty = (TextView) itemView.findViewById(R.id.qty);
            this.img = (ImageView) itemView.findViewById(R.id.img);
            this.nochk = (ImageView) itemView.findViewById(R.id.nochk);
            this.chk = (ImageView) itemView.findViewById(R.id.chk);
            this.hidechk = (ImageView) itemView.findViewById(R.id.hidechk);
        }
    }
}
