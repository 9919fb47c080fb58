/*
 * Runs the MIDlet on file record stores under a temporary user.home, so a test can delete them for
 * a first run. It then reopens the store by name to read or change records between starts. It
 * covers the stored player code and platform, a platform mismatch, the refused activation codes
 * and a registered copy.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

// The record store, the registration screen and the activation check.
public class RegistrationTest {

	private static File home;

	// The emulator keeps file record stores under user.home: each test starts with none.
	@BeforeClass
	public static void emptyHome() throws Exception {
		home = Files.createTempDirectory("phone").toFile();
		System.setProperty("user.home", home.getPath());
	}

	private static Phone startWithNoStore() throws Exception {
		delete(new File(home, ".microemulator"));
		return Phone.start("file");
	}

	/**
	 * Children are deleted before their directory, which must be empty to go; a missing file lists
	 * as null and its delete just fails.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private static String record(RecordStore store, int id) throws Exception {
		return new String(store.getRecord(id));
	}

	@Test
	public void theFirstStartStoresThePlayerCodeAndLaterStartsReadItBack() throws Exception {
		Phone phone = startWithNoStore();
		// With false, the open fails unless the first start created the store.
		RecordStore store = RecordStore.openRecordStore(phone.canvas.strings.storeName, false);
		assertEquals(2, store.getNumRecords());
		String code = record(store, 1);
		assertTrue(code, code.matches("[0-9]{12}"));
		assertEquals(System.getProperty("microedition.platform"), record(store, 2));
		store.closeRecordStore();

		phone = Phone.start("file");
		assertFalse(phone.ended());
		store = RecordStore.openRecordStore(phone.canvas.strings.storeName, false);
		assertEquals(2, store.getNumRecords());
		assertEquals(code, record(store, 1));
		store.closeRecordStore();
		phone.keys(-2, -5);
		phone.paint();
		assertEquals("the screen shows the stored code", code, ((SaveStore) phone.field("saveStore")).savedPlayer);
	}

	@Test
	public void aStoreFromAnotherPlatformEndsTheMidletAtTheMenu() throws Exception {
		Phone phone = startWithNoStore();
		RecordStore store = RecordStore.openRecordStore(phone.canvas.strings.storeName, false);
		// 13 is the byte length of "another phone", so record 2 no longer matches the platform.
		store.setRecord(2, "another phone".getBytes(), 0, 13);
		store.closeRecordStore();

		phone = Phone.start("file");
		// start still returns: the menu is reached first, and the paint's wait ends once the
		// MIDlet has ended.
		assertTrue(phone.ended());
	}

	@Test
	public void theRegistrationScreenTakesDigitsAndRefusesEveryCode() throws Exception {
		Phone phone = Phone.start();
		StringTable strings = phone.canvas.strings;
		int width = phone.canvas.getWidth();
		int height = phone.canvas.getHeight();
		phone.keys(-2, -5);
		assertTrue(phone.on(strings.screenAnswer));
		assertEquals(strings.menuItem1, phone.field("titleText"));
		phone.key(-5);
		assertEquals(strings.emptyMessage, phone.field("messageText"));

		// 48 to 57 are the MIDP KEY_NUM0 to KEY_NUM9 codes. The eleventh digit is dropped, so the
		// answer holds at most ten.
		phone.keys(49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 49);
		assertEquals("1234567890", phone.field("answerText"));
		phone.key(-7);
		assertEquals("123456789", phone.field("answerText"));
		phone.key(-6);
		assertEquals("", phone.field("answerText"));
		phone.keys(55, -21);
		phone.keys(55);
		phone.tap(2, height - 2);
		assertEquals("", phone.field("answerText"));
		assertEquals(strings.emptyMessage, phone.field("messageText"));
		assertTrue(phone.on(strings.screenAnswer));
		RecordStore store = RecordStore.openRecordStore(strings.storeName, false);
		assertEquals("no code registers", 2, store.getNumRecords());
		store.closeRecordStore();

		// The tap near the top edge brings up the keypad, so its keys have bounds for tapKey.
		phone.tap(width / 2, 2);
		phone.tapKey(strings.digitKeys, "7");
		phone.tapKey(strings.digitKeys, "0");
		assertEquals("70", phone.field("answerText"));
		phone.tapKey(strings.digitKeys, "C");
		assertEquals("7", phone.field("answerText"));

		phone.key(-2);
		assertTrue("the text with the keypad is longer than the screen", (Integer) phone.field("scrollY") > 0);
		phone.key(-1);
		assertEquals(0, phone.field("scrollY"));

		// The first -7 deletes the remaining 7; only with nothing left does the second leave for
		// the menu.
		phone.keys(-7, -7);
		assertTrue(phone.on(strings.screenMenu));
		phone.key(-5);
		phone.tap(width - 2, height - 2);
		assertTrue(phone.on(strings.screenMenu));
	}

	@Test
	public void aRegisteredCopySearchesEveryLetter() throws Exception {
		Phone first = startWithNoStore();
		RecordStore store = RecordStore.openRecordStore(first.canvas.strings.storeName, false);
		// A third record of any content registers the copy once the MIDlet is started again.
		store.addRecord("registered".getBytes(), 0, 10);
		store.closeRecordStore();

		Phone phone = Phone.start("file");
		StringTable strings = phone.canvas.strings;
		ImageBoard board = phone.canvas.board;
		phone.keys(-2, -5);
		assertEquals(strings.registeredTitle, phone.field("titleText"));
		assertEquals(strings.registeredText, phone.field("bodyText"));
		phone.key(-5);
		assertTrue(phone.on(strings.screenMenu));

		// A letter key code is its character. 'c' lies outside the trial letters, yet a registered
		// copy lists from cake.
		phone.keys(-1, -5, 'c');
		assertTrue(phone.on(strings.screenTyping));
		assertEquals("cake", board.menuItems[0]);
		phone.keys(-7, 'f', 'i', -2);
		assertEquals("the list stays at the last word", "fish", board.menuItems[0]);
		// At the last word -4 stays on fish; two -3 presses step back to face.
		phone.keys(-5, -4);
		assertEquals("fish", board.headword);
		phone.keys(-3, -3);
		assertEquals("face", board.headword);
		phone.await(() -> phone.canvas.hintText.equals(strings.keysHint));

		phone.keys(-7, -7, -7);
		// Three -7 presses lead back to the menu; a tap just above the middle opens Search by
		// touch.
		phone.tap(phone.canvas.getWidth() / 2, phone.canvas.getHeight() / 2 - 2);
		phone.await(() -> phone.canvas.hintText.equals(strings.touchHint));
	}
}
