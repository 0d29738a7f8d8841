/*
 * Stores one FVC test as a LitePal row of Strings: chart id, date, time, the fvcla, fvcextra,
 * fvcev and fvcone values, and the FVC indices also found in PulmonaryDataAll under the same
 * names. All accessors copy strings without parsing, so any numeric work happens in callers.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.beans;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class PulmonaryDataFvc extends DataSupport implements Serializable
{
    /**
     * Kept as text; nothing here ties it to an actual chart or prevents duplicates.
     */
    public String picnum; //图的ID
	public String fvcdate; //日期
	public String fvctime; //时间
	
	public String fvcla; //历次
	
	public String fvcextra;
	public String fvcev; //EV
	public String fvcone; //1秒
	
	/**
	 * No conversion from the float fields of FvcSqliteData happens here; whoever builds this row
	 * formats each value as a string.
	 */
	public String fvcfvc; //fvc
	public String fvcfev1; //fev1
	public String fvcpef; //pef
	public String fvcfev1_fvc; //rat
    public String fvcfef25_75;
    public String fvcfev3;
    public String fvcfev6;
    public String fvcfev50;
    public String fvcfev75;
	
	/**
	 * LitePal writes the primary key into this field after save, so an object that was never saved
	 * has id 0. The field has no accessor and is read and set directly.
	 */
	public int id;
	/**
	 * Private, unlike the public serialVersionUID in the Sqlite session models; only the value
	 * matters to serialization.
	 */
	private static final long serialVersionUID = 1L;
	
    public String getPicnum() {
        return picnum;
    }

    public void setPicnum(String picnum) {
        this.picnum = picnum;
    }

    public String getFvcone()
    {
        return fvcone;
    }

    public void setFvcone(String fvcone)
    {
        this.fvcone = fvcone;
    }

    public String getFvcextra()
    {
        return fvcextra;
    }

    public void setFvcextra(String fvcextra)
    {
        this.fvcextra = fvcextra;
    }

    public String getFvcev()
    {
        return fvcev;
    }

    public void setFvcev(String fvcev)
    {
        this.fvcev = fvcev;
    }

    public String getFvcla()
    {
        return fvcla;
    }

    public void setFvcla(String fvcla)
    {
        this.fvcla = fvcla;
    }

    public String getFvcdate()
	{
		return fvcdate;
	}
	public void setFvcdate(String fvcdate)
	{
		this.fvcdate = fvcdate;
	}
	public String getFvctime()
	{
		return fvctime;
	}
	public void setFvctime(String fvctime)
	{
		this.fvctime = fvctime;
	}
	public String getFvcfvc()
	{
		return fvcfvc;
	}
	public void setFvcfvc(String fvcfvc)
	{
		this.fvcfvc = fvcfvc;
	}
	public String getFvcfev1()
	{
		return fvcfev1;
	}
	public void setFvcfev1(String fvcfev1)
	{
		this.fvcfev1 = fvcfev1;
	}
	public String getFvcpef()
	{
		return fvcpef;
	}
	public void setFvcpef(String fvcpef)
	{
		this.fvcpef = fvcpef;
	}
	public String getFvcfev1_fvc()
	{
		return fvcfev1_fvc;
	}
	public void setFvcfev1_fvc(String fvcfev1_fvc)
	{
		this.fvcfev1_fvc = fvcfev1_fvc;
	}
    public String getFvcfef25_75()
    {
        return fvcfef25_75;
    }
    public void setFvcfef25_75(String fvcfef25_75)
    {
        this.fvcfef25_75 = fvcfef25_75;
    }
    public String getFvcfev3()
    {
        return fvcfev3;
    }
    public void setFvcfev3(String fvcfev3)
    {
        this.fvcfev3 = fvcfev3;
    }
    public String getFvcfev6()
    {
        return fvcfev6;
    }
    public void setFvcfev6(String fvcfev6)
    {
        this.fvcfev6 = fvcfev6;
    }
    public String getFvcfev50()
    {
        return fvcfev50;
    }
    public void setFvcfev50(String fvcfev50)
    {
        this.fvcfev50 = fvcfev50;
    }
    public String getFvcfev75()
    {
        return fvcfev75;
    }
    public void setFvcfev75(String fvcfev75)
    {
        this.fvcfev75 = fvcfev75;
    }
	

    
}
