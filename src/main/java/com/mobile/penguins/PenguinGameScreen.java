/*
 * Runs one underwater feeding level. A loading pass builds a tiled collision map from a text file
 * and places the penguin, krill, fish, squid, an optional seal and one orca in horizontal depth
 * bands. A per-frame state machine in onUpdate then drives swimming, catches, time-outs and the
 * end of the round. While swimming, updateGame moves the player, steers each prey group with its
 * own random and flocking rules, checks catches, and respawns eaten prey away from the visible
 * area. Counts, delays and band depths come from GameTables.levelSpecs for the level StatusHud
 * reports when the screen is constructed, and StatusHud also holds the food, coins, eggs and
 * clock. paintGame moves the camera before drawing, and message and dialog callbacks move the
 * intro, control-info, food-goal and game-over states on.
 */
package com.mobile.penguins;

import java.io.IOException;
import java.io.InputStream;

import com.al.mobile.cache.ImageCache;
import com.al.mobile.tools.GameTables;
import com.al.mobile.tools.RandomUtil;
import com.al.mobile.tools.Strings;
import com.al.mobile.xgamecanvas.GameScreen;
import com.al.mobile.xgamecanvas.SelectionList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

public final class PenguinGameScreen extends GameScreen
{

  /**
   * Two-frame krill loop; spawnPrey slices the krill sheet into 2 columns, so only indexes 0 and 1
   * exist.
   */
  private final int[] krillFrames = {
          0, 1 };

  /**
   * Fish swimming loop; the fish sheet is sliced into 4 columns, which also gives turnBackFrames
   * its indexes 2 and 3.
   */
  private final int[] fishFrames = {
          0, 1 };

  /**
   * Played while a fish reverses. updateTurnFrames flips the facing once the frame index reaches
   * length >> 1 (2 here) and restores fishFrames on the last entry.
   */
  private final int[] turnBackFrames = {
          2, 3, 3, 2 };

  private final int[] squidFrames = {
          0, 1, 2, 3 };

  /**
   * Reversal sequence for the seal; indexes 4 and 5 rely on the seal sheet being cut into 8
   * columns.
   */
  private final int[] bounceFrames = {
          4, 5, 5, 4 };

  /**
   * Eight entries over a 3-column orca sheet, so frame 0 shows for four ticks and frames 1 and 2
   * for two ticks each.
   */
  private final int[] orcaFrames =

  {
          0, 0, 0, 0, 1, 1, 2, 2 };

  /**
   * Like the other level fields below, this is read once at construction from the current level,
   * so a level change needs a new screen instance. The value goes to spawnPrey as the seal's rate
   * argument.
   */
  private int sealSpawnDelay = GameTables.levelSpecs[StatusHud
          .getInstance( ).getLevel( )].getSealDelay( );

  private int orcaSpawnDelay = GameTables.levelSpecs[StatusHud
          .getInstance( ).getLevel( )].getOrcaDelay( );

  /**
   * Lane weights for RandomUtil.weightedChoice: index 0 is the krill band
   * (krillLaneTop..fishLaneTop), 1 the fish band, 2 the squid band (squidLaneTop..laneBottom).
   * Krill weights 30/70/0 keep krill out of the squid band.
   */
  private final int[] krillLanePattern =

  {
          30, 70, 0 };

  /**
   * Fish are weighted 10/30/60, so most fish land in the deepest band.
   */
  private final int[] fishLanePattern =

  {
          10, 30, 60 };

  private final int[] squidLanePattern =

  {
          0, 10, 90 };

  /**
   * Seals always go in the middle band.
   */
  private final int[] sealLanePattern =

  {
          0, 100, 0 };

  /**
   * Passed with the orca catch check in updateRound, which runs with a negative score and so never
   * reaches respawnPrey.
   */
  private final int[] orcaLanePattern =

  {
          0, 0, 100 };

  /**
   * These counts size the prey arrays and also set the food goal, (5 * krill + 20 * fish + 50 *
   * squid) / 2; for example 10 krill, 4 fish and 2 squid give (50 + 80 + 100) / 2 = 115.
   */
  private int krillCount = GameTables.levelSpecs[StatusHud
          .getInstance( ).getLevel( )].getKrillCount( );

  private int fishCount = GameTables.levelSpecs[StatusHud
          .getInstance( ).getLevel( )].getFishCount( );

  private int squidCount = GameTables.levelSpecs[StatusHud
          .getInstance( ).getLevel( )].getSquidCount( );

  private boolean hasSeal = GameTables.levelSpecs[StatusHud
          .getInstance( ).getLevel( )].hasSeal( );

  /**
   * Index into every Strings table; set from Prefs by the constructor.
   */
  private static int language;

  private SceneRenderer mapBackground;

  /**
   * Player-controlled penguin, updated from the key states each swimming frame; seals and the orca
   * hunt it.
   */
  private PenguinActor predator;

  /**
   * Slots stay null until the loading state fills them, so no update or paint path may run before
   * loading finishes.
   */
  private PhysicsSprite[] krills = new PhysicsSprite[krillCount];

  private PhysicsSprite[] fishes = new PhysicsSprite[fishCount];

  private PhysicsSprite[] squids = new PhysicsSprite[squidCount];

  /**
   * One slot; it is only filled when hasSeal is true, and every seal loop is guarded by the same
   * flag.
   */
  private PhysicsSprite[] seals = new PhysicsSprite[1];

  private PhysicsSprite[] orcas = new PhysicsSprite[1];

  /**
   * Built by buildLevel. Prey, seal, orca and the player all test collisions against it, and it is
   * hidden only for the duration of the layer paint.
   */
  private TiledLayer collisionMap;

  private LayerManager layerManager;

  private Image bgTiles;

  private Image krillSheet;

  private Image fishSheet;

  private Image squidSheet;

  /**
   * Row-major [row][column] tile indexes filled by loadMap and released by buildLevel once they
   * are copied into the TiledLayer.
   */
  private int[][] levelGrid;

  public int mapColumns;

  public int mapRows;

  /**
   * Map size in pixels, with 30-pixel tiles: mapColumns * 30 and mapRows * 30.
   */
  private int mapWidthPx;

  private int mapHeightPx;

  /**
   * Top y of each depth band, in map pixels, computed in the loading state after buildLevel sets
   * mapRows.
   */
  private int krillLaneTop;

  private int fishLaneTop;

  private int squidLaneTop;

  /**
   * Top of the last map row, 30 * (mapRows - 1), used as the floor of the squid band.
   */
  private int laneBottom;

  /**
   * animTick runs through 0, 1, 2, 3 before being read by the prey updates, so krill and fish
   * re-steer on one update in four.
   */
  private static final int SPAWN_TARGET_FRAME = 3;

  /**
   * Camera origin, written only by updateCamera during paint; the update code sees the value from
   * the last painted frame.
   */
  private int viewX;

  private int viewY;

  private int animTick;

  /**
   * Post-incremented and compared with SPAWN_INTERVAL_FRAMES, so the krill and fish target points
   * are re-rolled every 226 swimming updates.
   */
  private int spawnTimer;

  private static final int SPAWN_INTERVAL_FRAMES = 225;

  /**
   * Gathering point the krill steer toward; chooseDirection treats it as the corner of a 70 by 70
   * box.
   */
  private int krillSpawnX;

  private int krillSpawnY;

  private int fishSpawnX;

  private int fishSpawnY;

  /**
   * Time of the last round-over trigger, so checkGoalReached can fire at most once every 5000 ms.
   */
  private long lastGoalTime = 0L;

  /**
   * Set by handleKey and cleared after one updateGame, so one key press reaches predator.update
   * exactly once.
   */
  private boolean jumpRequested;

  /**
   * Last catch reward (half the food score), drawn as "+n" above the penguin while scoreFlashTimer
   * counts 30 updates down.
   */
  private int lastScoreGain;

  private int scoreFlashTimer;

  /**
   * Set by setFinishLine to 16 pixels in from the right edge of the map.
   */
  private int finishLineX;

  /**
   * Latched once the food goal is met; it stops the goal message repeating and arms
   * checkGoalReached.
   */
  private boolean goalReached;

  /**
   * Tracks the orca sound so it starts once when the orca appears and stopAllSounds runs once when
   * it disappears.
   */
  private boolean alarmPlaying;

  public int timeLimit = GameTables.levelSpecs[StatusHud
          .getInstance( ).getLevel( )].getTimeLimit( );

  /**
   * Seal spawn sequence, and the sequence setAnimation falls back to after a turn animation ends.
   */
  public final int[] idleFrames = {
          0, 1, 2, 3 };

  /**
   * The sequences from here to sinkFrames are picked by setPreyAnimation for the seal from the
   * pair (requested direction, current direction).
   */
  public final int[] walkLeftFrames = {
          6, 6, 6, 6 };

  public final int[] walkRightFrames = {
          7, 7, 7, 7 };

  public final int[] leftTurnFrames = {
          6, 6, 6, 6 };

  public final int[] rightTurnFrames = {
          7, 7, 7, 7 };

  public final int[] downFrames = {
          6, 6, 6, 6 };

  public final int[] upFrames = {
          7, 7, 7, 6, 6, 6 };

  public final int[] fallFrames = {
          6, 6, 6, 6 };

  public final int[] riseFrames = {
          7, 7, 7, 7 };

  public final int[] climbFrames = {
          6, 6, 6, 7, 7, 7 };

  public final int[] sinkFrames = {
          7, 7, 7, 7 };

  /**
   * Sentinel compared by reference in setAnimation, meaning keep the current frame sequence; it is
   * never installed as a sequence.
   */
  public final int[] noFrames = {
          -1 };

  public PenguinGameScreen( )
  {
    // The screen starts in the loading state with the loop running, so the first onUpdate call
    // builds the level.
    super( LifeOfPenguins.getInstance( ) );
    language = Prefs.getInstance( ).getLanguage( );
    setStatus( PG_STATE_LOADING );
    startLoop( );
    validateSound( "/step.mp3" );
    validateSound( "/orca_attack.mp3" );
    validateSound( "/food.mp3" );
  }

  public final int getTimeout( )
  {
    return 20;
  }

  /**
   * Creates a fresh sprite for the slot, replacing any earlier one, with frame width = sheet width
   * / horizontalFrames; for example a 120-pixel sheet cut into 4 gives 30-pixel frames. The
   * reference pixel goes to the frame centre and the sprite is appended to layerManager so it is
   * painted. Callers pass 1500 for krill, 2000 for fish and 750 for squid as the rate argument.
   */
  private void spawnPrey( final PhysicsSprite[] spriteArray, int index,
          Image sheet, int horizontalFrames, int[] seq, int frameRate )
  {
    spriteArray[index] = new PhysicsSprite( sheet,
            sheet.getWidth( ) / horizontalFrames, sheet.getHeight( ),
            frameRate );
    spriteArray[index].setFrameSequence( seq );
    spriteArray[index].setMoving( true );
    spriteArray[index].defineReferencePixel(
            spriteArray[index].getWidth( ) >> 1,
            spriteArray[index].getHeight( ) >> 1 );
    spriteArray[index].setDrag( 950L );
    layerManager.append( spriteArray[index] );
  }

  private void spawnPreyInLane( final PhysicsSprite[] spriteArray, int index,
          int[] percentages, final int spawnXMin, final int spawnXMax,
          final int dir1, final int dir2 )
  {
    // Picks a band by weight; with fishLanePattern (10, 30, 60) a fish lands in the squid band on
    // about 60 percent of rolls.
    switch( RandomUtil.weightedChoice( 0, percentages ) )
    {
      case 0:
        settlePrey( spriteArray, index, spawnXMin, spawnXMax, krillLaneTop,
                fishLaneTop, dir1, dir2 );
        break;
      case 1:
        settlePrey( spriteArray, index, spawnXMin, spawnXMax, fishLaneTop,
                squidLaneTop, dir1, dir2 );
        break;
      case 2:
        settlePrey( spriteArray, index, spawnXMin, spawnXMax, squidLaneTop,
                laneBottom, dir1, dir2 );
        break;
    }
  }

  /**
   * Repeats a random placement in the given box until the sprite overlaps none of the earlier
   * slots of its array, the player, or the collision map. The loop keeps retrying until such a
   * spot turns up.
   */
  private void settlePrey( final PhysicsSprite[] spriteArray, int index,
          final int spawnXMin, final int spawnXMax, final int spawnYMin,
          final int spawnYMax, final int dNeg, final int dPos )
  {
    boolean cont = false;
    do
    {
      spriteArray[index].placeAtCells( spawnXMin, spawnXMax, spawnYMin,
              spawnYMax, dNeg, dPos );
      // Direction 3 (RIGHT) pairs transform 2 with mode 1, and 2 (LEFT) pairs transform 0 with
      // mode 0; this pairing is used throughout the file. Vertical directions get a random facing.
      if( spriteArray[index].getDirection( ) == 3 )
      {
        spriteArray[index].setTransform( 2 );
        spriteArray[index].setMode( 1 );
      }
      else if( spriteArray[index].getDirection( ) == 2 )
      {
        spriteArray[index].setTransform( 0 );
        spriteArray[index].setMode( 0 );
      }
      else if( RandomUtil.randomInRange( 0, 1 ) == 0 )
      {
        spriteArray[index].setTransform( 2 );
        spriteArray[index].setMode( 1 );
      }
      else
      {
        spriteArray[index].setTransform( 0 );
        spriteArray[index].setMode( 0 );
      }
      cont = false;
      // Only lower indexes are checked because at load time the later slots are still being
      // filled.
      for( int i = 0; i < index; i++ )
      {
        if( spriteArray[index].collidesWith( spriteArray[i], true ) )
        {
          cont = true;
          break;
        }
      }
      if( spriteArray[index].collidesWith( predator, true ) )
      {
        cont = true;
      }
      if( spriteArray[index].collidesWith( collisionMap, true ) )
      {
        cont = true;
      }
    }
    while( cont );
  }

  /**
   * Chooses an x range outside the current view so respawned prey do not appear in sight, keeping
   * a 30-pixel margin from both map edges. Example: map 900 wide, canvas 240, sprite 30, viewX
   * 300; 900 is not below 240 + 60 + 60, and 300 lies between 60 and 900 - 30 - 240 - 30 = 600, so
   * a coin flip picks either 540..840 to the right or 30..270 to the left.
   */
  private void placePreyInZone( final PhysicsSprite[] spriteArray, int index,
          int[] percentages, final int dir1, final int dir2 )
  {
    // A map too narrow to leave room beside the view uses its whole width.
    if( mapWidthPx < ( ( getCanvasWidth( ) + 60 ) + ( 2 * spriteArray[index]
            .getWidth( ) ) ) )
    {
      spawnPreyInLane( spriteArray, index, percentages, 30, mapWidthPx - 30
              - spriteArray[index].getWidth( ), dir1, dir2 );
    }
    else if( viewX == 0 )
    {
      spawnPreyInLane( spriteArray, index, percentages, getCanvasWidth( ),
              mapWidthPx - 30 - spriteArray[index].getWidth( ), dir1, dir2 );
    }
    else if( viewX > 0 && viewX < mapWidthPx - getCanvasWidth( ) )
    {
      // Too little room on the left of the view, so the prey goes to the right.
      if( viewX < spriteArray[index].getWidth( ) + 30 )
      {
        spawnPreyInLane( spriteArray, index, percentages, viewX
                + getCanvasWidth( ), mapWidthPx - 30
                - spriteArray[index].getWidth( ), dir1, dir2 );
      }
      else if( viewX >= spriteArray[index].getWidth( ) + 30
              && viewX <= mapWidthPx - 30 - getCanvasWidth( )
                      - spriteArray[index].getWidth( ) )
      {
        if( RandomUtil.randomInRange( 0, 1 ) == 0 )
        {
          spawnPreyInLane( spriteArray, index, percentages, viewX
                  + getCanvasWidth( ), mapWidthPx - 30
                  - spriteArray[index].getWidth( ), dir1, dir2 );
        }
        else
        {
          spawnPreyInLane( spriteArray, index, percentages, 30, viewX
                  - spriteArray[index].getWidth( ), dir1, dir2 );
        }
      }
      else
      {
        spawnPreyInLane( spriteArray, index, percentages, 30, viewX
                - spriteArray[index].getWidth( ), dir1, dir2 );
      }
    }
    else if( viewX == mapWidthPx - getCanvasWidth( ) )
    {
      spawnPreyInLane( spriteArray, index, percentages, 30, mapWidthPx
              - getCanvasWidth( ) - spriteArray[index].getWidth( ), dir1, dir2 );
    }
  }

  /**
   * Called each loop tick; states without a case here (intro, control info, game over, thanks, HUD
   * pack) wait for onMessage to move them on.
   */
  protected final void onUpdate( )
  {
    switch( getStatus( ) )
    {
      // Order matters here: buildLevel sets mapRows, which the band math needs; the bands must
      // exist before prey placement; and the predator must exist before settlePrey tests overlaps
      // with it.
      case PG_STATE_LOADING:
        disableOptimizedRender( Strings.LoadingTextA[language] );
        bgTiles = ImageCache.getImage( "/po_lm_bgTiles.jpg" );
        krillSheet = ImageCache.getImage( "/Krill_motions.png" );
        fishSheet = ImageCache.getImage( "/Fish_motions.png" );
        squidSheet = ImageCache.getImage( "/Squid_motions.png" );
        Image tileset = ImageCache.getImage( "/collision_tiles.png" );
        layerManager = new LayerManager( );
        collisionMap = this.buildLevel( tileset );
        collisionMap.setPosition( 0, 0 );
        krillLaneTop = 60;
        // Example: mapRows 12 and fish depth 3 give 60 + 30 * ((10 * 3) / 10) = 150; a squid depth
        // of 6 gives squidLaneTop = 30 * 6 = 180. squidLaneTop has no 60-pixel offset added.
        fishLaneTop = krillLaneTop + ( 30 * ( ( ( mapRows - 2 )
                * GameTables.levelSpecs[StatusHud.getInstance( ).getLevel( )]
                        .getFishLaneDepth( ) ) / 10 ) );
        squidLaneTop = 30 * ( ( ( mapRows - 2 )
                * GameTables.levelSpecs[StatusHud.getInstance( ).getLevel( )]
                        .getSquidLaneDepth( ) ) / 10 );
        laneBottom = 30 * ( mapRows - 1 );
        Image penguinSheet = ImageCache.getImage( "/Penguins_motions.png" );
        Image bubbleSheet = ImageCache.getImage( "/Bubble_motions.png" );
        Image preyTileSheet = ImageCache
                .getImage( "/prey_on_collision_tile.png" );
        Image penguinJumpSheet = ImageCache.getImage( "/Penguin-jump.png" );
        Image smokeSheet1 = ImageCache.getImage( "/Smoke_01.png" );
        Image smokeSheet2 = ImageCache.getImage( "/Smoke_02.png" );
        Image splashSheet = ImageCache.getImage( "/Splash.png" );
        Image fishBloodingSheet = ImageCache.getImage( "/fish_blooding.png" );
        Image startWalkingSheet = ImageCache
                .getImage( "/Penguin_start_walking.png" );
        Image wallBounceSheet = ImageCache
                .getImage( "/Wall_bounce.png" );
        Image[] effectSheets = { bubbleSheet, penguinJumpSheet, smokeSheet1,
                smokeSheet2, splashSheet, fishBloodingSheet, startWalkingSheet,
                wallBounceSheet };
        // The penguin sheet is cut into 22 equal columns.
        predator = new PenguinActor( penguinSheet, preyTileSheet, effectSheets,
                ( penguinSheet.getWidth( ) / 22 ), penguinSheet.getHeight( ),
                3000L, 0 );
        for( int i = 0; i < effectSheets.length; i++ )
        {
          // release temp image reference
          effectSheets[i] = null;
        }
        // The penguin starts centred horizontally with its bottom at y 0, just above the map, in
        // state 2; checkGoalReached later looks for the same y to finish the round.
        predator.setFrameSequence( PenguinActor.deadFrames );
        predator.placeAt( ( getCanvasWidth( ) - predator.getWidth( ) ) / 2,
                -predator.getHeight( ) );
        predator.setDirection( DIRECTION_RIGHT );
        predator.setMode( 1 );
        predator.setTransform( 2 );
        predator.setMoving( true );
        predator.defineReferencePixel( predator.getWidth( ) / 2,
                predator.getHeight( ) / 2 );
        predator.setState( 2 );
        layerManager.append( predator );
        this.loadAngel( );
        layerManager.append( this.getAngel( ) );
        for( int i = 0; i < krills.length; i++ )
        {
          spawnPrey( krills, i, krillSheet, 2, krillFrames, ( 30 * 50 ) );
          spawnPreyInLane( krills, i, krillLanePattern, 30, mapWidthPx - 30
                  - krills[i].getWidth( ), DIRECTION_UP, DIRECTION_RIGHT );
        }
        for( int i = 0; i < fishes.length; i++ )
        {
          spawnPrey( fishes, i, fishSheet, 4, fishFrames, ( 40 * 50 ) );
          spawnPreyInLane( fishes, i, fishLanePattern, 30, mapWidthPx - 30
                  - fishes[i].getWidth( ), DIRECTION_UP, DIRECTION_RIGHT );
        }
        for( int i = 0; i < squids.length; i++ )
        {
          spawnPrey( squids, i, squidSheet, 4, squidFrames, ( 15 * 50 ) );
          spawnPreyInLane( squids, i, squidLanePattern, 30, mapWidthPx - 30
                  - squids[i].getWidth( ), DIRECTION_LEFT, DIRECTION_RIGHT );
        }
        // The seal's collision box keeps the frame height but only the left third of the frame
        // width; for example an 8-column 480-pixel sheet gives a 20-pixel-wide box.
        Image sealSheet = ImageCache.getImage( "/Seal_motions.png" );
        if( hasSeal )
        {
          for( int i = 0; i < seals.length; i++ )
          {
            spawnPrey( seals, i, sealSheet, 8, idleFrames, sealSpawnDelay );
            spawnPreyInLane( seals, i, sealLanePattern, 30, mapWidthPx - 30
                    - seals[i].getWidth( ), DIRECTION_UP, DIRECTION_RIGHT );

            seals[i].defineCollisionRectangle( 0, 0,
                    ( ( sealSheet.getWidth( ) / 8 ) / 3 ),
                    sealSheet.getHeight( ) );
          }
        }
        Image orcaSheet = ImageCache.getImage( "/Orca_motions.png" );
        for( int i = 0; i < orcas.length; i++ )
        {
          spawnPrey( orcas, i, orcaSheet, 3, orcaFrames, orcaSpawnDelay );
          // Both y bounds equal mapHeightPx minus the orca height, so the orca always sits on the
          // bottom row; it stays hidden until updateOrca reveals it.
          orcas[i].placeAtCells( 30, mapWidthPx - 30 - orcas[i].getWidth( ),
                  mapHeightPx - orcas[i].getHeight( ), mapHeightPx
                          - orcas[i].getHeight( ), DIRECTION_LEFT,
                  DIRECTION_RIGHT );
          orcas[i].setVisible( false );

        }
        // LayerManager.append adds at the bottom of the stack, so appending the map last paints it
        // under every sprite.
        layerManager.append( collisionMap );
        // Sets the first krill (0) and fish (1) gathering points before play starts.
        this.spawnOnLane( 0, krillLanePattern );
        this.spawnOnLane( 1, fishLanePattern );
        this.setFinishLine( );
        this.setLabel( 0, Strings.OptionsLabel[language] );
        mapBackground = new SceneRenderer( bgTiles, "/preyOnBackground.txt", 0 );
        StatusHud.getInstance( ).addFood( 0 );
        // The clock is filled but held until the intro message is dismissed.
        StatusHud.getInstance( ).setTimeLeft( timeLimit );
        StatusHud.getInstance( ).suspend( );
        enableOptimizedRender( );
        setRendering( true );
        setStatus( PG_STATE_INTRO );
        showMessage( Strings.SeaIntroText[language], 0, 2, 0, 2 );
        break;
      case PG_STATE_READY:
        StatusHud.getInstance( ).suspend( );
        // Only level 0 shows the controls message before swimming starts.
        if( StatusHud.getInstance( ).getLevel( ) == 0 )
        {
          this.setStatus( PG_STATE_CONTROL_INFO_MESSAGE );
          showMessage( Strings.SwimControlsText[language], 0, 1, 1, 2 );
        }
        else
        {
          StatusHud.getInstance( ).resume( );
          this.setStatus( PG_STATE_SWIMMING );
        }
        break;
      case PG_STATE_SWIMMING:
        updateGame( );
        break;
      // Reached from the caught state after an egg is lost. While no eggs remain the state is
      // kept, and setSlotOneEnabled(1, true) runs again on every update.
      case PG_STATE_CATCH_FAIL:
        StatusHud.getInstance( ).suspend( );
        if( StatusHud.getInstance( ).getEggs( ) > 0 )
        {
          this.setStatus( PG_STATE_GAME_OVER );
          showMessage( Strings.PredatorCaughtText[language], 2, 0, 2, 3 );
        }
        else
        {
          StatusHud.getInstance( ).setSlotOneEnabled( 1, true );
        }
        break;
      case PG_STATE_TIME_OUT:
        StatusHud.getInstance( ).suspend( );
        if( StatusHud.getInstance( ).getEggs( ) > 0 )
        {
          StatusHud.getInstance( ).suspend( );
          this.setStatus( PG_STATE_GAME_OVER );
          showMessage( Strings.TooSlowText[language], 2, 0, 4, 3 );
        }
        else
        {
          StatusHud.getInstance( ).setSlotOneEnabled( 4, true );
        }
        break;
      // Leftover time converts to coins at 10 each, for example 25 seconds left gives 250. The
      // state moves to one with no update case, so this runs once.
      case PG_STATE_ROUND_OVER:
        StatusHud.getInstance( ).suspend( );
        this.setStatus( PG_STATE_ROUND_HUD_PACK );
        this.playMusic( "/Level_completed.mid" );
        StatusHud.getInstance( ).addCoins(
                StatusHud.getInstance( ).getTimeLeft( ) * 10 );
        StatusHud.getInstance( ).storeTimeLeft( );
        SceneManager.getInstance( ).postEvent( -2 );
        break;
      // The penguin is held in place while its turn animation plays; the egg is lost only on the
      // last frame of the sequence.
      case PG_STATE_CAUGHT:
        predator.moveBy( 0, 0 );
        predator.updateTurn( );
        if( predator.getFrame( ) == predator.getFrameSequenceLength( ) - 1 )
        {
          StatusHud.getInstance( ).loseEgg( );
          this.setStatus( PG_STATE_CATCH_FAIL );
        }
        break;
      // The food goal message leads to THANKS, and dismissing it resumes swimming.
      case PG_STATE_FOOD_GOAL_MESSAGE:
        StatusHud.getInstance( ).suspend( );
        setStatus( PG_STATE_THANKS );
        showMessage( Strings.LongMarchReadyText[language], 0, 0, 5, 3 );
        break;
    }
  }

  /**
   * Direction codes as PhysicsSprite stores them: UP 0, DOWN 1, LEFT 2, RIGHT 3.
   */
  public final static int DIRECTION_UP = 0;

  public final static int DIRECTION_LEFT = 2;

  public final static int DIRECTION_DOWN = 1;

  public final static int DIRECTION_RIGHT = 3;

  /**
   * Each sound code is consumed (reset to 0) before acting, so it fires once. Codes 5 and 6 are
   * left alone here; resetPredatorFrames turns them into 7.
   */
  static final void handleSoundEvent( GameScreen screen, PenguinActor penguin )
  {
    switch( penguin.getSoundEvent( ) )
    {
      case 1:
        // stop any sounds
        penguin.setSoundEvent( 0 );
        screen.playMusic( "" );
        break;
      case 2:
        // sliding sound
        penguin.setSoundEvent( 0 );
        screen.playMusic( "/slide.mp3" );
        break;
      case 3:
        // play a sound
        penguin.setSoundEvent( 0 );
        screen.playMusic( "/splash.mp3" );
        break;
      case 4:
        // play a sound
        penguin.setSoundEvent( 0 );
        screen.playMusic( "/jump_in.mp3" );
        break;
      case 7:
        // stop any sounds
        penguin.setSoundEvent( 0 );
        screen.stopAllSounds( );
        break;
    }

  }

  /**
   * Runs from onEvent for any event code; a pending 5 or 6 becomes 7, which the next
   * handleSoundEvent turns into stopAllSounds.
   */
  static final void resetPredatorFrames( PenguinActor predator )
  {
    if( predator == null )
      return;
    switch( predator.getSoundEvent( ) )
    {
      case 5:
      case 6:
        predator.setSoundEvent( 7 );
        break;
    }
  }

  /**
   * One swimming step: player movement and sound first, then the player's catches (only while its
   * state is 0), then movement of every prey group and the orca, then timers and the round, goal
   * and time-out checks.
   */
  private void updateGame( )
  {
    predator.update( getKeyStates( ), collisionMap, jumpRequested );
    // play sprite sound, if any
    handleSoundEvent( this, predator );
    switch( predator.getState( ) )
    {
      case 0:
        this.checkPredatorCatch( predator, krills, 5, krillSheet, 2,
                krillFrames, ( 30 * 50 ), krillLanePattern, DIRECTION_UP,
                DIRECTION_RIGHT );
        this.checkPredatorCatch( predator, fishes, 20, fishSheet, 4,
                fishFrames, ( 40 * 50 ), fishLanePattern, DIRECTION_UP,
                DIRECTION_RIGHT );
        this.checkPredatorCatch( predator, squids, 50, squidSheet, 4,
                squidFrames, ( 15 * 50 ), squidLanePattern, DIRECTION_LEFT,
                DIRECTION_RIGHT );
        break;
    }
    if( jumpRequested )
    {
      jumpRequested = false;
    }
    for( int i = 0; i < krills.length; i++ )
      this.updatePrey( krills, i );
    for( int i = 0; i < fishes.length; i++ )
      this.updateFish( fishes, i );
    for( int i = 0; i < squids.length; i++ )
      this.updateSquid( squids, i );
    if( hasSeal )
    {
      for( int i = 0; i < seals.length; i++ )
        this.updateSealTarget( seals[i] );
    }
    // A visible orca eats fish and squid through the same catch check. The player-only reward
    // branch is skipped, but the prey is still removed and respawned.
    for( int i = 0; i < orcas.length; i++ )
    {
      this.updateOrca( orcas[i] );
      if( orcas[i].isVisible( ) )
      {
        this.checkPredatorCatch( orcas[i], fishes, 20, fishSheet, 4,
                fishFrames, ( 40 * 50 ), fishLanePattern, DIRECTION_UP,
                DIRECTION_RIGHT );
        this.checkPredatorCatch( orcas[i], squids, 50, squidSheet, 4,
                squidFrames, ( 15 * 50 ), squidLanePattern, DIRECTION_LEFT,
                DIRECTION_RIGHT );
      }
    }

    // animTick cycles 0 to 3 because 50 / 16 is 3 in integer math.
    if( animTick++ >= ( 50 / 16 ) )
    {
      animTick = 0;
    }

    if( spawnTimer++ >= SPAWN_INTERVAL_FRAMES )
    {
      this.spawnOnLane( 0, krillLanePattern );
      this.spawnOnLane( 1, fishLanePattern );
      spawnTimer = 0;
    }
    if( scoreFlashTimer > 0 )
    {
      scoreFlashTimer--;
    }

    updateRound( );
    this.checkGoalReached( );
  }

  /**
   * Krill steering: every fourth update chooseDirection aims at the krill target, and a roll of 5
   * swaps the axis of a moving krill at random. Edge rules then override the result: the left
   * margin forces RIGHT, the right margin forces LEFT, and otherwise reaching squidLaneTop forces
   * UP, keeping krill above the squid band.
   */
  private void updatePrey( final PhysicsSprite[] spriteArray, int index )
  {
    int predatorTurn = -1;
    if( animTick == SPAWN_TARGET_FRAME )
    {
      predatorTurn = chooseDirection( spriteArray, index, predator, ( 50 * 30 ), 50,
              krillSpawnX, krillSpawnY );
      int dir = RandomUtil.randomInRange( 0, 10 );
      if( spriteArray[index].isMoving( ) && dir == 5 )
      {
        boolean horizontal = spriteArray[index].getDirection( ) != DIRECTION_UP
                && spriteArray[index].getDirection( ) != DIRECTION_DOWN;
        if( horizontal )
        {
          if( RandomUtil.randomInRange( 0, 1 ) == 0 )
          {
            predatorTurn = DIRECTION_UP;
          }
          else
          {
            predatorTurn = DIRECTION_DOWN;
          }
        }
        else
        {
          if( RandomUtil.randomInRange( 0, 1 ) == 0 )
          {
            predatorTurn = DIRECTION_LEFT;
          }
          else
          {
            predatorTurn = DIRECTION_RIGHT;
          }
        }

      }
    }

    if( spriteArray[index].getPosX( ) <= 30 )
    {
      predatorTurn = DIRECTION_RIGHT;
    }
    else if( spriteArray[index].getPosX( )
            + spriteArray[index].getWidth( ) >= mapWidthPx - 30 )
    {
      predatorTurn = DIRECTION_LEFT;
    }
    else
    {
      if( spriteArray[index].getPosY( ) >= squidLaneTop )
      {
        predatorTurn = DIRECTION_UP;
      }
    }

    if( predatorTurn == DIRECTION_RIGHT )
    {
      spriteArray[index].setMode( 1 );
      spriteArray[index].setTransform( 2 );
    }
    else if( predatorTurn == DIRECTION_LEFT )
    {
      spriteArray[index].setMode( 0 );
      spriteArray[index].setTransform( 0 );
    }

    this.applyTurn( spriteArray[index], predatorTurn );

  }

  /**
   * Fish steering: a moving fish re-aims every fourth update and on a roll of 5 picks a random
   * horizontal direction; the floor check forces UP. A horizontal reversal against the current
   * mode starts turnBackFrames and stops forward motion until updateTurnFrames finishes the turn.
   */
  private void updateFish( final PhysicsSprite[] spriteArray, int index )
  {
    int predatorTurn = -1;
    if( spriteArray[index].isMoving( ) )
    {
      if( animTick == SPAWN_TARGET_FRAME )
      {
        predatorTurn = this.chooseDirection( spriteArray, index, predator,
                ( 50 * 40 ), 50, fishSpawnX, fishSpawnY );
        int dir = RandomUtil.randomInRange( 0, 10 );
        if( dir == 5 )
        {
          dir = RandomUtil.randomInRange( 0, 1 );
          switch( dir )
          {
            case 0:
              predatorTurn = DIRECTION_RIGHT;
              break;
            case 1:
              predatorTurn = DIRECTION_LEFT;
              break;
          }
        }
      }

      if( spriteArray[index].getPosY( ) + spriteArray[index].getHeight( ) >= laneBottom )
      {
        predatorTurn = DIRECTION_UP;
      }
    }
    if( predatorTurn == DIRECTION_RIGHT )
    {
      if( spriteArray[index].getMode( ) == 0 )
      {
        spriteArray[index].setFrameSequence( turnBackFrames );
        spriteArray[index].setMoving( false );
      }
      spriteArray[index].setMode( 1 );
    }
    else if( predatorTurn == DIRECTION_LEFT )
    {
      if( spriteArray[index].getMode( ) == 1 )
      {
        spriteArray[index].setFrameSequence( turnBackFrames );
        spriteArray[index].setMoving( false );
      }

      spriteArray[index].setMode( 0 );
    }
    this.applyTurn( spriteArray[index], predatorTurn );
    if( !spriteArray[index].isMoving( ) )
    {
      this.updateTurnFrames( spriteArray[index], fishFrames, turnBackFrames );
    }

  }

  /**
   * Squid steering: a squid heading vertically is pushed sideways on the next update, and on a
   * roll of 5 takes any direction unless its speed is 9000. Edge rules take priority in this
   * order: left margin, right margin, floor (laneBottom), then top (fishLaneTop).
   */
  private void updateSquid( final PhysicsSprite[] spriteArray, int index )
  {
    int predatorTurn = -1;
    int dir = RandomUtil.randomInRange( 0, 50 );
    boolean vertical = spriteArray[index].getDirection( ) == DIRECTION_UP
            || spriteArray[index].getDirection( ) == DIRECTION_DOWN;
    if( vertical )
    {
      switch( RandomUtil.randomInRange( 0, 1 ) )
      {
        case 0:
          predatorTurn = DIRECTION_RIGHT;
          break;
        case 1:
          predatorTurn = DIRECTION_LEFT;
          break;
      }
    }
    if( spriteArray[index].getSpeed( ) != 9000L
            && dir == 5 )
    {
      dir = RandomUtil.randomInRange( 0, 3 );
      switch( dir )
      {
        case 0:
          predatorTurn = DIRECTION_UP;
          break;
        case 1:
          predatorTurn = DIRECTION_RIGHT;
          break;
        case 2:
          predatorTurn = DIRECTION_DOWN;
          break;
        case 3:
          predatorTurn = DIRECTION_LEFT;
          break;
      }
    }

    if( spriteArray[index].getPosX( ) <= 30 )
    {
      predatorTurn = DIRECTION_RIGHT;
    }
    else if( spriteArray[index].getPosX( ) + spriteArray[index].getWidth( ) >= mapWidthPx - 30 )
    {
      predatorTurn = DIRECTION_LEFT;
    }
    else if( spriteArray[index].getPosY( ) + spriteArray[index].getHeight( ) > laneBottom )
    {
      predatorTurn = DIRECTION_UP;
    }
    else if( spriteArray[index].getPosY( ) <= fishLaneTop )
    {
      predatorTurn = DIRECTION_DOWN;
    }

    if( predatorTurn == DIRECTION_RIGHT )
    {
      spriteArray[index].setMode( 1 );
      spriteArray[index].setTransform( 2 );
    }
    else if( predatorTurn == DIRECTION_LEFT )
    {
      spriteArray[index].setMode( 0 );
      spriteArray[index].setTransform( 0 );
    }

    // A squid with speed 9000 that lies wholly outside the view is slowed to 750 and moved to a
    // new off-screen spot.
    if( ( viewY > spriteArray[index].getPosY( )
            + spriteArray[index].getHeight( )
            || viewY + getPlayHeight( ) < spriteArray[index].getPosY( )
            || viewX > spriteArray[index]
                    .getPosX( ) + spriteArray[index].getWidth( )
            || viewX + getCanvasWidth( ) < spriteArray[index].getPosX( ) )
            && spriteArray[index]
                    .getSpeed( ) == 9000L )
    {
      spriteArray[index].setSpeed( ( 15 * 50 ) );
      placePreyInZone( spriteArray, index, squidLanePattern, DIRECTION_LEFT,
              DIRECTION_RIGHT );
    }

    this.applyTurn( spriteArray[index], predatorTurn );
  }

  /**
   * Seal behaviour: while the player overlaps the middle band the seal heads toward it, using
   * thirds of the player's box as dead zones. Otherwise it heads toward the half of the map the
   * player is in, and if it is off-screen it jumps to just outside the view edge on the player's
   * side. Finally it is kept between fishLaneTop and squidLaneTop.
   */
  private void updateSealTarget( PhysicsSprite seal )
  {
    int predatorTurn = -1;
    if( seal.isMoving( ) )
    {
      if( predator.getPosY( ) + predator.getHeight( ) >= fishLaneTop
              && predator.getPosY( ) <= squidLaneTop )
      {
        // Example: player at x 100 with width 30 gives 100 + 20 = 120, which is left of a seal at
        // x 150, so the seal turns LEFT.
        if( predator.getPosX( )
                + ( ( predator.getWidth( ) * 2 ) / 3 ) < seal.getPosX( ) )
        {
          predatorTurn = DIRECTION_LEFT;
        }
        else if( predator.getPosX( ) + ( ( predator.getWidth( ) ) / 3 ) > seal
                .getPosX( ) + seal.getWidth( ) )
        {
          predatorTurn = DIRECTION_RIGHT;
        }
        else if( predator.getPosY( )
                + ( ( predator.getHeight( ) * 2 ) / 3 ) < seal.getPosY( ) )
        {
          predatorTurn = DIRECTION_UP;
        }
        else if( predator.getPosY( )
                + ( ( predator.getHeight( ) ) / 3 ) > seal.getPosY( )
                        + seal.getHeight( ) )
        {
          predatorTurn = DIRECTION_DOWN;
        }
      }
      else
      {
        if( predator
                .getPosX( ) + ( predator.getWidth( ) >> 1 ) < ( mapWidthPx >> 1 ) )
        {
          predatorTurn = DIRECTION_RIGHT;
        }
        else
        {
          predatorTurn = DIRECTION_LEFT;
        }
        if( viewY > seal.getPosY( ) + seal.getHeight( )
                || viewY + getPlayHeight( ) < seal.getPosY( )
                || viewX > seal.getPosX( ) + seal.getWidth( )
                || viewX + getCanvasWidth( ) < seal.getPosX( ) )
        {
          if( predator.getPosX( )
                  + ( predator.getWidth( ) >> 1 ) < ( mapWidthPx >> 1 ) )
          {
            seal.placeAt( viewX + getCanvasWidth( ), seal.getPosY( ) );
            seal.setDirection( DIRECTION_LEFT );
            seal.setTransform( 0 );
          }
          else
          {
            seal.placeAt( viewX - seal.getWidth( ), seal.getPosY( ) );
            seal.setDirection( DIRECTION_RIGHT );
            seal.setTransform( 2 );
          }
        }
      }
    }
    if( seal.isMoving( ) )
    {
      if( seal.getPosY( ) <= fishLaneTop )
      {
        predatorTurn = DIRECTION_DOWN;
      }
      else if( seal.getPosY( ) + seal.getHeight( ) >= squidLaneTop )
      {
        predatorTurn = DIRECTION_UP;
      }

    }
    if( predatorTurn != -1 )
    {
      setPreyAnimation( seal, predatorTurn );
    }
    else
    {
      setPreyAnimation( seal, seal.getDirection( ) );
    }
  }

  /**
   * Orca behaviour; the parameter holds the orca. It follows the player sideways once the player's
   * bottom reaches the orca's top, and on a roll of 5 picks a random side.
   */
  private void updateOrca( PhysicsSprite seal )
  {
    int predatorTurn = -1;
    if( predator.getPosY( ) + predator.getHeight( ) >= seal.getPosY( ) )
    {
      if( predator
              .getPosX( ) + ( predator.getWidth( ) >> 1 ) < seal.getPosX( ) )
      {
        predatorTurn = DIRECTION_LEFT;
      }
      else if( predator.getPosX( ) > seal
              .getPosX( ) + seal.getWidth( ) )
      {
        predatorTurn = DIRECTION_RIGHT;
      }
    }
    int dir = RandomUtil.randomInRange( 0, 50 );
    if( seal.isMoving( ) && dir == 5 )
    {
      dir = RandomUtil.randomInRange( 0, 1 );
      switch( dir )
      {
        case 0:
          predatorTurn = DIRECTION_RIGHT;
          break;
        case 1:
          predatorTurn = DIRECTION_LEFT;
          break;
      }
    }
    if( predatorTurn == DIRECTION_RIGHT )
    {
      seal.setMode( 1 );
      seal.setTransform( 2 );
    }
    else if( predatorTurn == DIRECTION_LEFT )
    {
      seal.setMode( 0 );
      seal.setTransform( 0 );
    }
    if( predatorTurn != -1 )
      seal.setDirection( predatorTurn );
    if( seal.isMoving( ) )
    {
      seal.updateMovement( );
    }
    // Visibility is latched: while the orca is within the view it becomes visible only once the
    // player's centre is over it and low enough, and it is hidden again only when it leaves the
    // view.
    if( seal.getPosY( ) <= viewY + getPlayHeight( )
            && viewX <= seal.getPosX( ) + seal.getWidth( )
            && viewX + getCanvasWidth( ) >= seal.getPosX( ) )
    {
      if( predator.getPosY( ) + predator.getHeight( ) >= seal.getPosY( )
              && predator
                      .getPosX( ) + ( predator.getWidth( ) >> 1 ) >= seal.getPosX( )
              && predator.getPosX( )
                      + ( predator.getWidth( ) >> 1 ) <= seal
                              .getPosX( ) + seal.getWidth( ) )
      {
        seal.setVisible( true );
      }
    }
    else
    {
      seal.setVisible( false );
    }
    if( seal.isVisible( ) )
    {
      if( !alarmPlaying )
      {
        alarmPlaying = true;
        this.playSoundWithOptions( "/orca_attack.mp3", false, true, false );
      }
    }
    else
    {
      if( alarmPlaying )
      {
        alarmPlaying = false;
        this.stopAllSounds( );
      }
    }

    // The 30-pixel map margins reverse the orca and its facing.
    if( seal.getPosX( ) <= 30 )
    {
      seal.setDirection( DIRECTION_RIGHT );
      seal.setMode( 1 );
      seal.setTransform( 2 );
    }
    else if( seal.getPosX( ) >= mapWidthPx - 30 - seal.getWidth( ) )
    {
      seal.setDirection( DIRECTION_LEFT );
      seal.setMode( 0 );
      seal.setTransform( 0 );
    }
  }

  /**
   * Moves the actor one step; if the step hits the map it goes back to the saved position and
   * reverses, and a horizontal reversal also flips the facing.
   */
  private void applyTurn( PhysicsSprite actor, int predatorTurn )
  {
    if( predatorTurn != -1 )
      actor.setDirection( predatorTurn );
    actor.updateMovement( );
    if( actor.collidesWith( collisionMap, true ) )
    {
      actor.restorePosition( );
      if( actor.getDirection( ) == DIRECTION_RIGHT )
      {
        actor.setDirection( DIRECTION_LEFT );
        actor.setTransform( 0 );
        actor.setMode( 0 );
      }
      else if( actor.getDirection( ) == DIRECTION_LEFT )
      {
        actor.setDirection( DIRECTION_RIGHT );
        actor.setTransform( 2 );
        actor.setMode( 1 );
      }
      else if( actor.getDirection( ) == DIRECTION_UP )
      {
        actor.setDirection( DIRECTION_DOWN );
      }
      else
      {
        actor.setDirection( DIRECTION_UP );
      }
    }
  }

  /**
   * With a 4-entry turn sequence, frames 0 and 1 keep the old facing, frame 2 shows the new one,
   * and frame 3 reinstalls normalSeq and resumes motion. Example when turning left: transform 2,
   * 2, then 0, then 0 with swimming restored.
   */
  private void updateTurnFrames( PhysicsSprite actor, final int[] normalSeq,
          final int[] turnSeq )
  {
    int trans = -1;
    if( actor.getDirection( ) == DIRECTION_LEFT )
    {
      if( actor.getFrame( ) >= 0
              && actor.getFrame( ) < ( turnSeq.length >> 1 ) )
      {
        trans = 2;
      }
      else if( actor.getFrame( ) >= ( turnSeq.length >> 1 )
              && actor.getFrame( ) < turnSeq.length - 1 )
      {
        trans = 0;
      }
      else if( actor.getFrame( ) == turnSeq.length - 1 )
      {
        actor.setFrameSequence( normalSeq );
        actor.setMoving( true );
        trans = 0;
      }
    }
    else if( actor.getDirection( ) == DIRECTION_RIGHT )
    {
      if( actor.getFrame( ) >= 0
              && actor.getFrame( ) < ( turnSeq.length >> 1 ) )
      {
        trans = 0;
      }
      else if( actor.getFrame( ) >= ( turnSeq.length >> 1 )
              && actor.getFrame( ) < turnSeq.length - 1 )
      {
        trans = 2;
      }
      else if( actor.getFrame( ) == turnSeq.length - 1 )
      {
        actor.setFrameSequence( normalSeq );
        actor.setMoving( true );
        trans = 2;
      }

    }
    if( trans != -1 )
    {
      actor.setTransform( trans );
    }
  }

  /**
   * A non-negative score marks prey: the player gains score as food and score / 2 as coins, for
   * example fish 20 gives 10 coins. A negative score marks a hunter of the player (seal, orca):
   * touching it plays the caught sounds and enters the caught state. Only prey are removed and
   * respawned.
   */
  private void checkPredatorCatch( PhysicsSprite hunter,
          PhysicsSprite[] spriteArray, int score, Image sheet,
          int horizontalFrames, int[] seq, int frameRate, int[] percentages,
          final int dir1, final int dir2 )
  {

    for( int i = 0; i < spriteArray.length; i++ )
    {
      if( spriteArray[i].isVisible( ) )
      {
        if( spriteArray[i].collidesWith( hunter, true ) )
        {
          if( hunter == this.predator )
          {
            if( score >= 0 )
            {
              lastScoreGain = score / 2;
              StatusHud.getInstance( ).addCoins( score / 2 );
              scoreFlashTimer = 30;
              StatusHud.getInstance( ).changeFood( score );
              // Compared with the same goal as updateRound, (5 * krill + 20 * fish + 50 * squid) /
              // 2.
              if( StatusHud.getInstance( ).getFood( ) > ( ( ( 5 * krillCount )
                      + ( 20 * fishCount ) + ( 50 * squidCount ) ) / 2 ) )
              {
                StatusHud.getInstance( ).addFood( ( ( ( 5 * krillCount )
                        + ( 20 * fishCount ) + ( 50 * squidCount ) ) / 2 ) );
              }
              playMusic( "/food.mp3" );
              vibrate( );
              this.predator.showTurn( );
            }
            else
            {
              this.predator.showTurn( );
              playSounds( new String[] { "/killed_by_predator.mp3",
                      "/lost_life.mid" } );
              vibrate( );
              this.predator.selectFrames( false );
              this.showAngel( this.predator.getPosX( ),
                      this.predator.getPosY( ) );
              this.setStatus( PG_STATE_CAUGHT );
            }

          }
          if( score >= 0 )
          {
            removeActor( spriteArray[i] );
            respawnPrey( spriteArray, sheet, horizontalFrames, seq, frameRate,
                    percentages, dir1, dir2 );
          }
        }
      }

    }
  }

  /**
   * Reuses the first hidden slot: a new sprite is built there and placed outside the view. Only
   * one slot is refilled per call.
   */
  private void respawnPrey( final PhysicsSprite[] spriteArray, Image sheet,
          int horizontalFrames, int[] seq, int frameRate, int[] percentages,
          final int dir1, final int dir2 )
  {
    for( int i = 0; i < spriteArray.length; i++ )
    {
      if( !spriteArray[i].isVisible( ) )
      {
        spriteArray[i].setVisible( true );
        spawnPrey( spriteArray, i, sheet, horizontalFrames, seq, frameRate );
        placePreyInZone( spriteArray, i, percentages, dir1, dir2 );
        break;
      }
    }

  }

  /**
   * Removing the sprite from layerManager stops it being painted; hiding it marks the slot free
   * for respawnPrey and skips it in catch checks.
   */
  private void removeActor( PhysicsSprite actor )
  {
    layerManager.remove( actor );
    actor.setVisible( false );
  }

  private void updateRound( )
  {
    if( !goalReached )
    {
      // Example: with a goal of 115, eating enough for food to reach 115 shows the goal message
      // once and arms the finish check.
      if( StatusHud.getInstance( )
              .getFood( ) >= ( ( ( 5 * krillCount ) + ( 20 * fishCount ) + ( 50 * squidCount ) ) / 2 ) )
      {
        this.setStatus( PG_STATE_FOOD_GOAL_MESSAGE );
        this.goalReached = true;
      }
    }
    if( hasSeal )
    {
      this.checkPredatorCatch( predator, seals, -1, null, 8, idleFrames,
              sealSpawnDelay, sealLanePattern, DIRECTION_LEFT, DIRECTION_RIGHT );
    }
    this.checkPredatorCatch( predator, orcas, -1, null, 3, orcaFrames,
            orcaSpawnDelay, orcaLanePattern, DIRECTION_UP, DIRECTION_RIGHT );
    // This fires on the update where the clock reaches zero; the state then leaves swimming, so
    // updateRound stops running.
    if( StatusHud.getInstance( ).getTimeLeft( ) <= 0 )
    {
      StatusHud.getInstance( ).loseEgg( );
      this.showAngel( predator.getPosX( ),
              predator.getPosY( ) );
      playSounds( new String[] { "/out_of_time.mp3", "/lost_life.mid" } );
      vibrate( );
      this.setStatus( PG_STATE_TIME_OUT );
    }
    this.checkTimeout( timeLimit );
  }

  /**
   * loadMap must fill levelGrid first; the first row's length sets the column count, and each
   * value becomes the tile index of its 30 by 30 cell.
   */
  private TiledLayer buildLevel( Image tileset )
  {
    this.loadMap( "/preyOnMap.txt" );
    this.mapColumns = levelGrid[0].length;
    this.mapRows = levelGrid.length;
    this.mapWidthPx = mapColumns * 30;
    this.mapHeightPx = mapRows * 30;
    TiledLayer layer = new TiledLayer( mapColumns, mapRows, tileset, 30,
            30 );
    for( int r = 0; r < mapRows; r++ )
    {
      for( int c = 0; c < mapColumns; c++ )
      {
        layer.setCell( c, r, levelGrid[r][c] );
      }
    }
    levelGrid = null;
    return layer;
  }

  /**
   * Target 0 re-rolls the krill point, any other value the fish point. Bands are inset 60 pixels
   * from the sides; the krill band starts 90 pixels below krillLaneTop and the squid band ends 30
   * pixels above laneBottom.
   */
  private void spawnOnLane( int target, final int[] percentages )
  {
    switch( RandomUtil.weightedChoice( 0, percentages ) )
    {
      case 0:
        this.pickSpawnPoint( 60, mapWidthPx - 60, krillLaneTop + 90,
                fishLaneTop, target );
        break;
      case 1:
        this.pickSpawnPoint( 60, mapWidthPx - 60, fishLaneTop, squidLaneTop,
                target );
        break;
      case 2:
        this.pickSpawnPoint( 60, mapWidthPx - 60, squidLaneTop, laneBottom - 30,
                target );
        break;
    }
  }

  /**
   * Centres the view on the penguin, then clamps it to the map. Example: canvas 240, penguin 30
   * wide at x 500 gives vx = 500 - 105 = 395; on a 900-pixel map vx may not exceed 660. vy may go
   * down to -90 so the surface above the map stays in view.
   */
  private void updateCamera( )
  {
    int vx = predator.getPosX( )
            - ( ( getCanvasWidth( ) - predator.getWidth( ) ) >> 1 );
    int vy = predator.getPosY( )
            - ( ( getPlayHeight( ) - predator.getHeight( ) ) >> 1 );

    if( vx < 0 )
      vx = 0;
    else if( vx > mapWidthPx - getCanvasWidth( ) )
      vx = mapWidthPx - getCanvasWidth( );

    if( vy < -90 )
      vy = -90;
    else if( vy > mapHeightPx - getPlayHeight( ) )
      vy = mapHeightPx - getPlayHeight( );

    viewX = vx;
    viewY = vy;

    layerManager.setViewWindow( viewX, viewY, getCanvasWidth( ),
            getPlayHeight( ) );
  }

  protected final void paintGame( Graphics g )
  {

    this.updateCamera( );

    g.setColor( 0xffffff );
    g.fillRect( 0, 0, getCanvasWidth( ), getPlayHeight( ) );

    mapBackground.drawScene( g, bgTiles, viewX, viewY, mapWidthPx, mapHeightPx,
            getCanvasWidth( ), getPlayHeight( ) );

    // Hidden so its tiles are not drawn over the background, then shown again because MIDP
    // collision tests report no collision with an invisible layer.
    collisionMap.setVisible( false );

    layerManager.paint( g, 0, 0 );

    collisionMap.setVisible( true );

    if( predator.getState( ) == 0 )
    {
      predator.paintTrail( g, viewX, viewY );
    }
    predator.paint( g, viewX, viewY );

    this.updateAngel( );

    if( scoreFlashTimer > 0 )
    {
      g.setColor( 0x00ff00 );
      g.drawString( "+" + lastScoreGain,
              predator.getPosX( ) - viewX,
              predator.getPosY( ) - viewY
                      - g.getFont( ).getHeight( ),
              0 );
    }
    g.setColor( 0xffffff );

  }

  protected final void paintOverlay( Graphics g )
  {
    StatusHud.getInstance( ).paint( g );
  }

  public final void onPause( )
  {}

  public final void onTimeout( )
  {
    SceneManager.getInstance( ).postEvent( -8 );
  }

  /**
   * Sets the prey's speed from its squared distance to the target centre (spawnX + 35, spawnY +
   * 35): above 600 px full speed, 400 to 600 px 90 percent, 100 to 400 px 80 percent, otherwise
   * half; for example 1500 at 500 px gives 1350. It then returns a weighted random direction built
   * from target pull, neighbours' headings and threat avoidance.
   */
  private int chooseDirection( final PhysicsSprite[] spriteArray, int index,
          PhysicsSprite threat, final int maxSpeed, final int threatRange,
          final int spawnX, final int spawnY )
  {
    int left = 0;
    int right = 0;
    int up = 0;
    int down = 0;
    int dist;
    if( ( dist = PenguinGameScreen.this
            .distanceSquared(
                    spriteArray[index].getPosX( ),
                    spriteArray[index].getPosY( ), spawnX + 35, spawnY + 35 ) ) > 360000 )
    {
      spriteArray[index].setSpeed( maxSpeed );
    }
    else if( dist <= 360000 && dist > 160000 )
    {
      spriteArray[index].setSpeed( ( maxSpeed * 9 ) / 10 );
    }
    else if( dist <= 160000 && dist > 10000 )
    {
      spriteArray[index].setSpeed( ( maxSpeed * 8 ) / 10 );
    }
    else
    {
      spriteArray[index].setSpeed( ( maxSpeed * 5 ) / 10 );
    }
    // A prey outside the 70-pixel target box on an axis adds half the group size to the weight
    // that steers it back.
    if( spriteArray[index].getPosX( ) + ( spriteArray[index].getWidth( ) >> 1 ) < spawnX )
    {
      left += ( spriteArray.length >> 1 );
    }
    else if( spriteArray[index].getPosX( ) + ( spriteArray[index].getWidth( ) >> 1 ) > spawnX + 70 )
    {
      right += ( spriteArray.length >> 1 );
    }
    if( spriteArray[index].getPosY( ) + ( spriteArray[index].getHeight( ) >> 1 ) < spawnY )
    {
      down += ( spriteArray.length >> 1 );
    }
    else if( spriteArray[index].getPosY( ) + ( spriteArray[index].getHeight( ) >> 1 ) > spawnY + 70 )
    {
      up += ( spriteArray.length >> 1 );
    }

    // Every group member within 300 px, the prey itself included, votes for its own heading; an UP
    // neighbour adds to up, RIGHT to left, DOWN to down, and LEFT to right.
    for( int i = 0; i < spriteArray.length; i++ )
    {
      if( PenguinGameScreen.this
              .distanceSquared( spriteArray[index].getPosX( ),
                      spriteArray[index].getPosY( ),
                      spriteArray[i].getPosX( ),
                      spriteArray[i].getPosY( ) ) < 90000 )
      {
        if( spriteArray[i].getDirection( ) == DIRECTION_UP )
        {
          up++;
        }
        else if( spriteArray[i].getDirection( ) == DIRECTION_RIGHT )
        {
          left++;
        }
        else if( spriteArray[i].getDirection( ) == DIRECTION_DOWN )
        {
          down++;
        }
        else
        {
          right++;
        }
      }
    }

    // Within threatRange of the threat, the weight leading toward it is zeroed: a threat to the
    // left clears right (the LEFT result), and a threat above clears up.
    if( PenguinGameScreen.this
            .distanceSquared(
                    spriteArray[index].getPosX( ),
                    spriteArray[index].getPosY( ), threat.getPosX( ),
                    threat.getPosY( ) ) < threatRange * threatRange )
    {
      if( threat.getPosX( ) + ( threat.getWidth( ) >> 1 ) < spriteArray[index]
              .getPosX( ) + ( spriteArray[index].getWidth( ) >> 1 ) )
      {
        right = 0;
      }
      else
      {
        left = 0;
      }
      if( threat.getPosY( ) + ( threat.getHeight( ) >> 1 ) < spriteArray[index]
              .getPosY( ) + ( spriteArray[index].getHeight( ) >> 1 ) )
      {
        up = 0;
      }
      else
      {
        down = 0;
      }

    }
    // Weights map to results as up to UP, left to RIGHT, down to DOWN and right to LEFT. Example:
    // weights 0, 3, 1, 0 and a roll of 2 pass limit 0, then reach limit 3, giving RIGHT.
    int[] values = { up, left, down, right };
    int choice = RandomUtil
            .randomInRange( 0, up + left + right + down );
    int limit = 0;
    for( int item = 0; item < values.length; item++ )
    {
      limit += values[item];
      if( choice <= limit )
      {
        switch( item )
        {
          case 0:
            return DIRECTION_UP;
          case 1:
            return DIRECTION_RIGHT;
          case 2:
            return DIRECTION_DOWN;
          case 3:
            return DIRECTION_LEFT;
        }
      }
    }
    return -1;
  }

  /**
   * Squared distance, so callers compare with squared thresholds such as 360000 for 600 px instead
   * of taking a square root.
   */
  private int distanceSquared( int x1, int y1, int x2, int y2 )
  {
    int rawX = x1 - x2;
    int rawY = y1 - y2;
    return ( rawX * rawX ) + ( rawY * rawY );
  }

  private void pickSpawnPoint( int targetXMin, int targetXMax, int targetYMin,
          int targetYMax, int target )
  {
    if( target == 0 )
    {
      krillSpawnX = RandomUtil.randomInRange( targetXMin, targetXMax );
      krillSpawnY = RandomUtil.randomInRange( targetYMin, targetYMax );
    }
    else
    {
      fishSpawnX = RandomUtil.randomInRange( targetXMin, targetXMax );
      fishSpawnY = RandomUtil.randomInRange( targetYMin, targetYMax );
    }
  }

  private void setFinishLine( )
  {
    finishLineX = mapWidthPx - 16;
  }

  /**
   * After the food goal, the round ends when finishLineX falls within the penguin's width and the
   * penguin's y is within one pixel of -height (its bottom at the surface), and at least 5000 ms
   * have passed since the last trigger.
   */
  private void checkGoalReached( )
  {
    if( goalReached )
    {
      if( finishLineX >= predator.getPosX( )
              && finishLineX <= ( predator.getPosX( ) + predator
                      .getWidth( ) )
              && // head in goal
              ( predator.getPosY( ) >= -predator.getHeight( ) - 1 && predator
                      .getPosY( ) <= -predator.getHeight( ) + 1 )
              &&
              System.currentTimeMillis( ) - 5000L > lastGoalTime )
      {
        this.setStatus( PG_STATE_ROUND_OVER );
        lastGoalTime = System.currentTimeMillis( );
      }
    }
  }

  /**
   * When a redraw is pending, the key press only clears that flag and no jump is queued.
   */
  public final void handleKey( int code )
  {
    super.handleKey( code );
    if( !isRedrawRequested( ) )
    {
      switch( code )
      {
        case GameCanvas.KEY_NUM5:
        case -5:
          jumpRequested = true;
          break;
      }
    }
    else
    {
      setRedrawRequested( false );
    }

  }

  public final void onEvent( int eventCode )
  {
    resetPredatorFrames( this.predator );
  }

  protected final void onMessage( String label )
  {
    // Labels are compared by reference, so they must be the same String instances as in the
    // Strings tables.
    if( label == Strings.OptionsLabel[language] )
    {
      if( getStatus( ) != PG_STATE_CAUGHT )
      {
        showDialog( Strings.pauseMenuSet, false );
      }
    }
    else if( label == Strings.NextLabel[language] && getStatus( ) == PG_STATE_INTRO )
    {
      StatusHud.getInstance( ).resume( );
      this.setStatus( PG_STATE_READY );
    }
    else if( label == Strings.NextLabel[language] && getStatus( ) == PG_STATE_THANKS )
    {
      StatusHud.getInstance( ).resume( );
      setStatus( PG_STATE_SWIMMING );
    }
    else
    {
      switch( this.getStatus( ) )
      {
        case PG_STATE_CONTROL_INFO_MESSAGE:
          StatusHud.getInstance( ).resume( );
          this.setStatus( PG_STATE_SWIMMING );
          break;
        // With eggs left, coins are reset and the scene manager's current mode is posted again;
        // otherwise event -8 is posted.
        case PG_STATE_GAME_OVER:
        {
          StatusHud.getInstance( ).resume( );
          if( StatusHud.getInstance( ).getEggs( ) > 0 )
          {
            StatusHud.getInstance( ).resetCoins( );
            SceneManager.getInstance( ).postEvent(
                    SceneManager.getInstance( ).getMode( ) );
          }
          else
          {
            SceneManager.getInstance( ).postEvent( -8 );
          }
          break;
        }
      }
    }
  }

  /**
   * Reads the map one byte at a time. Header lines hold "width=" and "height=", and the header
   * ends at the height line. Grid values use digits and '-'; each value, the last on a row
   * included, must end with a comma, a newline starts the next row, and ';' ends the grid.
   * Example: "width=3" then the row "1,0,2," fills one row with 1, 0, 2.
   */
  public final void loadMap( String sceneName )
  {
    char[] buffer;
    // Opening file
    InputStream inputStream = null;
    int levelWidth = 0;
    int levelHeight = 0;
    try
    {
      inputStream = ImageCache.openStream( sceneName );
      boolean headerDone = false;
      byte[] buf = new byte[1];
      int length = 0;
      StringBuffer str = new StringBuffer( );
      while( !headerDone )
      {
        if( ( length = inputStream.read( buf ) ) != -1 )
        {
          if( buf[0] == '\n' )
          {
            String line = str.toString( ).trim( );
            if( line.startsWith( "width" ) )
            {
              levelWidth = Integer.parseInt( line.substring(
                      line.indexOf( '=' ) + 1 ).trim( ) );
            }
            else if( line.startsWith( "height" ) )
            {
              levelHeight = Integer.parseInt( line.substring(
                      line.indexOf( '=' ) + 1 ).trim( ) );
              headerDone = true;
            }
            str.setLength( 0 );
          }
          else
          {
            str.append( (char)buf[0] );
          }
        }
      }
      // Sized from the header, so a row with more values than width, or more rows than height,
      // runs past the array.
      levelGrid = new int[levelHeight][levelWidth];
      boolean done = false;
      int r = 0, c = 0;
      while( !done && ( length = inputStream.read( buf ) ) != -1 )
      {
        if( buf[0] == ',' )
        {
          buffer = str.toString( ).trim( ).toCharArray( );
          levelGrid[r][c] = Integer.parseInt( new String( buffer ) );
          str.setLength( 0 );
          c++;
        }
        else if( buf[0] == '\n' )
        {
          r++;
          c = 0;
        }
        else if( buf[0] >= '0' && buf[0] <= '9' || buf[0] == '-' )
        {
          str.append( (char)buf[0] );
        }
        else if( buf[0] == ';' )
        {
          done = true;
          break;
        }
      }
    }
    catch( IOException ioe )
    {
      ;// Nothing to do
    }
    finally
    {
      try
      {
        inputStream.close( );
      }
      catch( IOException e )
      {
        ;// Nothing to do
      }
    }
  }

  /**
   * Chooses the seal's animation from the requested direction and its current one: reversals use
   * bounceFrames, quarter turns use the walk, turn, fall, rise or sink sequences, and keeping the
   * same direction keeps the current frames.
   */
  private void setPreyAnimation( PhysicsSprite actor, int predatorTurn )
  {
    if( predatorTurn == DIRECTION_LEFT )
    {
      if( actor.getDirection( ) == DIRECTION_UP )
      {
        this.setAnimation( actor, walkLeftFrames, false, DIRECTION_LEFT, 0, 0 );
      }
      else if( actor.getDirection( ) == DIRECTION_RIGHT )
      {
        this.setAnimation( actor, bounceFrames, false, DIRECTION_LEFT, 0, 0 );
      }
      else if( actor.getDirection( ) == DIRECTION_DOWN )
      {
        this.setAnimation( actor, walkRightFrames, false, DIRECTION_LEFT, 0,
                0 );
      }
      else
      {
        this.setAnimation( actor, noFrames, false, DIRECTION_LEFT, 0, 0 );
      }
    }
    else if( predatorTurn == DIRECTION_RIGHT )
    {
      if( actor.getDirection( ) == DIRECTION_UP )
      {
        this.setAnimation( actor, leftTurnFrames, false, DIRECTION_RIGHT, 2, 1 );
      }
      else if( actor.getDirection( ) == DIRECTION_LEFT )
      {
        this.setAnimation( actor, bounceFrames, false, DIRECTION_RIGHT, 2, 1 );
      }
      else if( actor.getDirection( ) == DIRECTION_DOWN )
      {
        this.setAnimation( actor, rightTurnFrames, false, DIRECTION_RIGHT, 2, 1 );
      }
      else
      {
        this.setAnimation( actor, noFrames, false, DIRECTION_RIGHT, 2, 1 );
      }
    }
    else if( predatorTurn == DIRECTION_UP )
    {
      if( actor.getDirection( ) == DIRECTION_RIGHT )
      {
        this.setAnimation( actor, downFrames, false, DIRECTION_UP, 2, 1 );
      }
      else if( actor.getDirection( ) == DIRECTION_DOWN )
      {
        if( actor.getMode( ) == 0 )
          this.setAnimation( actor, upFrames, false, DIRECTION_UP, 0,
                  actor.getMode( ) );
        else
          this.setAnimation( actor, upFrames, false, DIRECTION_UP, 2,
                  actor.getMode( ) );
      }
      else if( actor.getDirection( ) == DIRECTION_LEFT )
      {
        this.setAnimation( actor, fallFrames, false, DIRECTION_UP, 0, 0 );
      }
      else
      {
        if( actor.isMoving( ) )
        {
          if( actor.getMode( ) == 0 )
            this.setAnimation( actor, noFrames, true, DIRECTION_UP, 5,
                    actor.getMode( ) );
          else
            this.setAnimation( actor, noFrames, true, DIRECTION_UP, 4,
                    actor.getMode( ) );
        }
        else
        {
          this.setAnimation( actor, noFrames, false, DIRECTION_UP, -1,
                  actor.getMode( ) );
        }
      }
    }
    else if( predatorTurn == DIRECTION_DOWN )
    {
      if( actor.getDirection( ) == DIRECTION_RIGHT )
      {
        this.setAnimation( actor, riseFrames, false, DIRECTION_DOWN, 2, 1 );
      }
      else if( actor.getDirection( ) == DIRECTION_UP )
      {
        if( actor.getMode( ) == 0 )
          this.setAnimation( actor, climbFrames, false, DIRECTION_DOWN, 0,
                  actor.getMode( ) );
        else
          this.setAnimation( actor, climbFrames, false, DIRECTION_DOWN, 2,
                  actor.getMode( ) );

      }
      else if( actor.getDirection( ) == DIRECTION_LEFT )
      {
        this.setAnimation( actor, sinkFrames, false, DIRECTION_DOWN, 0, 0 );
      }
      else
      {
        if( actor.isMoving( ) )
        {
          if( actor.getMode( ) == 0 )
            this.setAnimation( actor, noFrames, true, DIRECTION_DOWN, 6,
                    actor.getMode( ) );
          else
            this.setAnimation( actor, noFrames, true, DIRECTION_DOWN, 7,
                    actor.getMode( ) );
        }
        else
        {
          this.setAnimation( actor, noFrames, false, DIRECTION_DOWN, -1,
                  actor.getMode( ) );
        }
      }
    }
  }

  /**
   * Installs the sequence unless it is noFrames and applies move, mode and direction. A turn
   * played without motion switches to idleFrames and resumes motion on its last frame. The step is
   * undone if it hits the map.
   */
  private void setAnimation( PhysicsSprite actor, final int[] seq,
          boolean move, int dir, int trans, int mode )
  {
    if( seq != noFrames )
      actor.setFrameSequence( seq );
    actor.setMoving( move );
    actor.setMode( mode );

    if( dir != -1 )
    {
      actor.setDirection( dir );
      if( actor.isMoving( ) )
      {
        actor.updateMovement( );
      }

      else
      {
        // we're finished with turn; swap idle frames
        if( actor.getFrame( ) == actor.getFrameSequenceLength( ) - 1 )
        {
          actor.setFrameSequence( idleFrames );
          actor.setMoving( true );
        }
        actor.updateMovement( );
      }
      if( trans != -1 )
      {
        actor.setTransform( trans );
      }
      if( actor.collidesWith( collisionMap, true ) )
      {
        actor.restorePosition( );
      }
      return;
    }
    else if( !actor.isMoving( ) )
    {
      if( actor.getFrame( ) == actor.getFrameSequenceLength( ) - 1 )
      {
        actor.setFrameSequence( idleFrames );
        actor.setMoving( true );
        if( actor.getDirection( ) == DIRECTION_DOWN )
        {
          if( actor.getMode( ) == 0 )
          {
            trans = 6;
          }
          else
          {
            trans = 7;
          }
        }
        else if( actor.getDirection( ) == DIRECTION_UP && actor.isMoving( ) )
        {
          if( actor.getMode( ) == 0 )
          {
            trans = 5;
          }
          else
          {
            trans = 4;
          }
        }
        if( trans != -1 )
        {
          actor.setTransform( trans );
        }
      }

      actor.moveBy( 0, 0 );
    }

  }

  /**
   * Pause-menu choices: 0 resumes, 1 freezes updates and the clock and shows the intro and
   * controls text together, 2 freezes them and shows the menu after saving the labels, and 3 posts
   * event -4.
   */
  protected final void onDialogSelect( SelectionList list, int id )
  {
    switch( id )
    {
      case 0:
        break;
      case 1:
        StatusHud.getInstance( ).suspend( );
        this.setUpdating( false );
        this.showMessage( ( Strings.SeaIntroText[language] + " " + Strings.SwimControlsText[language] ),
                0, 0, 0, 2 );
        break;
      case 2:
        StatusHud.getInstance( ).suspend( );
        this.setUpdating( false );
        this.setMenuVisible( true );
        saveLabels( );
        break;
      case 3:
        SceneManager.getInstance( ).postEvent( -4 );
        break;
    }
  }

  /**
   * State codes shared by onUpdate, onMessage and onDialogSelect.
   */
  private final static int PG_STATE_CONTROL_INFO_MESSAGE = 1;

  private final static int PG_STATE_READY = 0;

  private final static int PG_STATE_SWIMMING = 2;

  private final static int PG_STATE_CATCH_FAIL = 3;

  private final static int PG_STATE_TIME_OUT = 5;

  private final static int PG_STATE_GAME_OVER = 6;

  private final static int PG_STATE_ROUND_OVER = 7;

  private final static int PG_STATE_ROUND_HUD_PACK = 8;

  private final static int PG_STATE_INTRO = 9;

  private final static int PG_STATE_LOADING = 10;

  private final static int PG_STATE_CAUGHT = 15;

  private final static int PG_STATE_FOOD_GOAL_MESSAGE = 16;

  private final static int PG_STATE_THANKS = 17;

}
