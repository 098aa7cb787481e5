/*
 * Records which SBML features and numeric conventions a target formalism handles. Feature support
 * is a set of Support flags. Every per-feature is/set method goes through isSupported and the
 * private setSupported, which add or remove exactly one flag. Alongside the flags it keeps the set
 * of supported rate laws, the rate-constant approach and species-amount form required, and a
 * molecule count ceiling. A new instance supports no features and no rate laws, requires
 * UNSPECIFIC rate constants and SUBSTANCE amounts, and has a ceiling of Integer.MAX_VALUE.
 */
package model.sbml.info;

import java.util.Collection;
import java.util.HashSet;

import model.sbml.converter.tools.Enums.Approach;
import model.sbml.converter.tools.Enums.RateLaw;
import model.sbml.converter.tools.Enums.SpeciesAmount;

import org.jamesii.core.model.converter.info.PassInfo;

public class SBMLFormalismInfo extends PassInfo {

  public enum Support {
    /**
     * Each constant names one model feature; the formalism accepts exactly those held in
     * supported.
     */
    COMP_MULTI, COMP_VARIABLE, SPEC_CONST, SPEC_BOUNDARY, PARA_VARIABLE, REACT_FAST, REAC_REVERSIBLE, REAC_MODIFIERS, RULE_ALGEBRAIC, RULE_ASSIGN, RULE_RATE, CONSTRAINTS, EVENTS
  }

  private Collection<RateLaw> supportedRatLaws;

  private Collection<Support> supported = new HashSet<>();

  private Approach neededRateConstantType;

  private SpeciesAmount neededSpeciesAmount;

  /**
   * Starts at Integer.MAX_VALUE widened to double (2147483647.0); the setter accepts any double.
   */
  private double highestMoleculeCount;

  public SBMLFormalismInfo() {
    supportedRatLaws = new HashSet<>();
    neededRateConstantType = Approach.UNSPECIFIC;
    neededSpeciesAmount = SpeciesAmount.SUBSTANCE;
    highestMoleculeCount = Integer.MAX_VALUE;
  }

  /**
   * Begins from the no-argument defaults and then switches on each given flag; passing no flags,
   * or null, leaves the set empty.
   */
  public SBMLFormalismInfo(Support... supports) {
    this();
    addSupportFor(supports);
  }

  public boolean isSupported(Support type) {
    return supported.contains(type);
  }

  public void addSupportFor(Support... supports) {
    // A null array is ignored instead of failing, so callers may pass null.
    if (supports == null) {
      return;
    }
    for (Support support : supports) {
      // A flag that is already present is left alone, so adding it twice still keeps one entry.
      if (!isSupported(support)) {
        supported.add(support);
      }
    }
  }

  public void removeSupportFor(Support... supports) {
    if (supports == null) {
      return;
    }
    for (Support support : supports) {
      // Removing a flag that is not present has no effect.
      supported.remove(support);
    }
  }

  /**
   * Lets each boolean setter map true to adding and false to removing its single flag; for
   * example, setEventsSupport(false) removes EVENTS.
   */
  private void setSupported(Support type, boolean add) {
    if (add) {
      addSupportFor(type);
    } else {
      removeSupportFor(type);
    }
  }

  public Collection<RateLaw> getSupportedRateLaws() {
    return supportedRatLaws;
  }

  public void addSupportedRateLaws(RateLaw... rateLaws) {
    if (rateLaws == null) {

      return;
    }
    for (RateLaw law : rateLaws) {
      // The backing collection is a HashSet, so adding the same rate law twice keeps one copy.
      supportedRatLaws.add(law);
    }
  }

  public Approach getNeededRateConstantType() {
    return neededRateConstantType;
  }

  public void setNeededRateConstantType(Approach neededRateConstantType) {
    this.neededRateConstantType = neededRateConstantType;
  }

  public SpeciesAmount getNeededSpeciesAmount() {
    return neededSpeciesAmount;
  }

  public void setNeededSpeciesAmount(SpeciesAmount neededSpeciesAmount) {
    this.neededSpeciesAmount = neededSpeciesAmount;
  }

  public Double getHighestMoleculeCount() {
    // Autoboxes the primitive field on each call, so the result is never null.
    return highestMoleculeCount;
  }

  public void setHighestMoleculeCount(double highestMoleculeCount) {
    this.highestMoleculeCount = highestMoleculeCount;
  }

  public boolean isMultiCompartmentsSupported() {
    return isSupported(Support.COMP_MULTI);
  }

  public void setMultiCompartmentsSupport(boolean support) {
    setSupported(Support.COMP_MULTI, support);
  }

  public boolean isVariableCompartmentsSupported() {
    return isSupported(Support.COMP_VARIABLE);
  }

  public void setVariableCompartmentsSupport(boolean support) {
    setSupported(Support.COMP_VARIABLE, support);
  }

  public boolean isConstantSpeciesSupported() {
    return isSupported(Support.SPEC_CONST);
  }

  public void setConstantSpeciesSupport(boolean support) {
    setSupported(Support.SPEC_CONST, support);
  }

  public boolean isBoundarySpeciesSupported() {
    return isSupported(Support.SPEC_BOUNDARY);
  }

  public void setBoundarySpeciesSupport(boolean support) {
    setSupported(Support.SPEC_BOUNDARY, support);
  }

  public boolean isVariableParametersSupported() {
    return isSupported(Support.PARA_VARIABLE);
  }

  public void setVariableParametersSupport(boolean support) {
    setSupported(Support.PARA_VARIABLE, support);
  }

  public boolean isFastReactionsSupported() {
    return isSupported(Support.REACT_FAST);
  }

  public void setFastReactionsSupport(boolean support) {
    setSupported(Support.REACT_FAST, support);
  }

  public boolean isReversibleReactionsSupported() {
    return isSupported(Support.REAC_REVERSIBLE);
  }

  public void setReversibleReactionsSupport(boolean support) {
    setSupported(Support.REAC_REVERSIBLE, support);
  }

  public boolean isReactionModifiersSupported() {
    return isSupported(Support.REAC_MODIFIERS);
  }

  public void setReactionModifiersSupport(boolean support) {
    setSupported(Support.REAC_MODIFIERS, support);
  }

  public boolean isAlgebraicRulesSupported() {
    return isSupported(Support.RULE_ALGEBRAIC);
  }

  public void setAlgebraicRulesSupport(boolean support) {
    setSupported(Support.RULE_ALGEBRAIC, support);
  }

  public boolean isAssignmentRulesSupported() {
    return isSupported(Support.RULE_ASSIGN);
  }

  public void setAssignmentRulesSupport(boolean support) {
    setSupported(Support.RULE_ASSIGN, support);
  }

  public boolean isRateRulesSupported() {
    return isSupported(Support.RULE_RATE);
  }

  public void setRateRulesSupport(boolean support) {
    setSupported(Support.RULE_RATE, support);
  }

  public boolean isConstraintsSupported() {
    return isSupported(Support.CONSTRAINTS);
  }

  public void setConstraintsSupport(boolean support) {
    setSupported(Support.CONSTRAINTS, support);
  }

  public boolean isEventsSupported() {
    return isSupported(Support.EVENTS);
  }

  public void setEventsSupport(boolean support) {
    setSupported(Support.EVENTS, support);
  }

}
