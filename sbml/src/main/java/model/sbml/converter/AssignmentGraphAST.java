package model.sbml.converter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.sbml.converter.tools.ASTNodeTools;
import model.sbml.converter.tools.UnitHandler;

import org.sbml.jsbml.ASTNode;
import org.sbml.jsbml.CallableSBase;
import org.sbml.jsbml.Species;

/**
 * The values and assignments of a model's elements, by id. Each element has at most one
 * assignment: a later one replaces the earlier. The names in an assignment's math refer to other
 * elements of the graph, so calculating an element calculates those it depends on.
 */
public class AssignmentGraphAST {

  /**
   * The highest amount of a species that the target formalism can hold; calculated species
   * amounts are capped to it.
   */
  private final double highestMoleculeCount;

  private final Map<String, AssignmentAST> assignments = new LinkedHashMap<>();

  public AssignmentGraphAST(double highestMoleculeCount) {
    this.highestMoleculeCount = highestMoleculeCount;
  }

  public void addAssignment(CallableSBase variable, double value) {
    addAssignment(variable, new ASTNode(value));
  }

  public void addAssignment(CallableSBase variable, ASTNode math) {
    assignments.put(variable.getId(), new AssignmentAST(variable, math));
  }

  /**
   * Returns the elements that have an assignment, in the order they were first added.
   */
  public Collection<CallableSBase> getProvidedDependencies() {
    List<CallableSBase> variables = new ArrayList<>();
    for (AssignmentAST assignment : assignments.values()) {
      variables.add(assignment.getVariable());
    }
    return variables;
  }

  /**
   * Calculates the value of the element's assignment. Calls of function definitions are expanded
   * first. Returns NaN if the element or a name it depends on has no assignment, or if the math
   * holds an operation that can't be calculated.
   */
  public double calculate(CallableSBase variable) {
    AssignmentAST assignment = assignments.get(variable.getId());
    if (assignment == null) {
      return Double.NaN;
    }
    double value = evaluate(ASTNodeTools.expand(assignment.getMath().clone()));
    if (variable instanceof Species) {
      return Math.min(value, highestMoleculeCount);
    }
    return value;
  }

  private double evaluate(ASTNode math) {
    int count = math.getChildCount();
    switch (math.getType()) {
    case INTEGER:
      return math.getInteger();
    case REAL:
    case REAL_E:
      return math.getReal();
    case RATIONAL:
      return (double) math.getNumerator() / math.getDenominator();
    case CONSTANT_E:
      return Math.E;
    case CONSTANT_PI:
      return Math.PI;
    case NAME_AVOGADRO:
      return UnitHandler.AVOGADRO_NUMBER;
    case NAME:
      AssignmentAST assignment = assignments.get(math.getName());
      return (assignment == null) ? Double.NaN : calculate(assignment.getVariable());
    case PLUS:
      double sum = 0;
      for (ASTNode child : math.getChildren()) {
        sum += evaluate(child);
      }
      return sum;
    case TIMES:
      double product = 1;
      for (ASTNode child : math.getChildren()) {
        product *= evaluate(child);
      }
      return product;
    case MINUS:
      return (count == 1) ? -evaluate(math.getChild(0))
          : evaluate(math.getChild(0)) - evaluate(math.getChild(1));
    case DIVIDE:
      return evaluate(math.getChild(0)) / evaluate(math.getChild(1));
    case POWER:
    case FUNCTION_POWER:
      return Math.pow(evaluate(math.getChild(0)), evaluate(math.getChild(1)));
    case FUNCTION_ROOT:
      // The degree comes first when it is given.
      return (count == 1) ? Math.sqrt(evaluate(math.getChild(0)))
          : Math.pow(evaluate(math.getChild(1)), 1d / evaluate(math.getChild(0)));
    case FUNCTION_EXP:
      return Math.exp(evaluate(math.getChild(0)));
    case FUNCTION_LN:
      return Math.log(evaluate(math.getChild(0)));
    case FUNCTION_LOG:
      // The base comes first when it is given.
      return (count == 1) ? Math.log10(evaluate(math.getChild(0)))
          : Math.log(evaluate(math.getChild(1))) / Math.log(evaluate(math.getChild(0)));
    case FUNCTION_ABS:
      return Math.abs(evaluate(math.getChild(0)));
    case FUNCTION_FLOOR:
      return Math.floor(evaluate(math.getChild(0)));
    case FUNCTION_CEILING:
      return Math.ceil(evaluate(math.getChild(0)));
    default:
      return Double.NaN;
    }
  }
}
