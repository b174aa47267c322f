/*
 * Stand-in for the MTX library's IAssets, which no registry serves: what an asset class loads.
 */
package com.moribitotech.mtx.interfaces;

public interface IAssets {

	void loadAll();

	void loadSkin();

	void loadImages();

	void loadAnimations();

	void loadFonts();

	void loadSoundsAndMusics();

	void loadTextureAtlas();
}
