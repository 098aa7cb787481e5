package model.sbml;

import java.util.List;

import model.sbml.converter.tools.Enums.Approach;
import model.sbml.converter.tools.Enums.RateLaw;
import model.sbml.info.SBMLConverterInfo;
import model.sbml.info.SBMLFormalismInfo;
import model.sbml.info.SBMLModelInfo;
import model.sbml.pass.SBMLConverterPassFactory;
import model.sbml.pass.SBMLModelCreationPassFactory;

import org.jamesii.core.model.converter.info.plugintype.IPassInfo;
import org.jamesii.core.model.converter.manager.ConversionManager;
import org.jamesii.core.parameters.ParameterBlock;
import org.sbml.jsbml.ASTNode;
import org.sbml.jsbml.Compartment;
import org.sbml.jsbml.Model;
import org.sbml.jsbml.Reaction;
import org.sbml.jsbml.SBMLDocument;
import org.sbml.jsbml.Species;

/** Builds the test models and runs the passes the way the example program does. */
public class Models {

  /**
   * A model with compartments c1 (1e-15) and c2 (5e-16), species A=100 and B=50 in c1 and C=0 in
   * c2, parameters kf=1e6 and kr=0.1, and the reversible reaction r: A + B <-> C with the kinetic
   * law c1 * (kf * A * B - kr * C).
   */
  public static SBMLDocument binding(int level, int version) throws Exception {
    SBMLDocument document = new SBMLDocument(level, version);
    Model model = document.createModel("binding");
    Compartment c1 = compartment(model, "c1", 1e-15);
    Compartment c2 = compartment(model, "c2", 5e-16);
    species(model, "A", c1, 100);
    species(model, "B", c1, 50);
    species(model, "C", c2, 0);
    model.createParameter("kf").setValue(1e6);
    model.createParameter("kr").setValue(0.1);
    reaction(model, "r", true, "c1 * (kf * A * B - kr * C)", "A", "B", "->", "C");
    return document;
  }

  public static Compartment compartment(Model model, String id, double size) {
    Compartment compartment = model.createCompartment(id);
    compartment.setSize(size);
    compartment.setConstant(true);
    return compartment;
  }

  public static Species species(Model model, String id, Compartment compartment, double amount) {
    Species species = model.createSpecies(id, compartment);
    species.setInitialAmount(amount);
    species.setConstant(false);
    species.setBoundaryCondition(false);
    return species;
  }

  /** Adds a reaction; the species before "->" are its reactants, those after its products. */
  public static Reaction reaction(Model model, String id, boolean reversible, String law,
      String... species) throws Exception {
    Reaction reaction = model.createReaction(id);
    reaction.setReversible(reversible);
    reaction.setFast(false);
    boolean products = false;
    for (String s : species) {
      if (s.equals("->")) {
        products = true;
      } else if (products) {
        reaction.createProduct(model.getSpecies(s)).setStoichiometry(1);
      } else {
        reaction.createReactant(model.getSpecies(s)).setStoichiometry(1);
      }
    }
    reaction.createKineticLaw().setMath(ASTNode.parseFormula(law));
    return reaction;
  }

  /** One compartment, irreversible reactions, mass action and stochastic rate constants. */
  public static SBMLFormalismInfo formalism() {
    SBMLFormalismInfo formalism = new SBMLFormalismInfo();
    formalism.addSupportedRateLaws(RateLaw.MASS_ACTION);
    formalism.setNeededRateConstantType(Approach.STOCHASTIC);
    return formalism;
  }

  /** Runs SBMLConverterPass on the document and returns the infos it created. */
  public static List<IPassInfo> convert(SBMLDocument document, SBMLFormalismInfo formalism) {
    return new ConversionManager(new SBMLModelInfo(new SymbolicSBMLModel(document)), formalism)
        .convert(new SBMLConverterPassFactory().create(new ParameterBlock()));
  }

  public static SBMLConverterInfo converterInfo(SBMLDocument document,
      SBMLFormalismInfo formalism) {
    return find(SBMLConverterInfo.class, convert(document, formalism));
  }

  /** Runs SBMLConverterPass, then SBMLModelCreationPass, and returns the created document. */
  public static SBMLDocument create(SBMLDocument document, SBMLFormalismInfo formalism) {
    ParameterBlock parameters = new ParameterBlock();
    List<IPassInfo> created =
        new ConversionManager(new SBMLModelInfo(new SymbolicSBMLModel(document)), formalism)
            .convert(new SBMLConverterPassFactory().create(parameters),
                new SBMLModelCreationPassFactory().create(parameters));
    return find(SBMLModelInfo.class, created).getModel().getAsDataStructure();
  }

  private static <T extends IPassInfo> T find(Class<T> type, List<IPassInfo> infos) {
    for (IPassInfo info : infos) {
      if (type.isInstance(info)) {
        return type.cast(info);
      }
    }
    return null;
  }
}
