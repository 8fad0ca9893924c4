// Stand-in for the installation agent's API (com.ibm.cic.*), which no registry serves: the members
// this bundle calls, written from its callers. At run time the agent supplies the real one.
package com.ibm.cic.common.core.model;

import org.eclipse.core.runtime.IStatus;

/**
 * A check the agent evaluates before it installs, updates or uninstalls an offering.
 */
public interface ISelectionExpression {

	/**
	 * What the agent hands to a check; the agent's context is also IAdaptable.
	 */
	interface EvaluationContext {
	}

	IStatus evaluate(EvaluationContext context);
}
