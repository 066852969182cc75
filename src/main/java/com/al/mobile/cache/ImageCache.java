package com.al.mobile.cache;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads images and resource streams by their path in the jar; images are
 * cached by path. A failed load gives null, never an exception.
 */
public final class ImageCache {

    private static final Hashtable images = new Hashtable();

    private ImageCache() {
    }

    /**
     * Synchronized so concurrent callers share one cache. A failed load caches nothing and returns
     * null, so each later call for that path tries again.
     */
    public static synchronized Image getImage(final String path) {
        Image image = (Image) images.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
                images.put(path, image);
            } catch (Exception ex) {
                System.err.println("image not loaded: " + path + " " + ex);
            }
        }
        return image;
    }

    public static InputStream openStream(final String path) {
        return ImageCache.class.getResourceAsStream(path);
    }
}
