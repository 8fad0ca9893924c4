/*
 * Blocks a fresh install of the RFT offering when any profile already holds that offering.
 * evaluate acts only on an adaptable context whose agent job is an install of that offering. It
 * then asks the agent for every profile and looks up the offering in each one. It returns ERROR
 * with Check_RFT_Installed_Text at the first match, and OK otherwise.
 */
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

/**
 * Checks if RFT is installed 
 *  
 */
public class RFTInstalledCheck implements ISelectionExpression {
private static final String RFT_OFFERING_ID = "com.ibm.rational.functional.tester"; //$NON-NLS-1$

	private static final String PLUGIN_ID = "com.ibm.rft.install.bundle"; //$NON-NLS-1$
	
	public RFTInstalledCheck() {
	}

	/* (non-Javadoc)
	 * @see com.ibm.cic.common.core.model.ISelectionExpression#evaluate(com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext)
	 */
	public IStatus evaluate(EvaluationContext context) {
		IAdaptable adapt = null;
		if (context instanceof IAdaptable){
			adapt = (IAdaptable) context;
			
			IAgentJob job = adapt.getAdapter(IAgentJob.class);		
			// Updates, rollbacks, uninstalls and contexts without a job all pass with OK.
			if (job != null && job.isInstall())
			{
				
				IOffering offering 		 = job.getOffering();
				if (offering != null && RFT_OFFERING_ID.equals(offering.getIdentity().getId())){
					// enumerate all profiles and look for an installed RFT offering in each of them.
					IProfile[] allProfiles = adapt.getAdapter(IAgent.class).getAllProfiles();
					// The loop stops at the first profile that contains the offering; an empty
					// profile array gives OK.
					for(int i=0; i<allProfiles.length; i++) {
			            IProfile currProfile = allProfiles[i];
			            IOffering installedOffering;
			            installedOffering = adapt.getAdapter(IAgent.class).findInstalledOffering(currProfile, new SimpleIdentity(RFT_OFFERING_ID));  
			            if(installedOffering != null ) {
			            	IStatus rftInstalledStatus =
		                        new Status(IStatus.ERROR, PLUGIN_ID, -1, Messages.Check_RFT_Installed_Text, null);
			            	return rftInstalledStatus;
			            }
					}
				}

			}
		}
		return Status.OK_STATUS;
	}

}
