package de.lorlanix.framework.gui;

import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.AVAbstractMessenger;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.AVMessageDispatcherThread;
import de.lorlanix.framework.core.AVRegisterId;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * An abstract class that is the base for Application Modules
 */
public abstract class AVAbstractPanel
		extends JPanel
{
	private final AVErrorHandler errHandler = AVErrorHandler.getHandler();

	/**
	 * This method will be invoked by the base framework to retrieve
	 * the title of the application. This title is used inside the switch
	 * buttons (at the top bar or on the left side).
	 */
	public abstract String getTitle();


	/**
	 * Initializes the panel and installs all components and registers all
	 * messages. If a problem occurs during initialization the panel shall
	 * return false.
	 */
	public abstract boolean init();


	/**
	 * Offers a menu to the frame. This is either added to the framework
	 * menu or to the header at the bottom of each panel. The returned array
	 * does not have to contain any valid menu. It is possible to return null.
	 * Then no menu will be displayed with the application.
	 */
	public abstract JMenu[] getMenu();


	/**
	 * Returns the icon for the switchbutton. This is the default icon
	 * resource, or null if none is defined.
	 */
	public Icon getIcon()
	{
		// Only a null resource is handled; a non-Image value would fail the cast.
		Object o = Environment.getFrameworkResource("defaultIcon");

		if (o == null)
			return null;
		return new ImageIcon((Image)o);
	}


	/**
	 * Diese Methode erlaubt einem Panel, sich mit einem Messenger für
	 * die angegebenen RegisterIds beim Nachrichtenverteiler zu registrieren.
	 * Ist das Array null oder leer, wird ein Fehler an den Fehlerhandler
	 * des Frameworks gegeben.
	 *
	 * @param 	messenger 	Ein Messenger dieses Panels, der für alle ids zuständig ist.
	 * @param 	id 			Ein Array von RegisterIds
	 *
	 * @return 			das Ergebnis der Registrierung, false bei
	 *						ungültigen Parametern.
	 */
	public final boolean registerMessenger(AVAbstractMessenger messenger, AVRegisterId[] id)
	{
		// Null or empty id arrays are reported to the error handler and yield false without
		// reaching the dispatcher.
		if ((id != null) && (id.length > 0))
		{
			// The panel itself is passed along as owner of the registration.
			return AVMessageDispatcherThread.getMessageDispatcher().register(messenger, this, id);
		}
		else
		{
			errHandler.postErrorString(this, (String)Environment.getFrameworkResource("error_invalid_parameter"));
			return false;
		}
	}

}
