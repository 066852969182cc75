/*
 * Shows one of four pages over a tiled splash background: title, high-score name entry, high-score
 * table, or trial notice with code entry. The constructor picks the page by setting a setup status
 * (1, 3, 5 or 8). onUpdate loads images, sound and labels for that status, then switches to the
 * matching display status (2, 4, 6 or 9) that paintGame draws. handleKey edits nameChars through
 * the charIndex/cursorPos pair in statuses 2 and 7. onMessage reacts to soft-key labels by saving
 * name and score, posting events to SceneManager, or applying an unlock code. Layout assumes a
 * 176x220 area, shifted by offsetX/offsetY on larger screens.
 */
package com.mobile.penguins;

import com.al.mobile.cache.ImageCache;
import com.al.mobile.tools.Strings;
import com.al.mobile.xgamecanvas.GameScreen;
import com.al.mobile.xgamecanvas.SelectionList;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InfoScreen extends GameScreen {
	/**
	 * Header image at the top right; its height sets the baseline for the text drawn below the
	 * header on every page except the title.
	 */
	private Image loadingImage;
	
	private Image splashImage;
	
	/**
	 * Top-left corner of the 176x220 layout area. For example, a 240x320 screen gives offsetX =
	 * (240-176)/2 = 32 and offsetY = (320-220)/2 - 19 = 31.
	 */
	private int offsetX, offsetY;
	
	/**
	 * Static because the static drawTitle reads it as well.
	 */
	private static int languageIndex = 0;
	
	/**
	 * charIndex is the position, in the 37-symbol alphabet "A–Z, 0–9, space", of the character
	 * under the cursor; cursorPos indexes nameChars. drawHighscores also uses charIndex as the
	 * first row to show.
	 */
	private int charIndex = 0,
	 cursorPos = 0;
	
	/**
	 * Edited in place: it holds the player name in status 2 and the unlock code in status 7.
	 */
	private char[] nameChars;
	
	private String[] introLines;
	
	private int finalScore;
	
	public InfoScreen(int mode) {
		super(LifeOfPenguins.getInstance());
		// Mode 0 leads to the title (5), 1 to name entry (1), 2 to the table (3), and 3 to the
		// trial notice (8). Any other mode leaves the status as it was before the loop starts.
		switch (mode) {
			case 0:
				setStatus(5);
				break;
			case 1:
				setStatus(1);
				break;
			case 2:
				setStatus(3);
				break;
			case 3:
				setStatus(8);
				break;
			default:
				break;
		}
		startLoop();
	}
	
	protected final void onUpdate() {
		// Runs only for setup statuses, and the switch below always replaces each of them with a
		// display status, so this loading happens once per page.
		if (getStatus() == 1 || getStatus() == 3 || getStatus() == 5 || getStatus() == 8) {
			languageIndex = Prefs.getInstance().getLanguage();
			loadingImage = ImageCache.getImage("/loading_chick." + "jpg");
			splashImage = ImageCache.getImage("/splash." + "jpg");
			barHeight = 19;
			// On an exact 176x220 screen both offsets stay 0.
			if (getScreenHeight() > 220 || getScreenWidth() > 176) {
				offsetX = (getScreenWidth() - 176) / 2;
				offsetY = (getScreenHeight() - (220)) / 2 - 19;
			} else {
				offsetX = 0;
				offsetY = 0;
			}
			// Starts the theme only when nothing is playing, so moving between pages does not
			// restart it.
			if (!isSoundPlaying()) {
				validateSound("/theme.mid");
			}
		}
		switch (getStatus()) {
			case 1:
				PlayerProfile person = StatusHud.getInstance().getStats();
				setLabel(1, Strings.EnterLabel[languageIndex]);
				// The profile name must be non-empty because cursorPos indexes it. A character
				// outside the alphabet gives charIndex -1; the next step back then wraps to space
				// and the next step forward gives 'A'.
				nameChars = person.getName().toCharArray();
				charIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ".indexOf(nameChars[cursorPos]);
				finalScore = person.getScore();
				setStatus(2);
				showMessage(Strings.NameInputHelp[languageIndex], 0, 0, 0, 0);
				setBarHidden(true);
				resumeDisplay();
				enableOptimizedRender();
				break;
			case 3:
				setLabel(0, Strings.BackLabel[languageIndex]);
				HighScores scores = StatusHud.getInstance().getHighScores();
				// Reloads the table from the "highscore" store so the page reflects the last save.
				scores.load("highscore");
				setStatus(4);
				setBarHidden(true);
				resumeDisplay();
				enableOptimizedRender();
				break;
			case 5:
				setLabel(0, Strings.BackLabel[languageIndex]);
				setStatus(6);
				setBarHidden(true);
				resumeDisplay();
				enableOptimizedRender();
				break;
			case 8:
				setLabel(1, Strings.EnterLabel[languageIndex]);
				setLabel(0, null);
				setStatus(9);
				showMessageWithButtons(Strings.TrialVersionText[languageIndex], 0, Strings.UnlockLabel[languageIndex], 0, 0, 0);
				// A fixed 12-character buffer prefilled with "DEMO" and eight spaces; the trailing
				// spaces are trimmed when the code is submitted.
				nameChars = new char[] { 'D', 'E', 'M', 'O', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '	};
				charIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ".indexOf(nameChars[cursorPos]);
				Font font = Font.getFont(0, 0, 8);
				// The text wraps at 160 pixels, so with the 10-pixel left margin the lines end
				// inside the 176-wide area.
				int screenWidth = 160;
				introLines = wrapText(new StringBuffer().append(Strings.PurchaseCodeText[languageIndex]).append(Strings.EnterCodeLabel[languageIndex]).toString(), font, screenWidth, 1);
				setBarHidden(true);
				resumeDisplay();
				enableOptimizedRender();
				break;
			default:
				break;
		}
	}
	
	protected final void paintGame(Graphics g) {
		g.setColor(16777215);
		g.fillRect(0, 0, getCanvasWidth(), getPlayHeight());
		// Integer division drops any partial tile. For example, a 50-pixel splash gives 3 tiles
		// covering 150 pixels.
		int count = 176 / splashImage.getWidth();
		for (int i = 0; i < count; i++) {
			g.drawImage(splashImage, offsetX + i * splashImage.getWidth(), offsetY, Graphics.LEFT | Graphics.TOP);
		}
		// The title page (6) draws its own layout, so the header image and separator are skipped
		// there.
		if (getStatus() != 6) {
			g.drawImage(loadingImage, offsetX + 176 - loadingImage.getWidth(), offsetY, Graphics.LEFT | Graphics.TOP);
			g.setColor(3368601);
			// The separator is two pixels: a colored line with a white line under it, placed one
			// font height below the header image.
			g.drawLine(offsetX, offsetY + loadingImage.getHeight() + g.getFont().getHeight(), offsetX + 176, offsetY + loadingImage.getHeight() + g.getFont().getHeight());
			g.setColor(16777215);
			g.drawLine(offsetX, offsetY + loadingImage.getHeight() + g.getFont().getHeight() + 1, offsetX + 176, offsetY + loadingImage.getHeight() + g.getFont().getHeight() + 1);
		}
		switch (getStatus()) {
			case 2:
				drawNameEntry(g);
				break;
			case 4:
				drawHighscores(g);
				break;
			case 6:
				drawTitle(g, offsetX, offsetY, true, languageIndex, (getScreenHeight() > 220 || getScreenWidth() > 176));
				break;
			case 7:
				drawIntroText(g);
				break;
			case 9:
				drawDemoNotice(g);
				break;
			default:
				break;
		}
	}
	
	private final void drawNameEntry(Graphics g) {
		Font font = Font.getFont(0, 0, 0);
		g.setFont(font);
		g.setColor(0);
		final int x = offsetX + 10;
		final int y = offsetY + loadingImage.getHeight();
		g.drawString(Strings.EnterNameLabel[languageIndex], x, y, Graphics.LEFT | Graphics.TOP);
		g.drawString(new StringBuffer().append(Strings.ScoreLabel[languageIndex]).append(finalScore).toString(), x, y + font.getHeight(), Graphics.LEFT | Graphics.TOP);
		// The character box sits at a fixed 121 pixels below the top of the layout area, whatever
		// the header size.
		final int topY = offsetY + 121;
		drawCharBox(g, font, topY, nameChars, cursorPos);
	}
	
	private void drawHighscores(Graphics g) {
		HighScores scores = StatusHud.getInstance().getHighScores();
		Font font = Font.getFont(0, 0, 0);
		Font f2 = Font.getFont(0, 0, 8);
		g.setFont(font);
		g.setColor(0);
		g.drawString(Strings.HighestScoreLabel[languageIndex], offsetX + 3, offsetY + loadingImage.getHeight(), Graphics.LEFT | Graphics.TOP);
		g.setFont(f2);
		// The top entry is also drawn alone near the top edge in the small font.
		g.drawString(new StringBuffer().append(scores.getNames()[0]).append(": ").append(scores.getScores()[0]).toString(), offsetX + 10, offsetY + 10, Graphics.LEFT | Graphics.TOP);
		// Shows five rows starting at charIndex, numbered i+1, and a score of 0 appears as
		// "(TBD)". The score arrays must have at least charIndex+5 entries.
		for (int i = charIndex; i < charIndex + 5; i++) {
			String name = scores.getNames()[i];
			int score;
			String scoreStr = (score = scores.getScores()[i]) == (0) ? "(TBD)" : Integer.toString(score);
			int interval = 18;
			g.drawString(new StringBuffer().append("").append((i + 1)).append(".").toString(), offsetX + 10, offsetY + loadingImage.getHeight() + g.getFont().getHeight() + 10 + (i - charIndex) * interval, Graphics.LEFT | Graphics.TOP);
			g.drawString(name, offsetX + 30, offsetY + loadingImage.getHeight() + g.getFont().getHeight() + 10 + (i - charIndex) * interval, Graphics.LEFT | Graphics.TOP);
			// Each score starts where a six-digit-wide string would end at the right edge of the
			// layout.
			g.drawString(scoreStr, offsetX + 176 - g.getFont().stringWidth("000000"), offsetY + loadingImage.getHeight() + g.getFont().getHeight() + 10 + (i - charIndex) * interval, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	public static final void drawTitle(Graphics g, int centerX, int centerY, boolean showVersion, int lang, boolean drawFooter) {
		Image alifeLogo = ImageCache.getImage("/alife-logo." + "png");
		Font small = Font.getFont(0, 0, 8);
		Font medium = Font.getFont(0, 0, 0);
		Font bigBoldFont = Font.getFont(0, 1, 16);
		if (drawFooter) {
			medium = small;
		}
		
		g.setColor(0);
		g.setFont(bigBoldFont);
		int cx = centerX + (176 - bigBoldFont.stringWidth(Strings.AppTitle[languageIndex])) / 2;
		int cy;
		// When the logo plus seven medium lines would overflow 220 pixels, the top margin is half
		// a small line instead of a full one.
		if (alifeLogo.getHeight() + medium.getHeight() * 7 > 220) {
			cy = centerY + small.getHeight() / 2;
		} else {
			cy = centerY + small.getHeight();
		}
		g.drawString(Strings.AppTitle[languageIndex], cx, cy, Graphics.LEFT | Graphics.TOP);
		// Unlicensed players get an extra trial label line directly under the title.
		if (!StatusHud.getInstance().getStats().isLicensed()) {
			cy += bigBoldFont.getHeight();
			cx = centerX + (176 - bigBoldFont.stringWidth(Strings.TrialVersionLabel[languageIndex])) / 2;
			g.drawString(Strings.TrialVersionLabel[languageIndex], cx, cy, Graphics.LEFT | Graphics.TOP);
			g.setFont(small);
		}
		
		// The version line appears only when licensed. With showVersion false, one title-height
		// gap is still added so the lines below keep their place.
		if (showVersion) {
			if (StatusHud.getInstance().getStats().isLicensed()) {
				String version = Strings.SinglePlayerTag[languageIndex] + LifeOfPenguins.getInstance().getAppProperty("MIDlet-Version") + ")";
				cy += bigBoldFont.getHeight();
				g.setFont(small);
				g.drawString(version, centerX + (176 - small.stringWidth(version)) / 2, cy, Graphics.LEFT | Graphics.TOP);
			}
		} else {
			cy += bigBoldFont.getHeight();
		}
		
		g.setFont(medium);
		cx = centerX + (176 - medium.stringWidth(Strings.CopyrightYear[languageIndex])) / 2;
		cy = cy + (small.getHeight() + small.getHeight() / 2);
		g.drawString(Strings.CopyrightYear[languageIndex], cx, cy, Graphics.LEFT | Graphics.TOP);
		cx = centerX + (176 - alifeLogo.getWidth()) / 2;
		cy = cy + medium.getHeight();
		g.drawImage(alifeLogo, cx, cy, Graphics.LEFT | Graphics.TOP);
		cx = centerX + (176 - medium.stringWidth(Strings.CompanyName[languageIndex])) / 2;
		cy = cy + alifeLogo.getHeight();
		g.drawString(Strings.CompanyName[languageIndex], cx, cy, Graphics.LEFT | Graphics.TOP);
		cx = centerX + (176 - medium.stringWidth(Strings.WebsiteName[languageIndex])) / 2;
		cy = cy + medium.getHeight();
		g.drawString(Strings.WebsiteName[languageIndex], cx, cy, Graphics.LEFT | Graphics.TOP);
	}
	
	private final void drawDemoNotice(Graphics g) {
		g.setFont(Font.getFont(64, 0, 0));
		g.setColor(0);
		g.drawString(Strings.TrialVersionLabel[languageIndex], offsetX + 10, offsetY + loadingImage.getHeight(), Graphics.LEFT | Graphics.TOP);
	}
	
	private final void drawIntroText(Graphics g) {
		Font font = Font.getFont(64, 0, 0);
		Font smallFont = Font.getFont(64, 0, 8);
		int x = offsetX + 10,
		 y = offsetY + loadingImage.getHeight();
		g.setColor(0);
		g.setFont(font);
		g.drawString(Strings.UnlockGameLabel[languageIndex], offsetX + 10, y, Graphics.LEFT | Graphics.TOP);
		y += font.getHeight();
		g.setFont(smallFont);
		for (int i = 0; i < introLines.length; i++) {
			g.drawString(introLines[i], x, y, Graphics.LEFT | Graphics.TOP);
			y += smallFont.getHeight();
		}
		// The code box follows directly under the last wrapped line, so its position depends on
		// how many lines the purchase text wraps to.
		drawCharBox(g, smallFont, y, nameChars, cursorPos);
	}
	
	public final int getTimeout() {
		return -1;
	}
	
	protected final void paintOverlay(Graphics g) {
		StatusHud hud = StatusHud.getInstance();
		// The HUD is painted over every page.
		hud.paint(g);
	}
	
	public final void handleKey(int keyCode) {
		// The base class handles the key first, so soft keys reach onMessage before editing
		// happens here.
		super.handleKey(keyCode);
		if (getStatus() == 2 || getStatus() == 7) {
			// keys 2/8 cycle the character, keys 4/6 move the cursor
			if (keyCode == -1 || keyCode == 50) {
				charIndex--;
				if (charIndex < 0) {
					// Stepping back from 'A' (index 0) wraps to the last symbol, space (index 36).
					charIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ".length() - 1;
				}
				nameChars[cursorPos] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ".charAt(charIndex);
			}
			if (keyCode == -2 || keyCode == 56) {
				charIndex++;
				if (charIndex > "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ".length() - 1) {
					// Stepping forward past space wraps to 'A'.
					charIndex = 0;
				}
				nameChars[cursorPos] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ".charAt(charIndex);
			}
			if (keyCode == -3 || keyCode == 52) {
				cursorPos--;
				if (cursorPos < 0) {
					// The cursor wraps at both ends of the buffer. After each move, charIndex is
					// re-read from the character now under the cursor, so the next up or down step
					// continues from it.
					cursorPos = nameChars.length - 1;
				}
				charIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ".indexOf(nameChars[cursorPos]);
			}
			if (keyCode == -4 || keyCode == 54) {
				cursorPos++;
				if (cursorPos > nameChars.length - 1) {
					cursorPos = 0;
				}
				charIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ".indexOf(nameChars[cursorPos]);
			}
		}
	}
	
	protected final void onMessage(String label) {
		StatusHud hudInstance = StatusHud.getInstance();
		SceneManager manager = SceneManager.getInstance();
		// The labels are compared by reference, so they match only when the String object is the
		// very element from the Strings arrays passed to setLabel or showMessageWithButtons.
		if (label == Strings.BackLabel[languageIndex]) {
			manager.postEvent(-4);
			return;
		}
		if (getStatus() == 2 && label == Strings.EnterLabel[languageIndex]) {
			// The name is stored on the profile before addHighScore. Then the table is saved, the
			// score reset and the profile saved, and only after that is event -14 posted.
			String name = new String(nameChars);
			
			PlayerProfile person = hudInstance.getStats();
			person.setName(name);
			hudInstance.addHighScore();
			HighScores scores = hudInstance.getHighScores();
			scores.save("highscore");
			hudInstance.resetScore();
			person.saveToStore("game");
			manager.postEvent(-14);
			setStatus(-1);
			return;
		}
		if (getStatus() == 9 && label == Strings.TryLabel[languageIndex]) {
			setStatus(-1);
			// The remaining time is stored before event -19 is posted.
			hudInstance.storeTimeLeft();
			manager.postEvent(-19);
			return;
		}
		if (getStatus() == 9 && label == Strings.UnlockLabel[languageIndex]) {
			setStatus(7);
			return;
		}
		if (getStatus() == 7 && label == Strings.EnterLabel[languageIndex]) {
			// The trimmed code goes to setStatusFlag. The status stays 7 so entry can continue,
			// and the profile is saved only if the flag leaves it licensed.
			String code = new String(nameChars).trim();
			PlayerProfile person = hudInstance.getStats();
			person.setStatusFlag(code);
			setStatus(7);
			manager.postEvent(-19);
			if (person.isLicensed()) {
				person.saveToStore("game");
			}
		}
	}
	
	protected final void onDialogSelect(SelectionList dlg, int selectionIndex) {
	}
	
	public final void onPause() {
	}
	
	public final void onTimeout() {
		SceneManager manager = SceneManager.getInstance();
		manager.postEvent(-8);
	}
}
