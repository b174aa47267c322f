/*
 * Shows SnowyPreferencesFragment as the whole content of the wallpaper's settings activity.
 */
package com.evdetor.snowy.settings;

import android.app.Activity;
import android.os.Bundle;

/**
 * The wallpaper's settings activity, named in xml/livewallpaper.xml.
 */
public class SnowyPreferencesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SnowyPreferencesFragment())
                    .commit();
        }
    }
}
