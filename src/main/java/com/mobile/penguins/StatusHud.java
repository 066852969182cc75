package com.mobile.penguins;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.al.mobile.cache.ImageCache;
import com.al.mobile.tools.FixedPointMath;
import com.al.mobile.tools.GameTables;
import com.al.mobile.tools.RandomUtil;
import com.al.mobile.xgamecanvas.GameScreen;

/**
 * Class to manage the display of the progress of the penguin in the upper and lower 
 * parts of the screen.
 *
 */
public final class StatusHud extends TimerTask {
	
	private final static int TOP_HEIGHT = 19;
	private final static int SMALL_FONT = 8;

	/**
	 * Single shared instance. It is created lazily by getInstance and dropped by resetInstance.
	 */
	private static StatusHud m_instance;

	private volatile boolean b_timer_active = false;
	private volatile boolean b_timer_dirty = false;
	private volatile PlayerProfile bak_progress;
	private volatile PlayerProfile progress;
	private volatile HighScores m_scores;
	private volatile int tickStep;
	private volatile boolean b_raptor_warning;
	private volatile int hud_coins;
	private volatile boolean b_finished;
	private volatile boolean b_tmp_engaged = false;
	private volatile boolean b_save_engaged = false;
	private volatile boolean b_tutorial_shown = false;
	private volatile boolean b_paused = false;
	private volatile boolean b_speed_boost_on = false;
	
	private int m_status_top;
	private int h;
	private int w;
	private int m_timer_left;
	private int m_timer_top;
	private int m_timer_width;
	private int m_icon_top;
	private int m_level_left;
	private int m_coins_left;
	private int m_egg_left;
	private int m_chick_left;
	private int m_raptor_left;
	private int m_status_width;
	private int status_width;
	private int m_icon_left;
	private int m_heart_left;
	private int m_level_width;
	private int m_heart_top;
	
	private Image imgBackgroundTop;
	private Image imgBackgroundBottom;
	private Image imgHeart;
	private Image imgEnergy;
	private Image imgFood;
	private Image imgEgg;
	private Image imgChick;
	private Image imgRaptors;
	
	private volatile boolean x_init = false;
	private volatile int sub_state;
	/**
	 * Starts at Integer.MAX_VALUE so the once-per-second decrement cannot reach 0, and trigger the
	 * timer bar, before setTimeLeft is called.
	 */
	private volatile int timer_left = Integer.MAX_VALUE;
	private volatile int saved_time_left;
	private Timer m_ticker;
	private volatile long m_stat_debounce;
	private volatile int m_bar_frame;

	/**
	 * A sub_state of 1 means the ticker is live and 2 means suspended. Graphics are not loaded
	 * here but on the first paint.
	 */
	private StatusHud() {
		progress = new PlayerProfile();
		m_scores = new HighScores();
		sub_state = 1;
	}
	
	/**
	 * Loads all elements of the status strip elements to show the penguin progress. 
	 */
	private void createPanel() {
		// load graphics...
		Image topFill = ImageCache.getImage("/status_header_fill.png");
		Image bottomFill = ImageCache.getImage("/status_footer_fill.png");
		imgHeart = ImageCache.getImage("/status_heart.png");	
		imgEnergy = ImageCache.getImage("/status_player_energy.png");
		imgFood = ImageCache.getImage("/status_player_food.png");
		imgEgg = ImageCache.getImage("/status_egg_temp.png");
		imgChick = ImageCache.getImage("/status_chick_weight.png");		
		imgRaptors = ImageCache.getImage("/status_num_raptors.png");
		
		// Size is read from the current displayable, so a screen must already be current when the
		// first paint happens.
		w = Display.getDisplay(LifeOfPenguins.getInstance()).getCurrent().getWidth();
		h = Display.getDisplay(LifeOfPenguins.getInstance()).getCurrent().getHeight();
		
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, SMALL_FONT);
        
		// timer bar image width
		m_timer_width = font.stringWidth(" 00:00 ") + 2*2;
		// create bar images spanning the screen width
		imgBackgroundTop = Image.createImage(w, topFill.getHeight());
		imgBackgroundBottom = Image.createImage(w, bottomFill.getHeight());
		Graphics timer_g = imgBackgroundTop.getGraphics();
		Graphics bottom_g = imgBackgroundBottom.getGraphics();
		
		// draw background for bars
		for (int i = 0; i * topFill.getWidth() < w; i++)
			timer_g.drawImage(topFill, i * topFill.getWidth(), 0, 0);
		// Each footer tile is placed 5 pixels before the end of the previous one, so neighbours
		// overlap by 5 pixels.
		for (int i = 0; i * (bottomFill.getWidth() - 5) < w; i++)
			bottom_g.drawImage(bottomFill, i * (bottomFill.getWidth() - 5), 0, 0);
		
		// vertical top of the status bars of each status item
		m_status_top = TOP_HEIGHT - 6;
		
		// x position of the timer clock
		m_timer_left = (w - m_timer_width) / 2 + 2;
		// top y position of the timer clock
		m_timer_top = h - (TOP_HEIGHT + font.getHeight()) / 2;
		
		// positions of the icons and status items
		int icon_width = imgEnergy.getWidth();
		// Splits the width into five equal columns and leaves the remainder at the left for the
		// level label. For example, with w 240 and "LW" 14 wide: status_width 225, column 45,
		// raptor 194, chick 149, egg 104, coins 59, level 14.
		status_width = w - font.stringWidth("LW") - 1;
		m_status_width = status_width / 5;
		m_icon_left = (m_status_width - icon_width) / 2;
		m_icon_top = 0;
		m_raptor_left = w - m_status_width - 1;
		m_chick_left = m_raptor_left - m_status_width;
		m_egg_left = m_chick_left - m_status_width;
		m_coins_left = m_egg_left - m_status_width;
		m_level_left = m_coins_left - m_status_width;
		m_level_width = m_level_left;
		m_heart_left = m_level_left + 4 + ((m_status_width - imgHeart.getWidth() - font.stringWidth("WW")) / 2);
		m_heart_top = (TOP_HEIGHT - 3*imgHeart.getHeight() - 2) / 2;
	}
	
	/**
	 * Initialization of the strip 
	 */
	private final void ensureInitialized() {
		// make this method barely cost for most invocations
		if (x_init) return; // bypass synch if already initalized
		
		// synchronize only when necessary
		synchronized (this) {
			if (x_init) return;
			
			// loading gfx
			createPanel();
			
			// start timer
			start();
			
			// initialize substate
			sub_state = 1;
			// flag initialized
			x_init = true;
		}
	}
	
	/**
	 * Start the timer strip
	 */
	public final void start() {
		// Calling this again while a ticker exists does nothing. Only stop clears m_ticker.
		if (m_ticker != null) return;
		
		// A fresh anonymous task is scheduled on each start, because a TimerTask cannot be
		// scheduled twice. This lets start work again after stop. An initial delay of 0 makes the
		// first tick, and its decrement, happen at once.
		final Timer ticker = new Timer();
		// tick once per second
		ticker.schedule(new TimerTask() {
			public void run() {
				StatusHud.this.run();
			}
		}, 0, 1000);
		m_ticker = ticker;
	}
	
	/**
	 * Stop the timer strip
	 */
	public final void stop() {
		if (m_ticker == null) return;
		
		// Cancelling discards later ticks. A run already in progress still completes.
		m_ticker.cancel();
		m_ticker = null;
	}

	public final void run() {
		// get scene manager...
		SceneManager m_mgr = SceneManager.getInstance();
		// Ticks that arrive before the scene manager exists do nothing.
		if (m_mgr == null) return;
		
		// Any throwable is routed to the crash screen, so failures in a tick are reported instead
		// of silently killing the timer thread.
		try {
			// are we maybe suspended?
			if (sub_state != 1) return;
			
			// -- ticked and not suspended...

			// sample stage
			int stage = getStage();
			// sample state
			int scene = m_mgr.getState();

			// tick timer...
			if (timer_left > 0)
				--timer_left;
			
			// While not paused, stage 5 in scenes 10 and 11 moves both health and coins by
			// tickStep each second. Stage 4 in scenes 7 and 8 moves health only, and does so even
			// when paused.
			if (stage == 5 
					&& (!isPaused()) 
					&& ((scene == 10) || (scene == 11))
					) {
				changeHealth(getTickStep());
				addCoins(getTickStep());
			}
			else if ((stage == 4) && ((scene == 7) || (scene == 8))) {
				changeHealth(getTickStep());
			}
		} catch (Throwable t) {
			GameScreen.showCrash(t, this.getClass());
		}
	}

	/**
	 * Pause the timer ticks
	 */
	public final void suspend() {
		// flag suspended
		sub_state = 2;
	}
	
	/**
	 * Resume the timer ticks
	 */
	public final void resume() {
		// flag resumed
		sub_state = 1;
	}
	
	/**
	 * Paints the status strips
	 */
	public final void paint(Graphics g) {
		// make sure we're initialized for rendering
		ensureInitialized();

		// The bar backgrounds go first because every other element is drawn over them.
		paintHud(g);
		paintLevelLabel(g);
		paintEggCount(g);
		paintScore(g);
		
		// The timer bar needs both an expired clock and the dirty flag. Nothing in paint clears
		// the flag.
		if ( (timer_left == 0) && isDirty())
			paintTimerBar(g);
		
		// get scene manager object...
		SceneManager m_mgr = SceneManager.getInstance();
		if (m_mgr == null) return;

		// sample current scene...
		int scene = m_mgr.getState();
		
		// what scene we in?
		if (scene == 10) {
			paintPlayerEnergyBar(g);
			paintTimerWarn(g);
			return;
		}
		
		if (scene == 11) {
			paintChickWeightBar(g);
			paintNumRaptorsMeter(g);
			paintTimerWarn(g);
			return;
		}
		
		if (scene == 12) {
			paintNumRaptorsMeter(g);
			paintChickWeightBar(g);
			paintTimerWarn(g);
			return;
		}
		
		if (scene == 4) {
			paintPlayerFoodBar(g);
			paintTimerWarn(g);
			return;
		}
		
		if (scene == 7) {
			paintPlayerEnergyBar(g);
			paintTimerWarn(g);
			return;
		}
		
		if (scene == 13) {
			paintTimerWarn(g);
			return;
		}
		
		if (scene == 5 || scene == 9) {
			paintTimerWarn(g);
		}
	}
	
	/**
	 * Draws a red frame around one of the status items.
	 * 
	 * @param g
	 */
	public final void drawHighlight(Graphics g, int item) {
		// Items 8 to 10 draw nothing and only leave the colour set to red. Item 15 frames the
		// score column.
		g.setColor(0xff0000);
		
		switch (item) {
			case 0:
				g.drawRect(0, 0, m_level_left, TOP_HEIGHT);
				return;
			case 1:
				g.drawRect(m_level_left, 0, m_status_width, TOP_HEIGHT);
				return;
			case 2:
				g.drawRect(m_raptor_left, 0, m_status_width, TOP_HEIGHT);
				return;
			case 3:
				g.drawRect(m_chick_left, 0, m_status_width, TOP_HEIGHT);
				return;
			case 4:
			case 5:
			case 6:
				g.drawRect(m_raptor_left, 0, m_status_width, TOP_HEIGHT);
				return;
			case 7:
				g.drawRect((w - 82)/2, (h - 189)/2 + 98 + 30 + 27, 82, 9);
				return;
			case 8:
				return;
			case 9:
				return;
			case 10:
				return;
			case 11:
				g.drawRect(m_timer_left - 1, h - TOP_HEIGHT, m_timer_width, TOP_HEIGHT);
				return;
			case 12:
			case 13:
			case 14:
				g.drawRect(w - 50, h - TOP_HEIGHT, 50, TOP_HEIGHT);
				return;
			case 15:
				g.drawRect(m_coins_left, 0, m_chick_left - m_coins_left, TOP_HEIGHT);
				break;
			default:
				break;
		}
	}
	
	private void paintHud(Graphics g) {
		// blit bars to screen
		g.drawImage(imgBackgroundTop, 0, 0, 0);
		g.drawImage(imgBackgroundBottom, 0, h - imgBackgroundBottom.getHeight(), 0);

		// erase occupied background
		g.setColor(0xabc9ee);
		g.fillRect(0, 0, m_level_width, TOP_HEIGHT);
		
		// light lines each side of full-width block
		g.setColor(0x77a5de);
		g.drawLine(m_level_width, 0, m_level_width, TOP_HEIGHT-1);
		g.drawLine(m_level_width + status_width + 1, 0, m_level_width + status_width + 1, TOP_HEIGHT-1);

		// dark line beside the left one
		g.setColor(0x1d224f);
		g.drawLine(m_level_width + 1, 0, m_level_width + 1, TOP_HEIGHT-1);
	}
	
	private void paintTimerBar(Graphics g) {
		// debounce...
		if ((System.currentTimeMillis() - m_stat_debounce) > 800) {
			m_stat_debounce = System.currentTimeMillis();
			m_bar_frame++;
			
			// frame reached max?
			if (m_bar_frame >= 10)
				// restart
				m_bar_frame = 0;
		}

		// background box
		g.setColor(0xabc9ee);
		g.fillRect(m_timer_left - 1, m_timer_top - 2, m_timer_width, TOP_HEIGHT);

		// determine progress width...
		g.setColor(0x1d224f);
		// The width uses integer division, so a full bar can be up to 9 pixels short. For example,
		// with m_timer_width 44 each step is 4 pixels and frame 9 gives 40.
		final int timer_width = (m_timer_width / 10) * (1 + m_bar_frame);
		g.fillRect(m_timer_left - 1, m_timer_top - 2, timer_width, TOP_HEIGHT);

		// paint borders
		g.setColor(0x77a5de);
		g.drawLine(m_timer_left - 2, m_timer_top - 2, m_timer_left -2, m_timer_top + TOP_HEIGHT);
		g.drawLine(m_timer_left + m_timer_width - 1, m_timer_top - 2, m_timer_left + m_timer_width - 1, m_timer_top + TOP_HEIGHT);

		g.setColor(0x1d224f);
		g.drawLine(m_timer_left - 1, m_timer_top - 2, m_timer_left - 1, m_timer_top + TOP_HEIGHT);
		g.drawLine(m_timer_left + m_timer_width, m_timer_top - 2, m_timer_left + m_timer_width, m_timer_top + TOP_HEIGHT);
	}

	private void paintEggCount(Graphics g) {
		g.drawImage(imgHeart, m_heart_left, m_heart_top + imgHeart.getHeight() + 1, 0);
		g.setColor(0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, SMALL_FONT));
		
		// two-digit egg count
		if (getEggs() >= 10) {
			g.drawString("" + getEggs(), m_heart_left + imgHeart.getWidth() + 2,
					(TOP_HEIGHT - g.getFont().getHeight()) / 2, 0);
			return;
		}
		g.drawString("0" + getEggs(), m_heart_left + imgHeart.getWidth() + 2,
				(TOP_HEIGHT - g.getFont().getHeight()) / 2, 0);
	}

	private void paintLevelLabel(Graphics g) {
		g.setColor(0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, SMALL_FONT));
		// Shows the 0-based level plus one, so the finished level 5 displays as L6.
		g.drawString("L" + (getLevel() + 1),
				(m_level_left - g.getFont().stringWidth("L" + (getLevel() + 1))) / 2,
				(TOP_HEIGHT - g.getFont().getHeight()) / 2, 0);
	}
	
	private void paintPlayerFoodBar(Graphics g) {
		// draw food item image
		g.drawImage(imgFood, m_raptor_left + m_icon_left, m_icon_top, 0);

		// The bar is full at half of the level's food total, counting 5 per krill, 20 per fish and
		// 50 per squid. For example, 10 krill, 2 fish and 1 squid give (50 + 40 + 50) / 2 = 70.
		paintMeterAdv(
				g,
				m_raptor_left + 1, 
				m_status_top,
				progress.getCoins(), 
				(5 * GameTables.levelSpecs[getLevel()].getKrillCount()
						+ 20 * GameTables.levelSpecs[getLevel()].getFishCount()
						+ 50 * GameTables.levelSpecs[getLevel()].getSquidCount()) / 2,
				0x165713, 0x1d9a1a, 0x49bf47
		);
		
		// separator in each side of paint item(left side only)
		g.setColor(0x77a5de);
		g.drawLine(m_raptor_left - 1, 0, m_raptor_left - 1, TOP_HEIGHT-1);
		g.setColor(0x1d224f);
		g.drawLine(m_raptor_left, 0, m_raptor_left, TOP_HEIGHT-1);
	}
	
	private void paintChickWeightBar(Graphics g) {
		// draw chick item image
		g.drawImage(imgChick, m_chick_left + m_icon_left, m_icon_top, 0);
			
		paintMeterAdv(
				g,
				m_chick_left + 1, 
				m_status_top,
				getEnergy(), 
				600,
				0x701212, 0xfd0100, 0xf96a6c
		);
		
		// separators on the left of this item and of the next one
		g.setColor(0x77a5de);
		g.drawLine(m_chick_left - 1, 0, m_chick_left - 1, TOP_HEIGHT-1);
		g.drawLine(m_raptor_left - 1, 0, m_raptor_left - 1, TOP_HEIGHT-1);
		g.setColor(0x1d224f);
		g.drawLine(m_chick_left, 0, m_chick_left, TOP_HEIGHT-1);
		g.drawLine(m_raptor_left, 0, m_raptor_left, TOP_HEIGHT-1);
	}
	
	private void paintPlayerEnergyBar(Graphics g) {
		// draw egg item image
		g.drawImage(imgEgg, m_raptor_left + m_icon_left, m_icon_top, 0);

		final boolean low_health = isLowHealth();
		final int c0 = low_health ? 0x701212 : 0x165713;
		final int c1 = low_health ? 0xfd0100 : 0x1d9a1a;
		final int c2 = low_health ? 0xf96a6c : 0x49bf47;
		
		paintMeterAdv(g,
				m_raptor_left + 1, 
				m_status_top,
				getHealth(), 
				100,
				c0, c1, c2
		);
		
		// separator in each side of paint item(left side only)
		g.setColor(0x77a5de);
		g.drawLine(m_raptor_left - 1, 0, m_raptor_left - 1, TOP_HEIGHT-1);
		g.setColor(0x1d224f);
		g.drawLine(m_raptor_left, 0, m_raptor_left, TOP_HEIGHT-1);
	}
	
	private void paintNumRaptorsMeter(Graphics g) {
		// draw raptors item image
		g.drawImage(imgRaptors, m_raptor_left + m_icon_left, m_icon_top, 0);

		int c0, c1, c2;
		if (b_raptor_warning) {
			c0 = 0x701212;
			c1 = 0xfd0100;
			c2 = 0xf96a6c;
		}
		else {
			c0 = 0x165713;
			c1 = 0x1d9a1a;
			c2 = 0x49bf47;
		}
			
		paintMeterAdv(
				g,
				m_raptor_left + 1, 
				m_status_top,
				GameTables.spawnSpecs[getLevel()].getRaptorCount(), 
				GameTables.spawnSpecs[getLevel()].getRaptorCount(),
				c0, c1, c2
		);
		
		// separator in each side of paint item(left side only)
		g.setColor(0x77a5de);
		g.drawLine(m_raptor_left - 1, 0, m_raptor_left - 1, TOP_HEIGHT-1);
		g.setColor(0x1d224f);
		g.drawLine(m_raptor_left, 0, m_raptor_left, TOP_HEIGHT-1);
	}

	private void paintScore(Graphics g) {
		g.setColor(0);
		
		// left-pad the score with zeros to six digits
		String score = "000000";
		// The displayed value is the profile score plus the HUD coins. Values longer than six
		// digits are shown untruncated.
		String digits = Integer.toString(getScore() + getCoins());
		if (digits.length() < score.length())
			score = score.substring(0, score.length() - digits.length()) + digits;
		
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, SMALL_FONT);
		g.setFont(font);
		g.drawString("" + score,
				m_coins_left + (m_chick_left - m_coins_left - font.stringWidth("" + score)) / 2,
				(TOP_HEIGHT - font.getHeight()) / 2, 0);
		
		g.setColor(0x77a5de);
		g.drawLine(m_coins_left - 1, 0, m_coins_left - 1, TOP_HEIGHT-1);
		g.drawLine(m_chick_left - 1, 0, m_chick_left - 1, TOP_HEIGHT-1);
		g.setColor(0x1d224f);
		g.drawLine(m_coins_left, 0, m_coins_left, TOP_HEIGHT-1);
		g.drawLine(m_chick_left, 0, m_chick_left, TOP_HEIGHT-1);
	}

	private void paintTimerWarn(Graphics g) {
		
		// draw clock
		g.setColor(0xabc9ee);
		g.fillRect(m_timer_left - 1, h - TOP_HEIGHT, m_timer_width, TOP_HEIGHT);
		
		// draw clock data
		g.setColor(0);
		// Shown as mm:ss, and minutes can run past two digits.
		int mins = (timer_left / 60);
		String minutes;
		if (mins < 10) minutes = "0" + mins;
		else minutes = "" + mins;
		int secs = (timer_left % 60);
		String seconds;
		if (secs < 10) seconds = "0" + secs;
		else seconds = "" + secs;
		String time = minutes + ":" + seconds;
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, SMALL_FONT));
		g.drawString(""+time, m_timer_left + 3, m_timer_top, 0);
		
		// paint borders
		g.setColor(0x77a5de);
		g.drawLine(m_timer_left - 3, h - TOP_HEIGHT, m_timer_left - 3, h);
		g.drawLine(m_timer_left + m_timer_width - 1, h - TOP_HEIGHT, m_timer_left + m_timer_width - 1, h);

		g.setColor(0x1d224f);
		g.drawLine(m_timer_left - 2, h - TOP_HEIGHT, m_timer_left - 2, h);
		g.drawLine(m_timer_left + m_timer_width, h - TOP_HEIGHT, m_timer_left + m_timer_width, h);
	}

	/**
	 * Fill width is num/denom of the inner column width (column minus 4), truncated. For example,
	 * num 50, denom 100 and a 45-pixel column give 41 * 0.5 = 20.5, which becomes 20. A zero
	 * numerator skips the division, so an empty meter never divides.
	 */
	private void paintMeterAdv(Graphics g, int x, int y, int num, int denom, int color1, int color2, int color3) {
		// empty meter by default
		long n = 0;
		
		// prevent divide-by-zero...
		if (num != 0) {
			// pixel-map
			n = FixedPointMath.div(FixedPointMath.toFixed(num), FixedPointMath.toFixed(denom));
			n = FixedPointMath.mul(n, FixedPointMath.toFixed(m_status_width - 2*2));
			n = FixedPointMath.integerPart(n);
		}
		
		// draw meter...
		g.setColor(0x1d224f);
		g.drawRect(x + 1, y, m_status_width - 2*2, 4);
		
		// draw filled bar...
		g.setColor(color3);
		g.drawLine(x + 2, y + 1, x + (int)n, y + 1);
		g.setColor(color2);
		g.drawLine(x + 2, y + 2, x + (int)n, y + 2);
		g.setColor(color1);
		g.drawLine(x + 2, y + 3, x + (int)n, y + 3);

		g.setColor(0xffffff);
		// White covers the unfilled rest of the meter, starting one pixel after the fill ends.
		g.fillRect(x + (int)n + 1, y + 1, m_status_width - (int)n - 2*2, 3);
	}
	
	/**
	 * Level of the game, clamped to 0..4, or 5 once finished.
	 */
	public final int getLevel() {
		// The level is read from the profile's hints-used counter. GameTables arrays are indexed
		// with this value, so the finished state reaches index 5.
		if (!b_finished) {
			int level = progress.getHintsUsed();
			
			if (level < 0)
				level = 0;
			else if (level >= 5)
				level = 4;
				
			return level;
		}
		return 5;
	}

	/**
	 * HP or health of penguin
	 */
	public final int getHealth() {
		// Health lives in the profile field behind getUnlockedLevel and setUnlockedLevel.
		return getStats().getUnlockedLevel(); 
	}
	
	/**
	 * Despite its name, this sets health rather than adding to it, clamped to 0..100. For example,
	 * 130 becomes 100 and -5 becomes 0.
	 */
	public final void addHealth(int hp) {
		getStats().setUnlockedLevel(RandomUtil.max(0, hp));
		getStats().setUnlockedLevel(RandomUtil.min(100, getHealth()));
	}


	/**
	 * The step of timer that add to reduce.
	 * 
	 * @param tickStep
	 */
	public final void setTickStep(int tickStep) {
		this.tickStep = tickStep;
	}

	/**
	 * The step of timer that add to reduce.
	 * 
	 * @return Step that the health is changed by on each tick.
	 */
	public final int getTickStep() {
		return tickStep;
	}	
	
	/**
	 * Method to add or reduce the life points of the penguin.
	 * 
	 * @param delta Amount of life to add or reduce.
	 */
	public final int changeHealth(int delta) {
		// Delta is applied and then clamped. For example, 95 + 10 gives 100.
		addHealth(getHealth() + delta);
		// return "new" health
		return getHealth();
	}

	/**
	 * Check if HP is at most 20.
	 */
	public final boolean isLowHealth() {
		return (getHealth() <= 20);
	}
	
	/**
	 * Energy, capped at 600.
	 * 
	 * @return Level of energy.
	 */
	public final int getEnergy() {
		return progress.getTokens();
	}
	

	/**
	 * Sets energy, stored in tokens, clamped to 0..600. getEnergy reads the same profile object.
	 */
	public final void addEnergy(int energy) {
		getStats().setTokens(RandomUtil.max(0, energy));
		getStats().setTokens(RandomUtil.min(600, getEnergy()));
	}
	
	/**
	 * Method to add or reduce the energy points.
	 * 
	 * @param delta Amount of energy to add or reduce.
	 */
	public final int changeEnergy(int delta) {
		addEnergy(getEnergy() + delta);
		// return "new" energy
		return getEnergy();
	}

	/**
	 * Food collected by the penguin, capped at 1000.
	 */
	public final int getFood() {
		return progress.getCoins();
	}

	/**
	 * Sets food, stored in coins, clamped to 0..1000.
	 */
	public final void addFood(int food) {
		progress.setCoins(RandomUtil.max(0, food));
		progress.setCoins(RandomUtil.min(1000, progress.getCoins()));
	}

	/**
	 * Method that add or reduce the food level.
	 * 
	 * @param delta Amount to add or reduce
	 */
	public final int changeFood(int delta) {
		addFood(progress.getCoins() + delta);
		// return "new" food
		return progress.getCoins();
	}

	/**
	 * Switches the raptors meter to its warning colours.
	 * 
	 * @param warning Boolean flag.
	 */
	public final void setRaptorWarning(boolean warning) {
		b_raptor_warning = warning;
	}

	public final int getTimeLeft() {
		return timer_left;
	}

	public final int getSavedTimeLeft() {
		return saved_time_left;
	}

	public final void setTimeLeft(int seconds) {
		// Negative values become 0, which the tick treats as expired.
		timer_left = RandomUtil.max(0, seconds);
	}

	/**
	 * Remembers the remaining time and clears the timer.
	 */
	public final void storeTimeLeft() {
		// The remaining time is kept for getSavedTimeLeft and the live clock is zeroed, which
		// allows the timer bar to show.
		saved_time_left = getTimeLeft();
		setTimeLeft(0);
	}

	public final void resetStats() {
		// Leaves health at 50, energy at 300 and food at 0, because the final call overwrites the
		// 990.
		addHealth(50);
		addEnergy(300);
		addFood(990);
		addFood(0);
	}

	/**
	 * Sets the number of eggs left.
	 * 
	 * @param eggs Number of eggs
	 */
	public final void setEggs(int eggs) {
		progress.setAttempts(eggs);
	}

	/**
	 * Number of eggs left.
	 */
	public final int getEggs() {
		return progress.getAttempts();
	}

	/**
	 * Stage that the player is currently in.
	 */
	public final int getStage() {
		return progress.getStage();
	}

	/**
	 * Sets the stage that the player is currently in.
	 * 
	 * @param stage Stage
	 */
	public final void setStage(int stage) {
		progress.setStage(stage);
	}

	/**
	 * Removes one egg and resets the stats.
	 * 
	 * @return Eggs left.
	 */
	public final int loseEgg() {
		// decrement lives
		progress.setAttempts(progress.getAttempts() - 1);
		// reset necessary stats
		resetStats();
		// return lives remaining
		return progress.getAttempts();
	}

	public final PlayerProfile getStats() {
		return progress;
	}

	/**
	 * Passes the flag on to the current scene when the scene manager is in mode 3.
	 */
	public final void setSceneFlag(boolean flag) {
		SceneManager m_mgr = SceneManager.getInstance();
		if (m_mgr == null) return;
		
		// The flag reaches the rookery scene only in mode 3. In any other mode it is dropped.
		if (m_mgr.getMode() == 3)
			m_mgr.getRookeryScene().setPartnerActive(flag);
	}

	public final void setBackupStats(PlayerProfile bak_data) {
		bak_progress = bak_data;
	}

	/**
	 * Backup of the player-stats of the play profile.
	 */
	public final PlayerProfile getBackupStats() {
		return bak_progress;
	}
	
   public final HighScores getHighScores() {
		return m_scores;
	}
   
	/**
	 * Add current score to the high-score(s)
	 */
	public final void addHighScore() {
		PlayerProfile stats = getStats();
		
		// now add to local high-score...
		m_scores.add(stats.getName(), stats.getScore());
	}

	public final boolean isActive() {
		return b_timer_active;
	}

	/**
	 * @return true if the timer bar must be painted.
	 */
	public final boolean isDirty() {
		return b_timer_dirty;
	}
	
	public final void clearDirty() {
		b_timer_dirty = false;
	}
	
	public final boolean isSlotOneEnabled() {
		return b_tmp_engaged;
	}
	
	/**
	 * Sets the game state and the flag.
	 * 
	 * @param state The game state to set.
	 * @param engaged The flag value.
	 */
	public final void setSlotOneEnabled(int state, boolean engaged) {
		// The global game state is changed before the flag. The other slot setters follow the same
		// order.
		GameState.setState(state);
		
		b_tmp_engaged = engaged;
	}
	
	public final boolean isSlotTwoEnabled() {
		return b_save_engaged;
	}
	
	public final void setSlotTwoEnabled(int state, boolean engaged) {
		GameState.setState(state);
		
		b_save_engaged = engaged;
	}
	
	public final boolean isTutorialShown() {
		return b_tutorial_shown;
	}
	
	public final void setTutorialShown(boolean engaged) {
		b_tutorial_shown = engaged;
	}
	
	public final boolean isPaused() {
		return b_paused;
	}
	
	public final void setPaused(boolean flag) {
		b_paused = flag;
	}

	public final int getScore() {
		return progress.getScore();
	}

	public final void setScore(int val) {
		progress.setScore(val);	
	}
	
	public final void resetScore() {
		setScore(0);
		setFoodFlag(false);
	}

	/**
	 * Adds to the value, not letting it drop below zero.
	 */
	public final void addScore(int delta) {
		// Scores are floored at zero but have no upper cap.
		progress.setScore(progress.getScore() + delta);
		if (getScore() < 0)
			setScore(0);
	}
	
	public final void setFoodFlag(boolean flag) {
		progress.setFinished(flag);
	}

	public final boolean isSlotThreeEnabled() {
		return b_speed_boost_on;
	}
	

	public final void setSlotThreeEnabled(int state, boolean engaged) {
		GameState.setState(state);
		
		b_speed_boost_on = engaged;
	}

	public final static synchronized StatusHud getInstance() {
		if (m_instance == null)
			// create new instance...
			m_instance = new StatusHud();
		
		// return instance
		return m_instance;
	}

	/**
	 * The ticker is stopped before the instance is dropped, so the old timer stops ticking. The
	 * next getInstance builds a fresh instance that reloads graphics on its first paint.
	 */
	public final static synchronized void resetInstance() {
		if (m_instance != null)
			m_instance.stop();
		m_instance = null;
	}
	
	/**
	 * Points or score of the penguin
	 */
	public final int getCoins() {
		return hud_coins;
	}

	public final void setCoins(int score) {
		hud_coins = score;
	}
	
	public final void resetCoins() {
		setCoins(0);
	}

	/**
	 * Add points to the score.
	 * 
	 * @param coins Amount to add(can be negative)
	 */
	public final void addCoins(int coins) {
		// Coins are floored at zero and have no upper cap.
		hud_coins += coins;

		// cap at minimum of zero
		if (hud_coins < 0)
			hud_coins = 0;
	}

	public final boolean qualifiesForHighScore() {
		return m_scores.qualifies(getStats().getScore());
	}

	public final boolean isFinished() {
		return b_finished;
	}
	
	public final void setFinished(boolean flag) {
		b_finished = flag;
	}
	
	public final int getMaxEggs() {
		// Save version 1 allows 99 eggs and version 3 allows 3. Every other version allows 10.
		switch (progress.getSaveVersion()) {
		case 1:
			return 99;
		case 3:
			return 3;
		default:
			return 10;
		}
	}
}
