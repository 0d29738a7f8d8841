/*
 * Bundles an MVV result, rr, member id and a PointOnLine list for Java serialization only, without
 * LitePal storage.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.beans;

import java.io.Serializable;
import java.util.List;

public class MvvSave implements Serializable
{
    public static final long serialVersionUID = 1L;

    /**
     * getMemberId returns this boxed Short as is, so a null id comes back as null rather than
     * throwing.
     */
    public Short memberId = 0; //id

    public float mvv;

    public float rr;

    public List<PointOnLine> list;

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
        this.list = list;
    }
}
