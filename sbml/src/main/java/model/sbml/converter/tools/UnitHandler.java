package model.sbml.converter.tools;

/**
 * Constants for converting between units.
 */
public class UnitHandler {

  /** Particles per mole. */
  public static final double AVOGADRO_NUMBER = 6.02214076e23;
}
