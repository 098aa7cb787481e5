/*
 * Binds AssignmentGraphInfo's type parameters to AssignmentAST and CallableSBase, adding no
 * members of its own.
 */
package model.sbml.info;

import model.sbml.converter.AssignmentAST;

import org.jamesii.core.model.converter.info.AssignmentGraphInfo;
import org.sbml.jsbml.CallableSBase;

public class DependencyInfo extends
    AssignmentGraphInfo<AssignmentAST, CallableSBase> {

}
