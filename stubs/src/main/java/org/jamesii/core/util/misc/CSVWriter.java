/*
 * Stand-in for the host framework's CSV writer of result tables.
 */
package org.jamesii.core.util.misc;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;

import org.jamesii.SimSystem;

public final class CSVWriter {

  private CSVWriter() {
  }

  /**
   * Writes one line per row, its entries separated by commas; a null row is written as an empty
   * line. A failure is reported.
   */
  public static void writeResult(Object[][] results, String fileName) {
    try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileName))) {
      for (Object[] row : results) {
        if (row != null) {
          for (int i = 0; i < row.length; i++) {
            writer.write((i > 0 ? "," : "") + row[i]);
          }
        }
        writer.newLine();
      }
    } catch (IOException e) {
      SimSystem.report(Level.SEVERE, "Could not write the results to " + fileName, e);
    }
  }
}
