/*
 * Stores the signed-in user's profile and session flags in a private SharedPreferences file, with
 * a save and get pair per key. Each save writes one key and commits synchronously through an
 * editor created once per instance, so the value is on disk when the call returns. String getters
 * return null and Boolean getters return false for keys never saved, and removeAll wipes every key
 * in the file.
 */
package com.cynetor.HomeTeaching.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPersonalPreferences {
	Context ctxt;
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;

	/**
	 * The file name fixes where all values live; instances made with any context of the same app
	 * share the same stored data.
	 */
	public MyPersonalPreferences(Context context) {
		ctxt = context;
		mSharedPreferences = ctxt.getSharedPreferences("SUCCESSCDS", Context.MODE_PRIVATE);
		// One editor is reused by every save; each save commits right away, so no change waits in
		// it between calls.
		mEditor = mSharedPreferences.edit();
	}

	/**
	 * commit writes to storage synchronously, unlike apply, so the stored value is visible to a
	 * new instance as soon as this returns.
	 */
	public void saveUserID(String data) {
		mEditor.putString("UserID", data);
		mEditor.commit();
	}

	/**
	 * null means the UserID has never been saved or was removed by removeAll.
	 */
	public String getUserID() {
		return mSharedPreferences.getString("UserID", null);
	}

	public void savePassword(String data) {
		mEditor.putString("Password", data);
		mEditor.commit();
	}

	public String getPassword() {
		return mSharedPreferences.getString("Password", null);
	}

	public void saveGroupID(String data) {
		mEditor.putString("GroupID", data);
		mEditor.commit();
	}

	public String getGroupID() {
		return mSharedPreferences.getString("GroupID", null);
	}

	public void savePhone(String data) {
		mEditor.putString("Phone", data);
		mEditor.commit();
	}

	public String getPhone() {
		return mSharedPreferences.getString("Phone", null);
	}

	public void saveAdmin(String data) {
		mEditor.putString("Admin", data);
		mEditor.commit();
	}

	public String getAdmin() {
		return mSharedPreferences.getString("Admin", null);
	}

	public void saveReportTools(String data) {
		mEditor.putString("ReportTools", data);
		mEditor.commit();
	}

	public String getReportTools() {
		return mSharedPreferences.getString("ReportTools", null);
	}

	public void saveLinked(String data) {
		mEditor.putString("Linked", data);
		mEditor.commit();
	}

	public String getLinked() {
		return mSharedPreferences.getString("Linked", null);
	}

	public void saveFirstName(String data) {
		mEditor.putString("FirstName", data);
		mEditor.commit();
	}

	public String getFirstName() {
		return mSharedPreferences.getString("FirstName", null);
	}

	public void saveLastName(String data) {
		mEditor.putString("LastName", data);
		mEditor.commit();
	}

	public String getLastName() {
		return mSharedPreferences.getString("LastName", null);
	}

	public void saveEmail(String data) {
		mEditor.putString("Email", data);
		mEditor.commit();
	}

	public String getEmail() {
		return mSharedPreferences.getString("Email", null);
	}

	public void saveDateAdded(String data) {
		mEditor.putString("DateAdded", data);
		mEditor.commit();
	}

	public String getDateAdded() {
		return mSharedPreferences.getString("DateAdded", null);
	}

	/**
	 * Passing a null Boolean fails when it is unboxed for putBoolean.
	 */
	public void saveGroupCreated(Boolean data) {
		mEditor.putBoolean("GroupCreated", data);
		mEditor.commit();
	}

	public Boolean getGroupCreated() {
		return mSharedPreferences.getBoolean("GroupCreated", false);
	}

	public void saveSignedIn(Boolean data) {
		mEditor.putBoolean("SignedIn", data);
		mEditor.commit();
	}

	/**
	 * false doubles as "never set", so a cleared file reads as signed out.
	 */
	public Boolean getSignedIn() {
		return mSharedPreferences.getBoolean("SignedIn", false);
	}

	public void saveDistrictPresent(Boolean data) {
		mEditor.putBoolean("DistrictPresent", data);
		mEditor.commit();
	}

	public Boolean getDistrictPresent() {
		return mSharedPreferences.getBoolean("DistrictPresent", false);
	}

	/**
	 * Uses a fresh editor to clear every key in the file, not only those this class writes, and
	 * commits synchronously.
	 */
	public void removeAll() {
		mSharedPreferences.edit().clear().commit();
	}

}
