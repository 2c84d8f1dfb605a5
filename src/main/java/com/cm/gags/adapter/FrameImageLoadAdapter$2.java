package com.cm.gags.adapter;

/**
 * Scheduled task that extracts one frame by its time key.
 */
class FrameImageLoadAdapter$2 implements Runnable {
    final FrameImageLoadAdapter outer;
    final String frameTime;


    FrameImageLoadAdapter$2(FrameImageLoadAdapter outer, String frameTime) {
        this.outer = outer;
        this.frameTime = frameTime;
    }

    @Override
    public void run() {
        outer.extractFrame(frameTime);
    }
}
