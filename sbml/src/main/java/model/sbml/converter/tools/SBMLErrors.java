package model.sbml.converter.tools;

/**
 * The kinds of problems that the conversion reports.
 */
public class SBMLErrors {

  /** The part of the model that a problem is found in. */
  public enum ErrorType {
    MODEL, COMPARTMENT, SPECIES, PARAMETER, RULES, REACTIONS
  }
}
