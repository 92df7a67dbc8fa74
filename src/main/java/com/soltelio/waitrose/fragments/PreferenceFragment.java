/*
 * Shows the user's checkout preferences (default delivery address, payment method, substitution
 * and packing choice) and opens an editing screen for each one. When the view is built, the
 * substitution and packing labels are read from the "MyPrefsFile" SharedPreferences, and
 * getAddress starts an OkHttp request. Its UI-thread callback fills in the default shipping
 * address and only then calls SavedCards, so the card request starts only after an address
 * response with a success code has parsed. SavedCards picks the default card and reconciles it
 * with the stored PAYMENT_DEFAULT value. Each row click writes a "YES" Call_Back_Preference_* flag
 * before swapping the fragment container, while onCreateView resets the address flag to an empty
 * string.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.DeliveryAddress;
import com.soltelio.waitrose.Models.SavedCards;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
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
 * Handles the activity's back event by reusing the back text's click handler, so the hardware back
 * button and the on-screen back label behave the same.
 */
public class PreferenceFragment extends Fragment implements IOnBackPressed {


    LinearLayout payment_layout, sub_layout, address_layout, pack_layout;
    TextView name, address1, address2, address3, card_ending,sub_title, backtext,packing_pref,cost_paperBags;
    ImageView card_brand,address_image,sub_image;
    ViewPager_Activity activity;
    /**
     * Static, so it is shared by every instance of this fragment; GetUserInfo replaces it with a
     * new dialog on each call and dismisses it from its callbacks.
     */
    private static CustomProgressBar progressBar;
    SharedPreferences prefs;
    /**
     * Rebuilt on each address response that parses, and holds only the addresses whose
     * is_default_for_shipping is "true"; the screen shows only the first entry.
     */
    List<DeliveryAddress> addressList;
    TextView packing_image;
    /**
     * Rebuilt on each successful card response, and holds only the cards whose is_default is
     * "true"; the first entry drives the payment row.
     */
    List<SavedCards> savedCards;
    /**
     * Same file name as the literal passed to getSharedPreferences throughout this class, so all
     * reads and writes here share one preferences file.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host to rebuild its options menu, and the next call marks this fragment as one
        // that adds items to that menu.
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated through the activity's inflater with no parent and without attaching; the
        // fragment manager attaches the returned view itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_preference, null, false);
        // The host must be a ViewPager_Activity, otherwise the cast throws; the navView field used
        // next comes from that activity.
        activity = (ViewPager_Activity) getActivity();


        /* to make the navigation bar visible*/
        animateViewVisibility(activity.navView, View.VISIBLE);

        getActivity().getWindow();


        card_brand = view.findViewById(R.id.card_brand);
        address_image = view.findViewById(R.id.address_image);
        sub_image = view.findViewById(R.id.sub_image);
        name = view.findViewById(R.id.address);
        address1 = view.findViewById(R.id.address1);
        address2 = view.findViewById(R.id.address2);
        address3 = view.findViewById(R.id.address3);
        card_ending = view.findViewById(R.id.card_ending);
        sub_title = view.findViewById(R.id.sub_title);
        address_layout = view.findViewById(R.id.address_layout);
        payment_layout = view.findViewById(R.id.payment_layout);
        sub_layout = view.findViewById(R.id.substitute_layout);
        pack_layout = view.findViewById(R.id.package_layout);
        packing_pref = view.findViewById(R.id.packing_pref);
        cost_paperBags = view.findViewById(R.id.cost_paperBags);

        // The prefs field is shared with the network callbacks and is reassigned each time a
        // request method starts; its interceptors read TOKEN from it at send time.
        prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        // Resets the address callback flag on every view creation, and the address row click sets
        // it back to "YES" just before navigating away; commit writes synchronously.
        SharedPreferences.Editor editor2 = prefs.edit();
        editor2.putString("Call_Back_Preference_Address","");
        editor2.commit();

        // A missing key reads as "yes_call_yes_substitute", which shows the call icon. A stored
        // value that matches none of the three strings leaves the image and title as the layout
        // defines them.
        if(prefs.getString("SUBSTITUTION_DEFAULT", "yes_call_yes_substitute").equals("yes_call_yes_substitute")) {

            sub_image.setImageResource(R.drawable.call);
            sub_title.setText("Call me to substitute unavailable items");

        }else if(prefs.getString("SUBSTITUTION_DEFAULT", "yes_call_yes_substitute").equals("no_call_yes_substitute")) {

            sub_image.setImageResource(R.drawable.dntcall);
            sub_title.setText("Don't call me, just substitute");

        }else if(prefs.getString("SUBSTITUTION_DEFAULT", "yes_call_yes_substitute").equals("no_call_no_substitute")) {

            sub_image.setImageResource(R.drawable.callme);
            sub_title.setText("Don’t deliver unavailable items, don’t call");
        }

        // Only "plastic_bags" (also the value used when the key is missing) and "in_crate" are
        // recognised. getAddress can later replace the plastic-bag label for some cities.
        if(prefs.getString("PACKING_DEFAULT", "plastic_bags").equals("plastic_bags")) {

            packing_pref.setText("Deliver in plastic bags");

        }else if(prefs.getString("PACKING_DEFAULT", "plastic_bags").equals("in_crate")) {

            packing_pref.setText("Deliver in crate");
        }

        try {

            // getAddress only enqueues the request and returns at once; the address views are
            // filled later on the UI thread, and that step starts the card request in turn.
            getAddress();

        } catch (IOException e) {

            Log.e("", "error in getting response get request with query string okhttp");
        }

        backtext = view.findViewById(R.id.backtext);
        // Pops the top back-stack entry, which returns to the screen this one replaced. With an
        // empty back stack the click only logs.
        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager frm = getFragmentManager();
                if (frm.getBackStackEntryCount() > 0) {
                    Log.i("MainActivity", "popping backstack");
                    frm.popBackStack();
                } else {
                    Log.i("MainActivity", "nothing on backstack, calling super");

                }
            }
        });

        // Replacing the container with addToBackStack destroys this fragment's view. Popping back
        // runs onCreateView again, which clears this flag and repeats both the address and card
        // requests. The tag lets the new fragment be found by name.
        address_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
                editor.putString("Call_Back_Preference_Address","YES");
                editor.commit();

                Fragment myAddress_fragment = new MyAddress_Fragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, myAddress_fragment, "MyAddress_Fragment");

                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Same navigation pattern as the address row, using the payment flag and no fragment tag;
        // returning here refetches the cards and reapplies PAYMENT_DEFAULT.
        payment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
                editor.putString("Call_Back_Preference_Payment","YES");
                editor.commit();

                Fragment myAddress_fragment = new PaybyCashorCard_Fragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, myAddress_fragment);

                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Sets the substitution flag, then opens SubstitutionsFragment on the back stack; the
        // substitution label is reread from prefs when this view is recreated.
        sub_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
                editor.putString("Call_Back_Preference_Substitute","YES");
                editor.commit();

                Fragment mySubstitution_fragment = new SubstitutionsFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, mySubstitution_fragment);

                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Sets the packing flag, then opens PackagingFragment on the back stack; PACKING_DEFAULT
        // is reread when this view comes back.
        pack_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
                editor.putString("Call_Back_Preference_Packing","YES");
                editor.commit();

                Fragment myPackaging_fragment = new PackagingFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, myPackaging_fragment);

                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });


        return view;
    }

    /**
     * Returns true whether or not the click handler popped anything.
     */
    @Override
    public boolean onBackPressed() {
        backtext.performClick();
        return true;
    }


    /**
     * Shows a progress dialog and GETs Constants.GetUserInfo with the token header. The dialog is
     * dismissed on a network failure, or on a 200/201 body that parses as a JSON object.
     */
    public void GetUserInfo() throws IOException {

        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");

        prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        HttpUrl url = HttpUrl.parse(Constants.GetUserInfo).newBuilder()
                .build();

        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder b = new OkHttpClient.Builder();
        // The interceptor copies each request and adds an "Authorization: Token <TOKEN>" header,
        // with "0" used when no token is stored. The value is read when the request is sent, not
        // when the client is built.
        b.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder().method(request.method(), request.body());
                builder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
                return chain.proceed(builder.build());
            }
        }).build();

        // The interceptor and these 30-second limits must be set on the builder before the
        // b.build() below, because the client keeps the settings it had when built.
        b.connectTimeout(30, TimeUnit.SECONDS);
        b.readTimeout(30, TimeUnit.SECONDS);
        b.writeTimeout(30, TimeUnit.SECONDS);


        client = b.build();

        MediaType.parse("application/json; charset=utf-8");

        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        // enqueue runs the callbacks on an OkHttp worker thread, so the dialog dismissal is posted
        // with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Some IOExceptions carry no message, so toString gives the snackbar something to
                // show instead of null.
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });

                Log.w("failure Response", mMessage);

                String message;

                // Exactly one DNS-failure message, for the app's own host, is turned into a plain
                // connection hint. Any other message, including DNS failures worded differently,
                // is shown as is.
                if (mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")) {
                    message = "Check your internet connection";

                } else {
                    message = mMessage;
                }

                // The action has an empty label and an empty handler, so the snackbar carries only
                // the message for its short duration.
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string() reads and closes the whole body, so it is read once, before the status
                // check.
                String mMessage = response.body().string();

                // Only 200 and 201 count as success.
                if (response.code() == 200 || response.code() == 201) {

                        JSONObject json = null;
                        try {

                            json = new JSONObject(mMessage);

                        } catch (JSONException e) {

                            Log.e("", "error in getting response get request with query string okhttp");
                        }

                        if (json != null) {

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    progressBar.getDialog().dismiss();

                                }
                            });

                        }
                    }
            }
        });
    }

    /**
     * Cancelling and clearing the listener first matters: otherwise the end listener from an
     * earlier hide could fire after a show and hide the view again. Showing sets VISIBLE at once
     * while alpha fades to 1. Hiding fades to 0 and applies the given visibility only when the
     * fade ends.
     */
    public static void animateViewVisibility(final View view, final int visibility) {

        view.animate().cancel();
        view.animate().setListener(null);
        if(visibility == View.VISIBLE) {
            view.animate().alpha(1.0f).start();
            view.setVisibility(View.VISIBLE);

        } else {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(visibility);
                }
            }).alpha(0.0f).start();
        }
    }

    /**
     * Fetches the saved cards and decides what the payment row shows. It is called from
     * getAddress's UI-thread callback after an address response that parsed, and it builds its
     * client the same way as the other requests.
     */
    public void SavedCards() throws IOException {

        prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        HttpUrl url = HttpUrl.parse(Constants.GetSavedCardDetailsBasedOnAddress).newBuilder()
                .build();

        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder().method(request.method(), request.body());
                builder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
                return chain.proceed(builder.build());
            }
        }).build();

        b.connectTimeout(30, TimeUnit.SECONDS);
        b.readTimeout(30, TimeUnit.SECONDS);
        b.writeTimeout(30, TimeUnit.SECONDS);


        client = b.build();

        MediaType.parse("application/json; charset=utf-8");

        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();


                Log.w("failure Response", mMessage);

                String message;

                if (mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")) {
                    message = "Check your internet connection";

                } else {
                    message = mMessage;
                }

                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String mMessage = response.body().string();

                if (response.code() == 200 || response.code() == 201) {
                    // The list is replaced before parsing. If the JSON fails to parse, nothing is
                    // posted to the UI, so the payment rows keep their current state.
                    savedCards = new ArrayList<>();
                    JSONArray jsonArray = null;
                    try {

                        jsonArray = new JSONArray(mMessage);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject json = jsonArray.getJSONObject(i);

                            SavedCards listitem = new SavedCards();
                            listitem.setId(json.getString("id"));
                            listitem.setBrand(json.getString("brand"));
                            listitem.setLast_digits(json.getString("last_digits"));
                            listitem.setStatus(json.getString("status"));
                            listitem.setIsChecked("false");
                            // getString turns a JSON boolean into "true" or "false", so both a
                            // boolean and a string default flag match here. Every other card is
                            // dropped.
                            if(json.getString("is_default").equals("true")) {
                                savedCards.add(listitem);
                            }

                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // A stored on-delivery choice wins over the default card. Example:
                                // default card 1234 and no PAYMENT_DEFAULT stored. The row first
                                // reads "Card ending with 1234", then the missing key reads as
                                // "Card_on_delivery" and the row is replaced with "Card on
                                // delivery".
                                if(savedCards.size() > 0) {

                                    card_ending.setText("Card ending with "+savedCards.get(0).getLast_digits());

                                // Brands other than "visa" and "mastercard" leave the brand icon
                                // as it was.
                                if(savedCards.get(0).getBrand().equals("visa")) {
                                    card_brand.setImageResource(R.drawable.visa);
                                }else if(savedCards.get(0).getBrand().equals("mastercard")) {
                                    card_brand.setImageResource(R.drawable.mastercard);
                                }

                                payment_layout.setVisibility(View.VISIBLE);
                                sub_layout.setVisibility(View.VISIBLE);
                                pack_layout.setVisibility(View.VISIBLE);

                                    if(prefs.getString("PAYMENT_DEFAULT", "Card_on_delivery").equals("Card_on_delivery")) {

                                        card_brand.setImageResource(R.drawable.cardondel);
                                        card_ending.setText("Card on delivery");

                                    }else if(prefs.getString("PAYMENT_DEFAULT", "Card_on_delivery").equals("Cash_on_delivery")) {

                                        card_brand.setImageResource(R.drawable.cashondelicon);
                                        card_ending.setText("Cash on delivery");

                                    }else {
                                        // Any other stored value, such as a card number, is
                                        // overwritten with the default card's last digits, and the
                                        // row keeps the "Card ending with" text.
                                        SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("PAYMENT_DEFAULT", savedCards.get(0).getLast_digits());
                                        editor.commit();
                                    }

                                }else {
                                    // With no default card, only the two on-delivery values update
                                    // the row, and each is written back unchanged. A stored value
                                    // such as a former card's digits leaves the row's text and
                                    // icon as the layout set them.
                                    if(prefs.getString("PAYMENT_DEFAULT", "Card_on_delivery").equals("Card_on_delivery")) {

                                        card_brand.setImageResource(R.drawable.cardondel);
                                        card_ending.setText("Card on delivery");

                                        SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("PAYMENT_DEFAULT", "Card_on_delivery");
                                        editor.commit();

                                    }else if(prefs.getString("PAYMENT_DEFAULT", "Card_on_delivery").equals("Cash_on_delivery")) {

                                        card_brand.setImageResource(R.drawable.cashondelicon);
                                        card_ending.setText("Cash on delivery");

                                        SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("PAYMENT_DEFAULT", "Cash_on_delivery");
                                        editor.commit();

                                    }


                                    payment_layout.setVisibility(View.VISIBLE);
                                    sub_layout.setVisibility(View.VISIBLE);
                                    pack_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                    } catch (JSONException e) {

                        Log.e("", "error in getting response get request with query string okhttp");
                    }

                }
                else {

                    // A non-success status falls back to card on delivery, saves it as
                    // PAYMENT_DEFAULT and reveals all three preference rows.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("PAYMENT_DEFAULT", "Card_on_delivery");
                            editor.commit();

                            card_ending.setText("Card on delivery");

                            card_brand.setImageResource(R.drawable.cardondel);

                            payment_layout.setVisibility(View.VISIBLE);
                            sub_layout.setVisibility(View.VISIBLE);
                            pack_layout.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }


    /**
     * Fetches the user's addresses and shows the default shipping one. It is the entry point of
     * the request chain started in onCreateView, and its success path calls SavedCards.
     */
    public void getAddress() throws IOException {

        prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        HttpUrl url = HttpUrl.parse(Constants.GetAddress).newBuilder()
                .build();

        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder().method(request.method(), request.body());
                builder.header("Authorization",  "Token "+prefs.getString("TOKEN", "0"));
                return chain.proceed(builder.build());
            }
        }).build();

        b.connectTimeout(30, TimeUnit.SECONDS);
        b.readTimeout(30, TimeUnit.SECONDS);
        b.writeTimeout(30, TimeUnit.SECONDS);


        client = b.build();

        MediaType.parse("application/json; charset=utf-8");

        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                Log.w("failure Response", mMessage);

                String message;

                if(mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")) {
                    message = "Check your internet connection";

                }else {
                    message = mMessage;
                }

                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();

            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is consumed here, before the status check, because string() can only be
                // read once.
                String mMessage = response.body().string();

                if (response.code() == 200 || response.code() == 201) {

                    JSONArray jsonArray = null;
                    try {

                        jsonArray = new JSONArray(mMessage);

                        // Created only after the body parses as an array, so a parse failure
                        // leaves the previous list in place.
                        addressList = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject json = jsonArray.getJSONObject(i);

                            DeliveryAddress listitem = new DeliveryAddress();
                            listitem.setPk(json.getString("pk"));
                            // country, area and area.city must be nested objects. Any missing key
                            // throws JSONException, which abandons the whole loop and skips the UI
                            // update, so SavedCards is never called.
                            listitem.setCountry(json.getJSONObject("country").getString("name"));
                            listitem.setArea_id(json.getJSONObject("area").getString("name"));
                            listitem.setArea_pk(json.getJSONObject("area").getString("pk"));
                            listitem.setCity(json.getJSONObject("area").getJSONObject("city").getString("name"));
                            listitem.setIs_default_for_billing(json.getString("is_default_for_billing"));
                            listitem.setIs_default_for_shipping(json.getString("is_default_for_shipping"));
                            listitem.setTitle(json.getString("title"));
                            listitem.setFirst_name(json.getString("first_name"));
                            listitem.setLast_name(json.getString("last_name"));
                            listitem.setLine1(json.getString("line1"));
                            listitem.setLine2(json.getString("line2"));
                            listitem.setLine3(json.getString("line3"));
                            listitem.setLine4(json.getString("line4"));
                            listitem.setPhone_number(json.getString("phone_number"));
                            listitem.setNotes(json.getString("notes"));
                            listitem.setLat(json.getString("latitude"));
                            listitem.setLon(json.getString("longitude"));
                            listitem.setTag(json.getString("tag"));
                            // Keeps only addresses flagged as default for shipping; all others are
                            // parsed and then dropped.
                            if(json.getString("is_default_for_shipping").equals("true")) {
                                addressList.add(listitem);
                            }

                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // only the default shipping address is shown; there may be none
                                if(!addressList.isEmpty()) {

                                // The first default address fills three lines. For example, line1
                                // "12 Main", line2 "Apt 3", line3 "Block B" gives "12 Main, Apt 3,
                                // Block B". address3 repeats line1 followed by the phone number.
                                name.setText(addressList.get(0).getFirst_name()+" "+addressList.get(0).getLast_name());
                                address1.setText(addressList.get(0).getLine1()+", "+addressList.get(0).getLine2()+", "+addressList.get(0).getLine3());
                                address2.setText(addressList.get(0).getLine4()+", "+addressList.get(0).getCountry());
                                address3.setText(addressList.get(0).getLine1()+", "+addressList.get(0).getPhone_number());

                                // Only the tag "home" gets the home icon; any other tag, including
                                // an empty one, shows the work icon.
                                if(addressList.get(0).getTag().equals("home")) {

                                    address_image.setImageResource(R.drawable.homenew);

                                }else {
                                    address_image.setImageResource(R.drawable.work);

                                }


                                address_layout.setVisibility(View.VISIBLE);

                                // A substring match, so any city name that contains "Abu Dhabi" or
                                // "Dubai" qualifies. It applies only while packing is still
                                // plastic bags, and it replaces the label set in onCreateView. The
                                // charge text comes from PLASTIC_BAG_CHARGE, or "0.75" when that
                                // key is absent.
                                if((addressList.get(0).getCity().contains("Abu Dhabi") || addressList.get(0).getCity().contains("Dubai")) && prefs.getString("PACKING_DEFAULT", "plastic_bags").equals("plastic_bags")) {
                                    packing_pref.setText("Deliver in Re-usable paper bags");
                                    cost_paperBags.setText(prefs.getString("PLASTIC_BAG_CHARGE", "0.75"));
                                }

                                }

                                // Runs whether or not a default address was found, so the payment
                                // rows appear after any address response that parsed; it is called
                                // on the UI thread and only enqueues its request.
                                try {

                                    SavedCards();

                                } catch (IOException e) {

                                    Log.e("", "error in getting response get request with query string okhttp");
                                }
                            }
                        });

                    } catch (JSONException e) {

                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
                else {

                    // On a non-success status only the address row is revealed, with its layout
                    // text. SavedCards is not called, so the payment, substitution and packing
                    // rows keep whatever visibility the layout gives them.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            address_layout.setVisibility(View.VISIBLE);

                        }
                    });
                }


            }
        });
    }

}
