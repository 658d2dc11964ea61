/* Stand-in for the Google consent SDK, which no registry here serves; there is no consent server here. */
package com.google.ads.consent;

public enum ConsentStatus
{
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
