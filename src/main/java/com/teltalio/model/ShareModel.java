package com.teltalio.model;

import com.teltalio.systemdefine.Define;

/**
 * A share template of the system configuration: what is shared (type), whose template it is
 * (source) and its text. SystermConfig.getShareModel(type, source) picks one.
 */
public class ShareModel {
	private Define.ShareModelType type;
	private Define.ShareModelSource source;
	private String content;

	public ShareModel(Define.ShareModelType type, Define.ShareModelSource source, String content) {
		this.type = type;
		this.source = source;
		this.content = content;
	}

	public Define.ShareModelType getType() {
		return type;
	}

	public Define.ShareModelSource getSource() {
		return source;
	}

	public String getContent() {
		return content;
	}
}
