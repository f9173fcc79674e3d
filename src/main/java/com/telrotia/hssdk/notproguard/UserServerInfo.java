/*
 * Holds the player's server and role information and keeps it in the userServerInfo preferences
 * file. save() writes all four fields together, and getCurrentServerInfo() reads them back into a
 * new object.
 */
package com.telrotia.hssdk.notproguard;

import android.content.Context;
import android.content.SharedPreferences;

public class UserServerInfo {
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * Writes all four strings in one editor with apply(), so the save finishes in the background
     * and a null field is stored as such.
     */
    public void save() {
        SharedPreferences sp = HSSDK.getActivity().getSharedPreferences("userServerInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("serverId", serverId);
        edit.putString("roleId", roleId);
        edit.putString("roleName", roleName);
        edit.putString("roleLevel", roleLevel);
        edit.apply();
    }

    /**
     * Builds a new object from stored values. Every missing key, including roleName, defaults to
     * the string "0", so a caller cannot tell "never saved" from a real value of "0".
     */
    public static UserServerInfo getCurrentServerInfo() {
        SharedPreferences sp = HSSDK.getActivity().getSharedPreferences("userServerInfo", Context.MODE_PRIVATE);
        UserServerInfo serverInfo = new UserServerInfo();
        serverInfo.setServerId(sp.getString("serverId", "0"));
        serverInfo.setRoleId(sp.getString("roleId", "0"));
        serverInfo.setRoleName(sp.getString("roleName", "0"));
        serverInfo.setRoleLevel(sp.getString("roleLevel", "0"));
        return serverInfo;
    }
}
