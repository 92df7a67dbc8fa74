package com.soltelio.waitrose.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soltelio.waitrose.Models.DeliveryAddress;
import com.soltelio.waitrose.adapters.*;

// SKELETON: to be written for real.
public class EditShoppingListFragment extends Fragment {
}
