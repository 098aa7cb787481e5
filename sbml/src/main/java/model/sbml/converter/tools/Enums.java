package model.sbml.converter.tools;

/**
 * The enumerations that describe a target formalism.
 */
public class Enums {

  /** How a rate constant is to be read. */
  public enum Approach {
    CONTINUOUS, STOCHASTIC, UNSPECIFIC
  }

  /** Kinds of kinetic laws; ANY stands for every kind, the unknown one included. */
  public enum RateLaw {
    MASS_ACTION, ENZYMATIC, HILL_TYPE, UNKNOWN, ANY
  }

  /** How species quantities are given. */
  public enum SpeciesAmount {
    SUBSTANCE
  }
}
