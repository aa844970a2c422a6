/*
 * Config card for macro heuristics, a single checkbox, and for general heuristics, a checkbox plus
 * a low, medium or high level in one radio group. init maps config.heuristicslevel onto the
 * checkbox and level buttons and keeps the config. getConfiguration folds them back into one level
 * value in that same object, so init must come first. setHeuristicLevelEnabled keeps the heuristic
 * checkbox and the level buttons in step.
 */
package de.lorlanix.avscanner.panel.cardpanel;

import de.lorlanix.framework.gui.AVOEMConfigPanel;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class HeuristicCardPanel extends AVOEMConfigPanel implements AVLocalizedResourceable {
  
  /**
   * Set by init and changed in place by getConfiguration; it is null before init.
   */
  private ScannerConfig config;
  
  private JCheckBox macroHeuristicCheckBox;
  private JCheckBox heuristicCheckBox;
  private JRadioButton heuristicLevelLow;
  private JRadioButton heuristicLevelMedium;
  private JRadioButton heuristicLevelHigh;
  
  private AVResource resource;
  
  public HeuristicCardPanel() {
    super();
    setLayout(null);
    
    resource = AVResource.getResource(this);
    
    JPanel macroHeuristics = new JPanel(null);
    macroHeuristics.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_heuristic_macro")));
    macroHeuristics.setBounds(4, 10, 462, 64);
    add(macroHeuristics);
    
    macroHeuristicCheckBox = new JCheckBox(resource.getLocalizedResourceString("config_heuristic_macro"));
    macroHeuristicCheckBox.setBounds(8, 28, 200, 16);
    macroHeuristics.add(macroHeuristicCheckBox);
    
    
    JPanel heuristics = new JPanel(null);
    heuristics.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_heuristic_heuristic")));
    heuristics.setBounds(4, 80, 462, 110);
    add(heuristics);
    
    heuristicCheckBox = new JCheckBox(resource.getLocalizedResourceString("config_heuristic_heuristic"));
    heuristicCheckBox.setBounds(8, 20, 100, 16);
    heuristicCheckBox.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        setHeuristicLevelEnabled(heuristicCheckBox.isSelected());
      }
      
    });
    heuristics.add(heuristicCheckBox);
    
    
    ButtonGroup buttonGroup = new ButtonGroup();
    
    heuristicLevelLow = new JRadioButton(resource.getLocalizedResourceString("config_heuristic_heuristic_level_low"));
    heuristicLevelLow.setBounds(25, 40, 200, 16);
    heuristics.add(heuristicLevelLow);
    buttonGroup.add(heuristicLevelLow);
    
    heuristicLevelMedium = new JRadioButton(resource.getLocalizedResourceString("config_heuristic_heuristic_level_medium"));
    heuristicLevelMedium.setBounds(25, 60, 200, 16);
    // Medium is preselected. Because init leaves the level buttons alone for HEURISTIC_OFF,
    // enabling heuristics afterwards shows medium unless an earlier init or click picked another
    // level.
    heuristicLevelMedium.setSelected(true);
    heuristics.add(heuristicLevelMedium);
    buttonGroup.add(heuristicLevelMedium);
    
    heuristicLevelHigh = new JRadioButton(resource.getLocalizedResourceString("config_heuristic_heuristic_level_high"));
    heuristicLevelHigh.setBounds(25, 80, 200, 16);
    heuristics.add(heuristicLevelHigh);
    buttonGroup.add(heuristicLevelHigh);
    
  }
  
  public void init(ScannerConfig config) {
    this.config = config;
    
    macroHeuristicCheckBox.setSelected(config.heuristicsmacro);
    // 0 = off, 1 = low, 2 = medium, 3 = high
    switch (config.heuristicslevel) {
      // Off unchecks the box and greys the level buttons but keeps their selection. A value
      // matching none of the four cases changes nothing, so getConfiguration later saves whatever
      // state the widgets already had.
      case ScannerConfig.HEURISTIC_OFF:
        setHeuristicLevelEnabled(false);
        break;
        
      case ScannerConfig.HEURISTIC_LOW:
        setHeuristicLevelEnabled(true);
        heuristicLevelLow.setSelected(true);
        break;
        
      case ScannerConfig.HEURISTIC_MEDIUM:
        setHeuristicLevelEnabled(true);
        heuristicLevelMedium.setSelected(true);
        break;
        
      case ScannerConfig.HEURISTIC_HIGH:
        setHeuristicLevelEnabled(true);
        heuristicLevelHigh.setSelected(true);
        break;

    }
  }
  
  public ScannerConfig getConfiguration() {
    config.heuristicsmacro = macroHeuristicCheckBox.isSelected();
    
    // The level is read only while the box is checked: checked with high selected saves
    // HEURISTIC_HIGH, and an unchecked box saves HEURISTIC_OFF whatever button is selected. The
    // inner else also catches the case where no level is selected.
    if (heuristicCheckBox.isSelected()) {
      if (heuristicLevelLow.isSelected()) {
       config.heuristicslevel = ScannerConfig.HEURISTIC_LOW;
      } else if (heuristicLevelMedium.isSelected()) {
        config.heuristicslevel = ScannerConfig.HEURISTIC_MEDIUM;
      } else {
        config.heuristicslevel = ScannerConfig.HEURISTIC_HIGH;
      }
    } else {
      config.heuristicslevel = ScannerConfig.HEURISTIC_OFF;
    }
    return config;
  }
  
  /**
   * Also checks or clears the box, so init can drive it from the config, while the click listener
   * just passes the box's own state back to it.
   */
  private void setHeuristicLevelEnabled(boolean enabled) {
    heuristicCheckBox.setSelected(enabled);
    heuristicLevelLow.setEnabled(enabled);
    heuristicLevelMedium.setEnabled(enabled);
    heuristicLevelHigh.setEnabled(enabled);
  }

  /**
   * Returns true in every case; nothing is checked on deselect.
   */
  public boolean onPanelDeselect() {
   return true;
  }
  
  /**
   * Expert mode has no effect on this card.
   */
  public void onExpert(boolean expert) {
    
  }

  /**
   * The same bundle base name is used by the action and archive cards.
   */
  public String getLocalizedResourceFilename() {
    return "de/lorlanix/avscanner/panel/resources/configpanels";
  }

}
