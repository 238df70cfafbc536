/*
 * Carries a list of comments on top of BaseDataBean. Each CommentsBean holds ids, text, author,
 * time, like and award flags, a like count and its replies. Replies are typed as another
 * CommentInfoBean, so comments nest: a comment's replyList holds its own result list, whose
 * comments can carry replies in turn.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.List;

public class CommentInfoBean extends BaseDataBean {
	private static final long serialVersionUID = -490669341460738849L;
	private List<CommentsBean> result;

	public List<CommentsBean> getResult() {
		return result;
	}

	public void setResult(List<CommentsBean> result) {
		this.result = result;
	}

	/**
	 * Has the same shape as the outer class, but it is a non-static inner class, so an instance
	 * needs an enclosing CommentInfoBean.
	 */
	public class CommentListBean extends BaseDataBean {

		private static final long serialVersionUID = 5659970823822263918L;
		private List<CommentsBean> result;

		public List<CommentsBean> getResult() {
			return result;
		}

		public void setResult(List<CommentsBean> result) {
			this.result = result;
		}

	}

	/**
	 * Static nested, so a comment can be created without any enclosing CommentInfoBean instance.
	 */
	public static class CommentsBean implements Serializable {

		private static final long serialVersionUID = 8765640174621905171L;
		private String commentId;// 评论主键ID
		private String articleId;// 文章id
		private String content;// 评论内容
		private UserInfoBean user;// 评论人信息(头像，名字)
		private String createTime;// 评论时间
		/**
		 * isUp and isAward are ints rather than booleans, so their meaning rests on the numbers
		 * the data carries.
		 */
		private int isUp;// 是否已经点过赞了
		private int isAward;
		/**
		 * Held as a long, so like counts beyond the int range still fit.
		 */
		private long upNum;// 被点赞数量
		/**
		 * The replies stay null until set, so code reading them must allow for a missing list.
		 */
		private CommentInfoBean replyList;

		public CommentInfoBean getReplyList() {
			return replyList;
		}

		public void setReplyList(CommentInfoBean replyList) {
			this.replyList = replyList;
		}

		public String getCommentId() {
			return commentId;
		}

		public void setCommentId(String commentId) {
			this.commentId = commentId;
		}

		public String getArticleId() {
			return articleId;
		}

		public void setArticleId(String articleId) {
			this.articleId = articleId;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public UserInfoBean getUser() {
			return user;
		}

		public void setUser(UserInfoBean user) {
			this.user = user;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public int getIsUp() {
			return isUp;
		}

		public void setIsUp(int isUp) {
			this.isUp = isUp;
		}

		public int getIsAward() {
			return isAward;
		}

		public void setIsAward(int isAward) {
			this.isAward = isAward;
		}

		public long getUpNum() {
			return upNum;
		}

		public void setUpNum(long upNum) {
			this.upNum = upNum;
		}

	}
}
