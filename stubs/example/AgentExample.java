// The start: a short example that plays the installation agent's part, which can't be had here. It
// creates a check of com.ibm.rft.install.bundle by name, hands it an evaluation context and prints
// the status that comes back. Not part of the bundle.
package example;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.core.model.SimpleIdentity;

import java.util.Arrays;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.osgi.framework.Version;

/**
 * Usage: CHECK JOB [OFFERING [VERSION ...]], e.g.
 * VersionLT85Check update com.ibm.rational.functional.tester 8.4.1 9.0.0
 * <ul>
 * <li>CHECK: the simple class name of a check in com.ibm.rft.install.bundle</li>
 * <li>JOB: install, update, uninstall, rollback, or none for no job</li>
 * <li>OFFERING: the job's offering id</li>
 * <li>VERSION: an installed version of that offering, one profile each</li>
 * </ul>
 */
public class AgentExample {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: CHECK install|update|uninstall|rollback|none [OFFERING [VERSION ...]]");
			System.exit(2);
		}
		setPlatformProperties();
		ISelectionExpression check = (ISelectionExpression) Class
				.forName("com.ibm.rft.install.bundle." + args[0]).getDeclaredConstructor().newInstance();
		String offeringId = args.length > 2 ? args[2] : null;
		String[] versions = Arrays.copyOfRange(args, Math.min(3, args.length), args.length);
		IStatus status = check.evaluate(new Context(args[1], offeringId, versions));
		System.out.println(severity(status) + " code=" + status.getCode() + " " + status.getMessage());
	}

	/**
	 * As the OSGi framework does, osgi.os and osgi.arch come from os.name and os.arch unless given.
	 */
	static void setPlatformProperties() {
		if (System.getProperty("osgi.os") == null) {
			String os = System.getProperty("os.name").toLowerCase();
			System.setProperty("osgi.os", os.startsWith("win") ? "win32" : os.startsWith("mac") ? "macosx" : os);
		}
		if (System.getProperty("osgi.arch") == null) {
			String arch = System.getProperty("os.arch");
			System.setProperty("osgi.arch", "amd64".equals(arch) ? "x86_64" : arch);
		}
	}

	static String severity(IStatus status) {
		switch (status.getSeverity()) {
		case IStatus.OK:
			return "OK";
		case IStatus.INFO:
			return "INFO";
		case IStatus.WARNING:
			return "WARNING";
		case IStatus.ERROR:
			return "ERROR";
		default:
			return "CANCEL";
		}
	}

	/**
	 * The agent's evaluation context: hands in the agent, the job, the current profile and the job's
	 * offering.
	 */
	public static class Context implements ISelectionExpression.EvaluationContext, IAdaptable {
		private final Agent agent;
		private final Job job;
		private final IOffering offering;

		/**
		 * @param jobKind install, update, uninstall, rollback, or none for no job
		 * @param offeringId the job's offering id, or null
		 * @param installedVersions an installed version of that offering, one profile each
		 */
		public Context(String jobKind, String offeringId, String... installedVersions) {
			offering = offeringId == null ? null : new Offering(offeringId, Version.emptyVersion);
			job = "none".equals(jobKind) ? null : new Job(jobKind, offering);
			Profile[] profiles = new Profile[Math.max(1, installedVersions.length)];
			for (int i = 0; i < profiles.length; i++) {
				profiles[i] = new Profile(i < installedVersions.length
						? new Offering(offeringId, Version.parseVersion(installedVersions[i])) : null);
			}
			agent = new Agent(profiles);
		}

		public <T> T getAdapter(Class<T> adapter) {
			Object adapted = null;
			if (adapter == IAgent.class) {
				adapted = agent;
			} else if (adapter == IAgentJob.class) {
				adapted = job;
			} else if (adapter == IProfile.class) {
				adapted = agent.profiles[0];
			} else if (adapter == IOffering.class) {
				adapted = offering;
			}
			return adapter.cast(adapted);
		}
	}

	static class Agent implements IAgent {
		private final Profile[] profiles;

		Agent(Profile[] profiles) {
			this.profiles = profiles;
		}

		public IProfile[] getAllProfiles() {
			return profiles;
		}

		public IOffering findInstalledOffering(IProfile profile, SimpleIdentity identity) {
			IOffering installed = ((Profile) profile).installed;
			if (installed != null && installed.getIdentity().getId().equals(identity.getId())) {
				return installed;
			}
			return null;
		}

		public boolean isCheckingPrerequisites() {
			return true;
		}
	}

	static class Job implements IAgentJob {
		private final String kind;
		private final IOffering offering;

		Job(String kind, IOffering offering) {
			this.kind = kind;
			this.offering = offering;
		}

		public boolean isInstall() {
			return "install".equals(kind);
		}

		public boolean isUpdate() {
			return "update".equals(kind);
		}

		public boolean isUninstall() {
			return "uninstall".equals(kind);
		}

		public boolean isRollback() {
			return "rollback".equals(kind);
		}

		public IOffering getOffering() {
			return offering;
		}
	}

	/**
	 * A profile installed in the working directory, holding at most one offering.
	 */
	static class Profile implements IProfile {
		private final IOffering installed;

		Profile(IOffering installed) {
			this.installed = installed;
		}

		public String getInstallLocation() {
			return System.getProperty("user.dir");
		}

		public String getEclipseLocation() {
			return getInstallLocation();
		}

		public String getPropertyFromInstallContext(String context, String key) {
			return null;
		}

		public String getProfileKind() {
			return "";
		}

		public String getData(String key) {
			return null;
		}
	}

	static class Offering implements IOffering {
		private final SimpleIdentity identity;
		private final Version version;

		Offering(String id, Version version) {
			this.identity = new SimpleIdentity(id);
			this.version = version;
		}

		public SimpleIdentity getIdentity() {
			return identity;
		}

		public Version getVersion() {
			return version;
		}
	}
}
