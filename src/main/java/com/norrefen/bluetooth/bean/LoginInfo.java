/*
 * Profile of a user, extending Entity and so Base, with user and record ids, nickname, head,
 * signature, tag, five l-fields and several int status values. It declares its own private id, so
 * getId and setId here work on that field while Entity's protected id stays untouched. toString
 * renders the whole object as JSON through fastjson.
 */
package com.norrefen.bluetooth.bean;

import com.alibaba.fastjson.JSON;

public class LoginInfo extends Entity {
	/**
	 * Fixed serial version, so serialized forms keep matching across builds as long as this value
	 * stays the same.
	 */
	private static final long serialVersionUID = -3998514153695212812L;
	private int user_id;
	/**
	 * Shadows Entity's protected id; code in this class sees this field, while code written
	 * against Entity's field sees the other one.
	 */
	private int id;
	private String nick_name;
	private String head;
	private String signature;
	private String tag;
	private String l1;
	private String l2;
	private String l3;
	private String l4;
	private String l5;
	private int auth_status;
	private int community_id;
	private int activity;
	private int gender;
	/**
	 * Defaults to -1 instead of the int default of 0, while every other int here starts at 0.
	 */
	private int shop_id=-1;
	private int shop_enable;
	private int complete;

	public int getActivity() {
		return activity;
	}

	public int getAuth_status() {
		return auth_status;
	}

	public int getCommunity_id() {
		return community_id;
	}

	public int getComplete() {
		return complete;
	}

	public int getGender() {
		return gender;
	}

	public String getHead() {
		return head;
	}

	/**
	 * Returns this class's own id field, not the inherited one, which no method in this class
	 * writes.
	 */
	@Override
	public int getId() {
		return id;
	}

	public String getL1() {
		return l1;
	}

	public String getL2() {
		return l2;
	}

	public String getL3() {
		return l3;
	}

	public String getL4() {
		return l4;
	}

	public String getL5() {
		return l5;
	}

	public String getNick_name() {
		return nick_name;
	}

	public int getShop_enable() {
		return shop_enable;
	}

	public int getShop_id() {
		return shop_id;
	}

	public String getSignature() {
		return signature;
	}

	public String getTag() {
		return tag;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setActivity(int activity) {
		this.activity = activity;
	}

	public void setAuth_status(int auth_status) {
		this.auth_status = auth_status;
	}

	public void setCommunity_id(int community_id) {
		this.community_id = community_id;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setHead(String head) {
		this.head = head;
	}

	/**
	 * Writes only the shadowing id; Entity's protected id is not changed by this setter.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setL1(String l1) {
		this.l1 = l1;
	}

	public void setL2(String l2) {
		this.l2 = l2;
	}

	public void setL3(String l3) {
		this.l3 = l3;
	}

	public void setL4(String l4) {
		this.l4 = l4;
	}

	public void setL5(String l5) {
		this.l5 = l5;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setShop_enable(int shop_enable) {
		this.shop_enable = shop_enable;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	@Override
	public String toString() {
		// fastjson builds the JSON from public getters, so inherited ones such as getCacheKey are
		// included. By default, fields holding null are left out of the output.
		return  "LoginInfo:"+ JSON.toJSONString(this);
	}


}
