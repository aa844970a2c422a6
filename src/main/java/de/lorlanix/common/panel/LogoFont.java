package de.lorlanix.common.panel;

import de.lorlanix.framework.resources.AVLocalizedMediaResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * A panel class showing the localized logo.
 *
 */
public class LogoFont extends JPanel implements AVLocalizedMediaResourceable
{
  AVResource mediaResource=AVResource.getResource(this);
  Image logo;

  public LogoFont() {
	// The logo is loaded once at construction, and the preferred size is taken from it.
	// Image.getWidth and getHeight return -1 while the image is not loaded yet.
	logo=(Image)mediaResource.getLocalizedResourceMedia("logo_without");
	setPreferredSize(new Dimension(logo.getWidth(this),logo.getHeight(this)));
  }

  public void paint(Graphics g) {
	super.paint(g);
	// The logo is stretched to the current panel size, not drawn at its own size.
	g.drawImage(logo, 0, 0, getWidth(), getHeight(), this);
  }

  /**
   * Returns the base name of the localized media resource file.
   *
   * @return String
   */
  public String getLocalizedMediaResourceFilename() {
	// AVResource uses this base name to find the localized "logo_without" media.
	return "de/lorlanix/common/media/media_res";
  }
}
