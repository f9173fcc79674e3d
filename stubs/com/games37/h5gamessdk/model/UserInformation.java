// Stand-in for the 37 games SDK's session: who is logged in.
package com.games37.h5gamessdk.model;

public class UserInformation {
    private static final UserInformation INSTANCE = new UserInformation();
    private User mUser;

    public static UserInformation getInstance() {
        return INSTANCE;
    }

    public User getmUser() {
        return mUser;
    }

    public void setmUser(User user) {
        mUser = user;
    }
}
