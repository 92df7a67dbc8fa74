/*
 * Edits one saved delivery address, named by the "PK" argument, and can save or delete it through
 * token-authenticated HTTP calls. On creation it fetches the address and fills the form on the UI
 * thread. It then loads the cities, and the city spinner's selection loads that city's areas; each
 * reply reselects the saved name in its spinner. The area listener turns a selection into the id
 * held in Area_, and for the address that matches MyAddress_Fragment.CurrentPk it asks for
 * confirmation after the first selection. Saving runs validationDetails and then a PUT built from
 * the form, deleting sends a DELETE, and both pop the back stack on success. Pinned coordinates
 * live in static fields, which the back handlers, the delete button and a successful save reset to
 * "0.0", the value the loader reads as "not set".
 */
package com.soltelio.waitrose.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Config.LocationDailogFragment;
import com.soltelio.waitrose.Models.Areas;
import com.soltelio.waitrose.Models.Cities;
import com.soltelio.waitrose.Models.DeliveryAddress;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.soltelio.waitrose.javaClasses.ShopCalls;
import com.facebook.shimmer.ShimmerFrameLayout;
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its form state sits in fields shared by the listeners and the asynchronous HTTP callbacks. The
 * static view and coordinate fields belong to the class, not to an instance, so each newly created
 * instance overwrites what an earlier one stored there.
 */
public class EditAddressFragment extends Fragment implements IOnBackPressed {

    /**
     * GetSpecificAddress fills this with exactly one entry, and the UI step after the load reads
     * only index 0.
     */
    List<DeliveryAddress> productsList;
    /**
     * Holds the cities in the same order as the city spinner's items, so a spinner position
     * indexes this list directly.
     */
    List<Cities> Citylist;
    /**
     * Replaced only on the UI thread, and only by the reply for the latest city. Its order matches
     * the area spinner's items, so the listener's position indexes it directly.
     */
    List<Areas> Arealist;

    /**
     * These are the titles the title spinner offers; the loaded address's title is matched against
     * them by exact text.
     */
    String Gen[] = {"Mr", "Miss", "Mrs", "Ms", "Dr"};

    ConstraintLayout constraintlayout;
    TextView txt_checkout,delete;
    LinearLayout pinloc;
    private ShimmerFrameLayout mShimmerViewContainer;
    Spinner spin,country,area,city;
    ImageView back;
    TextView home, office, hotel, other, backtext;
    Toolbar toolbar;
    ViewPager_Activity activity;
    /**
     * PK is the server key of the edited address and goes into every request URL. tag_ holds one
     * of "home", "work", "hotel" or "other".
     */
    String PK = "",tag_="",CurrentArea="";
    /**
     * area_ and city_ hold the names from the loaded address and are used to reselect the spinners
     * once their lists arrive. Area_ holds the chosen area's id and stays empty until the area
     * listener first takes a selection.
     */
    String area_ = "", city_ = "", Area_ = "",notes_="";
    /** The city id of the latest area request. Area responses for any other city are ignored. */
    String areaCity_;
    /**
     * Static, so these refer to the views of the most recently created instance of this fragment.
     */
    public static EditText line1, lin2, lin3, firstname, lastname, phone,specialnote;
    public static TextView pinid;

    public static final String MY_PREFS_NAME = "MyPrefsFile";
    public static Bitmap editbitmap;
    public static String editlocation;
    /**
     * "0.0" in both fields marks that no coordinates are set. GetSpecificAddress copies the
     * server's coordinates in only while a field still holds this value.
     */
    public static String editlat = "0.0", editlon = "0.0";
    /**
     * Set by the pin button. The area listener's next call consumes it and restores the area at
     * Changeposition without a prompt.
     */
    public static boolean changedpos = false;
    /**
     * currentpos is the area position that Cancel in the change dialog returns to; Changeposition
     * is the one restored after the pin flow. Whenever an area is accepted, both are set to the
     * same position.
     */
    int currentpos, Changeposition;
    /**
     * False until the current address's first area selection has been taken silently. While it is
     * true, each new selection opens the confirmation dialog.
     */
    boolean firstdone = false;
    CheckBox defa_for_billing, defa_for_delivery;
    SharedPreferences prefs;
    /**
     * This is the single country code the country spinner offers, so the country sent on save is
     * always this value.
     */
    String Nation[] = {"AE"};
    View home_view, office_view, hotel_view, other_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would not receive onOptionsItemSelected, and the
        // toolbar's home item would not pop the back stack here.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the activity's inflater and no parent view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.edit_address_fragment, null, false);

        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        constraintlayout=view.findViewById(R.id.constraintlayout);
        // The cast assumes the host is ViewPager_Activity. Its dbHelper is used after a load, a
        // save or a delete.
        activity = (ViewPager_Activity) getActivity();
        line1 = (EditText) view.findViewById(R.id.line1);
        firstname = (EditText) view.findViewById(R.id.firstname);
        specialnote = (EditText) view.findViewById(R.id.notes);
        lastname = (EditText) view.findViewById(R.id.lastname);
        lin2 = (EditText) view.findViewById(R.id.lin2);
        lin3 = (EditText) view.findViewById(R.id.lin3);
        area = (Spinner) view.findViewById(R.id.area);
        city = (Spinner) view.findViewById(R.id.city);
        defa_for_billing = (CheckBox) view.findViewById(R.id.dft_for_billing);
        defa_for_delivery = (CheckBox) view.findViewById(R.id.dft_for_shipping);
        country = (Spinner) view.findViewById(R.id.country);
        phone = (EditText) view.findViewById(R.id.phone);
        back = (ImageView) view.findViewById(R.id.img_back);
        home = (TextView) view.findViewById(R.id.home);
        office = (TextView) view.findViewById(R.id.office);
        other = (TextView) view.findViewById(R.id.other);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        txt_checkout = (TextView) view.findViewById(R.id.txt_checkout);
        spin = (Spinner) view.findViewById(R.id.spinner);
        delete=(TextView)view.findViewById(R.id.delete);
        pinloc=view.findViewById(R.id.pinloc);
        // This first title adapter only covers the time before the address loads.
        // GetSpecificAddress sets a fresh one and selects the saved title.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_area,Gen); //selected item will look like a spinner set from XML
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        pinid=(TextView)view.findViewById(R.id.pinid) ;

        // The arguments must carry "PK", because every request this screen sends targets that
        // address.
        PK = getArguments().getString("PK");

        home = (TextView) view.findViewById(R.id.home);
        home_view = view.findViewById(R.id.home_view);
        office_view = view.findViewById(R.id.office_view);
        hotel = (TextView) view.findViewById(R.id.hotel);
        hotel_view = view.findViewById(R.id.hotel_view);
        other_view = view.findViewById(R.id.other_view);
        office = (TextView) view.findViewById(R.id.office);
        other = (TextView) view.findViewById(R.id.other);
        // Any drag on the root view hides the keyboard. Returning true consumes every touch event
        // that reaches the root.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    hideKeyboard();
                }
                return true;
            }
        });

        // Opens the map picker with the current coordinates and an empty "PK". It clears firstdone
        // and sets changedpos, so the next area-selection call restores the area at Changeposition
        // instead of prompting.
        pinloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstdone=false;
                changedpos=true;
                Bundle args = new Bundle();
                args.putString("PK", "");
                args.putString("editlat", editlat);
                args.putString("editlon", editlon);
                LocationDailogFragment newFragment = new LocationDailogFragment();
                newFragment.show(getChildFragmentManager(), "LocationDailogFragment");
                newFragment.setArguments(args);
            }
        });
        // Each tag button records its tag_ value, marks itself with black text and a black
        // underline, and turns the other three grey. GetSpecificAddress applies the same styling
        // for the saved tag.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tag_ = "home";
                home.setTextColor(Color.parseColor("#000000"));
                home_view.setBackgroundColor(Color.parseColor("#000000"));
                office.setTextColor(Color.parseColor("#707070"));
                office_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                hotel.setTextColor(Color.parseColor("#707070"));
                hotel_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                other.setTextColor(Color.parseColor("#707070"));
                other_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
            }
        });
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tag_ = "other";
                home.setTextColor(Color.parseColor("#707070"));
                home_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                office.setTextColor(Color.parseColor("#707070"));
                office_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                hotel.setTextColor(Color.parseColor("#707070"));
                hotel_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                other.setTextColor(Color.parseColor("#000000"));
                other_view.setBackgroundColor(Color.parseColor("#000000"));
            }
        });  office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The office button stores "work", the value the loader also maps back to this
                // button.
                tag_ = "work";
                home.setTextColor(Color.parseColor("#707070"));
                home_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                office.setTextColor(Color.parseColor("#000000"));
                office_view.setBackgroundColor(Color.parseColor("#000000"));
                hotel.setTextColor(Color.parseColor("#707070"));
                hotel_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                other.setTextColor(Color.parseColor("#707070"));
                other_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
            }
        });
        hotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tag_ = "hotel";
                home.setTextColor(Color.parseColor("#707070"));
                home_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                office.setTextColor(Color.parseColor("#707070"));
                office_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                hotel.setTextColor(Color.parseColor("#000000"));
                hotel_view.setBackgroundColor(Color.parseColor("#000000"));
                other.setTextColor(Color.parseColor("#707070"));
                other_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
            }
        });
        // Works like the back arrow. It clears the pinned location so the next editor starts from
        // the server's values, then pops one back-stack entry if there is one; with an empty back
        // stack it only logs.
        backtext = (TextView) view.findViewById(R.id.backtext);
        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                editlat = "0.0";
                editlon = "0.0";
                editlocation = "";
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");

                }
            }
        });
        spin.setAdapter(spinnerArrayAdapter);

        // This is the only place the address load starts. Offline, the form stays empty and only a
        // snackbar appears.
        if (isConnectingToInternet()) {
            try {
                GetSpecificAddress(PK);
            } catch (IOException e) {
                Log.e("", "error in getting response get request with query string okhttp");
            }

        } else {
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                    .setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
            snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
            snackbar.show();
        }
        // The country spinner gets its one-item adapter before the address reply arrives.
        ArrayAdapter<String> NationAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_area,Nation); //selected item will look like a spinner set from XML
        NationAdapter.setDropDownViewResource(R.layout.spinner_item);
        country.setAdapter(NationAdapter);
        // Runs when GetCity sets its adapter and selection as well as when the user picks a city.
        // Each call requests the areas of the city at that position, which in turn replaces the
        // area list and its selection.
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isConnectingToInternet()) {
                    try {
                        // The position indexes Citylist because the adapter's items were built
                        // from Citylist in the same order.
                        GetArea(Citylist.get(position).getId());
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }

                } else {
                    Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                    snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Decides whether a new area selection is taken, in three cases. Right after the pin
        // button, the spinner is put back to Changeposition. For the address that matches
        // MyAddress_Fragment.CurrentPk, the first selection is taken silently and later ones need
        // confirmation. For any other address, every selection is taken at once.
        area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // changedpos is cleared on this call, so only one selection callback is overridden
                // after each pin tap.
                if(changedpos) {
                    area.setSelection(Changeposition);
                    changedpos = false;
                    Area_ = Arealist.get(Changeposition).getId();
                    CurrentArea = Arealist.get(Changeposition).getName();
                }else if(MyAddress_Fragment.CurrentPk.equals(PK)) {
                    // Example: the saved area loads at position 3, and this call stores 3 as
                    // currentpos and Changeposition. A later pick of position 5 then opens the
                    // dialog, and Cancel returns the spinner to 3.
                    if (firstdone == false) {

                        Area_ = Arealist.get(position).getId();
                        currentpos = position;
                        CurrentArea = Arealist.get(position).getName();
                        firstdone = true;
                        Changeposition = position;
                    } else if (MyAddress_Fragment.CurrentPk.equals(PK)) {

                        // While this dialog is open, the spinner already shows the new position.
                        // Area_ changes only if Proceed is tapped while online.
                        final Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.changeaddressdailog);
                        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
                        TextView process = (TextView) dialog.findViewById(R.id.proceed);
                        TextView sub = (TextView) dialog.findViewById(R.id.sub);
                        String summary = "By changing the delivery address you may be changing the Waitrose store that delivers your items." +
                                " This can result in the <b>removal of some items</b>  where availability is affected.";
                        sub.setText(Html.fromHtml(summary));
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                                // Resetting firstdone means a callback for the restored position
                                // counts as a fresh baseline and does not open the dialog again.
                                area.setSelection(currentpos);
                                Area_ = Arealist.get(currentpos).getId();
                                firstdone = false;


                            }
                        });
                        process.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                dialog.dismiss();
                                if (isConnectingToInternet()) {
                                    // Accepts the new area only when a network is reachable;
                                    // offline, Area_ keeps its previous id and only the snackbar
                                    // appears. The accepted area becomes the new baseline.
                                    Area_ = Arealist.get(position).getId();
                                    currentpos = position;
                                    CurrentArea = Arealist.get(position).getName();

                                    Changeposition = position;

                                } else {
                                    Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                                            .setAction("", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                }
                                            });
                                    snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                                    snackbar.show();
                                }
                            }
                        });
                        // The window size is set after show(), stretching the dialog to the screen
                        // width with a height that fits its content.
                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }else{
                    // Any address other than the current one takes every selection directly, with
                    // no confirmation.
                    Area_ = Arealist.get(position).getId();
                    currentpos = position;
                    CurrentArea = Arealist.get(position).getName();
                    Changeposition = position;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Clears the pinned location before deleting, whether or not the request then succeeds or
        // even starts.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                editlat = "0.0";
                editlon = "0.0";
                editlocation = "";
                if (isConnectingToInternet()) {
                    try {
                        DeleteAddress();
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }

                } else {
                    Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                    snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                editlat = "0.0";
                editlon = "0.0";
                editlocation = "";
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("MainActivity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("MainActivity", "nothing on backstack, calling super");
                }
            }
        });
        // Validation runs first and stops at the first empty field. The form is sent only when it
        // is valid and a network is reachable.
        txt_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                if (validationDetails()) {

                    View view2 = activity.getCurrentFocus();

                    if (view2 != null) {

                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

                    }
                    if (isConnectingToInternet()) {
                        try {
                            updateaddresses();
                        } catch (IOException e) {
                            Log.e("", "error in getting response get request with query string okhttp");
                        }

                    } else {
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                                .setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                        snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                        snackbar.show();
                    }
                }
            }
        });
        // The fragment's toolbar becomes the activity's action bar, so its home item reaches
        // onOptionsItemSelected.
        activity.setSupportActionBar(toolbar);

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * Clears the pinned location and pops one entry from this fragment's manager when it has any.
     * It returns true in every case.
     */
    @Override
    public boolean onBackPressed() {

        hideKeyboard();
        editlat = "0.0";
        editlon = "0.0";
        editlocation = "";
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            Log.i("MainActivity", "popping backstack");
            fm.popBackStack();
        } else {
            Log.i("MainActivity", "nothing on backstack, calling super");
        }

        return true;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Only the toolbar's home item is handled here. Unlike the back buttons, this path leaves
     * editlat, editlon and editlocation as they are.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        FragmentManager fm;
        switch (item.getItemId()) {
            case android.R.id.home:
                fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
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
     * Shows the loading overlay, builds a JSON body from the form and sends it as a PUT to this
     * address's URL. The reply is handled on OkHttp's callback thread, and the view changes are
     * posted to the main thread.
     */
    public void updateaddresses() throws IOException {

        constraintlayout.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // addPathSegments encodes PK, and the trailing slash leaves an empty final segment. So PK
        // "42" appends "42/" to the base path.
        HttpUrl.Builder addressUrlBuilder = HttpUrl.parse(Constants.AddnewAddress).newBuilder().addPathSegments(PK+ "/");
        String url = addressUrlBuilder.build().toString();


        JSONObject json = new JSONObject();
        try {
            // The country comes from the one-item country spinner.
            json.put("country", country.getSelectedItem().toString());
            // The default flags depend on whether this address is MyAddress_Fragment.CurrentPk,
            // not on the two checkboxes, and both flags are always sent with the same value.
            if(MyAddress_Fragment.CurrentPk.equals(PK)) {
                json.put("is_default_for_shipping", true);
                json.put("is_default_for_billing", true);
            }else{
                json.put("is_default_for_shipping", false);
                json.put("is_default_for_billing", false);
            }
            // The title is sent as the text of the selected entry in Gen.
            json.put("title", spin.getSelectedItem().toString());
            json.put("first_name", firstname.getText().toString());
            // validationDetails has made sure that Area_ holds an id, set by the area listener.
            json.put("area", Integer.valueOf(Area_));
            json.put("last_name", lastname.getText().toString());
            json.put("line1", line1.getText().toString());
            json.put("line2", lin2.getText().toString());
            json.put("line3", lin3.getText().toString());
            // line4 carries the pinned location text shown in pinid.
            json.put("line4", pinid.getText().toString()) ;
            // The city is sent as its display name, while the area is sent as its id.
            json.put("city",city.getSelectedItem().toString());
            // A leading "00" is turned into "+": "00441234" is sent as "+441234". Any other number
            // is sent unchanged, including an empty one.
            if(phone.getText().toString().startsWith("00")) {
                String phoneno = phone.getText().toString();
                String phonecount = phoneno.substring(2);
                json.put("phone_number", "+" + phonecount);
            }else {
                json.put("phone_number", phone.getText().toString());
            }
            json.put("notes",specialnote.getText().toString());
            // Coordinates are sent as the strings held in editlat and editlon, which is "0.0" when
            // no pin has been set.
            json.put("latitude", editlat);
            json.put("longitude", editlon);
            json.put("tag",tag_);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // RequestBody.create(MediaType, String) encodes the text in the charset named by the media
        // type, here UTF-8.
        RequestBody body = RequestBody.create(JSON, json.toString());
        // The token is read from preferences when the request is built, and a missing token is
        // sent as "Token 0". This request goes through a default client, without the interceptor
        // or the 30-second timeouts the other calls set.
        Request request = new Request.Builder()
                .url(url)
                .put(body)
                .addHeader("Authorization", "Token " + prefs.getString("TOKEN", "0"))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions carry no message, so toString() stands in and keeps str
                // non-null for the equals check and the snackbar.
                final String str = e.getMessage() != null ? e.getMessage() : e.toString();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();

                    }
                });
                Log.w("failure Response", str);

                // One exact host-resolution message is replaced by a short connectivity hint;
                // every other message is shown as it is.
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), str.equals("Unable to resolve host \"www.WaitRose.com\": No address associated with hostname") ? "Check your internet connection" : str, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the body once, and mMessage serves both the JSON parse and
                // the error snackbar.
                final String mMessage = response.body().string();

                // Only 200 and 201 count as success; any other status shows the server's text.
                if (response.code() == 200 || response.code() == 201) {

                    try {
                        JSONObject jsonObject = new JSONObject(mMessage);
                        // A reply without an "errors" array throws here and lands in the catch,
                        // which only logs.
                        final JSONArray js = jsonObject.getJSONArray("errors");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                editlat = "0.0";
                                editlon = "0.0";
                                editlocation = "";
                                // After a save, an unchecked box leads to dbHelper's
                                // RemoveBillingAddress or RemoveDeliveryAddress for PK, and a
                                // checked box leads to no call.
                                if(!defa_for_billing.isChecked()) {
                                    activity.dbHelper.RemoveBillingAddress(PK);
                                }
                                if(!defa_for_delivery.isChecked()) {
                                    activity.dbHelper.RemoveDeliveryAddress(PK);
                                }
                                constraintlayout.setVisibility(View.GONE);
                                mShimmerViewContainer.stopShimmerAnimation();

                                    // isNull(0) is true both for an empty array and for a JSON
                                    // null first entry, so only a real first error sets ONCE_A_DAY
                                    // to 0. Example: "errors": [] leaves the stored value
                                    // unchanged.
                                    if (!js.isNull(0)) {

                                        SharedPreferences prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putLong("ONCE_A_DAY", 0);
                                        editor.apply();
                                        editor.commit();
                                    }

                                // The editor is left only after the save has succeeded and the
                                // steps above have run.
                                FragmentManager fm = getFragmentManager();
                                if (fm.getBackStackEntryCount() > 0) {
                                    Log.i("MainActivity", "popping backstack");
                                    fm.popBackStack();
                                } else {
                                    Log.i("MainActivity", "nothing on backstack, calling super");
                                }
                                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Address updated successfully", Snackbar.LENGTH_SHORT)
                                        .setAction("", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                            }
                                        });
                                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                                snackbar.show();

                            }
                        });

                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    // Example of the stripped text: {"line1":["This field is required."]} is shown
                    // as "line1":"This field is required."
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            constraintlayout.setVisibility(View.GONE);
                            mShimmerViewContainer.stopShimmerAnimation();
                        }
                    });
                    // Show the server's message without brackets and braces
                    Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                    snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
                }
            }
        });

    }
    /**
     * Checks the fields in a fixed order and returns at the first failure, so each tap shows only
     * one error. Area_ is checked last, after all the text fields.
     */
    private boolean validationDetails() {

        if (firstname.getText().toString().isEmpty()) {
            firstname.setError("Enter First Name");

            return false;
        }else if (lastname.getText().toString().isEmpty()) {
            lastname.setError("Enter Last Name");

            return false;
        }else if (phone.getText().toString().isEmpty()) {
            phone.setError("Enter Valid Phone No");

            return false;
        }else if (line1.getText().toString().isEmpty()) {
            line1.setError("Enter Line Address 1");

            return false;
        } else if (Area_.isEmpty()) {
            // The area list has not loaded, so no area has been taken yet
            ShopCalls.show(activity, "Please select your area from the list ");
            return false;
        } else {
            return true;
        }
    }
    /**
     * Loads every city, replaces Citylist and rebuilds the city spinner, selecting the city named
     * in city_. It is called only from the address reply, after city_ has been set, and it does
     * not show the overlay itself.
     */
    public void GetCity() throws IOException {
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        HttpUrl.Builder addressUrlBuilder = HttpUrl.parse(Constants.GetCities).newBuilder();
        String url = addressUrlBuilder.build().toString();

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // The interceptor adds the token header to each request this client sends, reading the
        // preferences at that moment.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder()
                        .method(original.method(), original.body());
                requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        })
                .build();

        // client1 is built from this builder after the 30-second connect, read and write timeouts
        // are set, and it is the client that sends the request.
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client1 = httpClient.build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client1.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String str = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();

                    }
                });
                Log.w("failure Response", str);


                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), str.equals("Unable to resolve host \"www.WaitRose.com\": No address associated with hostname") ? "Check your internet connection" : str, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();

                if (response.code() == 200 || response.code() == 201) {

                    try {
                        JSONArray jsonArray = new JSONArray(mMessage);
                        // Citylist is rebuilt in the server's order, and each entry takes "name"
                        // and uses "pk" as its id.
                        Citylist = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Cities cities = new Cities();
                            cities.setName(jsonObject.getString("name"));
                            cities.setId(jsonObject.getString("pk"));


                            Citylist.add(cities);
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                String[] Cities = new String[Citylist.size()];
                                for (int i = 0; i < Citylist.size(); i++) {
                                    Cities[i] = Citylist.get(i).getName();

                                }
                                String oldValue =city_;

                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_area, Cities); //selected item will look like a spinner set from XML
                                spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                                // Setting the adapter and then the saved city's position makes the
                                // city listener run, which starts GetArea for that city.
                                city.setAdapter(spinnerArrayAdapter);
                                if (oldValue != null) {
                                    int spinnerPosition = spinnerArrayAdapter.getPosition(oldValue);
                                    city.setSelection(spinnerPosition);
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
     * Fetches the address by PK, passes any default flags to dbHelper, fills the form on the UI
     * thread and ends by calling GetCity, which leads on to the area load. The overlay shown here
     * is hidden by the area reply or by one of the failure paths.
     */
    public void GetSpecificAddress(String PK) throws IOException {

        constraintlayout.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // addEncodedPathSegments takes PK as already encoded, unlike the save URL, which uses
        // addPathSegments.
        HttpUrl.Builder addressUrlBuilder = HttpUrl.parse(Constants.GetAddress).newBuilder().addEncodedPathSegments(PK + "/");
        String url = addressUrlBuilder.build().toString();

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder()
                        .method(original.method(), original.body());
                requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        })
                .build();

        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client1 = httpClient.build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client1.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String str = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();
                    }
                });
                Log.w("failure Response", str);


                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), str.equals("Unable to resolve host \"www.WaitRose.com\": No address associated with hostname") ? "Check your internet connection" : str, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();

                if (response.code() == 200 || response.code() == 201) {

                    try {
                        JSONObject jsonArray = new JSONObject(mMessage);
                        productsList = new ArrayList<>();

                        // Runs exactly once, because the reply is a single JSON object and not an
                        // array.
                        for (int i = 0; i < 1; i++) {
                            DeliveryAddress address = new DeliveryAddress();

                            address.setPk(jsonArray.getString("pk"));
                            address.setCountry(jsonArray.getString("country"));
                            address.setArea_id(jsonArray.getJSONObject("area").getString("name"));
                            // city_ and area_ are set here, off the main thread, and read later by
                            // the GetCity and GetArea replies to reselect the saved names.
                            city_ = jsonArray.getJSONObject("area").getJSONObject("city").getString("name");
                            area_ = jsonArray.getJSONObject("area").getString("name");
                            address.setCity(jsonArray.getJSONObject("area").getJSONObject("city").getString("name"));
                            address.setIs_default_for_billing(jsonArray.getString("is_default_for_billing"));
                            address.setIs_default_for_shipping(jsonArray.getString("is_default_for_shipping"));
                            address.setTitle(jsonArray.getString("title"));
                            address.setFirst_name(jsonArray.getString("first_name"));
                            address.setLast_name(jsonArray.getString("last_name"));
                            address.setLine1(jsonArray.getString("line1"));
                            address.setLine2(jsonArray.getString("line2"));
                            address.setLine3(jsonArray.getString("line3"));
                            address.setLine4(jsonArray.getString("line4"));
                            address.setPhone_number(jsonArray.getString("phone_number"));
                            address.setNotes(jsonArray.getString("notes"));
                            // getString returns the text "null" for a JSON null, so a missing
                            // position is stored as "0", and the UI step below turns "0" into
                            // "0.0".
                            if(jsonArray.getString("latitude").equals("null")){
                                address.setLat("0");
                            }else{
                                address.setLat(jsonArray.getString("latitude"));
                            }
                            if(jsonArray.getString("longitude").equals("null")){
                                address.setLon("0");
                            }else{
                                address.setLon(jsonArray.getString("longitude"));
                            }
                            address.setTag(jsonArray.getString("tag"));
                            productsList.add(address);
                            // When the server marks the address as a default, the matching remove
                            // call runs before the insert, in that order.
                            if(jsonArray.getString("is_default_for_billing").equals("true")) {
                                activity.dbHelper.removebillingaddress();
                                activity.dbHelper.insertBillingAddress(address);
                            }
                            if(jsonArray.getString("is_default_for_shipping").equals("true")) {
                                activity.dbHelper.removedeliveryaddress();
                                activity.dbHelper.insertDeliveryAddress(address);
                            }
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The server's coordinates fill editlat and editlon only while
                                // those still hold "0.0", so coordinates set before this reply
                                // take precedence. Example: editlat "25.1" stays as it is, while
                                // "0.0" with a stored "0" stays "0.0".
                                if(editlat.equals("0.0")) {
                                    if (productsList.get(0).getLat().equals("0")) {
                                        editlat = "0.0";
                                    } else {
                                        editlat = productsList.get(0).getLat();
                                    }
                                }
                                if (editlon.equals("0.0")) {
                                    if (productsList.get(0).getLon().equals("0")) {
                                        editlon = "0.0";
                                    } else {
                                        editlon = productsList.get(0).getLon();
                                    }
                                }
                                line1.setText(productsList.get(0).getLine1());
                                lin3.setText(productsList.get(0).getLine3());
                                firstname.setText(productsList.get(0).getFirst_name());
                                lastname.setText(productsList.get(0).getLast_name());
                                // line4 is shown in pinid and also kept in editlocation.
                                editlocation=productsList.get(0).getLine4();
                                pinid.setText(editlocation);
                                if(lin2.getText().toString().equals("")) {
                                    lin2.setText(productsList.get(0).getLine2());
                                }
                                if(productsList.get(0).getIs_default_for_billing().equals("true")){
                                    defa_for_billing.setChecked(true);
                                }else{
                                    defa_for_billing.setChecked(false);
                                }
                                if(productsList.get(0).getIs_default_for_shipping().equals("true")){
                                    defa_for_delivery.setChecked(true);
                                }else{
                                    defa_for_delivery.setChecked(false);
                                }
                                // Any tag other than "home", "work" or "hotel", including an empty
                                // one, is shown and stored as "other".
                                if(productsList.get(0).getTag().equals("home")){
                                    tag_ = "home";
                                    home.setTextColor(Color.parseColor("#000000"));
                                    home_view.setBackgroundColor(Color.parseColor("#000000"));
                                    office.setTextColor(Color.parseColor("#707070"));
                                    office_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                    hotel.setTextColor(Color.parseColor("#707070"));
                                    hotel_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                    other.setTextColor(Color.parseColor("#707070"));
                                    other_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                }else if(productsList.get(0).getTag().equals("work")){
                                    tag_ = "work";
                                    home.setTextColor(Color.parseColor("#707070"));
                                    home_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                    office.setTextColor(Color.parseColor("#000000"));
                                    office_view.setBackgroundColor(Color.parseColor("#000000"));
                                    hotel.setTextColor(Color.parseColor("#707070"));
                                    hotel_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                    other.setTextColor(Color.parseColor("#707070"));
                                    other_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                }else if(productsList.get(0).getTag().equals("hotel")){
                                    tag_ = "hotel";
                                    home.setTextColor(Color.parseColor("#707070"));
                                    home_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                    office.setTextColor(Color.parseColor("#707070"));
                                    office_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                    hotel.setTextColor(Color.parseColor("#000000"));
                                    hotel_view.setBackgroundColor(Color.parseColor("#000000"));
                                    other.setTextColor(Color.parseColor("#707070"));
                                    other_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                }else{
                                    tag_ = "other";
                                    home.setTextColor(Color.parseColor("#707070"));
                                    home_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                    office.setTextColor(Color.parseColor("#707070"));
                                    office_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                    hotel.setTextColor(Color.parseColor("#707070"));
                                    hotel_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                    other.setTextColor(Color.parseColor("#000000"));
                                    other_view.setBackgroundColor(Color.parseColor("#000000"));
                                }
                                phone.setText(productsList.get(0).getPhone_number());
                                specialnote.setText(productsList.get(0).getNotes());
                                // The saved title is reselected by exact text in Gen.
                                String oldValue =  productsList.get(0).getTitle();

                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_area,Gen); //selected item will look like a spinner set from XML
                                spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                                spin.setAdapter(spinnerArrayAdapter);
                                if (oldValue != null) {
                                    int spinnerPosition = spinnerArrayAdapter.getPosition(oldValue);
                                    spin.setSelection(spinnerPosition);
                                }

                                try {
                                    // Cities are requested only after the form is filled, because
                                    // their reply reselects the name in city_ set above.
                                    GetCity();
                                } catch (IOException e) {
                                    Log.e("", "error in getting response get request with query string okhttp");
                                }
                            }
                        });
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                        // A reply that fails to parse shows a fixed message, while a non-2xx reply
                        // shows the raw body.
                        showError("Something went wrong!");
                    }
                } else {
                    showError(mMessage);
                }
            }
        });
    }

    /** Hides the loading overlay and shows the message, for a reply that can't fill the form. */
    private void showError(final String mMessage) {
        activity.runOnUiThread(() -> {
            constraintlayout.setVisibility(View.GONE);
            mShimmerViewContainer.stopShimmerAnimation();
            ShopCalls.show(activity, mMessage);
        });
    }
    /**
     * Loads the areas of the given city id into the area spinner and reselects area_ by name.
     * areaCity_ is set before the request so that a slower reply can be matched against the latest
     * city. Example: the user picks city 1 and then city 2; the reply for 1 arrives last, finds
     * areaCity_ at "2" and is dropped.
     */
    public void GetArea(String id) throws IOException {
        areaCity_ = id;

        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // The city id is used unencoded as the last path segment, followed by a slash.
        HttpUrl.Builder addressUrlBuilder = HttpUrl.parse(Constants.GetAreas).newBuilder().addEncodedPathSegments(id+"/");
        String url = addressUrlBuilder.build().toString();

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder()
                        .method(original.method(), original.body());
                requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        })
                .build();

        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client1 = httpClient.build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client1.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String str = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();

                    }
                });
                Log.w("failure Response", str);


                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), str.equals("Unable to resolve host \"www.WaitRose.com\": No address associated with hostname") ? "Check your internet connection" : str, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();

                if (response.code() == 200 || response.code() == 201) {

                    try {
                        JSONArray jsonArray = new JSONArray(mMessage);
                        // The list is built locally and moved into Arealist only on the UI thread,
                        // so the area listener never reads a partly filled list.
                        final List<Areas> loaded = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Areas areas = new Areas();
                            areas.setName(jsonObject.getString("name"));
                            areas.setId(jsonObject.getString("pk"));

                            loaded.add(areas);
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The overlay is hidden even when the reply is dropped as stale.
                                constraintlayout.setVisibility(View.GONE);
                                mShimmerViewContainer.stopShimmerAnimation();
                                if (!id.equals(areaCity_)) {
                                    return;
                                }
                                Arealist = loaded;
                                String[] Area = new String[Arealist.size()];
                                for (int i = 0; i < Arealist.size(); i++) {
                                    Area[i] = Arealist.get(i).getName();
                                }

                                String oldValue = area_;
                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_area, Area); //selected item will look like a spinner set from XML
                                spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                                // Setting the adapter and the saved area's position makes the area
                                // listener run, which sets Area_ from that position.
                                area.setAdapter(spinnerArrayAdapter);
                                if (oldValue != null) {
                                    int spinnerPosition = spinnerArrayAdapter.getPosition(oldValue);
                                    area.setSelection(spinnerPosition);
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
     * Checks Wi-Fi, then mobile data, then the active network, and returns true as soon as one
     * reports connected, false if none does. It does not check whether the server can be reached.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        networkInfo = connectivity.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    /**
     * Sends a DELETE for PK. On 200, 201 or 204 it calls dbHelper's remove methods for PK, shows a
     * confirmation and pops the back stack; on any other status it shows a fixed error.
     */
    public void DeleteAddress() throws IOException {

        constraintlayout.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        HttpUrl.Builder addressUrlBuilder = HttpUrl.parse(Constants.DeleteAddress).newBuilder().addEncodedPathSegments(PK + "/");
        String url = addressUrlBuilder.build().toString();


        final OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder()
                        .method(original.method(), original.body());
                requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        })
                .build();

        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client1 = httpClient.build();
        JSONObject json = new JSONObject();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, json.toString());
        Request request = new Request.Builder()
                .url(url)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client1.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String str = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();
                    }
                });
                Log.w("failure Response", str);

                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), str.equals("Unable to resolve host \"www.WaitRose.com\": No address associated with hostname") ? "Check your internet connection" : str, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String mMessage = response.body().string();

                View view = activity.findViewById(android.R.id.content);
                // 204 is accepted here as well, since a delete reply may carry no body.
                if (response.code() == 200 || response.code() == 201 || response.code() == 204) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            constraintlayout.setVisibility(View.GONE);
                            mShimmerViewContainer.stopShimmerAnimation();

                        }
                    });
                    activity.dbHelper.RemoveDeliveryAddress(PK);
                    activity.dbHelper.RemoveBillingAddress(PK);
                    Snackbar snackbar = Snackbar.make(view, "Address has been removed", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                    snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
                    FragmentManager fm = getFragmentManager();
                    if (fm.getBackStackEntryCount() > 0) {
                        Log.i("MainActivity", "popping backstack");
                        fm.popBackStack();
                    } else {
                        Log.i("MainActivity", "nothing on backstack, calling super");
                    }

                } else {
                    Snackbar snackbar = Snackbar.make(view, "Something went wrong!", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                    snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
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
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
