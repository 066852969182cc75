/*
 * Runs one penguin level as a state machine over integer statuses, with onUpdate dispatching on
 * the current status to build a stage from a text tile map, run play, and step through death,
 * stage-end and level-end statuses. During play, updateStage moves the controlled penguin (and in
 * two-player mode the other one), steers the seal and cycles storm visibility. It then runs the
 * finish and hazard checks, which set the next status. paintGame draws the scrolling background,
 * the layers and the penguins through a view window centred on the controlled penguin. Stage
 * index, stage map numbers and the level-started flag are static, so they outlive a screen
 * instance until completion, quitting, timeout or stopLoop clears them.
 */
package com.mobile.penguins;

import java.io.IOException;
import java.io.InputStream;

import com.al.mobile.tools.GameTables;
import com.al.mobile.tools.Strings;
import com.al.mobile.cache.ImageCache;
import com.al.mobile.tools.RandomUtil;
import com.al.mobile.xgamecanvas.GameScreen;
import com.al.mobile.xgamecanvas.SelectionList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Most per-stage objects are rebuilt in onUpdate for statuses 1 and 2, while the seal and its
 * hitbox are created once per instance and reused.
 */
public final class PenguinsLevelScreen extends GameScreen {

	/**
	 * Cell values of the loaded map, indexed [row][column]; loadMap fills it and buildMap copies
	 * it into the tile layer, where -1 marks a storm position.
	 */
	private int[][] tileMap;

	/**
	 * Seal turn sequence; updateAnimation flips the transform halfway through it and swaps back to
	 * idleFrames on its last frame.
	 */
	private final int[] turnFrames = { 4, 5, 5, 4 };

	public final int[] idleFrames = { 0, 1, 2, 3 };

	/**
	 * Column and row counts of the current map, set by buildMap.
	 */
	public static int mapCols;

	public static int mapRows;

	/**
	 * Level size in pixels, cells times 30; e.g. 20 columns give 600.
	 */
	private static int levelWidth;

	private static int levelHeight;

	private TiledLayer collisionLayer;

	private LayerManager layerManager;

	/**
	 * Top-left of the view window, recomputed by updateViewWindow on every paint and read by the
	 * storm sound check.
	 */
	private int viewX;

	private int viewY;

	private static int langIndex;

	/**
	 * Per-level time limit; mode 2 uses it as is, other modes double it.
	 */
	private int baseTimeLimit;

	/**
	 * Budget passed to checkTimeout, fixed when status 4 first runs for the level.
	 */
	private int timeBudget;

	/**
	 * Extra pixels the camera may scroll above row 0, set by computeGroundLevel.
	 */
	private int topMargin;

	/**
	 * Pixel y of the first row whose column-0 cell is non-empty; spawn heights, seal limits and
	 * the finish check are measured from it.
	 */
	private int groundY;

	/**
	 * Pixel x a penguin must overlap to finish the stage.
	 */
	private int finishX;

	/**
	 * Time of the last stage start or finish hit, used as a five-second guard in
	 * checkFinishReached.
	 */
	private long lastCollisionTime;

	/**
	 * True while keys steer mainPenguin; false hands them to chickPenguin and moves the camera to
	 * it.
	 */
	private boolean mainPlayerActive;

	private boolean twoPlayers;

	/**
	 * Static so that stage progress survives when a new screen is built for a retry or the next
	 * level event.
	 */
	private static int stageIndex = 0;

	private int stageCount;

	private static boolean levelStarted;

	/**
	 * Map number chosen for each stage, kept so the background file for that stage uses the same
	 * number.
	 */
	private static int[] stageMaps;

	private boolean hasSeal;

	private boolean hasStorms;

	/**
	 * Set by the turn key and cleared by the next updateStage, so it lasts one tick.
	 */
	private boolean turnPending;

	/**
	 * Hazard that ended the run: 8 for seal contact, 9 for an ice crack, 11 for a storm; statuses
	 * 15 and 16 branch on it.
	 */
	private int deathType;

	private final int[] stageTilesA = { 1 };

	private final int[] stageTilesB = { 2, 19 };

	private final int[] stageTilesC = { 3, 2 };

	private final int[] stageTilesD = { 1, 4, 19 };

	private final int[] stageTilesE = { 5, 6 };

	private final int[] stageTilesF = { 7, 13, 19 };

	private final int[] stageTilesG = { 8, 9, 10 };

	private final int[] stageTilesH = { 11, 12, 8, 19 };

	private final int[] stageTilesI = { 14, 15, 16 };

	private final int[] stageTilesJ = { 17, 18, 19, 19 };

	/**
	 * Number of storm sprites buildMap actually created from the map.
	 */
	private int stormCount;

	/**
	 * Tick counter driving storm flicker and the 90-tick visibility toggle.
	 */
	private int stormTicks;

	private PhysicsSprite[] storms;

	private Image backgroundImage;

	private PenguinActor mainPenguin;

	private PenguinActor chickPenguin;

	private PhysicsSprite seal;

	private Sprite sealHitbox;

	private PhysicsSprite stormCatchSprite;

	private SceneRenderer scrollBackground;

	public final int getTimeout() {
		return 20;
	}

	/**
	 * Reads the current level's time limit, stage count and hazard flags from GameTables, then
	 * sets status 1 before startLoop so the first update loads the background and builds stage
	 * one.
	 */
	public PenguinsLevelScreen() {
		super(LifeOfPenguins.getInstance());
		this.baseTimeLimit = GameTables.itemSpecs[StatusHud.getInstance().getLevel()].getTimeLimit();
		this.timeBudget = 0;
		this.lastCollisionTime = 0;
		this.mainPlayerActive = true;
		this.stageCount = GameTables.itemSpecs[StatusHud.getInstance().getLevel()].getStageCount();
		this.hasSeal = GameTables.itemSpecs[StatusHud.getInstance().getLevel()].hasSeal();
		this.hasStorms = GameTables.itemSpecs[StatusHud.getInstance().getLevel()].hasStorms();
		this.stormTicks = 0;
		this.langIndex = Prefs.getInstance().getLanguage();
		this.setStatus(1);
		startLoop();
		
		validateSound("/splash.mp3");
		validateSound("");
		validateSound("/slide.mp3");
		validateSound("/jump_in.mp3");
		validateSound("/step.mp3");
	}

	/**
	 * Appended layers go beneath earlier ones in LayerManager order, so sprites set up first are
	 * drawn on top.
	 */
	private void setupSprite(final PhysicsSprite sprite, final int[] frames) {
		sprite.setFrameSequence(frames);
		sprite.setMoving(true);
		sprite.defineReferencePixel(sprite.getWidth() / 2, sprite.getHeight() / 2);
		layerManager.append(sprite);
	}

	/**
	 * Cases that break reach the stage build after the switch, and those that return skip it;
	 * status 1 loads the background first, so a status-2 rebuild reuses it.
	 */
	protected final void onUpdate() {
		switch (getStatus()) {
		case 1:
			disableOptimizedRender(Strings.LoadingTextG[langIndex]);
			backgroundImage = ImageCache.getImage("/po_lm_bgTiles.jpg");
			enableOptimizedRender();
			break;

		case 2:
			break;

		case 4:
			// levelStarted is static, so the time is set once per level, not per stage; e.g. a
			// limit of 60 gives 60 in mode 2 and 120 otherwise.
			if (!levelStarted) {
				levelStarted = true;
				if (SceneManager.getInstance().getMode() == 2) {
					StatusHud.getInstance().setTimeLeft(baseTimeLimit);
					timeBudget = baseTimeLimit;
				} else {
					StatusHud.getInstance().setTimeLeft(baseTimeLimit * 2);
					timeBudget = baseTimeLimit * 2;
				}
			}
			// Only the first stage of level 0 pauses on the swim message in status 5; onMessage
			// later resumes into status 6 as the else branch does here.
			if (stageIndex == 0 && StatusHud.getInstance().getLevel() == 0) {
				StatusHud.getInstance().suspend();
				setStatus(5);
				showMessage(Strings.LongMarchSwimText[langIndex], 0, 1, 26, 2);
			} else {
				StatusHud.getInstance().resume();
				// Resetting lastCollisionTime starts the five-second guard in checkFinishReached,
				// so a penguin already on the finish column cannot end the stage at once.
				lastCollisionTime = System.currentTimeMillis();
				setStatus(6);
				return;
			}
			return;

		case 6:
			updateStage();
			return;

		case 7:
			// Remaining time turns into coins at ten per unit; e.g. 25 left adds 250.
			StatusHud.getInstance().addCoins(StatusHud.getInstance().getTimeLeft() * 10);
			StatusHud.getInstance().storeTimeLeft();
			StatusHud.getInstance().suspend();
			setLabel(1, Strings.NextLabel[langIndex]);
			setLabel(0, (String) null);
			playMusic("/Level_completed.mid");
			if (StatusHud.getInstance().getLevel() < 4) {
				StatusHud.getInstance().setSlotThreeEnabled(14, true);
			} else {
				StatusHud.getInstance().setSlotThreeEnabled(15, true);
			}
			return;

		// Status 13 comes from checkFinishReached: the stage index advances, and either the level
		// ends with its statics cleared and event -2 posted, or status 2 rebuilds the next stage.
		case 13:
			StatusHud.getInstance().suspend();
			stageIndex++;
			if (stageIndex == stageCount) {
				playMusic("/Level_completed.mid");
				setStatus(14);
				stageIndex = 0;
				stageMaps = null;
				levelStarted = false;
				StatusHud.getInstance().addCoins(StatusHud.getInstance().getTimeLeft() * 10);
				StatusHud.getInstance().storeTimeLeft();
				SceneManager.getInstance().postEvent(-2);
			} else {
				setStatus(2);
			}
			return;

		// Death animation for mainPenguin: after a storm hit the penguin and the catch sprite rise
		// one pixel per tick, and a seal hit also runs the turn. On the penguin's last frame
		// status 9, 11 or 8 follows for crack, storm or seal.
		case 15:
			if (deathType == 11) {
				mainPenguin.moveBy(0, -1);
				stormCatchSprite.moveBy(0, -1);
				stormCatchSprite.nextFrame();
			} else {
				if (deathType == 8) {
					mainPenguin.updateTurn();
				}
				mainPenguin.moveBy(0, 0);
			}
			if (twoPlayers) {
				chickPenguin.update(-1000, collisionLayer, false);
			}
			if (mainPenguin.getFrame() == mainPenguin.getFrameSequenceLength() - 1) {
				switch (deathType) {
				case 9:
					setStatus(9);
					return;

				case 11:
					setStatus(11);
					return;
				}
				setStatus(8);
			}
			return;

		// Same animation for chickPenguin, but on its last frame the outcome is settled here: with
		// eggs left, status 12 and a hazard message; with none, slot-two entry 10, 11 or 9 is
		// enabled.
		case 16:
			if (twoPlayers == true) {
				if (deathType == 11) {
					chickPenguin.moveBy(0, -1);
					stormCatchSprite.moveBy(0, -1);
					stormCatchSprite.nextFrame();
				} else {
					if (deathType == 8) {
						chickPenguin.updateTurn();
					}
					chickPenguin.moveBy(0, 0);
				}
				mainPenguin.update(-1000, collisionLayer, false);
				if (chickPenguin.getFrame() == chickPenguin.getFrameSequenceLength() - 1) {
					if (deathType == 9) {
						if (StatusHud.getInstance().getEggs() > 0) {
							setStatus(12);
							showMessage(Strings.ChickFrozeCrackText[langIndex], 2, 0, 47, 3);
						} else {
							StatusHud.getInstance().setSlotTwoEnabled(10, true);
						}
						return;
					}
					if (deathType == 11) {
						if (StatusHud.getInstance().getEggs() > 0) {
							setStatus(12);
							showMessage(Strings.BlizzardChickText[langIndex], 2, 0, 48, 3);
						} else {
							StatusHud.getInstance().setSlotTwoEnabled(11, true);
						}
						return;
					}
					if (StatusHud.getInstance().getEggs() > 0) {
						setStatus(12);
						showMessage(Strings.PredatorKilledChickText[langIndex], 2, 0, 46, 3);
						return;
					}
					StatusHud.getInstance().setSlotTwoEnabled(9, true);
				}
			}
			return;

		// Statuses 9, 8 and 11 follow mainPenguin's animation; each shows its hazard message and
		// waits in status 12 if eggs remain, otherwise enables slot-one entry 2, 1 or 3.
		case 9:
			StatusHud.getInstance().suspend();
			if (StatusHud.getInstance().getEggs() > 0) {
				setStatus(12);
				showMessage(Strings.FrozeInCrackText[langIndex], 2, 0, 29, 3);
			} else {
				StatusHud.getInstance().setSlotOneEnabled(2, true);
			}
			return;

		case 8:
			StatusHud.getInstance().suspend();
			if (StatusHud.getInstance().getEggs() > 0) {
				setStatus(12);
				showMessage(Strings.PredatorDinnerText[langIndex], 2, 0, 27, 3);
			} else {
				StatusHud.getInstance().setSlotOneEnabled(1, true);
			}
			return;

		case 11:
			StatusHud.getInstance().suspend();
			if (StatusHud.getInstance().getEggs() > 0) {
				setStatus(12);
				showMessage(Strings.BlizzardBlewAwayText[langIndex], 2, 0, 30, 3);
			} else {
				StatusHud.getInstance().setSlotOneEnabled(3, true);
			}
			return;

		// Status 10 comes from the time check in checkHazards.
		case 10:
			StatusHud.getInstance().suspend();
			if (StatusHud.getInstance().getEggs() > 0) {
				levelStarted = false;
				setStatus(12);
				showMessage(Strings.TimeUpText[langIndex], 2, 0, 31, 3);
			} else {
				StatusHud.getInstance().setSlotOneEnabled(4, true);
			}
			return;

		default:
			return;
		}
		// Statuses 1 and 2 (re)build the current stage
		layerManager = null;
		storms = null;
		collisionLayer = null;
		scrollBackground = null;
		mainPenguin = null;
		chickPenguin = null;
		System.gc();
		mainPlayerActive = true;
		// Mode 10 turns on the second penguin, one extra stage and the penguin swap in onMessage.
		if (SceneManager.getInstance().getMode() == 10) {
			twoPlayers = true;
		} else {
			twoPlayers = false;
		}
		layerManager = new LayerManager();
		if (SceneManager.getInstance().getMode() == 10) {
			stageCount = GameTables.itemSpecs[StatusHud.getInstance().getLevel()].getStageCount() + 1;
		}
		// Allocated once per level and kept across stages, since it is static and cleared only on
		// level exit.
		if (stageMaps == null) {
			stageMaps = new int[stageCount];
		}
		if (hasStorms == true) {
			storms = new PhysicsSprite[7];
		}
		// Order matters: buildMap sets the level size and storms, computeGroundLevel needs the
		// layer, the background renderer needs groundY and the stored map number, and the seal and
		// finish line need the level size.
		collisionLayer = buildMap(ImageCache.getImage("/collision_tiles.png"));
		collisionLayer.setPosition(0, 0);
		computeGroundLevel();
		scrollBackground = new SceneRenderer(backgroundImage, "/longMarchBackground" + stageMaps[stageIndex] + ".txt", groundY);
		final Image penguinsMotions = ImageCache.getImage("/Penguins_motions.png");
		final Image preyCollisionTile = ImageCache.getImage("/prey_on_collision_tile.png");
		final Image bubbleMotions = ImageCache.getImage("/Bubble_motions.png");
		final Image penguinJump = ImageCache.getImage("/Penguin-jump.png");
		final Image smoke01 = ImageCache.getImage("/Smoke_01.png");
		final Image smoke02 = ImageCache.getImage("/Smoke_02.png");
		final Image splash = ImageCache.getImage("/Splash.png");
		final Image fishBlooding = ImageCache.getImage("/fish_blooding.png");
		final Image penguinStartWalking = ImageCache.getImage("/Penguin_start_walking.png");
		final Image wallBounce = ImageCache.getImage("/Wall_bounce.png");
		final Image motionImages[] = new Image[8];
		motionImages[0] = bubbleMotions;
		motionImages[1] = penguinJump;
		motionImages[2] = smoke01;
		motionImages[3] = smoke02;
		motionImages[4] = splash;
		motionImages[5] = fishBlooding;
		motionImages[6] = penguinStartWalking;
		motionImages[7] = wallBounce;
		// Penguin sheets are split into 22 frames across their width, so a 660-pixel sheet gives
		// 30-pixel frames.
		mainPenguin = new PenguinActor(penguinsMotions, preyCollisionTile, motionImages, penguinsMotions.getWidth() / 22, penguinsMotions.getHeight(), 3000, 0);
		if (twoPlayers == true) {
			final Image chickSheet = ImageCache.getImage("/lm_chicks.png");
			final Image chickCollisionTile = ImageCache.getImage("/chick_collision_tile.png");
			// Slot 6 is swapped for the chick's own start-walking image; the main penguin was
			// already built with the first one.
			motionImages[6] = ImageCache.getImage("/lm_Penguin-start-walking.png");
			chickPenguin = new PenguinActor(chickSheet, chickCollisionTile, motionImages, chickSheet.getWidth() / 22, chickSheet.getHeight(), 2600, 1);
			for (int i = 0; i < motionImages.length; i++) {
				motionImages[i] = null;
			}
			setupSprite(chickPenguin, PenguinActor.deadFrames);
			chickPenguin.setState(2);
			// The chick starts at x 0 and the parent at x 5, both with their bottom edge on
			// groundY.
			chickPenguin.placeAt(0, groundY - chickPenguin.getHeight());
			chickPenguin.setDirection(3);
			chickPenguin.setMode(1);
			chickPenguin.setTransform(2);
			setLabel(1, Strings.ChickLabel[langIndex]);
		}
		for (int i = 0; i < motionImages.length; i++) {
			motionImages[i] = null;
		}
		setupSprite(mainPenguin, PenguinActor.deadFrames);
		mainPenguin.setState(2);
		mainPenguin.placeAt(5, groundY - mainPenguin.getHeight());
		mainPenguin.setDirection(3);
		mainPenguin.setMode(1);
		mainPenguin.setTransform(2);
		loadAngel();
		layerManager.append(getAngel());
		// Created only on the first build and reused by later stages.
		if (sealHitbox == null) {
			final Image sealHitboxImage = ImageCache.getImage("/seal_collision_rect.png");
			sealHitbox = new Sprite(sealHitboxImage);
		}
		if (hasSeal == true) {
			if (seal == null) {
				final Image sealMotions = ImageCache.getImage("/Seal_motions.png");
				seal = new PhysicsSprite(sealMotions, sealMotions.getWidth() / 8, sealMotions.getHeight(), 1500);
			}
			setupSprite(seal, idleFrames);
			// The seal starts centred horizontally with its bottom on the level's bottom edge, and
			// its collision rectangle covers only the first third of its width.
			seal.placeAt((levelWidth - seal.getWidth()) / 2, levelHeight - seal.getHeight());
			seal.setTransform(2);
			seal.setMode(1);
			seal.setDrag(950);
			seal.defineCollisionRectangle(0, 0, seal.getWidth() / 3, seal.getHeight());
			layerManager.append(seal);
			sealHitbox.setPosition(seal.getPosX(), seal.getPosY());
		}
		// Storm sprites were created in buildMap; they start hidden and updateStage toggles them.
		if (hasStorms == true) {
			for (int i = 0; i < stormCount; i++) {
				storms[i].setVisible(false);
				layerManager.append(storms[i]);
			}
		}
		final Image stormCatchImage = ImageCache.getImage("/penguin_caught_by_storm.png");
		stormCatchSprite = new PhysicsSprite(stormCatchImage, stormCatchImage.getWidth() / 3, stormCatchImage.getHeight(), 1000);
		// Each of the three catch frames shows for three ticks.
		stormCatchSprite.setFrameSequence(new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2 });
		stormCatchSprite.setVisible(false);
		layerManager.append(stormCatchSprite);
		// Appended last, the collision layer sits beneath every sprite; paintGame hides it while
		// painting so it is never drawn but still takes part in collisions.
		layerManager.append(collisionLayer);
		computeFinishLine();
		setLabel(0, Strings.OptionsLabel[langIndex]);
		StatusHud.getInstance().suspend();
		setRendering(true);
		// A fresh screen in status 1 shows the mode intro and waits in status 3; a rebuild for a
		// later stage goes straight to status 4.
		if (getStatus() == 1) {
			setStatus(3);
			if (SceneManager.getInstance().getMode() == 2) {
				showMessage(Strings.LongMarchIntroText[langIndex], 0, 2, 25, 2);
			} else {
				showMessage(Strings.ReturnToSeaText[langIndex], 0, 2, 34, 2);
			}
		} else {
			setStatus(4);
		}
	}

	/**
	 * The controlled penguin gets the key states and the turn request, and the other gets -1000
	 * with no turn.
	 */
	private void updateStage() {
		if (mainPlayerActive == true) {
			mainPenguin.update(getKeyStates(), collisionLayer, turnPending);
			if (twoPlayers == true) {
				chickPenguin.update(-1000, collisionLayer, false);
			}
		} else {
			mainPenguin.update(-1000, collisionLayer, false);
			if (twoPlayers == true) {
				chickPenguin.update(getKeyStates(), collisionLayer, turnPending);
			}
		}
		PenguinGameScreen.handleSoundEvent(this, mainPenguin);
		if (twoPlayers == true) {
			PenguinGameScreen.handleSoundEvent(this, chickPenguin);
		}
		if (turnPending == true) {
			turnPending = false;
		}
		// In two-player mode the seal chases chickPenguin while mainPenguin's y is at most
		// groundY, and mainPenguin once it is below that.
		if (hasSeal == true) {
			if (twoPlayers == true) {
				if (mainPenguin.getPosY() <= groundY) {
					steerSeal(seal, chickPenguin);
				} else {
					steerSeal(seal, mainPenguin);
				}
			} else {
				steerSeal(seal, mainPenguin);
			}
		}
		// Visible storms flip transform every four ticks (ticks 0-3 of each eight use 2, ticks 4-7
		// use 0); every 90 ticks each storm toggles visibility and the counter restarts.
		if (storms != null) {
			stormTicks++;
			for (int i = 0; i < stormCount; i++) {
				if (storms[i].isVisible() == true) {
					if (stormTicks % 8 < 4) {
						storms[i].setTransform(2);
					} else {
						storms[i].setTransform(0);
					}
				}
			}
			if (stormTicks >= 90) {
				boolean firstStorm = false;
				for (int i = 0; i < stormCount; i++) {
					if (storms[i].isVisible() == true) {
						storms[i].setVisible(false);
					} else {
						storms[i].setVisible(true);
						// The blizzard sound plays at most once per toggle, and only when a newly
						// shown storm overlaps the view rectangle.
						if (storms[i].getPosX() + storms[i].getWidth() > viewX) {
							if (storms[i].getPosX() < viewX + getScreenWidth()) {
								if (storms[i].getPosY() + storms[i].getHeight() > viewY) {
									if (storms[i].getPosY() < viewY + getScreenHeight()) {
										if (firstStorm == false) {
											playMusicOnce("/blizzard.mp3");
											firstStorm = true;
										}
									}
								}
							}
						}
					}
				}
				stormTicks = 0;
			}
		}
		// Finish runs before hazards, so a hazard found in the same tick sets the later status.
		checkFinishReached(finishX);
		checkHazards();
	}

	/**
	 * Picks a direction code for the seal: 2 with mode 0 when the penguin is on its lower-x side,
	 * 3 with mode 1 for the higher-x side, 0 or 1 vertically, and -1 to keep the current one. A
	 * mode change starts the turn sequence and stops movement until updateAnimation finishes it.
	 */
	private void steerSeal(final PhysicsSprite seal, final PenguinActor penguin) {
		int seal_moveDirection = -1;
		if (seal.isMoving()) {
			// Chase only while the penguin is between groundY and the level bottom; horizontal
			// gaps win over vertical ones with a third-of-width margin, e.g. a penguin at x 100
			// and width 30 counts as left of a seal at x 130 because 100 + 20 < 130.
			if (penguin.getPosY() >= groundY && penguin.getPosY() + penguin.getHeight() <= levelHeight) {
				if (penguin.getPosX() + (penguin.getWidth() * 2) / 3 < seal.getPosX()) {
					if (seal.getMode() == 1) {
						seal.setFrameSequence(turnFrames);
						seal.setMoving(false);
					}
					seal.setMode(0);
					seal_moveDirection = 2;
				} else if (penguin.getPosX() + penguin.getWidth() / 3 > seal.getPosX() + seal.getWidth()) {
					if (seal.getMode() == 0) {
						seal.setFrameSequence(turnFrames);
						seal.setMoving(false);
					}
					seal.setMode(1);
					seal_moveDirection = 3;
				} else if (penguin.getPosY() + (penguin.getHeight() * 2) / 3 < seal.getPosY()) {
					seal_moveDirection = 0;
				} else if (penguin.getPosY() + penguin.getHeight() / 3 > seal.getPosY() + seal.getHeight()) {
					seal_moveDirection = 1;
				}
			} else {
				if (seal.getPosY() <= groundY + 60) {
					seal_moveDirection = 1;
				} else if (penguin.getPosX() + penguin.getWidth() / 2 < levelWidth / 2) {
					if (seal.getMode() == 0) {
						seal.setFrameSequence(turnFrames);
						seal.setMoving(false);
					}
					seal.setMode(1);
					seal_moveDirection = 3;
				} else {
					if (seal.getMode() == 1) {
						seal.setFrameSequence(turnFrames);
						seal.setMoving(false);
					}
					seal.setMode(0);
					seal_moveDirection = 2;
				}
			}
		}
		// Edge checks run after the chase and override it: at x 0 or the right edge the seal turns
		// back, and at groundY or the bottom it takes the opposite vertical code.
		if (seal.isMoving()) {
			if (seal.getPosX() <= 0) {
				if (seal.getMode() == 0) {
					seal.setFrameSequence(turnFrames);
					seal.setMoving(false);
				}
				seal.setMode(1);
				seal_moveDirection = 3;
			} else if (seal.getPosX() + seal.getWidth() >= levelWidth) {
				if (seal.getMode() == 1) {
					seal.setFrameSequence(turnFrames);
					seal.setMoving(false);
				}
				seal.setMode(0);
				seal_moveDirection = 2;
			} else if (seal.getPosY() <= groundY) {
				seal_moveDirection = 1;
			} else if (seal.getPosY() + seal.getHeight() >= levelHeight) {
				seal_moveDirection = 0;
			}
		}
		applyDirection(seal, seal_moveDirection);
		// While turning, the seal holds position and plays the turn sequence.
		if (seal.isMoving() == false) {
			updateAnimation(seal, idleFrames, turnFrames);
			seal.moveBy(0, 0);
		}
	}

	/**
	 * Moves the seal, then tests its hitbox against the tile layer pixel by pixel and undoes the
	 * move on overlap; the hitbox is visible only for the test because MIDP sprites report no
	 * collision while hidden.
	 */
	private void applyDirection(final PhysicsSprite seal, final int seal_moveDirection) {
		if (seal_moveDirection != -1) {
			seal.setDirection(seal_moveDirection);
		}
		seal.updateMovement();
		sealHitbox.setPosition(seal.getPosX(), seal.getPosY());
		sealHitbox.setVisible(true);
		if (sealHitbox.collidesWith(collisionLayer, true) == true) {
			seal.restorePosition();
			sealHitbox.setPosition(seal.getPosX(), seal.getPosY());
		}
		sealHitbox.setVisible(false);
	}

	/**
	 * With the four-frame turn sequence, frames 0-1 keep the old facing, frame 2 shows the new
	 * one, and frame 3 restores the walk sequence and movement.
	 */
	private void updateAnimation(final PhysicsSprite seal, final int[] walkSequence, final int[] turnSequence) {
		int seal_transform = -1;
		if (seal.getDirection() == 2) {
			if (seal.getFrame() >= 0 && seal.getFrame() < turnSequence.length / 2) {
				seal_transform = 2;
			} else if (seal.getFrame() >= turnSequence.length / 2 && seal.getFrame() < turnSequence.length - 1) {
				seal_transform = 0;
			} else if (seal.getFrame() == turnSequence.length - 1) {
				seal.setFrameSequence(walkSequence);
				seal.setMoving(true);
				seal_transform = 0;
			}
		} else if (seal.getDirection() == 3) {
			if (seal.getFrame() >= 0 && seal.getFrame() < turnSequence.length / 2) {
				seal_transform = 0;
			} else if (seal.getFrame() >= turnSequence.length / 2 && seal.getFrame() < turnSequence.length - 1) {
				seal_transform = 2;
			} else if (seal.getFrame() == turnSequence.length - 1) {
				seal.setFrameSequence(walkSequence);
				seal.setMoving(true);
				seal_transform = 2;
			}
		}
		if (seal_transform != -1) {
			seal.setTransform(seal_transform);
		}
	}

	/**
	 * Samples the tile under the penguin's bottom-centre, only when that point lies inside the
	 * level and the penguin is in state 2 or 3.
	 */
	private void checkIceCrack(final PenguinActor penguin) {
		if (penguin.getPosX() + penguin.getWidth() / 2 >= 0 && penguin.getPosX() + penguin.getWidth() / 2 < levelWidth) {
			if (penguin.getPosY() + penguin.getHeight() >= 0 && penguin.getPosY() + penguin.getHeight() < levelHeight) {
				final int ice_touched_column_1 = (penguin.getPosX() + penguin.getWidth() / 2) / 30;
				final int ice_touched_row_1 = (penguin.getPosY() + penguin.getHeight()) / 30;
				int ice_touched_value_1 = collisionLayer.getCell(ice_touched_column_1, ice_touched_row_1);
				final int touchPosX_1 = penguin.getPosX() + penguin.getWidth() / 2;
				// The offset is x within its 30-pixel cell: a penguin at x 100 and width 20
				// samples x 110, column 3, offset 20, which is on the 10-20 span that cracks tile
				// 8.
				final int ice_cell_x1_1 = (touchPosX_1 / 30) * 30;
				final int ice_touched_precentage_x_1 = touchPosX_1 - ice_cell_x1_1;
				if (penguin.getState() == 2 || penguin.getState() == 3) {
					if (ice_touched_value_1 == 8) {
						if (ice_touched_precentage_x_1 >= 10 && ice_touched_precentage_x_1 <= 20) {
							StatusHud.getInstance().loseEgg();
							playSounds(new String[] { "/ice_crack.mp3", "/lost_life.mid" });
							vibrate();
							if (penguin == mainPenguin) {
								deathType = 9;
								mainPenguin.selectFrames(true);
								showAngel(mainPenguin.getPosX(), mainPenguin.getPosY());
								setStatus(15);
							} else {
								deathType = 9;
								chickPenguin.selectFrames(true);
								showAngel(chickPenguin.getPosX(), chickPenguin.getPosY());
								setStatus(16);
							}
						}
					} else if (ice_touched_value_1 == 9) {
						// Offsets run 0-29, so tile 9 cracks from offset 5 to the cell's end.
						if (ice_touched_precentage_x_1 >= 5 && ice_touched_precentage_x_1 <= 50) {
							StatusHud.getInstance().loseEgg();
							playSounds(new String[] { "/ice_crack.mp3", "/lost_life.mid" });
							vibrate();
							if (penguin == mainPenguin) {
								deathType = 9;
								mainPenguin.selectFrames(true);
								showAngel(mainPenguin.getPosX(), mainPenguin.getPosY());
								setStatus(15);
							} else {
								deathType = 9;
								chickPenguin.selectFrames(true);
								showAngel(chickPenguin.getPosX(), chickPenguin.getPosY());
								setStatus(16);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Any visible storm overlapping the penguin at pixel level ends the run, and the catch sprite
	 * is placed over the penguin for the rising animation.
	 */
	private void checkStormHit(final PenguinActor penguin) {
		for (int i = 0; i < stormCount; i++) {
			if (storms[i].isVisible() == true) {
				if (penguin.collidesWith(storms[i], true) == true) {
					StatusHud.getInstance().loseEgg();
					playSounds(new String[] { "/scream.mp3", "/lost_life.mid" });
					vibrate();
					if (penguin == mainPenguin) {
						deathType = 11;
						mainPenguin.selectFrames(false);
						showAngel(mainPenguin.getPosX(), mainPenguin.getPosY());
						stormCatchSprite.setPosition(mainPenguin.getPosX(), mainPenguin.getPosY());
						stormCatchSprite.setVisible(true);
						setStatus(15);
					} else {
						deathType = 11;
						chickPenguin.selectFrames(false);
						showAngel(chickPenguin.getPosX(), chickPenguin.getPosY());
						stormCatchSprite.setPosition(chickPenguin.getPosX(), chickPenguin.getPosY());
						stormCatchSprite.setVisible(true);
						setStatus(16);
					}
				}
			}
		}
	}

	/**
	 * In two-player mode the last stage ends with status 7 as soon as the chick's y exceeds
	 * groundY.
	 */
	private void checkHazards() {
		if (twoPlayers == true) {
			if (stageIndex == stageCount - 1) {
				if (chickPenguin.getPosY() > groundY) {
					setStatus(7);
				}
			}
		}
		if (hasSeal == true) {
			if (seal.collidesWith(mainPenguin, true) == true) {
				mainPenguin.showTurn();
				deathType = 8;
				mainPenguin.selectFrames(false);
				showAngel(mainPenguin.getPosX(), mainPenguin.getPosY());
				setStatus(15);
				StatusHud.getInstance().loseEgg();
				playSounds(new String[] { "/killed_by_predator.mp3", "/lost_life.mid" });
				vibrate();
			}
		}
		checkIceCrack(mainPenguin);
		if (storms != null) {
			checkStormHit(mainPenguin);
		}
		if (twoPlayers == true) {
			if (hasSeal == true) {
				if (seal.collidesWith(chickPenguin, true) == true) {
					chickPenguin.showTurn();
					deathType = 8;
					chickPenguin.selectFrames(false);
					showAngel(chickPenguin.getPosX(), chickPenguin.getPosY());
					setStatus(16);
					StatusHud.getInstance().loseEgg();
					playSounds(new String[] { "/killed_by_predator.mp3", "/lost_life.mid" });
					vibrate();
				}
			}
			checkIceCrack(chickPenguin);
			if (storms != null) {
				checkStormHit(chickPenguin);
			}
		}
		// Running out of time costs an egg and sets status 10; checkTimeout then gets the level's
		// time budget.
		if (StatusHud.getInstance().getTimeLeft() <= 0) {
			StatusHud.getInstance().loseEgg();
			showAngel(mainPenguin.getPosX(), mainPenguin.getPosY());
			playSounds(new String[] { "/out_of_time.mp3", "/lost_life.mid" });
			vibrate();
			setStatus(10);
		}
		checkTimeout(timeBudget);
	}

	/**
	 * Chooses the map number by level and mode, with 20 (or 19 on the two-player last stage) once
	 * the HUD reports finished, then loads that map and converts it to a layer of 30-pixel cells.
	 */
	private TiledLayer buildMap(final Image tile_setImage) {
		int map;
		if (stageMaps[stageIndex] == 0) {
			RandomUtil.randomInRange(1, 18);
		}
		if (StatusHud.getInstance().getLevel() == 0) {
			if (SceneManager.getInstance().getMode() == 2) {
				map = stageTilesA[stageIndex];
			} else {
				map = stageTilesB[stageIndex];
			}
		} else if (StatusHud.getInstance().getLevel() == 1) {
			if (SceneManager.getInstance().getMode() == 2) {
				map = stageTilesC[stageIndex];
			} else {
				map = stageTilesD[stageIndex];
			}
		} else if (StatusHud.getInstance().getLevel() == 2) {
			if (SceneManager.getInstance().getMode() == 2) {
				map = stageTilesE[stageIndex];
			} else {
				map = stageTilesF[stageIndex];
			}
		} else if (StatusHud.getInstance().getLevel() == 3) {
			if (SceneManager.getInstance().getMode() == 2) {
				map = stageTilesG[stageIndex];
			} else {
				map = stageTilesH[stageIndex];
			}
		} else {
			if (SceneManager.getInstance().getMode() == 2) {
				map = stageTilesI[stageIndex];
			} else {
				map = stageTilesJ[stageIndex];
			}
		}
		if (StatusHud.getInstance().isFinished() == true) {
			map = 20;
			if (twoPlayers == true) {
				if (stageIndex == stageCount - 1) {
					map = 19;
				}
			}
		}
		loadMap("/longMarchMap" + map + ".txt");
		stageMaps[stageIndex] = map;
		mapCols = tileMap[0].length;
		mapRows = tileMap.length;
		levelWidth = mapCols * 30;
		levelHeight = mapRows * 30;
		// Built on the collision tile image, so cell values are tile indices and 0 is empty.
		final TiledLayer tiledlayer = new TiledLayer(mapCols, mapRows, tile_setImage, 30, 30);
		int storm_index = 0;
		Image stormImage = ImageCache.getImage("/lm_storm.png");
		for (int i = 0; i < mapRows; i++) {
			for (int j = 0; j < mapCols; j++) {
				// A -1 cell becomes an empty tile and, when storms are on, a storm whose collision
				// rectangle covers that cell: for column 5, row 3 and a 75-pixel sprite it is
				// placed at (140, 45), and the rectangle's x offset of 10 lines its 30 pixels up
				// with x 150-180.
				if (tileMap[i][j] == -1) {
					if (hasStorms == true) {
						// storms has seven slots, so a map may hold at most seven -1 cells when
						// storms are on.
						storms[storm_index] = new PhysicsSprite(stormImage, stormImage.getWidth(), stormImage.getHeight(), 0);
						storms[storm_index].defineReferencePixel(storms[storm_index].getWidth() / 2, storms[storm_index].getHeight() / 2);
						storms[storm_index].defineCollisionRectangle(10, 0, 30, 75);
						storms[storm_index].placeAt(j * 30 - 10, (i + 1) * 30 - storms[storm_index].getHeight());
						storm_index++;
					}
					tiledlayer.setCell(j, i, 0);
				} else {
					tiledlayer.setCell(j, i, tileMap[i][j]);
				}
			}
		}
		stormCount = storm_index;
		return tiledlayer;
	}

	/**
	 * groundY is the top of the first row whose column-0 cell is solid, e.g. 120 for row 4.
	 * topMargin is 90 when the level is at least as tall as wide, otherwise the gap rounded up a
	 * cell: width 600 and 10 rows give (300/30 + 1) × 30 = 330.
	 */
	private void computeGroundLevel() {
		for (int i = 0; i < collisionLayer.getRows(); i++) {
			if (collisionLayer.getCell(0, i) != 0) {
				groundY = i * 30;
				break;
			}
		}
		if (collisionLayer.getRows() * 30 >= levelWidth) {
			topMargin = 90;
		} else {
			topMargin = ((levelWidth - collisionLayer.getRows() * 30) / 30 + 1) * 30;
		}
	}

	/**
	 * Centres the view on the controlled penguin and clamps it; with a 240-wide canvas and the
	 * penguin at x 50, width 20, x is 50 - 110 = -60, clamped to 0. y may go down to -topMargin.
	 */
	private void updateViewWindow() {
		int camera_position_x_0 = 0;
		int camera_position_y_0 = 0;
		if (mainPlayerActive == true) {
			camera_position_x_0 = mainPenguin.getPosX() - (getCanvasWidth() / 2 - mainPenguin.getWidth() / 2);
			camera_position_y_0 = mainPenguin.getPosY() - (getPlayHeight() / 2 - mainPenguin.getHeight() / 2);
		} else {
			camera_position_x_0 = chickPenguin.getPosX() - (getCanvasWidth() / 2 - chickPenguin.getWidth() / 2);
			camera_position_y_0 = chickPenguin.getPosY() - (getPlayHeight() / 2 - chickPenguin.getHeight() / 2);
		}
		if (camera_position_x_0 < 0) {
			camera_position_x_0 = 0;
		} else if (camera_position_x_0 > levelWidth - getCanvasWidth()) {
			camera_position_x_0 = levelWidth - getCanvasWidth();
		}
		if (camera_position_y_0 < -topMargin) {
			camera_position_y_0 = -topMargin;
		} else if (camera_position_y_0 > levelHeight - getPlayHeight()) {
			camera_position_y_0 = levelHeight - getPlayHeight();
		}
		viewX = camera_position_x_0;
		viewY = camera_position_y_0;
		layerManager.setViewWindow(camera_position_x_0, camera_position_y_0, getCanvasWidth(), getPlayHeight());
	}

	/**
	 * Order: white fill, scrolling background, layers with the collision layer hidden, trails of
	 * penguins in state 0, then the penguins and the angel on top.
	 */
	protected final void paintGame(final Graphics g) {
		updateViewWindow();
		g.setColor(16777215);
		g.fillRect(0, 0, getCanvasWidth(), getPlayHeight());
		scrollBackground.drawScene(g, backgroundImage, viewX, viewY, levelWidth, levelHeight, getCanvasWidth(), getPlayHeight());
		collisionLayer.setVisible(false);
		layerManager.paint(g, 0, 0);
		collisionLayer.setVisible(true);
		if (mainPenguin.getState() == 0) {
			mainPenguin.paintTrail(g, viewX, viewY);
		}
		if (twoPlayers == true) {
			if (chickPenguin.getState() == 0) {
				chickPenguin.paintTrail(g, viewX, viewY);
			}
		}
		mainPenguin.paint(g, viewX, viewY);
		if (twoPlayers == true) {
			chickPenguin.paint(g, viewX, viewY);
		}
		updateAngel();
		g.setColor(0);
	}

	protected final void paintOverlay(final Graphics g) {
		StatusHud.getInstance().paint(g);
	}

	/**
	 * Finish sits 15 pixels in from the right edge, e.g. 585 in a 600-wide level.
	 */
	private void computeFinishLine() {
		finishX = levelWidth - 15;
	}

	/**
	 * Both penguins, in two-player mode, must span finishX and stand within 2 pixels of resting on
	 * groundY; with height 30 and groundY 120 y must be 88-92. A hit counts only five seconds
	 * after play resumed or the previous hit.
	 */
	private void checkFinishReached(final int finishX) {
		boolean reachedFlag = false;
		if (finishX >= mainPenguin.getPosX() && finishX <= mainPenguin.getPosX() + mainPenguin.getWidth()) {
			if (mainPenguin.getPosY() >= groundY - mainPenguin.getHeight() - 2 && mainPenguin.getPosY() <= groundY - mainPenguin.getHeight() + 2) {
				if (twoPlayers == true) {
					if (finishX >= chickPenguin.getPosX() && finishX <= chickPenguin.getPosX() + chickPenguin.getWidth()) {
						if (chickPenguin.getPosY() >= groundY - chickPenguin.getHeight() - 2 && chickPenguin.getPosY() <= groundY - chickPenguin.getHeight() + 2) {
							reachedFlag = true;
						}
					}
				} else {
					reachedFlag = true;
				}
			}
		}
		if (reachedFlag == true) {
			if (System.currentTimeMillis() - 5000L > lastCollisionTime) {
				if (finishX == levelWidth - 15) {
					setStatus(13);
				}
				lastCollisionTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Key 53 (MIDP's numeric 5) or -5 requests a turn; when a redraw was requested the key only
	 * clears that flag.
	 */
	public final void handleKey(final int keyCode) {
		super.handleKey(keyCode);
		if (!isRedrawRequested()) {
			switch (keyCode) {
			case 53:
			case -5:
				turnPending = true;
				break;
			}
		}else{
			this.setRedrawRequested(false);
		}
	}

	/**
	 * Resets predator frames on both penguin actors for any event code.
	 */
	public final void onEvent(final int event) {
		PenguinGameScreen.resetPredatorFrames(mainPenguin);
		PenguinGameScreen.resetPredatorFrames(chickPenguin);
	}

	/**
	 * Labels are compared by reference, so they match only the same String objects that setLabel
	 * received from Strings.
	 */
	protected final void onMessage(final String selectedLabel) {
		if (selectedLabel == Strings.OptionsLabel[langIndex]) {
			if (getStatus() == 15 || getStatus() == 16) {
				return;
			}
			showDialog(Strings.pauseMenuSet, false);
		} else if (selectedLabel == Strings.NextLabel[langIndex] && getStatus() == 3) {
			StatusHud.getInstance().resume();
			setStatus(4);
		} else {
			switch (getStatus()) {
			case 5:
				StatusHud.getInstance().resume();
				lastCollisionTime = System.currentTimeMillis();
				setStatus(6);
				break;

			// The swap works only in two-player mode with no message shown and no sound playing;
			// the right label then names the penguin it would switch to.
			case 6:
				if (hasMessage() || isSoundPlaying() ||  twoPlayers == false) {
					break;
				}
				if (mainPlayerActive == true) {
					mainPlayerActive = false;
					setLabel(1, Strings.ParentLabel[langIndex]);
				} else {
					mainPlayerActive = true;
					setLabel(1, Strings.ChickLabel[langIndex]);
				}
				break;

			// After a loss message, with eggs left the same mode is posted again and coins reset,
			// keeping stageIndex so the current stage restarts; with none, the level statics are
			// cleared and event -8 posted.
			case 12:
				StatusHud.getInstance().resume();
				if (StatusHud.getInstance().getEggs() > 0) {
					levelStarted = false;
					StatusHud.getInstance().resetCoins();
					SceneManager.getInstance().postEvent(SceneManager.getInstance().getMode());
				} else {
					stageIndex = 0;
					levelStarted = false;
					stageMaps = null;
					SceneManager.getInstance().postEvent(-8);
				}
				break;
			}
		}
	}

	public final void onPause() {
	}

	/**
	 * Clears the level statics and posts event -8, the same exit as losing the last egg.
	 */
	public final void onTimeout() {
		stageIndex = 0;
		levelStarted = false;
		stageMaps = null;
		SceneManager.getInstance().postEvent(-8);
	}

	/**
	 * Reads a text map: header lines up to one starting with "height", taking the "width=" and
	 * "height=" values, then cells where digits and '-' build a number, ',' stores it, a newline
	 * moves to the next row, and ';' or end of stream stops.
	 */
	public final void loadMap(final String tileMapFile) {
		int col = 0;
		int row = 0;
		int m_cols = 0;
		int m_rows = 0;
		InputStream in = null;
		try {
			in = ImageCache.openStream(tileMapFile);
			boolean done = false;
			byte buffer[] = new byte[1];
			StringBuffer currentToken = new StringBuffer();
			while (!done) {
				int read;
				if ((read = in.read(buffer)) != -1) {
					if (buffer[0] == '\n') {
						String token = currentToken.toString().trim();
						if (token.startsWith("width")) {
							m_cols = Integer.parseInt(token.substring(token.indexOf('=') + 1).trim());
						} else if (token.startsWith("height")) {
							m_rows = Integer.parseInt(token.substring(token.indexOf('=') + 1).trim());
							done = true;
						}
						currentToken.setLength(0);
					} else {
						currentToken.append((char) buffer[0]);
					}
				}
			}
			tileMap = new int[m_rows][m_cols];
			done = false;
			while (!done) {
				int read;
				if ((read = in.read(buffer)) != -1) {
					if (buffer[0] == ',') {
						String token = currentToken.toString().trim();
						// A value is stored only at a comma, so each cell, the last in a row
						// included, needs one; e.g. "3,-1,0," followed by a newline fills three
						// cells.
						tileMap[row][col] = Integer.parseInt(token);
						currentToken.setLength(0);
						col++;
					} else if (buffer[0] == '\n') {
						row++;
						col = 0;
					} else if ((buffer[0] >= '0' && buffer[0] <= '9') || buffer[0] == '-') {
						currentToken.append((char) buffer[0]);
					} else if (buffer[0] == ';') {
						done = true;
					}
				} else {
					done = true;
				}
			}
		} catch (java.io.IOException e) {
			// the stream is closed in the finally block
		} finally {
			try {
				in.close();
			} catch (java.io.IOException ioe) {
			}
		}
	}

	/**
	 * Action 1 shows the mode intro joined with the swim text, 2 opens the menu with labels saved,
	 * and 3 clears levelStarted and stageMaps and posts event -4.
	 */
	protected final void onDialogSelect(final SelectionList view, final int actionId) {
		switch (actionId) {
		default:
			break;

		case 1:
			StatusHud.getInstance().suspend();
			setUpdating(false);
			if (SceneManager.getInstance().getMode() == 2) {
				showMessage(Strings.LongMarchIntroText[langIndex] + " " + Strings.LongMarchSwimText[langIndex], 0, 0, 0, 2);
			} else {
				showMessage(Strings.ReturnToSeaText[langIndex] + " " + Strings.LongMarchSwimText[langIndex], 0, 0, 0, 2);
			}
			break;

		case 2:
			StatusHud.getInstance().suspend();
			setUpdating(false);
			setMenuVisible(true);
			saveLabels();
			break;

		case 3:
			levelStarted = false;
			stageMaps = null;
			SceneManager.getInstance().postEvent(-4);
			break;

		case 0:
			break;
		}
	}

	/**
	 * Also clears the static stage state so the next screen starts at stage one.
	 */
	public final void stopLoop() {
		super.stopLoop();
		stageIndex = 0;
		stageMaps = null;
		levelStarted = false;
	}
}
