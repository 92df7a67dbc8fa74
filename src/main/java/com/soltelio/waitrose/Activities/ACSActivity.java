/*
 * Shows a card issuer's 3-D Secure page in a WebView and routes the app by the callback URL that
 * page redirects to. The page HTML arrives as the "html" intent extra, and HWebViewClient
 * intercepts every navigation. A PROCEED recommendation or a "processing" status opens
 * ThanksOrderActivity with totals read from ReviewOrder_Fragment's views. Any other result, or one
 * that can't be parsed, has ReoderCart post the saved order id back to the server, refresh the
 * cart count from the returned basket, and send the user to the cart. The static prefs and
 * progressBar are shared by onCreate, the WebView client and the OkHttp callbacks.
 */
package com.soltelio.waitrose.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.soltelio.waitrose.Models.Cart;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.Home_Fragment;
import com.soltelio.waitrose.fragments.ReviewOrder_Fragment;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.ShopCalls;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ACSActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Static so the WebView client and network callbacks read the same preferences; it holds the
     * "orderid", "TOKEN" and "cartcount" keys used below.
     */
    public static SharedPreferences prefs;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Shown when ReoderCart starts and dismissed from the failure callback and the non-success
     * response path.
     */
    private static CustomProgressBar progressBar;
    /**
     * Rebuilt from the basket lines on each successful reorder response; it is written but not
     * read in this class.
     */
    private List<Cart> cartList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acslayout);
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        String html = "";
        Bundle b = getIntent().getExtras();
        // With no extras the WebView loads an empty string, so only a blank page appears.
        if(b!=null)
        {
            html = b.getString("html");
        }
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new HWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // JavaScript in the loaded page can reach this object under the name HTMLOUT.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        // A null base URL means the issuer HTML is loaded as inline data rather than fetched from
        // a site.
        webView.loadDataWithBaseURL(null,html,
                "text/html", "utf-8", null);
    }

    public static String removeWords(String string, String wordsToRemove) {
        String result = string.replace(wordsToRemove,"");
        return result;
    }

    class MyJavaScriptInterface {
        public void showHTML(String html) {
            if(html.contains("gatewaysdk")){}
        }
    }

    public class HWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 3-D Secure result comes back as JSON appended to the callback URL
            if(url.contains("waitroseapp://3dsecure?acsResult=")){
                try {
                    // What remains after the prefix is parsed as JSON, so the text after
                    // "acsResult=" must be a complete JSON object.
                    String res= removeWords(url.toString(),"waitroseapp://3dsecure?acsResult=");
                    Integer.valueOf("55").intValue();
                    JSONObject obj = new JSONObject(res);
                    JSONObject securedata=obj.getJSONObject("3DSecure");
                    // These lookups discard their values, but getString and getJSONObject throw
                    // JSONException when a key is missing, which sends a result without them to
                    // the reorder path in the catch block.
                    securedata.getString("veResEnrolled");
                    securedata.getString("xid");
                    JSONObject authendata=securedata.getJSONObject("authenticationRedirect").
                            getJSONObject("simple");
                    authendata.getString("htmlBodyContent");
                    final String response;
                    // getString on a nested object returns its JSON text, which is then compared
                    // as an exact string.
                    String gatewayRecommendation=obj.getString("response");
                    // Only this exact text counts as PROCEED; for example
                    // {"gatewayRecommendation":"DO_NOT_PROCEED"}, or the same key with an extra
                    // field, gives DO_NOT_PROCEED.
                    if(gatewayRecommendation.equals("{\"gatewayRecommendation\":\"PROCEED\"}")){
                        response="PROCEED";
                    }
                    else{
                        response="DO_NOT_PROCEED";
                    }
                    if ("DO_NOT_PROCEED".equalsIgnoreCase(response)){
                        try {
                            // If no order id was saved, "0" is sent as the order id.
                            ReoderCart(prefs.getString("orderid","0"));
                        } catch (IOException e) {
                            Log.e("", "error in getting response get request with query string okhttp");
                        }
                    }else{
                        Intent myintent=new Intent(ACSActivity.this, ThanksOrderActivity.class);
                        Bundle mybundle=new Bundle();
                        // The local cart count is cleared before the summary screen opens, since
                        // the order has been placed.
                        ViewPager_Activity.dbHelper.removeCartCount();
                        // Reads the text currently shown in ReviewOrder_Fragment's static views,
                        // so that fragment's views must already be set when this runs.
                        mybundle.putString("grandtotal",ReviewOrder_Fragment.grandtotal.getText().toString());
                        mybundle.putString("subtotal",ReviewOrder_Fragment.subtotal.getText().toString());
                        mybundle.putString("delvercharge",ReviewOrder_Fragment.delvercharge.getText().toString());
                        mybundle.putString("vat",ReviewOrder_Fragment.vat.getText().toString());
                        mybundle.putString("taxableamt",ReviewOrder_Fragment.shipping.getText().toString());
                        mybundle.putString("discount",ReviewOrder_Fragment.discount.getText().toString());
                        mybundle.putString("packing",ReviewOrder_Fragment.packing.getText().toString());
                        myintent.putExtras(mybundle);
                        startActivity(myintent);
                        // Finishing keeps Back from returning to the 3-D Secure page.
                        finish();

                    }
                }catch (JSONException t){
                    Log.e("", "error in getting response get request with query string okhttp");
                    // A result that can't be read is no recommendation to proceed
                    try {
                        ReoderCart(prefs.getString("orderid","0"));
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
            }
            else if(url.contains("waitroseapp://3dsecure?status=processing")){
                Intent myIntent=new Intent(ACSActivity.this, ThanksOrderActivity.class);
                Bundle mybundle=new Bundle();
                ViewPager_Activity.dbHelper.removeCartCount();
                mybundle.putString("grandtotal",ReviewOrder_Fragment.grandtotal.getText().toString());
                mybundle.putString("subtotal",ReviewOrder_Fragment.subtotal.getText().toString());
                mybundle.putString("delvercharge",ReviewOrder_Fragment.shipping.getText().toString());
                mybundle.putString("vat",ReviewOrder_Fragment.vat.getText().toString());
                mybundle.putString("taxableamt",ReviewOrder_Fragment.shipping.getText().toString());
                mybundle.putString("discount",ReviewOrder_Fragment.discount.getText().toString());
                mybundle.putString("packing",ReviewOrder_Fragment.packing.getText().toString());
                myIntent.putExtras(mybundle);
                startActivity(myIntent);
                finish();
            }
            else{
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * Rebuilds the cart from an order after a failed payment; the request runs on OkHttp's thread
     * pool and the method returns before any response arrives.
     */
    public  void ReoderCart(String orderid) throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(ACSActivity.this, "");
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.AddByOrder).newBuilder();
        // Appends the id plus a trailing slash; for orderid "57" the URL ends in ".../57/".
        urlBuilder.addEncodedPathSegments(orderid+"/");
        String url = urlBuilder.build().toString();

        new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Every request from this client gets "Authorization: Token <TOKEN>", with the token read
        // from prefs when the request is made.
        builder.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder =
                    original.newBuilder().method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();
        // Connecting, reading and writing each time out after 30 seconds.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        JSONObject jsonObject = new JSONObject();
        try {
            // The body is {"quantity":"1"} with the quantity sent as a string.
            jsonObject.put("quantity", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions have no message, so the exception text is used instead.
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                ACSActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);
                // This specific DNS failure is swapped for a plainer message before it is shown.
                if(mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")){
                    mMessage = "Check your internet connection";
                }
                com.google.android.material.snackbar.Snackbar.make(findViewById(android.R.id.content),mMessage,
                        com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setActionTextColor(getResources().getColor(android.R.color.holo_red_light)).show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here, because the response body can only be consumed once
                // and the error path needs it too.
                final String res = response.body().string();
                // Only 200 and 201 count as success; any other code shows the raw body through
                // ShopCalls.show.
                if(response.code()==200 || response.code()==201 ) {
                    try {
                        final JSONObject obj = new JSONObject(res);
                        cartList = new ArrayList<Cart>();
                        JSONArray lines =obj.getJSONObject("basket").getJSONArray("lines");
                        for (int i = 0; i < lines.length(); i++) {
                            JSONObject linesobject = lines.getJSONObject(i);
                            Cart cart = new Cart();
                            // Every Cart gets the same basket-wide subtotal_after_discounts, not a
                            // per-line amount.
                            cart.setTotal_Amt(obj.getString("subtotal_after_discounts"));
                            cart.setQuantity(linesobject.getString("quantity"));
                            JSONObject productobj = linesobject.getJSONObject("product");
                            cart.setPk(productobj.getString("pk"));
                            cart.setTitle(productobj.getString("title"));
                            cart.setPrice(productobj.getString("price"));
                            cart.setBefore_offer_price(productobj.getString("before_offer_price"));
                            cart.setOn_offer(productobj.getString("on_offer"));
                            cart.setImage(productobj.getString("image"));
                            cart.setKeywords(productobj.getString("keywords"));
                            cart.setUom(productobj.getString("uom"));
                            cartList.add(cart);
                        }

                        // Preferences, badges and dialogs are touched on the main thread because
                        // this callback runs on an OkHttp worker thread.
                        ACSActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                                SharedPreferences.Editor editor = ACSActivity.this.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                                // The badge count is the number of basket lines, not the sum of
                                // their quantities; three lines of two items each give "3".
                                editor.putString("cartcount", lines.length()+"");
                                // The saved order id is reset to "0" once the cart has been
                                // restored.
                                editor.putString("orderid","0");
                                editor.apply();
                                Home_Fragment.badges.setText(lines.length()+"");
                                Home_Fragment.badges1.setText(lines.length()+"");

                                new AlertDialog.Builder(ACSActivity.this).setTitle("Payment Error").setMessage("Payment was unsuccessfull, please try again").
                                        setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The cart lives in the host, which placing the order closed
                                                startActivity(new Intent(ACSActivity.this, ViewPager_Activity.class).putExtra("cart", true));
                                                // Finishing removes this page from the back stack so
                                                // Back does not return to the payment screen.
                                                finish();
                                            }
                                        }).show();
                            }
                        });
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    // The progress dialog is dismissed before the server's error body is shown.
                    ACSActivity.this.runOnUiThread(() -> {
                        progressBar.getDialog().dismiss();
                        ShopCalls.show(ACSActivity.this, res);
                    });
                }
            }
        });
    }
}
