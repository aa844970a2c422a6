package de.lorlanix.framework;

import de.lorlanix.browser.NetworkManagerLocal;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.AVLocalObject;
import de.lorlanix.framework.core.AVLocalObjectInitException;
import de.lorlanix.framework.gui.AVAbstractPanel;
import de.lorlanix.framework.gui.AVMessageWindow;
import de.lorlanix.framework.gui.AbstractBrowserPanel;
import de.lorlanix.framework.gui.FrameworkFrame;
import de.lorlanix.framework.gui.SplashFrame;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

public class LoaderThread extends Thread
{
   SplashFrame   splash         = null;
   FrameworkFrame frameworkFrame = null;
   long          start;
   long          end            = 0;

   public LoaderThread()
   {
      super("LoaderThread");
      start = System.currentTimeMillis();
      this.start();
   }

   public void run()
   {
      ModulesProperties moduleProp = null;
      AVAbstractPanel panel = null;
      AVLocalObject localObject = null;
      AbstractBrowserPanel browserPanel = null;
      Object o = null;
      Iterator it = null;

      AVErrorHandler.getHandler().printlnDebugString("Starting framework...\n");

      // Must run before any module starts listening, or this check would find the framework's own
      // acceptor and exit.
      if (Environment.isFrameworkRunning()) {
         AVErrorHandler.getHandler().postErrorString(this, (String)Environment.getFrameworkResource("error_already_running"));
         System.exit(-1);
      }
      AVErrorHandler.getHandler().printDebugString("LoaderThread: checking SSL properties...");
      // SSL system properties have to be set before any module opens a secure connection, since
      // the default socket factories read them when first created.
      if (!checkSSLProperties()) {
         AVErrorHandler.getHandler().printlnDebugString("failed");
         System.exit(-1);
      }
      AVErrorHandler.getHandler().printlnDebugString("done");
      AVErrorHandler.getHandler().printDebugString("LoaderThread: loading modules.properties...");
      try {
         moduleProp = new ModulesProperties();
      }
      catch (FileNotFoundException e) {
         AVErrorHandler.getHandler().printlnDebugString("failed");
         AVErrorHandler.getHandler().postErrorString(this, "unable to find modules.properties");
         AVErrorHandler.getHandler().postErrorString(this, "Exiting!");
         System.exit(-1);
      }
      catch (IOException e) {
         AVErrorHandler.getHandler().printlnDebugString("failed");
         AVErrorHandler.getHandler().postErrorString(this, "an I/O error occured, while processing modules.properties");
         AVErrorHandler.getHandler().postErrorString(this, "Exiting!");
         System.exit(-1);
      }
      AVErrorHandler.getHandler().printlnDebugString("done");

      if (!Environment.isHeadless()) {
         if (!Environment.hasXAccess()) {
            AVErrorHandler.getHandler().postErrorString(this, "Unable to access the X server... Exiting.");
            System.exit(-1);
         }

         AVErrorHandler.getHandler().printlnDebugString("LoaderThread: running in GUI mode\n");
         AVErrorHandler.getHandler().printlnDebugString("LoaderThread: loading skin...");
         SkinManager.loadThemePack(Environment.getFrameworkProperty("main.themepack"));

         AVErrorHandler.getHandler().printDebugString("LoaderThread: constructing splash frame...");
         splash = new SplashFrame(Environment.getFrameworkProperty("main.title"));
         AVErrorHandler.getHandler().printlnDebugString("done");
         // One step per key plus one for the framework frame; panels, local objects and the
         // network entries each advance it, so the bar can reach the maximum early or late when
         // entries repeat or fail.
         setSplashProgressMaximum(moduleProp.keySet().size() + 1);
         setSplashInfoText(Environment.getFrameworkResource("loader_frame") + "...");

         AVErrorHandler.getHandler().printDebugString("LoaderThread: constructing framework frame...");
         frameworkFrame = new FrameworkFrame((String)Environment.getFrameworkResource("framework_title"));
         AVErrorHandler.getHandler().printlnDebugString("done");
         setSplashProgress();
      }
      else {
         AVErrorHandler.getHandler().printDebugString("LoaderThread: running in DAEMON mode\n\n");
      }

      // Each class name is instantiated through its no-argument constructor; names that fail to
      // load or are not AVLocalObject are skipped but still advance the progress bar.
      it = moduleProp.getLocalObjects();

      if (it != null) {
         while (it.hasNext()) {
            o = constructClass((String)it.next());

            if ((o != null) && (o instanceof AVLocalObject)) {
               localObject = (AVLocalObject)o;
               try {
                  setSplashInfoText(Environment.getFrameworkResource("loader_locals") + " " + localObject.toString() + "...");
                  AVErrorHandler.getHandler().printDebugString("LoaderThread: initializing local object " + localObject.toString() + "...");
                  // A false return is only logged; the module stays constructed and loading
                  // continues.
                  if (localObject.init())
                     AVErrorHandler.getHandler().printlnDebugString("done");
                  else
                     AVErrorHandler.getHandler().printlnDebugString("failed");
               }
               catch (AVLocalObjectInitException e) {
                  if (!Environment.isHeadless())
                     AVMessageWindow.showMessageWindow((String)Environment.getFrameworkResource("error_message"), e.getMessage(),
                                                       0);
                  AVErrorHandler.getHandler().printlnDebugString("not loaded: " + e.getMessage());
               }
               catch (Throwable t) {
                  AVErrorHandler.getHandler().printlnDebugString(t.getMessage());
                  AVErrorHandler.getHandler().postError(t);
               }
            }
            setSplashProgress();
         }
      }

      // A null name from a missing network entry makes Class.forName throw, which constructClass
      // reports and turns into null.
      o = constructClass(moduleProp.getNetworkObject());

      if ((o != null) && (o instanceof NetworkManagerLocal)) {
         // localObject now holds the network manager; later steps test it with instanceof to
         // decide whether the browser panel and acceptor are wired up. If the network class fails,
         // it still holds the last local object instead.
         localObject = (NetworkManagerLocal)o;
         setSplashInfoText(Environment.getFrameworkResource("loader_network") + "...");
         AVErrorHandler.getHandler().printDebugString("LoaderThread: initializing network module...\n");
         try {
            if (!localObject.init()) {
               AVErrorHandler.getHandler().printlnDebugString("failed");
               AVErrorHandler.getHandler().postErrorString(this, (String)Environment.getFrameworkResource("error_network_failed"));
            }
         }
         catch (AVLocalObjectInitException e) {
            if (!Environment.isHeadless())
               AVMessageWindow.showMessageWindow("Error", e.getMessage(), 0);
            AVErrorHandler.getHandler().printlnDebugString("not loaded: " + e.getMessage());
         }
         catch (Throwable t) {
            AVErrorHandler.getHandler().printlnDebugString(t.getMessage());
            AVErrorHandler.getHandler().postError(t);
         }
         setSplashProgress();
      }

      if (!Environment.isHeadless()) {
         it = moduleProp.getPanels();

         if (it != null) {
            while (it.hasNext()) {
               o = constructClass((String)it.next());

               if ((o != null) && (o instanceof AVAbstractPanel)) {
                  panel = (AVAbstractPanel)o;
                  setSplashInfoText(Environment.getFrameworkResource("loader_panels") + " " + panel.getTitle() + "...");
                  AVErrorHandler.getHandler().printDebugString("LoaderThread: loading panel " + panel.getTitle() + "...");
                  // frameworkFrame is non-null here because the GUI branch above constructed it or
                  // the process exited.
                  if (frameworkFrame.addPanel(panel))
                     AVErrorHandler.getHandler().printlnDebugString("done");
                  else
                     AVErrorHandler.getHandler().printlnDebugString("failed");
               }
               setSplashProgress();
            }
         }

         // Called after all panels are added and before the browser panel is attached.
         frameworkFrame.validateTabs();

         o = constructClass(moduleProp.getNetworkPanel());

         if ((o != null) && (o instanceof AbstractBrowserPanel)) {
            browserPanel = (AbstractBrowserPanel)o;

            setSplashInfoText(Environment.getFrameworkResource("loader_networkpanel") + "...");
            AVErrorHandler.getHandler().printDebugString("LoaderThread: initializing network panel...");
            if ((browserPanel != null) && browserPanel.init()) {
               // The browser panel is attached only when a network manager was constructed;
               // otherwise it is initialized but unused.
               if (localObject instanceof NetworkManagerLocal) {
                  frameworkFrame.setBrowserPanel(browserPanel);
               }
               AVErrorHandler.getHandler().printlnDebugString("done");
            }
            else {
               AVErrorHandler.getHandler().printlnDebugString("failed");
               AVErrorHandler.getHandler().postErrorString(this, (String)Environment.getFrameworkResource("error_network_failed"));
            }
            setSplashProgress();
         }
      }

      // The acceptor starts last, after every module and panel is in place.
      if (localObject instanceof NetworkManagerLocal) {
         AVErrorHandler.getHandler().printDebugString("LoaderThread: starting Acceptor...");
         if (((NetworkManagerLocal)localObject).startAcceptor())
            AVErrorHandler.getHandler().printlnDebugString("done");
         else {
            AVErrorHandler.getHandler().printlnDebugString("failed");
            AVErrorHandler.getHandler().postErrorString(this, (String)Environment.getFrameworkResource("error_network_failed"));
         }
      }

      if (splash != null) {
         end = System.currentTimeMillis();
         // keep the splash visible for at least two seconds
         if (end - start < 2000) {
            try {
               this.sleep(2000 - (end - start));
            }
            catch (java.lang.InterruptedException e) {}
         }
         splash.dispose();
         frameworkFrame.setVisible(true);
      }
   }

   private Object constructClass(String className)
   {
      Class c = null;
      Object o = null;
      try {
         AVErrorHandler.getHandler().printDebugString("LoaderThread: looking up for class " + className + "...");
         c = Class.forName(className);
         AVErrorHandler.getHandler().printlnDebugString("done");
         AVErrorHandler.getHandler().printDebugString("LoaderThread: constructing class " + className + "...");
         o = c.newInstance();
         AVErrorHandler.getHandler().printlnDebugString("done");
      }
      catch (ClassNotFoundException e) {
         AVErrorHandler.getHandler().printlnDebugString("failed");
      }
      catch (Throwable e) {
         // Reflection failures such as a missing no-argument constructor or a constructor
         // exception land here and yield null.
         AVErrorHandler.getHandler().printlnDebugString("failed: ");
         AVErrorHandler.getHandler().postError(e);
      }
      return o;
   }

   private void setSplashProgressMaximum(int max)
   {
      if (splash != null)
         splash.setProgressMaximum(max);
   }

   private void setSplashProgress()
   {
      if (splash != null)
         splash.setProgressValue();
   }

   private void setSplashInfoText(String info)
   {
      if (splash != null)
         splash.setInfo(info);
   }

   private boolean checkSSLProperties()
   {
      String property = System.getProperty("javax.net.ssl.trustStore");
      Object auth = null;

      // An explicitly set system property always wins; the framework property is only the
      // fallback.
      if (property == null) {
         auth = Environment.getFrameworkProperty("auth.soap.trustedhosts");
         if ((auth == null) || !(auth instanceof String)) {
            AVErrorHandler.getHandler().postErrorString(this, "FATAL ERROR: auth.soap.trustedhosts framework property is undefined/missing");
            return false;
         }
         else
            System.setProperty("javax.net.ssl.trustStore", (String)auth);
      }

      property = System.getProperty("javax.net.ssl.keyStore");
      if (property == null) {
         auth = Environment.getFrameworkProperty("auth.certificate");
         if ((auth == null) || !(auth instanceof String)) {
            AVErrorHandler.getHandler().postErrorString(this, "FATAL ERROR: auth.certificate framework property is undefined/missing");
            return false;
         }
         else
            System.setProperty("javax.net.ssl.keyStore", (String)auth);
      }

      property = System.getProperty("javax.net.ssl.keyStorePassword");
      if (property == null) {
         auth = Environment.getFrameworkProperty("auth.certificate.password");
         if ((auth == null) || !(auth instanceof String)) {
            AVErrorHandler.getHandler().postErrorString(this, "FATAL ERROR: auth.certificate.password framework property is undefined/missing");
            return false;
         }
         else
            System.setProperty("javax.net.ssl.keyStorePassword", (String)auth);
      }
      return true;
   }

   public String getLocalizedResourceFilename()
   {
      return "de/lorlanix/framework/resources/frmw_res";
   }

   public final String toString()
   {
      return "LoaderThread";
   }
}
