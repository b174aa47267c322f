/*
 * Lets the settings screen choose a stepped int with a seek bar. The constructor reads max from
 * the android namespace, and min, interval and the unit labels from the app's styleable.
 * onSetInitialValue loads the stored or default value, and onBindView turns that value into seek
 * bar progress. When the bar moves, onProgressChanged turns progress back into a value, stores it
 * under the key and flags SnowyPreferences as changed.
 */
package com.evdetor.snowy.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdetor.snowy.R;
import com.evdetor.snowy.core.utils.SnowyPreferences;

/**
 * Preference that picks an int from min to android:max in steps of interval with a seek bar, shows
 * it between its units and stores it under its key.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final int max;
    private final int min;
    private final int interval;
    private final String unitsLeft;
    private final String unitsRight;

    private int currentValue;
    private TextView valueTextView;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.seek_bar_preference);

        // android:max is read as a raw attribute, not through the styleable, and defaults to 100
        // when absent.
        max = attrs.getAttributeIntValue(ANDROID_NS, "max", 100);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.attrs);
        try {
            min = a.getInt(R.styleable.attrs_min, 0);
            interval = a.getInt(R.styleable.attrs_interval, 1);
            unitsLeft = a.getString(R.styleable.attrs_unitsLeft);
            unitsRight = a.getString(R.styleable.attrs_unitsRight);
        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads throws.
            a.recycle();
        }
        // Until onSetInitialValue runs, the value is min, which is also the fallback that
        // getPersistedInt is given.
        currentValue = min;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, min);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Either restores the stored int or takes the default that onGetDefaultValue read, which
        // itself falls back to min.
        currentValue = restorePersistedValue ? getPersistedInt(currentValue) : (Integer) defaultValue;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        ((TextView) view.findViewById(R.id.seekBarPrefUnitsLeft)).setText(unitsLeft);
        ((TextView) view.findViewById(R.id.seekBarPrefUnitsRight)).setText(unitsRight);
        valueTextView = view.findViewById(R.id.seekBarPrefValue);
        valueTextView.setText(String.valueOf(currentValue));

        SeekBar seekBar = view.findViewById(R.id.seekBarPrefSeekBar);
        // The listener is detached while max and progress are set, so those calls cannot reach
        // onProgressChanged and store or flag a value.
        seekBar.setOnSeekBarChangeListener(null);
        // Progress counts steps, not values: with min 1, interval 1 and max 16 the bar has 15
        // steps, and a value of 8 sits at progress 7.
        seekBar.setMax((max - min) / interval);
        seekBar.setProgress((currentValue - min) / interval);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This reverses the mapping in onBindView: progress 0 gives min, and progress 3 with
        // interval 2 gives min + 6.
        int value = min + progress * interval;
        // Repeated values, and any change the preference's change listener rejects, are neither
        // stored nor flagged.
        if (value == currentValue || !callChangeListener(value)) {
            return;
        }
        currentValue = value;
        valueTextView.setText(String.valueOf(value));
        persistInt(value);
        // Sets the flag that the wallpaper's next resume checks before it reapplies the settings.
        SnowyPreferences.setChanged();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
