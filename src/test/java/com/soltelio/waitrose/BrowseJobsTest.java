package com.soltelio.waitrose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.fragments.DepartmentProductListing_Fragment;
import com.soltelio.waitrose.fragments.GridViewListView_Fragment;
import com.soltelio.waitrose.fragments.Home_Fragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The browse jobs: sign-in and sign-up, home, departments and listings, sort and filter, "view more" lists. */
public class BrowseJobsTest extends AppTestCase {

    @Test
    public void departmentListing() throws Exception {
        ViewPager_Activity host = startApp(registerUser());
        waitForScreen(host, Home_Fragment.class);
        click(host.findViewById(R.id.navigation_departments));
        waitForScreen(host, GridViewListView_Fragment.class);
        idleUntil(() -> text(host, "Fresh Food") != null);
        for (int i = 0; i < 8; i++) {
        click(text(host, "Fresh Food"));
        waitForScreen(host, DepartmentProductListing_Fragment.class);
        RecyclerView list = host.findViewById(R.id.recycler);
        long t = System.currentTimeMillis();
        while (System.currentTimeMillis() - t < 1500) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println("COUNT " + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount()) + " clock " + android.os.SystemClock.uptimeMillis() + " first " + ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        host.onBackPressed();
        waitForScreen(host, GridViewListView_Fragment.class);
        idleUntil(() -> text(host, "Fresh Food") != null);
        }
    }

    /** The shown view whose text is this, or null. */
    private static View text(ViewPager_Activity host, String text) {
        List<View> found = new ArrayList<>();
        host.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && ((TextView) v).getText().toString().equals(text)) {
                return v;
            }
        }
        return null;
    }
}
