package model.sbml.converter.tools;

import java.util.HashMap;
import java.util.Map;

import org.sbml.jsbml.ASTNode;
import org.sbml.jsbml.ASTNode.Type;
import org.sbml.jsbml.FunctionDefinition;

/**
 * Helpers for SBML math: inlines the calls of the model's function definitions.
 */
public class ASTNodeTools {

  private static Map<String, FunctionDefinition> functionDefinitions = new HashMap<>();

  /**
   * Sets the function definitions that expand inlines, by id.
   */
  public static void setFunctionDefinitions(Map<String, FunctionDefinition> definitions) {
    functionDefinitions = definitions;
  }

  /**
   * Replaces every call of a known function definition in the math by the definition's body, with
   * the call's arguments put in for the definition's arguments. The math is changed in place; the
   * result is the expanded math, which is a new node if the math itself is such a call.
   */
  public static ASTNode expand(ASTNode math) {
    for (int i = 0; i < math.getChildCount(); i++) {
      ASTNode child = math.getChild(i);
      ASTNode expanded = expand(child);
      if (expanded != child) {
        math.replaceChild(i, expanded);
      }
    }
    FunctionDefinition definition = (math.getType() == Type.FUNCTION)
        ? functionDefinitions.get(math.getName()) : null;
    if ((definition == null) || (definition.getBody() == null)) {
      return math;
    }
    Map<String, ASTNode> arguments = new HashMap<>();
    for (int i = 0; i < definition.getArgumentCount() && i < math.getChildCount(); i++) {
      arguments.put(definition.getArgument(i).getName(), math.getChild(i));
    }
    // The body may call further functions.
    return expand(substitute(definition.getBody().clone(), arguments));
  }

  /**
   * Puts copies of the arguments in for their names, all at once, so that an argument which holds
   * the name of another is not replaced again. The math is changed in place; the result is a new
   * node if the math itself is such a name.
   */
  public static ASTNode substitute(ASTNode math, Map<String, ASTNode> arguments) {
    if ((math.getType() == Type.NAME) && arguments.containsKey(math.getName())) {
      return arguments.get(math.getName()).clone();
    }
    for (int i = 0; i < math.getChildCount(); i++) {
      ASTNode child = math.getChild(i);
      ASTNode substituted = substitute(child, arguments);
      if (substituted != child) {
        math.replaceChild(i, substituted);
      }
    }
    return math;
  }
}
