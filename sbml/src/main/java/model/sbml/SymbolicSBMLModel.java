package model.sbml;

import org.jamesii.core.model.symbolic.ISymbolicModel;
import org.sbml.jsbml.SBMLDocument;

/**
 * Symbolic model over an SBML document; the document itself is its data structure.
 */
public class SymbolicSBMLModel implements ISymbolicModel<SBMLDocument> {

  private final SBMLDocument document;

  public SymbolicSBMLModel(SBMLDocument document) {
    this.document = document;
  }

  @Override
  public SBMLDocument getAsDataStructure() {
    return document;
  }
}
