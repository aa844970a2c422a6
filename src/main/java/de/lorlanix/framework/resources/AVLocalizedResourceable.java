package de.lorlanix.framework.resources;

/**
 * <p><b>Title:</b><br>
 * AVLocalizedResourceable</p>
 * 
 */
public interface AVLocalizedResourceable extends AVResourceable {

	/**
	 * Gives the bundle name with the localized non-media resources.
	 */
	public String getLocalizedResourceFilename();

}
