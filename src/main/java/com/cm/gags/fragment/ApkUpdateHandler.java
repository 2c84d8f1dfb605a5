/*
 * Turns an update-check result into UI for UserPageFragment. Every result first calls
 * cancelDelayedShow, so the pending progress dialog is removed or dismissed. Code 0 then opens an
 * ApkUpdateDialog built from the info and manager, and any other code shows an
 * already-latest-version toast. The nested callback ignores cancel and answers onInstalled with a
 * please-wait download toast.
 */
package com.cm.gags.fragment;

import android.widget.Toast;

import com.cm.gags.dialog.ApkUpdateDialog;
import com.cm.gags.dialog.UpdateCallback;
import com.cm.gags.update.ApkUpdateInfo;
import com.cm.gags.update.ApkUpdateMan;

class ApkUpdateHandler
  implements ApkUpdateMan.UpdateListener
{
  UserPageFragment fragment = null;
  private ApkUpdateDialog updateDialog = null;
  
  public ApkUpdateHandler(UserPageFragment paramUserPageFragment)
  {
    fragment = paramUserPageFragment;
  }
  
  @Override
  public void onUpdateInfo(int paramInt, ApkUpdateInfo paramApkUpdateInfo, ApkUpdateMan paramApkUpdateMan)
  {
    if (null != fragment) {
      fragment.cancelDelayedShow(); }
    // checkForUpdate passes -4 with null info and a null manager straight here, which lands in the
    // toast branch.
    if (paramInt == 0)
    {
      if (null != fragment) {
        UpdateDialogCallback callback = new UpdateDialogCallback(this);
        updateDialog = new ApkUpdateDialog(fragment.getContext(), paramApkUpdateInfo, paramApkUpdateMan, callback);
        updateDialog.show();
      }
    }
    else if (null != fragment) {
      Toast.makeText(fragment.getActivity(), "当前已经是最新版本", Toast.LENGTH_SHORT).show();
    }
  }

  static class UpdateDialogCallback
    implements UpdateCallback
  {
    final ApkUpdateHandler handler;

    UpdateDialogCallback(ApkUpdateHandler paramApkUpdateHandler)
    {
      handler = paramApkUpdateHandler;
    }

    @Override
    public void onCancelled() {}

    @Override
    public void onInstalled()
    {
      Toast.makeText(handler.fragment.getActivity(), "正在下载请稍等...", Toast.LENGTH_SHORT).show();
    }
  }
}
