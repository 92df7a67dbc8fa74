/*
 * Shows a map whose coordinate label follows every move, starting from the passed pin when it
 * parses and isn't 0,0. On proceed, the point, formatted to six decimals with Locale.US, is
 * written into the statics of whichever parent screen it is. Over the address book it instead
 * opens the new-address form, with the same keys SelectLocation_Activity sends. It must be shown
 * as a child fragment; with no matching parent, proceed only dismisses.
 */
package com.soltelio.waitrose.Config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.EditAddressFragment;
import com.soltelio.waitrose.fragments.EditAddressFragmentFromDelivery;
import com.soltelio.waitrose.fragments.MyAddress_Fragment;
import com.soltelio.waitrose.fragments.NewAddressAdd_Fragment;
import com.soltelio.waitrose.javaClasses.ShopCalls;

import java.util.Locale;

import mapstandin.MapView;

/**
 * The pin picker shown over an address screen (arguments "editlat"/"editlon", the pin to start from,
 * "0.0" or "" for none). The chosen point goes back through the public statics of the screen that
 * showed it; over the address book it opens the new-address form with it.
 */
public class LocationDailogFragment extends DialogFragment {

    MapView map;
    TextView location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.locationdailog, container, false);
        map = view.findViewById(R.id.map);
        location = view.findViewById(R.id.location);
        // Keeps the label in step with the pin while the map moves.
        map.setOnMoveListener(() -> location.setText(label()));
        Bundle args = getArguments();
        try {
            // Missing arguments, or a missing key, end in NullPointerException
            // (Double.parseDouble(null) throws it); "" throws NumberFormatException. Both leave
            // the map where it starts.
            double lat = Double.parseDouble(args.getString("editlat")), lon = Double.parseDouble(args.getString("editlon"));
            // 0,0 counts as no pin, so a pin at exactly 0,0 can't be preset.
            if (lat != 0 || lon != 0) {
                map.setPosition(lat, lon);
            }
        } catch (NullPointerException | NumberFormatException e) {
            // no pin yet: the map starts at its centre
        }
        // Set once here so the label shows the starting point before any move.
        location.setText(label());
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.proceed).setOnClickListener(v -> {
            // Reads the map and the parent before dismissing the dialog.
            setLocation(getParentFragment());
            dismiss();
        });
        return view;
    }

    private String label() {
        // Locale.US keeps '.' as the decimal mark, e.g. 25.2 and 55.3 give "25.200000, 55.300000".
        return String.format(Locale.US, "%.6f, %.6f", map.getLatitude(), map.getLongitude());
    }

    private void setLocation(Fragment screen) {
        String lat = String.format(Locale.US, "%.6f", map.getLatitude()), lon = String.format(Locale.US, "%.6f", map.getLongitude());
        if (screen instanceof EditAddressFragment) {
            EditAddressFragment.editlat = lat;
            EditAddressFragment.editlon = lon;
            EditAddressFragment.editlocation = label();
            // pinid is a static view of the target screen; the label is written into it directly.
            EditAddressFragment.pinid.setText(label());
        } else if (screen instanceof EditAddressFragmentFromDelivery) {
            EditAddressFragmentFromDelivery.editlat = lat;
            EditAddressFragmentFromDelivery.editlon = lon;
            EditAddressFragmentFromDelivery.editlocation = label();
            EditAddressFragmentFromDelivery.pinid.setText(label());
        } else if (screen instanceof NewAddressAdd_Fragment) {
            // Only coordinates and the pin label go to the new-address form; it has no
            // editlocation.
            NewAddressAdd_Fragment.lat_ = lat;
            NewAddressAdd_Fragment.lon_ = lon;
            NewAddressAdd_Fragment.pinid.setText(label());
        } else if (screen instanceof MyAddress_Fragment) {
            Bundle args = new Bundle();
            args.putString("address", label());
            args.putString("lat", lat);
            args.putString("lon", lon);
            args.putByteArray("snapshot", map.snapshot());
            Fragment form = new NewAddressAdd_Fragment();
            form.setArguments(args);
            ShopCalls.open(screen, form, "NewAddressAdd_Fragment");
        }
    }
}
