/*
 * Gathers one test's SVC, FVC and MVV results with its date and time into a single Serializable
 * object, with every value held as a String. It does not extend DataSupport and has no id field,
 * so it is not itself a LitePal row. Its fvc and mvv fields use the same names as PulmonaryDataFvc
 * and PulmonaryDataMvv, so values can be copied across field by field.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.beans;

import java.io.Serializable;

public class PulmonaryDataAll implements Serializable{
    /**
     * A String key with no link to dateall or timeall; the setters store whatever text they get.
     */
    public String dateidall;
	public String dateall; //日期
	public String timeall; //时间
	
	/**
	 * The SVC volumes are text, so their number format and units are whatever the caller wrote;
	 * null means the value was never set.
	 */
	public String svcvc; //VC
	public String svctv; //TV
	public String svcirv; //IRV
	public String svcerv; //ERV
	
	/**
	 * These FVC values are strings, and no setter parses or checks them, so "abc" is stored as
	 * readily as "3.52".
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
     * A test without an MVV part leaves these three fields null, since no default is assigned.
     */
    public String mvvmvv; //mvv
    public String mvvbsa;
    public String mvvrr;
	
	/**
	 * Declared after the fields; Java serialization cares only about the static final long type
	 * and the value, not the position.
	 */
	private static final long serialVersionUID = 1L;
	
    public String getDateidall() {
        return dateidall;
    }

    public void setDateidall(String dateidall) {
        this.dateidall = dateidall;
    }

    public String getDateall()
    {
        return dateall;
    }

    public void setDateall(String dateall)
    {
        this.dateall = dateall;
    }

    public String getTimeall()
    {
        return timeall;
    }

    public void setTimeall(String timeall)
    {
        this.timeall = timeall;
    }

    public String getSvcvc()
    {
        return svcvc;
    }

    public void setSvcvc(String svcvc)
    {
        this.svcvc = svcvc;
    }

    public String getSvctv()
    {
        return svctv;
    }

    public void setSvctv(String svctv)
    {
        this.svctv = svctv;
    }

    public String getSvcirv()
    {
        return svcirv;
    }

    public void setSvcirv(String svcirv)
    {
        this.svcirv = svcirv;
    }

    public String getSvcerv()
    {
        return svcerv;
    }

    public void setSvcerv(String svcerv)
    {
        this.svcerv = svcerv;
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

    /**
     * The ratio is stored as the given text; nothing here divides fev1 by fvc.
     */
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
