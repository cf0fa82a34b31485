/*
 * Carries one task as it appears in a member's own task list. It joins the task's display data
 * (name, icon, summary, coin total) with the record of that member taking it on (receive-record
 * id, status, time limit). Every field is set and read through plain accessors with no checks.
 */
package com.melvifen.discout.model;

public class TaskMyBean {
    private int id;//主键id
    private int receiveid;//任务领取记录id
    private int memberid;
    private String status;//任务领取记录状态
    /**
     * The time limit is held as text, not a date type, so any comparison or parsing is left to the
     * caller.
     */
    private String limittime;
    private int taskid;
    private String taskname;//任务名称
    /**
     * Primitive int, so it reads as 0 when never set, which looks the same as a real total of
     * zero.
     */
    private int totalcoin;
    private String taskicon;
    private String summary;

    public int getId() {
        return id;
    }

    public int getReceiveid() {
        return receiveid;
    }

    public int getMemberid() {
        return memberid;
    }

    public String getStatus() {
        return status;
    }

    public String getLimittime() {
        return limittime;
    }

    public int getTaskid() {
        return taskid;
    }

    public String getTaskname() {
        return taskname;
    }

    public int getTotalcoin() {
        return totalcoin;
    }

    public String getTaskicon() {
        return taskicon;
    }

    public String getSummary() {
        return summary;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReceiveid(int receiveid) {
        this.receiveid = receiveid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLimittime(String limittime) {
        this.limittime = limittime;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public void setTotalcoin(int totalcoin) {
        this.totalcoin = totalcoin;
    }

    public void setTaskicon(String taskicon) {
        this.taskicon = taskicon;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
