package com.cm.gags.mipush;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pushed message, read from the JSON payload that a push channel hands to MiPushServer.
 * Missing text fields read as "" and a missing type as 0, so a payload without a type is shown as
 * a notification.
 */
public class MessageEntry {
    private String taskId;
    private String title;
    private String desc;
    private String url;
    private String image;
    private String notif;
    private String pushType;
    private String pushFrom;
    private int type;

    /**
     * Keys: taskid (the push id, a number, as it doubles as the notification id), title, desc,
     * url (the page the tap opens, e.g. toupai://page/detail?id=...), image (large icon address),
     * notif, type (0 shows a notification), push_type (empty for ordinary pushes) and push_from
     * (mipush or umeng).
     *
     * @throws JSONException when the payload is not a JSON object
     */
    public static MessageEntry fromJson(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        MessageEntry entry = new MessageEntry();
        entry.taskId = obj.optString("taskid");
        entry.title = obj.optString("title");
        entry.desc = obj.optString("desc");
        entry.url = obj.optString("url");
        entry.image = obj.optString("image");
        entry.notif = obj.optString("notif");
        entry.pushType = obj.optString("push_type");
        entry.pushFrom = obj.optString("push_from");
        entry.type = obj.optInt("type", 0);
        return entry;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getNotif() {
        return notif;
    }

    public String getPushType() {
        return pushType;
    }

    public String getPushFrom() {
        return pushFrom;
    }

    public int getType() {
        return type;
    }
}
