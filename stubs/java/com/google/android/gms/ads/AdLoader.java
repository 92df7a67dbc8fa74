// Stand-in for the Google Mobile Ads loader: loads no ad and reports the failure to the listener on the main looper
// after two seconds of real time, as an ad server's "no fill" answer comes after a round trip.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

public final class AdLoader {
    private final AdListener listener;

    private AdLoader(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            Handler main = new Handler(Looper.getMainLooper());
            Thread roundTrip = new Thread(() -> {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;
                }
                main.post(() -> listener.onAdFailedToLoad(new LoadAdError("No ad to show.")));
            }, "ad-request");
            roundTrip.setDaemon(true);
            roundTrip.start();
        }
    }

    public static final class Builder {
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
        }

        /** No ad is ever delivered, so the template listeners are never called. */
        public Builder forCustomTemplateAd(String templateId,
                                           NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener loadedListener,
                                           NativeCustomTemplateAd.OnCustomClickListener clickListener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
