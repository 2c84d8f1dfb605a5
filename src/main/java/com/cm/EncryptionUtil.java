/*
 * Loads a native library and exposes three native string functions backed by it. It prefers the
 * file at KFile's encrypt path when that file exists and otherwise loads videoutils.
 */
package com.cm;

import com.cm.gags.common.utils.KFile;

public class EncryptionUtil {
	
    static
    {
    	try
    	{
    		if(KFile.checkEnCryptFileExist())
    		{
    			System.load(KFile.getEnCryptFilePath());
    		}
    		else
    		{
    			System.loadLibrary("videoutils");    			
    		}
    	}
    	catch(RuntimeException e)
    	{    		
    	}
    }    
    
    public native String getEncryptionVersion();
    
    public native String getEncryptionChannel();
    
    public native String encryptParams(String input);
	
}
