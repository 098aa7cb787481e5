/*
 * Holds a JSBML Model, fixed at construction, as a framework model.
 */
package model.sbml;

import org.jamesii.core.model.IModel;
import org.sbml.jsbml.Model;

/**
 * Model over a JSBML model.
 */
public class SBMLModel implements IModel {

  private final Model model;

  public SBMLModel(Model model) {
    this.model = model;
  }

  public Model getModel() {
    return model;
  }
}
