/*
 * Serializable data holder for one task: counters, reward amounts per step, links, app identity
 * strings, timing values and a list of workflow steps. Values come in through setters and leave
 * through getters unchanged, except for two derived getters that compute remaining slots and total
 * reward from the stored counters. No setter checks its input, so ranges and consistency between
 * fields depend on whoever fills the bean. Workflow steps live in the nested WorkflowsBean type,
 * which carries its own taskid field that nothing here checks against the outer one.
 */
package com.melvifen.discout.model.task;

import java.io.Serializable;
import java.util.List;

public class TaskBean implements Serializable {

    /**
     * id and taskid are separate fields with separate setters; neither is derived from the other.
     */
    private int id;
    private int taskid;
    private String taskname;
    private int tasktype;
    /**
     * taskcount and donecount feed getSurplusCount; neither setter stops donecount from exceeding
     * taskcount.
     */
    private int taskcount;
    private int donecount;
    private String detail;
    private String summary;
    private int urltype;
    private String taskurl;
    private String auditinfo;
    private String vodurl;
    private String vodcount;
    /**
     * platform is an int here, while TaskResult stores its platform as a String, so moving a value
     * between them needs a conversion.
     */
    private int platform;
    /**
     * The seven coin fields from here to authcoin are summed by getAllCoin; a new coin field would
     * also have to be added to that sum.
     */
    private int downloadcoin;
    private int installcoin;
    private int opencoin;
    private int usedcoin;
    private int activecoin;
    private int logincoin;
    private int authcoin;
    /**
     * limittime and usedtime are stored side by side, but no method here compares them or uses
     * them in getSurplusCount.
     */
    private int limittime;
    private int usedtime;
    /**
     * apppackname and the two checksum strings are stored as given; no method here computes or
     * compares a checksum.
     */
    private String apppackname;
    private String appcrcmd5;
    private String appcrc32;
    private String icon;
    /**
     * score, vodcount, receiveTime and currentTime are kept as strings; nothing here parses them,
     * so any format checks fall to callers.
     */
    private String score;
    private String receiveid;
    private String receiveTime;
    private String taskstatus;
    private String currentTime;
    /**
     * Null until setWorkflows is called; the getter hands back this same list object, so edits
     * made through it change the bean.
     */
    private List<WorkflowsBean> workflows;

    public int getDownloadcoin() {
        return downloadcoin;
    }

    public int getInstallcoin() {
        return installcoin;
    }

    public int getOpencoin() {
        return opencoin;
    }

    public int getUsedcoin() {
        return usedcoin;
    }

    public int getActivecoin() {
        return activecoin;
    }

    public int getLogincoin() {
        return logincoin;
    }

    public int getAuthcoin() {
        return authcoin;
    }

    public String getAuditinfo() {
        return auditinfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    // Number of task slots still available
    public int getSurplusCount() {
        // Plain subtraction with no clamping: taskcount 10 and donecount 3 give 7, while donecount
        // 12 gives -2.
        return taskcount - donecount;
    }

    public int getAllCoin() {
        // Adds all seven coin amounts as int, e.g. 1+2+0+5+0+0+2 = 10; very large values wrap
        // around instead of failing.
        return downloadcoin + installcoin + opencoin + usedcoin + activecoin + logincoin + authcoin;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public int getTasktype() {
        return tasktype;
    }

    public void setTasktype(int tasktype) {
        this.tasktype = tasktype;
    }

    public int getTaskcount() {
        return taskcount;
    }

    public void setTaskcount(int taskcount) {
        this.taskcount = taskcount;
    }

    public int getDonecount() {
        return donecount;
    }

    public void setDonecount(int donecount) {
        this.donecount = donecount;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getUrltype() {
        return urltype;
    }

    public void setUrltype(int urltype) {
        this.urltype = urltype;
    }

    public String getTaskurl() {
        return taskurl;
    }

    public void setTaskurl(String taskurl) {
        this.taskurl = taskurl;
    }

    public void setAuditinfo(String auditinfo) {
        this.auditinfo = auditinfo;
    }

    public String getVodurl() {
        return vodurl;
    }

    public void setVodurl(String vodurl) {
        this.vodurl = vodurl;
    }

    public String getVodcount() {
        return vodcount;
    }

    public void setVodcount(String vodcount) {
        this.vodcount = vodcount;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setDownloadcoin(int downloadcoin) {
        this.downloadcoin = downloadcoin;
    }

    public void setInstallcoin(int installcoin) {
        this.installcoin = installcoin;
    }

    public void setOpencoin(int opencoin) {
        this.opencoin = opencoin;
    }

    public void setUsedcoin(int usedcoin) {
        this.usedcoin = usedcoin;
    }

    public void setActivecoin(int activecoin) {
        this.activecoin = activecoin;
    }

    public void setLogincoin(int logincoin) {
        this.logincoin = logincoin;
    }

    public void setAuthcoin(int authcoin) {
        this.authcoin = authcoin;
    }

    public int getLimittime() {
        return limittime;
    }

    public void setLimittime(int limittime) {
        this.limittime = limittime;
    }

    public int getUsedtime() {
        return usedtime;
    }

    public void setUsedtime(int usedtime) {
        this.usedtime = usedtime;
    }

    public String getApppackname() {
        return apppackname;
    }

    public void setApppackname(String apppackname) {
        this.apppackname = apppackname;
    }

    public String getAppcrcmd5() {
        return appcrcmd5;
    }

    public void setAppcrcmd5(String appcrcmd5) {
        this.appcrcmd5 = appcrcmd5;
    }

    public String getAppcrc32() {
        return appcrc32;
    }

    public void setAppcrc32(String appcrc32) {
        this.appcrc32 = appcrc32;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getReceiveid() {
        return receiveid;
    }

    public void setReceiveid(String receiveid) {
        this.receiveid = receiveid;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getTaskstatus() {
        return taskstatus;
    }

    public void setTaskstatus(String taskstatus) {
        this.taskstatus = taskstatus;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public List<WorkflowsBean> getWorkflows() {
        return workflows;
    }

    public void setWorkflows(List<WorkflowsBean> workflows) {
        this.workflows = workflows;
    }

    /**
     * One step in a task's workflow; stepnum is a string, so any ordering of steps by number is
     * left to callers.
     */
    public static class WorkflowsBean implements Serializable {

        /**
         * The step's own id, taskid and flowid are independent ints; nothing ties taskid to the
         * enclosing TaskBean's taskid.
         */
        private int id;
        private int taskid;
        private int flowid;
        private String stepnum;
        private String summary;
        /**
         * images and buttonaction are single strings held as received; their format is not
         * interpreted in this class.
         */
        private String images;
        private String buttontext;
        private String buttonaction;

        public String getButtonaction() {
            return buttonaction;
        }

        public String getButtontext() {
            return buttontext;
        }

        public int getFlowid() {
            return flowid;
        }

        public int getId() {
            return id;
        }

        public String getImages() {
            return images;
        }

        public String getStepnum() {
            return stepnum;
        }

        public String getSummary() {
            return summary;
        }

        public int getTaskid() {
            return taskid;
        }

        public void setButtonaction(String buttonaction) {
            this.buttonaction = buttonaction;
        }

        public void setButtontext(String buttontext) {
            this.buttontext = buttontext;
        }

        public void setFlowid(int flowid) {
            this.flowid = flowid;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setStepnum(String stepnum) {
            this.stepnum = stepnum;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setTaskid(int taskid) {
            this.taskid = taskid;
        }
    }
}
