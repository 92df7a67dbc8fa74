/*
 * Shows and edits the signed-in user's profile inside ViewPager_Activity. onCreateView sets up the
 * spinners, a date picker and the notification toggles, then GetUserInfo loads the profile over
 * OkHttp, fills the views and keeps the loaded values in the Old* fields and the fields ending in
 * an underscore. On submit, those stored values are compared with the current widgets to choose
 * between updatepersonalinfo (a PATCH of changed fields) and updatepassword. A successful profile
 * PATCH goes on to updatepassword when any password field is filled. deleteAccount sends the
 * password typed in a confirmation dialog and, on success, flags logout in shared preferences and
 * returns to Login_Activity. Every request adds a token header read from the preferences file,
 * runs asynchronously, and shows the static progressBar until its callback dismisses it.
 */
package com.soltelio.waitrose.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.soltelio.waitrose.Activities.Login_Activity;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Cities;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDetailFragment extends Fragment implements IOnBackPressed {
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    TextView email, datefBirth, firstname, lastname, backtext, checkout, email_, sms_;
    ImageView email_image, sms_image;
    EditText phonenumber, oldpassword, newpassword, repeatnewpassord;
    /**
     * The Old* values are set by a successful GetUserInfo and stay null before that; the submit
     * handler uses Oldtitle as its guard. Notification_pref_sms starts empty and afterwards holds
     * "true" or "false" as text.
     */
    String Oldtitle, Oldfirstname, Oldlastname, Oldemail, Oldphonenumber,Notification_pref_sms = "";
    /**
     * Des and Gen hold the same five titles. Halal's two labels also serve as the stored form of
     * Halal_only_, so changing their wording changes what updatepersonalinfo sends and what the
     * submit comparison sees.
     */
    String[] Des = {"Mr", "Miss", "Mrs", "Ms","Dr"}, Gender = {"----", "Male", "Female","Other"}, Halal = {"Show halal products only", "Show all products, including non-halal"}, Gen = {"Mr", "Miss", "Mrs", "Ms","Dr"};
    Spinner spin, nationality, gender, hala_Pref;
    ArrayAdapter nationality_adapter, gender_adapter, hala_Pref_adapter;
    ImageView back;
    ViewPager_Activity activity;
    /**
     * city_ receives the profile's title, not a city, and is used to select the title spinner; pk
     * holds the profile's pk value.
     */
    String city_ = "", pk;
    SharedPreferences prefs;
    List<Cities> Citylist;
    Calendar myCalendar;
    /**
     * Loaded profile values: Gender_ keeps the server's gender code, Halal_only_ one of the Halal
     * labels, DateofBirth_ the server date text (yyyy-MM-dd once the picker sets it) and
     * Nationality_ a country code or empty.
     */
    String Notification_pref_email = "", phonenumber_ = "", Gender_, Halal_only_, DateofBirth_, Nationality_;
    Button delete_account;

    /**
     * Static, so one progress dialog reference is shared by all instances. Each request method
     * replaces it before showing, and each callback dismisses whichever instance is current when
     * the callback runs.
     */
    private static CustomProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host to rebuild its options menu and marks this fragment as adding items to it.
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied. The cast
        // below requires the host to be a ViewPager_Activity, otherwise a ClassCastException is
        // thrown.
        View v = getActivity().getLayoutInflater().inflate(R.layout.profiledetailsfragment,null, false);
        activity = (ViewPager_Activity) getActivity();
        delete_account = v.findViewById(R.id.delete_account);
        checkout = v.findViewById(R.id.send);
        spin = (Spinner) v.findViewById(R.id.spinner);
        // The title spinner is given an adapter here, again below with Des, and once more from Gen
        // after the profile arrives; the last adapter set is the one shown.
        ArrayAdapter arrayAdapter = new ArrayAdapter(activity, R.layout.spinner_area, Gen);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        spin.setAdapter(arrayAdapter);
        email = v.findViewById(R.id.email);
        firstname = v.findViewById(R.id.firstname);
        lastname = v.findViewById(R.id.lastname);
        back = v.findViewById(R.id.img_back);
        sms_ = v.findViewById(R.id.sms);
        email_ = v.findViewById(R.id.email_);
        sms_image = v.findViewById(R.id.sms_image);
        email_image = v.findViewById(R.id.email_image);
        nationality = (Spinner) v.findViewById(R.id.nationality);
        gender = (Spinner) v.findViewById(R.id.gender);
        hala_Pref = (Spinner) v.findViewById(R.id.halapref);
        datefBirth = v.findViewById(R.id.dob);
        sms_ = v.findViewById(R.id.sms);
        ArrayAdapter arrayAdapter_ = new ArrayAdapter(activity, R.layout.spinner_area, Des);
        arrayAdapter_.setDropDownViewResource(R.layout.spinner_item);
        spin.setAdapter(arrayAdapter_);
        // Builds nationality labels from each available locale's display country in the device
        // language, skipping locales with no country. A country appears once per locale naming it,
        // so a name can be listed several times.
        List<String> locals = new ArrayList<>();
        Locale[] locales = Locale.getAvailableLocales();
        for (Locale specificlocale : locales) {
            if (!TextUtils.isEmpty(specificlocale.getDisplayCountry()))
                locals.add(specificlocale.getDisplayCountry());
        }
        // getCountryCode later turns these labels back into codes, so both must use the same
        // device-language display names.
        nationality_adapter = new ArrayAdapter(activity, R.layout.spinner_area, locals);
        nationality_adapter.setDropDownViewResource(R.layout.spinner_item);
        nationality.setAdapter(nationality_adapter);
        gender_adapter = new ArrayAdapter(activity, R.layout.spinner_area, Gender);
        gender_adapter.setDropDownViewResource(R.layout.spinner_item);
        gender.setAdapter(gender_adapter);
        hala_Pref_adapter = new ArrayAdapter(activity, R.layout.spinner_area, Halal);
        hala_Pref_adapter.setDropDownViewResource(R.layout.spinner_item);
        hala_Pref.setAdapter(hala_Pref_adapter);
        // Holds the date the picker opens on and writes back into; it starts at the current date
        // and time.
        myCalendar = Calendar.getInstance();

        // The picker's month is zero-based, as Calendar.MONTH is, so it is stored as given.
        // updateLabel with an empty argument then formats this calendar.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(java.util.Calendar.MONTH, monthOfYear);
                myCalendar.set(java.util.Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel("");
            }

        };

        // The picker is seeded from myCalendar, so it reopens on the last picked date rather than
        // on the loaded date of birth.
        datefBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(activity, R.style.DialogTheme, date, myCalendar.get(java.util.Calendar.YEAR), myCalendar.get(java.util.Calendar.MONTH),
                        myCalendar.get(java.util.Calendar.DAY_OF_MONTH)).show();

            }

        });

        // Pops the fragment back stack when it has entries; with an empty stack it only logs.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    Log.i("MainActivity", "popping backstack");
                    fragmentManager.popBackStack();
                } else {
                    Log.i("MainActivity", "nothing on backstack, calling super");

                }
            }
        });
        // The icon and the flag change together: "true" is drawn with notoks and "false" with oks,
        // the same pairing GetUserInfo uses. An empty flag is not "true", so the first tap sets it
        // to "true".
        sms_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Notification_pref_sms.equals("true"))
                {
                     sms_image.setImageResource(R.drawable.oks);
                     Notification_pref_sms = "false";
                }
                else
                {
                    sms_image.setImageResource(R.drawable.notoks);
                    Notification_pref_sms = "true";
                }
            }
        });
        // Same toggle for the email preference. The icon and its label each flip this one flag.
        email_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Notification_pref_email.equals("true"))
                {
                    email_image.setImageResource(R.drawable.oks);
                    Notification_pref_email = "false";

                }
                else
                {
                    email_image.setImageResource(R.drawable.notoks);
                    Notification_pref_email = "true";
                }
            }
        });
        // Tapping the SMS label toggles exactly as tapping its icon does.
        sms_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Notification_pref_sms.equals("true"))
                {
                    sms_image.setImageResource(R.drawable.oks);
                    Notification_pref_sms = "false";

                }
                else
                {
                    sms_image.setImageResource(R.drawable.notoks);
                    Notification_pref_sms = "true";
                }
            }
        });
        // Tapping the email label toggles exactly as tapping its icon does.
        email_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Notification_pref_email.equals("true"))
                {
                    email_image.setImageResource(R.drawable.oks);
                    Notification_pref_email = "false";

                }
                else
                {
                    email_image.setImageResource(R.drawable.notoks);
                    Notification_pref_email = "true";
                }
            }
        });
        backtext = v.findViewById(R.id.backtext);
        phonenumber = v.findViewById(R.id.phonenumber);
        oldpassword = v.findViewById(R.id.oldpassword);
        newpassword = v.findViewById(R.id.newpassword);
        repeatnewpassord = v.findViewById(R.id.repeatnewpassword);
        // Builds a confirmation dialog asking for the password; only a non-empty entry reaches
        // deleteAccount.
        delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.delete_dailog);
                final TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
                TextView proceed = (TextView) dialog.findViewById(R.id.proceed);
                final EditText password = (EditText) dialog.findViewById(R.id.sub);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }

                });
                proceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With text entered, the dialog closes before the request starts. An empty
                        // entry keeps the dialog open and explains in a snackbar.
                        if(!password.getText().toString().equals("")) {
                            dialog.dismiss();
                            try {
                                deleteAccount(password.getText().toString());
                            } catch (IOException e) {
                                Log.e("", "error in getting response get request with query string okhttp");
                            }
                        }
                        else
                        {
                            Snackbar snackbar_fav = Snackbar.make(activity.findViewById(android.R.id.content), "Please enter your password to delete your account.", Snackbar.LENGTH_SHORT);
                            snackbar_fav.setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            snackbar_fav.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                            snackbar_fav.show();
                        }
                    }

                });
                // The window is resized after show so the dialog spans the screen width and wraps
                // its content height.
                dialog.show();
                Window window = dialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fragmentManager.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");

                }
            }
        });
        // Loading starts as soon as the view exists. An IOException is only logged, which leaves
        // the fields empty and Oldtitle null.
        try {
            GetUserInfo();
        } catch (IOException e) {
            Log.e("", "error in getting response get request with query string okhttp");
        }
        // Submit handler. It does nothing until a profile load has set Oldtitle, because the
        // comparisons below read the Old* and loaded fields.
        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Oldtitle == null) {
                    return;
                }
                // Taken only when title, names, email, gender, nationality code, halal label and
                // date text all equal their loaded values; phone number and notification toggles
                // are not part of this test. Then a filled password field leads to a password
                // change only, and with all three password fields empty the profile PATCH is sent.
                if(Oldtitle.equals(spin.getSelectedItem().toString())&&Oldfirstname.equals(firstname.getText().toString())&&
                Oldlastname.equals(lastname.getText().toString())&&Oldemail.equals(email.getText().toString())&&
                Gender_.equals(gender.getSelectedItem().toString())&&Nationality_.equals(getCountryCode(nationality.getSelectedItem().toString()))
                &&Halal_only_.equals(hala_Pref.getSelectedItem().toString())&&DateofBirth_.equals(datefBirth.getText().toString())){
                    // The three branches behave alike. Whichever password field is found
                    // non-empty, full validation runs and decides whether updatepassword is
                    // called.
                    if (!oldpassword.getText().toString().isEmpty()) {
                        if(validationDetails()) {
                            try {
                                updatepassword();
                            } catch (IOException e) {
                                Log.e("", "error in getting response get request with query string okhttp");
                            }
                        }
                    }
                    else if(!newpassword.getText().toString().isEmpty()) {
                        if (validationDetails()) {
                            try {

                                updatepassword();
                            } catch (IOException e) {
                                Log.e("", "error in getting response get request with query string okhttp");
                            }
                        }
                    }
                    else if(!repeatnewpassord.getText().toString().isEmpty()) {
                        if (validationDetails()) {
                            try {
                                updatepassword();
                            } catch (IOException e) {
                                Log.e("", "error in getting response get request with query string okhttp");
                            }
                        }
                    }else {
                        // No password field is filled, so only the profile PATCH runs.
                        try {
                            updatepersonalinfo();
                        } catch (IOException e) {
                            Log.e("", "error in getting response get request with query string okhttp");
                        }
                    }
                }else {
                    // Something differs from the loaded profile. If any password field is filled,
                    // validation must pass first. updatepersonalinfo then sends the profile and,
                    // after a successful response, calls updatepassword.
                    if ((!oldpassword.getText().toString().isEmpty() || !newpassword.getText().toString().isEmpty()
                            || !repeatnewpassord.getText().toString().isEmpty()) && !validationDetails()) {
                        return;
                    }
                    try {
                        updatepersonalinfo();
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
            }
        });
        return  v;
    }

    /**
     * Back is handled by clicking the back image, so it pops the back stack the same way; returns
     * true on every call.
     */
    @Override
    public boolean onBackPressed() {
        back.performClick();
        return true;
    }
    /**
     * Fetches the profile with a GET and, on the UI thread, fills the widgets and stores the
     * values the submit handler compares against. A 200 or 201 fills the screen. Any other status,
     * or a transport failure, dismisses the progress dialog and shows the message in a snackbar.
     */
    public void GetUserInfo() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        // prefs is read by the interceptor when the request runs; a missing TOKEN is sent as
        // "Token 0".
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.GetUserInfo).newBuilder();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
        // The interceptor copies each outgoing request with its method and body and adds the
        // Authorization header carrying the stored token.
        okhttpBuilder.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();
        // Connect, read and write timeouts of 30 seconds each apply to the client built from this
        // builder.
        okhttpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okhttpBuilder.readTimeout(30, TimeUnit.SECONDS);
        okhttpBuilder.writeTimeout(30, TimeUnit.SECONDS);
        client = okhttpBuilder.build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The request itself sets only Accept and Content-Type; the token header comes from the
        // interceptor when the call runs.
        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        // enqueue runs the call off the main thread; view changes in the callbacks are posted with
        // runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Falls back to the exception's toString when it has no message, so the snackbar
                // text is never null.
                String Error = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", Error);
                // One specific unresolved-host message is replaced with a connectivity hint; any
                // other message is shown unchanged.
                if (Error.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")) {
                    Error = "Check your internet connection";
                }
                Snackbar snackbar_fav = Snackbar.make(activity.findViewById(android.R.id.content), Error, Snackbar.LENGTH_SHORT);
                snackbar_fav.setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                snackbar_fav.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar_fav.show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String myResponse;
                // The body can be read only once, so it is read before the status check and the
                // same text serves both the parser and the error snackbar.
                myResponse = response.body().string();
                // Only 200 and 201 count as success; every other code, including other 2xx codes,
                // takes the error path.
                if (response.code() == 200||response.code() == 201) {
                    try {
                        final JSONObject reader = new JSONObject(myResponse);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                                try {
                                    // Each getString throws JSONException when its key is missing,
                                    // which skips every assignment after it in this block.
                                    pk = reader.getString("pk");
                                    email.setText(reader.getString("email"));
                                    firstname.setText(reader.getString("first_name"));
                                    lastname.setText(reader.getString("last_name"));
                                    city_ = reader.getString("title");
                                    Oldtitle= reader.getString("title");
                                    Oldfirstname= reader.getString("first_name");
                                    Oldlastname= reader.getString("last_name");
                                    Oldemail= reader.getString("email");
                                    // A JSON null phone number is shown as empty, and
                                    // Oldphonenumber becomes empty, so a blank field later counts
                                    // as unchanged.
                                    if(!reader.isNull("phone_number")) {
                                        phonenumber.setText(reader.getString("phone_number"));
                                        Oldphonenumber = reader.getString("phone_number");
                                    }
                                    else
                                    {
                                        phonenumber.setText("");
                                        Oldphonenumber =  "";
                                    }
                                    // A JSON null leaves Notification_pref_sms as it was and only
                                    // shows the oks icon.
                                    if(!reader.isNull("sms_notification")) {
                                        if (reader.getString("sms_notification").equals("true")) {
                                            Notification_pref_sms = "true";
                                            sms_image.setImageResource(R.drawable.notoks);
                                        } else {
                                            Notification_pref_sms = "false";
                                            sms_image.setImageResource(R.drawable.oks);
                                        }
                                    }
                                    else {
                                        sms_image.setImageResource(R.drawable.oks);
                                    }
                                    if(!reader.isNull("gender"))
                                        Gender_ = reader.getString("gender");
                                    else
                                        Gender_ = reader.getString("gender");
                                    // Stores a Halal label: "false" maps to the show-all label,
                                    // any other text to halal-only, and JSON null to show-all.
                                    if(!reader.isNull("halal_only")) {
                                        if (reader.getString("halal_only").equals("false")) {
                                            Halal_only_ = "Show all products, including non-halal";
                                        } else {
                                            Halal_only_ = "Show halal products only";
                                        }
                                    }
                                    else
                                        Halal_only_="Show all products, including non-halal";
                                    // A missing date or nationality becomes an empty string, so
                                    // the later equals calls have a value to work on.
                                    if(!reader.isNull("date_of_birth"))
                                        DateofBirth_ = reader.getString("date_of_birth");
                                    else
                                        DateofBirth_ = "";
                                    if(!reader.isNull("nationality"))
                                        Nationality_ = reader.getString("nationality");
                                    else
                                        Nationality_ = "";

                                    if(!reader.isNull("email_notification")) {
                                        if (reader.getString("email_notification").equals("true")) {
                                            Notification_pref_email = "true";
                                            email_image.setImageResource(R.drawable.notoks);
                                        } else {
                                            Notification_pref_email = "false";
                                            email_image.setImageResource(R.drawable.oks);
                                        }
                                    }
                                    else {
                                        email_image.setImageResource(R.drawable.oks);
                                    }
                                } catch (JSONException e) {
                                    Log.e("", "error in getting response get request with query string okhttp");
                                }
                                // A loaded date is only reformatted for display; myCalendar is not
                                // moved to it.
                                if(!DateofBirth_.equalsIgnoreCase("")){
                                    updateLabel(DateofBirth_);
                                }
                                // Maps loaded values to the labels the spinners hold. For example,
                                // gender "F" becomes "Female", and any code other than M, F or O
                                // becomes empty.
                                String strtitle = city_;
                                String strgender=Gender_.equals("M")?"Male":Gender_.equals("F")?"Female":Gender_.equals("O")?"Other":"";
                                String strhalal=Halal_only_.equals("Show all products, including non-halal")?"Show all products, including non-halal":"Show halal products only";
                                // An empty nationality shows the country for code AE. new
                                // Locale("", code).getDisplayCountry() gives the device-language
                                // name, for example "United Arab Emirates" for AE in an English
                                // locale, and that name must match a nationality label to be
                                // selected.
                                String strcountry=(Nationality_.equals(""))?new Locale("", "AE").getDisplayCountry():new Locale("",Nationality_).getDisplayCountry();
                                // A fresh Gen adapter replaces the one set in onCreateView before
                                // the loaded title is selected.
                                ArrayAdapter arrayAdapter = new ArrayAdapter(activity, R.layout.spinner_area, Gen);
                                arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                                spin.setAdapter(arrayAdapter);
                                if (strtitle != null){
                                    // getPosition returns -1 when the title is not among the Gen
                                    // entries.
                                    int spinnerPosition = arrayAdapter.getPosition(strtitle);
                                    spin.setSelection(spinnerPosition);
                                 }
                                int pos= gender_adapter.getPosition(strgender);
                                gender.setSelection(pos);
                                if (strcountry != null){
                                    int country_position= nationality_adapter.getPosition(strcountry);
                                    nationality.setSelection(country_position);
                                }
                                // strhalal is always one of the two Halal labels, so this lookup
                                // always finds a position.
                                int pos_halal= hala_Pref_adapter.getPosition(strhalal);
                                hala_Pref.setSelection(pos_halal);

                            }
                        });
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    // Non-success status: the dialog is dismissed on the UI thread and the
                    // response body is shown as the message.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                    // The regex deletes every bracket, brace and parenthesis, so a body such as
                    // {"detail":["Wrong"]} appears as "detail":"Wrong".
                    Snackbar snackbar_fav = Snackbar.make(activity.findViewById(android.R.id.content), myResponse.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT);
                    snackbar_fav.setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snackbar_fav.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                    snackbar_fav.show();
                }
            }
        });
    }


    /**
     * Sends a PATCH containing only the text fields that differ from the loaded values, plus halal
     * and both notification flags on every call, and gender whenever one is chosen. On 200 or 201
     * it saves name and title to shared preferences, then either reloads this screen or, when any
     * password field is filled, calls updatepassword so the password change follows the profile
     * change.
     */
    public void updatepersonalinfo() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.UpdateUserInfo).newBuilder();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
        okhttpBuilder.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();
        okhttpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okhttpBuilder.readTimeout(30, TimeUnit.SECONDS);
        okhttpBuilder.writeTimeout(30, TimeUnit.SECONDS);
        client = okhttpBuilder.build();
        // The Old* and loaded fields must already be set; the submit handler's Oldtitle check
        // keeps this method from running before a profile load.
        JSONObject jsonObject = new JSONObject();
        try {
            if(!Oldtitle.equals(spin.getSelectedItem().toString())) {
                jsonObject.put("title", spin.getSelectedItem().toString());
            }

            if(!Oldfirstname.equals(firstname.getText().toString())) {
                jsonObject.put("first_name", firstname.getText().toString());
            }

            if(!Oldlastname.equals(lastname.getText().toString())) {
                jsonObject.put("last_name", lastname.getText().toString());
            }

            if(!Oldemail.equals(email.getText().toString())) {
                jsonObject.put("email", email.getText().toString());
            }

            // halal_only is always sent as text: "false" for the show-all label and "true"
            // otherwise, not as a JSON boolean.
            if (hala_Pref.getSelectedItem().equals("Show all products, including non-halal")) {
                jsonObject.put("halal_only", "false");
            } else {
                jsonObject.put("halal_only", "true");
            }


            // Nationality is sent as a code looked up from the displayed name, and only when that
            // code differs from the loaded one.
            if (!Nationality_.equals(getCountryCode(nationality.getSelectedItem().toString()))) {
                jsonObject.put("nationality", getCountryCode(nationality.getSelectedItem().toString()));
            }

            // Gender is sent as M, F or O; the "----" placeholder sends no gender key.
            if(gender.getSelectedItem().toString().equals("Male")) {
                jsonObject.put("gender", "M");
            }
            else if(gender.getSelectedItem().toString().equals("Female")) {
                jsonObject.put("gender", "F");
            }
            else if(gender.getSelectedItem().toString().equals("Other")) {
                jsonObject.put("gender", "O");
            }
            // The date is sent when DateofBirth_ differs from the date field's text; the value
            // sent is DateofBirth_, which the picker sets in yyyy-MM-dd form.
            if (!DateofBirth_.equals(datefBirth.getText().toString())) {
                jsonObject.put("date_of_birth", DateofBirth_);
            }
            // Both notification flags are sent every time as "true" or "false" text; a flag that
            // was never set or toggled is sent as "false".
            if (Notification_pref_sms.equals("true")) {
                jsonObject.put("sms_notification","true");
            }
            else {
                jsonObject.put("sms_notification","false");
            }
            if(Notification_pref_email.equals("true")) {
                jsonObject.put("email_notification", "true");
            }
            else
            {
                jsonObject.put("email_notification", "false");
            }
            // The phone number is sent only when it differs from the loaded one, so a blank field
            // where the profile had none sends nothing.
            if(!Oldphonenumber.equals(phonenumber.getText().toString())){
                jsonObject.put("phone_number", phonenumber.getText().toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());

        // OkHttp keeps the last method set on the builder; both calls here give PATCH with the
        // same JSON body.
        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .method("PATCH", body)
                .patch(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String Error = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", Error);
                if (Error.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")) {
                    Error="Check your internet connection";
                }
                Snackbar snackbar_fav = Snackbar.make(activity.findViewById(android.R.id.content), Error, Snackbar.LENGTH_SHORT);
                snackbar_fav.setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                snackbar_fav.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar_fav.show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String myResponse;
                // Read before the status check so the error branch can show the server's message.
                myResponse = response.body().string();
                if (response.code() == 200||response.code() == 201) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            // Stores the submitted first name, last name and title under
                            // FIRST_NAME, LAST_NAME and TITLE in the same preferences file the
                            // token comes from.
                            SharedPreferences.Editor editor_ = activity.getSharedPreferences(MY_PREFS_NAME, activity.MODE_PRIVATE).edit();
                            editor_.putString("FIRST_NAME", firstname.getText().toString());
                            editor_.putString("LAST_NAME", lastname.getText().toString());
                            editor_.putString("TITLE",spin.getSelectedItem().toString());
                            // apply queues an asynchronous write, and commit then writes the same
                            // edits synchronously.
                            editor_.apply();
                            editor_.commit();
                            // With every password field empty the save ends here. Otherwise
                            // updatepassword runs next and shows its own progress dialog.
                            if(oldpassword.getText().toString().isEmpty()&&newpassword.getText().toString().isEmpty()&&repeatnewpassord.getText().toString().isEmpty()) {
                                Snackbar snackbar_fav = Snackbar.make(activity.findViewById(android.R.id.content), "Successsfully updated ", Snackbar.LENGTH_SHORT);
                                snackbar_fav.setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                                snackbar_fav.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                                snackbar_fav.show();
                                // Only a fragment still attached swaps in a new
                                // ProfileDetailFragment, whose onCreateView loads the saved
                                // profile again.
                                if (!isAdded()) return;
                                AppCompatActivity activity_ = (AppCompatActivity) getActivity();
                                Fragment newFragment = new ProfileDetailFragment();
                                activity_.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, newFragment).commit();
                            }
                            else {
                                try {
                                    updatepassword();
                                } catch (IOException e) {
                                    Log.e("", "error in getting response get request with query string okhttp");
                                }
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                    Snackbar snackbar_fav = Snackbar.make(activity.findViewById(android.R.id.content), myResponse.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT);
                    snackbar_fav.setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snackbar_fav.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                    snackbar_fav.show();
                }
            }
        });
    }

    /**
     * Sends the three password fields as old_password, new_password and new_password_repeat. On
     * 200 or 201 it confirms in a snackbar and replaces this fragment with a new instance, which
     * clears the password fields and reloads the profile. Callers run validationDetails before
     * reaching it, either directly or before updatepersonalinfo.
     */
    public void updatepassword() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.Changepassword).newBuilder();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
        okhttpBuilder.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();
        okhttpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okhttpBuilder.readTimeout(30, TimeUnit.SECONDS);
        okhttpBuilder.writeTimeout(30, TimeUnit.SECONDS);
        client = okhttpBuilder.build();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("old_password", oldpassword.getText().toString());
            jsonObject.put("new_password", newpassword.getText().toString());
            jsonObject.put("new_password_repeat", repeatnewpassord.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());

        // The builder keeps the last method set, so put replaces the POST and the request goes out
        // as PUT.
        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .method("POST", body)
                .put(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String Error = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", Error);
                if (Error.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")) {
                    Error = "Check your internet connection";
                }
                Snackbar snackbar_fav = Snackbar.make(activity.findViewById(android.R.id.content), Error, Snackbar.LENGTH_SHORT);
                snackbar_fav.setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                snackbar_fav.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar_fav.show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String myResponse;
                myResponse = response.body().string();
                // On success the snackbar is shown first, then the dialog is dismissed, then the
                // fragment is replaced.
                if (response.code() == 200 || response.code() == 201) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Snackbar snackbar_fav = Snackbar.make(activity.findViewById(android.R.id.content), "Successsfully updated ", Snackbar.LENGTH_SHORT);
                            snackbar_fav.setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            snackbar_fav.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                            snackbar_fav.show();
                            progressBar.getDialog().dismiss();
                            // A detached fragment stops here, after the snackbar and dismissal
                            // have already run.
                            if (!isAdded()) return;
                            AppCompatActivity activity_ = (AppCompatActivity) getActivity();
                            Fragment newFragment = new ProfileDetailFragment();
                            activity_.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, newFragment).commit();

                        }
                    });
                }
                else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                    // Failure bodies are shown with brackets, braces and parentheses stripped, as
                    // in the other request methods.
                    Snackbar snackbar_fav = Snackbar.make(activity.findViewById(android.R.id.content), myResponse.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT);
                    snackbar_fav.setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snackbar_fav.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                    snackbar_fav.show();
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, setting an inline error on that field.
     * The old password must have at least 8 characters (7 fails), the new and repeat fields must
     * be non-empty, and the two must be equal. The new password has no length check here.
     */
    private boolean validationDetails() {
        if (oldpassword.getText().toString().length() < 8) {
            oldpassword.setError("Password must be min 8 characters");
            return false;
        } else if (newpassword.getText().toString().isEmpty()) {
            newpassword.setError("Enter password to confirm");
            return false;
        } else if (repeatnewpassord.getText().toString().isEmpty()) {
            repeatnewpassord.setError("Enter repeat password to confirm");
            return false;
        } else if (!newpassword.getText().toString().equals(repeatnewpassord.getText().toString())) {
            repeatnewpassord.setError("Password not matching");
            return false;
        }
        return true;
    }
    /**
     * Sends the confirmation password to the delete endpoint. On 200 or 201 it sets LOGOUT to "1"
     * and Skip to "0" in shared preferences, opens Login_Activity and finishes the host activity.
     * Failures dismiss the dialog and show the message.
     */
    public void deleteAccount(String password) throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.DeleteACCOUNT).newBuilder();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
        okhttpBuilder.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();
        okhttpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okhttpBuilder.readTimeout(30, TimeUnit.SECONDS);
        okhttpBuilder.writeTimeout(30, TimeUnit.SECONDS);
        client = okhttpBuilder.build();
        JSONObject jsonObject = new JSONObject();
        try {
            // The password is the only key in the body.
            jsonObject.put("password",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        // As in updatepassword, the later put call sets the method, so this request goes out as
        // PUT.
        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .method("POST", body)
                .put(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String Error = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", Error);
                // Same connectivity hint as the other handlers, matched against a different host
                // name in the message.
                if (Error.equals("Unable to resolve host \"www.market.example\": No address associated with hostname")) {
                    Error = "Check your internet connection";
                }
                // This failure handler also strips brackets, braces and parentheses from the
                // exception message.
                Snackbar snackbar_fav = Snackbar.make(activity.findViewById(android.R.id.content), Error.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT);
                snackbar_fav.setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                snackbar_fav.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar_fav.show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String myResponse;
                myResponse = response.body().string();
                if (response.code() == 200||response.code() == 201) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            // Writes the logout flags into the same preferences file that holds
                            // the token.
                            SharedPreferences.Editor editor_ = activity.getSharedPreferences(MY_PREFS_NAME, activity.MODE_PRIVATE).edit();
                            editor_.putString("LOGOUT", "1");
                            editor_.putString("Skip", "0");
                            editor_.apply();
                            // Finishing the host after starting Login_Activity closes
                            // ViewPager_Activity, so it does not stay beneath the login screen.
                            Intent intent_ = new Intent(activity, Login_Activity.class);
                            startActivity(intent_);
                            activity.finish();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                    Snackbar snackbar_fav = Snackbar.make(activity.findViewById(android.R.id.content), myResponse.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT);
                    snackbar_fav.setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snackbar_fav.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                    snackbar_fav.show();
                }
            }
        });
    }
    /**
     * With an empty argument it formats myCalendar twice: dd-MM-yyyy into the field and yyyy-MM-dd
     * into DateofBirth_. For example, 5 March 1990 shows 05-03-1990, stores 1990-03-05 and returns
     * the stored form. Otherwise it parses the argument as yyyy-MM-dd and shows it as dd-MM-yyyy,
     * so 1990-03-05 becomes 05-03-1990 and that shown form is returned. Text that does not parse
     * only prints a stack trace, and the argument is returned unchanged.
     */
    private String updateLabel(String Date) {
        String date = Date;
        if (Date.equals("")) {
            String myFormat = "dd-MM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            datefBirth.setText(sdf.format(myCalendar.getTime()));
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            DateofBirth_ = serverFormat.format(myCalendar.getTime());
            date = DateofBirth_;
        }
        else {
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            // These formats use the default locale, while the empty-argument branch uses
            // Locale.US.
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d = serverFormat.parse(Date);
                SimpleDateFormat spf=new SimpleDateFormat("dd-MM-yyyy");
                String str= spf.format(d);
                Log.d("Date Format:","Final Date:"+str);
                datefBirth.setText(str);
                date=str;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }
    /**
     * Maps each ISO country code's device-language display name to the code, then looks up the
     * given name; for example "Germany" yields "DE" in an English locale. An unknown name yields
     * null, and when two codes share a display name the one later in getISOCountries wins.
     */
    public String getCountryCode(String countryName) {
        String[] countryCodes = Locale.getISOCountries();
        Map<String,String> mapCountries = new HashMap<String, String>();
        for (String countryCode : countryCodes) {
            Locale obj = new Locale("", countryCode);
            // The map is rebuilt on every call, including each call from the submit comparison and
            // from updatepersonalinfo.
            mapCountries.put(obj.getDisplayCountry(),countryCode);
        }
        return mapCountries.get(countryName);
    }

}
