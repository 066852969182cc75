/*
 * Draws one complete loading frame straight onto the shared GameScreenCanvas and then flushes it:
 * first a white fill, then a tiled background strip, then one of three layouts picked by mode.
 * Mode 0 draws the title, mode 1 a score banner with a score breakdown, and mode 2 a level-entry
 * banner; modes 1 and 2 show a trial label instead when the player stats report no license.
 * Everything is placed inside a 176x220 area, which is centred on larger screens.
 */
package com.mobile.penguins;

import com.al.mobile.cache.ImageCache;
import com.al.mobile.tools.RandomUtil;
import com.al.mobile.tools.Strings;
import com.al.mobile.xgamecanvas.GameScreen;
import com.al.mobile.xgamecanvas.GameScreenCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The Class SplashPainter.
 */
public final class SplashPainter {

    /**
     * Default constructor.
     */
    public SplashPainter() {
        super();
    }

    /**
     * Draw loading screen.
     * 
     * @param mode mode to draw
     */
    public static final void drawLoadingScreen(final int mode) {
    	// The language is read again on each call, so a changed preference shows up on the next
    	// frame.
    	int LANGUAGE = Prefs.getInstance().getLanguage();
        Image image = ImageCache.getImage("/loading_chick.jpg");
        Image bgImage = ImageCache.getImage("/splash.jpg");
        GameScreenCanvas s = GameScreenCanvas.getInstance();
        Graphics g = s.getGraphics();
        if (s.getHandler() != null) {
            s.setHandler(null);
        }
        int xoff = 0;
        int yoff = 0;
        // The offsets centre the 176x220 area only on larger screens, while smaller ones draw from
        // 0; 240x320 gives xoff 32 and yoff (320-220)/2 - 19 = 31.
        if (s.getWidth() > 176) {
            xoff = (s.getWidth() - 176) / 2;
        }
        if (s.getHeight() > 220) {
            yoff = (s.getHeight() - 220) / 2 - 19;
        }
        g.setColor(16777215);
        g.fillRect(0, 0, s.getWidth(), s.getHeight());
        // Draws as many whole copies as fit in 176 pixels, so an 88-pixel image is drawn twice and
        // an image wider than 176 is not drawn at all.
        for (int cx = 0; cx < 176 / bgImage.getWidth(); cx++) {
            g.drawImage(bgImage, xoff + cx * bgImage.getWidth(), yoff, 0);
        }
        switch (mode) {
        case 0:
            // The last argument says whether the screen is larger than 176x220.
            InfoScreen.drawTitle(g, xoff, yoff, false, LANGUAGE,
                    s.getHeight() > 220
                    || s.getWidth() > 176);
            break;
        case 1:
            String str = null;
            if (!StatusHud.getInstance().getStats().isLicensed()) {
                str = Strings.TrialVersionLabel[LANGUAGE];
            } else {
                str = Strings.ScoreZeroLabel[LANGUAGE];
                String score = Integer.toString(StatusHud.getInstance().getScore());
                // Right-aligns the score by replacing the label's last characters: for a
                // 10-character label and score 345, the first 7 characters are kept and "345" is
                // appended. If the score is as long as the label or longer, the label is shown
                // unchanged.
                if (score.length() < str.length()) {
                    str = str.substring(0, str.length() - score.length()) + score;
                }
            }
            SplashPainter.drawCenteredText(g, str, image, xoff + SplashPainter.LEFT_MARGIN, yoff
                    + SplashPainter.TOP_MARGIN, s.getWidth() / 2, s.getHeight() / 2);
            final Font headerFont = Font.getFont(Font.FACE_SYSTEM,
                    Font.STYLE_BOLD, Font.SIZE_LARGE);
            final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                    Font.SIZE_SMALL);
            StatusHud hudService = StatusHud.getInstance();
            int points = hudService.getCoins();
            int timeLeft = hudService.getSavedTimeLeft();
            // Takes 10 off the points for each second left and passes the result with 0 to
            // RandomUtil.max; 150 points with 12 seconds left give 150 - 120 = 30.
            int score = RandomUtil.max(points
                    - (timeLeft * SplashPainter.LEVEL_PASSED_BONUS), 0);
            int x = s.getWidth() / 2;
            // The breakdown starts one large-font height below the centre, under the banner, and
            // each following line is one small-font height lower.
            int y = s.getHeight() / 2 + headerFont.getHeight();
            g.setFont(font);
            g.setColor(0);
            g.drawString(Strings.ScoreLabel[LANGUAGE]
                    + score, x,
                    y, Graphics.HCENTER | Graphics.TOP);
            y += font.getHeight();
            g.drawString(Strings.TimeLeftLabel[LANGUAGE]
                    + timeLeft
                    + " sec", x, y, Graphics.HCENTER | Graphics.TOP);
            y += font.getHeight();
            g.drawString(Strings.PointsEarnedLabel[LANGUAGE]
                    + points, x, y, Graphics.HCENTER | Graphics.TOP);
            break;
        case 2:
            str = null;
            if (!StatusHud.getInstance().getStats().isLicensed()) {
                str = Strings.TrialVersionLabel[LANGUAGE];
            } else {
                str = Strings.EnteringLevelLabel[LANGUAGE]
                             + (StatusHud.getInstance().getLevel() + 1);
            }
            SplashPainter.drawCenteredText(g, str, image, xoff + SplashPainter.LEFT_MARGIN, yoff
                    + SplashPainter.TOP_MARGIN, s.getWidth() / 2, s.getHeight() / 2);
            break;
        default:
            break;
        }

        // Nothing drawn above is visible until this flush.
        s.flushGraphics();
    }

    /**
     * Draws the image and a centered text banner.
     * 
     * @param graphics graphics
     * @param text text
     * @param image image
     * @param x x-position
     * @param y y-position
     * @param centerX center x-position.
     * @param centerY center y-position.
     */
    private static void drawCenteredText(final Graphics graphics, final String text, final Image image, final int x, final int y, final int centerX,
            final int centerY) {

        Font txtFont = Font.getFont(Font.FACE_SYSTEM,
              Font.STYLE_BOLD, 
              Font.SIZE_LARGE);

        // Anchor 0 places the image by its top-left corner, offset by the margins inside the play
        // area.
        graphics.drawImage(image, x, y, 0);
        // The banner text is centred on the given point in a bold large system font.
        GameScreen.drawBanner(graphics, centerX, centerY, text, txtFont, 0, 0);
    }

    /** The top margin. */
    private static final int TOP_MARGIN = 34;

    /** The left margin. */
    private static final int LEFT_MARGIN = 68;

    /** The level passed bonus. */
    private static final int LEVEL_PASSED_BONUS = 10;

}
