/*
 * Lets the user submit a coupon code and reports the server's answer. Tapping apply sends the
 * typed code to the coupon endpoint as an authorized POST with an empty JSON object body while a
 * progress dialog is shown. The OkHttp callback then dismisses the dialog on the UI thread and
 * shows a snackbar with a success text, the failure message or the server's error body. The back
 * arrow and the back label both pop the fragment back stack.
 */
package com.soltelio.waitrose.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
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

public class PromoCode_Fragment extends Fragment {


    /**
     * Host activity, cast in onCreateView, so the host must be a ViewPager_Activity or the cast
     * throws; the network callbacks use it to post work to the UI thread.
     */
    ViewPager_Activity activity;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Dialog shown while the coupon request is in flight; each request creates a new one, and the
     * callbacks dismiss whichever one this field holds when they run.
     */
    private CustomProgressBar progressBar;
    SharedPreferences prefs;
    EditText texts;
    Button apply;
    ImageView back;
    TextView backtext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host to rebuild its options menu and declares that this fragment adds menu
        // items, so the toolbar matches this screen.
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // Inflated from the activity's inflater with no parent, so the passed inflater and
        // container are not used and the root's XML layout params are not applied against a
        // parent.
        View rootview = getActivity().getLayoutInflater().inflate(R.layout.promocodes, null, false);
        activity=(ViewPager_Activity) getActivity();
        texts =(EditText)rootview.findViewById(R.id.texts);
        apply =(Button) rootview.findViewById(R.id.apply);
        back =(ImageView) rootview.findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                // Pops the top back stack entry; when the stack is empty it only logs and the
                // screen stays as it is.
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("MainActivity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("MainActivity", "nothing on backstack, calling super");

                }
            }
        });

        backtext =(TextView) rootview.findViewById(R.id.backtext);

        // Same handling as the back arrow, so either control leaves the screen.
        backtext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");

                }
            }

        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field sends nothing; any other text, including only spaces, is sent
                // exactly as typed.
                if(!texts.getText().toString().equals("")) {
                    try {
                        addCoupon(texts.getText().toString());
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
            }
        });

        return rootview;
    }

    /**
     * Starts the request asynchronously and returns at once; results arrive on an OkHttp worker
     * thread, which is why every UI change below goes through runOnUiThread.
     */
    public void addCoupon(String code) throws IOException     {


        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");

        // The interceptor reads these preferences when the call runs, so it uses whatever token is
        // stored at that moment.
        SharedPreferences prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        this.prefs = prefs;
        // The code is added as encoded path segments followed by a slash, so code SAVE10 becomes
        // the base URL plus SAVE10/; the code is not percent-encoded, and a slash inside it would
        // split it into extra segments.
        HttpUrl.Builder httpBuider = HttpUrl.parse(Constants.AddCoupon).newBuilder().addEncodedPathSegments(code+"/");
        HttpUrl url = httpBuider.build();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.addInterceptor(chain ->
        {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder().method(request.method(), request.body());
            // Every request through this client gets an Authorization header of Token plus the
            // saved TOKEN value, or Token 0 when none is stored.
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            return chain.proceed(requestBuilder.build());
        }).build();
        // Connect, read and write each give up after 30 seconds, which ends in onFailure.
        okBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        okBuilder.readTimeout(30L, TimeUnit.SECONDS);
        okBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        client = okBuilder.build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        // The endpoint receives an empty JSON object; the coupon itself travels only in the URL.
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(url)
                .method("POST", body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();



        client.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e)
            {


                // Some IOExceptions carry no message, so the exception's string form is used
                // instead to keep failure non-null for the comparison below.
                String failure = e.getMessage() != null ? e.getMessage() : e.toString();




                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });

                Log.w("failure Response", failure);

                // Only this exact resolver message for the fixed host is replaced with a
                // friendlier text; any other failure message is shown unchanged.
                if (failure.equals("Unable to resolve host \"www.store.example\": No address associated with hostname"))
                {
                    failure="Check your internet connection";
                }

                final String message = failure;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                // If the fragment was detached before the callback ran, getActivity() is null and
                // no snackbar is shown.
                if (getActivity() == null) return;
                Snackbar snackbar = Snackbar
                        .make(getActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                            }
                        });

// Changing action button text color
                snackbar.setActionTextColor(getActivity().getResources().getColor(android.R.color.holo_red_light));

                snackbar.show();
                    }
                });


            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read up front for use in the error
                // branch.
                String response_data = response.body().string();




                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });



                // Only 200 and 201 count as success; any other status, such as 400 or 404, goes to
                // the error branch.
                if (response.code() == 200 || response.code() == 201)
                {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    if (getActivity() == null) return;
                    Snackbar snackbar = Snackbar
                            .make(getActivity().findViewById(android.R.id.content), "Coupon Applied Successfully", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {


                                }
                            });

// Changing action button text color
                    snackbar.setActionTextColor(getActivity().getResources().getColor(android.R.color.holo_red_light));

                    snackbar.show();
                        }
                    });



                }

                else {


                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });






                    // Strips brackets, parentheses and braces from the raw body so a JSON error
                    // reads as text; for example {"code":["Invalid"]} becomes "code":"Invalid"
                    // with the quotes kept.
                    String errors = response_data.replaceAll("[\\[\\](){}]","");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    if (getActivity() == null) return;
                    Snackbar snackbar = Snackbar
                            .make(getActivity().findViewById(android.R.id.content), errors, Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {


                                }
                            });

// Changing action button text color
                    snackbar.setActionTextColor(getActivity().getResources().getColor(android.R.color.holo_red_light));

                    snackbar.show();
                        }
                    });

                }
            }
        });


    }
}
