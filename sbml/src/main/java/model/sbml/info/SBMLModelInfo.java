/*
 * Pass info that wraps a SymbolicSBMLModel; it can be built empty or around a given model.
 */
package model.sbml.info;

import model.sbml.SymbolicSBMLModel;

import org.jamesii.core.model.converter.info.ModelPassInfo;

public class SBMLModelInfo extends ModelPassInfo<SymbolicSBMLModel> {

  public SBMLModelInfo() {
  }

  public SBMLModelInfo(SymbolicSBMLModel model) {
    super(model);
  }

}
