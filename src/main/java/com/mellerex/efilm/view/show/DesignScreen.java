package com.mellerex.efilm.view.show;

/**
 * The screen size the layouts were drawn for; sizes scale from it to the device's screen.
 */
public final class DesignScreen {
	public static final int width = 720;
	public static final int height = 1280;
}
