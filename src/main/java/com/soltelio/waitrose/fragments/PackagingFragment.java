/*
 * Shows a checkout screen where the shopper picks bag or crate packaging before order review. On
 * view creation it restores the saved choice from shared preferences and requests the basket
 * configuration, whose reply supplies the packaging product's cost and key. Those values go into
 * static fields and preferences and decide which of two layouts is shown: a priced re-usable bag
 * row or a free plastic-bag row. Picking an option repaints the four selection images, saves it as
 * PACKING_DEFAULT and, once a charge is known, adds the packaging product to the cart or deletes
 * it through token-authenticated OkHttp calls. Network callbacks run off the main thread and pass
 * all view work to the activity's UI thread.
 */
package com.soltelio.waitrose.fragments;

import static android.content.Context.MODE_PRIVATE;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class PackagingFragment extends Fragment implements IOnBackPressed
{
	/**
	 * The abudhabi_layout and dubai_layout containers are toggled by the fetched bag charge: the
	 * first is shown for a nonzero charge, the second for a free one. The r1 rows select bags and
	 * the r3 rows select crates.
	 */
	LinearLayout   abudhabi_layout,dubai_layout,abudhabi_layout_r1,abudhabi_layout_r3,dubai_layout_r1,dubai_layout_r3;
	TextView abudhabi_paperbags,abudhabi_paperbagcharge,backtext,
			dubai_paperbags,dubai_paperbagcharge,checkout;
	/**
	 * The d1 images mark the bag option and the d3 images mark the crate option. The chosen one
	 * gets the notoks background and the other gets notokgold.
	 */
	ImageView abudhabi_d1,abudhabi_d3,dubai_d1,dubai_d3;
	/**
	 * This names the same preferences file as the "MyPrefsFile" literal used elsewhere in this
	 * class, so both spellings read and write one store.
	 */
	public static final String MY_PREFS_NAME = "MyPrefsFile";
	SharedPreferences prefs;
	ViewPager_Activity activity;
	private static CustomProgressBar progressBar;
	/**
	 * These fields are static, so they outlive this fragment instance. packing_instructions holds
	 * "plastic_bags" or "in_crate" in the code shown here. The two PLASTIC_BAG values are filled
	 * from the configuration reply, and the click handlers rely on them to decide whether to touch
	 * the cart.
	 */
	public static String packing_instructions="plastic_bags",PLASTIC_BAG_CHARGE,PLASTIC_BAG_PK="";
	AppCompatImageView img_back;
	 FirebaseAnalytics analytics;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Refreshes the activity's options menu and opts this fragment into contributing menu
		// items.
		getActivity().invalidateOptionsMenu();
		setHasOptionsMenu(true);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Inflates with the activity's inflater and a null parent, so the view is returned
		// unattached and the fragment manager adds it to the container.
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		final View rootView = mInflater.inflate(R.layout.fragment_packaging, null, false);

		// Hides the activity's shared navigation view with a fade while this screen is shown.
		animateViewVisibility(ViewPager_Activity.navView, View.GONE);
		activity= (ViewPager_Activity) getActivity();

		abudhabi_d1= (ImageView) rootView.findViewById(R.id.abudhabi_layout_plasticbag);
		dubai_d1= (ImageView) rootView.findViewById(R.id.dubai_layout_plasticbag);
		abudhabi_d3= (ImageView) rootView.findViewById(R.id.abudhabi_layout_crate);
		dubai_d3= (ImageView) rootView.findViewById(R.id.dubai_layout_crate);

		abudhabi_paperbags = (TextView) rootView.findViewById(R.id.abudhabi_layout_paperbags);
		dubai_paperbags = (TextView) rootView.findViewById(R.id.dubai_layout_paperbags);
		abudhabi_paperbagcharge = (TextView) rootView.findViewById(R.id.abudhabi_layout_paperbagcharge);
		dubai_paperbagcharge = (TextView) rootView.findViewById(R.id.dubai_layout_paperbagcharge);

		abudhabi_layout= (LinearLayout) rootView.findViewById(R.id.abudhabi_layout);
		dubai_layout= (LinearLayout) rootView.findViewById(R.id.dubai_layout);

		abudhabi_layout_r1= (LinearLayout) rootView.findViewById(R.id.abudhabi_layout_r1);
		dubai_layout_r1= (LinearLayout) rootView.findViewById(R.id.dubai_layout_r1);
		abudhabi_layout_r3= (LinearLayout) rootView.findViewById(R.id.abudhabi_layout_r3);
		dubai_layout_r3= (LinearLayout) rootView.findViewById(R.id.dubai_layout_r3);

		prefs =getActivity().getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		checkout = (TextView) rootView.findViewById(R.id.checkout);

		animateViewVisibility(ViewPager_Activity.navView, View.GONE);
	 analytics = FirebaseAnalytics.getInstance(activity);
	 // When the stored "Call_Back_Preference_Packing" flag is exactly "YES", the checkout button
	 // is hidden. Any other value, including a missing key read as "", shows it.
	 if(prefs.getString("Call_Back_Preference_Packing","").equals("YES"))
		{
			checkout.setVisibility(View.GONE);
		}
		else
		{
			checkout.setVisibility(View.VISIBLE);
		}
		try
		{
			// The request is only enqueued here and its reply arrives later on a background
			// thread. The selection restore below therefore runs before the charge is known.
			getConfiguration();
		} catch (IOException e)
		{
			Log.e("", "error in getting response get request with query string okhttp");
		}

		// Restores the last choice, defaulting to bags when no choice is stored. A stored value
		// that is neither "plastic_bags" nor "in_crate" leaves the images at their layout defaults
		// and leaves packing_instructions holding its previous static value.
		if(prefs.getString("PACKING_DEFAULT","plastic_bags").equals("plastic_bags"))
		{
			packing_instructions="plastic_bags";
			abudhabi_d1.setBackgroundResource(R.drawable.notoks);
			dubai_d1.setBackgroundResource(R.drawable.notoks);
			abudhabi_d3.setBackgroundResource(R.drawable.notokgold);
			dubai_d3.setBackgroundResource(R.drawable.notokgold);
		}
		else if(prefs.getString("PACKING_DEFAULT","plastic_bags").equals("in_crate"))
		{
			packing_instructions="in_crate";
			abudhabi_d1.setBackgroundResource(R.drawable.notokgold);
			dubai_d1.setBackgroundResource(R.drawable.notokgold);
			abudhabi_d3.setBackgroundResource(R.drawable.notoks);
			dubai_d3.setBackgroundResource(R.drawable.notoks);
		}
		// Logs a begin-checkout analytics event in AED, with the cart total read as text from the
		// cart screen's static view. A null view there is caught rather than crashing this screen.
		try
		{
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
			params.putString(FirebaseAnalytics.Param.VALUE, ShoppingCart_fragment.total.getText().toString());

			analytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);
		} catch (NumberFormatException | NullPointerException e)
		{
			e.printStackTrace();
		}
		// Selects bags: updates the state and images, then saves the choice synchronously with
		// commit(). The cart is touched only once the configuration reply has set a non-empty
		// charge. Before that reply arrives, only the local choice changes.
		abudhabi_layout_r1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				packing_instructions="plastic_bags";
				abudhabi_d1.setBackgroundResource(R.drawable.notoks);
				dubai_d1.setBackgroundResource(R.drawable.notoks);
				abudhabi_d3.setBackgroundResource(R.drawable.notokgold);
				dubai_d3.setBackgroundResource(R.drawable.notokgold);
				SharedPreferences.Editor edit = activity.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
				edit.putString("PACKING_DEFAULT", packing_instructions);
				edit.commit();
				if(PLASTIC_BAG_CHARGE != null && !PLASTIC_BAG_CHARGE.equals(""))
				{
					try
					{
						addtoCart();
					} catch (IOException e)
					{
						Log.e("", "error in getting response get request with query string okhttp");
					}
				}
			}
		});
		// Same bag selection as the other r1 row, so either layout's row gives the same result.
		dubai_layout_r1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				packing_instructions="plastic_bags";
				abudhabi_d1.setBackgroundResource(R.drawable.notoks);
				dubai_d1.setBackgroundResource(R.drawable.notoks);
				abudhabi_d3.setBackgroundResource(R.drawable.notokgold);
				dubai_d3.setBackgroundResource(R.drawable.notokgold);
				SharedPreferences.Editor edit = activity.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
				edit.putString("PACKING_DEFAULT", packing_instructions);
				edit.commit();
				if(PLASTIC_BAG_CHARGE != null && !PLASTIC_BAG_CHARGE.equals(""))
				{
					try
					{
						addtoCart();
					} catch (IOException e)
					{
						Log.e("", "error in getting response get request with query string okhttp");
					}
				}
			}
		});
		// Selects crates and removes the packaging product from the cart once a charge is known.
		// The configuration callback also triggers this row through performClick to apply a saved
		// crate choice.
		abudhabi_layout_r3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				packing_instructions="in_crate";
				abudhabi_d1.setBackgroundResource(R.drawable.notokgold);
				dubai_d1.setBackgroundResource(R.drawable.notokgold);
				abudhabi_d3.setBackgroundResource(R.drawable.notoks);
				dubai_d3.setBackgroundResource(R.drawable.notoks);
				SharedPreferences.Editor edit = activity.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
				edit.putString("PACKING_DEFAULT", packing_instructions);
				edit.commit();
				if(PLASTIC_BAG_CHARGE != null && !PLASTIC_BAG_CHARGE.equals(""))
				{
					try
					{
						DeleteCart();
					} catch (IOException e)
					{
						Log.e("", "error in getting response get request with query string okhttp");
					}
				}
			}
		});
		// Same crate selection as the other r3 row. The configuration callback clicks both rows in
		// turn, so each click runs the whole handler, including its own cart call.
		dubai_layout_r3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				packing_instructions="in_crate";
				abudhabi_d1.setBackgroundResource(R.drawable.notokgold);
				dubai_d1.setBackgroundResource(R.drawable.notokgold);
				abudhabi_d3.setBackgroundResource(R.drawable.notoks);
				dubai_d3.setBackgroundResource(R.drawable.notoks);
				SharedPreferences.Editor edit = activity.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
				edit.putString("PACKING_DEFAULT", packing_instructions);
				edit.commit();
				if(PLASTIC_BAG_CHARGE != null && !PLASTIC_BAG_CHARGE.equals(""))
				{
					try
					{
						DeleteCart();
					} catch (IOException e)
					{
						Log.e("", "error in getting response get request with query string okhttp");
					}
				}
			}
		});
		checkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Only a non-empty choice moves on to review. The new fragment replaces the
				// content frame and is pushed onto the back stack so back returns here.
				if(!packing_instructions.equals(""))
				{
					AppCompatActivity mActivity = (AppCompatActivity) getActivity();
					ReviewOrder_Fragment myFragment = new ReviewOrder_Fragment();
					mActivity.getSupportFragmentManager().beginTransaction()
							.replace(R.id.frame_container, myFragment, "PackagingFragment")
							.addToBackStack("ReviewOrder_Fragment").commit();
				}
				else
				{
					Snackbar snackbar = Snackbar
							.make(getActivity().findViewById(android.R.id.content), "Please select an option to proceed", Snackbar.LENGTH_SHORT)
							.setAction("", new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});

// Changing action button text color
					snackbar.setActionTextColor(getActivity().getResources().getColor(android.R.color.holo_red_light));
					snackbar.show();
				}
			}
		});

		// Back control: clears the substitutions text held in SubstitutionsFragment, if it is set,
		// then pops one back stack entry. With an empty stack it only logs.
		img_back = (AppCompatImageView) rootView.findViewById(R.id.img_menu);
		img_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (SubstitutionsFragment.substitutions != null)
				{
					SubstitutionsFragment.substitutions = "";
				}
				FragmentManager fragmentManager = getFragmentManager();

				if ( fragmentManager.getBackStackEntryCount() > 0)
				{
					Log.i( "ViewPager_Activity", "popping backstack");
					fragmentManager.popBackStack();

				}
				else
				{
					Log.i("ViewPager_Activity", "nothing on backstack, calling super");
				}
			}
		});
		// The back label repeats the image's back behaviour so both controls act the same.
		backtext = (TextView) rootView.findViewById(R.id.backtext);
		backtext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (SubstitutionsFragment.substitutions != null)
				{
					SubstitutionsFragment.substitutions = "";
				}
				FragmentManager fragmentManager = getFragmentManager();

				if ( fragmentManager.getBackStackEntryCount() > 0)
				{
					Log.i( "ViewPager_Activity", "popping backstack");
					fragmentManager.popBackStack();

				}
				else
				{
					Log.i("ViewPager_Activity", "nothing on backstack, calling super");
				}
			}
		});
		return rootView;
	}

	/**
	 * Routes the system back action through the back image's click handler and returns true, which
	 * reports the press as consumed.
	 */
	@Override
	public boolean onBackPressed()
	{
		img_back.performClick();
		return true;
	}

	/**
	 * Fades a view in or out. The view's property animator is shared and keeps its listener
	 * between animations, so any running fade is cancelled and the old listener cleared first.
	 * Otherwise a pending hide could set the view GONE after a later show. Showing sets VISIBLE at
	 * once and fades alpha to 1. Hiding fades alpha to 0 and applies the requested visibility only
	 * when the fade ends.
	 */
	public static void animateViewVisibility(final View view, final int visibility)
	{
		view.animate().cancel();
		view.animate().setListener(null);
		if (visibility == View.VISIBLE)
		{
			view.animate().alpha(1f).start();
			view.setVisibility(View.VISIBLE);
		}
		else
		{
			view.animate().setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					view.setVisibility(visibility);
				}
			}).alpha(0f).start();
		}
	}

	/**
	 * Fetches the basket configuration with a GET request. The interceptor adds an "Authorization:
	 * Token <TOKEN>" header when the request is sent, falling back to "0" when no token is stored.
	 * Connect, read and write each time out after 30 seconds. Only 200 and 201 replies are
	 * handled; any other status is ignored silently.
	 */
	public void getConfiguration() throws IOException
	{
		// The interceptor reads prefs when the request runs, so prefs is set here before the call
		// is enqueued.
		prefs = activity.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		HttpUrl httpBuilder = HttpUrl.parse(Constants.GetBasketSuccess).newBuilder().build();
		OkHttpClient okHttpClient = new OkHttpClient();
		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
		httpClient.addInterceptor(chain ->
		{
			Request request = chain.request();
			Request.Builder builder1 = request.newBuilder().method(request.method(), request.body());
			builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
			request = builder1.build();
			return chain.proceed(request);
		}).build();
		httpClient.connectTimeout(30, TimeUnit.SECONDS);
		httpClient.readTimeout(30, TimeUnit.SECONDS);
		httpClient.writeTimeout(30, TimeUnit.SECONDS);
		okHttpClient = httpClient.build();
		final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		Request request = new Request.Builder().url(httpBuilder).header("Accept", "application/json").header("Content-Type", "application/json")
				.build();
		okHttpClient.newCall(request).enqueue(new Callback()
		{
			@Override
			public void onFailure(@NotNull Call call, @NotNull IOException e)
			{
				String mMessage = e.getMessage();
				Log.w("failure Response", mMessage);
				final View view = activity.findViewById(android.R.id.content);
				// Replaces this one exact DNS failure text with a friendlier message. Any other
				// failure text is shown as it is.
				if (mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname"))
				{
					mMessage = "No Internet Available";
				}
				final String shownMessage = mMessage;
				// OkHttp callbacks run on a background thread, so the snackbar is posted to the UI
				// thread.
				activity.runOnUiThread(() -> Snackbar.make(view, shownMessage, Snackbar.LENGTH_SHORT).show());

			}


			@Override
			public void onResponse(@NotNull Call call, @NotNull final Response response) throws IOException
			{
				// Reads the body once, since an OkHttp response body can only be consumed a single
				// time.
				String mMessage = response.body().string();

				if (response.code() == 200 || response.code() == 201)
				{
					try
					{
						JSONObject jsonObject1 = new JSONObject(mMessage);

						 // Reads the cost and pk strings from the PACKAGING_PRODUCT object. If
						 // that object or either key is missing, a JSONException is thrown and the
						 // catch branch treats the bags as free.
						 PLASTIC_BAG_CHARGE=jsonObject1.getJSONObject("PACKAGING_PRODUCT").getString("cost");
						 PLASTIC_BAG_PK=jsonObject1.getJSONObject("PACKAGING_PRODUCT").getString("pk");

						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								SharedPreferences.Editor edit = activity.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
								edit.putString("PLASTIC_BAG_CHARGE", PLASTIC_BAG_CHARGE);
								edit.putString("PLASTIC_BAG_PK", PLASTIC_BAG_PK);
								edit.commit();
								// A charge other than "0" or "" counts as priced and shows the
								// charged-bag layout. For example, a cost of "1.00" shows the
								// abudhabi layout with "1.00" as its charge. A cost of "0" falls
								// through to the free layout.
								if(!PLASTIC_BAG_CHARGE.equals("0")&&!PLASTIC_BAG_CHARGE.equals(""))
								{
									abudhabi_layout.setVisibility(View.VISIBLE);
									dubai_layout.setVisibility(View.GONE);
									abudhabi_paperbags.setText("Re-usable bag\n" +
											"(Your final invoice will display the total quantity of bags used)");
									abudhabi_paperbagcharge.setText(PLASTIC_BAG_CHARGE);
									dubai_paperbags.setText("Re-usable bag\n" +
											"(Your final invoice will display the total quantity of bags used)");
									dubai_paperbagcharge.setText(PLASTIC_BAG_CHARGE);
									// With bags as the saved default, the packaging product is
									// added to the cart straight away. With any other saved value,
									// the crate rows are clicked, which removes it.
									if(prefs.getString("PACKING_DEFAULT","plastic_bags").equals("plastic_bags")){
										try
										{
											addtoCart();
										} catch (IOException e)
										{
											Log.e("", "error in getting response get request with query string okhttp");
										}
									}
									else
									{
										abudhabi_layout_r3.performClick();
										dubai_layout_r3.performClick();
									}
								}else
								{
									abudhabi_layout.setVisibility(View.GONE);
									dubai_layout.setVisibility(View.VISIBLE);
									abudhabi_paperbags.setText("Deliver in plastic bags");
									abudhabi_paperbagcharge.setText("FREE");
									dubai_paperbags.setText("Deliver in plastic bags");
									dubai_paperbagcharge.setText("FREE");
									// For free bags, a saved crate choice is reapplied by clicking
									// both crate rows. Each click sees a non-empty charge and
									// requests its own delete, and then one more delete follows
									// here.
									if(prefs.getString("PACKING_DEFAULT","plastic_bags").equals("in_crate")){
										abudhabi_layout_r3.performClick();
										dubai_layout_r3.performClick();
										try
										{
											DeleteCart();
										} catch (IOException e)
										{
											Log.e("", "error in getting response get request with query string okhttp");
										}
									}
								}
							}
						});
					} catch (JSONException e)
					{
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// An unparseable reply or missing packaging data is treated as
								// free bags: the charge is set to "0" and the free layout is
								// shown. As in the free branch, a saved crate choice is reapplied
								// and a delete is requested.
								PLASTIC_BAG_CHARGE="0";
								abudhabi_layout.setVisibility(View.GONE);
								dubai_layout.setVisibility(View.VISIBLE);
								abudhabi_paperbags.setText("Deliver in plastic bags");
								abudhabi_paperbagcharge.setText("FREE");
								dubai_paperbags.setText("Deliver in plastic bags");
								dubai_paperbagcharge.setText("FREE");
								if(prefs.getString("PACKING_DEFAULT","plastic_bags").equals("in_crate")){
									abudhabi_layout_r3.performClick();
									dubai_layout_r3.performClick();
									try
									{
										DeleteCart();
									} catch (IOException e1)
									{
										Log.e("", "error in getting response get request with query string okhttp");
									}
								}
							}
						});
					}
				}
			}
		});
	}
	/**
	 * Adds the packaging product to the cart by POSTing an empty JSON object to AddtoCart with the
	 * product key appended as encoded path segments. For example, a pk of "42" adds the segment 42
	 * followed by a trailing slash. It uses the same token header and timeouts as the
	 * configuration request.
	 */
	public void addtoCart() throws IOException
	{
		prefs = activity.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		HttpUrl httpBuilder = HttpUrl.parse(Constants.AddtoCart).newBuilder().addEncodedPathSegments(PLASTIC_BAG_PK+"/").build();
		OkHttpClient okHttpClient = new OkHttpClient();
		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
		httpClient.addInterceptor(chain ->
		{
			Request request = chain.request();
			Request.Builder builder1 = request.newBuilder().method(request.method(), request.body());
			builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
			request = builder1.build();
			return chain.proceed(request);
		}).build();
		httpClient.connectTimeout(30, TimeUnit.SECONDS);
		httpClient.readTimeout(30, TimeUnit.SECONDS);
		httpClient.writeTimeout(30, TimeUnit.SECONDS);
		okHttpClient = httpClient.build();
		final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		JSONObject json = new JSONObject();
		RequestBody body = RequestBody.create(JSON, json.toString());
		Request request = new Request.Builder().url(httpBuilder).post(body).header("Accept", "application/json").header("Content-Type", "application/json")
				.build();
		okHttpClient.newCall(request).enqueue(new Callback()
		{
			@Override
			public void onFailure(@NotNull Call call, @NotNull IOException e)
			{
				String mMessage = e.getMessage();
				Log.w("failure Response", mMessage);
				final View view = activity.findViewById(android.R.id.content);
				if (mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname"))
				{
					mMessage = "No Internet Available";
				}
				final String shownMessage = mMessage;
				activity.runOnUiThread(() -> Snackbar.make(view, shownMessage, Snackbar.LENGTH_SHORT).show());

			}


			@Override
			public void onResponse(@NotNull Call call, @NotNull final Response response) throws IOException
			{
				// The reply is only checked for being a JSON object. On success the screen is left
				// unchanged, and a body that fails to parse is only logged.
				String mMessage = response.body().string();

				if (response.code() == 200 || response.code() == 201)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(mMessage);

						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

							}
						});
					} catch (JSONException e)
					{
						Log.e("", "error in getting response get request with query string okhttp");
					}
				}else
				{
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{

						}
					});
				}
			}
		});
	}

	/**
	 * Removes the packaging product from the cart with a DELETE to DeletetoCart plus the same key
	 * path used by addtoCart. The JSON body built below is not passed to delete(), so the request
	 * is sent with no body.
	 */
	public void DeleteCart() throws IOException
	{
		prefs = activity.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		HttpUrl httpBuilder = HttpUrl.parse(Constants.DeletetoCart).newBuilder().addEncodedPathSegments(PLASTIC_BAG_PK+"/").build();
		OkHttpClient okHttpClient = new OkHttpClient();
		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
		httpClient.addInterceptor(chain ->
		{
			Request request = chain.request();
			Request.Builder builder1 = request.newBuilder().method(request.method(), request.body());
			builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
			request = builder1.build();
			return chain.proceed(request);
		}).build();
		httpClient.connectTimeout(30, TimeUnit.SECONDS);
		httpClient.readTimeout(30, TimeUnit.SECONDS);
		httpClient.writeTimeout(30, TimeUnit.SECONDS);
		okHttpClient = httpClient.build();
		final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		JSONObject json = new JSONObject();
		RequestBody body = RequestBody.create(JSON, json.toString());
		Request request = new Request.Builder().url(httpBuilder).delete().header("Accept", "application/json").header("Content-Type", "application/json")
				.build();
		okHttpClient.newCall(request).enqueue(new Callback()
		{
			@Override
			public void onFailure(@NotNull Call call, @NotNull IOException e)
			{
				String mMessage = e.getMessage();
				Log.w("failure Response", mMessage);
				final View view = activity.findViewById(android.R.id.content);
				if (mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname"))
				{
					mMessage = "No Internet Available";
				}
				final String shownMessage = mMessage;
				activity.runOnUiThread(() -> Snackbar.make(view, shownMessage, Snackbar.LENGTH_SHORT).show());

			}


			@Override
			public void onResponse(@NotNull Call call, @NotNull final Response response) throws IOException
			{
				// As with the add call, a successful or failed status leaves the screen unchanged,
				// and a body that fails to parse is only logged.
				String mMessage = response.body().string();

				if (response.code() == 200 || response.code() == 201)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(mMessage);

						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
							}
						});
					} catch (JSONException e)
					{
						Log.e("", "error in getting response get request with query string okhttp");
					}
				}else
				{
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
						}
					});
				}
			}
		});
	}
}
