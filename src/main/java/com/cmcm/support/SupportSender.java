/*
 * Validates appKey/appSecret pairs that are fed through a request queue. start must succeed before
 * submit is called: it initialises a Validator with the environment and builds a queue with
 * timeout 10000, whose consumer passes each KeyPair to the validator.
 */
package com.cmcm.support;

import com.cmcm.support.util.Consumer;
import com.cmcm.support.util.RequestBuilder;
import com.cmcm.support.util.RequestQueue;

public class SupportSender {
    private RequestQueue<KeyPair> sender = null;
    private Validator checker = null;

    public boolean start(SupportEnvironment request) {
        boolean bool = false;
        this.checker = new Validator();
        if (this.checker != null && this.checker.init(request)) {
            this.sender = new RequestBuilder<KeyPair>().setTimeout(10000).setConsumer(new Consumer<KeyPair>() {
                @Override
                public void accept(KeyPair keyPair) {
                    SupportSender.this.verify(keyPair);
                }
            }).build();
            bool = true;
        }
        return bool;
    }

    public void submit(String appKey, String appSecret) {
        KeyPair keyPair = new KeyPair(appKey, appSecret);
        // Calling submit before a successful start dereferences a null queue.
        this.sender.add(keyPair);
    }

    private boolean verify(KeyPair keyPair) {
        return this.checker.validate(keyPair.key, keyPair.secret);
    }
}
