/*
 * Combines a topic's basic info, its comments as a CommentInfoBean and an AdvBean advert.
 * TopicInfoBean holds the article id, title, comment count and an int run state.
 */
package com.MIRIVO.sph.bean;

/**
 * Topic of a personal zone with its comments and reward advert.
 */
public class TopicBean {
	/**
	 * topic has no setter, so it is set only reflectively and is null when the answer lacks it.
	 */
	private TopicInfoBean topic;
	private CommentInfoBean commentList;
	private AdvBean rewardAdv;

	public TopicInfoBean getTopic() {
		return topic;
	}

	public CommentInfoBean getCommentList() {
		return commentList;
	}

	public void setCommentList(CommentInfoBean commentList) {
		this.commentList = commentList;
	}

	public AdvBean getRewardAdv() {
		return rewardAdv;
	}

	public void setRewardAdv(AdvBean rewardAdv) {
		this.rewardAdv = rewardAdv;
	}

	public static class TopicInfoBean {
		private String articleId;
		private String title;
		private String commentNum;
		/**
		 * runState defaults to 0 when absent, which is outside the three listed values, so a
		 * switch over it should handle that case too.
		 */
		private int runState; // 1 not started, 2 running, 3 ended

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

		public String getCommentNum() {
			return commentNum;
		}

		public void setCommentNum(String commentNum) {
			this.commentNum = commentNum;
		}

		public int getRunState() {
			return runState;
		}

		public void setRunState(int runState) {
			this.runState = runState;
		}
	}
}
