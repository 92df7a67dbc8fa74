/*
 * Checkout screen where the user picks one of three substitution choices and can type notes before
 * going on to packaging. Each of the three row listeners stores its choice in the static
 * substitutions field and commits it under SUBSTITUTION_DEFAULT in the MyPrefsFile preferences.
 * onCreateView restores the saved choice by simulating a click on the matching row. The checkout
 * button captures the notes and replaces the container with PackagingFragment. The back image, the
 * back text and the system back (through onBackPressed) all clear the static payment method and
 * pop the back stack.
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SubstitutionsFragment extends Fragment implements IOnBackPressed
{
    /**
     * Set in onCreateView from getActivity(); the row listeners use it to open the shared
     * preferences.
     */
    ViewPager_Activity activity;
    ImageView firstOptionIcon, secondOptionIcon, thirdOptionIcon;
    LinearLayout r1, r2, r3;
    /**
     * Static, so the chosen option and notes stay readable after this fragment instance is gone;
     * the checkout click treats an empty substitutions value as no selection made.
     */
    public static String substitutions = "", user_notes = "";
    /**
     * Holds the same preference file name that the code below passes as a literal string.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences prefs;
    private static CustomProgressBar progressBar;
    TextView checkout;
    EditText usernote;
    TextView backtext;
    AppCompatImageView img_back;
    FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle paramBundle)
    {
        // Inflated with a null parent, so the layout params declared on the root element are not
        // applied from the container.
        final View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_substitution, null, false);

        // Fades out the activity's static navView and sets it GONE when the fade ends, so it stays
        // hidden while this screen is shown.
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        activity = (ViewPager_Activity) getActivity();

        firstOptionIcon = v.findViewById(R.id.dntcal);
        secondOptionIcon = v.findViewById(R.id.dntcaldntdel);
        thirdOptionIcon = v.findViewById(R.id.callandsub);

        usernote = v.findViewById(R.id.usernote);

        r1 = v.findViewById(R.id.r1);
        r2 = v.findViewById(R.id.r2);
        r3 = v.findViewById(R.id.r3);

        // All three icons start with the notokgold drawable; the selected option is later marked
        // with notoks.
        firstOptionIcon.setBackgroundResource(R.drawable.notokgold);
        secondOptionIcon.setBackgroundResource(R.drawable.notokgold);
        thirdOptionIcon.setBackgroundResource(R.drawable.notokgold);

        prefs = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        checkout = v.findViewById(R.id.checkout);

        analytics = FirebaseAnalytics.getInstance(activity);
        // Logs a begin-checkout event with currency AED, using the cart total's displayed text as
        // the value; a NullPointerException, for example from a null static total view, is caught,
        // so the screen still opens, just without the event.
        try
        {
            Bundle checkout_params = new Bundle();
            checkout_params.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
            checkout_params.putString(FirebaseAnalytics.Param.VALUE, ShoppingCart_fragment.total.getText().toString());
            analytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, checkout_params);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e1)
        {
            e1.printStackTrace();
        }

        // Preselects the first option before the saved choice is restored; if the stored value
        // matches none of the three, this preselection stays but nothing is written to
        // preferences.
        substitutions = "yes_call_yes_substitute";
        firstOptionIcon.setBackgroundResource(R.drawable.notoks);
        secondOptionIcon.setBackgroundResource(R.drawable.notokgold);
        thirdOptionIcon.setBackgroundResource(R.drawable.notokgold);

        // The checkout button is hidden only when Call_Back_Preference_Substitute is exactly
        // "YES"; a missing key reads as "" and leaves it visible.
        if (prefs.getString("Call_Back_Preference_Substitute", "").equals("YES"))
        {
            checkout.setVisibility(View.GONE);
        }
        else
        {
            checkout.setVisibility(View.VISIBLE);
        }

        // Each row listener follows the same pattern: set the value, give its own icon notoks and
        // the other two notokgold, then persist the choice so it becomes the default next time.
        r1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                substitutions = "yes_call_yes_substitute";

                firstOptionIcon.setBackgroundResource(R.drawable.notoks);
                secondOptionIcon.setBackgroundResource(R.drawable.notokgold);
                thirdOptionIcon.setBackgroundResource(R.drawable.notokgold);

                SharedPreferences.Editor prefs_editor = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
                prefs_editor.putString("SUBSTITUTION_DEFAULT", substitutions);
                // commit() writes synchronously, so the choice is on disk before the listener
                // returns; its boolean result is not checked.
                prefs_editor.commit();
            }
        });

        r2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                substitutions = "no_call_yes_substitute";

                firstOptionIcon.setBackgroundResource(R.drawable.notokgold);
                secondOptionIcon.setBackgroundResource(R.drawable.notoks);
                thirdOptionIcon.setBackgroundResource(R.drawable.notokgold);

                SharedPreferences.Editor prefs_editor = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
                prefs_editor.putString("SUBSTITUTION_DEFAULT", substitutions);
                prefs_editor.commit();
            }
        });

        r3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                substitutions = "no_call_no_substitute";

                firstOptionIcon.setBackgroundResource(R.drawable.notokgold);
                secondOptionIcon.setBackgroundResource(R.drawable.notokgold);
                thirdOptionIcon.setBackgroundResource(R.drawable.notoks);

                SharedPreferences.Editor prefs_editor = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
                prefs_editor.putString("SUBSTITUTION_DEFAULT", substitutions);
                prefs_editor.commit();
            }
        });

        // A missing key reads as "yes_call_yes_substitute", so a first visit takes this branch.
        // For example, a stored "no_call_no_substitute" fails the first two tests and
        // r3.performClick() runs the third listener, which highlights the third icon and writes
        // the same value back.
        if (prefs.getString("SUBSTITUTION_DEFAULT", "yes_call_yes_substitute").equals("yes_call_yes_substitute"))
        {
            substitutions = "yes_call_yes_substitute";
            // performClick() runs the row's listener, which updates the icons and rewrites the
            // preference, not just the field.
            r1.performClick();
        }
        else if (prefs.getString("SUBSTITUTION_DEFAULT", "yes_call_yes_substitute").equals("no_call_yes_substitute"))
        {
            substitutions = "no_call_yes_substitute";
            r2.performClick();
        }
        else if (prefs.getString("SUBSTITUTION_DEFAULT", "yes_call_yes_substitute").equals("no_call_no_substitute"))
        {
            substitutions = "no_call_no_substitute";
            r3.performClick();
        }

        checkout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Notes are read only when checkout is tapped, so later edits on this screen are
                // not captured unless checkout is tapped again.
                user_notes = usernote.getText().toString();
                if (!substitutions.equals(""))
                {
                    // Before PackagingFragment opens, Call_Back_Preference_Packing is reset to an
                    // empty string.
                    SharedPreferences.Editor prefs_editor = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
                    prefs_editor.putString("Call_Back_Preference_Packing", "");
                    prefs_editor.commit();

                    // This local variable shadows the activity field for the rest of the block.
                    AppCompatActivity activity = (AppCompatActivity) getActivity();
                    Fragment frameFragment_acc = new PackagingFragment();

                    // Replaces the container under the tag "SubstitutionsFragment" with back-stack
                    // name "PackagingFragment". Popping that entry brings this screen back, and
                    // its view is created again through onCreateView.
                    activity.getSupportFragmentManager()
                            .beginTransaction().replace(R.id.frame_container, frameFragment_acc, "SubstitutionsFragment")
                            .addToBackStack("PackagingFragment")
                            .commit();

                }
                else
                {
                    // With no choice made, all three rows shake for 300 ms and a short snackbar
                    // asks the user to select an option.
                    ViewAnimator
                            .animate(r1)
                            .shake()
                            .accelerate()
                            .duration(300)
                            .start();
                    ViewAnimator
                            .animate(r2)
                            .shake()
                            .accelerate()
                            .duration(300)
                            .start();
                    ViewAnimator
                            .animate(r3)
                            .shake()
                            .accelerate()
                            .duration(300)
                            .start();

                    // The snackbar action has an empty label and a listener that does nothing.
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Please select an option to proceed", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {

                                }
                            })
                            .setActionTextColor(getActivity().getResources().getColor(android.R.color.holo_red_light))
                            .show();
                }
            }
        });

        img_back = v.findViewById(R.id.img_menu);
        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The static payment method is reset to "" before leaving, but only when it is
                // already non-null.
                if (PaybyCashorCard_Fragment.PaymentMethod != null)
                {
                    PaybyCashorCard_Fragment.PaymentMethod = "";
                }
                FragmentManager fm = getFragmentManager();
                // Pops only when the back stack has entries; otherwise it just logs, and the
                // screen stays open.
                if (fm.getBackStackEntryCount() > 0)
                {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                }
                else
                {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }
            }
        });

        backtext = v.findViewById(R.id.backtext);
        // Same back behaviour as img_back: clear the payment method, then pop if possible.
        backtext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (PaybyCashorCard_Fragment.PaymentMethod != null)
                {
                    PaybyCashorCard_Fragment.PaymentMethod = "";
                }
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0)
                {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                }
                else
                {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }
            }
        });

        return v;
    }

    /**
     * Fades a view in or out. VISIBLE animates alpha to 1 and shows the view at once. Any other
     * value animates alpha to 0 and applies that visibility (for example GONE) only when the fade
     * ends.
     */
    public static void animateViewVisibility(final View view, final int visibility)
    {
        // Cancelling the running animation and clearing its listener prevents an earlier
        // fade-out's end callback from overriding the visibility requested now.
        view.animate().cancel();

        view.animate().setListener(null);

        if (visibility == View.VISIBLE)
        {
            view.animate().alpha(1).start();

            view.setVisibility(View.VISIBLE);
        }
        else
        {
            // fade out, then apply the requested visibility once the animation ends
            view.animate().setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    view.setVisibility(visibility);
                }
            })
                    .alpha(0)
                    .start();
        }
    }

    /**
     * Sends the system back press to img_back's click handler and returns true to mark it handled;
     * img_back must already be set by onCreateView.
     */
    @Override
    public boolean onBackPressed()
    {

        img_back.performClick();
        return true;
    }
}
