/* Stand-in for the Google Mobile Ads SDK, which no registry here serves; no ad is fetched or shown. */
package com.google.ads.mediation.admob;

/** Only the key under which AdRequest keeps the AdMob network extras. */
public class AdMobAdapter {}
