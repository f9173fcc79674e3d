// Stand-in for the 37 games SDK's logged-in user.
package com.games37.h5gamessdk.model;

public class User {
    private final String uid;
    private final String login_account;

    public User(String uid, String login_account) {
        this.uid = uid;
        this.login_account = login_account;
    }

    public String getUid() {
        return uid;
    }

    public String getLogin_account() {
        return login_account;
    }
}
