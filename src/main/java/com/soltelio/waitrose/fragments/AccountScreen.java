package com.soltelio.waitrose.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * What the address book and the saved cards screens share: their back row, the loading overlay,
 * and requests with the stored token whose errors show in a Snackbar.
 */
abstract class AccountScreen extends Fragment implements IOnBackPressed {

    public static final String MY_PREFS_NAME = "MyPrefsFile";
    ViewPager_Activity activity;
    SharedPreferences prefs;
    ConstraintLayout constraintlayout;
    private ShimmerFrameLayout mShimmerViewContainer;

    interface SuccessHandler {
        void handle(String body) throws JSONException;
    }

    /** Inflates the screen's layout and wires its back row and loading overlay. */
    View inflate(int layout) {
        View view = getActivity().getLayoutInflater().inflate(layout, null, false);
        activity = (ViewPager_Activity) getActivity();
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        constraintlayout = view.findViewById(R.id.constraintlayout);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        view.findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.backtext).setOnClickListener(v -> onBackPressed());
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

    void message(String text) {
        Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT)
                .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
    }

    private void loading(boolean on) {
        constraintlayout.setVisibility(on ? View.VISIBLE : View.GONE);
        if (on) {
            mShimmerViewContainer.startShimmerAnimation();
        } else {
            mShimmerViewContainer.stopShimmerAnimation();
        }
    }

    /** Sends a request; a 2xx reply's body goes to onSuccess on the UI thread, anything else is shown. */
    void send(Request request, SuccessHandler onSuccess) {
        loading(true);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "Token " + prefs.getString("TOKEN", "0")).build()))
                .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(() -> {
                    loading(false);
                    message(e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String mMessage = response.body().string();
                activity.runOnUiThread(() -> {
                    loading(false);
                    if (!response.isSuccessful()) {
                        // Show the server's message without brackets and braces
                        message(mMessage.replaceAll("[\\[\\](){}]", ""));
                        return;
                    }
                    try {
                        onSuccess.handle(mMessage);
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                });
            }
        });
    }
}
