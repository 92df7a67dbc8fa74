package com.soltelio.waitrose.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.soltelio.waitrose.javaClasses.ShopCalls;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;

/**
 * Posts the user's review of a product (argument "PK"): a score of stars, a title and a text.
 * Once posted it goes back to the reviews, which load again with it; a refusal shows why.
 */
public class WriteAReviewFragment extends Fragment implements IOnBackPressed {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_review, container, false);
        ViewPager_Activity activity = (ViewPager_Activity) getActivity();
        RatingBar score = view.findViewById(R.id.simpleRatingBar);
        EditText title = view.findViewById(R.id.edt_title);
        EditText text = view.findViewById(R.id.edt_body);
        view.findViewById(R.id.img_menu).setOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.backtext).setOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.send).setOnClickListener(v -> {
            JSONObject review;
            try {
                review = new JSONObject()
                        .put("score", (int) score.getRating())
                        .put("title", title.getText().toString())
                        .put("body", text.getText().toString());
            } catch (JSONException e) {
                return;
            }
            HttpUrl url = HttpUrl.parse(Constants.WriteReview).newBuilder()
                    .addPathSegment(getArguments().getString("PK") + "/reviews")
                    .build();
            ShopCalls.send(activity, ShopCalls.request(url, "POST", review), (code, body) -> {
                if (code == 200 || code == 201) {
                    ShopCalls.show(activity, "Thank you for your review");
                    onBackPressed();
                } else {
                    ShopCalls.show(activity, body);
                }
            });
        });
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
}
