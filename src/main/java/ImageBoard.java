/*
 * Parses the dictionary once into the parallel arrays words and meanings, then serves lookups
 * driven by currentWord. layoutWord fills the list from the first match, while showWord and the
 * stepping methods turn a meaning into wordImages. lastIndex is shared between them, so stepping
 * always starts from the word last listed or shown. Tiles are only read here, by number, from
 * tiles.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// The dictionary and its glyph tiles. Each line of /dictionary.txt is a headword, "-",
// then its meaning as glyph tile numbers separated by spaces; the lines are in alphabetical order.
public final class ImageBoard {

	private static final int LIST_SIZE = 15;
	private static final String NOT_FOUND = "Not in the dictionary";

	Image[] tiles = new Image[138];
	String tilePrefix = "/tiles/";
	String tileDir = "";
	String[] tileNames = new String[132];
	String tileSuffix = ".png";
	int loadIndex = 0;

	String currentWord = "";
	String[] menuItems = new String[LIST_SIZE + 1];
	int menuCount = 0;
	String errorText = "";
	String headword = "";
	Image[] wordImages = new Image[256];
	int wordCount = 0;
	int lastIndex = 0;

	private String[] words;
	private String[] meanings;

	public ImageBoard() {
		for (int i = 0; i < tileNames.length; i++) {
			tileNames[i] = String.valueOf(i);
		}
	}

	// Forgets the shown meaning and the not-found message before a new lookup.
	void resetWord() {
		errorText = "";
		// A null first slot means no meaning, the same null that showMeaning writes after the last
		// tile.
		wordImages[0] = null;
		wordCount = 0;
	}

	// Reads the dictionary once and splits each line into its headword and its meaning.
	void splitWord() {
		if (words != null) {
			return;
		}
		Vector lines = new Vector();
		try {
			InputStream in = getClass().getResourceAsStream("/dictionary.txt");
			StringBuffer line = new StringBuffer();
			int c;
			// Each byte becomes one char, and \r is dropped so CRLF lines split the same as LF
			// ones.
			while ((c = in.read()) != -1) {
				if (c == '\n') {
					lines.addElement(line.toString());
					line.setLength(0);
				} else if (c != '\r') {
					line.append((char) c);
				}
			}
			lines.addElement(line.toString());
			in.close();
		} catch (IOException ioe) {

		}
		Vector headwords = new Vector();
		Vector rows = new Vector();
		for (int i = 0; i < lines.size(); i++) {
			String text = (String) lines.elementAt(i);
			int dash = text.indexOf('-');
			if (dash > 0) {
				headwords.addElement(text.substring(0, dash));
				rows.addElement(text.substring(dash + 1));
			}
		}
		words = new String[headwords.size()];
		meanings = new String[rows.size()];
		headwords.copyInto(words);
		rows.copyInto(meanings);
	}

	// Fills the list from the first word that begins with currentWord ("word-" finds exactly that word).
	void layoutWord() {
		int index = find(currentWord);
		if (index < 0) {
			errorText = NOT_FOUND;
			return;
		}
		lastIndex = index;
		// This is the number of words left after the match, capped at LIST_SIZE: with 100 words
		// and index 90 it is min(15, 99 - 90) = 9.
		menuCount = Math.min(LIST_SIZE, words.length - 1 - index);
		// Past the last word the slots repeat it, so stepping on from there stays.
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i] = words[Math.min(index + i, words.length - 1)];
		}
	}

	// Makes currentWord the word before the last one looked up (at the first word, that word itself).
	void selectPreviousWord() {
		currentWord = words[Math.max(lastIndex - 1, 0)] + "-";
	}

	// Shows the meaning of the first word that begins with currentWord.
	void showWord() {
		int index = find(currentWord);
		if (index >= 0) {
			showMeaning(index);
		}
	}

	// Steps on from the last word looked up and shows the next word's meaning.
	void showNextWord() {
		showMeaning(Math.min(lastIndex + 1, words.length - 1));
	}

	/**
	 * Scans in file order, so the first hit is the alphabetically first match. The appended dash
	 * lets a prefix ending in a dash match one whole word: "bat-" matches "bat-" but not "bath-".
	 */
	private int find(String prefix) {
		for (int i = 0; i < words.length; i++) {
			if ((words[i] + "-").startsWith(prefix)) {
				return i;
			}
		}
		return -1;
	}

	private void showMeaning(int index) {
		lastIndex = index;
		currentWord = words[index];
		headword = words[index];
		wordCount = 0;
		// trim lets the first number start at 0 and the added space ends the last one: " 4 17"
		// becomes "4 17 ", giving tiles[4], tiles[17] and a null in slot 2.
		String meaning = meanings[index].trim() + " ";
		int start = 0;
		int space = meaning.indexOf(' ');
		while (space > start && wordCount < wordImages.length - 1) {
			wordImages[wordCount] = tiles[Integer.parseInt(meaning.substring(start, space))];
			wordCount++;
			start = space + 1;
			space = meaning.indexOf(' ', start);
		}
		wordImages[wordCount] = null;
	}
}
