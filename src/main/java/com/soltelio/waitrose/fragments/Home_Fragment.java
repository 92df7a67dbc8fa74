package com.soltelio.waitrose.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soltelio.waitrose.Models.DeliveryAddress;
import com.soltelio.waitrose.adapters.*;

// SKELETON: to be written for real.
public class Home_Fragment extends Fragment {
    public static TextView badges, badges1;
    public static Offers_Adapter offers_adapter;
    public static SliderAdapter_Second sliderAdapter_second;
    public static SliderAdapter_Third sliderAdapter_third;
    public static int position_;
}
