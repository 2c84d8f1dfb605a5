/*
 * Mutable holder for a total and an available byte count, both zero until set.
 */
package com.alterel.base.crash.disk;

public class SpaceInfo {
    public long totalBytes = 0L;
    public long availableBytes = 0L;
    
    public SpaceInfo(){
        
    }
}
