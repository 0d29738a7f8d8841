/*
 * Holds one pulmonary function sample as three float values, pvs, volume and ptime, that can be
 * serialized and printed. The constructor or the setters store the values, and the getters return
 * them as stored.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.bean;

import java.io.Serializable;

public class PulmonaryData implements Serializable {
    /**
     * 肺功参数bean
     */
   private static final long serialVersionUID = 2L;

   /**
    * Package-private, so classes in this package can read and write the fields directly as well as
    * through the accessors.
    */
   float pvs;
   float volume;
   float ptime;

    public PulmonaryData() {

    }

    public PulmonaryData(float pvs, float volume, float ptime) {
        this.pvs = pvs;
        this.volume = volume;
        this.ptime = ptime;
    }

    public float getPvs() {
        return pvs;
    }

    public void setPvs(float pvs) {
        this.pvs = pvs;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getPtime() {
        return ptime;
    }

    public void setPtime(float ptime) {
        this.ptime = ptime;
    }

    @Override
    public String toString() {
        // For values 1.5, 2.0 and 0.3 this builds PulmonaryData{pvs=1.5, volume=2.0, ptime=0.3}.
        final StringBuffer sb = new StringBuffer("PulmonaryData{");
        sb.append("pvs=").append(pvs);
        sb.append(", volume=").append(volume);
        sb.append(", ptime=").append(ptime);
        sb.append('}');
        return sb.toString();
    }
}
