/* Stand-in for the Google consent SDK, which no registry here serves; there is no consent server here. */
package com.google.ads.consent;

import android.content.Context;

/** With no server to ask, the status and the location stay unknown. */
public final class ConsentInformation
{
    public static ConsentInformation getInstance(Context context)
    {
        return new ConsentInformation();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener)
    {
        listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
    }

    public boolean isRequestLocationInEeaOrUnknown()
    {
        return true;
    }
}
