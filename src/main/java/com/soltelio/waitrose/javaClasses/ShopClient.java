package com.soltelio.waitrose.javaClasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.soltelio.waitrose.Activities.Login_Activity;

import org.json.JSONException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** How the browse screens call the shop server, show its refusals, and send a guest to sign in. */
public class ShopClient {
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    /** What a request does with a successful reply's body; other replies and failures also show in a Snackbar. */
    public abstract static class Reply {
        public abstract void ok(String body) throws JSONException;

        public void failed() {
        }
    }

    public static void get(Activity activity, String url, Reply reply) {
        call(activity, new Request.Builder().url(url), reply);
    }

    /** Sends the request with the stored token, if any, and hands a 2xx reply's body to the callback. */
    public static void call(Activity activity, Request.Builder request, Reply reply) {
        SharedPreferences prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder builder = chain.request().newBuilder();
            if (!prefs.getString("TOKEN", "0").equals("0")) {
                builder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            }
            return chain.proceed(builder.build());
        }).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
        client.newCall(request.header("Accept", "application/json").header("Content-Type", "application/json").build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(() -> show(activity, "Check your internet connection"));
                reply.failed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    activity.runOnUiThread(() -> show(activity, body.replaceAll("[\\[\\](){}\"]", "")));
                    reply.failed();
                    return;
                }
                try {
                    reply.ok(body);
                } catch (JSONException e) {
                    Log.e("", "error in getting response get request with query string okhttp");
                }
            }
        });
    }

    public static void show(Activity activity, String message) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
        snackbar.show();
    }

    /** Tells a guest that this needs an account and offers the sign-in screen. */
    public static void askToSignIn(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setTitle("Sign in required")
                .setMessage(message)
                .setPositiveButton("PROCEED TO SIGN IN", (dialog, which) -> {
                    dialog.dismiss();
                    activity.startActivity(new Intent(activity, Login_Activity.class));
                    activity.finish();
                })
                .setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
