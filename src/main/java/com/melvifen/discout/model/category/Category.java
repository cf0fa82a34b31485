/*
 * Top of a three-level grouping: a Category holds GameTheme children, and each GameTheme holds
 * Game children.
 */
package com.melvifen.discout.model.category;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏专题
 */
public class Category implements Serializable {
    public String id;
    public String name;
    public String addtime;
    public String ordernum;
    public int status;
    public int parentid;
    public List<GameTheme> children;
}
