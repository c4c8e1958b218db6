/*
 * Robolectric tests for the output screen and for behaviour that the output, reference and
 * settings screens share. The output tests start the activity with an optional OUTPUT extra. They
 * then read back, through the WebView's shadow, the HTML it was last given, and check the title,
 * the font size and the wrap CSS taken from the default shared preferences. They also check that
 * the word-wrap menu saves the choice and rebuilds the page. The static helpers prefs and start
 * are package-visible so the other two test classes reuse them. Each test expects empty
 * preferences because Robolectric gives every test a fresh application.
 */
package com.solnelin.basicprogrammingcompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class OutputActivityTest {

    /**
     * Both loop tests iterate over this array, so a screen added here falls under both the
     * up-button check and the ad check.
     */
    private static final Class<?>[] SCREENS = {OutputActivity.class, ReferenceActivity.class, SettingsActivity.class};

    static SharedPreferences prefs() {
        // The default store of the Robolectric application is the one the activities read. Tests
        // write to it with commit() so the value is stored before the next activity is built.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() drives create, start, postCreate, resume and visible, so the page and views
        // exist when get() returns. Tests that need the options menu build their own MenuBuilder
        // and call onCreateOptionsMenu to keep a reference to it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static OutputActivity start(String output) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutputActivity.class);
        // Passing null leaves the extra out entirely, which is the case where the body later shows
        // the text "null".
        if (output != null) {
            intent.putExtra("OUTPUT", output);
        }
        return start(OutputActivity.class, intent);
    }

    private static String page(Activity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        // This gives the data from the most recent loadDataWithBaseURL call, so after a wrap
        // toggle it reflects the rebuilt page rather than the first one.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsOutput() {
        OutputActivity activity = start("<b>Hello</b>\n<pre>10 PRINT</pre>");

        // With empty preferences the language part of the title is fb.
        assertEquals("Output -lang fb", activity.getTitle().toString());
        String page = page(activity);
        // The output is placed between the body tags unescaped, with one space on each side and
        // its newline kept.
        assertTrue(page.contains(" <body> <b>Hello</b>\n<pre>10 PRINT</pre> </body>"));
        // The same 14 that Settings shows when nothing is saved.
        assertTrue(page.contains("font-size:14px"));
        assertTrue(page.contains("white-space: pre-wrap"));

        // Saved settings are used, and a missing extra shows "null".
        prefs().edit().putString("compilerLang", "qb").putInt("fontSize", 30).commit();
        OutputActivity saved = start(null);
        assertEquals("Output -lang qb", saved.getTitle().toString());
        assertTrue(page(saved).contains("font-size:30px"));
        assertTrue(page(saved).contains(" <body> null </body>"));
    }

    @Test
    public void wordWrapMenuSwapsItemsSavesAndRebuildsPage() {
        OutputActivity activity = start("x");
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        // With no saved wordwrap value wrapping is on, so only the item that turns it off is
        // visible.
        assertFalse(menu.findItem(R.id.action_wordwrap_on).isVisible());
        assertTrue(menu.findItem(R.id.action_wordwrap_off).isVisible());

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_wordwrap_off)));
        // The default given here is true, so the check passes only if false was actually written.
        assertFalse(prefs().getBoolean("wordwrap", true));
        assertTrue(menu.findItem(R.id.action_wordwrap_on).isVisible());
        assertFalse(menu.findItem(R.id.action_wordwrap_off).isVisible());
        // Turning wrap off also reloads the page without the pre-wrap rule, on the same activity.
        assertFalse(page(activity).contains("pre-wrap"));

        // A new screen starts from the saved state.
        OutputActivity again = start("x");
        // This menu starts with the on item visible because the new screen reads the wordwrap
        // false saved just above.
        Menu menuAgain = new MenuBuilder(again);
        again.onCreateOptionsMenu(menuAgain);
        assertTrue(menuAgain.findItem(R.id.action_wordwrap_on).isVisible());
        assertFalse(menuAgain.findItem(R.id.action_wordwrap_off).isVisible());
        assertFalse(page(again).contains("pre-wrap"));

        again.onOptionsItemSelected(menuAgain.findItem(R.id.action_wordwrap_on));
        // The default here is false, so the check proves true was written.
        assertTrue(prefs().getBoolean("wordwrap", false));
        assertFalse(menuAgain.findItem(R.id.action_wordwrap_on).isVisible());
        assertTrue(page(again).contains("white-space: pre-wrap"));
    }

    @Test
    public void upButtonClosesEachScreen() {
        for (Class<?> screen : SCREENS) {
            // An intent with no component or extras is enough, since buildActivity names the class
            // itself.
            Activity activity = start(screen.asSubclass(Activity.class), new Intent());
            activity.onCreateOptionsMenu(new MenuBuilder(activity));
            // android.R.id.home is the id of the up button's item; RoboMenuItem delivers it
            // without any entry in a real menu.
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            // The class name is the failure message, so it shows which screen did not finish.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void adLoadsUnlessUnlocked() {
        for (Class<?> screen : SCREENS) {
            AdView adView = start(screen.asSubclass(Activity.class), new Intent()).findViewById(R.id.adView);
            // The AdView here keeps the last request handed to loadAd, so a non-null request means
            // the screen called loadAd.
            assertNotNull(screen.getSimpleName(), adView.getAdRequest());
            assertEquals(View.VISIBLE, adView.getVisibility());
        }

        // The purchase flag is set only by this test's own setup.
        prefs().edit().putBoolean("unlock", true).commit();
        for (Class<?> screen : SCREENS) {
            AdView adView = start(screen.asSubclass(Activity.class), new Intent()).findViewById(R.id.adView);
            assertNull(screen.getSimpleName(), adView.getAdRequest());
            // GONE rather than INVISIBLE means the banner also gives up its space in the layout.
            assertEquals(View.GONE, adView.getVisibility());
        }
    }
}
