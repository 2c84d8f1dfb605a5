package com.cm.gags.request.model;

/**
 * One special (album) of the old /fun/Special list. Lists tell it from video cards by its type.
 */
public class SpecialModel {
}
