package com.soltelio.waitrose.Config;

import androidx.fragment.app.DialogFragment;

// SKELETON: to be written for real.
public class LocationDailogFragment extends DialogFragment {
}
