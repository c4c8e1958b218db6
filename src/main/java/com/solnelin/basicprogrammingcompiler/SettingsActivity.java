/*
 * Edits the editor and compiler preferences. onCreate fills a compiler spinner, two number fields
 * and seven switches from SharedPreferences, using defaults for keys never saved. Pressing the up
 * button validates the numbers, writes every value back, sets GlobalVar.settingsChanged and closes
 * the screen. The reset item only puts default values into the widgets; nothing reaches storage
 * until the up button is pressed. Some keys written here, such as "compilerLang" and "fontSize",
 * are the ones the output screen reads.
 */
package com.solnelin.basicprogrammingcompiler;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class SettingsActivity extends AppCompatActivity {

    private EditText txtFontSize;
    private EditText txtTabSpace;
    private Switch switchSoftTabs;
    private Switch switchLineHighlight;
    private Switch switchIndentation;
    private Switch switchSyntaxHighlight;
    private Switch switchCodeCompletion;
    private Switch switchBracketCompletion;
    private Switch switchKeyboard;
    private AdView mAdView;
    NiceSpinner compilerSpinner;
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        //Enable backbutton
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setIcon(android.R.color.transparent);
        ab.setHomeAsUpIndicator(R.drawable.back);

        setTitle("Settings");

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        compilerSpinner = findViewById(R.id.nice_spinner);
        // The list order is the contract for the index mapping both here and in the save branch:
        // index 0 is "fb" and index 3 is "deprecated", so reordering the list means changing both
        // if-chains.
        List<String> dataset = new LinkedList<>(Arrays.asList("fb", "qb", "fblite", "deprecated"));
        compilerSpinner.attachDataSource(dataset);
        compilerSpinner.setBackgroundColor(getResources().getColor(R.color.black));
        compilerSpinner.setTextColor(getResources().getColor(R.color.green));
        compilerSpinner.setArrowDrawable(R.drawable.dropdown_arrow);
        compilerSpinner.setArrowTintColor(getResources().getColor(R.color.green));
        compilerSpinner.setTextSize(18);

        String compilerLang = sharedPref.getString("compilerLang", "fb");

        // A stored value outside the four names matches no branch, so the spinner keeps its
        // initial selection, and saving then writes that item's name over the unknown value.
        if (compilerLang.equals("fb")) {
            compilerSpinner.setSelectedIndex(0);
        } else if (compilerLang.equals("qb")) {
            compilerSpinner.setSelectedIndex(1);
        } else if (compilerLang.equals("fblite")) {
            compilerSpinner.setSelectedIndex(2);
        } else if (compilerLang.equals("deprecated")) {
            compilerSpinner.setSelectedIndex(3);
        }

        //Set data from sharedpreferences
        txtFontSize = findViewById(R.id.txtFontSize);
        // These defaults match the fallbacks used when saving: 14 for the font size and 4 for the
        // tab width.
        txtFontSize.setText(String.valueOf(sharedPref.getInt("fontSize", 14)));
        // Moves the cursor to the end of the number so typing appends to it.
        txtFontSize.setSelection(txtFontSize.getText().length());

        txtTabSpace = findViewById(R.id.txtTabSpace);
        txtTabSpace.setText(String.valueOf(sharedPref.getInt("tabSpace", 4)));
        txtTabSpace.setSelection(txtTabSpace.getText().length());

        switchSoftTabs = findViewById(R.id.switchSoftTabs);
        // Every switch defaults to on when its key was never saved, which matches the values the
        // reset item applies.
        switchSoftTabs.setChecked(sharedPref.getBoolean("softTabs", true));

        switchLineHighlight = findViewById(R.id.switchLineHighlight);
        switchLineHighlight.setChecked(sharedPref.getBoolean("lineHighlight", true));

        switchIndentation = findViewById(R.id.switchIndentation);
        switchIndentation.setChecked(sharedPref.getBoolean("autoIndentation", true));

        switchSyntaxHighlight = findViewById(R.id.switchSyntaxHighlight);
        switchSyntaxHighlight.setChecked(sharedPref.getBoolean("syntaxHighlight", true));

        switchCodeCompletion = findViewById(R.id.switchCodeCompletion);
        switchCodeCompletion.setChecked(sharedPref.getBoolean("codeCompletion", true));

        switchBracketCompletion = findViewById(R.id.switchBracketCompletion);
        switchBracketCompletion.setChecked(sharedPref.getBoolean("bracketCompletion", true));

        switchKeyboard = findViewById(R.id.switchKeyboard);
        switchKeyboard.setChecked(sharedPref.getBoolean("extendedKeyboard", true));

        // Ads load only while "unlock" is false or absent; otherwise the banner is removed from
        // the layout.
        Boolean isPaid = sharedPref.getBoolean("unlock", false);
        mAdView = findViewById(R.id.adView);

        if (isPaid == false) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings are written only in this branch, and they are checked and stored before finish.
        if (id == android.R.id.home) {
            int iFontSize = 14;
            // Invalid input falls back to the default rather than being clamped: "100" is above 72
            // and becomes 14, "7" becomes 14 rather than 8, and "abc" or an empty field throws
            // NumberFormatException and also gives 14.
            try {
                iFontSize = Integer.parseInt(txtFontSize.getText().toString());
                if (iFontSize < 8 || iFontSize > 72) {
                    iFontSize = 14;
                }
            } catch (Exception ex) {
                iFontSize = 14;
            }

            int iTabSpace = 4;
            // The same rule applies to the tab width, with a range of 2 to 16 and a default of 4:
            // "1" or "20" becomes 4, while "8" is kept.
            try {
                iTabSpace = Integer.parseInt(txtTabSpace.getText().toString());
                if (iTabSpace < 2 || iTabSpace > 16) {
                    iTabSpace = 4;
                }
            } catch (Exception ex) {
                iTabSpace = 4;
            }

            // Set on every save, whether or not any value differs from what was stored before.
            GlobalVar.settingsChanged = true;

            SharedPreferences.Editor editor = sharedPref.edit();

            // Maps the spinner index back to a name in the order of the dataset list; for example,
            // index 2 stores "fblite".
            if (compilerSpinner.getSelectedIndex() == 0) {
                editor.putString("compilerLang", "fb");
            } else if (compilerSpinner.getSelectedIndex() == 1) {
                editor.putString("compilerLang", "qb");
            } else if (compilerSpinner.getSelectedIndex() == 2) {
                editor.putString("compilerLang", "fblite");
            } else if (compilerSpinner.getSelectedIndex() == 3) {
                editor.putString("compilerLang", "deprecated");
            }

            editor.putInt("fontSize", iFontSize);
            editor.putInt("tabSpace", iTabSpace);
            editor.putBoolean("softTabs", switchSoftTabs.isChecked());
            editor.putBoolean("lineHighlight", switchLineHighlight.isChecked());
            editor.putBoolean("autoIndentation", switchIndentation.isChecked());
            editor.putBoolean("syntaxHighlight", switchSyntaxHighlight.isChecked());
            editor.putBoolean("codeCompletion", switchCodeCompletion.isChecked());
            editor.putBoolean("bracketCompletion", switchBracketCompletion.isChecked());
            editor.putBoolean("extendedKeyboard", switchKeyboard.isChecked());
            // commit writes synchronously, so the values are stored before this screen closes.
            editor.commit();

            finish();
            return true;
        } else if (id == R.id.action_reset) {
            // Only the widgets are reset; stored values change only if the up button is used
            // afterwards.
            compilerSpinner.setSelectedIndex(0);
            txtFontSize.setText("14");
            txtTabSpace.setText("4");
            switchSoftTabs.setChecked(true);
            switchLineHighlight.setChecked(true);
            switchIndentation.setChecked(true);
            switchSyntaxHighlight.setChecked(true);
            switchCodeCompletion.setChecked(true);
            switchBracketCompletion.setChecked(true);
            switchKeyboard.setChecked(true);
            return true;
        }

        // Any other item goes to the framework.
        return super.onOptionsItemSelected(item);
    }
}
