package de.lorlanix.framework.core;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

/**
 * Holds the pixels of a <code>javax.swing.Icon</code> object returned by the
 * <code>FileSystemView</code>. This class can be serialized as opposed to the
 * Icon class itself.
 */
public class SerializableSystemIcon implements Serializable {

    // The pixels of the icon
    int[] pixels = null;
    /**
     * After the constructor succeeds, pixels.length is always width * height and both sizes are at
     * least 1.
     */
    int width = 0;
    int height = 0;

    // This trivial dummy class is used because we need a <code>Component</code> !
    static class DummyComponent extends Component {

        /**
         * AWT's Component is abstract, so this subclass exists only to give paintIcon a non-null
         * Component; it is never added to a container or shown.
         */
        final SerializableSystemIcon icon;

        DummyComponent(SerializableSystemIcon icon) {
            super();
            this.icon = icon;
        }
    }

    /**
     * This method creates a new <code>SerializableSystemIcon</code> using the system's
     * icon manager to load the icon for the given filename.
     *
     * @param filename The filename
     * @throws java.awt.AWTException if an error happens when getting the pixels
     */
    public SerializableSystemIcon(String filename) throws AWTException {

        FileSystemView fsv = FileSystemView.getFileSystemView();
        if (fsv == null) {
            throw new AWTException("FileSystemView.getFileSystemView() == null");
        }

        Icon icon;
        try {
            // A missing class while loading the look-and-feel icon becomes the one checked
            // AWTException this constructor declares.
            icon = fsv.getSystemIcon(new File(filename));
        } catch (NoClassDefFoundError e) {
            throw new AWTException("");
        }
        if (icon == null) {
            throw new AWTException("getSystemIcon(" + filename + ") == null");
        }

        // Get the desired raster for the icon
        width = icon.getIconWidth();
        height = icon.getIconHeight();
        // BufferedImage rejects a zero or negative size with IllegalArgumentException, so such an
        // icon is refused here first.
        if ((width < 1) || (height < 1)) {
            throw new AWTException("invalid icon size: " + width + "x" + height);
        }

        // Paint the icon into an image buffer
        BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.getGraphics();
        if (g == null) {
            throw new AWTException("getGraphics() == null");
        }
        icon.paintIcon(new DummyComponent(this), g, 0, 0);

        // Get the pixels
        pixels = new int[width * height];
        // Row-major with scansize width. A 16x16 icon fills 256 ints, and pixel (3, 2) lands at
        // index 2 * 16 + 3 = 35.
        PixelGrabber pg = new PixelGrabber(bi, 0, 0, width, height, pixels, 0, width);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
            throw new AWTException("grabPixels() interrupted");
        }
        // ABORT is a bit flag in the status word, so it is tested with a mask.
        if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
            throw new AWTException("grabPixels() aborted");
        }
    }

    /**
     * This method restores the <code>Icon</code> object of the <code>SerializableSystemIcon</code>.
     *
     * @return The <code>Icon</code> of the <code>SerializableSystemIcon</code> object or <code>null</code> to signalise
     * that an error occured while restoring the icon.
     */
    public Icon getIcon() {

        // A missing or inconsistent state gives null, not an exception.
        if (pixels == null) {
            return null;
        }
        if ((width < 1) || (height < 1)) {
            return null;
        }
        BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // The same offset 0 and scansize width as in the grab, so the pixel layout round-trips.
        bi.setRGB(0, 0, width, height, pixels, 0, width);
        return new ImageIcon(bi);
    }

    /**
     * This method returns a <code>hashCode</code>.
     */
    public int hashCode() {

        // The sum can overflow and wraps around silently. The constructor always sets pixels, so
        // it is non-null here.
        int hash = 0;
        for (int i = 0; i < pixels.length; i++) {
            hash += pixels[i];
        }
        hash += width;
        hash += height;
        return hash;
    }

    /**
     * This method simply checks if the pixels of this <code>SerializableSystemIcon</code>
     * are equals.
     */
    public boolean equals(Object obj) {

        if (!(obj instanceof SerializableSystemIcon)) {
            return false;
        }

        SerializableSystemIcon ssi = (SerializableSystemIcon) obj;

        // Only the pixel arrays are compared, not width and height.
        if (pixels.length != ssi.pixels.length) {
            return false;
        }
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != ssi.pixels[i]) {
                return false;
            }
        }
        return true;
    }
}
