package com.ibm.rft.install.bundle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.common.core.model.ISelectionExpression;

import example.AgentExample;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs the checks as the agent does, through the example's context, on linux/x86_64 unless a test
 * sets other system properties; each property is restored after the test.
 */
abstract class CheckTestSupport {
	static final String RFT = "com.ibm.rational.functional.tester";

	private final Map<String, String> saved = new HashMap<>();

	@BeforeEach
	void onLinux() {
		setProperty("osgi.os", "linux");
		setProperty("osgi.arch", "x86_64");
	}

	@AfterEach
	void restoreProperties() {
		saved.forEach(CheckTestSupport::put);
	}

	/** Sets a system property (null clears it) until the test ends. */
	void setProperty(String key, String value) {
		if (!saved.containsKey(key)) {
			saved.put(key, System.getProperty(key));
		}
		put(key, value);
	}

	private static void put(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	/** Evaluates the check for a job on the RFT offering, with installed versions one profile each. */
	static IStatus evaluate(ISelectionExpression check, String job, String... installedVersions) {
		return check.evaluate(new AgentExample.Context(job, RFT, installedVersions));
	}

	static void assertStatus(int severity, String message, IStatus status) {
		assertEquals(severity, status.getSeverity(), status::toString);
		assertEquals(message, status.getMessage());
	}

	static void assertOk(IStatus status) {
		assertEquals(IStatus.OK, status.getSeverity(), status::toString);
	}
}
