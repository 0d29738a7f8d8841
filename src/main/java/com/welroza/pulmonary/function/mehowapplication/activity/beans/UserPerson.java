/*
 * Holds one person's profile and measurement values as a LitePal model. Extending DataSupport lets
 * instances be saved and queried through that library, and Serializable lets a whole record travel
 * in an Intent or Bundle. Profile fields are strings and measurement fields are floats. Every
 * field is public and also has a getter and setter, so direct access and the accessors read and
 * write the same state.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.beans;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class UserPerson extends DataSupport implements Serializable{
    /**
     * Kept fixed at 1 so serialized instances stay compatible when fields change; changing it
     * makes earlier serialized records fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID=1L;
    /**
     * LitePal treats a field named id as the table's primary key; as an int it reads 0 until a
     * value is assigned or loaded.
     */
    public int id;
    /**
     * Separate from the numeric id and kept as text, so it can hold any string, including null.
     */
    public String pid;
    public String phead;
    public String pname;
    public String psex;
    /**
     * page, phigh and pweight are plain strings with no parsing or validation here, so callers
     * must convert and check them before any arithmetic.
     */
    public String page;
    public String phigh;
    public String pweight;
    public String paddress;
    public String pbirthday;
    public String smoketime;
    public String smokenum;
    public String smokeisorno;
    /**
     * The float fields default to 0.0f when never set, so a stored zero cannot be told apart from
     * a value that was never written.
     */
    public float puserbsa;
    public float pusersvc;
    public float puserfvc;
    public float puserfev1;
    public float puserpef;
    public float pusererv;
    public float pusermmef;
    public float puserfev1pef;

    public float getPusererv() {
        return pusererv;
    }

    public void setPusererv(float pusererv) {
        this.pusererv = pusererv;
    }

    public float getPusermmef() {
        return pusermmef;
    }

    public void setPusermmef(float pusermmef) {
        this.pusermmef = pusermmef;
    }

    public float getPuserfev1pef() {
        return puserfev1pef;
    }

    public void setPuserfev1pef(float puserfev1pef) {
        this.puserfev1pef = puserfev1pef;
    }

    /**
     * Static, so it returns the class-wide constant rather than any per-instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getPcolor() {
        return pcolor;
    }

    public void setPcolor(String pcolor) {
        this.pcolor = pcolor;
    }
    /**
     * Declared after its accessors; in Java, field order does not affect the methods that use it.
     */
    public String pcolor;

    public float getPuserbsa() {
        return puserbsa;
    }

    public void setPuserbsa(float puserbsa) {
        this.puserbsa = puserbsa;
    }

    public String getPbirthday() {
        return pbirthday;
    }

    public void setPbirthday(String pbirthday) {
        this.pbirthday = pbirthday;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }



    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPhead() {
        return phead;
    }

    public void setPhead(String phead) {
        this.phead = phead;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPsex() {
        return psex;
    }

    public void setPsex(String psex) {
        this.psex = psex;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPhigh() {
        return phigh;
    }

    public void setPhigh(String phigh) {
        this.phigh = phigh;
    }

    public String getPweight() {
        return pweight;
    }

    public void setPweight(String pweight) {
        this.pweight = pweight;
    }

    public String getPaddress() {
        return paddress;
    }

    public void setPaddress(String paddress) {
        this.paddress = paddress;
    }

    public String getSmoketime() {
        return smoketime;
    }

    public void setSmoketime(String smoketime) {
        this.smoketime = smoketime;
    }

    public String getSmokenum() {
        return smokenum;
    }

    public void setSmokenum(String smokenum) {
        this.smokenum = smokenum;
    }

    public String getSmokeisorno() {
        return smokeisorno;
    }

    public void setSmokeisorno(String smokeisorno) {
        this.smokeisorno = smokeisorno;
    }

    public float getPusersvc() {
        return pusersvc;
    }

    public void setPusersvc(float pusersvc) {
        this.pusersvc = pusersvc;
    }

    public float getPuserfvc() {
        return puserfvc;
    }

    public void setPuserfvc(float puserfvc) {
        this.puserfvc = puserfvc;
    }

    public float getPuserfev1() {
        return puserfev1;
    }

    public void setPuserfev1(float puserfev1) {
        this.puserfev1 = puserfev1;
    }

    public float getPuserpef() {
        return puserpef;
    }

    public void setPuserpef(float puserpef) {
        this.puserpef = puserpef;
    }
}
