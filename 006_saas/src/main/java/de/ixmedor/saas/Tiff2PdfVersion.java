/*
 * Holds fixed version, build number and build date strings, which static getters return and
 * getVersion joins into one label.
 */
package de.ixmedor.saas;

public class Tiff2PdfVersion {
    
    private static final String VERSION_NUMBER = "1.0.1";
    private static final String BUILD_NUMBER = "73";
    private static final String BUILD_DATE = "2008-01-16 12:16:58";
    
    /**
     * PDFDocument.save writes this label as the Creator when none is set, e.g. tiff2pdf
     * version:1.0.1 build:73 followed by the date in brackets.
     */
    public static final String getVersion(){
        return "tiff2pdf version:" + VERSION_NUMBER +  
               " build:" + BUILD_NUMBER + " [" + BUILD_DATE + "]"; 
    }
    
    public static final String getVersionNumber(){
        return VERSION_NUMBER;
    }
    public static final String getBuildNumber(){
        return BUILD_NUMBER;
    }
    public static final String getBuildDate(){
        return BUILD_DATE;
    }
}
