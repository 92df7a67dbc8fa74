/*
 * Fills the city spinner from the server, then refills the area spinner each time a city is
 * picked. Each city's pk is kept in cities in the same order as the spinner's names, so a spinner
 * position is also an index into that list. On send, a typed address wins over the chosen area.
 * The map's centre and its snapshot go along as extras with the address, city and area.
 */
package com.soltelio.waitrose.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.ShopCalls;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import mapstandin.MapView;

/**
 * The sign-up location picker: the user places the pin on the map and picks the city and area, or
 * types the address, and it hands that on to AddNewAddressActivity with a picture of the map.
 */
public class SelectLocation_Activity extends AppCompatActivity {
    MapView map;
    Spinner city, area;
    EditText address;
    /** pk and name of each city. */
    List<String[]> cities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectlocation);
        map = findViewById(R.id.map);
        city = findViewById(R.id.city);
        area = findViewById(R.id.area);
        address = findViewById(R.id.address);
        // Until this reply arrives, cities is empty and the city spinner has no adapter.
        ShopCalls.get(this, Constants.GetCities, body -> {
            cities = names(body);
            city.setAdapter(adapter(cities));
        });
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The area reply is used only if the same city is still selected, so a slow reply
                // can't overwrite a later city's areas. For example, pick position 0 and then 1:
                // if the reply for 0 comes last, it is dropped. The request path is GetAreas + pk
                // + "/".
                ShopCalls.get(SelectLocation_Activity.this, Constants.GetAreas + cities.get(position)[0] + "/", body -> { if (city.getSelectedItemPosition() == position) area.setAdapter(adapter(names(body))); });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.send).setOnClickListener(v -> {
            String typed = address.getText().toString().trim();
            // getSelectedItem is null while there is no adapter or the list is empty; that case
            // becomes "".
            String cityName = city.getSelectedItem() == null ? "" : city.getSelectedItem().toString();
            String areaName = area.getSelectedItem() == null ? "" : area.getSelectedItem().toString();
            // A city alone is not enough; either a typed address or an area is required.
            if (typed.isEmpty() && areaName.isEmpty()) {
                ShopCalls.show(this, "Please choose your area or type your address");
                return;
            }
            // With nothing typed, the address is built as area then city, e.g. "Area A" and "City
            // B" give "Area A, City B". The coordinates are sent as text made by String.valueOf.
            startActivity(new Intent(this, AddNewAddressActivity.class)
                    .putExtra("address", typed.isEmpty() ? areaName + ", " + cityName : typed)
                    .putExtra("city", cityName)
                    .putExtra("area", areaName)
                    .putExtra("lat", String.valueOf(map.getLatitude()))
                    .putExtra("lon", String.valueOf(map.getLongitude()))
                    .putExtra("snapshot", map.snapshot()));
            // Finishing takes this picker off the stack once the form has been started.
            finish();
        });
    }

    /** Back goes where AddNewAddressActivity's back goes: to the launcher. */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super has already finished this screen. The launcher is started with no MAIN action, so
        // a guest gets the form, while a stored token sends the user on to the shop.
        startActivity(new Intent(this, Login_Activity.class));
    }

    /**
     * Expects a JSON array of objects, each with "pk" and "name". A missing key throws
     * JSONException, and an empty array gives an empty list.
     */
    private static List<String[]> names(String body) throws JSONException {
        JSONArray array = new JSONArray(body);
        List<String[]> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new String[]{array.getJSONObject(i).getString("pk"), array.getJSONObject(i).getString("name")});
        }
        return list;
    }

    /**
     * Only the names (index 1) are shown, in list order, so positions line up with the list passed
     * in.
     */
    private ArrayAdapter<String> adapter(List<String[]> items) {
        List<String> names = new ArrayList<>();
        for (String[] item : items) {
            names.add(item[1]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_area, names);
        adapter.setDropDownViewResource(R.layout.spinner_area);
        return adapter;
    }
}
