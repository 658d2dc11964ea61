/*
 * Shows a loading splash of about ten seconds, but only while write access to external storage is
 * held. With access, either onCreate or, after the user grants it, onRequestPermissionsResult
 * creates the folders and starts a repeating timer. Each tick hops to the UI thread to advance the
 * picture and dots. The tenth tick stops the timer and then shows the interstitial, whose closing
 * opens Main3Activity, or opens that screen directly. Both ads load with the request MainActivity
 * built, so that screen must have run first.
 */
package minecraft.mcpe.application;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class Main2Activity extends AppCompatActivity
{

    TextView TextView1;
    ImageView ImageView1;

    /**
     * Index picks one of four frames and wraps from 4 to 1, while Index2 only counts ticks toward
     * the end. Both start at 1 and are raised before use, so frames run 2, 3, 4, 1 and so on.
     */
    Integer Index = 1;
    Integer Index2 = 1;
    /**
     * The first tick overwrites this before the label is ever set from it.
     */
    String TMP_Loading = ".....";

    private Timer mTimer;
    private MyTimerTask mMyTimerTask;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * onRequestPermissionsResult compares the answer against this code to know it belongs to the
     * storage request.
     */
    private final int FILE_ACCESS = 1;


    @Override protected void onResume() {super.onResume();}

    // A screen left before its splash ends opens nothing; without permission there is no timer yet.
    @Override protected void onDestroy() {super.onDestroy(); if (mTimer != null) mTimer.cancel();}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        TextView1 = findViewById(R.id.TextView1);
        ImageView1 = findViewById(R.id.ImageView1);

        // Without access the timer waits for the answer in onRequestPermissionsResult, so folders
        // are only made once access exists.
        if (ContextCompat.checkSelfPermission(Main2Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
        {
            ActivityCompat.requestPermissions(Main2Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, FILE_ACCESS);
        }
        else
        {
            CreateFolders();

            mTimer = new Timer();
            mMyTimerTask = new MyTimerTask();
            // The first tick comes after 500 ms and then one comes every second; Index2 reaches 11
            // on the tenth tick, so the splash lasts about 0.5 + 9 × 1 = 9.5 s.
            mTimer.schedule(mMyTimerTask, 500, 1000);
        }

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner));
        mAdView = findViewById(R.id.adView);
        // This reads the static request that MainActivity.goToMainActivity set, so personalization
        // follows the consent answer given there.
        mAdView.loadAd(MainActivity.AdRequestPublic);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_inter));
        mInterstitialAd.loadAd(MainActivity.AdRequestPublic);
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
            // Once the interstitial is shown, closing it is the only way on, because the timer
            // that would otherwise advance is already cancelled.
            @Override
            public void onAdClosed(){StartNextActivity();}
        });

    }


    class MyTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            // Timer ticks run on the timer's own thread, and view changes must be posted to the UI
            // thread.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Index ++;
                    Index2++;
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
                    TextView1.setText(getString(R.string.app2_load)+TMP_Loading);

                    // Only the tick where Index2 passes 10 ends the splash; cancelling first stops
                    // further ticks from showing the ad or starting the next screen again.
                    if(Index2 >10)
                    {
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
        Intent intent = new Intent(Main2Activity.this, Main3Activity.class);
        startActivity(intent);
        // finish removes the splash, so Back does not return to it.
        finish();
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case FILE_ACCESS:
            {
                // An empty result means the request was interrupted; it is treated like a denial
                // and leads to the same return to MainActivity, which runs its consent step again.
                if ((grantResults.length >0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    CreateFolders();

                    mTimer = new Timer();
                    mMyTimerTask = new MyTimerTask();
                    mTimer.schedule(mMyTimerTask, 500, 1000);
                }
                else
                {
                    Intent intent = new Intent(Main2Activity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            }
        }
    }


    void CreateFolders()
    {
        String Folder1 = "/games";
        // Each folder is made only if missing, and mkdirs also builds missing parents. The
        // innermost folder is where Main4Activity later looks for map.zip and extracts into.
        File Folder1_1 = new File(Environment.getExternalStorageDirectory(), Folder1);
        if (!Folder1_1.exists())
        {
            Folder1_1.mkdirs();
        }

        String Folder2 = "/games/com.mojang";
        File Folder1_2 = new File(Environment.getExternalStorageDirectory(), Folder2);
        if (!Folder1_2.exists())
        {
            Folder1_2.mkdirs();
        }

        String Folder3 = "/games/com.mojang/minecraftWorlds";
        File Folder1_3 = new File(Environment.getExternalStorageDirectory(), Folder3);
        if (!Folder1_3.exists())
        {
            Folder1_3.mkdirs();
        }
    }


}
