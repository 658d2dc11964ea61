package minecraft.mcpe.application;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Puts the world the app ships, assets/map.zip, where Main4Activity reads it, then opens
 * Main4Activity.
 */
public class Main3Activity extends AppCompatActivity
{

    private static final int BUFFER_SIZE = 8192;

    private copyAsync mt;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        // Copying runs off the UI thread, and onPostExecute then runs back on it.
        mt = new copyAsync();
        mt.execute();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A screen left before the copy ends opens nothing; the copy itself still runs to its end.
        mt.cancel(false);
    }



    class copyAsync extends AsyncTask<Void, Void, Void>
    {

        protected Void doInBackground(Void... parametri)
        {
            copyMap();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            Intent intent = new Intent(Main3Activity.this, Main4Activity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * On an IOException Main4Activity's unzip finds no map.zip, or a broken one, and returns
     * false in turn.
     */
    void copyMap()
    {
        String _zipFile = Environment.getExternalStorageDirectory().toString()+"/games/com.mojang/minecraftWorlds/"+"map.zip";

        try (InputStream in = getAssets().open("map.zip"); FileOutputStream fout = new FileOutputStream(_zipFile))
        {
            byte[] buffer = new byte[ BUFFER_SIZE ];
            int len;
            while ( ( len = in.read( buffer ) ) != -1 ) {
                fout.write(buffer, 0, len);
            }
        } catch(IOException ioe) {}
    }

}
