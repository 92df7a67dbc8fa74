/*
 * Works out the payment method from the stored preferences, lets the user change it, and hands the
 * result to later checkout screens through static fields. PAYMENT_DEFAULT holds
 * "Cash_on_delivery", "Card_on_delivery" or, after a card is added, that card's last digits; any
 * value other than the first two is read as online payment. select writes the on-delivery choices
 * at once. Continue either opens SubstitutionsFragment or, when online payment has no real saved
 * card (SAVEDCARD_ID "0"), first runs the add-card dialog. In that dialog, addCard validates the
 * fields, AddCard posts them, and the reply stores the card id, digits and 3-D Secure page.
 */
package com.soltelio.waitrose.fragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.SavedCards;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.SavedCardAdapters;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.soltelio.waitrose.javaClasses.ShopCalls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Checkout step 3 (or the payment preference when Call_Back_Preference_Payment is "YES"): cash on
 * delivery with the change wanted, card on delivery, or a saved card paid online (SavedCardAdapters).
 * The list ends with an "Add new card" row (id "0"); continuing with it asks for the card, which the
 * server saves, answering the card's 3-D Secure page for ACSActivity. The choice is kept in
 * PAYMENT_DEFAULT; continue goes on to the substitutions.
 */
public class PaybyCashorCard_Fragment extends Fragment implements IOnBackPressed {
    /**
     * PaymentMethod is "Cash", "Card" or "Online"; CashChange holds the typed change only when the
     * method is Cash, otherwise "".
     */
    public static String PaymentMethod = "", CashChange = "";
    /** The 3-D Secure page of the card added on this screen, "" when none; ReviewOrder_Fragment hands it to ACSActivity. */
    public static String html = "";
    /**
     * Public statics hold the views of the most recently created screen, so they point at the last
     * inflated layout.
     */
    public static TextView checkout;
    public static ImageView cashselected, cardselected;
    SharedPreferences prefs;
    ViewPager_Activity activity;
    EditText cashchange;
    RecyclerView savedcards;
    List<SavedCards> savedCardsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_paybycashorcard, null, false);
        // The bottom navigation is hidden for the whole payment step.
        BookSlotFragment.animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        activity = (ViewPager_Activity) getActivity();
        prefs = ShopCalls.prefs(activity);
        cashselected = view.findViewById(R.id.cashselected);
        cardselected = view.findViewById(R.id.cardselected);
        cashchange = view.findViewById(R.id.cashchange);
        checkout = view.findViewById(R.id.checkout);
        savedcards = view.findViewById(R.id.savedcards);
        savedcards.setNestedScrollingEnabled(false);
        savedcards.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        LinearLayout cash_layout = view.findViewById(R.id.cash_layout);
        LinearLayout card_layout = view.findViewById(R.id.card_layout);
        AppCompatImageView img_back = view.findViewById(R.id.img_back);
        TextView backtext = view.findViewById(R.id.backtext);
        // Cleared on every view creation, so a 3-D Secure page from an earlier visit is not
        // carried into a new order.
        html = "";

        // Opened from the preferences, the choice itself is what is kept
        checkout.setVisibility(prefs.getString("Call_Back_Preference_Payment", "").equals("YES") ? View.GONE : View.VISIBLE);

        // With nothing stored, card on delivery is preselected. Example: after AddCard stored
        // "4242", neither branch matches and the screen opens as Online with both ticks cleared.
        String payment = prefs.getString("PAYMENT_DEFAULT", "Card_on_delivery");
        if (payment.equals("Cash_on_delivery")) {
            select("Cash");
        } else if (payment.equals("Card_on_delivery")) {
            select("Card");
        } else {
            // Set directly instead of through select, so the stored last digits in PAYMENT_DEFAULT
            // are not overwritten.
            PaymentMethod = "Online";
            cashselected.setBackgroundResource(R.drawable.notokgold);
            cardselected.setBackgroundResource(R.drawable.notokgold);
        }
        cash_layout.setOnClickListener(v -> select("Cash"));
        card_layout.setOnClickListener(v -> select("Card"));
        img_back.setOnClickListener(v -> onBackPressed());
        backtext.setOnClickListener(v -> onBackPressed());
        checkout.setOnClickListener(v -> {
            // "0" is both the default for a missing SAVEDCARD_ID and the id of the "Add new card"
            // row, so online payment without a real card asks for one first.
            if (PaymentMethod.equals("Online") && prefs.getString("SAVEDCARD_ID", "0").equals("0")) {
                addCard();
            } else {
                // The change field is read only at this moment, so edits made after Continue are
                // not picked up.
                CashChange = PaymentMethod.equals("Cash") ? cashchange.getText().toString() : "";
                substitutions();
            }
        });

        GetSavedCards();
        return view;
    }

    /** Cash or card on delivery, kept as the default; a ticked saved card is then drawn unticked. */
    void select(String method) {
        PaymentMethod = method;
        cashselected.setBackgroundResource(method.equals("Cash") ? R.drawable.notoks : R.drawable.notokgold);
        cardselected.setBackgroundResource(method.equals("Card") ? R.drawable.notoks : R.drawable.notokgold);
        checkout.setHint("CONTINUE");
        // Example: "Cash" is stored as "Cash_on_delivery", the value onCreateView maps back to
        // select("Cash"). commit() writes synchronously before the list is redrawn.
        prefs.edit().putString("PAYMENT_DEFAULT", method + "_on_delivery").commit();
        if (savedcards.getAdapter() != null) {
            // The adapter may not exist yet, because the saved cards arrive asynchronously after
            // the first select in onCreateView.
            savedcards.getAdapter().notifyDataSetChanged();
        }
    }

    void substitutions() {
        // Clears the substitutions preference flag so SubstitutionsFragment is opened as the next
        // checkout step, not as a preference edit.
        prefs.edit().putString("Call_Back_Preference_Substitute", "").commit();
        ShopCalls.open(this, new SubstitutionsFragment(), "SubstitutionsFragment");
    }

    @Override
    public boolean onBackPressed() {
        return ShopCalls.back(this);
    }

    /** Asks for the new card's number, expiry and security code; an empty field is marked. */
    void addCard() {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.addcard_dialog);
        EditText number = dialog.findViewById(R.id.card_number);
        EditText month = dialog.findViewById(R.id.expiry_month);
        EditText year = dialog.findViewById(R.id.expiry_year);
        EditText cvv = dialog.findViewById(R.id.cvv);
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.proceed).setOnClickListener(v -> {
            // Fields are checked only for emptiness, one at a time in the order number, month,
            // year, CVV, so each tap marks at most one field.
            if (number.getText().toString().isEmpty()) {
                number.setError("Enter Card Number");
            } else if (month.getText().toString().isEmpty()) {
                month.setError("Enter Expiry Month");
            } else if (year.getText().toString().isEmpty()) {
                year.setError("Enter Expiry Year");
            } else if (cvv.getText().toString().isEmpty()) {
                cvv.setError("Enter CVV");
            } else {
                JSONObject postdata = new JSONObject();
                try {
                    postdata.put("card_number", number.getText().toString());
                    postdata.put("expiry_month", month.getText().toString());
                    postdata.put("expiry_year", year.getText().toString());
                    postdata.put("cvv", cvv.getText().toString());
                    // The dialog is passed on so it closes only after a successful save; on an
                    // error reply it stays open with the entered values.
                    AddCard(dialog, postdata);
                } catch (JSONException e) {
                    // A JSONException from put is only logged, and no request is sent.
                    Log.e("", "error in getting response get request with query string okhttp");
                }
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The user's saved cards, the server's default one ticked, then the "Add new card" row. */
    public void GetSavedCards() {
        ShopCalls.send(activity, ShopCalls.request(HttpUrl.parse(Constants.GetSavedCardDetailsBasedOnAddress), "GET", null), (code, body) -> {
            // Code 0 is handled apart from HTTP codes: its body is shown as a message and no list
            // is drawn.
            if (code == 0) {
                ShopCalls.show(activity, body);
                return;
            }
            // Any reply other than 200 or 201 still shows a list. Example: a 404 gives just the
            // single "Add new card" row.
            List<SavedCards> cards = code == 200 || code == 201 ? SavedCardsFragment.cards(new JSONArray(body)) : new ArrayList<>();
            SavedCards newCard = new SavedCards();
            // The "0" id matches the SAVEDCARD_ID value that sends Continue to the add-card
            // dialog.
            newCard.setId("0");
            newCard.setBrand("");
            newCard.setLast_digits("Add new card");
            newCard.setIsChecked("false");
            cards.add(newCard);
            savedCardsList = cards;
            savedcards.setAdapter(new SavedCardAdapters(savedCardsList, activity));
        });
    }

    /** Saves the card; its 3-D Secure page waits in html for the order, and checkout goes on. */
    public void AddCard(final Dialog dialog, JSONObject postdata) {
        // The reply handler is wrapped by ShopCalls.progress, so the request runs with a progress
        // indicator.
        ShopCalls.send(activity, ShopCalls.request(HttpUrl.parse(Constants.AddCard), "POST", postdata), ShopCalls.progress(activity, (code, body) -> {
            if (code == 200 || code == 201) {
                JSONObject card = new JSONObject(body);
                // PAYMENT_DEFAULT is set to the card's last digits, which match neither
                // on-delivery value, so the next visit opens as Online.
                prefs.edit().putString("SAVEDCARD_ID", card.getString("id"))
                        .putString("PAYMENT_DEFAULT", card.getString("last_digits")).commit();
                // The server's page is kept as given. It is cleared again the next time this
                // screen's view is created.
                html = card.getString("html");
                dialog.dismiss();
                substitutions();
            } else {
                // Double quotes are stripped from the error body before it is shown.
                ShopCalls.show(activity, body.replace("\"", ""));
            }
        }));
    }
}
