/*
 * Stand-in for the MTX library's AbstractAssets, which no registry serves: holds the one asset
 * manager that its subclass queues assets on.
 */
package com.moribitotech.mtx.asset;

import com.badlogic.gdx.assets.AssetManager;
import com.moribitotech.mtx.interfaces.IAssets;

public abstract class AbstractAssets implements IAssets {

	private final AssetManager assetManager = new AssetManager();

	public AssetManager getAssetManager() {
		return assetManager;
	}
}
