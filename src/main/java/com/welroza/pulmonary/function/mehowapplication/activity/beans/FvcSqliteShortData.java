/*
 * Repeats FvcSqliteData's fields, types, defaults and accessors as a separate LitePal model.
 * LitePal keeps each DataSupport subclass in its own table, so rows saved through one class are
 * not read back through the other. Accessors only copy values in and out, and toString joins every
 * field into one string.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.beans;

import com.welroza.pulmonary.function.mehowapplication.bluemy.bean.PulmonaryData;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FvcSqliteShortData extends DataSupport implements Serializable
{
    /**
     * Changing this constant breaks reading back objects serialized under the old value.
     */
    public static final long serialVersionUID = 1L;
    public long createStamp; //时间戳

    /**
     * Defaults to 0 by autoboxing; a null stored through setMemberId(Short) makes getMemberId
     * throw NullPointerException when it unboxes to short.
     */
    public Short memberId = 0; //id

    /**
     * No setter checks its value, so negative or NaN floats are stored as given, and unset values
     * stay 0.0f.
     */
    public float fvc;

    public float fev1;

    public float pef;

    public float mmef;

    public float fev3;

    public float fev6;

    public float fev05;

    public float fev075;

    public float vextr;

    public String createDate;

    public String createTime;

    public String createAll;

    public List<PulmonaryData> list;

    /**
     * Independent of list: neither setter refreshes the other, so a caller that changes the points
     * updates both.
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

    public long getCreateStamp()
    {
        return createStamp;
    }

    public void setCreateStamp(long createStamp)
    {
        this.createStamp = createStamp;
    }

    @Override
    public String toString()
    {
        // Builds the text by concatenation; a null String field prints as null, and list prints
        // through its own toString.
        return "FvcSqliteShortData{" +
                "memberId=" + memberId +
                ", fvc=" + fvc +
                ", fev1=" + fev1 +
                ", pef=" + pef +
                ", mmef=" + mmef +
                ", fev3=" + fev3 +
                ", fev6=" + fev6 +
                ", fev05=" + fev05 +
                ", fev075=" + fev075 +
                ", vextr=" + vextr +
                ", createDate='" + createStamp + '\'' +
                ", createDate='" + createDate + '\'' +
                ", createTime='" + createTime + '\'' +
                ", createAll='" + createAll + '\'' +
                ", list=" + list +
                ", listJson='" + listJson + '\'' +
                '}';
    }

    /**
     * Chosen for Short arguments and null; a primitive short argument goes to setMemberId(short)
     * below instead.
     */
    public void setMemberId(Short memberId)
    {
        this.memberId = memberId;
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

    public String getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public float getFvc()
    {
        return fvc;
    }

    public void setFvc(float fvc)
    {
        this.fvc = fvc;
    }

    public float getFev1()
    {
        return fev1;
    }

    public void setFev1(float fev1)
    {
        this.fev1 = fev1;
    }

    public float getPef()
    {
        return pef;
    }

    public void setPef(float pef)
    {
        this.pef = pef;
    }

    public float getMmef()
    {
        return mmef;
    }

    public void setMmef(float mmef)
    {
        this.mmef = mmef;
    }

    public float getFev3()
    {
        return fev3;
    }

    public void setFev3(float fev3)
    {
        this.fev3 = fev3;
    }

    public float getFev6()
    {
        return fev6;
    }

    public void setFev6(float fev6)
    {
        this.fev6 = fev6;
    }

    public float getFev05()
    {
        return fev05;
    }

    public void setFev05(float fev05)
    {
        this.fev05 = fev05;
    }

    public float getFev075()
    {
        return fev075;
    }

    public void setFev075(float fev075)
    {
        this.fev075 = fev075;
    }

    public float getVextr()
    {
        return vextr;
    }

    public void setVextr(float vextr)
    {
        this.vextr = vextr;
    }

    public List<PulmonaryData> getList()
    {
        return list;
    }

    /**
     * Stores the given reference, not a copy, so the caller and this object share one list.
     */
    public void setList(List<PulmonaryData> listVT)
    {
        this.list = listVT;
    }

    /**
     * Unboxing here means a value set through either setter comes back as a primitive, e.g.
     * Short.valueOf((short) 7) returns 7.
     */
    public short getMemberId()
    {
        return memberId;
    }

    public void setMemberId(short memberId)
    {
        this.memberId = memberId;
    }
}
