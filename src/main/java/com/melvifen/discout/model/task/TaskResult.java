/*
 * Plain holder for one submitted task result: who submitted it, which task, device details, a
 * status code and a list of item entries. It does not implement Serializable, unlike TaskBean, and
 * neither does its nested ItemsBean. Every field is stored and returned as given, with no checks
 * or derived values. Each ItemsBean pairs a submitted image and account with example image,
 * account and exampleid values, the same kinds of data TaskExample holds.
 */
package com.melvifen.discout.model.task;

import java.util.List;

public class TaskResult {

    private int id;
    private int taskid;
    private int memberid;
    /**
     * doneid is an int here, while ItemsBean.doneid is a String, so matching items to their result
     * needs a conversion such as String.valueOf.
     */
    private int doneid;
    /**
     * platform is a String here but an int in TaskBean, so copying between the two needs a
     * conversion.
     */
    private String platform;
    private String devicebrand;
    private String devicemodel;
    private String deviceno;
    private String deviceversion;
    private String mac;
    private String authinfo;
    /**
     * status is a bare int code; this class defines no values for it and accepts any.
     */
    private int status;
    /**
     * Null until setItems is called; getItems returns the stored list itself, so changes made
     * through it are seen by this object.
     */
    private List<ItemsBean> items;

    public String getAuthinfo() {
        return authinfo;
    }

    public String getDevicebrand() {
        return devicebrand;
    }

    public String getDevicemodel() {
        return devicemodel;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public String getDeviceversion() {
        return deviceversion;
    }

    public int getDoneid() {
        return doneid;
    }

    public int getId() {
        return id;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public String getMac() {
        return mac;
    }

    public int getMemberid() {
        return memberid;
    }

    public String getPlatform() {
        return platform;
    }

    public int getStatus() {
        return status;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setAuthinfo(String authinfo) {
        this.authinfo = authinfo;
    }

    public void setDevicebrand(String devicebrand) {
        this.devicebrand = devicebrand;
    }

    public void setDevicemodel(String devicemodel) {
        this.devicemodel = devicemodel;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public void setDeviceversion(String deviceversion) {
        this.deviceversion = deviceversion;
    }

    public void setDoneid(int doneid) {
        this.doneid = doneid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    /**
     * One entry of a result; its id is an int but itemid is a String, and the two are kept
     * independent of each other.
     */
    public static class ItemsBean {

        private int id;
        private String itemid;
        private String image;
        private String filename;
        /**
         * exampleid, exampleimage and exampleaccount sit beside the submitted image and account,
         * so one entry carries both the example values and the submitted ones.
         */
        private int exampleid;
        private String exampleimage;
        private String account;
        private String exampleaccount;
        private String doneid;

        public String getAccount() {
            return account;
        }

        public String getDoneid() {
            return doneid;
        }

        public String getExampleaccount() {
            return exampleaccount;
        }

        public int getExampleid() {
            return exampleid;
        }

        public String getExampleimage() {
            return exampleimage;
        }

        public String getFilename() {
            return filename;
        }

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getItemid() {
            return itemid;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setDoneid(String doneid) {
            this.doneid = doneid;
        }

        public void setExampleaccount(String exampleaccount) {
            this.exampleaccount = exampleaccount;
        }

        public void setExampleid(int exampleid) {
            this.exampleid = exampleid;
        }

        public void setExampleimage(String exampleimage) {
            this.exampleimage = exampleimage;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setItemid(String itemid) {
            this.itemid = itemid;
        }
    }
}
