/*
 * Checks whether a fixed set of shared libraries is present in the 64-bit library directories on
 * Linux x86_64 hosts, and returns a warning that names each one it cannot find. evaluate picks a
 * pair of directories from the host's layout and scans each one for file names that start with a
 * required library name. It then compares what it found against the required list to build the
 * report. Any other OS or architecture, and any context that is not adaptable, gives OK.
 */
package com.ibm.rft.install.bundle;

import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * Checks if Linux has all prerequisite for RFT installed
 */
public class LinuxPreReqCheck implements ISelectionExpression {
	private final static String PLUGIN_ID = "com.ibm.rft.install.bundle"; //$NON-NLS-1$
	
	public LinuxPreReqCheck () {		
	}
    /* (non-Javadoc)
     * @see com.ibm.cic.common.core.model.ISelectionExpression#evaluate(com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext)
     */
    public IStatus evaluate(EvaluationContext context) {
        if (!(context instanceof IAdaptable)){
            return Status.OK_STATUS;
        }
		
		if ("linux".equals(Platform.getOS())){ //$NON-NLS-1$
			List<String> libraryNames = new ArrayList<String>();
			List<String> library64Paths = new ArrayList<String>();
			List<String> existing64LibraryNames = new ArrayList<String>();
			List<String> missing64LibraryNames = new ArrayList<String>();
			
			// Matching is by file-name prefix, so "libXt.so.6" is also found as a versioned file
			// such as "libXt.so.6.0.0".
			libraryNames.add("libstdc++.so.6");
			libraryNames.add("libXtst.so.6");
			libraryNames.add("libXt.so.6");
			libraryNames.add("libXft.so.2");
			libraryNames.add("libXm.so.4");
			libraryNames.add("libXpm.so.4");
			
			// The multiarch pair is used if either of its directories exists, and the lib64 pair
			// otherwise; on other architectures the path list stays empty and nothing is reported.
			if( "x86_64".equals( Platform.getOSArch() ) ) {
				// determine  where the 64 bit libraries reside
				if (new File("/usr/lib/x86_64-linux-gnu").exists() || new File("/lib/x86_64-linux-gnu").exists()) {
					library64Paths.add("/lib/x86_64-linux-gnu");
					library64Paths.add("/usr/lib/x86_64-linux-gnu");
				} else {
					library64Paths.add("/lib64");
					library64Paths.add("/usr/lib64");
				}
			}
			
			if( "x86_64".equals( Platform.getOSArch() ) && !library64Paths.isEmpty() ) {
				for( String libpath : library64Paths ) {
					// check for the libraries on 64bit OS
                    File searchDir = new File(libpath);
                    for( String libname : libraryNames) {
						// listFiles returns null for a missing or unreadable directory, so that
						// directory adds nothing.
						File[] files = searchDir.listFiles();
						// the directory may not exist
						if (files == null) {
							continue;
						}
						for (File file : files) {
							if (file.getName().startsWith(libname)) {
								existing64LibraryNames.add(libname);
							}
						}
                    }
				}
				//compare the libraries that have been found versus the existing set so that we can report (64 bit) missing.
				for( String libname: libraryNames ) {
					// A name that no directory matched is reported with a "(64bits)" suffix.
					if( !existing64LibraryNames.contains( libname )) {
						missing64LibraryNames.add(libname + " (64bits)");
					}
				}
			}
			
			//Do the report, if necessary 
			if( ! missing64LibraryNames.isEmpty() ) {
				StringBuilder builder = new StringBuilder();
                // The first entry gets the label and later ones a comma, so two misses give
                // "libraries: libXm.so.4 (64bits), libXpm.so.4 (64bits)".
                String separator = "library: ";
                if (missing64LibraryNames.size() > 1) {
                    separator = "libraries: ";
                }
				for( String missingLibraryName : missing64LibraryNames ) {
                    builder.append(separator);
                    separator = ", ";
					builder.append( missingLibraryName);
				}
				
				// The joined list is the single argument bound into Check_FT_Linux_Lib_Text.
				IStatus checkLinuxLibraryStatus =
						new Status(IStatus.WARNING, PLUGIN_ID, 1, NLS.bind(Messages.Check_FT_Linux_Lib_Text, builder.toString()), null);
				return checkLinuxLibraryStatus;			
			}
		}
                
		return Status.OK_STATUS;
	}
}
