/*
 * Runs a SQL script line by line, splitting it into batches at lines reading GO or "/" and at the
 * end of input. Every line is validated against use and master before it is added to a batch. All
 * batches run on one statement and are committed together. On failure the transaction is rolled
 * back and the connection is returned as broken.
 */
package com.zaldeza.tools.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 脚本执行对象
 * 简单进行：仅检测是否包含use/master，不和db提供连接以外的交互接触
 */
public class ScriptExecuteProxy {
	private DBConnectionOperator db;

	public ScriptExecuteProxy(DBConnectionOperator db) {
		this.db = db;
	}
	/**
	 * 执行脚本
	 */
	public void executeScript(String script) throws SQLException {
		executeScript(new StringReader(script));
	}

	/**
	 * 执行脚本（由Reader读取内容），并检查脚本中的USE等语句
	 */
	public void executeScript(Reader scriptReader) throws SQLException {
		Connection conn = db.getConnection();
		Statement stmt = null;
		boolean success = false;
		try {
			stmt = conn.createStatement();
			BufferedReader dis = new BufferedReader(scriptReader);

			String line = "";
			StringBuffer batch = new StringBuffer();

			try {
				do {
					line = dis.readLine();
					String trimedLine;
					if (line == null || (trimedLine = line.trim()).equalsIgnoreCase("GO") || trimedLine.equals("/")) {

						int length;
						// Each line ends with an added '\n', so length-2 is the last script
						// character. For example, "SELECT 1;\n" has ';' at index 8.
						if ((length = batch.length()) > 1) {
							// Remove trailing ; unless the statement ends with END;
							length -= 2;
							if (batch.charAt(length) == ';') {
								boolean delete = true;
								// Walks back to the start of the last line and skips leading
								// whitespace. If that line begins with END, as in "END;", the
								// semicolon is kept.
								for (int i = length; i >= 0; i--) {
									char c = batch.charAt(i);
									if (c == '\n' || i == 0) {
										if (i > 0)
											i++;
										for (; i < length; i++) {
											c = batch.charAt(i);
											if (c > 32)
												break;
										}
										// 检测"END;"作为语句结尾
										if (length - i >= 3 && batch.substring(i, i + 3).equalsIgnoreCase("END")) {
											delete = false;
										}
										break;
									}
								}
								if (delete)
									batch.deleteCharAt(length);
							}
							// A batch that produces a result set aborts the script, and with
							// success still false it is rolled back.
							if (batch.length() > 0 && stmt.execute(batch.toString())) {
								throw new IllegalArgumentException("Cannot return result set");
							}
							if (line != null)
								batch.setLength(0);
						}
					}
					else {
						validate(line);

						batch.append(line);
						int length = line.length();
						if (length == 0 || line.charAt(length - 1) != '\n')
							batch.append('\n');
					}
				} while (line != null);
			} catch (IOException ex) {
				throw new SQLException("读取脚本失败：" + ex.getMessage(), ex);
			}
			conn.commit();
			success = true;
		} finally {
			try {
				if (stmt != null) {
					// Rollback happens only once a statement exists; the connection is still freed
					// as broken either way.
					if (!success) {
						conn.rollback();
					}
					stmt.close();
				}
			} finally {
				db.freeConnection(conn, !success);
			}
		}
	}

	/**
	 * 检查语句是否执行合理
	 */
	private void validate(String statement) throws UnsupportedOperationException {
		// Lowercasing makes the checks case-insensitive, as with "USE" or "Master".
		statement = statement.toLowerCase();
		String trim = statement.trim();
		// Rejects lines whose trimmed text is "use" alone or "use" followed by a non-word
		// character.
		if (trim.matches("use(\\W.*)?")) {
			throw new UnsupportedOperationException("不能执行用于切换数据库的use操作");
		}
		// 其他形式：如[master]写法，能检测则检测，不能检测则sql出错
		int indexMaster = statement.indexOf("master");
		if (indexMaster < 0)
			return;// 未发现关键字
		// "master." followed by at least two more characters counts as an object reference.
		if (indexMaster + 8 < statement.length() && statement.charAt(indexMaster + 6) == '.') {
			throw new UnsupportedOperationException("不能调用master上的对象");
		}
		if (indexMaster > 0) {
			// Finds the last non-space character that is followed by whitespace before "master",
			// skipping brackets. For example, in "use [master]" this reaches the 'e', whose "us"
			// starts a word, so the line is rejected.
			for (int i = indexMaster - 2; i >= 0; i--) {
				if (statement.charAt(i + 1) <= 32) {
					char c = statement.charAt(i);
					if (c > 32) {
						if (c == 'e') {
							// 判断是否为use的e
							if (i >= 2 && statement.charAt(i - 1) == 's' && statement.charAt(i - 2) == 'u'
									&& (i == 2 || i >= 3 && statement.charAt(i - 3) <= 32)) {
								throw new UnsupportedOperationException("不能切换到master");
							}
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * 数据库链接提供操作接口，该接口的子类必须实现该接口
	 */
	public interface DBConnectionOperator {
		/**
		 * 链接管理器提供链接
		 */
		Connection getConnection() throws SQLException;

		/**
		 * 向连接管理器返回链接关闭
		 */
		void freeConnection(Connection conn, boolean broken);
	}

}
