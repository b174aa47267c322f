package com.evdetor.snowy.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.evdetor.snowy.R;

public class CopyrightPreference extends Preference {

    public CopyrightPreference(Context context) {
        super(context, null);
        setWidgetLayoutResource(R.layout.copyright_preference);
    }

    public CopyrightPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.copyright_preference);
    }
}
