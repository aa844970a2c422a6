/*
 * Polls the server through the ActionTranslator at a fixed rate and sends each status snapshot as
 * a RealtimeMessage to the computers the LocalManager currently knows. It also sends log
 * attributes when the server reports a log change. The constructor starts the thread itself, and
 * run reads the configuration once before looping.
 */
package de.lorlanix.common.local;

import de.lorlanix.common.local.javacsoap.JavaCSoap;
import de.lorlanix.common.messages.RealtimeMessage;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.AVMessageRecipient;

import java.util.Vector;

/**
 * This is the class that actually polls the jcs and manages the dissemination
 * of real time status messages.
 *
 */
public class RealtimeThread extends Thread {

  private LocalManager messenger = null;
  private JavaCSoap jcs = null;
  private ActionTranslator at = null;

  public RealtimeThread(LocalManager messenger,
                        JavaCSoap jcs, ActionTranslator at) {
    super("RealtimeThread");
    this.messenger = messenger;
    this.jcs = jcs;
    this.at = at;
    if (null != jcs && null != at)
      start();
  }

  public void run() {
    long sleepInterval = 0, currentTime = 0, diff = 0;
    RealtimeObject ro = null;
    RealtimeMessage message = null;
    long lastTime = 0;
    Vector computers = null;

    if (null == messenger || null == jcs || null == at)
      return;

    // get the server configuration and set the real time interval
    at.getConfig(messenger, jcs);
    // Backdating by one interval makes the first pass sleep a full interval, anchoring the
    // schedule at now.
    lastTime = System.currentTimeMillis() - at.getRealTimeInterval();
    while (true) {
      // Any Exception, including an interrupt during sleep, is swallowed and polling resumes.
      try {
        while (true) {
          sleepInterval = at.getRealTimeInterval();
    		  currentTime = System.currentTimeMillis();
          // comp sleepTime with sleepInterval
    		  diff = currentTime - lastTime - sleepInterval;
		      sleepInterval -= diff;
		      if (sleepInterval > 0) {
		        lastTime = currentTime - diff;
		        sleep(sleepInterval);
		      }
		      else {
      			lastTime = currentTime - at.getRealTimeInterval();
      		}

          ro = at.getRealtimeObject(jcs);
          if (null == ro)
            continue;

          computers = messenger.getComputers();
          if (null != computers && computers.size() > 0) {
            message = new RealtimeMessage(
                new AVMessageRecipient(messenger.getRecipientId(), computers));
            message.setRealtimeObject(ro);
            // A failed post is only logged; log attributes are still sent.
            if (!messenger.postMessage(message)) {
              AVErrorHandler.getHandler().postErrorString(this,
                  "failed to post message: " + message.toString());
            }

            // also send the log attributes
            if (at.getLogChanged(jcs))
              messenger.sendLogAttributes(
                new AVMessageRecipient(messenger.getRecipientId(), computers));
          }
        }
      }
      // probably the last jcs request failed, try again
      catch (Exception e) {
      }
    }
  }
}
