/*
 * On Windows, checks updates, uninstalls and rollbacks of the RFT offering during the agent's
 * prerequisite pass. evaluate extracts a bundled ps.exe to a temp file and runs it with "-r". Any
 * output on either stream yields ERROR with that output appended. If there is no output, it
 * launches rational_ft.jar with "-disableall" using the profile's Java, logs that run to a
 * timestamped file and returns WARNING. An IOException is printed and the check passes with OK.
 */
package com.ibm.rft.install.bundle;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.api.utils.PlatformUtils;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Checks if some RFT related exe is running 
 *  
 */
public class RFTRunningCheck implements ISelectionExpression {
	private final static String PLUGIN_ID = "com.ibm.rft.install.bundle"; //$NON-NLS-1$
	private final static String FT_OFFERING_ID = "com.ibm.rational.functional.tester"; //$NON-NLS-1$
	
	public RFTRunningCheck() {		
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.cic.common.core.model.ISelectionExpression#evaluate(com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext)
	 */
	public IStatus evaluate(EvaluationContext context) {
		// check operating system
		final String OSName = System.getProperty("osgi.os").toLowerCase(); //$NON-NLS-1$
		// The "osgi.os" system property, lower-cased, must contain "win"; on other systems the
		// check returns OK.
		if (OSName.indexOf("win") >=0) { //$NON-NLS-1$
			IAdaptable adapt = null;
			if (!(context instanceof IAdaptable)){
				return Status.OK_STATUS;
			} else {
				adapt = (IAdaptable) context;
			}
			
			try {
			    IAgent agent = adapt.getAdapter(IAgent.class);
			    // The check goes on only during the prerequisite pass, and only for an update,
			    // uninstall or rollback job of the RFT offering; every other case falls through to
			    // OK.
			    if (agent.isCheckingPrerequisites()) {
		            IAgentJob job = adapt.getAdapter(IAgentJob.class);		
		            if (job != null && (job.isUpdate() || job.isUninstall() || job.isRollback()))
		            {        
		                IOffering offering 		 = job.getOffering();
		                if (offering != null && FT_OFFERING_ID.equals(offering.getIdentity().getId())){
		                    
		                    // For now all we care about is if any RFT specific exes are running.
		                    IProfile currProfile = adapt.getAdapter(IProfile.class);		            
		                    String installLocation = currProfile.getInstallLocation();
		                                        
		                    // get and write out ps.exe from plug-in then execute it
		                    InputStream is = FileLocator.openStream(Platform.getBundle(PLUGIN_ID),new Path("win32/ps.exe"), false); //$NON-NLS-1$
		                    // ps.exe is copied out of the bundle byte by byte so that it exists on
		                    // disk and can run; both streams are closed before it is launched.
		                    File outputFile = File.createTempFile("pswin",".exe"); //$NON-NLS-1$ //$NON-NLS-2$
		                    FileOutputStream fos = new FileOutputStream(outputFile);
		                    int nextByte;		                    
		                    while ((nextByte = is.read()) != -1) {
		                        fos.write(nextByte);
		                    }
		                    is.close();
		                    fos.close();
		                    
		                    ArrayList<String> cmdList = new ArrayList<String>();
		                    cmdList.add(outputFile.getCanonicalPath());
		                    cmdList.add("-r"); //$NON-NLS-1$
		                    
		                    String[] cmdArray = cmdList.toArray(new String[cmdList.size()]);		                    		                 
		                    
		                    StringWriter out = new StringWriter(512);
		                    StringWriter err = new StringWriter();
		                    // stdout and stderr are captured in memory, and the temp executable is
		                    // deleted once they have been read.
		                    PlatformUtils.runProcess(cmdArray, null, null, out, err);
		                    
		                    // if ps.exe reported nothing running, launch rational_ft.jar to disable all enabled environments
		                    String outString = out.toString();
		                    String errString = err.toString();
		                    
		                    outputFile.delete();
		                    
		                    // Only empty stdout together with empty stderr counts as nothing
		                    // running.
		                    if (outString.length() == 0 && errString.length() == 0) {
		                        String eclipseLocation = currProfile.getEclipseLocation();
		                        String appDataLocation = currProfile.getPropertyFromInstallContext("com.ibm.sdp.eclipse.ide", "cic.appDataLocation");
		                        // An existingEclipse profile runs its configured JRE with the
		                        // Eclipse location as working directory; other profiles use the
		                        // jdk under the install location for both.
		                        boolean isExistingEclipse = currProfile.getProfileKind().equals("existingEclipse");
		                        String jreLocationExistingEclipse = "";
		                        if (isExistingEclipse) {
		                            jreLocationExistingEclipse = currProfile.getData("existing.jre.for.eclipse.ide.java.home");
		                        }
		                        
		                        cmdList.clear();
		                        cmdList = null;
		                        for (int i=0; i<cmdArray.length; i++) {
		                            cmdArray[i] = null;
		                        }
		                        cmdArray = null;
		                        cmdList = new ArrayList<String>();
		                        File workingDirectory;
		                        if (isExistingEclipse) {
                                    cmdList.add(jreLocationExistingEclipse + "\\bin\\java.exe"); //$NON-NLS-1$
                                    workingDirectory = new File(eclipseLocation);
		                        } else {
		                            cmdList.add(installLocation + "\\jdk\\bin\\java.exe"); //$NON-NLS-1$
		                            workingDirectory = new File(installLocation);
		                        }
		                        cmdList.add("-jar"); //$NON-NLS-1$
		                        // For a regular profile the command is <install>\jdk\bin\java.exe
		                        // -jar <install>\FunctionalTester\bin\rational_ft.jar -disableall.
		                        cmdList.add(installLocation + "\\FunctionalTester\\bin\\rational_ft.jar"); //$NON-NLS-1$
		                        cmdList.add("-disableall"); //$NON-NLS-1$
		                        cmdArray = cmdList.toArray(new String[cmdList.size()]);
		                        
		                        // Both output streams of the disable run go to one log file in the
		                        // app-data logs\native folder; if that folder is missing,
		                        // FileWriter throws and the catch below lets the check pass.
		                        File disableTwo = new File(appDataLocation + "\\logs\\native\\RFTDisableTwo" + getDateTime() + ".txt");
		                        FileWriter writer = new FileWriter(disableTwo);
                                
		                        // The child process gets the current environment plus the
		                        // FunctionalTester bin folder and the Eclipse directory, which
		                        // follows the same profile-kind choice as above.
		                        Properties properties = PlatformUtils.getEnvironmentVariables();
                                properties.setProperty("IBM_RATIONAL_RFT_INSTALL_DIR", installLocation + "\\FunctionalTester\\bin"); //$NON-NLS-1$
                                if (isExistingEclipse) {
                                    properties.setProperty("IBM_RATIONAL_RFT_ECLIPSE_DIR", eclipseLocation);                                    
                                } else {                                    
                                    properties.setProperty("IBM_RATIONAL_RFT_ECLIPSE_DIR", installLocation);
                                }
                                String[] env = PlatformUtils.getEnvironmentVariablesArg(properties);
                                
		                        PlatformUtils.runProcess(cmdArray, env, workingDirectory, writer, writer);
		                        writer.close();
		                        // The disable run's result is not inspected, so reaching this
		                        // point always gives WARNING.
		                        IStatus otherAppsRunning =
		                                new Status(IStatus.WARNING, PLUGIN_ID, -1, Messages.Check_RFT_EnabledApps_Running_Warning_Text, null);
		                        return otherAppsRunning;
		                        
		                    } else { // something else was running... need to get user to shut down apps
		                        // The ps.exe output follows a newline, so the message shows what
		                        // is still running.
		                        IStatus otherAppsRunning =
		                                new Status(IStatus.ERROR, PLUGIN_ID, -1, Messages.Check_RFT_EnabledApps_Running_Error_Text + "\n" + outString, null);
		                        return otherAppsRunning;
		                    }
		                }
		            }
			    }
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}
		return Status.OK_STATUS;
	}	
	   
    /**
     * Formats the current local time as yyyyMMdd_HHmmss, which gives a sortable suffix for the log
     * file name.
     */
    private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        return dateFormat.format(date);
    }

}
