/*
 * Shows compiled program output, passed in as an HTML fragment through the "OUTPUT" intent extra,
 * inside a WebView styled as a green-on-dark console. refreshWebView builds the whole page from
 * the stored font size and the "wordwrap" flag. It runs once at creation and again whenever a wrap
 * menu item changes that flag. The options menu keeps exactly one of the two wrap items visible,
 * the one that would flip the current setting, and the "menu" field saved when the menu is built
 * lets the item handler swap them. An ad banner loads only while the "unlock" preference is false.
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
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kaopiz.kprogresshud.KProgressHUD;

public class OutputActivity extends AppCompatActivity {

    WebView webView;
    String output;
    SharedPreferences sharedPref;
    /**
     * Set by onCreateOptionsMenu; onOptionsItemSelected reaches the wrap items through it, so the
     * menu must exist before any item is handled.
     */
    private Menu menu;
    private AdView mAdView;
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_output);

        //Enable backbutton
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setIcon(android.R.color.transparent);
        ab.setHomeAsUpIndicator(R.drawable.back);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The title shows the compiler language saved by the settings screen, or "fb" when none
        // was saved.
        setTitle("Output -lang " + sharedPref.getString("compilerLang", "fb"));

        //Setup wait indicator
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(false)
            .setAnimationSpeed(2);

        //Load the output html in the webview
        webView = findViewById(R.id.webView);
        // Inserted into the page body without escaping, so it must already be HTML; if the extra
        // is absent, the string concatenation renders the text "null".
        output = getIntent().getStringExtra("OUTPUT");
        refreshWebView();

        Boolean isPaid = sharedPref.getBoolean("unlock", false);
        mAdView = findViewById(R.id.adView);

        if (isPaid == false) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the whole page from current preferences, so it must run again after any style
     * preference changes. Font size falls back to 14, the default that Settings shows, when
     * "fontSize" was never saved.
     */
    void refreshWebView() {
        Boolean isWrapped = sharedPref.getBoolean("wordwrap", true);
        String wordWrapCss = "";
        if (isWrapped) {
            // Makes long lines wrap inside pre blocks instead of scrolling sideways, with the
            // white-space rule repeated under vendor prefixes; when wrapping is off this stays
            // empty and no pre rule is added.
            wordWrapCss = " pre { overflow-x: auto;white-space: pre-wrap;white-space: -moz-pre-wrap;white-space: -pre-wrap;white-space: -o-pre-wrap;word-wrap: break-word;}";
        }
        int fontSize = sharedPref.getInt("fontSize", 14);
        // The font size is spliced into the body rule, so a stored 18 yields "font-size:18px".
        webView.loadDataWithBaseURL("", "<!doctype html>" +
                " <html>" +
                " <head>" +
                " <meta charset=\"UTF-8\"" +
                " name=\"viewport\" content=\"width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=1, user-scalable=0\" />" +
                " <style>" +
                " body {margin:0;padding:2px; background-color:#21221C;color:#32CD32;font-size:" + String.valueOf(fontSize) + "px} " +
                wordWrapCss +
                " </style>" +
                " <body>" +
                " " + output +
                " </body>" +
                " </html>", "text/html", "UTF-8", "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_output, menu);
        MenuItem item_wordwrap_on = menu.findItem(R.id.action_wordwrap_on);
        MenuItem item_wordwrap_off = menu.findItem(R.id.action_wordwrap_off);
        // Uses the same default of true as refreshWebView, so the menu and the page agree when the
        // key was never saved.
        Boolean isWrapped = sharedPref.getBoolean("wordwrap", true);
        // While wrapping is on, only the item that turns it off is shown; a short toast reports
        // the current state each time the menu is built.
        if (isWrapped) {
            item_wordwrap_on.setVisible(false);
            item_wordwrap_off.setVisible(true);
            Toast toast = Toast.makeText(this, "Word wrap is enabled", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            item_wordwrap_on.setVisible(true);
            item_wordwrap_off.setVisible(false);
            Toast toast = Toast.makeText(this, "Word wrap is disabled", Toast.LENGTH_SHORT);
            toast.show();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // An editor is opened for every selection, but only the two wrap branches put a value into
        // it.
        SharedPreferences.Editor editor = sharedPref.edit();

        MenuItem item_wordwrap_on = menu.findItem(R.id.action_wordwrap_on);
        MenuItem item_wordwrap_off = menu.findItem(R.id.action_wordwrap_off);

        // Up navigation closes the screen, then still falls through to the commit and refresh
        // below with nothing changed.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_wordwrap_on) {
            item_wordwrap_on.setVisible(false);
            item_wordwrap_off.setVisible(true);
            // Swaps the visible item so the menu now offers to turn wrapping off.
            editor.putBoolean("wordwrap", true);
        } else if (id == R.id.action_wordwrap_off) {
            item_wordwrap_on.setVisible(true);
            item_wordwrap_off.setVisible(false);
            // Nothing is stored until the commit below, which must come before refreshWebView
            // because the page reads the flag back from preferences.
            editor.putBoolean("wordwrap", false);
        } else {

            // Unknown items go to the framework and skip both the save and the refresh.
            return super.onOptionsItemSelected(item);
        }

        //Save settings
        editor.commit();

        //Regenerate webview with a different css
        refreshWebView();

        return true;
    }
}
