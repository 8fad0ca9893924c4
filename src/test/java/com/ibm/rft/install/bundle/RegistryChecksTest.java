/*
 * Tests the Windows checks that read registry keys. PlatformOperationsProvider answers regRead
 * from the system property named by the whole key, so setProperty plays the registry and each
 * change is undone after the test. Each test gets a fresh temporary folder to act as an install
 * directory.
 */
package com.ibm.rft.install.bundle;

import com.ibm.cic.common.core.model.ISelectionExpression;

import example.AgentExample;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Windows checks that read the registry; registry values are system properties named by their
 * keys.
 */
class RegistryChecksTest extends CheckTestSupport {
	/**
	 * JUnit creates a new empty folder for each test and deletes it afterwards, so a file created
	 * in one test is never seen by another.
	 */
	@TempDir
	Path folder;

	/**
	 * JUnit runs the superclass's onLinux first, so osgi.os ends up as win32 while osgi.arch stays
	 * x86_64.
	 */
	@BeforeEach
	void onWindows() {
		setProperty("osgi.os", "win32");
	}

	@Test
	void vsnet2003NeedsDevenvInItsInstallDir() throws IOException {
		assertNeedsDevenv(new VSNET2003Check(), "7.1", Messages.Check_NET_2003_Text);
	}

	@Test
	void vsnet2005NeedsDevenvInItsInstallDir() throws IOException {
		assertNeedsDevenv(new VSNET2005Check(), "8.0", Messages.Check_NET_2005_Text);
	}

	@Test
	void vsnet2010NeedsDevenvInItsInstallDir() throws IOException {
		assertNeedsDevenv(new VSNET2010Check(), "10.0", Messages.Check_NET_2010_Text);
	}

	/**
	 * There are three steps. With the key unset, the check gives INFO. With the key naming a
	 * folder that has no devenv.exe, it gives the same INFO. Once devenv.exe is created there, it
	 * gives OK. For "7.1" the key ends in VisualStudio\7.1\InstallDir.
	 */
	private void assertNeedsDevenv(ISelectionExpression check, String version, String text) throws IOException {
		String key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\VisualStudio\\" + version + "\\InstallDir";
		// Clearing the key removes any value given on the JVM command line, so the first case
		// truly has no key.
		setProperty(key, null);
		assertStatus(IStatus.INFO, text, evaluate(check, "none"));
		setProperty(key, folder.toString());
		assertStatus(IStatus.INFO, text, evaluate(check, "none"));
		Files.createFile(folder.resolve("devenv.exe"));
		assertOk(evaluate(check, "none"));
	}

	@Test
	void frameworkNeedsRegasmUnderItsInstallRoot() throws IOException {
		setProperty("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\.NETFramework\\InstallRoot", folder + "/Framework");
		// With nothing under the install root, the framework check warns rather than failing.
		assertStatus(IStatus.WARNING, Messages.Check_NET_Framework_Text, evaluate(new VSNETFrameworkCheck(), "none"));
		// The check joins root and version with a backslash, a folder name of its own here.
		Path versionFolder = Files.createDirectories(folder.resolve("Framework\\v2.0.50727"));
		Files.createFile(versionFolder.resolve("regasm.exe"));
		assertOk(evaluate(new VSNETFrameworkCheck(), "none"));
	}

	@Test
	void version6RefusesTheOfferingOverAnInstalled61() {
		String key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\Rational\\Software Development Platform\\products\\"
				+ RFT + "\\version";
		// An installed 6.1.2 under this key makes an RFT install fail with ERROR.
		setProperty(key, "6.1.2");
		assertStatus(IStatus.ERROR, Messages.Check_RFT_6x_Installed_Text, evaluate(new Version6Check(), "install"));
		// With the same 6.1.2 value, installing another offering passes.
		assertOk(new Version6Check().evaluate(new AgentExample.Context("install", "other.offering")));
		// Of the two values tried, only 6.1.2 is refused; 6.0.1 passes.
		setProperty(key, "6.0.1");
		assertOk(evaluate(new Version6Check(), "install"));
	}
}
