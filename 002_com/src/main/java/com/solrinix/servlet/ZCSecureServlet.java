/*
 * Base servlet that turns each HTTP request into a numbered call (catalog, operation, argument)
 * and hands it to subclass hooks for login and for business calls. init sets up logging, then
 * calls initialize to open the database. service first reads the call numbers in one of two wire
 * formats. It then checks the session and decodes the body. It calls getObject2Applet and sends
 * the result or error back as a serialized ObjectFromServlet or as JSON. Login calls first run a
 * one-time licence check against the lisence table and the local network adapters, and the licence
 * found is cached in a field for later logins.
 */
package com.solrinix.servlet;

import com.foeris.demo.maven.json.JsonUtl;
import com.solrinix.Lisence;
import com.solrinix.client.ObjectFromServlet;
import com.solrinix.dbvisit.DB;
import com.solrinix.encrypt.KeyEncryptor;
import com.solrinix.log.LogWriter;
import com.solrinix.purview.data.UserInfoData;
import com.solrinix.system.Hardware;
import com.solrinix.system.IPAdapter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;

public abstract class ZCSecureServlet extends HttpServlet {
	protected DB db;
	/**
	 * Read by getUser; any subclass that fills it shares it across all requests, and Hashtable
	 * synchronizes each access.
	 */
	protected Hashtable userList = new Hashtable();
	/**
	 * A single shared instance, so service can compare it by identity and skip logging it.
	 */
	public static final RuntimeException INVALID_USER = new RuntimeException("无效用户");
	protected boolean checkLisence = false;
	/**
	 * Catalog value that routes a call to login. As opr together with this catalog, CATALOG_LOGOUT
	 * also triggers the licence-key update in getObject2Applet.
	 */
	protected static final int CATALOG_LOGIN = -1;
	protected static final int CATALOG_LOGOUT = -2;
	protected LogWriter logger;
	protected boolean DEBUG = true;
	protected boolean checkSession = true;// check if an user has login
	protected static final RuntimeException CATALOG_NOT_DEFINED = new RuntimeException("无效请求");

	/**
	 * 是否在当前线程缓存HttpRequest对象（通过ASService.cacheRequest）。
	 * 默认不启用
	 */
	protected boolean cacheRequestInThreadLocal;
	
	private Lisence lisence = null;
	protected String version;

	/**
	 * Reads init parameters, creates the LogWriter, then calls initialize. A failure there is only
	 * logged, so service retries initialize on later requests.
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		String logLevelStr = config.getInitParameter("logLevel");
		int logLevel = logLevelStr != null ? LogWriter.getLogLevel(logLevelStr)
				: LogWriter.ERROR;
		DEBUG = logLevel == LogWriter.DEBUG
				|| "true".equalsIgnoreCase(config.getInitParameter("debug"));
		if (logLevelStr == null && DEBUG) {
			logLevel = LogWriter.DEBUG;
		}
		String logFile = getInitParameter("logFile");
		if (logFile != null && logFile.length() > 0) {
			int indexDatePart = logFile.indexOf('{');
			File logFileDir = null;
			File f = null;
			// A '{' splits the value: the part before it is the directory, and the rest, including
			// the brace, goes to LogWriter unchanged as the file name.
			if (indexDatePart >= 0) {
				logFileDir = new File(logFile.substring(0, indexDatePart));
				logFile = logFile.substring(indexDatePart);
			}
			try {
				if (indexDatePart < 0) {
					f = new File(logFileDir, logFile);
					if (!f.exists()) {
						boolean ok = f.createNewFile();
						if (!ok) {
							log("创建日志文件 " + f + " 失败");
						}
					} else if (f.length() > 0) {
						String name = f.getName();
						int indexDot = name.lastIndexOf('.');
						if (indexDot > 0) {
							name = name.substring(0, indexDot)
									+ new SimpleDateFormat("yMMddHHmm")
											.format(new Date())
									+ name.substring(indexDot);
						}
						File old = new File(f.getParent(), name);
						boolean yes = f.renameTo(old);
						if (!yes) {
							log("未能成功另存日志文件 " + old.getCanonicalPath());
						}
					}
					logger = new LogWriter(this.getServletName(), logLevel,
							new PrintWriter(new FileWriter(f, false), true));
					logger.setCloseAfterStop(true);
				} else {
					log("指定含日期格式的日志输出文件 " + logFile + "，该文件在路径 " + logFileDir);
					logger = new LogWriter(this.getServletName(), logFileDir,
							logFile);
					logger.setLogLevel(logLevel);
				}
			} catch (IOException ex) {
				// Any IOException while opening the file falls back to a console LogWriter at the
				// same level.
				log("日志写入线程创建失败，日志将输出到控制台" , ex);				
				logger = new LogWriter(this.getServletName(), logLevel);
			}
		} else {
			log("未指定日志输出文件。可通过参数logFile设置文件路径名");
			logger = new LogWriter(this.getServletName(), logLevel);
		}
		checkSession = !"false".equals(config.getInitParameter("checkSession"));
		version = config.getInitParameter("version");
		if (version == null) {
			version = "1.0";
		}
		String configFileDir = getInitParameter("db.config.file.dir");
		if (configFileDir != null) {
			// Published as a system property, presumably so code run by initialize (the DB
			// constructor) can read it.
			System.setProperty("db.config.file.dir", configFileDir);
		}
		try {
			initialize();
			// Set only after initialize returns without throwing.
			initialized = true;
		} catch (Throwable e) {
			log("initialize", e);
		}
	}
	
	protected void initialize() {
		try {
			db = new DB();
			db.DEBUG = DEBUG;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Looks up a value as a header first, then as a request attribute, then as a parameter. A
	 * non-String attribute leaves the result null and the parameter is not read.
	 */
	private String getHeader(HttpServletRequest req, String key) {
		String result = req.getHeader(key);
		if (result == null) {
			Object attr = req.getAttribute(key);
			if (attr == null) {
				result = req.getParameter(key);
			} else if (attr instanceof String) {
				result = (String) attr;
			}
		}
		return result;
	}

	/**
	 * Two request formats are accepted. With a cc header, catalog and opr come from base-36
	 * headers and the reply is a serialized object. Without cc, they come from decimal
	 * class/method values and the reply is JSON. Integer.MIN_VALUE marks a value that was missing
	 * or could not be parsed.
	 */
	public final void service(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		int catalog = Integer.MIN_VALUE;
		int opr = Integer.MIN_VALUE;
		String user = "", contentType = req.getContentType();
		boolean noReturn = false;
		String cc = getHeader(req, "cc");
		if (cc != null) {
			user = getHeader(req, "us");
			try {
				// Base 36: "-1" gives -1 (CATALOG_LOGIN) and "z" gives 35; a null or malformed
				// header leaves MIN_VALUE.
				catalog = Integer.parseInt(getHeader(req, "USUN_AS_CATALOG"),
						36);
				opr = Integer.parseInt(getHeader(req, "USUN_AS_OPR"), 36);
			} catch (Exception ex) {
			}
			if (user == null || catalog == Integer.MIN_VALUE
					|| opr == Integer.MIN_VALUE || !"usun".equals(cc)) {
				log("Invalid request from " + req.getRemoteAddr() + " " + cc
						+ " " + catalog + " " + opr + user, null);
				res.setStatus(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			// The us value is URL-decoded with the platform default charset.
			user = URLDecoder.decode(user);
			// When USUN_AS_NO_RETURN is "1", the finally block writes no reply at all.
			noReturn = "1".equals(getHeader(req, "USUN_AS_NO_RETURN"));
			if (!noReturn) {
				res.setContentType("application/x-java-object");
			}
			if (cacheRequestInThreadLocal) {
				req.setAttribute("user", user);
				ASService.cacheRequest(req);
			}
		} else {
			try {
				catalog = Integer.parseInt(getHeader(req, "class"));
				opr = Integer.parseInt(getHeader(req, "method"));
			} catch (Exception ex) {
			}
			if (catalog == Integer.MIN_VALUE || opr == Integer.MIN_VALUE) {
				log("来自" + req.getRemoteAddr() + "的非法请求。class=" + catalog
						+ "，method=" + opr + "，contentType=" + contentType,
						null);
				res.setStatus(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			// Unlike the cc branch, this caches the request whatever cacheRequestInThreadLocal
			// says, while the finally block clears the cache only when that flag is set.
			ASService.cacheRequest(req);
		}
		Object ota = null;
		Object argumentFromApplet = null;
		ObjectOutputStream out = null;
		try {
			if (!initialized) {
				initialize();
				initialized = true;
			}
			// Login calls, and users for whom exceptUser returns true, bypass the session check.
			if (checkSession && catalog != CATALOG_LOGIN && !exceptUser(user, req.getRemoteAddr())) {
				if (req.getSession(false) == null) {
					// Without a session, the body is skipped unread, and the return still runs the
					// finally block, which sends the re-login message with status 202.
					req.getInputStream().skip(req.getContentLength());
					ota = new RuntimeException("请重新登录");
					return;
				}
			}
			if ("application/x-java-object".equals(contentType)) {
				ObjectInputStream in = new ObjectInputStream(
						req.getInputStream());
				// Allow-list filter: only java.lang, java.util, java.math, java.sql and the two
				// listed package trees may be deserialized, and "!*" rejects every other class. A
				// rejected class surfaces as InvalidClassException.
				in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
						"java.lang.*;java.util.*;java.math.*;java.sql.*;com.solrinix.**;com.zaldeza.**;!*"));
				argumentFromApplet = in.readObject();
			} else if (contentType != null
					&& contentType.startsWith("multipart/")) {
				DiskFileUpload upload = new DiskFileUpload();// 上传文件
				File tempdir = (File) getServletContext().getAttribute(
						"javax.servlet.context.tempdir");
				// Uploaded parts are stored in the container temp directory and passed on as a
				// FileItem array.
				upload.setRepositoryPath(tempdir.getCanonicalPath());
				List itemsUploaded = upload.parseRequest(req);
				if (itemsUploaded != null) {
					argumentFromApplet = itemsUploaded
							.toArray(new FileItem[itemsUploaded.size()]);
				}
			} else {
				if (cc != null) {
					// For the cc format without a serialized body, the subclass receives the raw
					// request as its argument.
					argumentFromApplet = req;
				} else {
					argumentFromApplet = getHeader(req, "json");
				}
			}
			ota = getObject2Applet(req, user, catalog, opr,
					argumentFromApplet, res);
		} catch (InvalidClassException ex) {
			ota = ex;
		} catch (IOException ex) {
			ota = ex;
		} catch (Throwable throwable) {
			ota = throwable;
			if (DEBUG && throwable != INVALID_USER) {
				log("service", throwable);
			}
		} finally {
			if (cacheRequestInThreadLocal) {
				ASService.cacheRequest(null);
			}
			// A response already committed by the handler, or a no-return call, gets nothing more
			// written to it.
			if (noReturn || res.isCommitted()) {
				return;
			}
			try {
				int status = HttpServletResponse.SC_OK;
				// Any Throwable, including one the handler returned rather than threw, is sent as
				// its message (or toString when the message is null) with status 202, not 200.
				if (ota instanceof Throwable) {
					status = HttpServletResponse.SC_ACCEPTED;
					Throwable ex = (Throwable) ota;
					ota = ex.getMessage() != null ? ex.getMessage() : ex
							.toString();
				} else if (ota != null && cc != null
						&& (!(ota instanceof Serializable))) {
					status = HttpServletResponse.SC_ACCEPTED;
					ota = new NotSerializableException(ota.getClass()
							.getName()).toString();
				}
				res.setStatus(status);
				if (cc != null) {
					if (out == null) {
						out = new ObjectOutputStream(res.getOutputStream());
					}
					ObjectFromServlet ofs = new ObjectFromServlet();
					// The client learns success only from this flag, which is true exactly when
					// the status is 200.
					ofs.setSuccess(status == HttpServletResponse.SC_OK);
					ofs.setReturnedValue(ota);
					out.writeObject(ofs);
					out.flush();
				} else {
					res.setContentType("text/json");
					// Every JSON reply is logged at INFO along with its argument.
					String json = JsonUtl.parse(ota);
					log(catalog + ", " + opr + " with argument "
							+ argumentFromApplet + " return json:" + json);
					OutputStream os = res.getOutputStream();
					os.write(json.getBytes("UTF-8"));
					os.flush();
				}
			} catch (Throwable throwable) {
				debug("Error on sending response", throwable);
			}
		}
	}

	/**
	 * Dispatches login (catalog -1), logout (catalog -2) and every other catalog, which goes to
	 * the abstract overload.
	 */
	protected Object getObject2Applet(HttpServletRequest req, String user,
			int catalog, int opr, Object objFromApp, HttpServletResponse out)
			throws Exception {

		if (catalog == CATALOG_LOGIN) {
			// Logout op inside a login call, with no licence cached yet: a non-empty key from the
			// client overwrites zckey in every row of the lisence table before the licence is
			// re-read.
			if (opr == CATALOG_LOGOUT && objFromApp instanceof UserInfoData
					&& lisence == null) {
				UserInfoData uid = (UserInfoData) objFromApp;
				String newKey = uid.getString("key");
				if (newKey != null && newKey.length() > 0) {
					db.preparedUpdate("UPDATE lisence SET zckey=?", newKey,
							true);
				}
			}
			fetchLisence();
			Object loginObj = login(req, opr, objFromApp, user,
					req.getRemoteAddr());
			// A returned Exception is passed through unchanged, and service reports it as an
			// error. On success the client gets a two-element list of [login result, licence].
			if (loginObj instanceof java.lang.Exception) {
				return loginObj;
			}
			List retValue = new ArrayList(2);
			retValue.add(loginObj);
			retValue.add(lisence);
			return retValue;
		} else if(catalog == CATALOG_LOGOUT){
			logout(user, req);
			return null;
		}else {
			return getObject2Applet(catalog, opr, objFromApp, user,
					req.getRemoteAddr(), out);
		}
	}
	
	/**
	 * Invalidates the session only when session checking is on and a session already exists;
	 * getSession(false) never creates one.
	 */
	protected void logout(String userID, HttpServletRequest req){
		if (DEBUG) {
			log(userID + " log out");
		}
		if (checkSession) {
			HttpSession s = req.getSession(false);
			if (s != null) {
				s.invalidate();
			}
		}
	}

	/**
	 * Loads the licence once; later calls return at once. With no rows and checking off, the field
	 * stays null, so the next login queries again.
	 */
	private void fetchLisence() {
		if (lisence != null) {
			return;
		}
		Lisence lis = new Lisence();
		Vector lisences = db
				.getVDataWithException("SELECT lisence,zckey,sysname,name FROM lisence");
		int n = lisences.size();
		if (n == 0) {
			if (checkLisence) {
				throw new RuntimeException("没有任何授权信息，请与" + company + "联系");
			}
			return;
		}
		int x = 0;
		boolean find = false;
		// When the hardware lookup throws, adapters stays null and each row is accepted without a
		// key comparison. An empty adapter list becomes one null slot, so the fixed all-zero MAC
		// is tried.
		IPAdapter[] adapters = (IPAdapter[]) null;
		try {
			adapters = Hardware.getLocalAdapterInfo();
			if (adapters.length == 0) {
				adapters = new IPAdapter[1];
			}
		} catch (Throwable e) {// ignore it
			e.printStackTrace();
		}
		// The same Lisence object is refilled for each row, so after a failed search it holds the
		// last row, which the error message then shows.
		while (x < n && !find) {
			Vector oneLisence = (Vector) lisences.get(x++);
			lis.setLisence(oneLisence.get(0).toString().toUpperCase());
			lis.setZckey(oneLisence.get(1).toString());
			lis.setSysname(oneLisence.get(2).toString());
			lis.setName(oneLisence.get(3).toString());
			if (checkLisence && adapters != null) {
				long lisencelong = KeyEncryptor.encrypt(lis.getLisence()
						.getBytes());
				if (lis.getZckey() != DB.NULL && lis.getZckey().length() > 0) {
					long key = 0;
					try {
						// A zckey that is not a number leaves key at 0.
						key = Long.parseLong(lis.getZckey());
					} catch (NumberFormatException ex) {
					}
					for (int i = 0; i < adapters.length && !find; i++) {
						String macaddress = adapters[i] != null ? IPAdapter
								.MACAddress(adapters[i].getPhysicalAddress())
								: "00-00-00-00-00-00";
						long maclong = KeyEncryptor.encrypt(getConvertedMacID(
								macaddress).getBytes());
						// A row matches when the encrypted MAC minus the encrypted upper-cased
						// licence string equals the stored key, trying each adapter in turn.
						find = (maclong - lisencelong) == key;
					}
				} else {
					throw new RuntimeException("您还没有注册！\n请将此机器码\""
							+ getMacID(adapters) + "\"\n和您的授权号\""
							+ lis.getLisence() + "\"\n发给" + company
							+ "以获取合法的注册码");
				}
			} else {
				// With checking off, or no adapter info, the first row is taken.
				find = true;
				break;
			}
		}
		if (!find && checkLisence) {
			throw new RuntimeException("注册码错误！\n请将此机器码\""
					+ getMacID(adapters) + "\"\n和您的授权号\""
					+ lis.getLisence() + "\"\n发给" + company + "以获取合法的注册码");
		}
		lisence = lis;
	}

	/**
	 * Uses only the first adapter, or the all-zero MAC when there is none, for the machine code
	 * shown in messages.
	 */
	private String getMacID(IPAdapter[] adapters) {
		String macaddress = adapters != null && adapters[0] != null ? IPAdapter
				.MACAddress(adapters[0].getPhysicalAddress())
				: "00-00-00-00-00-00";
		return getConvertedMacID(macaddress);
	}

	/**
	 * Removes the dashes and reads the remaining 12 hex digits as one number, e.g.
	 * 00-00-00-00-01-0A becomes 00000000010A, which is 266, returned as "266".
	 */
	private String getConvertedMacID(String raw) {
		StringBuffer sb = new StringBuffer(raw);
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) == '-') {
				sb.deleteCharAt(i);
			}
		}
		return String.valueOf(Long.parseLong(sb.toString(), 16));
	}

	protected abstract Object login(HttpServletRequest req, int opr,
			Object objFromApp, String user, String ip) throws Exception;

	protected abstract Object getObject2Applet(int catalog, int opr,
			Object objFromApp, String user, String ip, HttpServletResponse out)
			throws Exception;

	protected String company = "示例软件厂商";
	private transient boolean initialized = false;

	/**
	 * ERROR-level logging that goes to the container log until logger exists, which covers the
	 * early messages in init.
	 */
	public final void log(String msg, Throwable t) {
		if (logger != null) {
			logger.log(t, msg, LogWriter.ERROR);
		} else {
			super.log(msg, t);
		}
	}

	public final void debug(String msg, Throwable t) {
		if (logger != null) {
			logger.log(t, msg, LogWriter.DEBUG);
		} else {
			super.log(msg, t);
		}
	}

	/**
	 * INFO-level message without a throwable, with the same fallback.
	 */
	public final void log(String msg) {
		if (logger != null) {
			logger.log(null, msg, LogWriter.INFO);
		} else {
			super.log(msg);
		}
	}

	public Object getUser(String userName) {
		return userList.get(userName);
	}

	/**
	 * Hook for subclasses; returning true lets that user and IP skip the session check. The
	 * default exempts nobody.
	 */
	protected boolean exceptUser(String user, String ip) {
		return false;
	}
	
	/**
	 * Expands ${name} placeholders in init parameters; getInitParameter(String) without a config
	 * argument, as called in init, also goes through this.
	 */
	public String getInitParameter(String name){
		String value = super.getInitParameter(name);
		/**
		 * 如果参数值含有占位符，则替换为对应值。
		 * 占位符格式：${变量名}。内置替换参数：
		 * doc.base：Tomcat访问的app根目录
		 * app.id：由fetchAppIdFromContext返回的app ID
		 * 其余变量取同名系统属性，未找到时替换为空串。
		 * 
		 * ${user.home}等价于System.getProperty("user.home")
		 */
		if(value != null){
			int indxStart, from = 0;
			while((indxStart = value.indexOf("${", from)) >= 0){
				// The search for '}' starts at indxStart + 3, so the name has at least one
				// character.
				int indexEnd = value.indexOf('}', indxStart + 3);
				if(indexEnd > indxStart){
					String variableName = value.substring(indxStart + 2, indexEnd);// user.home
					String variableValue = null;
					if("doc.base".equals(variableName)){
						variableValue = getServletContext().getRealPath("");
					} else if("app.id".equals(variableName)){
						variableValue = fetchAppIdFromContext(getServletContext().getRealPath(""));
					} else{
						variableValue = (System.getProperty(variableName));
					}					
					if(variableValue == null){
						if (DEBUG) {
							System.out.println("Not found value for variable " + variableName);
						}
						variableValue = "";
					}
					// Splices the value in place of ${name}, e.g. "${user.home}/logs" with
					// user.home=/home/u gives "/home/u/logs".
					value = value.substring(0, indxStart) + variableValue + value.substring(indexEnd + 1);
					// Scanning resumes after the inserted text, so a value that itself contains
					// "${" is not expanded again.
					from = indxStart + variableValue.length();
				} else{
					// An unclosed "${" is left as is and the scan moves past it.
					from = indxStart + 2;
				}
			}
		}
		return value;
	}
	
	/**
	 * 获取app id，作为app.id替换参数时的值。
	 * 默认不支持，需由子类覆盖该方法返回appId
	 */
	protected String fetchAppIdFromContext(String contextPath){
		throw new UnsupportedOperationException();
	}
	
	/**
	 * 取context路径中app名之后的部分作为账户ID，未找到时返回空串
	 */
	protected String fetchAccountIdFromContext(String appName){
		// E.g. real path /web/shop/a1/ with appName shop: "/shop" is found at 4, the remainder is
		// "/a1/", and dropping the trailing separator gives "/a1". The separator just after the
		// app name stays.
		String contextPath = getServletContext().getRealPath("");
		String lastPart = File.separator + appName;
		int index = contextPath.lastIndexOf(lastPart);
		String accountId = "";
		// Requires the app name after the first character and something after it; otherwise the
		// result is "".
		if(index > 0 && index + lastPart.length() < contextPath.length()){
			accountId = contextPath.substring(index + lastPart.length());// 去除app name，最后的文件分隔符也要去除
			if(accountId.endsWith(File.separator)){
				accountId = accountId.substring(0, accountId.length() - File.separator.length());
			}
		}
		return accountId;
	}

	/**
	 * Releases the database and stops the log writer; both may be null if init failed early.
	 */
	public void destroy() {
		super.destroy();
		if (db != null) {
			db.release();// 关闭db
		}
		if (logger != null) {
			logger.stop();
		}
	}
}
