package com.solnelin.basicprogrammingcompiler;

/**
 * State shared between the app's screens.
 */
public class GlobalVar {

    // Set by SettingsActivity on every save, so the editor knows to reload its preferences.
    public static boolean settingsChanged = false;
}
