/*
 * Lists the time slots of one date and keeps one of them chosen. The static selectedItemId holds
 * the chosen slot's start value, and while it is empty the first row drawn chooses itself. Each
 * time the matching row is drawn, its fields are written to MyPrefsFile and its timeslot_pk to
 * BookSlotFragment.seldate, so those always reflect the highlighted row. A tap moves the choice to
 * the tapped row and redraws the list.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelio.waitrose.Models.TimeSlot;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.BookSlotFragment;

import java.util.List;

public class BookingSlotTimeAdapter extends BaseAdapter {
    /**
     * Static, so every instance reads the list given to the latest constructor.
     */
    public static List<TimeSlot> modelArrayList;
    public static TimeSlot dataModels;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Start value of the chosen slot, or empty when none is chosen. Because it is static, it
     * survives the adapter being rebuilt for another date.
     */
    public static String selectedItemId = "";
    private Context context;

    public BookingSlotTimeAdapter(Context context, List<TimeSlot> modelArrayList) {
        this.context = context;
        this.modelArrayList = modelArrayList;
        // A chosen slot that these slots don't have is dropped, so the first row becomes the default
        boolean kept = false;
        // Any match sets kept, so duplicate start values still keep the choice. An empty list
        // leaves kept false.
        for (TimeSlot slot : modelArrayList) {
            kept |= slot.getStart().equals(selectedItemId);
        }
        if (!kept) {
            selectedItemId = "";
        }
    }

    /**
     * Paired with getItemViewType returning the position, each row gets its own view type, so the
     * list never reuses one row's view for another row. ListView needs at least one type, hence
     * the floor of 1 for an empty list.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return modelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates its layout and keeps the found views in a holder stored in its tag. A
        // reused row reads the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.bottomsheet_item, null, true);
            holder.lllayout = (LinearLayout) convertView.findViewById(R.id.lllayout);
            holder.times = (TextView) convertView.findViewById(R.id.times);
            holder.Select = (ImageView) convertView.findViewById(R.id.selects);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // First slot of the list. getView is only called for existing rows, so the list is not
        // empty here.
        dataModels = modelArrayList.get(0);
        // The row shows the slot's end value, while the selection is keyed on its start value.
        holder.times.setText(modelArrayList.get(position).getEnd());

        // Claims the choice for the row being drawn. selectedItemId is then non-empty, so the next
        // branch also matches this row and saves it again.
        if (selectedItemId.equalsIgnoreCase("")) {
            selectedItemId = modelArrayList.get(position).getStart();
            // The key names differ from the getters: "day" holds timeslot_pk, "dateslotpk" the
            // start, "datetext" the day name and "timetext" the end.
            SharedPreferences.Editor editors = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).edit();
            editors.putString("day", modelArrayList.get(position).getTimeslot_pk());
            editors.putString("dateslotpk", modelArrayList.get(position).getStart());
            editors.putString("datetext", modelArrayList.get(position).getDay_name());
            editors.putString("timetext", modelArrayList.get(position).getEnd());
            BookSlotFragment.seldate = modelArrayList.get(position).getTimeslot_pk();
            editors.apply();
            editors.commit();

        }
        if (modelArrayList.get(position).getStart().equals(selectedItemId)) {
            holder.lllayout.setBackgroundColor(Color.parseColor("#E4EDD3"));
            holder.times.setTextColor(Color.parseColor("#000000"));
            holder.Select.setBackgroundResource(R.drawable.notoks);
            selectedItemId = modelArrayList.get(position).getStart();
            SharedPreferences.Editor editors = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).edit();
            editors.putString("day", modelArrayList.get(position).getTimeslot_pk());
            editors.putString("dateslotpk", modelArrayList.get(position).getStart());
            editors.putString("datetext", modelArrayList.get(position).getDay_name());
            editors.putString("timetext", modelArrayList.get(position).getEnd());
            BookSlotFragment.seldate = modelArrayList.get(position).getTimeslot_pk();
            editors.apply();
            editors.commit();
        } else {


            holder.Select.setBackgroundResource(R.drawable.notokgold);
            holder.lllayout.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.times.setTextColor(Color.parseColor("#000000"));

        }
        ViewHolder finalHolder = holder;
        // A tap saves the tapped slot under the same keys, moves selectedItemId to its start and
        // redraws. The old row turns white, and the new row saves itself again when it is drawn.
        holder.lllayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer pos = (Integer) finalHolder.Select.getTag();

                SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).edit();
                editor.putString("day", modelArrayList.get(position).getTimeslot_pk());
                editor.putString("dateslotpk", modelArrayList.get(position).getStart());
                editor.putString("datetext", modelArrayList.get(position).getDay_name());
                editor.putString("timetext", modelArrayList.get(position).getEnd());
                BookSlotFragment.seldate = modelArrayList.get(position).getTimeslot_pk();
                editor.apply();
                selectedItemId = modelArrayList.get(position).getStart();
                notifyDataSetChanged();
            }
        });
        holder.Select.setTag(position);
        return convertView;
    }

    private class ViewHolder {
        protected CheckBox checkBox;
        private TextView times;
        ImageView Select;
        LinearLayout lllayout;

    }
}
