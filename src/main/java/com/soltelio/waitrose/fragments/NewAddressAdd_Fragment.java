/*
 * Collects a new delivery address from a form and posts it as JSON to the server, then leaves the
 * screen by popping the fragment back stack. When the view is created, it reads the picked
 * location (address text, city, area, coordinates and snapshot bytes) from its arguments, wires
 * the tag selectors and the map picker, and starts GetCity. Picking a city calls GetArea, and the
 * area reply fills the area spinner and then fills name and title either from SharedPreferences or
 * through GetUserInfo. The submit button runs validationDetails and then addaddresses. Each
 * request builds its own OkHttpClient whose interceptor adds a token header from the shared
 * preferences, runs asynchronously, and hands view updates back to the main thread with
 * runOnUiThread.
 */
package com.soltelio.waitrose.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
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
 * Address entry screen hosted by ViewPager_Activity; the IOnBackPressed hook lets the host route
 * back presses here, which pop one back stack entry.
 */
public class NewAddressAdd_Fragment extends Fragment implements IOnBackPressed {
    /**
     * Form inputs; lin2 feeds the line2 field of the request, and its text can also replace the
     * pin label when the view is built.
     */
    EditText firstname,lastname,line1,lin2,lin3,phone,specialnote;
    /**
     * spin holds the title, country holds the single country code, and city and area are filled
     * from server replies in GetCity and GetArea.
     */
    Spinner spin,city,country,area;
    /**
     * Loading overlay, shown together with the shimmer animation while a request is running and
     * hidden in the callbacks on the main thread.
     */
    ConstraintLayout constraintlayout;
    /**
     * Reassigned at the start of every request method; the interceptors read this field only when
     * the call runs, so the TOKEN current at that moment is used.
     */
    SharedPreferences prefs;
    private ShimmerFrameLayout mShimmerViewContainer;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
     CheckBox defa_for_billing,defa_for_delivery;
     /**
      * city_, area_ and location_ come from the fragment arguments; Area_ is the server id of the
      * chosen area, where an empty string means no area is chosen; PK is handed to the location
      * dialog.
      */
     String city_,area_,Area_="",location_,PK = "";
    /**
     * Static, so the values are shared by all instances and outlive this fragment; they are sent
     * as latitude and longitude and handed to the location dialog as editlat and editlon.
     */
    public static String lat_ = "", lon_ = "";
    Bitmap mapbmp;
    LinearLayout SelectMap;
    /**
     * Static label that shows the picked address; its text is sent as line4 of the new address.
     */
    public static TextView pinid;
    TextView home,office,hotel,other,backtext,txt_checkout;
    View home_view,office_view,hotel_view,other_view;
    List<DeliveryAddress> productsList;
    byte[] byteArray;
    int Changeposition;
    ViewPager_Activity activity;
    /**
     * Titles shown in the title spinner; a stored or server title is matched against these strings
     * to pick the spinner position.
     */
    String[] Gen = { "Mr", "Miss", "Mrs","Ms","Dr"};
    /**
     * The country spinner offers only this one code, so the country field of the request is always
     * this value.
     */
    String[] Nation = { "AE"};
    AppCompatImageView img_back;
    Toolbar toolbar;
    /**
     * Areas in server order; spinner position p maps to index p - 1 because the area spinner has a
     * blank first entry.
     */
    List<Areas> Arealist;
    /**
     * Cities in server order; spinner position p maps to index p directly, because the city
     * spinner has no blank entry.
     */
    List<Cities> Citylist;
    /**
     * Static flag set to true whenever the map picker is opened from this screen.
     */
    public static boolean changedpos = false;
    /**
     * Counts every area onItemSelected callback, including the ones the spinner fires after a new
     * adapter is set; validationDetails reads the count.
     */
    int areaclicked = 0;
    /** The city id of the latest area request. Area responses for any other city are ignored. */
    String areaCity_;
    /**
     * Marks the fragment as a contributor to the options menu so that onOptionsItemSelected
     * receives the toolbar home item.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks the host activity to rebuild its menu; getActivity is non-null here because
        // onCreate runs while the fragment is attached.
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }

    /**
     * Address category sent as the tag field; it starts as home, and the four tag labels switch it
     * to home, other, work or hotel.
     */
    String tag_="home";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters declared on the XML root are not
        // applied; the view is returned as the fragment view.
        View view= getActivity().getLayoutInflater().inflate(R.layout.addressnew,null,false);
        // The host must be a ViewPager_Activity, or this cast throws ClassCastException.
        activity = ((ViewPager_Activity) getActivity());
        activity.getIntent();
        // Arguments must be set before the view is created; a null bundle makes the getString
        // calls below throw NullPointerException.
        Bundle bundle = this.getArguments();
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        constraintlayout =  ((ConstraintLayout) view.findViewById(R.id.constraintlayout));
       location_ =  bundle.getString("address");
        city_ = bundle.getString("city");
        area_ =  bundle.getString("area");
        lat_  =  bundle.getString("lat");
        lon_ =  bundle.getString("lon");
        // Map snapshot bytes passed in with the arguments and kept on the fragment.
        byteArray = bundle.getByteArray("snapshot");
        SelectMap = view.findViewById(R.id.pinloc);
        pinid = view.findViewById(R.id.pinid);
        line1 = view.findViewById(R.id.line1);
        home = view.findViewById(R.id.home);
        firstname = view.findViewById(R.id.firstname);
        lastname = view.findViewById(R.id.lastname);
        lin2 = view.findViewById(R.id.lin2);
        lin3 = view.findViewById(R.id.lin3);
        // Shows the address passed in the arguments until the map picker or lin2 changes it.
        pinid.setText(location_);
        area = view.findViewById(R.id.area);
        city = view.findViewById(R.id.city);
        defa_for_billing = view.findViewById(R.id.dft_for_billing);
        defa_for_delivery = view.findViewById(R.id.dft_for_shipping);
        country = view.findViewById(R.id.country);
        phone = view.findViewById(R.id.phone);
        home_view= view.findViewById(R.id.home_view);
        office_view= view.findViewById(R.id.office_view);
        hotel = view.findViewById(R.id.hotel);
        hotel_view= view.findViewById(R.id.hotel_view);
        other_view= view.findViewById(R.id.other_view);
        other = view.findViewById(R.id.other);
        specialnote = view.findViewById(R.id.notes);
        hotel = view.findViewById(R.id.hotel);
        toolbar = view.findViewById(R.id.toolbar);
        txt_checkout = view.findViewById(R.id.send);
        spin = view.findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_area,Gen);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        img_back = view.findViewById(R.id.img_back);
        home = view.findViewById(R.id.home);
        office = view.findViewById(R.id.office);
        // lin2 was only just found, so it holds only text that the layout itself supplies; when
        // that text is non-empty it replaces the address label.
        if(!lin2.getText().toString().isEmpty()){
            pinid.setText(lin2.getText().toString());
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Hides the keyboard when the user drags on the root view; returning true consumes every
        // touch event that reaches the root.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    hideKeyboard();
                }
                return true;
            }
        });
        backtext = view.findViewById(R.id.backtext);
        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Opens the map picker with the current coordinates so it can start from them, and records
        // in changedpos that the position may change.
        SelectMap .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              changedpos=true;
                Bundle args=new Bundle();
                args.putString("PK",PK);
                args.putString("editlat",lat_);
                args.putString("editlon",lon_);
                LocationDailogFragment dialog=new LocationDailogFragment();
                dialog.show(getChildFragmentManager(),"LocationDailogFragment");
                dialog.setArguments ( args );
            }
        });
        // Tag selector: the chosen label gets black text and a black underline, and the other
        // three are reset to gray text (#707070) and a light gray underline (#EBEBEB), so only one
        // tag looks active at a time.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag_="home";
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
        // Same pattern as home, selecting the other tag.
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag_="other";
                home.setTextColor(Color.parseColor("#707070"));
                home_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                office.setTextColor(Color.parseColor("#707070"));
                office_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                hotel.setTextColor(Color.parseColor("#707070"));
                hotel_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                other.setTextColor(Color.parseColor("#000000"));
                other_view.setBackgroundColor(Color.parseColor("#000000"));
            }
        });
        // The office label sends the tag value work, not office.
        office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag_="work";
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
        // Same pattern as home, selecting the hotel tag.
        hotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag_="hotel";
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

        spin.setAdapter(adapter);
// GetCity only enqueues the request; the reply arrives later on a background thread, and a failure
// there is reported in its onFailure callback, not by this catch.
try {
    GetCity();

}catch (IOException ex){
    Log.e("","error in getting response get request with query string okhttp");
}
        // Country spinner with the single entry from Nation.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(activity, R.layout.spinner_area,Nation);
        adapter2.setDropDownViewResource(R.layout.spinner_item);
        country.setAdapter(adapter2);
        // Each city selection, including the automatic one the spinner reports after GetCity sets
        // its adapter, requests the areas of that city.
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Citylist is filled before the city adapter is set, so its indexes line up
                    // with the spinner positions here.
                    GetArea ( Citylist.get ( position ).getId ( ) );
                }catch (IOException ex){
                    Log.e("","error in getting response get request with query string okhttp");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The area spinner starts with an empty entry, so list items are shifted by one
                Area_ = position > 0 ? Arealist.get ( position - 1 ).getId ( ) : "";
                // Counted on every selection, so the automatic callback after an adapter change
                // also raises the counter.
                areaclicked++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Submit: hides the keyboard, checks the form, and only then sends the address.
        txt_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if(validationDetails()) {
                    try {



                        // Hides the keyboard again with flags 0, which also hides it when it was
                        // shown explicitly, unlike the HIDE_NOT_ALWAYS call in hideKeyboard.
                        if (activity.getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                        }
                        // addaddresses returns right after enqueueing; the screen closes later
                        // from its response callback.
                        addaddresses();
                    } catch (IOException ex) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
            }
        });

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
     * Pops one back stack entry when there is one; it always returns true, so the back press
     * counts as handled even when nothing was popped.
     */
    @Override
    public boolean onBackPressed() {
        hideKeyboard();
        FragmentManager manager = getFragmentManager();
        if(manager.getBackStackEntryCount() > 0)
        {
            Log.i("MainActivity", "popping backstack");
            manager.popBackStack();
        }
        else
        {
            Log.i("MainActivity", "nothing on backstack, calling super");

        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Treats the toolbar home item like a back press; any other item returns false so that other
     * handlers can process it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            case android.R.id.home:
                FragmentManager manager = getFragmentManager();
                if(manager.getBackStackEntryCount() > 0)//if there is anything pushed to the stack
                {
                    Log.i("MainActivity", "popping backstack");
                    manager.popBackStack();//pop it
                }
                else //if nothing pushed to the stack
                {
                    Log.i("MainActivity", "nothing on backstack, calling super");
                }
                return true;//was handled
            default://not handled here
                return false;
        }
    }

    /**
     * Sends the form as a JSON POST to Constants.AddnewAddress, showing the loading overlay until
     * the reply arrives; on a 200 or 201 reply it pops the back stack, and otherwise it shows the
     * response body or the failure message in a Snackbar.
     */
    public void addaddresses() throws  IOException{
        constraintlayout.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();

        // Reloaded here because the interceptor below reads TOKEN from this field when the call
        // executes.
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // HttpUrl.parse returns null for a malformed URL, and newBuilder would then throw
        // NullPointerException.
        HttpUrl.Builder urlBuilder = HttpUrl.parse (Constants.AddnewAddress).newBuilder();
        String url = urlBuilder.build().toString();

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Copies every outgoing request and adds the header Authorization: Token followed by the
        // stored TOKEN, or Token 0 when no token is stored.
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder request1 = request.newBuilder().method(request.method(), request.body());request1.header("Authorization", "Token "+prefs.getString("TOKEN","0"));
            request = request1.build();
            return chain.proceed(request);
        }).build() ;
        // Connect, read and write each time out after 30 seconds; a timeout reaches onFailure as
        // an IOException.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        // The client that sends the request is the one built here, with the interceptor and
        // timeouts.
        client = builder.build();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("country", country.getSelectedItem().toString());
            if(defa_for_billing.isChecked()){
                jsonObject.put("is_default_for_billing", false );
            }else{
                jsonObject.put("is_default_for_billing", false);
            }
            if(defa_for_delivery.isChecked()){
                jsonObject.put("is_default_for_shipping", false );
            }else{
                jsonObject.put("is_default_for_shipping", false);
            }
            // Title text as shown in the spinner, one of the Gen entries.
            jsonObject.put("title", spin.getSelectedItem().toString());
            jsonObject.put("first_name", firstname.getText().toString());
            // validationDetails has already rejected an empty Area_; an id that is not an integer
            // would throw NumberFormatException, which the JSONException catch below does not
            // catch.
            jsonObject.put("area",Integer.valueOf(Area_ ));
            jsonObject.put("last_name", lastname.getText().toString());
            jsonObject.put("line1", line1.getText().toString());
            jsonObject.put("line2", lin2.getText().toString());
            jsonObject.put("line3", lin3.getText().toString());
            // line4 carries the address label text, which comes from the arguments, from lin2 or
            // from the map picker.
            jsonObject.put("line4", pinid.getText().toString());
            // Sends the city name shown in the spinner, not its pk.
            jsonObject.put("city", city.getSelectedItem().toString());
            // A leading 00 is turned into a plus sign: 00971501234567 is sent as +971501234567;
            // any other input is sent unchanged.
            if(phone.getText().toString().startsWith("00")){
                jsonObject.put("phone_number", "+"+phone.getText().toString().substring(2));
            }else {
                jsonObject.put("phone_number", phone.getText().toString());
            }
            jsonObject.put("latitude", lat_);
            jsonObject.put("longitude", lon_);
            jsonObject.put("tag", tag_);
            jsonObject.put("notes", specialnote.getText().toString());

        }catch (JSONException ex){
            ex.printStackTrace();
        }

        // The JSON text is encoded with the UTF-8 charset named in the media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        final Request httpRequest  = new Request.Builder()
                .url(url)
                .post(requestBody)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        // enqueue runs the call on an OkHttp worker thread, so every view change in these
        // callbacks is posted with runOnUiThread.
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call request, IOException e) {
                // Some IOExceptions carry no message, so the exception text is used instead.
                String err = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();
                    }
                });
                Log.w("failure Response", err);
                // A host resolution failure for the service host is shown as a connectivity hint;
                // any other message is shown unchanged.
                Snackbar.make(activity.findViewById(android.R.id.content),
                        err.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")?"Check your internet connection": err , Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
            }

            @Override
            public void onResponse(Call request, Response response) throws IOException {
                // The body can be read only once; string() reads it fully and closes it.
                String res = response.body().string();
                // Only 200 and 201 count as success; any other status goes to the else branch with
                // the raw body.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject jObject = new JSONObject(res);
                        // A success body must be an object with an errors array; otherwise the
                        // JSONException is only logged, and the overlay and the screen stay as
                        // they are.
                        JSONArray reader = jObject.getJSONArray("errors");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                constraintlayout.setVisibility(View.GONE);
                                mShimmerViewContainer.stopShimmerAnimation();
                                // isNull(0) is also true for an empty array, so ONCE_A_DAY is
                                // reset to 0 only when errors has a non-null first entry; for
                                // example {"errors":[]} leaves it unchanged.
                                if(!reader.isNull ( 0 )){
                                    SharedPreferences.Editor editor=activity.getSharedPreferences ( MY_PREFS_NAME, Context.MODE_PRIVATE ).edit ( );
                                    editor.putLong("ONCE_A_DAY", 0);
                                    editor.apply();
                                    editor.commit();
                                }

                                // The address was accepted, so the form closes by popping its back
                                // stack entry.
                                FragmentManager manager = getFragmentManager();
                                if(manager.getBackStackEntryCount() > 0)//if there is anything pushed to the stack
                                {
                                    Log.i("MainActivity", "popping backstack");
                                    manager.popBackStack();//pop it
                                }
                                else //if nothing pushed to the stack
                                {
                                    Log.i("MainActivity", "nothing on backstack, calling super");
                                }
                            }
                        });

                    } catch (JSONException e) {
                        Log.e("","error in getting response get request with query string okhttp");
                    }


                }
                else {
                    // A failed status hides the overlay and keeps the form open so the user can
                    // correct it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            constraintlayout.setVisibility(View.GONE);
                            mShimmerViewContainer.stopShimmerAnimation();
                        }
                    });

                    // Brackets, braces and parentheses are removed to make the body readable:
                    // {"line1":["This field is required."]} is shown as "line1":"This field is
                    // required.".
                    Snackbar.make(activity.findViewById(android.R.id.content), res.replaceAll("[\\[\\](){}]",""), Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();

                }

            }
        });

    }
    /**
     * Checks the fields in a fixed order and stops at the first failure, marking that field with
     * setError or, for the area, showing a Snackbar.
     */
    private boolean validationDetails() {

        if (firstname.getText().toString().isEmpty()) {
            firstname.setError("Enter First Name");
            return false;
        }
        if (lastname.getText().toString().isEmpty()) {
            lastname.setError("Enter Last Name");
            return false;
        }
        // The phone number must only be non-empty; its format is not checked here.
        if (phone.getText().toString().isEmpty()) {
            phone.setError("Enter Valid Phone No");
            return false;
        }
        if (line1.getText().toString().isEmpty()) {
            line1.setError("Enter Line Address 1");
            return false;
        }
        // Submission is blocked when exactly one area selection event has been counted, or when
        // the blank entry is the one selected.
        if (areaclicked == 1 || Area_.isEmpty()) {
            Snackbar.make(activity.findViewById(android.R.id.content),
                    "Please select your area from the list " , Snackbar.LENGTH_SHORT)
                    .setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
            return false;
        }
        return true;
    }


    /**
     * Loads the city list with a GET to Constants.GetCities and fills the city spinner; the
     * overlay it shows stays up after a successful reply and is hidden later on the area path or
     * by GetUserInfo.
     */
    public void GetCity() throws  IOException{
        constraintlayout.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();

        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        HttpUrl.Builder urlBuilder = HttpUrl.parse (Constants.GetCities).newBuilder();

        String url = urlBuilder.build().toString();

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            // Same token interceptor as in addaddresses.
            Request.Builder request1 = request.newBuilder().method(request.method(), request.body());request1.header("Authorization", "Token "+prefs.getString("TOKEN","0"));
            request = request1.build();
            return chain.proceed(request);
        }).build() ;
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client = builder.build();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // No method is set on the builder, so this is a GET request.
        final Request httpRequest  = new Request.Builder()

                .url(url)

                .header("Accept", "application/json")

                .header("Content-Type", "application/json")

                .build();
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call request, IOException e) {
                String err = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();
                    }
                });
                Log.w("failure Response", err);
                // Same failure message handling as in addaddresses.
                Snackbar.make(activity.findViewById(android.R.id.content),
                        err.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")?"Check your internet connection": err , Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
            }

            @Override
            public void onResponse(Call request, Response response) throws IOException {
                String res = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        // Expects a JSON array of objects that each have a name and a pk; the pk
                        // is read as a string.
                        JSONArray reader = new JSONArray(res);
                        // Replaced as a whole on every successful reply; the city listener reads
                        // it on the main thread once the adapter is set.
                        Citylist = new ArrayList<>();
                        for (int i = 0; i < reader.length(); i++) {
                            JSONObject jsonObject = reader.getJSONObject(i);
                            Cities city = new Cities();
                            city.setName(jsonObject.getString("name"));
                            city.setId(jsonObject.getString("pk"));
                            Citylist.add(city);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Names keep the order of Citylist, so spinner position and list
                                // index stay equal.
                                String[] itemList = new String[Citylist.size()];
                                for (int i = 0; i < Citylist.size(); i++) {
                                    itemList[i] = Citylist.get(i).getName();
                                }
                                ArrayAdapter<String> positionAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_area,itemList);
                                positionAdapter.setDropDownViewResource(R.layout.spinner_item);
                                // Setting the adapter makes the spinner report its first city as
                                // selected, which starts GetArea for that city.
                                city.setAdapter(positionAdapter);

                            }
                        });

                    } catch (JSONException e) {
                        Log.e("","error in getting response get request with query string okhttp");
                    }


                } else {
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
     * Loads the areas of one city with a GET, rebuilds the area spinner with a blank first entry,
     * and then fills name and title from preferences or through GetUserInfo.
     */
    public void GetArea(String citypk) throws  IOException{
        // Recorded before the request so that the reply can tell whether a newer city was picked
        // in the meantime.
        areaCity_ = citypk;
        // Clearing the chosen area means that an area of the previous city cannot be submitted
        // with the new city.
        Area_ = "";
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // For citypk 12 the path gains the segment 12 and a trailing slash.
        HttpUrl.Builder urlBuilder = HttpUrl.parse (Constants.GetAreas).newBuilder().addEncodedPathSegments(citypk+"/");

        String url = urlBuilder.build().toString();

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder request1 = request.newBuilder().method(request.method(), request.body());request1.header("Authorization", "Token "+prefs.getString("TOKEN","0"));
            request = request1.build();
            return chain.proceed(request);
        }).build() ;
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client = builder.build();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        final Request httpRequest  = new Request.Builder()

                .url(url)

                .header("Accept", "application/json")

                .header("Content-Type", "application/json")

                .build();
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call request, IOException e) {
                String err = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();
                    }
                });
                Log.w("failure Response", err);
                Snackbar.make(activity.findViewById(android.R.id.content),
                        err.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")?"Check your internet connection": err , Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
            }

            @Override
            public void onResponse(Call request, Response response) throws IOException {
                // Unlike GetCity, a failed status here is not handled, so the overlay stays until
                // another path hides it.
                String res = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        // Areas are parsed into a local list first, so that a reply for an older
                        // city never replaces Arealist.
                        JSONArray reader = new JSONArray(res);
                        final List<Areas> loaded = new ArrayList<>();
                        for (int i = 0; i < reader.length(); i++) {
                            JSONObject jsonObject = reader.getJSONObject(i);
                            Areas city = new Areas();
                            city.setName(jsonObject.getString("name"));
                            city.setId(jsonObject.getString("pk"));
                            loaded.add(city);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the user picks city 3 and then city 7 before city 3 replies,
                                // areaCity_ is already 7, so the city 3 reply is dropped here.
                                if (!citypk.equals(areaCity_)) {
                                    return;
                                }
                                Arealist = loaded;
                                // The list is one longer than the areas: areas A and B give the
                                // items "", A and B, and spinner position 2 maps back to
                                // Arealist.get(1), which is B.
                                String[] itemList = new String[Arealist.size()+1];
                                itemList[0]="";
                                for (int i = 0; i < Arealist.size(); i++) {
                                    itemList[i+1] = Arealist.get(i).getName();
                                }


                                ArrayAdapter<String> positionAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item,itemList){
                                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                        View view = super.getDropDownView(position, convertView, parent);
                                        TextView tv = (TextView) view;
                                        if (position == 0) {
                                            // Set the hint text color gray
                                            tv.setTextColor(Color.GRAY);
                                        } else {
                                            tv.setTextColor(Color.BLACK);
                                        }
                                        return view;
                                    }

                                    public boolean isEnabled(int position) {
                                        return (position != 0);

                                    }
                                };
                                ArrayAdapter<String> positionAdapter1 = new ArrayAdapter<String>(activity, R.layout.spinner_area,itemList);
                                positionAdapter1.setDropDownViewResource(R.layout.spinner_item);
                                // Setting the adapter makes the spinner report the blank entry as
                                // selected, which clears Area_ and raises areaclicked; after the
                                // first load it reaches 1, which validationDetails treats as no
                                // choice yet, and a real pick raises it to 2.
                                area.setAdapter(positionAdapter1);

                                // Load the user's name from the server unless it is already stored
                                    if(prefs.getString("FIRST_NAME","0").equals("0")){
                                        try {
                                            GetUserInfo();
                                        }catch (IOException ex){
                                            Log.e("","error in getting response get request with query string okhttp");
                                        }
                                    }
                                    else {

                                        // A stored FIRST_NAME other than the "0" default means the
                                        // names were saved by an earlier GetUserInfo, so no
                                        // request is needed.
                                        firstname.setText(prefs.getString("FIRST_NAME", "0"));
                                        lastname.setText(prefs.getString("LAST_NAME", "0"));
                                        // This code already runs on the main thread, so
                                        // runOnUiThread runs the block at once.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                constraintlayout.setVisibility(View.GONE);
                                                mShimmerViewContainer.stopShimmerAnimation();
                                            }
                                        });

                                        // ArrayAdapter.getPosition returns -1 when the stored
                                        // title is not one of the Gen entries.
                                        String compareValue = prefs.getString("TITLE", "0");
                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_area,Gen);
                                        adapter.setDropDownViewResource(R.layout.spinner_item);
                                        // Replaces the title adapter set in onCreateView, which
                                        // resets the title selection before the stored one is
                                        // applied.
                                        spin.setAdapter(adapter);
                                        if (compareValue != null) {
                                            int spinnerPosition = adapter.getPosition(compareValue);
                                            spin.setSelection(spinnerPosition);
                                        }

                                    }



                            }
                        });

                    } catch (JSONException e) {
                        Log.e("","error in getting response get request with query string okhttp");
                    }


                }

            }
        });

    }


    /**
     * Returns true when the Wi-Fi network, the mobile network or the active network reports a
     * connection, checked in that order, and false when none does.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return  false;

    }

    /**
     * Fetches the user's first name, last name and title with a GET, stores them in preferences
     * and puts them in the form, then hides the overlay.
     */
    public void GetUserInfo() throws  IOException{
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        HttpUrl.Builder urlBuilder = HttpUrl.parse (Constants.GetUserInfo).newBuilder();

        String url = urlBuilder.build().toString();

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            // Same token interceptor as in the other requests.
            Request.Builder request1 = request.newBuilder().method(request.method(), request.body());request1.header("Authorization", "Token "+prefs.getString("TOKEN","0"));
            request = request1.build();
            return chain.proceed(request);
        }).build() ;
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client = builder.build();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        final Request httpRequest  = new Request.Builder()

                .url(url)

                .header("Accept", "application/json")

                .header("Content-Type", "application/json")

                .build();
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call request, IOException e) {
                String err = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();
                    }
                });
                Log.w("failure Response", err);
                Snackbar.make(activity.findViewById(android.R.id.content),
                        err.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : err, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
            }

            @Override
            public void onResponse(Call request, Response response) throws IOException {
                String res = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        // The whole object is read on the main thread below; a missing key throws
                        // there and is caught inside the runnable.
                        JSONObject reader = new JSONObject(res);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // If any of the three keys is missing, getString throws before
                                    // apply, so none of them is saved and the overlay stays
                                    // visible.
                                    SharedPreferences.Editor editor=activity.getSharedPreferences ( MY_PREFS_NAME, Context.MODE_PRIVATE ).edit ( );
                                    // Once FIRST_NAME is saved, later area replies take the
                                    // stored-name branch in GetArea instead of calling this method
                                    // again.
                                    editor.putString ( "FIRST_NAME", reader.getString("first_name") );
                                    editor.putString ( "LAST_NAME", reader.getString("last_name") );
                                    editor.putString ( "TITLE", reader.getString("title") );
                                    editor.apply ( );
                                    editor.commit ( );
                                    firstname.setText(reader.getString("first_name"));
                                    lastname.setText(reader.getString("last_name"));

                                    // The title from the server selects the matching Gen entry;
                                    // ArrayAdapter.getPosition returns -1 for a title that is not
                                    // in the list.
                                    String compareValue = reader.getString("title");
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_area,Gen);
                                    adapter.setDropDownViewResource(R.layout.spinner_item);
                                    spin.setAdapter(adapter);
                                    if (compareValue != null) {
                                        int spinnerPosition = adapter.getPosition(compareValue);
                                        spin.setSelection(spinnerPosition);
                                    }
                                    // On success the overlay that GetCity started is hidden here.
                                    constraintlayout.setVisibility(View.GONE);
                                    mShimmerViewContainer.stopShimmerAnimation();
                                } catch (JSONException e) {
                                    Log.e("","error in getting response get request with query string okhttp");
                                }
                            }
                        });

                    } catch (JSONException e) {
                        Log.e("","error in getting response get request with query string okhttp");
                    }
                }
            }

        });

    }
    /**
     * Hides the soft keyboard for the view that has focus; when nothing has focus there is no
     * window token to use, so it does nothing.
     */
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
