package com.cm.gags.mipush.message;

import android.content.Context;

import com.cm.gags.mipush.MessageEntry;

import java.util.List;

/**
 * 
 * Description: 消息处理接口
 *  
 */
public interface IMessageProcessor {
    
    /**
     * 处理推送下来的消息
     * @param messageEntries 消息列表
     * @return 处理结果，<0 表示发生错误
     */
    int process(Context context, List<MessageEntry> messageEntries);
}
