package de.lorlanix.common.local;

import java.awt.Color;

/**
 * Gives each computer alias a color of its own.
 *
 */
public class ColorGenerator {

  /**
   * @param alias the alias of a computer
   * @return the same color for the same alias
   */
  public static Color generateColor(String alias) {
    // A null alias becomes "null"; the mask keeps 24 RGB bits, and Color(int) is always opaque.
    return new Color(String.valueOf(alias).hashCode() & 0xFFFFFF);
  }
}
