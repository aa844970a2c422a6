package de.lorlanix.framework.resources;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

/**
 * 
 * <p><b>Title:</b><br>
 * AVResource</p>
 * 
 */
final public class AVResource {

    private String localized;
    private ResourceBundle localizedBundle = null;
    private String localizedMedia;
    private ResourceBundle localizedMediaBundle = null;

    /**
     * AVResource constructor.
     * <p>
     */
    private AVResource(AVResourceable resource) {
        super();
        // A resource may implement both interfaces, and each bundle is loaded on its own; one that
        // implements neither leaves both bundles null.
        if (resource instanceof AVLocalizedResourceable) {
            // localized value
            localized = ((AVLocalizedResourceable)resource).getLocalizedResourceFilename();
            localizedBundle = getBundle(localized);
        }
        if (resource instanceof AVLocalizedMediaResourceable) {
            // media value
            localizedMedia = ((AVLocalizedMediaResourceable)resource).getLocalizedMediaResourceFilename();
            localizedMediaBundle = getBundle(localizedMedia);
        }
    }


    /**
     * Helper method to load a resource bundle from a filename.
     * <br>
     * If there is no matching bundle, it tries to load the bundle with the English locale.
     */
    private ResourceBundle getBundle(String basename) {
        // A null basename yields no bundle, so lookups on that bundle fall through to the next
        // source or return null.
        if (basename == null)
            return null;
        ResourceBundle bundle = null;
        try {
            // try to load the correct language resource
            bundle = ResourceBundle.getBundle(basename);
        } catch (MissingResourceException e) {
            try {
                // can't find the language resource, try base/English resource
                bundle = ResourceBundle.getBundle(basename, Locale.ENGLISH);
            } catch (MissingResourceException e1) {
                System.err.println(new StringBuffer("AVResource: can't find the base- and locale (")
                .append(Locale.getDefault().getDisplayName()).append(") resource.").toString());
                e.printStackTrace();
                System.err.println("No resource file is available! Exiting.");
                // The process ends when neither lookup finds the bundle, so callers never see a
                // null bundle for a non-null name.
                System.exit(-1);
            }
        }
        return bundle;
    }

    /**
     * Return the real loaded locale for this Bundle.
     */
    public Locale getLocalizedBundleLocale() {
        if (localizedBundle != null)
            return localizedBundle.getLocale();
        else
            return null;
    }

    /**
     * Return the real loaded locale for this MediaBundle.
     */
    public Locale getLocalizedMediaBundleLocale() {
        if (localizedMediaBundle != null)
            return localizedMediaBundle.getLocale();
        else
            return null;
    }

    /**
     * Each call builds a new instance and loads its bundles again; nothing is cached.
     */
    public static AVResource getResource(AVResourceable resource) {
        return new AVResource(resource);
    }

    /**
     * Will return the <b><code>String</code></b> associated with <code>key</code> from the
     * <u><b>localization resource</b></u>.
     * <p>
     * If there is no <code>String</code> associated with <code>key</code> in the
     * <u><b>localization resource</b></u> the call will return <code>null</code>.
     */
    final public String getLocalizedResourceString(String key) {
        // A null bundle or a missing or non-String entry falls through to the media bundle, then
        // to null.
        try {
            return localizedBundle.getString(key);
        } catch (ClassCastException e) {
        } catch (NullPointerException e) {
        } catch (MissingResourceException e) {
        }
        try {
            return localizedMediaBundle.getString(key);
        } catch (ClassCastException e) {
        } catch (NullPointerException e) {
        } catch (MissingResourceException e) {
        }
        return null;
    }

    /**
     * Will return the <b><code>Object</code></b> associated with <code>key</code> from the
     * <u><b>localization resource</b></u>, no matter what type of <code>Object</code>
     * it is.
     * <p>
     * This method can be used to process media <code>Object</code>s, for this purpose see
     * <code>getObject()</code> as well to find out how to handle the different
     * <code>Object</code>s.
     * <p>
     * If there is no <code>Object</code> associated with <code>key</code> in the
     * <u><b>localization resource</b></u> the call will return <code>null</code>.
     * 
     * @see <code>getObject()</code>
     */
    final public Object getLocalizedResourceObject(String key) {
        // Only the plain bundle is read directly; the media bundle is reached through
        // handleMediaResource, which may return a decoded object rather than the raw entry.
        try {
            return localizedBundle.getObject(key);
        } catch (NullPointerException e) {
        } catch (MissingResourceException e) {
        }
        try {
            return getLocalizedResourceMedia(key);
        } catch (NullPointerException e) {
        } catch (MissingResourceException e) {
        }
        return null;
    }

    /**
     * Will return the <b><code>Object</code></b> associated with <code>key</code> from the
     * <u><b>media resource</b></u>, no matter what type of <code>Object</code> it is.
     * <p>
     * If there is no <code>Object</code> associated with <code>key</code> in the
     * <u><b>media resource</b></u> the call will return <code>null</code>.
     * <p>
     * To handle media objects use the following helper methods:
     * <p>
     * <code>AVResource.getAudio(URL)</code>
     * <p>
     * <code>AVResource.getMidi(InputStream)</code>
     * 
     * @param key to reference in the <u><b>media resource</b></u>
     * @return an <code>Object</code> which is a media object
     */
    final public Object getLocalizedResourceMedia(String key) {
        // if the bundle doesn't exist, then this method is senseless
        if (localizedMediaBundle != null)
            return handleMediaResource(key);
        return null;
    }

    /**
     * Will return the location of a file in the <u><b>media resource</b></u>.
     * <p>
     * If there is no <code>file</code> associated with <code>key</code> in the
     * <u><b>media resource</b></u> the call will return <code>null</code>.
     * <p>
     * If the location is relative and has no path, the path of the bundle is prepended to find the file.
     * <br>
     * If the <code>String</code> doesn't hold a valid path, the call will return <code>null</code>.
     */
    final public URL getLocalizedResourceMediaAsURL(String key) {
        try {
            String location;
            // The null key check must come first, because getString throws on a null key.
            if (key != null && (location = localizedMediaBundle.getString(key)) != null) {
                // Absolute paths become file URLs; relative paths are looked up through the system
                // class loader.
                if (new File(location).isAbsolute()) {
                    // file is absolute
                    return new URL(new StringBuffer("file://").append(location).toString());
                } else {
                    // file is relative
                    if (location.indexOf(File.separator) == -1) {
                        // file has no path, try to use the path of the bundle
                        location = new StringBuffer(localizedMedia.substring(0,localizedMedia.lastIndexOf(File.separator) + 1))
                        .append(localizedMediaBundle.getString(key)).toString();
                    }
                    URL url = ClassLoader.getSystemResource(location);
                    if (url != null)
                        return url;
                }
            }
        } catch (MalformedURLException e) {
        } catch (MissingResourceException e) {
        }
        return null;
    }

    /**
     * Will return an <code>InputStream</code> on the <b>location</b> of a file in the
     * <u><b>media resource</b></u>.
     * <p>
     * If there is non associated with <code>key</code> in the <u><b>media resource</b></u>
     * then the call will return <code>null</code>
     * 
     * @see <code>getLocalizedResourceMediaAsURL(String)</code>
     */
    final public InputStream getLocalizedResourceMediaAsStream(String key) {
        // The stream is opened here and is the caller's to close.
        URL media = getLocalizedResourceMediaAsURL(key);
        if (media != null) {
            try {
                return media.openStream();
            } catch (IOException e) {
            }
        }
        return null;
    }



    /**
     * Will process the resources objects that are directly referenced in the resource-file.
     * Only "easy" objects are implemented. This is because to instantiate more complicated
     * objects special constructors/knowledge is needed, which isn't supported in this resource
     * mechanism.
     * 
     * @return properly instantiated java-object or <code>null</code> if there is no appropriate
     *         object defined
     */
    final private Object handleMediaResource(String key) {
        // The order of checks matters: image, color, insets, audio, then MIDI. The first non-null
        // result wins.
        Object media;

        // Image gets handled first
        if ((media = getImage(getLocalizedResourceMediaAsStream(key))) != null) {
            return media;
        }

        // Color is supported too
        if ((media = getColor(getLocalizedResourceString(key))) != null) {
            return media;
        }

        // Insets is supported
        if ((media = getInsets(getLocalizedResourceString(key))) != null) {
            return media;
        }

        // audio is supported
        if ((media = getAudio(getLocalizedResourceMediaAsURL(key))) != null) {
            return media;
        }

        // now look for Midis too
        if ((media = getMidi(getLocalizedResourceMediaAsStream(key))) != null) {
            return media;
        }

        // nothing found
        return null;
    }

    /**
     * Method to read an image from a stream. The stream is closed afterwards.
     * 
     * @param image <code>InputStream</code> representing an image stream
     * @return BufferedImage or <code>null</code> if the stream can't be read
     */
    private BufferedImage getImage(InputStream image) {
        BufferedImage img;
        if (image != null) {
            try (image) {
                // ImageIO.read returns null for data it cannot decode, which lets the next check
                // run.
                img = ImageIO.read(image);
            } catch (IOException e) {
                return null;
            }
            return img;
        }
        return null;
    }

    /**
     * Method to instantiate a Color from a String.
     * 
     * @param string <code>String</code> representing the color in one of the formats:
     *                  <li>"#rrggbb" hex encoding of RGB values
     *                  <li>"integer, integer, integer" decimal encoding of RGB values
     * @return Color or <code>null</code> if one of the formats doesn't match or isn't a valid value
     */
    private Color getColor(String string) {
        if (string != null) {

            try {
                // Only the "#rrggbb" form is decoded, as Color.decode would also take a plain number
                // such as the insets "5"; anything else falls through to the comma form.
                if (string.startsWith("#"))
                    return Color.decode(string);
            } catch (NumberFormatException e) {
                // try the other way ...
            }

            // parse the string for the RGB-triplet
            String[] rgb = string.split(",");

            // Any count other than three parts yields no color; spaces around numbers make
            // parseInt fail.
            if (rgb.length == 3) {
                try {
                    // A component outside 0 to 255 makes the Color constructor throw
                    // IllegalArgumentException, so such a triplet is left to the insets.
                    return new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]),
                            Integer.parseInt(rgb[2]));
                } catch (IllegalArgumentException e) {
                    // no, there is no color here
                    return null;
                }
            }
        }
        // no, there is no color here
        return null;
    }


    /**
     * Method to instantiate an Insets from a String.
     * 
     * @param string <code>String</code> representing an insets in one of the formats:
     *                  <li>"top" 1 parameter
     *                  <li>"top, left" 2 parameters
     *                  <li>"top, left, bottom" 3 parameters (read as a color first if each is 0 to 255)
     *                  <li>"top, left, bottom, right" 4 parameters
     * @return Insets or <code>null</code> if the string is <code>null</code> or can't be parsed
     */
    private Insets getInsets(String string) {
        // Bad or extra values give null, so that a file name goes on to the audio and MIDI checks.
        if (string != null) {
            int top = 0;
            int left = 0;
            int bottom = 0;
            int right = 0;

            String[] insets = string.split(",");

            // Missing values stay 0: "5,3" gives top 5, left 3, bottom 0, right 0.
            try {
                if (insets.length == 1) {
                    top = Integer.parseInt(insets[0]);
                    return new Insets(top, left, bottom, right);
                } else if (insets.length == 2) {
                    top = Integer.parseInt(insets[0]);
                    left = Integer.parseInt(insets[1]);
                    return new Insets(top, left, bottom, right);
                } else if (insets.length == 3) {
                    top = Integer.parseInt(insets[0]);
                    left = Integer.parseInt(insets[1]);
                    bottom = Integer.parseInt(insets[2]);
                    return new Insets(top, left, bottom, right);
                } else if (insets.length == 4) {
                    top = Integer.parseInt(insets[0]);
                    left = Integer.parseInt(insets[1]);
                    bottom = Integer.parseInt(insets[2]);
                    right = Integer.parseInt(insets[3]);
                    return new Insets(top, left, bottom, right);
                }
            } catch (NumberFormatException e) {
                return null;
            }
            // no, there are no valid insets here - sorry
            return null;
        }
        return null;
    }

    /**
     * Method to instantiate a Audio from a URL.
     * 
     * @param location <code>URL</code> to an audio file 
     * @return Audio or <code>null</code> - can't instantiate audio from file
     */
    static public AudioClip getAudio(URL location) {
        if (location != null) {
            // Applet.newAudioClip does not read the data here, so this returns a clip for any
            // non-null URL.
            return Applet.newAudioClip(location);
        }
        // no, there are no Audio data in that spot
        return null;
    }

    /**
     * Method to instantiate a Midi from a InputStream.
     * 
     * @param midi <code>InputStream</code> to midi file 
     * @return Sequence or <code>null</code> - can't read midi-data from InputStream
     */
    static public Sequence getMidi(InputStream midi) {
        if (midi != null) {
            try {
                // IOException and InvalidMidiDataException both yield null, so the caller cannot
                // tell unreadable data from non-MIDI data.
                return MidiSystem.getSequence(midi);
            } catch (IOException e) {
                // did find data, but can't process them into a midi
                return null;
            } catch (InvalidMidiDataException e) {
                // no, there are no valid Midi data in that spot
                return null;
            }
        }
        // no, there are no Midi data in that spot
        return null;
    }



    /**
     * Returns the String representation of this resource object.
     * 
     * @return String representation of this resource object.
     */
    final public String toString() {
        return "AVResource";
    }
}
