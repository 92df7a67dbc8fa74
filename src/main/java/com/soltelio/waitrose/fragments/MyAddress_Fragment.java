/*
 * Loads the user's addresses from the server, shows them in a swipe-to-delete list and sends the
 * chosen default back with a PUT. getAddress rebuilds productsList and the adapter on each reply,
 * and sets the two public statics from the address flagged as the default for shipping. Continue
 * compares those two statics. If the pks match, nothing is sent; otherwise a confirmation dialog
 * leads to updateaddresses, whose reply moves CurrentPk to the new default. The statics outlive
 * the fragment, so a later instance starts with the previous values until its own load replaces
 * them.
 */
package com.soltelio.waitrose.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Config.LocationDailogFragment;
import com.soltelio.waitrose.Models.DeliveryAddress;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.NewAddressAdapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.ShopCalls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The address book: the user's addresses (NewAddressAdapter: tap one to make it the default, Edit
 * opens it), a swipe deletes one, "+" picks a pin and opens the new-address form, Save sends the
 * chosen default. Opened from Preferences (Call_Back_Preference_Address "YES") it goes back there
 * once the default is saved.
 */
public class MyAddress_Fragment extends AccountScreen {

    /** The pk of the server's default address, and the address chosen to become it. */
    public static String CurrentPk = "";
    /**
     * Stays null until a load finds an address whose is_default_for_shipping is "true"; while it
     * is null, Continue does nothing.
     */
    public static DeliveryAddress deliveryAddress;

    RecyclerView listm;
    /**
     * Replaced by a new list on each load, and the adapter is built from that same list, so a
     * swiped row's position indexes the right address.
     */
    List<DeliveryAddress> productsList = new ArrayList<>();
    NewAddressAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(R.layout.fragment_myaddress);
        listm = view.findViewById(R.id.listm);
        listm.setLayoutManager(new LinearLayoutManager(activity));

        // A swiped row is deleted through the adapter, which reloads this screen once the server agrees.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            // Dragging is disabled (no drag directions are given to the callback), so this is
            // never asked to reorder rows.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                // DeleteAddress takes no argument, so the swiped row's pk is handed over through
                // the adapter's static pk before the call.
                NewAddressAdapter.pk = productsList.get(holder.getAdapterPosition()).getPk();
                // Redraws the swiped row so it comes back into place instead of staying swiped off
                // the list; the list changes only when the adapter reloads the screen.
                adapter.notifyItemChanged(holder.getAdapterPosition());
                try {
                    adapter.DeleteAddress();
                } catch (IOException e) {
                    // A failed delete is only logged; the redrawn row stays in the list.
                    Log.e("", "error in getting response get request with query string okhttp");
                }
            }
        }).attachToRecyclerView(listm);

        view.findViewById(R.id.img_add).setOnClickListener(v -> {
            // Empty PK, editlat and editlon hand the dialog no existing address or point, so it
            // starts a new address.
            Bundle args = new Bundle();
            args.putString("PK", "");
            args.putString("editlat", "");
            args.putString("editlon", "");
            LocationDailogFragment dialog = new LocationDailogFragment();
            dialog.setArguments(args);
            dialog.show(getChildFragmentManager(), "LocationDailogFragment");
        });

        view.findViewById(R.id.txt_continue).setOnClickListener(v -> {
            // Guards both an empty address book and a load that found no default, since the next
            // lines read deliveryAddress.
            if (productsList.isEmpty() || deliveryAddress == null) {
                return;
            }
            // Example: the server's default has pk "12" and the user kept pk "12" selected, so no
            // dialog or request is made and only the return to Preferences is tried.
            if (CurrentPk.equals(deliveryAddress.getPk())) {
                backToPreferences();
                return;
            }
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.changeaddressdailog);
            ((TextView) dialog.findViewById(R.id.sub)).setText(Html.fromHtml("By changing the delivery address you may be changing the store that delivers your items. This can result in the <b>removal of some items</b>  where availability is affected."));
            dialog.findViewById(R.id.cancel).setOnClickListener(c -> dialog.dismiss());
            dialog.findViewById(R.id.proceed).setOnClickListener(c -> {
                dialog.dismiss();
                updateaddresses();
            });
            dialog.show();
            // Gives the dialog the full screen width and a height that fits its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        });

        // The list fills asynchronously when the reply arrives; until then the RecyclerView has no
        // adapter.
        getAddress();
        return view;
    }

    /** Back to Preferences when they opened this screen, so they show the new default. */
    void backToPreferences() {
        // A missing flag reads as "", so only the exact value "YES" goes back; any other value
        // keeps the user here.
        if (ShopCalls.prefs(activity).getString("Call_Back_Preference_Address", "").equals("YES")) {
            onBackPressed();
        }
    }

    /** Loads the addresses; the server's default shipping address gives CurrentPk and deliveryAddress. */
    public void getAddress() {
        send(Constants.GetAddress, "GET", null, body -> {
            JSONArray jsonArray = new JSONArray(body);
            // A fresh list per reply keeps entries from an earlier load from piling up; the old
            // adapter keeps the old list until the new adapter is set below.
            productsList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                DeliveryAddress address = new DeliveryAddress();
                address.setPk(json.getString("pk"));
                // Country and area are nested objects; a missing key makes org.json throw
                // JSONException and ends the parse there.
                address.setCountry(json.getJSONObject("country").getString("name"));
                address.setArea_id(json.getJSONObject("area").getString("name"));
                address.setArea_pk(json.getJSONObject("area").getString("pk"));
                address.setCity(json.getJSONObject("area").getJSONObject("city").getString("name"));
                address.setIs_default_for_billing(json.getString("is_default_for_billing"));
                address.setIs_default_for_shipping(json.getString("is_default_for_shipping"));
                address.setTitle(json.getString("title"));
                address.setFirst_name(json.getString("first_name"));
                address.setLast_name(json.getString("last_name"));
                address.setLine1(json.getString("line1"));
                address.setLine2(json.getString("line2"));
                address.setLine3(json.getString("line3"));
                address.setLine4(json.getString("line4"));
                address.setPhone_number(json.getString("phone_number"));
                address.setNotes(json.getString("notes"));
                address.setLat(json.getString("latitude"));
                address.setLon(json.getString("longitude"));
                address.setTag(json.getString("tag"));
                // Compared as text: a JSON boolean read with getString gives "true" or "false". If
                // several addresses are flagged, the last one wins. If none is flagged, both
                // statics keep their earlier values.
                if (address.getIs_default_for_shipping().equals("true")) {
                    CurrentPk = address.getPk();
                    deliveryAddress = address;
                }
                productsList.add(address);
            }
            adapter = new NewAddressAdapter(activity, productsList, activity);
            listm.setAdapter(adapter);
        });
    }

    /** Makes deliveryAddress the default for shipping and billing (PUT AddnewAddress/<pk>/ with just the flags). */
    public void updateaddresses() {
        // The body carries only the two flags, so the address's other fields are not sent.
        JSONObject postdata = new JSONObject();
        try {
            postdata.put("is_default_for_billing", true);
            postdata.put("is_default_for_shipping", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is AddnewAddress followed by the pk and a slash, e.g. pk "12" gives "…12/".
        // CurrentPk changes only inside the reply, so a second Continue tapped before then still
        // differs and asks again.
        send(Constants.AddnewAddress + deliveryAddress.getPk() + "/", "PUT", postdata, reply -> {
            CurrentPk = deliveryAddress.getPk();
            ShopCalls.show(activity, "Your default address has been changed");
            backToPreferences();
        });
    }
}
