/*
 * Loads one saved address by the PK passed in the fragment's arguments and fills an edit form with
 * it. The user can then change the address and save it with a PUT, or remove it with a DELETE.
 * Loading runs as a chain: GetSpecificAddress, then GetCity from its UI step, then GetArea from
 * the city spinner's selection. The overlay shown at the start stays up until the area reply, or a
 * failed step, hides it. The city and area spinners are matched by name to city_ and area_, which
 * the address reply fills. On the current delivery address, area changes go through a confirmation
 * dialog tracked with firstdone, currentpos, CurrentArea and city_.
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
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressFragmentFromDelivery extends Fragment implements IOnBackPressed {
    TextView txt_checkout,backtext;
    Toolbar toolbar;
    /**
     * Primary key of the address being edited, read from the "PK" argument in onCreateView. It
     * forms the last path segment of the get, update and delete URLs. It is also compared with
     * Delivery_Fragment.CurrentPk to decide whether an area change must be confirmed and whether
     * the update marks the address as default.
     */
    String PK="";
    Spinner spin;
    /**
     * Area name that GetArea selects when a new area list arrives. The address reply sets it
     * first. The cancel path sets it from CurrentArea when another city's areas have to reload.
     */
    String area_;
    /**
     * Cities from the last GetCity reply, in the same order as the city spinner's entries, so a
     * spinner position indexes this list directly.
     */
    List<Cities> Citylist;
    /**
     * Areas of the latest requested city, in spinner order. It is only replaced by a reply whose
     * city id still matches areaCity_.
     */
    List<Areas> Arealist;
    /** The city id of the latest area request. Area responses for any other city are ignored. */
    String areaCity_;
    /**
     * Name of the city that holds the accepted area. At load it is the address's city; it becomes
     * the spinner's city when a change is accepted. GetCity selects it by name, and the cancel
     * path compares the city spinner with it.
     */
    String city_="";
    ViewPager_Activity activity;
    Spinner area;
Spinner city;
    TextView office;
    View office_view;
    String notes_ = "";
    LinearLayout pinloc;
    /**
     * Tag sent with the update: "home", "work", "hotel" or "other". It is set by the four tag tabs
     * or from the loaded address, and stays "" until one of those happens.
     */
    String tag_ = "";
    View other_view;
    TextView other;
    TextView hotel;
    TextView home;
    List<DeliveryAddress> productsList;
    ImageView back;
    View hotel_view;
    TextView delete;
    View home_view;
Spinner country;
    /**
     * Title choices for the title spinner. The loaded address's title is matched against these
     * entries by exact text when the form is filled.
     */
    String[] Gen = {
            "Mr", "Miss", "Mrs", "Ms", "Dr"

    };
    /**
     * Single country choice. The country spinner holds only this entry, so every update sends this
     * value.
     */
    String[] Nation = {
            "AE"

    };
    /**
     * Overlay shown together with the shimmer while a request runs. It is made visible before the
     * address, update and delete requests and set to GONE by the handlers that end them.
     */
    ConstraintLayout constraintlayout;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * These fields are public static, so they can be reached without an instance of the fragment.
     * Each run of onCreateView points them at the newly inflated views.
     */
    public static EditText lastname;
    public static EditText firstname, lin2,lin3;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Pin text, taken from line4 of the loaded address and shown in pinid. It is cleared along
     * with the coordinates on the back, delete and save paths.
     */
    public static String editlocation;
    /**
     * False until the first area selection on the current delivery address has been taken as the
     * baseline. Later selections then open the confirmation dialog. The pin button and the
     * dialog's cancel both set it back to false.
     */
    boolean firstdone=false;
    public static Bitmap editbitmap;
    /**
     * Latitude and longitude sent with the update, as strings. "0.0" means not yet set:
     * GetSpecificAddress copies the server value only over "0.0", so any other value already held
     * here is kept and sent.
     */
    public static String editlat = "0.0";
    public static String editlon = "0.0";
    static public EditText  specialnote;
    static public EditText  line1;
    static public EditText  phone;
    public static TextView pinid;
    SharedPreferences prefs;
        /**
         * Area position that the spinner is forced back to on the first selection after the pin
         * button sets changedpos. It is updated when a change is accepted and when a selection is
         * taken without a dialog.
         */
        int Changeposition;
    /**
     * Id of the chosen area, sent as an integer in the update. It stays "" until an area list has
     * loaded and a selection has been taken, which validationDetails checks before saving.
     */
    String Area_ = "";
  /**
   * Public static flag set by the pin button. The next area selection is then replaced by
   * Changeposition, and the flag is cleared.
   */
  public static   boolean changedpos;
    /**
     * Position of the last accepted area within the area list of city_. Cancelling the dialog
     * moves the area spinner back to it.
     */
    int currentpos;
    /**
     * Name of the last accepted area. The cancel path copies it into area_ so that GetArea
     * reselects it after city_'s areas reload.
     */
    String CurrentArea="";
    /**
     * These show the address's default flags. After a successful save, an unchecked box removes
     * this address from the matching local billing or delivery record.
     */
    CheckBox defa_for_billing, defa_for_delivery;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Declaring an options menu makes the framework call onCreateOptionsMenu and
        // onOptionsItemSelected below for this fragment. Invalidating makes the activity rebuild
        // its menu to include it.
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated with a null parent and not attached; the fragment manager attaches the returned
        // view itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.edit_address_fragment, null, false);

        mShimmerViewContainer = (ShimmerFrameLayout)view.findViewById(R.id.shimmer_view_container);
        constraintlayout=(ConstraintLayout)view.findViewById(R.id.constraintlayout);

        // The host must be a ViewPager_Activity, or this cast throws. The listeners below use it
        // for snackbars, dialogs, system services and runOnUiThread.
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
        pinloc = (LinearLayout) view.findViewById(R.id.pinloc);
        home_view = (View) view.findViewById(R.id.home_view);
        office_view = (View) view.findViewById(R.id.office_view);
        hotel = (TextView) view.findViewById(R.id.hotel);
        hotel_view = (View) view.findViewById(R.id.hotel_view);
        other_view = (View) view.findViewById(R.id.other_view);
        home = (TextView) view.findViewById(R.id.home);
        office = (TextView) view.findViewById(R.id.office);
        other = (TextView) view.findViewById(R.id.other);
toolbar=(Toolbar) view.findViewById(R.id.toolbar) ;
        txt_checkout = (TextView) view.findViewById(R.id.txt_checkout);
        spin = (Spinner) view.findViewById(R.id.spinner);
        delete = (TextView) view.findViewById(R.id.delete);
        // This title adapter is only a placeholder. GetSpecificAddress replaces it with a new
        // adapter and selects the loaded title on that one.
        ArrayAdapter<String> gender_adpt = new ArrayAdapter<>(activity, R.layout.spinner_area, Gen);
        gender_adpt.setDropDownViewResource(R.layout.spinner_item);

        // A drag anywhere on the form's background hides the keyboard. Returning true consumes
        // every touch this view receives, not only the moves.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_MOVE) {
                    hideKeyboard();

                }
                return true;
            }
        });
        // The fragment must be created with an arguments bundle that holds "PK"; without a bundle
        // this call throws.
        PK = getArguments().getString("PK");
        pinid=(TextView)view.findViewById(R.id.pinid);

        // Opens the location dialog with an empty "PK" and the current coordinates. Setting
        // changedpos makes the next area selection snap back to Changeposition. Clearing firstdone
        // makes a later selection a fresh baseline rather than a dialog.
        pinloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                firstdone = false;
                changedpos = true;
                Bundle args = new Bundle();
                args.putString("PK", "");
                args.putString("editlat", editlat);
                args.putString("editlon", editlon);

                LocationDailogFragment newFragment = new LocationDailogFragment();
                newFragment.show(getChildFragmentManager(), "LocationDailogFragment");
                newFragment.setArguments(args);


            }

        });
        // Each tag tab sets tag_ and highlights itself with black text and a black underline,
        // while the other three turn grey. GetSpecificAddress applies the same colours when the
        // address loads.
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
        });
        office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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



        backtext=(TextView)view.findViewById(R.id.backtext);
        // The back text, the back icon and onBackPressed all do the same work. They hide the
        // keyboard, reset the static coordinates and location, and pop one back stack entry if
        // there is one. With an empty back stack only the log line runs.
        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                editlat = "0.0";
                editlon = "0.0";
                editlocation = "";
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i(ViewPager_Activity.class.getSimpleName(), "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i(ViewPager_Activity.class.getSimpleName(), "nothing on backstack, calling super");

                }
            }
        });
        spin.setAdapter(gender_adpt);
        // The address is requested only when a network is connected. Offline, the form stays empty
        // and a snackbar says so.
        if (!isConnectingToInternet()) {
            Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                    .setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                    .show();
        }
        else{
            try {
                // Starts the load chain: the address reply calls GetCity, and the city selection
                // then calls GetArea.
                GetSpecificAddress(PK);

            } catch (IOException e) {
                Log.e("","error in getting response get request with query string okhttp");
            }
        }


        // The country spinner is filled from Nation, so it holds a single entry.
        ArrayAdapter<String> Country = new ArrayAdapter<>(activity, R.layout.spinner_area, Nation);
        Country.setDropDownViewResource(R.layout.spinner_item);

        country.setAdapter(Country);

        // Each city selection requests that city's areas, including the selection GetCity makes
        // after loading. The position indexes Citylist because the spinner was built from that
        // list in the same order.
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isConnectingToInternet()) {
                    Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                            .show();
                }
                else{
                    try {
                        GetArea(Citylist.get(position).getId());

                    } catch (IOException e) {
                        Log.e("","error in getting response get request with query string okhttp");
                    }
                }


            }

            public void onNothingSelected(AdapterView<?> parent) {
                // sometimes you need nothing here
            }
        });
        // Decides whether an area selection is taken as it is, forced back after the pin button,
        // or confirmed through a dialog. Selections come from user picks and from the setSelection
        // calls in GetArea and the cancel path.
        area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // After the pin button is pressed, this selection is overridden: the spinner goes
                // back to Changeposition, and Area_ and CurrentArea are read from that position.
                if (changedpos) {
                   area.setSelection(Changeposition);
                    changedpos = false;
                    Area_ = Arealist.get(Changeposition).getId();
                    CurrentArea=Arealist.get(Changeposition).getName();

                } else {
                   // Only the address equal to Delivery_Fragment.CurrentPk needs confirmation. Any
                   // other address takes every selection directly in the else branch below.
                   if(Delivery_Fragment.CurrentPk.equals(PK)){

                       // The first selection, normally the one GetArea makes for the loaded area,
                       // becomes the baseline and opens no dialog.
                       if (!firstdone) {
                           Area_ = Arealist.get(position).getId();
                           currentpos=position;
                           CurrentArea=Arealist.get(position).getName();
                           firstdone = true;
                       }
                       else {
                           if(Delivery_Fragment.CurrentPk.equals(PK)){
                               // Any later selection opens the confirmation dialog. Area_ keeps
                               // the old id until proceed is pressed.
                               final Dialog dialog = new Dialog(activity);
                               dialog.setContentView(R.layout.changeaddressdailog);
                               TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
                               TextView proceed = (TextView) dialog.findViewById(R.id.proceed);

                               TextView sub = (TextView) dialog.findViewById(R.id.sub);
                               sub.setText(Html.fromHtml("By changing the delivery address you may be changing the Freshmart store that delivers your items. This can result in the <b>removal of some items</b>  where availability is affected."));

                               cancel.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       dialog.dismiss();

                                       // Restoring currentpos fires this listener again. firstdone
                                       // is reset so that event is taken as a baseline and does
                                       // not open another dialog. currentpos is a place in the
                                       // areas of city_, so after a change of city that city is
                                       // chosen again, and its areas reload with CurrentArea.
                                       if (city.getSelectedItem().equals(city_)) {
                                           area.setSelection(currentpos);
                                           Area_ = Arealist.get(currentpos).getId();
                                       } else {
                                           area_ = CurrentArea;
                                           // The cast holds because GetCity sets an ArrayAdapter
                                           // of city names. Selecting city_ fires the city
                                           // listener, which calls GetArea; GetArea then selects
                                           // area_.
                                           city.setSelection(((ArrayAdapter<String>) city.getAdapter()).getPosition(city_));
                                       }

                                       firstdone = false;
                                   }
                               });
                               proceed.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       dialog.dismiss();
                                       // Offline, proceed only closes the dialog and shows the
                                       // snackbar. Area_, currentpos and CurrentArea keep their
                                       // earlier values.
                                       if (!isConnectingToInternet()) {
                                           Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                                                   .setAction("", new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                       }

                                                   })
                                                   .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                                                   .show();
                                       }
                                       else{Area_ = Arealist.get(position).getId();
                                           // The accepted area becomes the baseline, so a later
                                           // change asks again. Changeposition keeps the
                                           // accepted position for the pin dialog path.
                                           currentpos=position;
                                           CurrentArea=Arealist.get(position).getName();
                                           // city_ follows the spinner so that a later cancel
                                           // compares the city against the city of this accepted
                                           // area.
                                           city_=city.getSelectedItem().toString();
                                           Changeposition=position;



                                       }

                                   }
                               });


                               // The window is widened to the full screen width after the dialog
                               // has been shown.
                               dialog.show();
                               dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                           }

                       }
                   }
                   else{  Area_ = Arealist.get(position).getId();
                       currentpos=position;
                       CurrentArea=Arealist.get(position).getName();
                       Changeposition=position;
                     }
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
                // sometimes you need nothing here
            }
        });
        // The coordinates are reset before the network check, so they are cleared even when the
        // delete is never sent or fails.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();
                editlat = "0.0";
                editlon = "0.0";
                editlocation = "";
                if (!isConnectingToInternet()) {
                    Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                            .show();
                }
                else{
                    try {
                        DeleteAddress();

                    } catch (IOException e) {
                        Log.e("","error in getting response get request with query string okhttp");
                    }
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // The form is validated first; only a complete form reaches the network check and
        // updateaddresses.
        txt_checkout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (validationDetails()) {
                    if (activity.getCurrentFocus() != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    }

                    if (!isConnectingToInternet()) {
                        Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                                .setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                                .show();
                    }
                    else{
                        try {
                            updateaddresses();

                        } catch (IOException e) {
                            Log.e("","error in getting response get request with query string okhttp");
                        }
                    }


                }


            }

        });
        // Making the toolbar the action bar lets its home item reach onOptionsItemSelected.
        activity.setSupportActionBar(toolbar);



        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });


        return view;
    }


    /**
     * Returns true whether or not a back stack entry was popped.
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


    /**
     * Adds no items of its own; the menu stays as the superclass leaves it.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

    }


    /**
     * Handles the toolbar's home item by popping the back stack. Unlike the back paths above, it
     * does not reset the static coordinates. Any other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager fm = getFragmentManager();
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
     * Sends the form as a JSON PUT and leaves the overlay up until a reply or a failure arrives.
     * On success it updates the local default records, pops the back stack and confirms with a
     * snackbar.
     */
    public void updateaddresses() throws IOException {
        constraintlayout.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
        prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // addPathSegments splits on '/', so PK "12" becomes the segments "12" and "", and the URL
        // ends with "/12/".
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.AddnewAddress).newBuilder().addPathSegments(PK+'/');

        // A plain client with default timeouts is used here. The token is added to this request
        // directly instead of through an interceptor.
        OkHttpClient client = new OkHttpClient();
        JSONObject object = new JSONObject();

        try {
            object.put("country", country.getSelectedItem().toString());
            // Both default flags follow whether this is the current delivery address, not the two
            // checkboxes. The checkboxes only affect the local records after success.
            if(Delivery_Fragment.CurrentPk.equals(PK)){
                object.put("is_default_for_shipping", true);
                object.put("is_default_for_billing",true);
            }
            else{
                object.put("is_default_for_shipping", false);
                object.put("is_default_for_billing", false);
            }

            object.put("title", spin.getSelectedItem().toString());
            object.put("first_name", firstname.getText().toString());
            // validationDetails has made sure that Area_ holds an id from the area list.
            object.put("area", Integer.valueOf(Area_));

            object.put("last_name", lastname.getText().toString());
            object.put("line1", line1.getText().toString());
            object.put("line2", lin2.getText().toString());
            object.put("line3", lin3.getText().toString());
            object.put("line4", pinid.getText().toString());
            object.put("city", city.getSelectedItem().toString());
            // A number starting with "00" is sent with that prefix replaced by "+", so "00441234"
            // becomes "+441234". Any other text is sent as typed.
            if (phone.getText().toString().startsWith("00")) {
                object.put("phone_number", "+" + phone.getText().toString().substring(2));

            } else {
                object.put("phone_number", phone.getText().toString());

            }
            object.put("notes", specialnote.getText().toString());
            // The coordinates are sent as strings and are "0.0" when no location was set or
            // loaded.
            object.put("latitude", editlat);
            object.put("longitude", editlon);
            object.put("tag", tag_);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, object.toString());


        // The token comes from the "TOKEN" preference, or "0" when that preference is absent.
        final Request request = new Request.Builder()
                .url(urlBuilder.build())
                .put(body)
                .addHeader("Authorization", "Token " + prefs.getString("TOKEN", "0"))
                .build();
        // The callbacks run on OkHttp's worker thread; view changes are posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Falls back to toString when the exception has no message, so the equality check
                // below never sees null. Only that one host-lookup message is swapped for a
                // friendlier one; any other message is shown as it is.
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();
                    }
                });
                Log.w("failure Response", mMessage);
                Snackbar.make(activity.findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.freshmart.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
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
                // The body can be read only once, so it is kept here for both branches.
                final String mMessage1 = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject jsonObject = new JSONObject(mMessage1);
                        // getJSONArray throws when the reply has no "errors" array. The catch then
                        // only logs, and none of the UI steps below run.
                        final JSONArray tags = jsonObject.getJSONArray("errors");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                editlat = "0.0";
                                editlon = "0.0";
                                editlocation = "";
                                // After a save, a cleared checkbox removes this PK from the
                                // matching local default record. A checked box leaves that record
                                // as it is.
                                if(!defa_for_billing.isChecked()) {
                                    ViewPager_Activity.dbHelper.RemoveBillingAddress(PK);}

                                if(!defa_for_delivery.isChecked()) {
                                    ViewPager_Activity.dbHelper.RemoveDeliveryAddress(PK);

                                }
                                constraintlayout.setVisibility(View.GONE);
                                mShimmerViewContainer.stopShimmerAnimation();
                                // isNull(0) is true both for an empty array and for a null first
                                // entry, so only a real first error clears "ONCE_A_DAY" to 0.
                                if (!tags.isNull(0)) {
                                    SharedPreferences prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putLong("ONCE_A_DAY", 0).apply();
                                    editor.commit();
                                }

                                // Leaves the form on success by popping one back stack entry, when
                                // there is one.
                                FragmentManager fm = getFragmentManager();
                                if (fm.getBackStackEntryCount() > 0) {
                                    Log.i("MainActivity", "popping backstack");
                                    fm.popBackStack();
                                } else {
                                    Log.i("MainActivity", "nothing on backstack, calling super");

                                }
                                Snackbar.make(activity.findViewById(android.R.id.content), "Address updated successfully", Snackbar.LENGTH_SHORT)
                                        .setAction("", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        })
                                        .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                                        .show();

                            }
                        });


                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    // For a reply such as {"phone_number":["Invalid"]}, the snackbar shows
                    // "phone_number":"Invalid" once brackets and braces are stripped.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            constraintlayout.setVisibility(View.GONE);
                            mShimmerViewContainer.stopShimmerAnimation();
                        }
                    });
                    // show the server's message without brackets and braces
                    Snackbar.make(getActivity().findViewById(android.R.id.content), mMessage1.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setActionTextColor(getActivity().getResources().getColor(android.R.color.holo_red_light))
                            .show();
                }

            }
        });
    }



    /**
     * Checks the fields in order and stops at the first empty one, setting the error on that
     * field. Area is checked last, so a form missing both a first name and an area reports only
     * the first name.
     */
    private boolean validationDetails() {
        if (firstname.getText().toString().isEmpty()) {
            firstname.setError("Enter First Name");
            return false;
        } else if (lastname.getText().toString().isEmpty()) {
            lastname.setError("Enter Last Name");
            return false;
        } else if (phone.getText().toString().isEmpty()) {
            phone.setError("Enter Valid Phone No");
            return false;
        } else if (line1.getText().toString().isEmpty()) {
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
     * Fetches every city and fills the city spinner, then selects city_ by name.
     * GetSpecificAddress calls it only after setting city_, so the loaded city can be found in the
     * list.
     */
    public void GetCity() throws IOException {
        prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.GetCities).newBuilder();
        OkHttpClient client = new OkHttpClient();
        // The client used is the one built from this builder further down. Its interceptor adds
        // the token header to each request, and it has 30 second connect, read and write timeouts.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            // prefs is read when each request runs, not when the lambda is made; it holds the file
            // fetched just above.
            requestBuilder.header("Authorization", "Token "+prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

        client = builder.build();

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");


        final Request request = new Request.Builder()
                .url(urlBuilder.build())
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();


        client.newCall(request).enqueue(new Callback() {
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
                Snackbar.make(getActivity().findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.freshmart.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                        .show();

            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage1 = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        // The reply must be a JSON array of objects with "name" and "pk". A
                        // missing key throws, the catch only logs, and the spinner is not
                        // refilled.
                        final JSONArray array = new JSONArray(mMessage1);
                        Citylist = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jsonObject = array.getJSONObject(i);
                            Cities city = new Cities();
                            city.setName(jsonObject.getString("name"));

                            city.setId(jsonObject.getString("pk"));
                            Citylist.add(city);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String Areaap[] = new String[Citylist.size()];

                                for (int i = 0; i < Citylist.size(); i++) {
                                    Areaap[i] = Citylist.get(i).getName();
                                }

                                // city_ is the address's city name, or the city accepted through
                                // the dialog.
                                String valueToSet=city_;

                                ArrayAdapter<String> city_adpt = new ArrayAdapter<>(getActivity(), R.layout.spinner_area, Areaap);
                                city_adpt.setDropDownViewResource(R.layout.spinner_item);

                                city.setAdapter(city_adpt);
                                // The city listener fires for this selection and requests that
                                // city's areas, which continues the load chain.
                                if (valueToSet != null) {
                                    int spinnerPosition = city_adpt.getPosition(valueToSet);
                                    city.setSelection(spinnerPosition);
                                }
                            }
                        });


                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    showError(mMessage1);
                }

            }
        });
    }



    /**
     * Fetches the address with this id, stores its default flags locally and fills the form, then
     * calls GetCity. The overlay shown here stays up through GetCity; the area reply or a failure
     * hides it.
     */
    public void GetSpecificAddress(String id) throws IOException {
        constraintlayout.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
        prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // The trailing "/" gives the URL a trailing slash: id "12" becomes ".../12/".
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.GetAddress).newBuilder().addEncodedPathSegments(id+"/");
        OkHttpClient client = new OkHttpClient();
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token "+prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

        client = builder.build();

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");


        final Request request = new Request.Builder()
                .url(urlBuilder.build())
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();


        client.newCall(request).enqueue(new Callback() {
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
                Snackbar.make(getActivity().findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.freshmart.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                        .show();

            }



            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage1 = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        // The reply is a single object, so the loop runs once. Its nested "area"
                        // object holds the area name and the area's city.
                        JSONObject jsonObject = new JSONObject(mMessage1);

                        productsList = new ArrayList<>();
                        for (int i = 0; i < 1; i++) {
                            final DeliveryAddress deliveryaddress = new DeliveryAddress();

                            deliveryaddress.setPk(jsonObject.getString("pk"));
                            deliveryaddress.setCountry(jsonObject.getString("country"));
                            // setArea_id receives the area's name here, not its pk.
                            deliveryaddress.setArea_id(jsonObject.getJSONObject("area").getString("name"));

                            // city_ and area_ are the names later used to select the city and area
                            // spinners once their lists load.
                            city_=jsonObject.getJSONObject("area").getJSONObject("city").getString("name");
                            area_=jsonObject.getJSONObject("area").getString("name");
                            deliveryaddress.setCity(jsonObject.getJSONObject("area").getJSONObject("city").getString("name"));
                            deliveryaddress.setIs_default_for_billing(jsonObject.getString("is_default_for_billing"));
                            deliveryaddress.setIs_default_for_shipping(jsonObject.getString("is_default_for_shipping"));


                            deliveryaddress.setTitle(jsonObject.getString("title"));
                            deliveryaddress.setFirst_name(jsonObject.getString("first_name"));


                            deliveryaddress.setLast_name(jsonObject.getString("last_name"));
                            deliveryaddress.setLine1(jsonObject.getString("line1"));
                            deliveryaddress.setLine2(jsonObject.getString("line2"));
                            deliveryaddress.setLine3(jsonObject.getString("line3"));
                            deliveryaddress.setLine4(jsonObject.getString("line4"));
                            deliveryaddress.setPhone_number(jsonObject.getString("phone_number"));
                            deliveryaddress.setNotes(jsonObject.getString("notes"));
                            // A JSON null comes back from getString as the text "null". It is
                            // stored as "0", which the UI step treats as no coordinate.
                            if(jsonObject.getString("latitude").equals("null")){
                                deliveryaddress.setLat("0");
                            }
                            else{
                                deliveryaddress.setLat(jsonObject.getString("latitude"));

                            }
                            if(jsonObject.getString("longitude").equals("null")){
                                deliveryaddress.setLon("0");
                            }
                            else{
                                deliveryaddress.setLon(jsonObject.getString("longitude"));

                            }

                            deliveryaddress.setTag(jsonObject.getString("tag"));
                            productsList.add(deliveryaddress);
                        // When the server marks this address as a default, the local record is
                        // replaced on this worker thread: the old record is removed, then this
                        // address is inserted.
                        if(jsonObject.getString("is_default_for_billing").equals("true")){
                                 ViewPager_Activity.dbHelper.removebillingaddress();
                            ViewPager_Activity.dbHelper.insertBillingAddress(deliveryaddress);
                            }

                            if(jsonObject.getString("is_default_for_shipping").equals("true")){
                                ViewPager_Activity.dbHelper.removedeliveryaddress();
                                ViewPager_Activity.dbHelper.insertDeliveryAddress(deliveryaddress);
                            }

                        }


                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                // Only an unset "0.0" is replaced, so a value already held is
                                // kept. A server latitude of "12.5" sets editlat to "12.5", while
                                // "0" leaves it at "0.0".
                                if (editlat.equals("0.0")) {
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

                                editlocation = productsList.get(0).getLine4();
                                pinid.setText(editlocation);

                                // line2 is filled only while the field is empty, so text already
                                // typed there is kept.
                                if (lin2.getText().toString().equals("")) {
                                    lin2.setText(productsList.get(0).getLine2());

                                }


                                if(productsList.get(0).getIs_default_for_billing().equals("true")) {
                                    defa_for_billing.setChecked(true);
                                }
                                else{
                                    defa_for_billing.setChecked(false);
                                }
                                if(productsList.get(0).getIs_default_for_shipping().equals("true")) {
                                    defa_for_delivery.setChecked(true);
                                }
                                else{
                                    defa_for_delivery.setChecked(false);
                                }
                                // Sets the tag and the tab colours from the saved tag. "home",
                                // "work" and "hotel" map to their own tabs; any other value,
                                // including an empty one, selects "other".
                                if (productsList.get(0).getTag().equals("home")) {

                                    tag_ = "home";

                                    home.setTextColor(Color.parseColor("#000000"));
                                    home_view.setBackgroundColor(Color.parseColor("#000000"));
                                    office.setTextColor(Color.parseColor("#707070"));
                                    office_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                    hotel.setTextColor(Color.parseColor("#707070"));
                                    hotel_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                    other.setTextColor(Color.parseColor("#707070"));
                                    other_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                } else if (productsList.get(0).getTag().equals("work")) {
                                    tag_ = "work";
                                    home.setTextColor(Color.parseColor("#707070"));
                                    home_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                    office.setTextColor(Color.parseColor("#000000"));
                                    office_view.setBackgroundColor(Color.parseColor("#000000"));
                                    hotel.setTextColor(Color.parseColor("#707070"));
                                    hotel_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                    other.setTextColor(Color.parseColor("#707070"));
                                    other_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                } else if (productsList.get(0).getTag().equals("hotel")) {
                                    tag_ = "hotel";
                                    tag_ = "hotel";
                                    home.setTextColor(Color.parseColor("#707070"));
                                    home_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                    office.setTextColor(Color.parseColor("#707070"));
                                    office_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                    hotel.setTextColor(Color.parseColor("#000000"));
                                    hotel_view.setBackgroundColor(Color.parseColor("#000000"));
                                    other.setTextColor(Color.parseColor("#707070"));
                                    other_view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                                } else {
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


                                // A fresh title adapter is set, and the saved title is selected by
                                // matching its exact text against Gen.
                                String valueToSet=productsList.get(0).getTitle();

                                ArrayAdapter<String> gender_adpts = new ArrayAdapter<>(getActivity(), R.layout.spinner_area, Gen);
                                gender_adpts.setDropDownViewResource(R.layout.spinner_item);

                                spin.setAdapter(gender_adpts);
                                if (valueToSet != null) {
                                    int spinnerPosition = gender_adpts.getPosition(valueToSet);
                                    spin.setSelection(spinnerPosition);
                                }
                                try {
                                    // GetCity runs last, after city_ and area_ are set, so the
                                    // city and area lists can select the loaded values.
                                    GetCity();

                                } catch (IOException e) {
                                    Log.e("","error in getting response get request with query string okhttp");
                                }
                            }
                        });


                    } catch (JSONException e) {
                        // A reply that is not the expected object, or that lacks a key, hides the
                        // overlay and shows a generic message.
                        Log.e("", "error in getting response get request with query string okhttp");
                        showError("Something went wrong!");
                    }
                } else {
                    showError(mMessage1);
                }

            }
        });
    }


    /**
     * Fetches the areas of the city with this id and fills the area spinner, selecting area_ by
     * name. Only the reply for the most recent id is used.
     */
    public  void  GetArea(String id) throws IOException {
        // Recorded before the request goes out. For example, picking city "3" and then city "5"
        // sets this to "5"; if city 3's reply arrives last, it is dropped.
        areaCity_ = id;
        prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.GetAreas).newBuilder().addEncodedPathSegments(id+"/");
        OkHttpClient client = new OkHttpClient();
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token "+prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

        client = builder.build();

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");


        final Request request = new Request.Builder()
                .url(urlBuilder.build())
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();


        client.newCall(request).enqueue(new Callback() {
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
                Snackbar.make(getActivity().findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.freshmart.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                        .show();

            }



            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage1 = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        final JSONArray array = new JSONArray(mMessage1);
                        // The areas are parsed into a local list so that a dropped reply never
                        // touches Arealist.
                        final List<Areas> loaded = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jsonObject = array.getJSONObject(i);
                            Areas deliveryarea = new Areas();
                            deliveryarea.setName(jsonObject.getString("name"));

                            deliveryarea.setId(jsonObject.getString("pk"));
                            loaded.add(deliveryarea);


                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The overlay is hidden before the id check, so even a dropped
                                // reply ends the loading started by GetSpecificAddress.
                                constraintlayout.setVisibility(View.GONE);
                                mShimmerViewContainer.stopShimmerAnimation();
                                if (!id.equals(areaCity_)) {
                                    return;
                                }
                                // Arealist is replaced on the UI thread just before the new
                                // adapter is set, so the area listener's positions index this
                                // list.
                                Arealist = loaded;
                                String Areaap[] = new String[Arealist.size()];



                                for (int i = 0; i < Arealist.size(); i++) {
                                    Areaap[i] = Arealist.get(i).getName();
                                }
                                String valueToSet = area_;

                                ArrayAdapter<String> area_adpt = new ArrayAdapter<>(getActivity(), R.layout.spinner_area, Areaap);
                                area_adpt.setDropDownViewResource(R.layout.spinner_item);

                                area.setAdapter(area_adpt);
                                // This selection fires the area listener. For the current delivery
                                // address, the first such selection becomes the baseline.
                                if (valueToSet != null) {
                                    int spinnerPosition = area_adpt.getPosition(valueToSet);
                                    area.setSelection(spinnerPosition);
                                }

                            }
                        });
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    showError(mMessage1);
                }

            }
        });
    }

    /**
     * Returns true when Wi-Fi, mobile data or the active network reports connected, checked in
     * that order. It checks only the link state, not whether the server can be reached.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.isConnected())
            return true;

        info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null && info.isConnected())
            return true;

        info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isConnected())
            return true;

        return false;
    }    public void DeleteAddress() throws IOException {
        // Sends a DELETE for this PK with the token header and 30 second timeouts. On success it
        // removes the address from both local records and leaves the screen.
        constraintlayout.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();

        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // The trailing "/" makes PK "12" end the URL as ".../12/".
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.DeleteAddress).newBuilder().addEncodedPathSegments(PK+'/');
        OkHttpClient client = new OkHttpClient();
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token "+prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

        client = builder.build();
        JSONObject object = new JSONObject();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, object.toString());


        final Request request = new Request.Builder()
                .url(urlBuilder.build())
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();


        client.newCall(request).enqueue(new Callback() {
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
                Snackbar.make(activity.findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.freshmart.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                        .show();

            }



            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage1 = response.body().string();

                View v = activity.findViewById(android.R.id.content);
                // 204 counts as success as well, since a delete may answer with no content.
                if (response.code() == 200 || response.code() == 201 || response.code() == 204) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            constraintlayout.setVisibility(View.GONE);
                            mShimmerViewContainer.stopShimmerAnimation();
                        }
                    });

        // This PK is removed from both the local delivery and billing records, whichever of them
        // held it.
        ViewPager_Activity.dbHelper.RemoveDeliveryAddress(PK);
        ViewPager_Activity.dbHelper.RemoveBillingAddress(PK);
                    Snackbar.make(v, "Address has been removed", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                            .show();

                    FragmentManager fm = getFragmentManager();
                    if (fm.getBackStackEntryCount() > 0) {
                        Log.i("MainActivity", "popping backstack");
                        fm.popBackStack();
                    } else {
                        Log.i("MainActivity", "nothing on backstack, calling super");

                    }
                } else {

                    // Any other status shows a fixed message instead of the server's body.
                    Snackbar.make(v,  "Something went wrong!", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                            .show();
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

    /** Hides the loading overlay and shows the message, for a reply that can't fill the form. */
    private void showError(final String mMessage) {
        activity.runOnUiThread(() -> {
            constraintlayout.setVisibility(View.GONE);
            mShimmerViewContainer.stopShimmerAnimation();
            ShopCalls.show(activity, mMessage);
        });
    }

    /**
     * Hides the soft keyboard for whichever view has focus; with nothing focused it does nothing.
     */
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
