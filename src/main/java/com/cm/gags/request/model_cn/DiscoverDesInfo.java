package com.cm.gags.request.model_cn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscoverDesInfo implements Serializable {
    @Expose
    @SerializedName("tabid")
    private String tabid;

    public String getTabid() {
        return tabid;
    }

    public void setTabid(String tabid) {
        this.tabid = tabid;
    }

    public List<String> getmDesc() {
        return mDesc;
    }

    /**
     * A new list is created if mDesc is null, since Gson leaves it null when "desc" is absent.
     * Otherwise the contents are replaced in place, so lists obtained from getmDesc see the change.
     */
    public void setmDesc(ArrayList<String> mDesc) {
        if (this.mDesc == null) {
            this.mDesc = new ArrayList<String>();
        }
        this.mDesc.clear();
        this.mDesc.addAll(mDesc);
    }

    @Expose
    @SerializedName("desc")
    private List<String> mDesc;
}
