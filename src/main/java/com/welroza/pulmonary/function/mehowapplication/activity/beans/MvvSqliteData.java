/*
 * Stores one MVV session as a LitePal model: member id, mvv and rr, the creation date and time as
 * strings, and the curve points both as a PointOnLine list and as JSON text. Accessors copy values
 * straight through and keep no link between list and listJson, or among the three time strings.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.beans;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MvvSqliteData extends DataSupport implements Serializable
{
    public static final long serialVersionUID = 1L;

    /**
     * Starts at 0 by autoboxing; because getMemberId returns Short, a null id passes through
     * without unboxing.
     */
    public Short memberId = 0; //id

    public float mvv;

    public float rr;

    public String createDate;

    public String createTime;

    public String createAll;

    public List<PointOnLine> list;

    /**
     * Set separately from list; setList does not serialize into this field.
     */
    public String listJson;


    public String getCreateAll()
    {
        return createAll;
    }

    public void setCreateAll(String createAll)
    {
        this.createAll = createAll;
    }

    public String getListJson()
    {
        return listJson;
    }

    public void setListJson(String listJson)
    {
        this.listJson = listJson;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public Short getMemberId()
    {
        return memberId;
    }

    public void setMemberId(Short memberId)
    {
        this.memberId = memberId;
    }

    public float getMvv()
    {
        return mvv;
    }

    public void setMvv(float mvv)
    {
        this.mvv = mvv;
    }

    public float getRr()
    {
        return rr;
    }

    public void setRr(float rr)
    {
        this.rr = rr;
    }

    public List<PointOnLine> getList()
    {
        return list;
    }

    public void setList(List<PointOnLine> list)
    {
        // Shares the caller's list rather than copying it.
        this.list = list;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    @Override
    public String toString()
    {
        // Concatenates all instance fields, with list printed through its elements' toString
        // methods.
        return "MvvSqliteData{" +
                "memberId=" + memberId +
                ", mvv=" + mvv +
                ", rr=" + rr +
                ", list=" + list +
                ", listString=" + listJson +
                ", createDate='" + createDate + '\'' +
                ", createTime='" + createTime + '\'' +
                ", createAll='" + createAll + '\'' +
                '}';
    }
}
