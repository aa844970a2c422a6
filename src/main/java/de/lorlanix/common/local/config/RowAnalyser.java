package de.lorlanix.common.local.config;

import java.util.StringTokenizer;

/**
 * Die Klasse RowAnalyser liefert einige statische Hilfsmethoden.
 */
public class RowAnalyser {

/**
 * liefert den ersten String zu einer übergebenen Zeile.
 * @param str String
 * @return String
 */
  public static String getFirstToken(String str) {
    String firsttoken = ""; 
    StringTokenizer tokenizer = new StringTokenizer(str);
    if (tokenizer.hasMoreElements()) {
        firsttoken = tokenizer.nextToken();
    }
    return firsttoken;
  }



  /**
 * gibt True zurück, falls der String leer oder nur mit Leerzeichen bzw. Tabulatoren beschrieben ist.
 * @param s
 * @return boolean
 */
  public static boolean isStringEmpty(String s) {
    // Whitespace-only strings also count as empty; a null argument throws.
    if (s.equals("")) return true;
    
    StringTokenizer tokenizer = new StringTokenizer(s);
    if (tokenizer.hasMoreElements()) {
		return false;
	} else {
		return true;
	}  
  }



  /**
 * -&gt;#blabla<br> True<br>
 * -&gt;den Benutzer mit # begruessen<br> False<br>
 * @param line
 * @return boolean
 */
  public static boolean isCommentWithHash(String line) {
    // Throws on an empty line.
    if (line.charAt(0) == '#') {
		return true;
	} else {
		return false;
	}
  }



  /**
 * Hier wird ein "#"-Zeichen vorausgesetzt.<br>
 * Es wird überprüft, ob das nächste vorhandene Wort ein Konfigurationseintrag ist und diesen zurückgeben.
 * @param line
 * @return String
 */
  public static String 
  getEntryInComment(ConfigEntry[] configlist, String line) {
    // The first character is dropped without checking that it is '#'; a line of length one or less
    // gives null.
    if (line.length() > 1) {
      line = deleteFirstLetter(line);

      String firsttoken = getFirstToken(line);
      for (int i=0;i<configlist.length;i++) {
        ConfigEntry entry = configlist[i];

        if (entry.var_name.equals(firsttoken)) {
          return entry.var_name; 
        }
      }
    } else {
	  return null;
	}
    return null;
  }


  /**
 * Es zählt die tokens, bis das zweite erreicht wurde, und liefert diesen zurück.
 * @param line
 * @return String
 */
  public static String getSecondToken(String line) {
    String secondtoken = ""; 
    StringTokenizer tokenizer = new StringTokenizer(line);
    if (tokenizer.hasMoreElements()) {
        tokenizer.nextToken();
    }
    if (tokenizer.hasMoreElements()) {
        secondtoken = tokenizer.nextToken();
    }
    
    return secondtoken;
  }


  /**
 * Konvertiert den ersten Buchstaben von LARGE -> small.
 * @param nameLarge
 * @return String
 */
  public static String convertFirstLetterToLowerCase(String nameLarge) {

    if (nameLarge.equals("")) return nameLarge; 
    StringBuffer buffer = new StringBuffer(nameLarge);
    char first = Character.toLowerCase(buffer.charAt(0));
    buffer.setCharAt(0,first);
    return buffer.toString();
  }

  /**
 * Löscht Buchstabe 1.
 * @param str
 * @return String
 */
  public static String deleteFirstLetter(String str) {
    // Throws on an empty string.
    StringBuffer buffer = new StringBuffer(str);
    buffer.deleteCharAt(0);
    return new String(buffer);
  }

}
