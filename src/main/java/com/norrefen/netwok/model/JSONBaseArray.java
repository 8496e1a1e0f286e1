package com.norrefen.netwok.model;

import java.util.ArrayList;

/**
 * Paged list payload {"list":[..]} inside the server envelope.
 */
public class JSONBaseArray<T> extends JSONBase<T> {

	private static final long serialVersionUID = 1L;

	private ArrayList<T> list;

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}
}
