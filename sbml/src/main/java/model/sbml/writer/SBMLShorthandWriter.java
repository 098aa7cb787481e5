package model.sbml.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;

import model.sbml.SBMLModel;
import model.sbml.SymbolicSBMLModel;

import org.jamesii.SimSystem;
import org.jamesii.core.data.model.IModelWriter;
import org.jamesii.core.model.IModel;
import org.jamesii.core.model.symbolic.ISymbolicModel;
import org.jamesii.core.util.misc.Files;
import org.sbml.jsbml.AssignmentRule;
import org.sbml.jsbml.Compartment;
import org.sbml.jsbml.Event;
import org.sbml.jsbml.EventAssignment;
import org.sbml.jsbml.FunctionDefinition;
import org.sbml.jsbml.InitialAssignment;
import org.sbml.jsbml.LocalParameter;
import org.sbml.jsbml.Model;
import org.sbml.jsbml.ModifierSpeciesReference;
import org.sbml.jsbml.Parameter;
import org.sbml.jsbml.RateRule;
import org.sbml.jsbml.Reaction;
import org.sbml.jsbml.Rule;
import org.sbml.jsbml.SBMLDocument;
import org.sbml.jsbml.Species;
import org.sbml.jsbml.SpeciesReference;
import org.sbml.jsbml.Unit;
import org.sbml.jsbml.UnitDefinition;

/**
 * This is a model writer that can write SBML models to SBMLShorthand(v2) files.
 *
 */
public class SBMLShorthandWriter implements IModelWriter {

  /**
   * Whitespaces used to indent blocks.
   */
  private String OFFSET = "  ";

  /**
   * SBML Shorthand Version (v2)
   */
  private int NOTATION_VERSION = 2;

  /*
   * (non-Javadoc)
   *
   * @see
   * org.jamesii.core.data.model.IModelWriter#write(org.jamesii.core.model.IModel
   * , java.net.URI)
   */
  public void write(IModel model, URI target) {
    // A null model or target writes nothing and reports nothing.
    if (model == null || target == null) {
      return;
    }
    // Only SBMLModel instances are accepted; the cast fails for any other IModel.
    SBMLModel sbmlModel = (SBMLModel) model;
    this.writeSBML(sbmlModel.getModel(), target);
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * org.jamesii.core.data.model.IModelWriter#write(org.jamesii.core.model.symbolic
   * .ISymbolicModel, java.net.URI)
   */
  public void write(ISymbolicModel<?> model, URI target) {
    if (model == null || target == null) {
      return;
    }
    SymbolicSBMLModel sbmlModel = (SymbolicSBMLModel) model;
    // A symbolic model without a document produces no file.
    SBMLDocument doc = (SBMLDocument) sbmlModel.getAsDataStructure();
    if (doc != null) {
      this.writeSBML(doc.getModel(), target);
    }
  }

  /**
   * Writes the passed model to a SBMLShorthand file.
   *
   * @param model
   *          The parsed model.
   * @param target
   *          URI of the file to write to.
   */
  private void writeSBML(Model model, URI target) {
    // Returning here, before the file is opened, leaves the target untouched.
    if (model == null) {
      return;
    }
    File file = Files.getFileFromURI(target);
    try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
      // Sections are written in this fixed order. Each print method returns an empty string for an
      // empty list, so absent sections leave no header.
      writer.write(printModel(model));
      writer.write(printFunctions(model));
      writer.write(printUnits(model));
      writer.write(printCompartments(model));
      writer.write(printSpecies(model));
      writer.write(printParameters(model));
      writer.write(printInits(model));
      writer.write(printRules(model));
      writer.write(printConstraints(model));
      writer.write(printReactions(model));
      writer.write(printEvents(model));
    } catch (IOException e) {
      // Write failures are reported to SimSystem, not rethrown, so callers see no exception.
      SimSystem.report(e);
    }
  }

  /**
   * Prints the shorthand for a model.
   *
   * @param model
   *          The model to print out.
   * @return The shorthand for the provided model.
   */
  private String printModel(Model model) {
    StringBuilder result = new StringBuilder("@model:");
    String version = model.getLevel() + "." + model.getVersion() + "."
        + NOTATION_VERSION;
    String name = model.getId();
    if (model.isSetName()) {
      name += " \"" + model.getName() + "\"";
    }
    result.append(version + "=" + name + "\n");
    // The units line lists only the attributes that are set, as in t=second, v=litre, s=mole. The
    // flag adds a separator only after an entry already written.
    boolean hadPrevious = false;
    if (model.isSetTimeUnits()) {
      result.append("t=" + model.getTimeUnits());
      hadPrevious = true;
    }
    if (model.isSetVolumeUnits()) {
      result.append(hadPrevious ? ", " : "");
      result.append("v=" + model.getVolumeUnits());
      hadPrevious = true;
    }
    if (model.isSetSubstanceUnits()) {
      result.append(hadPrevious ? ", " : "");
      result.append("s=" + model.getSubstanceUnits());
      hadPrevious = true;
    }

    // One newline ends the header line. A second blank line follows only when a units line was
    // written.
    return result.toString() + "\n" + (hadPrevious ? "\n" : "");
  }

  /**
   * Prints the shorthand for functions.
   *
   * @param model
   *          The model. The FunctionDefinitions of the model will be printed.
   * @return The shorthand for the FunctionDefinitions.
   */
  private String printFunctions(Model model) {
    if (model.getListOfFunctionDefinitions().size() <= 0) {
      return "";
    }
    StringBuilder result = new StringBuilder("@functions\n");
    for (FunctionDefinition f : model.getListOfFunctionDefinitions()) {
      result.append(OFFSET + f.getId() + f.getMath());
      result.append("\n");
    }
    result.append("\n");
    return result.toString();
  }

  /**
   * Prints the shorthand for units.
   *
   * @param model
   *          The model. Only units from the model will be printed.
   * @return The shorthand for the unitDefinitions.
   */
  private String printUnits(Model model) {
    if (model.getListOfUnitDefinitions().size() <= 0) {
      return "";
    }
    StringBuilder result = new StringBuilder("@units\n");
    for (UnitDefinition d : model.getListOfUnitDefinitions()) {
      result.append(OFFSET + d.getId() + "=");
      for (Unit u : d.getListOfUnits()) {
        result.append(u.getKind());
        boolean hadPrevious = false;
        // Exponent, scale and multiplier are written only when set and different from their
        // defaults of 1, 0 and 1.
        if (u.isSetExponent() && u.getExponent() != 1) {
          result.append(":e=" + u.getExponent() + ", ");
          hadPrevious = true;
        }
        if (u.isSetScale() && u.getScale() != 0) {
          result.append(hadPrevious ? "" : ":");
          result.append("s=" + u.getScale() + ", ");
          hadPrevious = true;
        }
        if (u.isSetMultiplier() && u.getMultiplier() != 1) {
          result.append(hadPrevious ? "" : ":");
          result.append("m=" + u.getMultiplier() + ", ");
        }
        result.append("); ");
      }
      result.append("\n");
    }
    result.append("\n");
    return result.toString();
  }

  /**
   * Prints the shorthand for compartments.
   *
   * @param model
   *          The used model. The compartment of the model will be printed.
   * @return The shorthand for the compartments.
   */
  private String printCompartments(Model model) {
    if (model.getListOfCompartments().size() <= 0) {
      return "";
    }
    StringBuilder result = new StringBuilder("@compartments\n");
    for (Compartment c : model.getListOfCompartments()) {
      result.append(OFFSET + c.getId());
      // Size is omitted when unset. " v" marks a non-constant compartment and ">" names the
      // enclosing one.
      if (c.isSetSize()) {
        result.append("=" + c.getSize());
      }
      if (!c.isConstant()) {
        result.append(" v");
      }
      if (c.isSetOutside()) {
        result.append(" >" + c.getOutside());
      }
      if (c.isSetName()) {
        result.append(" \"" + c.getName() + "\"");
      }
      result.append("\n");
    }
    result.append("\n");
    return result.toString();
  }

  /**
   * Prints the shorthand for species.
   *
   * @param model
   *          The used model. The species of the model will be printed.
   * @return The shorthand for the species.
   */
  private String printSpecies(Model model) {
    if (model.getListOfSpecies().size() <= 0) {
      return "";
    }
    StringBuilder result = new StringBuilder("@species\n");
    for (Species s : model.getListOfSpecies()) {
      result.append(OFFSET + s.getCompartment() + ":");
      // A set concentration is written as cell:[A]=0.5 and a set amount as cell:A=10.0, both after
      // the compartment id.
      if (s.isSetInitialConcentration()) {
        result.append("[" + s.getId() + "]=" + s.getInitialConcentration());
      } else {
        result.append(s.getId());
      }
      if (s.isSetInitialAmount()) {
        result.append("=" + s.getInitialAmount());
      }
      // Flags follow the value: c for constant, b for boundary condition, s for only substance
      // units.
      if (s.isConstant()) {
        result.append(" c");
      }
      if (s.isBoundaryCondition()) {
        result.append(" b");
      }
      if (s.isHasOnlySubstanceUnits()) {
        result.append(" s");
      }
      if (s.isSetName()) {
        result.append(" \"" + s.getName() + "\"");
      }
      result.append("\n");
    }
    result.append("\n");
    return result.toString();
  }

  /**
   * Prints the shorthand for parameters.
   *
   * @param model
   *          The used model. The parameters of the model will be printed.
   * @return The shorthand for the parameters.
   */
  private String printParameters(Model model) {
    if (model.getListOfParameters().size() <= 0) {
      return "";
    }
    StringBuilder result = new StringBuilder("@parameters\n");
    for (Parameter p : model.getListOfParameters()) {
      result.append(OFFSET + p.getId());
      if (p.isSetValue()) {
        result.append(" = " + p.getValue());
      }
      // A non-constant parameter gets " v", as with compartments.
      if (!p.isConstant()) {
        result.append(" v");
      }
      if (p.isSetName()) {
        result.append(" \"" + p.getName() + "\"");
      }
      result.append("\n");
    }
    result.append("\n");
    return result.toString();
  }

  /**
   * Prints the shorthand for initial assignments.
   *
   * @param model
   *          The used model. The initial assignments of the model will be
   *          printed.
   * @return The shorthand for the initial assignments.
   */
  private String printInits(Model model) {
    if (model.getListOfInitialAssignments().size() <= 0) {
      return "";
    }
    StringBuilder result = new StringBuilder("@inits\n");
    for (InitialAssignment i : model.getListOfInitialAssignments()) {
      result.append(OFFSET + i.getVariable() + " = " + i.getMath());
      result.append("\n");
    }
    result.append("\n");
    return result.toString();
  }

  /**
   * Prints the shorthand for rules.
   *
   * @param model
   *          The used model. The rules of the model will be printed.
   * @return The shorthand for the rules.
   */
  private String printRules(Model model) {
    if (model.getListOfRules().size() <= 0) {
      return "";
    }
    StringBuilder result = new StringBuilder("@rules\n");
    for (Rule r : model.getListOfRules()) {
      // The left-hand side depends on the rule kind: 0 for algebraic, the variable for an
      // assignment, and @rate: plus the variable for a rate rule, e.g. @rate:x = k * y.
      if (r.isAlgebraic()) {
        result.append("0");
      }
      if (r.isAssignment()) {
        result.append(((AssignmentRule) r).getVariable());
      }
      if (r.isRate()) {
        result.append("@rate:" + ((RateRule) r).getVariable());
      }
      result.append(" = " + r.getMath());
      result.append("\n");
    }
    result.append("\n");
    return result.toString();
  }

  /**
   * Prints the shorthand for constraints.
   *
   * @param model
   *          The used model.
   * @return The constraints section header; the constraints themselves are
   *         not written.
   */
  private String printConstraints(Model model) {
    if (model.getListOfConstraints().size() <= 0) {
      return "";
    }
    StringBuilder result = new StringBuilder("@constraints\n");
    result.append("\n");
    return result.toString();
  }

  /**
   * Prints the shorthand for reactions.
   *
   * @param model
   *          The used model. The reactions of the model will be printed.
   * @return The shorthand for the reactions.
   */
  private String printReactions(Model model) {
    if (model.getListOfReactions().size() <= 0) {
      return "";
    }
    StringBuilder result = new StringBuilder("@reactions\n");
    for (Reaction r : model.getListOfReactions()) {
      // @rr marks a reversible reaction, @r an irreversible one.
      result.append("@r");
      if (r.isReversible()) {
        result.append("r");
      }
      result.append(" = " + r.getId());
      if (r.isSetName()) {
        result.append(" \"" + r.getName() + "\"");
      }
      result.append("\n" + OFFSET);
      // get reactants
      int max = r.getListOfReactants().size();
      for (int i = 0; i < max; i++) {
        SpeciesReference ref = r.getListOfReactants().get(i);
        // The separator is left off the last entry, so reactants 1.0 A and 2.0 B give "1.0 A + 2.0
        // B". An empty list leaves that side of the arrow blank.
        String add = (i == max - 1 ? "" : " + ");
        result.append(ref.getStoichiometry() + " " + ref.getSpecies() + add);
      }
      // print to products
      result.append(" -> ");
      // write products
      max = r.getListOfProducts().size();
      for (int i = 0; i < max; i++) {
        SpeciesReference ref = r.getListOfProducts().get(i);
        String add = (i == max - 1 ? "" : " + ");
        result.append(ref.getStoichiometry() + " " + ref.getSpecies() + add);
      }
      // write modifiers
      max = r.getListOfModifiers().size();
      // Modifiers appear after " : " only when present, separated by commas.
      if (max > 0) {
        result.append(" : ");
        for (int i = 0; i < max; i++) {
          ModifierSpeciesReference ref = r.getListOfModifiers().get(i);
          String add = (i == max - 1 ? "" : ", ");
          result.append(ref.getSpecies() + add);
        }
      }

      // The kinetic law line is left out for a reaction without one.
      if (!r.isSetKineticLaw()) {
        result.append("\n");
        continue;
      }
      result.append("\n" + OFFSET);
      // write kinetic law
      result.append(r.getKineticLaw().getMath());
      max = r.getKineticLaw().getListOfLocalParameters().size();
      // Local parameters follow as id=value pairs, e.g. k1=0.1, k2=2.0.
      if (max > 0) {
        result.append(" : ");
        for (int i = 0; i < max; i++) {
          LocalParameter p = r.getKineticLaw().getListOfLocalParameters().get(
              i);
          String add = (i == max - 1 ? "" : ", ");
          result.append(p.getId() + "=" + p.getValue() + add);
        }
      }

      result.append("\n");
    }
    result.append("\n");
    return result.toString();
  }

  /**
   * Prints the shorthand for events.
   *
   * @param model
   *          The used model. The events of the model will be printed.
   * @return The shorthand for the events.
   */
  private String printEvents(Model model) {
    if (model.getListOfEvents().size() <= 0) {
      return "";
    }
    StringBuilder result = new StringBuilder("@events\n");
    for (Event e : model.getListOfEvents()) {
      result.append(OFFSET);
      // When a priority is set, its math comes before the id, as prio:id.
      if (e.isSetPriority()) {
        result.append(e.getPriority().getMath() + ":");
      }
      // The trigger follows "=" and an optional delay follows " ; ". Each assignment is then
      // written as var=math with a trailing comma.
      result.append(e.getId() + " = " + e.getTrigger().getMath());
      if (e.isSetDelay()) {
        result.append(" ; " + e.getDelay().getMath());
      }
      result.append(" : ");
      for (EventAssignment a : e.getListOfEventAssignments()) {
        result.append(a.getVariable() + "=" + a.getMath() + ", ");
      }
      if (e.isSetName()) {
        result.append(" \"" + e.getName() + "\"");
      }
      result.append("\n");
    }
    result.append("\n");
    return result.toString();
  }
}
