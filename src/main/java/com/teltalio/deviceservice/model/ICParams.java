/*
 * Groups the CA and AID parameter lists with a used flag that starts false unless the
 * three-argument constructor sets it. Lists are stored by reference and may be null.
 */
package com.teltalio.deviceservice.model;

import java.util.List;

public class ICParams {
    private List<ICCA> cas;
    private List<ICAID> adis;
    private boolean used = false;
    public ICParams(List<ICCA> cas, List<ICAID> aids){
        this.cas = cas;
        this.adis = aids;
    }

    public ICParams(List<ICCA> cas, List<ICAID> aids, boolean used) {
        this(cas, aids);
        this.used = used;
    }

    public List<ICAID> getAdis() {
        return adis;
    }

    public void setAdis(List<ICAID> adis) {
        this.adis = adis;
    }

    public List<ICCA> getCas() {
        return cas;
    }

    public void setCas(List<ICCA> cas) {
        this.cas = cas;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }
}
