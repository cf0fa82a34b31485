/*
 * Plain holder, without Serializable, for one example entry of a task step: ids, a step number, an
 * image and an account, plus separate image_save and account_save values. It only stores and
 * returns what its setters receive.
 */
package com.melvifen.discout.model.task;

public class TaskExample {
    private int id;
    private int taskid;
    private int exampleid;
    private String stepnum;
    private String image;
    private String account;
    /**
     * The _save fields are set and read apart from image and account; no method copies one pair
     * into the other.
     */
    private String image_save;
    private String account_save;

    public String getAccount() {
        return account;
    }

    public String getAccount_save() {
        return account_save;
    }

    public int getExampleid() {
        return exampleid;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImage_save() {
        return image_save;
    }

    public String getStepnum() {
        return stepnum;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccount_save(String account_save) {
        this.account_save = account_save;
    }

    public void setExampleid(int exampleid) {
        this.exampleid = exampleid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage_save(String image_save) {
        this.image_save = image_save;
    }

    public void setStepnum(String stepnum) {
        this.stepnum = stepnum;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }
}
