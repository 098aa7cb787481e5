/*
 * Checks how RateLawParser classifies kinetic laws, each parsed for the same reaction S + 2 T -> P
 * whose species, compartment and global parameters classify registers in a fresh
 * SBMLConverterInfo.
 */
package model.sbml.converter.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import model.sbml.converter.ReactionInfo;
import model.sbml.converter.tools.Enums.RateLaw;
import model.sbml.info.SBMLConverterInfo;

import org.junit.jupiter.api.Test;
import org.sbml.jsbml.ASTNode;
import org.sbml.jsbml.Compartment;
import org.sbml.jsbml.Model;
import org.sbml.jsbml.Parameter;
import org.sbml.jsbml.Reaction;
import org.sbml.jsbml.Species;

class RateLawParserTest {

  /** S + 2 T -> P in compartment cell, with the enzyme E, parameters k, Vmax, Km, n and local q. */
  private static RateLaw classify(String law) throws Exception {
    Model model = new Model(3, 1);
    SBMLConverterInfo info = new SBMLConverterInfo();
    info.add(model.createCompartment("cell"));
    Reaction reaction = model.createReaction("r");
    for (String id : new String[] { "S", "T", "E", "P" }) {
      Species species = model.createSpecies(id);
      info.add(species);
      if (id.equals("S") || id.equals("T")) {
        // T has stoichiometry 2, so a mass action law needs T twice or T^2; E and P are species
        // but not reactants.
        reaction.createReactant(species).setStoichiometry(id.equals("T") ? 2 : 1);
      }
    }
    for (String id : new String[] { "k", "Vmax", "Km", "n" }) {
      Parameter parameter = model.createParameter(id);
      info.add(parameter);
    }
    reaction.createKineticLaw().setMath(ASTNode.parseFormula(law));
    ReactionInfo reactionInfo = new ReactionInfo(reaction);
    // q exists only as a local parameter, so it counts as constant only through this set.
    reactionInfo.localParameters = Set.of("q");
    return RateLawParser.determineRateLaw(reactionInfo, info);
  }

  @Test
  void massActionIsARateConstantTimesTheReactants() throws Exception {
    assertEquals(RateLaw.MASS_ACTION, classify("k * S * T * T"));
    // cell is constant but is no rate constant; q * 2 supplies one, and T^2 adds power 2 for T.
    assertEquals(RateLaw.MASS_ACTION, classify("cell * (q * 2) * T^2 * S"));
    assertEquals(RateLaw.UNKNOWN, classify("k * S * T"));
    assertEquals(RateLaw.UNKNOWN, classify("k * S * T * T * E"));
    // A compartment alone is no rate constant.
    assertEquals(RateLaw.UNKNOWN, classify("cell * S * T * T"));
    // The whole difference is one factor that is neither a species nor a constant.
    assertEquals(RateLaw.UNKNOWN, classify("k * S * T * T - k * P"));
  }

  @Test
  void enzymaticAndHillTypeAreFractionsOverAConstantPlusASubstrate() throws Exception {
    assertEquals(RateLaw.ENZYMATIC, classify("Vmax * S / (Km + S)"));
    // The constant may stand on either side of the sum, and the species E is allowed among the
    // factors.
    assertEquals(RateLaw.ENZYMATIC, classify("cell * k * E * S / (S + Km)"));
    // The symbolic exponent n gives exponent NaN, which is not 1, hence Hill-type.
    assertEquals(RateLaw.HILL_TYPE, classify("Vmax * S^n / (Km^n + S^n)"));
    assertEquals(RateLaw.HILL_TYPE, classify("Vmax * T^2 / (Km + T^2)"));
    assertEquals(RateLaw.UNKNOWN, classify("Vmax * S / (Km + P)"));
    assertEquals(RateLaw.UNKNOWN, classify("Vmax * E / (Km + S)"));
    assertEquals(RateLaw.UNKNOWN, classify("Vmax * S / (Km * S)"));
  }
}
