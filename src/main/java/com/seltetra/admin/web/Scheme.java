/*
 * Lowercase URI scheme names; StringUtils.getScheme maps local storage paths to FILE.
 */
package com.seltetra.admin.web;

public final class Scheme {

    public final static String FILE = "file";
    public final static String FTP = "ftp";
    public final static String RTSP = "rtsp";
    public final static String HTTP = "http";
    public final static String SMB = "smb";

}
