package com.soltelio.waitrose.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.DataBaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The launcher. A stored token, or on the app's start an earlier choice to go on as a guest ("Skip"),
 * opens the shop at once; a guest sent here by a "sign in" dialog gets the form. Otherwise the user signs in, registers (and goes on to the first delivery address), or skips.
 * After an account was deleted ("LOGOUT") the token and the local tables are dropped first. A new
 * sign-in clears ONCE_A_DAY, so Home syncs that user's basket.
 */
public class Login_Activity extends AppCompatActivity {

    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private static CustomProgressBar progressBar;
    SharedPreferences prefs;
    EditText email, password, firstname, lastname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        if (prefs.getString("LOGOUT", "0").equals("1")) {
            new DataBaseHelper(this).removeFullDB();
            prefs.edit().putString("TOKEN", "0").putString("LOGOUT", "0").putString("cartcount", "0").apply();
        } else if (!prefs.getString("TOKEN", "0").equals("0")
                || prefs.getString("Skip", "0").equals("1") && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            open(ViewPager_Activity.class);
            return;
        }
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        firstname = findViewById(R.id.firstname);
        lastname = findViewById(R.id.lastname);
        Button signin = findViewById(R.id.signin);
        Button register = findViewById(R.id.register);
        TextView skip = findViewById(R.id.skip);

        signin.setOnClickListener(v -> send(Constants.Login, false));
        register.setOnClickListener(v -> send(Constants.Register, true));
        skip.setOnClickListener(v -> {
            prefs.edit().putString("TOKEN", "0").putString("Skip", "1").apply();
            open(ViewPager_Activity.class);
        });
    }

    private void open(Class<?> next) {
        startActivity(new Intent(this, next));
        finish();
    }

    /** Signs in, or registers with the names too; an empty field sends nothing. */
    private void send(String url, boolean registering) {
        JSONObject postdata = new JSONObject();
        try {
            postdata.put("email", email.getText().toString().trim());
            postdata.put("password", password.getText().toString());
            if (registering) {
                postdata.put("first_name", firstname.getText().toString().trim());
                postdata.put("last_name", lastname.getText().toString().trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (postdata.optString("email").isEmpty() || postdata.optString("password").isEmpty()
                || registering && (postdata.optString("first_name").isEmpty() || postdata.optString("last_name").isEmpty())) {
            show(registering ? "Please fill in every field" : "Please enter your e-mail and password");
            return;
        }
        progressBar = new CustomProgressBar();
        progressBar.show(this, "");
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, postdata.toString()))
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    progressBar.getDialog().dismiss();
                    show("Check your internet connection");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String myResponse = response.body().string();
                runOnUiThread(() -> {
                    progressBar.getDialog().dismiss();
                    if (response.code() == 200 || response.code() == 201) {
                        try {
                            JSONObject user = new JSONObject(myResponse);
                            prefs.edit().putString("TOKEN", user.getString("token"))
                                    .putString("FIRST_NAME", user.getString("first_name"))
                                    .putString("LAST_NAME", user.getString("last_name"))
                                    .putString("TITLE", user.getString("title"))
                                    .putString("PROFILE_COMPLETED", user.getString("profile_completed"))
                                    .putString("Skip", "0").putLong("ONCE_A_DAY", 0).apply();
                            open(registering ? SelectLocation_Activity.class : ViewPager_Activity.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        show(myResponse.replaceAll("[\\[\\](){}\"]", ""));
                    }
                });
            }
        });
    }

    private void show(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
        snackbar.show();
    }
}
