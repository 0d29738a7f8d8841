/*
 * Pairs an MVV value with its time as two floats for Java serialization. It is not a DataSupport
 * model, and mvvdata here is a number, not the date string MvvVt keeps under that name.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.beans;

import java.io.Serializable;

public class MvvData implements Serializable {

    private static final long serialVersionUID = 1L;
    public float mvvdata;
    public float mvvtime;//MVV时间

    public float getMvvdata()
    {
        return mvvdata;
    }

    public void setMvvdata(float mvvdata)
    {
        this.mvvdata = mvvdata;
    }

    public float getMvvtime()
    {
        return mvvtime;
    }

    public void setMvvtime(float mvvtime)
    {
        this.mvvtime = mvvtime;
    }
}
