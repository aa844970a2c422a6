/*
 * Reads a config file line by line and fills the var_ptr of matching ConfigEntry objects. Each
 * line loses its comment and surrounding blanks. getVariableName then splits off the name and
 * getVariableValue the value. The name is looked up in the table ignoring case, and the value is
 * converted according to the entry's var_type. Lines with unknown names are skipped, and a later
 * line for the same name replaces the value, except for STRING_LIST, which collects every line.
 */
package de.lorlanix.common.local.config;

import de.lorlanix.common.local.LineReader;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Input of this class is a table of ConfigEntry-Objects and the path of
 * a config-file.
 */
public class ConfigParser 
{
  /**
   * ConfigWriter reuses NAME_VALUE_DELIMITERS so that it splits names the same way.
   */
  static final String COMMENT_INDICATORS = "#";
  static final String NAME_VALUE_DELIMITERS = " \t=";

  private String clipOffComment(String line)
  {
    int i,index;

    // Starts past any possible index so the first indicator found always wins; if none is found
    // the line comes back whole, e.g. "port 80 # web" gives "port 80 ".
    int minimum_index = line.length() + 1;

    for (i=0;i<COMMENT_INDICATORS.length();i++)
    {
      char c = COMMENT_INDICATORS.charAt(i);
      index = line.indexOf(c);
      if (index != -1 && index < minimum_index)
        minimum_index = index;
    }
    if (minimum_index <= line.length()) {
      return line.substring(0,minimum_index);
    }
    return line;

  } /* clipOffComment */

   private String getVariableName(String line)
  {
    int i,index;

    // The name ends at the first blank, tab or '=', so "port=80" and "port 80" both give "port"; a
    // line starting with '=' gives an empty name.
    int minimum_index = line.length() + 1;

    for (i=0;i<NAME_VALUE_DELIMITERS.length();i++)
    {
      char c = NAME_VALUE_DELIMITERS.charAt(i);
      index = line.indexOf(c);
      if (index != -1 && index < minimum_index)
        minimum_index = index;
    }
    if (minimum_index <= line.length()) {
      return line.substring(0,minimum_index);
    }
    return line;

  } 
  
   private String getVariableValue(String line)
  {
    int index = 0;
    

    // Leading blanks, tabs and '=' are skipped before the value, so " = 80" gives "80".
    while (index < line.length())
    {
      if (NAME_VALUE_DELIMITERS.indexOf(line.charAt(index)) != -1)
        index++;
      else
      {
        // A leading quote is dropped, and the last character is dropped too only if it is a quote.
        // So a quoted a b gives a b, while a quote followed by ab with no closing quote gives ab.
        if (line.charAt(index) == '"')
        {
          index++;
          if (index >= line.length())
            return "";
          if (line.charAt(line.length()-1) == '"') {
            
            return line.substring(index,line.length()-1);
          }
        }
        return line.substring(index);
      }
    }

    return "";
  } 

  public void parseConfigFile(String file_name, ConfigEntry[] cfg_data)
                              throws IOException 
  { 
    String var_name,var_value,buffer;
    LineReader cfg_fp = null;

    cfg_fp = new LineReader(file_name);

    while ((buffer=cfg_fp.readLine()) != null)
    {
    	
       buffer = clipOffComment(buffer);
    	
      // Trimming after clipping means a line holding only a comment or blanks yields an empty name
      // and is skipped below.
      buffer = buffer.trim();
      
     
      var_name = getVariableName(buffer);

      if (var_name.length() == 0) 
        continue;

      // The rest after the name still starts with its delimiters, which getVariableValue skips.
      buffer = buffer.substring(var_name.length());

      var_value = getVariableValue(buffer);
      
      
      int i;
      // The first entry whose name matches ignoring case wins; entries with a null name are passed
      // over.
      for (i=0;i<cfg_data.length;i++)
        if (cfg_data[i].var_name != null)
          if (var_name.compareToIgnoreCase(cfg_data[i].var_name) == 0)
            break;

      if ((i != cfg_data.length) && (cfg_data[i].var_name != null))
      { 
        // An empty value leaves numeric, ASCII and list entries unchanged, while STRING becomes
        // empty and BOOL becomes true.
        if ((var_value.length() == 0) && (cfg_data[i].var_type != ConfigEntry.VAR_TYPE_STRING) &&
            (cfg_data[i].var_type != ConfigEntry.VAR_TYPE_BOOL)) {
          
          continue;
        }

        switch (cfg_data[i].var_type)
        {
          // Signed kinds take decimal text only; malformed text or a number out of long range
          // throws NumberFormatException out of this method.
          case ConfigEntry.VAR_TYPE_CHAR:
            cfg_data[i].var_ptr = new Long(var_value);
            break;
          
          case ConfigEntry.VAR_TYPE_UCHAR:
            // Unsigned kinds go through Long.decode, which also accepts 0x or # hex and leading-0
            // octal, and then drop the sign, so "-0x10" stores 16.
            cfg_data[i].var_ptr = new Long(Math.abs(Long.decode(var_value).longValue()));
            break;
          
          case ConfigEntry.VAR_TYPE_SHORT:
            cfg_data[i].var_ptr = new Long(var_value);
            break;
          
          case ConfigEntry.VAR_TYPE_USHORT:
            cfg_data[i].var_ptr = new Long(Math.abs(Long.decode(var_value).longValue()));
            break;
          
          case ConfigEntry.VAR_TYPE_INT:
            cfg_data[i].var_ptr = new Long(var_value);
            break;
          
          case ConfigEntry.VAR_TYPE_UINT:
            cfg_data[i].var_ptr = new Long(Math.abs(Long.decode(var_value).longValue()));
            break;

          case ConfigEntry.VAR_TYPE_LONG:
            cfg_data[i].var_ptr = new Long(var_value);
            break;

          case ConfigEntry.VAR_TYPE_ULONG:
            cfg_data[i].var_ptr = new Long(Math.abs(Long.decode(var_value).longValue()));
            break;

          case ConfigEntry.VAR_TYPE_DOUBLE:
            // The value is kept as a Float.
            cfg_data[i].var_ptr = new Float(var_value);
            break;

          case ConfigEntry.VAR_TYPE_BOOL:
            // Only exactly "0", or "false" or "no" in any case, give false; anything else,
            // including an empty value, gives true.
            if ((var_value.compareTo("0") != 0) &&
                (var_value.compareToIgnoreCase("false") != 0) &&
                (var_value.compareToIgnoreCase("no") != 0))
              cfg_data[i].var_ptr = true;
            else
              cfg_data[i].var_ptr = false;
            break;

          // Keeps only the first character; the empty-value check above ensures there is one.
          case ConfigEntry.VAR_TYPE_ASCII:
            // asciiWert
            cfg_data[i].var_ptr = new Character(var_value.charAt(0));
            break;

          case ConfigEntry.VAR_TYPE_STRING:
            cfg_data[i].var_ptr = var_value;
            break;

          case ConfigEntry.VAR_TYPE_BYTESIZE:
            // Reads the leading digits, then scales them by a following G, M or K as powers of
            // 1024, so "12M" gives 12 * 1024 * 1024 = 12582912. With no leading digit it stores 0,
            // and any other suffix keeps the plain number.
            int j;
            for (j=0;j<var_value.length();j++)
              if (Character.isDigit(var_value.charAt(j)) == false)
              {
                if (j == 0)
                  cfg_data[i].var_ptr = new Long(0);
                else
                  cfg_data[i].var_ptr = new Long(var_value.substring(0,j));
                break;
              }
            // If every character is a digit there is no suffix; otherwise var_ptr already holds
            // the digit part, which the suffix scales.
            if (j == var_value.length())
              cfg_data[i].var_ptr = new Long(var_value);
            else
              switch (var_value.charAt(j))
              {
                case 'G':
                case 'g':
                  cfg_data[i].var_ptr = new Long(((Long)cfg_data[i].var_ptr).longValue() *
                                                 1024 * 1024 * 1024);
                  break;
                case 'M':
                case 'm':
                  cfg_data[i].var_ptr = new Long(((Long)cfg_data[i].var_ptr).longValue() *
                                                 1024 * 1024);
                  break;
                case 'K':
                case 'k':
                  cfg_data[i].var_ptr = new Long(((Long)cfg_data[i].var_ptr).longValue() *
                                                 1024);
                  break;
              }

            break;

          case ConfigEntry.VAR_TYPE_STRING_LIST:
            // The list is created on first use and each matching line appends to it, so repeated
            // names build a list in file order; earlier contents are kept across calls.
            if (cfg_data[i].var_ptr == null)
              cfg_data[i].var_ptr = new LinkedList();
            ((LinkedList)cfg_data[i].var_ptr).addLast(var_value);
            break;

        } 
        
      }
    } /* Continue until EOF */

    cfg_fp.close();

  } /* parseConfigFile */

} /* ConfigParser */
