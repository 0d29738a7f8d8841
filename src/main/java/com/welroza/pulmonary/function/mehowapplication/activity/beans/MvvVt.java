/*
 * Stores one MVV curve sample as a LitePal row: volume and time as floats, and the sample's date
 * and time of day as strings.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.beans;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MvvVt extends DataSupport implements Serializable
{

	private static final long serialVersionUID = 1L;
	public float mvvvolume; //MVV容量
	public float mvvtime;//MVV时间
	public String mvvdata;//日期；
	public String mvvhour; //时间点；
	/**
	 * Receives the row's primary key from LitePal on save, and stays 0 on an unsaved object.
	 */
	public int id;
	public float getMvvvolume()
	{
		return mvvvolume;
	}
	public void setMvvvolume(float mvvvolume)
	{
		this.mvvvolume = mvvvolume;
	}
	public float getMvvtime()
	{
		return mvvtime;
	}
	public void setMvvtime(float mvvtime)
	{
		this.mvvtime = mvvtime;
	}
    public String getMvvdata()
    {
        return mvvdata;
    }
    public void setMvvdata(String mvvdata)
    {
        this.mvvdata = mvvdata;
    }
    public String getMvvhour()
    {
        return mvvhour;
    }
    public void setMvvhour(String mvvhour)
    {
        this.mvvhour = mvvhour;
    }
	
}
