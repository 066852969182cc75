package com.al.mobile.tools;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrapper {
    /**
     * Returns the index that a line should break before the given maxWidth
     * occurs. This method will detect newlines and respect them as well.
     * 
     * @param Font
     *            font The font used to determine the width of the string.
     * @param String
     *            wholeText The text to search for the line break in.
     * @param int maxWidth The max width available.
     */
    public static final int lineBreak(final Font font, final String wholeText, final int maxWidth) {
        int indexRunner = wholeText.length();

        // quick check for the simple break scenario.
        if (indexRunner == -1) {
            return -1;
        }

        // check for a natural line break.
        int lineBreak = wholeText.indexOf('\n');
        if (lineBreak == -1) {
            lineBreak = Integer.MAX_VALUE;
        }

        // begin checking the string's width and space out the whole message
        // if needed.
        while (true) {
            if (font.substringWidth(wholeText, 0, indexRunner) > maxWidth) {
                // Back up to the last space before the current end. The returned index is that
                // space, so the line excludes it.
                indexRunner = wholeText.lastIndexOf(' ', indexRunner - 1);
                if (indexRunner == -1) {
                    // No space is left, so the first word alone is too wide. It is shortened one
                    // character at a time until it fits strictly under maxWidth. If not even one
                    // character fits, the method returns -1.
                    indexRunner = wholeText.length();
                    // keep trying to lower index till finding the closest
                    // match, this is a single object
                    while (indexRunner > 0) {
                        if (font.substringWidth(wholeText, 0, indexRunner) < maxWidth) {
                            return (Math.min(indexRunner, lineBreak));
                        }
                        indexRunner--;
                    }
                    break;
                }
            } else {
                return Math.min(indexRunner, lineBreak);
            }
        }
        return -1;
    }

    /**
     * Returns break lengths, each counted from the start of the text left after the previous
     * break, not from the start of wholeText. For "ab cd" where only "ab" fits per line, the
     * result is 2, then 2. Null text returns null.
     */
    public static final Vector wrapText(final String wholeText, final String cannotWrapMesg, final Font font, final int maxWidth) {
        final Vector stringSplits = new Vector();
        final String fallBack = ((cannotWrapMesg == null) ? "text too long!" : cannotWrapMesg);
        int stringIndex = 0;

        if (wholeText == null) {
            return null;
        }
        while (true) {
            final String stringRunner = wholeText.substring(stringIndex, wholeText.length());
            int lineBreak = lineBreak(font, stringRunner, maxWidth);
            if (lineBreak < 0) {
                // Text that cannot be broken ends the list with the fallback message's last index
                // instead of a position in wholeText.
                lineBreak = fallBack.length() - 1;
                stringSplits.addElement(new Integer(lineBreak));
                break;
            } else {
                stringSplits.addElement(new Integer(lineBreak));
                // allow for the next word
                if (lineBreak < stringRunner.length()) {
                    // The +1 skips the space or newline that ended the line.
                    stringIndex += lineBreak + 1;
                } else {
                    break;
                }
            }
        }
        return stringSplits;
    }

    public static final String[] trimAll(final String lines[]) {
        final String newLines[] = new String[lines.length];
        for (int i = 0; i < lines.length; i++) {
            // Every element must be non-null.
            newLines[i] = lines[i].trim();
        }
        return newLines;
    }

    /**
     * This will return a quick and dirty estimate for the width of the given
     * number of characters, without having to be perfect. This also assumes a
     * monospaced font.
     * 
     * @param Font font The font you are using.
     * @param int fontFits The number of characters.
     * @return int The approximate width of that many characters.
     */
    public static final int estimateWidth(final Font font, final int fontFits) {
        // This is exact only for a monospaced font, since every character is taken to be as wide
        // as "W".
        return font.stringWidth("W") * fontFits;
    }
}
