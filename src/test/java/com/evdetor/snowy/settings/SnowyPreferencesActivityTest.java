package com.evdetor.snowy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;
import com.evdetor.snowy.R;
import com.evdetor.snowy.SnowyLiveWallpaper;
import com.evdetor.snowy.core.utils.SnowyPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnowyPreferencesActivityTest {

    private SnowyPreferencesActivity activity;
    private ListView list;

    /**
     * SnowyPreferences keeps the store of the first test that touches it, so only one test a class
     * (and JVM) may read values through it.
     */
    static SnowyPreferencesActivity openSettings() {
        // In the app the wallpaper's libGDX application exists before its settings open.
        Gdx.app = new AndroidLiveWallpaper(Robolectric.buildService(SnowyLiveWallpaper.class).create().get());
        // setup drives the activity through creation and resume, so the fragment's list exists
        // when the test reads it.
        return Robolectric.buildActivity(SnowyPreferencesActivity.class).setup().get();
    }

    @Before
    public void setUp() {
        activity = openSettings();
        list = activity.findViewById(android.R.id.list);
    }

    @Test
    public void listsPickerSeekBarsAndCopyright() {
        ListAdapter adapter = list.getAdapter();
        assertEquals(5, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof BackgroundPickerPreference);
        for (int i = 1; i <= 3; i++) {
            assertTrue(adapter.getItem(i) instanceof SeekBarPreference);
        }
        View copyright = adapter.getView(4, null, list);
        assertEquals(activity.getString(R.string.copyright),
                ((TextView) copyright.findViewById(R.id.textCopyright)).getText().toString());
    }

    @Test
    public void movingASeekBarStoresTheSteppedValue() {
        // Row 3 is the speed seek bar.
        View speedRow = list.getChildAt(3);
        SeekBar seekBar = speedRow.findViewById(R.id.seekBarPrefSeekBar);
        TextView value = speedRow.findViewById(R.id.seekBarPrefValue);
        assertEquals("8", value.getText().toString());
        // 15 is the step count, (max - min) / interval, not the largest value.
        assertEquals(15, seekBar.getMax());

        // Progress 0 maps back to min, and the speed stored is 1, which puts min at 1 for this
        // bar.
        seekBar.setProgress(0);
        assertEquals(1, SnowyPreferences.getSnowflakesSpeed());
        assertEquals("1", value.getText().toString());

        SeekBar sizeBar = list.getChildAt(1).findViewById(R.id.seekBarPrefSeekBar);
        // Progress 2 on the size bar gives 16, so min + 2 * interval is 16 for that bar.
        sizeBar.setProgress(2);
        assertEquals(16, SnowyPreferences.getSnowflakesSize());
        // Moving either bar raises the flag through SeekBarPreference.onProgressChanged.
        assertTrue(SnowyPreferences.preferencesChanged());
    }
}
