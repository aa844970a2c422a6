package de.lorlanix.framework.resources;

/**
 * Marks a resource that provides a media bundle; AVResource loads it when a resource implements
 * this.
 */
public interface AVLocalizedMediaResourceable extends AVResourceable {

	/**
	 * Gives the bundle name with the localized media resources.
	 */
	public String getLocalizedMediaResourceFilename();

}
