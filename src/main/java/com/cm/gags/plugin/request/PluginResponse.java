package com.cm.gags.plugin.request;

import com.cm.gags.plugin.base.PluginItemData;
import com.cm.gags.request.base.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The cloud-config server's answer read as plugin items. That server answers with "error" instead
 * of "ret".
 */
public class PluginResponse extends BaseResponse {

    @Expose
    @SerializedName("error")
    public String mError;

    public List<PluginItemData> data;

    /**
     * 0 when "error" is "0", else -1, so an error answer reaches the listener's onFailure.
     */
    @Override
    public int getRet() {
        return "0".equals(mError) ? 0 : -1;
    }
}
