/*
 * Personal-zone response carrying one topic result in addition to the inherited fields.
 */
package com.MIRIVO.sph.bean;

public class PersonalZoneTopicBean extends PersonalZoneFatherBean {

    private TopicBean  topicResult;

    /**
     * A null field yields a new empty TopicBean that is not stored back.
     */
    public TopicBean getTopicResult() {
        return topicResult == null ? new TopicBean() : topicResult;
    }

    public void setTopicResult(TopicBean topicResult) {
        this.topicResult = topicResult;
    }
}
