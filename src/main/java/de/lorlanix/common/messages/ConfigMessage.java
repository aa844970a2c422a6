package de.lorlanix.common.messages;

import de.lorlanix.common.local.config.ConfigObject;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;

/**
 * Carries a configuration between an engine/server and its clients: to a client
 * the configuration read (<code>SendConfig</code>), to the local object the one to
 * write (<code>WriteConfig</code>); one without a configuration asks for it.
 *
 */
public class ConfigMessage extends AVMessage {

  /**
   * Stays null unless setConfigObject is called; a message sent without a configuration is a
   * request for one, not a carrier of one.
   */
  private ConfigObject configObject = null;

  public ConfigMessage(AVMessageRecipient rcpt) {
    super(rcpt);
  }

  public void setConfigObject(ConfigObject configObject) {
    this.configObject = configObject;
  }

  public ConfigObject getConfigObject() {
    return configObject;
  }

  public String toString() {
    return "ConfigMessage";
  }
}
