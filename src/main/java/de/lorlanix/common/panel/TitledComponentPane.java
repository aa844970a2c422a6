/*
 * Shows a group box whose title is any Swing component. The pane has no layout manager and two
 * children: componentPanel, which wraps the title component, and panel, which receives everything
 * callers add, remove or lay out through this pane. TitledComponentBorder reserves inset space for
 * the title and paints the wrapped border shifted so that it runs through the title. It also
 * supplies the title rectangle that doLayout uses, and panel gets the area inside the insets.
 */
package de.lorlanix.common.panel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class TitledComponentPane extends JComponent
{
    protected TitledComponentBorder border;
    /**
     * The caller's title component; it lives inside componentPanel, not directly in this pane.
     */
    protected JComponent component;

    /**
     * FlowLayout with no vertical gap, so its preferred height is the title component's; the
     * border measures and places this panel, not the raw component.
     */
    protected JPanel componentPanel;

    protected JPanel panel = new JPanel();

    public TitledComponentPane(JComponent component)
    {
        super();
        this.component = component;
        // super is required here and below because the overridden setLayout and add forward to
        // panel, while both panels must be children of this pane itself.
        super.setLayout(null);

        componentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        panel = new JPanel();
        componentPanel.add(component);

        super.add(componentPanel);
        super.add(panel);

        // The border reads componentPanel's preferred size on every insets query, so the title
        // component is added first; the border constructor also makes this pane opaque.
        border = new TitledComponentBorder(this, componentPanel);
        setBorder(border);
    }

    public JComponent getTitleComponent()
    {
        return component;
    }

    /**
     * Only the panel's content changes; the border keeps the same componentPanel, so its insets
     * follow the new component's preferred size.
     */
    public void setTitleComponent(JComponent newComponent)
    {
        componentPanel.remove(component);
        componentPanel.add(newComponent);
        border.setTitleComponent(componentPanel);
        component = newComponent;
    }

    /**
     * Works in local coordinates, hence x and y are reset to 0: the title panel goes where the
     * border says, and panel fills the inside of the insets. A 200 x 150 pane with insets of 22 on
     * top and 4 elsewhere gives panel (4, 22, 192, 124).
     */
    public void doLayout()
    {
        Insets insets = getInsets();
        Rectangle r = getBounds();

        r.x = 0;
        r.y = 0;
        Rectangle compR = border.getComponentRect(r, insets);
        componentPanel.setBounds(compR);

        r.x += insets.left;
        r.y += insets.top;
        r.width -= (insets.left + insets.right);
        r.height -= (insets.top + insets.bottom);
        panel.setBounds(r);
    }

    /**
     * paintBorder is overridden to draw only the wrapped border; the title itself is painted as
     * the pane's child component.
     */
    static class TitledComponentBorder extends TitledBorder
    {
        protected JComponent component;

        final TitledComponentPane pane;

        public TitledComponentBorder(TitledComponentPane pane,
                                     JComponent component)
        {
            this(pane, null, component, LEFT, TOP);
        }

        public TitledComponentBorder(TitledComponentPane pane, Border border)
        {
            this(pane, border, null, LEFT, TOP);
        }

        public TitledComponentBorder(TitledComponentPane pane, Border border,
                                     JComponent component)
        {
            this(pane, border, component, LEFT, TOP);
        }

        /**
         * The other constructors pass LEFT and TOP. A null border is replaced by the look-and-feel
         * default from TitledBorder.getBorder, because paintBorder and getBorderInsets use the
         * border field directly.
         */
        public TitledComponentBorder(TitledComponentPane pane, Border border,
                                     JComponent component, int titleJustification, int titlePosition)
        {
            super(border, null, titleJustification, titlePosition, null, null);
            this.pane = pane;
            this.component = component;
            pane.setOpaque(true);

            if (border == null)
            {
                this.border = super.getBorder();
            }
        }

        /**
         * The wrapped border is drawn 2 px inside the given area and shifted so its edge crosses
         * the title panel. For TOP, with insets.top 22 and a 2 px border, the shift is 22 / 2 - 2
         * - 2 = 7, so the edge lies 9 px below y, at mid-height of a 20 px title. BELOW_TOP and
         * ABOVE_BOTTOM are not shifted.
         */
        public void paintBorder(Component c, Graphics g, int x, int y,
                                int width, int height)
        {
            Rectangle borderR = new Rectangle(x + 2, y + 2, width - 4,
                                              height - 4);
            Insets borderInsets;
            if (border != null)
            {
                borderInsets = border.getBorderInsets(c);
            }
            else
            {
                borderInsets = new Insets(0, 0, 0, 0);
            }

            Rectangle r = new Rectangle(x, y, width, height);
            Insets insets = getBorderInsets(c);
            Rectangle compR = getComponentRect(r, insets);

            switch (titlePosition)
            {
                case DEFAULT_POSITION:
                case TOP:
                {
                    int diff = insets.top / 2 - borderInsets.top - 2;
                    borderR.y += diff;
                    borderR.height -= diff;
                    break;
                }
                case ABOVE_TOP:
                {
                    int diff = compR.height + 2;
                    borderR.y += diff;
                    borderR.height -= diff;
                    break;
                }
                case BOTTOM:
                {
                    int diff = insets.bottom / 2 - borderInsets.bottom - 2;
                    borderR.height -= diff;
                    break;
                }
                case BELOW_BOTTOM:
                {
                    int diff = compR.height + 2;
                    borderR.height -= diff;
                    break;
                }
                default:
            }

            border.paintBorder(c, g, borderR.x, borderR.y, borderR.width,
                               borderR.height);
            component.repaint();
        }

        /**
         * Each side gets 2 px plus the wrapped border's inset, and the title side gets more. TOP
         * and DEFAULT_POSITION grow only by the amount the title exceeds the border's inset: a 20
         * px title over a 2 px border gives 2 + 2 + 18 = 22. ABOVE_TOP, BELOW_TOP, ABOVE_BOTTOM
         * and BELOW_BOTTOM add the full title height plus 2.
         */
        public Insets getBorderInsets(Component c, Insets insets)
        {
            Insets borderInsets;
            if (border != null)
            {
                borderInsets = border.getBorderInsets(c);
            }
            else
            {
                borderInsets = new Insets(0, 0, 0, 0);
            }

            insets.top = 2 + borderInsets.top;
            insets.right = 2 + borderInsets.right;
            insets.bottom = 2 + borderInsets.bottom;
            insets.left = 2 + borderInsets.left;

            // With no target or no title panel, no title space is reserved.
            if (c == null || component == null)
            {
                return insets;
            }

            int compHeight = 0;

            if (component != null)
            {
                compHeight = component.getPreferredSize().height;
            }

            switch (titlePosition)
            {
                case DEFAULT_POSITION:
                {
                    insets.top += Math.max(compHeight, borderInsets.top) -
                            borderInsets.top;
                    break;
                }
                case TOP:
                {
                    insets.top += Math.max(compHeight, borderInsets.top) -
                            borderInsets.top;
                    break;
                }
                case ABOVE_TOP:
                case BELOW_TOP:
                {
                    insets.top += compHeight + 2;
                    break;
                }

                case ABOVE_BOTTOM:
                {
                    insets.bottom += compHeight + 2;
                    break;
                }
                case BOTTOM:
                {
                    insets.bottom += Math.max(compHeight, borderInsets.bottom) -
                            borderInsets.bottom;
                    break;
                }
                case BELOW_BOTTOM:
                {
                    insets.bottom += compHeight + 2;
                    break;
                }
                default:
            }

            return insets;
        }

        public JComponent getTitleComponent()
        {
            return component;
        }

        public void setTitleComponent(JComponent component)
        {
            this.component = component;
        }

        /**
         * Uses the title panel's preferred size and only rect's width and height; the component
         * must be non-null. TOP and DEFAULT_POSITION keep y at 0. For a 200 px width, side insets
         * of 4 and a 60 px title, LEFT gives x 9, CENTER 70 and RIGHT 200 - 4 - 5 - 60 = 131.
         */
        public Rectangle getComponentRect(Rectangle rect, Insets borderInsets)
        {
            Dimension compD = component.getPreferredSize();
            Rectangle compR = new Rectangle(0, 0, compD.width, compD.height);
            switch (titlePosition)
            {
                case ABOVE_TOP:
                {
                    compR.y = 2;
                    break;
                }
                case BELOW_TOP:
                {
                    compR.y = borderInsets.top - compD.height - 2;
                    break;
                }
                case ABOVE_BOTTOM:
                {
                    compR.y = rect.height - borderInsets.bottom + 2;
                    break;
                }
                case BOTTOM:
                {
                    // Centres the title within the bottom inset after leaving 2 px margins at each
                    // end.
                    compR.y = rect.height - borderInsets.bottom + 2 +
                            (borderInsets.bottom - 2 - 2 - compD.height) / 2;
                    break;
                }
                case BELOW_BOTTOM:
                {
                    compR.y = rect.height - compD.height - 2;
                    break;
                }
                default:
            }

            switch (titleJustification)
            {
                case LEFT:
                case DEFAULT_JUSTIFICATION:
                {
                    compR.x = 5 + borderInsets.left;
                    break;
                }
                case CENTER:
                {
                    compR.x = (rect.width - compR.width) / 2;
                    break;
                }
                case RIGHT:
                {
                    compR.x = rect.width - borderInsets.right - 5 - compR.width;
                    break;
                }
                default:
            }
            return compR;
        }
    }

    // All below are just delegates to panel.
    public Component add(Component comp, int index)
    {
        return panel.add(comp, index);
    }

    public void add(Component comp, Object constraints, int index)
    {
        panel.add(comp, constraints, index);
    }

    public void add(Component comp, Object constraints)
    {
        panel.add(comp, constraints);
    }

    public Component add(Component comp)
    {
        return panel.add(comp);
    }

    public Component add(String name, Component comp)
    {
        return panel.add(name, comp);
    }

    public void remove(Component comp)
    {
        panel.remove(comp);
    }

    public void remove(int index)
    {
        panel.remove(index);
    }

    public void removeAll()
    {
        panel.removeAll();
    }

    public LayoutManager getLayout()
    {
        return panel.getLayout();
    }

    public void setLayout(LayoutManager mgr)
    {
        panel.setLayout(mgr);
    }

    /**
     * Only panel's current children change; the pane's own enabled flag, the title component and
     * any children added later are left as they are.
     */
    public void setEnabled(boolean enabled)
    {
        Component[] comps = panel.getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            comps[i].setEnabled(enabled);
        }
    }
}
