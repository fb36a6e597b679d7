package com.torvavia.avsolution;

/**
 * One form parameter of a web service call: its key and its value.
 */
public class RequestParametersVo {

	private String paramKey;
	private String paramValue;

	public String getParamKey() {
		return paramKey;
	}

	public void setParamKey(String paramKey) {
		this.paramKey = paramKey;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
}
