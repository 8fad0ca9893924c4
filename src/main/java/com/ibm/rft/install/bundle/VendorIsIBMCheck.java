package com.ibm.rft.install.bundle;

import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Check for whether the CIF agent we are driving is IBM's
 * 
 */
public class VendorIsIBMCheck implements ISelectionExpression {

  public IStatus evaluate(ISelectionExpression.EvaluationContext context) {
      // If we're not running in an Eclipse Agent Job environment, let's get out
      if (!(context instanceof IAdaptable))
        return Status.OK_STATUS;

      // The comparison is case-insensitive. Any other vendor text cancels the selection instead of
      // returning an error status.
      if (Messages.CheckVendorName.equalsIgnoreCase("IBM")) {
          return Status.OK_STATUS;
      }
      
      return Status.CANCEL_STATUS;
  }
}
