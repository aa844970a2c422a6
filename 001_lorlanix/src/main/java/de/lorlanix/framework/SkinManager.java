package de.lorlanix.framework;

import de.lorlanix.framework.core.AVErrorHandler;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class SkinManager extends Thread
{
   private static boolean skinable     = false;
   private static boolean skinLoaded   = false;
   private static Class   skinClass;
   private static Class   skinLookAndFeelClass;
   private static Method  loadThemePackMethod;
   private static Method  setSkinMethod;
   private static URL     themePack;

   static {
      try {
         skinClass = Class.forName("com.l2fprod.gui.plaf.skin.Skin");
         skinLookAndFeelClass = Class.forName("com.l2fprod.gui.plaf.skin.SkinLookAndFeel");
         // Reflection is used so the skin library is optional; without it on the classpath the
         // system look and feel is used.
         if ((skinClass != null) && (skinLookAndFeelClass != null)) {
            loadThemePackMethod = skinLookAndFeelClass.getMethod("loadThemePack", new Class[] { URL.class });
            // Both methods are invoked with a null target, so they must be static or skinning
            // stays disabled.
            if ((loadThemePackMethod != null) && Modifier.isStatic(loadThemePackMethod.getModifiers())) {
               setSkinMethod = skinLookAndFeelClass.getMethod("setSkin", new Class[] { skinClass });
               if ((setSkinMethod != null) && Modifier.isStatic(setSkinMethod.getModifiers())) {
                  skinable = true;
               }
            }
         }
      }
      catch (Exception e) {
         AVErrorHandler.getHandler().printlnDebugString("\tSkinManager: failed to instantiate SkinLookAndFeel, using system LookAndFeel");
         try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
         }
         catch (Exception e1) {}
      }
   }

   protected SkinManager()
   {
      super("SkinManager");
   }

   public static boolean isSkinable()
   {
      return skinable;
   }

   public static void resetRoot(Component c)
   {
      reset(SwingUtilities.getRoot(c));
   }

   public static void reset(Component c)
   {
      try {
         UIManager.setLookAndFeel(new MetalLookAndFeel());
         SwingUtilities.updateComponentTreeUI(c);
      }
      catch (Exception e) {}
   }

   public static boolean loadThemePack(String path)
   {
      URL themePack = ClassLoader.getSystemResource(path);

      if (themePack == null) {
         try {
            // A null path makes the File constructor throw NullPointerException, reported as no
            // themepack.
            themePack = new File(path).toURL();
         }
         catch (MalformedURLException e) {
            AVErrorHandler.getHandler().printDebugString("\tSkinManager: invalid themepack path specified...");
            return false;
         }
         catch (NullPointerException e) {
            AVErrorHandler.getHandler().printDebugString("\tSkinManager: no themepack specified...");
            return false;
         }
      }
      return loadThemePack(themePack);
   }

   public static boolean loadThemePack(URL themePack)
   {
      // Held in a static field because the worker thread reads it; concurrent callers would
      // overwrite each other's value.
      SkinManager.themePack = themePack;

      if (isSkinable()) {
         SkinManager sm = new SkinManager();
         // the waiting caller is woken when the thread terminates
         synchronized (sm) {
            // The thread is started while the caller holds its monitor, so the caller reaches wait
            // before the thread can finish; completion of a thread notifies waiters on its own
            // object, which wakes this wait.
            sm.start();
            try {
               sm.wait();
            }
            catch (Exception e) {}
         }

         if (skinLoaded) return true;
      }
      return false;
   }

   public void run()
   {
      try {
         AVErrorHandler.getHandler().printDebugString("\tSkinManager: invoking SkinLookAndFeel.loadThemePack() method...");
         Object themepackSkin = loadThemePackMethod.invoke(null, new Object[] { themePack });
         AVErrorHandler.getHandler().printlnDebugString("done");
         AVErrorHandler.getHandler().printDebugString("\tSkinManager: invoking SkinLookAndFeel.setSkin() method...");
         setSkinMethod.invoke(null, new Object[] { themepackSkin });
         AVErrorHandler.getHandler().printlnDebugString("done");
         AVErrorHandler.getHandler().printDebugString("\tSkinManager: constructing new SkinLookAndFeel instance...");
         Object lookAndFeel = skinLookAndFeelClass.newInstance();
         AVErrorHandler.getHandler().printlnDebugString("done");

         if (lookAndFeel instanceof LookAndFeel) {
            UIManager.setLookAndFeel((LookAndFeel)lookAndFeel);

            // Window decorations are enabled only on runtimes Util.isOneDotFour accepts and when
            // the framework property parses as true; a missing property reads as false.
            if (Util.isOneDotFour() && (Boolean.valueOf(Environment.getFrameworkProperty("main.themepack.decoration"))).booleanValue()) {
               Method method = JFrame.class.getMethod("setDefaultLookAndFeelDecorated", new Class[] { Boolean.TYPE });
               method.invoke(null, new Object[] { Boolean.TRUE });
               method = JDialog.class.getMethod("setDefaultLookAndFeelDecorated", new Class[] { Boolean.TYPE });
               method.invoke(null, new Object[] { Boolean.TRUE });
            }
         }
         // Set even when the created object is not a LookAndFeel, in which case the look and feel
         // is left unchanged.
         skinLoaded = true;
      }
      catch (InvocationTargetException e) {
         AVErrorHandler.getHandler().printlnDebugString("\n\tSkinManager: " + e.getTargetException().getMessage());
         skinLoaded = false;
      }
      catch (Exception e) {
         AVErrorHandler.getHandler().printlnDebugString("\n\tSkinManager: failed to load, using system LookAndFeel");
         skinLoaded = false;
      }
      finally {
         // Any failure falls back to the system look and feel so the UI always has a usable look.
         if (skinLoaded == false) {
            try {
               UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            catch (Exception e) {}
         }
      }
   }
}
