/*
 * Collects a new delivery address on an Android screen and posts it to a server as JSON. On
 * creation it reads the picked location text and coordinates from the launching intent. It
 * prefills the name and title from shared preferences and requests the city list. Choosing a city
 * requests that city's areas, and choosing an area records its id in Area_. The send button runs
 * validationDetails and, only if that passes, addaddresses builds the body from the form and posts
 * it with the stored token. Each of the three requests runs on an OkHttp background thread and
 * returns to the UI thread through runOnUiThread to fill spinners or hide the loading overlay; a
 * saved address sets a preference flag and opens ViewPager_Activity.
 */
package com.soltelio.waitrose.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.soltelio.waitrose.Models.Areas;
import com.soltelio.waitrose.Models.Cities;
import com.soltelio.waitrose.Models.DeliveryAddress;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;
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

public class AddNewAddressActivity extends AppCompatActivity {

    TextView backtext;
    /**
     * Areas of the city whose area response was accepted last. It is replaced only on the UI
     * thread, and its index is one less than the matching area spinner position.
     */
    List<Areas> Arealist;
    /**
     * Cities from the last GetCity response, in the same order as the city spinner entries, so a
     * spinner position indexes this list directly.
     */
    List<Cities> Citylist;
    String city_;
    String area_;
    /**
     * Coordinates from the launching intent, sent unchanged as the string values of "latitude" and
     * "longitude".
     */
    String lat_;
    String lon_;
    String location_;
    byte[] byteArray;
    EditText firstname;
    EditText lastname;
    EditText line1;
    EditText lin2;
    EditText lin3;
    CheckBox defa_for_billing;
    CheckBox defa_for_delivery;
    EditText phone;
    TextView home;
    TextView hotel;
    TextView pinid;
    View home_view;
    View office_view;
    View hotel_view;
    View other_view;
    TextView office;
    TextView other;
    Toolbar toolbar;
    Spinner city;
    Spinner area;
    Spinner spin;
    Spinner country;
    LinearLayout SelectMap;
    AppCompatImageView img_back;
    TextView txt_checkout;
    /**
     * Shimmer animation run inside the loading overlay; each request starts or stops it together
     * with the overlay's visibility.
     */
    private ShimmerFrameLayout mShimmerViewContainer;

    /**
     * Loading overlay, made visible when a city or save request starts and hidden when a response
     * or failure comes back.
     */
    ConstraintLayout constraintlayout;
    /**
     * Preferences file that supplies the token, names and title, and receives the "address" flag
     * after a successful save.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences prefs;
    List<DeliveryAddress> productsList;

    /**
     * Title choices for the title spinner; the stored TITLE preference is looked up among these to
     * preselect one.
     */
    String[] Gen = new String[]{"Mr", "Miss", "Mrs", "Ms", "Dr"};
    /**
     * Sole country choice; the country spinner's selected item is sent as "country".
     */
    String[] Nation = new String[]{"AE"};

    Bitmap mapbmp;
    /**
     * Counts every area spinner selection event, including the automatic one reported when a new
     * adapter is set; validationDetails reads it.
     */
    int areaclicked = 0;
    String PK = "";
    /**
     * Id of the chosen area as a string, empty while none is chosen. GetArea clears it, and
     * addaddresses turns it into an integer.
     */
    String Area_ = "";
    /**
     * The city id of the latest area request. Area responses for any other city are ignored.
     */
    String areaCity_;
    /**
     * Label sent as "tag". It starts as "home" and is changed only by the four label click
     * listeners.
     */
    String tag_ = "home";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnewaddress);

        SelectMap = findViewById(R.id.pinloc);
        // The extras are read without a null check, so the launching intent must carry a bundle,
        // and "address" must be present because location_ is dereferenced further down.
        Bundle b = getIntent().getExtras();
        location_ = b.getString("address"); // get value
        city_ = b.getString("city");
        area_ = b.getString("area");
        lat_ = b.getString("lat");
        lon_ = b.getString("lon");
        byteArray = b.getByteArray("snapshot");

        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        constraintlayout = findViewById(R.id.constraintlayout);

        line1 = findViewById(R.id.line1);
        pinid = findViewById(R.id.pinid);

        firstname = findViewById(R.id.firstname);
        lastname = findViewById(R.id.lastname);
        lin2 = findViewById(R.id.lin2);
        lin3 = findViewById(R.id.lin3);
        area = findViewById(R.id.area);
        city = findViewById(R.id.city);
        defa_for_billing = findViewById(R.id.dft_for_billing);
        defa_for_delivery = findViewById(R.id.dft_for_shipping);

        country = findViewById(R.id.country);
        phone = findViewById(R.id.phone);

        toolbar = findViewById(R.id.toolbar);
        home = findViewById(R.id.home);
        home_view = findViewById(R.id.home_view);
        office_view = findViewById(R.id.office_view);
        hotel = findViewById(R.id.hotel);
        hotel_view = findViewById(R.id.hotel_view);
        other_view = findViewById(R.id.other_view);
        office = findViewById(R.id.office);
        other = findViewById(R.id.other);

        txt_checkout = findViewById(R.id.send);
        spin = findViewById(R.id.spinner);

        ArrayAdapter<String> adapter_ = new ArrayAdapter<String>(AddNewAddressActivity.this, R.layout.spinner_area, Gen);
        adapter_.setDropDownViewResource(R.layout.spinner_area);

        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);


        // Names fall back to empty text when none are stored.
        firstname.setText(prefs.getString("FIRST_NAME", ""));
        lastname.setText(prefs.getString("LAST_NAME", ""));

        String MyString = prefs.getString("TITLE", "");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_area, Gen);
        adapter.setDropDownViewResource(R.layout.spinner_area);
        spin.setAdapter(adapter);

        // getPosition returns -1 for a title that is not in Gen, such as the empty default
        // returned when no TITLE is stored.
        if (MyString != null) {
            int spinnerPosition = adapter.getPosition(MyString);
            spin.setSelection(spinnerPosition);
        }

        // The picked address text is shown in pinid, and addaddresses later sends pinid's text as
        // "line4".
        if (!location_.toString().isEmpty()) {

            pinid.setText(location_);
        }

        // The four label listeners act as one exclusive choice: each sets tag_, draws its own
        // label and underline black and greys the other three. The office label stores "work", not
        // "office".
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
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
        });
        office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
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

        backtext = findViewById(R.id.backtext);
        // Both back controls go through onBackPressed, so they also end on the login screen.
        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // GetCity only enqueues the request and returns at once; the city spinner is filled later,
        // when the response reaches the UI thread.
        try {
            GetCity();

        } catch (IOException e) {
            Log.e("", "error in getting response get request with query string okhttp");
        }

        ArrayAdapter<String> adapt = new ArrayAdapter<String>(this, R.layout.spinner_area, Nation);
        adapt.setDropDownViewResource(R.layout.spinner_area);
        //set the spinners adapter to the previously created one.
        country.setAdapter(adapt);

        // Every city selection starts a GetArea request for that city, including the first
        // selection the spinner reports once GetCity sets its adapter. Because Citylist and the
        // spinner entries come from the same loop, position p is Citylist index p.
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                try {
                    GetArea(Citylist.get(position).getId());

                } catch (IOException e) {
                    Log.e("", "error in getting response get request with query string okhttp");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The area adapter puts a blank entry at position 0, so spinner position p maps to
                // Arealist index p - 1. For example, position 3 reads index 2. Position 0 is the
                // blank entry and clears Area_.
                if (position != 0) {
                    Area_ = Arealist.get(position-1).getId();
                    // areaclicked goes up in both branches, so the count records selection events,
                    // not only real choices.
                    areaclicked++;
                } else {
                    Area_ = "";
                    areaclicked++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // The save request is sent only when every check in validationDetails passes; otherwise
        // the first failing field shows its own error.
        txt_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validationDetails()) {
                    try {
                        addaddresses();
                    } catch (IOException e) {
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
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Hides the soft keyboard on every touch while some view has focus, then passes the event on
     * unchanged so taps still reach their targets.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the login screen is opened and this activity finished,
        // so backing out always leads to Login_Activity.
        super.onBackPressed();
        Intent intent = new Intent(this, Login_Activity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Posts the form as a new address. It shows the overlay, builds a client that adds the token
     * header, fills a JSON object from the fields and enqueues a POST. Success stores the
     * "address" flag and moves to ViewPager_Activity; failure or a non-success status hides the
     * overlay and shows a snackbar.
     */
    public void addaddresses() throws IOException {
        constraintlayout.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();

        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        HttpUrl.Builder myUrl = HttpUrl.parse(Constants.AddnewAddress).newBuilder();
        String url = myUrl.build().toString();

        OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // The interceptor reads TOKEN from preferences each time a request goes through, so it
        // sends "Token 0" when no token is stored.
        clientBuilder.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            requestBuilder.header("Authorization", ("Token " + prefs.getString("TOKEN", "0")));

            Request request = requestBuilder.build();

            return chain.proceed(request);
        }).build();
        // Connect, read and write each time out after 30 seconds, and a timeout arrives through
        // onFailure.
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


        JSONObject postdata = new JSONObject();
        try {
            postdata.put("country", country.getSelectedItem().toString());

            // Each checkbox becomes an explicit true or false, so both default flags are always
            // present in the body.
            if (defa_for_billing.isChecked()) {
                postdata.put("is_default_for_billing", true);
            } else {
                postdata.put("is_default_for_billing", false);
            }
            if (defa_for_delivery.isChecked()) {
                postdata.put("is_default_for_shipping", true);
            } else {
                postdata.put("is_default_for_shipping", false);
            }

            postdata.put("title", spin.getSelectedItem().toString());
            postdata.put("first_name", firstname.getText().toString());
            // Integer.valueOf needs a numeric Area_. The send button calls this method only after
            // validationDetails has rejected an empty Area_.
            postdata.put("area", Integer.valueOf(Area_));
            postdata.put("last_name", lastname.getText().toString());
            postdata.put("line1", line1.getText().toString());
            postdata.put("line2", lin2.getText().toString());
            postdata.put("line3", lin3.getText().toString());
            postdata.put("line4", pinid.getText().toString());

            // The city is sent as the displayed name, while the area is sent as its numeric id.
            postdata.put("city", city.getSelectedItem().toString());
            // A leading "00" international prefix is sent as "+"
            if (phone.getText().toString().startsWith("00")) {
                // For example, "00971501234567" is sent as "+971501234567"; any other number, such
                // as "0501234567", is sent as typed.
                postdata.put("phone_number", ("+" + phone.getText().toString().substring(2)));
            } else {
                postdata.put("phone_number", phone.getText().toString());
            }
            postdata.put("latitude", lat_);
            postdata.put("longitude", lon_);
            postdata.put("tag", tag_);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, postdata.toString());

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        // The callbacks run on an OkHttp background thread, which is why the view changes are
        // posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some exceptions carry no message, so the exception's own text is used instead.
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                AddNewAddressActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();
                    }
                });
                Log.w("failure Response", mMessage);

                // A failed host lookup is shown as a prompt to check the connection; any other
                // failure message is shown as it is.
                Snackbar.make(findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).setActionTextColor(getResources().getColor(android.R.color.holo_red_light)).show();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for whichever branch
                // handles the status.
                String mMessage = response.body().string();
                // Only 200 and 201 count as a saved address; any other status goes to the error
                // snackbar.
                if (response.code() == 200 || response.code() == 201) {

                    AddNewAddressActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            constraintlayout.setVisibility(View.GONE);
                            mShimmerViewContainer.stopShimmerAnimation();

                            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                            // commit writes the "address" flag before the next screen opens, so
                            // that screen can already read it.
                            editor.putString("address", "1");
                            editor.commit();

                            Intent intent = new Intent(AddNewAddressActivity.this, ViewPager_Activity.class);
                            finish();
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    });

                } else {
                    AddNewAddressActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            constraintlayout.setVisibility(View.GONE);
                            mShimmerViewContainer.stopShimmerAnimation();
                        }
                    });
                    // Brackets, braces and parentheses are stripped from the server's error body
                    // before it is shown, for example {"area":["Invalid"]} appears as
                    // "area":"Invalid".
                    Snackbar.make(findViewById(android.R.id.content), mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).setActionTextColor(getResources().getColor(android.R.color.holo_red_light)).show();
                }

            }
        });
    }

    private boolean validationDetails() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        if (firstname.getText().toString().isEmpty()) {
            firstname.setError("Enter First Name");
            return false;
        }
        if (lastname.getText().toString().isEmpty()) {
            lastname.setError("Enter Last Name");
            return false;
        }
        // Only emptiness is checked here; the number's format is not checked before sending.
        if (phone.getText().toString().isEmpty()) {
            phone.setError("Enter Valid Phone No");
            return false;
        }
        if (line1.getText().toString().isEmpty()) {
            line1.setError("Enter Line Address 1");
            return false;
        }

        // Setting an area adapter makes the spinner report one automatic selection of the blank
        // entry, which increments areaclicked and leaves Area_ empty. A count of exactly 1, or an
        // empty Area_, means the user has not chosen an area.
        if (areaclicked == 1 || Area_.isEmpty()) {
            Snackbar.make(findViewById(android.R.id.content), "Please select your area from the list ", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).setActionTextColor(getResources().getColor(android.R.color.holo_red_light)).show();
            return false;
        }


        return true;
    }

    /**
     * Requests the city list with the token header and turns each object's "name" and "pk" into a
     * Cities entry. On success it sets a new city spinner adapter, which makes the spinner report
     * a selection and so starts GetArea. The overlay started here is hidden by that area response,
     * by onFailure or by a non-success status.
     */
    public void GetCity() throws IOException {
        constraintlayout.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();

        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        HttpUrl.Builder myUrl = HttpUrl.parse(Constants.GetCities).newBuilder();
        String url = myUrl.build().toString();

        OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Same token interceptor as in addaddresses, reading TOKEN when the request is made.
        clientBuilder.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            requestBuilder.header("Authorization", ("Token " + prefs.getString("TOKEN", "0")));

            Request request = requestBuilder.build();

            return chain.proceed(request);
        }).build();
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();


        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                AddNewAddressActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();
                    }
                });
                Log.w("failure Response", mMessage);

                // Same host-lookup wording as the save request, so a failed city load on a dead
                // connection shows the connection prompt.
                Snackbar.make(findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).setActionTextColor(getResources().getColor(android.R.color.holo_red_light)).show();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    JSONArray myData;
                    try {
                        // The body must be a JSON array of objects that each have "name" and "pk";
                        // if either key is missing a JSONException ends the parse and is only
                        // logged.
                        myData = new JSONArray(mMessage);
                        JSONObject e = null;
                        // Citylist is rebuilt here on the background thread and read on the UI
                        // thread only inside the posted Runnable below.
                        Citylist = new ArrayList<>();
                        for (int i = 0; i < myData.length(); i++) {
                            e = myData.getJSONObject(i);
                            Cities cities = new Cities();
                            cities.setName(e.getString("name"));
                            cities.setId(e.getString("pk"));

                            Citylist.add(cities);
                        }
                        AddNewAddressActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Spinner labels are copied from Citylist in order, keeping
                                // spinner positions equal to list indexes.
                                String[] data = new String[Citylist.size()];
                                for (int i = 0; i < Citylist.size(); i++) {
                                    data[i] = Citylist.get(i).getName();
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddNewAddressActivity.this, R.layout.spinner_area, data);
                                adapter.setDropDownViewResource(R.layout.spinner_area);
                                //set the spinners adapter to the previously created one.
                                city.setAdapter(adapter);
                            }
                        });

                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }

                } else {
                    AddNewAddressActivity.this.runOnUiThread(new Runnable() {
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
     * Requests the areas of one city. areaCity_ and Area_ are set before the request leaves, so an
     * area id from the previously selected city can't be submitted while the new list loads, and a
     * late response for another city is dropped.
     */
    public void GetArea(String city_id) throws IOException {
        areaCity_ = city_id;
        Area_ = "";
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        HttpUrl.Builder myUrl = HttpUrl.parse(Constants.GetAreas).newBuilder();
        // The city id and a trailing slash are appended as encoded path segments, so the request
        // path ends in the id followed by a slash.
        myUrl.addEncodedPathSegments(city_id + "/");
        String url = myUrl.build().toString();

        OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        clientBuilder.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            requestBuilder.header("Authorization", ("Token " + prefs.getString("TOKEN", "0")));

            Request request = requestBuilder.build();

            return chain.proceed(request);
        }).build();
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();


        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                AddNewAddressActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();
                    }
                });
                Log.w("failure Response", mMessage);

                Snackbar.make(findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).setActionTextColor(getResources().getColor(android.R.color.holo_red_light)).show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    JSONArray myData;
                    try {
                        myData = new JSONArray(mMessage);
                        JSONObject e = null;
                        // Parsed areas go into a local list first, so Arealist is replaced only on
                        // the UI thread and only after the city check below.
                        final List<Areas> loaded = new ArrayList<>();
                        for (int i = 0; i < myData.length(); i++) {
                            e = myData.getJSONObject(i);
                            Areas areas = new Areas();
                            areas.setName(e.getString("name"));
                            areas.setId(e.getString("pk"));
                            loaded.add(areas);
                        }
                        AddNewAddressActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The overlay is hidden before the city check, so a response for a
                                // city that is no longer selected still clears the loading state.
                                constraintlayout.setVisibility(View.GONE);
                                mShimmerViewContainer.stopShimmerAnimation();

                                // When the user has picked another city since this request
                                // started, areaCity_ holds the newer id and this response is
                                // discarded.
                                if (!city_id.equals(areaCity_)) {
                                    return;
                                }
                                Arealist = loaded;

                                // The blank first entry shifts every name down one place: areas A
                                // and B give spinner entries "", "A", "B".
                                String[] data = new String[Arealist.size()+1];
                                data[0] = "";
                                for (int i = 0; i < Arealist.size(); i++) {
                                    data[i+1] = Arealist.get(i).getName();
                                }

                                ArrayAdapter<String> hintAdapter = new ArrayAdapter<String>(AddNewAddressActivity.this, R.layout.spinner_item,data

                                ){
                    @Override
                    public boolean isEnabled(int position){
                        if(position == 0)
                        {
                        // Disable the first item from Spinner
                        // First item will be use for hint
                        return false;
                        }
                        else
                        {
                        return true;
                        }
                        }
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent)
                        {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        if(position == 0){
                        // Set the hint text color gray
                        tv.setTextColor(Color.GRAY);
                        }
                        else {
                        tv.setTextColor(Color.BLACK);
                        }
                        return view;
                        }
                        };

                                // Setting this adapter makes the area spinner report a selection
                                // of the blank entry, which clears Area_ and increments
                                // areaclicked.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddNewAddressActivity.this, R.layout.spinner_area, data);
                                adapter.setDropDownViewResource(R.layout.spinner_area);
                                //set the spinners adapter to the previously created one.
                                area.setAdapter(adapter);
                            }
                        });

                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }

                }
                else{

                    // A non-success status only hides the overlay; Arealist and the area spinner
                    // keep their previous contents.
                    AddNewAddressActivity.this.runOnUiThread(new Runnable() {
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
     * Sets or clears the given flag bits on a window and writes the attributes back so the change
     * applies. With on true the bits are ORed into the flags; with on false the flags are ANDed
     * with their complement, for example flags 0b1010 with bits 0b0010 give 0b1000.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
