package de.lorlanix.common.local.config;

import de.lorlanix.common.local.ActionTranslator;
import de.lorlanix.common.local.LocalManager;
import de.lorlanix.common.local.javacsoap.JavaCSoap;
import de.lorlanix.common.messages.ConfigMessage;
import de.lorlanix.framework.core.AVAbstractMessenger;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.AVMessageRecipient;

/**
 * Class SendConfig
 * -----------------
 * Send the local config to the recipient.
 * 
 */
public class SendConfig {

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
   * Does all its work in the constructor: the config is read and posted immediately. Any null
   * argument, or a messenger that is not a LocalManager, leaves every field null and sends
   * nothing.
   */
  public SendConfig(AVAbstractMessenger messenger, AVMessageRecipient recipient, JavaCSoap jcs, ActionTranslator at) {

    if ((messenger == null) || (recipient == null) || (jcs == null) || (at == null)) {
      return;
    }

    if (!(messenger instanceof LocalManager)) {
      return;
    }

    this.messenger = (LocalManager) messenger;
    this.recipient = recipient;
    this.jcs = jcs;
    this.at = at;

    send();
  }

  public void send() {

    // A null config means nothing could be read, so no message is posted. A failed post is only
    // printed as a debug string and not reported back to the caller.
    ConfigObject config = at.getConfig(messenger, jcs);
    if (config == null) {
      return;
    }

    // Send the config to the recipient
    ConfigMessage reply = new ConfigMessage(recipient);
    reply.setConfigObject(config);

    if (!messenger.postMessage(reply)) {
      AVErrorHandler.getHandler().printlnDebugString(this, "failed to post message: " + reply.toString());
    }

  }

}
