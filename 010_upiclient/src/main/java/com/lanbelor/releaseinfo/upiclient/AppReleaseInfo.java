/*
 * Holds fixed release and build details for the client and returns them through overrides of the
 * ReleaseInfo getters, each returning one static field set when the class loads. The main method
 * hands this class to JReleaseInfoViewer and shows the details either as text or through the
 * viewer's info display.
 */
package com.lanbelor.releaseinfo.upiclient;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

/**
 * Title: AppReleaseInfo
 * Description: Information about the UPIClient
 */
public class AppReleaseInfo extends ReleaseInfo {

    /**
     * The build date is stored as milliseconds since the epoch, separately from the timestamp
     * string below; nothing here keeps the two in step.
     */
    private static Date     	buildDate	    = new Date(1627992263699L);
    @Override
    public Date             	getBuildDate()      {return buildDate;}

    private static String       project             = "UPIClient";
    @Override
    public String           	getProject()    	{return project;}

    private static String       buildTimeStamp      = "2021-08-03T11:57:07Z";
    @Override
    public String           	getBuildTimeStamp() {return buildTimeStamp;}

    private static String   	copyright           = "Example Vendor GmbH.";
    @Override
    public String           	getCopyright() 	    {return copyright;}

    private static String   	mail                = "office@vendor.example";
    @Override
    public String           	getMail() 	    	{return mail;}

    private static String       version             = "5.4.0-SNAPSHOT";
    @Override
    public String           	getVersion() 	    {return version;}

    private static String       company             = "Example Vendor GmbH.";
    @Override
    public String           	getCompany()    	{return company;}

    private static String       buildHost           = "jenkins-slave 10.10.8.71";
    @Override
    public String           	getBuildHost()    	{return buildHost;}

    private static String       buildNumber         = "1036";
    @Override
    public String           	getBuildNumber()    {return buildNumber;}

    private static String       home            	= "http://www.vendor.example";
    @Override
    public String           	getHome()    		{return home;}

    public static void main(String[] args) throws Exception {
        // The length check comes first, so running with no arguments does not index an empty
        // array; only an exact "-t" selects text output.
        if ((args.length != 0) && args[0].equals("-t")) {
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showText();
        } else {
            // No arguments, or any first argument other than "-t", ends up here.
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showInfo();
        }
    }
}
