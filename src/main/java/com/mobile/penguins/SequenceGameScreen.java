/*
 * Runs a memory mini game as a state machine driven by getStatus and setStatus: onUpdate moves
 * through the intro, prompt, reply, result and timeout states, paintGame plays the stored digit
 * code one note at a time, and handleKey checks the player's digits against it. The code to repeat
 * comes from StatusHud's backup stats, and the level's entry in GameTables.toolSpecs sets how many
 * notes are played and whether digits are printed on them. inputIndex is shared by the watch, edit
 * and drawing steps: it marks the last note shown or entered, and -1 means none yet. Message
 * buttons and the pause dialog report back through onMessage and onDialogSelect, and the scene
 * ends by posting events to SceneManager.
 */
package com.mobile.penguins;

import com.al.mobile.cache.ImageCache;
import com.al.mobile.tools.GameTables;
import com.al.mobile.tools.Strings;
import com.al.mobile.xgamecanvas.GameScreen;
import com.al.mobile.xgamecanvas.SelectionList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Mini game: the dancer plays a sequence of notes which the player repeats
 * with the digit keys.
 */
public final class SequenceGameScreen extends GameScreen {
	private static final int ROWS_PER_NOTE = 2;
	private static final int NOTE_DURATION = 1500;
	private static final long REPLY_DELAY = 300;
	private static final long WIN_DELAY = 1500;
	/**
	 * Status codes for setStatus; every branch tests them by name, so only their distinctness
	 * matters, and the switch statements already require it.
	 */
	private static final int InitState = -1;
	private static final int WatchState = 5;
	private static final int ReplyState = 6;
	private static final int EditState = 7;
	private static final int LoseState = 8;
	private static final int WinState = 9;
	private static final int MenuState = 3;
	private static final int IntroState = 15;
	private static final int ScoreState = 0;
	private static final int ClueState = 4;
	private static final int EndState = 14;
	private static final int RetryState = 16;
	private static final int OutOfTimeState = 18;
	private static final int NotEnoughTimeState = 19;

	/**
	 * Static, so the language read by the most recently built screen applies to every instance.
	 */
	private static int language;
	/**
	 * Read once at construction, so StatusHud's level must be set before this screen is built;
	 * handleKey reads the same table entry again for its win check.
	 */
	private int sequenceLength = GameTables.toolSpecs[StatusHud.getInstance().getLevel()].getValue();
	private boolean showNumbers = GameTables.toolSpecs[StatusHud.getInstance().getLevel()].getFlag();
	private long stateStartTime;
	/**
	 * Index of the last note shown in the watch phase or entered in the edit phase, or -1 before
	 * the first; being static, it is one value for all instances.
	 */
	private static int inputIndex;
	private long lastFlashTime;
	private long flashDuration;
	private int staffX;
	private int staffY;
	private int staffWidth;
	private int clefX;
	private int noteStartX;
	private int noteBaseY;
	private int noteSpacing;
	private int spriteX;
	private int spriteY;
	/**
	 * Gets 7 slots when the reply pause ends, so a level's sequence length must be at most 7.
	 */
	private int[] enteredDigits;
	private long successTime;
	private Image clefImage;
	private Image noteImage;
	private Image backgroundImage;
	private int originX;
	private int originY;
	private int backgroundHeight;
	private Sprite danceSprite;


	public SequenceGameScreen() {
		super(LifeOfPenguins.getInstance());
		language = Prefs.getInstance().getLanguage();
		setStatus(InitState);
		startLoop();

	}

	public final int getTimeout() {
		return 10;
	}
	/* (non-Javadoc)
	 * @see com.al.mobile.xgamecanvas.GameScreen#onUpdate()
	 */
	protected final void onUpdate() {
		switch (getStatus()) {
			case InitState:
				this.disableOptimizedRender(Strings.LoadingTextH[language]);
				clefImage = ImageCache.getImage("/vs_clef.png");
				noteImage = ImageCache.getImage("/vs_note.png");
				// Each position is derived from a 176x220 play area centred on the screen; on a
				// 240x320 screen, staffX = (240-176)/2 - 2 = 30 and originX = 32, and staffY drops
				// one note height so the highest notes fit above the staff.
				staffX = (getScreenWidth() - 176) / 2 - 2;
				staffY = (getScreenHeight() - 220) / 2 - 2 + noteImage.getHeight();
				staffWidth = 176;
				clefX = staffX + (clefImage.getWidth() / 3);
				// Splits the width right of the clef into 8 columns; a 32-pixel clef gives
				// (176-32)/8 = 18.
				noteSpacing = (staffWidth - clefImage.getWidth()) / 8;
				noteStartX = clefX + clefImage.getWidth() / 2;
				// Half a note height below the bottom staff line at staffY + 2 * noteHeight;
				// drawStaff raises each note above this base by (digit + 4) / 4 note heights.
				noteBaseY = staffY + (5 * noteImage.getHeight() / 2);
				backgroundImage = ImageCache.getImage("/vs_bgImage.jpg");
				originX = (getScreenWidth() - 176) / 2;
				originY = (getScreenHeight() - 220) / 2;
				backgroundHeight = 220 - 38;
				Image danceImage = ImageCache.getImage("/vs_dance.jpg");
				// The dance strip holds 10 equal frames side by side, one for each digit 0 to 9,
				// and drawDancer picks the frame by digit.
				danceSprite = new Sprite(danceImage, danceImage.getWidth() / 10, danceImage.getHeight());
				this.setFrameRate(5);
				// The status changes before the intro message appears, so onMessage can match that
				// message's Next button to IntroState.
				setStatus(IntroState);
				StatusHud.getInstance().clearDirty();
				// The HUD stays suspended through the intro and the keys prompt; it is resumed
				// just before the watch phase begins.
				StatusHud.getInstance().suspend();
				this.setRendering(true);
				this.enableOptimizedRender();
				this.showMessage(Strings.VoiceSignatureIntroText[language],
				                 0,
				                 2,
				                 35,
				                 2);
				break;
			case ScoreState:

				this.setStatus(MenuState);
				break;
			case MenuState:
				this.setLabel(0, Strings.OptionsLabel[language]);
				this.setLabel(1, Strings.ReplayLabel[language]);
				// At level 0 the keys prompt comes first; its button reaches the ClueState branch
				// in onMessage, which falls through to the same restart as RetryState.
				if (StatusHud.getInstance().getLevel() == 0) {
					setStatus(ClueState);
					this.showMessage(Strings.VoiceKeysPrompt[language],
					                 0,
					                 1,
					                 36,
					                 2);
				} else {
					StatusHud.getInstance().resume();
					setStatus(WatchState);
					// With both timestamps zeroed, the first watch frame's timing test passes at
					// once, so note 0 plays immediately.
					inputIndex = -1;
					lastFlashTime = 0L;
					flashDuration = 0L;
				}
				break;
			case ReplyState:
				// A short pause after the last note before input opens; any key pressed outside
				// the menu zeroes stateStartTime in handleKey, which ends the pause at the next
				// update.
				if (System.currentTimeMillis() - stateStartTime > REPLY_DELAY) {
					// Input restarts at -1 so that the first digit lands in slot 0.
					inputIndex = -1;
					setStatus(EditState);
					enteredDigits = new int[7];
				}
				break;
			case EditState:

				// Time runs out only while digits are being entered; it costs one egg and moves to
				// OutOfTimeState, which chooses between a retry and game over.
				if (StatusHud.getInstance().getTimeLeft() <= 0) {
					StatusHud.getInstance().loseEgg();
					this.playSounds(new String[]{"/out_of_time.mp3", "/lost_life.mid"});
					this.vibrate();
					setStatus(OutOfTimeState);
				}
				break;
			case LoseState:
				StatusHud.getInstance().suspend();
				StatusHud.getInstance().setSceneFlag(false);
				setStatus(RetryState);
				this.showMessageWithButtons(Strings.VoiceRetryText[language],
				                            2,
				                            Strings.NextLabel[language],
				                            0,
				                            0,
				                            0);
				break;
			case WinState:
				// Keeps the win state for WIN_DELAY ms after the last correct digit, so the final
				// note and dancer frame stay visible before the success message.
				if (System.currentTimeMillis() - successTime <= WIN_DELAY) {
					break;
				}
				StatusHud.getInstance().suspend();
				// The scene flag is set to true on a win and to false on a loss in LoseState.
				StatusHud.getInstance().setSceneFlag(true);
				setStatus(EndState);
				this.showMessage(Strings.VoiceCorrectText[language],
				                 0,
				                 0,
				                 37,
				                 3);
				break;
			case EndState:

				break;
			case RetryState:
				break;
			case OutOfTimeState:
				StatusHud.getInstance().suspend();
				// loseEgg ran before this check, so the count excludes the egg just lost; with
				// none left, the status stays OutOfTimeState and HUD slot 4 is enabled again on
				// every update.
				if (StatusHud.getInstance().getEggs() > 0) {
					StatusHud.getInstance().suspend();
					setStatus(NotEnoughTimeState);
					this.showMessage(Strings.TooSlowTextC[language],
					                 2,
					                 0,
					                 53,
					                 3);
				} else {
					StatusHud.getInstance().setSlotOneEnabled(4, true);
				}
				break;
			case NotEnoughTimeState:
				break;
		}

	}

	public final void onPause() {
	}

	/* (non-Javadoc)
	 * @see com.al.mobile.xgamecanvas.GameScreen#onTimeout()
	 */
	public final void onTimeout() {
		// Posts scene event -8, the same event onMessage posts when no eggs remain.
		SceneManager.getInstance().postEvent(-8);
	}

	/* (non-Javadoc)
	 * @see com.al.mobile.xgamecanvas.GameScreen#paintGame(javax.microedition.lcdui.Graphics)
	 */
	protected final void paintGame(Graphics graphics) {

		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, this.getCanvasWidth(), this.getPlayHeight());
		// A 2-pixel frame is drawn only on screens larger than 176x220; a 176-pixel-wide
		// background gives a 180 by 186 rectangle, from backgroundHeight 182 plus 4.
		if (this.getScreenHeight() > 220 || this.getScreenWidth() > 176) {
			graphics.setColor(0x6E8FB5);
			graphics.fillRect(originX - 2,
			                  originY - 2,
			                  backgroundImage.getWidth() + 2 + 2,
			                  backgroundHeight + 2 + 2);
		}
		graphics.drawImage(backgroundImage, originX, originY, 0);
		boolean playSound = false;
		switch (this.getStatus()) {
			case WatchState:
				// Advance to the next note once the current one has been shown long enough
				if (System.currentTimeMillis() - flashDuration > lastFlashTime) {
					++inputIndex;
					// Once the index passes the last note it is stepped back, so drawStaff and
					// drawDancer keep showing the final note during ReplyState.
					if (inputIndex == sequenceLength) {
						setStatus(ReplyState);
						stateStartTime = System.currentTimeMillis();
						--inputIndex;
					} else {
						lastFlashTime = System.currentTimeMillis();
						flashDuration = NOTE_DURATION;
						playSound = true;
					}
				}
				this.drawStaff(graphics);
				this.drawDancer(graphics, originX, originY);
				// The sound plays after drawing, for the note that has just become current.
				if (playSound) {
					this.playDigitSound(StatusHud.getInstance().getBackupStats().getDigitCode()[inputIndex]);
				}
				System.gc();
				break;
			case ReplyState:
			case EditState:
			case LoseState:
			case WinState:
			case EndState:
			case RetryState:

				this.drawStaff(graphics);
				this.drawDancer(graphics, originX, originY);
				break;
		}
	}


	/* (non-Javadoc)
	 * @see com.al.mobile.xgamecanvas.GameScreen#paintOverlay(javax.microedition.lcdui.Graphics)
	 */
	protected final void paintOverlay(Graphics graphics) {

		StatusHud.getInstance().paint(graphics);
	}

	/**
	 * Five lines, each half a note height below the previous one, running from staffY down to
	 * staffY + 2 * noteHeight.
	 */
	private void drawStaff(Graphics graphics) {
		graphics.setColor(0x99CCFF);
		graphics.drawLine(staffX, staffY, staffX + staffWidth, staffY);
		graphics.drawLine(staffX,
		                  staffY + noteImage.getHeight() / 2,
		                  staffX + staffWidth,
		                  staffY + noteImage.getHeight() / 2);
		graphics.drawLine(staffX,
		                  staffY + 2 * noteImage.getHeight() / ROWS_PER_NOTE,
		                  staffX + staffWidth,
		                  staffY + 2 * noteImage.getHeight() / ROWS_PER_NOTE);
		graphics.drawLine(staffX,
		                  staffY + 3 * noteImage.getHeight() / ROWS_PER_NOTE,
		                  staffX + staffWidth,
		                  staffY + 3 * noteImage.getHeight() / ROWS_PER_NOTE);
		graphics.drawLine(staffX,
		                  staffY + 4 * noteImage.getHeight() / ROWS_PER_NOTE,
		                  staffX + staffWidth,
		                  staffY + 4 * noteImage.getHeight() / ROWS_PER_NOTE);
		graphics.setColor(0);
		graphics.drawImage(clefImage, clefX, staffY - clefImage.getHeight() / 10, 0);
		graphics.setFont(LifeOfPenguins.getFont());
		int noteX = noteStartX;
		int noteY;
		// While the sequence is shown the stored code is drawn, otherwise the player's input
		if (this.getStatus() != WatchState && this.getStatus() != ReplyState) {
			// In the edit and result states nothing past the clef is drawn until the first digit
			// arrives.
			if (inputIndex == -1) {
				return;
			}
			// x moves right before each note, so the first note already sits one step past
			// noteStartX; with noteSpacing 18 and 12-pixel notes a step is 18 + (176-18-96)/7 =
			// 26, and with 16-pixel notes digit 0 sits 16 pixels above noteBaseY and digit 9 sits
			// 52 pixels above it.
			for (int index = 0; index <= inputIndex; ++index) {
				noteX += noteSpacing
				       + (176 - noteSpacing - 8 * noteImage.getWidth()) / 7;
				noteY = noteBaseY
				       - (enteredDigits[index] + 4) * noteImage.getHeight() / 4;
				graphics.drawImage(noteImage, noteX, noteY, 0);
				if (showNumbers) {
					// The digit label is centred on the note both ways using the game font.
					int textY = noteY + noteImage.getHeight() / 2
					           - LifeOfPenguins.getFont().getHeight() / 2;
					String label = String.valueOf(enteredDigits[index]);
					graphics.drawString(label,
					                    noteX + noteImage.getWidth() / 2
					                            - LifeOfPenguins.getFont().stringWidth(label) / 2,
					                    textY,
					                    0);
				}
			}
		} else {
			// Draws the stored code up to inputIndex, so notes appear one at a time as the watch
			// phase advances.
			for (int index = 0; index <= inputIndex; ++index) {
				noteX += noteSpacing
				        + (176 - noteSpacing - 8 * noteImage.getWidth()) / 7;
				noteY = noteBaseY
				       - (StatusHud.getInstance().getBackupStats().getDigitCode()[index] + 4)
				         * noteImage.getHeight() / 4;
				graphics.drawImage(noteImage, noteX, noteY, 0);
				if (showNumbers) {
					int textY = noteY + noteImage.getHeight() / 2
					           - LifeOfPenguins.getFont().getHeight() / 2;
					String label = String.valueOf(StatusHud.getInstance().getBackupStats().getDigitCode()[index]);
					graphics.drawString(label,
					                    noteX + noteImage.getWidth() / 2
					                            - LifeOfPenguins.getFont().stringWidth(label) / 2,
					                    textY,
					                    0);
				}
			}
		}
	}

	private void drawDancer(Graphics graphics, int x, int y) {
		if (inputIndex != -1) {
			// The frame comes from the stored code even while the player types, so after a wrong
			// key it shows the expected digit's frame; at -1 the sprite keeps its previous frame.
			int frame = StatusHud.getInstance().getBackupStats().getDigitCode()[inputIndex];
			if (danceSprite != null) {
				danceSprite.setFrame(frame);
			}
		}

		spriteX = x + 49;
		spriteY = y + 78;
		danceSprite.setPosition(spriteX, spriteY);
		danceSprite.paint(graphics);
	}

	private void playDigitSound(int digit) {
		// The sound resource is picked by digit, so 4 plays "/v4.mp3".
		playMusic("/v" + digit + ".mp3");
	}

	/* (non-Javadoc)
	 * @see com.al.mobile.xgamecanvas.GameScreen#handleKey(int)
	 */
	public final void handleKey(int keyCode) {
		super.handleKey(keyCode);
		// A key that arrives while a redraw is pending only clears that flag, and keys pressed
		// while the menu is visible have no game effect.
		if (this.isRedrawRequested()) {

			this.setRedrawRequested(false);

		} else if (!this.isMenuVisible()) {

			if (stateStartTime != 0L) {
				stateStartTime = 0L;
			}

			if (this.getStatus() == EditState) {
				int digit;
				// Subtracting '0' maps the characters '0' to '9' onto 0 to 9; every other key
				// falls outside that range and is ignored.
				if ((digit = keyCode - '0') >= 0 && digit <= 9) {
					this.playDigitSound(digit);
					// The digit is stored before it is compared, so a wrong digit is still drawn
					// in LoseState; a 5-note level wins when inputIndex reaches 4 with every digit
					// matching.
					enteredDigits[++inputIndex] = digit;
					if (enteredDigits[inputIndex]
					    != StatusHud.getInstance().getBackupStats().getDigitCode()[inputIndex]) {
						this.setStatus(LoseState);
					} else if (inputIndex == GameTables.toolSpecs[StatusHud.getInstance().getLevel()].getValue() - 1) {
						this.setStatus(WinState);
						successTime = System.currentTimeMillis();
					}
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.al.mobile.xgamecanvas.GameScreen#onMessage(java.lang.String)
	 */
	protected final void onMessage(String label) {
		// Labels are compared by reference, so a button must report the same String object held in
		// the Strings table; the options label opens the pause menu only during input.
		if (label == Strings.OptionsLabel[language] && this.getStatus() == EditState) {

			this.showDialog(Strings.pauseMenuSet, false);

		} else if (label == Strings.ReplayLabel[language]) {

			// Replay restarts the watch phase from the first note whatever the current state is.
			setStatus(WatchState);
			inputIndex = -1;
			lastFlashTime = 0L;
			flashDuration = 0L;

		} else if (label == Strings.NextLabel[language] && this.getStatus() == IntroState) {

			setStatus(ScoreState);

		} else if (label == Strings.NextLabel[language] && this.getStatus() == NotEnoughTimeState) {

			StatusHud.getInstance().resume();
			// With eggs left, coins are reset and the current mode is posted again; otherwise
			// event -8 is posted.
			if (StatusHud.getInstance().getEggs() > 0) {
				StatusHud.getInstance().resetCoins();
				SceneManager.getInstance().postEvent(SceneManager.getInstance().getMode());
			} else {
				SceneManager.getInstance().postEvent(-8);
			}
		} else {
			// The remaining labels act by state: ClueState and RetryState resume the HUD and
			// replay the sequence, EndState stops the loop and posts -3, and all other states
			// ignore them.
			switch (this.getStatus()) {
				case ClueState:

				case RetryState:
					StatusHud.getInstance().resume();
					setStatus(WatchState);
					inputIndex = -1;
					lastFlashTime = 0L;
					flashDuration = 0L;
					break;
				case EndState:
					this.requestStop();
					SceneManager.getInstance().postEvent(-3);
					break;
			}
		}

	}

	/* (non-Javadoc)
	 * @see com.al.mobile.xgamecanvas.GameScreen#onDialogSelect(com.al.mobile.xgamecanvas.SelectionList, int)
	 */
	protected final void onDialogSelect(SelectionList list, int index) {
		// Index 1 shows the instructions again with updating stopped, 2 reopens the soft-key menu
		// after saving its labels, 3 posts event -4, and 0 does nothing.
		switch (index) {
			case 0:
				break;
			case 1:
				StatusHud.getInstance().suspend();
				this.setUpdating(false);
				this.showMessage(Strings.VoiceSignatureIntroText[language] + " "
				                 + Strings.VoiceKeysPrompt[language],
				                 0,
				                 0,
				                 0,
				                 2);
				break;
			case 2:
				StatusHud.getInstance().suspend();
				this.setUpdating(false);
				this.setMenuVisible(true);
				this.saveLabels();
				break;
			case 3:
				SceneManager.getInstance().postEvent(-4);
				break;
		}

	}


}
