/*
 * Settles the ad consent choice at launch and only then shows the first loading splash. onCreate
 * starts an asynchronous consent status update. Outside the EEA ads are personalized; inside it,
 * or when the location is unknown, a consent form is loaded and shown, and each failure falls back
 * to non-personalized. Every path ends in goToMainActivity, which builds the static
 * AdRequestPublic that Main2Activity and Main4Activity also use, then calls onCreate2 to set the
 * layout, start the ten-tick animation and load ads.
 */
package minecraft.mcpe.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity
{

    TextView TextView1;
    ImageView ImageView1;

    Integer Index = 1;
    Integer Index2 = 1;
    String TMP_Loading = ".....";

    private Timer mTimer;
    private MyTimerTask mMyTimerTask;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    public static String IDmap;
    /**
     * This is assigned only in goToMainActivity; later screens read it directly, so they depend on
     * this screen having finished its consent step.
     */
    public static AdRequest AdRequestPublic;


    //GDPR

    private Context context;
    private ConsentForm formGDPR;
    /**
     * initTestGDPR builds this from the package name, and the consent form shows the policy page
     * at this address.
     */
    private URL privacyUrl = null;

    private String[] publisherIds;
    /**
     * These flags are passed to goToMainActivity; only NON_PERSONAL_AD is tested there, so any
     * other value gives a personalized request.
     */
    private static final String PERSONAL_AD = "0";
    private static final String NON_PERSONAL_AD = "1";
    ConsentInformation consentInformation;

    //GDPR

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left before its splash ends opens nothing; the timer only exists once consent
        // is settled.
        if (mTimer != null) mTimer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //GDPR
        context = this;
        publisherIds = new String[]{"pub-0000000000000000"};
        consentInformation = ConsentInformation.getInstance(context);
        // No layout is set here; the screen stays blank until a consent path reaches onCreate2.
        initTestGDPR();
        //GDPR
    }

    //GDPR
    void initTestGDPR() {
        try {
            privacyUrl = new URL("http://203.0.113.1/"+getPackageName()+".html");
            // The form is built before the status check starts because loadForm, reached from the
            // check's callback, uses formGDPR.
            createFormGDPR();
            startCheckGDPR();
        } catch (MalformedURLException e) {
            Toast.makeText(this, "errorPrivacyURL", Toast.LENGTH_LONG).show();
            // A bad address skips the consent step and goes straight on with non-personalized ads.
            goToMainActivity(NON_PERSONAL_AD);
            //без персональной рекламы
        } catch (Exception e) {

            goToMainActivity(NON_PERSONAL_AD);
            //без персональной рекламы
            Toast.makeText(this, "errorPrivacyURL2", Toast.LENGTH_LONG).show();
        }
    }
    void createFormGDPR() throws Exception {
        formGDPR = new ConsentForm.Builder(context, privacyUrl).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                // The form is shown as soon as it finishes loading, and loading starts only from
                // loadForm.
                formGDPR.show();
            }
            @Override
            public void onConsentFormOpened() {
            }
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Any status other than NON_PERSONALIZED gives personalized ads.
                if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                    goToMainActivity(NON_PERSONAL_AD);
                    //без персональной рекламы
                } else {
                    goToMainActivity(PERSONAL_AD);
                    //с персональной рекламой
                }
            }
            @Override
            public void onConsentFormError(String errorDescription) {
                // A form that cannot load leaves ads non-personalized, as a failed status update
                // does.
                goToMainActivity(NON_PERSONAL_AD);
                //без персональной рекламы
            }
        })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
    }
    void startCheckGDPR() {
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // An EEA or unknown location means consent is needed, so the form decides;
                // otherwise ads are personalized without a form.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    loadForm();
                    //условия применения GDPR
                } else {
                    goToMainActivity(PERSONAL_AD);
                    //GDPR не применяет и есть возможность применить персональную рекламу
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                goToMainActivity(NON_PERSONAL_AD);
                //без персональной рекламы
            }
        });
    }
    void loadForm() {
        formGDPR.load();
    }
    void goToMainActivity(String type) {
        if (type.equals(NON_PERSONAL_AD)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            // The "npa" = "1" network extra asks the Mobile Ads SDK for non-personalized ads on
            // every load that uses this request.
            AdRequestPublic = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            AdRequestPublic = new AdRequest.Builder().build();
        }

        // This continues the screen setup that onCreate put off until consent was settled.
        onCreate2();
    }

    //GDPR

    protected void onCreate2()
    {
        setContentView(R.layout.activity_main);

        TextView1 = findViewById(R.id.TextView1);
        ImageView1 = findViewById(R.id.ImageView1);

        mTimer = new Timer();
        mMyTimerTask = new MyTimerTask();
        // The first tick comes at 500 ms and then one comes every second; Index2 reaches 11 on the
        // tenth tick, about 9.5 s in.
        mTimer.schedule(mMyTimerTask, 500, 1000);

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner));
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(AdRequestPublic);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_inter));
        mInterstitialAd.loadAd(AdRequestPublic);
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {}
            @Override
            public void onAdFailedToLoad(int errorCode) {}
            @Override
            public void onAdOpened() {}
            @Override
            public void onAdLeftApplication() {}
            // Once the interstitial is shown, closing it advances, since the timer is already
            // cancelled by then.
            @Override
            public void onAdClosed(){StartNextActivity();}
        });

    }


    class MyTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            // Timer ticks arrive off the UI thread, so the view updates are posted to it.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Index ++;
                    Index2++;
                    // Index is raised before the switch, so frames cycle 2, 3, 4, 1, and each
                    // value sets its matching image and dot count.
                    if(Index>4)
                    {
                        Index = 1;
                    }

                    switch (Index)
                    {
                        case 1: TMP_Loading = "."; ImageView1.setImageDrawable(getResources().getDrawable(R.drawable.img1)); break;
                        case 2: TMP_Loading = ".."; ImageView1.setImageDrawable(getResources().getDrawable(R.drawable.img2)); break;
                        case 3: TMP_Loading = "..."; ImageView1.setImageDrawable(getResources().getDrawable(R.drawable.img3)); break;
                        case 4: TMP_Loading = "...."; ImageView1.setImageDrawable(getResources().getDrawable(R.drawable.img4)); break;
                    }
                    TextView1.setText(getString(R.string.app_load)+TMP_Loading);

                    if(Index2 >10)
                    {
                        // Cancelling before advancing stops further ticks, so the ad or the next
                        // screen is triggered only once.
                        mTimer.cancel();
                        if (mInterstitialAd.isLoaded())
                        {
                            mInterstitialAd.show();
                        }
                        else
                        {
                            StartNextActivity();
                        }
                    }
                }
            });
        }
    }

    void StartNextActivity()
    {
        Intent intent = new Intent(MainActivity.this, Main2Activity.class);
        startActivity(intent);
        // finish keeps Back from returning here; Main2Activity comes next and asks for storage
        // access.
        finish();
    }




}
