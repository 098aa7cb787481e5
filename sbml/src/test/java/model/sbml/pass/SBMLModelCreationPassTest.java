/*
 * Tests that create builds the model of binding at the source's SBML level and version, with the
 * expected compartments, species, parameters, reactions and kinetic law. It also tests that on
 * level 3 the model gets default units. The two helpers join ids in list order into one bracketed,
 * comma-separated string, so a whole list is checked by one assertion.
 */
package model.sbml.pass;

import static model.sbml.Models.binding;
import static model.sbml.Models.create;
import static model.sbml.Models.formalism;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;
import org.sbml.jsbml.Model;
import org.sbml.jsbml.Reaction;
import org.sbml.jsbml.SBMLDocument;

class SBMLModelCreationPassTest {

  @Test
  void createsTheConvertedModelAtTheSourceLevel() throws Exception {
    // binding(2, 4) sets the source level and version, which the created document must keep.
    SBMLDocument created = create(binding(2, 4), formalism());

    assertEquals(2, created.getLevel());
    assertEquals(4, created.getVersion());
    Model model = created.getModel();
    assertEquals("binding", model.getId());
    assertEquals("[c1, c2, flat]", ids(model.getListOfCompartments()));
    assertEquals("[A, B, C]", ids(model.getListOfSpecies()));
    // C is placed in the compartment flat and not in c1 or c2.
    assertEquals("flat", model.getSpecies("C").getCompartment());
    assertEquals("[kf, kr]", ids(model.getListOfParameters()));
    assertEquals("[r_f, r_r]", ids(model.getListOfReactions()));
    Reaction backward = model.getReaction("r_r");
    assertEquals("C", backward.getReactant(0).getSpecies());
    assertEquals("[A, B]", speciesOf(backward.getListOfProducts()));
    // toFormula writes the law without spaces, so the expected text is "kr*C".
    assertEquals("kr*C", backward.getKineticLaw().getMath().toFormula());
    // On level 2 no substance units are set; the level 3 test below expects them.
    assertFalse(model.isSetSubstanceUnits());
  }

  @Test
  void setsDefaultUnitsOnLevelThree() throws Exception {
    Model model = create(binding(3, 1), formalism()).getModel();
    assertEquals("[r_f, r_r]", ids(model.getListOfReactions()));
    // The four unit ids are joined with single spaces, so one string comparison checks all of
    // them.
    assertEquals("mole second litre metre", model.getSubstanceUnits() + " "
        + model.getTimeUnits() + " " + model.getVolumeUnits() + " " + model.getLengthUnits());
  }

  private static String ids(Iterable<? extends org.sbml.jsbml.NamedSBase> elements) {
    StringBuilder ids = new StringBuilder();
    for (org.sbml.jsbml.NamedSBase element : elements) {
      // A separator is added only after the first id, so one element gives "[A]" and none gives
      // "[]".
      ids.append(ids.length() == 0 ? "" : ", ").append(element.getId());
    }
    return "[" + ids + "]";
  }

  private static String speciesOf(Iterable<org.sbml.jsbml.SpeciesReference> references) {
    StringBuilder ids = new StringBuilder();
    for (org.sbml.jsbml.SpeciesReference reference : references) {
      // Appends the referenced species id rather than the reference's own id.
      ids.append(ids.length() == 0 ? "" : ", ").append(reference.getSpecies());
    }
    return "[" + ids + "]";
  }
}
