/*
 * Each Phone wraps the MIDlet that Headless started last and the TypingCanvas it shows. Every
 * input waits for the event thread and a paint before returning, so tests read canvas fields
 * without racing it. start blocks until the splash has given way to the menu, and await polls a
 * condition every 20 ms for at most five seconds.
 */
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the real MIDlet in MicroEmulator, headless and in-process, and works it as the phone does:
// key codes and pointer events go through the emulator's display, and the screen is painted after each.
final class Phone {

	final BASiMtechnologiesL midlet;
	final TypingCanvas canvas;
	/**
	 * screen is the LCDUI Display used for callSerially; display injects keys and pointer events.
	 */
	private final Display screen;
	private final DisplayAccess display;

	private Phone(BASiMtechnologiesL midlet) {
		this.midlet = midlet;
		this.screen = Display.getDisplay(midlet);
		this.canvas = (TypingCanvas) screen.getCurrent();
		this.display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	// rms is "memory" or "file"; returns once the menu has been painted for the first time.
	static Phone start(String rms) throws Exception {
		// The system class loader lets the casts to BASiMtechnologiesL and TypingCanvas work, and
		// lets tests read the canvas's fields directly.
		Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "BASiMtechnologiesL"});
		BASiMtechnologiesL midlet = (BASiMtechnologiesL) MIDletBridge.getCurrentMIDlet();
		long end = System.currentTimeMillis() + 5000;
		while (!(Display.getDisplay(midlet).getCurrent() instanceof TypingCanvas) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Phone phone = new Phone(midlet);
		// The splash must be showing first; the 1500 ms timer must then reach the menu within
		// await's five seconds.
		if (!phone.canvas.screenId.equals(phone.canvas.strings.screenSplash)) {
			throw new AssertionError("the MIDlet starts on " + phone.canvas.screenId);
		}
		phone.await(() -> phone.canvas.screenId.equals(phone.canvas.strings.screenMenu));
		phone.paint();
		return phone;
	}

	static Phone start() throws Exception {
		return start("memory");
	}

	void key(int keyCode) throws InterruptedException {
		display.keyPressed(keyCode);
		settle();
	}

	void keys(int... keyCodes) throws InterruptedException {
		for (int keyCode : keyCodes) {
			key(keyCode);
		}
	}

	void repeat(int keyCode) throws InterruptedException {
		display.keyRepeated(keyCode);
		settle();
	}

	void tap(int x, int y) throws InterruptedException {
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
		settle();
	}

	// Taps the middle of the key that the last paint drew for label.
	void tapKey(String[] labels, String label) throws InterruptedException {
		for (int i = 0; i < labels.length; i++) {
			if (labels[i].equals(label)) {
				int[] bounds = keyBounds()[i];
				// Example: bounds {10, 40, 200, 220} give a tap at (25, 210).
				tap((bounds[0] + bounds[1]) / 2, (bounds[2] + bounds[3]) / 2);
				return;
			}
		}
		throw new AssertionError("no key " + label);
	}

	int[][] keyBounds() {
		return (int[][]) field("keyBounds");
	}

	// The canvas's own state that the screen shows, such as the answer being typed.
	Object field(String name) {
		try {
			// setAccessible reads the field whatever its access; an unknown name fails the test
			// with an AssertionError.
			java.lang.reflect.Field field = TypingCanvas.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(canvas);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// Paints on the emulator's event thread, where the phone paints too.
	Image paint() throws InterruptedException {
		// A mutable image of the canvas's size, so tests can read its pixels.
		Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		onEventThread(() -> canvas.paint(image.getGraphics()));
		return image;
	}

	boolean ended() {
		return MIDletBridge.getMIDletContext(midlet) == null;
	}

	boolean on(String screenId) {
		return canvas.screenId.equals(screenId);
	}

	interface Condition {
		boolean holds();
	}

	void await(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	private void onEventThread(Runnable work) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// An exception on the event thread is carried back in this one-slot array and rethrown
		// here, so it fails the test instead of that thread.
		Throwable[] failure = new Throwable[1];
		screen.callSerially(() -> {
			try {
				work.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			done.countDown();
		});
		// A MIDlet that has ended gets no more events.
		await(() -> done.getCount() == 0 || ended());
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	// Waits until the emulator's event thread has handled what was sent, then paints as the screen would.
	private void settle() throws InterruptedException {
		// callSerially runs after the events already queued, so once this empty task has run,
		// every event sent before it has been handled.
		onEventThread(() -> { });
		if (!ended()) {
			// tapKey reads keyBounds from the last paint, so each input ends with one.
			paint();
		}
	}
}
