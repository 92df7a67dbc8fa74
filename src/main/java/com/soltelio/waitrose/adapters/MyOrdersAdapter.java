/*
 * Binds MyOrders into RecyclerView rows showing order number, shipping date and time window,
 * status and total. Tapping the receipt text opens PreviousOrderSingleFragment for that order.
 * Each MyViewHolder remembers the layout's default basket icon and status colours. Binding can
 * then tint known statuses and restore the defaults for others on recycled rows. addProduct
 * appends further orders to the same list and refreshes the whole view.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Models.MyOrders;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.PreviousOrderSingleFragment;
import com.soltelio.waitrose.javaClasses.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyOrdersAdapter extends RecyclerView.Adapter<MyOrdersAdapter.MyViewHolder>{

    private List<MyOrders> moviesList;
    Context con;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView OrderID, OrderDate_Visa,status,price,txt_reorder;
        ImageView info;
        TextView reciept;
        Drawable defaultInfo;
        ColorStateList defaultStatusColors;

        public MyViewHolder(View view) {
            super(view);
            OrderDate_Visa = (TextView) view.findViewById(R.id.orderdate_visa);
            OrderID = (TextView) view.findViewById(R.id.order_id);
            status = (TextView) view.findViewById(R.id.status);
            price = (TextView) view.findViewById(R.id.price);
            info = (ImageView) view.findViewById(R.id.basket);
            reciept=(TextView)view.findViewById(R.id.reciept);
            // Captured once at construction, before any bind tints the row, so the else branch in
            // onBindViewHolder has the layout's original icon and colours to restore.
            defaultInfo = info.getDrawable();
            defaultStatusColors = status.getTextColors();
        }
    }


    public MyOrdersAdapter(List<MyOrders> list,Context con) {
        this.moviesList = list;
        this.con=con;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_orders_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MyOrders dataModel = moviesList.get(position);

        holder.OrderID.setText("Order #: "+dataModel.getOrderno());

        // Date and time window share one line, and each time loses its last three characters. For
        // example, from 10:00:00 and to 12:00:00 give 10:00-12:00.
        holder.OrderDate_Visa.setText("Date: ("+formatDate(dataModel.getShipping_date())+"), "
                 +
                removeLastChar(dataModel.getShipping_from())+"-"+removeLastChar(dataModel.getShipping_to()));

        holder.status.setText("Status: "+dataModel.getStatus());
        // The total arrives as a string and must parse as a float. Locale.ENGLISH keeps a dot as
        // separator, so 12.5 becomes the currency symbol followed by " 12.50".
        holder.price.setText(Constants.Currency+String.format(Locale.ENGLISH," %.2f",Float.valueOf(dataModel.getTotal_incl_tax())));

        // "Cancelled" shows a red basket and colour. The other three listed statuses show green.
        // Any other status restores the layout's icon and colour.
        if(dataModel.getStatus().equals("Cancelled")){
            holder.info.setImageResource(R.drawable.redbasket);
            holder.status.setTextColor(Color.parseColor("#A5192E"));
        }else if(dataModel.getStatus().equals("Order placed")){
            holder.info.setImageResource(R.drawable.greenbasket);
            holder.status.setTextColor(Color.parseColor("#63891B"));
        }else if(dataModel.getStatus().equals("Delivered")){
            holder.info.setImageResource(R.drawable.greenbasket);
            holder.status.setTextColor(Color.parseColor("#63891B"));
        }else if(dataModel.getStatus().equals("Order pending")){
            holder.info.setImageResource(R.drawable.greenbasket);
            holder.status.setTextColor(Color.parseColor("#63891B"));
        }else{
            holder.info.setImageDrawable(holder.defaultInfo);
            holder.status.setTextColor(holder.defaultStatusColors);
        }

        // The listener is set on every bind, so a recycled row opens the order it now shows;
        // dataModel is captured per bind.
        holder.reciept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(
                        "ID",dataModel.getOrderno());
  
                Fragment myFragment=new PreviousOrderSingleFragment();
                myFragment.setArguments(bundle);
                // con must be an AppCompatActivity, since its fragment manager performs the swap.
                // The back stack entry lets Back return to the order list.
                FragmentTransaction transaction = ((AppCompatActivity)con).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container,myFragment,"PreviousOrderSingleFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });


    }


    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    /**
     * Appends to the list passed to the constructor, so the caller's list grows too.
     * notifyDataSetChanged rebinds every row, not only the new ones.
     */
    public void addProduct(List<MyOrders> list) {
        moviesList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns an empty string for null or unparseable input instead of throwing, so the date label
     * then shows empty parentheses.
     */
    public static String formatDate(String dat){
        SimpleDateFormat sdf = new SimpleDateFormat("dd-mm-yyyy");
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-mm-dd");
        String formatted = "";
        if(dat != null) {
            try {
                Date date = parser.parse(dat);
                formatted = sdf.format(date);
            }catch(ParseException p){
            }
        }
        return formatted;
    }

    /**
     * Strings of seven characters or fewer become empty; longer ones lose their last three
     * characters.
     */
    private static String removeLastChar(String s) {
        String ss = "";
        if(s.length()>7) {
            ss=s.substring(0, s.length() - 3);
        }
        return ss;
    }
}
