/*
 * Callback pair for showing and hiding something, with no arguments.
 */
package com.obvetec.platform.utils;

public interface LeftRightViewListener {
	void show();

	void hide();
}
