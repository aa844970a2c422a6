/*
 * Config card for what to do with unwanted programs, which is repair, delete or only notify in one
 * radio group, and for an optional sound alert played from a wave file. init copies a
 * ScannerConfig into the widgets and keeps that object. getConfiguration writes the widget state
 * back into the same object and returns it, so init must run first. setAcousticEnabled keeps the
 * sound checkbox in step with the path field, its label and both buttons. All children are placed
 * by absolute bounds because the layout is null.
 */
package de.lorlanix.avscanner.panel.cardpanel;

import de.lorlanix.avscanner.panel.filter.FileFilterExtensions;
import de.lorlanix.framework.Environment;
import de.lorlanix.framework.gui.AVOEMConfigPanel;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ActionCardPanel extends AVOEMConfigPanel implements AVLocalizedResourceable {

  /**
   * Set by init and changed in place by getConfiguration; it is null until init runs, so
   * getConfiguration needs init to have been called first.
   */
  private ScannerConfig config;
  
  private JRadioButton repairWithoutPromptButton;
  private JRadioButton deleteWithoutPromptButton;
  private JRadioButton notifyOnlyButton;
  
  private JCheckBox activateAcousticCheckBox;
  private JLabel waveFileLabel;
  private JTextField waveFileTextField;
  private JButton fileChooserButton;
  private JButton testAcousticButton;
  
  private AVResource resource;

  public ActionCardPanel() {
    super();
    // With a null layout every child is positioned only by its setBounds call, so moving one
    // widget means adjusting coordinates by hand.
    setLayout(null);
    
    resource = AVResource.getResource(this);
    
    JPanel unwantedProgramsPanel = new JPanel(null);
    unwantedProgramsPanel.setBounds(4, 10, 462, 80);
    unwantedProgramsPanel.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_action_unwanted_programs")));
    add(unwantedProgramsPanel);

    // The group makes the three choices mutually exclusive. None is selected until init, and if
    // config.concerningfiles matches none of the three constants none stays selected.
    ButtonGroup buttonGroup = new ButtonGroup();
    
    repairWithoutPromptButton = new JRadioButton(resource.getLocalizedResourceString("config_action_unwanted_programs_repair"));
    repairWithoutPromptButton.setBounds(8, 20, 250, 16);
    unwantedProgramsPanel.add(repairWithoutPromptButton);
    buttonGroup.add(repairWithoutPromptButton);
    
    deleteWithoutPromptButton = new JRadioButton(resource.getLocalizedResourceString("config_action_unwanted_programs_delete"));
    deleteWithoutPromptButton.setBounds(8, 36, 250, 16);
    unwantedProgramsPanel.add(deleteWithoutPromptButton);
    buttonGroup.add(deleteWithoutPromptButton);
    
    notifyOnlyButton = new JRadioButton(resource.getLocalizedResourceString("config_action_unwanted_programs_notify"));
    notifyOnlyButton.setBounds(8, 52, 250, 16);
    notifyOnlyButton.setEnabled(true);
    unwantedProgramsPanel.add(notifyOnlyButton);
    buttonGroup.add(notifyOnlyButton);
    
    
    
    
    JPanel acousticPanel = new JPanel(null);
    acousticPanel.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_action_acoustic")));
    acousticPanel.setBounds(4, 96, 462, 80);
    add(acousticPanel);
    
    activateAcousticCheckBox = new JCheckBox(resource.getLocalizedResourceString("config_action_acoustic"));
    activateAcousticCheckBox.setBounds(8, 20, 150, 16);
    // A click goes through setAcousticEnabled, which sets the box to the state it already has and
    // enables or disables the path controls to match.
    activateAcousticCheckBox.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        setAcousticEnabled(activateAcousticCheckBox.isSelected());
      }
      
    });
    acousticPanel.add(activateAcousticCheckBox);
    
    waveFileLabel = new JLabel(resource.getLocalizedResourceString("config_action_acoustic_wave"));
    waveFileLabel.setBounds(25, 46, 80, 16);
    acousticPanel.add(waveFileLabel);
    
    waveFileTextField = new JTextField();
    waveFileTextField.setBounds(95, 44, 150, 20);
    acousticPanel.add(waveFileTextField);
    
    fileChooserButton = new JButton("...");
    fileChooserButton.setFocusPainted(false);
    fileChooserButton.setBounds(250, 44, 20, 20);
    fileChooserButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        JFileChooser fileChooser = new JFileChooser();
        // Only the wave filter is offered, because the all-files choice is removed.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(FileFilterExtensions.wavFileFilter);
        if (fileChooser.showOpenDialog(ActionCardPanel.this) == JFileChooser.APPROVE_OPTION) {
          File selectedFile = fileChooser.getSelectedFile();
          String fileName = selectedFile.getAbsolutePath();
          // A chosen name that does not exist on disk gets .wav appended, so typing alarm yields
          // alarm.wav. An existing file keeps its path unchanged, whatever its extension.
          if (!selectedFile.exists()) {
            fileName = new StringBuffer(selectedFile.getAbsolutePath()).append(".wav").toString();
          }
          waveFileTextField.setText(fileName);
        }
      }
    });
    acousticPanel.add(fileChooserButton);
    
    testAcousticButton = new JButton(resource.getLocalizedResourceString("config_action_acoustic_wave_test"));
    testAcousticButton.setFocusPainted(false);
    testAcousticButton.setBounds(285, 44, 160, 20);
    testAcousticButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // Passes the field's current text to Environment.playAudio, whether it was typed or
        // picked, without checking it first.
        Environment.playAudio(waveFileTextField.getText());
      }
      
    });
    acousticPanel.add(testAcousticButton);
    
  }

  public void init(ScannerConfig config){
    this.config = config;
    
    repairWithoutPromptButton.setSelected(config.concerningfiles == ScannerConfig.CONCERNINGFILES_RepairWithoutPrompt);
    deleteWithoutPromptButton.setSelected(config.concerningfiles == ScannerConfig.CONCERNINGFILES_DeleteWithoutPrompt);
    notifyOnlyButton.setSelected(config.concerningfiles == ScannerConfig.CONCERNINGFILES_NotifyOnly);
    
    setAcousticEnabled(config.bAcoustic);
    // The path is loaded even when sound is off, so it is already there if the user switches the
    // box on.
    waveFileTextField.setText(config.acustic);
  }
  
  public ScannerConfig getConfiguration() {
    // The final else also catches the case where no radio button is selected, and it stores
    // NotifyOnly.
    if (repairWithoutPromptButton.isSelected()) {
      config.concerningfiles = ScannerConfig.CONCERNINGFILES_RepairWithoutPrompt;
    } else if (deleteWithoutPromptButton.isSelected()) {
      config.concerningfiles = ScannerConfig.CONCERNINGFILES_DeleteWithoutPrompt;
    } else {
      config.concerningfiles = ScannerConfig.CONCERNINGFILES_NotifyOnly;
    }
    
    if (activateAcousticCheckBox.isSelected()) { 
      config.bAcoustic = true;
      config.acustic = waveFileTextField.getText();
    } else {
      // When the box is off, config.acustic keeps its previous value, and any text edited before
      // the box was unchecked is dropped.
      config.bAcoustic = false;
    }
    
    return config;
  }
  
  /**
   * Also sets the checkbox itself, so init can use this to bring the box in line with
   * config.bAcoustic. The path field is made read-only rather than disabled.
   */
  private void setAcousticEnabled(boolean enabled) {
    activateAcousticCheckBox.setSelected(enabled);
    waveFileTextField.setEditable(enabled);
    waveFileLabel.setEnabled(enabled);
    testAcousticButton.setEnabled(enabled);
    fileChooserButton.setEnabled(enabled);    
  }
  
  /**
   * Returns true in every case; nothing on this card is checked when it is deselected.
   */
  public boolean onPanelDeselect() {
    return true;
  }

  /**
   * Expert mode changes nothing on this card.
   */
  public void onExpert(boolean expert) {
    
  }
  
  /**
   * The same bundle base name is returned by the archive and heuristic cards, and every localized
   * label above is looked up in it through AVResource.
   */
  public String getLocalizedResourceFilename() {
    return "de/lorlanix/avscanner/panel/resources/configpanels";
  }

}
