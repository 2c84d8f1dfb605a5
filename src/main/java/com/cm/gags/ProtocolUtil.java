/*
 * Exposes native functions from the same library EncryptionUtil loads, chosen the same way: the
 * KFile path when that file exists, otherwise videoutils. The JVM ignores a second load of an
 * already loaded library file, so either class may be initialized first.
 */
package com.cm.gags;

import com.cm.gags.common.utils.KFile;

public class ProtocolUtil
{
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
	
	public native String getPostData(String input);
	
	public native String getPostData_Buf(byte[] input);
	
	public native String getRawResponseData(String input);
	
	public native int getRawResponseDataWithoutCharCorrect(String input, byte[] out_buffer, int size);
	
	public native String getkskeysecret();
	
	public native String getkskeyid();
}
