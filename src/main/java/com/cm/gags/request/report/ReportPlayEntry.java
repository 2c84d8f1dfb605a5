/*
 * Builds a playback report as a map of strings. Each fluent setter stores one key and returns
 * this, so calls can be chained, and toJson serializes the map through GsonObject. Setting a key
 * twice keeps the last value, and keys that were never set are absent from the JSON. Status
 * supplies the code string that setStatus stores under the status key.
 */
package com.cm.gags.request.report;

import com.cm.gags.request.base.GsonObject;

import java.util.HashMap;

public class ReportPlayEntry implements ReportEntry {

    //报码状态
    public static enum Status{
        PASER_FAIL("10"),                   //解析失败
        SOURCE_INVALID("20"),               //资源无效
        LOAD_INNER_ERROR("21"),             //加载内部异常
        LOAD_INVALID("22"),                 //加载无效
        LOAD_UNKNOW_ERROR("29"),            //加载阶段未知错误
        PLAY_DECODE_ERROR("30"),            //播放解码错误
        PLAY_UNKNOW_ERROR("39"),            //播放过程中未知错误
        PLAY_NOT_END("40"),                 //未播放完成
        PLAY_TO_END("50");                  //播放完成

        /**
         * Code string written under the status key; for example, PLAY_TO_END stores "50".
         */
        String value;
        Status(String s){
            value = s;
        }

        public final String getValue(){
            return value;
        }
    }


    /**
     * Protected, so subclasses can add keys that toJson then includes; being a HashMap, it gives
     * the JSON keys no fixed order.
     */
    protected HashMap<String,String> mHashMap = new HashMap<>();

    public ReportPlayEntry setAc(String ac){
        mHashMap.put("ac",ac);
        return this;
    }

    public ReportPlayEntry setPos(String position){
        mHashMap.put("pos",position);
        return this;
    }

    /**
     * 视频id
     */
    public ReportPlayEntry setVid(String vid){
        mHashMap.put("vid",vid);
        return this;
    }

    public ReportPlayEntry setAuto(String auto){
        mHashMap.put("auto",auto);
        return this;
    }

    /**
     * 播放状态
     */
    public ReportPlayEntry setStatus(Status st){
        mHashMap.put("status",st.getValue());
        return this;
    }

    public ReportPlayEntry setCtime(String ctime){
        mHashMap.put("ctime",ctime);
        return this;
    }

    public ReportPlayEntry setDtime(String dtime){
        mHashMap.put("dtime",dtime);
        return this;
    }

    public ReportPlayEntry setDpct(String dpct){
        mHashMap.put("dpct",dpct);
        return this;
    }

    /**
     * 播放时长
     */
    public ReportPlayEntry setPtime(String ptime){
        mHashMap.put("ptime",ptime);
        return this;
    }

    public ReportPlayEntry setCpack(String cpack){
        mHashMap.put("cpack",cpack);
        return this;
    }

    @Override
    public String toJson(){
        return GsonObject.toJson(mHashMap);
    }
}
