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
 * Check for whether the user has VS.NET installed
 * 
 */
public class VSNETCheck implements ISelectionExpression {
  private static final String PLUGIN_ID = "com.ibm.rft.install.bundle";
  private static final String NET_2019_VERSION = "16";
  private static final String NET_2017_VERSION = "15";
  private static final String NET_2015_VERSION = "14";


  /**
   * Returns INFO rather than an error when no supported Visual Studio is found, so the user is
   * told but the selection is not blocked. On any platform other than win32 the result is always
   * OK.
   */
  public IStatus evaluate(ISelectionExpression.EvaluationContext context) {
    // If we're not running in an Eclipse Agent Job environment, let's get out
    if (!(context instanceof IAdaptable))
      return Status.OK_STATUS;

    if ("win32".equals(Platform.getOS())) {
    // The newest version is checked first, and the && stops at the first hit. Each call extracts
    // and runs vswhere again, so finding 16 costs one run and finding none costs three.
    if (!isVsNETVersionAvailable(NET_2019_VERSION) && !isVsNETVersionAvailable(NET_2017_VERSION)
        && !isVsNETVersionAvailable(NET_2015_VERSION))
      {
        final IStatus status =
                new Status(IStatus.INFO, PLUGIN_ID, 1,
                        Messages.Check_VS_Text, null);
        return status;
      } else
        return Status.OK_STATUS;
    }
  
    return Status.OK_STATUS;
  }

  /**
   * Determines if the specified version of VS.NET is available by running the
   * bundled vswhere.exe and looking for devenv.exe in the reported installation path
   * 
   * @param version The version of VS.NET
   * @return true if the specified version of VS.NET is available
   */
  public static boolean isVsNETVersionAvailable(String version) {

    // The version must be a decimal integer string. parseInt throws NumberFormatException
    // otherwise, and the IOException handler below does not catch it.
    int vsVersionStart = Integer.parseInt(version);
    int vsVersionEnd = vsVersionStart+1;
    // This builds a half-open range, so "16" becomes "[16,17)". That matches any 16.x install but
    // not 17.0.
    String range = "[" + vsVersionStart + "," + vsVersionEnd + ")";

    String vsnetInstallDir = null;

    try {
    	// extract vswhere.exe from plug-in
    	InputStream is = FileLocator.openStream(Platform.getBundle(PLUGIN_ID), new Path("win32/vswhere.exe"), false);
        // A new temp file is created on every call. The bundled exe is copied into it one byte at
        // a time.
        File outputFile = File.createTempFile("vswhere", ".exe");
        FileOutputStream fos; // output stream
        fos = new FileOutputStream(outputFile);

        int nextByte; 
	    while ((nextByte = is.read()) != -1) 
	    { 
	        fos.write(nextByte);
	    }
   
	    is.close();
	    fos.close();

	    String cmd[];
	    // vswhere reports version 14 and older only when -legacy is passed, so the flag is added
	    // just for those versions.
	    if (vsVersionStart <= 14)
	    	cmd = new String[]{outputFile.getCanonicalPath(), "-legacy", "-version", range, "-property", "installationPath"};
	    else
	    	cmd = new String[]{outputFile.getCanonicalPath(), "-version", range, "-property", "installationPath"};
	    Process p = Runtime.getRuntime().exec(cmd);
	    
        BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
        
        // Only the first output line is used, so with several matching instances only the first
        // reported path is tested. No output at all means false.
        if ((vsnetInstallDir = input.readLine()) != null) {
            // The install counts only if devenv.exe exists as a regular file under the reported
            // installation path.
            File file = new File(vsnetInstallDir, "\\Common7\\IDE\\devenv.exe");
            boolean found = file.isFile();
            input.close();
            p.destroy();
            p.onExit().join();
            outputFile.delete();
            return found;
        } 
       
        input.close();
        p.destroy();
        p.onExit().join();
        outputFile.delete();
        
    } catch(IOException e) {
    	e.printStackTrace();
    } 
    
    // Reached on IOException or when vswhere printed nothing.
    return false;
  }

}
