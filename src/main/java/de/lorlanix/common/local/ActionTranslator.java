package de.lorlanix.common.local;

import de.lorlanix.common.local.config.ConfigObject;
import de.lorlanix.common.local.javacsoap.JavaCSoap;

/**
 * Translates the actions of the local object into requests to its engine/server,
 * which it reaches through the given <code>JavaCSoap</code> session.
 *
 */
public interface ActionTranslator {

  /**
   * Reads the configuration of the server; also sets the real time interval.
   *
   * @return the configuration, or null if it cannot be read
   */
  public ConfigObject getConfig(LocalManager messenger, JavaCSoap jcs);

  /**
   * Writes the configuration of the server.
   */
  public void setConfig(ConfigObject config, LocalManager messenger, JavaCSoap jcs);

  /**
   * @return the time in milliseconds between two real time states, greater than 0
   */
  public long getRealTimeInterval();

  /**
   * @return the real time state of the server, or null if there is none this time
   */
  public RealtimeObject getRealtimeObject(JavaCSoap jcs);

  /**
   * @return true if the log of the server changed since the last call
   */
  public boolean getLogChanged(JavaCSoap jcs);

  /**
   * @return true if the server runs and answers
   */
  public boolean isRunning(JavaCSoap jcs);

  /**
   * Asks the server to end.
   *
   * @param restarting true if it is started again afterwards
   */
  public void stop(JavaCSoap jcs, boolean restarting);

  /**
   * Asks the server to read its configuration again.
   */
  public void reload(JavaCSoap jcs);
}
