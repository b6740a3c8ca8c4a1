/*
 * Extends BaseModel; selected is an int that starts at 1 in each new instance.
 */
package com.torvinex.yxz.model;

public class NewsTitleModel extends BaseModel {

    public String name;//头新
    public int id;//头新id

    public int selected = 1;
}
