package model.sbml.converter.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.sbml.converter.ReactionInfo;
import model.sbml.converter.tools.Enums.RateLaw;
import model.sbml.info.SBMLConverterInfo;

import org.sbml.jsbml.ASTNode;
import org.sbml.jsbml.ASTNode.Type;
import org.sbml.jsbml.SpeciesReference;

/**
 * Tells the kind of a reaction's kinetic law from the structure of its math.
 * <ul>
 * <li>Mass action: a product of constant factors (numbers, parameters, compartments), at least one
 * of them no compartment, and of the reactants, each to the power of its stoichiometry, e.g.
 * k * A * B * B or k * A * B^2 for A + 2 B.</li>
 * <li>Enzymatic (Michaelis-Menten): a product of factors and one fraction whose denominator is a
 * constant plus a reactant S that the numerator holds as a factor, e.g. Vmax * S / (Km + S).</li>
 * <li>Hill-type: the same with S to a power other than one in the numerator and the denominator,
 * e.g. Vmax * S^n / (K^n + S^n).</li>
 * </ul>
 * Any other math is of an unknown kind.
 */
public class RateLawParser {

  public static RateLaw determineRateLaw(ReactionInfo reactionInfo, SBMLConverterInfo info) {
    Map<String, Double> reactants = new HashMap<>();
    for (SpeciesReference reference : reactionInfo.reaction.getListOfReactants()) {
      reactants.merge(reference.getSpecies(), reference.getStoichiometry(), Double::sum);
    }
    ASTNode math = reactionInfo.reaction.getKineticLaw().getMath();
    List<ASTNode> factors = new ArrayList<>();
    ASTNode fraction = null;
    for (ASTNode factor : factors(math)) {
      if ((factor.getType() == Type.DIVIDE) && (fraction == null)) {
        fraction = factor;
      } else {
        factors.add(factor);
      }
    }
    if (fraction == null) {
      return isMassAction(factors, reactants, reactionInfo, info) ? RateLaw.MASS_ACTION
          : RateLaw.UNKNOWN;
    }

    factors.addAll(factors(fraction.getLeftChild()));
    ASTNode denominator = fraction.getRightChild();
    if ((denominator.getType() != Type.PLUS) || (denominator.getChildCount() != 2)) {
      return RateLaw.UNKNOWN;
    }
    for (int i = 0; i < 2; i++) {
      ASTNode constantTerm = denominator.getChild(i);
      ASTNode substrateTerm = denominator.getChild(1 - i);
      String substrate = speciesOf(substrateTerm, info);
      if (!isConstant(constantTerm, reactionInfo, info) || !reactants.containsKey(substrate)) {
        continue;
      }
      boolean inNumerator = false;
      boolean othersFit = true;
      for (ASTNode factor : factors) {
        if (!inNumerator && factor.toString().equals(substrateTerm.toString())) {
          inNumerator = true;
        } else if (!isConstant(factor, reactionInfo, info) && (speciesOf(factor, info) == null)) {
          othersFit = false;
        }
      }
      if (inNumerator && othersFit) {
        return (exponentOf(substrateTerm) == 1d) ? RateLaw.ENZYMATIC : RateLaw.HILL_TYPE;
      }
    }
    return RateLaw.UNKNOWN;
  }

  private static boolean isMassAction(List<ASTNode> factors, Map<String, Double> reactants,
      ReactionInfo reactionInfo, SBMLConverterInfo info) {
    Map<String, Double> powers = new HashMap<>();
    boolean hasRateConstant = false;
    for (ASTNode factor : factors) {
      String species = speciesOf(factor, info);
      if (species != null) {
        powers.merge(species, exponentOf(factor), Double::sum);
      } else if (isConstant(factor, reactionInfo, info)) {
        hasRateConstant |= !((factor.getType() == Type.NAME)
            && info.getCompartments().containsKey(factor.getName()));
      } else {
        return false;
      }
    }
    return hasRateConstant && powers.equals(reactants);
  }

  /** The factors of a product, nested products flattened; any other math is its own factor. */
  private static List<ASTNode> factors(ASTNode math) {
    List<ASTNode> factors = new ArrayList<>();
    if (math.getType() == Type.TIMES) {
      for (ASTNode child : math.getChildren()) {
        factors.addAll(factors(child));
      }
    } else {
      factors.add(math);
    }
    return factors;
  }

  /**
   * The id of the species that the math is, or raises to a power, or null if it is neither.
   */
  private static String speciesOf(ASTNode math, SBMLConverterInfo info) {
    ASTNode base = (math.getType() == Type.POWER) ? math.getLeftChild() : math;
    if ((base.getType() == Type.NAME) && info.getSpecies().containsKey(base.getName())) {
      return base.getName();
    }
    return null;
  }

  /** The numeric exponent of a species term: 1 for the bare name, NaN for a symbolic power. */
  private static double exponentOf(ASTNode term) {
    if (term.getType() != Type.POWER) {
      return 1d;
    }
    ASTNode exponent = term.getRightChild();
    if (exponent.getType() == Type.INTEGER) {
      return exponent.getInteger();
    }
    return exponent.isNumber() ? exponent.getReal() : Double.NaN;
  }

  /**
   * Whether the math holds no species: numbers, global or local parameters and compartments,
   * combined by operators.
   */
  private static boolean isConstant(ASTNode math, ReactionInfo reactionInfo,
      SBMLConverterInfo info) {
    if (math.isNumber()) {
      return true;
    }
    if (math.getType() == Type.NAME) {
      String id = math.getName();
      return info.getParameters().containsKey(id) || info.getCompartments().containsKey(id)
          || ((reactionInfo.localParameters != null) && reactionInfo.localParameters.contains(id));
    }
    if (!math.isOperator() && (math.getType() != Type.FUNCTION_POWER)) {
      return false;
    }
    for (ASTNode child : math.getChildren()) {
      if (!isConstant(child, reactionInfo, info)) {
        return false;
      }
    }
    return math.getChildCount() > 0;
  }
}
