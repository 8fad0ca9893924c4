package com.ibm.rft.install.bundle;

import com.ibm.cic.agent.core.commonNativeInstallAdapter.api.IPlatformOperationsProvider;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.api.PlatformOperationsProvider;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class VSNET2003Check implements ISelectionExpression {
    private static final String PLUGIN_ID    = "com.ibm.rft.install.bundle";
	
    private static final String NET_2003_VERSION = "7.1";
	
	/**
	 * Method which determines if certain requirements are satisfied.
	 * @param env The evaluation context.
	 */
	
	public IStatus evaluate(EvaluationContext env) {
		IStatus status = null;
		// A context that is not IAdaptable skips the check and passes with OK.
		if (!(env instanceof IAdaptable))
            return Status.OK_STATUS;
		// Only Windows is checked; every other OS passes with OK.
		if("win32".equals(Platform.getOS()))
		{
			if (!isVsNETVersionAvailable(NET_2003_VERSION)) {
				// prompt the user
				status = new Status(IStatus.INFO, PLUGIN_ID, 1,
						Messages.Check_NET_2003_Text, null);
		        // Severity INFO with code 1, so a missing install is reported as a notice rather
		        // than a warning or error.
		        return status;
			}
		}
		return Status.OK_STATUS;
		

	}
	
	/**
     * This method checks if the choosen Visual Studio  .NET version is installed or not
     * @return true  if the given version is installed
     *         false if the given version is not installed
     */
    
	public static boolean isVsNETVersionAvailable(String version) {
    	 try {
 			IPlatformOperationsProvider pops = PlatformOperationsProvider.getProvider();
 			// With "7.1" this reads
 			// HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\VisualStudio\7.1\InstallDir.
 			String vsHive = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\VisualStudio\\"
                             + version + "\\InstallDir";
 			String vsnetInstallDir =pops.regRead(vsHive);
             if (vsnetInstallDir != null && vsnetInstallDir.length() > 0) {
                 File devenvExe = new File(vsnetInstallDir, "devenv.exe");
                
				 // The registry value alone is not enough; devenv.exe must exist as a regular file
				 // in that directory.
				 if(devenvExe.isFile())
                     return true;
                
   			}
 		} catch (CoreException e) {
 			e.printStackTrace();
 		}
     	
        
         return false;
         
    }
}
