/*
 * Tests the checks that depend on the operating system, the architecture and files on disk.
 * osgi.os, osgi.arch and os.version are set through setProperty, so each test's values are
 * restored after it. Tests that need the host to have windir, or to lack libXm.so.4, are skipped
 * with assumeTrue rather than failing. One test uses reflection to check that every public static
 * String in Messages has loaded text.
 */
package com.ibm.rft.install.bundle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ibm.cic.common.core.model.ISelectionExpression;

import example.AgentExample;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

/**
 * The checks that look at the operating system, and the texts they show.
 */
class PlatformChecksTest extends CheckTestSupport {

	@Test
	void everyMessageHasItsText() throws IllegalAccessException {
		// getFields returns only public fields, and of those only the static String ones are
		// checked.
		for (Field field : Messages.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
				String text = (String) field.get(null);
				assertNotNull(text, field.getName());
				// Eclipse NLS fills a field whose key has no text with a string that starts this
				// way, so a non-null value alone would not prove the text exists.
				assertFalse(text.startsWith("NLS missing message"), field.getName());
			}
		}
	}

	@Test
	void vendorIsIBMCancelsForAnotherVendor() {
		assertOk(evaluate(new VendorIsIBMCheck(), "install"));
		// CheckVendorName is a mutable static shared by every test, so the finally block puts it
		// back even when the assertion fails. Another vendor gives CANCEL, not ERROR.
		String vendor = Messages.CheckVendorName;
		try {
			Messages.CheckVendorName = "Other";
			assertEquals(IStatus.CANCEL, evaluate(new VendorIsIBMCheck(), "install").getSeverity());
		} finally {
			Messages.CheckVendorName = vendor;
		}
	}

	@Test
	void vistaNeedsMsvcp71InSystem32() throws IOException {
		String windir = System.getenv("windir");
		// Off Windows, the build has to supply windir to the test JVM; without it the test is
		// skipped.
		assumeTrue(windir != null, "the build gives the test JVM windir");
		setProperty("osgi.os", "win32");
		setProperty("os.version", "6.0");
		// On Windows this is windir's system32 folder. Elsewhere the backslash is an ordinary
		// character, so it names one folder: windir's last part, a backslash, then system32.
		Path dll = Files.createDirectories(Path.of(windir + "\\system32")).resolve("msvcp71.dll");
		// Deleting the DLL first makes the first evaluation see no DLL, even if an earlier run
		// left one behind.
		Files.deleteIfExists(dll);
		assertStatus(IStatus.ERROR, Messages.Check_RFT_Vista_Dll_Text, evaluate(new VistaCheck(), "install"));
		Files.createFile(dll);
		try {
			assertOk(evaluate(new VistaCheck(), "install"));
		} finally {
			Files.delete(dll);
		}
		// Version 6.1 with no DLL present passes; of the two versions tried, only 6.0 needs it.
		setProperty("os.version", "6.1");
		assertOk(evaluate(new VistaCheck(), "install"));
	}

	@Test
	void desktopApplicationsNeedWindows63Or100() {
		setProperty("osgi.os", "win32");
		for (String supported : new String[] { "6.3", "10.0" }) {
			setProperty("os.version", supported);
			assertOk(evaluate(new DesktopApplicationSupportedOSCheck(), "install"));
		}
		// Windows 6.1 is not supported, and the check reports it with INFO rather than ERROR.
		setProperty("os.version", "6.1");
		assertStatus(IStatus.INFO, Messages.Desktop_Application_Not_Supported_Text,
				evaluate(new DesktopApplicationSupportedOSCheck(), "install"));
	}

	@Test
	void linuxPrereqsWarnOfMissing64BitLibraries() {
		// These are the 64-bit library folders used by Debian-style and Red Hat-style systems.
		String[] libraryFolders = { "/lib/x86_64-linux-gnu", "/usr/lib/x86_64-linux-gnu", "/lib64", "/usr/lib64" };
		// File::list returns null for a folder that doesn't exist, so those are dropped. If any
		// libXm.so.4* file is present, the test is skipped, because the warning would not appear.
		assumeTrue(Stream.of(libraryFolders).map(File::new).map(File::list).filter(names -> names != null)
				.flatMap(Stream::of).noneMatch(name -> name.startsWith("libXm.so.4")), "libXm.so.4 is missing");
		// The job "none" gives the context no job at all.
		IStatus status = evaluate(new LinuxPreReqCheck(), "none");
		assertEquals(IStatus.WARNING, status.getSeverity(), status::toString);
		assertTrue(status.getMessage().contains("libXm.so.4 (64bits)"), status.getMessage());
		// On aarch64 the same missing library gives OK.
		setProperty("osgi.arch", "aarch64");
		assertOk(evaluate(new LinuxPreReqCheck(), "none"));
	}

	@Test
	void rftRunningPassesOffWindowsOutsideTheAgentAndForOtherOfferings() {
		// The base setup runs on linux, where even an RFT update with 9.0.0 installed passes.
		assertOk(evaluate(new RFTRunningCheck(), "update", "9.0.0"));
		setProperty("osgi.os", "win32");
		assertOk(new RFTRunningCheck().evaluate(new AgentExample.Context("update", null)));
		assertOk(new RFTRunningCheck().evaluate(new AgentExample.Context("uninstall", "other", "1.0.0")));
		// This bare context is not IAdaptable, so nothing of the agent can be adapted from it.
		assertOk(new RFTRunningCheck().evaluate(new ISelectionExpression.EvaluationContext() {
		}));
	}

	@Test
	void visualStudioChecksPassOffWindows() {
		// osgi.os is still linux from onLinux, so each Visual Studio check must pass.
		for (ISelectionExpression check : new ISelectionExpression[] { new VSNETCheck(), new VSNET2015Check(),
				new VSNET2017Check(), new VSNET2019Check() }) {
			assertOk(evaluate(check, "none"));
		}
	}
}
