// Stand-in for the installation agent's API (com.ibm.cic.*), which no registry serves: the members
// this bundle calls, written from its callers. At run time the agent supplies the real one.
package com.ibm.cic.common.core.api.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

/**
 * The process environment, and running a process.
 */
public class PlatformUtils {

	public static String getEnvironmentVariable(String name) {
		return System.getenv(name);
	}

	/**
	 * A copy of the process environment, which the caller may change.
	 */
	public static Properties getEnvironmentVariables() {
		Properties properties = new Properties();
		properties.putAll(System.getenv());
		return properties;
	}

	/**
	 * The variables as NAME=value strings, the form a process takes its environment in.
	 */
	public static String[] getEnvironmentVariablesArg(Properties variables) {
		return variables.stringPropertyNames().stream()
				.map(name -> name + "=" + variables.getProperty(name)).toArray(String[]::new);
	}

	/**
	 * Runs the command, in the given environment (null: this process's) and working directory (null:
	 * this process's), copies its standard output and standard error into the two writers until it
	 * ends, and returns its exit code.
	 */
	public static int runProcess(String[] cmd, String[] env, File workingDir, Writer out, Writer err)
			throws IOException {
		Process process = Runtime.getRuntime().exec(cmd, env, workingDir);
		process.getOutputStream().close();
		IOException[] errFailure = new IOException[1];
		Thread errCopier = new Thread(() -> {
			try {
				copy(process.getErrorStream(), err);
			} catch (IOException e) {
				errFailure[0] = e;
			}
		});
		errCopier.start();
		copy(process.getInputStream(), out);
		try {
			errCopier.join();
			int exitCode = process.waitFor();
			if (errFailure[0] != null) {
				throw errFailure[0];
			}
			return exitCode;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("interrupted while running " + cmd[0], e);
		}
	}

	private static void copy(InputStream in, Writer writer) throws IOException {
		try (Reader reader = new InputStreamReader(in)) {
			reader.transferTo(writer);
		}
		writer.flush();
	}
}
