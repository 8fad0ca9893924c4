/*
 * Tests the checks that weigh the offering's installed versions against the agent's job. Each call
 * builds a context in which every trailing version becomes one profile holding the RFT offering at
 * that version. With no versions, the context still has one empty profile. Each test runs a check
 * under install and update jobs and asserts the severity and text of the status; in the cases that
 * should pass, it asserts OK.
 */
package com.ibm.rft.install.bundle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.common.core.model.ISelectionExpression;

import example.AgentExample;

import java.util.stream.Stream;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The checks that look at the versions of the offering installed in the agent's profiles.
 */
class InstalledVersionChecksTest extends CheckTestSupport {

	@Test
	void rftInstalledRefusesAnInstallWhenSomeProfileHasTheOffering() {
		// One profile holds RFT 9.0.0 and the job installs RFT, so the check must refuse with
		// ERROR and code -1.
		IStatus status = evaluate(new RFTInstalledCheck(), "install", "9.0.0");
		assertStatus(IStatus.ERROR, Messages.Check_RFT_Installed_Text, status);
		assertEquals(-1, status.getCode());
		assertOk(evaluate(new RFTInstalledCheck(), "install"));
		// The same profile under an update job passes, so the refusal applies only to an install.
		assertOk(evaluate(new RFTInstalledCheck(), "update", "9.0.0"));
		// A null offering id leaves both the job and the context without an offering.
		assertOk(new RFTInstalledCheck().evaluate(new AgentExample.Context("install", null)));
		// Installing another offering while this one is installed.
		assertOk(new RFTInstalledCheck().evaluate(new AgentExample.Context("install", RFT, "9.0.0") {
			@Override
			public <T> T getAdapter(Class<T> adapter) {
				// The profile still holds RFT 9.0.0, but the job handed out belongs to the
				// offering "other", so the check sees RFT installed while another offering is
				// being installed, and must pass.
				return adapter == IAgentJob.class ? new AgentExample.Context("install", "other").getAdapter(adapter)
						: super.getAdapter(adapter);
			}
		}));
	}

	/** Each update check: a version below its line, the first version at its line, and its text. */
	static Stream<Arguments> updateChecks() {
		// The VersionLT90Check and VersionLT92Check rows expect the same text.
		return Stream.of(
				Arguments.of(new Version7UpdateCheck(), "7.9.9", "8.0.0", Messages.Check_RFT_7x_UpdateTo_8x),
				Arguments.of(new VersionLT82Check(), "8.1.9", "8.2.0", Messages.Check_RFT_8x_UpdateTo_82),
				Arguments.of(new VersionLT85Check(), "8.4.9", "8.5.0", Messages.Check_RFT_8x_UpdateTo_85),
				Arguments.of(new VersionLT86Check(), "8.6.6", "8.6.7", Messages.Check_RFT_86x_UpdateTo_8609),
				Arguments.of(new VersionLT90Check(), "8.9.9", "9.0.0", Messages.CANT_UPDATE_RFT_FROM_LT86),
				Arguments.of(new VersionLT92Check(), "11.0.199", "11.0.200", Messages.CANT_UPDATE_RFT_FROM_LT86));
	}

	@ParameterizedTest
	@MethodSource("updateChecks")
	void updateChecksRefuseAnUpdateFromBelowTheirLineInAnyProfile(ISelectionExpression check, String below,
			String atLine, String text) {
		// The first profile, which the IProfile adapter returns, is at the line and the second is
		// below it, so an ERROR here shows the check walks every profile.
		assertStatus(IStatus.ERROR, text, evaluate(check, "update", atLine, below));
		assertOk(evaluate(check, "update", atLine));
		// A version below the line passes under an install job; only updates are refused.
		assertOk(evaluate(check, "install", below));
	}

	@Test
	void versionLT92RefusesEveryMajorBelow11() {
		// 10.9.999 has a higher minor and micro than 11.0.199 but a lower major, so expecting
		// ERROR shows the versions are ordered by major first.
		assertStatus(IStatus.ERROR, Messages.CANT_UPDATE_RFT_FROM_LT86,
				evaluate(new VersionLT92Check(), "update", "10.9.999"));
	}
}
