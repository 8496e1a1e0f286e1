package com.norrefen.netwok.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * Server envelope {"code":"..","msg":"..","data":..}; code "0" means success.
 */
public class JSONBase<T> extends Base {

	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	private T data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	@JSONField(serialize = false)
	public boolean isOk() {
		return "0".equals(code);
	}

	/**
	 * Written by hand so that data already holding JSON text (what DataDecryptInterceptor decrypts)
	 * goes in as JSON, not as a quoted string; msg is written as it is (the interceptor escapes it).
	 */
	public String toJsonString() {
		String text = data instanceof String ? ((String) data).trim() : null;
		String json = text != null && (text.startsWith("{") || text.startsWith("[")) ? text : JSON.toJSONString(data);
		return "{\"code\":\"" + code + "\",\"msg\":\"" + (msg == null ? "" : msg) + "\",\"data\":" + json + "}";
	}

	@Override
	public String toString() {
		return toJsonString();
	}
}
