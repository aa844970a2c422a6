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
 * Application resource;
 * 
 */
public final class AVResource {

	/**
	 * The file name of the non static application resources. This string is used to construct the
	 * basename of a ResourceBundle.
	 */
	private String localized;

	/**
	 * The localized text ResourceBundle with the mapping
	 *   key=value of all not static text strings
	 */
	private ResourceBundle localizedBundle = null;


	/**
	 * The file name of the media resources. This string is used to construct the
	 * basename of a ResourceBundle.
	 */
	private String localizedMedia;

	
	/**
	 * The localized media ResourceBundle with the mapping
	 *   key=value of all media strings
	 */
	private ResourceBundle localizedMediaBundle = null;
	
	/**
	 * Constructor
	 * @param r
	 */
	private AVResource(AVResourceable r) {
		// A resourceable may implement both interfaces, in which case both bundles are loaded.
		if (r instanceof AVLocalizedResourceable) {
			localized = ((AVLocalizedResourceable) r).getLocalizedResourceFilename();
			localizedBundle = getBundle(localized);
		}
		if (r instanceof AVLocalizedMediaResourceable) {
			localizedMedia = ((AVLocalizedMediaResourceable) r).getLocalizedMediaResourceFilename();
			localizedMediaBundle = getBundle(localizedMedia);
		}
	}

	
	/**
	 * Get a resource bundle.
	 * 
	 * @param basename the base name of the resource bundle, a fully qualified class name
	 */
	private ResourceBundle getBundle(String basename) {
		if (basename == null) {
			return null;
		}
		
		ResourceBundle bundle = null;
		try {
			// Lookup uses the default locale first; English is tried only if that fails.
			bundle = ResourceBundle.getBundle(basename);
		}
		catch (MissingResourceException e) {
			// try locale english
			try {
				bundle = ResourceBundle.getBundle(basename, Locale.ENGLISH);
			}
			catch (MissingResourceException e1) {
				System.err.println(new StringBuffer(
					"AVResource: can't find the base- and locale (").append(Locale.getDefault()
					.getDisplayName()).append(") resource.").toString());

				e.printStackTrace();

				System.err.println("No resource file is available! Exiting.");
				// A missing bundle ends the whole process with exit code -1 instead of returning
				// null.
				System.exit(-1);
			}
		}
		return bundle;
	}


	public Locale getLocalizedBundleLocale() {
		if (localizedBundle != null) {
			return localizedBundle.getLocale();
		}
		
		return null;
	}
	
	
	public Locale getLocalizedMediaBundleLocale() {
		if (localizedMediaBundle != null) {
			return localizedMediaBundle.getLocale();
		}
		
		return null;
	}
	
	/**
	 * To get a new instance of this resource for a specific class.
	 * @param resource the class, which resource will be needed.
	 * @return  the resource object, which the resourceable class.
	 */
	public static AVResource getResource(AVResourceable resource) {
		return new AVResource(resource);
	}

	/**
	 * Return localized app resource string.
	 * @param key to map a resource string to an specific word.
	 * @return  localized app resource string
	 */
	public final String getLocalizedResourceString(String key) {
		try {
			// Any failure in the text bundle, including a null bundle, falls through to the media
			// bundle with the same key; null is returned only if both fail.
			return localizedBundle.getString(key);
		}
		catch (ClassCastException e) {
			try {
				return localizedMediaBundle.getString(key);
			}
			catch (ClassCastException e1) {
				return null;
			}
			catch (NullPointerException e1) {
				return null;
			}
			catch (MissingResourceException e1) {
				return null;
			}
		}
		catch (NullPointerException e) {
			try {
				return localizedMediaBundle.getString(key);
			}
			catch (ClassCastException e1) {
				return null;
			}
			catch (NullPointerException e1) {
				return null;
			}
			catch (MissingResourceException e1) {
				return null;
			}
		}
		catch (MissingResourceException e) {
			try {
				return localizedMediaBundle.getString(key);
			}
			catch (ClassCastException e1) {
				return null;
			}
			catch (NullPointerException e1) {
				return null;
			}
			catch (MissingResourceException e1) {
				return null;
			}
		}
	}
	
	
	/**
	 * To get a localized resource object determined by a key.
	 *  If at least one resource file is missing (or open failed),
	 *  the object isn't initialized.
	 * @param key of a resource object.
	 * @return the resource object mapped to the key, if no mapping found returns null.
	 */
	public final Object getLocalizedResourceObject(String key) {
		try {
			// Falling back to getLocalizedResourceMedia means a key missing from the text bundle
			// can resolve to an image, colour, insets, audio clip or MIDI sequence.
			return localizedBundle.getObject(key);
		}
		catch (NullPointerException e) {
			try {
				return getLocalizedResourceMedia(key);
			}
			catch (NullPointerException e1) {
				return null;
			}
			catch (MissingResourceException e1) {
				return null;
			}
		}
		catch (MissingResourceException e) {
			try {
				return getLocalizedResourceMedia(key);
			}
			catch (NullPointerException e1) {
				return null;
			}
			catch (MissingResourceException e1) {
				return null;
			}
		}
	}
	
	
	/**
	 * To get a localized media resource determined by a key, this resource
	 *  if it can be build depends on system features (installed libs and so on).
	 * @param key of a resource object.
	 * @return the media resource object mapped to the key, if no mapping found returns null.
	 */
	public final Object getLocalizedResourceMedia(String key) {
		Object obj = null;
		if(localizedMediaBundle != null) {
			obj = handleMediaResource(key);
		}
		return obj;
	}
	
	
	/**
	 * To get a localized media resource determined by a key as {@link URL}, this resource
	 *  if it can be build depends on system features (installed libs and so on).
	 * @param key of a resource object.
	 * @return the media resource object mapped to the key, if no mapping found returns null.
	 */
	public final URL getLocalizedResourceMediaAsURL(String key) {
		try {
			String object;
			if (key != null && (object = localizedMediaBundle.getString(key)) != null) {
				if (new File(object).isAbsolute()) {
					return new URL(new StringBuffer("file://")
						.append(object).toString());
				}
				// A bare file name is resolved against the directory part of the media bundle
				// basename; for example, basename res/media and value a.png give res/a.png, looked
				// up on the system class path.
				if (object.indexOf(File.separator) == -1) {
					object = new StringBuffer(localizedMedia
						.substring(0, localizedMedia.lastIndexOf(File.separator) + 1))
						.append(localizedMediaBundle.getString(key)).toString();
				}
				
				URL systemResource = ClassLoader.getSystemResource(object);
				if (systemResource == null) {
					return null;
				} else {
					return systemResource;
				}
			}
		}
		catch (MalformedURLException e) {
			return null;
		}
		catch (MissingResourceException e) {
			return null;
		}
		return null;
	}
	
	
	/**
	 * To get a localized media resource determined by a key as {@link InputStream}, this resource
	 *  if it can be build depends on system features (installed libs and so on).
	 * @param key of a resource object.
	 * @return the media resource object mapped to the key, if no mapping found returns null.
	 */
	public final InputStream getLocalizedResourceMediaAsStream(String key) {
		URL url = getLocalizedResourceMediaAsURL(key);
		if (url != null) {
			try {
				return url.openStream();
			}
			catch (IOException e) {
				return null;
			}
		}
		return null;
	}
	
	
	/**
	 * Check available media resources like image, audio, color, insets and MIDI.
	 * @param key of a resource object.
	 * @return a resource object or null.
	 */
	private final Object handleMediaResource(String key) {
		Object media;
		// The order decides the type: an image wins over a colour, then insets, audio and MIDI,
		// and the first non-null result is returned. Each step may reopen the resource.
		if ((media = getImage(getLocalizedResourceMediaAsStream(key))) != null) {
			return media;
		}
		if ((media = getColor(getLocalizedResourceString(key))) != null) {
			return media;
		}
		// Since getInsets returns non-null for any non-null string, audio and MIDI are reached
		// only when the key has no string value.
		if ((media = getInsets(getLocalizedResourceString(key))) != null) {
			return media;
		}
		if ((media = getAudio(getLocalizedResourceMediaAsURL(key))) != null) {
			return media;
		}
		if ((media = getMidi(getLocalizedResourceMediaAsStream(key))) != null) {
			return media;
		}
		return null;
	}
	
	
	/**
	 * To get an image object from resource file.
	 * @param stream
	 * @return an image object.
	 */
	private BufferedImage getImage(InputStream stream) {
		if (stream != null) {
			try {
				return ImageIO.read(stream);
			}
			catch (IOException e) {
				return null;
			}
		}
		return null;
	}
	
	
	/**
	 * To get a color from resourcefile.
	 * @param color
	 * @return an color object.
	 */
	private Color getColor(String color) {
		if (color != null) {
			try {
				// Color.decode takes forms such as #FF0000 or 0xFF0000; on failure an "r,g,b"
				// triple such as 255,0,0 is tried.
				return Color.decode(color);
			}
			catch (NumberFormatException e1) {
				String[] rgb = color.split(",");
				if(rgb.length == 3) {
					try {
						// Components outside 0 to 255 make the Color constructor throw
						// IllegalArgumentException, which is not caught here.
						return new Color(Integer.parseInt(rgb[0]),Integer.parseInt(rgb[1]),Integer.parseInt(rgb[2]));
					}
					catch (NumberFormatException e2) {
					}
				}
				return null;
			}
		}
		return null;
	}
	

	/**
	 * To get an initialized insets object. This object use for instance to 
	 *  set the border of swing component.
	 * @return an insets object or null.
	 */
	private Insets getInsets(String inset) {
		if (inset != null) {
			// Missing trailing values default to 0; for example, "5,10" gives top 5, left 10,
			// bottom 0, right 0.
			String[] insets = inset.split(",");
			try {
				if (insets.length == 1) {
					return new Insets(Integer.parseInt(insets[0]),0,0,0);
				}
				if (insets.length == 2) {
					return new Insets(Integer.parseInt(insets[0]),Integer.parseInt(insets[1]),0,0);
				}
				if (insets.length == 3) {
					return new Insets(Integer.parseInt(insets[0]),Integer.parseInt(insets[1]),Integer.parseInt(insets[2]),0);
				}
				if (insets.length == 4) {
					return new Insets(Integer.parseInt(insets[0]),Integer.parseInt(insets[1]),Integer.parseInt(insets[2]),Integer.parseInt(insets[3]));
				}
			}
			catch (NumberFormatException e2) {
			}
			// Non-numeric input or more than four parts yields zero insets rather than null.
			return new Insets(0,0,0,0);
		}
		return null;
	}
	

	/**
	 * To get an AudioClip object from resource file.
	 * @param url the address of an audio resource.
	 * @return an AudioClip object.
	 */
	public static AudioClip getAudio(URL url) {
		if (url != null) {
			return Applet.newAudioClip(url);
		}
		return null;
	}
	
	/**
	 * To get an Sequence object from resource file.
	 * @param stream
	 * @return an Sequence object.
	 */
	public static Sequence getMidi(InputStream stream) {
		if (stream != null) {
			try {
				return MidiSystem.getSequence(stream);
			}
			catch (IOException e) {
				return null;
			}
			catch (InvalidMidiDataException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns the object as a string
	 * @return the object as a string
	 */
	@Override
	public final String toString() {
		return "AVResource";
	}
}
