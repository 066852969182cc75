package com.mobile.penguins;

import com.al.mobile.cache.ImageCache;
import com.al.mobile.tools.GameTables;
import com.al.mobile.tools.RandomUtil;
import com.al.mobile.tools.Strings;
import com.al.mobile.xgamecanvas.GameScreen;
import com.al.mobile.xgamecanvas.SelectionList;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

/**
 * The CHICK FEEDING game mode.
 *
 */
public final class FeedScreen extends GameScreen
{
	/**
	 * Read once when the screen is built, so the level's boost spec is fixed for the life of this
	 * screen. StatusHud's level must be a valid index into GameTables.boostSpecs.
	 */
	private long chickSpeed = GameTables.boostSpecs[StatusHud.getInstance().getLevel()].getChickSpeed();
	private long parentSpeed =GameTables.boostSpecs[StatusHud.getInstance().getLevel()].getParentSpeed();
	private long chickPauseMs = GameTables.boostSpecs[StatusHud.getInstance().getLevel()].getTimeout();
	private int actionChance = GameTables.boostSpecs[StatusHud.getInstance().getLevel()].getActionChance();
	private int krillWeight = GameTables.boostSpecs[StatusHud.getInstance().getLevel()].getKrillWeight();
	private int fishWeight = GameTables.boostSpecs[StatusHud.getInstance().getLevel()].getFishWeight();
	private int squidWeight = GameTables.boostSpecs[StatusHud.getInstance().getLevel()].getSquidWeight();
	/**
	 * Each frame sequence below is handed to setFrames together with the offsets array of the same
	 * length. Keep each pair's lengths equal when editing either one.
	 */
	private final int[] leftFrames = { 0, 1, 2, 3, 4 };
	private final int[] rightFrames = { 0, 1, 2, 3, 4 };
	private final int[] idleFrames = { 5 };
	private final int[] turnLeftFrames = { 1, 2, 3, 2, 1, 1, 1, 1, 2, 3, 2, 1 };
	private final int[] turnRightFrames = { 1, 2, 3, 2, 1, 1, 1, 1, 2, 3, 2, 1 };
	private final int[] walkLeftFrames = { 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7 };
	private final int[] walkRightFrames = { 1, 2, 3, 2, 1, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 1, 2, 3, 2, 1 };
	private final int[] restFrame = { 0 };
	private final int[] hopFrames = { 2, 3, 3, 3, 3, 3, 2 };
	private final int[] feedFrames = { 5, 6, 7 };
	private final int[] leftPoses = { 2, 2, 2, 2, 2 };
	private final int[] rightPoses = { 0, 0, 0, 0, 0 };
	private final int[] idlePose = { 0 };
	private final int[] turnLeftOffsets = { 0, 0, 0, 2, 2, 2, 2, 2, 2, 0, 0, 0 };
	private final int[] turnRightOffsets = { 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2 };
	private final int[] walkLeftOffsets = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private final int[] walkRightOffsets = { 0, 0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 0, 0 };
	private final int[] restOffsets = { 0 };
	private final int[] hopOffsets = { 0, 0, 0, 0, 0, 0, 2 };
	private final int[] feedOffsets = { 0, 0, 0 };
	/**
	 * Basket anchor tables, filled in status -1. They are indexed [frame][0 = x, 1 = y]. The row
	 * counts match leftFrames/rightFrames (5), feedFrames (3) and idleFrames (1).
	 */
	private final int[][] leftTable = new int[5][2];
	private final int[][] rightTable = new int[5][2];
	private final int[][] feedTable = new int[3][2];
	private final int[][] centerTable = new int[1][2];
	/**
	 * Minimum gap between random chick actions. It is re-rolled each time an action starts.
	 */
	private long actionIntervalMs = 1000;
	private long lastActionTime;
	private long lastFrameTime;
	private long lastStepSoundTime=0L;
	private long stepStartTime=0L;
	private long hopStartTime=0L;
	private long lastHopEnd=0L;
	private long leftStepTime=0L;
	private long rightStepTime=0L;
	private long animTime=0L;
	/**
	 * Static, so every FeedScreen shares the language chosen at the last construction.
	 */
	private static int langIndex;
	/**
	 * Built from the weight fields above, which Java initialises first in textual order. If this
	 * line moved above them, every weight would be 0. The order (krill, fish, squid) must match
	 * the indexes pickFood switches on.
	 */
	int[] dropWeights = {krillWeight, fishWeight, squidWeight};
	private boolean keyHeld;
	private int originX;
	private int originY;
	private int areaWidth;
	private int areaHeight;
	private Image bgImage;
	private Image floorImage;
	public PhysicsSprite chick = null;
	public PhysicsSprite parent = null;
	private Sprite basket = null;
	private Sprite fishSprite = null;
	private Sprite krillSprite = null;
	private Sprite squidSprite = null;
	private Sprite bloodSprite = null;
	private int chickMaxX;
	private int chickY;
	private int basketX;
	private int basketY;
	private int parentX;
	private int parentY;
	private boolean dropping = false;
	private boolean chickActing = false;
	private boolean chickHopping=false;

	private int foodValue = 0;    // The energy value of the current food item
	private int lastGain;     // The most recent gain in energy to display

	private int bonusTimer;   // Countdown of the amount of time an energy bonus is displayed


	/**
	 * Constructs the chick feeding screen.
	 */
	public FeedScreen()
	{
		super( LifeOfPenguins.getInstance() );

		langIndex = Prefs.getInstance().getLanguage();


		// Status -1 makes the first onUpdate load images and build the sprites.
		setStatus( -1 );

		validateSound("/step.mp3");
		validateSound("/fed.mp3"); 
		validateSound("/not_fed.mp3");

	}


	/**
	 * Gets the timeout interval of this screen.
	 *
	 * @return  15
	 */

	public final int getTimeout()
	{
		return 15;
	}



	/**
	 * Updates the game logic for the current status.
	 * Adjusts the chick movement, checks for energy levels and contact with the raptors.
	 */


	protected final void onUpdate()
	{
		PenguinGameScene game;	 // Used to access the scene's objects

		// With no scene there is nothing to update, so the whole step is skipped.
		if ( (game = SceneManager.getInstance().getRaptorScene())==null )	 // Get the scene instance
		   return;

		switch ( getStatus() )
		{

			case -1:		 // uninitialized; initialize items
				disableOptimizedRender( Strings.LoadingTextC[langIndex] );
				bgImage = ImageCache.getImage("/vs_bgImage.jpg");
				// The bottom 22-pixel strip of the background is cut out so paintGame can tile it
				// below the background image.
				floorImage = Image.createImage(bgImage,0,bgImage.getHeight()-22,bgImage.getWidth(),22,0);
				// Centres a 176x220 area on the screen. On a smaller screen the origin goes
				// negative.
				originX = (getScreenWidth()-176)/2;
				originY = (getScreenHeight()-220)/2;
				areaWidth = 176;
				areaHeight = 182;
				//Initialise food sprites
				fishSprite = new Sprite(ImageCache.getImage("/hungry_fish.png"),6,14);
				krillSprite = new Sprite(ImageCache.getImage("/hungry_krill.png"),3,10);
				squidSprite = new Sprite(ImageCache.getImage("/hungry_squid.png"),5,18);
				bloodSprite = new Sprite(ImageCache.getImage("/fish_blooding.png"),18,20);	
				chick = new PhysicsSprite( ImageCache.getImage("/raptor_chick.png"), 18, 35,chickSpeed);
				parent = new PhysicsSprite(ImageCache.getImage("/hungry_parent_latest.png"),40,103,parentSpeed);

				rightTable[0][0] = 2;
				rightTable[0][1] = 6;
				rightTable[1][0] = 3;
				rightTable[1][1] = 12;
				rightTable[2][0] = 9;
				rightTable[2][1] = 14;
				rightTable[3][0] = 7;
				rightTable[3][1] = 2;
				rightTable[4][0] = 3;
				rightTable[4][1] = 7;
				leftTable[0][0] = 38;
				leftTable[0][1] = 6;
				leftTable[1][0] = 37;
				leftTable[1][1] = 12;
				leftTable[2][0] = 31;
				leftTable[2][1] = 14;
				leftTable[3][0] = 33;
				leftTable[3][1] = 2;
				leftTable[4][0] = 37;
				leftTable[4][1] = 7;
				feedTable[0][0] = 24;
				feedTable[0][1] = 25;
				feedTable[1][0] = 26;
				feedTable[1][1] = 39;
				feedTable[2][0] = 27;
				feedTable[2][1] = 51;
				centerTable[0][0] = 24;
				centerTable[0][1] = 25;

				// Set up the blood!
				if ( bloodSprite != null )
				{
					// Each blood image shows for 3 updates, so the whole splash lasts 12 updates.
					bloodSprite.setFrameSequence( new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 } );
					bloodSprite.setVisible( false );
				}

				//Position parent
				parent.placeAt(originX+areaWidth/2+21,originY+areaHeight-parent.getHeight());
				parent.setFrames( this.idleFrames, this.idlePose );
				parent.defineReferencePixel(parent.getWidth()/2,parent.getHeight()/2);
				parent.setFrameTime( 1000L );

				//Position chick
				chickMaxX = originX+areaWidth - chick.getWidth();
				chickY = originY+ areaHeight - chick.getHeight();
				chick.setFrames( this.restFrame, this.restOffsets );
				chick.defineReferencePixel(chick.getWidth()/2,chick.getHeight()/2);
				chick.placeAt(chickMaxX,chickY);
				chick.setSpeed(0L);
				chick.defineCollisionRectangle(chick.getWidth()/4, 5, chick.getWidth()/2, 5);
				// pickFood must run before the next line, because it is what assigns basket;
				// basket.getWidth() needs it set.
				loadAngel();
				pickFood();

				// The basket is centred on the parent's anchor point. For the 6-pixel fish: parent
				// x + 24 - 3 = parent x + 21.
				parentX = parent.getPosX()+this.lookupOffset('C',parent.getFrame(),0)-basket.getWidth()/2;
				parentY = parent.getPosY()+this.lookupOffset('C',parent.getFrame(),1);
				basketX = parentX;
				basketY = parentY;
				basket.setPosition(basketX,basketY);
				resetPositions();
				setLabel( 0, Strings.OptionsLabel[langIndex]);	
				setLabel( 1, Strings.FightLabel[langIndex] );
				StatusHud.getInstance().suspend();
				// Status 9 lasts until the intro message's Next label moves it to 10 in onMessage.
				setStatus( 9 );
				setRendering( true );
				enableOptimizedRender();
				showMessage( Strings.FeedChickIntroText[langIndex], 0, 2, 12, 2 );
				return;

			case 1:		 // active: do the logic
				// Keys are applied before movement, so a drop started this update already falls in
				// this update.
				handleDirection(getKeyStates());
				updateChickMovement();

				if ( !game.isUpdating() )
					game.setUpdating( true );

				if ( SceneManager.getInstance().getState() == 11 )
				{
					checkTimeout( PenguinGameScene.timeLimit );

					// Check if it's time to go to game over/level failure stage
					if ( StatusHud.getInstance().getTimeLeft() <= 0 )
					{
						// Level failed - user ran out of time!
						StatusHud.getInstance().loseEgg();
						showAngel( chick.getPosX(), chick.getPosY() );
						playSounds(new String[]{"/out_of_time.mp3","/lost_life.mid"});
						vibrate();
						game.setUpdating( false );
						setStatus( 13 );
					}
					else if ( game.getStatus() == 11 )
					{
						StatusHud.getInstance().suspend();

						// Level failed - go to status 14 if eggs are left.
						if ( StatusHud.getInstance().getEggs() > 0 )
						{
							setStatus( 14 );
							showMessage( Strings.RaptorAteChickText[langIndex], 2, 0, 45, 3 );
						}
						else
							StatusHud.getInstance().setSlotTwoEnabled(8,true);
					}
				}

				// Counts updates, not milliseconds. The "+gain" text stays up for the 30 updates
				// set in checkFoodCollision.
				if ( bonusTimer > 0 )
					bonusTimer--;

				break;

			case 4:		 // resume from pause menu
				// Status 4 is only transitional; this update always returns the screen to status
				// 1.
				StatusHud.getInstance().resume();
				setStatus( 1 );
				if ( !hasMessage() )
					SceneManager.getInstance().postEvent( -3 );
				break;

			case 10:	// intro message dismissed
				StatusHud.getInstance().suspend();

				// Only level 0 shows the controls text. It waits in status 0 until Next starts
				// play.
				if ( StatusHud.getInstance().getLevel() == 0 )
				{
					setStatus( 0 );
					showMessage( Strings.FeedControlsText[langIndex], 0, 1, 13, 2 );
				}
				else
				{
					StatusHud.getInstance().resume();
					game.setUpdating( true );
					setStatus( 1 );
				}
				break;

			case 13:	// player lost
				StatusHud.getInstance().suspend();

				// With eggs left, status 14 shows a message whose Next retries the level.
				if ( StatusHud.getInstance().getEggs() > 0 )
				{
					StatusHud.getInstance().suspend();
					setStatus( 14 );
					showMessage( Strings.TooSlowTextB[langIndex], 2, 0, 51, 3 );
				}
				else
					StatusHud.getInstance().setSlotOneEnabled(4,true);

				break;

			// Status 5 is set by checkLevelEnd when energy reaches 600.
			case 5:	// player won, go to status 11
				StatusHud.getInstance().suspend();
				game.setUpdating( false );
				setStatus( 11 );
				showMessage( Strings.ChickMatureText[langIndex], 1, 0, 14, 3 );
				break;
		}
	}


	/** Nothing to do on pause. */
	public final void onPause() { }


	public final void onTimeout()
	{
		SceneManager.getInstance().postEvent( -8 );
	}


	/**
	 * Looks up the food offset for the given table and animation frame.
	 *
	 * @param offset table to use ('L', 'R', 'F' or 'C')
	 *
	 * @param frame the frame number
	 *
	 * @param id an index to the table (x or y)
	 */

	private final int lookupOffset( char offset, int frame, int id )
	{
		// An unknown table letter throws. A frame or id outside the table returns 0 instead, so
		// the 'C' table yields 0 offsets for any frame other than 0.
		int[][] offsets = null;

		switch ( offset )
		{
			case 'L':
				offsets = this.leftTable;
				break;
			case 'R':
				offsets = this.rightTable;
				break;
			case 'F':
				offsets = this.feedTable;
				break;
			case 'C':
				offsets = this.centerTable;
				break;
			default:
				throw new IllegalArgumentException();
		}

		try
		{
			return offsets[ frame ][ id ];
		}
		catch (ArrayIndexOutOfBoundsException ex)
		{
			System.err.println( ex );
			  return 0;
		}
	}


	/**
	 * Sets up and updates the position and animation dynamics of the chick.
	 */
	private void updateChickMovement()
	{

		// Let the chick pause and hop when the parent stands right above it
		if (!chickHopping&&(parent.getPosX()+20) == ((chick.getPosX())+9)&&(System.currentTimeMillis()-lastHopEnd>2000)){
			// The hop starts only when the parent's middle (x + 20 of its 40-pixel width) equals
			// the chick's middle (x + 9 of 18) exactly. At least 2000 ms must also have passed
			// since the last hop ended. Because lastHopEnd starts at 0, the first hop is allowed
			// at once.
			chickHopping=true;
			hopStartTime = System.currentTimeMillis();
			lastHopEnd = 0L;

		}else if (chickHopping&hopStartTime!=0L&&(System.currentTimeMillis()-hopStartTime<chickPauseMs)){
			// For chickPauseMs after the hop starts, the chick is held still on the hop frames on
			// every update.
			chick.setSpeed(0L);
			chick.setFrames( this.hopFrames, this.hopOffsets );
		}else if (chickHopping&(System.currentTimeMillis()-hopStartTime>=chickPauseMs)){
			// Records the end time for the 2000 ms gap before the next hop.
			chickHopping=false;
			hopStartTime = 0L;
			lastHopEnd = System.currentTimeMillis();
		}


		// An action plays one frame per 300 ms until its last frame. For example, the 24-frame
		// walk takes 23 steps, about 6.9 s. After that the chick stops and rests.
		if ( chickActing )
		{
			if ( chick.getFrame() != (chick.getFrameSequenceLength()-1))
			{
				if (System.currentTimeMillis()-lastFrameTime>300){
					chick.nextFrame();
					lastFrameTime = System.currentTimeMillis();
				}
			}
			else
			{
				chickActing = false;
				lastFrameTime = 0L;
				chick.setSpeed(0L);
				chick.setFrames(this.restFrame,this.restOffsets);

			}




		}

		// 18 is the chick's frame width. If its right edge passes the area, the chick is clamped
		// and turns to face left.
		if ( (chick.getPosX() + 18) > (originX+areaWidth) )
		{
			chick.setSpeed( 0 );
			chick.setFrames( this.turnLeftFrames, this.turnLeftOffsets );
			chick.placeAt( chickMaxX, chickY );  // Reset chick position 
		}

		if ( chick.getPosX() < this.originX )
		{
			chick.setSpeed( 0 );
			chick.setFrames( this.turnRightFrames, this.turnRightOffsets );
			chick.placeAt( originX, chickY );    // Reset chick position 
		}

		chick.updateMovement();

		if (dropping) {

			// Drop the sprite.
			basketY +=5;
			// Animate the parent if it is not at the end of the animation
			if (System.currentTimeMillis() - animTime > 100 && parent.getFrame() != (parent.getFrameSequenceLength() - 1) && parent.getFrameSequenceLength() == feedFrames.length)
			{
				// The feed animation is recognised by its length (3). Each new frame re-anchors
				// the basket at the hand, so the food falls freely only after the last feed frame.
				parent.nextFrame();
				parentX = parent.getPosX()+this.lookupOffset('F',parent.getFrame(),0)-basket.getWidth()/2;
				parentY = parent.getPosY()+this.lookupOffset('F',parent.getFrame(),1);
				basketX = parentX;
				basketY = parentY;
				animTime = System.currentTimeMillis();
			}

			// Check food collisions with the chick.
			checkFoodCollision();
		} else {

			// Maybe start a random chick action
			startRandomAction();

			// While nothing is dropping, the food rides with the parent's anchor.
			basketX = parentX;
			basketY = parentY;
		}
		basket.setPosition(basketX,basketY);



		chick.updateMovement();

		if ( bloodSprite != null && bloodSprite.isVisible() )
		{
			bloodSprite.nextFrame();
			// The frame wraps back to 0 after the last entry, which hides the splash.
			if ( bloodSprite.getFrame() == 0 )
				bloodSprite.setVisible( false );
		}

		// Ends the level only when energy equals exactly 600.
		checkLevelEnd();


	}



	/**
	 * Paints the generic game graphics, then renders the status bar and dialog.
	 *
	 * @param g   the graphics context to render to
	 */

	protected final void paintGame( Graphics g )
	{
		PenguinGameScene game;	 // Used to access the scene's objects

		if ( (game = SceneManager.getInstance().getRaptorScene())==null )	 // Get the scene instance
		   return;

		// Status 4 paints nothing, leaving the previous frame on screen.
		if ( getStatus() == 4 ) return;		// do nothing during 'pause'

		g.setColor(0xFFFFFF);
		g.fillRect(0,0,getCanvasWidth(),getPlayHeight());

		//Only paint the game border if the device screen is bigger than the game area
		if ( getScreenHeight() > 220 || getScreenWidth() > 176 )
		{
			//Draw the border
			g.setColor(0x6E8FB5);
			// The border adds 2 pixels on each side.
			int borderHeight = areaHeight+4; // Increase by two pixels on either side for frame
			g.fillRect( originX-2, originY-2, bgImage.getWidth()+4, borderHeight );
		}

		// Draw image
		g.drawImage(bgImage,originX,originY,0);
		// Whole 22-pixel floor tiles fill the space below the background. With a 160-pixel
		// background, (182 - 160) / 22 = 1 tile, and any remainder under 22 pixels stays white.
		for (int i = 0; i < ((areaHeight-bgImage.getHeight())/22); i++){

			// Draw bitmap floor in tiles
			g.drawImage(floorImage,originX,originY+bgImage.getHeight()+(i*22),0);
		}



		//Clip the game area
		g.setClip(originX,originY,areaWidth,areaHeight);

		parent.paint( g );

		// Paint the chick if it's visible
		Layer chick;

		// Visibility comes from the scene's chick, but this screen's own chick is the one painted.
		if ( (chick = game.chick) != null && chick.isVisible() )
		{
			this.chick.paint( g );
			if ( bonusTimer > 0 )
			{
				g.setColor(0x49BF47);
				g.drawString( "+" + lastGain, this.chick.getPosX(), this.chick.getPosY() - g.getFont().getHeight(), 0 );
			}
		}

		// Paint the food
		basket.paint(g);

		// Paint the blood
		if ( bloodSprite != null ) bloodSprite.paint( g );

		// Paint the raptors
		game.paintRaptors( g );

		// Paint the angel
		getAngel().paint( g );

		//Get rid of the clipping
		g.setClip( 0, 0, getScreenWidth(), getScreenHeight() );

		// Run the angel logic
		updateAngel();
		
	}


	/**
	 * Paints the status bar.
	 *
	 * @param g  the graphics context to paint with
	 */

	protected final void paintOverlay( Graphics g )
	{
		StatusHud.getInstance().paint( g );
	}

	/** Handles the fire and direction keys that control the parent. */
	private void handleDirection(int states)
	{
		// A drop starts only while fire is held, no drop is in progress (stepStartTime 0), and
		// more than 500 ms have passed since the last start. The fire key must be released before
		// another drop can begin.
		if ( keyHeld && stepStartTime == 0L && (System.currentTimeMillis()-500) > lastStepSoundTime)
		{
			dropping = true;
			parent.setFrames(feedFrames,feedOffsets);
			chick.setFrames( this.hopFrames, this.hopOffsets );
			lastStepSoundTime = System.currentTimeMillis();
			stepStartTime = System.currentTimeMillis();
		}

		// On release the parent returns to idle and the anchor is recomputed. dropping is left
		// set; pickFood clears it when the food lands or is missed.
		if ( !keyHeld && stepStartTime != 0L)
		{
			parent.setFrames( this.idleFrames, this.idlePose );
			parent.setDirection( 1 );
			parentX = parent.getPosX()+this.lookupOffset('C',parent.getFrame(),0)-basket.getWidth()/2;
			parentY = parent.getPosY()+this.lookupOffset('C',parent.getFrame(),1);
			if ( chick.getDirection()==3 && chick.getSpeed() >0)
				chick.setFrames( this.walkRightFrames, this.walkRightOffsets );
			else if (chick.getSpeed() > 0)
				chick.setFrames( this.walkLeftFrames, this.walkLeftOffsets );
			else
				chick.setFrames( this.restFrame, this.restOffsets );
			// Clears the in-progress mark so the next press can start a drop.
			stepStartTime = 0L;
		}
		
		if ( (states & GameCanvas.RIGHT_PRESSED) != 0 )
		{
			// Frames and the step sound restart only when the direction changes, so holding the
			// key does not restart the sound.
			if ( parent.getDirection() != 3 )
			{
				parent.setFrames( this.rightFrames, this.rightPoses );
				playSoundWithOptions("/step.mp3",false,true,false);
			}
			parentX = parent.getPosX()+this.lookupOffset('R',parent.getFrame(),0)-basket.getWidth()/2;
			parentY = parent.getPosY()+this.lookupOffset('R',parent.getFrame(),1);
			// Moves only while the parent's middle (x + 20) is at or left of the area's right
			// edge.
			if (parent.getPosX()+20 <= originX+areaWidth)
				parent.moveInDirection( 3 );
			rightStepTime = System.currentTimeMillis();
		}

		// rightStepTime being non-zero means right was held on the previous update. This block
		// runs once, on the first update after release.
		if ( (states & GameCanvas.RIGHT_PRESSED) == 0 && rightStepTime != 0L )
		{
			parent.setFrames( this.idleFrames, this.idlePose );
			parent.nextFrame();
			parent.setDirection( 1 );
			parentX = parent.getPosX()+this.lookupOffset('C',parent.getFrame(),0)-basket.getWidth()/2;
			parentY = parent.getPosY()+this.lookupOffset('C',parent.getFrame(),1);
			rightStepTime = 0L;
			stopAllSounds();
		}

		if ( (states & GameCanvas.LEFT_PRESSED) != 0 )
		{
			if ( parent.getDirection() != 2 )
			{
				parent.setFrames( this.leftFrames, this.leftPoses );
				playSoundWithOptions("/step.mp3",false,true,false);
			}
			parentX = parent.getPosX()+this.lookupOffset('L',parent.getFrame(),0)-basket.getWidth()/2;
			parentY = parent.getPosY()+this.lookupOffset('L',parent.getFrame(),1);
			// Moves only while x is at least originX - 20, that is while the parent's middle is
			// not left of the area.
			if (parent.getPosX() >= originX-20)
				parent.moveInDirection( 2 );
			leftStepTime = System.currentTimeMillis();
		}

		if ( (states & GameCanvas.LEFT_PRESSED) == 0 && leftStepTime != 0L)
		{
			parent.setFrames( this.idleFrames, this.idlePose );
			parent.nextFrame();
			parent.setDirection( 1 );
			parentX = parent.getPosX()+this.lookupOffset('C',parent.getFrame(),0)-basket.getWidth()/2;
			parentY = parent.getPosY()+this.lookupOffset('C',parent.getFrame(),1);
			leftStepTime = 0L;
			stopAllSounds();
		}
	}

	/**
	 * Randomly starts a new chick animation and movement once the current interval
	 * has passed, then picks a new random interval.
	 */
	private void startRandomAction()
	{
		// The interval must have passed, and then a roll below actionChance is needed, so
		// actionChance acts as a percentage per update.
		if ( !this.chickActing && (System.currentTimeMillis()-lastActionTime) > actionIntervalMs && RandomUtil.randomInRange(0,99) < actionChance )
		{
			// The next gap is a whole number of seconds taken from randomInRange(1, 5).
			actionIntervalMs = 1000*(RandomUtil.randomInRange(1,5));
			chickActing = true;
			lastActionTime = System.currentTimeMillis();
			{
				

				// The turn actions keep the chick still. The walk actions set the level's speed
				// and direction (2 left, 3 right).
				switch ( RandomUtil.randomInRange( 0, 3 ) )
				{					
					case 0:
						chick.setFrames( this.turnLeftFrames, this.turnLeftOffsets );
						chick.setSpeed(0L);
						break;

					case 1:
						chick.setFrames( this.walkLeftFrames, this.walkLeftOffsets );
						chick.setSpeed(chickSpeed);
						chick.setDirection(2);
						break;

					case 2:
						chick.setFrames( this.turnRightFrames, this.turnRightOffsets );
						chick.setSpeed(0L);
						break;

					case 3:
						chick.setFrames( this.walkRightFrames, this.walkRightOffsets );
						chick.setSpeed(chickSpeed);
						chick.setDirection(3);
						break;
				}
				chick.nextFrame();
			}
		}
	}

	private boolean checkLevelEnd(){

		if ( StatusHud.getInstance().getEnergy() == 600 )	
		{			
			
			playMusic("/Level_completed.mid");
			
			setStatus( 5 );
			return true;
		}

		return false;


	}

	private boolean checkFoodCollision()
	{
		boolean collision = false;
		// On a hit, foodValue is added both to coins and to energy.
		if (chick.collidesWith(basket,false))
		{
			playMusic("/fed.mp3"); 
			vibrate();
			StatusHud.getInstance().addCoins(foodValue);  
			StatusHud.getInstance().changeEnergy( foodValue );

			lastGain = foodValue;
			bonusTimer = 30;

			// Picks the next item and clears dropping, so the parent holds the new food until fire
			// is pressed again.
			pickFood(); // Energy value determined by pickFood
			if ( bloodSprite != null )
			{
				bloodSprite.setPosition( chick.getPosX()+chick.getWidth()/2, chick.getPosY() );
				bloodSprite.setFrame( 0 );
				bloodSprite.setVisible( true );
			}
			
			collision = true;
		}
		else {
			// A miss is counted once the food's top has passed below the chick's bottom edge.
			if (basketY > (chickY+chick.getHeight()))  {
			// Food fell past the chick
			playMusic("/not_fed.mp3");
			pickFood(); 
			}
		}
		return collision;
	}

	private void pickFood(){

		// The weightedChoice result indexes dropWeights: 0 krill, 1 fish, 2 squid. Any other
		// result also gives krill.
		switch ( RandomUtil.weightedChoice(0,dropWeights) )
		{
			// Fish
			case 1:
				basket = fishSprite;
				foodValue = 20;
				break;
			// Squid
			case 2:
				basket = squidSprite;
				foodValue = 50;
				break;
			// Krill
			default:
				basket = krillSprite;
				foodValue = 5;
				break;
		}
		dropping = false;
	}


	/**
	 * Repositions the chick to the scene's chick location and, if the scene has
	 * a second sprite, puts the food back at the parent.
	 */

	public final void resetPositions()
	{
		PenguinGameScene game;	 // Used to access the scene's objects

		if ( (game = SceneManager.getInstance().getRaptorScene())==null )	 // Get the scene instance
		   return;

		// Requires basket to be set, that is pickFood has already run.
		final PhysicsSprite chick = game.chick;
		final PhysicsSprite catapult   = game.catapult;

		if ( chick != null )
		{
			this.chick.placeAt( chick.getPosX(), chick.getPosY() );
		}

		if ( catapult != null )
		{
			parentX = parent.getPosX()+this.lookupOffset('C',parent.getFrame(),0)-basket.getWidth()/2;
			parentY = parent.getPosY()+this.lookupOffset('C',parent.getFrame(),1);
			basketX = parentX;
			basketY = parentY;
			basket.setPosition(basketX,basketY);

		}
	}


	/**
	 * Handles a pressed key; the fire keys start a food drop.
	 *
	 * @param code the keycode of the key pressed
	 */
	public final void handleKey( int code )
	{
		super.handleKey(code);
		
		// Fire presses are ignored while a redraw is pending; that press only clears the flag.
		if ( !isRedrawRequested() )
		{
			switch ( code )
			{
				// KEY_NUM5 and -5 both count as the fire key.
				case GameCanvas.KEY_NUM5:
				case -5:
					keyHeld = true;
					break;
				default:
					break;
			}
		}else
			setRedrawRequested( false );
	}


	/**
	 * Handles a released key; releasing the fire keys ends the food drop.
	 *
	 * @param code the keycode of the released key
	 */

	public final void onEvent( int code )
	{
		// Releasing either fire key ends the hold checked in handleDirection.
		switch ( code )
		{
			case GameCanvas.KEY_NUM5:
			case -5:
				keyHeld = false;
				break;
			default:
				break;
		}
	}


	/**
	 * Changes to various stages of menu selection, including the status change to start
	 * and the event posts to restart or continue the level.
	 *
	 * @param text a comparison string for switching to the proper case
	 * @see		   Strings
	 */

	protected final void onMessage( String text )
	{
		PenguinGameScene game;	 // Used to access the scene's objects

		if ( (game = SceneManager.getInstance().getRaptorScene())==null )	 // Get the scene instance
		   return;

		// Labels are compared by reference, so text must be the same String object taken from the
		// Strings arrays.
		if ( text == Strings.OptionsLabel[langIndex] )
		{
			showDialog( Strings.pauseMenuSet, false );
			game.setUpdating( false );
		}
		else if ( text == Strings.NextLabel[langIndex] && getStatus() == 9 )
		{
			StatusHud.getInstance().resume();
			setStatus( 10 );
		}
		else if ( text == Strings.NextLabel[langIndex] && getStatus()==0 )
		{
			StatusHud.getInstance().resume();
			game.setUpdating( true );
			setStatus( 1 );
		}
		else if ( text == Strings.NextLabel[langIndex] && getStatus()==11 )
		{
			setStatus( 15 );
			StatusHud.getInstance().resume();
			// Each unit of time left is worth 10 coins; for example, 12 left gives 120 coins. The
			// time is stored before the event is posted.
			StatusHud.getInstance().addCoins( 10 * StatusHud.getInstance().getTimeLeft() );
			// Save the time left to the StatusHud
			StatusHud.getInstance().storeTimeLeft();
			SceneManager.getInstance().postEvent( -2 );
		}
		else if ( text == Strings.NextLabel[langIndex] && getStatus()==14 )
		{
			// With eggs left, coins are reset and the current mode is posted again, which retries
			// the level.
			StatusHud.getInstance().resume();
			if ( StatusHud.getInstance().getEggs() > 0 )
			{
				StatusHud.getInstance().resetCoins();
				SceneManager.getInstance().postEvent( SceneManager.getInstance().getMode() );
			}
			else
				SceneManager.getInstance().postEvent( -8 );
		}
		else if ( text == Strings.NextLabel[langIndex] && getStatus()==12 )
		{
			StatusHud.getInstance().resume();
			setStatus( 4 );
		}
		else if ( text == Strings.NextLabel[langIndex] )
		{
			StatusHud.getInstance().resume();
		}
		else if ( text == Strings.FightLabel[langIndex] && getStatus() == 1 )
		{
			// Status 4 is turned back into 1 by the next update.
			setStatus( 4 );
		}
	}

  protected final void onDialogSelect( final SelectionList source, final int index )
  {
    PenguinGameScene game;	 // Used to access the scene's objects

    if ( (game = SceneManager.getInstance().getRaptorScene())==null )	 // Get the scene instance
       return;

    switch ( index )
    {
      // Cancel and resume both restart scene updating.
      case -1:    // cancel
      case 0:     // resume
        game.setUpdating( true );
        break;

      case 1:     // instructions
        StatusHud.getInstance().suspend();
        // This stops the screen's own updating, not the scene's.
        setUpdating( false );
        showMessage( Strings.FeedChickIntroText[langIndex] + " " + Strings.FeedControlsText[langIndex], 0, 0, 0, 2 );
        break;

      case 2:    // options
        StatusHud.getInstance().suspend();
        setUpdating( false );
        setMenuVisible( true );
        saveLabels();
        break;

      case 3:    // exit level
        SceneManager.getInstance().postEvent( -4 );
        break;

    }
  }

}
