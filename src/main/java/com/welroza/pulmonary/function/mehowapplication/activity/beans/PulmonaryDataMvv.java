/*
 * Stores one MVV test as a LitePal row of Strings: chart id, date, time, mvvone, and the mvvmvv,
 * mvvbsa and mvvrr results named as in PulmonaryDataAll.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.beans;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class PulmonaryDataMvv extends DataSupport implements Serializable
{
    /**
     * Plain text, with no uniqueness check in this class.
     */
    public String picnum; //图的ID
	public String mvvdate; //日期
	public String mvvtime; //时间
	
	public String mvvone;
	
	public String mvvmvv; //mvv
	public String mvvbsa;
	public String mvvrr;
	/**
	 * Gets the primary key from LitePal after save and has no getter or setter, so code reads and
	 * writes it directly.
	 */
	public int id;
	
	private static final long serialVersionUID = 1L;

    public String getPicnum() {
        return picnum;
    }

    public void setPicnum(String picnum) {
        this.picnum = picnum;
    }

    public String getMvvone()
    {
        return mvvone;
    }

    public void setMvvone(String mvvone)
    {
        this.mvvone = mvvone;
    }

    public String getMvvdate()
	{
		return mvvdate;
	}

	public void setMvvdate(String mvvdate)
	{
		this.mvvdate = mvvdate;
	}

	public String getMvvtime()
	{
		return mvvtime;
	}

	public void setMvvtime(String mvvtime)
	{
		this.mvvtime = mvvtime;
	}

	public String getMvvmvv()
	{
		return mvvmvv;
	}

	public void setMvvmvv(String mvvmvv)
	{
		this.mvvmvv = mvvmvv;
	}

	public String getMvvbsa()
	{
		return mvvbsa;
	}

	public void setMvvbsa(String mvvbsa)
	{
		this.mvvbsa = mvvbsa;
	}

	public String getMvvrr()
	{
		return mvvrr;
	}

	public void setMvvrr(String mvvrr)
	{
		this.mvvrr = mvvrr;
	}
	

}
