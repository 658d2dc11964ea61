/* Stand-in for the Google Mobile Ads SDK, which no registry here serves; no ad is fetched or shown. */
package com.google.android.gms.ads;

import android.content.Context;

/** No ad server fills a request here, so the ad is never loaded. */
public final class InterstitialAd
{
    private final Context context;
    private String adUnitId;
    private AdRequest request;
    private AdListener adListener;

    public InterstitialAd(Context context)
    {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request)
    {
        this.request = request;
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public boolean isLoaded()
    {
        return false;
    }

    /** Nothing is shown; the listener hears at once that the ad was closed. */
    public void show()
    {
        if (adListener != null)
            adListener.onAdClosed();
    }
}
