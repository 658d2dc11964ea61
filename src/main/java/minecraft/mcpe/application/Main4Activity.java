/*
 * Extracts a world archive from external storage into its own folder while a looping animation
 * plays, then moves on to Main5Activity. onCreate starts the one-second UI timer, loads the banner
 * and interstitial with MainActivity's shared request, and launches unzipAsync. The task's
 * background step calls unzip. Its completion on the UI thread shows the interstitial if loaded,
 * or advances straight away. Unlike the other splashes, the animation never ends the screen; only
 * the end of extraction does.
 */
package minecraft.mcpe.application;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Main4Activity extends AppCompatActivity
{


    TextView TextView1;
    ImageView ImageView1;

    Integer Index =1;
    Integer Index2 =1;
    String TMP_Loading = ".....";

    private Timer mTimer;
    private MyTimerTask mMyTimerTask;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * This is the size of the reused copy buffer, so each read moves at most this many bytes of
     * the current entry.
     */
    private static final int BUFFER_SIZE = 8192;
    private static String parentPath = "";

    /**
     * The task is held in a field so onDestroy can reach it.
     */
    private unzipAsync mt;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main4);

        TextView1 = findViewById(R.id.TextView1);
        ImageView1 = findViewById(R.id.ImageView1);

        mTimer = new Timer();
        mMyTimerTask = new MyTimerTask();
        mTimer.schedule(mMyTimerTask, 500, 1000);

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner));
        mAdView = findViewById(R.id.adView);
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
            // Once the interstitial is shown, closing it is what opens the next screen.
            @Override
            public void onAdClosed(){
                StartNextActivity();}
        });

        mt = new unzipAsync();
        // execute runs doInBackground on a worker thread, so file I/O stays off the UI thread
        // while the timer keeps ticking.
        mt.execute();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The animation stops, and a screen left before extraction ends opens nothing; the
        // extraction itself still runs to its end.
        mTimer.cancel();
        mt.cancel(false);
    }



    class unzipAsync extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... parametri)
        {
            unzip();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Reached once extraction ends, whether unzip returned true or false, unless the screen
            // was left before.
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



    class MyTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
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
                    // The dots grow by one per tick and reset after four; this loop has no end
                    // condition of its own.
                    TextView1.setText(getString(R.string.unzip)+TMP_Loading);
                }
            });
        }
    }

    void StartNextActivity()
    {
        Intent intent = new Intent(Main4Activity.this, Main5Activity.class);
        startActivity(intent);
        finish();
    }

    public Boolean unzip()
    {
        // Both paths are fixed: the archive is map.zip in the worlds folder Main2Activity creates,
        // and entries land in a sibling folder named after the app_name string.
        String _zipFile = Environment.getExternalStorageDirectory().toString()+"/games/com.mojang/minecraftWorlds/"+"map.zip";
        String _location = Environment.getExternalStorageDirectory().toString()+"/games/com.mojang/minecraftWorlds/"+getString(R.string.app_name);

        ZipInputStream zis = null;
        try {
            String filename = null;
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(_zipFile)));
            ZipEntry ze = null;
            byte[] buffer = new byte[ BUFFER_SIZE ];

            while ( ( ze = zis.getNextEntry() ) != null ) {

                // Get the filename
                filename = ze.getName();
                // This drops everything up to and including the first slash, replacing the
                // archive's top folder with _location. For example, "World/db/x.ldb" becomes
                // "db/x.ldb", and "World/" becomes "", which maps to _location itself. A name with
                // no slash has indexOf −1 and is kept whole.
                filename = filename.substring(filename.indexOf("/") + 1);

                // Need to create directories if not exists, or
                // it will generate an Exception...
                File fileToExtract = new File(_location, filename);

                // Entries whose canonical path lands outside _location, such as names containing
                // "../", are skipped instead of written.
                if (!isWithin(new File(_location), fileToExtract))
                    continue;

                // For a file entry its parent folder is prepared, so extraction works even when
                // the archive lists no directory entries.
                File dir = ze.isDirectory() ? fileToExtract : fileToExtract.getParentFile();

                // A folder that cannot be made ends the whole extraction: the exception is caught
                // below, unzip returns false, and files already written stay in place.
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Invalid path: " + dir.getAbsolutePath());

                if(ze.isDirectory())
                    continue;

                // Opening the stream truncates an existing file, so a repeated run overwrites the
                // earlier extraction.
                FileOutputStream fout = new FileOutputStream(fileToExtract);

                try {
                    int len;
                    // read returns −1 at the end of the current entry, not the whole archive, so
                    // each loop copies exactly one entry.
                    while ( ( len = zis.read( buffer ) ) != -1 ) {
                        fout.write(buffer, 0, len);
                    }
                } finally
                {
                    // Closing in finally releases the output file even when a write throws.
                    fout.close();
                }
            }

            return true;
        } catch(IOException ioe) {
            // Any I/O failure ends here with false, including a missing map.zip or a
            // canonical-path error from isWithin.
            return false;
        } finally {
            if(zis != null) try { zis.close(); } catch(IOException e) {}
        }
    }

    private static boolean isWithin(File base, File target) throws IOException
    {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator suffix stops a sibling with the same prefix from passing. With base
        // /w/App, the path /w/App/a passes but /w/App2/a fails.
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

}
