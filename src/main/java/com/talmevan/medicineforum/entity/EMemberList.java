/*
 * Profile summary of one member: avatar, verification flag, level, nickname, fan and support
 * counts, hospital and id.
 */
package com.talmevan.medicineforum.entity;

public class EMemberList extends BaseEntity {

	/**过去24小时的在线关注用户 */
	public String headImgUrl;
	public boolean isAuthentication;
	public int level;
	public String nickName;
	public int fansNum;
	public int supportNum;
	public String hospitalName;
    public int userId;
}
