/*
 * Holds the values read for one detect prefix: current and default flags plus a short and a long
 * text, filled in one mark at a time by setValue.
 */
package de.lorlanix.common.local.config;

import java.io.Serializable;

public class LorlanixDetectElement implements Serializable {
  
  public String name = "";
  public boolean CURR = false;
  public boolean DFLT = false;
  public String TXTS = "";
  public String TXTL = "";
  
  
  public LorlanixDetectElement(String name) {
    this.name = name;
  };
  
  
  public void setValue(String marke, String value) {
    // CURR and DFLT can only be switched on, by exactly "yes" or "true"; other values leave them
    // unchanged, and unknown marks are ignored.
    if (marke.equals("CURR")) {
      if (value.equals("yes") || value.equals("true")) {
        this.CURR = true;
      }
    } else if (marke.equals("DFLT")) {
      if (value.equals("yes") || value.equals("true")) {
        this.DFLT = true;
      }
    } else if (marke.equals("TXTS")) {
      this.TXTS = value;
    } else if (marke.equals("TXTL")) {
      this.TXTL = value;
    }
    
  }


}
