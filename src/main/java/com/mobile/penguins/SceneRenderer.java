/*
 * Draws a scrolling scene: solid colour bands, three horizontally repeated strips cut from one
 * tile sheet, then a list of placed pieces read from a layout file. The constructor parses the
 * layout into spriteEntries before any drawing happens. Each entry is a region index into
 * regionTable plus a world x and y. drawScene shifts the Graphics origin by the scroll position
 * and groundOffset, so drawLayer and the piece loop work in world coordinates and skip anything
 * off screen. It then undoes the shift and resets the clip.
 */
package com.mobile.penguins;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.al.mobile.cache.ImageCache;

public final class SceneRenderer {
    /**
     * Each row is {regionIndex, x, y} in world coordinates, sized from the layout header; rows the
     * file never fills stay {0, 0, 0}.
     */
    private int[][] spriteEntries;
    /**
     * Added to the vertical scroll wherever world y maps to the screen; a ground level of 100
     * gives 20 and moves the whole scene 20 pixels up, while 120 gives no shift.
     */
    private int groundOffset;
    private Image smallCrackImage;
    private Image largeCrackImage;
    private Image hillImage;
    private Image bigHillImage;
    /**
     * Index 0 is the top of the lower colour band and indices 1 and 2 are the top and height of
     * the other band, all in world y; indices 3 to 5 are the world y of the three tiled strips.
     */
    private static final int[] layerY = {420, 150, 30, 0, 90, 180};
    /**
     * Each entry is {x, y, width, height} on the tile sheet; for entries 29 to 32 only the size is
     * used, for culling and clipping, since those pieces come from their own images.
     */
    private static final int[][] regionTable = {new int[]{0, 0, 180, 90}, new int[]{0, 90, 30, 90}, new int[]{240, 60, 30, 90}, new int[]{210, 60, 30, 90}, new int[]{180, 60, 30, 90}, new int[]{0, 90, 30, 90}, new int[]{240, 60, 30, 90}, new int[]{210, 60, 30, 90}, new int[]{180, 60, 30, 90}, new int[]{180, 150, 30, 90}, new int[]{210, 150, 30, 90}, new int[]{240, 150, 30, 90}, new int[]{180, 150, 30, 90}, new int[]{210, 150, 30, 90}, new int[]{240, 150, 30, 90}, new int[]{120, 150, 60, 30}, new int[]{120, 180, 30, 60}, new int[]{150, 180, 30, 60}, new int[]{180, 0, 30, 60}, new int[]{210, 0, 30, 60}, new int[]{240, 0, 30, 60}, new int[]{240, 0, 30, 60}, new int[]{120, 90, 30, 60}, new int[]{150, 90, 30, 60}, new int[]{120, 90, 30, 60}, new int[]{270, 0, 30, 240}, new int[]{60, 90, 30, 60}, new int[]{90, 90, 30, 60}, new int[]{60, 90, 30, 60}, new int[]{0, 0, 13, 46}, new int[]{0, 0, 30, 46}, new int[]{0, 0, 150, 79}, new int[]{0, 0, 90, 90}, new int[]{240, 30, 30, 30}, new int[]{240, 30, 30, 30}, new int[]{120, 210, 30, 30}, new int[]{150, 210, 30, 30}, new int[]{180, 30, 30, 30}, new int[]{210, 30, 30, 30}};
    // Region indices that are drawn horizontally mirrored
    private final int[] mirrorIds = {5, 6, 7, 8, 12, 13, 14, 21, 24, 28, 33};

    public SceneRenderer(Image image, String layoutPath, int groundLevel) {
        loadLayout(layoutPath);
        this.groundOffset = 120 - groundLevel;
        this.smallCrackImage = ImageCache.getImage("/lm_small_crack.png");
        this.largeCrackImage = ImageCache.getImage("/lm_large_crack.png");
        this.hillImage = ImageCache.getImage("/lm_hill.png");
        this.bigHillImage = ImageCache.getImage("/lm_big_hill.png");
    }

    /**
     * Repeats one region left to right from x = 0 at world row baseY, worldWidth / width + 1
     * copies, drawing only copies that overlap the view; with width 180 and worldWidth 480 the
     * copies sit at x 0, 180 and 360, and with scrollX 200 and screenWidth 240 only the last two
     * are drawn. The caller must already have translated the Graphics.
     */
    private void drawLayer(Graphics g, Image tileImage, int regionIndex, int scrollX, int scrollY, int worldWidth, int worldHeight, int screenWidth, int screenHeight, int baseY, int fillColor) {
        int[] region = regionTable[regionIndex];
        for (int tileX = 0; tileX < (worldWidth / region[2]) + 1; tileX++) {
            if ((tileX + 1) * region[2] > scrollX && tileX * region[2] < scrollX + screenWidth && baseY + region[3] + this.groundOffset > scrollY && baseY < screenHeight + scrollY + this.groundOffset) {
                // -1 means no backing fill; otherwise the column from y -100 down to baseY is
                // filled before the tile.
                if (fillColor != -1) {
                    g.setColor(fillColor);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.fillRect(tileX * region[2], -100, region[2], baseY + 100);
                }
                g.drawRegion(tileImage, region[0], region[1], region[2], region[3], 0, tileX * region[2], baseY, 0);
            }
        }
    }

    private boolean contains(int[] values, int target) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == target) {
                return true;
            }
        }
        return false;
    }

    public final void drawScene(Graphics g, Image tileImage, int scrollX, int scrollY, int worldWidth, int worldHeight, int screenWidth, int screenHeight) {
        g.setColor(666462);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(401223);
        // The translate comes later, so this band's top is converted to screen y by hand; its
        // height runs to the world bottom plus groundOffset and 19 more pixels.
        g.fillRect(0, layerY[0] - scrollY - this.groundOffset, screenWidth, (worldHeight - layerY[0]) + this.groundOffset + 19);
        g.setColor(1209222);
        g.fillRect(0, layerY[1] - scrollY - this.groundOffset, screenWidth, layerY[2]);
        // Until the matching translate below, screen x = world x - scrollX and screen y = world y
        // - scrollY - groundOffset.
        g.translate(-scrollX, -scrollY - this.groundOffset);
        // The strips are drawn before the pieces, so pieces appear over them.
        drawLayer(g, tileImage, 0, scrollX, scrollY, worldWidth, worldHeight, screenWidth, screenHeight, layerY[3], -1);
        drawLayer(g, tileImage, 15, scrollX, scrollY, worldWidth, worldHeight, screenWidth, screenHeight, layerY[4], -1);
        drawLayer(g, tileImage, 25, scrollX, scrollY, worldWidth, worldHeight, screenWidth, screenHeight, layerY[5], -1);
        for (int i = 0; i < this.spriteEntries.length; i++) {
            int regionIndex = this.spriteEntries[i][0];
            int drawX = this.spriteEntries[i][1];
            int drawY = this.spriteEntries[i][2];
            int[] region = regionTable[this.spriteEntries[i][0]];
            // Same overlap test as drawLayer, against this piece's own region size.
            if (drawX + region[2] > scrollX && drawX < scrollX + screenWidth && drawY + region[3] + this.groundOffset > scrollY && drawY < screenHeight + scrollY + this.groundOffset) {
                // The clip is in world coordinates here and limits drawing to the piece's
                // rectangle; the last branch depends on it.
                g.setClip(drawX, drawY, region[2], region[3]);
                // No mirror id lies in 29 to 32, so checking mirrors first never hides those four
                // branches.
                if (contains(this.mirrorIds, regionIndex)) {
                    g.drawRegion(tileImage, region[0], region[1], region[2], region[3], Sprite.TRANS_MIRROR, drawX, drawY, 0);
                } else if (regionIndex == 29) {
                    g.drawImage(this.smallCrackImage, drawX, drawY, 0);
                } else if (regionIndex == 30) {
                    g.drawImage(this.largeCrackImage, drawX, drawY, 0);
                } else if (regionIndex == 31) {
                    g.drawImage(this.hillImage, drawX, drawY, 0);
                } else if (regionIndex == 32) {
                    g.drawImage(this.bigHillImage, drawX, drawY, 0);
                } else {
                    // Draws the whole sheet shifted so the region's corner lands at (drawX,
                    // drawY), and the clip hides the rest; for region 1 at {0, 90, 30, 90} the
                    // sheet goes to (drawX, drawY - 90).
                    g.drawImage(tileImage, drawX - region[0], drawY - region[1], 0);
                }
            }
        }
        // Exact inverse of the earlier translate; the clip is then reset so callers are not left
        // with the last piece's clip.
        g.translate(scrollX, scrollY + this.groundOffset);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    // Reads the "totalNumOfPic" header, then rows of comma-terminated region, x, y values until ';'
    private void loadLayout(String path) {
        int entryCount = 0;
        int row = 0;
        int col = 0;
        InputStream in = null;
        try {
            in = ImageCache.openStream(path);
            // First pass splits bytes into lines at newline (byte 10) and stops after the line
            // starting with totalNumOfPic, reading the number after '='; other lines are
            // discarded, and without such a line entryCount stays 0.
            boolean parsed = false;
            byte[] b = new byte[1];
            StringBuffer sb = new StringBuffer();
            while (!parsed) {
                int len = in.read(b);
                if (len == -1) {
                    break;
                }
                if (b[0] == 10) {
                    String str = sb.toString().trim();
                    if (str.startsWith("totalNumOfPic")) {
                        int equal = str.indexOf(61);
                        entryCount = Integer.parseInt(str.substring(equal + 1).trim());
                        parsed = true;
                    }
                    // Also runs after the header line, so the second pass starts with an empty
                    // buffer.
                    sb.setLength(0);
                } else {
                    sb.append((char) b[0]);
                }
            }
            // Rows beyond this count throw ArrayIndexOutOfBoundsException, which the last catch
            // closes the stream for and rethrows.
            this.spriteEntries = new int[entryCount][3];
            boolean parsed2 = false;
            while (!parsed2) {
                int len2 = in.read(b);
                if (len2 == -1) {
                    break;
                }
                // A comma ends a field: column 0 is the region, 1 is x, 2 is y, and later fields
                // are ignored; every value needs a trailing comma, so "3,40,200," gives {3, 40,
                // 200}, and an empty field throws NumberFormatException.
                if (b[0] == 44) {
                    String str2 = sb.toString().trim();
                    if (col == 0) {
                        this.spriteEntries[row][0] = Integer.parseInt(str2);
                    } else if (col == 1) {
                        this.spriteEntries[row][1] = Integer.parseInt(str2);
                    } else if (col == 2) {
                        this.spriteEntries[row][2] = Integer.parseInt(str2);
                    }
                    col++;
                    sb.setLength(0);
                } else if (b[0] == 10) {
                    row++;
                    col = 0;
                } else if ((b[0] >= 48 && b[0] <= 57) || b[0] == 45) {
                    sb.append((char) b[0]);
                } else if (b[0] == 59) {
                    parsed2 = true;
                }
            }
            try {
                in.close();
            } catch (IOException e) {
            }
        } catch (IOException e2) {
            try {
                in.close();
            } catch (IOException e3) {
            }
        } catch (Throwable e) {
            try {
                in.close();
            } catch (IOException e2) {
            }
            throw e;
        }
    }
}
