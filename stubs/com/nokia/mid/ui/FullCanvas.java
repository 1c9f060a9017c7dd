/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves. It is only a
 * MIDP 2.0 Canvas that turns full-screen mode on, so the game runs on any MIDP 2.0 device.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
