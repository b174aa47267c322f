/*
 * Opens the real settings screen, picks the third of four backgrounds in the picker dialog, and
 * checks the stored file name, the preview image and the changed flag.
 */
package com.evdetor.snowy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdetor.snowy.R;
import com.evdetor.snowy.core.utils.SnowyPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPickerPreferenceTest {

    @Test
    public void tappingABackgroundStoresItAndUpdatesThePreview() {
        ListView list = SnowyPreferencesActivityTest.openSettings().findViewById(android.R.id.list);
        BackgroundPickerPreference picker = (BackgroundPickerPreference) list.getAdapter().getItem(0);
        ImageView preview = list.getChildAt(0).findViewById(R.id.backgroundSelected);
        Drawable defaultPreview = preview.getDrawable();
        assertNotNull(defaultPreview);
        // The flag must start clear, so that the later true comes from the pick.
        assertFalse(SnowyPreferences.preferencesChanged());

        list.performItemClick(null, 0, 0);
        ListView rows = ((AlertDialog) picker.getDialog()).getListView();
        assertEquals(4, rows.getAdapter().getCount());
        // Row 2 is the third entry, which is stored as LW/LW002.jpg.
        rows.getAdapter().getView(2, null, rows).performClick();
        // Runs the work that the click posted to the main looper before the results are read.
        ShadowLooper.idleMainLooper();

        assertEquals("LW/LW002.jpg", SnowyPreferences.getBackgroundFileName());
        assertNotSame(defaultPreview, preview.getDrawable());
        assertTrue(SnowyPreferences.preferencesChanged());
        // Reading the flag clears it, so a second read is false.
        assertFalse(SnowyPreferences.preferencesChanged());
    }
}
