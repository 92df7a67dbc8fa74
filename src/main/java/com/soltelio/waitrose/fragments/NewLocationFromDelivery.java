package com.soltelio.waitrose.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.soltelio.waitrose.javaClasses.ShopCalls;

import java.util.Locale;

import mapstandin.MapView;

/**
 * The checkout's location picker: the user puts the pin of a new delivery address on the map, and
 * NewAddressAdd_Fragment opens with that point (address, city, area, lat, lon and the map's
 * snapshot). The picker leaves the back stack first, so the saved form returns to the address list.
 */
public class NewLocationFromDelivery extends Fragment implements IOnBackPressed {

    MapView map;
    TextView location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_newlocation, null, false);
        map = view.findViewById(R.id.map);
        location = view.findViewById(R.id.location);
        AppCompatImageView img_back = view.findViewById(R.id.img_back);
        TextView backtext = view.findViewById(R.id.backtext);
        TextView confirm = view.findViewById(R.id.confirm);

        // Opens on the point it is given, if any ("" from the address list)
        Bundle args = getArguments();
        if (args != null && !args.getString("editlat", "").isEmpty() && !args.getString("editlon", "").isEmpty()) {
            map.setPosition(Double.valueOf(args.getString("editlat")), Double.valueOf(args.getString("editlon")));
        }
        map.setOnMoveListener(() -> location.setText(pin()));
        location.setText(pin());

        img_back.setOnClickListener(v -> onBackPressed());
        backtext.setOnClickListener(v -> onBackPressed());
        confirm.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The map names no street, city or area: the pin's text stands for the address
            bundle.putString("address", location.getText().toString());
            bundle.putString("city", "");
            bundle.putString("area", "");
            bundle.putString("lat", String.valueOf(map.getLatitude()));
            bundle.putString("lon", String.valueOf(map.getLongitude()));
            bundle.putByteArray("snapshot", map.snapshot());
            Fragment frag = new NewAddressAdd_Fragment();
            frag.setArguments(bundle);
            getFragmentManager().popBackStack();
            ShopCalls.open(this, frag, "NewAddressAdd_Fragment");
        });
        return view;
    }

    private String pin() {
        return String.format(Locale.ENGLISH, "Pin at %.5f, %.5f", map.getLatitude(), map.getLongitude());
    }

    @Override
    public boolean onBackPressed() {
        return ShopCalls.back(this);
    }
}
