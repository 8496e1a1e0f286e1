package com.norrefen.bluetooth.database;

import android.content.Context;

import com.norrefen.bluetooth.bean.UserInfo_Version2;

import java.util.List;

import database.DatabaseHelper;

/**
 * The signed-in user's row of the local database.
 */
public class UserInfoDB {

    /**
     * The stored user, or null when none is stored.
     */
    public static UserInfo_Version2 get(Context context) {
        List<UserInfo_Version2> users = DatabaseHelper.getInstance(context).queryAll(UserInfo_Version2.class);
        return users.isEmpty() ? null : users.get(0);
    }
}
