/*
 * Declares a screen setup step and queries for the screen's width and height in pixels.
 */
package com.lannevo.game.frame.activity;

public interface ScreenHandler {
	public void handlerScreen();
	public int getWidthPixels();
	public int getHeightPixels();

}
