/*
 * Commits the pending multi-tap letter, marks the canvas idle and zeroes every key's press count
 * so the next press starts at its first letter, then cancels the idle timer so this runs once per
 * pause.
 */
import java.util.TimerTask;

// The multi-tap timeout: a second after the last press of keys 2-9 the pending letter joins the typed text.
public final class IdleTask extends TimerTask {

	private TypingCanvas canvas;

	public IdleTask(TypingCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		canvas.updateTypedText();
		canvas.idle = true;
		canvas.key2Presses = 0;
		canvas.key3Presses = 0;
		canvas.key4Presses = 0;
		canvas.key5Presses = 0;
		canvas.key6Presses = 0;
		canvas.key7Presses = 0;
		canvas.key8Presses = 0;
		canvas.key9Presses = 0;
		TypingCanvas.getIdleTimer(canvas).cancel();
		canvas.repaint();
	}
}
