/*
 * Runs the converter pass through Models on small SBML documents and checks the SBMLConverterInfo
 * it yields. The checks cover merging the compartments into one and splitting reversible reactions
 * into forward and backward ones. They also cover putting function calls and local parameter
 * values into the kinetic laws, converting rate constants for the formalism, calculating initial
 * assignments, and the messages with which unsupported input aborts the conversion. Abort messages
 * begin with the name of the model part concerned, such as MODEL or REACTIONS.
 */
package model.sbml.pass;

import static model.sbml.Models.binding;
import static model.sbml.Models.compartment;
import static model.sbml.Models.converterInfo;
import static model.sbml.Models.formalism;
import static model.sbml.Models.reaction;
import static model.sbml.Models.species;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import model.sbml.converter.ReactionInfo;
import model.sbml.converter.tools.Enums.Approach;
import model.sbml.converter.tools.Enums.RateLaw;
import model.sbml.converter.tools.UnitHandler;
import model.sbml.info.SBMLConverterInfo;
import model.sbml.info.SBMLFormalismInfo;

import org.jamesii.core.model.converter.manager.ConversionManager.ConversionAbortedException;
import org.junit.jupiter.api.Test;
import org.sbml.jsbml.ASTNode;
import org.sbml.jsbml.Compartment;
import org.sbml.jsbml.KineticLaw;
import org.sbml.jsbml.Model;
import org.sbml.jsbml.SBMLDocument;
import org.sbml.jsbml.Species;
import org.sbml.jsbml.SpeciesReference;

class SBMLConverterPassTest {

  /**
   * Formats each reference as species*stoichiometry; the stoichiometry is a double, so a plain 1
   * appears as 1.0.
   */
  private static List<String> refs(List<SpeciesReference> references) {
    List<String> ids = new ArrayList<>();
    for (SpeciesReference reference : references) {
      ids.add(reference.getSpecies() + "*" + reference.getStoichiometry());
    }
    return ids;
  }

  @Test
  void flattensCompartmentsAndSplitsReversibleReaction() throws Exception {
    SBMLConverterInfo info = converterInfo(binding(3, 1), formalism());

    assertTrue(info.isModelFlattened());
    assertEquals("flat", info.getFlatCompartmentId());
    // The merged size is the sum 1e-15 + 5e-16 of c1 and c2, and the delta lies far below both.
    assertEquals(1.5e-15, info.getCompartments().get("flat").getSize(), 1e-27);
    for (Species species : info.getSpecies().values()) {
      assertEquals("flat", species.getCompartment());
    }

    // The reversible r is expected as r_f and r_r and no longer under its own id, hence exactly
    // two reactions.
    ReactionInfo forward = info.getReactions().get("r_f");
    ReactionInfo backward = info.getReactions().get("r_r");
    assertEquals(2, info.getReactions().size());
    assertEquals(List.of("A*1.0", "B*1.0"), refs(forward.reaction.getListOfReactants()));
    assertEquals(List.of("C*1.0"), refs(forward.reaction.getListOfProducts()));
    assertEquals(List.of("C*1.0"), refs(backward.reaction.getListOfReactants()));
    assertEquals(List.of("A*1.0", "B*1.0"), refs(backward.reaction.getListOfProducts()));
    // Each direction keeps only its own term of the difference, without the c1 factor.
    assertEquals("kf*A*B", forward.reaction.getKineticLaw().getMath().toFormula());
    assertEquals("kr*C", backward.reaction.getKineticLaw().getMath().toFormula());
    assertEquals(RateLaw.MASS_ACTION, forward.rateLaw);
    assertEquals(RateLaw.MASS_ACTION, backward.rateLaw);
    assertEquals("kf", forward.rateConstant);
    assertEquals("kr", backward.rateConstant);

    // A model compartment named like the merged one keeps its own size.
    SBMLDocument named = new SBMLDocument(3, 1);
    Model model = named.createModel("named");
    // The model's own compartment takes the id flat, so the merged one must get another id.
    species(model, "A", compartment(model, "flat", 1e-15), 1);
    // c2 holds no species but still adds to the merged size: 1e-15 + 5e-16.
    compartment(model, "c2", 5e-16);
    SBMLConverterInfo renamed = converterInfo(named, formalism());
    assertEquals("flatflat", renamed.getFlatCompartmentId());
    assertEquals(1e-15, renamed.getCompartments().get("flat").getSize(), 1e-27);
    assertEquals(1.5e-15, renamed.getCompartments().get("flatflat").getSize(), 1e-27);
  }

  @Test
  void convertsRateConstantsByOrderAndStoichiometry() throws Exception {
    SBMLDocument document = new SBMLDocument(3, 1);
    Model model = document.createModel("dimer");
    Compartment cell = compartment(model, "cell", 2e-15);
    species(model, "M", cell, 10);
    species(model, "D", cell, 0);
    model.createParameter("k").setValue(3);
    // M listed twice: the references are merged into one of stoichiometry 2.
    reaction(model, "dim", false, "k * M * M", "M", "M", "->", "D");

    SBMLConverterInfo info = converterInfo(document, formalism());
    ReactionInfo dim = info.getReactions().get("dim");
    assertEquals(List.of("M*2.0"), refs(dim.reaction.getListOfReactants()));
    assertEquals(RateLaw.MASS_ACTION, dim.rateLaw);
    // The expected value for two molecules of one species is 3 * 2 / (6.022e23 * 2e-15), about
    // 4.98e-9; the tolerance is relative to it.
    double expected = 3 * 2 / (UnitHandler.AVOGADRO_NUMBER * 2e-15);
    assertEquals(expected, dim.rateConstantValue, expected * 1e-12);

    SBMLFormalismInfo continuous = formalism();
    continuous.setNeededRateConstantType(Approach.CONTINUOUS);
    // A copy of the model in a new document is converted for the continuous approach, which keeps
    // k at 3.
    SBMLDocument again = new SBMLDocument(3, 1);
    again.setModel(model.clone());
    assertEquals(3, converterInfo(again, continuous).getReactions().get("dim").rateConstantValue);
  }

  @Test
  void expandsFunctionsBeforeSplitting() throws Exception {
    SBMLDocument document = binding(2, 4);
    Model model = document.getModel();
    model.createFunctionDefinition("ma").setMath(ASTNode.parseFormula("lambda(k, x, y, k * x * y)"));
    // The expanded call ma(kf, A, B) must give the same forward term kf * A * B as the plain
    // model.
    model.getReaction("r").getKineticLaw().setMath(ASTNode.parseFormula("ma(kf, A, B) - kr * C"));

    SBMLConverterInfo info = converterInfo(document, formalism());
    assertEquals("kf*A*B",
        info.getReactions().get("r_f").reaction.getKineticLaw().getMath().toFormula());
    assertEquals("kr*C",
        info.getReactions().get("r_r").reaction.getKineticLaw().getMath().toFormula());
  }

  @Test
  void putsLocalParameterValuesInAnyPosition() throws Exception {
    SBMLDocument document = binding(2, 4);
    KineticLaw law = document.getModel().getReaction("r").getKineticLaw();
    law.createLocalParameter("kx").setValue(0.25);
    law.createLocalParameter("ky").setValue(4);
    // kx leads the forward term and ky ends the backward one, so both positions are tested.
    law.setMath(ASTNode.parseFormula("kx * A * B - C * ky"));

    SBMLConverterInfo info = converterInfo(document, formalism());
    ReactionInfo forward = info.getReactions().get("r_f");
    assertEquals("0.25*A*B", forward.reaction.getKineticLaw().getMath().toFormula());
    // Both local ids stay recorded on the forward info after their values are put in.
    assertEquals(Set.of("kx", "ky"), forward.localParameters);
    assertEquals("C*4",
        info.getReactions().get("r_r").reaction.getKineticLaw().getMath().toFormula());
  }

  @Test
  void calculatesAssignmentsThroughTheGraph() throws Exception {
    SBMLDocument document = binding(3, 1);
    Model model = document.getModel();
    model.createParameter("p").setValue(2);
    model.createFunctionDefinition("triple").setMath(ASTNode.parseFormula("lambda(x, 3 * x)"));
    model.createInitialAssignment().setVariable("kr");
    // triple(p) + 1 expands to 3 * p + 1, which is 7 with p = 2.
    model.getInitialAssignment(0).setMath(ASTNode.parseFormula("triple(p) + 1"));
    model.createInitialAssignment().setVariable("c2");
    // c2 becomes 1e-15 * 2 = 2e-15.
    model.getInitialAssignment(1).setMath(ASTNode.parseFormula("c1 * p"));
    SBMLFormalismInfo formalism = formalism();
    // A starts at 100 and B at 50, so only A reaches the cap.
    formalism.setHighestMoleculeCount(60);

    SBMLConverterInfo info = converterInfo(document, formalism);
    assertEquals(7, info.getParameters().get("kr").getValue());
    assertEquals(2e-15, info.getCompartments().get("c2").getValue(), 1e-27);
    // The flat volume is summed again from the assigned sizes.
    assertEquals(3e-15, info.getCompartments().get("flat").getSize(), 1e-27);
    // Species amounts are capped to the highest molecule count.
    assertEquals(60, info.getSpecies().get("A").getValue());
    assertEquals(50, info.getSpecies().get("B").getValue());
  }

  @Test
  void abortsWithTheReason() throws Exception {
    SBMLDocument levelOne = new SBMLDocument(1, 2);
    levelOne.createModel("old").createCompartment("cell");
    // A level 1 document aborts with a MODEL message even though it has a compartment.
    assertTrue(abortReason(levelOne, formalism()).startsWith(
        "MODEL: The level/version combination isn't supported!"));

    SBMLDocument empty = new SBMLDocument(3, 1);
    empty.createModel("empty");
    assertEquals("COMPARTMENT: No compartments given!", abortReason(empty, formalism()));

    SBMLDocument rateRule = binding(3, 1);
    rateRule.getModel().createRateRule().setVariable("kr");
    rateRule.getModel().getRule(0).setMath(ASTNode.parseFormula("1"));
    SBMLFormalismInfo algebraic = formalism();
    algebraic.setAlgebraicRulesSupport(true);
    // Support for algebraic rules does not cover rate rules.
    assertEquals("RULES: Can't handle rate rules.", abortReason(rateRule, algebraic));
    SBMLFormalismInfo rates = formalism();
    rates.setRateRulesSupport(true);
    // With rate rules supported, the conversion goes on and still splits r into two reactions.
    assertEquals(2, converterInfo(rateRule, rates).getReactions().size());

    SBMLDocument enzymatic = binding(3, 1);
    // Made irreversible, r is not split and keeps the id r in the messages and in the info.
    enzymatic.getModel().getReaction("r").setReversible(false);
    enzymatic.getModel().getReaction("r").getKineticLaw()
        .setMath(ASTNode.parseFormula("kf * A * B / (kr + A)"));
    // kf * A * B / (kr + A) has the constant kr plus the reactant A under a numerator holding A,
    // so it parses as enzymatic, which this formalism does not support.
    assertEquals("REACTIONS: (r)The converter determined the rate law to be ENZYMATIC which is "
        + "not in the list of supported rate laws of this formalism.",
        abortReason(enzymatic, formalism()));
    // A difference of species is of unknown kind.
    enzymatic.getModel().getReaction("r").getKineticLaw().setMath(ASTNode.parseFormula("A - B"));
    assertTrue(abortReason(enzymatic, formalism()).startsWith(
        "REACTIONS: (r)It can't be determined what kind of rate law"));
    SBMLFormalismInfo any = formalism();
    any.addSupportedRateLaws(RateLaw.ANY);
    // Once ANY is supported, the unknown law no longer aborts the conversion and is kept on r.
    assertEquals(RateLaw.UNKNOWN, converterInfo(enzymatic, any).getReactions().get("r").rateLaw);
  }

  /**
   * Fails the test unless the conversion throws ConversionAbortedException, and returns that
   * exception's message.
   */
  private static String abortReason(SBMLDocument document, SBMLFormalismInfo formalism) {
    return assertThrows(ConversionAbortedException.class,
        () -> converterInfo(document, formalism)).getMessage();
  }
}
