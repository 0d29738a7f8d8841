/*
 * Holds one FVC session as a LitePal model: member id, nine float summary values, the creation
 * time as a long stamp plus three strings, and the curve points both as a PulmonaryData list and
 * as JSON text. DataSupport supplies LitePal's inherited save and query methods, and Serializable
 * lets Java serialization write the whole object. Each accessor reads or writes a single field, so
 * callers fill every field themselves and keep related ones consistent.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.beans;

import com.welroza.pulmonary.function.mehowapplication.bluemy.bean.PulmonaryData;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

//用于保存整个session的数据
public class FvcSqliteData extends DataSupport implements Serializable {
    /**
     * Fixed version for Java serialization; changing it makes objects written before the change
     * fail to read back with InvalidClassException.
     */
    public static final long serialVersionUID = 1L;
    public long createStamp; //时间戳

    /**
     * Boxed Short, autoboxed to 0 by default; setMemberId(Short) accepts null, and getMemberId
     * then throws NullPointerException while unboxing.
     */
    public Short memberId = 0; //id

    /**
     * The summary values default to 0.0f, so a value that was never set reads the same as a
     * measured zero.
     */
    public float fvc; //fvc session中的fvc值

    public float fev1; //fvc session中的fev1值

    public float pef; //fvc session中的pef值

    public float mmef; //fvc session中的mmef值

    public float fev3; //fvc session中的fev3值

    public float fev6; //fvc session中的fev6值

    public float fev05; //fvc session中的fev05值

    public float fev075; //fvc session中的fev075值

    public float vextr; //fvc session中的vextr值

    /**
     * createStamp, createDate, createTime and createAll are stored independently; no setter
     * updates the others, so changing one leaves the rest as they were.
     */
    public String createDate; //创建日期

    public String createTime; //创建时间

    public String createAll; //完整时间

    public List<PulmonaryData> list; //session中的点曲线集合

    /**
     * This class does not keep listJson and list in step: setList leaves listJson unchanged and
     * setListJson leaves list unchanged.
     */
    public String listJson; //Json形式的session中的点曲线集合

    public long getCreateStamp() {
        return createStamp;
    }

    public void setCreateStamp(long createStamp) {
        this.createStamp = createStamp;
    }

    public String getCreateAll() {
        return createAll;
    }

    public void setCreateAll(String createAll) {
        this.createAll = createAll;
    }

    /**
     * Boxed overload: a Short argument, or null, binds here, while a short such as (short) 3 binds
     * to the primitive overload at the end of the class.
     */
    public void setMemberId(Short memberId) {
        this.memberId = memberId;
    }

    public String getListJson() {
        return listJson;
    }

    public void setListJson(String listJson) {
        this.listJson = listJson;
    }

    @Override
    public String toString() {
        // Joins every instance field into one string; list is rendered by the List's own toString,
        // so the text grows with the number of curve points.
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
                ", createStamp='" + createStamp + '\'' +
                ", createDate='" + createDate + '\'' +
                ", createTime='" + createTime + '\'' +
                ", createAll='" + createAll + '\'' +
                ", list=" + list +
                ", listJson='" + listJson + '\'' +
                '}';
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public float getFvc() {
        return fvc;
    }

    public void setFvc(float fvc) {
        this.fvc = fvc;
    }

    public float getFev1() {
        return fev1;
    }

    public void setFev1(float fev1) {
        this.fev1 = fev1;
    }

    public float getPef() {
        return pef;
    }

    public void setPef(float pef) {
        this.pef = pef;
    }

    public float getMmef() {
        return mmef;
    }

    public void setMmef(float mmef) {
        this.mmef = mmef;
    }

    public float getFev3() {
        return fev3;
    }

    public void setFev3(float fev3) {
        this.fev3 = fev3;
    }

    public float getFev6() {
        return fev6;
    }

    public void setFev6(float fev6) {
        this.fev6 = fev6;
    }

    public float getFev05() {
        return fev05;
    }

    public void setFev05(float fev05) {
        this.fev05 = fev05;
    }

    public float getFev075() {
        return fev075;
    }

    public void setFev075(float fev075) {
        this.fev075 = fev075;
    }

    public float getVextr() {
        return vextr;
    }

    public void setVextr(float vextr) {
        this.vextr = vextr;
    }

    public List<PulmonaryData> getList() {
        return list;
    }

    public void setList(List<PulmonaryData> listVT) {
        this.list = listVT;
    }

    public short getMemberId() {
        return memberId;
    }

    public void setMemberId(short memberId) {
        this.memberId = memberId;
    }
}
