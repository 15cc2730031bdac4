/*
 * Carries the settings for one HTTP connection: model type, user ID, host, port, and a password
 * held either as a String or as a byte array. Each setConfig overload fills model, ID, host and
 * port but sets only its own password form, leaving the other form as it was. Fields never set
 * keep their defaults of -1 or the empty string, and the byte password starts as null.
 */
package com.samsung.techwin.ipolis.config;

public final class HttpConnectionConfig {
	private int modelType = -1;
	private String id = "";
	private String passowrd = "";
	private String host = "";
	private int port = -1;
	private byte[] passwordbyte = null;

	public void setConfig(int modelType, String id, String password, String host, int port) {
		this.modelType = modelType;
		this.id = id;
		this.passowrd = password;
		this.host = host;
		this.port = port;
	}
	
	public void setConfig(int modelType, String id, byte[] password, String host, int port) {
		this.modelType = modelType;
		this.id = id;
		this.passwordbyte = password;
		this.host = host;
		this.port = port;
	}

	public int getModelType() {
		return modelType;
	}

	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	

	public String getPassowrd() {
		return passowrd;
	}
	
	public byte[] getPasswordByte() {
		return passwordbyte;
	}
	
	public void setPassword(String password) {
		this.passowrd = password;
	}
	
	public void setPassword(byte[] password) {
		this.passwordbyte = password;
	}


	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("HttpConnectionConfig");
		sb.append("(");
		if (modelType > 0) {
			sb.append("ModelType=");
			sb.append(this.modelType);
			sb.append(", ");
		}
		if (id != null) {
			sb.append("ID=");
			sb.append(this.id);
			sb.append(", ");
		}
		if (passowrd != null) {
			sb.append("Password=");
			sb.append("****");
			sb.append(", ");
		}
		if (host != null) {
			sb.append("Host=");
			sb.append(this.host);
			sb.append(", ");
		}
		if (port > 0) {
			sb.append("Port=");
			sb.append(this.port);
			sb.append(", ");
		}

		// Every part ends in ", ", so a trailing space means at least one part was written.
		// Cutting two characters turns "(ID=a, " into "(ID=a" before ")" is added; with no parts
		// the text stays "()".
		if (sb.charAt(sb.length() - 1) == ' ') {
			sb.delete(sb.length() - 2, sb.length());
		}

		sb.append(")");
		return sb.toString();

	}
}
