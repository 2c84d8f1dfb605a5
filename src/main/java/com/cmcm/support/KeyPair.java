package com.cmcm.support;

/**
 * One row queued by SupportSender: the table name (key) and the row's fields (secret).
 */
class KeyPair {
    final String key;
    final String secret;

    KeyPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
