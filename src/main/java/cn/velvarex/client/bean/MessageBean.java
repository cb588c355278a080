/*
 * One record type serves several kinds of local rows, so which fields carry meaning depends on the
 * kind of row.
 */
package cn.velvarex.client.bean;

/**
 * 本地数据库的一条记录: 消息, 搜索历史, 地区(msgid为地区编号), 通讯录联系人
 */
public class MessageBean extends ModelBean {
	private static final long serialVersionUID = 1L;
	private String fid;
	private String name;
	private String content;
	private String time;
	/**
	 * Held as a long, unlike the text time field; it can be set but no getter reads it back.
	 */
	private long stam;
	private int msgid;
	private int sendtype;
	/**
	 * Set from the database row; no getter exposes it.
	 */
	private int rowid;

	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setStam(long stam) {
		this.stam = stam;
	}
	public int getMsgid() {
		return msgid;
	}
	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}
	public int getSendtype() {
		return sendtype;
	}
	public void setSendtype(int sendtype) {
		this.sendtype = sendtype;
	}
	public void setRowid(int rowid) {
		this.rowid = rowid;
	}
}
