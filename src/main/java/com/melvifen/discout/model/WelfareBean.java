/*
 * Models a welfare entry as a tree of serializable beans. The outer bean holds an id, a welfare
 * id, a name and an ordered list of steps. Each step holds display and download data plus a list
 * of games and one nested task bean, which repeats most step fields and adds two timestamps. All
 * three levels implement Serializable so the whole tree can be written in one piece, which
 * succeeds only if the list instances and whatever sits in the Object-typed fields are
 * serializable too. Setters store references exactly as given.
 */
package com.melvifen.discout.model;

import com.melvifen.discout.model.game.Game;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a member changes it and stops older serialized instances from being read back.
 */
public class WelfareBean implements Serializable {

    private int id;
    private int welfareid;
    private String name;
    /**
     * The list is stored and returned by reference and is null until set, so changes a caller
     * makes to the returned list change this bean.
     */
    private List<StepsBean> steps;

    public int getId() {
        return id;
    }

    public int getWelfareid() {
        return welfareid;
    }

    public String getName() {
        return name;
    }

    public List<StepsBean> getSteps() {
        return steps;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWelfareid(int welfareid) {
        this.welfareid = welfareid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSteps(List<StepsBean> steps) {
        this.steps = steps;
    }

    /**
     * Static nested class, so a step can be built without an outer WelfareBean instance and does
     * not drag one into its serialized form.
     */
    public static class StepsBean implements Serializable {

        private int id;
        private int status;
        /**
         * Typed as Object, so a value of any type or null can be stored; readers must check its
         * runtime type before casting.
         */
        private Object type;
        private String method;
        /**
         * Also Object-typed, unlike the int id and status, so sorting by it needs a type check and
         * a conversion first.
         */
        private Object ordernum;
        private String image;
        private String profile;
        private String adduname;
        /**
         * Primitive int, so a missing count reads as 0.
         */
        private int downcount;
        private String name;
        private List<Game> games;
        /**
         * A step holds a single task, and that task has its own games list, so games can appear at
         * both the step and the task level.
         */
        private TaskBean task;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public Object getType() {
            return type;
        }

        public String getMethod() {
            return method;
        }

        public Object getOrdernum() {
            return ordernum;
        }

        public String getImage() {
            return image;
        }

        public String getProfile() {
            return profile;
        }

        public String getAdduname() {
            return adduname;
        }

        public int getDowncount() {
            return downcount;
        }

        public String getName() {
            return name;
        }

        public List<Game> getGames() {
            return games;
        }

        public TaskBean getTask() {
            return task;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(Object type) {
            this.type = type;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setOrdernum(Object ordernum) {
            this.ordernum = ordernum;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public void setAdduname(String adduname) {
            this.adduname = adduname;
        }

        public void setDowncount(int downcount) {
            this.downcount = downcount;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setGames(List<Game> games) {
            this.games = games;
        }

        public void setTask(TaskBean task) {
            this.task = task;
        }

        /**
         * Static and nested inside StepsBean; it is the type of a step's task reference and
         * mirrors most of the step's fields.
         */
        public static class TaskBean implements Serializable {

            private int id;
            private String name;
            private String image;
            private String method;
            private String adduname;
            private Object ordernum;
            private String profile;
            private int downcount;
            private int status;
            /**
             * A task holds a further task value typed as Object, so its shape is not fixed here
             * and it must be cast after a runtime check.
             */
            private Object task;
            private Object type;

            /**
             * The modify time is Object-typed while addtime is a String, so the two timestamps
             * cannot be compared without converting one of them.
             */
            private Object modifyTime;
            private List<Game> games;
            private String addtime;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getMethod() {
                return method;
            }

            public String getAdduname() {
                return adduname;
            }

            public Object getOrdernum() {
                return ordernum;
            }

            public String getProfile() {
                return profile;
            }

            public Object getModifyTime() {
                return modifyTime;
            }

            public String getAddtime() {
                return addtime;
            }



            public List<Game> getGames() {
                return games;
            }

            public int getDowncount() {
                return downcount;
            }

            public int getStatus() {
                return status;
            }

            public Object getTask() {
                return task;
            }

            public Object getType() {
                return type;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setMethod(String method) {
                this.method = method;
            }

            public void setAdduname(String adduname) {
                this.adduname = adduname;
            }

            public void setOrdernum(Object ordernum) {
                this.ordernum = ordernum;
            }

            public void setProfile(String profile) {
                this.profile = profile;
            }

            public void setModifyTime(Object modifyTime) {
                this.modifyTime = modifyTime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public void setGames(List<Game> games) {
                this.games = games;
            }

            public void setDowncount(int downcount) {
                this.downcount = downcount;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTask(Object task) {
                this.task = task;
            }

            public void setType(Object type) {
                this.type = type;
            }
        }
    }
}
