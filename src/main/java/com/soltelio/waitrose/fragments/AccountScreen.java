package com.soltelio.waitrose.fragments;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.soltelio.waitrose.javaClasses.ShopCalls;

import okhttp3.HttpUrl;

import org.json.JSONObject;

/**
 * What the address book and the saved cards screens share: their back row, and requests with a
 * loading overlay whose errors show in a Snackbar.
 */
abstract class AccountScreen extends Fragment implements IOnBackPressed {

    ViewPager_Activity activity;
    private ConstraintLayout constraintlayout;
    private ShimmerFrameLayout mShimmerViewContainer;

    /** Inflates the screen's layout and wires its back row and loading overlay. */
    View inflate(int layout) {
        View view = getActivity().getLayoutInflater().inflate(layout, null, false);
        activity = (ViewPager_Activity) getActivity();
        constraintlayout = view.findViewById(R.id.constraintlayout);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        view.findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.backtext).setOnClickListener(v -> onBackPressed());
        return view;
    }

    @Override
    public boolean onBackPressed() {
        return ShopCalls.back(this);
    }

    private void loading(boolean on) {
        constraintlayout.setVisibility(on ? View.VISIBLE : View.GONE);
        if (on) {
            mShimmerViewContainer.startShimmerAnimation();
        } else {
            mShimmerViewContainer.stopShimmerAnimation();
        }
    }

    /** Sends a request (body null for none); a 2xx reply's body goes to onSuccess, anything else is shown. */
    void send(String url, String method, JSONObject body, ShopCalls.Body onSuccess) {
        loading(true);
        ShopCalls.send(activity, ShopCalls.request(HttpUrl.parse(url), method, body), (code, reply) -> {
            loading(false);
            if (code >= 200 && code < 300) {
                onSuccess.body(reply);
            } else {
                ShopCalls.show(activity, reply);
            }
        });
    }
}
