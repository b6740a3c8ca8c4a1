package com.torvinex.yxz.model;

/**
 * Fields match the JSON keys listed in the trailing note.
 */
public class MainMenuModel {

    public String url;
    public String name;
    public String pic;
    public String id;
    public String cat_id;

    public String mark_name;

/*
json：结构属性
	url: 动作
	name：菜单名称
	pic：菜单图标
	id：菜单id
	cat_id:分组
  */
}
