package com.soltelio.waitrose.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Models.SavedCards;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.SavedCardAdapters;
import com.soltelio.waitrose.adapters.SavedCard_RemoveAdapter;
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's saved cards: tap one to make it the default (SavedCardAdapters), or switch to removing
 * them (SavedCard_RemoveAdapter, which asks before it deletes and then reloads this screen by its
 * tag "SavedCardsFragment").
 */
public class SavedCardsFragment extends AccountScreen {

    RecyclerView listm;
    TextView edit, empty;
    List<SavedCards> savedCards = new ArrayList<>();
    boolean removing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(R.layout.fragment_savedcards);
        listm = view.findViewById(R.id.listm);
        listm.setLayoutManager(new LinearLayoutManager(activity));
        empty = view.findViewById(R.id.empty);
        edit = view.findViewById(R.id.edit);
        edit.setOnClickListener(v -> {
            removing = !removing;
            showCards();
        });
        SavedCards();
        return view;
    }

    void showCards() {
        edit.setText(removing ? "Done" : "Remove a card");
        empty.setVisibility(savedCards.isEmpty() ? View.VISIBLE : View.GONE);
        listm.setAdapter(removing ? new SavedCard_RemoveAdapter(savedCards, activity) : new SavedCardAdapters(savedCards, activity));
    }

    /** Loads the cards; the server's default card is the checked one. */
    public void SavedCards() {
        send(Constants.GetSavedCardDetailsBasedOnAddress, "GET", null, body -> {
            savedCards = cards(new JSONArray(body));
            showCards();
        });
    }

    /** The cards of a reply, as the card adapters read them. */
    static List<SavedCards> cards(JSONArray jsonArray) throws JSONException {
        List<SavedCards> cards = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            SavedCards card = new SavedCards();
            card.setId(json.getString("id"));
            card.setBrand(json.getString("brand"));
            card.setLast_digits(json.getString("last_digits"));
            card.setStatus(json.getString("status"));
            card.setIsChecked(json.getString("is_default"));
            cards.add(card);
        }
        return cards;
    }
}
