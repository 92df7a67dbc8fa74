/*
 * Shows delivery addresses as RecyclerView rows and lets the user edit an address, make one the
 * default, or delete one. Tapping a row or its selected icon rewrites two list entries. The
 * current shipping default becomes a copy with both default flags set to "false". The tapped entry
 * becomes a copy with both flags set to "true", and that copy is also published as
 * MyAddress_Fragment.deliveryAddress. The Edit button stores the row's key in the static pk, which
 * DeleteAddress then reads. DeleteAddress sends an authorised HTTP DELETE and, on success, removes
 * the address from the local delivery and billing tables and rebuilds MyAddress_Fragment's view.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Cart;
import com.soltelio.waitrose.Models.DeliveryAddress;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.EditAddressFragment;
import com.soltelio.waitrose.fragments.MyAddress_Fragment;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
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

import org.json.JSONObject;

public class NewAddressAdapter extends RecyclerView.Adapter<NewAddressAdapter.ViewHolder> {

    Activity activitys;
    /**
     * Index of a shipping-default row: written during binding whenever a default row is bound, and
     * overwritten by findDefaultPosition at the start of every click.
     */
    int oldposition;
    List<Cart> productsList;
    public static String selectedItemId = "";
    private Context context;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences prefs;
    /**
     * Static, so the network callbacks dismiss whichever dialog the most recent DeleteAddress call
     * created, across all adapter instances.
     */
    private static CustomProgressBar progressBar; //ProgressDialog
    /**
     * The caller's list, held by reference: removeItem changes it in place, so the caller sees
     * every default-flag rewrite.
     */
    private List<DeliveryAddress> personUtils;
    /**
     * Key of the address to delete, set by the Edit button and appended to the delete URL; static,
     * so it is shared by all instances.
     */
    public static String pk = "";
    public static String Qty = "";
    private List<DeliveryAddress> dataSet;
    int quantity = 0;


    /**
     * The activity is used for preferences, dialogs and snackbars, and on a successful delete it
     * is cast to AppCompatActivity.
     */
    public NewAddressAdapter(Context c, List<DeliveryAddress> person, Activity activity) {
        this.context = c;
        personUtils = person;
        activitys = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.delivery_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Stores the model on the row view so code holding only the view can reach its address.
        holder.itemView.setTag(personUtils.get(position));
        final DeliveryAddress dataModel = personUtils.get(position);

        // String concatenation prints a null field as "null", and an empty line3 leaves a trailing
        // ", " (for example "1 High St, Flat 2, ").
        holder.ad1.setText(dataModel.getFirst_name() + " " + dataModel.getLast_name());
        holder.ad2.setText(dataModel.getLine1() + ", " + dataModel.getLine2() + ", " + dataModel.getLine3());
        holder.ad3.setText(dataModel.getLine4() + ", " + dataModel.getCountry());
        holder.ad4.setText(dataModel.getPhone_number());
        // Only the exact tag "home" gets the home icon; any other value, including "Home", gets
        // the work icon, and a null tag throws here.
        if (dataModel.getTag().equals("home")) {
            holder.icon.setImageResource(R.drawable.homenew);

        } else {
            holder.icon.setImageResource(R.drawable.work);
        }
        // The flag is a string, so only the exact text "true" marks the default; binding a default
        // row also records its index in oldposition.
        if (dataModel.getIs_default_for_shipping().equals("true")) {
            holder.selected.setBackgroundResource(R.drawable.notoks);
            oldposition = position;
        } else {
            holder.selected.setBackgroundResource(R.drawable.notokgold);
        }
        holder.Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragobj;
                // The clicked view's context must be an AppCompatActivity whose layout holds
                // frame_container.
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                fragobj = new EditAddressFragment();
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame_container, fragobj, "EditAddressFragment");
                Bundle args = new Bundle();
                // The same key goes to the activity, the fragment arguments and the static pk, so
                // a later DeleteAddress targets the address last opened for editing.
                ViewPager_Activity.LocationPk = dataModel.getPk();
                args.putString("PK", dataModel.getPk());
                pk = dataModel.getPk();
                fragobj.setArguments(args);
                // Adding to the back stack lets Back return to the address list instead of leaving
                // the screen.
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        holder.selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unmark the current default address
                oldposition = findDefaultPosition(position);
                // findDefaultPosition returns the first row flagged "true", or the tapped position
                // if none is flagged. With [A default, B], tapping B gives 0, so A is unmarked and
                // then B is marked. With no default, both writes hit B and the second leaves B
                // marked.
                DeliveryAddress dataModel1 = personUtils.get(oldposition);
                // A fresh copy replaces the list slot, so the original object, which is still held
                // as the row's view tag, keeps its old flags.
                DeliveryAddress dataModel2 = new DeliveryAddress();

                dataModel2.setPk(dataModel1.getPk());
                dataModel2.setCountry(dataModel1.getCountry());
                dataModel2.setArea_id(dataModel1.getArea_id());
                dataModel2.setArea_pk(dataModel1.getArea_pk());
                dataModel2.setCity(dataModel1.getCity());
                // Unmarking clears both the billing default and the shipping default, not just
                // one.
                dataModel2.setIs_default_for_billing("false");
                dataModel2.setIs_default_for_shipping("false");
                dataModel2.setTitle(dataModel1.getTitle());
                dataModel2.setFirst_name(dataModel1.getFirst_name());
                dataModel2.setLast_name(dataModel1.getLast_name());
                dataModel2.setLine1(dataModel1.getLine1());
                dataModel2.setLine2(dataModel1.getLine2());
                dataModel2.setLine3(dataModel1.getLine3());
                dataModel2.setLine4(dataModel1.getLine4());
                dataModel2.setPhone_number(dataModel1.getPhone_number());
                dataModel2.setNotes(dataModel1.getNotes());
                dataModel2.setLat(dataModel1.getLat());
                dataModel2.setLon(dataModel1.getLon());
                dataModel2.setTag(dataModel1.getTag());
                // Despite its name, removeItem swaps the new copy into the same slot and refreshes
                // the list.
                removeItem(oldposition, dataModel2);
                // Mark the tapped address as the new default
                MyAddress_Fragment.deliveryAddress = new DeliveryAddress();
                MyAddress_Fragment.deliveryAddress.setPk(dataModel.getPk());
                MyAddress_Fragment.deliveryAddress.setCountry(dataModel.getCountry());
                MyAddress_Fragment.deliveryAddress.setArea_id(dataModel.getArea_id());
                MyAddress_Fragment.deliveryAddress.setArea_pk(dataModel.getArea_pk());
                MyAddress_Fragment.deliveryAddress.setCity(dataModel.getCity());
                // The tapped address becomes the default for both billing and shipping.
                MyAddress_Fragment.deliveryAddress.setIs_default_for_billing("true");
                MyAddress_Fragment.deliveryAddress.setIs_default_for_shipping("true");
                MyAddress_Fragment.deliveryAddress.setTitle(dataModel.getTitle());
                MyAddress_Fragment.deliveryAddress.setFirst_name(dataModel.getFirst_name());
                MyAddress_Fragment.deliveryAddress.setLast_name(dataModel.getLast_name());
                MyAddress_Fragment.deliveryAddress.setLine1(dataModel.getLine1());
                MyAddress_Fragment.deliveryAddress.setLine2(dataModel.getLine2());
                MyAddress_Fragment.deliveryAddress.setLine3(dataModel.getLine3());
                MyAddress_Fragment.deliveryAddress.setLine4(dataModel.getLine4());
                MyAddress_Fragment.deliveryAddress.setPhone_number(dataModel.getPhone_number());
                MyAddress_Fragment.deliveryAddress.setNotes(dataModel.getNotes());
                // A coordinate given as the text "null" is stored as "0", and only on the new
                // default; getLat must not return a Java null. The unmarked copy keeps its
                // coordinates unchanged.
                if (dataModel.getLat().equals("null")) {
                    MyAddress_Fragment.deliveryAddress.setLat("0");
                } else {
                    MyAddress_Fragment.deliveryAddress.setLat(dataModel.getLat());
                }
                if (dataModel.getLon().equals("null")) {
                    MyAddress_Fragment.deliveryAddress.setLon("0");
                } else {
                    MyAddress_Fragment.deliveryAddress.setLon(dataModel.getLon());
                }
                MyAddress_Fragment.deliveryAddress.setTag(dataModel.getTag());
                // position is the index captured when this row was bound, so it assumes the list
                // has not been reordered since.
                removeItem(position, MyAddress_Fragment.deliveryAddress);

                notifyDataSetChanged();
            }
        });
        // Tapping anywhere on the row runs the same unmark-then-mark steps as the selected icon.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the selected-icon listener: unmark the current default at its
                // index, then mark this row's address as the default.
                oldposition = findDefaultPosition(position);
                DeliveryAddress dataModel1 = personUtils.get(oldposition);
                DeliveryAddress dataModel2 = new DeliveryAddress();

                dataModel2.setPk(dataModel1.getPk());
                dataModel2.setCountry(dataModel1.getCountry());
                dataModel2.setArea_id(dataModel1.getArea_id());
                dataModel2.setArea_pk(dataModel1.getArea_pk());
                dataModel2.setCity(dataModel1.getCity());
                dataModel2.setIs_default_for_billing("false");
                dataModel2.setIs_default_for_shipping("false");
                dataModel2.setTitle(dataModel1.getTitle());
                dataModel2.setFirst_name(dataModel1.getFirst_name());
                dataModel2.setLast_name(dataModel1.getLast_name());
                dataModel2.setLine1(dataModel1.getLine1());
                dataModel2.setLine2(dataModel1.getLine2());
                dataModel2.setLine3(dataModel1.getLine3());
                dataModel2.setLine4(dataModel1.getLine4());
                dataModel2.setPhone_number(dataModel1.getPhone_number());
                dataModel2.setNotes(dataModel1.getNotes());
                dataModel2.setLat(dataModel1.getLat());
                dataModel2.setLon(dataModel1.getLon());
                dataModel2.setTag(dataModel1.getTag());
                removeItem(oldposition, dataModel2);
                MyAddress_Fragment.deliveryAddress = new DeliveryAddress();
                MyAddress_Fragment.deliveryAddress.setPk(dataModel.getPk());
                MyAddress_Fragment.deliveryAddress.setCountry(dataModel.getCountry());
                MyAddress_Fragment.deliveryAddress.setArea_id(dataModel.getArea_id());
                MyAddress_Fragment.deliveryAddress.setArea_pk(dataModel.getArea_pk());
                MyAddress_Fragment.deliveryAddress.setCity(dataModel.getCity());
                MyAddress_Fragment.deliveryAddress.setIs_default_for_billing("true");
                MyAddress_Fragment.deliveryAddress.setIs_default_for_shipping("true");
                MyAddress_Fragment.deliveryAddress.setTitle(dataModel.getTitle());
                MyAddress_Fragment.deliveryAddress.setFirst_name(dataModel.getFirst_name());
                MyAddress_Fragment.deliveryAddress.setLast_name(dataModel.getLast_name());
                MyAddress_Fragment.deliveryAddress.setLine1(dataModel.getLine1());
                MyAddress_Fragment.deliveryAddress.setLine2(dataModel.getLine2());
                MyAddress_Fragment.deliveryAddress.setLine3(dataModel.getLine3());
                MyAddress_Fragment.deliveryAddress.setLine4(dataModel.getLine4());
                MyAddress_Fragment.deliveryAddress.setPhone_number(dataModel.getPhone_number());
                MyAddress_Fragment.deliveryAddress.setNotes(dataModel.getNotes());
                if (dataModel.getLat().equals("null")) {
                    MyAddress_Fragment.deliveryAddress.setLat("0");
                } else {
                    MyAddress_Fragment.deliveryAddress.setLat(dataModel.getLat());
                }
                if (dataModel.getLon().equals("null")) {
                    MyAddress_Fragment.deliveryAddress.setLon("0");
                } else {
                    MyAddress_Fragment.deliveryAddress.setLon(dataModel.getLon());
                }
                MyAddress_Fragment.deliveryAddress.setTag(dataModel.getTag());
                removeItem(position, MyAddress_Fragment.deliveryAddress);

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return personUtils.size();
    }

    //ApiCall to Delete Address
    public void DeleteAddress() throws IOException {

        ////Custom ProgressDialog
        progressBar = new CustomProgressBar();
        // The dialog stays up until one of the callbacks below dismisses it.
        progressBar.show(activitys, "");
        // Preferences are loaded here, but the interceptor reads TOKEN only when the request is
        // actually sent.
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Appends the key followed by a slash, so the path ends "/<pk>/". HttpUrl.parse returns
        // null if the base URL is invalid, which would throw here.
        HttpUrl url = HttpUrl.parse(Constants.DeleteAddress).newBuilder()
                .addEncodedPathSegments(pk+"/")
                .build();
        OkHttpClient client;
        client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Every request from this client gets "Authorization: Token <token>"; if no TOKEN is
        // stored, the header carries "0".
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder().method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();
        // Connect, read and write each time out after 30 seconds.
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        client = httpClient.build();
        JSONObject json = new JSONObject();

        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        final RequestBody body = RequestBody.create(MEDIA_TYPE, json.toString());

        // The DELETE is sent without a body; only JSON Accept and Content-Type headers are set.
        Request request = new Request.Builder()
                .url(url)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        // enqueue returns at once; the callbacks run later on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Falls back to toString when the exception has no message, so str is never null.
                String str = e.getMessage() != null ? e.getMessage() : e.toString();
                progressBar.getDialog().dismiss();
                Log.w("failure Response", str);
                View view = activitys.findViewById(android.R.id.content);
                // One exact host-resolution failure message is shown as a connectivity hint; any
                // other failure message is shown unchanged.
                if(str.equals("Unable to resolve host \"www.store.example\": No address associated with hostname")){
                    Snackbar.make(view,"Check your internet connection",Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();
                }else{
                    Snackbar.make(view,str,Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();
                }

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // string() reads the whole body and closes it before the UI work is posted.
                response.body().string();
                // Dialog, database and fragment work is run on the main thread.
                activitys.runOnUiThread(() -> {
                View view = activitys.findViewById(android.R.id.content);
                // Only 200, 201 and 204 count as deleted; for example, 404 falls to "Something
                // went wrong!".
                if (response.code() == 200 || response.code() == 201 || response.code() == 204) {
                    progressBar.getDialog().dismiss();
                    //Remove Address from Delivery Address Table
                    ViewPager_Activity.dbHelper.RemoveDeliveryAddress(pk);
                    //Remove Address from Billing Address Table
                    ViewPager_Activity.dbHelper.RemoveBillingAddress(pk);
                    Snackbar.make(view,"Successfully removed!",Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();
                    // Detaching and then reattaching MyAddress_Fragment, in two transactions (in one
                    // they cancel out), tears down and rebuilds its view. The activity must be an
                    // AppCompatActivity, and a fragment must be found under that tag.
                    AppCompatActivity activity = (AppCompatActivity) activitys;
                    Fragment address = activity.getSupportFragmentManager().findFragmentByTag("MyAddress_Fragment");
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    ft.detach(address);
                    // commitAllowingStateLoss lets the transaction commit even if the activity has
                    // already saved its state.
                    ft.commitAllowingStateLoss();
                    ft = activity.getSupportFragmentManager().beginTransaction();
                    ft.attach(address);
                    ft.commitAllowingStateLoss();
                } else {
                    //If Status code is not valid, then it will hide progress and show a snackbar
                    Snackbar.make(view,"Something went wrong!",Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();
                    // On a failed status the snackbar is shown first, then the dialog is
                    // dismissed.
                    progressBar.getDialog().dismiss();

                }
                });

            }
        });
    }

    /**
     * Returns true as soon as Wi-Fi, mobile or the active network reports connected, checked in
     * that order; returns false if none does or none exists.
     */
    public boolean isConnectingToInternet() {

        ConnectivityManager connectivity = (ConnectivityManager) activitys.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo infoWifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (infoWifi != null) {
            if (infoWifi.isConnected())
                return true;
        }
        NetworkInfo infoMobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (infoMobile != null) {
            if (infoMobile.isConnected())
                return true;
        }
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.isConnected())
                return true;
        }
        return false;
    }

    /**
     * Replaces the entry at position rather than removing it. position must be between 0 and
     * size-1, and the list must support remove and add.
     */
    public void removeItem(int position, DeliveryAddress dataModels) {
        personUtils.remove(position);
        personUtils.add(position, dataModels);
        notifyDataSetChanged();
    }

    /**
     * Returns the first index whose shipping flag is exactly "true"; "true".equals also tolerates
     * null flags. Returns fallback when no row is flagged.
     */
    private int findDefaultPosition(int fallback) {
        for (int i = 0; i < personUtils.size(); i++) {
            if ("true".equals(personUtils.get(i).getIs_default_for_shipping())) {
                return i;
            }
        }
        return fallback;
    }

    /**
     * Row views are looked up once per inflated row, so binding only sets text, images and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView info;
        TextView ad1, ad2, ad3, ad4, Edit;
        ImageView icon, Delete, selected;

        public ViewHolder(View itemView) {
            super(itemView);
            ad1 = itemView.findViewById(R.id.address);
            ad2 = itemView.findViewById(R.id.address1);
            ad3 = itemView.findViewById(R.id.address2);
            ad4 = itemView.findViewById(R.id.address3);
            Edit = itemView.findViewById(R.id.edit);
            Delete = itemView.findViewById(R.id.delete);
            icon = itemView.findViewById(R.id.deliveryselected);
            selected = itemView.findViewById(R.id.selected);
        }
    }


}
