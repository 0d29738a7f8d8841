/*
 * Keeps one oxygen measurement as a LitePal row in which every value is text.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.beans;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**  
 * oxydate 日期
 * oxytime 时间
 * oxyxin 心跳
 * oxyxue 血氧
 */
public class OxygenData extends DataSupport implements Serializable{

    private static final long serialVersionUID = 1L;
    public String oxydate; //日期
    public String oxytime; //时间
    /**
     * Heart rate and oxygen are Strings, so callers parse them before any arithmetic, and ordering
     * by these columns compares text: "100" sorts before "95".
     */
    public String oxyxin; //心跳
    public String oxyxue; //血氧
    /**
     * Filled by LitePal with the primary key on save.
     */
    public int id;
    public String getOxydate()
    {
        return oxydate;
    }
    public void setOxydate(String oxydate)
    {
        this.oxydate = oxydate;
    }
    public String getOxytime()
    {
        return oxytime;
    }
    public void setOxytime(String oxytime)
    {
        this.oxytime = oxytime;
    }
    public String getOxyxin()
    {
        return oxyxin;
    }
    public void setOxyxin(String oxyxin)
    {
        this.oxyxin = oxyxin;
    }
    public String getOxyxue()
    {
        return oxyxue;
    }
    public void setOxyxue(String oxyxue)
    {
        this.oxyxue = oxyxue;
    }
}
