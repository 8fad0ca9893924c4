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

/**
 * The VSNET2010Check class reports an informational status only if the Visual Studio  .NET 2010 is not installed 
 */

public class VSNET2010Check implements ISelectionExpression {
    private static final String PLUGIN_ID    = "com.ibm.rft.install.bundle";
	
    /**
     * Registry version key for Visual Studio 2010; the lookup path becomes
     * HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\VisualStudio\10.0\InstallDir.
     */
    private static final String NET_2010_VERSION = "10.0";
	
	/**
	 * Method which determines if certain requirements are satisfied.
	 * @param env The evaluation context.
	 */
	
	public IStatus evaluate(EvaluationContext env) {
		IStatus status = null;
		// A context that is not IAdaptable is not checked and passes with OK.
		if (!(env instanceof IAdaptable))
            return Status.OK_STATUS;
		if("win32".equals(Platform.getOS()))
		{
			if (!isVsNETVersionAvailable(NET_2010_VERSION)) {
				// prompt the user
				status = new Status(IStatus.INFO, PLUGIN_ID, 1,
						Messages.Check_NET_2010_Text, null);
		        // Reported as INFO with code 1 rather than as a warning or error.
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
 			String vsHive = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\VisualStudio\\"
                             + version + "\\InstallDir";
 			String vsnetInstallDir =pops.regRead(vsHive);
             // A null or empty InstallDir value means not installed.
             if (vsnetInstallDir != null && vsnetInstallDir.length() > 0) {
                 File devenvExe = new File(vsnetInstallDir, "devenv.exe");
                
				 // A registry entry whose directory lacks devenv.exe as a regular file also counts
				 // as not installed.
				 if(devenvExe.isFile())
                     return true;
                
   			}
 		} catch (CoreException e) {
 			// A failed registry read is printed and treated as not installed.
 			e.printStackTrace();
 		}
     	
        
         return false;
         
    }
}
