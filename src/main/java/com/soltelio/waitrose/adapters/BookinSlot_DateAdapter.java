/*
 * Shows the bookable dates as a row of tiles and keeps one date chosen at a time. While no date is
 * chosen, the first row bound picks itself; after that, a tap on any tile picks that tile. Picking
 * a date does four things: it saves the row index under "POS" in MyPrefsFile, loads that day's
 * times from ViewPager_Activity.dbHelper into a new BookingSlotTimeAdapter on
 * BookSlotFragment.listView, records the day name in selectedItemId, and redraws the tiles so only
 * the matching one looks chosen. selectedItemId is static, so every instance shares it and it
 * outlives any single adapter.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.TimeSlot;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.BookSlotFragment;

import java.util.ArrayList;
import java.util.List;

public class BookinSlot_DateAdapter extends RecyclerView.Adapter<BookinSlot_DateAdapter.ViewHolder> {
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private List<TimeSlot> mImageNames = new ArrayList<>();
    private List<String> mImages = new ArrayList<>();
    private Context mContext;
    public static RecyclerView category;
    Button btn_chckout;
    public static TextView total, totaldialog, txt_checkout;
    ImageView cancel;
    /**
     * Day name of the chosen date, or empty when none is chosen. Because it is static, a newly
     * built adapter keeps an earlier non-empty choice instead of picking its own first row.
     */
    public static String selectedItemId = "";
    /**
     * Set to the first date on every bind. Rows are bound only when the list has items, so get(0)
     * always has one to read.
     */
    public static TimeSlot dataModels;
    List<TimeSlot> DateSlots, timeSlots;
    SharedPreferences prefs;
    /**
     * Row index of the latest pick. The runnables below read it back through
     * BookinSlot_DateAdapter.this.pos.
     */
    Integer pos = 0;
    Activity activitys;

    public BookinSlot_DateAdapter(Context context, List<TimeSlot> imageNames, Activity act) {
        mImageNames = imageNames;
        activitys = act;
        mContext = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookingslotdate_item, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        dataModels = mImageNames.get(0);
        // The tag carries this bind's position into the click listeners. Rebinding a reused holder
        // overwrites it, so a tap reads the row the tile currently shows.
        holder.imageName.setTag(position);
        String to_be_capitalized = mImageNames.get(position).getTimeslot_pk();
        // Upper-cases only the first character, e.g. "abc" becomes "Abc". The value needs at least
        // one character or substring(0, 1) throws.
        String capitalized = to_be_capitalized.substring(0, 1).toUpperCase() + mImageNames.get(position).getTimeslot_pk().substring(1);
        holder.imageName.setText(capitalized);
        // Shows the last two characters of the day name, e.g. "abcd12" shows "12". A name shorter
        // than two characters makes the start index negative and throws.
        holder.tvdate.setText(mImageNames.get(position).getDay_name().substring(mImageNames.get(position).getDay_name().length() - 2, mImageNames.get(position).getDay_name().length()));
        prefs = mContext.getSharedPreferences(MY_PREFS_NAME, mContext.MODE_PRIVATE);
        prefs.getInt("POS", 0);
        // Runs only while nothing is chosen, so the first row bound after a reset becomes the
        // default. Once this block sets selectedItemId, later binds skip it.
        if (selectedItemId.equalsIgnoreCase("")) {
            pos = (Integer) holder.imageName.getTag();
            SharedPreferences.Editor editors = mContext.getSharedPreferences(MY_PREFS_NAME, mContext.MODE_PRIVATE).edit();
            editors.putInt("POS", pos);
            editors.apply();
            // Binding already runs on the UI thread, so runOnUiThread runs the block at once. That
            // means selectedItemId is set before the match check below runs for this same row.
            activitys.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    holder.parentLayout.setBackgroundColor(Color.parseColor("#63891B"));
                    holder.imageName.setTextColor(Color.parseColor("#ffffff"));
                    holder.tvdate.setTextColor(Color.parseColor("#ffffff"));

                    DateSlots = new ArrayList<>();
                    // Looks up the times for the picked day name. The result replaces the empty
                    // list made on the line above.
                    DateSlots = ViewPager_Activity.dbHelper.selectAvailableTime(mImageNames.get(BookinSlot_DateAdapter.this.pos).getDay_name());
                    BookSlotFragment.customAdapter = new BookingSlotTimeAdapter(mContext, DateSlots);
                    BookSlotFragment.listView.setAdapter(BookSlotFragment.customAdapter);
                    BookSlotFragment.customAdapter.notifyDataSetChanged();
                    selectedItemId = mImageNames.get(BookinSlot_DateAdapter.this.pos).getDay_name();
                    // Posting delays the full refresh until the current bind pass ends, because
                    // RecyclerView does not accept change notices while it is laying out rows.
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            BookinSlot_DateAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            });

        }

        // Matching is by day name, so two rows with the same name would both look chosen. The
        // drawables set here replace the plain background color set in the block above.
        if (mImageNames.get(position).getDay_name().equals(selectedItemId)) {
            holder.parentLayout.setBackgroundResource(R.drawable.editboxgreens);
            holder.imageName.setTextColor(Color.parseColor("#ffffff"));
            holder.tvdate.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.parentLayout.setBackgroundResource(R.drawable.editboxgray);
            holder.imageName.setTextColor(Color.parseColor("#000000"));
            holder.tvdate.setTextColor(Color.parseColor("#000000"));

        }
        // The tile, its name and its date each get the same listener body, so a tap anywhere on
        // the tile picks the date. A change to one of the three bodies must be copied to the other
        // two.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = (Integer) holder.imageName.getTag();
                // Saves the tapped row index under "POS" before the refresh. apply() writes it in
                // the background.
                SharedPreferences.Editor editor = mContext.getSharedPreferences(MY_PREFS_NAME, mContext.MODE_PRIVATE).edit();
                editor.putInt("POS", pos);
                editor.apply();
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.parentLayout.setBackgroundResource(R.drawable.editboxgreens);
                        holder.imageName.setTextColor(Color.parseColor("#ffffff"));
                        holder.tvdate.setTextColor(Color.parseColor("#ffffff"));
                        // A fresh time adapter replaces the fragment's one. It keeps the chosen
                        // time only if the new date has it.
                        DateSlots = new ArrayList<>();
                        DateSlots = ViewPager_Activity.dbHelper.selectAvailableTime(mImageNames.get(BookinSlot_DateAdapter.this.pos).getDay_name());
                        BookSlotFragment.customAdapter = new BookingSlotTimeAdapter(mContext, DateSlots);
                        BookSlotFragment.listView.setAdapter(BookSlotFragment.customAdapter);
                        BookSlotFragment.customAdapter.notifyDataSetChanged();
                        selectedItemId = mImageNames.get(BookinSlot_DateAdapter.this.pos).getDay_name();
                        // Redraws every tile so the earlier pick loses its chosen look. It is
                        // called directly here because a click does not arrive during a layout
                        // pass.
                        notifyDataSetChanged();
                    }
                });
            }
        });
        holder.imageName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = (Integer) holder.imageName.getTag();
                SharedPreferences.Editor editor = mContext.getSharedPreferences(MY_PREFS_NAME, mContext.MODE_PRIVATE).edit();
                editor.putInt("POS", pos);
                editor.apply();
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.parentLayout.setBackgroundResource(R.drawable.editboxgreens);
                        holder.imageName.setTextColor(Color.parseColor("#ffffff"));
                        holder.tvdate.setTextColor(Color.parseColor("#ffffff"));
                        DateSlots = new ArrayList<>();
                        DateSlots = ViewPager_Activity.dbHelper.selectAvailableTime(mImageNames.get(BookinSlot_DateAdapter.this.pos).getDay_name());
                        BookSlotFragment.customAdapter = new BookingSlotTimeAdapter(mContext, DateSlots);
                        BookSlotFragment.listView.setAdapter(BookSlotFragment.customAdapter);
                        BookSlotFragment.customAdapter.notifyDataSetChanged();
                        selectedItemId = mImageNames.get(BookinSlot_DateAdapter.this.pos).getDay_name();
                        notifyDataSetChanged();
                    }
                });
            }
        });
        holder.tvdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = (Integer) holder.imageName.getTag();
                SharedPreferences.Editor editor = mContext.getSharedPreferences(MY_PREFS_NAME, mContext.MODE_PRIVATE).edit();
                editor.putInt("POS", pos);
                editor.apply();
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.parentLayout.setBackgroundResource(R.drawable.editboxgreens);
                        holder.imageName.setTextColor(Color.parseColor("#ffffff"));
                        holder.tvdate.setTextColor(Color.parseColor("#ffffff"));
                        DateSlots = new ArrayList<>();
                        DateSlots = ViewPager_Activity.dbHelper.selectAvailableTime(mImageNames.get(BookinSlot_DateAdapter.this.pos).getDay_name());
                        BookSlotFragment.customAdapter = new BookingSlotTimeAdapter(mContext, DateSlots);
                        BookSlotFragment.listView.setAdapter(BookSlotFragment.customAdapter);
                        BookSlotFragment.customAdapter.notifyDataSetChanged();
                        selectedItemId = mImageNames.get(BookinSlot_DateAdapter.this.pos).getDay_name();
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }


    @Override
    public int getItemCount() {
        return mImageNames.size();
    }



    /**
     * Holds the views of one date tile: imageName shows the capitalized timeslot_pk, tvdate the
     * two-character date, and parentLayout the background that marks the choice.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView imageName;
        TextView tvdate;
        LinearLayout parentLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageName = itemView.findViewById(R.id.tvName);
            tvdate = itemView.findViewById(R.id.tvdate);
            parentLayout = itemView.findViewById(R.id.lllayout);
        }
    }

}
