/* Stand-in for the Google Mobile Ads SDK, which no registry here serves; no ad is fetched or shown. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner's place in a layout. It keeps what it is given and shows nothing. */
public class AdView extends View
{
    private AdSize adSize;
    private String adUnitId;
    private AdRequest request;

    public AdView(Context context)
    {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize)
    {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request)
    {
        this.request = request;
    }
}
