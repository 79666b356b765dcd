/*
 * Maintains users, user groups, modules and their permission bits in database tables, and checks
 * user logins. manageOperation is the entry point: it maps an integer operation code to one
 * method, casting the operand, or elements of it as an Object[], to the types that method needs.
 * Most write methods build parallel lists of SQL strings and bound values and pass them to a
 * single db.preparedUpdate call, where each list entry pairs with the value at the same index.
 * Permissions are integers combined bitwise. Group rights are stripped from or merged into member
 * users' rights through the two configurable statements held in fields. When a logger is supplied,
 * user add, modify and delete append the logger's statement to the same batch.
 */
package com.solrinix.purview.server;

import com.zaldeza.frame.server.ServiceLog;
import com.solrinix.dbvisit.DB;
import com.solrinix.purview.data.Module;
import com.solrinix.purview.data.ModuleStructure;
import com.solrinix.purview.data.Purview;
import com.solrinix.purview.data.UserGroup;
import com.solrinix.purview.data.UserInfoData;
import com.solrinix.purview.data.YHXX;
import com.solrinix.purview.data.YHZXX;
import com.solrinix.servlet.OperationInterface;
import com.solrinix.servlet.ZCSecureServlet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 该类是管理平台的一个主要实现类，完成用户，用户组，模块及其关系的维护。
 * 该类的常用继承子类可实现自定义登录验证。
 */
public class ModuleManager implements OperationInterface{
    /**
     * Shared by every method; all reads and writes go through this object, and subclasses may use
     * it directly.
     */
    protected DB db;
    /**
     * Null when the single-argument constructor is used; addUser, modifyUser and deleteUser then
     * skip the log statement.
     */
    private ServiceLog logger;
    private String serviceName;

    /**
     * 构造一个ModuleManager
     * @param db DB 操作数据库的专用对象。
     * 本函数一个与下一函数的区别，使得该对象的操作可被日志服务追踪。
     */
    public ModuleManager(DB db,String serviceName,ServiceLog logger){
       // The other constructor runs first, so both SQL fields are already resolved before the
       // logger and service name are set.
       this(db);
       this.logger = logger;
       this.serviceName = serviceName;
    }


    /**
     * 构造一个ModuleManager
     * @param db DB 操作数据库的专用对象。
     */
    public ModuleManager(DB db){
        this.db = db;
        // A pool property overrides the default statement; a null or blank value falls back to the
        // built-in text.
        String sqlDeleteUserRightByGroup = db.getPool().getProperty("sqlDeleteUserRightByGroup");
        if(sqlDeleteUserRightByGroup==null || sqlDeleteUserRightByGroup.trim().length()==0){
            // Clears the group's bits from each member's right for the same module: a user qx of 7
            // with a group qx of 3 gives 7 & ~3 = 4.
            sqlDeleteUserRightByGroup = "UPDATE zc_yhmkqx SET qx=zc_yhmkqx.qx&~B.qx\n"
            +"FROM zc_yhyhzxx A, ZC_YHZMKQX B WHERE A.yhzbm=? AND A.yhzbm=B.yhzbm\n"
            +"AND zc_yhmkqx.yhm=A.yhm AND zc_yhmkqx.mkbm=B.mkbm";
        }
        this.sqlDeleteUserRightByGroup = sqlDeleteUserRightByGroup;
        String sqlAddUserRightByGroup = db.getPool().getProperty("sqlAddUserRightByGroup");
        if(sqlAddUserRightByGroup==null || sqlAddUserRightByGroup.trim().length()==0){
            // Sets the group's bits on each member's right: 4 | 3 = 7 with the numbers above. Only
            // rows already present in zc_yhmkqx are changed.
            sqlAddUserRightByGroup = "UPDATE zc_yhmkqx SET qx=zc_yhmkqx.qx|B.qx\n"
            +"FROM zc_yhyhzxx A, ZC_YHZMKQX B WHERE A.yhzbm=? AND A.yhzbm=B.yhzbm\n"
            +"AND zc_yhmkqx.yhm=A.yhm AND zc_yhmkqx.mkbm=B.mkbm";
        }
        this.sqlAddUserRightByGroup = sqlAddUserRightByGroup;
    }

    /**
     * Both fields are assigned in the one-argument constructor, which every instance passes
     * through, so the resolved value replaces the initializer below.
     */
    protected String sqlDeleteUserRightByGroup;
    protected String sqlAddUserRightByGroup =
        "UPDATE zc_yhmkqx SET qx=zc_yhmkqx.qx|B.qx\n"
        +"FROM zc_yhyhzxx A, ZC_YHZMKQX B WHERE A.yhzbm=? AND A.yhzbm=B.yhzbm\n"
        +"AND zc_yhmkqx.yhm=A.yhm AND zc_yhmkqx.mkbm=B.mkbm";

    /**
     * Returns a value only for query codes; write codes and unknown codes return null. params is
     * the operand as an Object[], or null otherwise. type is params[0] when that is an Integer,
     * else -1, and only codes 34 and 35 read it. An empty Object[] operand throws while type is
     * being computed.
     */
    @Override
    public Object manageOperation(int operation, Object operand,Object user) throws Exception {
        Object[] params = (operand != null && operand instanceof Object[]) ? (Object[]) operand : null;
        int type = (params != null && params[0] instanceof Integer) ? ((Integer) params[0]).intValue() : -1;
        Object ret = null;
        switch (operation) {
            case 3: // 执行查询语句
                // Code 3 runs operand.toString() as the whole query text.
                ret = db.getVDataWithException(operand.toString());
                break;
            case 6: // 得到所有模块的信息
                ret = getAllModule();
                break;
            case 7: // 增加用户组
                addUserGroup((YHZXX) params[0]);
                break;
            case 8: // 修改用户组
                modifyUserGroup((YHZXX) params[0], (Boolean) params[1]);
                break;
            case 9: // 删除用户组
                // From here through code 24, the operand itself is cast rather than an element of
                // params.
                deleteUserGroup((String) operand);
                break;
            case 10: // 得到用户组的模块权限
                // getYHZMKQX reads only the first element of the Vector, as the group code.
                ret = getYHZMKQX((Vector) operand);
                break;
            case 11: // 得到用户组信息
                ret = getUserInfo((String) operand);
                break;
            case 12:
                ret = getUserMkbm((String) operand);
                break;
            case 13:
                // Codes 13 to 15 need a non-null user, since its toString() is passed on for
                // logging.
                addUser((YHXX) operand, user.toString());
                break;
            case 14:
                modifyUser((YHXX) operand, user.toString());
                break;
            case 15:
                deleteUser((String) operand, user.toString());
                break;
            case 16: // 得到用户的模块权限
                ret = getYHMKQX((String) operand);
                break;
            case 17:
                ret = getCSModule((String) operand);
                break;
            case 22: // 模块权限
                ret = this.getModuleQxID((String) operand);
                break;
            case 23: // 获取用户组信息
                ret = this.getUsergroup((String) operand);
                break;
            case 24: // 获得用户信息
                ret = this.getUser((String) operand);
                break;
            case 25: // 向用户组中加入该权限
                this.addUsergroupQx((String) params[0],(String) params[1],(String) params[2]);
                break;
            case 26: // 从用户组中删除该权限
                this.delUsergroupQx((String) params[0],(String) params[1],(String) params[2]);
                break;
            case 27: // 向用户中加入权限
                this.addUserQx((String) params[0],(String) params[1],(String) params[2]);
                break;
            case 28: // 从用户中删除该权限
                this.delUserQx((String) params[0],(String) params[1],(String) params[2]);
                break;
            case 29:
                this.addModUsergroup((String) params[0], (String) params[1], (String) params[2]);
                break;
            case 30:
                this.addModUser((String) params[0], (String) params[1], (String) params[2]);
                break;
            case 31:
                this.delModUsergroup((String) params[0], (String) params[1]);
                break;
            case 32:
                this.delModUser((String) params[0], (String) params[1]);
                break;
            case 33:
                // params[2] may be null; only Boolean.TRUE allows an existing group to be
                // replaced.
                saveUserRightsToUserGroup((String) params[0], (YHZXX)params[1], (Boolean)params[2]);
                break;
            case 34:
				// params[0] is the action code (1 insert, 2 update, 3 delete) and params[1] is the
				// column-to-value map.
				maintainMk(type, (Map)params[1], "mkbm", "zc_module");
				break;
			case 35:
				// Same action codes; the key pair mkbm and qxid identifies one permission row.
				maintainMkqx(type, (Map)params[1], new String[]{"mkbm","qxid"}, "zc_moduleQx");
				break;
        }
        return ret;

    }
    /**
     *@param mklx 模块类型，为空时得到所有模块信息
     *@return ret 返回模块集
     */
    private ModuleStructure getCSModule(String mklx) {
        // The inner join with the per-module sum of QXID keeps only enabled modules (MKZT=1) that
        // have at least one permission defined. syqx is that sum: QXID rows 1, 2 and 4 give 7. A
        // null or empty mklx drops the type filter and binds no parameter.
        ModuleStructure ms = new ModuleStructure();
        boolean paramIsValid = mklx!=null && mklx.length()>0;
        String query = new StringBuilder(
            "SELECT B.MKBM,B.SJMKBM,B.MKMC,B.MKLX,B.BLSX1,B.BLSX2,B.BZ,B.shunx,T.syqx ")
            .append("FROM ZC_MODULE B,(SELECT MKBM ID_mkbm, SUM(QXID) syqx FROM ZC_MODULEQX GROUP BY MKBM)T ")
            .append("WHERE B.MKBM=T.ID_mkbm AND B.MKZT=1").append(paramIsValid?" AND B.MKLX=?":"")
            .append(" ORDER BY B.shunx,B.SJMKBM,B.MKBM").toString();
        List res = db.getVDataWithPrepareStatement(query,paramIsValid?new Object[] {mklx}:null);
        Module[] module = new Module[res.size()]; // 容纳所有模块
        for (int i = 0; i < res.size(); i++) {
             List v = (Vector) res.get(i);
             int j = 0;
             // Columns 0 to 6 map in order to the constructor; MKLX must parse as an integer, and
             // every module is created as checked.
             module[i] = new Module((String) v.get(j++), // 模块编码
                    (String) v.get(j++),//上级模块编码
                (String) v.get(j++),//模块名称:MKMC
                Integer.parseInt((String) v.get(j++)),//模块类型:MKLX
                true, // 是否已经勾选
                (String) v.get(j++),//模块顺序1： BLSX1
                (String) v.get(j++),//模块顺序2：blsx2
                (String) v.get(j++)); //模块备注:BZ
// shunx (index 7) keeps the Module default when the column is DB.NULL; syqx at index 8 is always
// parsed.
if(v.get(j)!=DB.NULL)
                module[i].shunx = Integer.valueOf((String)v.get(j) );
module[i].syqx = Integer.parseInt((String)v.get(j+1) );
            ms.addModule(module[i]);
        }
        return ms;
    }

/**
 * Removes the group's whole row for one module, not individual bits.
 */
public void delModUsergroup(String modelID,String yhzbm){
    db.preparedUpdate(
        DB.prepareDeleteStmt("ZC_YHZMKQX",new String[]{"YHZBM","MKBM"})
        , new Object[]{yhzbm,modelID},true
    );
}

public void delModUser(String modelID,String yhm){
    db.preparedUpdate(
        DB.prepareDeleteStmt("ZC_YHMKQX",new String[]{"YHM","MKBM"})
        , new Object[]{yhm,modelID},true
    );
}

/**
 * mqx is inserted as given, as the group's bit set for the module.
 */
public void addModUsergroup(String modelID,String yhzbm,String mqx){
    db.preparedUpdate(DB.prepareInsertStmt("ZC_YHZMKQX","MKBM,YHZBM,QX")
        , new Object[]{modelID,yhzbm,mqx},true
    );
}
public void addModUser(String modelID,String yhm,String mqx){
    db.preparedUpdate(DB.prepareInsertStmt("ZC_YHMKQX","MKBM,YHM,QX")
        , new Object[]{modelID,yhm,mqx},true
    );
}

//加入某一用户组的模块权限
public void addUsergroupQx(String user,String modelID,String qxID) {
    // QX|? adds the given bits; bits that are already set stay set.
    db.preparedUpdate("UPDATE ZC_YHZMKQX SET QX=QX|? WHERE MKBM=? AND ?=YHZBM"
        ,new Object[]{qxID,user,modelID},true
    );
}
//删除某一用户组的模块权限
public void delUsergroupQx(String user,String modelID,String qxID) {
    // QX-(QX&?) subtracts only the bits that are set: QX 7 with 2 gives 7-2 = 5, and QX 7 with 8
    // gives 7-0 = 7.
    db.preparedUpdate("UPDATE ZC_YHZMKQX SET QX=QX-(QX&?) WHERE MKBM=? AND ?=YHZBM"
        ,new Object[]{qxID,user,modelID},true
    );
}
//加入某一用户的模块权限
public void addUserQx(String user,String modelID,String qxID) {
    // Same bitwise add as for groups, applied to a user's row.
    db.preparedUpdate("UPDATE ZC_YHMKQX SET QX=QX|? WHERE MKBM=? AND ?=YHM"
        ,new Object[]{qxID,user,modelID},true
    );
}
//删除某一用户的模块权限
public void delUserQx(String user,String modelID,String qxID) {
    // Same bit clearing as delUsergroupQx, applied to a user's row.
    db.preparedUpdate("UPDATE ZC_YHMKQX SET QX=QX-(QX&?) WHERE MKBM=? AND ?=YHM"
        ,new Object[]{qxID,user,modelID},true
    );

}

// 根据模块名称得到所属用户组的信息
public Object getUsergroup(String mkbm ) {
      // Lists every group holding a row for the module, with its bit set, ordered by group code.
      String query = "SELECT A.YHZBM,A.YHZMC,B.QX FROM ZC_YHZ A,ZC_YHZMKQX B WHERE B.MKBM=? AND A.YHZBM = B.YHZBM ORDER BY A.YHZBM";
      return db.getVDataWithPrepareStatement(query,mkbm);
}

/**
 * 根据模块名称得到模块下用户信息
 */
public Object getUser(String mkbm )
{
    // Same as getUsergroup but for users, adding XM and JBJS.
    String query = "SELECT A.YHM,A.XM,A.JBJS,B.QX FROM ZC_YHXX A,ZC_YHMKQX B WHERE B.MKBM=? AND A.YHM = B.YHM ORDER BY A.YHM";
    return db.getVDataWithPrepareStatement(query, mkbm);
}

/**
 * 得到某个模块的权限
 */
public Object getModuleQxID(String mkbm)
{
    // Returns each named permission bit of the module, in ascending QXID order.
    String query = "SELECT QXMC,QXID FROM ZC_MODULEQX WHERE MKBM=? ORDER BY QXID";
    return db.getVDataWithPrepareStatement(query,mkbm);
}
/**
 *@param yhzbm 得到用户组对应的模块（用户组拥有的模块）
 *@return 返回用户组所属模块编码
 */
public Vector getUserMkbm(String yhzbm) {
        String query = "SELECT MKBM FROM ZC_YHZMKQX WHERE YHZBM=? ORDER BY MKBM";
        return db.getVDataWithPrepareStatement(query,yhzbm);
}

/**
 * 得到用户可拥有的全部用户组信息 已拥有的用户组信息
 * @param yhm
 * @return 返回需要查询的用户信息
 */
public Vector getUserInfo(String yhm) {
        // left holds the groups the user belongs to; right holds every group.
        String query ="SELECT B.YHZMC,A.YHZBM FROM ZC_YHYHZXX A,ZC_YHZ B WHERE B.YHZBM = A.YHZBM AND A.YHM= ? ORDER BY B.YHZBM";
      List left = db.getVDataWithPrepareStatement(query,yhm);
      String getallusergroup ="SELECT YHZMC,YHZBM FROM ZC_YHZ ORDER BY YHZBM";
      List right = db.getVDataWithException(getallusergroup);
      Vector ret = new Vector(2);
      Vector leftret = new Vector();
      Vector rightret = new Vector();
    for (int i = 0; i < left.size(); i++) {
      List v = (Vector)left.get(i);
      UserGroup ugtemp = new UserGroup();
      ugtemp.setYhzmc((String)v.get(0));//用户组名称
      ugtemp.setYhzbm((String)v.get(1));//用户组编码
      leftret.add(ugtemp);
    }
   for (int j = 0; j < right.size(); j++) {
     List v = (Vector)right.get(j);
     UserGroup ugtemp = new UserGroup();
  ugtemp.setYhzmc((String)v.get(0));//用户组名称
  ugtemp.setYhzbm((String)v.get(1));//用户组编码
 rightret.add(ugtemp);
}
// Element 0 holds the user's groups and element 1 holds all groups, each as a UserGroup with name
// and code.
ret.add(leftret);
   ret.add(rightret);
return ret;
}

/**
     *@param yhzbm 删除用户组
*/
public void deleteUserGroup(String yhzbm) {
        // A group still assigned to any user is refused before anything is deleted.
        if (db.hasAnyData("ZC_YHYHZXX", "YHZBM", yhzbm)) {
             throw new IllegalStateException("该用户组已被分配给了系统用户，不能删除");
        }
        List sqls = new ArrayList(2);
        List values = new ArrayList(2);
        // Rights rows are deleted before the group row, both in one batch with the same code
        // bound.
        sqls.add(new StringBuilder(" ")
            .append(DB.prepareDeleteStmt("ZC_YHZMKQX", "YHZBM")).toString());
        values.add(yhzbm);
        sqls.add(DB.prepareDeleteStmt("ZC_YHZ", "YHZBM"));
        values.add(yhzbm);
        db.preparedUpdate(sqls, values,true);
}

/**
     *@param yhzxx 增加用户组并为用户组设置权限
*/
public void addUserGroup(YHZXX yhzxx) {
        List sqls = new ArrayList();
        List values =new ArrayList();
        // The group row comes first, then one rights insert for each coded module in the
        // structure, all in one batch.
        sqls.add( DB.prepareInsertStmt("ZC_YHZ","YHZBM,YHZMC"));
        values.add(new Object[]{yhzxx.getYhzbm() ,yhzxx.getYhzmc()});
        addModuleRights(sqls,values,yhzxx.getModuleStructure(),DB.prepareInsertStmt("ZC_YHZMKQX","MKBM,YHZBM,QX"),yhzxx.getYhzbm());
        db.preparedUpdate(sqls, values,true);
}

/**
     *@param module 根据模块结构得到模块编码，并为该模块设置相应权限
*/
private void addModuleRights(List sql ,List val, Module module,String insertSql,String owner ) {
        // A node without a code adds no row, but its children are still walked.
        if (module.getMkbm() != null ) {
                sql.add(insertSql);
                // Each entry is a full parameter array in insert column order: module code, owner,
                // QX.
                val.add(new Object[]
                {module.getMkbm(),owner,new Integer(module.getRight())});
        }
        if (!module.hasChildren()) {
                return;
        }
        // Depth-first with parents before children, so rows follow the tree order.
        Module[] subModules = module.getChildModuleList();
        for (int i =0; i < subModules.length; i++) {
        addModuleRights(sql, val, subModules[i], insertSql,owner);
        }

}

//得到用户的模块权限
private ModuleStructure getYHMKQX(String yhm) {
        // Same enabled-module join as getCSModule, plus the user's own QX as column 9, so only
        // modules the user holds a row for are returned.
        String query = "SELECT B.MKBM,B.SJMKBM,B.MKMC,B.MKLX,B.BLSX1,B.BLSX2,B.BZ,B.shunx,T.syqx,A.QX FROM ZC_YHMKQX A,ZC_MODULE B,(SELECT MKBM ID_mkbm, SUM(QXID) syqx FROM ZC_MODULEQX GROUP BY MKBM)T WHERE B.MKBM=T.ID_mkbm AND B.MKZT=1 AND B.MKBM=A.MKBM AND A.YHM=? ORDER BY B.shunx,B.SJMKBM,B.MKBM";
        List res = db.getVDataWithPrepareStatement(query,yhm);
        ModuleStructure ms = new ModuleStructure();
        for (int i = 0; i < res.size(); i++) {
             List v = (Vector) res.get(i);
            ms.addModule(createModule(v));
        }
        return ms;
}

   //得到用户组的模块权限
private ModuleStructure getYHZMKQX(List data) {
        String query = "SELECT B.MKBM,B.SJMKBM,B.MKMC,B.MKLX,B.BLSX1,B.BLSX2,B.BZ,B.shunx,T.syqx,A.QX FROM ZC_YHZMKQX A,ZC_MODULE B,(SELECT MKBM ID_mkbm, SUM(QXID) syqx FROM ZC_MODULEQX GROUP BY MKBM)T  WHERE B.MKBM=T.ID_mkbm AND B.MKZT=1 AND B.MKBM=A.MKBM AND A.YHZBM=? ORDER BY B.shunx,B.SJMKBM,B.MKBM";
        // Binds the group code taken from the first element of data.
        List res = db.getVDataWithPrepareStatement(query,data.get(0).toString());
             ModuleStructure ms = new ModuleStructure();
             for (int i = 0; i < res.size(); i++) {
             List v = (Vector) res.get(i);
              ms.addModule(createModule(v));
          }
        return ms;

}

/**
 * Expects the ten columns of getYHMKQX and getYHZMKQX: 0-6 for the constructor, 7 shunx (may be
 * DB.NULL), 8 the total permission sum, 9 the rights held.
 */
public Module createModule(List v){
int j = 0;
 Module module = new Module((String)v.get(j++),      // 模块编码0
(String)v.get(j++),                                  // 上级模块编码1
(String) v.get(j++),                                 // 模块名称:MKMC2
Integer.parseInt((String) v.get(j++)),               // 模块类型:MKLX 3
true,                                                // 是否已经勾选
(String)v.get(j++),                                	 // 模块顺序1： BLSX1 4
(String)v.get(j++),                                	 // 模块顺序2：blsx2 5
(String)v.get(j++));                               // 模块备注:BZ 6

if(v.get(j)!=DB.NULL)
module.shunx = Integer.valueOf((String)v.get(j) ); // 模块顺序 7
// j advances past index 7 even when shunx was null, keeping indexes 8 and 9 aligned.
j++;
module.syqx = Integer.parseInt((String)v.get(j) ); // 模块总权限 8
j++;
module.setRight(Integer.parseInt((String)v.get(j)));// 模块自由权限 9

return module;
}

/**
     *@param yhzxx 修改用户组信息
*/
private void modifyUserGroup(YHZXX yhzxx, boolean cascadeUpdateUserRights) {
           List sqls = new ArrayList();
           List values =new ArrayList();

           // 更新属于该用户组的所有用户权限
           if(cascadeUpdateUserRights){
               // Must run while the group's old ZC_YHZMKQX rows still exist, because the statement
               // reads B.qx from them to strip the old bits from members.
               sqls.add(new StringBuilder(" ").append(sqlDeleteUserRightByGroup).toString());
               values.add(yhzxx.getYhzbm());
           }

           // 删除该用户组的权限
           sqls.add(new StringBuilder(" ")
           .append(DB.prepareDeleteStmt("ZC_YHZMKQX", "YHZBM")).toString());
           // The group's old rights are removed after the strip and before the new ones are
           // inserted.
           values.add(yhzxx.getYhzbm());

           // 更新用户组名称
           sqls.add(DB.prepareUpdateStmt("ZC_YHZ","YHZMC","YHZBM"));
           // The UPDATE binds YHZMC first, then the key YHZBM.
           values.add(new Object[]{ yhzxx.getYhzmc(),yhzxx.getYhzbm()});

           // 添加模块权限
           addModuleRights(sqls,values,yhzxx.getModuleStructure(),DB.prepareInsertStmt("ZC_YHZMKQX","MKBM,YHZBM,QX"),yhzxx.getYhzbm());

           // 更新属于该用户组的所有用户权限
           if(cascadeUpdateUserRights){
               // Runs after the new rights are inserted, so the new bits are ORed into members'
               // existing rows.
               sqls.add(new StringBuilder(" ").append(sqlAddUserRightByGroup).toString());
               values.add(yhzxx.getYhzbm());

               // 为所有新分配到该组中并未分配过权限的用户添加权限
               sqls.add(" INSERT INTO zc_yhmkqx(yhm,mkbm,qx)"
               +"SELECT A.yhm,B.mkbm,B.qx\nFROM zc_yhyhzxx A, ZC_YHZMKQX B WHERE A.yhzbm=? AND A.yhzbm=B.yhzbm\n"
               +"AND B.qx>0 AND NOT EXISTS(SELECT 2 FROM zc_yhmkqx C WHERE C.mkbm=B.mkbm AND C.yhm=A.yhm)");
               // Members with no row for a group module get a new row copying the group's positive
               // qx; NOT EXISTS skips rows that were already updated above.
               values.add(yhzxx.getYhzbm());

               // 删除不活跃权限
               sqls.add(
                   " DELETE FROM zc_yhmkqx WHERE yhm IN(SELECT YHM FROM zc_yhyhzxx WHERE yhzbm=?) AND qx<=0"
               );
               // Removes every zero or negative right of the group's members, across all modules,
               // not only this group's.
               values.add(yhzxx.getYhzbm());
           }

           // The whole sequence runs as one batch, in list order.
           db.preparedUpdate(sqls, values,true);
}

/**
     * 得到所有模块信息 返回值为该模块的结构
*/
private ModuleStructure getAllModule() {
        // A null type means no MKLX filter.
        return getCSModule(null);
}

   protected void addUserBaseInfo(List sqls ,List values,YHXX nw){
       // The column list and the values come from the same field array, so they stay in the same
       // order.
       String[] fields = nw.getAllFields();
       sqls.add(DB.prepareInsertStmt("ZC_YHXX",fields));
       values.add(nw.getFieldsValue(fields));
   }

/**
     *@param 增加用户
*/
public void addUser(YHXX nw,String user) {
       List sqls =new ArrayList();
      List values = new ArrayList();

      addUserBaseInfo(sqls, values, nw);

      // Adds one membership row for each UserGroup in the list.
      String insertTo = DB.prepareInsertStmt("ZC_YHYHZXX","YHM,YHZBM");
      for(int j=0;j<nw.getUserGroupInfo().size();j++){
          sqls.add(insertTo);
          values.add(new Object[]{nw.getYhm(),((UserGroup)nw.getUserGroupInfo().get(j)).getYhzbm()});
      }

      addModuleRights(sqls, values, nw.getModuleStructure(),DB.prepareInsertStmt("ZC_YHMKQX","MKBM,YHM,QX"),nw.getYhm());

      if(logger!=null){
          Object[] logContent = new Object[2];
          // The logger may fill logContent[0] with a SQL string and logContent[1] with its bound
          // values; anything else in slot 0 adds nothing.
          logger.logServiceWillCommited(serviceName,13,nw, user, logContent);
          if(logContent[0] instanceof String){
              sqls.add(logContent[0]);
              values.add(logContent[1]);
          }
      }

    db.preparedUpdate(sqls, values,false);
}

protected UserInfoData getUserBaseInfo(String yhm,Object pwd){
    // 登录验证
          List data = db.getVDataWithPrepareStatement("SELECT YHM,XM FROM ZC_YHXX WHERE YHM = ?  AND MM=? AND  SFKY=1",new Object[]{yhm,pwd});
          // With no matching row (wrong password, or SFKY not 1) the method throws the shared
          // INVALID_USER instance.
          if(data.size()==0) throw ZCSecureServlet.INVALID_USER;
          // Only the first row is used; column 1 is the display name.
          data = (Vector)data.get(0);
          UserInfoData uid =new UserInfoData();
          uid.setYhm(yhm);
          uid.setXm((String)data.get(1));
          return uid;
}

public UserInfoData checkUserInfo(String yhm,Object pwd){
    // Throws before any rights query if the login check fails.
    UserInfoData uid = getUserBaseInfo(yhm,pwd);

          // 得到用户权限信息
          List res = db.getVDataWithPrepareStatement("SELECT A.MKBM,QX FROM ZC_YHMKQX A,ZC_MODULE B WHERE A.MKBM = B.MKBM AND B.MKZT=1 AND  A.YHM=? ORDER BY B.SJMKBM,A.MKBM",new Object[]{yhm});
           // Adds one Purview for each enabled module the user holds a row for; QX must parse as
           // an integer.
           for(int i=0;i<res.size();i++){
            List v = (Vector)res.get(i);
            Purview purview = new Purview();
            purview.setMkbm((String)v.get(0));
            purview.setQx(Integer.parseInt((String)v.get(1)));
            uid.addUserPurview(purview);
          }

    return uid;
}

   /**
    *@param 修改用户基本信息
    *这里假设数据库结构中的每个字段在传输参数中都有相应的get方法
    */
protected void modifyUserBaseInfo(List sqls ,List values,YHXX nw){
          String[] allFields =  nw.getAllFields();
          String key = "yhm"; //主键
           Object keyValue = null; //主键值
          // The arrays are sized for a field list that contains "yhm" exactly once; the
          // case-sensitive match takes it out of the SET list.
          String[] updatedFields = new String[allFields.length-1];
          Object[] fieldsValue = new Object[allFields.length];
          int j= 0;
          // Fields {yhm, xm, mm} give SET xm, mm and values {xm, mm, yhm}, with the key last.
          for(int i=0;i<allFields.length;i++){
              if(keyValue==null && key.equals(allFields[i])){
                    keyValue = nw.get(key);
              }
              else{
                    fieldsValue[j] = nw.get(allFields[i]);
                    updatedFields[j++] = allFields[i];
              }
          }
          // The key value goes last to bind WHERE YHM=?.
          fieldsValue[fieldsValue.length-1] = keyValue;
          sqls.add(DB.prepareUpdateStmt("ZC_YHXX",updatedFields,"YHM"));
          values.add(fieldsValue);
    }

/**
     *@param 修改用户
*/
public void modifyUser(YHXX nw,String user) {
      List sqls =new ArrayList();
      List values = new ArrayList();

      // 删除该用户所在的用户组信息
      sqls.add(new StringBuilder(" ")
        .append( DB.prepareDeleteStmt("ZC_YHYHZXX", "YHM")).toString());
      // Memberships and rights are wiped first and rebuilt below from nw, so anything absent from
      // nw is lost.
      values.add(nw.getYhm());

      // 删除该用户的权限
      sqls.add(new StringBuilder(" ")
        .append( DB.prepareDeleteStmt("ZC_YHMKQX", "YHM")).toString());
      values.add(nw.getYhm());

    // 更新该用户的基本信息
      modifyUserBaseInfo(sqls,values,nw);

      if(logger!=null){
          Object[] logContent = new Object[2];
          // The log statement sits between the base update and the re-inserts in the same batch.
          logger.logServiceWillCommited(serviceName,14,nw, user, logContent);
          if(logContent[0] instanceof String){
              sqls.add(logContent[0]);
              values.add(logContent[1]);
          }
      }

      String insertTo = DB.prepareInsertStmt("ZC_YHYHZXX","YHM,YHZBM");
      for(int j=0;j<nw.getUserGroupInfo().size();j++){
          sqls.add(insertTo);
          values.add(new Object[]{nw.getYhm(),((UserGroup)nw.getUserGroupInfo().get(j)).getYhzbm()});
      }

      addModuleRights(sqls, values, nw.getModuleStructure(),DB.prepareInsertStmt("ZC_YHMKQX","MKBM,YHM,QX"),nw.getYhm());

      db.preparedUpdate(sqls, values, true);
}

/**
 *@param yhm 删除该用户信息
*/
protected void deleteUserBaseInfo(List sqls ,List values,String yhm){
    sqls.add(DB.prepareDeleteStmt("ZC_YHXX", "YHM"));
    values.add(yhm);
}

/**
     *@param yhm 删除该用户信息
*/
public void deleteUser(String yhm,String user) {
      List sqls =new ArrayList();
      List values = new ArrayList();

       sqls.add(new StringBuilder(" ")
        .append( DB.prepareDeleteStmt("ZC_YHYHZXX", "YHM")).toString());
      values.add(new Object[]{yhm});

       sqls.add(new StringBuilder(" ")
        .append( DB.prepareDeleteStmt("ZC_YHMKQX", "YHM")).toString());
          values.add(new Object[]{yhm});

      // Memberships and rights are deleted before the base row.
      deleteUserBaseInfo(sqls, values,yhm);

      if(logger!=null){
          Object[] logContent = new Object[2];
          logger.logServiceWillCommited(serviceName,15,yhm, user, logContent);
          if(logContent[0] instanceof String){ // 记录操作
              sqls.add(logContent[0]);
              values.add(logContent[1]);
          }
      }
       db.preparedUpdate(sqls, values,true);
}

private void saveUserRightsToUserGroup(String yhm, YHZXX yhz, Boolean deleteIfExists){
   String yhzbm = yhz.getYhzbm();
   // A missing or empty group code does nothing.
   if(yhzbm==null || yhzbm.length()==0) return;
   boolean exists = db.hasAnyData("ZC_YHZ", "YHZBM", yhzbm);
   // An existing code is refused unless deleteIfExists is Boolean.TRUE; null counts as false.
   if(exists && !Boolean.TRUE.equals(deleteIfExists))
    throw new IllegalArgumentException("已经定义了相同编码的用户组");
   List sqls = new ArrayList();
   List values =new ArrayList();
   List deletedYhyhzxx = null; // 被删除的用户组信息
   if(exists){
    // The member list is read before deletion so the members can be attached to the rebuilt group.
    deletedYhyhzxx = db.getSingleVDataException(
        "SELECT YHM FROM ZC_YHYHZXX WHERE YHZBM=?", yhzbm);
    if(deletedYhyhzxx.size()>0){ // 删除该用户组的用户关联信息
        sqls.add(DB.prepareDeleteStmt("ZC_YHYHZXX", "YHZBM"));
        values.add(yhzbm);
    }
    // 删除该用户组的权限
    sqls.add(new StringBuilder(" ")
    .append(DB.prepareDeleteStmt("ZC_YHZMKQX", "YHZBM")).toString());
    values.add(yhzbm);
    // 删除用户组
    sqls.add(DB.prepareDeleteStmt("ZC_YHZ","YHZBM"));
    values.add(yhzbm);
   }

   // 添加新的用户组
   sqls.add(DB.prepareInsertStmt("ZC_YHZ","YHZBM,YHZMC"));
   values.add(new Object[]{yhzbm ,yhz.getYhzmc()});
   // 添加新的用户组权限
   sqls.add("INSERT INTO ZC_YHZMKQX(MKBM,YHZBM,QX)"
   +"SELECT MKBM,?,QX FROM ZC_YHMKQX WHERE yhm=?");
   // The group's rights are copied row by row from the user's current ZC_YHMKQX rows, with bits
   // unchanged.
   values.add(new Object[]{yhzbm ,yhm});
   // deletedYhyhzxx is null only when the group was new, so members are re-linked only when a
   // group is replaced.
   if(deletedYhyhzxx!=null){ // 将新组关联于原来的用户
       String insertSql = DB.prepareInsertStmt("ZC_YHYHZXX","YHM,YHZBM");
       // Walks the saved names in reverse; one membership row is added for each name.
       for(int i=deletedYhyhzxx.size()-1;i>=0;i--){
        sqls.add(insertSql);
        values.add(new Object[]{deletedYhyhzxx.get(i) ,yhzbm});
       }
   }
    db.preparedUpdate(sqls, values,false);
}

public void maintainMk(int type, Map data, String primaryKey, 
    String table) throws Exception{
    // Any other type value does nothing.
    switch(type){
    case 1: // 新增
        insertRow(table, data);
        break;
    case 2: // 修改
        updateRow(table, primaryKey, null, data);
        break;
    case 3: // 删除
        // The delete binds only the primary key value taken from data.
        db.preparedUpdate(
            DB.prepareDeleteStmt(table, primaryKey), data.get(primaryKey),true);
        break;
    }
}

public void insertRow(String table, Map fieldsValue){
    // Column names and values come from one pass over the entry set, so they stay paired in the
    // map's iteration order.
    String[] updatedFields = new String[fieldsValue.size()];
    List values = new ArrayList(updatedFields.length+1);
    int i=0;
    Map.Entry field;
    for(Iterator iter = fieldsValue.entrySet().iterator();iter.hasNext();i++){
        field = (Map.Entry)iter.next();
        updatedFields[i] = (String) field.getKey();
        values.add(field.getValue());
    }
    db.preparedUpdate(
        DB.prepareInsertStmt(table, updatedFields)
        , values.toArray(),true
    );
}

public void updateRow(String table, Object keys, Object keysValue, 
    Map updatedFieldsAndValue){
    List updatedFields = new ArrayList(updatedFieldsAndValue.size()+1);
    List values = new ArrayList(updatedFields.size());
    int i=0;
    Object[] keysValueArray = null;
    // When keysValue is null, the key values are removed from the map, which changes the caller's
    // map, so the keys do not also land in the SET list.
    if(keysValue==null){
        if(keys instanceof String){
            keysValue = updatedFieldsAndValue.remove( keys );
            keysValueArray = new Object[]{keysValue};
        }
        else if(keys instanceof String[]){
            String[] keysArray = (String[])keys;
            keysValueArray = new Object[keysArray.length];
            for(i=0;i<keysArray.length;i++)
                keysValueArray[i] = updatedFieldsAndValue.remove( keysArray[i] );
        }
    }
    else if(keysValue instanceof Object[]){
        // Otherwise keysValue must already be an Object[] in key order; any other type binds no
        // key values.
        keysValueArray = (Object[])keysValue;
    }
    Map.Entry field;
    for(Iterator iter = updatedFieldsAndValue.entrySet().iterator();iter.hasNext();){
        field = (Map.Entry)iter.next();
        updatedFields.add( field.getKey()  );
        values.add(field.getValue());
    }
    // Key values follow the SET values to bind the WHERE part: map {mkbm=A, qxmc=x} with key
    // "mkbm" gives values {x, A}.
    if(keysValueArray!=null){
        for(i=0;i<keysValueArray.length;i++)
            values.add( keysValueArray[i] );
    }
    db.preparedUpdate(
        DB.prepareUpdateStmt(table, (String[])updatedFields.toArray(new String[updatedFields.size()]), keys)
        , values.toArray(),true
    );
}

public void maintainMkqx(int type, Map data, String[] primaryKey, 
    String table) throws Exception{
    switch(type){
    case 1: // 新增，mkbm可为以逗号分隔的多个带引号的模块编码
		String mkbm = (String)data.get("mkbm");
		// A value starting with a quote is a comma list such as 'A','B'. Each token loses its
		// first and last character, and one row is inserted per code. mkbm must be non-empty,
		// because charAt(0) is read.
		if( mkbm.charAt(0)=='\'' ){
			StringTokenizer mkbms = new StringTokenizer(mkbm, ",");
			while(mkbms.hasMoreElements()){
				String one = mkbms.nextToken();
				String mkid = one.substring(1, one.length()-1);
				// The same map is reused, so only mkbm changes between inserts.
				data.put("mkbm",mkid);
				insertRow(table, data);
			}
		}
		else insertRow(table, data);
        break;
    case 2: // 修改
        Vector oprStrs = new Vector();
        Vector oprObjArrays = new Vector();

        // Update and delete name ZC_MODULEQX directly; the table and primaryKey arguments are used
        // only by the insert case.
        oprStrs.add("update ZC_MODULEQX set qxmc=? where mkbm=? AND qxid=?");
        oprObjArrays.add(new Object[]{data.get("qxmc"),data.get("mkbm"),data.get("qxid")});

        db.preparedUpdate(oprStrs, oprObjArrays, true);
        break;
    case 3: // 删除
        oprStrs = new Vector();
        oprObjArrays = new Vector();

        // Deletes one permission, identified by module code and QXID.
        oprStrs.add("delete from ZC_MODULEQX where mkbm=? and qxid=?");
        oprObjArrays.add(new Object[]{data.get("mkbm"),data.get("qxid")});

        db.preparedUpdate(oprStrs, oprObjArrays, true);
        break;
    }
}

}
