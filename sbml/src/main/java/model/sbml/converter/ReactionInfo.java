package model.sbml.converter;

import java.util.Collection;

import model.sbml.converter.tools.Enums.RateLaw;

import org.sbml.jsbml.Reaction;

/**
 * What the conversion found out about a reaction: the ids of its local parameters, its rate law,
 * and the id and the (converted) value of its rate constant.
 */
public class ReactionInfo {

  public Reaction reaction;

  public Collection<String> localParameters;

  public RateLaw rateLaw;

  /** Null if the rate constant is no parameter. */
  public String rateConstant;

  /** Null if the rate constant can't be determined. */
  public Double rateConstantValue;

  public ReactionInfo(Reaction reaction) {
    this.reaction = reaction;
  }
}
