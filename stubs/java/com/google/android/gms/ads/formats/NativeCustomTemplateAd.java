// Stand-in for the Google Mobile Ads custom template ad: the members the app reads from a loaded ad.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface NativeCustomTemplateAd {
    Image getImage(String assetName);

    CharSequence getText(String assetName);

    void destroy();

    /** An image asset (NativeAd.Image in the SDK). */
    interface Image {
        Drawable getDrawable();

        Uri getUri();
    }

    interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }
}
