/*
 * Receiver for row actions that the list adapter forwards, each identified by the tapped row's
 * position.
 */
package com.cm.gags.adapter;

public interface AdapterCallback{
  void onWechatShared(int position);
  void onMomentsShared(int position);
  void onWeiboShared(int position);
  void onQzoneShared(int position);
  void onItemAction(int position);
  void onCommentClick(int position);
}
