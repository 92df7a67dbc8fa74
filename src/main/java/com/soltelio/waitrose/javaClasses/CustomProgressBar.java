/*
 * Builds a dialog in code: a vertical, centred layout holding a spinner and, when a non-empty
 * title is given, a text below it. The dialog sits on a transparent window with no title bar.
 */
package com.soltelio.waitrose.javaClasses;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Blocking progress dialog: a spinner with an optional title, dismissed by the caller through getDialog(). */
public class CustomProgressBar {
    /**
     * Holds only the latest dialog; calling show again replaces it, so getDialog then returns the
     * new one.
     */
    private Dialog dialog;

    public Dialog show(Context context, String title) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(context));
        if (title != null && !title.isEmpty()) {
            TextView text = new TextView(context);
            text.setText(title);
            content.addView(text);
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Being not cancelable, the dialog ignores back and outside taps, so only the caller's
        // dismiss closes it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }
}
