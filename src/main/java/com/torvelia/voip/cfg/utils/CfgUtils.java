/*
 * Reads and writes named configuration values and VoIP records held by a content provider at one
 * authority. Single values go through query and update on a URI that carries the name as a query
 * parameter, and the value comes back in column 0 of the first row. Records (accounts, profiles,
 * DSS keys, support apps) go through ContentResolver.call. The method name is the request, and an
 * index or parcel travels in the argument Bundle. The reply Bundle holds the result under the same
 * key as the method name, so each reader sets the record class's loader before unparcelling.
 */
package com.torvelia.voip.cfg.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.torvelia.voip.cfg.parcel.VoipAccount;
import com.torvelia.voip.cfg.parcel.VoipDSSKey;
import com.torvelia.voip.cfg.parcel.VoipProfile;
import com.torvelia.voip.cfg.parcel.VoipSupportApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CfgUtils {

    private static final String TAG = CfgUtils.class.getSimpleName();

    /**
     * Every URI here is built from this authority: the bare form for call and observers, and the
     * "/?name=" form for single values.
     */
    public static final String AUTHORITY = "com.torvelia.voip.cfg";

    /**
     * These strings are both the method names sent to call and the keys the reply Bundle is read
     * under.
     */
    private static final String METHOD_GET_ACCOUNT = "get_account";
    private static final String METHOD_GET_PROFILE = "get_profile";
    private static final String METHOD_GET_DSSKEY = "get_dsskey";
    private static final String METHOD_GET_SUPPORT_APPS = "get_support_apps";
	private static final String METHOD_UPDATE_ACCOUNT = "update_account";
	private static final String METHOD_UPDATE_PROFILE = "update_profile";
	private static final String METHOD_UPDATE_DSSKEY = "update_dsskey";

	/**
	 * Keys of the argument Bundle sent with call: a record index, a whole record, or an extra int.
	 */
	private static final String METHOD_CALL_PARAM_KEY_INDEX = "index";
	private static final String METHOD_CALL_PARAM_KEY_PARCEL= "parcel";
	private static final String METHOD_CALL_PARAM_KEY_PATH= "path";
	private static final String METHOD_CALL_PARAM_KEY_INT_VALUE= "int_value";

	private static final String METHOD_CHECK_ACCOUNT_IF_BW = "check_AccountIfBroadSoft";
    private static final String METHOD_GET_ACD_INITIAL_STATE = "get_acd_initial_state";
    private static final String METHOD_SET_ACD_INITIAL_STATE = "set_acd_initial_state";

    private static final String METHOD_UPDATE_DEFAULT_ACCOUNT = "update_default_account";
    private static final String METHOD_GET_DEFAULT_ACCOUNT = "get_default_account";

    /**
     * Reads column 0 of the first row and returns null on any exception. That covers a null cursor
     * (moveToFirst throws) and an empty cursor (getInt on an invalid position throws), so null
     * means the value could not be read.
     */
    public static Integer getCfgIntValue(Context context, String name) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/?name=" + name);
        // Try-with-resources closes the cursor on every path and skips the close when query
        // returned null.
        try (
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        ) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same read, but a failure is logged and the caller's default is returned, so the result is
     * never null.
     */
    public static Integer getCfgIntValue(Context context, String name, int default_value) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/?name=" + name);
        try (
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        ) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            Log.e(TAG,"error: get "+name +" with default: "+default_value);
            return default_value;
        }
    }

    /**
     * Failures give "", so a missing key looks the same as a stored empty string.
     */
    public static String getCfgStringValue(Context context, String name) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/?name=" + name);
        try (
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        ) {
            cursor.moveToFirst();
            return cursor.getString(0);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Failure returns the caller's default, which may itself be null.
     */
    public static String getCfgStringValue(Context context, String name, String default_value) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/?name=" + name);
        try (
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        ) {
            cursor.moveToFirst();
            return cursor.getString(0);
        } catch (Exception e) {
            return default_value;
        }
    }

    /**
     * Float variant; null on any failure, like the int reader without a default.
     */
    public static Float getCfgFloatValue(Context context, String name){
        Uri uri = Uri.parse("content://" + AUTHORITY + "/?name=" + name);
        try (
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        ) {
            cursor.moveToFirst();
            return cursor.getFloat(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Float variant that returns the caller's default on failure.
     */
    public static Float getCfgFloatValue(Context context, String name, float default_value){
        Uri uri = Uri.parse("content://" + AUTHORITY + "/?name=" + name);
        try (
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        ) {
            cursor.moveToFirst();
            return cursor.getFloat(0);
        } catch (Exception e) {
            return default_value;
        }
    }

    /**
     * Double variant; only a default-taking form is declared.
     */
    public static Double getCfgDoubleValue(Context context, String name, double default_value){
        Uri uri = Uri.parse("content://" + AUTHORITY + "/?name=" + name);
        try (
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        ) {
            cursor.moveToFirst();
            return cursor.getDouble(0);
        } catch (Exception e) {
            return default_value;
        }
    }

    /**
     * The name is both the query parameter and the ContentValues key. The row count update returns
     * is dropped and exceptions are swallowed, so the caller gets no sign of failure.
     */
    public static void setCfgIntValue(Context context, String name, int value) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/?name=" + name);
        ContentValues cv = new ContentValues();
        cv.put(name, value);
        try {
            context.getContentResolver().update(uri, cv, null, null);
        } catch (Exception e) {

        }
    }

    public static void setCfgStringValue(Context context, String name,String value) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/?name=" + name);
        ContentValues cv = new ContentValues();
        cv.put(name, value);
        try {
            context.getContentResolver().update(uri, cv, null, null);
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the other setters, this one has no try block, so any exception from update reaches
     * the caller.
     */
    public static void setCfgFloatValue(Context context, String name, Float value){
        Uri uri = Uri.parse("content://" + AUTHORITY + "/?name=" + name);
        ContentValues cv = new ContentValues();
        cv.put(name, value);
        context.getContentResolver().update(uri, cv, null, null);
    }

    public static void setCfgDoubleValue(Context context, String name, Double value){
        Uri uri = Uri.parse("content://" + AUTHORITY + "/?name=" + name);
        ContentValues cv = new ContentValues();
        cv.put(name, value);
        try {
            context.getContentResolver().update(uri, cv, null, null);
        } catch (Exception e) {

        }
    }

	/**
	 * Sends the index under "index" and returns the record stored under the method's key. It
	 * returns null if the reply is null, lacks that key, or the call throws.
	 */
	private static <T extends Parcelable> T invokeCallForGetParcelable(
		final Context context, final String method, final int aid, final ClassLoader loader) {
        final Uri uri = Uri.parse("content://" + AUTHORITY);
        final Bundle arg = new Bundle();
		arg.putInt(METHOD_CALL_PARAM_KEY_INDEX, aid);

		try {
            final Bundle result = context.getContentResolver().call(uri, method, null, arg);
            if (result == null) {
                return null;
            }

			// The reply is unparcelled lazily. Without the record class's loader, reading a custom
			// Parcelable can fail to find its class.
			result.setClassLoader(loader);
			if(!result.containsKey(method)) {
				return null;
			}

			// T is unchecked, so a reply of another Parcelable type fails with ClassCastException
			// in the caller, outside this try block.
			return result.getParcelable(method);
        } catch (Exception e) {
            return null;
        }
	}

	/**
	 * Calls with no arguments and returns the list stored under the method key. Elements are not
	 * checked against T here, and null comes back for a missing reply, a missing key or an
	 * exception.
	 */
	private static <T extends Parcelable> List<T> invokeCallForParcelables(
		final Context context, final String method, final ClassLoader loader) {
        final Uri uri = Uri.parse("content://" + AUTHORITY);
        
        try {
            final Bundle result = context.getContentResolver().call(uri, method, null, null);
            if (result == null) {
                return null;
            }

			result.setClassLoader(loader);
			if(!result.containsKey(method)) {
				return null;
			}

			return result.getParcelableArrayList(method);
        } catch (Exception e) {
            return null;
        }
	}

	/**
	 * Passes -1 so the Bundle carries only the index.
	 */
	private static boolean invokeCallForBooleanWithIndex(Context context, String method, int callIndex){
		return invokeCallForBooleanWithIndex( context,  method,  callIndex,  -1);
	}

	// an int_value of -1 means no value is passed to the provider
	private static boolean invokeCallForBooleanWithIndex(Context context, String method, int callIndex, int int_value){
		final Uri uri = Uri.parse("content://" + AUTHORITY);
        final Bundle arg = new Bundle();
		arg.putInt(METHOD_CALL_PARAM_KEY_INDEX, callIndex);

		// A real value of -1 can therefore never be sent; it is treated as absent.
		if(int_value != -1)
			arg.putInt(METHOD_CALL_PARAM_KEY_INT_VALUE, int_value);

		// This call is outside any try, so an exception from the provider reaches the callers of
		// checkAccountIfBroadSoft and both ACD methods.
		final Bundle result = context.getContentResolver().call(uri, method, null, arg);

		// No reply, or a reply without the method key, reads as false, the same as an explicit false.
		if(result != null && result.containsKey(method)) {
			return result.getBoolean(method);
		}

		return false;
	}

	/**
	 * Sends the record under "parcel". The reply is ignored and exceptions are swallowed, so
	 * updates fail silently.
	 */
	private static void invokeCallForUpdate(final Context context, final String method, final Parcelable parcel) {
        final Uri uri = Uri.parse("content://" + AUTHORITY);
        final Bundle arg = new Bundle();
		arg.putParcelable(METHOD_CALL_PARAM_KEY_PARCEL, parcel);

		try {
			context.getContentResolver().call(uri, method, null, arg);
        } catch (Exception e) {
            return;
        }
	}

	private static boolean checkAccountIfBroadSoft(Context context,int aid){
		return invokeCallForBooleanWithIndex(context, METHOD_CHECK_ACCOUNT_IF_BW, aid);
	}

	/**
	 * Loads all accounts and asks the provider about each active one, stopping at the first true.
	 * For example, with accounts 0 (inactive), 1 (active, false) and 2 (active, true), it calls
	 * for 1 and then 2 and returns true. A null or empty list gives false.
	 */
	public static boolean checkHaveBWConfig(Context context) {
		boolean haveBroadSoft=false;
		List<VoipAccount> accounts=loadAccounts(context);
		if( accounts!= null){
			for(VoipAccount account:accounts)
				if(account.isActive() &&checkAccountIfBroadSoft(context,account.getIndex())){
					haveBroadSoft=true;
					break;
				}
		}
		return haveBroadSoft;
	}

	/**
	 * Reads the ACD initial state for account index aid; a missing reply reads as false.
	 */
	public static boolean getACDInitialState(Context context, int aid){
		return invokeCallForBooleanWithIndex(context, METHOD_GET_ACD_INITIAL_STATE, aid);
	}

	/**
	 * Sends the state as int_value with the account index. A state of -1 is dropped by the
	 * overload, and the boolean is whatever the provider returns.
	 */
	public static boolean setACDInitialState(Context context, int aid, int state){
		return invokeCallForBooleanWithIndex(context, METHOD_SET_ACD_INITIAL_STATE, aid, state);
	}

	/**
	 * Copies the provider's list into a new ArrayList, casting each element to VoipAccount. An
	 * element of another type throws ClassCastException, which is not caught here. A null list
	 * from the provider is passed through as null.
	 */
	public static List<VoipAccount> loadAccounts(Context context) {

		// Only logs for diagnosis; the null loader is still passed on.
		if(VoipAccount.class.getClassLoader()==null)
			Log.d(TAG,"VoipAccount.class.getClassLoader() == null");

		List<Parcelable> list =
					invokeCallForParcelables(context, METHOD_GET_ACCOUNT,VoipAccount.class.getClassLoader());

		if(list == null) {
			return null;
		}
	
		List<VoipAccount> accounts =
					new ArrayList<>();
			for(int i = 0 ; i < list.size() ; ++i) {
				VoipAccount account = (VoipAccount)list.get(i);
				
				accounts.add(account);
			}
		

		return accounts;
	}

	/**
	 * Fetches one account by index; returns null when the provider has none or the call fails.
	 */
	public static VoipAccount getAccount(Context context, int aid) {
		return invokeCallForGetParcelable(context, METHOD_GET_ACCOUNT, aid,VoipAccount.class.getClassLoader());
	}

	public static void updateAccount(Context context, VoipAccount account) {
		invokeCallForUpdate(context, METHOD_UPDATE_ACCOUNT, account);
	}

	/**
	 * Returns the provider's list directly, without the per-element cast loadAccounts performs.
	 */
	public static List<VoipDSSKey> loadDSSKeys(Context context) {
		return invokeCallForParcelables(context, METHOD_GET_DSSKEY,VoipDSSKey.class.getClassLoader());
	}

	/**
	 * Fetches one DSS key by its id, sent as the "index" argument.
	 */
	public static VoipDSSKey getDSSKey(Context context, int dssKeyId) {
		return invokeCallForGetParcelable(context, METHOD_GET_DSSKEY, dssKeyId,VoipDSSKey.class.getClassLoader());
	}

	public static void updateDSSKey(Context context, VoipDSSKey key) {
		invokeCallForUpdate(context, METHOD_UPDATE_DSSKEY, key);
	}

	public static List<VoipProfile> loadProfiles(Context context) {
		return invokeCallForParcelables(context, METHOD_GET_PROFILE,VoipProfile.class.getClassLoader());
	}

	/**
	 * Fetches one profile by index, through the same path as getAccount.
	 */
	public static VoipProfile getProfile(Context context, int aid) {
		return invokeCallForGetParcelable(context, METHOD_GET_PROFILE, aid,VoipProfile.class.getClassLoader());
	}

	public static void updateProfile(Context context, VoipProfile p) {
		invokeCallForUpdate(context, METHOD_UPDATE_PROFILE, p);
	}

	/**
	 * Uses no argument Bundle and no containsKey check; a reply without the key still yields null
	 * from getParcelable. Exceptions are printed and turned into null.
	 */
	public static VoipAccount getDefaultAccount(Context context) {
        try {
            final Uri uri = Uri.parse("content://" + AUTHORITY);

            final Bundle result = context.getContentResolver().call(uri, METHOD_GET_DEFAULT_ACCOUNT, null, null);
            if (result == null) {
                return null;
            }
            result.setClassLoader(VoipAccount.class.getClassLoader());
            return result.getParcelable(METHOD_GET_DEFAULT_ACCOUNT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An account that is not available is logged and never sent. A null account throws at
     * isAvailable, before the try block.
     */
    public static void setDefaultAccount(Context context, VoipAccount account) {
        if(!account.isAvailable()) {
            Log.e(TAG, "account aid:"+account.getIndex()+" is not available");
            return;
        }

        final Uri uri = Uri.parse("content://" + AUTHORITY);
        final Bundle arg = new Bundle();
        arg.putParcelable(METHOD_CALL_PARAM_KEY_PARCEL, account);

        try {
            context.getContentResolver().call(uri, METHOD_UPDATE_DEFAULT_ACCOUNT, null, arg);
        } catch (Exception e) {

        }
    }

    /**
     * With notifyForDescendants false, co hears only changes notified on exactly the bare
     * authority URI. Registration errors are swallowed.
     */
    public static void registerObserver(Context context, ContentObserver co) {
        final Uri uri = Uri.parse("content://" + AUTHORITY);
        try {
            context.getContentResolver().registerContentObserver(uri, false, co);
        } catch (Exception e) {

        }
    }

    /**
     * Errors from unregistering, such as an observer that was never registered, are swallowed.
     */
    public static void unregisterObserver(Context context, ContentObserver co) {
        try {
            context.getContentResolver().unregisterContentObserver(co);
        } catch (Exception e) {

        }
    }

    /**
     * Returns the provider's support-app list as is, or null on any failure.
     */
    public static List<VoipSupportApp> loadSupportApps(Context context) {
		return invokeCallForParcelables(context, METHOD_GET_SUPPORT_APPS,VoipSupportApp.class.getClassLoader());
	}


}
