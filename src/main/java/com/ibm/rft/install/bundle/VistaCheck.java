/*
 * On Windows with an os.version starting "6.0", looks for msvcp71.dll in the system32 folder under
 * the windir environment variable and returns an ERROR status when it is absent; every other path
 * returns OK.
 */
package com.ibm.rft.install.bundle;

import com.ibm.cic.common.core.api.utils.PlatformUtils;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.File;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Check that msvcp71.dll is present in system32 on Windows Vista
 * 
 */
public class VistaCheck implements ISelectionExpression {
  private static final String PLUGIN_ID = "com.ibm.rft.install.bundle";

  public IStatus evaluate(ISelectionExpression.EvaluationContext context) {
    // If we're not running in an Eclipse Agent Job environment, let's get out
    if (!(context instanceof IAdaptable))
      return Status.OK_STATUS;
    
    final String osVersion = System.getProperty("os.version");
    
    // A prefix match, so "6.0" qualifies but "6.1" or "10.0" does not.
    if ("win32".equals(Platform.getOS()) && osVersion.startsWith("6.0")) {
        String windir = PlatformUtils.getEnvironmentVariable("windir");
        // An unset or empty windir skips the file test, so the check passes.
        if (windir != null && windir.length() > 0) {
      	String system32Path = windir + "\\system32";

      	File file = new File(system32Path, "msvcp71.dll");
            // exists() is also true for a directory of that name.
            if (!file.exists()) {
                final IStatus status =
                    new Status(IStatus.ERROR, PLUGIN_ID, 1,
            	    Messages.Check_RFT_Vista_Dll_Text, null);
                return status;
            }
        }
    }

    return Status.OK_STATUS;
  }
}
