/*
 * Wraps a list of message summaries. Each summary carries a message id, a count, a notify time
 * held as a long, and the latest tip text.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class MessageInfoBeanV260 {
    private ArrayList<MessageBeanV260> result;

    public ArrayList<MessageBeanV260> getResult() {
        return result;
    }

    public void setResult(ArrayList<MessageBeanV260> result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so each MessageBeanV260 belongs to an enclosing
     * MessageInfoBeanV260 instance. It cannot be created with a plain "new" outside one.
     */
    public class MessageBeanV260 {
        private int messageId;
        private int num;
        private long notifyTime;
        private String latestTip;

        public int getMessageId() {
            return messageId;
        }

        public void setMessageId(int messageId) {
            this.messageId = messageId;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public long getNotifyTime() {
            return notifyTime;
        }

        public void setNotifyTime(long notifyTime) {
            this.notifyTime = notifyTime;
        }

        public String getLatestTip() {
            return latestTip;
        }

        public void setLatestTip(String latestTip) {
            this.latestTip = latestTip;
        }
    }
}
