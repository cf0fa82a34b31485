/*
 * Holds one point change: the amount, the balance before and after it, a type, a remark and the
 * related ids. It has plain accessors only.
 */
package com.melvifen.discout.model;

import java.io.Serializable;

public class PointBean implements Serializable {

    private String addtime;
    /**
     * The class does not check that afterPoint equals beforePoint plus point. The values are
     * stored exactly as given.
     */
    private int afterPoint;
    private int beforePoint;
    private int memberid;
    private int point;
    private int pointid;
    private int relatedid;
    private String remark;
    /**
     * type is an int code that this class only stores, with no meaning defined here.
     */
    private int type;

    public String getAddtime() {
        return addtime;
    }

    public int getAfterPoint() {
        return afterPoint;
    }

    public int getBeforePoint() {
        return beforePoint;
    }

    public int getMemberid() {
        return memberid;
    }

    public int getPoint() {
        return point;
    }

    public int getPointid() {
        return pointid;
    }

    public int getRelatedid() {
        return relatedid;
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setAfterPoint(int afterPoint) {
        this.afterPoint = afterPoint;
    }

    public void setBeforePoint(int beforePoint) {
        this.beforePoint = beforePoint;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setPointid(int pointid) {
        this.pointid = pointid;
    }

    public void setRelatedid(int relatedid) {
        this.relatedid = relatedid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(int type) {
        this.type = type;
    }
}
