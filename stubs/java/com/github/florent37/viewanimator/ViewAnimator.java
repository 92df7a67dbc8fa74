// Stand-in for the florent37 ViewAnimator library: entry point of the chained view animations the app uses.
package com.github.florent37.viewanimator;

import android.view.View;

public final class ViewAnimator {
    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }
}
