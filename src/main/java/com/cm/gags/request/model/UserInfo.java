package com.cm.gags.request.model;

/**
 * Payload of the old /fun/user/info reply. Nothing reads its fields yet.
 */
public class UserInfo {
}
