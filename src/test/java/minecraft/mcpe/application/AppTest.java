/*
 * Robolectric tests that walk the app's screens in order: MainActivity's consent dialog,
 * Main2Activity's storage permission and folder, Main3Activity's copy of map.zip, Main4Activity's
 * unzip and Main5Activity. Each test builds its activities with Robolectric, answers the consent
 * dialog through consent, and waits in real time through nextScreen, which idles the main looper
 * and checks which screen was started. MainActivity.AdRequestPublic is static and so outlives a
 * test. The worlds folder is expected to be missing when each test starts, since the unzip test
 * needs mkdirs to return true.
 */
package minecraft.mcpe.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    /**
     * The same folder that Main3Activity.copyMap writes map.zip into.
     */
    private final File worlds = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");

    /** The app's start: MainActivity and each screen it leads to, printed as they show. */
    @Test
    public void walksFromConsentToTheInstalledWorld() throws Exception
    {
        // Granted first so the walk is not stopped by a permission request;
        // refusedStorageGoesBackToTheFirstScreen covers the refusal.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // BUTTON_NEGATIVE is the "Non-personalized ads" button of ConsentForm.show, so the request
        // is expected to carry npa "1".
        consent(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1", MainActivity.AdRequestPublic.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        Intent next = nextScreen(main, Main2Activity.class);
        // Read only after nextScreen returns, once the splash timer has run and changed the text.
        assertTrue(text(main).startsWith(main.getString(R.string.app_load) + "."));
        Main2Activity main2 = Robolectric.buildActivity(Main2Activity.class, next).setup().get();
        assertTrue(worlds.isDirectory());
        // The AdView stub keeps the request passed to loadAd in its request field, so assertSame
        // proves the banner got the very object MainActivity built.
        assertSame(MainActivity.AdRequestPublic, ReflectionHelpers.getField(main2.findViewById(R.id.adView), "request"));

        next = nextScreen(main2, Main3Activity.class);
        text(main2);
        Main3Activity main3 = Robolectric.buildActivity(Main3Activity.class, next).setup().get();
        assertEquals(main3.getString(R.string.map_copy), text(main3));

        // Main4Activity is started from onPostExecute, which runs only after copyMap returns, so
        // the file is complete when it is compared with the asset below.
        next = nextScreen(main3, Main4Activity.class);
        try (InputStream asset = main3.getAssets().open("map.zip"))
        {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(worlds, "map.zip").toPath()));
        }
        Main4Activity main4 = Robolectric.buildActivity(Main4Activity.class, next).setup().get();

        next = nextScreen(main4, Main5Activity.class);
        // The world is expected in a folder named after app_name, with levelname.txt taken from
        // the bundled map.zip.
        File world = new File(worlds, main4.getString(R.string.app_name));
        assertEquals("Bundled World", new String(Files.readAllBytes(new File(world, "levelname.txt").toPath()), "UTF-8"));
        Main5Activity main5 = Robolectric.buildActivity(Main5Activity.class, next).setup().get();
        assertEquals(main5.getString(R.string.world_installed), text(main5));
    }

    @Test
    public void personalizedConsentBuildsAPlainRequestAndShowsTheSplash()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With personalized consent, no AdMob extras are expected at all, so the stub's
        // getNetworkExtrasBundle gives null.
        consent(AlertDialog.BUTTON_POSITIVE);
        assertNull(MainActivity.AdRequestPublic.getNetworkExtrasBundle(AdMobAdapter.class));
        assertNotNull(main.findViewById(R.id.TextView1));
    }

    @Test
    public void aConsentFormThatFailsToLoadFallsBackToNonPersonalizedAds()
    {
        // Cleared so a request left by an earlier test cannot satisfy the check below.
        MainActivity.AdRequestPublic = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stand-in's form always loads, so its load failure is reported here.
        ConsentFormListener form = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "formGDPR"), "listener");
        // The fields formGDPR and listener are read by name, so renaming either in MainActivity or
        // ConsentForm breaks this test.
        form.onConsentFormError("no network");
        assertEquals("1", MainActivity.AdRequestPublic.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertNotNull(main.findViewById(R.id.TextView1));
    }

    @Test
    public void screensLeftBeforeTheyEndOpenNoNextScreen() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The copy and the extraction are held until the screens are left.
        List<Runnable> held = new ArrayList<>();
        // Each AsyncTask's background work is added to held instead of running, so nothing is
        // copied or extracted until the loop below runs it.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        consent(AlertDialog.BUTTON_NEGATIVE);
        ActivityController<?>[] screens = {main, Robolectric.buildActivity(Main2Activity.class).setup(),
                Robolectric.buildActivity(Main3Activity.class).setup(), Robolectric.buildActivity(Main4Activity.class).setup()};
        for (ActivityController<?> screen : screens)
            screen.pause().stop().destroy();
        // A task cancelled before its work ran gets onCancelled rather than onPostExecute, so a
        // destroyed screen's task starts nothing.
        for (Runnable task : held)
            task.run();
        // Past the splashes' tenth tick.
        Thread.sleep(10500);
        // Runs the results and timer callbacks that were posted to the main looper while the test
        // slept.
        shadowOf(Looper.getMainLooper()).idle();
        // Started screens are kept app-wide, so they are listed together.
        String started = "";
        // Each call removes one started intent, so the loop empties the list, and any leftover
        // screen names appear in the failure message, for example "Main2Activity ".
        for (Intent next; (next = shadowOf(main.get()).getNextStartedActivity()) != null; )
            started += next.getComponent().getShortClassName() + " ";
        assertEquals("", started);
    }

    @Test
    public void refusedStorageGoesBackToTheFirstScreen()
    {
        Main2Activity main2 = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The request code is taken from Main2Activity's own request so that the result reaches
        // the branch for its request.
        int requestCode = shadowOf(main2).getLastRequestedPermission().requestCode;
        main2.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(MainActivity.class.getName(), shadowOf(main2).getNextStartedActivity().getComponent().getClassName());
        // A refusal is expected to leave the worlds folder uncreated.
        assertFalse(worlds.exists());
    }

    @Test
    public void unzipDropsTheTopFolderSkipsEntriesOutsideAndFailsWithoutAZip() throws Exception
    {
        // Creates the folder that unzip reads map.zip from; returning true shows it was missing
        // before.
        assertTrue(worlds.mkdirs());
        Main4Activity main4 = Robolectric.buildActivity(Main4Activity.class).setup().get();
        // Lets the screen's own run finish first, so the direct unzip calls below do not overlap
        // it.
        nextScreen(main4, Main5Activity.class);
        // No map.zip exists yet, so unzip is expected to fail.
        assertFalse(main4.unzip());

        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(worlds, "map.zip"))))
        {
            // A top folder, a file inside it, and an entry whose ".." climbs out of the top
            // folder.
            for (String name : new String[]{"Top/", "Top/db/CURRENT", "Top/../outside.txt"})
            {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry holds its own name as content, so the checks can tell which entry
                // landed where.
                zip.write(name.getBytes("UTF-8"));
            }
        }
        assertTrue(main4.unzip());
        File world = new File(worlds, main4.getString(R.string.app_name));
        // With the top folder dropped, "Top/db/CURRENT" lands at db/CURRENT inside the world
        // folder.
        assertEquals("Top/db/CURRENT", new String(Files.readAllBytes(new File(world, "db/CURRENT").toPath()), "UTF-8"));
        // After the top folder is dropped, "../outside.txt" would resolve next to the world
        // folder, inside worlds, so that is where its absence is checked.
        assertFalse(new File(worlds, "outside.txt").exists());
    }

    private static void consent(int button)
    {
        // The latest dialog is the one ConsentForm.show opened; the click calls
        // onConsentFormClosed with the chosen status.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets real time pass for the screen's timer or AsyncTask until it opens the next screen. */
    private static Intent nextScreen(Activity activity, Class<?> expected) throws InterruptedException
    {
        // 150 rounds of 100 ms give each screen about 15 seconds.
        for (int i = 0; i < 150; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null)
            {
                // A start of the wrong screen fails at once instead of timing out.
                assertEquals(expected.getName(), next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " opened no screen");
    }

    private static String text(Activity activity)
    {
        // Every screen checked here is expected to have a TextView with the id TextView1.
        String text = ((TextView) activity.findViewById(R.id.TextView1)).getText().toString();
        System.out.println(activity.getClass().getSimpleName() + ": " + text);
        return text;
    }
}
