package de.lorlanix.framework.resources;

/**
 * <p><b>Title:</b><br>
 * 
 * ResourceDummy</p>
 * 
 * <p>Dummy class which "creates" the localized resource object.</p>
 * 
 */
public class ResourceDummy implements AVLocalizedResourceable, AVLocalizedMediaResourceable {

	/**
	 * The no-argument constructor is private; instances get their filenames from the public
	 * constructors.
	 */
	private ResourceDummy() {}

	private String localizedResourceFilename = null;
	private String localizedMediaResourceFilename = null;

	/**
	 * Creates a new ResourceDummy with only the localized resource file.
	 * Note that the localized media resource filename is set to null.
	 * 
	 * @param localizedResourceFilename String with the localized file.
	 */
	public ResourceDummy(String localizedResourceFilename) {
		// The media filename is null here, so AVResource builds no media bundle for this resource.
		this(localizedResourceFilename, null);
	}

	/**
	 * Creates a new ResourceDummy with the localized resource and the
	 * localized media resource file.
	 * 
	 * @param localizedResourceFilename String with the localized
	 *        non-media resource file.
	 * @param localizedMediaResourceFilename String with the localized
	 *        media resource file.
	 */
	public ResourceDummy(String localizedResourceFilename, String localizedMediaResourceFilename) {
		// Either name may be null; AVResource then skips that bundle, and lookups in it return
		// null.
		this.localizedResourceFilename = localizedResourceFilename;
		this.localizedMediaResourceFilename = localizedMediaResourceFilename;
	}

	/**
	 * @see de.lorlanix.framework.resources.AVLocalizedResourceable#getLocalizedResourceFilename()
	 */
	public String getLocalizedResourceFilename() {
		return localizedResourceFilename;
	}

	/**
	 * @see de.lorlanix.framework.resources.AVLocalizedMediaResourceable#getLocalizedMediaResourceFilename()
	 */
	public String getLocalizedMediaResourceFilename() {
		return localizedMediaResourceFilename;
	}
}
