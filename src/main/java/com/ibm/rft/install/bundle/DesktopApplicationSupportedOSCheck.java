package com.ibm.rft.install.bundle;

import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Assures that only OS that the desktop application tester supports 
 * can install fully packaged version of RFT
 *
 */
public class DesktopApplicationSupportedOSCheck implements ISelectionExpression {
	private static final String PLUGIN_ID 		 = "com.ibm.rft.install.bundle"; //$NON-NLS-1$
    private static final String DEV_MODE_REG_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\AppModelUnlock\\AllowDevelopmentWithoutDevLicense"; //$NON-NLS-1$
		
	/* (non-Javadoc)
	 * @see com.ibm.cic.common.core.model.ISelectionExpression#evaluate(com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext)
	 */	
	public IStatus evaluate(EvaluationContext context) {
		// A context that is not IAdaptable gives nothing to judge, so the check passes instead of
		// blocking the selection.
		if (!(context instanceof IAdaptable)){
			return Status.OK_STATUS;
		}
		
		// Non-Windows systems skip this test and always get OK.
		if ("win32".equals(Platform.getOS())){ //$NON-NLS-1$			
				// Windows OS must be 8.1 or 10
				if (checkWindowsVersion("6.3") ||  //$NON-NLS-1$
						checkWindowsVersion("10.0")){//$NON-NLS-1$
				    return Status.OK_STATUS;
				}
				
					// Windows versions other than 6.3 and 10.0 get an INFO status carrying the
					// not-supported text.
					IStatus unsupportedTextStatus =
						new Status(IStatus.INFO, PLUGIN_ID, 1, Messages.Desktop_Application_Not_Supported_Text, null);
					return unsupportedTextStatus;
		}		
		
		return Status.OK_STATUS;
	}
	
    /**
     * Exact string match on "os.version": "6.3" matches only that value, not "6.3.1". Always false
     * off Windows.
     */
    public static boolean checkWindowsVersion(String osVersion) {
        // Check operating system
        if ("win32".equals(Platform.getOS())) {
            // In case of Windows, compare with the given version
            final String windowsOsVersion = System.getProperty("os.version"); //$NON-NLS-1$
            if (windowsOsVersion.equals(osVersion)) {
                return true;
            }
        }

        // Default behavior return false
        return false;
    }
	
}
