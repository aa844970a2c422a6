/*
 * Describes one configuration variable: the name matched in the file, the type code that decides
 * how ConfigParser converts its value and how ConfigWriter prints it, and the parsed value itself.
 */
package de.lorlanix.common.local.config;

public class ConfigEntry 
{
  /**
   * These are the type codes for var_type. ConfigParser stores every integer kind as a Long,
   * DOUBLE as a Float, BOOL as a Boolean, ASCII as a Character, STRING as its text and STRING_LIST
   * as a LinkedList. NONE has no conversion, so its value stays null.
   */
  public static final int VAR_TYPE_NONE        = 0;
  public static final int VAR_TYPE_CHAR        = 1;
  public static final int VAR_TYPE_UCHAR       = 2;
  public static final int VAR_TYPE_SHORT       = 3;
  public static final int VAR_TYPE_USHORT      = 4;
  public static final int VAR_TYPE_INT         = 5;
  public static final int VAR_TYPE_UINT        = 6;
  public static final int VAR_TYPE_LONG        = 7;
  public static final int VAR_TYPE_ULONG       = 8;
  public static final int VAR_TYPE_DOUBLE      = 9;
  public static final int VAR_TYPE_BOOL        = 10;
  public static final int VAR_TYPE_ASCII       = 11;
  public static final int VAR_TYPE_STRING      = 12;
  public static final int VAR_TYPE_BYTESIZE    = 13;
  public static final int VAR_TYPE_STRING_LIST = 14;

  /**
   * Holds the parsed value, or null until a matching line sets it.
   */
  public Object var_ptr         = null;
  public String var_name        = null;
  /**
   * Name of the no-argument getter that ConfigWriter calls by reflection; the two-argument
   * constructor leaves it null.
   */
  public String var_access_name = null;
  public int    var_type        = VAR_TYPE_NONE;

  public ConfigEntry(String name,int type)
  {
    this.var_name = name;
    this.var_type = type;
  }

   public ConfigEntry(String name,String accessName,int type)
  {
    this.var_name = name;
    this.var_access_name = accessName;
    this.var_type = type;
  }
  
} /* ConfigEntry */
