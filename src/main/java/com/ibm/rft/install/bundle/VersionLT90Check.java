package com.ibm.rft.install.bundle;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.core.model.SimpleIdentity;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Version;

/**
 * Checking to ensure the user isn't trying to update from an
 * RFT installation older than 9.0.
 * 
 */
public class VersionLT90Check implements ISelectionExpression {

  // Ideally this wouldn't be hard-coded...
  private static final String RFT_OFFERING_ID = "com.ibm.rational.functional.tester";
  private static final String PLUGIN_ID = "com.ibm.rft.install";

  /**
   * Blocks only updates of the RFT offering. All other cases return OK.
   */
  public IStatus evaluate(ISelectionExpression.EvaluationContext context) {
    IAdaptable adaptable = null;
    
    // If we're not running in an Eclipse Agent Job environment, let's get out
    if (! (context instanceof IAdaptable))
        return Status.OK_STATUS;
        
    adaptable = (IAdaptable) context;    
    // If we've found that this is an update, get on with the work
    // If we've found that this is an update to RFT, get on with the work
    IAgentJob job = adaptable.getAdapter(IAgentJob.class);
    // With no job adapter, or a job that is not an update, the check passes.
    if (job == null || !job.isUpdate()) 
      return Status.OK_STATUS;
    
    IOffering currOffering = job.getOffering();
    if (currOffering==null ||
            !RFT_OFFERING_ID.equals(currOffering.getIdentity().getId()))
      	return Status.OK_STATUS;
        
    // Iterate through all profiles, checking if any of them have an RFT
    // older than 9.0 installed, even if it's another profile
    IProfile profiles[] = adaptable.getAdapter(IAgent.class).getAllProfiles();
    for (int profileNum = 0; profileNum < profiles.length; ++profileNum) {
        IProfile profile = profiles[profileNum];
        
        IOffering entry =
            adaptable.getAdapter(IAgent.class).findInstalledOffering(profile,
                new SimpleIdentity(RFT_OFFERING_ID));
        // Profiles without RFT installed are skipped.
        if (entry==null)
          continue;
        
        // Ok, got a version, parse it out ...
        Version version = entry.getVersion();
        int versionMajor = version.getMajor();
        
        // Any major version below 9 is refused. For example 8.6.9 fails and 9.0.0 passes.
        if (versionMajor<9) {
            final IStatus status = new Status(
            	IStatus.ERROR,
                PLUGIN_ID,
            	-1,
                Messages.CANT_UPDATE_RFT_FROM_LT86,
                null);
            // The first offending profile ends the scan.
            return status;
        }
    }

    return Status.OK_STATUS;
  }     
}
