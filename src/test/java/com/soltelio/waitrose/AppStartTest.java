/*
 * Drives a guest from the login screen, through its skip button, to the home screen of the host
 * activity, and checks that the first navigation item is selected. It then waits and writes the
 * drawn window to a PNG file.
 */
package com.soltelio.waitrose;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.soltelio.waitrose.Activities.Login_Activity;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.fragments.Home_Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app starts from its launcher and reaches the home screen; a picture of it goes to target/screenshots. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTestCase {

    @Test
    public void guestReachesHome() throws Exception {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        click(login.findViewById(R.id.skip));
        // follow fails the test unless the skip click started ViewPager_Activity.
        ViewPager_Activity host = follow(login, ViewPager_Activity.class);
        waitForScreen(host, Home_Fragment.class);
        assertTrue(ViewPager_Activity.navView.getMenu().getItem(0).isChecked());
        long shown = System.currentTimeMillis();
        // idleUntil turns the looper against the wall clock, so this gives two real seconds for
        // server replies to land before the picture.
        idleUntil(() -> System.currentTimeMillis() - shown > 2000);
        save(host.getWindow().getDecorView(), "home.png");
    }

    private static void save(View view, String name) throws Exception {
        // The view's laid-out size sets the bitmap's size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // The result is ignored, so a directory that already exists is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
