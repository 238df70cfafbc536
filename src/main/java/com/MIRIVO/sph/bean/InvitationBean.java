/*
 * Holds a user's name and head image plus two tallies, invite and regist, each paired with a money
 * amount kept as a String. The accessors store and return values with no checks.
 */
package com.MIRIVO.sph.bean;

public class InvitationBean {
    private String username;
    private String headImg;
    /**
     * The count fields are ints that read 0 when never set. Their paired money fields read null
     * instead, so "none" looks different for the two kinds.
     */
    private int invite;
    private String inviteMoney;
    private int regist;
    private String registMoney;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getInvite() {
        return invite;
    }

    public void setInvite(int invite) {
        this.invite = invite;
    }

    public String getInviteMoney() {
        return inviteMoney;
    }

    public void setInviteMoney(String inviteMoney) {
        this.inviteMoney = inviteMoney;
    }

    public int getRegist() {
        return regist;
    }

    public void setRegist(int regist) {
        this.regist = regist;
    }

    public String getRegistMoney() {
        return registMoney;
    }

    public void setRegistMoney(String registMoney) {
        this.registMoney = registMoney;
    }
}
