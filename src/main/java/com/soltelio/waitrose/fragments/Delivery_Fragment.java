/*
 * Shows the user's saved delivery addresses in a list and lets them either continue with the
 * current default address or start adding a new one. When the view is created and a network is
 * connected, getAddress fetches the address list with the stored token. Its background callback
 * parses each JSON entry into a DeliveryAddress, mirrors the default billing and shipping entries
 * into ViewPager_Activity.dbHelper and SharedPreferences, and hands the list to Delivery_Adapters
 * on the UI thread. The continue button compares the static deliveryAddress with CurrentPk: if
 * they differ, it confirms and calls updateaddresses to PUT that address as the default; otherwise
 * it picks the next screen from the "ONCE_A_DAY" preference. Both requests show the same shimmer
 * overlay before the call and hide it again in their callbacks.
 */
package com.soltelio.waitrose.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.DeliveryAddress;
import com.soltelio.waitrose.Models.Model;
import com.soltelio.waitrose.Models.TimeSlot;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.BookingSlotTimeAdapter;
import com.soltelio.waitrose.adapters.Delivery_Adapters;
import com.soltelio.waitrose.javaClasses.Constants;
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IOnBackPressed so the host can hand the back key to this fragment, which answers by
 * popping the fragment back stack.
 */
public class Delivery_Fragment extends Fragment  implements IOnBackPressed

{    public static String CurrentPk;
    public static String seladdress="";
    /**
     * Holds the same name as the "MyPrefsFile" literal used elsewhere in this class, so every read
     * and write here goes to one preferences file.
     */
    public static final String  MY_PREFS_NAME = "MyPrefsFile";

   /**
    * Holds a copy of the entry the server flags as default shipping, rebuilt on each successful
    * fetch. Because it is static, it keeps the last value across fragment instances, and it stays
    * null until some fetch finds a default shipping entry.
    */
   public static DeliveryAddress deliveryAddress;
    ImageView cancel;
    FrameLayout img_add;
    Toolbar toolbar;
    TextView txt_continue;
    ListView listView;
    SharedPreferences prefs;
    TextView backtext;
    private BookingSlotTimeAdapter customAdapter;

    private ShimmerFrameLayout mShimmerViewContainer;
    ConstraintLayout constraintlayout;
    AppCompatImageView img_back;
    RecyclerView category;
    private ArrayList<String> mNames = new ArrayList<>();
    boolean slotavailable = false;
    private ArrayList<String> mImageUrls = new ArrayList<>();
    private String[] animallist = {"1-3 PM", "3-4 PM", "4-5 PM", "5-6 PM", "6-7 PM"};
    /**
     * The framework re-creates fragments through this no-argument constructor, so any input must
     * arrive through setArguments rather than constructor parameters.
     */
    public Delivery_Fragment() {
        // Required empty public constructor

    }
    ViewPager_Activity activity;
    List<TimeSlot>DateSlots;
ArrayList<DeliveryAddress>dataModels ;
    LinearLayout topicGrade;

    LinearLayout ll_bookslot;
    ScrollView scroll;
    private ArrayList<Model> modelArrayList;

    List<TimeSlot> timeSlots;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // getActivity() is non-null here because onCreate runs after the fragment is attached.
        getActivity().invalidateOptionsMenu();
        // Opting in to the options menu is what makes onOptionsItemSelected receive the toolbar's
        // home item.
        setHasOptionsMenu(true);

    }



    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override

    public View onCreateView (    @NonNull LayoutInflater inflater,
                                  @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState){

        // Inflating with a null parent and attachToRoot false returns the layout's own root, which
        // onCreateView then hands back to the framework to attach.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_deliveryadress, null, false);
        listView = view.findViewById(R.id.listm);
// Installs the layout's toolbar as the activity's action bar, so its menu and home events go
// through this fragment's option callbacks.
toolbar=view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        // The host must be a ViewPager_Activity, or this cast throws. Every later callback,
        // including the network ones, reaches the window, preferences and fragment manager through
        // this field.
        activity= (ViewPager_Activity) getActivity();
img_add=view.findViewById(R.id.img_add);
        mShimmerViewContainer = (ShimmerFrameLayout)  view.findViewById(R.id.shimmer_view_container);
        constraintlayout = (ConstraintLayout) view.findViewById(R.id.constraintlayout);


        // Adding an address first shows the same store-change warning used by the continue button.
        // Cancel only closes the dialog, while proceed opens the new-location screen.
        img_add.setOnClickListener            (new View.OnClickListener() {


            public void onClick(View v)

            {
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.changeaddressdailog);
                final TextView cancel=dialog.findViewById(R.id.cancel);
                final TextView proceed=dialog.findViewById(R.id.proceed);
                final TextView sub=dialog.findViewById(R.id.sub);

                // Html.fromHtml turns the <b> tag into bold text inside the dialog's message.
                sub.setText(Html.fromHtml("By changing the delivery address you may be changing the Northfield store that delivers your items. This can result in the <b>removal of some items</b>  where availability is affected."));

                cancel.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View v)

                    {



                        dialog.dismiss();
                    }

                });
                proceed.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v)

                    {
                        dialog.dismiss();
                        // NewLocationFromDelivery receives PK, editlat and editlon all set to
                        // empty strings.
                        Fragment frag = new NewLocationFromDelivery();
                        FragmentTransaction fr = getFragmentManager().beginTransaction();
                        fr.replace(R.id.frame_container, frag,"NewLocationFromDelivery");
                        Bundle args = new Bundle();
                        args.putString("PK","");
                        args.putString("editlat","");
                        args.putString("editlon","");


                        frag.setArguments(args);
                        // Putting the replacement on the back stack lets back or the toolbar arrow
                        // return to this list.
                        fr.addToBackStack(null);

                        fr.commit();

                    }

                });
                dialog.show();
                // The window is sized after show so the dialog fills the screen width while its
                // height wraps the content.
                dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            }

        });
        backtext=view.findViewById(R.id.backtext);
        img_back=view.findViewById(R.id.img_back);
        // The arrow and the text label share one behaviour: pop the top back stack entry if there
        // is one. With an empty stack they only log, and the screen stays as it is.
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                if(fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");


                }
            }
        });
        backtext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                if(fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");


                }
            }
        });

        dataModels=new ArrayList<>();

        // The fetch starts only when isConnectingToInternet finds a connected network. Otherwise a
        // short Snackbar is shown, and the list stays empty until the view is created again.
        if (isConnectingToInternet() ) {
            try {
                // enqueue returns at once, so network errors arrive in the callback's onFailure
                // and not in this catch.
                getAddress();}
            catch (IOException e) {
                Log.e("", "error in getting response get request with query string okhttp");
            }
        }
        else
        {
            // A duration of -1 is Snackbar.LENGTH_SHORT. The action has an empty label and a
            // listener that does nothing.
            Snackbar snackbar = Snackbar
                    .make(activity.findViewById(android.R.id.content), "No internet connection",-1)
                    .setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                        }
                    });

            // Changing action button text color
            snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
            snackbar.show();

        }



        txt_continue=view.findViewById(R.id.txt_continue);

        txt_continue.setOnClickListener(   new View.OnClickListener() {
            public void onClick(View v) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                    }
                });

                // The stored ONCE_A_DAY value decides the screen that follows when the address is
                // unchanged. A missing key reads as 0.
                SharedPreferences sp3 = activity.getSharedPreferences("MyPrefsFile", activity.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = sp3.edit();
                long firstTime = sp3.getLong("ONCE_A_DAY", 0);
                // The tap does nothing until a fetch has filled productsList with at least one
                // address and set a default shipping address.
                if (productsList != null && productsList.size() > 0 && deliveryAddress != null) {
                    // Both assignments in this class give CurrentPk the pk of deliveryAddress. The
                    // two therefore differ only after deliveryAddress has been replaced since the
                    // last fetch or update, and getPk must not be null for this comparison.
                    if(!deliveryAddress.getPk().equals(CurrentPk))
                    {
                        final Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.changeaddressdailog);
                        final TextView cancel = dialog.findViewById(R.id.cancel);
                        final TextView proceed = dialog.findViewById(R.id.proceed);
                        final TextView sub = dialog.findViewById(R.id.sub);

                        sub.setText(Html.fromHtml("By changing the delivery address you may be changing the Northfield store that delivers your items. This can result in the <b>removal of some items</b>  where availability is affected."));

                        cancel.setOnClickListener(new View.OnClickListener() {


                            public void onClick(View v)

                            {

                                dialog.dismiss();
                            }

                        });
                        proceed.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v)

                            {
                                // Connectivity is checked again at the moment of confirming. The
                                // dialog is closed before the update starts, so the shimmer
                                // overlay is not hidden behind it.
                                if (isConnectingToInternet()) {
                                    try {

                                        dialog.dismiss();

                                        updateaddresses();
                                    } catch (IOException e) {
                                        Log.e("", "error in getting response get request with query string okhttp");
                                    }
                                } else {
                                    Snackbar snackbar = Snackbar
                                            .make(activity.findViewById(android.R.id.content), "No internet connection", -1)
                                            .setAction("", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {


                                                }
                                            });

                                    // Changing action button text color
                                    snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                                    snackbar.show();

                                }

                            }

                        });
                        dialog.show();
                        dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    }
                    else {

                        // A stored ONCE_A_DAY of 0, or no stored value, clears the back stack and
                        // opens Home_Fragment. Any other value, for example 1, opens
                        // BookSlotFragment on top of the current stack.
                        if (firstTime == 0) {
                            FragmentManager fm = activity.getSupportFragmentManager();
                            // popBackStack is asynchronous, so the count does not drop while the
                            // loop runs. The loop therefore queues one pop for each entry present
                            // when it started.
                            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                                fm.popBackStack();
                            }

                            Fragment frag = new Home_Fragment();
                            // Home_Fragment is itself added to the back stack, so it becomes the
                            // only entry once the queued pops have run.
                            activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, frag, "Home_Fragment").addToBackStack(null).commit();
                            FragmentTransaction fr = getFragmentManager().beginTransaction();
                            Bundle args = new Bundle();


                            frag.setArguments(args);
                        }
                        else
                        {
                            Fragment frag = new BookSlotFragment();
                            activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, frag, "BookSlotFragment").addToBackStack(null).commit();
                            FragmentTransaction fr = getFragmentManager().beginTransaction();
                            Bundle args = new Bundle();


                            frag.setArguments(args);
                        }

                    }

                }




            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id)
            {


            }
        });

        return view;

    }



    /**
     * Returns true in both branches, including the one where the stack is empty and nothing is
     * popped.
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager fm = getFragmentManager();
        if(fm.getBackStackEntryCount() > 0) {
            Log.i("MainActivity", "popping backstack");
            fm.popBackStack();
        } else {
            Log.i("MainActivity", "nothing on backstack, calling super");

        }
        return true;
    }
    /**
     * Adds no items of its own; with setHasOptionsMenu set, the toolbar still delivers the home
     * button to onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }
    /**
     * Only android.R.id.home is handled, with the same pop-or-log rule as the back controls. Other
     * items return false so another handler can take them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:

                FragmentManager fm = getFragmentManager();
                if(fm.getBackStackEntryCount() > 0) {
                    Log.i("MainActivity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("MainActivity", "nothing on backstack, calling super");

                }
                return true;

        }
        return false;
    }

    /**
     * A new list replaces this one on each successful fetch. It is filled on OkHttp's worker
     * thread and then read by the adapter and the continue check on the UI thread.
     */
    List<DeliveryAddress>productsList;
    private Delivery_Adapters adapter;

    /**
     * Shows the shimmer overlay, then sends an authenticated GET to Constants.GetAddress and fills
     * productsList, deliveryAddress, CurrentPk, the local database and preferences from the reply.
     * Every path through the callback hides the overlay except a JSON parse error.
     */
    public void getAddress() throws IOException {
        constraintlayout.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
        // The token is read from these preferences inside the interceptor, so the Authorization
        // header uses the value stored when the request runs. A missing token gives the header
        // "Token 0".
        prefs = activity.getSharedPreferences("MyPrefsFile", activity.MODE_PRIVATE);

        // Constants.GetAddress must be a well-formed http or https URL, because HttpUrl.parse
        // returns null otherwise.
        final HttpUrl url = HttpUrl.parse(Constants.GetAddress).newBuilder()

                .build();

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // Adds the auth token to every request
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        OkHttpClient client1 = httpClient.build();
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        // The client used below is built here, after the 30-second connect, read and write
        // timeouts have been set, and it includes the token interceptor.
        OkHttpClient okHttpClient = httpClient.build();
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        // A GET with no body; the interceptor adds the Authorization header when the call runs.
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")

                .build();

        // The callbacks run on an OkHttp worker thread, so view changes below are posted with
        // runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {

                // Some exceptions carry no message, so their toString is used to keep the Snackbar
                // text non-null.
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();

                    }
                });
                Log.w("failure Response", mMessage);
                // Only this exact host-resolution message is replaced with a friendlier text. Any
                // other failure text is shown as received.
                if (mMessage.equals("Unable to resolve host \"www.northfield.example\": No address associated with hostname"))
                {
                    mMessage = "Check your internet connection";
                }

                Snackbar snackbar = Snackbar
                        .make(activity.findViewById(android.R.id.content), mMessage, -1)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                            }
                        });

                // Changing action button text color
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();


            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The response body can be read only once, so it is read in full here before the
                // status is checked.
                String mMessage = response.body().string();

                // Only 200 and 201 are parsed. Any other status just hides the overlay, and the
                // list and the static fields keep their earlier values.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        // The body must be a JSON array of address objects, each with every key
                        // read below, including the nested country.name, area.name, area.pk and
                        // area.city.name. A missing key throws into the catch below, which only
                        // logs, so the overlay stays visible and no adapter is set.
                        JSONArray jsonArray = new JSONArray(mMessage);

                        productsList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            DeliveryAddress serviceData = new DeliveryAddress();
                            serviceData.setPk(jsonObject.getString("pk"));
                            serviceData.setCountry(jsonObject.getJSONObject("country").getString("name"));
                            // The area's name is stored through setArea_id and its pk through
                            // setArea_pk. updateaddresses later sends that pk as the numeric area
                            // field.
                            serviceData.setArea_id(jsonObject.getJSONObject("area").getString("name"));
                            serviceData.setArea_pk(jsonObject.getJSONObject("area").getString("pk"));
                            serviceData.setCity(jsonObject.getJSONObject("area").getJSONObject("city").getString("name"));
                            // getString turns JSON booleans into "true" or "false" and JSON null
                            // into "null", which is why the flag and coordinate checks below
                            // compare strings.
                            serviceData.setIs_default_for_billing(jsonObject.getString("is_default_for_billing"));
                            serviceData.setIs_default_for_shipping(jsonObject.getString("is_default_for_shipping"));
                            serviceData.setTitle(jsonObject.getString("title"));
                            serviceData.setFirst_name(jsonObject.getString("first_name"));
                            serviceData.setLast_name(jsonObject.getString("last_name"));
                            serviceData.setLine1(jsonObject.getString("line1"));
                            serviceData.setLine2(jsonObject.getString("line2"));
                            serviceData.setLine3(jsonObject.getString("line3"));
                            serviceData.setLine4(jsonObject.getString("line4"));
                            serviceData.setPhone_number(jsonObject.getString("phone_number"));
                            serviceData.setLat(jsonObject.getString("latitude"));
                            serviceData.setLon(jsonObject.getString("longitude"));
                            serviceData.setTag(jsonObject.getString("tag"));
                            // The stored billing address is cleared before the insert, so at most
                            // one row comes from this fetch. If several entries are flagged, the
                            // last one in array order is the one kept.
                            if (jsonObject.getString("is_default_for_billing").equals("true")) {

                                ViewPager_Activity.dbHelper.removebillingaddress();

                                ViewPager_Activity.dbHelper.insertBillingAddress(serviceData);

                            }
                            // The default shipping entry replaces the stored delivery row and the
                            // static deliveryAddress. Both default flags are forced to "true" on
                            // the copy, whatever the billing flag said.
                            if (jsonObject.getString("is_default_for_shipping").equals("true")) {
                                ViewPager_Activity.dbHelper.removedeliveryaddress();
                                ViewPager_Activity.dbHelper.insertDeliveryAddress(serviceData);

                                deliveryAddress       = new DeliveryAddress();
                                deliveryAddress.setPk(serviceData.getPk());
                                deliveryAddress.setCountry(serviceData.getCountry());
                                deliveryAddress.setArea_id(serviceData.getArea_id());

                                deliveryAddress.setArea_pk(serviceData.getArea_pk());
                                deliveryAddress.setCity(serviceData.getCity());
                                deliveryAddress.setIs_default_for_billing("true");

                                deliveryAddress.setIs_default_for_shipping("true");

                                deliveryAddress.setTitle(serviceData.getTitle());
                                deliveryAddress.setFirst_name(serviceData.getFirst_name());
                                deliveryAddress.setLast_name(serviceData.getLast_name());

                                deliveryAddress.setLine1(serviceData.getLine1());
                                deliveryAddress.setLine2(serviceData.getLine2());
                                deliveryAddress.setLine3(serviceData.getLine3());

                                deliveryAddress.setLine4(serviceData.getLine4());
                                deliveryAddress.setPhone_number(serviceData.getPhone_number());
                                deliveryAddress.setNotes(serviceData.getNotes());
                                // A JSON null coordinate arrives as the string "null" and is
                                // stored as "0". For example, latitude null gives "0", while
                                // latitude 25.2 gives "25.2".
                                if (serviceData.getLat().equals("null")) {
                                    deliveryAddress.setLat("0");
                                } else {
                                    deliveryAddress.setLat(serviceData.getLat());
                                }
                                if (serviceData.getLon().equals("null")) {
                                    deliveryAddress.setLon("0");
                                } else {
                                    deliveryAddress.setLon(serviceData.getLon());
                                }
                                deliveryAddress.setTag(serviceData.getTag());
                                // Keeping CurrentPk equal to the new default is what makes the
                                // next continue tap take the navigation branch rather than the
                                // update branch.
                                CurrentPk=serviceData.getPk();
                                SharedPreferences.Editor sp = activity.getSharedPreferences(MY_PREFS_NAME, activity.MODE_PRIVATE).edit();
                                sp.putString("address", deliveryAddress.getPk());
                                // For example, first name "F", last name "L", line1 "1 High St"
                                // and line2 "Unit 2" give "F L, 1 High St, Unit 2". The same text
                                // goes under both addresstext keys.
                                String address  = deliveryAddress.getFirst_name() + " " + deliveryAddress.getLast_name() + ", " + deliveryAddress.getLine1() + ", " + deliveryAddress.getLine2();
                                sp.putString("addresstext",address);
                                sp.putString("addresstext1",address);
                                sp.putString("phonetext",deliveryAddress.getPhone_number());


                                sp.apply();
                                sp.commit();
                            }
                            // Every entry is listed in server order, whatever its default flags.
                            productsList.add(serviceData);


                        }

                        // The adapter is created on the UI thread, after parsing has finished,
                        // because ListView may only be touched from that thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                constraintlayout.setVisibility(View.GONE);
                                mShimmerViewContainer.stopShimmerAnimation();

                                // adapter belongs to this fragment instance.
                                adapter = new Delivery_Adapters(productsList,
                                        activity, activity);
                                listView.setAdapter(adapter);




                            }
                        });

                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }

                }

                else {
                    // The overlay is hidden without any message for a non-2xx reply.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            constraintlayout.setVisibility(View.GONE);
                            mShimmerViewContainer.stopShimmerAnimation();

                        }
                    });

                }

            }


        });
    }


    /**
     * Reads the back stack count once and, when it is positive, pops immediately that count minus
     * three times. For example, 5 entries lead to 2 pops and leave 3, while a count of 3 or fewer
     * runs no pops.
     */
    public void clearStack() {
        //Here we are clearing back stack fragment entries
        int backStackEntry = activity.getSupportFragmentManager().getBackStackEntryCount();

        if (backStackEntry > 0) {
            for (int i = 0; i < backStackEntry-3; i++) {
                Fragment f = activity.getSupportFragmentManager().getFragments().get(i);

                activity.getSupportFragmentManager().popBackStackImmediate();

            }
        }
    }



    /**
     * Checks Wi-Fi, then mobile, then the active network, and returns true at the first one that
     * reports connected. It returns false when none does, and it needs the activity field to be
     * set first.
     */
    public boolean isConnectingToInternet() {

        ConnectivityManager
                connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (activeNetwork != null) {
            if (activeNetwork.isConnected()) {
                return true;
            }
        }
        activeNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (activeNetwork != null) {
            if (activeNetwork.isConnected()) {
                return true;
            }
        }
        activeNetwork = connectivity.getActiveNetworkInfo();
        if (activeNetwork != null) {

            if (activeNetwork.isConnected()) {
                return true;
            }
        }
        return false;

    }
    /**
     * Shows the shimmer overlay and PUTs the static deliveryAddress back to the server as the
     * default billing and shipping address. deliveryAddress must not be null. The reply decides
     * whether the cart screen opens or an error Snackbar is shown.
     */
    public void updateaddresses() throws IOException {
        constraintlayout.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
        prefs = activity.getSharedPreferences("MyPrefsFile", activity.MODE_PRIVATE);
        // addPathSegments with a trailing slash adds an empty last segment; for example pk "42"
        // yields ".../42/".
        final HttpUrl url = HttpUrl.parse(Constants.AddnewAddress).newBuilder()

                .addPathSegments(deliveryAddress.getPk() + "/")
                .build();

        JSONObject postdata = new JSONObject();
        try {
            // The country is always sent as the fixed code "AE", whatever country was stored on
            // the address.
            postdata.put("country", "AE");
            postdata.put("is_default_for_billing", true);
            postdata.put("is_default_for_shipping", true);
            postdata.put("title", deliveryAddress.getTitle());
            postdata.put("first_name", deliveryAddress.getFirst_name());
            // Area_pk must be a decimal integer string. Otherwise Integer.valueOf throws
            // NumberFormatException, which this JSONException catch does not handle.
            postdata.put("area", Integer.valueOf(deliveryAddress.getArea_pk()));
            postdata.put("last_name", deliveryAddress.getLast_name());
            postdata.put("line1", deliveryAddress.getLine1());
            postdata.put("line2", deliveryAddress.getLine2());
            postdata.put("line3", deliveryAddress.getLine3());
            postdata.put("line4", deliveryAddress.getLine4());
            postdata.put("phone_number", deliveryAddress.getPhone_number());
            postdata.put("notes", deliveryAddress.getNotes());
            postdata.put("tag", deliveryAddress.getTag());
            // Coordinates are sent as strings, so a server null that was stored as "0" goes back
            // as "0".
            postdata.put("latitude", deliveryAddress.getLat());
            postdata.put("longitude", deliveryAddress.getLon());


        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // This client keeps OkHttp's default timeouts and no interceptor, so the token is added
        // directly on the request.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());

        Request request = new Request.Builder()
                .url(url)
                .put(body)
                .addHeader("Authorization", "Token " + prefs.getString("TOKEN", "0"))
                .build();
        client.newCall(request)
                .enqueue(new Callback()

                {
                    @Override
                    public void onFailure(Call call, IOException e) {


                        String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                constraintlayout.setVisibility(View.GONE);
                                mShimmerViewContainer.stopShimmerAnimation();

                            }
                        });
                        Log.w("failure Response", mMessage);
                        if (mMessage.equals("Unable to resolve host \"www.northfield.example\": No address associated with hostname")) {
                            mMessage = "Check your internet connection";
                        }
                        Snackbar snackbar = Snackbar
                                .make(activity.findViewById(android.R.id.content), mMessage, -1)
                                .setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                    }
                                });

                        // Changing action button text color
                        snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                        snackbar.show();


                    }


                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        String mMessage = response.body().string();

                        if (response.code() == 200 || response.code() == 201) {
                            try {
                                // A successful reply must be a JSON object with an "errors" array.
                                // Without it the catch below only logs, and the overlay is still
                                // hidden by the block after it.
                                JSONObject topJobject = new JSONObject(mMessage);
                                final JSONArray jsonArray = topJobject.getJSONArray("errors");

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // CurrentPk is updated on every parsed 2xx reply, whatever
                                        // the errors array holds. A later continue tap with the
                                        // same address therefore skips the confirmation.
                                        CurrentPk=deliveryAddress.getPk();

                                        constraintlayout.setVisibility(View.GONE);
                                        mShimmerViewContainer.stopShimmerAnimation();
                                        // isNull(0) is true when the array is empty or its first
                                        // element is JSON null. So {"errors":[]} keeps this
                                        // screen, while {"errors":["x"]} resets ONCE_A_DAY, clears
                                        // the stack and opens ShoppingCart_fragment.
                                        if (!jsonArray.isNull(0)) {
                                            SharedPreferences.Editor sp3 = activity.getSharedPreferences("MyPrefsFile", activity.MODE_PRIVATE).edit();
                                            // Setting 0 makes a later continue tap with an
                                            // unchanged address open Home_Fragment rather than
                                            // BookSlotFragment.
                                            sp3.putLong("ONCE_A_DAY", 0); //put the value
                                            sp3.apply();
                                            sp3.commit();
                                            FragmentManager fm = activity.getSupportFragmentManager();
                                            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                                                fm.popBackStack();
                                            }

                                            Fragment frag = new ShoppingCart_fragment();
                                            activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, frag, "ShoppingCart_fragment").addToBackStack(null).commit();
                                            FragmentTransaction fr = getFragmentManager().beginTransaction();
                                            Bundle args = new Bundle();


                                            frag.setArguments(args);
                                        }

                                    }
                                });


                            } catch (JSONException e) {
                                Log.e("", "error in getting response get request with query string okhttp");
                            }
                            // Hides the overlay on every 2xx path, including the one where the
                            // body failed to parse.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    constraintlayout.setVisibility(View.GONE);
                                    mShimmerViewContainer.stopShimmerAnimation();

                                }
                            });


                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    constraintlayout.setVisibility(View.GONE);
                                    mShimmerViewContainer.stopShimmerAnimation();

                                }
                            });
                            // The raw error body is shown with brackets, braces and parentheses
                            // removed; for example {"area":["Invalid"]} becomes "area":"Invalid".
                            Snackbar snackbar = Snackbar
                                    .make(activity.findViewById(android.R.id.content), mMessage.replaceAll("[\\[\\](){}]", ""), -1)
                                    .setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {


                                        }
                                    });

                            // Changing action button text color
                            snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                            snackbar.show();

                        }


                    }

                });
    }




}
