// Stand-in for the installation agent's API (com.ibm.cic.*), which no registry serves: the members
// this bundle calls, written from its callers. At run time the agent supplies the real one.
package com.ibm.cic.agent.core.api;

/**
 * An installation profile of the agent.
 */
public interface IProfile {

	String getInstallLocation();

	String getEclipseLocation();

	String getPropertyFromInstallContext(String context, String key);

	String getProfileKind();

	String getData(String key);
}
