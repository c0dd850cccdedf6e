/*
 * Plain holder for the cached login user. DBHelper builds the UserToken table from these four
 * instance fields: userId becomes INTEGER and the strings become TEXT. Renaming or adding a field
 * changes the columns that UserDataCache's SQL names.
 */
package com.jalveren.platform.db;

/**
 * The cached login user; stored by UserDataCache in the table UserToken.
 */
public class UserToken {
    private int userId;
    private String md5PWD;
    private String nickname;
    private String accountName;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMd5PWD() {
        return md5PWD;
    }

    public void setMd5PWD(String md5PWD) {
        this.md5PWD = md5PWD;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
