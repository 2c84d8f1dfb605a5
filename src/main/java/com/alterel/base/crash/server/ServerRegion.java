/*
 * Region constants whose ids 1 to 4 are the codes DumpUrls switches on.
 */
package com.alterel.base.crash.server;

public enum ServerRegion{
	CN(1), 
	OU(2),
	CN_PAD(3),
	OU_PAD(4);

	int regionId;
	
	ServerRegion(int regionId){
		this.regionId = regionId;
	}
	
	int getRegionId(){
		return this.regionId;
	}
	
}
