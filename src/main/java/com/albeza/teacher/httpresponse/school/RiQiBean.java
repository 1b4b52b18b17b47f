/*
 * Plain holder of a selection flag, the riqi and zhouji strings and a long million. Unlike its
 * neighbours it does not extend BaseEntry.
 */
package com.albeza.teacher.httpresponse.school;

public class RiQiBean {
    private boolean isSelected;
    private String riqi;
    private String zhouji;
    private long million;


    /**
     * This boolean getter uses the is-prefix, so bean-style tools see the property as selected,
     * matching setSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public long getMillion() {
        return million;
    }

    public void setMillion(long million) {
        this.million = million;
    }

    public String getRiqi() {
        return riqi;
    }

    public void setRiqi(String riqi) {
        this.riqi = riqi;
    }

    public String getZhouji() {
        return zhouji;
    }

    public void setZhouji(String zhouji) {
        this.zhouji = zhouji;
    }
}
