package listeners;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.quavevik.home.MPTotalHome;

/**
 * Keeps the interstitial that loaded for the home screen to show; a failed load leaves none.
 */
public class InterstitialLoadListener extends InterstitialAdLoadCallback {
    public final MPTotalHome home;

    public InterstitialLoadListener(MPTotalHome home) {
        this.home = home;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        home.interstitialAd = ad;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        home.interstitialAd = null;
    }
}
