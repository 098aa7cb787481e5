/*
 * Builds a JSBML model from the collected converter information and passes it on wrapped as a
 * symbolic model. The pass declares that it needs SBMLConverterInfo and provides SBMLModelInfo.
 * reinit must run before run: it fetches the converter info from the manager and creates an empty
 * model info. run then fills that model info through createModel and returns it among its
 * creations.
 */
package model.sbml.pass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import model.sbml.SymbolicSBMLModel;
import model.sbml.converter.ReactionInfo;
import model.sbml.info.SBMLConverterInfo;
import model.sbml.info.SBMLModelInfo;

import org.jamesii.core.model.converter.info.plugintype.IPassInfo;
import org.jamesii.core.model.converter.manager.plugintype.IConversionManager;
import org.jamesii.core.model.converter.pass.ModelConverterPass;
import org.jamesii.core.util.misc.Pair;
import org.sbml.jsbml.Compartment;
import org.sbml.jsbml.Constraint;
import org.sbml.jsbml.Event;
import org.sbml.jsbml.FunctionDefinition;
import org.sbml.jsbml.InitialAssignment;
import org.sbml.jsbml.Model;
import org.sbml.jsbml.Parameter;
import org.sbml.jsbml.Rule;
import org.sbml.jsbml.SBMLDocument;
import org.sbml.jsbml.Species;
import org.sbml.jsbml.Unit;
import org.sbml.jsbml.UnitDefinition;

public class SBMLModelCreationPass extends
    ModelConverterPass {

  private SBMLConverterInfo info;
  private SBMLModelInfo modelInfo;
  /**
   * Used only when the converter info carries no level/version pair, giving an SBML level 3
   * version 1 model.
   */
  private final int LEVEL = 3;
  private final int VERSION = 1;

  public Collection<Pair<Class<? extends IPassInfo>, Boolean>> requires() {
    addRequirement(SBMLConverterInfo.class, false);
    return requirements;
  }

  public Collection<Class<? extends IPassInfo>> fullfills() {
    fullfillments.add(SBMLModelInfo.class);
    return fullfillments;
  }

  public void reinit(IConversionManager manager, IPassInfo... information) {
    super.reinit(manager, information);
    info = manager.getSpecificInfo(SBMLConverterInfo.class, information);
    // A new model info on each reinit, so a repeated run never hands on the previous model.
    modelInfo = new SBMLModelInfo();
  }

  @Override
  public Collection<IPassInfo> run() {
    createModel();
    creations.add(modelInfo);
    return creations;
  }

  /**
   * Creates a SBMLModel object from the parsed information.
   */
  private void createModel() {
    Model model = new Model();
    if (info.getLevelVersion() == null) {
      model.setLevel(LEVEL);
      model.setVersion(VERSION);
    } else {
      Pair<Integer, Integer> levelVersion = info.getLevelVersion();
      model.setLevel(levelVersion.getFirstValue());
      model.setVersion(levelVersion.getSecondValue());
    }
    model.setId(info.getModelName());

    // Each model-wide unit falls back to a base unit when unset: mole, metre, litre and second.
    // Models below level 3 have no model-wide units.
    if (model.getLevel() >= 3) {
      if (info.getSubtanceUnits() != null) {
        model.setSubstanceUnits(info.getSubtanceUnits());
      } else {
        model.setSubstanceUnits(Unit.Kind.MOLE.getName());
      }

      if (info.getLengthUnits() != null) {
        model.setLengthUnits(info.getLengthUnits());
      } else {
        model.setLengthUnits(Unit.Kind.METRE.getName());
      }

      if (info.getVolumeUnits() != null) {
        model.setVolumeUnits(info.getVolumeUnits());
      } else {
        model.setVolumeUnits("litre");
      }

      if (info.getTimeUnits() != null) {
        model.setTimeUnits(info.getTimeUnits());
      } else {
        model.setTimeUnits(Unit.Kind.SECOND.getName());
      }
    }

    // Function and unit definitions are added in the maps' own iteration order, unlike the
    // key-sorted maps below; each element is cloned rather than the info's own object being added.
    for (FunctionDefinition function : info.getFunctionDefinitions().values()) {
      model.addFunctionDefinition(function.clone());
    }

    for (UnitDefinition unit : info.getUnitDefinitions().values()) {
      model.addUnitDefinition(unit.clone());
    }

    // Sorting by key gives a repeatable order in the written model, with numbered ids such as c_2
    // placed before c_10.
    for (Compartment compartment : sort(info.getCompartments())) {
      model.addCompartment(compartment.clone());
    }

    for (Species species : sort(info.getSpecies())) {
      model.addSpecies(species.clone());
    }

    for (Parameter parameter : sort(info.getParameters())) {
      model.addParameter(parameter.clone());
    }

    for (InitialAssignment init : sort(info.getInitialAssignments())) {
      model.addInitialAssignment(init.clone());
    }

    for (Rule rule : sort(info.getRules())) {
      model.addRule(rule.clone());
    }

    // Constraints are a plain collection with no keys, so they keep their collection order.
    for (Constraint constraint : info.getConstraints()) {
      model.addConstraint(constraint.clone());
    }

    for (ReactionInfo reactionInfo : sort(info.getReactions())) {
      // Only the Reaction held by each ReactionInfo goes into the model.
      model.addReaction(reactionInfo.reaction.clone());
    }

    for (Event event : sort(info.getEvents())) {
      model.addEvent(event.clone());
    }

    // The document takes its level and version from the model, so the two always agree, whether
    // they were defaulted or taken from the info.
    SBMLDocument doc = new SBMLDocument(model.getLevel(), model.getVersion());
    doc.setModel(model);
    SymbolicSBMLModel symbolic = new SymbolicSBMLModel(doc);
    this.modelInfo.setModel(symbolic);
  }

  /**
   * Sorts the elements of the given Map by their key and returns them in a
   * list.
   *
   * @param map
   *          The map to return the sorted values from.
   * @return The sorted elements.
   */
  private <V> List<V> sort(Map<String, V> map) {
    // Sorts the keys with the comparator below, then looks up each value by its key, so the values
    // follow key order.
    List<V> toSort = new ArrayList<V>();
    List<String> strings = new ArrayList<String>(map.keySet());
    Comparator<String> comp = new Comparator<String>() {
      /*
       * (non-Javadoc)
       *
       * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
       */
      public int compare(String o1, String o2) {
        if (o1 == null) {
          return -1;
        }
        if (o2 == null) {
          return 1;
        }
        // Keys that both contain "_" and share the text before the first "_" are ordered by the
        // number after it: "s_2" against "s_10" compares 2 with 10, so "s_2" comes first, while
        // plain string order would put "s_10" first.
        if (o1.contains("_") && o2.contains("_")) {
          String[] split1 = o1.split("_");
          String[] split2 = o2.split("_");
          if (!split1[0].equals(split2[0])) {
            return o1.compareTo(o2);
          } else {
            try {
              Integer i1 = Integer.parseInt(split1[1]);
              Integer i2 = Integer.parseInt(split2[1]);
              return i1.compareTo(i2);
            } catch (Exception e) {
              return o1.compareTo(o2);
            }
          }
        }
        // Keys without a "_" in both, or with different prefixes, use plain string order.
        return o1.compareTo(o2);
      }
    };
    Collections.sort(strings, comp);
    for (String s : strings) {
      toSort.add(map.get(s));
    }
    return toSort;
  }

}
