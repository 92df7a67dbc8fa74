/*
 * Shows a list of delivery addresses as rows with the name, address lines, phone, a home or work
 * icon and a tick marking the default shipping address. Tapping a row or its tick replaces list
 * entries so that the tapped address alone carries "true" shipping and billing flags. It also
 * stores that address in Delivery_Fragment's static field and writes its pk and a summary to
 * shared preferences. Edit opens an edit fragment for one address. GetBookSlotDate fetches
 * delivery time slots, saves the available ones through ViewPager_Activity.dbHelper, then opens
 * the booking screen or shows a message.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.DeliveryAddress;
import com.soltelio.waitrose.Models.TimeSlot;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.BookSlotFragment;
import com.soltelio.waitrose.fragments.Delivery_Fragment;
import com.soltelio.waitrose.fragments.EditAddressFragmentFromDelivery;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a caller-supplied list: dataSet is the same list handed to ArrayAdapter, so
 * replacing an entry in dataSet also changes what getItem returns.
 */
public class Delivery_Adapters extends ArrayAdapter<DeliveryAddress> {
    /**
     * Progress dialog shown at the start of GetBookSlotDate and dismissed from the callbacks;
     * being static, it is shared by every adapter instance.
     */
    private static CustomProgressBar progressBar;
    /**
     * Assigned in GetBookSlotDate before the request is queued, because the interceptor reads the
     * token from it when the request runs.
     */
    SharedPreferences prefs;
    Activity activitys;
    List<TimeSlot> timeSlots;
    List<TimeSlot> DateSlots;
    /**
     * Reset to false before each parse of the slot list and read afterwards on the UI thread to
     * choose between opening the booking screen and showing a message.
     */
    boolean slotavailable=false;

    /**
     * Preferences file used both for reading the auth token and for writing the chosen address
     * keys.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    /**
     * Overwritten with the first list item each time any row is bound; used to seed
     * selectedItemId.
     */
    public static DeliveryAddress dataModels;
    /**
     * Empty means not yet seeded: the next bound row copies item 0's pk here. Edit clears it back
     * to empty so the next binding seeds it again.
     */
    public static String selectedItemId = "";
    /**
     * Index of the row whose shipping flag is "true". It is set while rows are bound and looked up
     * again across the whole list when a row or its tick is tapped.
     */
    int oldposition;

    /**
     * Holds a row's child views and is stored as the row view's tag, so a recycled row skips the
     * findViewById lookups.
     */
    private static class ViewHolder {
        TextView ad1;
        TextView ad2;
        TextView ad3;
        TextView ad4;
        LinearLayout parent;

        TextView Edit;
        TextView Select;
        ImageView selected;
        ImageView icon;
    }

    List<DeliveryAddress> dataSet;
    Context mContext;
    /**
     * Set to the pk of the address whose Edit link was tapped last.
     */
    String pk = "";

    private int lastPosition = -1;


    /**
     * The list is kept by reference, not copied. The activity is needed later for preferences,
     * connectivity checks, UI-thread posting and snackbars.
     */
    public Delivery_Adapters(List<DeliveryAddress> data, Context context, Activity activity) {
        super(context, R.layout.delivery_item, data);
        this.dataSet = data;
        this.mContext = context;
        this.activitys = activity;
    }

    /**
     * Binds one row and attaches three click listeners that capture this row's position and
     * dataModel. The listeners are replaced on every bind, so a recycled view always acts on its
     * current row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        final DeliveryAddress dataModel = getItem(position);
        // Runs for every bound row, so dataModels always ends up as item 0 of the current list.
        dataModels = getItem(0);
        // Check if an existing view is being recycled, otherwise inflate the view
        final ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.delivery_item, parent, false);
            viewHolder.ad1 = (TextView) convertView.findViewById(R.id.address);
            viewHolder.ad2 = (TextView) convertView.findViewById(R.id.address1);
            viewHolder.ad3 = (TextView) convertView.findViewById(R.id.address2);
            viewHolder.ad4 = (TextView) convertView.findViewById(R.id.address3);
            viewHolder.parent = (LinearLayout) convertView.findViewById(R.id.parent);
            viewHolder.Edit = (TextView) convertView.findViewById(R.id.edit);
            viewHolder.Select = (TextView) convertView.findViewById(R.id.select);
            viewHolder.selected = (ImageView) convertView.findViewById(R.id.selected);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.deliveryselected);

            convertView.setTag(viewHolder);
        } else {
            // A recycled view already carries its ViewHolder, so no inflation or lookups are
            // needed.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        lastPosition = position;


        // Parts are joined without skipping empty ones: lines "1 High St", "" and "Flat 2" show as
        // "1 High St, , Flat 2".
        viewHolder.ad1.setText(dataModel.getFirst_name() + " " + dataModel.getLast_name());
        viewHolder.ad2.setText(dataModel.getLine1() + ", " + dataModel.getLine2() + ", " + dataModel.getLine3());
        viewHolder.ad3.setText(dataModel.getLine4() + ", " + dataModel.getCountry());
        viewHolder.ad4.setText(dataModel.getPhone_number());
        // The tag must be non-null and is compared case-sensitively, so "Home" or any other value
        // gets the work icon.
        if (dataModel.getTag().equals("home")) {


                viewHolder.icon.setImageResource(R.drawable.homenew);


        } else {

                viewHolder.icon.setImageResource(R.drawable.work);

        }
        // Seeds both selection values once while selectedItemId is empty; later bindings leave
        // them alone until Edit clears them.
        if(selectedItemId.equalsIgnoreCase("")){
            selectedItemId = dataModels.getPk();
            Delivery_Fragment.seladdress = dataModel.getPk();
        }

        // The flag is a string compared with "true". Both branches set a background, so a recycled
        // view never keeps the previous row's tick.
        if (dataModel.getIs_default_for_shipping().equals("true")){
            viewHolder.selected.setBackgroundResource(R.drawable.notoks);
            oldposition = position;
        }
        else
            viewHolder.selected.setBackgroundResource(R.drawable.notokgold);


        // Tapping anywhere on the row makes this address the default; the tick listener below
        // repeats the same steps, so a change to one must be copied to the other.
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmark the previous default address, then mark the clicked one as default
                oldposition = findDefaultPosition(position);
                // findDefaultPosition returns the first row flagged "true", or the tapped position
                // when none is. Example: with three rows and row 2 as default, tapping row 0
                // unmarks row 2, then marks row 0.
                DeliveryAddress dataModel1 = dataSet.get(oldposition);

                // A new object replaces the old default rather than changing it in place. Its lat
                // and lon are copied as they are, unlike the new default below, where "null"
                // becomes "0".
                DeliveryAddress deliveryAddress = new DeliveryAddress();

                deliveryAddress.setPk(dataModel1.getPk());
                deliveryAddress.setCountry(dataModel1.getCountry());
                deliveryAddress.setArea_id(dataModel1.getArea_id());
                deliveryAddress.setArea_pk(dataModel1.getArea_pk());
                deliveryAddress.setCity(dataModel1.getCity());
                deliveryAddress.setIs_default_for_billing("false");
                deliveryAddress.setIs_default_for_shipping("false");
                deliveryAddress.setTitle(dataModel1.getTitle());
                deliveryAddress.setFirst_name(dataModel1.getFirst_name());
                deliveryAddress.setLast_name(dataModel1.getLast_name());
                deliveryAddress.setLine1(dataModel1.getLine1());
                deliveryAddress.setLine2(dataModel1.getLine2());
                deliveryAddress.setLine3(dataModel1.getLine3());
                deliveryAddress.setLine4(dataModel1.getLine4());
                deliveryAddress.setPhone_number(dataModel1.getPhone_number());
                deliveryAddress.setNotes(dataModel1.getNotes());
                deliveryAddress.setLat(dataModel1.getLat());
                deliveryAddress.setLon(dataModel1.getLon());
                deliveryAddress.setTag(dataModel1.getTag());

                // Replaces the old default at the same index, so the list keeps its size and
                // order.
                removeItem(oldposition, deliveryAddress);
                // The new default is stored in the fragment's static field and then put into the
                // list, so both refer to the same object.
                Delivery_Fragment.deliveryAddress = new DeliveryAddress();

                Delivery_Fragment.deliveryAddress.setPk(dataModel.getPk());
                Delivery_Fragment.deliveryAddress.setCountry(dataModel.getCountry());
                Delivery_Fragment.deliveryAddress.setArea_id(dataModel.getArea_id());
                Delivery_Fragment.deliveryAddress.setArea_pk(dataModel.getArea_pk());
                Delivery_Fragment.deliveryAddress.setCity(dataModel.getCity());
                Delivery_Fragment.deliveryAddress.setIs_default_for_billing("true");
                Delivery_Fragment.deliveryAddress.setIs_default_for_shipping("true");
                Delivery_Fragment.deliveryAddress.setTitle(dataModel.getTitle());
                Delivery_Fragment.deliveryAddress.setFirst_name(dataModel.getFirst_name());
                Delivery_Fragment.deliveryAddress.setLast_name(dataModel.getLast_name());
                Delivery_Fragment.deliveryAddress.setLine1(dataModel.getLine1());
                Delivery_Fragment.deliveryAddress.setLine2(dataModel.getLine2());
                Delivery_Fragment.deliveryAddress.setLine3(dataModel.getLine3());
                Delivery_Fragment.deliveryAddress.setLine4(dataModel.getLine4());
                Delivery_Fragment.deliveryAddress.setPhone_number(dataModel.getPhone_number());
                Delivery_Fragment.deliveryAddress.setNotes(dataModel.getNotes());

                // Only the literal text "null" is turned into "0"; a null reference here would
                // throw.
                if(dataModel.getLat().equals("null")){
                    Delivery_Fragment.deliveryAddress.setLat("0");
                }
                else {
                    Delivery_Fragment.deliveryAddress.setLat(dataModel.getLat());
                }

                if(dataModel.getLon().equals("null")){
                    Delivery_Fragment.deliveryAddress.setLon("0");
                }
                else {
                    Delivery_Fragment.deliveryAddress.setLon(dataModel.getLon());
                }

                Delivery_Fragment.deliveryAddress.setTag(dataModel.getTag());
                // When the tapped row was already the default, this second replacement overwrites
                // the first, leaving the row marked "true".
                removeItem(position, Delivery_Fragment.deliveryAddress);

                Delivery_Adapters.this.notifyDataSetChanged();
                // Stores the chosen pk under "address", the same "First Last, line1, line2"
                // summary under both "addresstext" and "addresstext1", and the phone number under
                // "phonetext".
                SharedPreferences.Editor editor = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                editor.putString("address", dataModel.getPk());
                String Add=dataModel.getFirst_name() + " " + dataModel.getLast_name() + ", " + dataModel.getLine1() + ", " + dataModel.getLine2();
                editor.putString("addresstext",Add);
                editor.putString("addresstext1",Add);
                editor.putString("phonetext", dataModel.getPhone_number());
                editor.apply();
                editor.commit();
            }
        });

        // Tick listener; it does the same steps as the row listener above.
        viewHolder.selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmark the previous default address, then mark the clicked one as default
                oldposition = findDefaultPosition(position);
                // Same lookup and fallback as in the row listener.
                DeliveryAddress dataModel1 = dataSet.get(oldposition);

                DeliveryAddress deliveryAddress = new DeliveryAddress();

                deliveryAddress.setPk(dataModel1.getPk());
                deliveryAddress.setCountry(dataModel1.getCountry());
                deliveryAddress.setArea_id(dataModel1.getArea_id());
                deliveryAddress.setArea_pk(dataModel1.getArea_pk());
                deliveryAddress.setCity(dataModel1.getCity());
                deliveryAddress.setIs_default_for_billing("false");
                deliveryAddress.setIs_default_for_shipping("false");
                deliveryAddress.setTitle(dataModel1.getTitle());
                deliveryAddress.setFirst_name(dataModel1.getFirst_name());
                deliveryAddress.setLast_name(dataModel1.getLast_name());
                deliveryAddress.setLine1(dataModel1.getLine1());
                deliveryAddress.setLine2(dataModel1.getLine2());
                deliveryAddress.setLine3(dataModel1.getLine3());
                deliveryAddress.setLine4(dataModel1.getLine4());
                deliveryAddress.setPhone_number(dataModel1.getPhone_number());
                deliveryAddress.setNotes(dataModel1.getNotes());
                deliveryAddress.setLat(dataModel1.getLat());
                deliveryAddress.setLon(dataModel1.getLon());
                deliveryAddress.setTag(dataModel1.getTag());

                // Writes the unmarked copy of the old default back to its index.
                removeItem(oldposition, deliveryAddress);
                Delivery_Fragment.deliveryAddress = new DeliveryAddress();

                Delivery_Fragment.deliveryAddress.setPk(dataModel.getPk());
                Delivery_Fragment.deliveryAddress.setCountry(dataModel.getCountry());
                Delivery_Fragment.deliveryAddress.setArea_id(dataModel.getArea_id());
                Delivery_Fragment.deliveryAddress.setArea_pk(dataModel.getArea_pk());
                Delivery_Fragment.deliveryAddress.setCity(dataModel.getCity());
                Delivery_Fragment.deliveryAddress.setIs_default_for_billing("true");
                Delivery_Fragment.deliveryAddress.setIs_default_for_shipping("true");
                Delivery_Fragment.deliveryAddress.setTitle(dataModel.getTitle());
                Delivery_Fragment.deliveryAddress.setFirst_name(dataModel.getFirst_name());
                Delivery_Fragment.deliveryAddress.setLast_name(dataModel.getLast_name());
                Delivery_Fragment.deliveryAddress.setLine1(dataModel.getLine1());
                Delivery_Fragment.deliveryAddress.setLine2(dataModel.getLine2());
                Delivery_Fragment.deliveryAddress.setLine3(dataModel.getLine3());
                Delivery_Fragment.deliveryAddress.setLine4(dataModel.getLine4());
                Delivery_Fragment.deliveryAddress.setPhone_number(dataModel.getPhone_number());
                Delivery_Fragment.deliveryAddress.setNotes(dataModel.getNotes());

                // As above, the text "null" is stored as "0" for the new default's coordinates.
                if(dataModel.getLat().equals("null")){
                    Delivery_Fragment.deliveryAddress.setLat("0");
                }
                else {
                    Delivery_Fragment.deliveryAddress.setLat(dataModel.getLat());
                }

                if(dataModel.getLon().equals("null")){
                    Delivery_Fragment.deliveryAddress.setLon("0");
                }
                else {
                    Delivery_Fragment.deliveryAddress.setLon(dataModel.getLon());
                }

                Delivery_Fragment.deliveryAddress.setTag(dataModel.getTag());
                // Replaces the tapped row with the new default object held by Delivery_Fragment.
                removeItem(position, Delivery_Fragment.deliveryAddress);

                Delivery_Adapters.this.notifyDataSetChanged();
                // Same four preference keys as in the row listener.
                SharedPreferences.Editor editor = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                editor.putString("address", dataModel.getPk());
                String Add=dataModel.getFirst_name() + " " + dataModel.getLast_name() + ", " + dataModel.getLine1() + ", " + dataModel.getLine2();
                editor.putString("addresstext",Add);
                editor.putString("addresstext1",Add);
                editor.putString("phonetext", dataModel.getPhone_number());
                editor.apply();
                editor.commit();
            }
        });


        // Opens the edit screen for this address in frame_container, passing its pk as "PK". The
        // transaction is put on the back stack, so Back returns to the list.
        viewHolder.Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both selection values so they are seeded again from item 0 the next time
                // rows are bound.
                Delivery_Fragment.seladdress = "";
                selectedItemId = "";
                // The view's context must be an AppCompatActivity, otherwise this cast throws.
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                Fragment myFragment = new EditAddressFragmentFromDelivery();
                FragmentTransaction transection = activity.getSupportFragmentManager().beginTransaction();
                transection.replace(R.id.frame_container, myFragment, "EditAddressFragmentFromDelivery");
                Bundle args = new Bundle();
                args.putString("PK", dataModel.getPk());
                pk = dataModel.getPk();
                myFragment.setArguments(args);
                transection.addToBackStack(null);
                transection.commit();
            }
        });




        return convertView;
    }


    /**
     * Shows the progress dialog and queues an asynchronous GET to Constants.GetTimeSlots. OkHttp
     * runs the callbacks on a background thread, so dialog and fragment work is posted through
     * runOnUiThread.
     */
    public void GetBookSlotDate(final String date) throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activitys, "");
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // No query parameters are added, so the URL is the constant as parsed.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.GetTimeSlots).newBuilder();
        String url = urlBuilder.build().toString();

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Attach the stored auth token to every request
        Interceptor interceptor = chain -> {
            // Rebuilds each outgoing request with an "Authorization: Token <value>" header; the
            // token is read at send time and defaults to "0" when none is stored.
            Request newRequest = chain.request();
            Request.Builder builder1 = newRequest.newBuilder().method(newRequest.method(), newRequest.body());
            builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            return chain.proceed(builder1.build());
        };
        builder.addInterceptor(interceptor);
        // Connect, read and write each time out after 30 seconds; a timeout ends in onFailure.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client = builder.build();
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        // No method is set, so the request is a GET with JSON Accept and Content-Type headers.
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some exceptions carry no message, so toString() is used instead, which always
                // gives text for the log and snackbar.
                String Message = e.getMessage() != null ? e.getMessage() : e.toString();
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", Message);
                // This one exact DNS failure text is replaced with a friendlier message; any other
                // text is shown as it is.
                Message = Message.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : Message;
                // The snackbar is anchored on the activity's content view; its action has empty
                // text and does nothing.
                final Snackbar snackbar = Snackbar.make(activitys.findViewById(android.R.id.content), Message, Snackbar.LENGTH_SHORT);
                snackbar.setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                ((Snackbar) snackbar).show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, before the status check, because an OkHttp body can be
                // consumed only once.
                String mMessage = response.body().string();
                // Only 200 and 201 count as success; any other status shows a generic message.
                if (response.code() == 200 || response.code() == 201) {
                    // Existing slots are cleared first, so after a full parse the store holds only
                    // this response's available slots. If a JSONException stops the parse partway,
                    // the slots inserted before it remain.
                    ViewPager_Activity.dbHelper.removeBookingSlot();
                    try {
                        // Expects an array of days, each with "date", "day_name" and a "slots"
                        // array, and each slot with "pk", "timeframe" and "available". Start and
                        // end both receive the same timeframe text. Example: two days with two
                        // slots each and one available slot store one row and set slotavailable to
                        // true.
                        JSONArray jsonArray = new JSONArray(mMessage);
                        timeSlots = new ArrayList<>();
                        slotavailable=false;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("slots");
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                TimeSlot timeSlot = new TimeSlot();
                                timeSlot.setDate(jsonObject1.getString("date"));
                                timeSlot.setDay_name(jsonObject1.getString("day_name"));
                                JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                timeSlot.setTimeslot_pk(jsonObject2.getString("pk"));
                                timeSlot.setStart(jsonObject2.getString("timeframe"));
                                timeSlot.setEnd(jsonObject2.getString("timeframe"));
                                timeSlot.setAvailable(jsonObject2.getString("available"));
                                // Only available slots are stored. slotavailable becomes true as
                                // soon as any slot is available. For example, slots [true, false]
                                // store one slot and leave slotavailable true.
                                if(jsonObject2.getString("available").equals("true")){
                                    slotavailable=true;
                                    ViewPager_Activity.dbHelper.insertBookinSlot(timeSlot);
                                }
                            }
                        }
                        
                        // Decides on the UI thread: any available slot opens BookSlotFragment in
                        // frame_container, otherwise a "try later or choose another area" message
                        // is shown.
                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                                if(slotavailable){
                                    AppCompatActivity activity = (AppCompatActivity) activitys;
                                    Fragment myFragment = new BookSlotFragment();
                                    // The fragment is tagged "Delivery_Fragment", and the
                                    // back-stack entry is named "BookSlotFragment".
                                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment, "Delivery_Fragment").addToBackStack("BookSlotFragment").commit();
                                }
                                else{
                                    activitys.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.getDialog().dismiss();
                                            final Snackbar snackbar = Snackbar.make(activitys.findViewById(android.R.id.content), "Sorry, please try later or choose another area to deliver", Snackbar.LENGTH_SHORT);
                                            snackbar.setAction("", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                            snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                                            ((Snackbar) snackbar).show();
                                        }
                                    });


                                }
                            }
                        });

                    } catch (JSONException e) {
                        // Parse errors are only logged; no message is shown to the user.
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    // Non-success status: dismisses the dialog and shows "Sorry, please try
                    // later".
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            final Snackbar snackbar = Snackbar.make(activitys.findViewById(android.R.id.content), "Sorry, please try later", Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks the Wi-Fi network, then the mobile network, then the active network, and returns true
     * at the first one that is connected. It returns false when none is connected or none of the
     * three exists.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) activitys.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
            if (info.isConnected()) {

                return true;
            }
        }
        info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null) {
            if (info.isConnected()) {

                return true;
            }
        }
        info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected()) {

                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the entry at position with dataModel and redraws; the list keeps its size. The
     * position must be in range, and the list must support remove and add, otherwise these calls
     * throw.
     */
    public void removeItem(int position, DeliveryAddress dataModel) {
        dataSet.remove(position);
        dataSet.add(position, dataModel);
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first address whose shipping flag equals "true"; the constant comes
     * first, so a null flag counts as false. Example: flags ["false", "true", "true"] give 1; all
     * "false" give fallback.
     */
    private int findDefaultPosition(int fallback) {
        for (int i = 0; i < dataSet.size(); i++) {
            if ("true".equals(dataSet.get(i).getIs_default_for_shipping())) {
                return i;
            }
        }
        return fallback;
    }
}
