/*
 * Stores one FVC curve sample as a LitePal row: flow, volume and time as floats, with its date and
 * time of day kept as strings.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.beans;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class FvcVt  extends DataSupport implements Serializable
{
	private static final long serialVersionUID = 1L;
	public float fvcflout; //流速
	public float fvcvolume;//容量
	public float fvctime;//时间
	public String fvcdata;//日期；
	public String fvchour; //时间点；
	/**
	 * LitePal fills a field named id with the row's primary key when the object is saved; until
	 * then it is 0.
	 */
	public int id;
	public float getFvcflout()
	{
		return fvcflout;
	}
	public void setFvcflout(float fvcflout)
	{
		this.fvcflout = fvcflout;
	}
	public float getFvcvolume()
	{
		return fvcvolume;
	}
	public void setFvcvolume(float fvcvolume)
	{
		this.fvcvolume = fvcvolume;
	}
	public float getFvctime()
	{
		return fvctime;
	}
	public void setFvctime(float fvctime)
	{
		this.fvctime = fvctime;
	}

    public String getFvcdata()
    {
        return fvcdata;
    }

    public void setFvcdata(String fvcdata)
    {
        this.fvcdata = fvcdata;
    }

    public String getFvchour()
    {
        return fvchour;
    }

    public void setFvchour(String fvchour)
    {
        this.fvchour = fvchour;
    }
}
