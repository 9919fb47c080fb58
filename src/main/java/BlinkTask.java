/*
 * Each run flips cursorText between "|" and empty and repaints, so a repeating schedule makes the
 * cursor blink.
 */
import java.util.TimerTask;

// Blinks the cursor after the typed text.
public final class BlinkTask extends TimerTask {

	private TypingCanvas canvas;

	public BlinkTask(TypingCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		if (canvas.cursorText.equals("")) {
			canvas.cursorText = "|";
		} else {
			canvas.cursorText = "";
		}
		canvas.repaint();
	}
}
