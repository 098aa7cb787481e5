/*
 * Gathers the SBML model elements a conversion pass has already handled, so that later steps can
 * look them up. Each add overload files an element into a map keyed by its id. Initial assignments
 * and rate or assignment rules are keyed by the variable they target instead. Constraints go into
 * a plain list because they carry no key. Adding an element whose key is already present replaces
 * the earlier entry. The getters hand out the live collections, so changes made through them
 * change this object.
 */
package model.sbml.info;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import model.sbml.converter.ReactionInfo;

import org.jamesii.core.model.converter.info.PassInfo;
import org.jamesii.core.util.misc.Pair;
import org.sbml.jsbml.AssignmentRule;
import org.sbml.jsbml.Compartment;
import org.sbml.jsbml.Constraint;
import org.sbml.jsbml.Event;
import org.sbml.jsbml.FunctionDefinition;
import org.sbml.jsbml.InitialAssignment;
import org.sbml.jsbml.Parameter;
import org.sbml.jsbml.RateRule;
import org.sbml.jsbml.Reaction;
import org.sbml.jsbml.Rule;
import org.sbml.jsbml.Species;
import org.sbml.jsbml.UnitDefinition;

/**
 * SBMLConverterInfo-Object - Contains different Informations about the already
 * converted Informations of the SBML-Model
 */
public class SBMLConverterInfo extends PassInfo {

  private String modelName;

  /**
   * SBML level is the first element and version the second; stays null until setLevelVersion is
   * called.
   */
  private Pair<Integer, Integer> levelVersion;

  // Default Substance units
  private String subtanceUnits;

  // Default area units
  private String areaUnits;

  // Default length units
  private String lengthUnits;

  // Default volume units
  private String volumeUnits;

  // Default time units
  private String timeUnits;

  private Map<String, FunctionDefinition> functionDefinitions =
      new HashMap<>();

  private Map<String, UnitDefinition> unitDefinitions = new HashMap<>();

  private Map<String, Compartment> compartments = new HashMap<>();

  private Map<String, Species> species = new HashMap<>();

  private Map<String, Parameter> parameters = new HashMap<>();

  private Map<String, InitialAssignment> initialAssignments = new HashMap<>();

  private Map<String, Rule> rules = new HashMap<>();

  /**
   * Kept as a list with no key, so the same constraint added twice appears twice.
   */
  private Collection<Constraint> constraints = new ArrayList<>();

  /**
   * Values are ReactionInfo wrappers, keyed by the id of the reaction each one wraps.
   */
  private Map<String, ReactionInfo> reactions = new HashMap<>();

  private Map<String, Event> events = new HashMap<>();

  /**
   * Null until setFlatCompartmentId is called.
   */
  private String flatCompartmentId = null;

  private boolean modelFlattened = false;

  /**
   * Only grows, so every algebraic rule added gets a distinct generated key.
   */
  private int numAlgebraic = 0;

  public void add(FunctionDefinition function) {
    functionDefinitions.put(function.getId(), function);
  }

  public void add(UnitDefinition unit) {
    unitDefinitions.put(unit.getId(), unit);
  }

  public void add(Compartment comp) {
    compartments.put(comp.getId(), comp);
  }

  public void add(Species species) {
    this.species.put(species.getId(), species);
  }

  public void add(Parameter parameter) {
    parameters.put(parameter.getId(), parameter);
  }

  public void add(InitialAssignment init) {
    // Keyed by the target variable, so a second initial assignment to the same variable replaces
    // the first.
    initialAssignments.put(init.getVariable(), init);
  }

  public void add(Rule rule) {
    // Rate and assignment rules share one key space, so a rate rule and an assignment rule for the
    // same variable overwrite each other, with the later one kept.
    if (rule instanceof RateRule) {
      rules.put(((RateRule) rule).getVariable(), rule);
    } else if (rule instanceof AssignmentRule) {
      rules.put(((AssignmentRule) rule).getVariable(), rule);
    } else {
      // algebraic rules have no variable, so they get a generated key
      numAlgebraic++;
      // The counter is incremented before use, so keys start at one: the first algebraic rule is
      // stored as algebraic1 and the second as algebraic2.
      rules.put("algebraic" + numAlgebraic, rule);
    }
  }

  public void add(Constraint constraint) {
    constraints.add(constraint);
  }

  public void add(Reaction reaction) {
    // Wraps the raw reaction and delegates, so both reaction overloads use the same keying.
    ReactionInfo info = new ReactionInfo(reaction);
    add(info);
  }

  public void add(ReactionInfo info) {
    reactions.put(info.reaction.getId(), info);
  }

  public void add(Event event) {
    events.put(event.getId(), event);
  }

  public String getModelName() {
    return modelName;
  }

  public void setModelName(String modelName) {
    this.modelName = modelName;
  }

  public Pair<Integer, Integer> getLevelVersion() {
    return levelVersion;
  }

  public void setLevelVersion(int level, int version) {
    // Boxes both ints into a new Pair, replacing any pair set before.
    levelVersion = new Pair<>(level, version);
  }

  public String getSubtanceUnits() {
    return subtanceUnits;
  }

  public void setSubtanceUnits(String subtanceUnits) {
    this.subtanceUnits = subtanceUnits;
  }

  public String getAreaUnits() {
    return areaUnits;
  }

  public void setAreaUnits(String areaUnits) {
    this.areaUnits = areaUnits;
  }

  public String getLengthUnits() {
    return lengthUnits;
  }

  public void setLengthUnits(String lengthUnits) {
    this.lengthUnits = lengthUnits;
  }

  public String getVolumeUnits() {
    return volumeUnits;
  }

  public void setVolumeUnits(String volumeUnits) {
    this.volumeUnits = volumeUnits;
  }

  public String getTimeUnits() {
    return timeUnits;
  }

  public void setTimeUnits(String timeUnits) {
    this.timeUnits = timeUnits;
  }

  public Map<String, FunctionDefinition> getFunctionDefinitions() {
    return functionDefinitions;
  }

  public Map<String, UnitDefinition> getUnitDefinitions() {
    return unitDefinitions;
  }

  public Map<String, Compartment> getCompartments() {
    return compartments;
  }

  public Map<String, Species> getSpecies() {
    return species;
  }

  public Map<String, Parameter> getParameters() {
    return parameters;
  }

  public Map<String, InitialAssignment> getInitialAssignments() {
    return initialAssignments;
  }

  public Map<String, Rule> getRules() {
    return rules;
  }

  public Collection<Constraint> getConstraints() {
    return constraints;
  }

  public Map<String, ReactionInfo> getReactions() {
    return reactions;
  }

  public Map<String, Event> getEvents() {
    return events;
  }

  public String getFlatCompartmentId() {
    return flatCompartmentId;
  }

  public void setFlatCompartmentId(String flatCompartmentId) {
    this.flatCompartmentId = flatCompartmentId;
  }

  public boolean isModelFlattened() {
    return modelFlattened;
  }

  public void setModelFlattened(boolean modelFlattened) {
    this.modelFlattened = modelFlattened;
  }
}
