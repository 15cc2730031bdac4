/*
 * Package-private mutable holder for one reply: a status code that stays -1000000 until setData,
 * the result strings, and the raw text.
 */
package com.samsung.techwin.ipolis.control;

final class ResponseData {

	private int statusCode = -1000000;
	private String rawString = null;
	private String[] result = null;

	int getStatusCode() {
		return statusCode;
	}

	String[] getResult() {
		return result;
	}

	void setData(int statusCode, String[] result) {
		this.statusCode = statusCode;
		this.result = result;
	}

	void setRawString( String rawString ) {
		this.rawString = rawString;
	}

	String getRawString() {
		return rawString;
	}


}
