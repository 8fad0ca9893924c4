// Stand-in for the installation agent's API (com.ibm.cic.*), which no registry serves: the members
// this bundle calls, written from its callers. At run time the agent supplies the real one.
package com.ibm.cic.agent.core.commonNativeInstallAdapter.api;

/**
 * This machine has no Windows registry: a key's value is the system property named by the whole
 * key, e.g. -D"HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\VisualStudio\7.1\InstallDir=/some/dir".
 */
public class PlatformOperationsProvider implements IPlatformOperationsProvider {
	private static final IPlatformOperationsProvider PROVIDER = new PlatformOperationsProvider();

	public static IPlatformOperationsProvider getProvider() {
		return PROVIDER;
	}

	public String regRead(String key) {
		return System.getProperty(key);
	}
}
