/*
 * Holds a serializable snapshot of install and status details: the OS, home, config, temp, log and
 * key paths, the file, version and date strings for the product binary, engine, pack library and
 * VDF, the licence mode and expiry, and GUI support. The fields are protected and have no setters,
 * so only subclasses or classes in this package can fill them. Callers read them through the
 * getters and compare snapshots with equals.
 */
package de.lorlanix.common.local.version;

import java.util.Arrays;

public class LorlanixInfo implements java.io.Serializable
{
  /**
   * Every string field starts as the empty string rather than null, which equals relies on when it
   * calls equals on this object's fields.
   */
  protected String OS="";
  protected String HOME="";
  protected String CONF_GEN="";
  /**
   * Both path arrays start as null, and their getters return null until something assigns them.
   */
  protected String[] CONF_SEARCH=null;
  protected String[] CONF_READ=null;
  protected String TEMP="";
  protected String LOG="";
  protected String KEY="";
  protected String BIN_FILE="";
  protected String BIN_VERS="";
  /**
   * The three tick fields have no getter but still take part in equals.
   */
  protected String BIN_TICKS="";
  protected String BIN_DATE="";
  protected String AVE_FILE="";
  protected String AVE_VERS="";
  protected String AVE_TICKS="";
  protected String AVE_DATE="";
  protected String PACK_FILE="";
  protected String PACK_VERS="";
  protected String PACK_DATE="";
  protected String VDF_FILE="";
  protected String VDF_VERS="";
  protected String VDF_TICKS="";
  protected String VDF_COUNT="";
  protected String LIC_MODE="";
  protected String LIC_EXP="";
  protected boolean GUISUPPORT=false;
  protected String GUI_HOSTNAME="";

  public LorlanixInfo()
  {
  }

  public String getOperatingSystem()
  {
    return OS;
  }
  
  public String getHomeDirectory()
  {
    return HOME;
  }
  
  public String getGenericConfigPath()
  {
    return CONF_GEN;
  }
  
  public String[] getConfigSearchPath()
  {
    // Returns the stored array itself, so changes made through it show in this object and in
    // equals.
    return CONF_SEARCH;
  }
  
  public String[] getConfigReadPath()
  {
    return CONF_READ;
  }
  
  public String getTempPath()
  {
    return TEMP;
  }
  
  public String getLogPath()
  {
    return LOG;
  }
  
  public String getKeyFilePath()
  {
    return KEY;
  }
  
  public String getProductVersion()
  {
    return BIN_VERS;
  }
  
  public String getProductFilePath()
  {
    return BIN_FILE;
  }
  
  public String getProductDate()
  {
    return BIN_DATE;
  }
  
  public String getEngineVersion()
  {
    return AVE_VERS;
  }
  
  public String getEngineFilePath()
  {
    return AVE_FILE;
  }
  
  public String getEngineDate()
  {
    return AVE_DATE;
  }
  
  public String getPacklibVersion()
  {
    return PACK_VERS;
  }
  
  public String getPacklibFilePath()
  {
    return PACK_FILE;
  }
  
  public String getPacklibDate()
  {
    return PACK_DATE;
  }
  
  public String getVDFVersion()
  {
    return VDF_VERS;
  }
  
  public String getVDFFilePath()
  {
    return VDF_FILE;
  }
  
  public String getVDFCount()
  {
    return VDF_COUNT;
  }
  
  public String getLicenseMode()
  {
    return LIC_MODE;
  }
  
  public String getLicenseExpire()
  {
    return LIC_EXP;
  }
  
  public boolean isGUISupported()
  {
    return GUISUPPORT;
  }
  
  public String getGUIHostname()
  {
    return GUI_HOSTNAME;
  }

  /**
   * Two snapshots are equal only when all twenty-seven fields match; a null string field on this
   * object makes the call throw NullPointerException.
   */
  public boolean equals( Object o )
  {
    // instanceof is false for null, so equals(null) returns false, while subclass instances pass
    // this check.
    if ( !(o instanceof LorlanixInfo) )
      return false;

    LorlanixInfo info = (LorlanixInfo)o;

    if ( !OS.equals(info.OS) ) return false;
    if ( !HOME.equals(info.HOME) ) return false;
    if ( !CONF_GEN.equals(info.CONF_GEN) ) return false;
    // Arrays.equals counts two null arrays as equal and a null against a non-null array as
    // unequal; otherwise it compares the arrays element by element.
    if ( !Arrays.equals(CONF_SEARCH, info.CONF_SEARCH) ) return false;
    if ( !Arrays.equals(CONF_READ, info.CONF_READ) ) return false;
    if ( !TEMP.equals(info.TEMP) ) return false;
    if ( !LOG.equals(info.LOG) ) return false;
    if ( !KEY.equals(info.KEY) ) return false;
    if ( !BIN_FILE.equals(info.BIN_FILE) ) return false;
    if ( !BIN_VERS.equals(info.BIN_VERS) ) return false;
    if ( !BIN_TICKS.equals(info.BIN_TICKS) ) return false;
    if ( !BIN_DATE.equals(info.BIN_DATE) ) return false;
    if ( !AVE_FILE.equals(info.AVE_FILE) ) return false;
    if ( !AVE_VERS.equals(info.AVE_VERS) ) return false;
    if ( !AVE_TICKS.equals(info.AVE_TICKS) ) return false;
    if ( !AVE_DATE.equals(info.AVE_DATE) ) return false;
    if ( !PACK_FILE.equals(info.PACK_FILE) ) return false;
    if ( !PACK_VERS.equals(info.PACK_VERS) ) return false;
    if ( !PACK_DATE.equals(info.PACK_DATE) ) return false;
    if ( !VDF_FILE.equals(info.VDF_FILE) ) return false;
    if ( !VDF_VERS.equals(info.VDF_VERS) ) return false;
    if ( !VDF_TICKS.equals(info.VDF_TICKS) ) return false;
    if ( !VDF_COUNT.equals(info.VDF_COUNT) ) return false;
    if ( !LIC_MODE.equals(info.LIC_MODE) ) return false;
    if ( !LIC_EXP.equals(info.LIC_EXP) ) return false;
    if ( GUISUPPORT != info.GUISUPPORT ) return false;
    if ( !GUI_HOSTNAME.equals(info.GUI_HOSTNAME) ) return false;

    return true;
  }
}
