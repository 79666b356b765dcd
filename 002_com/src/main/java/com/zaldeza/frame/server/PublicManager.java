/*
 * Serves a client's generic server requests by mapping numeric operation codes onto query calls of
 * the held DB object, onto single-table maintenance and onto a password change. Table maintenance
 * builds prepared insert, update or delete statements either from a bean's public, non-static,
 * non-transient, non-null fields, with the table named after the class's simple name, or from a
 * column-name to value Map. Each builder fills two parallel lists, one of SQL text and one of
 * matching parameter sets, so a caller can gather several statements and pass them to one
 * preparedUpdate call. The row and maintain methods wrap those builders with an immediate submit.
 * The password change uses the instance's DB and, when present, a ServiceLog that may append its
 * own SQL to the same submission.
 */
package com.zaldeza.frame.server;

import com.solrinix.dbvisit.DB;
import com.solrinix.servlet.OperationInterface;
import com.solrinix.swing.ComboItem;
import com.solrinix.util.SerialNumber;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 框架通用服务端服务实现类.
 *
 */
public class PublicManager implements OperationInterface {
	
	/**
	 * Used by the instance paths (manageOperation and changePassword); the static methods take
	 * their DB as a parameter instead.
	 */
	private final DB db;
	
	/**
	 * Stays null when built with the one-argument constructor, in which case changePassword
	 * updates without asking for log SQL.
	 */
	private ServiceLog logger;
	
	private String serviceName;

	/**
	 * 构造函数.
	 * @param db 数据管理对象.
	 * @param serviceName 服务名称.
	 * @param logger 服务操作用户日志记录者.
	 */
	public PublicManager(DB db, String serviceName, ServiceLog logger) {
		super();
		this.db = db;
		this.logger = logger;
		this.serviceName = serviceName;
	}

	/**
	 * 构造函数.
	 * @param db 数据管理对象.
	 */
	public PublicManager(DB db) {
		super();
		this.db = db;
	}

	/**
	 * ofa is either a bare SQL value, used through toString, or an Object[] whose element 0 is the
	 * SQL (or, for codes 10 and 11, the Integer maintenance type) and whose later elements are
	 * arguments; the result is whatever the chosen DB call returns, or null for codes 2 and 10.
	 */
	public Object manageOperation(int opr, Object ofa, Object user)
			throws Exception {
		Object[] params = null;
		if (ofa != null && ofa instanceof Object[])
			params = (Object[])ofa;
		// Only codes 10 and 11 read this; a non-Integer first element yields -1, which the
		// maintain methods reject as an invalid type.
		int type = params != null && params[0] instanceof Integer ? 
			((Integer)params[0]).intValue() : -1;
		Object ret = null;
		switch (opr) {
		// Codes 3 to 7 share one argument shape: SQL from ofa or params[0], and params[1] as the
		// parameters, or null when the array has only one element.
		case 3 : //仅查询一行数据
			ret = db.getSingleRow(
					params == null ? ofa.toString() : params[0].toString(), 
						params == null || params.length <= 1 ? null : params[1]);
			break;
		case 4 : //仅查询一行数据
			ret = db.getSingleVDataException(
					params == null ? ofa.toString() : params[0].toString(), 
						params == null || params.length <= 1 ? null : params[1]);
			break;
		case 5 : //查询单一字段值
			ret = db.getSingleField(
					params == null ? ofa.toString() : params[0].toString(), 
						params == null || params.length <= 1 ? null : params[1]);
			break;
		case 6 : //仅判断该条件是否至少有一条数据存在
			boolean b = db.hasAnyData(
					params == null ? ofa.toString() : params[0].toString(), 
						params == null || params.length <= 1 ? null : params[1]);
			// The boolean is boxed here because the method returns Object.
			ret = b ? Boolean.TRUE : Boolean.FALSE;
			break;
		case 7 : //查询映射数据
			ret = db.getMappedRowsData(
					params == null ? ofa.toString() : params[0].toString(), 
						params == null || params.length <= 1 ? null : params[1]);
			break;
		// Code 1 has three forms: bare SQL, SQL with an int[] row range, or SQL with any other
		// second element, which is treated as prepared-statement parameters.
		case 1 : //执行查询操作
			if (params == null)
				ret = db.getVDataWithException(ofa.toString());
			else {
				if (params.length > 1) {
					if (params[1] instanceof int[]) {
						//用于页面分页
						int[] fromAndTo = (int[]) params[1];
						// Short ranges are padded: {} becomes {0, 1} and {5} becomes {5, 6}; with
						// two or more entries only the first two are passed on.
						if (fromAndTo.length == 0) {
							fromAndTo = new int[]{0, 1};
						} else if (fromAndTo.length == 1) {
							fromAndTo = new int[]{fromAndTo[0], fromAndTo[0]+1};
						}
						ret = db.getVDataWithException(params[0].toString(), 
								fromAndTo[0], fromAndTo[1]);
					} else { //用于参数化查询
						ret = db.getVDataWithPrepareStatement(params[0].toString(), 
								params[1]);
					}
				} else {
					ret = db.getVDataWithException(params[0].toString());
				}
			}
			break;
		// Expects {Integer type, bean instance, key name(s), key value(s)}; missing trailing
		// entries become null, so keys are then read from the bean or, for delete, taken from its
		// non-null fields.
		case 10 : //执行单一表的维护操作
			maintainSimpleTable(db, type, params[1], 
					params.length > 2 ? params[2] : null, 
							params.length > 3 ? params[3] : null);
			break;
		// Expects {Integer type, Map of columns, table name, key name(s), optional key value(s)}
		// and returns the key value that the maintenance produced or used.
		case 11 : //执行单一表的维护操作
			ret = maintainSimpleTable(db, type, 
					(Map)params[1], 
						(String)params[2],
							params[3], 
								params.length > 4 ? params[4] : null);
			break;
		// The user object's toString is taken as the user name; params holds the old and then the
		// new password.
		case 2 : //修改用户密码
			changePassword(user.toString(), (String)params[0], 
					(String)params[1]);
			break;
		default :
			throw new RuntimeException("未知操作");
		}
		return ret;
	}
	
	/**
	 * Joins the pieces into SQL text as given, adding WHERE and the trailing clause only when they
	 * are non-blank, e.g. ("T", "a,b", "x=1", "ORDER BY a") gives "SELECT a,b FROM T WHERE x=1
	 * ORDER BY a"; each result row is cast to Vector and wrapped in one ComboItem.
	 */
	public static ComboItem[] getComboItems(DB db, 
			String table, String columns, String where, String other) {
		StringBuffer sql = new StringBuffer("SELECT ");
		sql.append(columns);
		sql.append(" FROM ");
		sql.append(table);
		if (where != null && where.trim().length() > 0)
			sql.append(" WHERE ").append(where);
		if (other != null && other.trim().length() > 0)
			sql.append(' ').append(other);
		Vector all = db.getVDataWithException(sql.toString());
		ComboItem[] ret = new ComboItem[all.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new ComboItem((Vector)all.get(i));
		}
		return ret;
	}
	
	/**
	 * Takes element 1 of each inner list, walking from the last row to the first, so the result is
	 * in reverse row order.
	 */
	private static Vector secondItems(List twoDimensionList) {
		Vector ret = new Vector(twoDimensionList.size());
		for (int i = twoDimensionList.size()-1; i >= 0; i--) {
			ret.add(((List)twoDimensionList.get(i)).get(1));
		}
		return ret;
	}
	
	/**
	 * 维护简单表数据.
	 * <b>以字段非NULL为写入。</b>
	 * @param db 数据库管理对象.
	 * @param type 操作方式。<pre>
	 * <1-新增>
	 * <2-修改>
	 * <3-删除>
	 * </pre>
	 * @param instance 表类实例.
	 * @param primaryKey 主键名称。为String、或String[]
	 * @param primaryKeyValue 主键值，Object或Object[]对象.
	 * <pre>
	 * 为null时，从实例的主键字段中取值。
	 * </pre>
	 * @throws IllegalAccessException 无法接触对象对象内容。
	 * @throws NoSuchFieldException 对象成员不存在。
	 */
	public static void maintainSimpleTable(DB db, int type, 
			Object instance, Object primaryKey, Object primaryKeyValue) 
						throws IllegalAccessException, NoSuchFieldException {
		// The builder adds exactly one statement and one parameter set for the types it accepts,
		// and both are handed to preparedUpdate.
		List sqls = new ArrayList(1);
		List values = new ArrayList();
		createMaintainSQLs(type, instance, primaryKey, primaryKeyValue, 
				sqls, values);
		db.preparedUpdate(sqls, values, true);
	}
	
	/**
	 * 生成维护简单表数据的SQL.
	 * <b>表名取实例的类名（不含包名），以字段非NULL为写入。</b>
	 * @param type 操作方式。<pre>
	 * <1-新增>
	 * <2-修改>
	 * <3-删除>
	 * </pre>
	 * @param instance 表类实例.
	 * @param primaryKey 主键名称。为String、或String[]数组。
	 * @param primaryKeyValue 主键值，Object或Object[]数组.
	 * <pre>
	 * 为null时，从实例的主键字段中取值。
	 * </pre>
	 * @param sqls SQL存放表.
	 * @param values 参数存放表.
	 * @throws IllegalAccessException 无法接触对象对象内容。
	 * @throws NoSuchFieldException 对象成员不存在。
	 */
	public static void createMaintainSQLs(int type, Object instance, 
			Object primaryKey, Object primaryKeyValue, List sqls, List values) 
						throws IllegalAccessException, NoSuchFieldException {
		Class clazz = instance.getClass();
		String className = clazz.getName();
		// The part after the last dot is the table name, e.g. com.x.User gives User; a nested
		// class keeps its '$' form, such as Outer$Inner.
		int i = className.lastIndexOf('.');
		String tableName = i > 0 ? className.substring(i+1) : className;
		// getFields returns only public fields, including inherited ones.
		Field[] fields = clazz.getFields();
		int n = fields.length;
		StringArrayList fieldsName = new StringArrayList(n); //存放其字段名数组
		List fieldsValue = new ArrayList(n); //存放其字段值数组
		Field oneField; //字段
		Object fieldValue = null; //字段值
		// Walks the fields backwards and keeps names and values index-aligned, adding both only
		// for non-null instance fields; columns therefore appear in reverse getFields order.
		for (i = n - 1; i >= 0; i--) {
			oneField = fields[i];
			int modifiers = oneField.getModifiers(); //字段修饰符
			if (! Modifier.isStatic(modifiers) && 
					 !Modifier.isTransient(modifiers)) {
				fieldValue = oneField.get(instance);
				if (fieldValue != null) {
					fieldsName.add(oneField.getName());
					fieldsValue.add(fieldValue);
				}
			}
		}
		switch (type) {
		case 1 : {
			// The insert lists only the non-null fields, so null columns are left to the database.
			sqls.add(DB.prepareInsertStmt(tableName, 
					fieldsName.strArray()));
			values.add(fieldsValue.toArray());
		 	break;
		}
		case 2 : {
			// With no key values given, each key column is moved from the SET list to the end of
			// the values, so the values run SET columns then WHERE keys; a key field that is null
			// in the bean is not in the list, so indexOf returns -1 and remove(int) throws.
			if (primaryKey instanceof String[]) {
				Object[] keysValue = (Object[])primaryKeyValue;
				if (keysValue == null) {
					String[] keys = (String[])primaryKey;
					for (i = 0; i < keys.length; i++) {
						String key = keys[i];
						oneField = clazz.getField(key);
						fieldValue = oneField.get(instance);
						fieldsValue.remove(fieldsName.indexOf(key));
						fieldsName.remove(key);
						fieldsValue.add(fieldValue); //去除主键字段后再设置、以作update主键值
					}
				} else {
					// Given key values are only appended, so key fields that are non-null in the
					// bean also stay in the SET list.
					for (i = 0; i < keysValue.length; i++) {
						fieldsValue.add(keysValue[i]);
					}
				}
			} else if (primaryKey != null) {
				if (primaryKeyValue == null) {
					oneField = clazz.getField((String)primaryKey);
					fieldValue = oneField.get(instance);
					// Example: a bean with non-null name and id, key "id": names become [name] and
					// values become [nameVal, idVal].
					fieldsValue.remove(fieldsName.indexOf(primaryKey));
					fieldsName.remove(primaryKey);
					fieldsValue.add(fieldValue); //去除主键字段后再设置、以作update主键值
				} else {
					fieldsValue.add(primaryKeyValue); //主键值
				}
			}
			sqls.add(DB.prepareUpdateStmt(tableName, fieldsName.strArray(), 
					primaryKey));
			values.add(fieldsValue.toArray());
			break;
		}
		// Key values read here come straight from the bean's fields, null or not, replacing the
		// collected non-null values.
		case 3: {
			if (primaryKeyValue == null) {
				String[] keys = null;
				if (primaryKey instanceof String[]) {
					keys = (String[])primaryKey;
				} else if (primaryKey instanceof String) {
					keys = new String[]{(String)primaryKey};
				}
				if (keys != null && keys.length >= 1) {
					fieldsValue.clear();
					for (i = 0; i < keys.length; i++) {
						fieldsValue.add(clazz.getField(keys[i]).get(instance));
					}
				}
				// From here the key value is always an Object[], even for a single key.
				primaryKeyValue = fieldsValue.toArray();
			}
			if (primaryKey == null)
				primaryKey = fieldsName.strArray();
			sqls.add(DB.prepareDeleteStmt(tableName, 
					primaryKey));
			// A caller-supplied key value is added exactly as given, not wrapped in an array.
			values.add(primaryKeyValue);
			break;
		}
		default: {
			throw new IllegalArgumentException("Invalid type");
		}
		}
	}
	
	/**
	 * 维护简单表数据.
	 * @param db 数据库管理对象.
	 * @param type 操作方式。<pre>
	 * <1-新增>
	 * <2-修改>
	 * <3-删除>
	 * </pre>
	 * @param fieldsValues 表字段名-值Map.
	 * @param table 表.
	 * @param primaryKeys 主键名称。为String、或String[]数组。
	 * @param keysValue 主键值，Object或Object[]数组.
	 * <pre>
	 * 新增时主键值为空，则按表名和主键名生成序号。
	 * </pre>
	 * @return 主键值。
	 */
	public static Object maintainSimpleTable(DB db, int type, Map fieldsValues, 
			String table, Object primaryKeys, Object keysValue) {
		switch (type) {
		case 1 : {
			// For inserts the key value is read from the map, replacing any keysValue argument
			// whenever primaryKeys is non-null.
			if (primaryKeys instanceof String[]) {
				String[] keysArray = (String[]) primaryKeys;
				Object[] keyValueArray = new Object[keysArray.length];
				for (int i = 0; i < keysArray.length; i++) {
					keyValueArray[i] = fieldsValues.get(keysArray[i]);
				}
				keysValue = keyValueArray;
			} else if (primaryKeys != null) {
				keysValue = fieldsValues.get(primaryKeys);
			}
			// With a String[] key the collected value is an array and never null, so a serial
			// number is generated only for a single or null key whose map value is missing or
			// empty.
			if (keysValue == null || 
					keysValue instanceof String && 
						((String)keysValue).length() == 0 ) { //生成自动增长字段
				// The serial is requested by "table.key", e.g. table ORD with key ID asks for
				// "ORD.ID"; it is put into the map only when non-null and non-empty, so insertRow
				// then writes it.
				keysValue = SerialNumber.getSerialNumber(table+"."+(String)primaryKeys);
				if (keysValue != null && ! "".equals(keysValue)) {
					fieldsValues.put(primaryKeys, keysValue);
				}
			}
			insertRow(db, table, fieldsValues);
			break;
		}
		case 2 : {
			// The returned key is the caller's keysValue when given, otherwise the value or values
			// read from the map.
			keysValue = updateRow(db, table, 
					primaryKeys, keysValue, fieldsValues);
			break;
		}
		case 3 : {
			keysValue = deleteRow(db, table, primaryKeys, fieldsValues);
			break;
		}
		default : {
			throw new IllegalArgumentException("Invalid type");
		}
		}
		// For inserts this is the map's key value or the generated serial.
		return keysValue;
	}
	
	/**
	 * 删除行.
	 * @param db 事务数据库连接.
	 * @param table 表.
	 * @param primaryKeys 主键。String或String[]对象。
	 * @param fieldsValue 表字段名-值Map.
	 * @return 主键值Object或Object[]对象。
	 */
	public static Object deleteRow(DB db, String table, Object primaryKeys, 
			Map fieldsValue) {
		List sqls = new ArrayList(1);
		List values = new ArrayList(1);
		Object keysValue = createDeleteSQL(table, 
				primaryKeys, fieldsValue, sqls, values);
		// The statement is submitted even though nothing here checks that the key values are
		// non-null.
		db.preparedUpdate(sqls, values, true);
		return keysValue;
	}

	/**
	 * 删除行。
	 * @param table 表.
	 * @param primaryKeys 主键.
	 * @param fieldsValue 表字段名-值Map.
	 * @param sqlsStore SQL.
	 * @param valuesStore Values.
	 * @return 主键值Object或Object[]对象。
	 */
	public static Object createDeleteSQL(String table, Object primaryKeys, 
			Map fieldsValue, List sqlsStore, List valuesStore) {
		// This is an Object[] for String[] keys and a single object otherwise, and it becomes the
		// parameter set unchanged.
		Object keysValueArray = getKeysValue(primaryKeys, fieldsValue);
		sqlsStore.add(DB.prepareDeleteStmt(table, primaryKeys));
		valuesStore.add(keysValueArray);
		return keysValueArray;
	}

	/**
	 * 获取主键值。
	 * @param fields 字段。
	 * @param fieldsValueStore 字段值存放表。
	 * @return 主键Object或Object[]对象。
	 */
	public static Object getKeysValue(Object fields, 
			Map fieldsValueStore) {
		// Keys missing from the map give null entries; any non-array key, including null, is used
		// directly as one map key.
		if (fields instanceof String[]) {
			String[] keysArray = (String[]) fields;
			Object[] keysValueArray = new Object[keysArray.length];
			for (int i = 0; i < keysArray.length; i++) {
				keysValueArray[i] = fieldsValueStore.get(keysArray[i]);
			}
			return keysValueArray;
		} else {
			return fieldsValueStore.get(fields);
		}
	}
	
	/**
	 * 新增行.
	 * @param db 事务数据库连接.
	 * @param table 表.
	 * @param fieldsValue 需更新的表字段名-值Map.
	 */
	public static void insertRow(DB db, String table, Map fieldsValue) {
		List values = new ArrayList(1);
		// getFieldsAndValues adds exactly one array to the empty list, which is why element 0 is
		// the parameter set.
		String[] updatedFields = getFieldsAndValues(fieldsValue, values);
		db.preparedUpdate(DB.prepareInsertStmt(table, updatedFields), 
				values.get(0), true);
	}

	/**
	 * 获取字段-值对。
	 * @param fieldAndValue 字段-值Map.
	 * @param valuesStore 值存放表.
	 * @return 字段。
	 */
	public static String[] getFieldsAndValues(Map fieldAndValue, 
			List valuesStore) {
		// One pass fills both arrays, so names and values line up at each index even when the
		// map's iteration order is unspecified.
		String[] updatedFields = new String[fieldAndValue.size()];
		Iterator fields = fieldAndValue.entrySet().iterator();
		int i = 0;
		Object[] fieldsValue = new Object[updatedFields.length];
		while (fields.hasNext()) { //遍历行
			Map.Entry field = (Map.Entry) fields.next();
			updatedFields[i] = (String) field.getKey(); //字段名
			fieldsValue[i] = field.getValue(); //字段值
			i++;
		}
		valuesStore.add(fieldsValue);
		return updatedFields;
	}

	/**
	 * 新增行SQL。
	 * @param table 表.
	 * @param fieldsValue 需更新的表字段名-值Map.
	 * @param sqlsStore SQLs.
	 * @param valuesStore Values.
	 */
	public static void createInsertSQL(String table, Map fieldsValue, 
			List sqlsStore, List valuesStore) {
		// The map's entries are written as they stand, including any key columns.
		String[] updatedFields = getFieldsAndValues(fieldsValue, valuesStore);
		sqlsStore.add(DB.prepareInsertStmt(table, updatedFields));
	}
	
	/**
	 * 更新行.
	 * @param db 事务数据库连接.
	 * @param table 表.
	 * @param keys 主键。String或String[]。
	 * @param keysValue Object或Object[]对象。为null时，从fieldsValue中取。
	 * @param updatedFieldsAndValue 需更新的字段名-值Map.
	 * @return Object或Object[]主键值、主键参数keysValue有值时即为keysValue。
	 */
	public static Object updateRow(DB db, String table, 
			Object keys, Object keysValue, Map updatedFieldsAndValue) {
		List sqls = new ArrayList(1);
		List values = new ArrayList(1);
		Object ret = createUpdateSQL(table, keys, keysValue, 
				updatedFieldsAndValue, sqls, values);
		// An update with no non-key column adds no statement, and this guard then skips the
		// database call.
		if (sqls.size() > 0)
			db.preparedUpdate(sqls, values, true);
		return ret;
	}

	/**
	 * 更新行SQl.
	 * @param table 表.
	 * @param keys 主键。String或String[]
	 * @param keysValue Object或Object[]对象。为null时，从fieldsValue中取。
	 * @param updatedFieldsAndValue 需更新的字段名-值Map.
	 * @param sqlsStore SQLs.
	 * @param valuesStore Values.
	 * @return Object或Object[]主键值。keysValue有值时即为keysValue。
	 */
	public static Object createUpdateSQL(String table, 
			Object keys, Object keysValue, Map updatedFieldsAndValue, 
			List sqlsStore, List valuesStore) {
		List updatedFields = new ArrayList(updatedFieldsAndValue.size()+1);
		List values = new ArrayList(updatedFields.size()+1);
		int i = 0;
		Object[] keysValueArray = null;
		List keysFields = null;
		// Without key values, the key names are recorded so their map entries are left out of SET,
		// and their values are read from the map.
		if (keysValue == null) { //主键值为空时，从keys对应的fieldsValue中取
			keysFields = new ArrayList(1);
			if (keys instanceof String) { //单主键
				String fieldName = (String)keys;
				keysValueArray = new Object[]{
						updatedFieldsAndValue.get(fieldName)};
				keysFields.add(fieldName);
			} else if (keys instanceof String[]) { //多主键
				String[] keysArray = (String[])keys;
				keysValueArray = new Object[keysArray.length];
				for (i = 0; i < keysArray.length; i++) {
					String fieldName = keysArray[i];
					keysFields.add(fieldName);
					keysValueArray[i] = updatedFieldsAndValue.get(fieldName);
				}
			}
		} else {
			// With key values given, keysFields stays null, so key columns present in the map also
			// appear in SET.
			if (keysValue instanceof Object[]) {
				keysValueArray = (Object[])keysValue;
			} else {
				keysValueArray = new Object[]{keysValue};
			}
		}
		Iterator fields = updatedFieldsAndValue.entrySet().iterator();
		while (fields.hasNext()) { //遍历行
			Map.Entry field = (Map.Entry) fields.next();
			String fieldName = (String) field.getKey();
			if (keysFields != null && keysFields.indexOf(fieldName) >= 0)
				continue; //跳过主键字段
			updatedFields.add(fieldName); //字段名
			values.add(field.getValue()); //字段值
		}
		// Key values follow the SET values to match the statement's SET-then-WHERE order, e.g. map
		// {name:"A", id:7}, key "id", no keysValue: SET [name], values ["A", 7], returns 7.
		if (keysValueArray != null) {
			for (i = 0; i < keysValueArray.length; i++) {
				values.add(keysValueArray[i]);
			}
		}
		// Only adds a statement when at least one non-key column remains.
		if (updatedFields.size() > 0) {
			sqlsStore.add(DB.prepareUpdateStmt(table, 
					(String[])updatedFields.toArray(
							new String[updatedFields.size()]), keys));
			valuesStore.add(values.toArray());
		}
		if (keysValue != null)
			return keysValue; //由调用者提供主键
		// A single key is returned unwrapped and several keys as the array.
		return keysValueArray.length > 1 ? 
				keysValueArray : 
					(keysValueArray.length > 0 ? keysValueArray[0] : null ); 
	}
	
	private void changePassword(String yhm, String old, String nw) 
						throws IllegalAccessException {
		// The old password is checked with a parameterised existence query, and the selected
		// constant only needs to produce a row.
		if (! db.hasAnyData("SELECT 2 FROM ZC_YHXX WHERE yhm=? AND mm=?", 
				new Object[]{yhm, old})) {
			throw new IllegalAccessException("原密码错误");
		}
		// A new password equal to the old one skips the update once the check has passed.
		if (! old.equals(nw)) {
			String sql = DB.prepareUpdateStmt("ZC_YHXX", "mm", "yhm");
			// Parameter order matches the statement built just above: the new password for mm,
			// then the user name for yhm.
			Object[] value = new Object[]{nw,yhm};
			if (logger == null) {
				db.preparedUpdate(sql, value, true);
			} else {
				List sqls = new ArrayList(2);
				List values = new ArrayList(2);
				sqls.add(sql);
				values.add(value);
				if (logger != null) {
					Object[] logContent = new Object[2];
					// The logger gets type 2 and the user name as both the user and the key
					// string; if it puts a String SQL in slot 0, that SQL and slot 1's parameters
					// go out in the same preparedUpdate call.
					logger.logServiceWillCommited(serviceName, 2, yhm, yhm, logContent);
					if (logContent[0] instanceof String) {
						sqls.add(logContent[0]);
						values.add(logContent[1]);
					}
				}
				db.preparedUpdate(sqls, values, true);
			}
		}
	}
	
	/**
	 * 生成操作的SQL.
	 * <br>
	 * 采用数据，做insert、update和delete操作。
	 * @param type 操作类型。
	 * @param d 操作数据。
	 * @param table 表。
	 * @param primaryKey 主键。
	 * @param primaryKeyValue 主键值。
	 * @param sqls SQL。
	 * @param values 参数。
	 * @return 主键值。
	 */
	public static Object createMaintainSQLs(int type, Map d, String table, 
			Object primaryKey, Object primaryKeyValue, List sqls, List values) {
		Object keysValue = primaryKeyValue;
		switch (type) {
		case 1: {
			// The map is inserted as it stands; unlike maintainSimpleTable, no key value is
			// generated here.
			createInsertSQL(table, d, sqls, values);
			if (keysValue == null) { //未传入主键值时从数据中取
				if (primaryKey instanceof String) {
					keysValue = d.get(primaryKey);
				} else if (primaryKey instanceof String[]) {
					String[] fields = (String[])primaryKey;
					Object[] keyValueArray = new Object[fields.length];
					for (int j = 0; j < fields.length; j++) {
						keyValueArray[j] = d.get(fields[j]);
					}
					keysValue = keyValueArray;
				}
				// With a String[] key the collected value is an array and is never null, so this
				// throws only when a single or non-String key finds no value.
				if (keysValue == null) {
					throw new RuntimeException("不支持自动生成关键字段值");
				}
			}
			break;
		}
		case 2: {
			keysValue = createUpdateSQL(table, primaryKey, 
					primaryKeyValue, d, sqls, values);
			break;
		}
		case 3: {
			keysValue = createDeleteSQL(table, 
					primaryKey, d, sqls, values);
			break;
		}
		// Other types add nothing to the lists and return the given key value.
		default :
		}
		// A caller-supplied key value is returned in place of whatever was read or built.
		return primaryKeyValue == null ? keysValue : primaryKeyValue;
	}
	
}
