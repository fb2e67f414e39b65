/*
 * Stand-in for the settings provider of the VoIP service app (package com.torvelia.voip), which
 * cannot be had here. Written from the calls that CfgUtils makes; it keeps everything in memory.
 */
package com.torvelia.voip.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.torvelia.voip.cfg.parcel.VoipAccount;
import com.torvelia.voip.cfg.parcel.VoipDSSKey;
import com.torvelia.voip.cfg.parcel.VoipProfile;
import com.torvelia.voip.cfg.parcel.VoipSupportApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class VoipCfgProvider extends ContentProvider {
    public static final String AUTHORITY = "com.torvelia.voip.cfg";
    private static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    private final Map<String, Object> settings = new HashMap<>();
    private final TreeMap<Integer, VoipAccount> accounts = new TreeMap<>();
    private final TreeMap<Integer, VoipProfile> profiles = new TreeMap<>();
    private final TreeMap<Integer, VoipDSSKey> dssKeys = new TreeMap<>();
    private final ArrayList<VoipSupportApp> supportApps = new ArrayList<>();
    private final Set<Integer> broadSoftAccounts = new HashSet<>();
    private final Set<Integer> acdInitialStates = new HashSet<>();
    private Integer defaultAccount;

    /** What the service's own configuration holds: the apps it supports. */
    public void addSupportApp(VoipSupportApp app) {
        supportApps.add(app);
    }

    /** What the service's own configuration holds: accounts on a BroadSoft server. */
    public void setBroadSoft(int aid, boolean broadSoft) {
        if (broadSoft) broadSoftAccounts.add(aid); else broadSoftAccounts.remove(aid);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
        String name = uri.getQueryParameter("name");
        if (settings.containsKey(name)) {
            cursor.addRow(new Object[] {settings.get(name)});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String name = uri.getQueryParameter("name");
        settings.put(name, values.get(name));
        changed();
        return 1;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        Parcelable parcel = extras == null ? null : extras.getParcelable("parcel");
        int index = extras == null ? -1 : extras.getInt("index", -1);
        switch (method) {
            case "get_account":
                return extras == null ? list(method, accounts) : one(method, accounts.get(index));
            case "get_profile":
                return extras == null ? list(method, profiles) : one(method, profiles.get(index));
            case "get_dsskey":
                return extras == null ? list(method, dssKeys) : one(method, dssKeys.get(index));
            case "get_support_apps":
                reply.putParcelableArrayList(method, new ArrayList<>(supportApps));
                return reply;
            case "get_default_account":
                return one(method, defaultAccount == null ? null : accounts.get(defaultAccount));
            case "update_account":
                accounts.put(((VoipAccount) parcel).getIndex(), (VoipAccount) parcel);
                break;
            case "update_profile":
                profiles.put(((VoipProfile) parcel).getIndex(), (VoipProfile) parcel);
                break;
            case "update_dsskey":
                dssKeys.put(((VoipDSSKey) parcel).getIndex(), (VoipDSSKey) parcel);
                break;
            case "update_default_account":
                defaultAccount = ((VoipAccount) parcel).getIndex();
                break;
            case "check_AccountIfBroadSoft":
                reply.putBoolean(method, broadSoftAccounts.contains(index));
                return reply;
            case "get_acd_initial_state":
                reply.putBoolean(method, acdInitialStates.contains(index));
                return reply;
            case "set_acd_initial_state":
                if (extras.getInt("int_value", 0) != 0) acdInitialStates.add(index); else acdInitialStates.remove(index);
                reply.putBoolean(method, true);
                break;
            default:
                return null;
        }
        changed();
        return reply;
    }

    private static Bundle one(String method, Parcelable value) {
        Bundle reply = new Bundle();
        if (value != null) {
            reply.putParcelable(method, value);
        }
        return reply;
    }

    private static Bundle list(String method, TreeMap<Integer, ? extends Parcelable> values) {
        Bundle reply = new Bundle();
        reply.putParcelableArrayList(method, new ArrayList<>(values.values()));
        return reply;
    }

    private void changed() {
        getContext().getContentResolver().notifyChange(AUTHORITY_URI, null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
