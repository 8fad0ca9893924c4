// Stand-in for the installation agent's API (com.ibm.cic.*), which no registry serves: the members
// this bundle calls, written from its callers. At run time the agent supplies the real one.
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IOffering;

/**
 * The job the agent is about to run on an offering.
 */
public interface IAgentJob {

	boolean isInstall();

	boolean isUpdate();

	boolean isUninstall();

	boolean isRollback();

	IOffering getOffering();
}
