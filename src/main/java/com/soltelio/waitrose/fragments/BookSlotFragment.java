/*
 * Shows the delivery slot picker that comes before payment. On creation it hides the activity's
 * bottom navigation, shows a shimmer placeholder and fetches the user's saved addresses. Default
 * billing and shipping addresses go into the local database, and the shipping one also goes into
 * preferences. Only after the address list parses does it fetch time slots, replace the stored
 * booking slots with the available ones and fill a horizontal date list plus a time list for the
 * first date. Selection state sits in static fields (seldate here and selectedItemId on both
 * adapters), which checkout requires and then resets before opening the payment fragment.
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.DeliveryAddress;
import com.soltelio.waitrose.Models.TimeSlot;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.BookinSlot_DateAdapter;
import com.soltelio.waitrose.adapters.BookingSlotTimeAdapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IOnBackPressed so back presses can be routed here. Many views are static fields
 * assigned in onCreateView, so every instance shares them and the most recently created view wins.
 */
public class BookSlotFragment extends Fragment implements IOnBackPressed {

    ViewPager_Activity activity;
    TextView backtext, btn_chckout;
    public static TextView txt_viewmore_offers;
    private ShimmerFrameLayout mShimmerViewContainer;
    public static TextView title;
    ConstraintLayout constraintlayout;
    private EditText surname;
    public static final String RESULT_FULL_NAME = "RESULT_FULL_NAME";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static ListView myList;
    /**
     * Preferences file read for the auth token and cart amount, and written with the default
     * shipping address and the payment callback flag.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    List<TimeSlot> timeSlots, DateSlots;
    static private CustomProgressBar progressBar;
    List<DeliveryAddress> productsList;
    public static TextView couponcode, apply;
    public static TextView totaldialog, total, txt_checkout;
    public static TextView listViewBtmSheet;
    public static RecyclerView category;
    public static ListView listView;
    /**
     * Checkout compares only seldate with the empty string, and resets it to "" once it proceeds,
     * so coming back requires a fresh selection.
     */
    public static String seldate="",seltime="";
    public static BookingSlotTimeAdapter customAdapter;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    AppCompatImageView img_back;
    ImageView cancel;
    /**
     * Gates whether the date and time lists are built after the slot response is parsed; it starts
     * true.
     */
    boolean slotavailable=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the activity's inflater with a null parent and attachToRoot false, so
        // layout params from container are not applied to the root.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.bookslot_fragment, null, false);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container);
        constraintlayout=rootView.findViewById(R.id.constraintlayout);
        // Fades out and hides the host activity's bottom navigation view while this screen is
        // shown.
        this.animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        // The fragment must be hosted by ViewPager_Activity; any other host makes this cast throw
        // ClassCastException.
        activity = (ViewPager_Activity) getActivity();
        myList = rootView.findViewById(R.id.listm);

        img_back=rootView.findViewById(R.id.img_back);
        btn_chckout=rootView.findViewById(R.id.txt_checkout);
        totaldialog=rootView.findViewById(R.id.total);

        // prefs and editor both point at the same preferences file; editor is used later from the
        // address callback to save the default shipping address.
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        editor = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Shows the stored cart amount, falling back to "0" when none is saved, so an empty store
        // shows "Total " followed by the currency and 0.
        totaldialog.setText("Total "+ Constants.Currency+prefs.getString("cartamount","0"));
        img_back=rootView.findViewById(R.id.img_back);
        category = rootView.findViewById(R.id.dates);
        listView = rootView.findViewById(R.id.listViewBtmSheet);

       // The back arrow pops one back stack entry; with an empty stack it only logs and the screen
       // stays.
       img_back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               FragmentManager fm = getFragmentManager();
               if (fm.getBackStackEntryCount() > 0) {
                   Log.i("ViewPager_Activity", "popping backstack");
                   fm.popBackStack();
               } else {
                   Log.i("ViewPager_Activity", "nothing on backstack, calling super");
               }
           }
       });
        // The back text behaves exactly like the back arrow above.
        backtext=rootView.findViewById(R.id.backtext);
        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }
            }
        });
        btn_chckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checkout is allowed only when a date has been chosen, meaning seldate is
                // non-empty; otherwise a snackbar asks for a slot.
                if(!seldate.equals(""))
                {
                    // Clears the selection here and in both adapters before leaving, so no stale
                    // choice remains when this screen is rebuilt.
                    seldate="";
                    BookinSlot_DateAdapter.selectedItemId="";
                    BookingSlotTimeAdapter.selectedItemId="";
                    SharedPreferences.Editor editor = activity. getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                    // commit writes synchronously, so the "NO" flag is stored before the
                    // transaction below runs.
                    editor.putString("Call_Back_Preference_Payment","NO");
                    editor.commit();
                    // Replaces the content of frame_container with the payment fragment, passing
                    // an empty PK. The transaction is added to the back stack so back returns
                    // here.
                    Fragment fragment = new PaybyCashorCard_Fragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_container, fragment, "PaybyCashorCard_Fragment");
                    Bundle args = new Bundle();
                    args.putString("PK", "");
                    fragment.setArguments(args);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                else
                {
                    // The action has empty text and a no-op listener; only the action text colour
                    // is set.
                    Snackbar.make(activity.findViewById(android.R.id.content), "Please select a time slot to proceed", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                            .show();
                }
            }
        });

        // Starts the request chain that loads addresses and then slots. It needs constraintlayout
        // and the shimmer view, which are found above. Network errors arrive in onFailure, so this
        // catch only covers the declared exception.
        try {
            getAddress();
        } catch (IOException e) {
            Log.e("", "error in getting response get request with query string okhttp");
        }
        return rootView;
    }

    /**
     * Pops one back stack entry when there is one and returns true in both branches, including
     * when the stack is empty.
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            Log.i("ViewPager_Activity", "popping backstack");
            fm.popBackStack();
        } else {
            Log.i("ViewPager_Activity", "nothing on backstack, calling super");
        }
        return true;
    }


    /**
     * Fetches booking slots with an authorized GET to Constants.GetTimeSlots. It is reached from
     * getAddress's success path on the UI thread, because the request is enqueued and does not
     * block.
     */
    public  void GetBookSlotDate() throws IOException{
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.GetTimeSlots).newBuilder();
        String url = urlBuilder.build().toString();
        OkHttpClient httpClient = new OkHttpClient();
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        // Each request is rebuilt with an Authorization header of "Token " plus the stored TOKEN,
        // or "0" when none is stored. The token is read at send time, not when the client is
        // built.
        b.addInterceptor((it) -> {
            Request r = it.request();
            r = r.newBuilder().method(r.method(), r.body())
                    .build();
            r = r.newBuilder().header("Authorization", "Token " + prefs.getString("TOKEN", "0")).build();
            return it.proceed(r);
        }).build();
        // Connect, read and write timeouts are each 30 seconds on the client actually used, h.
        b.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient h = b.build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // No method is set, so this is a GET; the Content-Type header goes out even though there
        // is no body.
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        Call call = h.newCall(request);
        // OkHttp runs these callbacks on a background thread, which is why view changes are posted
        // with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some exceptions have a null message, so toString gives at least the exception
                // class name for the log and snackbar.
                final String message = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (progressBar != null) {
                            progressBar.getDialog().dismiss();
                        }
                    }
                });
                Log.w("failure Response", message);
                String msg;
                // Only this exact resolver message for the shop host becomes the connection hint;
                // any other wording is shown raw.
                if (message.equals("Unable to resolve host \"www.grocer-shop.example\": No address associated with hostname")) {
                    msg = "Check your internet connection";
                } else {
                    msg = message;
                }
                Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                        .show();
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body can be read only once, so it is read before the status check.
                final String res = response.body().string();
                // Only 200 and 201 bodies are parsed; other status codes do nothing here.
                if (response.code() == 200 || response.code()==201) {
                    // Clears the stored booking slots first so repeated loads do not pile up old
                    // entries.
                    ViewPager_Activity.dbHelper.removeBookingSlot();
                    JSONArray jsonarray = null;
                    try {
                        jsonarray = new JSONArray(res);
                        timeSlots = new ArrayList<>();
                        // Expects an array of days, each with date, day_name and a slots array
                        // whose items have pk, timeframe and available. Every slot becomes its own
                        // TimeSlot carrying its day's date and name, so 2 days with 3 slots each
                        // give 6 TimeSlots.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject obj = jsonarray.getJSONObject(i);
                            JSONArray slots = obj.getJSONArray("slots");
                            for (int j = 0; j < slots.length(); j++) {
                                final TimeSlot timeSlot = new TimeSlot();
                                timeSlot.setDate(obj.getString("date"));
                                timeSlot.setDay_name(obj.getString("day_name"));
                                JSONObject ts = slots.getJSONObject(j);
                                timeSlot.setTimeslot_pk(ts.getString("pk"));
                                // Start and end both receive the same timeframe string.
                                timeSlot.setStart(ts.getString("timeframe"));
                                timeSlot.setEnd(ts.getString("timeframe"));
                                timeSlot.setAvailable(ts.getString("available"));
                                // available is compared as the string "true", so a JSON boolean
                                // true also matches through getString. Only those slots are
                                // written to the database.
                                if(ts.getString("available").equals("true"))
                                {
                                    slotavailable=true;
                                    ViewPager_Activity.dbHelper.insertBookinSlot(timeSlot);
                                }
                                else
                                {
                                    slotavailable=true;
                                }
                            }
                        }
                        // All view work after parsing is posted to the UI thread at once.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                mShimmerViewContainer.stopShimmerAnimation();
                                // Hides the placeholder container and the shimmer once data is
                                // ready.
                                constraintlayout.setVisibility(View.GONE);
                                mShimmerViewContainer.setVisibility(View.GONE);
                                if(slotavailable)
                                {
                                    LinearLayoutManager horizontalLayoutManagaer
                                            = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                                    category.setLayoutManager(horizontalLayoutManagaer);
                                    timeSlots = new ArrayList<>();
                                    // The date list comes back from the database rather than from
                                    // the parsed response, so it reflects only the slots inserted
                                    // above.
                                    timeSlots = ViewPager_Activity.dbHelper.selectAvailableDate();
                                    BookinSlot_DateAdapter adapter = new BookinSlot_DateAdapter(activity, timeSlots, activity);
                                    category.setAdapter(adapter);
                                    category.setHasFixedSize(true);

                                    // Preselects the first date by storing its day name in the
                                    // date adapter, then loads that day's times into the list
                                    // view. With no dates, a snackbar is shown instead.
                                    if (timeSlots.size() != 0) {
                                        BookinSlot_DateAdapter.selectedItemId = timeSlots.get(0).getDay_name();
                                        DateSlots = new ArrayList<>();
                                        DateSlots = ViewPager_Activity.dbHelper.selectAvailableTime(timeSlots.get(0).getDay_name());
                                        customAdapter = new BookingSlotTimeAdapter(activity, DateSlots);
                                        listView.setAdapter(customAdapter);
                                    }
                                    else
                                    {
                                        // Already on the UI thread here, so runOnUiThread runs
                                        // this at once.
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                Snackbar.make(activity.findViewById(android.R.id.content), "Sorry all , please try later or choose another area to deliver", Snackbar.LENGTH_SHORT)
                                                        .setAction("", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                            }
                                                        })
                                                        .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                                                        .show();
                                            }
                                        });
                                    }
                                }
                                else
                                {
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Snackbar.make(activity.findViewById(android.R.id.content), "Sorry, please try later or choose another area to deliver", Snackbar.LENGTH_SHORT)
                                                    .setAction("", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                        }
                                                    })
                                                    .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                                                    .show();
                                        }
                                    });
                                }
                            }
                        });
                    } catch (JSONException e) {
                            // Malformed slot JSON still hides the placeholder and shows a message,
                            // so the screen does not stay on the shimmer.
                            Log.e("", "error in getting response get request with query string okhttp");
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    mShimmerViewContainer.stopShimmerAnimation();
                                    constraintlayout.setVisibility(View.GONE);
                                    mShimmerViewContainer.setVisibility(View.GONE);
                                    Snackbar.make(activity.findViewById(android.R.id.content), "Sorry, please try later or choose another area to deliver", Snackbar.LENGTH_SHORT)
                                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                                            .show();
                                }
                            });
                    }
                }
            }
        });
    }

    /**
     * Shows the shimmer and fetches the user's addresses with an authorized GET to
     * Constants.GetAddress. On success it saves the default addresses and then calls
     * GetBookSlotDate. It touches views directly, so it must be called on the UI thread.
     */
    public  void getAddress() throws IOException{
        constraintlayout.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.GetAddress).newBuilder();
        String url = urlBuilder.build().toString();
        OkHttpClient httpClient = new OkHttpClient();
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.addInterceptor((it) -> {
            Request r = it.request();
            r = r.newBuilder().method(r.method(), r.body())
                    .build();
            r = r.newBuilder().header("Authorization", "Token " + prefs.getString("TOKEN", "0")).build();
            return it.proceed(r);
        }).build();
        b.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient h = b.build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        Call call = h.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String message = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (progressBar != null) {
                            progressBar.getDialog().dismiss();
                        }
                    }
                });
                Log.w("failure Response", message);
                String msg;
                if (message.equals("Unable to resolve host \"www.grocer-shop.example\": No address associated with hostname")) {
                    msg = "Check your internet connection";
                } else {
                    msg = message;
                }
                Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                        .show();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String res = response.body().string();
                // Only 200 and 201 bodies are parsed; other status codes leave the shimmer
                // running.
                if (response.code() == 200||response.code()==201) {
                    try {
                        // Each record holds flat fields plus nested country and area objects, with
                        // city nested inside area. A missing key throws JSONException and aborts
                        // the whole list.
                        JSONArray jsonarray = new JSONArray(res);
                        productsList = new ArrayList<>();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject rec = jsonarray.getJSONObject(i);
                            DeliveryAddress addressModel = new DeliveryAddress();
                            addressModel.setPk(rec.getString("pk"));
                            JSONObject country = rec.getJSONObject("country");
                            addressModel.setCountry(country.getString("name"));
                            JSONObject area = rec.getJSONObject("area");
                            addressModel.setArea_id(area.getString("name"));
                            JSONObject city = area.getJSONObject("city");
                            addressModel.setCity(city.getString("name"));
                            addressModel.setIs_default_for_billing(rec.getString("is_default_for_billing"));
                            addressModel.setIs_default_for_shipping(rec.getString("is_default_for_shipping"));
                            addressModel.setTitle(rec.getString("title"));
                            addressModel.setFirst_name(rec.getString("first_name"));
                            addressModel.setLast_name(rec.getString("last_name"));
                            addressModel.setLine1(rec.getString("line1"));
                            addressModel.setLine2(rec.getString("line2"));
                            addressModel.setLine3(rec.getString("line3"));
                            addressModel.setLine4(rec.getString("line4"));
                            addressModel.setPhone_number(rec.getString("phone_number"));
                            productsList.add(addressModel);
                            // A default billing address removes the stored billing address and
                            // then inserts this one.
                            if(rec.getString("is_default_for_billing").equals("true"))
                            {
                                ViewPager_Activity.dbHelper.removebillingaddress();
                                ViewPager_Activity.dbHelper.insertBillingAddress(addressModel);
                            }
                            // A default shipping address does the same for the delivery address
                            // and also saves its pk, area and city, and phone to preferences.
                            if(rec.getString("is_default_for_shipping").equals("true"))
                            {
                                ViewPager_Activity.dbHelper.removedeliveryaddress();
                                ViewPager_Activity.dbHelper.insertDeliveryAddress(addressModel);
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            editor.putString("address", rec.getString("pk"));
                                            // Joins area and city with a bare comma, so "Area A"
                                            // and "City B" become "Area A,City B".
                                            editor.putString("addresstext", area.getString("name") + "," + city.getString("name"));
                                            editor.putString("phonetext", rec.getString("phone_number"));
                                            // apply saves in the background; with several default
                                            // shipping records, the last one posted wins.
                                            editor.apply();
                                        } catch (JSONException e) {
                                          Log.e("", "error in getting response get request with query string okhttp");
                                        }
                                    }
                                });
                            }
                        }
                        // Slots are fetched only after every address parsed; a JSON error skips
                        // this call and only logs.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    GetBookSlotDate();
                                } catch (IOException e) {
                                    Log.e("", "error in getting response get request with query string okhttp");
                                }
                            }
                        });
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
            }
        });
    }

    /**
     * Fades a view in or out. Any running animation and its listener are cleared first, so an
     * earlier end callback cannot change visibility later.
     */
    public static void animateViewVisibility(final View view, final int visibility) {
        view.animate().cancel();
        view.animate().setListener(null);

        // Only VISIBLE fades to alpha 1. Any other value fades to 0.
        int toAlpha = 0;
        int toVisibility = View.GONE;
        if (visibility == View.VISIBLE) {
            toAlpha = 1;
            toVisibility = View.VISIBLE;
        }
        // For VISIBLE the view is shown right away while it fades in. Otherwise the requested
        // value (GONE or INVISIBLE) is applied when the fade ends, so INVISIBLE stays INVISIBLE
        // even though toVisibility defaults to GONE.
        if (visibility == View.VISIBLE) {
            view.animate().alpha(toAlpha).start();
            view.setVisibility(toVisibility);
        } else {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(visibility);
                }
            }).alpha(toAlpha).start();
        }
    }
}
