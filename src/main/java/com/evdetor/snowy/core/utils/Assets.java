/*
 * Queues the texture atlas at TA_PATH on the inherited asset manager when loadAll runs, and every
 * other load hook is empty. getSnowFlake turns a zero-based index into a one-based name, so index
 * 0 gives S1.
 */
package com.evdetor.snowy.core.utils;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.moribitotech.mtx.asset.AbstractAssets;
import com.moribitotech.mtx.interfaces.IAssets;

public class Assets extends AbstractAssets implements IAssets {

	public static final String TA_PATH = "Snowy.pack";

	@Override
	public void loadSkin() {
	}

	@Override
	public void loadImages() {
	}

	@Override
	public void loadAll() {
		loadTextureAtlas();
	}

	@Override
	public void loadAnimations() {
	}

	@Override
	public void loadFonts() {
	}

	@Override
	public void loadSoundsAndMusics() {
	}

	@Override
	public void loadTextureAtlas() {
		getAssetManager().load(TA_PATH, TextureAtlas.class);
	}

	public static String getSnowFlake(int i) {
		return "S" + (i+1);
	}


}
