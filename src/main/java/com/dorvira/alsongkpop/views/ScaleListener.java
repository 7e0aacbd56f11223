/*
 * Callback interface that receives a scale factor through onScale.
 */
package com.dorvira.alsongkpop.views;

public interface ScaleListener {
	void onScale(float scaleFactor);
}
