/*
 * Each run either moves the hint STEP pixels right or, on the first run and after a full crossing,
 * takes the next hint, wrapping to the start of the list, and resets scrollX to 0. It repaints
 * either way.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Font;

// Scrolls the hint text along the hint bar from left to right, then the next hint.
public final class RepeatTask extends TimerTask {

	private static final int STEP = 2;

	private TypingCanvas canvas;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * -1 makes the first run choose hints[0].
	 */
	private int hintIndex = -1;

	public RepeatTask(TypingCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		// The hint is drawn with its right edge at scrollX: it has crossed once its left edge leaves the screen.
		if (hintIndex < 0 || canvas.scrollX > canvas.getWidth() + font.stringWidth(canvas.hintText)) {
			hintIndex = (hintIndex + 1) % canvas.strings.hints.length;
			canvas.hintText = canvas.strings.hints[hintIndex];
			canvas.scrollX = 0;
		} else {
			canvas.scrollX += STEP;
		}
		canvas.repaint();
	}
}
