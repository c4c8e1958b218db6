/*
 * Tests the reference screen, which loads help pages into a JavaScript-enabled WebView while a
 * spinner dialog is shown. The @Before method starts the screen with the shared helper and keeps
 * the WebView and its shadow for every test. Robolectric never completes a page load, so
 * finishPage calls the activity's WebViewClient.onPageFinished by hand. That call is what hides
 * the spinner and makes the WebView visible. The tests cover the first page, the menu that swaps
 * between two pages, the keyboard-shortcut dialog and the back key.
 */
package com.solnelin.basicprogrammingcompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ReferenceActivityTest {

    /**
     * These are the exact URLs the screen is expected to load, compared against the shadow's last
     * loaded URL.
     */
    private static final String QUICK_INTRO = "https://docs.example/basiccompiler/quick_intro_android.html";
    private static final String TUTORIAL = "https://www.freebasic.net/wiki/wikka.php?wakka=DocToc";

    private ReferenceActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;

    @Before
    public void startScreen() {
        activity = OutputActivityTest.start(ReferenceActivity.class, new Intent());
        webView = activity.findViewById(R.id.webView);
        shadowWebView = shadowOf(webView);
    }

    private void finishPage() {
        // getWebViewClient returns the client the activity installed, so this runs the activity's
        // own end-of-load code with the page it last requested.
        shadowWebView.getWebViewClient().onPageFinished(webView, shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void opensQuickIntroBehindSpinner() {
        assertEquals("Quick Intro", activity.getTitle().toString());
        assertEquals(QUICK_INTRO, shadowWebView.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Until the load finishes, the WebView stays INVISIBLE and the spinner dialog stays up.
        // getLatestDialog returns the most recently created dialog, which here is the spinner.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());

        finishPage();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertFalse(hud.isShowing());
    }

    @Test
    public void menuSwitchesBetweenQuickIntroAndTutorial() {
        // The first load is finished so that its spinner is gone before the switch shows a new
        // one.
        finishPage();
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        // The item for the page already shown is hidden, and the two items swap on every switch.
        assertFalse(menu.findItem(R.id.action_quick_intro).isVisible());
        assertTrue(menu.findItem(R.id.action_tutorial).isVisible());

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_tutorial)));
        assertEquals("Tutorial", activity.getTitle().toString());
        assertEquals(TUTORIAL, shadowWebView.getLastLoadedUrl());
        // Each page switch shows a new spinner, which becomes the latest dialog and closes only
        // when that load finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(menu.findItem(R.id.action_quick_intro).isVisible());
        assertFalse(menu.findItem(R.id.action_tutorial).isVisible());
        finishPage();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_quick_intro));
        assertEquals("Quick Intro", activity.getTitle().toString());
        assertEquals(QUICK_INTRO, shadowWebView.getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(menu.findItem(R.id.action_quick_intro).isVisible());
        assertTrue(menu.findItem(R.id.action_tutorial).isVisible());
    }

    @Test
    public void keyboardShortcutsShowInDialog() {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_keyboard_shortcuts));

        // The cast holds because the shortcut list is a MaterialDialog and is the newest dialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Keyboard Shortcuts", dialog.getTitleView().getText().toString());
        assertTrue(dialog.getContentView().getText().toString().contains("Run Selection:   Ctrl+Shift+R"));
        assertEquals("OK", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        // Showing the shortcuts writes nothing to preferences.
        assertTrue(OutputActivityTest.prefs().getAll().isEmpty());
    }

    @Test
    public void backKeyWalksHistoryThenCloses() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The shadow's flag decides what canGoBack returns, and getGoBackInvocations counts the
        // goBack calls.
        shadowWebView.setCanGoBack(true);
        // With history present, the back key is consumed by going back one page and the screen
        // stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowWebView.setCanGoBack(false);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The count stays at 1, which proves no goBack ran when there was no history; the key is
        // still consumed and the screen finishes.
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
