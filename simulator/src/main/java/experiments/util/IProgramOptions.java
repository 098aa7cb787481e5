package experiments.util;

import java.net.URISyntaxException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * A program configured by command line options.
 * 
 */
public interface IProgramOptions {

  /**
   * Adds the options of the program.
   */
  void addOptions(Options options);

  /**
   * Reads the option values from the parsed command line.
   */
  void getValues(CommandLine line) throws URISyntaxException;

  /**
   * Parses the command line arguments and reads their values.
   */
  void setOptions(String[] args) throws URISyntaxException, ParseException;
}
