/*
 * Reads the SBML file named by the first argument, converts it for a formalism that supports only
 * mass action laws and needs stochastic rate constants, and writes the converted model as SBML
 * shorthand to the second argument's path. The converter pass and then the model creation pass go
 * through one ConversionManager built from the wrapped input and the formalism. The created
 * SBMLModelInfo is then taken from the infos the passes return. A wrong argument count ends the
 * program with status 2, and an aborted conversion ends it with status 1.
 */
package model.sbml;

import java.io.File;
import java.util.List;
import java.util.logging.Level;

import model.sbml.converter.tools.Enums.Approach;
import model.sbml.converter.tools.Enums.RateLaw;
import model.sbml.info.SBMLFormalismInfo;
import model.sbml.info.SBMLModelInfo;
import model.sbml.pass.SBMLConverterPassFactory;
import model.sbml.pass.SBMLModelCreationPassFactory;
import model.sbml.writer.SBMLShorthandWriter;

import org.jamesii.SimSystem;
import org.jamesii.core.model.converter.info.plugintype.IPassInfo;
import org.jamesii.core.model.converter.manager.ConversionManager;
import org.jamesii.core.model.converter.manager.ConversionManager.ConversionAbortedException;
import org.jamesii.core.parameters.ParameterBlock;
import org.sbml.jsbml.SBMLDocument;
import org.sbml.jsbml.SBMLReader;

/**
 * Converts an SBML file for a formalism with one compartment, mass action kinetics, irreversible
 * reactions and stochastic rate constants, and writes the result as SBML shorthand.
 * Arguments: the SBML file to read and the file to write.
 */
public class ConversionExample {

  public static void main(String[] args) throws Exception {
    if (args.length != 2) {
      System.err.println("Usage: ConversionExample <input.xml> <output.txt>");
      System.exit(2);
    }
    SBMLDocument document = SBMLReader.read(new File(args[0]));
    SBMLModelInfo modelInfo = new SBMLModelInfo(new SymbolicSBMLModel(document));

    SBMLFormalismInfo formalism = new SBMLFormalismInfo();
    formalism.addSupportedRateLaws(RateLaw.MASS_ACTION);
    formalism.setNeededRateConstantType(Approach.STOCHASTIC);

    ConversionManager manager = new ConversionManager(modelInfo, formalism);
    ParameterBlock parameters = new ParameterBlock();
    List<IPassInfo> created;
    try {
      // Both passes share one parameter block and are handed over in this order: converter first,
      // model creation second.
      created = manager.convert(new SBMLConverterPassFactory().create(parameters),
          new SBMLModelCreationPassFactory().create(parameters));
    } catch (ConversionAbortedException e) {
      SimSystem.report(Level.SEVERE, "Conversion aborted: " + e.getMessage());
      System.exit(1);
      // This is never reached after exit, but it lets the compiler see created as assigned below.
      return;
    }
    SBMLModelInfo result = manager.getSpecificInfo(SBMLModelInfo.class,
        created.toArray(new IPassInfo[created.size()]));
    // The absolute path gives a bare file name a parent, so getParentFile is not null; mkdirs then
    // creates any missing directories.
    File target = new File(args[1]).getAbsoluteFile();
    target.getParentFile().mkdirs();
    new SBMLShorthandWriter().write(result.getModel(), target.toURI());
    SimSystem.report(Level.INFO, "Wrote " + args[1]);
  }
}
