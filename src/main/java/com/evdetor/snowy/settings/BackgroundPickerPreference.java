/*
 * Turns a ListPreference into an image picker whose entry values are asset file names, shown as
 * downsampled previews. onBindView reads the saved file name and shows it in the row.
 * onPrepareDialogBuilder wraps each entry value in a BackgroundItem, marks the saved one, and
 * hands the list to the adapter. Tapping a row checks only that item and dismisses the dialog.
 * onDialogClosed then saves the first checked file name under the custom background key, raises
 * the SnowyPreferences change flag and refreshes the preview, reading the same list the adapter
 * changed.
 */
package com.evdetor.snowy.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evdetor.snowy.R;
import com.evdetor.snowy.core.utils.SnowyPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BackgroundPickerPreference extends ListPreference {

	/**
	 * Same store name as SnowyPreferences and the settings fragment, so the saved choice is
	 * visible to both.
	 */
	private static final String PREFS_NAME = "SNOWY_PREFS";
	
	/**
	 * Null until the dialog is first prepared, and rebuilt each time it is prepared.
	 */
	private List<BackgroundItem> backgrounds;
	private CharSequence[] backgroundFiles;
	private String defaultBackgroundFile;
	private String selectedBackgroundFile;

	private Context context;
	private AssetManager assetManager;
	private Resources resources;
	private SharedPreferences preferences;
	private ImageView backgroundImageView;
	
	public BackgroundPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		assetManager = context.getAssets();
		resources = context.getResources();
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.attrs, 0, 0);
		try {
			// First attribute of the styleable holds the default background file
			defaultBackgroundFile = a.getString(0);
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// Falls back to the XML default attribute when nothing is saved yet.
		selectedBackgroundFile = preferences.getString(resources.getString(R.string.custom_background_key), defaultBackgroundFile);
		backgroundImageView = view.findViewById(R.id.backgroundSelected);
		updateBackground();
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// Figure out which background was selected. If none was then do nothing.
		if(backgrounds != null) {
			for (int i = 0; i < backgrounds.size(); i++) {
				BackgroundItem item = backgrounds.get(i);
				// positiveResult is not consulted, so on Cancel the item still checked from when
				// the dialog opened is saved again and the change flag is still raised.
				if(item.isChecked) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(resources.getString(R.string.custom_background_key), item.fileName);
					editor.commit();
					// Raised so that the next preferencesChanged call returns true.
					SnowyPreferences.setChanged();
					selectedBackgroundFile = item.fileName;
					updateBackground();

					// Break here to make sure we only grab the first one.
					break;
				}
			}
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder){
		builder.setNegativeButton("Cancel", null);
		// Without a positive button, a choice is made only by tapping a row.
		builder.setPositiveButton(null, null);

		backgroundFiles = getEntryValues();
		if (backgroundFiles == null) {
			throw new IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length");
		}
		
		// The fallback here is the background_default string resource, not the XML attribute used
		// by onBindView.
		String selectedBackground = preferences.getString(resources.getString(R.string.custom_background_key), resources.getString(R.string.background_default));
				
		// Create a new array list with the contents of the background list from the resource xml file.
		backgrounds = new ArrayList<BackgroundItem>();
		for (int i = 0; i < backgroundFiles.length; i++) {
			// Only the entry equal to the saved name starts checked; if none matches, nothing is
			// checked and closing the dialog saves nothing.
			boolean isChecked = selectedBackground.equals(backgroundFiles[i]);
			BackgroundItem item = new BackgroundItem(backgroundFiles[i], isChecked);
			backgrounds.add(item);
		}

		CustomListPreferenceAdapter customListPreferenceAdapter =
				new CustomListPreferenceAdapter(context, R.layout.background_picker, backgrounds);

		// No click listener here, because each row sets its own in getView.
		builder.setAdapter(customListPreferenceAdapter, null);
	}
	
	private void updateBackground() {
		try {
			// Needs backgroundImageView, which onBindView sets; an unreadable file is logged and
			// the preview is left as it was.
			InputStream inputStream = assetManager.open(selectedBackgroundFile);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes a quarter of the width and height, so a 1080x1920 image
			// becomes 270x480, one sixteenth of the pixels.
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			backgroundImageView.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static class BackgroundItem {

		private boolean isChecked;
		private String fileName;

		public BackgroundItem(CharSequence fileName, boolean isChecked) {
			this(fileName.toString(), isChecked);
		}

		public BackgroundItem(String fileName, boolean isChecked) {
			this.fileName = fileName;
			this.isChecked = isChecked;
		}
	}

	/**
	 * Shares its list with the outer backgrounds field, so the checks made here are what
	 * onDialogClosed sees.
	 */
	private class CustomListPreferenceAdapter extends ArrayAdapter<BackgroundItem> {

		private Context context;
		private int resource;

		private List<BackgroundItem> backgrounds;

		public CustomListPreferenceAdapter(Context context, int resource, List<BackgroundItem> objects) {
			super(context, resource, objects);

			this.context = context;
			this.resource = resource;
			this.backgrounds = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewHolder;
			// Reuses recycled rows and keeps the image view in the tag to avoid another lookup.
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(resource, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.backgroundImageView = view.findViewById(R.id.backgroundImage);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// Set on every call because a recycled row may now show another position.
			viewHolder.position = position;

			try {
				// Each row decodes its image from assets on the calling thread at one quarter
				// size.
				InputStream inputStream = assetManager.open(backgrounds.get(position).fileName);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				inputStream.close();
				viewHolder.backgroundImageView.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the holder from the tapped row, so the position is the one bound most
					// recently.
					final ViewHolder viewHolder = (ViewHolder) v.getTag();

					// Check the selected position. Anything else should be false.
					for (int i = 0; i < backgrounds.size(); i++) {
						if(i == viewHolder.position) {
							backgrounds.get(i).isChecked = true;
						} else {
							backgrounds.get(i).isChecked = false;
						}
					}
					
					// Then we dismiss the dialog
					getDialog().dismiss();
				}
			});

			return view;
		}
	}

	/**
	 * Tag payload for a row: its current list position and its preview view.
	 */
	private static class ViewHolder {
		protected int position;
		protected ImageView backgroundImageView;
	}
}
