package de.lorlanix.browser;

import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.AVLocalObject;
import de.lorlanix.framework.core.AVMessageDispatcherThread;
import de.lorlanix.framework.core.BrowserComputerListMessage;
import de.lorlanix.framework.core.HandshakeManagerThread;
import de.lorlanix.framework.core.NetworkMessenger;
import de.lorlanix.framework.core.NoPasswordException;

import java.net.UnknownHostException;

/**
 * Local network manager which sets up the handshake manager and
 * the <code>NetworkMessenger</code> for the browser.
 */
public class NetworkManagerLocal extends AVLocalObject {
  /**
   * The registered <code>NetworkMessenger</code>
   */
  private NetworkMessenger messenger = null;

  /**
   * The maximum connection backlog for the acceptor
   */
  private final int connLimit = 30;

  // from AVLocalObject interface
  public String toString() {
    return "NetworkManagerLocal";
  }

  // from AVLocalObject interface
  public boolean init() {
    // First we need a handshake manager, created with a fake password
    try {
      AVErrorHandler.getHandler().printDebugString("\tNetworkManagerLocal: "
        + "initializing HandshakeManager...");
      // The handshake manager must exist before the messenger is created; any failure here makes
      // init return false.
      HandshakeManagerThread.getFakeInstance();
      AVErrorHandler.getHandler().printlnDebugString("done");

      // Next we need our NetworkMessenger
      AVErrorHandler.getHandler().printlnDebugString("\tNetworkManagerLocal: "
        + "initializing NetworkMessenger");
      messenger = new NetworkMessenger("hbedv_network_local", this);
      AVErrorHandler.getHandler().printlnDebugString("\tNetworkManagerLocal: "
        + "initializing NetworkMessenger done");
    } catch(NoPasswordException npe) {
      return false;
    } catch(UnknownHostException uhe) {
      return false;
    } catch(Exception exception) {
      return false;
    }

    // Register the NetworkMessenger at the dispatcher
    if(!AVMessageDispatcherThread.getMessageDispatcher().registerNetworkMessenger(messenger))
      return false;

    return true;
  }

  // from AVLocalObject interface
  public int getBacklog() {
    return connLimit;
  }

  /**
   * Posts a <code>BrowserComputerListMessage</code> telling the
   * acceptor to start.
   *
   * @return False if no <code>NetworkMessenger</code> is available
   */
  public boolean startAcceptor() {
    BrowserComputerListMessage bclm = new BrowserComputerListMessage();
    bclm.startAcceptor();

    // Returns false when init never created a messenger.
    if(messenger != null) {
      messenger.postMessage(bclm);

      return true;
    }

    return false;
  }
}
