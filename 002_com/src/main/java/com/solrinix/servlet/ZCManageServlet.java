/*
 * Routes each client request to a service chosen by catalog number after the parent servlet's
 * handling. initialize builds the two managers from db and registers them under catalog 1 and 2;
 * login checks the user with the module manager; getObject2Applet looks up the catalog and hands
 * the operation code, payload and user to that service.
 */
package com.solrinix.servlet;

import com.solrinix.purview.server.ModuleManager;
import com.zaldeza.frame.server.PublicManager;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 管理平台服务：按请求的类别号把操作交给对应的服务
 * 1-用户、用户组及模块权限维护(ModuleManager) 2-通用数据服务(PublicManager)
 */
public class ZCManageServlet extends ZCSecureServlet {
	public static final int CATALOG_MODULE = 1;
	public static final int CATALOG_PUBLIC = 2;

	private ModuleManager moduleManager;
	/**
	 * Catalog number boxed as Integer to service; the lookups below also box, and Hashtable
	 * matches them by equals.
	 */
	private Hashtable services = new Hashtable();

	protected void initialize() {
		// The managers are built from db only after super.initialize() returns.
		super.initialize();
		moduleManager = new ModuleManager(db);
		services.put(new Integer(CATALOG_MODULE), moduleManager);
		services.put(new Integer(CATALOG_PUBLIC), new PublicManager(db));
	}

	/**
	 * 校验用户名和密码，成功后建立会话
	 */
	protected Object login(HttpServletRequest req, int opr, Object objFromApp,
			String user, String ip) throws Exception {
		if (user == null || user.length() == 0) {
			// An empty or null user falls back to the "us" header, then to the "us" request
			// parameter.
			user = req.getHeader("us") != null ? req.getHeader("us") : req.getParameter("us");
		}
		// A byte array password is decoded with the platform default charset; any other payload is
		// passed on as is.
		Object pwd = objFromApp instanceof byte[] ? new String((byte[]) objFromApp) : objFromApp;
		Object uid = moduleManager.checkUserInfo(user, pwd);
		// Reached only if checkUserInfo returns without throwing, so a failed check creates no
		// session.
		req.getSession(true);
		return uid;
	}

	protected Object getObject2Applet(int catalog, int opr, Object objFromApp,
			String user, String ip, HttpServletResponse out) throws Exception {
		// Catalog 1 maps to moduleManager and 2 to the public manager; any other number throws.
		OperationInterface service = (OperationInterface) services.get(new Integer(catalog));
		if (service == null) {
			throw CATALOG_NOT_DEFINED;
		}
		return service.manageOperation(opr, objFromApp, user);
	}
}
