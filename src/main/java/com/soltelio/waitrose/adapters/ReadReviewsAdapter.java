/*
 * Binds review records to rows of reviews_item: customer, short and long text, an age label and a
 * star rating on a MaterialRatingBar. The list given to the constructor is used directly and grows
 * through addProduct, which refreshes every row.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Models.Reviews;
import com.soltelio.waitrose.R;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ReadReviewsAdapter extends RecyclerView.Adapter<ReadReviewsAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so appends made by addProduct also show up in the caller's
     * list.
     */
    private List<Reviews> moviesList;

    Context con;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView customer, desc, desc_long, days;
        MaterialRatingBar simpleRatingBar;
        TextView report;
        public MyViewHolder(View view) {
            super(view);

            customer = (TextView) view.findViewById(R.id.customer);
            simpleRatingBar = (MaterialRatingBar) view.findViewById(R.id.simpleRatingBar);
            desc = (TextView) view.findViewById(R.id.desc);
            desc_long = (TextView) view.findViewById(R.id.desc_l);
            days = (TextView) view.findViewById(R.id.daysago);
            report=view.findViewById(R.id.report);
        }
    }

    public ReadReviewsAdapter(List<Reviews> moviesList,Context con) {
        this.moviesList = moviesList;
        this.con = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reviews_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Reviews movie = moviesList.get(position);
        holder.customer.setText(movie.getCustomer());
        holder.desc.setText(movie.getDesc());
        holder.desc_long.setText(movie.getDesc_long());
        holder.days.setText(movie.getDays());
        // Float.valueOf converts the review's star value to the float that setRating takes.
        holder.simpleRatingBar.setRating(Float.valueOf(movie.getStar()));
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }


    /**
     * The list must be modifiable. notifyDataSetChanged rebinds every row, not only the appended
     * ones.
     */
    public void addProduct(List<Reviews> products) {
        moviesList.addAll(products);
        notifyDataSetChanged();

    }
}
