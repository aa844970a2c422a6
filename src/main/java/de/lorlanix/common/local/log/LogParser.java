package de.lorlanix.common.local.log;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Class LogParser
 * ---------------
 * Parse a string (Syslog format) to Java-objects.
 * 
 */
public class LogParser {

  /**
   * emergency Logtypes
   */
  public final static int EMERGENCY = 0;
  /**
   * alert Logtypes
   */
  public final static int ALERT = 1;
  /**
   * critical Logtypes
   */
  public final static int CRITICAL = 2;
  /**
   * error Logtypes
   */
  public final static int ERROR = 3;
  /**
   * warning Logtypes
   */
  public final static int WARNING = 4;
  /**
   * notice Logtypes
   */
  public final static int NOTICE = 5;
  /**
   * info Logtypes
   */
  public final static int INFO = 6;
  /**
   * debug Logtypes
   */
  public final static int DEBUG = 7;
  /**
   * All Logtypes
   */
  public final static int ALLTYPES = 8;

  /**
   * String indentifiers
   */
  private String[] parseIDs;
  /**
   * LogParser types to look after (ALLTYPES for all types)
   */
  private int[] type = { ALLTYPES };
  /**
   * Corresponding string indentifier
   */
  private String[] typestrings = null;
  /**
   * used for date fields
   */
  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.ENGLISH);

  /**
   * Constructor with string indentifier
   * 
   * @param parseID
   *          String parse ID
   */
  public LogParser(String parseID) {
    parseIDs = new String[1];
    parseIDs[0] = parseID;
  }

  /**
   * Constructor with string indentifier
   * 
   * @param parseIDs
   *          String array parse IDs
   */
  public LogParser(String[] parseIDs) {
    this.parseIDs = parseIDs;
  }

  /**
   * parse a string and add to given Vector <elements>, if not null<br>
   * More information about the string source<br>
   * <br>
   * The following fields should embody for parsing<br>
   * DATE HOST [PREFIX] SOMETHING PARSEID: TYPE
   * 
   * @param parse
   *          The string to parse
   * @param elements
   *          Where to append the elements (may be null)
   * @return time for success or -1 for no success
   */
  long parser(String parse, Vector elements) {
    long date = 0;
    ParsePosition pp = new ParsePosition(0);
    int index = 0;
    int oldIndex = 0;
    Date tempDate;

    if (parse == null) {
      return -1;
    }

    // A line needs at least 27 characters, and character 19 must be the space after the
    // 19-character "yyyy-MM-dd kk:mm:ss" date.
    if (parse.length() < 27) {
      return -1;
    }

    if (parse.charAt(19) != ' ') {
      return -1;
    }

    try {
      tempDate = dateFormat.parse(parse.substring(0, 19), pp);
    } catch (Exception e) {
      return -1;
    }

    if (tempDate == null) {
      return -1;
    }
    date = tempDate.getTime();

    index = pp.getIndex();
    if (index == 0) {
      return -1;
    }
    // Last Index was a space ( ' ' ) - so we jump one more index
    index++;

    if (elements != null) {
      // Elements are appended as date, host, then the next space-delimited field. The message text
      // is later inserted at index 1.
      elements.add(new Long(date));
    }

    oldIndex = index;
    index = parse.indexOf(' ', index) + 1;
    if (index == 0) {
      return -1;
    }
    if (elements != null) {
      elements.add(parse.substring(oldIndex, index - 1));
    }

    oldIndex = index;
    index = parse.indexOf(' ', index) + 1;
    if (index == 0) {
      return -1;
    }
    if (elements != null) {
      elements.add(parse.substring(oldIndex, index - 1));
    }

    boolean include = false;
    for (int i = 0; parseIDs.length > i; i++) {
      // Only the first 4 characters are compared, so parse IDs longer than 4 characters never
      // match.
      int end = index + 4;
      if (end > parse.length()) {
        break;
      }
      if (parse.substring(index, end).compareTo(parseIDs[i]) == 0) {
        include = true;
        break;
      }
    }
    if (!include) {
      return -1;
    }

    oldIndex = index;
    index = parse.indexOf(' ', index) + 1;
    if (index == 0) {
      return -1;
    }

    // typestrings is null until setType() is called. A type array not starting with ALLTYPES must
    // therefore be set through setType().
    if (type[0] != ALLTYPES) {
      include = false;
      for (int i = 0; i < typestrings.length; i++) {
        // a type without a string (CRITICAL, EMERGENCY) matches no line
        if (typestrings[i] == null) {
          continue;
        }
        int end = index + typestrings[i].length();
        if (end > parse.length()) {
          break;
        }
        if (parse.substring(index, end).compareTo(typestrings[i]) == 0) {
          include = true;
          break;
        }
      }
      if (!include) {
        return -1;
      }
    }

    oldIndex = index;
    index = parse.indexOf(' ', index) + 1;
    if (index == 0) {
      return -1;
    }
    if (elements != null) {
      // Inserted at position 1, so the list becomes date, message, host, third field.
      elements.add(1, parse.substring(oldIndex));
    }

    return date;
  }

  /**
   * Resolve type to matching type String array
   * 
   * @return String array
   */
  private String[] resolveType() {
    // CRITICAL and EMERGENCY have no case and leave null entries, which the parser skips.
    // ALLTYPES replaces the whole array, dropping any earlier mapped types.
    String[] typestrings = new String[type.length];
    for (int i = 0; i < type.length; i++) {
      switch (type[i]) {
      case ALERT:
        typestrings[i] = "ALERT";
        break;
      case ERROR:
        typestrings[i] = "ERROR";
        break;
      case WARNING:
        typestrings[i] = "WARNING";
        break;
      case NOTICE:
        typestrings[i] = "NOTICE";
        break;
      case INFO:
        typestrings[i] = "INFO";
        break;
      case DEBUG:
        typestrings[i] = "DEBUG";
        break;
      case ALLTYPES:
        typestrings = new String[] { "ALERT", "ERROR", "WARNING", "NOTICE", "INFO", "DEBUG" };
        break;
      }
    }
    return typestrings;
  }

  /**
   * Set parse ID
   * 
   * @param parseID
   *          String parse ID
   */
  public void setParseID(String parseID) {
    parseIDs = new String[1];
    parseIDs[0] = parseID;
  }

  /**
   * Get parse IDs
   * 
   * @return Parse IDs
   */
  public String[] getParseIDs() {
    return parseIDs;
  }

  /**
   * Set parse IDs
   * 
   * @param parseIDs
   *          String array of parse IDs
   */
  public void setParseIDs(String[] parseIDs) {
    this.parseIDs = parseIDs;
  }

  /**
   * Get Type
   * 
   * @return Type
   */
  public int[] getType() {
    return type;
  }

  /**
   * Set Type to look after
   * 
   * @param type
   *          Type
   */
  public void setType(int[] type) {
    this.type = type;
    typestrings = resolveType();
  }

}
