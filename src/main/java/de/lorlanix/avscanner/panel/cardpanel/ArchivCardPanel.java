/*
 * Config card for archive scanning: a master checkbox plus two optional limits, a maximum
 * recursion depth and a maximum archive size, each with its own checkbox, label and spinner. The
 * master box cascades through setArchiveEnabled to both limit checkboxes and their spinners, and
 * each limit checkbox enables its own spinner and label. init loads a ScannerConfig into the
 * widgets and keeps it, and getConfiguration writes back into that same object, so init must come
 * first. Both limit panels stay hidden unless onExpert switches expert mode on.
 */
package de.lorlanix.avscanner.panel.cardpanel;

import de.lorlanix.framework.gui.AVOEMConfigPanel;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

public class ArchivCardPanel extends AVOEMConfigPanel implements AVLocalizedResourceable {
  
  /**
   * Set by init and changed in place by getConfiguration; it is null until init, so init must be
   * called first.
   */
  private ScannerConfig config;
  
  private JCheckBox searchArchiveCheckBox;
  private JPanel archiveRecursionPanel;
  private JLabel archiveRecursionLabel;
  private JCheckBox archiveRecursionCheckBox;
  private JSpinner archiveRecusionSpinner;
  private JPanel archiveMaxSizePanel;
  private JCheckBox archiveMaxSizeCheckBox;
  private JLabel archiveMaxSizeLabel;
  private JSpinner archiveMaxSizeSpinner;
  
  private AVResource resource;

  public ArchivCardPanel() {
    super();
    setLayout(null);
    
    resource = AVResource.getResource(this);
    
    JPanel archivePanel = new JPanel(null);
    archivePanel.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_archive_archive")));
    archivePanel.setBounds(4, 10, 462, 64);
    add(archivePanel);
    
    searchArchiveCheckBox = new JCheckBox(resource.getLocalizedResourceString("config_archive_search_archive"));
    searchArchiveCheckBox.setBounds(8, 28, 200, 16);
    // Starts selected, matching the enabled default of the limit checkboxes; init replaces both
    // from config.archiveScan.
    searchArchiveCheckBox.setSelected(true);
    searchArchiveCheckBox.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        setArchiveEnabled(searchArchiveCheckBox.isSelected());
      }
      
    });
    archivePanel.add(searchArchiveCheckBox);
    
    
    
    archiveRecursionPanel = new JPanel(null);
    archiveRecursionPanel.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_archive_recursion")));
    archiveRecursionPanel.setBounds(4, 80, 228, 96);
    add(archiveRecursionPanel);    
    
    archiveRecursionCheckBox = new JCheckBox(resource.getLocalizedResourceString("config_archive_recursion_restrict"));
    archiveRecursionCheckBox.setBounds(8, 20, 184, 16);
    archiveRecursionCheckBox.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        setArchiveRecursionEnabled(archiveRecursionCheckBox.isSelected());
      }
      
    });
    archiveRecursionPanel.add(archiveRecursionCheckBox);
    
    archiveRecursionLabel = new JLabel(resource.getLocalizedResourceString("config_archive_recursion_max"));
    archiveRecursionLabel.setBounds(25, 42, 184, 16);
    archiveRecursionPanel.add(archiveRecursionLabel);
    
    // The depth spinner starts at 6 and accepts 1 to 10000 in steps of 1.
    archiveRecusionSpinner = new JSpinner(new SpinnerNumberModel(6, 1, 10000, 1));
    archiveRecusionSpinner.setBounds(25, 58, 110, 20);
    archiveRecursionPanel.add(archiveRecusionSpinner); 
    
    
    
    
    archiveMaxSizePanel = new JPanel(null);
    archiveMaxSizePanel.setBounds(238, 80, 228, 96);
    archiveMaxSizePanel.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_archive_size")));
    add(archiveMaxSizePanel);
    
    archiveMaxSizeCheckBox = new JCheckBox(resource.getLocalizedResourceString("config_archive_size_restrict"));
    archiveMaxSizeCheckBox.setBounds(8, 20, 184, 16);
    archiveMaxSizeCheckBox.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        setArchiveMaxSizeEnabled(archiveMaxSizeCheckBox.isSelected());
      }
      
    });
    archiveMaxSizePanel.add(archiveMaxSizeCheckBox);
    
    archiveMaxSizeLabel = new JLabel(resource.getLocalizedResourceString("config_archive_size_max"));
    archiveMaxSizeLabel.setBounds(25, 42, 184, 16);
    archiveMaxSizePanel.add(archiveMaxSizeLabel);
    
    // Unlike the depth spinner, this one uses the default number model with no minimum or maximum,
    // so zero or a negative size can be entered.
    archiveMaxSizeSpinner = new JSpinner();
    archiveMaxSizeSpinner.setValue(new Integer(1073741824));
    archiveMaxSizeSpinner.setBounds(25, 58, 110, 20);
    archiveMaxSizePanel.add(archiveMaxSizeSpinner); 
    
    // The limit panels start hidden, and only onExpert(true) shows them.
    setExpertEnabled(false);
  }
  
  public void init(ScannerConfig config) {
    this.config = config;
  
    // setSelected does not fire the box's action listener, so setArchiveEnabled is called here to
    // cascade the state by hand.
    searchArchiveCheckBox.setSelected(config.archiveScan);   
    setArchiveEnabled(config.archiveScan);
    
    archiveRecursionCheckBox.setSelected(config.bRecursionDepth);
    archiveRecusionSpinner.setValue(new Integer(config.recursiondepth));
    // A limit's spinner is enabled only while archive scanning is on and its flag is set.
    setArchiveRecursionEnabled(config.bRecursionDepth && config.archiveScan);
    
    archiveMaxSizeCheckBox.setSelected(config.bArchiveMaxSize);
    archiveMaxSizeSpinner.setValue(new Integer(config.archivemaxsize));
    setArchiveMaxSizeEnabled(config.bArchiveMaxSize && config.archiveScan);
    
  }
  
  public ScannerConfig getConfiguration() {
    config.archiveScan = searchArchiveCheckBox.isSelected();
    
    // A limit is saved as active only if its box is both checked and enabled. With archive
    // scanning off both boxes are disabled, so a checked recursion box still stores
    // bRecursionDepth = false.
    config.bRecursionDepth = archiveRecursionCheckBox.isSelected() && archiveRecursionCheckBox.isEnabled();
    // Both spinner values are saved whether or not their limit is active, so they survive
    // switching a limit off and on.
    config.recursiondepth = ((Number)archiveRecusionSpinner.getValue()).intValue();
    
    config.bArchiveMaxSize = archiveMaxSizeCheckBox.isSelected() && archiveMaxSizeCheckBox.isEnabled();
    config.archivemaxsize = ((Number)archiveMaxSizeSpinner.getValue()).intValue();
    
    return config;
  }
  
  /**
   * Turning archives off always disables both spinners. Turning them on re-enables a spinner only
   * if its limit box is checked. For example, with recursion checked and size unchecked, the depth
   * spinner comes back and the size spinner stays disabled.
   */
  private void setArchiveEnabled(boolean enabled) {
    archiveRecursionCheckBox.setEnabled(enabled);
    if (archiveRecursionCheckBox.isSelected() && enabled) {
      setArchiveRecursionEnabled(enabled);
    } else if (!enabled) {
      setArchiveRecursionEnabled(enabled);
    }
    
    archiveMaxSizeCheckBox.setEnabled(enabled);
    if (archiveMaxSizeCheckBox.isSelected() && enabled) {
      setArchiveMaxSizeEnabled(enabled);
    } else if (!enabled) {
      setArchiveMaxSizeEnabled(enabled);
    }
  }
  
  /**
   * Changes only the label and spinner and never the checkbox, so the checkbox state stays the
   * user's choice.
   */
  private void setArchiveRecursionEnabled(boolean enabled) {
    archiveRecursionLabel.setEnabled(enabled);
    archiveRecusionSpinner.setEnabled(enabled);
  }
  
  private void setArchiveMaxSizeEnabled(boolean enabled) {
    archiveMaxSizeLabel.setEnabled(enabled);
    archiveMaxSizeSpinner.setEnabled(enabled);
  }
  
  /**
   * Hidden panels are only invisible, and getConfiguration still reads their checkboxes and
   * spinners.
   */
  private void setExpertEnabled(boolean enabled) {
    archiveRecursionPanel.setVisible(enabled);
    archiveMaxSizePanel.setVisible(enabled);
  }
  
  public void onExpert(boolean expert) {
    setExpertEnabled(expert);
  }
  
  /**
   * Returns true in every case; nothing is checked on deselect.
   */
  public boolean onPanelDeselect() {
    return true;
  }
  
  /**
   * The same bundle base name is used by the other config cards.
   */
  public String getLocalizedResourceFilename() {
    return "de/lorlanix/avscanner/panel/resources/configpanels";
  }

}
