/*
 * On the first startApp a new canvas gets its six images and starts on the splash screen in
 * full-screen mode. A one-shot timer then moves it to the menu after 1500 ms. The repaint is
 * needed because that change comes from the timer thread, not from an input event.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// The MIDlet: shows the one TypingCanvas, first on the splash screen, then on the menu.
public class BASiMtechnologiesL extends MIDlet {

	private TypingCanvas canvas;

	protected void startApp() {
		// A later startApp, as after pauseApp, only makes the same canvas current again.
		if (canvas == null) {
			canvas = new TypingCanvas(this);
			try {
				canvas.logoImage = Image.createImage("/logo.png");
				canvas.tileSource = Image.createImage("/topbar.png");
				canvas.iconImage = Image.createImage("/icon.png");
				canvas.subBar = Image.createImage("/subbar.png");
				canvas.bottomBar = Image.createImage("/bottombar.png");
				canvas.backgroundTile = Image.createImage("/background.png");
			} catch (IOException ioe) {

			}
			canvas.screenId = canvas.strings.screenSplash;
			canvas.setFullScreenMode(true);
			new Timer().schedule(new TimerTask() {
				public void run() {
					canvas.screenId = canvas.strings.screenMenu;
					canvas.repaint();
				}
			}, 1500);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
