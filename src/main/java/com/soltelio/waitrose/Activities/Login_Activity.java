package com.soltelio.waitrose.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.DataBaseHelper;
import com.soltelio.waitrose.javaClasses.ShopCalls;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;

/**
 * The launcher. A stored token, or on the app's start an earlier choice to go on as a guest ("Skip"),
 * opens the shop at once; a guest sent here by a "sign in" dialog gets the form. Otherwise the user signs in, registers (and goes on to the first delivery address), or skips.
 * After an account was deleted ("LOGOUT") the token and the local tables are dropped first. A new
 * sign-in clears ONCE_A_DAY, so Home syncs that user's basket.
 */
public class Login_Activity extends AppCompatActivity {

    SharedPreferences prefs;
    EditText email, password, firstname, lastname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = ShopCalls.prefs(this);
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
            ShopCalls.show(this, registering ? "Please fill in every field" : "Please enter your e-mail and password");
            return;
        }
        ShopCalls.send(this, ShopCalls.request(HttpUrl.parse(url), "POST", postdata), ShopCalls.progress(this, (code, body) -> {
            if (code == 200 || code == 201) {
                JSONObject user = new JSONObject(body);
                prefs.edit().putString("TOKEN", user.getString("token"))
                        .putString("FIRST_NAME", user.getString("first_name"))
                        .putString("LAST_NAME", user.getString("last_name"))
                        .putString("TITLE", user.getString("title"))
                        .putString("PROFILE_COMPLETED", user.getString("profile_completed"))
                        .putString("Skip", "0").putLong("ONCE_A_DAY", 0).apply();
                open(registering ? SelectLocation_Activity.class : ViewPager_Activity.class);
            } else {
                ShopCalls.show(this, code == 0 ? "Check your internet connection" : body.replace("\"", ""));
            }
        }));
    }
}
