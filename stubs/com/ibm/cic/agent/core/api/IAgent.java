// Stand-in for the installation agent's API (com.ibm.cic.*), which no registry serves: the members
// this bundle calls, written from its callers. At run time the agent supplies the real one.
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.SimpleIdentity;

/**
 * The installation agent, handed in by the evaluation context.
 */
public interface IAgent {

	IProfile[] getAllProfiles();

	/**
	 * The offering of that identity installed in the profile, or null.
	 */
	IOffering findInstalledOffering(IProfile profile, SimpleIdentity identity);

	boolean isCheckingPrerequisites();
}
