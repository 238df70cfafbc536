/*
 * Holds one discovery article or topic: texts, type and run state, author, reward advert, share
 * info, like and view counters, pictures, user lists, recommended and associated goods and a page
 * of comments. Unlike DiscoveryBean it is not Serializable, so it cannot go into an intent extra
 * as it is. contentType and the four lists other than pics have getters only.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Discovery article / topic detail.
 */
public class DisCoveryDetailBean {
	private String articleId;
	private String title;
	private int type; // 1 topic
	private int runState; // 1 not started, 2 running, 3 ended
	private String content;
	/**
	 * Any value other than 0 counts as html, so an unset field (0) is treated as plain text.
	 */
	private int contentType; // 0 text, else html
	private String createTime;
	private UserInfoBean user;
	private AdvBean rewardAdv;
	/**
	 * The share data reuses the nested ShareInfoBean type of PayInfoBean.
	 */
	private PayInfoBean.ShareInfoBean shareInfo;
	/**
	 * isUp, upNum, viewNum and commentNum all have setters, so a screen can change them in place,
	 * for example raise upNum by 1 after a like.
	 */
	private int isUp;
	private int upNum;
	private int viewNum;
	private int commentNum;
	private ArrayList<PicTagNetBean> pics;
	private ArrayList<UserInfoBean> awardList;
	private ArrayList<UserInfoBean> upUserList;
	private ArrayList<GoodsInfoBean> recommendGoods;
	private ArrayList<GoodsInfoBean> associatedGoods;
	/**
	 * Despite its name, this holds a single CommentInfoBean, not a list.
	 */
	private CommentInfoBean commentList;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRunState() {
		return runState;
	}

	public void setRunState(int runState) {
		this.runState = runState;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getContentType() {
		return contentType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public UserInfoBean getUser() {
		return user;
	}

	public void setUser(UserInfoBean user) {
		this.user = user;
	}

	public AdvBean getRewardAdv() {
		return rewardAdv;
	}

	public void setRewardAdv(AdvBean rewardAdv) {
		this.rewardAdv = rewardAdv;
	}

	public PayInfoBean.ShareInfoBean getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(PayInfoBean.ShareInfoBean shareInfo) {
		this.shareInfo = shareInfo;
	}

	public int getIsUp() {
		return isUp;
	}

	public void setIsUp(int isUp) {
		this.isUp = isUp;
	}

	public int getUpNum() {
		return upNum;
	}

	public void setUpNum(int upNum) {
		this.upNum = upNum;
	}

	public int getViewNum() {
		return viewNum;
	}

	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public ArrayList<PicTagNetBean> getPics() {
		return pics;
	}

	public void setPics(ArrayList<PicTagNetBean> pics) {
		this.pics = pics;
	}

	/**
	 * awardList, upUserList, recommendGoods and associatedGoods have no setters and stay null
	 * unless filled while the bean is built.
	 */
	public ArrayList<UserInfoBean> getAwardList() {
		return awardList;
	}

	public ArrayList<UserInfoBean> getUpUserList() {
		return upUserList;
	}

	public ArrayList<GoodsInfoBean> getRecommendGoods() {
		return recommendGoods;
	}

	public ArrayList<GoodsInfoBean> getAssociatedGoods() {
		return associatedGoods;
	}

	public CommentInfoBean getCommentList() {
		return commentList;
	}

	public void setCommentList(CommentInfoBean commentList) {
		this.commentList = commentList;
	}
}
