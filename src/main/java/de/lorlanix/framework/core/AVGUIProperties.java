package de.lorlanix.framework.core;

import java.util.Vector;

/**
 * The AVGUIProperties Class.
 * This class contains the Panels icons, labels and ids, as well as the computer
 * they are running on.
 *
 */

public class AVGUIProperties {
  /**
   * Computer on which the Panels are running.
   */
  private AVComputer computer = null;

  /**
   * Panelicons.
   */
  private Vector icons = null;

  /**
   * Panellabels.
   */
  private Vector labels = null;

  /**
   * Panel ids.
   */
  private Vector ids = null;

  /**
   * Constructor.
   */
  protected AVGUIProperties() {

  }

  /**
   * Method to set the Icons.
   * @param    icons
   *           Icons that should be set
   */
  protected void setIcons(Vector icons){
    // The Vector is stored as given, not copied. Icons, labels and ids are separate lists, and
    // nothing here checks that they have equal lengths.
    this.icons = icons;
  }

  /**
   * Method to set the Labels.
   * @param    labels
   *           Labels that should be set
   */
  protected void setLabels(Vector labels){
    this.labels = labels;
  }

  /**
   * Method to set the computer description.
   * @param    comp
   *           Computer on which the Panels were running on
   */
  protected void setComputer(AVComputer comp){
    this.computer = comp;
  }

  /**
   * Method to set the Ids.
   * @param    ids
   *           Ids that should be set
   */
  protected void setIds(Vector ids){
    this.ids = ids;
  }

  /**
   * Method to get the Icons.
   * @return       Icons of this computer
   */
  public Vector getIcons(){
    return icons;
  }

  /**
   * Method to get the Labels.
   * @return       Labels of the running panels on this computer
   */
  public Vector getLabels(){
    return labels;
  }

  /**
   * Method to get the computer on which the Panels are running.
   * @return       Computerdescription
   */
  public AVComputer getComputer(){
    // Null until setComputer() is called.
    return computer;
  }

  /**
   * Method to get the Ids.
   * @return       Ids
   */
  public Vector getIds() {
    return this.ids;
  }
}
