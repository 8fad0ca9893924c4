/*
 * Reports INFO with Check_NET_2015_Text on Windows when no IDE installation of major version "14"
 * is found. It returns OK otherwise, and also for contexts that are not adaptable.
 * isVsNETVersionAvailable turns the major version into a half-open range and extracts the bundled
 * vswhere.exe to a temp file. It runs that file to print installation paths, and true means
 * devenv.exe exists under the first path printed.
 */
package com.ibm.rft.install.bundle;

import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Checks if VisualStudio.NET is available on Windows  OS
 *
 */
public class VSNET2015Check implements ISelectionExpression {
	private static final String PLUGIN_ID = "com.ibm.rft.install.bundle"; //$NON-NLS-1$
	/**
	 * This value is parsed with Integer.parseInt, so it must stay a plain integer string.
	 */
	private static final String NET_2015_VERSION = "14"; // MS vsversion = 14

	/* (non-Javadoc)
	 * @see com.ibm.cic.common.core.model.ISelectionExpression#evaluate(com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext)
	 */
	public IStatus evaluate(EvaluationContext context) {
		if (!(context instanceof IAdaptable)){
			return Status.OK_STATUS;
		}
		
		if ("win32".equals(Platform.getOS())){ //$NON-NLS-1$
			if (!isVsNETVersionAvailable(NET_2015_VERSION)) {
				IStatus visualStudioNET2015Status =
					new Status(IStatus.INFO, PLUGIN_ID, 1, Messages.Check_NET_2015_Text, null);
				return visualStudioNET2015Status;
			}
		}
		
		return Status.OK_STATUS;
	}
	
	/**
	 * Checks if the passed in VS version is installed on system, given only the starting version
	 * @return - true if passed in VS version is on system, false if it is not
	 */
	public static boolean isVsNETVersionAvailable(String vsVersionStart) {
		int vsVersionStartInt = Integer.parseInt(vsVersionStart);
		int vsVersionEndInt = vsVersionStartInt + 1;	
		// A start of 14 gives "[14,15)", which accepts any 14.x build but not 15.
		String vsVersionRegLookup = "[" + vsVersionStartInt + "," + vsVersionEndInt + ")";
		
		try {
			InputStream is = FileLocator.openStream(Platform.getBundle(PLUGIN_ID),new Path("win32/vswhere.exe"), false);
		    File outputFile = File.createTempFile("vswhere",".exe");
		    FileOutputStream fos = new FileOutputStream(outputFile);
		    int nextByte;
		    
		    while ((nextByte = is.read()) != -1) {
		        fos.write(nextByte);
		    }
		    is.close();
		    fos.close();
		    
			String cmd[];
			// Versions 14 and below add -legacy so that older installations are listed too; for
			// "14" the command is vswhere.exe -legacy -version [14,15) -property installationPath.
			if (vsVersionStartInt <= 14) {
				cmd = new String[6];
				cmd[0] = outputFile.getCanonicalPath();
				cmd[1] = "-legacy";
				cmd[2] = "-version";
				cmd[3] = vsVersionRegLookup;
				cmd[4] = "-property";
				cmd[5] = "installationPath";
			} else {
				cmd = new String[5];
				cmd[0] = outputFile.getCanonicalPath();
				cmd[1] = "-version";
				cmd[2] = vsVersionRegLookup;
				cmd[3] = "-property";
				cmd[4] = "installationPath";
			}
			Process p = Runtime.getRuntime().exec(cmd);
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String vsnetInstallDir = "";

			// Only the first printed path is used: the process is stopped, the temp file is
			// deleted, and the result is whether Common7\IDE\devenv.exe is a file under it.
			while ((vsnetInstallDir = input.readLine()) != null) {
				File file = new File(vsnetInstallDir,"\\Common7\\IDE\\devenv.exe");
				input.close();
				p.destroy();
				p.onExit().join();
				outputFile.delete();
				return file.isFile();
			}
			// No output means no matching installation, so the method cleans up and returns false.
			input.close();
			p.destroy();
			p.onExit().join();
			outputFile.delete();
		} catch (IOException e) {
			// An IOException from extraction or launch is printed and counts as not installed.
			e.printStackTrace();
		}
		return false;
	}
}
