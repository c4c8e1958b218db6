/*
 * Tests the settings screen, which holds a language spinner, font-size and tab-space fields, and
 * seven switches. The up item (android.R.id.home) validates and saves every value and then closes
 * the screen, and save() wraps that path. The reset menu item puts the defaults back on screen
 * without writing anything. The back key closes the screen without saving. SWITCHES and
 * SWITCH_KEYS are parallel arrays that pair each switch's view id with its preference key by
 * index. LANGS maps a spinner index to the stored language.
 */
package com.solnelin.basicprogrammingcompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Switch;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Index i is the spinner position for that compilerLang value; the round-trip test checks this
     * order in both directions, so it must match the screen's list.
     */
    private static final String[] LANGS = {"fb", "qb", "fblite", "deprecated"};
    /**
     * Index 3 pairs switchSyntaxHighlight with "syntaxHighlight"; toggle() looks views up by this
     * index.
     */
    private static final int[] SWITCHES = {R.id.switchSoftTabs, R.id.switchLineHighlight, R.id.switchIndentation,
            R.id.switchSyntaxHighlight, R.id.switchCodeCompletion, R.id.switchBracketCompletion, R.id.switchKeyboard};
    private static final String[] SWITCH_KEYS = {"softTabs", "lineHighlight", "autoIndentation", "syntaxHighlight",
            "codeCompletion", "bracketCompletion", "extendedKeyboard"};

    private final SharedPreferences prefs = OutputActivityTest.prefs();

    private static SettingsActivity start() {
        return OutputActivityTest.start(SettingsActivity.class, new Intent());
    }

    private static NiceSpinner spinner(SettingsActivity activity) {
        return activity.findViewById(R.id.nice_spinner);
    }

    private static EditText field(SettingsActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static Switch toggle(SettingsActivity activity, int index) {
        return activity.findViewById(SWITCHES[index]);
    }

    private static void save(SettingsActivity activity) {
        // Asserting true checks that the up item was handled rather than passed on.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }

    @Test
    public void showsDefaults() {
        SettingsActivity activity = start();
        // With empty preferences the screen shows index 0 (fb), 14, 4 and every switch on.
        assertEquals(0, spinner(activity).getSelectedIndex());
        assertEquals("fb", spinner(activity).getText().toString());
        assertEquals("14", field(activity, R.id.txtFontSize).getText().toString());
        assertEquals("4", field(activity, R.id.txtTabSpace).getText().toString());
        for (int i = 0; i < SWITCHES.length; i++) {
            assertTrue(SWITCH_KEYS[i], toggle(activity, i).isChecked());
        }
    }

    @Test
    public void showsSavedValuesAndSavesThemOnUp() {
        // Every key is saved with a value that differs from its default, so everything the screen
        // shows must come from storage.
        SharedPreferences.Editor editor = prefs.edit().putInt("fontSize", 20).putInt("tabSpace", 8);
        for (String key : SWITCH_KEYS) {
            editor.putBoolean(key, false);
        }
        editor.commit();
        // GlobalVar's flag is static and can keep a value from an earlier test. Clearing it means
        // the later check proves that this save sets it.
        GlobalVar.settingsChanged = false;

        SettingsActivity activity = start();
        assertEquals("20", field(activity, R.id.txtFontSize).getText().toString());
        assertEquals("8", field(activity, R.id.txtTabSpace).getText().toString());
        for (int i = 0; i < SWITCHES.length; i++) {
            assertFalse(SWITCH_KEYS[i], toggle(activity, i).isChecked());
        }

        toggle(activity, 3).setChecked(true);
        field(activity, R.id.txtFontSize).setText("30");
        save(activity);

        assertTrue(activity.isFinishing());
        assertTrue(GlobalVar.settingsChanged);
        assertEquals(30, prefs.getInt("fontSize", 0));
        assertEquals(8, prefs.getInt("tabSpace", 0));
        // compilerLang was never stored before, yet it is written as fb, so a save writes every
        // field, including unchanged ones such as tabSpace 8.
        assertEquals("fb", prefs.getString("compilerLang", null));
        for (int i = 0; i < SWITCHES.length; i++) {
            // The default passed is the opposite of the expected value, so a missing key fails.
            // For i = 3 the test expects true with default false; every other key expects false
            // with default true.
            assertEquals(SWITCH_KEYS[i], i == 3, prefs.getBoolean(SWITCH_KEYS[i], i != 3));
        }
    }

    @Test
    public void compilerLangIsReadIntoSpinnerAndSavedBack() {
        for (int i = 0; i < LANGS.length; i++) {
            prefs.edit().putString("compilerLang", LANGS[i]).commit();
            SettingsActivity activity = start();
            assertEquals(LANGS[i], i, spinner(activity).getSelectedIndex());

            // Saving another index stores the language that index stands for.
            int other = (i + 1) % LANGS.length;
            // The modulo wraps the last entry around: i = 3 ("deprecated") picks index 0, which
            // saves "fb".
            spinner(activity).setSelectedIndex(other);
            save(activity);
            assertEquals(LANGS[other], prefs.getString("compilerLang", null));
        }
    }

    @Test
    public void fontSizeAndTabSpaceKeepBoundsElseFallBack() {
        SettingsActivity activity = start();
        EditText fontSize = field(activity, R.id.txtFontSize);
        EditText tabSpace = field(activity, R.id.txtTabSpace);
        // Font size is kept from 8 to 72 and tab space from 2 to 16; anything else, including text
        // or an empty field, saves 14 and 4. For example, typed "7" and "1" store 14 and 4.
        String[][] cases = {
            // font size typed, saved; tab space typed, saved
            {"8", "8", "2", "2"},
            {"72", "72", "16", "16"},
            {"40", "40", "9", "9"},
            {"7", "14", "1", "4"},
            {"73", "14", "17", "4"},
            {"abc", "14", "tab", "4"},
            {"", "14", "", "4"},
        };
        for (String[] c : cases) {
            fontSize.setText(c[0]);
            tabSpace.setText(c[2]);
            // The same activity is saved again for each case, and each save overwrites the stored
            // values, so every row is checked on its own.
            save(activity);
            assertEquals(c[0], Integer.parseInt(c[1]), prefs.getInt("fontSize", 0));
            assertEquals(c[2], Integer.parseInt(c[3]), prefs.getInt("tabSpace", 0));
        }
    }

    @Test
    public void resetRestoresDefaultsWithoutSaving() {
        SettingsActivity activity = start();
        // Index 3 is "deprecated", and everything else is also moved off its default before the
        // reset.
        spinner(activity).setSelectedIndex(3);
        field(activity, R.id.txtFontSize).setText("50");
        field(activity, R.id.txtTabSpace).setText("10");
        for (int i = 0; i < SWITCHES.length; i++) {
            toggle(activity, i).setChecked(false);
        }

        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_reset)));

        assertEquals(0, spinner(activity).getSelectedIndex());
        assertEquals("14", field(activity, R.id.txtFontSize).getText().toString());
        assertEquals("4", field(activity, R.id.txtTabSpace).getText().toString());
        for (int i = 0; i < SWITCHES.length; i++) {
            assertTrue(SWITCH_KEYS[i], toggle(activity, i).isChecked());
        }
        // Reset neither closes the screen nor writes anything; preferences stay empty.
        assertFalse(activity.isFinishing());
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void backKeyClosesWithoutSaving() {
        SettingsActivity activity = start();
        field(activity, R.id.txtFontSize).setText("30");
        // onBackPressed closes the screen without going through the save path, so the typed 30 is
        // never stored.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertTrue(prefs.getAll().isEmpty());
    }
}
