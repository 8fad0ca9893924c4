package com.ibm.rft.install.bundle;

import com.ibm.cic.agent.core.commonNativeInstallAdapter.api.IPlatformOperationsProvider;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.api.PlatformOperationsProvider;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Check for whether the user has RFT 6.x installed. If they do, the
 * install is refused
 * 
 */
public class Version6Check implements ISelectionExpression {
  // Ideally this wouldn't be hard-coded...
  private static final String RFT_OFFERING_ID = "com.ibm.rational.functional.tester";
  
  private static final String PLUGIN_ID = "com.ibm.rft.install.bundle";
  private static final String VERSION_6x	 = "6.1";

  /**
   * Returns ERROR, which refuses the install, when an RFT 6.1 marker is found. This applies only
   * while the current offering is RFT.
   */
  public IStatus evaluate(ISelectionExpression.EvaluationContext context) {
    IAdaptable adaptable = null;
    
    // If we're not running in an Eclipse Agent Job environment, let's get out
    if (! (context instanceof IAdaptable))
        return Status.OK_STATUS;
        
    adaptable = (IAdaptable) context;
    
    // The offering adapter may be absent. In that case the check passes.
    IOffering currOffering = adaptable.getAdapter(IOffering.class);
        
    // If we're not running in a RFT install/update action, get out
    if (currOffering==null ||
    	!RFT_OFFERING_ID.equals(currOffering.getIdentity().getId()))
    	return Status.OK_STATUS;
    
    if ("win32".equals(Platform.getOS())) {
        // Pull the version of the package from the Windows Registry.
        try {
          final IPlatformOperationsProvider provider = PlatformOperationsProvider.getProvider();
          // NOTE: do not translate files and keys
          String rft6regHive = "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\Rational\\Software Development Platform\\products\\" + RFT_OFFERING_ID + "\\version";
          String rftVersion = provider.regRead(rft6regHive);
          if (rftVersion != null && rftVersion.length() > 0) {
              // This is a plain prefix match. "6.1" and "6.1.2" are refused, while "6.0" or an
              // empty value passes.
              if (rftVersion.startsWith(VERSION_6x)) {
      			final IStatus status = new Status(
      				IStatus.ERROR,
      				PLUGIN_ID,
      				-1,
      				Messages.Check_RFT_6x_Installed_Text,
      				null);
                return status;
              }
          }
        } catch (CoreException e) {
          e.printStackTrace();
        }    
    } else {
        // On other platforms, look for the product marker file instead.
        // NOTE: do not translate files and keys
        String rft6Linux = "/etc/IBM/Rational/SoftwareDevelopmentPlatform/products";
        // On non-Windows systems any regular file with the offering id as its name counts as RFT
        // 6. Its contents are not read.
        File file = new File(rft6Linux, RFT_OFFERING_ID);
        if (file.isFile()) {
      	final IStatus status = new Status(
      	    IStatus.ERROR,
      	    PLUGIN_ID,
      	    -1,
      	    Messages.Check_RFT_6x_Installed_Text,
      	    null);
          return status;
        }
    }

    return Status.OK_STATUS;
  }     
}
