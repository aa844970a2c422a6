package de.lorlanix.framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class ModulesProperties extends Properties
{
   private Vector objects;
   private Vector panels;
   private String networkPanel;
   private String networkObject;

   public ModulesProperties() throws IOException, FileNotFoundException
   {
      super();
      objects = new Vector();
      panels = new Vector();
      // The user directory string already ends in a separator, so the path gets a doubled
      // separator; if that directory is unavailable, the prefix becomes the text "null".
      File modules = new File(Environment.getUserConfigDirectory() + File.separator + "modules.properties");
      InputStream in;
      if (modules.exists() && modules.canRead())
         in = new FileInputStream(modules);
      else
         in = ClassLoader.getSystemResourceAsStream("resources/modules.properties");
      // Properties.load calls the overridden put for every entry, which fills the lists below.
      load(in);
      in.close();
   }

   public synchronized Object put(Object key, Object value)
   {
      // Keys are matched case-insensitively by prefix; anything else is dropped and never stored.
      String module = ((String)key).toLowerCase();
      if (!(module.startsWith("object") || module.startsWith("panel") || module.startsWith("network"))) return null;

      if (module.startsWith("object")) {
         // Duplicate class names are ignored, keeping first-seen order for loading.
         if (!objects.contains(value)) objects.add(value);
      }
      else if (module.startsWith("panel")) {
         if (!panels.contains(value)) panels.add(value);
      }
      else if (module.startsWith("network")) {
         // A key such as networkpanel sets the panel class; a later duplicate key overwrites the
         // earlier value.
         if (module.endsWith("panel")) networkPanel = (String)value;
         if (module.endsWith("object")) networkObject = (String)value;
      }
      return super.put(key, value);
   }

   public Iterator getLocalObjects()
   {
      return objects.iterator();
   }

   public Iterator getPanels()
   {
      return panels.iterator();
   }

   public String getNetworkPanel()
   {
      return networkPanel;
   }

   public String getNetworkObject()
   {
      return networkObject;
   }
}
