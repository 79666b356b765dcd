/*
 * Answers permission checks for one user by delegating to UserInfoData; a static shared instance
 * is created on the first setSingleInstance call, and later calls only swap its user.
 */
package com.solrinix.purview.util;

import com.solrinix.purview.data.Purview;
import com.solrinix.purview.data.UserInfoData;

/**
 * 权限管理器
 */
public class PurviewManager {

	
	private UserInfoData user;
	
	public static PurviewManager single;

	public boolean existsPurview(String moduleName) {
		return user.existsUserPurview(moduleName);
	}

	/**
	 * A null or empty module name passes; otherwise the user must hold the module, and opr must
	 * share a bit with getQx, e.g. opr 2 against 6 passes while opr 1 fails.
	 */
	public boolean existsPurview(String moduleName, int opr) {
		if (moduleName == null || "".equals(moduleName))
			return true;
		if (user.existsUserPurview(moduleName)) {
			if ((opr & getPurview(moduleName).getQx()) != 0) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	public Purview getPurview(String moduleID) {
		return user.getUserPurview(moduleID);
	}

	public UserInfoData getUser() {
		return user;
	}

	public PurviewManager(UserInfoData userInfo) {
		this.user = userInfo;
	}

	public static PurviewManager getSingleInstance() {
		return single;
	}

	/**
	 * References already obtained from getSingleInstance see the new user, since the instance is
	 * reused.
	 */
	public static void setSingleInstance(UserInfoData userInfo) {
		if (single == null)
			single = new PurviewManager(userInfo);
		else
			single.user = userInfo;
	}

	public String toString() {
		return user.toString();
	}

}
