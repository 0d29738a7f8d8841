/*
 * Mirrors MvvSqliteData field for field as its own DataSupport subclass. LitePal therefore stores
 * its rows in a separate table, and the two classes do not read each other's records. It holds
 * member id, mvv, rr, three creation strings, and the curve points as both a list and JSON text.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.beans;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MvvSqliteShortData extends DataSupport implements Serializable
{
    /**
     * Part of the serialized form's identity; a changed value stops older serialized objects from
     * deserializing.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Boxed, defaulting to 0; null is allowed and is returned unchanged by getMemberId.
     */
    public Short memberId = 0; //id

    public float mvv;

    public float rr;

    public String createDate;

    public String createTime;

    public String createAll;

    public List<PointOnLine> list;

    /**
     * Nothing here fills listJson from list; callers set both.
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

    /**
     * Stores the reference itself, so edits to the caller's list show up here.
     */
    public void setList(List<PointOnLine> list)
    {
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
        return "MvvSqliteData{" +
                "memberId=" + memberId +
                ", mvv=" + mvv +
                ", rr=" + rr +
                ", list=" + list +
                ", listJson=" + listJson +
                ", createDate='" + createDate + '\'' +
                ", createTime='" + createTime + '\'' +
                ", createAll='" + createAll + '\'' +
                '}';
    }
}
