package de.lorlanix.common.local;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads a text file line by line.
 *
 */
public class LineReader {

  private BufferedReader reader = null;

  public LineReader(String fileName) throws IOException {
    // FileReader uses the platform's default charset; callers must call close to release the file.
    reader = new BufferedReader(new FileReader(fileName));
  }

  /**
   * @return the next line, or null at the end of the file
   */
  public String readLine() throws IOException {
    return reader.readLine();
  }

  public void close() throws IOException {
    reader.close();
  }
}
