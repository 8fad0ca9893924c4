// Stand-in for the installation agent's API (com.ibm.cic.*), which no registry serves: the members
// this bundle calls, written from its callers. At run time the agent supplies the real one.
package com.ibm.cic.agent.core.commonNativeInstallAdapter.api;

import org.eclipse.core.runtime.CoreException;

/**
 * Native operations of the platform the agent runs on.
 */
public interface IPlatformOperationsProvider {

	/**
	 * The value of a Windows registry key such as HKEY_LOCAL_MACHINE\...\InstallDir, or null.
	 */
	String regRead(String key) throws CoreException;
}
