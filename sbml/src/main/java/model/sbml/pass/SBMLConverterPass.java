/*
 * Converts a parsed SBML model into an SBMLConverterInfo plus a DependencyInfo for a target
 * formalism, checking each model element against the formalism's capabilities and aborting or
 * warning when one is unsupported. reinit must run before run: it reads the SBML model and
 * formalism from the pass infos and resets the converter info, the assignment graph and the
 * pending rule ids. run then walks the model's lists in a fixed order, registering compartments,
 * species, parameters, initial assignments, rules and reactions as nodes of the assignment graph.
 * It then evaluates that graph to overwrite initial values. Reversible reactions may be split in
 * two, and mass action rate constants are converted between continuous and stochastic readings and
 * rescaled for a merged compartment.
 */
package model.sbml.pass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import model.sbml.converter.AssignmentGraphAST;
import model.sbml.converter.ReactionInfo;
import model.sbml.converter.tools.ASTNodeTools;
import model.sbml.converter.tools.Enums.Approach;
import model.sbml.converter.tools.Enums.RateLaw;
import model.sbml.converter.tools.RateLawParser;
import model.sbml.converter.tools.SBMLErrors.ErrorType;
import model.sbml.converter.tools.UnitHandler;
import model.sbml.info.DependencyInfo;
import model.sbml.info.SBMLConverterInfo;
import model.sbml.info.SBMLFormalismInfo;
import model.sbml.info.SBMLModelInfo;

import org.jamesii.core.model.converter.info.AssignmentGraphInfo;
import org.jamesii.core.model.converter.info.plugintype.IPassInfo;
import org.jamesii.core.model.converter.manager.plugintype.IConversionManager;
import org.jamesii.core.model.converter.pass.ModelConverterPass;
import org.jamesii.core.util.misc.Pair;
import org.sbml.jsbml.ASTNode;
import org.sbml.jsbml.ASTNode.Type;
import org.sbml.jsbml.AssignmentRule;
import org.sbml.jsbml.CallableSBase;
import org.sbml.jsbml.Compartment;
import org.sbml.jsbml.Constraint;
import org.sbml.jsbml.Event;
import org.sbml.jsbml.FunctionDefinition;
import org.sbml.jsbml.InitialAssignment;
import org.sbml.jsbml.KineticLaw;
import org.sbml.jsbml.ListOf;
import org.sbml.jsbml.LocalParameter;
import org.sbml.jsbml.Model;
import org.sbml.jsbml.Parameter;
import org.sbml.jsbml.Quantity;
import org.sbml.jsbml.Reaction;
import org.sbml.jsbml.Rule;
import org.sbml.jsbml.SBMLDocument;
import org.sbml.jsbml.Species;
import org.sbml.jsbml.SpeciesReference;
import org.sbml.jsbml.UnitDefinition;

public class SBMLConverterPass extends ModelConverterPass {

	/**
	 * Compared as plain "level.version" strings against the model, so level 3 version 2 ("3.2") is
	 * rejected.
	 */
	private final String[] SUPPORTED_VERSIONS = { "2.1", "2.2", "2.3", "2.4", "3.1" };

	/**
	 * Base id for the merged compartment; it is doubled until it no longer clashes with a model
	 * compartment id.
	 */
	private final String DEFAULT_FLAT = "flat";

	private Model sbmlModel;

	protected SBMLFormalismInfo formalism;

	protected SBMLConverterInfo info;

	/**
	 * Holds the assignment graph and is one of the two infos the pass returns.
	 */
	protected DependencyInfo assignments;

	/**
	 * Collects every compartment, species, parameter, initial assignment, assignment rule and
	 * kinetic law as a node, so calculateAssignments can evaluate them.
	 */
	private AssignmentGraphAST graph;

	/**
	 * For Supporting Rules and Assignments for Parameters-
	 * you'll have to check, that there is no reaction, who
	 * uses these parameters.
	 */
	private Collection<String> checkOnUse;

	/**
	 * The set is created once and only cleared in reinit, so the same pass instance can be run on
	 * several models.
	 */
	public SBMLConverterPass() {
		checkOnUse = new HashSet<String>();
	}

	@Override
	public Collection<Pair<Class<? extends IPassInfo>, Boolean>> requires() {
		// Both inputs are read in reinit through the manager, so the pass cannot run without them.
		addRequirement(SBMLFormalismInfo.class, false);
		addRequirement(SBMLModelInfo.class, false);
		return requirements;
	}

	@Override
	public Collection<Class<? extends IPassInfo>> fullfills() {
		// Adds to the inherited collection on each call and returns it.
		fullfillments.add(SBMLConverterInfo.class);
		fullfillments.add(AssignmentGraphInfo.class);
		return fullfillments;
	}


	@Override
	public void reinit(IConversionManager manager, IPassInfo... information) {
		super.reinit(manager, information);
		// The formalism must be read before the graph is created, because the graph is sized by
		// the formalism's highest molecule count.
		SBMLModelInfo modelInfo = manager.getSpecificInfo(SBMLModelInfo.class, information);
		this.formalism = manager.getSpecificInfo(SBMLFormalismInfo.class, information);

		// The model info is expected to wrap a JSBML SBMLDocument; its Model is what all later
		// steps read and modify in place.
		sbmlModel = ((SBMLDocument) modelInfo.getModel().getAsDataStructure()).getModel();

		this.info = new SBMLConverterInfo();
		this.assignments = new DependencyInfo();
		this.graph = new AssignmentGraphAST(formalism.getHighestMoleculeCount());
		assignments.setGraph(graph);
		// Drops ids left over from a previous run, otherwise they would trigger the
		// unused-assignment warning again.
		checkOnUse.clear();
	}

	@Override
	public Collection<IPassInfo> run() {
		boolean levelVersionSupported = false;
		// Built the same way as the entries of SUPPORTED_VERSIONS, e.g. level 2 version 4 gives
		// "2.4".
		String thisVersion = sbmlModel.getLevel() + "." + sbmlModel.getVersion();
		for (String supported : SUPPORTED_VERSIONS) {
			if (supported.equals(thisVersion)) {
				levelVersionSupported = true;
				break;
			}
		}
		if (!levelVersionSupported) {
			abort(ErrorType.MODEL, "The level/version combination isn't supported! "
					+ "Only the combinations " + Arrays.toString(SUPPORTED_VERSIONS)
					+ " are currently supported, but your model has "
					+ sbmlModel.getLevel() + "." + sbmlModel.getVersion() + ".");
		}

		// Replace the spaces in the model id.
		info.setModelName(sbmlModel.getId().replace(" ", "_"));
		// Function definitions are handed to ASTNodeTools before any later step runs, so the
		// formulas it expands or substitutes can resolve calls to them. Reactions come before
		// calculateAssignments because that step needs info.getReactions() filled to skip reaction
		// nodes; events and constraints only depend on the checks of their own lists.
		info.setLevelVersion(sbmlModel.getLevel(), sbmlModel.getVersion());

		// Process objects (or add them to the declarative model directly)
		processFunctionDefinitionsList();
		processUnitDefinitionsList();
		ASTNodeTools.setFunctionDefinitions(info.getFunctionDefinitions());
		processCompartmentList();
		processSpeciesList();
		processParametersList();
		processInitialAssignments();
		processRulesList();
		processReactionsList();
		calculateAssignments();
		processEventsList();
		processConstraintsList();

		// Both infos are added after all lists are processed, so consumers see the fully adjusted
		// model.
		creations.add(assignments);
		creations.add(info);

		return creations;
	}

	/********************************
	 *     FUNCTION DEFINITIONS     *
	 ********************************/
	private void processFunctionDefinitionsList() {
		// Function definitions are stored unchanged.
		for (FunctionDefinition definition : sbmlModel.getListOfFunctionDefinitions()) {
			info.add(definition);
		}
	}

	/****************************
	 *       LISTOF UNIT        *
	 ****************************/
	private void processUnitDefinitionsList() {
		// Unit definitions are only recorded; no unit conversion is applied to any value.
		for (UnitDefinition definition : sbmlModel.getListOfUnitDefinitions()) {
			info.add(definition);
		}
		// Units aren't supported yet. But maybe they should.
	}

	/************************************
	 *       LISTOF COMPARTMENTS        *
	 ************************************/
	private void processCompartmentList() {
		// There has to be at least one compartment in the model.
		ListOf<Compartment> compartments = sbmlModel.getListOfCompartments();

		// A model without compartments cannot place its species, so conversion is aborted.
		if (compartments.size() == 0) {
			abort(ErrorType.COMPARTMENT, "No compartments given!");
		}

		// A single compartment is kept as is even for a single-compartment formalism; merging only
		// happens for two or more.
		if ((compartments.size() > 1) && !formalism.isMultiCompartmentsSupported()) {
			warn(ErrorType.COMPARTMENT, "More than one compartment is not supported by this formalism. "
					+ "Will try to simulate the behaviour by merging all compartments to a new single "
					+ "compartment and altering the reactions and species.");
			info.setModelFlattened(true);
			String flatId = DEFAULT_FLAT;
			while (sbmlModel.getCompartment(flatId) != null) {
				// Doubling grows the id quickly: if "flat" and "flatflat" both exist, the next try
				// is "flatflatflatflat".
				flatId = flatId + flatId; // Makes something like flat, flatflat, ...
			}
			info.setFlatCompartmentId(flatId);
			// The merged compartment is created before the loop below, so species can be
			// reassigned to it later in processSpeciesList.
			setFlatCompartmentVolume();

		}

		for (Compartment compartment : compartments) {
			adjustAndAddCompartment(compartment);
			// Each compartment becomes a graph node with its size as value, so initial assignments
			// and rules can later override it.
			graph.addAssignment(compartment, compartment.getValue());
		}
	}

	private void adjustAndAddCompartment(Compartment compartment) {
		// Synchronize JSBML compartment information with internal compartments.

		String compartmentId = adjustID(compartment.getId());
		// The JSBML object itself is renamed, so later lookups by the original id with spaces or
		// hyphens will not match.
		compartment.setId(compartmentId);

		if (!compartment.isConstant() && !formalism.isVariableCompartmentsSupported()) {
			abort(ErrorType.COMPARTMENT, compartmentId, "Variable compartment sizes are not supported yet.");
		}
		if (compartment.isSetOutside()) {
			warn(ErrorType.COMPARTMENT, compartmentId, "Positioning relationships between compartments "
					+ "are not supported yet.They will be ingored.");
		}

		// Zero-dimensional compartments keep their value unset; calculateAssignments also skips
		// them.
		double compartmentSize = compartment.getSize();
		double dimension = compartment.getSpatialDimensions();

			if (dimension == 0d) {
				warn(ErrorType.COMPARTMENT, "Can not set the size of zero dimension compartments");
			} else {
				compartment.setValue(compartmentSize);
			}

		// The original compartments stay registered even when merged, so species lookups and rate
		// constant scaling can still use their sizes.
		info.add(compartment);

	}

	/**
	 * Calculates the total volume of the compartments that are merged to a single compartment
	 * and sets this to the volume of the so called flat compartment.
	 */
	private void setFlatCompartmentVolume() {
		ListOf<Compartment> compartments = sbmlModel.getListOfCompartments();

		// The merged volume is the plain sum of the model compartments' sizes; e.g. sizes 1 and 3
		// give 4. It is recomputed by calculateAssignments when an assignment changes a
		// compartment.
		double flatVolume = 0;
		for (Compartment compartment : compartments) {
			flatVolume += compartment.getSize();
		}
		String flatId = info.getFlatCompartmentId();
		Compartment flatComp = new Compartment(sbmlModel.getLevel(), sbmlModel.getVersion());
		flatComp.setId(flatId);
		// A new compartment object is added each time this is called; it is never added to the
		// SBML model itself.
		info.add(flatComp);
		flatComp.setSize(flatVolume);
	}

	/*************************
	 *       LISTOF SPECIES       *
	 *************************/

	/**
	 * Process the current list of species.
	 */
	private void processSpeciesList() {
		ListOf<Species> allSpecies = sbmlModel.getListOfSpecies();

		for (Species species : allSpecies) {
			String speciesId = adjustID(species.getId());

			String speciesCompartmentId = species.getCompartment();
			// The check uses the compartment id as written on the species; compartments were
			// renamed by adjustID before this loop, so an id containing spaces or hyphens no
			// longer matches.
			if (!info.getCompartments().containsKey(speciesCompartmentId)) {
				abort(ErrorType.SPECIES, speciesId,
						"Species is located in a compartment which is not defined or ignored. "
								+ "(Compartment = " + speciesCompartmentId + ")");
			}

			boolean speciesIsSet = true;
			double speciesInitialQuantity = 0;
			// An initial amount wins over an initial concentration; if neither is set, the species
			// keeps whatever value JSBML already holds.
			if (species.isSetInitialAmount()) {
				speciesInitialQuantity = species.getInitialAmount();
			} else if (species.isSetInitialConcentration()) {
				speciesInitialQuantity = species.getInitialConcentration();
			} else {
				speciesIsSet = false;
			}

			if (speciesIsSet) {
				species.setValue(speciesInitialQuantity);
			}

			// Only a warning here; the actual handling is done in handleReactions, which leaves
			// such species out of reaction lists.
			if (species.isConstant() && !formalism.isConstantSpeciesSupported()) {
				warn(ErrorType.SPECIES, speciesId, "Constant species amounts are not supported yet. "
						+ "It will be tried to simulate this behavior by modifying some reactions.");
			}
			if (species.isBoundaryCondition() && !formalism.isBoundarySpeciesSupported()) {
				warn(ErrorType.SPECIES, speciesId, "Species on the boundary of the reaction system, "
						+ "i.e. its quantity is not determined by the reactions, are not supported yet. "
						+ "It will be tried to simulate this behavior by modifying some reactions.");
			}

			if (info.isModelFlattened()) {
				// Species are moved to the merged compartment only after the compartment check
				// above, which used their original compartment.
				species.setCompartment(info.getFlatCompartmentId());
			}
			species.setId(speciesId);
			info.add(species);
			// The value stored in the graph is the initial amount or concentration chosen above,
			// before any assignment is applied.
			graph.addAssignment(species, species.getValue());
		}
	}


	/****************************
	 *    LISTOF PARAMETERS     *
	 ****************************/
	private void processParametersList() {
		ListOf<Parameter> parameters = sbmlModel.getListOfParameters();
		for (Parameter parameter : parameters) {
			String parameterId = adjustID(parameter.getId());
			Double value = parameter.getValue();
			// A parameter without a value gets NaN instead of JSBML's default, so an unset value
			// can be told apart in later computations.
			if (!parameter.isSetValue()) {
				value = Double.NaN;
			}

			// Variable parameters only cause a warning; their value is used as a constant.
			if (!parameter.isConstant() && !formalism.isVariableParametersSupported()) {
				warn(ErrorType.PARAMETER, parameterId, "Variable parameters are not supported. "
						+ "They will be treated as constants.");
			}

			parameter.setId(parameterId);
			parameter.setValue(value);
			info.add(parameter);
			graph.addAssignment(parameter, parameter.getValue());
		}
	}

	/*********************************
	 *    LISTOF INITIALASSIGNMENTS  *
	 *********************************/
	private void processInitialAssignments() {
		ListOf<InitialAssignment> initialAssignments = sbmlModel.getListOfInitialAssignments();

		for (InitialAssignment initAssignment : initialAssignments) {
			// An initial assignment adds its formula to the graph for the target symbol,
			// overriding the plain value registered for it earlier.
			graph.addAssignment(initAssignment.getVariableInstance(), initAssignment.getMath());
			info.add(initAssignment);
		}
	}

	/**
	 *    LISTOF RULES
	 */
	private void processRulesList() {
		ListOf<Rule> rules = sbmlModel.getListOfRules();

		for (Rule rule : rules) {
			// Algebraic and rate rules abort only when the formalism lacks support; supported ones
			// are just recorded by info.add below.
			if (rule.isAlgebraic() && !formalism.isAlgebraicRulesSupported()) {
				abort(ErrorType.RULES, "Algebraic rules are not supported yet.");
			} else if (rule.isAssignment()) {
				AssignmentRule assignRule = (AssignmentRule) rule;
				String identifier = assignRule.getVariable();
				adjustID(identifier);
				// The rule formula becomes the graph entry for its variable, just like an initial
				// assignment.
				graph.addAssignment(assignRule.getVariableInstance(), assignRule.getMath());
				// The variable id is remembered until a reaction uses the same id as reactant or
				// product; ids still left after all reactions trigger a warning.
				checkOnUse.add(identifier);
			} else if (rule.isRate() && !formalism.isRateRulesSupported()) {
				abort(ErrorType.RULES, "Can't handle rate rules.");
			}

			// Every rule is recorded, including the assignment rules already placed in the graph.
			info.add(rule);
		}
	}

	/**
	 * Calculate the assignments and replace variables which have assignments.
	 * This allows implicitly using of the assignments.
	 */
	private void calculateAssignments() {
		boolean compartmentChanged = false;
		
		// Each symbol provided by the graph is evaluated, e.g. an initial assignment "k = 2 * k0"
		// with k0 = 3 stores 6 as k's value.
		for (CallableSBase identifier : graph.getProvidedDependencies()) {
			double value = graph.calculate(identifier);
			// Reactions were added to the graph with their kinetic laws; their computed rate is
			// not written back to any quantity.
			if (info.getReactions().get(identifier.getId()) != null) {
				// Assignments to reactions are not applied here.
				continue;
			}
			String symbolId = identifier.getId();
			Quantity quantity = null;

			// The lookups are not exclusive: if an id is found in several maps, a later one
			// (parameters last) decides which quantity is set.
			if (info.getSpecies().containsKey(symbolId)) {
				quantity = info.getSpecies().get(symbolId);
			}

			if (info.getCompartments().containsKey(symbolId)) {
				quantity = info.getCompartments().get(symbolId);
				if (((Compartment) quantity).getSpatialDimensions() == 0) {
					// The size of compartments with spatial dimension of zero can't be specified anyway,
					// so just ignore them.
					continue;
				}
				compartmentChanged = true;
			}

			if (info.getParameters().containsKey(symbolId)) {
				quantity = info.getParameters().get(symbolId);
			}

			if (quantity == null) {
				warn(ErrorType.MODEL, symbolId, "There is no species, compartment or parameter"
						+ "the assignment could be used for. It will be ignored.");
				continue;
			}

			quantity.setValue(value);
		}
		// A changed compartment size would make the summed merged volume stale, so it is
		// recomputed.
		if (info.isModelFlattened() && compartmentChanged) {
			setFlatCompartmentVolume();
		}
	}

	/**
	 *    LISTOF REACTIONS
	 */

	private void processReactionsList() {
		ListOf<Reaction> reactions = sbmlModel.getListOfReactions();

		// Whatever handleReactions leaves in checkOnUse belongs to rules whose variable never
		// appeared as a reactant or product.
		handleReactions(reactions);

		// After all reactions are read in, those ids which are not used in the assignments
		// are the ones, that are only relevant for the representation of data in the SBML.
		if (checkOnUse.size() > 0) {
			warn(ErrorType.MODEL, "There are assignments or rules for variables "
					+ "that are not present in any kinetic law. Probably because they "
					+ "are meant for observation. This is not supported and they will be ignored.");
		}

	}

	/**
	 * Rebuilds each reaction's reactant and product lists, then optionally splits it and registers
	 * it. Reverse halves produced by splitting are collected and handled by one recursive call;
	 * they are marked irreversible, so that call does not split again.
	 */
	private void handleReactions(List<Reaction> reactions) {
		List<Reaction> unhandledReactions = new ArrayList<Reaction>();


		for (Reaction reaction : reactions) {

			String reactionId = adjustID(reaction.getId());
			reaction.setId(reactionId);

			if (reaction.isFast() && !formalism.isFastReactionsSupported()) {
				abort(ErrorType.REACTIONS, reactionId, "Fast reactions are not supported.");
			}
			if ((reaction.getListOfModifiers().size() != 0) && !formalism.isReactionModifiersSupported()) {
				abort(ErrorType.REACTIONS, reactionId, "Modifiers are not supported");
			}

			// products and reactants
			int level = reaction.getLevel();
			int version = reaction.getVersion();
			ListOf<SpeciesReference> reactantsUnmodified = reaction.getListOfReactants();
			// Fresh lists with the reaction's level and version receive clones, so filtering and
			// merging happen on new lists that replace the old ones below.
			ListOf<SpeciesReference> reactants = new ListOf<SpeciesReference>(level, version);
			ListOf<SpeciesReference> productsUnmodified = reaction.getListOfProducts();
			ListOf<SpeciesReference> products = new ListOf<SpeciesReference>(level, version);


			for (SpeciesReference speciesReference : productsUnmodified) {
				// A species named twice in one list is merged into a single reference with summed
				// stoichiometry.
				if (updatePresentReference(products, speciesReference)) {
					continue;
				}

				Species species = sbmlModel.getSpecies(speciesReference.getSpecies());

				// Products of unsupported constant or boundary species are skipped before the rule
				// check, so such a species stays in checkOnUse.
				if ((species.isConstant() && !formalism.isConstantSpeciesSupported())
						|| (species.isBoundaryCondition() && !formalism.isBoundarySpeciesSupported())) {
					// Unsupported constant or boundary species are left out of the products.
					continue;
				}

				checkOnUse(reactionId, species.getId());

				products.add(speciesReference.clone());

			}

			// Check reactants on proper attributes
			for (SpeciesReference speciesReference : reactantsUnmodified) {
				if (updatePresentReference(reactants, speciesReference)) {
					continue;
				}

				Species species = sbmlModel.getSpecies(speciesReference.getSpecies());

				if ((species.isBoundaryCondition() && !formalism.isBoundarySpeciesSupported())
						|| (species.getConstant() && !formalism.isConstantSpeciesSupported())) {
					// Unsupported constant or boundary species are left out of the reactants.
				} else {
					reactants.add(speciesReference.clone());
				}
				// Unlike products, reactants are checked against the rule ids even when the
				// species was left out above.
				checkOnUse(reactionId, species.getId());

			}

			//then set them again, as now they (should) be modified.
			reaction.setListOfProducts(products);
			reaction.setListOfReactants(reactants);


			// Reversible Reactions:
			if (reaction.isReversible() && !formalism.isReversibleReactionsSupported()) {
				warn(ErrorType.REACTIONS, reactionId, "Reversible reactions are not supported by this formalism. "
						+ "Trying to create two irreversible reactions out of the reversible.");

				// The forward half replaces the current reaction and is registered right away; the
				// reverse half waits for the recursive call.
				Pair<Reaction, Reaction> splitted = splitReaction(reaction);

				reaction = splitted.getFirstValue();
				unhandledReactions.add(splitted.getSecondValue());
			}
			addReaction(reaction);
			// The kinetic law formula becomes a graph node, which calculateAssignments later
			// evaluates but does not write back.
			graph.addAssignment(reaction, reaction.getKineticLaw().getMath());
		}
		if (unhandledReactions.size() > 0) {
			handleReactions(unhandledReactions);
		}
	}

	/**
	 * Returns true if the species is already in the list, after adding the new stoichiometry to
	 * that entry. For example, a reaction listing A with 1 and again A with 2 ends with one
	 * reference to A with stoichiometry 3.
	 */
	private boolean updatePresentReference(List<SpeciesReference> list, SpeciesReference reference) {
		for (SpeciesReference ref : list) {
			if (ref.getSpecies().equals(reference.getSpecies())) {
				ref.setStoichiometry(ref.getStoichiometry() + reference.getStoichiometry());

				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the id from the pending rule ids on first use and aborts if the formalism supports
	 * neither assignment nor rate rules; later uses of the same id find it already removed and
	 * pass.
	 */
	private void checkOnUse(String reactionId, String id) {
		if (checkOnUse.contains(id)) {
			checkOnUse.remove(id);
			if (!formalism.isAssignmentRulesSupported() && !formalism.isRateRulesSupported()) {
				abort(ErrorType.REACTIONS, reactionId, "There is a rule for the parameter or species "
						+ "with the id " + id + ". " + "This is not supported.");
			}
		}
	}

	/**
	 * Splits a reversible reaction into a forward and a reverse reaction. The current reaction is
	 * renamed and becomes the forward one, and a clone becomes the reverse one with reactants and
	 * products swapped. For "k1*A - k2*B" on reaction R1, R1_f gets "k1*A" and R1_r gets "k2*B".
	 */
	private Pair<Reaction, Reaction> splitReaction(Reaction reaction) {
		Pair<Reaction, Reaction> split = new Pair<Reaction, Reaction>();

		// The formula is cloned before ASTNodeTools.expand, so the reaction keeps its own formula
		// until it is replaced explicitly below.
		ASTNode kineticMath = reaction.getKineticLaw().getMath().clone();
		kineticMath = ASTNodeTools.expand(kineticMath);
		Reaction newReaction = reaction.clone();
		newReaction.setParent(reaction.getParentSBMLObject());


		// If the rate is multiplied by a compartment, the compartment factor is dropped
		// and only the other factor is split.
		if (kineticMath.getType() == Type.TIMES) {
			// With a product such as "cell * (k1*A - k2*B)" where cell is a compartment id, only
			// the bracketed difference is split and the compartment factor is dropped from both
			// halves.
			ASTNode leftChild = kineticMath.getLeftChild();
			ASTNode rightChild = kineticMath.getRightChild();
			if ((leftChild.getType() == Type.NAME)
					&& info.getCompartments().containsKey(leftChild.getName())) {
				kineticMath = rightChild;
			} else if ((rightChild.getType() == Type.NAME)
					&& info.getCompartments().containsKey(rightChild.getName())) {
				kineticMath = leftChild;
			}
		}

		ASTNode mathForOldReaction = null;
		ASTNode mathForNewReaction = null;

		switch (kineticMath.getType()) {
		case MINUS:
			mathForOldReaction = kineticMath.getLeftChild();
			mathForNewReaction = kineticMath.getRightChild();
			break;
		// A single name gives the same rate to both directions without a warning.
		case NAME:
			mathForOldReaction = kineticMath;
			mathForNewReaction = kineticMath;
			break;
		// Any other shape, such as a sum or a product of two non-compartment factors, uses the
		// whole formula for both directions.
		default:
			mathForOldReaction = kineticMath;
			mathForNewReaction = kineticMath;
			warn(ErrorType.REACTIONS, reaction.getId(), "Can not determine the rates"
					+ " for the forward and backwards reaction due to the "
					+ "structure of the rate formula. The formula has to have the "
					+ "structure \"Rate_forward - Rate_backwards\", but you have "
					+ kineticMath.toFormula() + "\nWill therefore use this formula "
					+ "for both reactions.");
		}

		String reactionId = reaction.getId();

		warn(ErrorType.REACTIONS, reactionId, "Splitted the reaction. Will use the formula "
				+ mathForOldReaction + " for the forward reaction and "
				+ mathForNewReaction + " for the backwards reaction.");

		// Find Ids:
		String appendix = "_f";
		// The suffix doubles until the id is free in the model, e.g. "R1_f", then "R1_f_f", then
		// "R1_f_f_f_f"; the same happens with "_r" below.
		while (sbmlModel.getReaction(reactionId + appendix) != null) {
			appendix = appendix + appendix;
		}
		reaction.setId(reactionId + appendix);
		reaction.getKineticLaw().setMath(mathForOldReaction);
		reaction.setReversible(false);

		appendix = "_r";
		while (sbmlModel.getReaction(reactionId + appendix) != null) {
			appendix = appendix + appendix;
		}
		newReaction.setId(reactionId + appendix);
		newReaction.getKineticLaw().setMath(mathForNewReaction);
		// The reverse reaction takes the forward reaction's already filtered and merged lists,
		// swapped.
		newReaction.setListOfProducts(reaction.getListOfReactants().clone());
		newReaction.setListOfReactants(reaction.getListOfProducts().clone());
		newReaction.setReversible(false);

		split.setFirstValue(reaction);
		split.setSecondValue(newReaction);
		return split;
	}

	/**
	 * Builds the ReactionInfo for one reaction. It inlines each local parameter's value into the
	 * kinetic law, then classifies the rate law and aborts if the formalism cannot use it. Only a
	 * mass action law gets further processing.
	 */
	private void addReaction(Reaction reaction) {
		ReactionInfo reactInfo = new ReactionInfo(reaction);
		KineticLaw kinetic = reaction.getKineticLaw();

		Collection<String> locals = new HashSet<String>();
		for (LocalParameter param : kinetic.getListOfLocalParameters()) {
			locals.add(param.getId());
			// Each local parameter is substituted on its own, so with parameters k and m the
			// formula is rewritten twice, once per id.
			kinetic.setMath(ASTNodeTools.substitute(kinetic.getMath(),
					Map.of(param.getId(), new ASTNode(param.getValue()))));
		}
		reactInfo.localParameters = locals;

		RateLaw law = RateLawParser.determineRateLaw(reactInfo, info);
		reactInfo.rateLaw = law;


		Collection<RateLaw> laws = formalism.getSupportedRateLaws();
		// UNKNOWN is accepted only if the formalism lists ANY.
		if ((law == RateLaw.UNKNOWN) && !laws.contains(RateLaw.ANY)) {
			abort(ErrorType.REACTIONS, reaction.getId(), "It can't be determined what kind of "
					+ "rate law the kinetic mechanism uses. Therefore it can't be "
					+ "predicted if the formalism supports this kind of rate law.");
		}

		// Any law not named by the formalism is accepted only through ANY.
		if (!laws.contains(law) && !laws.contains(RateLaw.ANY)) {
			abort(ErrorType.REACTIONS, reaction.getId(), "The converter determined the rate law to be "
					+ law	+ " which is not in the list of supported rate laws of this formalism.");
		}


		switch (law) {
		case MASS_ACTION:
			handleMassActionRateLaw(reactInfo);
			break;
		case ENZYMATIC:
			handleEnzymaticRateLaw(reactInfo);
			break;
		case HILL_TYPE:
			handleHillTypeRateLaw(reactInfo);
			break;
		default:
			break;
		}
		info.add(reactInfo);
	}

	/**
	 * Finds the rate constant of a mass action reaction and stores its name and converted value.
	 * If no single parameter occurs in the formula, a single numeric literal is used instead,
	 * unconverted; with none or several literals the value stays unset.
	 */
	private void handleMassActionRateLaw(ReactionInfo reacInfo) {
		Reaction reaction = reacInfo.reaction;
		KineticLaw kineticLaw = reaction.getKineticLaw();
		int sboTerm = kineticLaw.getSBOTerm();
		String rateConstant = determineRateConstant(reacInfo);

		if (rateConstant == null) {
			warn(ErrorType.REACTIONS, reacInfo.reaction.getId(), "There is no "
					+ "parameter in the mass action kinetic law of this reaction."
					+ "The rate constant name can't be determined.");
			Collection<Double> constants = findConstants(kineticLaw.getMath());
			if (constants.size() != 1) {
				warn(ErrorType.REACTIONS, reacInfo.reaction.getId(), "There is also no "
						+ "or more than one constant value that could be the rate constant. "
						+ "Can not determien the rate constant at all.");
			} else {
				// The collection has exactly one element here, so the loop just takes it.
				for (Double constant : constants) {
					reacInfo.rateConstantValue = constant;
				}
			}
			return;
		}

		Double reactionRateConstant = null;

		// Local parameters shadow global ones, so the local list is searched first.
		if (reacInfo.localParameters.contains(rateConstant)) {
			for (LocalParameter localParam : kineticLaw.getListOfLocalParameters()) {
				if (localParam.getId().equals(rateConstant)) {
					reactionRateConstant = localParam.getValue();
				}
			}
		} else {
			reactionRateConstant = info.getParameters().get(rateConstant).getValue();
		}

		// SBO terms are not supported, so the default interpretation is used.
		Approach readRateAs = Approach.CONTINUOUS;
		// This warning is logged for every mass action reaction with a named rate constant,
		// whatever its SBO term is.
		warn(ErrorType.MODEL, "The given sboTerm " + sboTerm + " isn't supported by the system. "
				+ "Therefore it can't be determined how the rate law should be used. "
				+ "The default interpretation " + readRateAs + " will be used.");

		double conversion = convertReactionRateConstant(reaction, reactionRateConstant, readRateAs);
		reacInfo.rateConstant = rateConstant;
		reacInfo.rateConstantValue = conversion;
	}

	private void handleHillTypeRateLaw(ReactionInfo info) {
		// Do nothing. Pro tem.
	}


	private void handleEnzymaticRateLaw(ReactionInfo info) {
		// Do nothing, pro tem.
	}

	/**
	 * Returns the !!only!! rate constant for massAction kinetic.
	 * Returns null, if there is none or more than one.
	 */
	private String determineRateConstant(ReactionInfo info) {
		KineticLaw kineticLaw = info.reaction.getKineticLaw();
		ASTNode sbmlMath = kineticLaw.getMath();

		Collection<String> foundParameters = findParameters(sbmlMath, info.localParameters);
		if (foundParameters.size() > 1) {
			warn(ErrorType.REACTIONS, info.reaction.getId(), "There is more than one parameter "
					+ "in the mass action kinetic law of this reaction. The "
					+ "rate constant can't be determined.");
			return null;
		} else if (foundParameters.size() == 0) {
			return null;
		} else {
			return (String) foundParameters.toArray()[0];
		}
	}

	/**
	 * Collects, as a set, every name in the tree that is a local or global parameter; species and
	 * compartment names are ignored, so "k * A" yields only k.
	 */
	private Collection<String> findParameters(ASTNode math, Collection<String> localParameters) {
		if (math.getType() == Type.NAME) {
			String id = math.getName();
			Collection<String> result = new HashSet<String>();
			if (localParameters.contains(id) || info.getParameters().containsKey(id)) {
				result.add(id);
			}
			return result;
		} else {
			Collection<String> params = new HashSet<String>();
			for (ASTNode child : math.getChildren()) {
				params.addAll(findParameters(child, localParameters));
			}
			return params;
		}
	}

	/**
	 * Collects every numeric literal in the tree into a list, so repeated values are kept. "0.5 *
	 * A * B" yields [0.5], while "2 * 0.5 * A" yields two values.
	 */
	private Collection<Double> findConstants(ASTNode math) {
		Double value = null;
		if (math.getType() == Type.INTEGER) {
			// Adding 0d turns the integer into a double before boxing.
			value = math.getInteger() + 0d;
		}

		if (math.getType() == Type.REAL) {
			value = math.getReal();
		}

		if (value != null) {
			Collection<Double> result = new ArrayList<Double>();
			result.add(value);
			return result;
		} else {
			Collection<Double> constants = new ArrayList<Double>();
			for (ASTNode child : math.getChildren()) {
				constants.addAll(findConstants(child));
			}
			return constants;
		}
	}

	/**
	 * Returns the, in a way adjusted, rate constant for mass action laws.
	 * (If a transition in discrete or continuous time is made, this most be adjusted
	 * accordingly. For discrete process, the stoichiometric coefficient of the reactant
	 * must be multiplied with the rate constant, and it must be divided by the product
	 * of the molar rate constants multiplied with the Avogadro number).
	 */
	private double convertReactionRateConstant(Reaction reaction, double reactionRateConstant, Approach readRate) {
		Approach needRateAs = formalism.getNeededRateConstantType();
		if (readRate == needRateAs) {
			// With a merged compartment, the volume rescaling further down must still run even
			// when the approaches match.
			if (info.getCompartments().containsKey(info.getFlatCompartmentId())) {
				// Still have to do things, but no conversion from discrete to
				// continuous or vice versa has to be made.
			} else {
				return reactionRateConstant;
			}
		}
		// The reaction order is the sum of reactant stoichiometries, and stoichProduct their
		// product. A + B gives order 2 and product 1, and 2A gives order 2 and product 2.
		int reactionOrder = 0;
		double stoichProduct = 1d;
		for (SpeciesReference ref : reaction.getListOfReactants()) {
			Double stoich = ref.getStoichiometry();
			reactionOrder += stoich;
			stoichProduct *= stoich;
		}
		String compName = null;
		String speciesName = null;
		// The compartment is taken from the first reactant, or from the first product if no
		// reactants remain after filtering.
		if (reaction.getListOfReactants().size() > 0) {
			speciesName = reaction.getListOfReactants().get(0).getSpecies();
		} else if (reaction.getListOfProducts().size() > 0) {
			speciesName = reaction.getListOfProducts().get(0).getSpecies();
		} else {
			abort(ErrorType.REACTIONS, reaction.getId(), "No reactants and products left in the reaction. "
					+ "Can't determine compartment.");
		}

		Species speciesForComp = sbmlModel.getSpecies(speciesName);
		if (speciesForComp != null) {
			compName = speciesForComp.getCompartment();
			Double compVolume = info.getCompartments().get(compName).getSize();

			// Double.equals treats NaN as equal to itself, unlike ==, so an unset size skips all
			// conversion.
			if (compVolume.equals(Double.NaN)) {
				return reactionRateConstant;
			}

			// For order 2 in volume V this is N_A * V. For order 1 the exponent is zero, the
			// factor is 1, and only the stoichiometry product changes the constant.
			double compartmentAvagadro = Math.pow(UnitHandler.AVOGADRO_NUMBER * compVolume, reactionOrder - 1);
			if (readRate != needRateAs) {
				if (needRateAs == Approach.STOCHASTIC) {
					// Continuous to stochastic: for A + B with k = 1 and N_A * V = 10, the result
					// is 1 * 1 / 10 = 0.1.
					reactionRateConstant = reactionRateConstant * stoichProduct / compartmentAvagadro;
				}
				// The inverse direction multiplies by the same factor and divides by the
				// stoichiometry product.
				if (needRateAs == Approach.CONTINUOUS) {
					reactionRateConstant = reactionRateConstant * compartmentAvagadro / stoichProduct;
				}
			}

			if (info.getCompartments().containsKey(info.getFlatCompartmentId())) {
				double flatVolume = info.getCompartments().get(info.getFlatCompartmentId()).getSize();
				// Scales by the merged volume over the species' original volume to the power order
				// minus one. Compartments of size 1 and 3 give a merged volume of 4, so an order 2
				// reaction in the size 1 compartment has its constant multiplied by 4.
				reactionRateConstant = reactionRateConstant * Math.pow(flatVolume / compVolume, reactionOrder - 1);
			}

			return reactionRateConstant;
		}

		abort(ErrorType.REACTIONS, "An error occured on converting the rate constant.");
		return -1.0;
	}



	/***********************************
	 *    LISTOF CONSTRAINTS           *
	 ***********************************/
	private void processConstraintsList() {
		ListOf<Constraint> constraints = sbmlModel.getListOfConstraints();
		// Constraints abort only when present and unsupported; otherwise they are recorded
		// unchanged.
		if ((constraints.size() != 0) && !formalism.isConstraintsSupported()) {
			abort(ErrorType.MODEL, "Constraints of an SBML model are not supported yet.");
		}
		for (Constraint constraint : constraints) {
			info.add(constraint);
		}
	}

	/*****************************
	 *    LISTOF EVENTS          *
	 *****************************/
	private void processEventsList() {
		ListOf<Event> events = sbmlModel.getListOfEvents();
		// Events follow the same rule as constraints: abort only when present and unsupported.
		if ((events.size() != 0) && !formalism.isEventsSupported()) {
			abort(ErrorType.MODEL, "Events of an SBML model are not supported yet.");
		}
		for (Event event : events) {
			info.add(event);
		}
	}

	/**
	 * Replaces every space and hyphen with an underscore, e.g. "my-species 1" becomes
	 * "my_species_1"; the model name in run only replaces spaces.
	 */
	private String adjustID(String oldID) {
		return oldID.replaceAll("[ -]", "_");
	}

	private void warn(ErrorType error, String reason) {
		warn(error, null, reason);
	}


	/**
	 * Warnings only log through the manager; processing continues afterwards.
	 */
	private void warn(ErrorType error, String id, String reason) {
		manager.log(asString(error, id, reason));
	}

	private void abort(ErrorType error, String reason) {
		abort(error, null, reason);
	}


	/**
	 * Delegates to the manager's abortConversion; whatever the manager does there decides whether
	 * the caller's code keeps running.
	 */
	private void abort(ErrorType error, String id, String reason) {
		manager.abortConversion(asString(error, id, reason));
	}


	/**
	 * Builds the error, a colon and a space, the id in parentheses if one is given, then the
	 * reason with no space before it, e.g. "SPECIES: (A)Constant species ...".
	 */
	private String asString(ErrorType error, String id, String reason) {
		return error + ": " + ((id != null) ? "(" + id + ")" : "") + reason;
	}


}
