/*
 * Copies text to and reads text from the system clipboard, getting the clipboard service from the
 * application context, through a lazily created shared instance.
 */
package com.cm.gags.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.cm.gags.common.AppContext;

public class GGTools {
    private static GGTools mTools = null;

    public static GGTools shareInstance(){
        if(mTools == null){
            mTools  = new GGTools();
        }

        return mTools;
    }

    public void writeToClipboard(String text) {
        try{
            ClipboardManager cm = (ClipboardManager)AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip carries no label, only the plain text.
            ClipData dada = ClipData.newPlainText(null, text);
            cm.setPrimaryClip(dada);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String readFromClipboard() {
        try{
            ClipboardManager cm =(ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if(cm.hasPrimaryClip()) {
                ClipData item = cm.getPrimaryClip();
                // Only the first item of the primary clip is read; an empty clipboard or any
                // exception, such as an item without text, yields an empty string.
                return item.getItemAt(0).getText().toString();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
