/*
 * Runs the rookery mini-game: the player walks a penguin around a walled 390 x 360 area, bumps
 * into one of up to ten wandering penguins, answers a meet prompt, gets a random accept or reject
 * roll, and finally answers a mating prompt that leads to an animation, all under a countdown.
 * onUpdate is a state machine keyed by status. onMessage receives dialog buttons and moves status
 * on. paintGame draws either the scrolling rookery or, from status 21 on, the fixed mating scene.
 * The penguins array also sets the draw order: sortPenguin keeps it ordered by Y, and
 * updatePenguins copies that order into the LayerManager. StatusHud holds the timer, eggs, coins
 * and the partner's profile, and SceneManager receives negative event codes that end or redirect
 * the screen.
 */
package com.mobile.penguins;

import com.al.mobile.cache.ImageCache;
import com.al.mobile.tools.RandomUtil;
import com.al.mobile.tools.Strings;
import com.al.mobile.xgamecanvas.GameScreen;
import com.al.mobile.xgamecanvas.SelectionList;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class RookeryScreen extends GameScreen {

    /**
     * Static and refreshed by every constructor, so all Strings lookups here use the language read
     * when the latest instance was built.
     */
    private static int languageIndex;

    private int penguinCount = 0;
    private long lastMatchTime = 0;
    /**
     * Milliseconds during which lastPartner cannot be bumped again after a refusal or a declined
     * prompt; lastMatchTime starts at 0, so no penguin is blocked at the start.
     */
    private long matchCooldown = 5000; // 5 seconds cooldown

    /**
     * Per-frame roll in updatePenguins: any result other than index 0 (weight 2 against 98) gives
     * a wandering penguin a new random direction.
     */
    private final int[] turnWeights = new int[]{98, 2};

    /**
     * Serves both as the HUD countdown start value and as the argument to checkTimeout.
     */
    private static int timeLimit = 90;
    /**
     * Status 7 roll: index 0 (weight 70) accepts the meeting, index 1 (weight 30) rejects it.
     */
    private final int[] meetWeights = {70, 30};
    /**
     * Matches the collision grid of 13 by 12 tiles of 30 pixels, so the walled border lies on the
     * edge of the world.
     */
    private int worldWidth = 390;
    private int worldHeight = 360;

    /**
     * Top-left of the visible window in world pixels, recomputed by updateView on each paint and
     * subtracted from world positions when drawing outside the LayerManager.
     */
    private int viewX;
    private int viewY;

    /**
     * Millisecond timestamps: animTime paces mating frames, phaseStart bounds the mating scene to
     * 3000 ms, and heartTime paces heart frames.
     */
    private long animTime;
    private long phaseStart;
    private long heartTime;
    /**
     * Marks that a step sound is owed: set when a direction key goes down while not moving, and
     * consumed in the same handleKeys call, which then sets moving.
     */
    private boolean pendingStep;

    private boolean moving;

    private Sprite matingSprite;

    private Image backgroundImage;

    private Image vsBackground;
    /**
     * Top-left of a 176 x 220 area centred on screen for the mating scene; barHeight2 is the
     * height of the frame drawn around it.
     */
    int originX;
    int originY;
    int barHeight2;
    /**
     * Eleven slots, with slot 0 starting as the player. sortPenguin keeps them ordered with larger
     * Y first, and that order becomes the layer order. Movement and bump checks walk only the
     * first penguinCount + 1 slots.
     */
    private PenguinSprite[] penguins;
    private PenguinSprite player;
    /**
     * The penguin bumped most recently and still being considered; it is cleared when the player
     * declines or cancels, while lastPartner outlives it so the cooldown can apply.
     */
    private PenguinSprite partner = null;
    private PenguinSprite lastPartner = null;

    private Sprite focusSprite;
    private Sprite heartSprite;

    /**
     * Walls and obstacles, whose non-empty cells block movement. It is hidden only while painting,
     * because MIDP sprite collision returns false against an invisible layer.
     */
    private TiledLayer collisionLayer;
    private LayerManager layerManager;

    /**
     * Status -1 makes the first onUpdate build the whole scene, so nothing here touches
     * layerManager or the player.
     */
    public RookeryScreen() {
        super(LifeOfPenguins.getInstance());
        languageIndex = Prefs.getInstance().getLanguage();
        setStatus(-1);
        startLoop();
        validateSound("/step.mp3");
    }

    public final int getTimeout() {
        return 15;
    }

    /**
     * Puts the player in slot 0 and hidden penguins in slots 1 to 10. They share the player's
     * image and collision box (10 x 9 at offset 5,13), so bumps compare like regions. It needs the
     * player and layerManager to exist first. When the HUD is not active, the preset profiles
     * decide which penguins appear.
     */
    private void initPenguins(Image image) {
        penguins = new PenguinSprite[11];
        penguins[0] = player;
        for (int i = 1; i < 11; i++) {
            penguins[i] = new PenguinSprite(image);
            layerManager.append(penguins[i]);
            penguins[i].defineCollisionRectangle(5, 13, 10, 9);
            penguins[i].setVisible(false);
        }
        // Reset before refreshPartners, whose loops scan penguinCount + 1 slots.
        penguinCount = 0;

        if (!StatusHud.getInstance().isActive()) {
            refreshPartners(PlayerProfile.presetProfiles, PlayerProfile.presetProfiles.length);
        }
    }

    final void loadBackground() {
        backgroundImage = ImageCache.getImage("/rookery_bgImage.jpg");
    }

    /**
     * With the image cleared, paintGame skips it and the play area shows only the white fill.
     */
    final void unloadBackground() {
        backgroundImage = null;
    }

    /** Nothing to copy: this object stays in sceneG, penguins, player, partner and clock included. */
    final void saveState() {
    }

    /** Stops the walking player and its step sound before the voice game. */
    final void clearBodies() {
        moving = false;
        pendingStep = false;
        stopAllSounds();
    }

    /**
     * Runs after startLoop(): the loop goes on in status 1, which asks to mate once the partner is selected;
     * the HUD still holds the partner's profile, set at the bump.
     */
    final void restoreState() {
    }

    /**
     * Loaded only when the mating prompt is accepted; the image is split into two equal-width
     * frames that status 21 alternates every 100 ms.
     */
    final void loadMatingScene() {
        Image image = ImageCache.getImage("/Penguin_mating.jpg");
        vsBackground = ImageCache.getImage("/vs_bgImage.jpg");
        int frameWidth = image.getWidth() / 2;
        int frameHeight = image.getHeight();
        matingSprite = new Sprite(image, frameWidth, frameHeight);
    }

    @Override
    protected final void onUpdate() {
        // Called each loop tick. Each case handles one status and either moves straight to the
        // next or shows a message whose button onMessage turns into the next status.
        switch (getStatus()) {
            case -1:
                Image penguinImage;
                Image heartImage;

                // Builds the scene in a fixed order: the collision layer is appended first, then
                // the focus sprite, the player, the hidden penguins and the angel. updateView
                // needs both the player and layerManager before it can run.
                disableOptimizedRender(Strings.LoadingTextF[languageIndex]);
                loadBackground();
                layerManager = new LayerManager();
                collisionLayer = buildCollisionLayer();
                layerManager.append(collisionLayer);
                // Centres the 176 x 220 mating area; on a 240 x 320 screen, originX is 32 and
                // originY is 50.
                originX = (getScreenWidth() - 176) / 2;
                originY = (getScreenHeight() - 220) / 2;
                barHeight2 = 182;
                focusSprite = new Sprite(ImageCache.getImage("/rookery_focusred.png"));
                layerManager.append(focusSprite);
                penguinImage = ImageCache.getImage("/rookery_penguins.png");
                player = new PenguinSprite(penguinImage);
                player.setSpeed(1200);
                layerManager.append(player);
                // Starts the player near the middle of the world: (390 / 2 - 10, 360 / 2 - 13) =
                // (185, 167).
                player.placeAt(worldWidth / 2 - 10, worldHeight / 2 - 13);
                player.defineCollisionRectangle(5, 13, 10, 9);
                player.setDirection(0);
                updateView();
                initPenguins(penguinImage);
                loadAngel();
                layerManager.append(getAngel());
                heartImage = ImageCache.getImage("/Rookery_Mini_heart.png");
                // Five frames side by side, played once through in status 11.
                heartSprite = new Sprite(heartImage, heartImage.getWidth() / 5, heartImage.getHeight());
                setLabel(0, Strings.OptionsLabel[languageIndex]);
                // The timer is loaded but held while the intro message shows; Next on that message
                // moves status 14 to 15.
                StatusHud.getInstance().setTimeLeft(timeLimit);
                StatusHud.getInstance().suspend();
                StatusHud.getInstance().clearDirty();
                setStatus(14);
                setRendering(true);
                enableOptimizedRender();
                showMessage(Strings.RookeryIntroText[languageIndex], 0, 2, 21, 2);
                return;
            case 1:
                // Normal play: keys move the player and may set status 2 on a bump, then the
                // wandering penguins move.
                handleKeys(getKeyStates());
                updatePenguins();
                // Once the partner has been marked selected (see setPartnerActive), the meet steps
                // are skipped and the mating prompt of status 20 appears.
                if (partner != null && partner.isSelected()) {
                    StatusHud.getInstance().suspend();
                    setStatus(20);
                    showMessageWithButtons(Strings.MatePromptText[languageIndex] +
                                    partner.getState().getName() + "?", 0,
                            Strings.YesLabel[languageIndex], 0, 0, 0);
                }
                // Running out of time costs an egg and leads to status 18, which chooses between a
                // retry and the end.
                if (StatusHud.getInstance().getTimeLeft() <= 0) {
                    StatusHud.getInstance().loseEgg();
                    showAngel(player.getPosX(), player.getPosY());
                    playSounds(new String[]{"/out_of_time.mp3", "/lost_life.mid"});
                    vibrate();
                    setStatus(18);
                }
                checkTimeout(timeLimit);
                return;
            case 2:
                // Entered on a bump. An already selected partner sends play back to status 1;
                // otherwise the HUD stops and the heart appears beside the player.
                vibrate();
                if (partner.isSelected()) {
                    setStatus(1);
                    return;
                }
                StatusHud.getInstance().suspend();
                setStatus(11);
                heartTime = System.currentTimeMillis();
                // heartSprite is not in the LayerManager, so its screen position is fixed here by
                // subtracting the view offset once.
                heartSprite.setPosition(player.getX() + player.getWidth() - viewX, player.getY() - viewY);
                return;
            case 7:
                // Resolves the meeting with meetWeights: acceptance goes to status 9, refusal to
                // status 8 with the deny sound, and both then wait for Next in onMessage.
                switch (RandomUtil.weightedChoice(0, meetWeights)) {
                    case 0:
                        setStatus(9);
                        showMessage(Strings.MeetSuccessText[languageIndex], 0, 0, 23, 3);
                        break;
                    case 1:
                        setStatus(8);
                        playMusic("/deny.mp3");
                        showMessageWithButtons(Strings.MeetRejectedText[languageIndex], 2,
                                Strings.NextLabel[languageIndex], 0, 0, 0);
                        break;
                    default:
                        return;
                }
                return;
            case 10:
                // Entered after Next on the acceptance message: play goes on in status 1 while
                // SceneManager gets event -3.
                setStatus(1);
                SceneManager.getInstance().postEvent(-3);
                return;
            case 11:
                // Advances the heart one frame per 200 ms. On the last frame (index 4 of 5) it
                // waits one more interval, resets the frame and asks whether to meet, so the heart
                // shows for about one second.
                if (System.currentTimeMillis() - heartTime > 200) {
                    if (heartSprite.getFrame() == heartSprite.getFrameSequenceLength() - 1) {
                        setStatus(6);
                        heartSprite.setFrame(0);
                        showMessageWithButtons(Strings.MeetPenguinPrompt[languageIndex], 0,
                                Strings.YesLabel[languageIndex], 0, 0, 0);
                        return;
                    }
                    heartSprite.nextFrame();
                    heartTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 15:
                // At HUD level 0 the find-a-mate hint comes first, in status 0, and the timer
                // resumes only on its Next; on other levels play starts at once.
                if (StatusHud.getInstance().getLevel() == 0) {
                    setStatus(0);
                    showMessage(Strings.FindMateText[languageIndex], 0,
                            1, 22, 3);
                    return;
                }
                StatusHud.getInstance().resume();
                setStatus(1);
                return;
            case 18:
                // With eggs left, the too-slow message shows and status 19 waits for Next. With
                // none, the screen stays in status 18 and enables HUD slot 4 on each tick.
                StatusHud.getInstance().suspend();
                if (StatusHud.getInstance().getEggs() > 0) {
                    StatusHud.getInstance().suspend();
                    setStatus(19);
                    showMessage(Strings.TooSlowTextD[languageIndex], 2,
                            0, 54, 3);
                    return;
                }

                StatusHud.getInstance().setSlotOneEnabled(4, true);

                return;
            case 21:
                // The mating scene lasts 3000 ms from phaseStart; the frame still advances in the
                // same tick, at one frame per 100 ms.
                if (System.currentTimeMillis() - phaseStart > 3000) {
                    setStatus(22);
                }
                if (System.currentTimeMillis() - animTime > 100) {
                    matingSprite.nextFrame();
                    animTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 22:
                // Runs once after the mating animation; status 23 then waits for Next on the
                // marriage message.
                StatusHud.getInstance().clearDirty();
                restoreMessage();
                setStatus(23);
                showMessage(Strings.MarriageText[languageIndex], 1, 0, 24, 3);
                return;
            case 24:
                // Status 99 has no case, so the screen idles after this. The bonus is ten coins
                // per unit of time left: with 37 left, 370 coins are added before the time is
                // stored and event -2 is posted.
                setStatus(99);
                StatusHud.getInstance().addCoins(StatusHud.getInstance().getTimeLeft() * 10);
                StatusHud.getInstance().storeTimeLeft();
                SceneManager.getInstance().postEvent(-2);
                return;
            default:
        }
    }

    /**
     * Moves each wandering penguin in slots 0 to penguinCount, bounces it off walls, and then
     * rebuilds the layer order from the array.
     */
    private void updatePenguins() {
        if (penguins != null) {

            for (int i = 0; i < penguinCount + 1; i++) {
                if (penguins[i] != player) {
                    if (RandomUtil.weightedChoice(0, turnWeights) != 0) {
                        // Directions follow handleKeys: 0 up, 1 down, 2 left, 3 right.
                        penguins[i].setDirection(RandomUtil.randomInRange(0, 3));
                    }
                    penguins[i].updateMovement();
                    // Wandering penguins test walls by bounding box, unlike the player. A hit
                    // undoes the step and reverses direction, swapping 0 with 1 and 2 with 3.
                    if (penguins[i].collidesWith(collisionLayer, false)) {
                        penguins[i].restorePosition();

                        switch (penguins[i].getDirection()) {
                            case 0:
                                penguins[i].setDirection(1);
                                break;
                            case 1:
                                penguins[i].setDirection(0);
                                break;
                            case 2:
                                penguins[i].setDirection(3);
                                break;
                            case 3:
                                penguins[i].setDirection(2);
                                break;
                        }
                    }
                    // Keeps the array sorted by Y after each move; since slots shift, a penguin
                    // moved to a higher index can be visited again in the same frame.
                    sortPenguin(i);
                }
            }

            // re-sort the layers
            for (int i = 0, deep = 0; i < penguinCount + 2; i++) {
                if (penguins[i] == player) {
                    layerManager.insert(focusSprite, 1 + deep++);
                }
                layerManager.insert(penguins[i], 1 + deep++);
            }
        }
    }


    @Override
    public final void onPause() {
    }

    @Override
    public final void onTimeout() {
        // Posts the same exit event as losing the last egg in status 19.
        SceneManager.getInstance().postEvent(-8);
    }

    @Override
    protected final void paintGame(Graphics g) {
        // Recomputes the view from the player's position before every frame, so the camera follows
        // without a separate update step.
        updateView();
        // Statuses 21 and above (mating, marriage message, bonus and idle 99) draw only the fixed
        // mating scene, not the rookery.
        if (getStatus() >= 21) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getCanvasWidth(), getPlayHeight());
            // On screens larger than 176 x 220, the scene gets a 2-pixel frame around the centred
            // area.
            if (getScreenHeight() > 220 || getScreenWidth() > 176) {
                g.setColor(0x6E8FB5);
                g.fillRect(originX - 2, originY - 2, vsBackground.getWidth() + 2 + 2, barHeight2 + 2 + 2);
            }
            g.drawImage(vsBackground, originX, originY, 0);
            matingSprite.setPosition(originX + 69, originY + 110);
            matingSprite.paint(g);
            return;
        }
        g.setClip(0, 0, getCanvasWidth(), getPlayHeight());
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getCanvasWidth(), getPlayHeight());
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, -viewX, -viewY, 0);
        }
        // The wall layer is hidden for this paint so its tiles are not drawn, then shown again
        // because collision tests need it visible.
        collisionLayer.setVisible(false);
        layerManager.paint(g, 0, 0);
        collisionLayer.setVisible(true);
        g.setFont(LifeOfPenguins.getFont());
        if (penguins != null) {
            // Name tags go under each visible, selected penguin, centred on posX and 28 pixels
            // below posY; a 30-pixel name at posX 100 with viewX 0 starts at x 85.
            for (int i = 0; i < 11; i++) {
                if (penguins[i] != null && penguins[i].isVisible() && penguins[i].isSelected()) {
                    String name = penguins[i].getState().getName();
                    int strWidth = LifeOfPenguins.getFont().stringWidth(name);
                    int textX = penguins[i].getPosX() - strWidth / 2 - viewX;
                    int textY = penguins[i].getPosY() + 27 + 1 - viewY;
                    g.setColor(0xFFD800);
                    g.fillRoundRect(textX - 1, textY - 1, strWidth + 2,
                            LifeOfPenguins.getFont().getHeight() + 2, 3, 3);
                    g.setColor(0x000000);
                    g.drawString(penguins[i].getState().getName(),
                            textX, textY, 0);
                    g.drawRoundRect(textX - 1, textY - 1, strWidth + 2,
                            LifeOfPenguins.getFont().getHeight() + 2, 3, 3);

                }

            }
        }

        // heartSprite is drawn directly, outside the LayerManager, and only while status 11 plays
        // it.
        if (getStatus() == 11) {
            heartSprite.paint(g);
        }
        updateAngel();
    }

    @Override
    protected final void paintOverlay(Graphics g) {
        StatusHud.getInstance().paint(g);
    }

    @Override
    protected final void onMessage(String label) {
        // Labels are compared by reference, so they must be the same String objects taken from the
        // Strings tables. Options opens the pause menu in any status, and its choice arrives in
        // onDialogSelect.
        if (label == Strings.OptionsLabel[languageIndex]) {
            showDialog(Strings.pauseMenuSet, false);
            return;
        }
        if (label == Strings.NextLabel[languageIndex] && getStatus() == 14) {
            setStatus(15);
            return;
        }
        if (label == Strings.NextLabel[languageIndex] && getStatus() == 23) {
            setStatus(24);
            return;
        }
        if (label == Strings.NextLabel[languageIndex] && getStatus() == 0) {
            StatusHud.getInstance().resume();
            setStatus(1);
            return;
        }
        if (label == Strings.YesLabel[languageIndex] && getStatus() == 6) {
            setStatus(7);
            return;
        }
        // Declining the meeting drops the partner and its HUD stats, and lastMatchTime starts the
        // cooldown for that same penguin.
        if (label == Strings.NoLabel[languageIndex] && getStatus() == 6) {
            StatusHud.getInstance().resume();
            partner = null;
            StatusHud.getInstance().setBackupStats(null);
            setStatus(1);
            lastMatchTime = System.currentTimeMillis();
            return;
        }
        if (label == Strings.NextLabel[languageIndex] && getStatus() == 9) {
            StatusHud.getInstance().resume();
            setStatus(10);
            return;
        }
        // After a refusal, the same penguin is ignored for matchCooldown milliseconds.
        if (label == Strings.NextLabel[languageIndex] && getStatus() == 8) {
            StatusHud.getInstance().resume();
            lastMatchTime = System.currentTimeMillis();
            setStatus(1);

            return;
        }
        // Both timers start together, so status 21 measures its 3000 ms and its 100 ms frame steps
        // from the same moment.
        if (label == Strings.YesLabel[languageIndex] && getStatus() == 20) {
            animTime = System.currentTimeMillis();
            phaseStart = System.currentTimeMillis();
            setStatus(21);
            loadMatingScene();
            playMusic("/marry.mid");
            return;
        } else if (label == Strings.NoLabel[languageIndex] && getStatus() == 20) {
            StatusHud.getInstance().resume();
            partner = null;
            StatusHud.getInstance().setBackupStats(null);
            setStatus(1);
            lastMatchTime = System.currentTimeMillis();
            return;

        } else if (label == Strings.NextLabel[languageIndex] && getStatus() == 19) {
            StatusHud.getInstance().resume();
            if (StatusHud.getInstance().getEggs() > 0) {
                StatusHud.getInstance().resetCoins();
                SceneManager.getInstance().postEvent(SceneManager.getInstance().getMode());
                return;
            }
            SceneManager.getInstance().postEvent(-8);
            return;
        }

        // Cancel from any status returns to play and forgets both the partner and its HUD stats.
        if (label == Strings.CancelLabel[languageIndex]) {
            setStatus(1);
            StatusHud.getInstance().clearDirty();
            StatusHud.getInstance().setBackupStats(null);
            partner = null;

        }
    }

    /**
     * Takes only one direction per tick, by the priority left, right, up, down. The step sound
     * starts once per press, when pendingStep is set while not moving. Releasing all keys clears
     * moving, and every idle tick calls stopAllSounds.
     */
    private void handleKeys(int key) {
        int dir = -1;
        // key bits: 4 left, 0x20 right, 2 up, 0x40 down
        if ((key & 4) != 0) {
            dir = 2;
            if (!moving) {
                pendingStep = true;
            }
        } else if ((key & 0x20) != 0) {
            dir = 3;
            if (!moving) {
                pendingStep = true;
            }
        } else if ((key & 2) != 0) {
            dir = 0;
            if (!moving) {
                pendingStep = true;
            }
        } else if ((key & 0x40) != 0) {
            dir = 1;
            if (!moving) {
                pendingStep = true;
            }
        } else {
            moving = false;
        }
        if (!moving && !pendingStep) {
            stopAllSounds();
        } else if (pendingStep) {
            playSoundWithOptions("/step.mp3", false, true, false);
            moving = true;
            pendingStep = false;
        }
        if (dir != -1) {
            if (player.getDirection() != dir) {
                player.setDirection(dir);
            }
            player.updateMovement();
            // The player is tested against walls pixel by pixel; a hit undoes the move and skips
            // the bump check.
            if (player.collidesWith(collisionLayer, true)) {
                player.restorePosition();

            } else {
                // Checks slots 0 to penguinCount for a bump, skipping lastPartner until
                // matchCooldown ms after lastMatchTime. If several penguins touch in one step, the
                // last one in array order becomes the partner. Its profile goes to the HUD and
                // status becomes 2.
                for (int i = 0; i < penguinCount + 1; i++) {
                    if (penguins[i] != lastPartner || System.currentTimeMillis() - lastMatchTime >= matchCooldown) {
                        if (player != penguins[i]) {
                            if (player.collidesWith(penguins[i], false)) {
                                playMusic("/blabla.mp3");
                                setStatus(2);
                                partner = penguins[i];
                                lastPartner = partner;
                                StatusHud.getInstance().setBackupStats(partner.getState());
                            }
                            penguins[i].defineCollisionRectangle(5, 13, 10, 9);
                            player.defineCollisionRectangle(5, 13, 10, 9);
                        }
                    }
                }
            }
            // The focus marker follows 15 pixels below the player's position, and the player's
            // slot is then re-sorted by its new Y.
            focusSprite.setPosition(player.getPosX(), player.getPosY() + 15);
            for (int i = 0; i < 11; i++) {
                if (player == penguins[i]) {
                    sortPenguin(i);
                }
            }
        }
    }

    private TiledLayer buildCollisionLayer() {
        // Uses 13 x 12 cells of 30 pixels to cover the 390 x 360 world, with setCell taking
        // column, row, tile. Rows 0 and 11 and columns 0 and 12 form a closed wall, and the cells
        // after them are obstacles inside it. Cells never set stay empty and do not block.
        TiledLayer layer = new TiledLayer(13, 12, ImageCache.getImage("/collision_tiles.png"), 30, 30);
        layer.setCell(0, 0, 1);
        layer.setCell(1, 0, 1);
        layer.setCell(2, 0, 1);
        layer.setCell(3, 0, 1);
        layer.setCell(4, 0, 1);
        layer.setCell(5, 0, 1);
        layer.setCell(6, 0, 1);
        layer.setCell(7, 0, 1);
        layer.setCell(8, 0, 1);
        layer.setCell(9, 0, 1);
        layer.setCell(10, 0, 1);
        layer.setCell(11, 0, 1);
        layer.setCell(12, 0, 1);
        layer.setCell(0, 11, 1);
        layer.setCell(1, 11, 1);
        layer.setCell(2, 11, 1);
        layer.setCell(3, 11, 1);
        layer.setCell(4, 11, 1);
        layer.setCell(5, 11, 1);
        layer.setCell(6, 11, 1);
        layer.setCell(7, 11, 1);
        layer.setCell(8, 11, 1);
        layer.setCell(9, 11, 1);
        layer.setCell(10, 11, 1);
        layer.setCell(11, 11, 1);
        layer.setCell(12, 11, 1);
        layer.setCell(0, 1, 1);
        layer.setCell(0, 2, 1);
        layer.setCell(0, 3, 1);
        layer.setCell(0, 4, 1);
        layer.setCell(0, 5, 1);
        layer.setCell(0, 6, 1);
        layer.setCell(0, 7, 1);
        layer.setCell(0, 8, 1);
        layer.setCell(0, 9, 1);
        layer.setCell(0, 10, 1);
        layer.setCell(12, 1, 1);
        layer.setCell(12, 2, 1);
        layer.setCell(12, 3, 1);
        layer.setCell(12, 4, 1);
        layer.setCell(12, 5, 1);
        layer.setCell(12, 6, 1);
        layer.setCell(12, 7, 1);
        layer.setCell(12, 8, 1);
        layer.setCell(12, 9, 1);
        layer.setCell(12, 10, 1);
        layer.setCell(1, 1, 2);
        layer.setCell(1, 3, 5);
        layer.setCell(1, 4, 1);
        layer.setCell(1, 5, 1);
        layer.setCell(1, 6, 2);
        layer.setCell(1, 10, 1);
        layer.setCell(2, 4, 5);
        layer.setCell(2, 5, 1);
        layer.setCell(2, 10, 1);
        layer.setCell(3, 10, 5);
        layer.setCell(11, 1, 1);
        layer.setCell(11, 2, 3);
        layer.setCell(11, 5, 6);
        layer.setCell(11, 6, 1);
        layer.setCell(11, 7, 1);
        layer.setCell(11, 8, 3);
        layer.setCell(11, 10, 6);
        layer.setCell(9, 1, 3);
        layer.setCell(10, 1, 1);
        layer.setCell(10, 6, 6);
        layer.setCell(10, 7, 3);
        return layer;
    }

    public final int getWorldHeight() {
        return worldHeight;
    }

    public final int getWorldWidth() {
        return worldWidth;
    }

    /**
     * Centres the view on the player and clamps it to the world. With a 176-pixel canvas and a
     * player 20 pixels wide at posX 30, the result is 30 - (88 - 10) = -48, which clamps to 0; the
     * right limit is 390 - 176 = 214.
     */
    private void updateView() {
        int viewX = player.getPosX() - (getCanvasWidth() / 2 - player.getWidth() / 2);
        int viewY = player.getPosY() - (getPlayHeight() / 2 - player.getHeight() / 2);
        if (viewX < 0) {
            viewX = 0;
        } else if (viewX > worldWidth - getCanvasWidth()) {
            viewX = worldWidth - getCanvasWidth();
        }
        if (viewY < 0) {
            viewY = 0;
        } else if (viewY > worldHeight - getPlayHeight()) {
            viewY = worldHeight - getPlayHeight();
        }
        this.viewX = viewX;
        this.viewY = viewY;
        // The LayerManager draws from the same window as the background image drawn at -viewX,
        // -viewY, so the two stay aligned.
        layerManager.setViewWindow(this.viewX, this.viewY, getCanvasWidth(), getPlayHeight());
    }

    /**
     * Makes the visible penguins match profiles[0..size). It first hides every non-player whose
     * profile title is not in the list. Then each profile with no visible match among slots 0 to
     * size gets a hidden penguin, which is placed randomly and re-sorted. penguinCount becomes
     * size, so later loops cover the player plus size penguins.
     */
    public final void refreshPartners(PlayerProfile[] profiles, int size) {
        int i, k;
        PenguinSprite penguin;
        for (i = 0; i < 11; i++) {
            if (penguins[i] != player) {
                penguins[i].setVisible(false);
                for (k = 0; k < size; k++) {
                    // A penguin whose title is null stays hidden, and with size 0 every non-player
                    // is hidden.
                    if (penguins[i].getState().getProfileTitle() != null &&
                            penguins[i].getState().getProfileTitle().equals(profiles[k].getProfileTitle())) {
                        penguins[i].setVisible(true);
                        break;
                    }
                }
            }
        }

        for (i = 0; i < penguinCount + 1; i++) {
            if (!penguins[i].isVisible()) {
                for (int j = i + 1; j < 10; j++) {
                    if (!penguins[j].isVisible()) {
                        penguin = penguins[i];
                        penguins[i] = penguins[j];
                        penguins[j] = penguin;
                        break;
                    }
                }
            }
        }
        penguinCount = size;
        for (i = 0; i < penguinCount; i++) {
            boolean found = false;
            for (k = 0; k < penguinCount + 1; k++) {
                if (penguins[k].getState().getProfileTitle() != null && penguins[k].isVisible() &&
                        penguins[k].getState().getProfileTitle().equals(profiles[i].getProfileTitle())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // The first hidden slot in array order takes the profile.
                for (k = 0; k < 11; k++) {
                    if (!penguins[k].isVisible()) {

                        penguins[k].setState(profiles[i]);
                        penguins[k].setVisible(true);

                        placeRandomly(penguins[k]);
                        sortPenguin(k);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Keeps the sprite where it is if it is off the origin and clear; (0,0) counts as not yet
     * placed. Otherwise it rolls a new spot and direction until the sprite overlaps no penguin,
     * player or wall. x runs from 30 to 390 - 30 - 20 = 340 and y from 30 to 360 - 30 - 27 = 303,
     * inside the one-tile border.
     */
    public final void placeRandomly(PenguinSprite sprite) {
        int x;
        int y;
        int dir;
        boolean colliding = false;
        do {
            if (colliding || (sprite.getPosX() == 0 && sprite.getPosY() == 0)) {
                x = RandomUtil.randomInRange(30, getWorldWidth() - 30 - 20);
                y = RandomUtil.randomInRange(30, getWorldHeight() - 30 - 27);
                dir = RandomUtil.randomInRange(0, 3);
                sprite.placeAt(x, y);
                sprite.setDirection(dir);
            }
            colliding = false;
            // Hidden penguins never count, since MIDP collidesWith is false when either sprite is
            // invisible.
            for (int i = 0; i < penguins.length; i++) {
                if (sprite != penguins[i]) {
                    if (sprite.collidesWith(penguins[i], false)) {
                        colliding = true;
                        break;
                    }
                }
            }
            if (sprite.collidesWith(player, false)) {
                colliding = true;
            }

            if (sprite.collidesWith(collisionLayer, false)) {
                colliding = true;
            }
        } while (colliding);
    }

    // Moves the penguin at index n so that penguins further down the screen come first.
    private void sortPenguin(int n) {
        // Bubbles slot n toward index 0 while it is lower on screen than its neighbour, then
        // toward index 10 while it is higher. Example with Y values [200, 150, 180] and n = 2: 180
        // > 150 gives [200, 180, 150] with n = 1. Then 180 > 200 fails, and the second pass finds
        // 180 < 150 false.
        if (n > 0) {
            boolean didSwap;
            do {
                didSwap = false;
                if (penguins[n - 1] != null && penguins[n].getPosY() > penguins[n - 1].getPosY()) {
                    PenguinSprite temp = penguins[n - 1];
                    penguins[n - 1] = penguins[n];

                    penguins[n] = temp;
                    n--;
                    didSwap = true;
                }
            } while (didSwap && n > 0);
        }
        if (n < 10) {

            boolean didSwap;
            do {
                didSwap = false;
                if (penguins[n + 1] != null && penguins[n].getPosY() < penguins[n + 1].getPosY()) {
                    final PenguinSprite temp = penguins[n + 1];
                    penguins[n + 1] = penguins[n];

                    penguins[n] = temp;
                    n++;
                    didSwap = true;
                }
            } while (didSwap && n < 10);
        }
    }

    /**
     * Needs a partner to be set; the selected flag makes status 1 or 2 go to the mating prompt.
     */
    public final void setPartnerActive(boolean active) {
        partner.setSelected(active);
    }

    @Override
    protected final void onDialogSelect(SelectionList list, int index) {
        // Handles the pause menu opened by Options. Choice 0 does nothing here. Choice 1 stops the
        // HUD and updates and shows the intro and hint text together. Choice 2 opens the menu and
        // saves the current labels. Choice 3 posts event -4.
        switch (index) {
            case 0:
                break;
            case 1:
                StatusHud.getInstance().suspend();
                setUpdating(false);
                showMessage(Strings.RookeryIntroText[languageIndex] + " " + Strings.FindMateText[languageIndex],
                        0, 0, 0, 2);
                break;
            case 2:
                StatusHud.getInstance().suspend();
                setUpdating(false);
                setMenuVisible(true);
                saveLabels();
                break;
            case 3:
                SceneManager.getInstance().postEvent(-4);
                break;
        }
    }
}
