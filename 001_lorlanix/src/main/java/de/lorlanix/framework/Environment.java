package de.lorlanix.framework;

import de.lorlanix.framework.resources.AVResource;
import de.lorlanix.framework.resources.ResourceDummy;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.Locale;
import java.util.Properties;

public class Environment
{
   /**
    * Captured once at class load; later changes to user.dir are not seen.
    */
   protected static String                      currentWorkingDirectory = System.getProperty("user.dir");
   private static File                          configDirectory         = new File(System.getProperty("user.home") + File.separator + ".LorlaNix");
   private static Properties                    properties              = null;
   private static AVResource                    resource;

   static {
      properties = new Properties(new FrameworkProperties());
      try {
         // A missing resource yields a null stream, which load rejects with an unchecked exception
         // rather than IOException, so class initialization fails; a read error only leaves the
         // built-in defaults.
         properties.load(ClassLoader.getSystemResourceAsStream("resources/framework.properties"));
      }
      catch (IOException e) {}
      resource = AVResource.getResource(new ResourceDummy("de/lorlanix/framework/resources/frmw_res", "de/lorlanix/framework/media/media_res"));
   }

   public static String getCurrentWorkingDirectory()
   {
      return currentWorkingDirectory;
   }

   public static boolean isHeadless()
   {
      return GraphicsEnvironment.isHeadless();
   }

   public static boolean hasXAccess()
   {
      try {
         GraphicsEnvironment.getLocalGraphicsEnvironment();
         return true;
      }
      catch (Error e) {
         return false;
      }
   }

   public static synchronized boolean isFrameworkRunning()
   {
      Socket clientSocket = null;

      try {
         // Any process accepting connections on this port counts as a running framework; only a
         // refused or failed connection returns false.
         clientSocket = new Socket("localhost", 50356);
         if (clientSocket != null)
            clientSocket.close();

         return true;
      }
      catch (java.io.IOException e) {
         return false;
      }
   }

   public static String getUserConfigDirectory()
   {
      try {
         if (!configDirectory.exists())
            if (!configDirectory.mkdir())
               return null;
         // Only the last directory level is created; if the home directory is absent, mkdir fails
         // and callers get null.
         return configDirectory.getCanonicalPath() + File.separator;
      }
      catch (IOException e) {
         return null;
      }
   }

   public static Rectangle getScreenSize()
   {
      try {
         return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
      }
      catch (Throwable e) {
         // Once the screen cannot be queried, later isHeadless checks report headless for the rest
         // of the process.
         System.setProperty("java.awt.headless", "true");
         return null;
      }
   }

   public static String getFrameworkProperty(String key)
   {
      return properties.getProperty(key);
   }

   public static void setFrameworkProperty(String key, String value)
   {
      properties.setProperty(key, value);
   }

   public static Object getFrameworkResource(String key)
   {
      return resource.getLocalizedResourceObject(key);
   }

   public static Locale getFrameworkResourceLocale()
   {
      return resource.getLocalizedBundleLocale();
   }

   public static void playAudio(String filename)
   {
      try {
         AVResource.getAudio((new File(filename)).toURL()).play();
      }
      catch (Exception e) {
         e.getMessage();
      }
   }
}
