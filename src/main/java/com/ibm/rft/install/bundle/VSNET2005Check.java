/*
 * Reports an informational status on Windows when Visual Studio version "8.0" is not found, and OK
 * otherwise. evaluate checks the context type and the OS, then calls isVsNETVersionAvailable. That
 * method reads the install directory from the registry through the platform operations provider
 * and confirms that devenv.exe exists there.
 */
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

public class VSNET2005Check implements ISelectionExpression {
	
    private static final String PLUGIN_ID = "com.ibm.rft.install.bundle";
    private static final String NET_2005_VERSION = "8.0";
	

	public VSNET2005Check() {

	}

	public IStatus evaluate(EvaluationContext env) {
		IStatus status = null;
		// Contexts that are not IAdaptable are not checked and pass with OK.
		if (!(env instanceof IAdaptable))
            return Status.OK_STATUS;
		
		if("win32".equals(Platform.getOS()))
		{
			// A missing install yields INFO severity with code 1 and the Messages text, rather
			// than an error.
			if (!isVsNETVersionAvailable(NET_2005_VERSION)) {
				// prompt the user
				status = new Status(IStatus.INFO, PLUGIN_ID, 1,
						Messages.Check_NET_2005_Text, null);
		        return status;
			}
		}
		return Status.OK_STATUS;

	}
	
	public static boolean isVsNETVersionAvailable(String version) {
    	 try {
 			IPlatformOperationsProvider pops = PlatformOperationsProvider.getProvider();
 			// For "8.0" the value read is
 			// HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\VisualStudio\8.0\InstallDir.
 			String vsHive = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\VisualStudio\\"
                             + version + "\\InstallDir";
 			String vsnetInstallDir =pops.regRead(vsHive);
             if (vsnetInstallDir != null && vsnetInstallDir.length() > 0) {
                 File devenvExe = new File(vsnetInstallDir, "devenv.exe");
                
				 // A non-empty registry value is not enough, because the directory must also hold
				 // devenv.exe as a regular file.
				 if(devenvExe.isFile())
                     return true;
                
   			}
 		} catch (CoreException e) {
 			// A failed registry read is printed and falls through to false, so it counts as not
 			// installed.
 			e.printStackTrace();
 		}
     	
        
         return false;
         
    }

}
