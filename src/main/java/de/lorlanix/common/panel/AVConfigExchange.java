package de.lorlanix.common.panel;

import de.lorlanix.common.local.config.ConfigEntry;
import de.lorlanix.common.local.config.ConfigObject;

import java.io.File;

import javax.swing.JFileChooser;

/**
 *  Helps the user to select configuration files by providing a file dialog. It
 *  can load and save configuration objects from your selected configuration
 *  file.
 */

public abstract class AVConfigExchange {

  private String conffile = null;
  private ConfigFileFilter filter;

  public AVConfigExchange(String conf) {
    // The filter is built for the "conf" extension together with the given argument.
    filter = new ConfigFileFilter("conf", conf);
  }

  /**
   * Shows a Dialog so the user can choose the config file which will be loaded.
   * Returns the loaded configuration object.
   *
   * @return Returns the loaded configuration object.
   */
  public ConfigObject showLoadConfigDialog() {
    JFileChooser loadChooser = new JFileChooser();

    loadChooser.setDialogType(JFileChooser.OPEN_DIALOG);
    loadChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    loadChooser.setFileFilter(filter);
    // A null parent means the dialog has no owner window.
    int returnState = loadChooser.showOpenDialog(null);
    if (returnState == JFileChooser.APPROVE_OPTION) { //User choose to load a config file.
      // Passing false for addToFile makes loadConfig return the file's configuration without
      // adding it to the one in memory.
      return loadConfig(loadChooser.getSelectedFile().getAbsolutePath(), false);
    }
    else { //User canceled.
      return null;
    }

  }

  /**
   * Shows a Dialog so the user can specify a filename for the config which will
   * be saved. Returns true if successfull saved.
   *
   * @return Returns true if saved successfully.
   */
  public boolean showSaveConfigDialog(ConfigObject conf) {
    return showSaveConfigDialog(conf, "");
  }

  /**
   * Shows a Dialog so the user can specify a filename for the config which will
   * be saved. <br> A given default file name will be used as the default filename
   * in the File dialog. Returns true if successfull saved.
   *
   * @return Returns true if saved successfully.
   */
  public boolean showSaveConfigDialog(ConfigObject conf, String defaultfile) {
    JFileChooser saveChooser = new JFileChooser();

    saveChooser.setSelectedFile(new File(defaultfile));
    saveChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    saveChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    saveChooser.setFileFilter(filter);
    int returnState = saveChooser.showSaveDialog(null);

    if (returnState == JFileChooser.APPROVE_OPTION) { // User choose to save a config file.
      // ".conf" is appended only when the chosen name has no extension at all, so "mycfg" becomes
      // "mycfg.conf". Any other extension is kept as typed.
      if (filter.getExtension(saveChooser.getSelectedFile()) == null) {
        // Passing false for overwrite hands the existing-file case to saveConfig.
        return saveConfig(conf, saveChooser.getSelectedFile().getAbsolutePath() + ".conf", false);
      }
      else {
        return saveConfig(conf, saveChooser.getSelectedFile().getAbsolutePath(), false);

      }

    }
    else {
      return false;
    }

  }

  /**
   * Returns the name (with the full path) of the selected configuration file
   * from <I>conffile</I> field.
   *
   * @return the full path name of the selected configuration file
   */
  public synchronized String getConffile() {
    // The default is fetched from the subclass once and cached; later changes to the default are
    // not picked up.
    if (conffile == null) {
      conffile = this.getDefaultConffile();
    }

    return conffile;
  }

  /**
   * Sets the name (with the full path) of the selected configuration file to the
   * field <I>conffile</I> with the given <i>name</i>.
   *
   * @param conffile the full path name of the selected configuration file
   * @return boolean <i>true</i> if the name is a non-empty path starting with '/', else <i>false</i>
   */
  public synchronized boolean setConffile(String conffile) {

    if (conffile == null) {
      return false;
    }
    if (conffile.length() == 0) {
      return false;
    }
    // Only names starting with '/' are accepted. A path like "C:\x" is rejected.
    if (conffile.charAt(0) != '/') {
      return false;
    }

    this.conffile = conffile;
    return true;
  }

  /**
   * Loads a configuration from the given file.
   *
   * @param file the filename of the configuration file to use
   * @param addToFile When true the loaded configuration entries are added to the configuration in memory
   * @return ConfigObject that contains the loaded configuration, null if a error occures
   */
  public abstract ConfigObject loadConfig(String file, boolean addToFile);

  /**
   * Saves the given configuration to the given file.
   *
   * @param conf The ConfigObject containing the configuration entries
   * @param file the filename for the configuration file
   * @param overwrite whether an existing file may be overwritten
   * @return When configuration could be saved successfully, this method returns true, else false
   */
  public abstract boolean saveConfig(ConfigObject conf, String file, boolean overwrite);

  /**
   * Returns the configuration file used when none has been set.
   *
   * @return String the default configuration file name
   */
  public abstract String getDefaultConffile();

  /**
   * Returns the allowed config entries.
   *
   * @return this configuration entries
   */
  public abstract ConfigEntry[] getConfigEntries();

}
