/* Stand-in for the Google consent SDK, which no registry here serves; there is no consent server here. */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

/**
 * Asks for consent in a plain dialog, one button for each option the Builder was given. The
 * privacy URL is kept, never fetched.
 */
public final class ConsentForm
{
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedAdsOption;
    private final boolean nonPersonalizedAdsOption;

    private ConsentForm(Builder builder)
    {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
        personalizedAdsOption = builder.personalizedAdsOption;
        nonPersonalizedAdsOption = builder.nonPersonalizedAdsOption;
    }

    public void load()
    {
        // Reports the form as loaded at once and never calls onConsentFormError, unlike the Google
        // consent SDK, whose load fetches the form over the network and reports an error when that
        // fails.
        listener.onConsentFormLoaded();
    }

    public void show()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("Ad consent")
                .setMessage("May the ads shown here be personalized?")
                .setCancelable(false);
        if (personalizedAdsOption)
            dialog.setPositiveButton("Personalized ads", closeWith(ConsentStatus.PERSONALIZED));
        if (nonPersonalizedAdsOption)
            dialog.setNegativeButton("Non-personalized ads", closeWith(ConsentStatus.NON_PERSONALIZED));
        dialog.show();
        listener.onConsentFormOpened();
    }

    private DialogInterface.OnClickListener closeWith(final ConsentStatus status)
    {
        return new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                listener.onConsentFormClosed(status, false);
            }
        };
    }

    public static final class Builder
    {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedAdsOption;
        private boolean nonPersonalizedAdsOption;

        public Builder(Context context, URL privacyUrl)
        {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener)
        {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption()
        {
            personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption()
        {
            nonPersonalizedAdsOption = true;
            return this;
        }

        public ConsentForm build()
        {
            return new ConsentForm(this);
        }
    }
}
