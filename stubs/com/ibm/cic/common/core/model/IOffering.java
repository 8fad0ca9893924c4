// Stand-in for the installation agent's API (com.ibm.cic.*), which no registry serves: the members
// this bundle calls, written from its callers. At run time the agent supplies the real one.
package com.ibm.cic.common.core.model;

import org.osgi.framework.Version;

/**
 * An offering that a job installs or a profile holds.
 */
public interface IOffering {

	SimpleIdentity getIdentity();

	Version getVersion();
}
