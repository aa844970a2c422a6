package de.lorlanix.common.local.config;

import de.lorlanix.common.local.ActionTranslator;
import de.lorlanix.common.local.LocalManager;
import de.lorlanix.common.local.javacsoap.JavaCSoap;
import de.lorlanix.framework.core.AVAbstractMessenger;
import de.lorlanix.framework.core.AVMessageRecipient;

/**
 * Class WriteConfig
 * -----------------
 * Write the given config locally and send the resulting config back to the recipient.
 * 
 */
public class WriteConfig {

  /**
   * LocalManager to send the config
   */
  LocalManager messenger = null;
  /**
   * Recipient of the config message
   */
  AVMessageRecipient recipient = null;
  /**
   * InterThreadCom socket
   */
  JavaCSoap jcs = null;
  /**
   * Class to translate config to Java-Objects and vice versa.
   */
  ActionTranslator at = null;

  /**
   * configObject to write
   */
  ConfigObject config = null;

  /**
   * Writes the config and replies in the constructor. Any null argument, or a messenger that is
   * not a LocalManager, makes this a no-op and sends no reply.
   */
  public WriteConfig(AVAbstractMessenger messenger, AVMessageRecipient recipient, JavaCSoap jcs, ActionTranslator at,
      ConfigObject config) {

    if ((messenger == null) || (recipient == null) || (jcs == null) || (at == null) || (config == null)) {
      return;
    }

    if (!(messenger instanceof LocalManager)) {
      return;
    }

    this.messenger = (LocalManager) messenger;
    this.recipient = recipient;
    this.jcs = jcs;
    this.at = at;
    this.config = config;

    write();
  }

  public void write() {

    ConfigObject confirm = null;

    // The config is read back after writing, so the recipient gets what was actually stored rather
    // than the object it sent.
    at.setConfig(config, messenger, jcs);

    confirm = at.getConfig(messenger, jcs);
    if (confirm == null) {
      return;
    }

    // SendConfig reads the config again and posts it. Log attributes follow only when the
    // read-back succeeded.
    new SendConfig(messenger, recipient, jcs, at);

    // now send the log attributes to the recipient
    messenger.sendLogAttributes(recipient);
  }

}
