package com.cm.gags.common;

/**
 * Names shared by the plugin downloads, the files they unpack and the broadcasts that report on
 * them. Each broadcast carries a "status" extra and, where it is about one plugin, a "name" extra
 * holding a plugin name; progress broadcasts add "soFarBytes" and "totalBytes".
 */
public class PluginConstants {
    /** Plugin names, as the plugin items and the server's plugin list key them. */
    public static final String PLUGIN_IJK_PLAYER = "ijkplayer";
    public static final String IJK_PLUGIN = PLUGIN_IJK_PLAYER;
    public static final String VIDEO_PARSER_PLUGIN = "videoparser";

    /**
     * The two downloads the player waits for before it can play: the player libraries (the
     * plugin) and the video parser library (the patch).
     */
    public static final String NAME_PLUGIN = PLUGIN_IJK_PLAYER;
    public static final String NAME_PATCH = VIDEO_PARSER_PLUGIN;

    /**
     * One broadcast action for plugin progress, completion and failure, so the player's receiver
     * also hears a failed plugin list request and the update receiver hears downloads.
     */
    public static final String ACTION_PLUGIN_PROGRESS = "com.cm.gags.action.PLUGIN_PROGRESS";
    public static final String ACTION_PLUGIN_STATUS = ACTION_PLUGIN_PROGRESS;
    public static final String ACTION_UPDATE = ACTION_PLUGIN_PROGRESS;

    /** Values of the "status" extra. */
    public static final String STATUS_PROGRESS = "progress";
    public static final String STATUS_FAILED = "failed";
    public static final String STATUS_COMPLETED = "completed";
    public static final String STATUS_SUCCESS = STATUS_COMPLETED;

    /** Files inside the plugin folders of KFile. */
    public static final String IJK_LIB_FILE_1 = "libijkffmpeg.so";
    public static final String IJK_LIB_FILE_2 = "libijkutil.so";
    public static final String IJK_LIB_FILE_3 = "libijksdl.so";
    public static final String IJK_LIB_FILE_4 = "libijkplayer.so";
    public static final String ENCRYPT_LIB_FILE = "libvideoutils.so";
    public static final String VIDEO_PARSER_LIB_FILE = "libvideoparser.so";
    public static final String EMOJI_FILE = "emoji.zip";
}
