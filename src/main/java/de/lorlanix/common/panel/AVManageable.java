package de.lorlanix.common.panel;

/**
 *  Enable observer interface which updates all registered <code>AVManagable</code>
 *  objects if a new <code>AVComputerListMessage</code> is being set or a changed
 *  values is in the <code>AVAbstractComputerManager</code>. To receive updates
 *  one has to register the <code>AVManageable</code> object with the <code>
 *  AVAbstractComputerManager</code>.
 *
 */
public interface AVManageable {

  /**
   * Is called with a <code>AVAbstractComputerManager</code> object when the list
   * of computers changed. An <code>AVAbstractComputerManager</code> object is passed
   * as parameter to the method.
   *
   * @param manager the <code>AVAbstractComputerManager</code> that changed the list of the computer
   */
  public void computersChanged(AVAbstractComputerManager manager, int option);

  /**
   * Is called with a <code>AVAbstractComputerManager</code> object when one of
   * the values in the list of <code>AVComputer</code> objects
   * changes.
   *
   * @param manager the <code>AVAbstractComputerManager</code> that changed one of the values of the computer
   */
  public void computerValuesChanged(AVAbstractComputerManager manager, int option);

}
