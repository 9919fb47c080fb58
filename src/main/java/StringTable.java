// The texts, screen ids and resource names that TypingCanvas reads.
public final class StringTable {

	/**
	 * The canvas's screenId holds one of these ids and is compared with equals, so they must all
	 * differ.
	 */
	String screenSplash = "splash";
	String screenMenu = "menu";
	String screenTyping = "search";
	String screenAnswer = "register";
	String screenInfo = "info";
	String screenExit = "exit";

	/**
	 * Menu rows from the top: MenuTest taps row 0 for typing, 1 for registration, 2 for info and 3
	 * for exit.
	 */
	String menuItem1 = "Register";
	String menuItem2 = "Search";
	String menuItem3 = "Info";
	String menuItem4 = "Exit";
	String footerCredit = "Dictionary 1.0";

	String leftSoftKey = "Select";
	String leftSoftKeyAlt = "Submit";
	String rightSoftKey = "Back";

	String typingTitle = "Search";
	/**
	 * Touch keyboard labels in rows of 10, 9 and 10. Phone.tapKey finds a label here and taps the
	 * keyBounds entry at the same index, so the order must match the drawn keys. "C" deletes a
	 * letter, and "<" and ">" step the list or meaning.
	 */
	String[] typingKeys = {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
			"a", "s", "d", "f", "g", "h", "j", "k", "l",
			"C", "z", "x", "c", "v", "b", "n", "m", "<", ">"};
	/**
	 * The registration keypad; its "C" deletes the last digit.
	 */
	String[] digitKeys = {"C", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
	String[] letterLabels = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
			"n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};

	// Trial copies look up only the words that begin with these letters.
	char shortcutCharA = 'a';
	char shortcutCharB = 'b';

	// The hints that scroll along the hint bar; the canvas sets the first one.
	String keysHint = "Type with the keys 2-9, fire shows the meaning";
	String trialHint = "Trial: only words with a or b, register from the menu";
	String touchHint = "Tap the keys to type, tap Select for the meaning";
	/**
	 * RepeatTask cycles only through this array from index 0, so the bar starts with trialHint.
	 */
	String[] hints = {trialHint, "Up and down move through the list",
			"Left and right show the previous and next meaning", "1 or clear empties the text"};

	String trialText = "This trial copy looks up only the words that begin with a or b. "
			+ "Send your player code to get an activation code, type it in the box and press Submit.";
	String registeredTitle = "Registered";
	String registeredText = "This copy is registered: every word of the dictionary can be looked up. Thank you.";
	String promptLabel = "Your player code:";
	String hintLabel = "Activation code:";
	String emptyMessage = "Invalid code";

	String infoTitle = "Info";
	String[] infoLines = {"A dictionary for your phone.",
			"Type a word with the keys 2-9 or the letter keys: the list shows the words from it on.",
			"Fire or Select shows the meaning of the highlighted word; left and right step to the previous and next word.",
			"The trial copy looks up the words that begin with a or b.",
			"Register from the menu to look up every word.",
			"1 or clear empties the search text; Back deletes the last letter.",
			"Version 1.0",
			"(c) The dictionary's authors. All rights reserved."};

	String exitTitle = "Exit the dictionary?";
	String exitLeftKey = "Yes";
	String exitRightKey = "No";

	String tileDirLarge = "large/";
	String tileDirSmall = "small/";

	/**
	 * The platform name read under this key is what RegistrationTest expects in record 2.
	 */
	String propertyKey = "microedition.platform";
	String defaultVersion = "generic";
	/**
	 * The tests open the record store under this name to read its records.
	 */
	String storeName = "dictionary";
}
