/*
 * Shows an undecorated, screen-centred splash window: a framework image with a text label and a
 * progress bar placed by hand below it, arranged according to framework properties. The
 * constructor loads the image, places the label and bar, sizes the frame from them, centres it and
 * shows it. On a single-processor machine, when called off the event dispatch thread, the
 * constructor then waits until the first paint has run. Callers then drive the window with
 * setProgressMaximum, repeated setProgressValue calls and setInfo. In the "single" layout the
 * label and bar share one row, while "double" gives the bar its own row under the label.
 */
package de.lorlanix.framework.gui;

import de.lorlanix.framework.Environment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class SplashFrame extends JFrame
{
    /**
     * Layout codes returned by getSplashLayout and compared by every sizing and placement method.
     */
    private static final int LAYOUT_SINGLE = 1;
    private static final int LAYOUT_DOUBLE = 2;
    private JLabel image = null;
    private JLabel infoLabel = null;
    private JProgressBar bar = null;
    private Image splashImage = null;
    /**
     * Becomes true on the first paint; the wait loop in initComponents rechecks it after each
     * wakeup.
     */
    private boolean paintCalled = false;

    public SplashFrame(String title)
    {
        super(title);
        this.initComponents();
    }

    private void initComponents()
    {
        this.setIconImage((Image) Environment.getFrameworkResource("logoIcon16"));
        // Sets the border on the glass pane, so it draws over the hand-placed children of the
        // content pane.
        this.setSplashBorder();
        this.setResizable(false);
        this.setUndecorated(true);
        // With no layout manager, each child shows only where layoutSplash puts it with setSize
        // and setLocation.
        this.getContentPane().setLayout(null);
        // Must come before getSplashSize, which reads the heights of the image, the label and the
        // bar that layoutSplash creates.
        this.layoutSplash();
        this.setSize(this.getSplashSize());
        // Centring example: a screen 1920 wide and a frame 400 wide give x = (1920 - 400) / 2 =
        // 760.
        this.setLocation((Environment.getScreenSize().width - this.getWidth()) / 2, (Environment.getScreenSize().height - this.getHeight()) / 2);
        this.setVisible(true);

        // on single-processor machines outside the event thread, block until the frame has been painted
        if (!EventQueue.isDispatchThread())
        {
            if (Runtime.getRuntime().availableProcessors() == 1)
            {
                synchronized (this)
                {
                    // The loop guards against spurious wakeups, and interrupts are swallowed so
                    // the wait goes on until paint sets the flag.
                    while (!this.paintCalled)
                    {
                        try
                        {
                            this.wait();
                        } catch (InterruptedException ignored)
                        {
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters: the label is sized before the bar because the single layout copies the label
     * height into the bar, and the bar is sized before it is placed because its location uses its
     * width.
     */
    private void layoutSplash()
    {
        this.splashImage = (Image) Environment.getFrameworkResource("splash");
        this.image = new JLabel(new ImageIcon(this.splashImage));
        this.image.setSize(this.splashImage.getWidth(this), this.splashImage.getHeight(this));
        this.image.setLocation(0, 0);
        this.getContentPane().add(this.image);

        this.infoLabel = new JLabel();
        this.infoLabel.setSize(this.getSplashLabelSize());
        this.infoLabel.setLocation(0, this.splashImage.getHeight(this));
        this.infoLabel.setBorder(new EmptyBorder(0, 1, 0, 1));
        this.infoLabel.setOpaque(true);
        this.infoLabel.setBackground(Color.WHITE);
        this.getContentPane().add(this.infoLabel);

        this.bar = new JProgressBar();
        this.bar.setDoubleBuffered(true);
        this.bar.setSize(this.getSplashProgressSize());
        this.bar.setLocation(this.getSplashProgressLocation());
        this.bar.setOpaque(true);
        // The maximum is left to setProgressMaximum.
        this.bar.setMinimum(0);
        this.getContentPane().add(this.bar);
    }

    private int getSplashLayout()
    {
        // Any value other than "double" selects the single layout.
        if (Environment.getFrameworkProperty("splash.progress.layout").equals("double"))
        {
            return LAYOUT_DOUBLE;
        }
        else
        {
            return LAYOUT_SINGLE;
        }
    }

    /**
     * Width is always the image width; height grows only when splash.progress.show is "true",
     * since Boolean.valueOf gives false for null or other text.
     */
    private Dimension getSplashSize()
    {
        Dimension frameSize = new Dimension(
                this.splashImage.getWidth(this),
                this.splashImage.getHeight(this));
        if (Boolean.valueOf(Environment.getFrameworkProperty("splash.progress.show")))
        {
            frameSize.height += this.infoLabel.getHeight();
            if (this.getSplashLayout() == LAYOUT_DOUBLE)
            {
                frameSize.height += this.bar.getHeight();
            }
            if (this.isSplashBorderSet())
            {
                frameSize.height += this.getSplashBorderSize();
            }
        }
        return frameSize;
    }

    private void setSplashBorder()
    {
        if (this.isSplashBorderSet())
        {
            Color borderColor = Color.BLACK;
            if (Environment.getFrameworkProperty("splash.progress.border.color") != null)
            {
                borderColor = Color.decode(Environment.getFrameworkProperty("splash.progress.border.color"));
            }
            // The cast relies on JRootPane's default glass pane being a JPanel.
            JPanel borderPanel = (JPanel) this.getGlassPane();
            borderPanel.setVisible(true);
            borderPanel.setBorder(new LineBorder(borderColor, this.getSplashBorderSize()));
        }
    }

    private boolean isSplashBorderSet()
    {
        return Boolean.valueOf(Environment.getFrameworkProperty("splash.progress.border"));
    }

    private int getSplashBorderSize()
    {
        // Defaults to 1 pixel when the property is absent; a non-numeric value makes parseInt
        // throw NumberFormatException.
        int borderSize = 1;
        if (Environment.getFrameworkProperty("splash.progress.border.size") != null)
        {
            borderSize = Integer.parseInt(Environment.getFrameworkProperty("splash.progress.border.size"));
        }
        return borderSize;
    }

    private Dimension getSplashLabelSize()
    {
        Dimension size = new Dimension();
        // Height is one text line in the label's font.
        size.height = this.infoLabel.getFontMetrics(this.infoLabel.getFont()).getHeight();
        if (this.getSplashLayout() == LAYOUT_SINGLE)
        {
            // Example: an image 300 wide gives 300 / 3 * 2 = 200, and a 1-pixel border makes it
            // 201 wide and 2 pixels taller.
            size.width = this.splashImage.getWidth(this) / 3 * 2;
        }
        else if (this.getSplashLayout() == LAYOUT_DOUBLE)
        {
            size.width = this.splashImage.getWidth(this);
        }
        if (this.isSplashBorderSet())
        {
            size.width += this.getSplashBorderSize();
            size.height += (this.getSplashBorderSize() * 2);
        }
        return size;
    }

    private Dimension getSplashProgressSize()
    {
        Dimension size = new Dimension();
        // This 10-pixel height stays only in the double layout.
        size.height = 10;
        if (this.getSplashLayout() == LAYOUT_SINGLE)
        {
            // Example: 300 / 3 + 2 = 102, then a 1-pixel border takes off 2, leaving 100; the
            // height is copied from the label, which must already be sized.
            size.width = this.splashImage.getWidth(this) / 3 + 2;
            size.height = this.infoLabel.getHeight();
        }
        else if (this.getSplashLayout() == LAYOUT_DOUBLE)
        {
            size.width = this.splashImage.getWidth(this);
        }
        if (this.isSplashBorderSet())
        {
            size.width -= (this.getSplashBorderSize() + 1);
        }
        return size;
    }

    private Point getSplashProgressLocation()
    {
        Point location = new Point();
        if (this.getSplashLayout() == LAYOUT_SINGLE)
        {
            // Right-aligns the bar with the image's right edge, so the bar's width must already be
            // set.
            location.x = this.splashImage.getWidth(this) - this.bar.getWidth();
            location.y = this.splashImage.getHeight(this);
        }
        else if (this.getSplashLayout() == LAYOUT_DOUBLE)
        {
            location.x = 0;
            // Puts the bar under the label, using a freshly computed label height rather than
            // reading the label itself.
            location.y = this.splashImage.getHeight(this) + this.getSplashLabelSize().height;
        }
        if (this.isSplashBorderSet())
        {
            if (this.getSplashLayout() == LAYOUT_SINGLE)
            {
                location.x -= this.getSplashBorderSize();
            }
            else if (this.getSplashLayout() == LAYOUT_DOUBLE)
            {
                location.x += this.getSplashBorderSize();
                location.y += this.getSplashBorderSize();
            }
        }
        return location;
    }

    public void paint(Graphics g) // wakes the waiting initComponents once the frame has been painted
    {
        super.paint(g);
        // Only the first paint takes the monitor and notifies; later paints skip it.
        if (!this.paintCalled)
        {
            this.paintCalled = true;
            synchronized (this)
            {
                this.notifyAll();
            }
        }
    }

    /**
     * These updaters are synchronized on the frame, so callers on different threads take turns.
     */
    public synchronized void setProgressMaximum(int max)
    {
        this.bar.setMaximum(max);
    }

    public synchronized void setProgressValue()
    {
        // Each call advances the bar by exactly one step; JProgressBar's model clamps the value at
        // the maximum.
        this.bar.setValue(this.bar.getValue() + 1);
    }

    public synchronized void setInfo(String infoText)
    {
        this.infoLabel.setText(infoText);
    }
}
