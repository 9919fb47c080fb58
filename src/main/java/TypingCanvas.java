/*
 * A full-screen MIDP canvas that runs a small set of screens: splash, main menu, a typing screen
 * that looks words up on an ImageBoard, an answer-entry screen, an info page and an exit prompt.
 * The current screen is chosen by comparing screenId with strings held in StringTable. paint draws
 * that screen, while keyPressed, keyRepeated, pointerPressed and pointerReleased change screenId
 * and the shared fields and then call repaint. Letters arrive by multi-tap on keys 2-9, by ASCII
 * key codes, or from an on-screen keyboard whose boxes paint records for the pointer handlers to
 * hit-test. Typed text reaches the board through updateTypedText and commitWord, and SaveStore
 * keeps a generated player code, a version string and a saved answer that together decide which
 * words and screens are reachable.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TypingCanvas extends Canvas {

	/**
	 * Owning MIDlet; it is used only to call notifyDestroyed, either on a version mismatch during
	 * the first menu paint or when exit is confirmed.
	 */
	private BASiMtechnologiesL midlet;
	
	/**
	 * Text resources, including the screen identifiers that screenId is compared against with
	 * equals, so screens must be switched by assigning these same strings.
	 */
	StringTable strings = new StringTable();
	/**
	 * Word model holding the tile images, the laid-out word images, the list items and any error
	 * text. A non-null wordImages[0] is what makes paint show a laid-out word instead of the list.
	 */
	ImageBoard board = new ImageBoard();

	/**
	 * Persists the player code, the version and the saved answer; its savedAnswer being empty or
	 * not selects the trial or full behaviour throughout this class.
	 */
	private SaveStore saveStore = new SaveStore();
	
	/**
	 * Multi-tap counters for keys 2 to 9. A value of 0 means the key is not cycling; otherwise it
	 * is the position of the letter the next press will show, so it always runs one ahead of
	 * pendingLetter. Each digit press zeroes every counter but its own, so at most one is
	 * non-zero.
	 */
	int key2Presses = 0;
	int key3Presses = 0;
	int key4Presses = 0;
	int key5Presses = 0;
	int key6Presses = 0;
	int key7Presses = 0;
	int key8Presses = 0;
	int key9Presses = 0;

	/**
	 * Letter offered by multi-tap but not yet part of typedText. It is drawn right after typedText
	 * and appended when another key, a navigation key or updateTypedText commits it.
	 */
	public String pendingLetter = "";
	/**
	 * Committed input on the typing screen. Every change is followed by updateTypedText so the
	 * board lookup matches it.
	 */
	public String typedText = "";
	
	/**
	 * One-shot timer rearmed by restartIdleTimer on each multi-tap press. A cancelled
	 * java.util.Timer cannot schedule again, so a fresh Timer is built every time.
	 */
	private Timer idleTimer;
	private IdleTask idleTask;

	private Timer blinkTimer;
	private BlinkTask blinkTask;
	
	/**
	 * True while no multi-tap letter is pending. Many handlers test idle != true to decide whether
	 * pendingLetter must be committed and idleTimer cancelled first.
	 */
	boolean idle = true;

	/**
	 * Key code of the last multi-tap press, which commitPendingLetter reads to choose the counter
	 * to translate. It is reset to 0 after a commit, so a repeated commit appends nothing.
	 */
	private int lastKey = 0;
	/**
	 * Drawn right after the input text on the typing and answer screens; this class never assigns
	 * it.
	 */
	String cursorText = "";
    
	public Image logoImage;
	/**
	 * Source for topBar, which is rescaled to the medium font height each time the typing, answer
	 * or info screen is entered.
	 */
	public Image tileSource;
	private Image topBar;
	public Image iconImage;
	public Image subBar;
	public Image bottomBar;
	public Image backgroundTile;
	
    /**
     * Name of the current screen. It must hold one of the StringTable screen strings, or paint and
     * the handlers match no branch and do nothing.
     */
    public String screenId = "";
    
    /**
     * Scratch buffers for the greedy word wrap in paint: lineBuffer holds the words already on the
     * current line and wordBuffer the word being collected.
     */
    private String lineBuffer;
    private String wrapSource = "";
    private String wordBuffer = "";
    /**
     * Digits typed on the answer screen, at most 10, because both key and touch input append only
     * while the length is 9 or less.
     */
    private String answerText = "";
    private String titleText = "";
    private String bodyText = "";
    
    /**
     * Top y of the highlight bar behind the current menu row. A value of 0 means it is not yet
     * placed, and the first menu paint then sets it to the top row.
     */
    private int menuY = 0;
    /**
     * Selected menu row, 0 to 3 from the top, kept in step with menuY by the arrow keys and by
     * touch releases.
     */
    private int menuIndex = 0;
    
    /**
     * Sizes the keyboard toggle box. paint replaces it with a large bold font as soon as a touch
     * keyboard or digit pad is drawn, which also widens that box from the next frame on.
     */
    public Font defaultFont = Font.getDefaultFont();
    private Font smallFont = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font mediumFont = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * Cached by every paint. Key and pointer handlers read them, so they stay 0 until the first
     * paint.
     */
    private int canvasHeight;
    private int canvasWidth;
    
	private Timer repeatTimer;
	private RepeatTask repeatTask;
	/**
	 * Period in milliseconds of the repeat task started on entering the typing screen, chosen from
	 * the canvas width in the constructor.
	 */
	private int repeatPeriod = 0;
	
	/**
	 * Right edge at which the hint line is drawn, since that text is anchored RIGHT. It is set
	 * back to 0 whenever the typing screen is left.
	 */
	public int scrollX = 0;
    
	public String hintText = "";
	private String messageText = "";
    
    private int lineOffset = 0;
    /**
     * Index into board.wordImages of the first image on each wrapped line, filled while paint
     * draws the word at pageDepth 0. pageStack[0] is always 0, and there is room for 50 line
     * starts.
     */
    private int[] pageStack = new int[50];
    private int pageIndex = 0;
    /**
     * Number of wrapped lines scrolled off the top of the word view. Drawing starts from
     * pageStack[pageDepth].
     */
    private int pageDepth = 0;
    private int pageCount = 0;
    /**
     * Running y position while the answer and info screens lay out their text. It starts under the
     * header bars and is shifted up by scrollY.
     */
    private int contentY = 0;
    /**
     * How far the answer or info text is scrolled, in pixels. It moves by one small-font line per
     * key press and is reset to 0 on leaving those screens.
     */
    private int scrollY = 0;
    /**
     * Set by each word-view paint and read by the next down press, so scrolling follows what was
     * last drawn.
     */
    private boolean hasNextPage;
    /**
     * Set by the answer and info paints and read by the scroll keys. Down also forces canScrollUp
     * so that up works before the next paint.
     */
    private boolean canScrollDown = false;
    private boolean canScrollUp = false;
    /**
     * Y edges of the four menu rows, five values bounding four bands. rowBounds[0] == -1 marks
     * them as not yet measured, and the first menu paint fills them from the canvas height and the
     * medium font height.
     */
    private int[] rowBounds = new int[5];
    /**
     * [0] is the top of the soft-key bar, [1] the right edge of the left label area and [2] the
     * left edge of the right label area; [3] is never written.
     */
    private int[] footerBounds = new int[4];

    /**
     * Key codes of ASCII 'a' to 'z' and 'A' to 'Z'. The same index picks the label from
     * strings.letterLabels, so a device with a full keyboard types directly.
     */
    private int[] lowerCodes = {97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122};
    private int[] upperCodes = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90};
    /**
     * Boxes of on-screen keys as {left, right, top, bottom}, rewritten by paint on each frame that
     * draws the typing keyboard (29 keys) or the answer digit pad (11 keys). The two share entries
     * 0 to 10. Until a paint fills them every entry is 0, so no hit test can pass.
     */
    private int[][] keyBounds = new int[30][4];
    /**
     * Toggle box in the top right corner as {left, right, top, bottom}, stored by paint on each
     * touch-mode typing frame.
     */
    private int[] keyboardBoxBounds = new int[4];
	/**
	 * Either a sentinel or the left x of the pressed on-screen key, paired with pressedY as its
	 * top. The sentinels are -5 for none, -1 for the left soft key, -2 for the right, -3 and -4
	 * for the exit prompt's left and right, and -8 for the keyboard toggle. paint highlights the
	 * box whose corner matches.
	 */
	private int pressedKey = -5;
	private int pressedY = 0;

	/**
	 * Whether the typing screen draws its on-screen keyboard. A touch on the menu sets it, and the
	 * toggle box flips it.
	 */
	private boolean keyboardShown = false;
	/**
	 * Set by the first pointerPressed and never cleared. It switches paint to the touch layouts:
	 * highlighted soft keys, the toggle box, the keyboard and the digit pad.
	 */
	private boolean touched = false;
    
    /**
     * Soft-key and navigation codes compared against keyCode. The handlers also accept -21 and -22
     * as alternative left and right soft keys.
     */
    private int leftSoftKey = -6;
    private int fireKey = -5;
    private int rightSoftKey = -7;
    private int leftKey = -3;
    private int rightKey = -4;
    private int upKey = -1;
    private int downKey = -2;
    private int deleteKey = -8;

    
    
    /**
     * Records the MIDlet, marks the menu row bounds as unmeasured, sizes the repeat period and
     * takes the first start-up timestamp.
     */
    public TypingCanvas(BASiMtechnologiesL midlet) {
		this.midlet = midlet;
		// Sentinel so that the first menu paint measures the row bounds.
		rowBounds[0] = -1;
		// Narrower screens get a slower repeat task. For example, a 240-pixel-wide canvas uses 50
		// ms, a 176-pixel one 60 ms and a 128-pixel one 80 ms.
		if (getWidth() > 200) {
			repeatPeriod = 50;
		} else if (getWidth() > 150) {
			repeatPeriod = 60;
		} else {
			repeatPeriod = 80;
		}		
		pageStack[0] = 0;
		// First of the two timestamps that make up a new player code. The second is taken on the
		// first menu paint, so the gap between them changes from run to run.
		saveStore.firstStamp = String.valueOf(System.currentTimeMillis());
    }
    
    /**
     * Arms a one-shot IdleTask 1000 ms ahead and marks a letter as pending. If a task is already
     * armed, its Timer is cancelled first, so each multi-tap press pushes the deadline back by a
     * full second.
     */
    private void restartIdleTimer()
    {
		if (idle == true)
		{
			idleTimer = new Timer();
			idleTask = new IdleTask(this);
			idle = false;
			idleTimer.schedule(idleTask, 1000);
		} else if (idle == false)
		{
			idleTimer.cancel();
			idleTimer = new Timer();
			idleTask = new IdleTask(this);
			idle = false;
			idleTimer.schedule(idleTask, 1000);
		}
    }

    // Appends the letter last cycled to on the current key; the press counter already points one past it.
    private void commitPendingLetter()
    {
		// Trace for key 2: after two presses the counter is 3, so case 3 appends 'b'; after three
		// presses it has wrapped to 1, and case 1 appends 'c'. Keys 7 and 9 have four letters, so
		// their case 1 maps to the fourth. A counter of 0 appends nothing.
		if (lastKey == KEY_NUM2)
		{
			switch(key2Presses)
			{
				case 1:
				    this.typedText = this.typedText + "c";
				    break;
				case 2:
				    this.typedText = this.typedText + "a";
			   	    return;
				case 3:
				    this.typedText = this.typedText + "b";
			    	return;
			}
			return;
		}
		
		if (lastKey == KEY_NUM3)
		{
			switch(key3Presses)
			{
				case 1:
		    		this.typedText = this.typedText + "f";
		    		break;
				case 2:
				    this.typedText = this.typedText + "d";
				    return;
				case 3:
				    this.typedText = this.typedText + "e";
				    return;
			}
			return;
		}
		
		if (lastKey == KEY_NUM4)
		{
			switch(key4Presses)
			{
				case 1:
		    		this.typedText = this.typedText + "i";
		    		break;
				case 2:
				    this.typedText = this.typedText + "g";
				    return;
				case 3:
				    this.typedText = this.typedText + "h";
				    return;
			}
			return;
		}
		
		if (lastKey == KEY_NUM5)
		{
			switch(key5Presses)
			{
				case 1:
		    		this.typedText = this.typedText + "l";
		    		break;
				case 2:
				    this.typedText = this.typedText + "j";
				    return;
				case 3:
				    this.typedText = this.typedText + "k";
				    return;
			}
			return;
		}
		
	    if (lastKey == KEY_NUM6)
	    {
			switch(key6Presses)
			{
				case 1:
				    this.typedText = this.typedText + "o";
				    break;
				case 2:
				    this.typedText = this.typedText + "m";
				    return;
				case 3:
				    this.typedText = this.typedText + "n";
				    return;
			}
	    	return;
		}
	    
	    if (lastKey == KEY_NUM7)
		{
			switch(key7Presses)
			{
				case 1:
				    this.typedText = this.typedText + "s";
				    break;
				case 2:
				    this.typedText = this.typedText + "p";
				    return;
				case 3:
				    this.typedText = this.typedText + "q";
				    return;
				case 4:
				    this.typedText = this.typedText + "r";
				    return;
			}
			return;
		}
	    
	    if (lastKey == KEY_NUM8) 
	    {
			switch(key8Presses)
			{
				case 1:
	                this.typedText = this.typedText + "v";
	                break;
				case 2:
				    this.typedText = this.typedText + "t";
				    return;
				case 3:
				    this.typedText = this.typedText + "u";
				    return;
			}
	    	return;
	    }
	    
	    if (lastKey == KEY_NUM9)
	    {
			switch(key9Presses)
			{
				case 1:
		    		this.typedText = this.typedText + "z";
		    		break;
				case 2:
				    this.typedText = this.typedText + "w";
				    return;
				case 3:
				    this.typedText = this.typedText + "x";
				    return;
				case 4:
				    this.typedText = this.typedText + "y";
				    return;
			}
			return;
	    }
    }
	
	/**
	 * Draws whichever screen screenId names. The menu branch also does one-time start-up work on
	 * its first call.
	 */
	public final void paint(Graphics g) {
	
	// Called on every paint so the canvas stays full screen. The height and width are read only
	// after this, because they depend on the mode.
	setFullScreenMode(true);
	
    canvasHeight = this.getHeight();
    canvasWidth = this.getWidth();
	
    if (screenId.equals(strings.screenSplash)) {
        
		g.setColor(250, 250, 250);
		g.fillRect( 0, 0, canvasWidth, canvasHeight);
		g.setColor(0, 0, 0);
		g.drawImage(logoImage, canvasWidth/2, canvasHeight/2, Graphics.HCENTER | Graphics.VCENTER);
		
    } else if (screenId.equals(strings.screenMenu)) {
    	
		int imageY = 0;
		int imageX = 0;

		// Tiles load lazily on the first menu paint, with a null tiles[1] meaning nothing is
		// loaded yet. The store read and the version check below run in the same one-time block.
		if (board.tiles[1] == null) {
			// Tall screens, 300 pixels or more, load from the large tile directory; the rest load
			// from the small one.
			if (canvasHeight >= 300) {
				board.tileDir = strings.tileDirLarge;		
			} else {
				board.tileDir = strings.tileDirSmall;
			}
			
			try {
				// Loads tiles 0 to 131 by their names. Slots 132 to 137 then point at images
				// already loaded instead of loading more.
				for(board.loadIndex = 0; board.loadIndex <= 131; board.loadIndex++) {
					board.tiles[board.loadIndex] = Image.createImage(board.tilePrefix + board.tileDir + board.tileNames[board.loadIndex] + board.tileSuffix);
				}
				board.tiles[132] = board.tiles[10];
				board.tiles[133] = board.tiles[73];
				board.tiles[134] = board.tiles[79];
				board.tiles[135] = board.tiles[116];
				board.tiles[136] = board.tiles[89];
				board.tiles[137] = board.tiles[110];
			} catch (IOException ioe) {
				
			}
			
			saveStore.secondStamp = String.valueOf(System.currentTimeMillis());
			// The version comes from the system property named by strings.propertyKey, with a
			// default when the platform returns null.
			saveStore.currentVersion = System.getProperty(strings.propertyKey);
			
			if (saveStore.currentVersion == null) {
				saveStore.currentVersion = strings.defaultVersion;
			}
			
			saveStore.slotCount = 6;
			board.lastIndex = -4;
			saveStore.savedAnswer = "";
			saveStore.openStore(saveStore.defaultPrefix);
			
			// Records 1-3 hold the player code, the stored version and the saved answer.
			try {
				// Records are read into a 100-byte buffer. Any failure, such as records that do
				// not exist yet on a first run, lands in the catch and leaves the earlier values.
				byte[] buffer = new byte[100];
				int length = saveStore.recordStore.getRecord(1, buffer, 0);
				saveStore.savedPlayer = new String(buffer, 0, length);
				length = saveStore.recordStore.getRecord(2, buffer, 0);
				saveStore.storedVersion = new String(buffer, 0, length);
				length = saveStore.recordStore.getRecord(3, buffer, 0);
				saveStore.savedAnswer = new String(buffer, 0, length);
			} catch (Exception ex) {
				
			}
			
			if (saveStore.savedPlayer.equals("")) {
				// The player code is built from the last six digits of two start-up timestamps.
				int firstLength = saveStore.firstStamp.length();
				int secondLength = saveStore.secondStamp.length();
				saveStore.firstStamp = saveStore.firstStamp.substring(firstLength - 6);
				saveStore.secondStamp = saveStore.secondStamp.substring(secondLength - 6);
				saveStore.storeKey = saveStore.firstStamp + saveStore.secondStamp;
				saveStore.writeRecord(saveStore.storeKey);
				saveStore.writeRecord(saveStore.currentVersion);
				saveStore.savedPlayer = saveStore.storeKey;
			}
			saveStore.closeStore();
			saveStore.flush();
			
			// The app exits when a version was stored earlier and differs from the running one. An
			// empty stored version, as on a first run, never triggers this.
			if (!saveStore.currentVersion.equals(saveStore.storedVersion) && !saveStore.storedVersion.equals(""))
			{
				midlet.notifyDestroyed();
			}
		}
		
		// Places the highlight on the top row the first time the menu is drawn.
		if (menuY == 0) {
			menuY = (canvasHeight / 2) - mediumFont.getHeight();
		}

		// Tiles the background left to right and wraps to the next row once x passes the right
		// edge, stopping when a row would start at or below the bottom; the last tile of a row may
		// overhang.
		while (imageY < canvasHeight) {
			g.drawImage(backgroundTile, imageX, imageY, Graphics.TOP | Graphics.LEFT);
		    imageX += backgroundTile.getWidth();
		    if (imageX > canvasWidth) {
		    	imageX = 0;
		    	imageY += backgroundTile.getHeight();
		    }
		}
		g.setColor(250, 250, 250);
		g.fillRect(0, menuY, canvasWidth, mediumFont.getHeight());

		// Example: with a 320-pixel canvas and a 20-pixel font the bands are 140-160, 160-180,
		// 180-200 and 200-220, matching the rows drawn below.
		if (rowBounds[0] == -1) {
			rowBounds[0] = (canvasHeight / 2) - (mediumFont.getHeight());
			rowBounds[1] = (canvasHeight / 2);
			rowBounds[2] = (canvasHeight / 2) + (mediumFont.getHeight());
			rowBounds[3] = (canvasHeight / 2) + (mediumFont.getHeight() << 1);
			rowBounds[4] = (canvasHeight / 2) + (mediumFont.getHeight() * 3);
			footerBounds[0] = canvasHeight - mediumFont.getHeight();
			// Both soft-key hit areas are as wide as the left label, and the right one is mirrored
			// from the right edge.
			footerBounds[1] = mediumFont.stringWidth(strings.leftSoftKey);
			footerBounds[2] = canvasWidth - mediumFont.stringWidth(strings.leftSoftKey);
		}

		g.setColor(0, 0, 0);
		g.setFont(mediumFont);
	    // From the top, the rows are menuItem2, menuItem1, menuItem3 and menuItem4, so menuIndex 0
	    // is the row showing menuItem2.
	    g.drawString(strings.menuItem1, canvasWidth/2, canvasHeight/2, Graphics.TOP | Graphics.HCENTER);
	    g.drawString(strings.menuItem2, canvasWidth/2, (canvasHeight/2) - (mediumFont.getHeight()), Graphics.TOP | Graphics.HCENTER);
	    g.drawString(strings.menuItem3, canvasWidth/2, (canvasHeight/2) + (mediumFont.getHeight()), Graphics.TOP | Graphics.HCENTER);
	    g.drawString(strings.menuItem4, canvasWidth/2, (canvasHeight/2) + (mediumFont.getHeight() << 1), Graphics.TOP | Graphics.HCENTER);
	    g.setColor(0, 0, 0);
	    g.drawString(strings.footerCredit, 0, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
	    
    } else if (screenId.equals(strings.screenTyping)) {
    	
		// The typing screen has a header, an input field, then either the laid-out word or the
		// list, then the hint bar and the soft keys.
		g.setColor(240, 240, 240);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		
		for (int i = 0; i < canvasWidth; i+=topBar.getWidth()) {
			g.drawImage(topBar, i, 0, Graphics.TOP | Graphics.LEFT);
		}

		int subBarY = topBar.getHeight();
		
		for (int i = 0; i < canvasWidth; i+=subBar.getWidth()) {
			g.drawImage(subBar, i, subBarY, Graphics.TOP | Graphics.LEFT);
		}
		
		g.setFont(mediumFont);
		g.setColor(0, 0, 0);
		g.drawString(strings.typingTitle, 2, 0, Graphics.TOP | Graphics.LEFT);
		
		int rowY = topBar.getHeight() + subBar.getHeight() + 2;
		
		g.setColor(240, 240, 240);
		g.fillRect(3, rowY, canvasWidth - 6, iconImage.getHeight() + 3);
		
		g.setColor(100, 100, 100);
		g.drawLine(3, rowY, canvasWidth - 6, rowY);
		g.drawLine(3, rowY, 3, rowY + mediumFont.getHeight());
		
		g.setColor(215, 215, 215);
		g.drawLine(3, rowY + mediumFont.getHeight(), canvasWidth - 6, rowY + mediumFont.getHeight());
		g.drawLine(canvasWidth - 6, rowY, canvasWidth - 6, rowY + mediumFont.getHeight());
		
		g.setColor(0, 0, 0);
		
		// Drops characters from the end of typedText until the text, the pending letter and the
		// icon fit inside the field with a margin. This shortens typedText itself, not only what
		// is shown.
		while ((canvasWidth - 6) <= smallFont.stringWidth(this.typedText + this.pendingLetter) + (iconImage.getWidth() + 4)) {
			this.typedText = this.typedText.substring(0, (this.typedText.length() - 1));
		}
		
		g.setFont(smallFont);
		g.drawString(this.typedText + this.pendingLetter + cursorText, iconImage.getWidth() + 4, rowY + (mediumFont.getHeight() - smallFont.getHeight())/2, Graphics.TOP | Graphics.LEFT);
		g.drawImage(iconImage, 3, rowY + mediumFont.getHeight() - mediumFont.getHeight()/2, Graphics.VCENTER | Graphics.LEFT);
		
		rowY += mediumFont.getHeight();
			
		// A non-null first word image means a word has been laid out; otherwise the list of
		// board.menuItems or the error is shown.
		if (board.wordImages[0] != null) {
			
			g.setColor(4,29,200);
			g.drawString(board.headword + ":", 5, rowY + 2, Graphics.TOP | Graphics.LEFT);
			g.setColor(0, 0, 0);

			rowY = rowY + 3 + smallFont.getHeight();
			// Drawing starts at the first image of the line that pageDepth has scrolled to.
			pageIndex = pageStack[pageDepth];
			
			int lineY = rowY;
			int cursor = 5;
			
			// Line starts are recorded only on an unscrolled paint, so pageStack always covers the
			// whole word.
			if (pageDepth == 0) {
				pageCount = 0;
			}
			
			g.setColor(0xff, 0xef, 0xff);
			g.fillRect(0,lineY, canvasWidth, board.wordImages[pageIndex].getHeight());
			
			while (pageIndex < board.wordCount) {
				if ((cursor + board.wordImages[pageIndex].getWidth()) > canvasWidth - 3) {
					lineY += board.wordImages[pageIndex].getHeight();
					cursor = 5;
					if (pageDepth == 0) {
						pageCount++;
						pageStack[pageCount] = pageIndex;
					}
					g.fillRect(0,lineY, canvasWidth, board.wordImages[pageIndex].getHeight());
				}
				g.drawImage(board.wordImages[pageIndex], cursor, lineY, Graphics.TOP | Graphics.LEFT);
				cursor += board.wordImages[pageIndex].getWidth();
				// Narrows the gap before certain tiles: 5 pixels before tiles[62], 2 before
				// tiles[49] and tiles[50], and 1 before tiles[53] and tiles[59]. The next image is
				// read even after the last one, so wordImages needs a slot at index wordCount.
				if (board.wordImages[pageIndex + 1] == board.tiles[62]) {
					cursor -= 5;
				} else if (board.wordImages[pageIndex + 1] == board.tiles[49]) {
					cursor -= 2;
				} else if (board.wordImages[pageIndex + 1] == board.tiles[50]) {
					cursor -= 2;
				} else if (board.wordImages[pageIndex + 1] == board.tiles[53]) {
					cursor -= 1;
				} else if (board.wordImages[pageIndex + 1] == board.tiles[59]) {
					cursor -= 1;
				}
				pageIndex++;
			}
			
			// Compares the remaining lines with the space above the hint bar. Example: rowY 60, 8
			// recorded breaks, depth 0 and 20-pixel images give 60 + 9 × 20 = 240. With a
			// 240-pixel canvas and fonts of 20 and 16, the limit is 204, so hasNextPage is true.
			if ((rowY + ((pageCount + 1 - pageDepth) * board.wordImages[0].getHeight())) > (canvasHeight - (mediumFont.getHeight() + smallFont.getHeight()))) {
				hasNextPage = true;
			} else {
				hasNextPage = false;
			}
			
		} else  {
			
			int menuLine = 0;
			int rows = rowY + 2;
			
			// With no error, the first list item is drawn highlighted and items 1 to menuCount
			// follow it, one small-font line each.
			if (board.errorText.equals("")) {
				
				g.setColor(33, 75, 248);
				g.fillRect(2, rows, canvasWidth - 4, smallFont.getHeight());
				g.setColor(250, 250, 250);
				g.drawString(board.menuItems[0], iconImage.getWidth() + 4, rows, Graphics.TOP | Graphics.LEFT);
				rows += smallFont.getHeight();
				g.setColor(105, 0, 210);
				menuLine = 1;

				while (menuLine <= board.menuCount) {
					g.drawString(board.menuItems[menuLine], iconImage.getWidth() + 4, rows, Graphics.TOP | Graphics.LEFT);					
					rows += smallFont.getHeight();
					menuLine ++;
				}			
				
			} else {
				g.setColor(250, 0, 0);
				g.drawString(board.errorText, canvasWidth / 2, canvasHeight / 2, Graphics.BASELINE | Graphics.HCENTER);
			}
			
		}
		
		// Hint bar above the soft keys. The hint is right-anchored at scrollX, so only the part
		// left of that x shows.
		g.setColor(133, 112, 250);
		g.fillRect(0, canvasHeight - (mediumFont.getHeight() + smallFont.getHeight() + 3), canvasWidth, 40);
		g.setColor(250, 250, 250);
		if (hintText != null) {
			g.drawString(hintText, scrollX, canvasHeight - (mediumFont.getHeight() + 1), Graphics.BOTTOM | Graphics.RIGHT);
		}

		g.setColor(50, 50, 50);
		g.fillRect(0, canvasHeight - (mediumFont.getHeight()), canvasWidth, mediumFont.getHeight());
		g.setColor(30, 30, 30);
		g.fillRect(0, canvasHeight - (mediumFont.getHeight() - mediumFont.getHeight()/2 + 1), canvasWidth, mediumFont.getHeight());
		g.setFont(mediumFont);
		
		if (touched == true) {
			
			g.setColor(250, 250, 250);
			
			// -1 and -2 come from pointerPressed on the left and right soft-key areas. The pressed
			// one gets a white background with black text.
			if (pressedKey == -1) { 
				int bgWidth = mediumFont.stringWidth(strings.leftSoftKey);
				g.fillRect(0, canvasHeight - mediumFont.getHeight(), bgWidth + 2 , mediumFont.getHeight());
				g.drawString("Back", canvasWidth - 2, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
				g.setColor(0, 0, 0);
				g.drawString(strings.leftSoftKey, 2, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
			} else if (pressedKey == -2) {
				g.fillRect(canvasWidth - mediumFont.stringWidth(strings.rightSoftKey) - 2, canvasHeight - mediumFont.getHeight(), canvasWidth, mediumFont.getHeight());
				g.drawString(strings.leftSoftKey, 2, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
				g.setColor(0, 0, 0);
				g.drawString(strings.rightSoftKey, canvasWidth - 2, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);				
			} else {
				g.drawString(strings.leftSoftKey, 2, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString(strings.rightSoftKey, canvasWidth - 2, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
			}
		} else {
			g.setColor(250, 250, 250);
			g.drawString(strings.leftSoftKey, 2, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(strings.rightSoftKey, canvasWidth - 2, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
		}
		
		// The toggle box is red except while pressedKey is -8, the value pointerPressed sets when
		// the box itself is tapped. Its bounds are stored each frame for that hit test.
		if (touched == true) {
			if (pressedKey != deleteKey) {
				g.setColor(255, 0, 0);
			} else {
				g.setColor(0xff, 0xff, 0xff);
			}	
			g.fillRect(canvasWidth - defaultFont.stringWidth("ww"), 0, canvasWidth, defaultFont.getHeight());
			g.setColor(250, 250, 250);
			keyboardBoxBounds[0] = canvasWidth - defaultFont.stringWidth("ww");
			keyboardBoxBounds[1] = canvasWidth;
			keyboardBoxBounds[2] = 0;
			keyboardBoxBounds[3] = defaultFont.getHeight();
		
			// The keyboard is drawn only in touch mode and only while toggled on.
			if (keyboardShown == true) {
				
				defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);				
				int boxWidth = defaultFont.stringWidth("w") + 5;
				int keyCount = 0;
				int boxHeight = defaultFont.getHeight() + 5;
				int boxX = 0;
				int boxY = (canvasHeight / 2);
				g.setColor(0, 0, 0);
	
				// Lays out typingKeys 0 to 28 left to right from mid-screen. A label of "a" or "C"
				// starts a new row, so the row layout comes from the string table. Each box's
				// edges go into keyBounds for pointerPressed.
				while (keyCount <= 28) {
					if (strings.typingKeys[keyCount].equals("a") || strings.typingKeys[keyCount].equals("C")) {
						boxX = 0;
						boxY += boxHeight;
					}
		
					// The pressed key is found by matching its stored top-left corner and is drawn
					// white; "C" is red and the other keys are lilac.
					if ((pressedKey == boxX) && (pressedY == boxY)) {
						g.setColor(250, 250, 250);
					} else {
						if (strings.typingKeys[keyCount].equals("C")) {
							g.setColor(250, 0, 0);
						} else {
							g.setColor(187, 158, 222);
						}
					}
	
					g.fillRect(boxX, boxY, boxWidth, boxHeight);
					g.setColor(0, 0, 0);
					g.drawRect(boxX, boxY, boxWidth, boxHeight);
					g.drawString(strings.typingKeys[keyCount], boxX + (boxWidth/2), (boxY + boxHeight - 2), Graphics.BOTTOM | Graphics.HCENTER);
	
					keyBounds[keyCount][0] = boxX;
					keyBounds[keyCount][1] = boxX + boxWidth;
					keyBounds[keyCount][2] = boxY;
					keyBounds[keyCount][3] = boxY + boxHeight;
					
					boxX += boxWidth;
					keyCount++;
				}
			}
		}

	    
	} else if(screenId.equals(strings.screenAnswer)) {
		
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		
		// With no saved answer, the trial text and the entry form are shown; otherwise
		// registeredTitle and registeredText are shown.
		if (saveStore.savedAnswer.equals("")) {
	    
			titleText = strings.menuItem1;
			bodyText = strings.trialText;
			
		} else {
	
			titleText = strings.registeredTitle;
			bodyText = strings.registeredText;
		}
		
		g.setColor(40, 40, 40);
		lineBuffer = "";
		wrapSource = bodyText;
		
		// Content starts under the header bars and moves up as scrollY grows. Any upward shift
		// means there is text to scroll back to.
		contentY = topBar.getHeight() + subBar.getHeight() - scrollY;
		
		if (contentY < (topBar.getHeight() + subBar.getHeight())) {
			canScrollUp = true;
		} else {
			canScrollUp = false;
		}

		g.setFont(smallFont);
		
		// The form shows a prompt, the player code in red, a hint, an input box with answerText
		// and cursorText, and messageText below the box.
		if (saveStore.savedAnswer.equals("")) {
			g.drawString(strings.promptLabel, 4, contentY + smallFont.getHeight(), Graphics.TOP | Graphics.LEFT);
			g.setColor(0xff, 0, 0);
			
			g.drawString(saveStore.savedPlayer, canvasWidth / 2, contentY + (smallFont.getHeight() << 1), Graphics.TOP | Graphics.HCENTER);
			g.setColor(0, 0, 0);
			g.drawString(strings.hintLabel, 4, contentY + (smallFont.getHeight() * 3), Graphics.TOP | Graphics.LEFT);
			
			contentY += 4;
			g.drawRect(4, contentY + (smallFont.getHeight() << 2), canvasWidth - 6, mediumFont.getHeight());
			g.drawString(this.answerText + cursorText, 8, contentY + (smallFont.getHeight() << 2) + ((mediumFont.getHeight() - smallFont.getHeight()) / 2), Graphics.TOP | Graphics.LEFT);
			g.setColor(0xff, 0, 0);
			g.drawString(messageText, canvasWidth / 2, contentY + (smallFont.getHeight() << 2) + 3 + mediumFont.getHeight() , Graphics.TOP | Graphics.HCENTER);
			contentY = contentY + smallFont.getHeight() * 5 + 3 + mediumFont.getHeight();
			
			// Eleven keys in one row under the form, with box 0 filled red. Their edges go into
			// keyBounds 0 to 10 for pointerPressed, and contentY moves below the row so the body
			// text follows it.
			if (touched == true) {
		        defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		        int keyCount = 0;
		        int boxWidth = defaultFont.stringWidth("w") + 5;
		        int boxHeight = defaultFont.getHeight() + 5;
		        int boxX = 0;
		        int boxY = contentY;
		        g.setColor(0, 0, 0);
		        
		        while (keyCount <= 10) {
		            if (keyCount == 0) {
						g.setColor(250, 0, 0);
						g.fillRect(boxX, boxY, boxWidth, boxHeight);
			            g.setColor(0, 0, 0);
				}
					
					if ((pressedKey == boxX) && (pressedY == boxY)){
						g.setColor(0x8c, 0x5a, 0xc8);
						g.fillRect(pressedKey, pressedY, boxWidth, boxHeight);
						g.setColor(0, 0, 0);
					}
					
					g.drawString(strings.digitKeys[keyCount], boxX + (boxWidth/2), (boxY + boxHeight - 2), Graphics.BOTTOM | Graphics.HCENTER);
					g.drawRect(boxX, boxY, boxWidth, boxHeight);			
					
					keyBounds[keyCount][0] = boxX;
					keyBounds[keyCount][1] = boxX + boxWidth;
					keyBounds[keyCount][2] = boxY;
					keyBounds[keyCount][3] = boxY + boxHeight;
					
					boxX += boxWidth;
					keyCount++;
		        }
				
		        contentY = boxY + boxHeight;
		    }
			
		}

		// Greedy word wrap of wrapSource. Characters collect in wordBuffer until a space or the
		// last character. The word then joins lineBuffer, unless both together exceed the canvas
		// width minus 5, in which case the line is drawn and the word starts the next line.
		// Example: with "ab " on the line and "cd" not fitting, "ab " is drawn and "cd" follows at
		// the end. An empty source draws nothing.
		int wordIndex = 0;
		g.setColor(0, 0, 0);
		g.setFont(smallFont);
		
		while (wordIndex <= wrapSource.length() - 1) {
			wordBuffer = wordBuffer + String.valueOf(wrapSource.charAt(wordIndex));
			
			if ((String.valueOf(wrapSource.charAt(wordIndex)).equals(" ")) || (wordIndex == wrapSource.length() - 1))  {
				if (smallFont.stringWidth(lineBuffer) + smallFont.stringWidth(wordBuffer) > this.getWidth() - 5) {
					g.drawString(lineBuffer, 4, contentY, Graphics.TOP | Graphics.LEFT);
					contentY += smallFont.getHeight();
					lineBuffer = "";
					lineBuffer = lineBuffer + wordBuffer;
					wordBuffer = "";					
				} else {
					lineBuffer = lineBuffer + wordBuffer;
					wordBuffer = "";
				}
		    	
				if (wordIndex == wrapSource.length() - 1) {
		    		g.drawString(lineBuffer, 4, contentY, Graphics.TOP | Graphics.LEFT);
		    	}
			}
			wordIndex++;
		}
		
		// Scrolling down stays possible while the text end, plus four small lines of slack,
		// reaches past the bottom bar.
		if (contentY + (smallFont.getHeight() << 2) > (canvasHeight - mediumFont.getHeight() + bottomBar.getHeight())) {
			canScrollDown = true;
		} else {
			canScrollDown = false;
		}
		
		// Header and bottom bars are drawn after the text so that lines scrolled above the top or
		// below the bottom are covered.
		for (int i = 0; i < canvasWidth; i+=topBar.getWidth()) {
			g.drawImage(topBar, i, 0, Graphics.TOP | Graphics.LEFT);
		}

		for (int i = 0; i < canvasWidth; i+=subBar.getWidth()) {
			g.drawImage(subBar, i, topBar.getHeight(), Graphics.TOP | Graphics.LEFT);
		}

		g.setColor(0, 0, 0);
		g.setFont(mediumFont);
		g.drawString(titleText, 2, 0, Graphics.TOP | Graphics.LEFT);
		
		for (int i = 0; i < canvasWidth; i+=bottomBar.getWidth()) {
			g.drawImage(bottomBar, i, canvasHeight - mediumFont.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		}
		
		g.setFont(mediumFont);
		g.setColor(50, 50, 50);
		g.fillRect(0, canvasHeight - mediumFont.getHeight(), canvasWidth, 30);
		g.setColor(30, 30, 30);
		g.fillRect(0, canvasHeight - (mediumFont.getHeight() - mediumFont.getHeight()/2 + 1), canvasWidth, 30);
		
		// This screen's left soft key uses strings.leftSoftKeyAlt; the press highlight follows the
		// typing screen's rules.
		if (touched == false) {
			
			g.setColor(250, 250, 250);
			g.drawString(strings.leftSoftKeyAlt, 2, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(strings.rightSoftKey, canvasWidth - 2, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
	    
		} else {
				
			g.setColor(250, 250, 250);
			
			if (pressedKey == -1) {
				int bgWidth = mediumFont.stringWidth(strings.leftSoftKey);
				g.fillRect(0, canvasHeight - mediumFont.getHeight(), bgWidth + 2 , mediumFont.getHeight());
				g.drawString(strings.rightSoftKey, canvasWidth - 2, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
				g.setColor(0, 0, 0);
				g.drawString(strings.leftSoftKeyAlt, 2, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
			} else if (pressedKey == -2) {
				g.fillRect(canvasWidth - mediumFont.stringWidth(strings.rightSoftKey) - 2, canvasHeight - mediumFont.getHeight(), canvasWidth, mediumFont.getHeight());				
				g.drawString(strings.leftSoftKeyAlt, 2, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
				g.setColor(0, 0, 0);
				g.drawString(strings.rightSoftKey, canvasWidth - 2, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
			} else {
				g.drawString(strings.leftSoftKeyAlt, 2, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString(strings.rightSoftKey, canvasWidth - 2, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
			}
		}
		
	} else  if(screenId.equals(strings.screenInfo)) {
		
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		
		contentY = topBar.getHeight() + subBar.getHeight() - scrollY;
		
		if (contentY < (topBar.getHeight() + subBar.getHeight())) {
			canScrollUp = true;
		} else {
			canScrollUp = false;
		}
		
		g.setColor(0, 0, 0);
		g.setFont(smallFont);
		
		int lineIndex = 0;
		int charIndex = 0;
		
		while (lineIndex <= 7) {
			charIndex = 0;
			lineBuffer = "";
			wordBuffer = "";
			
			if (lineIndex == 3) {
				contentY += smallFont.getHeight();
			} else if (lineIndex == 7) {
				g.setColor(110, 110, 110);
				contentY += smallFont.getHeight();
			}
			while (charIndex <= strings.infoLines[lineIndex].length() - 1) {
				wordBuffer = wordBuffer + String.valueOf(strings.infoLines[lineIndex].charAt(charIndex));
				
				if ((String.valueOf(strings.infoLines[lineIndex].charAt(charIndex)).equals(" ")) || (charIndex == strings.infoLines[lineIndex].length() - 1))  {
					if (smallFont.stringWidth(lineBuffer) + smallFont.stringWidth(wordBuffer) > this.getWidth() - 5) {
						g.drawString(lineBuffer, 4, contentY, Graphics.TOP | Graphics.LEFT);
						contentY += smallFont.getHeight();
						lineBuffer = "";
						lineBuffer = lineBuffer + wordBuffer;
						wordBuffer = "";					
					} else {
						lineBuffer = lineBuffer + wordBuffer;
						wordBuffer = "";
					}
			    	
					if (charIndex == strings.infoLines[lineIndex].length() - 1) {
			    		g.drawString(lineBuffer, 4, contentY, Graphics.TOP | Graphics.LEFT);
			    	}
				}
				charIndex++;
			}
			
			// Adds one line of space after each paragraph, including one wrapped onto several
			// rows.
			contentY += smallFont.getHeight();
			lineIndex++;
		}
		
		g.setColor(0, 0, 0);
		
		for (int i = 0; i < canvasWidth; i+=topBar.getWidth()) {
			g.drawImage(topBar, i, 0, Graphics.TOP | Graphics.LEFT);
		}

		for (int i = 0; i < canvasWidth; i+=subBar.getWidth()) {
			g.drawImage(subBar, i, topBar.getHeight(), Graphics.TOP | Graphics.LEFT);
		}

		g.setFont(mediumFont);
		g.setColor(0, 0, 0);
		g.drawString(strings.infoTitle, 2, 0, Graphics.TOP | Graphics.LEFT);
		g.setFont(mediumFont);
		g.setColor(50, 50, 50);
		g.fillRect(0, canvasHeight - mediumFont.getHeight(), canvasWidth, 30);
		g.setColor(30, 30, 30);
		g.fillRect(0, canvasHeight - (mediumFont.getHeight() - mediumFont.getHeight()/2 + 1), canvasWidth, 30);

		for (int i = 0; i < canvasWidth; i+=bottomBar.getWidth()) {
			g.drawImage(bottomBar, i, canvasHeight - mediumFont.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		}
		
		if (contentY + (smallFont.getHeight() << 2) > (canvasHeight - mediumFont.getHeight() + bottomBar.getHeight())) {
			canScrollDown = true;
		} else {
			canScrollDown = false;
		}

		if (touched == false) {
			
			g.setColor(250, 250, 250);
			g.drawString(strings.rightSoftKey, canvasWidth - 2, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);

		} else {

			g.setColor(250, 250, 250);

			if (pressedKey == -2) {
				g.fillRect(canvasWidth - mediumFont.stringWidth(strings.rightSoftKey) - 2, canvasHeight - mediumFont.getHeight(), canvasWidth, mediumFont.getHeight());
				g.setColor(0, 0, 0);
				g.drawString(strings.rightSoftKey, canvasWidth - 2, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
			} else {
				g.drawString(strings.rightSoftKey, canvasWidth - 2, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
			}
		}
		
	} else if (screenId.equals(strings.screenExit)) {
		
		int imageY = 0;
		int imageX = 0;

		while (imageY < canvasHeight) {
			g.drawImage(backgroundTile, imageX, imageY, Graphics.TOP | Graphics.LEFT);
		    imageX += backgroundTile.getWidth();
		    if (imageX > canvasWidth) {
		    	imageX = 0;
		    	imageY += backgroundTile.getHeight();
		    }
		}
		g.setFont(smallFont);
		g.setColor(0, 0, 0);
		g.drawString(strings.exitTitle, canvasWidth/2, canvasHeight/2, Graphics.TOP | Graphics.HCENTER);
		
		g.setFont(mediumFont);
		
		// -3 and -4 are the exit prompt's own sentinels for its left and right soft keys.
		if (touched == true) {
		
			g.setColor(250, 250, 250);
			
			if (pressedKey == -3) { 
				int bgWidth = mediumFont.stringWidth(strings.leftSoftKey);
				g.fillRect(0, canvasHeight - mediumFont.getHeight(), bgWidth + 2 , mediumFont.getHeight());
			} else if (pressedKey == -4) {
				g.fillRect(canvasWidth - mediumFont.stringWidth(strings.rightSoftKey) - 2, canvasHeight - mediumFont.getHeight(), canvasWidth, mediumFont.getHeight());
			}
		
		}
		
		g.setColor(0, 0, 0);
		g.drawString(strings.exitLeftKey, 0, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(strings.exitRightKey, canvasWidth, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
		
	}
	}
    
	/**
	 * Handles key input by screen, then always repaints. On the typing screen three groups run in
	 * turn: navigation and back keys, then select, delete or ASCII letters, then the multi-tap
	 * switch. One key code can therefore pass through more than one group.
	 */
	public final void keyPressed (int keyCode)
	{
		
    if (screenId.equals(strings.screenMenu)) {

    	// Down moves the highlight one row and wraps from the bottom row (index 3) to the top:
    	// menuIndex is set to -1 so the increment below lands on 0.
    	if (keyCode == downKey) {
			switch (menuIndex) {
			case 0:
				menuY = (canvasHeight / 2);
			    break;
			case 1:
				menuY = (canvasHeight / 2) + (mediumFont.getHeight());
				break;
			case 2:
				menuY = (canvasHeight / 2) + (mediumFont.getHeight() << 1);
				break;
			case 3:
				menuY = (canvasHeight / 2) - (mediumFont.getHeight());
				menuIndex = -1;
			    break;
			}
			menuIndex++;
    	} else if (keyCode == upKey) {
			// Up mirrors down: from row 0 the index is set to 4 so the decrement lands on 3.
			switch (menuIndex) {
			case 0:
				menuY = (canvasHeight / 2) + (mediumFont.getHeight() << 1);
				menuIndex = 4;
			    break;
			case 1:
				menuY = (canvasHeight / 2) - (mediumFont.getHeight());
				break;
			case 2:
				menuY = (canvasHeight / 2);
				break;
			case 3:
				menuY = (canvasHeight / 2) + (mediumFont.getHeight());
			    break;
			}
			menuIndex--;
    	}
    	
    	// Select accepts the left soft key, fire or -21, and opens the screen for the highlighted
    	// row.
    	if ((keyCode == this.leftSoftKey) || (keyCode == this.fireKey) || (keyCode == -21)) {
			switch(menuIndex) {
			case 0:
			
				// Starts typing with empty text and no cycling key, rescales the header bar, and
				// starts the 500 ms blink timer and the repeat timer at repeatPeriod.
				key2Presses = 0;
				key3Presses = 0;
				key4Presses = 0;
				key5Presses = 0;
				key6Presses = 0;
				key7Presses = 0;
				key8Presses = 0;
				key9Presses = 0;
				this.pendingLetter = "";
				this.typedText = "";
				screenId = strings.screenTyping;
				topBar = scaleImage(tileSource, tileSource.getWidth(), mediumFont.getHeight());
				blinkTimer = new Timer();
				blinkTask = new BlinkTask(this);
				blinkTimer.schedule(blinkTask, 500, 500);
				
				if (!saveStore.savedAnswer.equals("")) {
					strings.hints[0] = strings.keysHint;
				}
				
				repeatTimer = new Timer();
				repeatTask = new RepeatTask(this);
				repeatTimer.schedule(repeatTask, 50, repeatPeriod);
				
				// Lays out the default word "a", then clears wordImages[0] so that paint shows the
				// list rather than the word.
				board.currentWord = "a";		
				board.errorText = "";
				updateTypedText();
				board.wordImages[0] = null;
			
			   break;
			case 1:
					
				screenId = strings.screenAnswer;
				this.topBar = scaleImage(tileSource, tileSource.getWidth(), mediumFont.getHeight());
				blinkTimer = new Timer();
				blinkTask = new BlinkTask(this);
				blinkTimer.schedule(blinkTask, 500, 500);
				messageText = "";
				
				if (saveStore.savedPlayer.equals("")) {
				}
				
				break;
			case 2:
					
				screenId = strings.screenInfo;
				topBar = scaleImage(tileSource, tileSource.getWidth(), mediumFont.getHeight());

				break;
			case 3:
				screenId = strings.screenExit;
				
				break;
			}
    	}
	
    } else if(screenId.equals(strings.screenTyping)) {
		
    	// Up first commits any pending multi-tap letter and re-runs the lookup. It then scrolls
    	// the word view up a line if it is scrolled, and in list view steps the selection back and
    	// lays it out again.
    	if (keyCode == upKey) {
			if (idle != true) {
				key2Presses = 0;
				key3Presses = 0;
				key4Presses = 0;
				key5Presses = 0;
				key6Presses = 0;
				key7Presses = 0;
				key8Presses = 0;
				key9Presses = 0;
				
				typedText = typedText + pendingLetter;
				pendingLetter = "";
				idleTimer.cancel();
				idle = true;
				updateTypedText();
				board.wordImages[0] = null;
			}
			// Unscrolling stops at 0, the first line.
			if (pageDepth != 0) {
				pageDepth--;
			}
			if (board.errorText.equals("") && board.wordImages[0] == null) {
				board.currentWord = board.menuItems[0];
				board.resetWord();
				board.selectPreviousWord();
				commitWord();
				board.currentWord = board.menuItems[0];
			}
		} else if (keyCode == downKey) {
			if (idle != true) {
				key2Presses = 0;
				key3Presses = 0;
				key4Presses = 0;
				key5Presses = 0;
				key6Presses = 0;
				key7Presses = 0;
				key8Presses = 0;
				key9Presses = 0;
				
				typedText = typedText + pendingLetter;
				pendingLetter = "";
				idleTimer.cancel();
				idle = true;
				board.wordImages[0] = null;
				updateTypedText();
				board.wordImages[0] = null;
			}
			// Down scrolls one line further while hasNextPage, from the last paint, says more
			// lines lie below. In list view it lays out the second list item with "-" appended.
			if (hasNextPage) {
				pageDepth++;
			}
			if (board.errorText.equals("") && board.wordImages[0] == null) {
				board.currentWord = board.menuItems[1] + "-";
				commitWord();
				board.currentWord = board.menuItems[0];
			}
    	} else if (keyCode == rightKey) {
			// Left and right act only while a word is shown: they move to the previous or next
			// word and restart at its first line, and with no saved answer switchToInputScreen may
			// leave for the answer screen.
			if (board.wordImages[0] != null) {
				pageDepth = 0;
				board.showNextWord();
				switchToInputScreen();
			}
		} else if (keyCode == leftKey) {
			if (board.wordImages[0] != null) {
				pageDepth = 0;
				board.selectPreviousWord();
				board.showWord();
				switchToInputScreen();
			}
		} else if ((keyCode == rightSoftKey) || (keyCode == -22)) {
			if ((this.typedText.equals("")) && (this.pendingLetter.equals(""))) {
				blinkTimer.cancel();
				screenId = strings.screenMenu;
				board.wordImages[0] = null;
				repeatTimer.cancel();
				scrollX = 0;
			} else {
				if (idle != true) {
					commitPendingLetter();
					lastKey = 0;
					this.pendingLetter= "";
				}
				this.typedText = this.typedText.substring(0, (this.typedText.length() - 1));
			}
			
			if (!typedText.equals("")) {
				board.errorText = "";
				board.wordImages[0] = null;
				updateTypedText();
				board.wordImages[0] = null;
			}
		} 


    	// Select commits any pending letter, then shows the first list item as a word.
    	if ((keyCode == this.leftSoftKey) || (keyCode == this.fireKey) || (keyCode == -21)) {
			if (idle != true) {
				key2Presses = 0;
				key3Presses = 0;
				key4Presses = 0;
				key5Presses = 0;
				key6Presses = 0;
				key7Presses = 0;
				key8Presses = 0;
				key9Presses = 0;
				typedText = typedText + pendingLetter;
				pendingLetter = "";
				idleTimer.cancel();
				idle = true;
				updateTypedText();
			}
    	
	    	board.currentWord = board.menuItems[0];
			showSelectedWord();
    	
    	} else if ((keyCode == deleteKey) || (keyCode == KEY_NUM1)) {
    		
    		// Delete and key 1 clear the whole input and re-run the lookup.
    		typedText = "";
    		pendingLetter= "";
    		updateTypedText();
			board.wordImages[0] = null;
    		
    	} else {
    		
    		// Any other key is matched against the ASCII letter codes. A match appends the letter
    		// label and refreshes the list; negative navigation codes never match.
    		int letterIndex = 0;
		
			while (letterIndex <= 25) {
				if ((keyCode == lowerCodes[letterIndex]) || (keyCode == upperCodes[letterIndex])) {
				    this.typedText = this.typedText + strings.letterLabels[letterIndex];
					board.errorText = "";
					updateTypedText();
					board.wordImages[0] = null;
				}
				letterIndex++;
			}
		}

    	// Multi-tap on keys 2 to 9. Each press rearms the idle timer, zeroes the other counters,
    	// shows the next letter and records lastKey.
    	switch (keyCode)
    	{
    		
    	case KEY_NUM2:
    	    
    		// Switching keys while a letter is pending commits it first. This must run before the
    		// other counters are zeroed, because commitPendingLetter reads the old key's counter.
    		// Example: pressing 2 twice leaves 'b' pending with key2Presses at 3, and pressing 3
    		// then appends 'b' and starts 'd'.
    		if ((lastKey != keyCode) && (idle != true)) {
    			commitPendingLetter();
    		}
    		
			restartIdleTimer();
			key3Presses = 0;
			key4Presses = 0;
			key5Presses = 0;
			key6Presses = 0;
			key7Presses = 0;
			key8Presses = 0;
			key9Presses = 0;
			
			// A counter of 0 means the key is fresh, so it becomes 1 and the first press shows the
			// key's first letter. The third press shows 'c' and wraps the counter to 1.
			if (key2Presses == 0) {
				key2Presses += 1;
			}
			
			if (key2Presses == 1) {
				this.pendingLetter = "a";
				key2Presses += 1;
			} else if (key2Presses == 2) {
				this.pendingLetter = "b";
				key2Presses += 1;
			} else if (key2Presses == 3) {
				this.pendingLetter = "c";
				key2Presses = 1;
			}

	    	this.lastKey = keyCode;
    	    
    	    break;
    	
    	case KEY_NUM3:
    		
    		if ((lastKey != keyCode) && (idle != true)) {
    			commitPendingLetter();
    		}
    		
			restartIdleTimer();
			key2Presses = 0;
			key4Presses = 0;
			key5Presses = 0;
			key6Presses = 0;
			key7Presses = 0;
			key8Presses = 0;
			key9Presses = 0;
			
			if (key3Presses == 0) {
				key3Presses += 1;
			}
	    	
			if (key3Presses == 1) {
				this.pendingLetter = "d";
				key3Presses += 1;
			}
	    	
			else if (key3Presses == 2) {
				this.pendingLetter = "e";
				key3Presses += 1;
			}
	
			else if (key3Presses == 3) {
				this.pendingLetter = "f";
				key3Presses = 1;
			}
			
			this.lastKey = keyCode;
	    	    
    	    break;
    	
    	case KEY_NUM4:
    		
    		if ((lastKey != keyCode) && (idle != true)) {
    			commitPendingLetter();
    		}
    		
			restartIdleTimer();
			
			if (key4Presses == 0) {
				key4Presses += 1;
			}
			
			key2Presses = 0;
			key3Presses = 0;
			key5Presses = 0;
			key6Presses = 0;
			key7Presses = 0;
			key8Presses = 0;
			key9Presses = 0;
			
			if (key4Presses == 1) {
				this.pendingLetter = "g";
				key4Presses += 1;
			}
	    	
			else if (key4Presses == 2) {
				this.pendingLetter = "h";
				key4Presses += 1;
			}
	
			else if (key4Presses == 3) {
				this.pendingLetter = "i";
				key4Presses = 1;
			}
	    	
			this.lastKey = keyCode;
    	    
    	    break;
    	   
		case KEY_NUM5:  			
	
			if ((lastKey != keyCode) && (idle != true)) {
				commitPendingLetter();
			}
			
			restartIdleTimer();
			
			if (key5Presses == 0) {
				key5Presses += 1;
			}
			
			key2Presses = 0;
			key3Presses = 0;
			key4Presses = 0;
			key6Presses = 0;
			key7Presses = 0;
			key8Presses = 0;
			key9Presses = 0;
			
			if (key5Presses == 1) {
				this.pendingLetter = "j";
				key5Presses += 1;
			}
	    	
			else if (key5Presses == 2) {
				this.pendingLetter = "k";
				key5Presses += 1;
			}
	
			else if (key5Presses == 3) {
				this.pendingLetter = "l";
				key5Presses = 1;
			}
			
	    	this.lastKey = keyCode;
	    	    
	        break;
    	    
    	case KEY_NUM6:
    		
    		if ((lastKey != keyCode) && (idle != true)) {
    			commitPendingLetter();
    		}
    		
			restartIdleTimer();
			
			if (key6Presses == 0) {
					key6Presses += 1;
			}
			
			key2Presses = 0;
			key3Presses = 0;
			key4Presses = 0;
			key5Presses = 0;
			key7Presses = 0;
			key8Presses = 0;
			key9Presses = 0;
		
			if (key6Presses == 1) {
				this.pendingLetter = "m";
				key6Presses += 1;
			}
	    	
			else if (key6Presses == 2) {
				this.pendingLetter = "n";
				key6Presses += 1;
			}
	
			else if (key6Presses == 3) {
				this.pendingLetter = "o";
				key6Presses = 1;
			}
	    	
			this.lastKey = keyCode;
    	    
    	    break;
    	    
    	// Keys 7 and 9 cycle through four letters, so their counters reach 4 before wrapping.
    	case KEY_NUM7:
    			    	
    		if ((lastKey != keyCode) && (idle != true)) {
    			commitPendingLetter();
    		}
    		
			restartIdleTimer();
			
			if (key7Presses == 0) {
				key7Presses += 1;
			}
			
			key2Presses = 0;
			key3Presses = 0;
			key4Presses = 0;
			key5Presses = 0;
			key6Presses = 0;
			key8Presses = 0;
			key9Presses = 0;
			
			if (key7Presses == 1) {
				this.pendingLetter = "p";
				key7Presses += 1;
			} else if (key7Presses == 2) {
				this.pendingLetter = "q";
				key7Presses += 1;
			} else if (key7Presses == 3) {
				this.pendingLetter = "r";
				key7Presses += 1;
			} else if (key7Presses == 4) {
				this.pendingLetter = "s";
                key7Presses = 1;
			}
			
			this.lastKey = keyCode;

    	    break;
    	    
    	
    	case KEY_NUM8:
    	    
    		if ((lastKey != keyCode) && (idle != true)) {
    			commitPendingLetter();
    		}
    		
			restartIdleTimer();
			
			if (key8Presses == 0) {
				key8Presses += 1;
			}
			
			key2Presses = 0;
			key3Presses = 0;
			key4Presses = 0;
			key5Presses = 0;
			key6Presses = 0;
			key7Presses = 0;
			key9Presses = 0;
			
			if (key8Presses == 1) {
				this.pendingLetter = "t";
				key8Presses += 1;
			}
	    	
			else if (key8Presses == 2) {
				this.pendingLetter = "u";
				key8Presses += 1;
			}
	
			else if (key8Presses == 3) {
                this.pendingLetter = "v";
                key8Presses = 1;
			}
	    	
			this.lastKey = keyCode;
	    	    
    	    break;
    	    
    	    
    	case KEY_NUM9:
    	    	
    		if ((lastKey != keyCode) && (idle != true)) {
    			commitPendingLetter();
    		}
    		
			restartIdleTimer();
			
			if (key9Presses == 0) {
				key9Presses += 1;
			}
			
			key2Presses = 0;
			key3Presses = 0;
			key4Presses = 0;
			key5Presses = 0;
			key6Presses = 0;
			key7Presses = 0;
			key8Presses = 0;
			
			if (key9Presses == 1) {
				this.pendingLetter = "w";
				key9Presses += 1;
			}
	    	
			else if (key9Presses == 2) {
				this.pendingLetter = "x";
				key9Presses += 1;
			}
			
			else if (key9Presses == 3) {
				this.pendingLetter = "y";
				key9Presses += 1;
			}
			
			else if (key9Presses == 4) {
				
				this.pendingLetter = "z";
	            key9Presses = 1;
			}
			
			this.lastKey = keyCode;
			
    	    break;
    	}
	} else if(screenId.equals(strings.screenAnswer)) {
		
    	// Back deletes the last digit, or leaves for the menu and stops the blink timer once the
    	// field is empty. Either way the scroll resets.
    	if ((keyCode == rightSoftKey) || (keyCode == -22)) {
    		if (this.answerText.equals("")) {
    			screenId = strings.screenMenu;
    			blinkTimer.cancel();
    		} else {
    			this.answerText = this.answerText.substring(0, (this.answerText.length() - 1));
    		}
    		scrollY = 0;
    	} else if ((keyCode == this.leftSoftKey) || (keyCode == this.fireKey) || (keyCode == -21)) {
    		submitAnswer();
    	} else if (keyCode == downKey) {
    		// Down scrolls one small-font line while the last paint reported more text below. Up
    		// scrolls only while the text is already shifted above the header.
    		if (canScrollDown) {
    			scrollY += smallFont.getHeight();
    			canScrollUp = true;
    		}
    	} else if (keyCode == upKey) {
    		if (canScrollUp) {
    			scrollY -= smallFont.getHeight();
    		}
    	}
    	
    	// Digit keys append only while the field holds 9 or fewer characters, which caps the
    	// answer at 10 digits.
    	if (this.answerText.length() <= 9) {
    		
	    	switch (keyCode)
	    	{
	    	    
	    	case KEY_NUM0:
	    	    
	    		this.answerText = this.answerText + "0";
	    	    
	    	    break;
	    	
	    	case KEY_NUM1:
				this.answerText = this.answerText + "1";
	    	    
	    	    break;
	    	
	    	case KEY_NUM2:
				this.answerText = this.answerText + "2";
	    	    
	    	    break;
	    	   
	    	case KEY_NUM3:
	    
				this.answerText = this.answerText + "3";
	    	    
	    	    break;
	    	    
	    	case KEY_NUM4:
				this.answerText = this.answerText + "4";
	    	    
	    	    break;
	    	    
	    	    
	    	case KEY_NUM5:
				this.answerText = this.answerText + "5";
	    	    
	    	    break;
	    	    
	    	    
	    	case KEY_NUM6:
				this.answerText = this.answerText + "6";
	    	    
	    	    break;
	    	    
	    	    
	    	case KEY_NUM7:
				this.answerText = this.answerText + "7";
	        
	    	    break;
	    	    
	    	    
	    	case KEY_NUM8:
				this.answerText = this.answerText + "8";
	    	    
	    	    break;
	    	    
	    	    
	    	case KEY_NUM9:
				this.answerText = this.answerText + "9";
	    	    
	    	    break;
	    	}
    	
    	}
    	
	} else if(screenId.equals(strings.screenInfo)) {
		
    	// Back returns to the menu and clears all scroll state, so the page opens at the top next
    	// time.
    	if ((keyCode == rightSoftKey) || (keyCode == -22)) {
			screenId = strings.screenMenu;
			scrollY = 0;
			canScrollDown = false;
			canScrollUp = false;
			contentY = 0;
    	} else if (keyCode == downKey) {
    		if (canScrollDown) {
    			scrollY += smallFont.getHeight();
    			canScrollUp = true;
    		}
    	} else if (keyCode == upKey) {
    		if (canScrollUp) {
    			scrollY -= smallFont.getHeight();
    		}
    	}
    	
	} else if(screenId.equals(strings.screenExit)) {
		
    	// The left soft key or -21 ends the app, and the right soft key or -22 returns to the
    	// menu.
    	if ((keyCode == this.leftSoftKey) || (keyCode == -21)) {
    		midlet.notifyDestroyed();
    	} else if ((keyCode == this.rightSoftKey) || (keyCode == -22)) {
    		screenId = strings.screenMenu;
    	}
    	
	}
		
    repaint();
 
    }
	
	/**
	 * Acts on the release of a touch, hit-testing against the bounds the last paint recorded.
	 * pointerPressed has already set the highlight and done any on-press key actions.
	 */
	public final void pointerReleased(int x, int y)
	{
		if (screenId.equals(strings.screenTyping)) {
			pressedKey = -5;
			
			// Releasing on the right soft key leaves typing for the menu and stops both the blink
			// and repeat timers.
			if (x > footerBounds[2] && x < canvasWidth && y > footerBounds[0] && y < canvasHeight) {
				blinkTimer.cancel();
				screenId = strings.screenMenu;
				board.wordImages[0] = null;
				repeatTimer.cancel();
				scrollX = 0;
			} else if (x > 0 && x < footerBounds[1] && y > footerBounds[0] && y < canvasHeight) {
				if (idle != true) {
					key2Presses = 0;
					key3Presses = 0;
					key4Presses = 0;
					key5Presses = 0;
					key6Presses = 0;
					key7Presses = 0;
					key8Presses = 0;
					key9Presses = 0;
					
					typedText = typedText + pendingLetter;
					pendingLetter = "";
					idleTimer.cancel();
					idle = true;
					updateTypedText();
				}
		    	board.currentWord = board.menuItems[0];
				showSelectedWord();
			} else {
				int loopIndex = 0;
				
				while (loopIndex <= 27) {
					if (pressedKey == keyBounds[loopIndex][0] && pressedY == keyBounds[loopIndex][2]) {
						showSelectedWord();
						loopIndex = 27;
					}
					loopIndex++;
				}
			}
		} else if(screenId.equals(strings.screenMenu)) {
			// The bands come from rowBounds. A release on the top row starts typing, and the
			// others open the answer, info and exit screens.
			if (y > rowBounds[0] && y < rowBounds[1]) {
					
				key2Presses = 0;
				key3Presses = 0;
				key4Presses = 0;
				key5Presses = 0;
				key6Presses = 0;
				key7Presses = 0;
				key8Presses = 0;
				key9Presses = 0;
				this.pendingLetter = "";
				this.typedText = "";
				menuIndex = 0;
				screenId = strings.screenTyping;
			
				blinkTimer = new Timer();
				blinkTask = new BlinkTask(this);
				blinkTimer.schedule(blinkTask, 500, 500);
				
				if (saveStore.savedAnswer.equals("")) {
				}
				
				// The first hint depends on whether an answer is saved.
				if (saveStore.savedAnswer.equals("")) {
					strings.hints[0] = strings.trialHint;
				} else {
					strings.hints[0] = strings.touchHint;
				}
			
				repeatTimer = new Timer();
				repeatTask = new RepeatTask(this);
				repeatTimer.schedule(repeatTask, 50, repeatPeriod);
				
				board.errorText = "";
				updateTypedText();
				board.wordImages[0] = null;
				topBar = scaleImage(tileSource, tileSource.getWidth(), mediumFont.getHeight());

			} else if (y > rowBounds[1] && y < rowBounds[2]) {
				menuIndex = 1;
				screenId = strings.screenAnswer;
				topBar = scaleImage(tileSource, tileSource.getWidth(), mediumFont.getHeight());
				blinkTimer = new Timer();
				blinkTask = new BlinkTask(this);
				blinkTimer.schedule(blinkTask, 500, 500);
				messageText = "";

				if (saveStore.savedPlayer.equals("")) {
				}
			} else if (y > rowBounds[2] && y < rowBounds[3]) {
				menuIndex = 2;
				screenId = strings.screenInfo;
				topBar = scaleImage(tileSource, tileSource.getWidth(), mediumFont.getHeight());
			} else if (y > rowBounds[3] && y < rowBounds[4]) {
				menuIndex = 3;
				screenId = strings.screenExit;				
			}
		} else if (screenId.equals(strings.screenExit)) {
			
			pressedKey = -5;

			if (x > 0 && x < footerBounds[1] && y > footerBounds[0] && y < canvasHeight) {
				midlet.notifyDestroyed();				
			} else if (x > footerBounds[2] && x < canvasWidth && y > footerBounds[0] && y < canvasHeight) {
				screenId = strings.screenMenu;
			}
		} else if(screenId.equals(strings.screenAnswer)) {
			pressedKey = -5;
			if (x > footerBounds[2] && x < canvasWidth && y > footerBounds[0] && y < canvasHeight) {
				scrollY = 0;
				screenId = strings.screenMenu;
				blinkTimer.cancel();
			} else if (x > 0 && x < footerBounds[1] && y > footerBounds[0] && y < canvasHeight) {
				submitAnswer();
			}
		} else if(screenId.equals(strings.screenInfo)) {
			
			pressedKey = -5;

			if (x > footerBounds[2] && x < canvasWidth && y > footerBounds[0] && y < canvasHeight) {
				screenId = strings.screenMenu;
			}

		}
			
			repaint();
		
     }
	

	/**
	 * Turns on touch mode and records which control is pressed for highlighting. On the typing and
	 * answer screens it also performs the key action on press rather than on release.
	 */
	public final void pointerPressed(int x, int y) {
		
		touched = true;
		
		if (screenId.equals(strings.screenMenu)) {
			// A touch on the menu means the typing screen will open with its keyboard shown.
			keyboardShown = true;
			if (y > rowBounds[0] && y < rowBounds[1]) {
				menuY = (canvasHeight / 2) - (mediumFont.getHeight());
			} else if (y > rowBounds[1] && y < rowBounds[2]) {
				menuY = (canvasHeight / 2);
			}
			if (y > rowBounds[2] && y < rowBounds[3]) {
				menuY = (canvasHeight / 2) + (mediumFont.getHeight());
			} else if (y > rowBounds[3] && y < rowBounds[4]) {
				menuY = (canvasHeight / 2) + (mediumFont.getHeight() << 1);
			}
		}
		
		if (screenId.equals(strings.screenTyping)) {
			
			int keyCount = 0;
			

			// Commits a pending letter without re-running the lookup, and clears wordImages[0] so
			// that the list is shown.
			if (idle != true) {
				key2Presses = 0;
				key3Presses = 0;
				key4Presses = 0;
				key5Presses = 0;
				key6Presses = 0;
				key7Presses = 0;
				key8Presses = 0;
				key9Presses = 0;
				
				typedText = typedText + pendingLetter;
				pendingLetter = "";
				idleTimer.cancel();
				idle = true;
				board.wordImages[0] = null;
			}
			
			// Tapping the top-right box flips the keyboard. The soft-key areas only set highlight
			// sentinels here, because their actions run on release.
			if (x > keyboardBoxBounds[0] && x < keyboardBoxBounds[1] && y > keyboardBoxBounds[2] && y < keyboardBoxBounds[3]) {
				if (keyboardShown == true) {
					keyboardShown = false;
				} else {
					keyboardShown = true;
				}
				pressedKey = -8;
			} else if (x > footerBounds[2] && x < canvasWidth && y > footerBounds[0] && y < canvasHeight) {
				pressedKey = -2;
			} else if (x > 0 && x < footerBounds[1] && y > footerBounds[0] && y < canvasHeight) {
    			pressedKey = -1;
			}
				
			if (keyboardShown == true) {

				// Key 27 acts like the up key: it scrolls or steps back in list view, or moves to
				// the previous word when one is shown.
				if (keyBounds[27][0] < x && keyBounds[27][1] > x
						&& keyBounds[27][2] < y && keyBounds[27][3] > y) {
					
	    			pressedKey = keyBounds[27][0];
	    			pressedY = keyBounds[27][2];
					
	    			if (board.wordImages[0] == null) {
	    				if (pageDepth != 0) {
	    					pageDepth--;
	    				}
	    				if (board.errorText.equals("") && board.wordImages[0] == null) {
	    					board.currentWord = board.menuItems[0];
	    					board.resetWord();
	    					board.selectPreviousWord();
	    					commitWord();
	    					board.currentWord = board.menuItems[0];
	    				}
	    			} else {
	    				pageDepth = 0;
						board.selectPreviousWord();
	    				board.showWord();
						switchToInputScreen();
	    			}
	    		} else if (keyBounds[28][0] < x && keyBounds[28][1] > x
	    				&& keyBounds[28][2] < y && keyBounds[28][3] > y) {
	    			
	    			// Key 28 acts like the down key: it scrolls or lays out the second item with
	    			// "-" in list view, or moves to the next word when one is shown.
	    			pressedKey = keyBounds[28][0];
	    			pressedY = keyBounds[28][2];
	    			if (board.wordImages[0] == null) {
	    				if (hasNextPage) {
	    					pageDepth++;
	    				}
						if (board.errorText.equals("") && board.wordImages[0] == null) {
							board.currentWord = board.menuItems[1] + "-";
							commitWord();
							board.currentWord = board.menuItems[0];
						}
					} else {
						pageDepth = 0;
						board.showNextWord();
						switchToInputScreen();
					}
				} else if (keyBounds[19][0] < x && keyBounds[19][1] > x
						&& keyBounds[19][2] < y && keyBounds[19][3] > y) {
					
					// Key 19 deletes the last typed character. The lookup is refreshed only if
					// some text remains.
					if (!typedText.equals("")) {
			    		typedText = typedText.substring(0, (typedText.length() - 1));
			    		if (!typedText.equals("")) {
			    			board.errorText = "";
							board.wordImages[0] = null;
							updateTypedText();
							board.wordImages[0] = null;
			    		}
			    	}
					
					pressedKey = keyBounds[19][0];
					pressedY = keyBounds[19][2];
	    			
				} else {
					// Every other key whose box contains the point appends its label, except "<",
					// ">" and "C". The comparisons are strict, so a touch on a shared edge hits
					// neither box.
					while (keyCount <= 28) {
						if (keyBounds[keyCount][0] < x
								&& keyBounds[keyCount][1] > x
								&& keyBounds[keyCount][2] < y
								&& keyBounds[keyCount][3] > y) {
							
							if (!strings.typingKeys[keyCount].equals("<") && !strings.typingKeys[keyCount].equals(">") && !strings.typingKeys[keyCount].equals("C")) {
								typedText = typedText + strings.typingKeys[keyCount];
				    			board.errorText = "";
								board.wordImages[0] = null;
								updateTypedText();
								board.wordImages[0] = null;
							}
							pressedKey = keyBounds[keyCount][0];
							pressedY = keyBounds[keyCount][2];
						}
						keyCount++;
					}
				}
			}
		} else if(screenId.equals(strings.screenAnswer)) {
			
			// The right soft key clears the whole answer at once on press, and box 0 deletes the
			// last digit.
			if (x > footerBounds[2] && x < canvasWidth && y > footerBounds[0] && y < canvasHeight) {
				answerText = "";
				pressedKey = -2;
			} else if (x > 0 && x < footerBounds[1] && y > footerBounds[0] && y < canvasHeight) {
				pressedKey = -1;
			} else  	if (keyBounds[0][0] < x && keyBounds[0][1] > x
					&& keyBounds[0][2] < y && keyBounds[0][3] > y) {

				if (!this.answerText.equals("")) {
					this.answerText = this.answerText.substring(0, (this.answerText.length() - 1));
				}
				
				pressedKey = keyBounds[0][0];
				pressedY = keyBounds[0][2];
		
			}
			
			// Digit-pad input is accepted only while no answer is saved and at most 9 digits are
			// present; labels equal to "C" are skipped.
			if (saveStore.savedAnswer.equals("")) {
				if (this.answerText.length() <= 9) {
					int keyCount = 0;
					while (keyCount <= 10) {
						if (keyBounds[keyCount][0] < x && keyBounds[keyCount][1] > x
								&& keyBounds[keyCount][2] < y && keyBounds[keyCount][3] > y) {
							
							if (!strings.digitKeys[keyCount].equals("C")) {
								this.answerText = this.answerText + strings.digitKeys[keyCount];
						    	pressedKey = keyBounds[keyCount][0];
								pressedY = keyBounds[keyCount][2];
							}
						}
						keyCount++;
					}
				}
			}
		} else if(screenId.equals(strings.screenMenu)) {
			
			if (x > footerBounds[2] && x < canvasWidth && y > footerBounds[0] && y < canvasHeight) {
				pressedKey = -2;
			}

		} else if (screenId.equals(strings.screenExit)) {
			if (x > footerBounds[2] && x < canvasWidth && y > footerBounds[0] && y < canvasHeight) {
				pressedKey = -4;
			} else if (x > 0 && x < footerBounds[1] && y > footerBounds[0] && y < canvasHeight) {
				pressedKey = -3;
			}
		} else if(screenId.equals(strings.screenInfo)) {
			
			if (x > footerBounds[2] && x < canvasWidth && y > footerBounds[0] && y < canvasHeight) {

				pressedKey = -2;
				
			}

		}

		repaint();
		
	}
	
	/**
	 * Auto-repeat for held up and down on the typing screen. It repeats only the list stepping
	 * from keyPressed, without committing letters or changing pageDepth, and it does not call
	 * repaint itself.
	 */
	public final void keyRepeated(int keyCode)
	{
		if (screenId.equals(strings.screenTyping)) {

    		if (keyCode == downKey) {
				if (board.errorText.equals("") && board.wordImages[0] == null) {
					board.currentWord = board.menuItems[1] + "-";
					commitWord();
					board.currentWord = board.menuItems[0];
				}
			
    		} else if (keyCode == upKey) {

	    		if (board.errorText.equals("") && board.wordImages[0] == null) {
	    			board.currentWord = board.menuItems[0];
		    		board.resetWord();
		    		board.selectPreviousWord();
		    		commitWord();
		    		board.currentWord = board.menuItems[0];
	    		}

			}
		}
	}
	
    // Nearest-neighbour scaling in 16.16 fixed point: first the columns, then the rows.
    private static Image scaleImage(Image src, int w, int h) 
    { 
        // Both dimensions must be positive, since createImage rejects a zero size.
        int srcWidth = src.getWidth(); 
        int srcHeight = src.getHeight(); 
        
        // Pass one stretches columns into a w-wide image at the source height. It clips to one
        // destination column and shifts the whole source so that the wanted column lands there.
        Image tmp = Image.createImage(w, srcHeight); 
        Graphics g = tmp.getGraphics(); 
        // Step is (size << 16) / target, and sampling starts half a step in. Sizes must stay below
        // 32768 so that the shift fits in an int. Callers here pass the source width, so columns
        // copy one to one and only the height changes.
        int xStep = (srcWidth << 16) / w;
        int srcPos = xStep / 2;
        for (int destx = 0; destx < w; destx++)  
        { 
            g.setClip(destx, 0, 1, srcHeight); 
            g.drawImage(src, destx - (srcPos >> 16), 0, Graphics.TOP | Graphics.LEFT); 
            srcPos += xStep;
        } 
        
        Image result = Image.createImage(w, h); 
        Graphics g2 = result.getGraphics(); 
        // Example: a 40-pixel-tall source scaled to 20 rows has a step of 2.0, so rows 1, 3, 5 and
        // so on are picked.
        int yStep = (srcHeight << 16) / h;
        srcPos = yStep / 2;
        for (int desty = 0; desty < h; desty++)  
        { 
            g2.setClip(0, desty, w, 1); 
            g2.drawImage(tmp, 0, desty - (srcPos >> 16), Graphics.TOP | Graphics.LEFT); 
            srcPos += yStep;
        } 

        return result;  
    } 
    
    /**
     * Commits any pending letter and hands the text to the board. With no saved answer, only text
     * starting with strings.shortcutCharA or shortcutCharB is laid out, and empty text falls back
     * to "a". Anything else sends the user to the answer screen with the repeat timer cancelled.
     * With a saved answer any text is laid out, and every layout resets pageDepth to the first
     * line.
     */
    public final void updateTypedText() {
    	
    	if (idle != true) {
    		commitPendingLetter();
    		lastKey = 0;
    		pendingLetter = "";
    	}
    	
		if (saveStore.savedAnswer.equals("")) {
			if (typedText.equals("") && idle != true) {
				board.currentWord = pendingLetter;
		                	
				// resetWord, splitWord and layoutWord are always called in this order here.
				board.resetWord();
				board.splitWord();
				board.layoutWord();
				pageDepth = 0;
			}
			if (typedText.equals("")) {
				board.currentWord = "a";
				board.resetWord();
				board.splitWord();
				board.layoutWord();
				pageDepth = 0;
			} else if (typedText.charAt(0) == strings.shortcutCharA || typedText.charAt(0) == strings.shortcutCharB) {
				board.currentWord = typedText;
		                	
				board.resetWord();
				board.splitWord();
				board.layoutWord();
				pageDepth = 0;
			} else {
				// Leaves typing for the answer screen: it clears the word view, stops the repeat
				// timer and resets the hint position before repainting.
				screenId = strings.screenAnswer;
				board.wordImages[0] = null;
				repeatTimer.cancel();
				scrollX = 0;
				topBar = scaleImage(tileSource, tileSource.getWidth(), mediumFont.getHeight());
        		messageText = "";
				repaint();
			}
		} else {
			if (typedText.equals("") && idle != true) {
				board.currentWord = pendingLetter;
		                	
				board.resetWord();
				board.splitWord();
				board.layoutWord();
				pageDepth = 0;
			} else {
				if (idle != true) {
					commitPendingLetter();
					lastKey = 0;
					pendingLetter = "";
				}
				if (typedText.equals("")) {
					board.currentWord = "a";
					board.resetWord();
					board.splitWord();
					board.layoutWord();
					pageDepth = 0;
				} else {
					board.currentWord = typedText;
			                	
					board.resetWord();
					board.splitWord();
					board.layoutWord();
					pageDepth = 0;
				}
			}
		}
    }
    
	
	/**
	 * Shows the current list item as a laid-out word from its first line; it does nothing while an
	 * error is displayed.
	 */
	private void showSelectedWord() {
		if (board.errorText.equals("")) {
			board.showWord();
			pageDepth = 0;
		}
		
	}
	
	/**
	 * With no saved answer, a match against saveStore.lastAnswer stores strings.exitLeftKey in the
	 * store named strings.storeName and sets savedAnswer, which ends the trial branches
	 * everywhere. A blank or wrong entry shows strings.emptyMessage, and a wrong one is also
	 * cleared. Once an answer is saved, submitting only returns to the menu.
	 */
	private void submitAnswer() {
		if (saveStore.savedAnswer.equals("")) {
			if (answerText.equals("")) {
    			messageText = strings.emptyMessage;
    		} else if (answerText.equals(saveStore.lastAnswer)) {
    			saveStore.openStore(strings.storeName);
				saveStore.writeRecord(strings.exitLeftKey);
				saveStore.savedAnswer = strings.exitLeftKey;
				saveStore.flush();
				answerText = "";
				scrollY = 0;
    		} else {
    			messageText = strings.emptyMessage;
    			answerText = "";
    		}
		} else {
			screenId = strings.screenMenu;
			scrollY = 0;
			blinkTimer.cancel();
		}
	}
	
	/**
	 * Lays out board.currentWord again after a list step. With no saved answer, an empty word
	 * becomes "a", and a word not starting with a shortcut character leaves for the answer screen
	 * instead. With a saved answer it always lays out.
	 */
	private void commitWord() {
		if (saveStore.savedAnswer.equals("")) {
			if (!board.currentWord.equals("")) {
				if (board.currentWord.charAt(0) == strings.shortcutCharA || board.currentWord.charAt(0) == strings.shortcutCharB) {
					board.layoutWord();
				} else {
					screenId = strings.screenAnswer;
					board.wordImages[0] = null;
					repeatTimer.cancel();
					scrollX = 0;
					topBar = scaleImage(tileSource, tileSource.getWidth(), mediumFont.getHeight());
    				messageText = "";
					repaint();
				}
			} else {
				board.currentWord = "a";
				board.layoutWord();
			}
		} else {
			board.layoutWord();
		}
	}

	/**
	 * Called after moving between words. With no saved answer it leaves for the answer screen
	 * unless the new word starts with a shortcut character. currentWord must not be empty, since
	 * charAt(0) is read.
	 */
	private void switchToInputScreen() {
		if (saveStore.savedAnswer.equals("")) {
	    	if (board.currentWord.charAt(0) == strings.shortcutCharA || board.currentWord.charAt(0) == strings.shortcutCharB) {
			} else {
				screenId = strings.screenAnswer;
				board.wordImages[0] = null;
				repeatTimer.cancel();
				scrollX = 0;
				topBar = scaleImage(tileSource, tileSource.getWidth(), mediumFont.getHeight());
				messageText = "";
				repaint();
			}
		}
	}
	
	/**
	 * Static accessor for the private idle timer. It returns the Timer last built by
	 * restartIdleTimer, which is null before the first multi-tap press.
	 */
	static Timer getIdleTimer(TypingCanvas canvas) {
		return canvas.idleTimer;
	}
}
