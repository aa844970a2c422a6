package de.lorlanix.framework.resources;

/**
 * <p><b>Title:</b><br>
 * AVResourceable</p>
 * 
 * <p>Interface that marks a class as being a resource.</p>
 */
public interface AVResourceable {

    // no methods. This is a "marker" interface.

}
