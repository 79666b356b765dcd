/*
 * Runs SQL through named JDBC connection pools, which DB instances share by pool name with a user
 * count, so a pool closes when its last user releases it. Queries go through select: it borrows a
 * connection, binds the parameters, shapes the result as row Vectors, first-column values or
 * Hashtables keyed by lower-case label, and returns the connection, marked broken when it fails
 * validation. Updates run as one transaction over a list of statements. Static helpers build
 * INSERT, UPDATE and DELETE text with ? placeholders, and the nested Pool reads its settings from
 * dbpool.properties when the first DB for that name is made.
 */
package com.solrinix.dbvisit;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import com.zaldeza.tools.db.ScriptExecuteProxy;

/**
 * 数据库访问对象.
 * <pre>
 * 查询结果为行的Vector，每行为Vector；非空值一律为String(ResultSet.getString)，
 * SQL NULL为标记对象DB.NULL（按引用比较）。
 * 参数params：null-无参数；Object[]-按位置的参数；其他对象-单个参数。
 * 不抛出受检异常，SQL错误包装为RuntimeException。
 * 每次调用从连接池取连接、用毕归还，同一实例可被多个线程共用。
 * 连接池配置：系统属性db.config.file.dir所指目录（未设置时为工作目录下的config）
 * 中的dbpool.properties，找不到时取类路径上的config/dbpool.properties。
 * 键为"池名.driver/url/user/password/maxconn"及其他自由键，getPool()按去掉池名前缀的键取值。
 * </pre>
 */
public class DB implements ScriptExecuteProxy.DBConnectionOperator {
	/** SQL NULL 的标记值 */
	public static final String NULL = new String("");
	/** 配置文件名 */
	public static final String CONFIG_FILE = "dbpool.properties";
	/** 为true时输出执行的SQL */
	public boolean DEBUG = false;

	/** 池名-连接池，同名池共用 */
	private static final Hashtable pools = new Hashtable();
	/**
	 * Held until release; the constructor raised this pool's user count.
	 */
	private final Pool pool;
	/**
	 * Guards release, so a second call does not lower the user count again.
	 */
	private boolean released;

	public DB() {
		this("db1");
	}

	public DB(String poolName) {
		// Lookup and creation happen under the pools lock, so two DBs for the same new name share
		// one Pool; if the Pool constructor throws, nothing is stored and no count is raised.
		synchronized (pools) {
			Pool p = (Pool) pools.get(poolName);
			if (p == null) {
				p = new Pool(poolName);
				pools.put(poolName, p);
			}
			p.users++;
			pool = p;
		}
	}

	/**
	 * 连接池的配置（键不含池名前缀）。
	 */
	public Properties getPool() {
		return pool.props;
	}

	/**
	 * 释放本对象占用的资源；同名池的最后一个使用者释放时关闭池内连接。
	 */
	public void release() {
		synchronized (pools) {
			if (released)
				return;
			released = true;
			// At zero users the pool is removed by name, so a later DB with that name reads the
			// config again; close shuts idle connections, and borrowed ones are closed when they
			// come back.
			if (--pool.users <= 0) {
				pools.remove(pool.name);
				pool.close();
			}
		}
	}

	/**
	 * 供脚本执行取连接：由调用者提交，用毕以freeConnection归还。
	 */
	public Connection getConnection() throws SQLException {
		Connection con = pool.getConnection();
		try {
			// Turns off autoCommit for the caller's transaction; if that fails, the connection
			// goes back as broken, so the pool closes it.
			con.setAutoCommit(false);
		} catch (SQLException e) {
			pool.freeConnection(con, true);
			throw e;
		}
		return con;
	}

	public void freeConnection(Connection con, boolean broken) {
		try {
			// Restores autoCommit so pooled connections keep it on; if that fails, the connection
			// is closed instead of pooled.
			con.setAutoCommit(true);
		} catch (SQLException e) {
			broken = true;
		}
		pool.freeConnection(con, broken);
	}

	// ------------------------------------------------------------ 查询

	public Vector getVDataWithException(String sql) {
		return select(sql, null, 0, -1, ROWS);
	}

	/**
	 * 分页查询，取第from行（含）到第to行（不含），从0计。
	 */
	public Vector getVDataWithException(String sql, int from, int to) {
		// An empty or reversed range returns at once without a query; from=10, to=20 fetches at
		// most 20 rows, skips 10 and returns 10.
		if (to <= from)
			return new Vector();
		return select(sql, null, from, to, ROWS);
	}

	public Vector getVDataWithPrepareStatement(String sql, Object params) {
		return select(sql, params, 0, -1, ROWS);
	}

	/**
	 * 仅查询一行数据，无数据时返回null。
	 */
	public Vector getSingleRow(String sql, Object params) {
		// With to=1, the query is capped at one row.
		Vector v = select(sql, params, 0, 1, ROWS);
		return v.isEmpty() ? null : (Vector) v.get(0);
	}

	/**
	 * 查询各行第一列的值。
	 */
	public Vector getSingleVDataException(String sql, Object params) {
		return select(sql, params, 0, -1, COLUMN);
	}

	/**
	 * 查询单一字段值（第一行第一列），无数据时返回null。
	 */
	public Object getSingleField(String sql, Object params) {
		Vector v = select(sql, params, 0, 1, COLUMN);
		return v.isEmpty() ? null : v.get(0);
	}

	public boolean hasAnyData(String sql, Object params) {
		return !select(sql, params, 0, 1, COLUMN).isEmpty();
	}

	/**
	 * 表table中是否有field=value的记录。
	 */
	public boolean hasAnyData(String table, String field, Object value) {
		// table and field become part of the SQL text, and only value is bound.
		return hasAnyData("SELECT 1 FROM " + table + " WHERE " + field + "=?", value);
	}

	/**
	 * 查询映射数据：每行为Hashtable，键为小写列名。
	 */
	public Vector getMappedRowsData(String sql, Object params) {
		return select(sql, params, 0, -1, MAPPED);
	}

	/**
	 * Result shapes for select: ROWS gives a Vector per row, COLUMN gives the first column's
	 * values, and MAPPED gives a Hashtable per row.
	 */
	private static final int ROWS = 0, COLUMN = 1, MAPPED = 2;

	private Vector select(String sql, Object params, int from, int to, int shape) {
		debug(sql, params);
		Vector ret = new Vector();
		Connection con = pool.getConnection();
		boolean broken = false;
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(sql);
			// Only a positive to limits the rows; -1 means all.
			if (to > 0)
				ps.setMaxRows(to);
			bind(ps, params);
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			int n = shape == COLUMN ? 1 : md.getColumnCount();
			// Rows before from are still fetched and then skipped, since paging is done by
			// counting here.
			for (int r = 0; rs.next(); r++) {
				if (r < from)
					continue;
				if (shape == COLUMN) {
					ret.add(value(rs, 1));
				} else if (shape == MAPPED) {
					Hashtable row = new Hashtable();
					// Keys come from getColumnLabel, so aliases apply; when two labels match after
					// lower-casing, the later column's value wins.
					for (int i = 1; i <= n; i++)
						row.put(md.getColumnLabel(i).toLowerCase(), value(rs, i));
					ret.add(row);
				} else {
					Vector row = new Vector(n);
					for (int i = 1; i <= n; i++)
						row.add(value(rs, i));
					ret.add(row);
				}
			}
			rs.close();
		} catch (SQLException e) {
			// Validity is checked before wrapping, so a connection lost during the query is closed
			// rather than pooled.
			broken = isBroken(con);
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			// Closing the statement also closes its ResultSet under JDBC, and the connection goes
			// back to the pool in every case.
			close(ps);
			pool.freeConnection(con, broken);
		}
		return ret;
	}

	private static String value(ResultSet rs, int i) throws SQLException {
		String s = rs.getString(i);
		// SQL NULL becomes the NULL marker, which callers tell apart from real strings with ==,
		// not equals.
		return s == null ? NULL : s;
	}

	// ------------------------------------------------------------ 更新

	public void preparedUpdate(String sql, Object params, boolean checkUpdated) {
		// Wraps one statement and its params as one-element lists, so it runs through the same
		// transaction path.
		preparedUpdate(Arrays.asList(new Object[] { sql }),
				Arrays.asList(new Object[] { params }), checkUpdated);
	}

	/**
	 * 在一个事务中执行多条更新语句，出错时全部回滚。
	 * @param sqls SQL语句
	 * @param params 与sqls一一对应的参数：Object[]、单个值或null
	 * @param checkUpdated 为true时，不以空格开头的语句必须至少影响一行，否则回滚并抛出异常。
	 */
	public void preparedUpdate(List sqls, List params, boolean checkUpdated) {
		Connection con = pool.getConnection();
		boolean broken = false;
		PreparedStatement ps = null;
		try {
			con.setAutoCommit(false);
			for (int i = 0; i < sqls.size(); i++) {
				String sql = sqls.get(i).toString();
				// A null or short params list means no parameters for the remaining statements.
				Object p = params != null && i < params.size() ? params.get(i) : null;
				debug(sql, p);
				ps = con.prepareStatement(sql);
				bind(ps, p);
				int n = ps.executeUpdate();
				// Each statement is closed before the next is prepared; ps is cleared so the error
				// path does not close it again.
				close(ps);
				ps = null;
				// A leading space exempts a statement from the check: " DELETE ..." may affect 0
				// rows, while "UPDATE ..." may not.
				if (checkUpdated && n < 1 && !sql.startsWith(" "))
					throw new IllegalStateException("记录已被修改或删除");
			}
			con.commit();
		} catch (Exception e) {
			close(ps);
			try {
				// A failed rollback marks the connection broken, so it is closed instead of
				// reused.
				con.rollback();
			} catch (SQLException ex) {
				broken = true;
			}
			// Runtime exceptions, including the check failure, pass through unchanged, while
			// checked ones are wrapped.
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			try {
				con.setAutoCommit(true);
			} catch (SQLException ex) {
				broken = true;
			}
			pool.freeConnection(con, broken);
		}
	}

	private static void bind(PreparedStatement ps, Object params) throws SQLException {
		if (params == null)
			return;
		// An Object[] supplies positions 1..n in order, and any other value is a single parameter.
		Object[] values = params instanceof Object[] ? (Object[]) params : new Object[] { params };
		for (int i = 0; i < values.length; i++) {
			Object v = values[i];
			// The NULL marker returned by queries goes back to the driver as null.
			if (v == NULL)
				v = null;
			ps.setObject(i + 1, v);
		}
	}

	private static boolean isBroken(Connection con) {
		try {
			// Gives the driver up to 2 seconds to confirm the connection.
			return !con.isValid(2);
		} catch (SQLException e) {
			return true;
		}
	}

	private static void close(PreparedStatement ps) {
		try {
			if (ps != null)
				ps.close();
		} catch (SQLException e) {
		}
	}

	private void debug(String sql, Object params) {
		if (DEBUG)
			System.out.println("SQL: " + sql + (params == null ? "" : " <- "
					+ (params instanceof Object[] ? Arrays.asList((Object[]) params) : params)));
	}

	// ------------------------------------------------------------ SQL生成

	/**
	 * INSERT INTO t(f1,...,fn) VALUES(?,...,?)
	 */
	public static String prepareInsertStmt(String table, String[] fields) {
		StringBuilder sb = new StringBuilder("INSERT INTO ").append(table).append('(');
		StringBuilder values = new StringBuilder(") VALUES(");
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				sb.append(',');
				values.append(',');
			}
			sb.append(fields[i]);
			values.append('?');
		}
		return sb.append(values).append(')').toString();
	}

	/**
	 * @param csvFields 以逗号分隔的字段名
	 */
	public static String prepareInsertStmt(String table, String csvFields) {
		return prepareInsertStmt(table, names(csvFields));
	}

	/**
	 * UPDATE t SET f1=?,...,fn=? WHERE k1=? AND ...
	 * @param keys 主键：String（可逗号分隔）、String[]或null（无WHERE）
	 */
	public static String prepareUpdateStmt(String table, String[] fields, Object keys) {
		StringBuilder sb = new StringBuilder("UPDATE ").append(table).append(" SET ");
		for (int i = 0; i < fields.length; i++) {
			if (i > 0)
				sb.append(',');
			sb.append(fields[i]).append("=?");
		}
		return where(sb, keys);
	}

	public static String prepareUpdateStmt(String table, String csvFields, Object keys) {
		return prepareUpdateStmt(table, names(csvFields), keys);
	}

	/**
	 * DELETE FROM t WHERE k1=? AND ...
	 * @param keys 主键：String（可逗号分隔）或String[]
	 */
	public static String prepareDeleteStmt(String table, Object keys) {
		return where(new StringBuilder("DELETE FROM ").append(table), keys);
	}

	private static String where(StringBuilder sb, Object keys) {
		// A String is split at commas, and null gives no names and so no WHERE clause;
		// prepareUpdateStmt("t", "a,b", "id") gives UPDATE t SET a=?,b=? WHERE id=?.
		String[] k = keys instanceof String[] ? (String[]) keys : names((String) keys);
		for (int i = 0; i < k.length; i++)
			sb.append(i == 0 ? " WHERE " : " AND ").append(k[i]).append("=?");
		return sb.toString();
	}

	private static String[] names(String csv) {
		if (csv == null)
			return new String[0];
		// StringTokenizer skips empty pieces between commas, and each name is trimmed, so " a ,
		// b,," gives {a, b}.
		StringTokenizer st = new StringTokenizer(csv, ",");
		String[] ret = new String[st.countTokens()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = st.nextToken().trim();
		return ret;
	}

	// ------------------------------------------------------------ 连接池

	/**
	 * 简单连接池：空闲连接存放于Vector，取/还同步；连接保持autoCommit=true。
	 */
	private static class Pool {
		final String name;
		final Properties props = new Properties();
		private final String url, user, password;
		private final int maxConn;
		private final Vector free = new Vector();
		/**
		 * Connections created and not yet closed, whether idle or borrowed; this is the count
		 * compared with maxConn.
		 */
		private int opened;
		/**
		 * Number of DB objects sharing this pool, changed only under the pools lock.
		 */
		int users;
		boolean closed;

		Pool(String name) {
			this.name = name;
			Properties all = new Properties();
			String dir = System.getProperty("db.config.file.dir");
			// The directory comes from db.config.file.dir, or is config under the working
			// directory when that is unset or empty; the class path copy is used only when this
			// file is missing.
			File f = new File(dir != null && dir.length() > 0 ? dir : "config", CONFIG_FILE);
			InputStream in = null;
			try {
				in = f.isFile() ? new FileInputStream(f)
						: DB.class.getClassLoader().getResourceAsStream("config/" + CONFIG_FILE);
				if (in == null)
					throw new IllegalStateException("找不到数据库连接池配置文件" + f.getAbsolutePath());
				all.load(new InputStreamReader(in, "UTF-8"));
			} catch (java.io.IOException e) {
				throw new RuntimeException("读取数据库连接池配置失败：" + e.getMessage(), e);
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (java.io.IOException e) {
				}
			}
			String prefix = name + ".";
			for (Enumeration e = all.propertyNames(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				if (key.startsWith(prefix))
					props.setProperty(key.substring(prefix.length()), all.getProperty(key).trim());
			}
			url = props.getProperty("url");
			if (url == null || url.length() == 0)
				throw new IllegalStateException("未配置数据库连接池" + name + "的url");
			user = props.getProperty("user");
			password = props.getProperty("password");
			// A missing maxconn means 20, and a value of 0 or less lifts the limit in
			// getConnection.
			maxConn = Integer.parseInt(props.getProperty("maxconn", "20"));
			String driver = props.getProperty("driver");
			try {
				if (driver != null && driver.length() > 0)
					Class.forName(driver);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException("找不到数据库驱动" + driver, e);
			}
		}

		synchronized Connection getConnection() {
			// Waits at most 60 seconds in total for a free slot before giving up.
			long deadline = System.currentTimeMillis() + 60000;
			try {
				while (!closed) {
					if (!free.isEmpty()) {
						// Idle connections are taken from the end, most recently returned first;
						// one found closed is dropped and the loop tries again.
						Connection con = (Connection) free.remove(free.size() - 1);
						if (!con.isClosed())
							return con;
						opened--;
					} else if (maxConn <= 0 || opened < maxConn) {
						Connection con = DriverManager.getConnection(url, user, password);
						opened++;
						return con;
					} else {
						long wait = deadline - System.currentTimeMillis();
						if (wait <= 0)
							throw new IllegalStateException("数据库连接池" + name + "已满");
						// wait releases the pool's lock so freeConnection can run, and its
						// notifyAll wakes this loop to check again.
						wait(wait);
					}
				}
			} catch (SQLException e) {
				throw new RuntimeException("无法连接数据库：" + e.getMessage(), e);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new RuntimeException(e);
			}
			throw new IllegalStateException("数据库连接池" + name + "已关闭");
		}

		synchronized void freeConnection(Connection con, boolean broken) {
			// After close, returned connections are closed too, so borrowed ones shut down as they
			// come back.
			if (broken || closed) {
				opened--;
				try {
					con.close();
				} catch (SQLException e) {
				}
			} else {
				free.add(con);
			}
			notifyAll();
		}

		synchronized void close() {
			closed = true;
			// Each idle connection goes through freeConnection as broken, which closes it and
			// lowers opened.
			while (!free.isEmpty())
				freeConnection((Connection) free.remove(0), true);
		}
	}
}
