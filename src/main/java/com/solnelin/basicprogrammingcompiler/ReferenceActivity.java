/*
 * Shows help pages in a WebView: a quick intro at start, a choice from the menu between that intro
 * and an online tutorial, and a dialog listing keyboard shortcuts. Each page load shows a
 * non-cancellable spinner that the WebViewClient's onPageFinished dismisses. On the first load the
 * WebView is also kept invisible until that callback fires. The menu holds two page items whose
 * visibilities toggleMenuItem flips on each switch, so the two alternate. The hardware back key
 * walks the WebView history before leaving the screen, and an ad banner loads unless the "unlock"
 * preference is true.
 */
package com.solnelin.basicprogrammingcompiler;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kaopiz.kprogresshud.KProgressHUD;

public class ReferenceActivity extends AppCompatActivity {

    WebView webView;
    private AdView mAdView;
    private Menu menu;
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference);

        //Enable backbutton
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setIcon(android.R.color.transparent);
        ab.setHomeAsUpIndicator(R.drawable.back);

        setTitle("Quick Intro");

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2);

        webView = findViewById(R.id.webView);
        // loadUrl returns at once and the page finishes later on the main thread, so the client
        // attached below still receives onPageFinished for this load.
        webView.loadUrl("https://docs.example/basiccompiler/quick_intro_android.html");

        // Not cancellable, so it stays on screen until onPageFinished dismisses it.
        hud.show();
        //hide webview for the meantime
        webView.setVisibility(View.INVISIBLE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //show webview
                view.setVisibility(View.VISIBLE);
                // This one callback ends every load, including those started from the menu, and it
                // also fires for back navigation.
                hud.dismiss();
            }
        });

        //Enable Javascript
        webView.getSettings().setJavaScriptEnabled(true);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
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
        // Kept so toggleMenuItem can reach the page items later.
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reference, menu);
        return true;
    }

    /**
     * Inverts both items rather than setting them from the page on screen, so they stay in
     * alternation only if they start in opposite states and each switch calls this exactly once.
     */
    private void toggleMenuItem() {

        MenuItem item_quick_intro = menu.findItem(R.id.action_quick_intro);
        MenuItem item_tutorial = menu.findItem(R.id.action_tutorial);

        item_quick_intro.setVisible(!item_quick_intro.isVisible());
        item_tutorial.setVisible(!item_tutorial.isVisible());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_quick_intro) {
            setTitle("Quick Intro");

            // The spinner covers the reload; unlike the first load, the view stays visible
            // underneath.
            hud.show();
            webView.loadUrl("https://docs.example/basiccompiler/quick_intro_android.html");
            toggleMenuItem();
        } else if (id == R.id.action_tutorial) {

            setTitle("Tutorial");

            hud.show();
            // The previous page stays in the WebView history, so the back key returns to it.
            webView.loadUrl("https://www.freebasic.net/wiki/wikka.php?wakka=DocToc");
            toggleMenuItem();
        } else if (id == R.id.action_keyboard_shortcuts) {
            // The dialog only lists the shortcuts; the empty positive callback means OK does no
            // extra work.
            new MaterialDialog.Builder(this)
                    .title("Keyboard Shortcuts")
                    .content("When using an external keyboard, you may also use the following keyboard shortcuts:\n\n" +
                            "Run:   Ctrl+R\n" +
                            "Run Selection:   Ctrl+Shift+R\n" +
                            "Input:  Ctrl+I\n" +
                            "New:   Ctrl+N\n" +
                            "Open:  Ctrl+O\n" +
                            "Save:  Ctrl+S\n" +
                            "Clear: Ctrl+Shift+N" )
                    .positiveText("OK")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {    }
                    })
                    .show();
        } else {
            // Any other item goes to the framework.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps through pages viewed in this WebView, including links followed inside
        // a page, and closes the screen only when there is no earlier page.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {

            if(webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }

            // Returning true consumes the event, so the default back handling does not also close
            // the activity.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
