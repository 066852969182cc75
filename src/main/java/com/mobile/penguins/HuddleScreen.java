/*
 * Runs one timed huddle round. Seven spinning penguins form a ring of six around a centre one, and
 * the player sits on one of them at one of eight 45-degree slots, marked by a red focus. In the
 * playing state, each onUpdate spins the penguins and checks whether the player's slot points at a
 * neighbour. If it does, it offers that neighbour with a green focus or throws the player there,
 * then sets the HUD tick step from the score of the player's penguin. A key press in onEvent makes
 * the offered jump, while getStatus drives both onUpdate's state machine and what paintGame draws.
 */
package com.mobile.penguins;

import com.al.mobile.cache.ImageCache;
import com.al.mobile.tools.FixedPointMath;
import com.al.mobile.tools.GameTables;
import com.al.mobile.tools.RandomUtil;
import com.al.mobile.tools.Strings;
import com.al.mobile.xgamecanvas.GameScreen;
import com.al.mobile.xgamecanvas.SelectionList;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class HuddleScreen extends GameScreen
{	
	/**
	 * Static, so every instance shares it and each constructor refreshes it; it indexes the
	 * localized string arrays in Strings.
	 */
	private static int languageIndex;
	/**
	 * Indices 0 to 5 are the ring, placed at 60*i degrees, and index 6 is the centre; the score
	 * tables and frameTimes use the same indices.
	 */
	private SpinningSprite[] penguins = new SpinningSprite[7];
	private Sprite focusRedSprite;
	private Sprite focusGreenSprite;
	private Sprite eggSprite;
	private Sprite stormSprite;
	private Image huddleBackground;
	private Image huddleFooter;
	private Image vsBackground;
	private Image birthImage;
	private Image stormImage;
	private Image eggTempIcon;
	
	/**
	 * These initializers read the level once, before the constructor body, and run in textual
	 * order. They must stay above the score tables that copy their values, or the tables would
	 * hold zeros.
	 */
	private int shortStep = GameTables.waveConfigs[StatusHud.getInstance().getLevel()].getShortStep();
	private int mediumStep = GameTables.waveConfigs[StatusHud.getInstance().getLevel()].getMediumStep();
	private int longStep = GameTables.waveConfigs[StatusHud.getInstance().getLevel()].getLongStep();
	private int durationMs = GameTables.waveConfigs[StatusHud.getInstance().getLevel()].getDuration();
		
	private int[] penguinScores;
	/**
	 * Tick steps per penguin for the first half of the round; index 6 is the centre.
	 */
	private int[] scoreTableA = {shortStep,mediumStep,longStep,mediumStep,shortStep,longStep,longStep};
	/**
	 * Replaces scoreTableA once the blizzard starts; paintGame labels the penguins from whichever
	 * table penguinScores points to.
	 */
	private int[] scoreTableB = {longStep,shortStep,shortStep,mediumStep,longStep,longStep,mediumStep};
	
	/**
	 * The player's penguin, paired with currentDirection as a slot 0 to 7 added in 45-degree steps
	 * to that penguin's own angle; targetIndex is -1 when no neighbour is in reach this frame.
	 */
	private int currentIndex;
	private int currentDirection;
	private int targetIndex;
	private int targetDirection;
	/**
	 * The penguin the player last left; automatic throws never go straight back to it, so the
	 * player is not bounced between two penguins.
	 */
	private int previousIndex;
	
	/**
	 * Start of play; shifted forward by each pause so that the measured play time leaves pauses
	 * out.
	 */
	private long startTime;
	/**
	 * Nonzero while a pause is pending; the playing state adds the pause length to startTime on
	 * its next update and then clears it.
	 */
	private long pauseStart;
	private static final int[] comboKeys = new int[]{54, 57};
	/**
	 * Static progress through comboKeys, so a partly typed sequence carries over into a new
	 * screen.
	 */
	private static int comboIndex = 0;
	
	private Sprite smokeSprite;
	
	/**
	 * Limits the cold warning to once per low-health spell; it is cleared when health recovers.
	 */
	private boolean coldWarningShown = false;
	private boolean blizzardStarted = false;
	/**
	 * Time of the last step in the hatching and blizzard states, each of which waits a fixed delay
	 * between steps.
	 */
	private long lastTickTime;
	
	/**
	 * Created only when the screen is larger than 176x220, and every use repeats that size check;
	 * if the checks drift apart it is null.
	 */
	private PenguinPair scrollPanel;
	/**
	 * One timing value per penguin for the current level, handed to each SpinningSprite.
	 */
	private long[] frameTimes;
	
	/**
	 * Counts frames painted in the huddle states; the tick popup shows on three of every fifteen.
	 */
	private int frameCounter = 0;
	
	int offsetX;
	int offsetY;
	int panelHeight;
	
	public HuddleScreen()
	{
		super(LifeOfPenguins.getInstance());
		this.frameTimes = GameTables.waveConfigs[StatusHud.getInstance().getLevel()].getFrameTimes();
		
		languageIndex = Prefs.getInstance().getLanguage();
		
		// Status -1 makes the first onUpdate run the one-time setup case.
		setStatus(-1);
		startLoop();
		
		validateSound("/throw_out.mp3");
		validateSound("/jump_in.mp3");
		validateSound("/blizzard.mp3");
	}
	
	public final int getTimeout()
	{
		return 10;
	}
	
	public final void onPause()
	{}
	
	public final void onTimeout()
	{
		SceneManager.getInstance().postEvent(-8);
	}
	
	protected final void onUpdate()
	{
		switch(getStatus())
		{
		// One-time setup: loads images, builds sprites and prepares the HUD, then moves to status
		// 5 with the intro message, whose Next leads to status 6.
		case -1:
			disableOptimizedRender(Strings.LoadingTextE[languageIndex]);
			setLabel(0, Strings.OptionsLabel[languageIndex]);
			setFrameRate(15);

			penguinScores = scoreTableA;
			blizzardStarted = false;
			
			Image huddleImage = ImageCache.getImage("/huddle_r.png");
			huddleBackground = ImageCache.getImage("/huddle_bgImage.jpg");
			// The footer is the bottom 22-pixel strip of the background; paintGame tiles it below
			// the background to fill panelHeight.
			huddleFooter = Image.createImage(huddleBackground, 0, huddleBackground.getHeight() - 22, huddleBackground.getWidth(), 22, 0);
			
			vsBackground = ImageCache.getImage("/vs_bgImage.jpg");
			stormImage = ImageCache.getImage("/lm_storm.png");
			birthImage = ImageCache.getImage("/penguin_voice_birth.jpg");
			eggTempIcon = ImageCache.getImage("/status_egg_temp.png");
			
			// Fixed-point canvas centre; the ring is laid out around it with radius 59.
			long centerX = FixedPointMath.toFixed(getCanvasWidth() / 2);
			long centerY = FixedPointMath.toFixed(getCanvasHeight() / 2);
			
			penguins[6] = new SpinningSprite(huddleImage, centerX, centerY, frameTimes[6], 0);
			// Odd ring penguins spin in direction 1 and even ones in direction 0, as does the
			// centre, so ring neighbours always differ; updateSelection compares these values.
			// Example: i = 2 sits at 120 degrees, at centreX + cos(120)*59.
			for(int i = 0; i < 6; ++i)
			{
				if(i%2 != 0)
				{
					penguins[i] = new SpinningSprite(huddleImage, centerX + FixedPointMath.cos(60*i) * 59L, centerY + FixedPointMath.sin(60*i) * 59L, frameTimes[i], 1);
				}
				else
				{
					penguins[i] = new SpinningSprite(huddleImage, centerX + FixedPointMath.cos(60*i) * 59L, centerY + FixedPointMath.sin(60*i) * 59L, frameTimes[i], 0);
				}
			}
						
			// Play starts on penguin 1 at slot 0 with no target.
			currentIndex = 1;
			currentDirection = 0;
			targetIndex = -1;
			
			stormSprite = new Sprite(stormImage, stormImage.getWidth(), stormImage.getHeight());
			stormSprite.setPosition(getCanvasWidth() / 2 - stormImage.getWidth() / 2, getCanvasHeight() / 2 - stormImage.getHeight() / 2);
			
			eggSprite = new Sprite(birthImage, birthImage.getWidth() / 4, birthImage.getHeight());
			
			// Centres the 176x220 layout; on a 240x320 screen offsetX is 32 and offsetY is 50.
			offsetX = ((getScreenWidth() - 176)/ 2);
			offsetY = ((getScreenHeight() - 220)/ 2);
			panelHeight = 182;
						
			if((getScreenHeight() > 220) || (getScreenWidth() > 176))
			{
				// The bounds cover the 176-wide layout plus a 2-pixel border, with 38 pixels cut
				// from the bottom; the last flag is set from level 4 up.
				scrollPanel = new PenguinPair(offsetX - 2, offsetY - 2, offsetX + 176 + 2, offsetY + 220 + 2 - 19 - 19, StatusHud.getInstance().getLevel() > 3);
			}
			
			eggSprite.setPosition(offsetX + 59, offsetY + 126);
			
			focusRedSprite = new Sprite(ImageCache.getImage("/huddle_focusred.png"));
			focusGreenSprite = new Sprite(ImageCache.getImage("/huddle_focusgreen.png"));
			Image smokeImage = ImageCache.getImage("/Smoke_01.png");
			smokeSprite = new Sprite(smokeImage, smokeImage.getWidth()/7, smokeImage.getHeight());
			smokeSprite.setVisible(false);
			
			placeSprite(currentIndex, currentDirection, focusRedSprite);
			
			// awardPoints sets the tick step for penguin 1 from scoreTableA before play; the HUD
			// shows the round length in whole seconds and stays suspended until play starts.
			StatusHud.getInstance().addHealth(50);
			StatusHud.getInstance().setPaused(false);
			StatusHud.getInstance().setTutorialShown(false);
			this.awardPoints();
			StatusHud.getInstance().setTimeLeft(durationMs /1000);
			StatusHud.getInstance().suspend();
			setStatus(5);
			setRendering(true);
			enableOptimizedRender();
			
			showMessage(Strings.HuddleIntroText[languageIndex], 0, 2, 17, 2);
			break;
		case 6:
			// Reached after Next on the intro. On level 0 a second tutorial message appears in
			// status 0, whose Next starts play; other levels start timing at once.
			if(StatusHud.getInstance().getLevel() == 0)
			{
				StatusHud.getInstance().suspend();
				setStatus(0);
				showMessage(Strings.RedCircleText[languageIndex], 0, 1, 18, 2);
			}
			else
			{
				StatusHud.getInstance().resume();
				startTime = System.currentTimeMillis();
				setStatus(1);
			}
						
			break;
		case 1:
			if(pauseStart != 0)
			{
				// Moves startTime by the length of the pause just ended, so a 3000 ms pause pushes
				// the halfway and end points 3000 ms later.
				startTime += System.currentTimeMillis() - pauseStart;
				pauseStart = 0;
			}
			
			// updateSelection may move the player before awardPoints reads currentIndex, so the
			// tick step follows this frame's position.
			updateSelection();
			awardPoints();
			updateObjects();
			if((getScreenHeight() > 220) || (getScreenWidth() > 176))
			{
				scrollPanel.update();
			}
			
			int sceneState = SceneManager.getInstance().getState();
			// The cold warning needs scene state 10 and low health; status 7 waits for Next, and
			// pauseStart keeps that wait out of the round time.
			if ((sceneState == 10) && StatusHud.getInstance().isLowHealth() && !coldWarningShown)
			{
				coldWarningShown = true;
				StatusHud.getInstance().suspend();
				pauseStart = System.currentTimeMillis();
				setStatus(7);
				showMessage(Strings.ChickColdText[languageIndex], 2,
						1, 19, 3);
			}
			else if (!StatusHud.getInstance().isLowHealth() && coldWarningShown)
			{
				coldWarningShown = false;
			}
			
			// Halfway point: switches to scoreTableB, plays the blizzard sound and shows the storm
			// for two seconds in status 12. With durationMs 60000 this fires after 30000 ms of
			// play.
			if (!blizzardStarted && !StatusHud.getInstance().isTutorialShown()
					&& (System.currentTimeMillis() - startTime) > durationMs / 2)
			{
				this.penguinScores = this.scoreTableB;
				blizzardStarted = true;
				StatusHud.getInstance().suspend();
				lastTickTime = System.currentTimeMillis();
				playMusic("/blizzard.mp3");
				setStatus(12);
			}
			
			// End of round: the tutorial flag set here also stops the halfway check. Each
			// remaining second becomes 10 coins, and status 10 starts the hatching. The huddle
			// images are dropped after the status change, because status 10 and later paint only
			// the vs background.
			if (!StatusHud.getInstance().isTutorialShown()
					&& (System.currentTimeMillis() - startTime) > durationMs)
			{		
				StatusHud.getInstance().suspend();
				StatusHud.getInstance().setTutorialShown(true);
				StatusHud.getInstance().setPaused(true);
				
				lastTickTime = System.currentTimeMillis();
				setStatus(10);
				StatusHud.getInstance().addCoins(StatusHud.getInstance().getTimeLeft()*10);
				StatusHud.getInstance().storeTimeLeft();
				
				huddleBackground = null;
				huddleFooter = null;
				
			}
			else if(StatusHud.getInstance().getHealth() <= 0)
			{
				// Health ran out first, so one egg is lost. With eggs left, status 11 shows a
				// message, and dismissing it resets coins and posts the scene manager's mode as an
				// event.
				StatusHud.getInstance().suspend();
				StatusHud.getInstance().loseEgg();
				playSounds(new String[] {"/ice_crack.mp3", "/lost_life.mid"});
				if(StatusHud.getInstance().getEggs() >0)
				{
					setStatus(11);
					showMessage(Strings.EggFrozeLifeLostText[languageIndex], 2, 0, 43, 3);												
				}
				else
				{
					StatusHud.getInstance().setSlotTwoEnabled(5, true);
				}
			}
			
			// checkTimeout gets the round length in seconds.
			this.checkTimeout(durationMs / 1000);
			break;
		case 2:
			// Status 99 matches no case, so updates after event -2 do nothing.
			setStatus(99);
			StatusHud.getInstance().storeTimeLeft();
			SceneManager.getInstance().postEvent(-2);
			break;
		case 10:
			// Steps through the 4-frame egg strip, one step per second: 0 to 1 silently, 1 to 2
			// with the crack sound, 2 to 3 with three random voice clips. On the last frame status
			// 8 shows the hatched message, and its Next goes to status 2.
			if ((System.currentTimeMillis() - lastTickTime) > 1000)
			{
				if (eggSprite.getFrame() == 1)
				{
					playMusic("/ice_crack.mp3");
					eggSprite.nextFrame();
					lastTickTime = System.currentTimeMillis();
				}
				else if (eggSprite.getFrame() == 2)
				{
					playSounds(randomVoiceFiles());
					eggSprite.nextFrame();
					lastTickTime = System.currentTimeMillis();
				}
				else if (eggSprite.getFrame() == eggSprite.getFrameSequenceLength() - 1)
				{
					setStatus(8);
					showMessage(Strings.ChickHatchedText[languageIndex], 1, 0, 52, 3);
				}
				else
				{
					eggSprite.nextFrame();
					lastTickTime = System.currentTimeMillis();
				}
			}
			break;
		case 12:
			// Holds the storm for two seconds before returning to status 1; startTime is not
			// shifted, so this wait counts toward the round.
			if ((System.currentTimeMillis() - lastTickTime) > 2000)
			{
				setStatus(1);
				StatusHud.getInstance().resume();
			}
			break;
		}
	}
	
	private void updateSelection()
	{
		// Spinning first means the angles read below are this frame's, and the red focus is
		// re-placed so it rides with its penguin.
		for(int i = 0; i < 7; ++i)
		{
			penguins[i].update();
		}
				
		this.placeSprite(currentIndex, currentDirection, focusRedSprite);
		// Cleared each frame, so the green focus and the jump key act only while a neighbour is in
		// reach now.
		targetIndex = -1;
		// The player's facing angle. Each case tests it, within 15 degrees, against the directions
		// of adjacent penguins and takes the first match; the value given to targetDirection is a
		// base slot that is corrected below.
		int angle = penguins[currentIndex].getAngle() + 45 * currentDirection;
		angle %= 360;
		switch(this.currentIndex)
		{
		case 0:
			if(this.isWithin(angle, 120))
			{
				targetIndex = 1;
				targetDirection = 1;
			}
			else if(this.isWithin(angle, 240))
			{
				targetIndex = 5;
				targetDirection = 7;
			}
			else if(this.isWithin(angle, 180))
			{
				targetIndex = 6;
				targetDirection = 4;
			}
			break;
		case 1:
			if(this.isWithin(angle, 180))
			{
				targetIndex = 2;
				targetDirection = 4;
			}
			else if(this.isWithin(angle, 300))
			{
				targetIndex = 0;
				targetDirection = 1;
			}
			else if(this.isWithin(angle, 240))
			{
				targetIndex = 6;
				targetDirection = 7;
			}
			break;
		case 2:
			if(this.isWithin(angle, 240))
			{
				targetIndex = 3;
				targetDirection = 7;
			}
			else if(this.isWithin(angle, 360))
			{
				targetIndex = 1;
				targetDirection = 4;
			}
			else if(this.isWithin(angle, 300))
			{
				targetIndex = 6;
				targetDirection = 4;
			}
			break;
		case 3:
			if(this.isWithin(angle, 300))
			{
				targetIndex = 4;
				targetDirection = 1;
			}
			else if(this.isWithin(angle, 60))
			{
				targetIndex = 2;
				targetDirection = 7;
			}
			else if(this.isWithin(angle, 0))
			{
				targetIndex = 6;
				targetDirection = 4;
			}
			break;
		case 4:
			if(this.isWithin(angle, 360))
			{
				targetIndex = 5;
				targetDirection = 4;
			}
			else if(this.isWithin(angle, 120))
			{
				targetIndex = 3;
				targetDirection = 1;
			}
			else if(this.isWithin(angle, 60))
			{
				targetIndex = 6;
				targetDirection = 4;
			}
			break;
		case 5:
			if(this.isWithin(angle, 60))
			{
				targetIndex = 0;
				targetDirection = 7;
			}
			else if(this.isWithin(angle, 180))
			{
				targetIndex = 4;
				targetDirection = 4;
			}
			else if(this.isWithin(angle, 120))
			{
				targetIndex = 6;
				targetDirection = 1;
			}
			break;
		case 6:
			// The centre penguin reaches each ring penguin at that penguin's 60-degree sector.
			if(this.isWithin(angle, 0))
			{
				targetIndex = 0;
				targetDirection = 4;
			}
			else if(this.isWithin(angle, 60))
			{
				targetIndex = 1;
				targetDirection = 7;
			}
			else if(this.isWithin(angle, 120))
			{
				targetIndex = 2;
				targetDirection = 4;
			}
			else if(this.isWithin(angle, 180))
			{
				targetIndex = 3;
				targetDirection = 4;
			}
			else if(this.isWithin(angle, 240))
			{
				targetIndex = 4;
				targetDirection = 4;
			}
			else if(this.isWithin(angle, 300))
			{
				targetIndex = 5;
				targetDirection = 1;
			}
			break;
		}
		
		if (targetIndex != -1)
		{
			// Converts the base slot into the target penguin's frame. With equal spin the current
			// slot is added, with opposite spin 8 minus it, and then the angle gap is added in
			// 45-degree steps. Example: current spin 1 at 90 degrees, slot 2, target spin 0 at 0
			// degrees, base 1: 1+6 = 7, then (7+8+270/45)%8 = 5.
			if(penguins[currentIndex].getSpinDirection() == penguins[targetIndex].getSpinDirection())
			{
				targetDirection += currentDirection;
			}
			else
			{
				targetDirection += (8 - currentDirection);
			}
			targetDirection %= 8;
			
			if(penguins[currentIndex].getSpinDirection() == penguins[targetIndex].getSpinDirection())
			{
				targetDirection = (targetDirection + 8 + ((penguins[currentIndex].getAngle()
					- penguins[targetIndex].getAngle())/45)) % 8;	
			}
			else
			{
				targetDirection = (targetDirection + 8 + ((360 - penguins[targetIndex].getAngle()
					- penguins[currentIndex].getAngle())/45)) % 8;
			}
			
			// from these positions the player is thrown to the neighbouring penguin
			if((!blizzardStarted && currentIndex == 6 && targetIndex != previousIndex) ||
					(!blizzardStarted && currentIndex == 2 && targetIndex != previousIndex) ||
					(blizzardStarted && currentIndex == 0 && targetIndex != previousIndex) ||
					(blizzardStarted && currentIndex == 4 && targetIndex != previousIndex) ||
					(currentIndex == 5 && targetIndex != previousIndex))
			{
				// A throw moves the player like a jump but without a key press; targetIndex is
				// cleared so no green focus is drawn this frame.
				previousIndex = currentIndex;
				currentIndex = targetIndex;
				currentDirection = targetDirection;
				targetIndex = -1;
				playMusic("/throw_out.mp3");
				placeSprite(currentIndex, currentDirection, smokeSprite);
				smokeSprite.setFrame(0);
				smokeSprite.setVisible(true);
			}
			else
			{
				// Otherwise the target is only offered: the green focus marks it until a jump key
				// arrives in onEvent or the angles drift apart.
				placeSprite(targetIndex, targetDirection, focusGreenSprite);
			}
		}
	}
	
	private void awardPoints()
	{
		// Sets the HUD tick step from the player's penguin in the current phase's table.
		StatusHud.getInstance().setTickStep(penguinScores[currentIndex]);
	}
	
	private void updateObjects()
	{
		// huddles, smoke, egg and the penguin pair are updated where they are drawn
	}
	
	private boolean isWithin(int angle, int sector)
	{
		// True when angle is within 15 degrees of sector on either side; adding 375 (360 + 15)
		// keeps the sum non-negative for angles 0 to 359. Example: angle 105 with sector 120 gives
		// 360%360 = 0, true; angle 136 gives 31, false.
		if((angle - sector + 375) % 360 <= 30)
		{
			return true;
		}
		return false;
	}
	
	protected final void paintGame(Graphics g)
	{
		g.setColor(0xFFFFFF); 
        g.fillRect(0, 0, getCanvasWidth(), getCanvasHeight()); 
		
        // Statuses before the round ends draw the huddle, and statuses 10, 8 and 2 draw the egg
        // scene; any other status, such as -1 or 99, shows only the white fill.
        if(getStatus() == 1 || getStatus() == 0
        		|| getStatus() == 5 || getStatus() == 6 || getStatus() == 12 
        		|| getStatus() == 7 || getStatus() == 11)
        {        	
        	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			if((getScreenHeight() > 220) || (getScreenWidth() > 176))
	        {
    			// On larger screens a border colour frames the 176-wide panel with 2 pixels on
    			// each side.
    			g.setColor(0x6e8fb5);
    			g.fillRect(offsetX - 2, offsetY - 2, huddleBackground.getWidth() + 4, panelHeight+4);
	        }
    		g.drawImage(huddleBackground, offsetX, offsetY, 0);
    		// The clip keeps footer tiles within panelHeight. The tile count is (panelHeight -
    		// background height)/22 + 1, so a 160-pixel background gets two strips, and the clip
    		// cuts off whatever spills past 182.
    		g.setClip(offsetX, offsetY, getScreenWidth(), panelHeight);
    		for(int i = 0; i < (panelHeight - huddleBackground.getHeight()) / 22 + 1; ++i)
    		{
    			g.drawImage(huddleFooter, offsetX, offsetY + huddleBackground.getHeight() + i * 22, 
    					0);
    		}
    		g.setClip(0, 0, getScreenWidth(), getScreenHeight());
    		g.setColor(0);
        	//draw penguins
        	for(int i = 0; i < 7; ++i)
        	{
        		int x = (int)FixedPointMath.integerPart(penguins[i].getFixedX());
        		int y = (int)FixedPointMath.integerPart(penguins[i].getFixedY());
        		penguins[i].paint(g);
        		// Each penguin gets an egg-temperature icon and its score from the active table,
        		// with "+" before values of zero or more.
        		g.drawImage(eggTempIcon, x - 19 , y - g.getFont().getHeight() / 2, 0);
        		if(penguinScores[i] >= 0)
    				g.drawString("+" + penguinScores[i] , x , y - g.getFont().getHeight() / 2, 0);
        		else
        			g.drawString("" + penguinScores[i] , x , y - g.getFont().getHeight() / 2, 0);
        	}
            focusRedSprite.paint(g);
            if(this.targetIndex != -1)
            {
            	focusGreenSprite.paint(g);
            }
            if(this.getStatus() == 12)
            {
            	stormSprite.paint(g);
            }
            
            // The smoke moves on one frame per paint and hides itself when its 7-frame strip wraps
            // back to frame 0.
            if(this.smokeSprite.isVisible())
            {
            	smokeSprite.paint(g);
            	smokeSprite.nextFrame();
            	if(smokeSprite.getFrame() == 0)
            	{
            		smokeSprite.setVisible(false);
            	}
            }
            
            if((getScreenHeight() > 220) || (getScreenWidth() > 176))
            {
            	scrollPanel.paint2(g);
            }
            
            // A popup above the red focus shows the current tick step on three of every fifteen
            // painted frames; positive values get "+" and zero does not.
            if(this.frameCounter%15 == 1 || this.frameCounter%15 == 2 || this.frameCounter % 15 == 3)
            {
	            int tickStep = StatusHud.getInstance().getTickStep();
	            String s = String.valueOf(tickStep);
	           
	            if(tickStep > 0)
	            {
	            	s = "+" + s;
	            }
	            
	            int x = this.focusRedSprite.getX();
	            int y = this.focusRedSprite.getY() - this.focusRedSprite.getHeight()/3;
	            
	            g.setColor(0xffffff);
	            g.fillRoundRect(x, y , this.focusRedSprite.getWidth(), LifeOfPenguins.getFont().getHeight(), 3, 3);
	            int x1 = this.focusRedSprite.getX() + this.focusRedSprite.getWidth()/2;
	            int y1 = this.focusRedSprite.getY() - LifeOfPenguins.getFont().getHeight();
	            int x2 = x1 - 3;
	            int x3 = x1 + 3;
	            int y3 = y1 - 3;
	            g.fillTriangle(x1, y1, x2, y3, x3, y3);
	            g.setColor(0xf96a6c);
	            g.drawRoundRect(x, y, this.focusRedSprite.getWidth(), LifeOfPenguins.getFont().getHeight(), 3, 3);
	            g.drawLine(x1, y1, x2, y3);
	            g.drawLine(x1, y1, x3, y3);
	            
	            g.drawString(s, x + this.focusRedSprite.getWidth()/2 - LifeOfPenguins.getFont().stringWidth(s)/2 - 1 , y - 1, 0);
            }
            this.frameCounter++;
        }
        else if(getStatus() == 10 || getStatus() == 8 || getStatus() == 2)
		{
			if((getScreenHeight() > 220) || (getScreenWidth() > 176))
	        {
    			g.setColor(0x6e8fb5);
    			g.fillRect(offsetX - 2, offsetY - 2, vsBackground.getWidth() + 4, panelHeight+4);
	        }
			g.drawImage(vsBackground, offsetX, offsetY, 0);
			
			eggSprite.paint(g);
		}
        
	}
	
	protected final void paintOverlay(Graphics g)
	{
		// The HUD is drawn on top of whatever paintGame drew.
		StatusHud.getInstance().paint(g);
	}
	
	protected final void onMessage(String label)
	{
		// Options records pauseStart, so the time spent in the dialog is left out of the round
		// once play continues.
		if (label == Strings.OptionsLabel[languageIndex])
		{
			pauseStart = System.currentTimeMillis();
			showDialog(Strings.pauseMenuSet, false);
		}
		else if (label == Strings.NextLabel[languageIndex] && getStatus() == 5)
		{
			setStatus(6);
		}
		else if (label == Strings.NextLabel[languageIndex] && getStatus() == 0)
		{
			StatusHud.getInstance().resume();
			startTime = System.currentTimeMillis();
			setStatus(1);
		}
		else if (label == Strings.NextLabel[languageIndex] && getStatus() == 7)
		{
			StatusHud.getInstance().resume();
			setStatus(1);
		}
		else if (label == Strings.NextLabel[languageIndex] && getStatus() == 8)
		{
			StatusHud.getInstance().resume();
			setStatus(2);
		}
		else if (getStatus() == 11)
		{
			StatusHud.getInstance().resetCoins();
			SceneManager.getInstance().postEvent(SceneManager.getInstance().getMode());
		}
		else if (label == Strings.NextLabel[languageIndex])
		{
			StatusHud.getInstance().resume();
		}
	}
	
	public final void handleKey(int keyCode)
	{
		super.handleKey(keyCode);
		// The combo counts only on screens that have the scroll panel.
		if ((getScreenHeight() > 220) || (getScreenWidth() > 176))
		{
			// key sequence 6, 9 activates the side panel
			if (keyCode == comboKeys[comboIndex])
			{
				// A wrong key resets the progress; after the full sequence the panel's hiding is
				// enabled and counting restarts.
				comboIndex++;
				if (comboIndex == comboKeys.length)
				{
					scrollPanel.setHideEnabled(true);
					comboIndex = 0;
				}
			}
			else
			{
				comboIndex = 0;
			}
		}
	}	
	
	public final void onEvent(int eventCode)
	{
		// While a redraw is pending the event only clears the flag, so a key arriving then never
		// jumps.
		if(!this.isRedrawRequested())
		{
			
			// Event 53 or -5 jumps only while updateSelection has a target on offer; previousIndex
			// is set so that a later automatic throw will not send the player straight back.
			if((eventCode == 53 || eventCode == -5) && this.targetIndex != -1)
			{
				playMusic("/jump_in.mp3");
				this.vibrate();
				previousIndex = currentIndex;
				currentIndex = targetIndex;
				currentDirection = targetDirection;
				// smokeSprite stays null until the setup case has run.
				if(smokeSprite != null)
				{
					placeSprite(currentIndex, currentDirection, smokeSprite);
					smokeSprite.setFrame(0);
					smokeSprite.setVisible(true);
				}
			}
		}
		else
		{
			this.setRedrawRequested(false);
		}
	}

	private void placeSprite(int index, int direction, Sprite sprite)
	{
		// Centres the sprite on the slot's angle at (63 - width)/2 pixels from the penguin centre,
		// worked in fixed point; a 23-pixel-wide sprite sits 20 pixels out.
		int angle = 45 * direction + penguins[index].getAngle();

		angle %= 360;
		long offset = FixedPointMath.div(
				FixedPointMath.toFixed(63 - sprite.getWidth()), FixedPointMath.TWO);
		int x = (int) FixedPointMath.integerPart(penguins[index].getFixedX()
				+ FixedPointMath.mul(FixedPointMath.cos(angle), offset))
				- sprite.getWidth() / 2;
		int y = (int) FixedPointMath.integerPart(penguins[index].getFixedY()
				+ FixedPointMath.mul(FixedPointMath.sin(angle), offset))
				- sprite.getHeight() / 2;
		
		sprite.setPosition(x, y);
	}
	
	protected final void onDialogSelect(SelectionList aList, int selection)
	{
		// 0 returns to play, and the pause recorded in onMessage is then subtracted from the
		// round. 1 shows the help text and 2 opens the menu after saving labels, both with the HUD
		// suspended and updates stopped. 3 posts scene event -4.
		switch(selection)
		{
		case 0:
			break;
		case 1:
			StatusHud.getInstance().suspend();
			setUpdating(false);
			showMessage(Strings.HuddleIntroText[languageIndex] + " " + Strings.RedCircleText[languageIndex], 0, 0, 0, 2);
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
	
	public final String[] randomVoiceFiles()
	{
		// Three clip paths "/vN.mp3", with N drawn from RandomUtil.randomInRange(0, 9); the same
		// clip can be drawn more than once.
		String[] files = new String[3];
		
		for (int i = 0; i < files.length; i++)
		{
			files[i] = "/v" + RandomUtil.randomInRange(0, 9) + ".mp3";
		}
		
		return files;
	}
}
