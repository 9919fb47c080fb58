/*
 * Drives the menu of a freshly started MIDlet through Phone, telling the highlighted row by one
 * pixel's colour at the left edge and checking which screen each key or tap opens. rowY centres
 * row 0 on the screen and stacks the others below it, one medium system font height apart.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

// Start, the main menu, the info and exit screens.
public class MenuTest {

	private Phone phone;
	private StringTable strings;
	private int width;
	private int height;
	private int rowHeight;

	@Before
	public void start() throws Exception {
		phone = Phone.start();
		strings = phone.canvas.strings;
		width = phone.canvas.getWidth();
		height = phone.canvas.getHeight();
		rowHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight();
	}

	/**
	 * Example: height 320 and row height 20 put row 0 at 150 and row 2 at 190.
	 */
	private int rowY(int row) {
		return height / 2 - rowHeight / 2 + row * rowHeight;
	}

	private static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	private static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The alpha byte is masked off so the value compares with plain RGB constants.
		return rgb[0] & 0xffffff;
	}

	@Test
	public void menuShowsTheHighlightOnTheTopRowAndTheKeysMoveItAroundAndOpenIt() throws Exception {
		Image menu = phone.paint();
		assertEquals(0xfafafa, pixel(menu, 1, rowY(0)));
		assertEquals(0xdce6f5, pixel(menu, 1, rowY(1)));

		// -1 wraps the highlight from the top row to Exit on row 3, and -6 opens it.
		phone.key(-1);
		assertEquals(0xfafafa, pixel(phone.paint(), 1, rowY(3)));
		phone.key(-6);
		assertTrue(phone.on(strings.screenExit));
		// -7 returns with the highlight still on row 3, so -2 wraps it to row 0, and -21 opens
		// that row too.
		phone.key(-7);
		phone.key(-2);
		assertEquals(0xfafafa, pixel(phone.paint(), 1, rowY(0)));
		phone.key(-21);
		assertTrue(phone.on(strings.screenTyping));

		phone.key(-7);
		// Back on the menu at row 0, two -2 presses reach Info.
		phone.keys(-2, -2, -5);
		assertTrue(phone.on(strings.screenInfo));
	}

	@Test
	public void aTapOnARowOpensItsScreen() throws Exception {
		phone.tap(width / 2, rowY(1));
		assertTrue(phone.on(strings.screenAnswer));
		phone.key(-7);
		phone.tap(width / 2, rowY(2));
		assertTrue(phone.on(strings.screenInfo));
		phone.key(-7);
		phone.tap(width / 2, rowY(3));
		assertTrue(phone.on(strings.screenExit));
		phone.key(-7);
		phone.tap(width / 2, rowY(0));
		assertTrue(phone.on(strings.screenTyping));
	}

	@Test
	public void infoScrollsByALineWhileThereIsMoreAndGoesBack() throws Exception {
		phone.keys(-2, -2, -5);
		int[] top = pixels(phone.paint());
		phone.key(-1);
		assertArrayEquals("nothing above the top", top, pixels(phone.paint()));
		phone.key(-2);
		assertFalse(Arrays.equals(top, pixels(phone.paint())));
		// Forty presses are taken to reach the end. One more must then leave the picture as it
		// was, and sixty presses up must restore the top.
		for (int i = 0; i < 40; i++) {
			phone.key(-2);
		}
		int[] bottom = pixels(phone.paint());
		phone.key(-2);
		assertArrayEquals("nothing more below the end", bottom, pixels(phone.paint()));
		for (int i = 0; i < 60; i++) {
			phone.key(-1);
		}
		assertArrayEquals(top, pixels(phone.paint()));

		phone.key(-22);
		assertTrue(phone.on(strings.screenMenu));
		phone.key(-5);
		phone.tap(width - 2, height - 2);
		assertTrue(phone.on(strings.screenMenu));
	}

	@Test
	public void exitYesEndsTheMidlet() throws Exception {
		// On Exit, -22 and a tap at the bottom-right corner both return to the menu, while -21
		// ends the MIDlet.
		phone.keys(-1, -5);
		phone.key(-22);
		assertTrue(phone.on(strings.screenMenu));
		phone.key(-5);
		phone.tap(width - 2, height - 2);
		assertTrue(phone.on(strings.screenMenu));
		phone.key(-5);
		phone.key(-21);
		assertTrue(phone.ended());
	}

	@Test
	public void exitTapOnYesEndsTheMidlet() throws Exception {
		phone.keys(-1, -5);
		phone.tap(2, height - 2);
		assertTrue(phone.ended());
	}
}
