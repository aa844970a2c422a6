/*
 * Serializable record of product registration details (name, key file, user, serial, run mode and
 * key expiry), read through getters and printed by toString.
 */
package de.lorlanix.common.local.version;

public class ProductInfo implements java.io.Serializable
{
  protected String PROD="";
  protected String KEY="";
  protected String USER="";
  protected String SERIAL="";
  protected String MODE="";
  protected String EXPIRE="";

  public ProductInfo()
  {
  }

  public String getProductName()
  {
    return PROD;
  }

  public String getKeyFile()
  {
    return KEY;
  }

  public String getRegisteredUser()
  {
    return USER;
  }

  public String getSerialNumber()
  {
    return SERIAL;
  }

  public String getRunMode()
  {
    return MODE;
  }

  public String getKeyExpires()
  {
    return EXPIRE;
  }

  /**
   * Builds six label-value lines, each ended by a newline, with the labels padded so that most
   * values line up; a null field would print as null.
   */
  public String toString()
  {
    return new StringBuffer()
             .append("product:           ").append(PROD).append("\n")
             .append("key file:          ").append(KEY).append("\n")
             .append("registered user:   ").append(USER).append("\n")
             .append("serial number:         ").append(SERIAL).append("\n")
             .append("run mode:          ").append(MODE).append("\n")
             .append("key expires:       ").append(EXPIRE).append("\n")
           .toString();
  }
}
