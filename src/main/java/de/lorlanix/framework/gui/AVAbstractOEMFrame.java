package de.lorlanix.framework.gui;

import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.TestingWindowListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Abstrakte Oberklasse für den Hauptframe einer
 * OEM-Version von LorlaNix PersonalEdition Classic.
 */
public abstract class AVAbstractOEMFrame
			 extends JFrame
			 implements WindowListener
{
	JMenuBar menuBar = null;
	int menuBarHeight = 0;

	/**
	 * Constructs the frame and adds the main
	 * components of the frame. Then the frame
	 * is resized to the size given back by
	 * getInitialSize().
	 * @param 	title The frame's title
	 * @param	icon The frame's icon
	 */
	public AVAbstractOEMFrame(final String title, final Image icon)
	{
		super(title);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		setIconImage(icon);

		init();
		// init() must run first so that menuBarHeight is known when getFrameSize() adds it.
		setSize(getFrameSize());
		// Centering uses the inner initial size rather than the frame size with insets, so the
		// frame sits slightly right of and below the true center.
		setLocation(
			(Environment.getScreenSize().width - getInitialSize().width) / 2,
			(Environment.getScreenSize().height - getInitialSize().height) / 2);
	}


	/**
	 * Initializes the frame by adding the header, the claim
	 * and the optional menu bar. The body component is
	 * added when the window is opened.
	 */
	private void init()
	{
		getContentPane().setLayout(new BorderLayout());

		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(claim, BorderLayout.WEST);

		// Wir bauen uns ein Default-JMenuBar und fügen
		// dann als erstes(=nultes) Menu ein JMenu mit
		// Dummy-Daten ein. Das erledigt folgende Funktionen:
		//
		//	- es erspart die Überprüfung jedesmal, ob das Menubar
		//		das richtige Layout hat
		//
		//	- es erlaubt in den abgeleiteten AbstractOEMPanels ein
		//		kompletten Setzen der JMenus, ohne die JMenuBar an-
		//		fassen zu müssen.
		if (useMenuBar())
		{
			menuBar = new JMenuBar();
			setJMenuBar(menuBar);
			// A dummy menu is added only so the bar's preferred height can be measured, then
			// removed again, leaving an empty but laid-out bar for subclasses.
			addMenu(menuBar.add(new JMenu("Dummy")));

			menuBarHeight = getJMenuBar().getPreferredSize().height;
			removeMenu(0);
		}

		addWindowListener(
			new WindowListener()
			{
				/**
				 * Fügt das Bodypanel hinzu
				 * @param e a WindowEvent object.
				 */
				public void windowOpened(WindowEvent e)
				{
					JComponent body = getBody();
					if (body != null)
					{
						// The body is added on the first open rather than in the constructor, so
						// getBody() is called after subclass construction finishes.
						getContentPane().add(body, BorderLayout.CENTER);

						getContentPane().validate();
					}
				}

				public void windowIconified(WindowEvent e)
				{
				}

				public void windowDeiconified(WindowEvent e)
				{
				}

				public void windowDeactivated(WindowEvent e)
				{
				}

				public void windowClosing(WindowEvent e)
				{
				}

				public void windowClosed(WindowEvent e)
				{
				}

				public void windowActivated(WindowEvent e)
				{
				}
			}
		);

		addWindowListener(new TestingWindowListener(getTitle()));
		// addNotify() creates the native peer so getInsets() returns real border sizes for
		// getFrameSize().
		addNotify();
	}


	/**
	 * Returns a true or false value indicating whether there
	 * shall be a menu bar on the top of the main frame.
	 */
	public abstract boolean useMenuBar();


	/**
	 * Makes the items of the given menu transparent and
	 * adds the menu to the menu bar.
	 */
	public void addMenu(JMenu menu)
	{
		// Menus are ignored when useMenuBar() is false; getJMenuBar() would be null then.
		if ((menu != null) && (useMenuBar()))
		{
			for (int i = 0; i < menu.getMenuComponentCount(); i++)
			{
				if (menu.getMenuComponents()[i] instanceof JMenuItem)
				{
					((JMenuItem)menu.getMenuComponents()[i]).setOpaque(false);
				}
			}
			getJMenuBar().add(menu);
			getJMenuBar().updateUI();
		}
	}


	/**
	 * Removes a menu given by it's index in the menu bar.
	 * Then the menu bar gets updated.
	 */
	public void removeMenu(int index)
	{
		// Indices at or beyond the menu count are ignored silently; a negative index is not
		// guarded.
		if (useMenuBar() && (getJMenuBar().getMenuCount() > index))
		{
			getJMenuBar().remove(index);
			getJMenuBar().updateUI();
		}
	}


	public abstract JComponent getBody();


	/**
	 * Returns the initial size of the main frame.
	 * After adding menu bar and border insets the
	 * calculated frame size will be the initial size.
	 */
	public abstract Dimension getInitialSize();


	/**
	 * Returns the frame size. This method calculates
	 * the initial size of the main frame by adding
	 * borders and menu bar insets to the return
	 * value of getInitialSize().
	 */
	private Dimension getFrameSize()
	{
		// getInitialSize() is assumed to return a fresh Dimension, because it is changed in place
		// here.
		Dimension size = getInitialSize();
		size.width += getInsets().left + getInsets().right;
		size.height += getInsets().top + getInsets().bottom + menuBarHeight;
		return size;
	}


	public void windowActivated(WindowEvent e)
	{
	}


	/**
	 * Closing the frame terminates the JVM, but only fires if this frame was registered as its own
	 * listener.
	 */
	public void windowClosed(WindowEvent e)
	{
		System.exit(0);
	}


	public void windowClosing(WindowEvent e)
	{
	}


	public void windowDeactivated(WindowEvent e)
	{
	}


	public void windowDeiconified(WindowEvent e)
	{
	}


	public void windowIconified(WindowEvent e)
	{
	}


	public void windowOpened(WindowEvent e)
	{
	}

	/**
	 * Header and claim are built during field initialization, before the constructor body runs
	 * init().
	 */
	Header header = new Header(this);
	Claim claim = new Claim(this);

	/**
	 * Class Header has been implanted to display the
	 * installed header pictures on LorlaNix - Instances.
	 * If there no images are installed the Header looks
	 * like it has no presence at all.
	 */
	protected static class Header
		extends JComponent
	{
		Object headerObject;
		Image keyvisual;
		Image logo;
		Color headerColor;
		Color seperatorColor;

		final AVAbstractOEMFrame owner;

		/**
		 * Constructs a Header for the given frame
		 * using the OEM colors and images.
		 */
		public Header(AVAbstractOEMFrame frame)
		{
			owner = frame;

			// Now we will lookup the OEM colors and images
			// installed at the initialization-time.
			if ((headerObject = Environment.getFrameworkResource("header_color")) instanceof Color)
				headerColor = (Color)headerObject;

			if ((headerObject = Environment.getFrameworkResource("header_seperator_color")) instanceof Color)
				seperatorColor = (Color)headerObject;

			if ((headerObject = Environment.getFrameworkResource("header_keyvisual")) instanceof Image)
				keyvisual = (Image)headerObject;

			if ((headerObject = Environment.getFrameworkResource("header_logo")) instanceof Image)
				logo = (Image)headerObject;

			// The width of 0 lets BorderLayout.NORTH stretch the header; its height is fixed at 80
			// pixels.
			setPreferredSize(new Dimension(0, 80));
		}


		/**
		 * Paints the Header by filling a rectangle
		 * with the header color and drawing the
		 * keyvisual an header logo.
		 */
		public void paint(Graphics g)
		{
			if (headerColor != null)
			{
				g.setColor(headerColor);
				g.fillRect(0, 0, getWidth(), getHeight());
			}

			if (seperatorColor != null)
			{
				// The separator line is drawn only if a separator color exists, though the color
				// used is always this fixed grey.
				g.setColor(Color.decode("#666666"));
				g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
			}

			if (logo != null)
			{
				// The logo is right-aligned at its natural size.
				g.drawImage(logo, getWidth() - logo.getWidth(null), 0,
						  logo.getWidth(null), logo.getHeight(null), null);
			}

			if (keyvisual != null)
			{
				int logoWidth = (logo != null) ? logo.getWidth(null) : 0;
				// If the keyvisual and logo do not both fit, the keyvisual is shifted left to end
				// at the logo, clipping its left edge; otherwise it is left-aligned.
				if (getWidth() <= (keyvisual.getWidth(null) + logoWidth))
				{
					g.drawImage(keyvisual, getWidth() - logoWidth - keyvisual.getWidth(null), 0,
							  keyvisual.getWidth(null), keyvisual.getHeight(null), null);
				}
				else
				{
					g.drawImage(keyvisual, 0, 0,
							  keyvisual.getWidth(null), keyvisual.getHeight(null), null);
				}
			}
		}
	}


	/**
	 * Der ComponentClaim repräsentiert den Slogan
	 * in OEM-Varianten von LorlaNix. Die Daten
	 * wie Farbe und Bild werden direkt aus der
	 * Environment-Klasse gelesen. Der Claim kann
	 * horizontal beliebig verschoben werden. Ein
	 * Paint(Graphics g) füllt den Bereich zunächst
	 * mit der gegebenen Farbe und zeichnet dann
	 * optional noch den Claim.
	 */
	protected static class Claim
		extends JComponent
	{
		Object claimObject;
		Image claim;
		Color claimColor;
		Insets claimInsets;
		final AVAbstractOEMFrame owner;

		/**
		 * Creates a Claim panel and calculate the claim
		 * size. An instance of this class has always the
		 * width of the claim picture plus its insets.
		 * The height is undefined.
		 */
		public Claim(AVAbstractOEMFrame frame)
		{
			owner = frame;

			// Standard-Insets, falls keine eigenen definiert sind.
			claimInsets = new Insets(0, 0, 0, 0);

			if ((claimObject = Environment.getFrameworkResource("claim_color")) instanceof Color)
				claimColor = (Color)claimObject;

			// Own Insets for this defined as framework resource?
			if ((claimObject = Environment.getFrameworkResource("claim_insets")) instanceof Insets)
				claimInsets = (Insets)claimObject;

			if ((claimObject = Environment.getFrameworkResource("claim")) instanceof Image)
				claim = (Image)claimObject;

			calculatePreferredSize();
		}


		/**
		 * Calculates the minimum size of the claim.
		 * Based on the given insets. This comes from
		 * either the constructor or from the applic-
		 * ation main window.
		 */
		private void calculatePreferredSize()
		{
			// Width = image width + left + right insets; for example, a 120-pixel image with
			// insets of 10 and 10 gives 140. The height of 0 lets BorderLayout.WEST stretch it.
			setPreferredSize(new Dimension(((claim != null) ? claim.getWidth(this) : 0) + claimInsets.left + claimInsets.right, 0));
		}


		/**
		 * Redefines the insets for the display of
		 * the claim from the application main window.
		 */
		public void setInsets(Insets insets)
		{
			// A null argument makes calculatePreferredSize() fail.
			claimInsets = insets;

			calculatePreferredSize();
		}


		/**
		 * Paints the claim panel by fill a rectangle
		 * with the configured claim color.
		 * If a claim picture is given then it will be drawn at
		 * the insets distance.
		 */
		public void paint(Graphics g)
		{
			if (claimColor != null)
			{
				g.setColor(claimColor);
				g.fillRect(0, 0, getWidth(), getHeight());
			}

			if (claim != null)
			{
				g.drawImage(claim, claimInsets.left, claimInsets.top,
						  claim.getWidth(this), claim.getHeight(this), null);
			}
		}
	}
}
