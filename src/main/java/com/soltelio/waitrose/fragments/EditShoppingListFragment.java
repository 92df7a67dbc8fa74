package com.soltelio.waitrose.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.soltelio.waitrose.javaClasses.ShopCalls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;

/**
 * Renames a wishlist (argument "PK") and shares it with another customer by email. Saving the
 * name goes back; sharing stays and shows who shares the list now.
 */
public class EditShoppingListFragment extends Fragment implements IOnBackPressed {

    private ViewPager_Activity activity;
    private EditText name;
    private TextView owner, participants;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_list, container, false);
        activity = (ViewPager_Activity) getActivity();
        SearchResultsFragment.animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        name = view.findViewById(R.id.edt_name);
        owner = view.findViewById(R.id.owner);
        participants = view.findViewById(R.id.participants);
        EditText email = view.findViewById(R.id.edt_email);
        view.findViewById(R.id.img_menu).setOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.backtext).setOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.save).setOnClickListener(v ->
                call(Constants.EditWishlist, "PATCH", "/", "name", name.getText().toString(), this::onBackPressed));
        view.findViewById(R.id.share).setOnClickListener(v -> {
            String address = email.getText().toString();
            call(Constants.ShareWishlist, "POST", "/participants/", "email", address, () -> {
                email.setText("");
                ShopCalls.show(activity, "The list is shared with " + address);
            });
        });
        call(Constants.GetWishlist, "GET", "/", null, null, () -> { });
        return view;
    }

    @Override
    public boolean onBackPressed() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
        return true;
    }

    /**
     * One call on the list (GetWishlist, EditWishlist or ShareWishlist, then the list's pk and
     * path) with an optional one-field body; the list in the reply is shown, then done runs. A
     * refusal shows the server's message.
     */
    private void call(String base, String method, String path, String key, String value, Runnable done) {
        JSONObject body = null;
        if (key != null) {
            try {
                body = new JSONObject().put(key, value);
            } catch (JSONException e) {
                return;
            }
        }
        HttpUrl url = HttpUrl.parse(base).newBuilder()
                .addEncodedPathSegments(getArguments().getString("PK") + path)
                .build();
        ShopCalls.send(activity, ShopCalls.request(url, method, body), (code, reply) -> {
            if (code != 200 && code != 201) {
                ShopCalls.show(activity, reply);
                return;
            }
            JSONObject list = new JSONObject(reply);
            name.setText(list.getString("name"));
            owner.setText("Owner: " + list.getString("owner_name"));
            JSONArray people = list.getJSONArray("participants");
            StringBuilder shared = new StringBuilder("Shared with (" + people.length() + ") members");
            for (int i = 0; i < people.length(); i++) {
                shared.append("\n").append(people.getJSONObject(i).getString("name"))
                        .append(" (").append(people.getJSONObject(i).getString("email")).append(")");
            }
            participants.setText(shared);
            done.run();
        });
    }
}
