/*
 * Describes one named prefix with current and default on/off states and short and long
 * descriptions; the name is fixed at construction, and only the current state has a setter.
 */
package de.lorlanix.common.local.version;

public class PrefixInfo implements java.io.Serializable
{
  protected boolean CURR=false;
  protected boolean DFLT=false;
  protected String TXTS="";
  protected String TXTL="";
  private String name;

  public PrefixInfo(String prfxname)
  {
	  name = prfxname;
  }

  public boolean getCurrentState()
  {
    return CURR;
  }
  
  public boolean getDefaultState()
  {
    return DFLT;
  }
  
  public String getShortDescription()
  {
    return TXTS;
  }

  public String getLongDescription()
  {
    return TXTL;
  }
  
  public String getName()
  {
	  return name;
  }
  
  public void setCurrentState(boolean curr)
  {
	  CURR = curr;
  }

}
