/*
 * Holds one message as plain string fields with getters and setters and no logic. Gson fills it by
 * matching field names, so renaming a field changes which JSON key it reads.
 */
package com.dorronor.cn.mycloudbox;

/**
 * One system message, filled by Gson: the field names are the JSON keys. id is integer text.
 */
public class MessagePo {
	private String id;
	private String title;
	private String type;
	private String content;
	/**
	 * status, type and both times are kept as the raw reply text. Nothing here converts or checks
	 * them.
	 */
	private String status;
	private String createTime;
	private String updateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
