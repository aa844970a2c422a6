package de.lorlanix.framework.gui;

import javax.swing.JPanel;

public abstract class AVOEMConfigPanel extends JPanel {


    /**
     * @return boolean
     *
     * If panel was deselected the onPanelDeselect is called. You should check
     * here if everything is valid and return "true" if everything is okay,
     * otherwise "false".
     */
    public abstract boolean onPanelDeselect();

    /**
     * Called for every panel in the tree whenever expert mode is switched.
     */
    public abstract void onExpert(boolean selected);

}
