/*
 * Holds the localized strings for the bundle's install checks as public static fields.
 * NLS.initializeMessages fills them from the "messages" resource bundle in this package when the
 * class loads. Each field takes the value of the key with the same name, so renaming a field means
 * renaming its key. The checks read the fields directly, and some bind an argument into the text
 * with NLS.bind.
 */
package com.ibm.rft.install.bundle;

import org.eclipse.osgi.util.NLS;

/**
 * Messages for this plugin
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties file, resolved against this package.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rft.install.bundle.messages"; //$NON-NLS-1$
	
	public static String Check_NET_2015_Title;
	public static String Check_NET_2015_Description;
	public static String Check_NET_2015_Text;
	
	public static String Check_NET_2017_Title;
	public static String Check_NET_2017_Description;
	public static String Check_NET_2017_Text;
	
	public static String Check_NET_2019_Title;
	public static String Check_NET_2019_Description;
	public static String Check_NET_2019_Text;
	
	public static String Check_VS_Text;
	public static String Check_NET_2003_Text;
	public static String Check_NET_2005_Text;
	public static String Check_NET_2010_Text;
	
	public static String Check_NET_Framework_Title;
	public static String Check_NET_Framework_Description;
	public static String Check_NET_Framework_Text;
	
	public static String Check_RFT_Running_Text;
	public static String Check_RFT_Installed_Text;
	public static String Check_RFT_6x_Installed_Text;
	
	public static String Check_RFT_Vista_Dll_Text;
	public static String Check_RFT_Linux_Lib_Text;

	public static String Check_RFT_EnabledApps_Running_Error_Text;
	public static String Check_RFT_EnabledApps_Running_Warning_Text;
	
	public static String Check_RFT_7x_UpdateTo_8x;
	public static String Check_RFT_8x_UpdateTo_82;
	public static String Check_RFT_8x_UpdateTo_85;
	
	public static String Check_RFT_86x_UpdateTo_8605;
	public static String Check_RFT_86x_UpdateTo_8606;
	public static String Check_RFT_86x_UpdateTo_8607;
	public static String Check_RFT_86x_UpdateTo_8608;
	public static String Check_RFT_86x_UpdateTo_8609;
	
	public static String CANT_UPDATE_RFT_FROM_LT86;
	public static String CheckVendorName;
	public static String RFT_OFF_ID;
	
	/**
	 * Bound with one argument, the list of missing libraries, by the Linux prerequisite check.
	 */
	public static String Check_FT_Linux_Lib_Text;
	
	public static String Desktop_Application_Not_Supported_Text;
		
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor
	 */
	private Messages() {
	}
}
