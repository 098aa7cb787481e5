package model.sbml.converter;

import org.sbml.jsbml.ASTNode;
import org.sbml.jsbml.CallableSBase;

/**
 * The assignment of a math expression to a model element; a plain value is held as a number
 * node.
 */
public class AssignmentAST {

  private final CallableSBase variable;

  private final ASTNode math;

  public AssignmentAST(CallableSBase variable, ASTNode math) {
    this.variable = variable;
    this.math = math;
  }

  public CallableSBase getVariable() {
    return variable;
  }

  public ASTNode getMath() {
    return math;
  }
}
