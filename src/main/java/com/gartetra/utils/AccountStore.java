/*
 * Keeps up to five accounts in a private SharedPreferences file under numbered keys. saveAccount
 * reads the current list through getAccounts, moves or adds the given account to the front, and
 * rewrites the whole file. Passwords pass through DataEncoder on write and on read.
 */
package com.gartetra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本机保存的账号：account_N、password_N、uid_N，N = 1 为最近登录的账号，密码编码保存
 */
public class AccountStore {

    private static final String FILE_NAME = "lx_account_file_name";
    /**
     * Slots beyond five are dropped when saving and never read.
     */
    private static final int MAX_ACCOUNTS = 5;

    private Context context;

    public AccountStore(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public void saveAccount(String account, String password, String uid) {
        List<HashMap<String, String>> accounts = getAccounts();
        if (accounts == null) {
            accounts = new ArrayList<HashMap<String, String>>();
        }
        // Walks backwards so remove(i) does not shift entries still to be checked. Every entry
        // with the same account name is removed, which keeps names unique.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).get("account").equals(account)) {
                accounts.remove(i);
            }
        }
        HashMap<String, String> newest = new HashMap<String, String>();
        newest.put("account", account);
        newest.put("password", password);
        newest.put("uid", uid);
        accounts.add(0, newest);

        // clear() empties the file first, so no key from the earlier contents survives beyond the
        // slots rewritten below.
        SharedPreferences.Editor editor = getPreferences(FILE_NAME).edit().clear();
        // Writes at most five slots: with five saved and a new account added, the oldest, now
        // sixth in the list, is dropped.
        for (int i = 0; i < accounts.size() && i < MAX_ACCOUNTS; i++) {
            HashMap<String, String> item = accounts.get(i);
            editor.putString("account_" + (i + 1), item.get("account"));
            // password must not be null because getBytes is called on it; getBytes uses the
            // platform default charset.
            editor.putString("password_" + (i + 1), DataEncoder.encode(item.get("password").getBytes()));
            editor.putString("uid_" + (i + 1), item.get("uid"));
        }
        // commit writes synchronously and blocks until the file is saved.
        editor.commit();
    }

    public boolean hasAccounts() {
        return getPreferences(FILE_NAME).contains("account_1");
    }

    public String readValue(String file, String key) {
        // Missing keys read as an empty string, not null.
        return getPreferences(file).getString(key, "");
    }

    public String readPassword(String key) {
        return DataEncoder.decode(readValue(FILE_NAME, key));
    }

    /**
     * 保存的账号，最近的在前；没有时为 null
     */
    public List<HashMap<String, String>> getAccounts() {
        if (!hasAccounts()) {
            return null;
        }
        List<HashMap<String, String>> accounts = new ArrayList<HashMap<String, String>>();
        // Stops at the first missing account_N, so only slots contiguous from 1 are read.
        for (int i = 1; i <= MAX_ACCOUNTS && getPreferences(FILE_NAME).contains("account_" + i); i++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("account", readValue(FILE_NAME, "account_" + i));
            item.put("password", readPassword("password_" + i));
            item.put("uid", readValue(FILE_NAME, "uid_" + i));
            accounts.add(item);
        }
        return accounts;
    }
}
