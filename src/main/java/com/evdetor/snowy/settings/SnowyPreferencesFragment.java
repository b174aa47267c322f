/*
 * Builds the settings screen from R.xml.preferences, pointing the manager at private SNOWY_PREFS
 * storage first so the inflated entries read and write the store that SnowyPreferences uses.
 */
package com.evdetor.snowy.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.evdetor.snowy.R;

public class SnowyPreferencesFragment extends PreferenceFragment {

    private static final String PREFS_NAME = "SNOWY_PREFS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getPreferenceManager().setSharedPreferencesName(PREFS_NAME);
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        addPreferencesFromResource(R.xml.preferences);
    }
}
