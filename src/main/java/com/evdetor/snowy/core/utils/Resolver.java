/*
 * Declares one getter that supplies a horizontal pixel offset as a float.
 */
package com.evdetor.snowy.core.utils;

public interface Resolver {
	public float getxPixelOffset();
}
