package com.cm.gags.request.model;

import com.cm.gags.request.model_cn.ChannelVideoInfo;

/**
 * One special (album) of the old /fun/Special list. Lists tell it from video cards by its type;
 * its fields are those of a special in the channel lists.
 */
public class SpecialModel extends ChannelVideoInfo {
}
