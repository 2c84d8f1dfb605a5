package com.cm.gags.request.model;

/**
 * Payload of the old account login reply. Nothing reads its fields yet.
 */
public class LoginModel {
}
