package com.cm.gags.fragment;

import android.widget.Toast;

import com.cm.gags.dialog.UpdateCallback;

/**
 * Update dialog callback that reads the fragment through the handler.
 */
class ApkUpdateHandler$1
  implements UpdateCallback
{
  final ApkUpdateHandler handler;

  ApkUpdateHandler$1(ApkUpdateHandler paramApkUpdateHandler)
  {
    handler = paramApkUpdateHandler;
  }
  
  @Override
  public void onCancelled() {}
  
  @Override
  public void onInstalled()
  {
    Toast.makeText(handler.fragment.getActivity(), "正在下载请稍等...", 0).show();
  }
}
