package com.cm.gags.common;

/**
 * Quality levels of a parsed video's paths. VideoParseResult keys each path by its JSON level
 * plus one, so the five levels 0 to 4 of "video_list" are the keys 1 to 5.
 */
public class VideoLevelUtil {

    /** Key of the lowest quality, JSON level 0. */
    public static final int LEVEL_MIN = 1;

    /** Key of the highest quality, JSON level 4. */
    public static final int LEVEL_MAX = 5;

    /**
     * True for a key in LEVEL_MIN..LEVEL_MAX; a path of any other level is dropped.
     */
    public static boolean isValidLevel(int level) {
        return level >= LEVEL_MIN && level <= LEVEL_MAX;
    }
}
