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
 * Check for whether the user has .NET Framework 2.0 installed; a warning
 * is returned when it is missing
 * 
 */
public class VSNETFrameworkCheck implements ISelectionExpression {
  private static final String PLUGIN_ID = "com.ibm.rft.install.bundle";
  private static final String FRAMEWORK_1_1_VERSION = "v1.1.4322";
  private static final String FRAMEWORK_2_0_VERSION = "v2.0.50727";

  /**
   * Returns a WARNING when framework v2.0.50727 is missing, so the install can still proceed.
   * Non-win32 platforms always get OK.
   */
  public IStatus evaluate(ISelectionExpression.EvaluationContext context) {
    // If we're not running in an Eclipse Agent Job environment, let's get out
    if (!(context instanceof IAdaptable))
      return Status.OK_STATUS;

    if (!("win32".equals(Platform.getOS())))
      return Status.OK_STATUS;
          boolean systemHasVSFramework = isVSFrameworkAvailable(FRAMEWORK_2_0_VERSION);
          if (!systemHasVSFramework)
            {
              final IStatus status =
                new Status(IStatus.WARNING, PLUGIN_ID, -1,
                  Messages.Check_NET_Framework_Text, null);
                  return status;
            } else
              return Status.OK_STATUS;

}

  /**
  * Determines if the specified version of VS.NET Framework is available by reading the
  * framework install root from the registry and looking for regasm.exe
  * 
  * @param version The version of VS.NET Framework
  * @return true if the specified version of VS.NET Framework is available
  */
  public static boolean isVSFrameworkAvailable(String version) {
    try
    {
      // Any CoreException from the provider or the registry read is treated as "not available".
      final IPlatformOperationsProvider provider = PlatformOperationsProvider.getProvider();
      // NOTE: do not translate files and keys
      String vsFrameworkRegHive = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\.NETFramework\\InstallRoot";
      String vsFrameworkRootInstallDir = provider.regRead(vsFrameworkRegHive);
      // This joins the registry root and the version with a backslash, giving for example
      // "<root>\v2.0.50727". Because it is a concatenation, the result is never null here.
      String vsFrameworkInstallDir = vsFrameworkRootInstallDir + "\\" + version;

      if (vsFrameworkInstallDir != null && vsFrameworkInstallDir.length() > 0) {
        // The framework counts as present only if regasm.exe is a regular file in that version
        // directory.
        File file = new File(vsFrameworkInstallDir, "regasm.exe");
        return file.isFile();
      }
    } catch (CoreException e) {
        e.printStackTrace();
    }
    // Reached only when a CoreException was caught.
    return false;
  }
}
