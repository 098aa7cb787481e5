/*
 * Tests SBMLShorthandWriter, which writes a model as shorthand text to a URI. The binding model
 * must give exactly the same text whether it is wrapped as an SBMLModel of its model or as a
 * SymbolicSBMLModel of its document. A second case checks that a parameter's name is quoted after
 * its value, and that a reaction without a kinetic law gets no formula line.
 */
package model.sbml.writer;

import static model.sbml.Models.binding;
import static model.sbml.Models.compartment;
import static model.sbml.Models.create;
import static model.sbml.Models.formalism;
import static model.sbml.Models.reaction;
import static model.sbml.Models.species;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import model.sbml.SBMLModel;
import model.sbml.SymbolicSBMLModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.sbml.jsbml.Model;
import org.sbml.jsbml.SBMLDocument;

class SBMLShorthandWriterTest {

  /**
   * Sections come in a fixed order, and each entry is indented two spaces with a blank line after
   * each section. Numbers print as Java double strings, so 1.5000000000000001E-15 keeps its
   * rounding error. Each species is prefixed with its compartment, and each reaction takes three
   * lines: its id, the stoichiometric equation and the kinetic law formula.
   */
  private static final String EXPECTED = "@model:2.4.2=binding\n\n"
      + "@compartments\n  c1=1.0E-15\n  c2=5.0E-16\n  flat=1.5000000000000001E-15\n\n"
      + "@species\n  flat:A=100.0\n  flat:B=50.0\n  flat:C=0.0\n\n"
      + "@parameters\n  kf = 1000000.0\n  kr = 0.1\n\n"
      + "@reactions\n"
      + "@r = r_f\n  1.0 A + 1.0 B -> 1.0 C\n  kf*A*B\n"
      + "@r = r_r\n  1.0 C -> 1.0 A + 1.0 B\n  kr*C\n\n";

  @Test
  void writesModelAndSymbolicModelAsShorthand(@TempDir Path dir) throws Exception {
    SBMLDocument document = create(binding(2, 4), formalism());
    SBMLShorthandWriter writer = new SBMLShorthandWriter();

    Path plain = dir.resolve("plain.txt");
    // write takes a URI, so the temporary path is converted with toUri.
    writer.write(new SBMLModel(document.getModel()), plain.toUri());
    assertEquals(EXPECTED, Files.readString(plain));

    Path symbolic = dir.resolve("symbolic.txt");
    writer.write(new SymbolicSBMLModel(document), symbolic.toUri());
    // The symbolic wrapper must produce the same text as the plain one.
    assertEquals(EXPECTED, Files.readString(symbolic));
  }

  @Test
  void quotesParameterNamesAndLeavesOutAMissingKineticLaw(@TempDir Path dir) throws Exception {
    // Built by hand on level 3.1 instead of through binding, so that only one parameter and one
    // reaction are present.
    SBMLDocument document = new SBMLDocument(3, 1);
    Model model = document.createModel("decay");
    species(model, "A", compartment(model, "cell", 1), 5);
    model.createParameter("k").setName("decay rate");
    model.getParameter("k").setValue(0.1);
    model.getParameter("k").setConstant(true);
    // The kinetic law is removed after the reaction is made, to cover a reaction without one.
    reaction(model, "r", false, "k * A", "A", "->").unsetKineticLaw();

    Path target = dir.resolve("decay.txt");
    new SBMLShorthandWriter().write(new SBMLModel(model), target.toUri());
    String written = Files.readString(target);
    // The parameter's name follows its value in double quotes.
    assertTrue(written.contains("\n  k = 0.1 \"decay rate\"\n"), written);
    // With no products the equation line ends in "-> " with a trailing space, and no formula line
    // follows.
    assertTrue(written.endsWith("@reactions\n@r = r\n  1.0 A -> \n\n"), written);
  }
}
