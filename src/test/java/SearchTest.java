/*
 * Runs a trial copy through the Search screen by key codes, letter codes and taps. After Phone has
 * let each event settle, it reads the canvas's text and the ImageBoard's list and meaning. Words
 * such as able, answer with its 220 tiles, and buy come from the bundled dictionary, so changing
 * it changes these expectations.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

// The search screen of a trial copy: typing, the word list, meanings, the hint and the cursor.
public class SearchTest {

	private Phone phone;
	private TypingCanvas canvas;
	private ImageBoard board;
	private StringTable strings;
	private int width;
	private int height;

	@Before
	public void start() throws Exception {
		phone = Phone.start();
		canvas = phone.canvas;
		board = canvas.board;
		strings = canvas.strings;
		width = canvas.getWidth();
		height = canvas.getHeight();
	}

	private void openByKeys() throws InterruptedException {
		phone.key(-5);
		assertTrue(phone.on(strings.screenTyping));
	}

	// The first touch shows the red box at the top right, which then toggles the keyboard.
	private void showKeyboard() throws InterruptedException {
		phone.tap(width / 2, height / 2);
		phone.tap(width - 2, 2);
	}

	private void type(String text) throws InterruptedException {
		for (int i = 0; i < text.length(); i++) {
			phone.key(text.charAt(i));
		}
	}

	@Test
	public void multiTapKeysCommitOnAnotherKeyOrAfterASecond() throws Exception {
		openByKeys();
		assertEquals("able", board.menuItems[0]);
		// 50 is KEY_NUM2: two presses pend b until the idle timer commits it.
		phone.keys(50, 50);
		assertEquals("b", canvas.pendingLetter);
		phone.await(() -> canvas.idle);
		assertEquals("b", canvas.typedText);
		assertEquals("", canvas.pendingLetter);
		assertEquals("baby", board.menuItems[0]);

		// 8 after 2 commits the pending a at once and starts t pending.
		phone.keys(50, 56);
		assertEquals("ba", canvas.typedText);
		assertEquals("t", canvas.pendingLetter);
		phone.await(() -> canvas.idle);
		assertEquals("bat", canvas.typedText);
		assertEquals("bath", board.menuItems[0]);
		assertEquals("beach", board.menuItems[1]);
	}

	@Test
	public void letterCodesTouchKeysAndDeletion() throws Exception {
		phone.tap(width / 2, height / 2 - 2);
		assertTrue(phone.on(strings.screenTyping));
		phone.keys('b', 'O');
		assertEquals("bo", canvas.typedText);
		assertEquals("boat", board.menuItems[0]);
		phone.tapKey(strings.typingKeys, "C");
		assertEquals("baby", board.menuItems[0]);
		phone.tapKey(strings.typingKeys, "i");
		assertEquals("bi", canvas.typedText);
		assertEquals("big", board.menuItems[0]);

		phone.key(-7);
		assertEquals("b", canvas.typedText);
		assertEquals("baby", board.menuItems[0]);
		phone.key(49);
		assertEquals("", canvas.typedText);
		assertEquals("able", board.menuItems[0]);
		phone.keys('b', -8);
		assertEquals("able", board.menuItems[0]);
		// With text present -22 does not leave the screen; with none it returns to the menu.
		phone.keys('b', -22);
		assertTrue(phone.on(strings.screenTyping));
		phone.key(-22);
		assertTrue(phone.on(strings.screenMenu));

		phone.tap(width / 2, height / 2 - 2);
		// Search opened by touch starts with the keyboard shown, so this tap on the red box hides
		// it.
		phone.tap(width - 2, 2);
		phone.tapKey(strings.typingKeys, "b");
		assertEquals("the red box hid the keyboard", "", canvas.typedText);
		phone.tap(width - 2, height - 2);
		assertTrue(phone.on(strings.screenMenu));
	}

	@Test
	public void listScrollsByOneWord() throws Exception {
		openByKeys();
		phone.key(-2);
		assertEquals("about", board.menuItems[0]);
		phone.repeat(-2);
		assertEquals("above", board.menuItems[0]);
		assertEquals("accept", board.menuItems[1]);
		phone.repeat(-1);
		phone.key(-1);
		assertEquals("able", board.menuItems[0]);
		phone.key(-1);
		assertEquals("the first word stays", "able", board.menuItems[0]);

		showKeyboard();
		phone.tapKey(strings.typingKeys, ">");
		assertEquals("about", board.menuItems[0]);
		phone.tapKey(strings.typingKeys, "<");
		assertEquals("able", board.menuItems[0]);
	}

	@Test
	public void meaningShowsPagesAndStepsToTheNeighbours() throws Exception {
		openByKeys();
		type("ans");
		phone.key(-5);
		assertEquals("answer", board.headword);
		assertEquals(220, board.wordCount);
		assertNotNull(board.wordImages[0]);
		assertNull(board.wordImages[220]);

		// answer's meaning is taller than the screen, so -2 pages down and -1 back; apple's
		// meaning fits and does not page.
		phone.key(-2);
		assertEquals(1, phone.field("pageDepth"));
		phone.key(-1);
		assertEquals(0, phone.field("pageDepth"));

		// -4 and -3 step to the next and previous word's meaning, as ">" and "<" do on the
		// keyboard.
		phone.key(-4);
		assertEquals("apple", board.headword);
		phone.key(-2);
		assertEquals("a meaning that fits does not page", 0, phone.field("pageDepth"));
		phone.key(-3);
		assertEquals("answer", board.headword);

		showKeyboard();
		phone.tapKey(strings.typingKeys, ">");
		assertEquals("apple", board.headword);
		phone.tapKey(strings.typingKeys, "<");
		assertEquals("answer", board.headword);

		phone.key('w');
		assertNull("typing returns to the list", board.wordImages[0]);
		assertEquals("answer", board.menuItems[0]);
		// -21, -6 and a tap at the bottom-left each show a meaning from the list.
		phone.key(-21);
		assertEquals("answer", board.headword);
		phone.key(49);
		type("ar");
		phone.key(-6);
		assertEquals("arm", board.headword);
		phone.key(-7);
		assertNull(board.wordImages[0]);
		phone.key('s');
		phone.tap(2, height - 2);
		assertEquals("ask", board.headword);
	}

	@Test
	public void aTextThatNoWordBeginsWithShowsTheMessage() throws Exception {
		openByKeys();
		// No word begins with "bz", so errorText is set and the list keeps its last words.
		type("bz");
		assertFalse(board.errorText.equals(""));
		phone.key(-5);
		assertNull("no meaning for a missing word", board.wordImages[0]);
		phone.key(-7);
		assertEquals("", board.errorText);
		assertEquals("baby", board.menuItems[0]);
		type("z");
		phone.key(49);
		assertEquals("", board.errorText);
		assertEquals("able", board.menuItems[0]);
	}

	@Test
	public void trialOpensTheRegistrationScreenForOtherLetters() throws Exception {
		openByKeys();
		// A trial copy sends a first letter other than a or b to the registration screen.
		phone.key('c');
		assertTrue(phone.on(strings.screenAnswer));

		phone.keys(-7, -5);
		// Three presses of 2 pend c; once the idle timer commits it the same happens, hence the
		// await.
		phone.keys(50, 50, 50);
		phone.await(() -> phone.on(strings.screenAnswer));

		phone.keys(-7, -5);
		type("bu");
		phone.key(-2);
		assertEquals("buy", board.menuItems[0]);
		// buy is the last b word, so this -2 would reach a later letter and opens registration
		// instead, as -4 from buy's meaning does below.
		phone.key(-2);
		assertTrue(phone.on(strings.screenAnswer));

		phone.keys(-7, -5);
		type("buy");
		phone.keys(-5, -4);
		assertTrue(phone.on(strings.screenAnswer));
	}

	@Test
	public void theHintScrollsAlongTheBarAndTheCursorBlinks() throws Exception {
		openByKeys();
		phone.await(() -> canvas.hintText.equals(strings.trialHint));
		int from = canvas.scrollX;
		phone.await(() -> canvas.scrollX > from + 4);
		phone.await(() -> canvas.cursorText.equals("|"));
		phone.await(() -> canvas.cursorText.equals(""));

		phone.key(-7);
		// Run by hand to check the crossing rule with set numbers; its first run takes hints[0].
		RepeatTask hints = new RepeatTask(canvas);
		hints.run();
		assertEquals(strings.hints[0], canvas.hintText);
		canvas.scrollX = width;
		// At scrollX = width the hint's left edge is still on screen, so the run only adds STEP.
		hints.run();
		assertEquals("still crossing", width + 2, canvas.scrollX);
		// This passes width plus the hint's width as long as the hint is narrower than nine
		// screens, so the next hint starts at 0.
		canvas.scrollX = width * 10;
		hints.run();
		assertEquals(strings.hints[1], canvas.hintText);
		assertEquals(0, canvas.scrollX);
	}
}
