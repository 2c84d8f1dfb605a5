/*
 * Processor whose body-intent hook adds nothing and always returns 0, so each type-0 message it
 * handles is posted and reported by BaseMessageProcessor.
 */
package com.cm.gags.mipush.message;

import android.content.Intent;

import com.cm.gags.mipush.MessageEntry;

import java.util.HashMap;
import java.util.List;

public class MiPushMessageProcessor extends BaseMessageProcessor {

	public MiPushMessageProcessor(MessageEntry msg) {
		super(msg);
	}

	@Override
	protected int initializeBodyIntent(Intent bodyIntent) {
		int result = 0;
		return result;
	}

	@Override
	protected List<HashMap<String, Object>> initializeActionIntent(Intent actionIntent) {
		return null;
	}
}
