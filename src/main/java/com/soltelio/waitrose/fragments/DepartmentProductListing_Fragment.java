/*
 * Shows a scrolling, paged product list for a department, a search query or a flagged listing
 * (Christmas, new or Ramadan items), with a horizontal strip of sub-categories above it and an
 * optional native ad card mixed into each page. onCreateView wires the header buttons, attaches
 * two scroll listeners, starts the ad load and requests the first page. getProductsBasedonCategory
 * builds the request from this fragment's static Query and mainid and from static brand, sort and
 * mainid state in ViewPager_Activity, parses the JSON on OkHttp's thread, then on the UI thread
 * either creates the adapter (page 1) or appends to it. The first page also triggers
 * getSubCategories, whose entries call back into click, which reloads through
 * getProductsBasedonCategory1. The isloading, next and page fields keep scroll-triggered loads to
 * one request at a time and stop them when the server reports no further page.
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.Login_Activity;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Brands;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.Models.SubCategory;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.Department_Productlisting_Adapter;
import com.soltelio.waitrose.adapters.Products_Second_Adapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.soltelio.waitrose.javaClasses.ScrollingLinearLayoutManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentProductListing_Fragment extends Fragment implements IOnBackPressed, Products_Second_Adapter.ClickListener {
	private static final String TAG = "FragmentActivity";
	/**
	 * Static, so other classes can reach the list; it is replaced each time onCreateView runs, so
	 * it points at the most recently created instance's view.
	 */
	public static RecyclerView prod_recyclerView;
	/**
	 * Title is shown in both header text views. A non-empty Query switches product requests from
	 * category_id to a text query; being static, its value can outlive the instance that set it.
	 */
	public static String Title = "", Query = "";
	public static TextView badges;
	public static String header;
	public static FrameLayout filtersort, img_cart;
	public static Department_Productlisting_Adapter department_productlisting_adapter;
	public static int index = -1;
	public static int top = -1;
	/**
	 * Filled by getSubCategories with an "All products" entry first. The scroll-up branch only
	 * brings the category strip back once this is non-null.
	 */
	public static List<SubCategory> subCategories;
	/**
	 * Category id sent as category_id and used as the path segment for sub-category requests;
	 * click replaces it with the chosen sub-category's id.
	 */
	public static String mainid = "";
	int finalstate;
	LinearLayout sortby, sortby_filterby;
	Products_Second_Adapter adapters;
	ViewPager_Activity activity;
	RelativeLayout relt;
	TextView catname, titles, filterby, sortby_textview, sort,
			backtext, listViewBtmSheet, apply;
	RecyclerView category;
	private ShimmerFrameLayout mShimmerViewContainer;
	private static CustomProgressBar progressBar;
	ImageView img_back, search;

	/**
	 * shownnewonce and shownoldonce let each scroll direction run its show or hide step once per
	 * change of direction instead of on every onScrolled call. They start as if the last scroll
	 * went down, so the first upward scroll reveals the strip.
	 */
	boolean shownnewonce = false;
	boolean shownoldonce = true;
	SharedPreferences prefs;
	private Menu mOptionsMenu;
	public static final String MY_PREFS_NAME = "MyPrefsFile";
	private NativeCustomTemplateAd nativeCustomTemplateAd;
	final String dialogTag = "dialog";
	/**
	 * False once a response carries an empty "next" value; the paging scroll listener then stops
	 * requesting more pages.
	 */
	boolean next = true;
	/**
	 * Placeholder product built by LoadAds from a loaded ad; getProductsBasedonCategory inserts it
	 * into each page whose title check passes.
	 */
	Products Department_products;

	OkHttpClient client;
	HttpUrl url;
	Request request;
	ListView listView;
	/**
	 * Rebuilt for every response and handed to the adapter, either as its initial list or through
	 * addProduct.
	 */
	List<Products> productsList;
	int visibleItemCount = 0;
	int totalItemCount = 0;
	int pastVisiblesItems = 0;
	Boolean listactive = false;
	/**
	 * Number of the last requested page. It is incremented before each request, set to 1 by click,
	 * and rolled back by one when a getProductsBasedonCategory request fails.
	 */
	int page = 0;
	private Context context;
	/**
	 * True while a product request is in flight. It is cleared after a successful page has been
	 * applied to the list, or when a page request fails.
	 */
	boolean isloading = false;
	int myLastVisiblePos;
	ConstraintLayout constraintlayout;
	/**
	 * Set true when a request starts and false once its page is applied.
	 * EndlessRecyclerOnScrollListener has no field of this name, so it reads and writes this one.
	 */
	private boolean loading = true;
	/**
	 * Attached to prod_recyclerView only when a first page arrives; the paging listener reads its
	 * first completely visible position.
	 */
	ScrollingLinearLayoutManager layoutManager;
	private ArrayList<String> mNames = new ArrayList<String>();
	/**
	 * Passed to Products_Second_Adapter together with the sub-category list.
	 */
	private ArrayList<String> mImageUrls = new ArrayList<String>();

	public static int heightdiiference;
	LinearLayoutManager mLayoutManager;

	/**
	 * Needs a ViewPager_Activity host and non-null arguments carrying "message" (category id),
	 * "Title", "Page" and optionally "Query". Every header button except back hides the fragment
	 * tagged "ProductListingFragment" and adds a new fragment on frame_container with a back-stack
	 * entry, so pressing back pops it and shows the listing again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflated without a parent; the returned view is attached by the fragment manager.
		View rootView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_gridandlinear_layout, null, false);
		mShimmerViewContainer = (ShimmerFrameLayout) rootView
				.findViewById(R.id.shimmer_view_container);
		constraintlayout = (ConstraintLayout) rootView
				.findViewById(R.id.constraintlayout);
		// The cast fails with ClassCastException under any other host activity, and many later
		// steps use activity.navView and the static lists of ViewPager_Activity.
		activity = (ViewPager_Activity) getActivity();
		relt = (RelativeLayout) rootView.findViewById(R.id.relt);
		catname = (TextView) rootView.findViewById(R.id.catname);
		titles = (TextView) rootView.findViewById(R.id.titles);
		filtersort = (FrameLayout) rootView.findViewById(R.id.filtersort);
		sort = (TextView) rootView.findViewById(R.id.sortby);
		prefs = activity.getSharedPreferences("MyPrefsFile",
				0);
		category = (RecyclerView) rootView.findViewById(R.id.category);
		context = activity;
		// Shows the navigation view again; the sort button hides it before opening its own screen.
		animateViewVisibility(activity.navView,
				View.VISIBLE);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		badges = (TextView) rootView.findViewById(R.id.badges);
		// Cart badge text comes from the stored "cartcount" string, "0" when none is stored.
		badges.setText(prefs.getString("cartcount", "0"));
		// getArguments() must be non-null here; all four values come from the bundle that opened
		// this fragment.
		mainid = getArguments().getString("message");
		Title = getArguments().getString("Title");
		// A missing "Page" argument reads as 0, so the first request below asks for page 1.
		page = getArguments().getInt("Page");
		// Argument "milk" gives Query "milk". Without the argument, a static Query already equal
		// to "duchy" is kept, and any other value, for example "eggs", is cleared to "".
		if (getArguments().getString("Query") != null)
			Query = getArguments().getString("Query");
		else if (Query.equals("duchy"))
			Query = "duchy";
		else
			Query = "";

		catname.setText(Title);

		titles.setText(Title);
		sortby_filterby = rootView.findViewById(R.id.sortby_filterby);
		search = rootView.findViewById(R.id.img_icon);
		img_back = rootView.findViewById(R.id.img_menu);
		img_cart = rootView.findViewById(R.id.img_cart);
		sortby = rootView.findViewById(R.id.sort);
		filterby = rootView.findViewById(R.id.filterby);
		backtext = (TextView) rootView.findViewById(R.id.backtext);

		// Opens SortbySingle over this screen. The navigation view is faded out first;
		// onHiddenChanged shows it again when this fragment becomes visible.
		sort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				animateViewVisibility(activity.navView, View.GONE);
				SortbySingle fragment = new SortbySingle();

				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				Fragment mListFragment = activity.getSupportFragmentManager()
						.findFragmentByTag("ProductListingFragment");
				// Expects a fragment tagged "ProductListingFragment" to be present in the
				// activity's manager.
				fragmentTransaction.hide(mListFragment);
				fragmentTransaction.add(R.id.frame_container, fragment,
						"SortbySingle");

				fragmentTransaction.addToBackStack(null);

				fragmentTransaction.commit();

			}
		});
		// Same behaviour as onBackPressed: pops one back-stack entry if any, otherwise only logs.
		backtext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();
				if (fm.getBackStackEntryCount() > 0) {
					Log.i("ViewPager_Activity", "popping backstack");
					fm.popBackStack();
				} else {
					Log.i("ViewPager_Activity",
							"nothing on backstack, calling super");
				}

			}
		});
		filterby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment_FilterBy fragment = new Fragment_FilterBy();

				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();

				Fragment mListFragment = activity.getSupportFragmentManager()
						.findFragmentByTag("ProductListingFragment");
				fragmentTransaction.hide(mListFragment);
				fragmentTransaction.add(R.id.frame_container, fragment,
						"Fragment_FilterBy");

				fragmentTransaction.addToBackStack(null);

				fragmentTransaction.commit();

			}
		});

		// The cart needs a stored token; "TOKEN" equal to "0", the default when nothing is stored,
		// means the user is not signed in.
		img_cart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prefs = activity.getSharedPreferences("MyPrefsFile",
						0);
				if (prefs.getString("TOKEN", "0").equals("0")) {
					AlertDialog alertDialog = new AlertDialog.Builder(
							activity)
							.setTitle("Sign in required")
							.setMessage("Please sign in to view the products")
							.setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int i) {
									dialog.dismiss();
									Intent intent = new Intent(activity,
											Login_Activity.class);
									activity.startActivity(intent);
									// Finishing the activity removes this screen, so the user
									// lands on it again only by navigating back in after signing
									// in.
									activity.finish();
								}
							})
							.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int i) {
									dialog.dismiss();
								}
							}).show();
				} else {
					ShoppingCart_fragment fragment = new ShoppingCart_fragment();

					FragmentTransaction fragmentTransaction = activity
							.getSupportFragmentManager().beginTransaction();

					Fragment mListFragment = activity
							.getSupportFragmentManager().findFragmentByTag(
									"ProductListingFragment");
					fragmentTransaction.hide(mListFragment);
					fragmentTransaction.add(R.id.frame_container, fragment,
							"ShoppingCart_fragment");

					fragmentTransaction.addToBackStack(null);

					fragmentTransaction.commit();
				}

			}
		});
		// The list keeps up to 10 off-screen item views in its cache. Fixed size is set here but
		// cleared when the first page is shown, because appended pages change its size.
		prod_recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
		prod_recyclerView.setNestedScrollingEnabled(false);
		prod_recyclerView.setItemViewCacheSize(10);
		prod_recyclerView.setDrawingCacheEnabled(true);
		prod_recyclerView
				.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

		prod_recyclerView.setHasFixedSize(true);
		ViewCompat.setNestedScrollingEnabled(prod_recyclerView, false);

		// Held in a field because the paging listener queries it, but only set on the RecyclerView
		// when page 1 arrives.
		layoutManager = new ScrollingLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false, 1000);
		// Toggles between the sub-category strip and the sort/filter bar by scroll direction.
		// Scrolling down hides the strip and shows the bar; scrolling up does the reverse, but
		// only once sub-categories have loaded.
		prod_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// dy > 0 means the content moved up, that is the user scrolled toward later items.
				if (dy > 0) {
					// down

					if (!shownoldonce) {
						shownoldonce = true;
						shownnewonce = false;
						Animation topToBottomAnimation = AnimationUtils
								.loadAnimation(activity, R.anim.top_bottom);
						Animation bottomToTopAnimation = AnimationUtils
								.loadAnimation(activity, R.anim.top_bottom);

						category.startAnimation(topToBottomAnimation);
						category.setVisibility(View.GONE);

						sortby_filterby.setVisibility(View.VISIBLE);
					}
				} else if (dy <= 0) {
					// Up
					if (!shownnewonce) {
						// Flag updates happen even when subCategories is still null, so the strip
						// is not shown on a later upward scroll until the direction changes again.
						shownnewonce = true;
						shownoldonce = false;
						if (subCategories != null) {
							Animation topToBottomAnimation = AnimationUtils
									.loadAnimation(activity,
											R.anim.top_bottom);
							Animation bottomToTopAnimation = AnimationUtils
									.loadAnimation(activity,
											R.anim.bottom_to_top);

							sortby_filterby
									.startAnimation(topToBottomAnimation);
							sortby_filterby.setVisibility(View.GONE);

							category.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

				super.onScrollStateChanged(recyclerView, newState);
			}
		});
		// Paging listener. When the first completely visible item is not position 0, the next page
		// is requested, as long as no request is in flight and the last response reported a
		// further page.
		prod_recyclerView
				.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);

						// Returns -1 when no item is completely visible, which also passes the
						// check below.
						int position = DepartmentProductListing_Fragment.this.layoutManager.findFirstCompletelyVisibleItemPosition();
						if (position != 0) {

							if (position != 0) {
								// isloading stays true from the moment a request starts until its
								// page is applied or it fails, so repeated onScrolled calls during
								// that time do not stack requests.
								if (!DepartmentProductListing_Fragment.this.isloading && next) {
									try {
										// Incremented before the call;
										// getProductsBasedonCategory's failure path sets it back
										// to page - 1 so the next scroll retries the same number.
										page++;
										getProductsBasedonCategory(mainid, page);
									} catch (IOException e) {
										Log.e("", "error in getting response get request with query string okhttp");
									}
								}
							}
						}
					}
				});

		// Opens Searchfragment over this screen; unlike the other buttons it is added without a
		// tag.
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Searchfragment fragment = new Searchfragment();

				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				Fragment mListFragment = activity.getSupportFragmentManager()
						.findFragmentByTag("ProductListingFragment");
				fragmentTransaction.hide(mListFragment);
				fragmentTransaction.add(R.id.frame_container, fragment);

				fragmentTransaction.addToBackStack(null);

				fragmentTransaction.commit();
			}
		});
		// Same behaviour as backtext and onBackPressed.
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();
				if (fm.getBackStackEntryCount() > 0) {
					Log.i("ViewPager_Activity", "popping backstack");
					fm.popBackStack();
				} else {
					Log.i("ViewPager_Activity",
							"nothing on backstack, calling super");
				}

			}
		});
		// Starts the ad load and the first product request together. With a "Page" argument of 0
		// this asks for page 1, which shows the shimmer and creates the adapter when it returns.
		if (!isloading) {
			LoadAds("12173805");
			try {
				page = page + 1;
				getProductsBasedonCategory(mainid, page);
			} catch (IOException e) {
				Log.e("", "error in getting response get request with query string okhttp");
			}
		}
		return rootView;
	}

	/**
	 * Called by Products_Second_Adapter when a sub-category is chosen. Updates both header titles
	 * and mainid, then reloads from page 1 through getProductsBasedonCategory1, which always
	 * filters by category_id and ignores Query and the special-listing flags.
	 */
	@Override
	public void click(String mainid2, String productTitle) {
		try {
			catname.setText(productTitle);

			titles.setText(productTitle);
			mainid = mainid2;

			// Passes 1 as its own argument and resets the page field to 1. The next
			// scroll-triggered load continues from that field with the new mainid.
			page = 1;
			getProductsBasedonCategory1(mainid, 1);
		} catch (IOException e) {
			Log.e("", "error in getting response get request with query string okhttp");
		}
	}

	/**
	 * Runs when a fragment added over this one is popped and this one is shown again; restores the
	 * navigation view and closes any open keyboard left by the covering screen.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			animateViewVisibility(activity.navView,
					View.VISIBLE);
			hideKeyboard(activity);

		}

	}

	/**
	 * Fades a view in or out. Cancelling the running animation and clearing its listener first
	 * stops an earlier fade-out's end callback from setting GONE after the view has just been made
	 * visible.
	 */
	public static void animateViewVisibility(final View v, final int visibility) {
		v.animate().cancel();
		v.animate().setListener(null);

		// Visibility is applied immediately when showing, so the view is visible while alpha
		// climbs to 1; when hiding, it is applied only after alpha reaches 0.
		if (visibility == View.VISIBLE) {
			v.animate().alpha(1f).start();
			v.setVisibility(View.VISIBLE);
		} else {
			// Fade the view out and apply the requested visibility afterwards
			v.animate().setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					v.setVisibility(visibility);
				}
			}).alpha(0f).start();
		}
	}

	private void setMargins(View view, int left, int top, int right, int bottom) {
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			p.setMargins(left, top, right, bottom);
			view.requestLayout();
		}
	}

	private void animateView(View view, float f1, float f2, int duration) {
		view.animate().translationZ(f1).translationZBy(f2).setDuration(duration);
	}

	/**
	 * Pops one back-stack entry when any exist. It returns true in both branches, so a caller of
	 * IOnBackPressed sees the press as handled even when nothing was popped.
	 */
	@Override
	public boolean onBackPressed() {
		FragmentManager fm = getFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			Log.i("ViewPager_Activity", "popping backstack");
			fm.popBackStack();
		} else {
			Log.i("ViewPager_Activity",
					"nothing on backstack, calling super");
		}
		return true;
	}

	private void setBottomMargin(View view, int size) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.topMargin = dipsToPixels(size);
		view.requestLayout();

	}

	private int dipsToPixels(int dips) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dips * scale + 10.5f);
	}

	private TranslateAnimation makeAnimation(int fromDp, final int toDp) {
		TranslateAnimation animation = new TranslateAnimation(0, 0, 150, dipsToPixels(fromDp - toDp));
		animation.setDuration(250);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				relt.clearAnimation();
				setBottomMargin(relt, toDp);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		return animation;
	}

	/**
	 * The window token is taken from the focused view; with nothing focused no call is made and
	 * any keyboard stays open.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		//Find the currently focused view, so we can grab the correct window token from it.
		View view = activity.getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Fetches one page of 15 products for a category id, used after a sub-category click. Unlike
	 * getProductsBasedonCategory it shows no shimmer, inserts no ad card and does not roll back
	 * page on failure. On page 1 it replaces the adapter and clears existing item decorations
	 * before adding its divider.
	 */
	public void getProductsBasedonCategory1(final String mainid, int page) throws IOException {
		loading = true;
		isloading = true;


		// Selected brands are sent as one comma-joined value, for example ["A", "B"] becomes
		// brand=A,B; with none selected the brand parameter is left out.
		if (ViewPager_Activity.addedbrand.size() > 0) {
			String brand = TextUtils.join(",", ViewPager_Activity.addedbrand);
			// addedSort must hold at least one entry; get(0) throws IndexOutOfBoundsException on
			// an empty list.
			url = HttpUrl.parse(Constants.GetProductsBasedOnCategory).newBuilder().addQueryParameter("category_id", mainid).addQueryParameter("page", page + "").addQueryParameter("brand", brand)
					.addQueryParameter("sort_by", ViewPager_Activity.addedSort.get(0).toString()).addQueryParameter("page_size", "15").build();
		} else {
			url = HttpUrl.parse(Constants.GetProductsBasedOnCategory).newBuilder().addQueryParameter("category_id", mainid).addQueryParameter("page", page + "")
					.addQueryParameter("sort_by", ViewPager_Activity.addedSort.get(0).toString()).addQueryParameter("page_size", "15").build();
		}
		OkHttpClient client = new OkHttpClient();

		// Create a new OkHttp client that'll add your auth header to all of your requests
		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

		// Adds an "Authorization: Token <value>" header when a token is stored. The preference is
		// read when the request executes, not when the client is built.
		httpClient.addInterceptor(chain -> {
			Request originalRequest = chain.request();

			// Build a new request, with the Authorization header when a token is stored
			Request.Builder builder = originalRequest.newBuilder()
					.method(originalRequest.method(), originalRequest.body());

			prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
			String access_token = prefs.getString("TOKEN", "0");
			if (!access_token.equals("0")) {
				builder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
			}

			return chain.proceed(builder.build());
		}).build();

		// Connect, read and write timeouts are each 30 seconds; a timeout ends in onFailure.
		httpClient.connectTimeout(30, TimeUnit.SECONDS);
		httpClient.readTimeout(30, TimeUnit.SECONDS);
		httpClient.writeTimeout(30, TimeUnit.SECONDS);

		client = httpClient.build();
		Request request = new Request.Builder().url(url).header("Accept", "application/json")
				.header("Content-Type", "application/json").build();

		// Callbacks run on an OkHttp background thread, which is why view changes are posted
		// through runOnUiThread.
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				// getMessage() can be null; falling back to toString() keeps the equals check
				// below from throwing.
				String message = e.getMessage() != null ? e.getMessage() : e.toString();
				Log.w("failure Response", message);
				// One specific host-resolution message is replaced by a connectivity hint; any
				// other message is shown as it came.
				Snackbar mSnackbar = Snackbar.make(
						activity
								.findViewById(android.R.id.content),
						message
								.equals("Unable to resolve host \"www.grocery.example\": No address associated with hostname") ? "Check your internet connection"
								: message, Snackbar.LENGTH_SHORT);

				mSnackbar.setAction("", new View.OnClickListener() {

					@Override
					public void onClick(View view) {
					}
				});
				mSnackbar.setActionTextColor(activity.getResources().getColor(
						android.R.color.holo_red_light));
				mSnackbar.show();
			}

			@Override
			public void onResponse(Call call, final Response response)
					throws IOException {
				// The body can be read only once, so it is kept as a string before the status
				// check.
				final String jsonData = response.body().string();

				// Only 200 and 201 are parsed; any other status leads to the empty runnable below
				// and nothing on screen changes.
				if (response.code() == 200 || response.code() == 201) {
					try {
						final JSONObject jsonObject = new JSONObject(jsonData);
						// Only an empty string stops paging. A JSON null comes back from getString
						// as the text "null", which leaves next true.
						String nexts = jsonObject.getString("next");
						if (nexts.equals("")) {
							next = false;
						} else {
							next = true;
						}
						// Both "results" and "facets.brand" are required; a missing key throws
						// JSONException, which is logged, and no products reach the adapter.
						JSONArray jsonarray = jsonObject.getJSONArray("results");
						JSONArray brandarray = jsonObject.getJSONObject("facets").getJSONArray("brand");
						productsList = new ArrayList<Products>();

						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonObject1 = jsonarray.getJSONObject(i);
							Products departmentProducts = new Products();
							departmentProducts.setPk(jsonObject1.getString("pk"));
							departmentProducts.setUrl(jsonObject1.getString("url"));
							departmentProducts.setTitle(jsonObject1.getString("title"));
							departmentProducts.setPrice(jsonObject1.getString("price"));
							departmentProducts.setBefore_offer_price(jsonObject1.getString("before_offer_price"));
							departmentProducts.setOn_offer(jsonObject1.getString("on_offer"));
							departmentProducts.setUom(jsonObject1.getString("uom"));
							// Optional fields fall back to defaults: no image is set, rating
							// becomes "0", and is_new and is_pork_or_tobacco become "false".
							if (!jsonObject1.isNull("image_thumbnail")) {
								JSONObject image = jsonObject1.getJSONObject("image_thumbnail");
								departmentProducts.setImage(image.getString("url"));
							}
							if (!jsonObject1.isNull("rating")) {
								departmentProducts.setStarrating(jsonObject1.getString("rating"));
							} else {
								departmentProducts.setStarrating("0");
							}
							if (!jsonObject1.isNull("is_new")) {
								departmentProducts.setIsnew(jsonObject1.getString("is_new"));
							} else {
								departmentProducts.setIsnew("false");
							}
							departmentProducts.setMin_qty(jsonObject1.getString("minimum_quantity"));
							departmentProducts.setFavourite(jsonObject1.getString("is_favourite"));
							departmentProducts.setMax_qty(jsonObject1.getString("maximum_quantity"));
							departmentProducts.setHint(jsonObject1.getString("hint"));
							departmentProducts.setOrigin(jsonObject1.getString("origin_country_code"));
							departmentProducts.setIsorganic(jsonObject1.getString("is_organic"));
							if (!jsonObject1.isNull("is_pork_or_tobacco")) {
								departmentProducts.setIshalal(jsonObject1.getString("is_pork_or_tobacco"));
							} else {
								departmentProducts.setIshalal("false");
							}
							String productid = jsonObject1.getString("pk");
							// Quantity already in the local cart is copied onto the product so the
							// list shows it; the helper answers "0" for items not in the cart.
							String qtyChk = ViewPager_Activity.dbHelper.CheckCartItemExist(productid);
							if (!qtyChk.equals("0")) {
								departmentProducts.setQty(qtyChk);
							} else {
								departmentProducts.setQty("0");
							}

							// A product is dropped when any of these fields is the text "null",
							// which is what getString returns for a JSON null.
							if (!departmentProducts.getPrice().equals("null") && !departmentProducts.getPk().equals("null") && !departmentProducts.getBefore_offer_price().equals("null") && !departmentProducts.getFavourite().equals("null")
									&& !departmentProducts.getMin_qty().equals("null") && !departmentProducts.getTitle().equals("null") && !departmentProducts.getStarrating().equals("null") && !departmentProducts.getUom().equals("null")) {
								productsList.add(departmentProducts);
							}

							// Runs for every result, including ones dropped by the filter, so the
							// local favourite state follows the server for all of them.
							ViewPager_Activity.dbHelper.UpdateFav(jsonObject1.getString("is_favourite"), jsonObject1.getString("pk"));
						}

						// Brand facets are copied only while the shared brand list is empty;
						// facets in later responses are ignored as long as it holds entries.
						if (ViewPager_Activity.brandList.size() == 0) {
							if (brandarray.length() > 0) {
								for (int j = 0; j < brandarray.length(); j++) {
									JSONObject brandobject = brandarray.getJSONObject(j);
									Brands b = new Brands();
									b.setName(brandobject.getString("name"));
									b.setCount(brandobject.getString("count"));
									b.setIsselected("false");
									// Facet entries with an empty name are skipped.
									if (!brandobject.getString("name").equals("")) {
										ViewPager_Activity.brandList.add(b);
									}
								}
							}
						}

						if (activity != null) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Here page is this method's parameter, which click always
									// passes as 1, so each sub-category choice builds a new
									// adapter instead of appending.
									if (page == 1) {
										prod_recyclerView.setLayoutManager(layoutManager);
										prod_recyclerView.getItemAnimator().setChangeDuration(0);
										department_productlisting_adapter = new Department_Productlisting_Adapter(activity, productsList, activity);
										prod_recyclerView.setAdapter(department_productlisting_adapter);
										prod_recyclerView.setHasFixedSize(false);
										DividerItemDecoration itemDecorator = new DividerItemDecoration(prod_recyclerView.getContext(), layoutManager.getOrientation());
										GradientDrawable divider = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xfff2f2f2,0xfff2f2f2});
										divider.setSize(0, 25);
										itemDecorator.setDrawable(divider);
										// Removing all decorations before adding one keeps
										// dividers from stacking when a sub-category is chosen
										// repeatedly.
										while (prod_recyclerView.getItemDecorationCount() > 0) {
											prod_recyclerView.removeItemDecorationAt(0);
										}
										prod_recyclerView.addItemDecoration(itemDecorator);
										ViewAnimator.animate(prod_recyclerView).fadeIn().accelerate().duration(100).start();

										try {
											// Sub-categories are requested after each first page,
											// using the mainid field as it stands at that moment.
											getSubCategories();
										} catch (IOException e) {
											Log.e("", "error in getting response get request with query string okhttp");
										}
										isloading = false;
										loading = false;
									} else {
										// Later pages are appended to the existing adapter, which
										// must already exist from an earlier page 1.
										department_productlisting_adapter.addProduct(productsList);
										department_productlisting_adapter.notifyDataSetChanged();
										isloading = false;
										loading = false;
									}
								}

							});
						}
					} catch (JSONException e) {
						Log.e("", "error in getting response get request with query string okhttp");
					}


				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
				}

			}
		});
	}

	/**
	 * Fetches one page of 15 products and chooses the endpoint in this order: a non-empty Query
	 * sends query=Query; otherwise ViewPager_Activity.mainid equal to "is_christmas", "is_new" or
	 * "is_ramadan" sends that flag as True to the new-products endpoint; otherwise the mainid
	 * parameter is sent as category_id. Brands are added to each variant when any are selected.
	 */
	public void getProductsBasedonCategory(final String mainid, int page) throws IOException {
		loading = true;
		isloading = true;

		// Only the first page shows the full-screen shimmer placeholder; later pages load without
		// it.
		if (page == 1) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					constraintlayout.setVisibility(View.VISIBLE);
					mShimmerViewContainer.startShimmerAnimation();
				}
			});
		}
		// Example: Query "", ViewPager_Activity.mainid "is_new", no brands and page 2 build
		// GetNewProducts?is_new=True&page=2&sort_by=<first sort>&page_size=15.
		if (ViewPager_Activity.addedbrand.size() > 0) {
			String brand = TextUtils.join(",", ViewPager_Activity.addedbrand);
			if (!Query.equals("")) {
				String brand1 = TextUtils.join(",", ViewPager_Activity.addedbrand);
				url = HttpUrl.parse(Constants.GetProductsBasedOnCategory).newBuilder().addQueryParameter("query", Query).addQueryParameter("page", page + "").addQueryParameter("brand", brand1)
						.addQueryParameter("sort_by", ViewPager_Activity.addedSort.get(0).toString()).addQueryParameter("page_size", "15").build();
			} else {
				// The special-listing check reads ViewPager_Activity.mainid, not this method's
				// mainid parameter, so the flag decides the endpoint whatever category id was
				// passed.
				if (ViewPager_Activity.mainid.equals("is_christmas")) {

					url = HttpUrl.parse(Constants.GetNewProducts).newBuilder().addQueryParameter("is_christmas", "True").addQueryParameter("page", page + "").addQueryParameter("brand", brand)
							.addQueryParameter("sort_by", ViewPager_Activity.addedSort.get(0).toString()).addQueryParameter("page_size", "15").build();
				} else if (ViewPager_Activity.mainid.equals("is_new")) {

					url = HttpUrl.parse(Constants.GetNewProducts).newBuilder().addQueryParameter("is_new", "True").addQueryParameter("page", page + "").addQueryParameter("brand", brand)
							.addQueryParameter("sort_by", ViewPager_Activity.addedSort.get(0).toString()).addQueryParameter("page_size", "15").build();
				} else if (ViewPager_Activity.mainid.equals("is_ramadan")) {

					url = HttpUrl.parse(Constants.GetNewProducts).newBuilder().addQueryParameter("is_ramadan", "True").addQueryParameter("page", page + "").addQueryParameter("brand", brand)
							.addQueryParameter("sort_by", ViewPager_Activity.addedSort.get(0).toString()).addQueryParameter("page_size", "15").build();
				} else {
					String brand1 = TextUtils.join(",", ViewPager_Activity.addedbrand);
					url = HttpUrl.parse(Constants.GetProductsBasedOnCategory).newBuilder().addQueryParameter("category_id", mainid).addQueryParameter("page", page + "").addQueryParameter("brand", brand1)
							.addQueryParameter("sort_by", ViewPager_Activity.addedSort.get(0).toString()).addQueryParameter("page_size", "15").build();
				}
			}
		} else {
			if (!Query.equals("")) {
				url = HttpUrl.parse(Constants.GetProductsBasedOnCategory).newBuilder().addQueryParameter("query", Query).addQueryParameter("page", page + "")
						.addQueryParameter("sort_by", ViewPager_Activity.addedSort.get(0).toString()).addQueryParameter("page_size", "15").build();
			} else {
				if (ViewPager_Activity.mainid.equals("is_christmas")) {

					url = HttpUrl.parse(Constants.GetNewProducts).newBuilder().addQueryParameter("is_christmas", "True").addQueryParameter("page", page + "")
							.addQueryParameter("sort_by", ViewPager_Activity.addedSort.get(0).toString()).addQueryParameter("page_size", "15").build();
				} else if (ViewPager_Activity.mainid.equals("is_new")) {

					url = HttpUrl.parse(Constants.GetNewProducts).newBuilder().addQueryParameter("is_new", "True").addQueryParameter("page", page + "")
							.addQueryParameter("sort_by", ViewPager_Activity.addedSort.get(0).toString()).addQueryParameter("page_size", "15").build();
				} else if (ViewPager_Activity.mainid.equals("is_ramadan")) {

					url = HttpUrl.parse(Constants.GetNewProducts).newBuilder().addQueryParameter("is_ramadan", "True").addQueryParameter("page", page + "")
							.addQueryParameter("sort_by", ViewPager_Activity.addedSort.get(0).toString()).addQueryParameter("page_size", "15").build();
				} else {
					url = HttpUrl.parse(Constants.GetProductsBasedOnCategory).newBuilder().addQueryParameter("category_id", mainid).addQueryParameter("page", page + "")
							.addQueryParameter("sort_by", ViewPager_Activity.addedSort.get(0).toString()).addQueryParameter("page_size", "15").build();
				}
			}
		}
		OkHttpClient client = new OkHttpClient();

		// Create a new OkHttp client that'll add your auth header to all of your requests
		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

		// Same token header as in getProductsBasedonCategory1, read from preferences when the
		// request executes.
		httpClient.addInterceptor(chain -> {
			Request originalRequest = chain.request();

			// Build a new request, with the Authorization header when a token is stored
			Request.Builder builder = originalRequest.newBuilder()
					.method(originalRequest.method(), originalRequest.body());

			prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
			String access_token = prefs.getString("TOKEN", "0");
			if (!access_token.equals("0")) {
				builder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
			}

			return chain.proceed(builder.build());
		}).build();

		httpClient.connectTimeout(30, TimeUnit.SECONDS);
		httpClient.readTimeout(30, TimeUnit.SECONDS);
		httpClient.writeTimeout(30, TimeUnit.SECONDS);

		client = httpClient.build();
		Request request = new Request.Builder().url(url).header("Accept", "application/json")
				.header("Content-Type", "application/json").build();

		// The callback's page is this call's parameter, so the response is treated as the page
		// that was asked for even if the field has moved on since.
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				String message = e.getMessage() != null ? e.getMessage() : e.toString();
				// Rolling the field back lets the next scroll retry the same page. Example: page 3
				// fails, the field becomes 2, and the next scroll increments it back to 3.
				DepartmentProductListing_Fragment.this.page = page - 1;
				isloading = false;
				// A failed first page also removes the shimmer so the empty screen is visible
				// behind the snackbar.
				if (page == 1) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							mShimmerViewContainer.stopShimmerAnimation();
							constraintlayout.setVisibility(View.GONE);
							mShimmerViewContainer.setVisibility(View.GONE);
						}
					});
				}
				Log.w("failure Response", message);
				Snackbar mSnackbar = Snackbar.make(
						activity
								.findViewById(android.R.id.content),
						message
								.equals("Unable to resolve host \"www.grocery.example\": No address associated with hostname") ? "Check your internet connection"
								: message, Snackbar.LENGTH_SHORT);

				mSnackbar.setAction("", new View.OnClickListener() {

					@Override
					public void onClick(View view) {
					}
				});
				mSnackbar.setActionTextColor(activity.getResources().getColor(
						android.R.color.holo_red_light));
				mSnackbar.show();
			}

			@Override
			public void onResponse(Call call, final Response response)
					throws IOException {
				final String jsonData = response.body().string();

				if (response.code() == 200 || response.code() == 201) {
					try {
						final JSONObject jsonObject = new JSONObject(jsonData);
						// Same rule as above: only an empty "next" value stops further scroll
						// loads.
						String nexts = jsonObject.getString("next");
						if (nexts.equals("")) {
							next = false;
						} else {
							next = true;
						}
						JSONArray jsonarray = jsonObject.getJSONArray("results");
						JSONArray brandarray = jsonObject.getJSONObject("facets").getJSONArray("brand");
						productsList = new ArrayList<Products>();

						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonObject1 = jsonarray.getJSONObject(i);
							Products departmentProducts = new Products();
							departmentProducts.setPk(jsonObject1.getString("pk"));
							departmentProducts.setUrl(jsonObject1.getString("url"));
							departmentProducts.setTitle(jsonObject1.getString("title"));
							departmentProducts.setPrice(jsonObject1.getString("price"));
							departmentProducts.setBefore_offer_price(jsonObject1.getString("before_offer_price"));
							departmentProducts.setOn_offer(jsonObject1.getString("on_offer"));
							departmentProducts.setUom(jsonObject1.getString("uom"));
							if (!jsonObject1.isNull("image_thumbnail")) {
								JSONObject image = jsonObject1.getJSONObject("image_thumbnail");
								departmentProducts.setImage(image.getString("url"));
							}
							if (!jsonObject1.isNull("rating")) {
								departmentProducts.setStarrating(jsonObject1.getString("rating"));
							} else {
								departmentProducts.setStarrating("0");
							}
							if (!jsonObject1.isNull("is_new")) {
								departmentProducts.setIsnew(jsonObject1.getString("is_new"));
							} else {
								departmentProducts.setIsnew("false");
							}
							departmentProducts.setMin_qty(jsonObject1.getString("minimum_quantity"));
							departmentProducts.setFavourite(jsonObject1.getString("is_favourite"));
							departmentProducts.setMax_qty(jsonObject1.getString("maximum_quantity"));
							departmentProducts.setHint(jsonObject1.getString("hint"));
							departmentProducts.setOrigin(jsonObject1.getString("origin_country_code"));
							departmentProducts.setIsorganic(jsonObject1.getString("is_organic"));
							if (!jsonObject1.isNull("is_pork_or_tobacco")) {
								departmentProducts.setIshalal(jsonObject1.getString("is_pork_or_tobacco"));
							} else {
								departmentProducts.setIshalal("false");
							}
							String productid = jsonObject1.getString("pk");
							String qtyChk = ViewPager_Activity.dbHelper.CheckCartItemExist(productid);
							if (!qtyChk.equals("0")) {
								departmentProducts.setQty(qtyChk);
							} else {
								departmentProducts.setQty("0");
							}

							// Put the loaded ad card in front of the second product
							if (i == 1) {
								// The card is added while handling the second result, before that
								// result. Results [A, B, C] give [A, Ad, B, C]; if A fails the
								// filter it becomes [Ad, B, C]. Every page with at least two
								// results gets its own copy, and pages parsed before the ad loads
								// get none.
								if (Department_products != null) {
									if (Department_products.getTitle().equals("Ads")) {
										productsList.add(Department_products);
									}
								}
							}
							// The ad card is added before this filter, so its empty fields are
							// never checked against "null".
							if (!departmentProducts.getPrice().equals("null") && !departmentProducts.getPk().equals("null") && !departmentProducts.getBefore_offer_price().equals("null") && !departmentProducts.getFavourite().equals("null")
									&& !departmentProducts.getMin_qty().equals("null") && !departmentProducts.getTitle().equals("null") && !departmentProducts.getStarrating().equals("null") && !departmentProducts.getUom().equals("null")) {
								productsList.add(departmentProducts);
							}

							ViewPager_Activity.dbHelper.UpdateFav(jsonObject1.getString("is_favourite"), jsonObject1.getString("pk"));
						}

						if (ViewPager_Activity.brandList.size() == 0) {
							if (brandarray.length() > 0) {
								for (int j = 0; j < brandarray.length(); j++) {
									JSONObject brandobject = brandarray.getJSONObject(j);
									Brands b = new Brands();
									b.setName(brandobject.getString("name"));
									b.setCount(brandobject.getString("count"));
									b.setIsselected("false");
									if (!brandobject.getString("name").equals("")) {
										ViewPager_Activity.brandList.add(b);
									}
								}
							}
						}

						if (activity != null) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Stops and hides the shimmer started for page 1 before the
									// list is built.
									if (page == 1) {
										mShimmerViewContainer.stopShimmerAnimation();
										constraintlayout.setVisibility(View.GONE);
										mShimmerViewContainer.setVisibility(View.GONE);
									}
									if (page == 1) {
										prod_recyclerView.setLayoutManager(layoutManager);
										prod_recyclerView.getItemAnimator().setChangeDuration(0);
										department_productlisting_adapter = new Department_Productlisting_Adapter(activity, productsList, activity);
										prod_recyclerView.setAdapter(department_productlisting_adapter);
										prod_recyclerView.setHasFixedSize(false);
										DividerItemDecoration itemDecorator = new DividerItemDecoration(prod_recyclerView.getContext(), layoutManager.getOrientation());
										// White divider 30 pixels tall between rows.
										GradientDrawable divider = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff,0xffffffff});
										divider.setSize(0, 30);
										itemDecorator.setDrawable(divider);
										prod_recyclerView.addItemDecoration(itemDecorator);
										ViewAnimator.animate(prod_recyclerView).fadeIn().accelerate().duration(100).start();

										try {
											// Sub-categories are requested after each first page
											// of this method as well.
											getSubCategories();
										} catch (IOException e) {
											Log.e("", "error in getting response get request with query string okhttp");
										}
										isloading = false;
										loading = false;
									} else {
										department_productlisting_adapter.addProduct(productsList);
										department_productlisting_adapter.notifyDataSetChanged();
										isloading = false;
										loading = false;
									}
								}

							});
						}
					} catch (JSONException e) {
						Log.e("", "error in getting response get request with query string okhttp");
					}


				} else {
					// For a non-success status the shimmer is hidden and isloading cleared, but
					// page keeps its incremented value, so the next scroll asks for the page after
					// it.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (page == 1) {
								mShimmerViewContainer.stopShimmerAnimation();
								constraintlayout.setVisibility(View.GONE);
								mShimmerViewContainer.setVisibility(View.GONE);
							}
							isloading = false;
						}
					});
				}

			}
		});
	}

	/**
	 * Fetches up to 20 sub-categories for the current mainid and fills the horizontal strip. It
	 * sends no Authorization header, since its interceptor rebuilds the request unchanged. It also
	 * overwrites the shared client, url and request fields.
	 */
	public void getSubCategories() throws IOException {
		client = new OkHttpClient();

		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

		httpClient.addInterceptor(chain -> {
			Request originalRequest = chain.request();

			return chain.proceed(originalRequest.newBuilder()
					.method(originalRequest.method(), originalRequest.body()).build());
		}).build();

		httpClient.connectTimeout(30, TimeUnit.SECONDS);
		httpClient.readTimeout(30, TimeUnit.SECONDS);
		httpClient.writeTimeout(30, TimeUnit.SECONDS);

		client = httpClient.build();
		// addEncodedPathSegment appends mainid to the path whatever the call order, and inserts it
		// without encoding, so it must already be valid in a URL path.
		url = HttpUrl.parse(Constants.GetSubCategories).newBuilder().addQueryParameter("page", "1").addQueryParameter("page_size", "20")
				.addEncodedPathSegment(mainid).build();
		request = new Request.Builder().url(url).header("Accept", "application/json")
				.header("Content-Type", "application/json").build();

		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				String message = e.getMessage() != null ? e.getMessage() : e.toString();
				Log.w("failure Response", message);
				Snackbar mSnackbar = Snackbar.make(
						activity
								.findViewById(android.R.id.content),
						message
								.equals("Unable to resolve host \"www.grocery.example\": No address associated with hostname") ? "Check your internet connection"
								: message, Snackbar.LENGTH_SHORT);

				mSnackbar.setAction("", new View.OnClickListener() {

					@Override
					public void onClick(View view) {
					}
				});
				mSnackbar.setActionTextColor(activity.getResources().getColor(
						android.R.color.holo_red_light));
				mSnackbar.show();
			}

			@Override
			public void onResponse(Call call, final Response response)
					throws IOException {
				final String jsonData = response.body().string();

				if (response.code() == 200 || response.code() == 201) {
					// The static list is replaced before parsing, so a JSON error leaves it empty
					// rather than null.
					subCategories = new ArrayList<SubCategory>();
					try {
						JSONArray jsonarray = new JSONObject(jsonData).getJSONArray("results");

						// First entry always shows every product of the department
						SubCategory allProducts = new SubCategory();
						// The first entry carries ViewPager_Activity.mainid, so choosing it calls
						// click with that id and reloads the whole department.
						allProducts.setId(ViewPager_Activity.mainid);
						allProducts.setName("All products");
						subCategories.add(allProducts);

						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonObject1 = jsonarray.getJSONObject(i);
							SubCategory subCategory = new SubCategory();
							subCategory.setId(jsonObject1.getString("pk"));
							subCategory.setName(jsonObject1.getString("name"));
							subCategories.add(subCategory);
						}

						if (activity != null) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// A size above 1 means the server returned at least one real
									// sub-category beyond the "All products" entry; that list then
									// becomes the remembered lastsubCategories.
									if (subCategories.size() > 1) {
										ViewPager_Activity.lastsubCategories = new ArrayList<SubCategory>();
										LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
										category.setLayoutManager(horizontalLayoutManager);
										adapters = new Products_Second_Adapter(activity, subCategories, mImageUrls);
										category.setAdapter(adapters);
										// Selections in the strip arrive at click, which reloads
										// the list for the chosen id.
										adapters.setClickListener(DepartmentProductListing_Fragment.this::click);
										category.setHasFixedSize(true);
										ViewPager_Activity.lastsubCategories = subCategories;
									} else {
										// No own sub-categories: keep showing the last known ones
										LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
										category.setLayoutManager(horizontalLayoutManager);
										// Reuses the strip from the last department that had its
										// own sub-categories.
										adapters = new Products_Second_Adapter(activity, ViewPager_Activity.lastsubCategories, mImageUrls);
										category.setAdapter(adapters);
										adapters.setClickListener(DepartmentProductListing_Fragment.this::click);
										category.setHasFixedSize(true);
									}
									ViewAnimator.animate(category).fadeIn().accelerate().duration(300).start();
								}

							});
						}
					} catch (JSONException e) {
						Log.e("", "error in getting response get request with query string okhttp");
					}
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
				}
			}
		});
	}

	/**
	 * Loads one native custom-template ad using the ad unit and template ids in Constants. A
	 * loaded ad with an image becomes a placeholder product titled "Ads", which
	 * getProductsBasedonCategory recognises by that title and inserts into later pages.
	 */
	public void LoadAds(String adUnitId) {
		AdLoader.Builder builder = new AdLoader.Builder(activity, Constants.CategoryLanding_Ad_Unit_Id);
		builder.forCustomTemplateAd(Constants.CategoryLanding_Template_Id,
				new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
					@Override
					public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
						// The previous ad is destroyed before its reference is replaced, so only
						// one ad object is held at a time.
						if (nativeCustomTemplateAd != null) {
							nativeCustomTemplateAd.destroy();
						}
						nativeCustomTemplateAd = ad;

						// Only an ad whose "Image" asset has a drawable yields a card; otherwise
						// Department_products keeps any earlier value.
						if (nativeCustomTemplateAd.getImage("Image").getDrawable() != null) {
							// The ad image's URI goes into url and every other field is an empty
							// string; the "Ads" title is what marks it as an ad card.
							Department_products = new Products();
							Department_products.setPk("");
							Department_products.setUrl(nativeCustomTemplateAd.getImage("Image").getUri().toString());
							Department_products.setTitle("Ads");
							Department_products.setPrice("");
							Department_products.setBefore_offer_price("");
							Department_products.setOn_offer("");
							Department_products.setImage("");
							Department_products.setStarrating("");
							Department_products.setUom("");
							Department_products.setMin_qty("");
							Department_products.setMax_qty("");
							Department_products.setFavourite("");
							Department_products.setHint("");
							Department_products.setOrigin("");
							Department_products.setIsorganic("");
							Department_products.setIshalal("");
							Department_products.setQty("");
							try {
								// Once the ad card exists, the next page is requested, unless a
								// request is still in flight, so that the following responses
								// carry the card. onCreateView has already asked for the first
								// page. With a "Page" argument of 0, the first load fetches page 1
								// and this call fetches page 2.
								if (!isloading) {
									page = page + 1;
									getProductsBasedonCategory(mainid, page);
								}
							} catch (IOException e) {
								Log.e("", "error in getting response get request with query string okhttp");
							}
						}
						nativeCustomTemplateAd.getText("Product_Id");
						nativeCustomTemplateAd.getText("Category_Id");
					}
				}, new NativeCustomTemplateAd.OnCustomClickListener() {
			@Override
			public void onCustomClick(NativeCustomTemplateAd ad, String s) {

			}
		});


		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				// A failed ad load still advances page and fetches once when no request is in
				// flight, so the listing keeps the same page sequence as when an ad loads, just
				// without the card.
				try {
					if (!isloading) {
						page = page + 1;
						getProductsBasedonCategory(mainid, page);
					}
				} catch (IOException e) {
					Log.e("", "error in getting response get request with query string okhttp");
				}
			}

		}).build();

		// A default request; the result arrives in the loaded-ad callback or in onAdFailedToLoad.
		adLoader.loadAd(new AdRequest.Builder().build());
	}


	/**
	 * Generic paging listener that calls onLoadMore with a growing page number when the visible
	 * rows reach the end of the data. It has no loading field of its own, so it reads and writes
	 * the fragment's loading field, which the fragment's requests also set.
	 */
	public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

		public String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();
		private int previousTotal = 0; // The total number of items in the dataset after the last load

		private int visibleThreshold = 0; // The minimum amount of items to have below your current scroll position before loading more.
		int firstVisibleItem, visibleItemCount, totalItemCount;

		/**
		 * Counts up from 1; the first onLoadMore call passes 2.
		 */
		private int current_page = 1;

		private LinearLayoutManager mLinearLayoutManager;

		/**
		 * The given manager must be the one attached to the RecyclerView, since its counts and
		 * positions decide when to load.
		 */
		public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
			this.mLinearLayoutManager = linearLayoutManager;
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			// canScrollVertically(1) false means the list cannot move further down; newState 0 is
			// the idle state, so this only logs when scrolling stops at the bottom.
			if (!recyclerView.canScrollVertically(1)) {
				if (newState == 0) {
					Log.d("-----", "end");
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView view, int dx, int dy) {
			super.onScrolled(view, dx, dy);

			// Visible count is the number of attached child views, which can include partly
			// visible rows.
			visibleItemCount = view.getChildCount();
			totalItemCount = mLinearLayoutManager.getItemCount();
			firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

			// The flag is cleared only once the item count grows past the count seen after the
			// last load, meaning new rows have arrived.
			if (loading) {
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
				}
			}
			// Example: 30 items, 8 visible, first visible 22, threshold 0: 30 - 8 = 22 is at most
			// 22 + 0, so the next page is requested.
			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				// End has been reached
				current_page++;

				onLoadMore(current_page);

				// Set after the callback so repeated scroll events wait for the item count to grow
				// before another load.
				loading = true;
			}
		}

		public abstract void onLoadMore(int current_page);
	}


}
