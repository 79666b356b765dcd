/*
 * Static facade for loading, listing, deleting and producing save scripts of report models, each
 * call forwarding to one shared Accesser held by a lazily created singleton. Every call goes
 * through getAccesser, which creates the instance on first use and then copies the two static
 * encoding fields onto the Accesser, so changes to showEncode or desEncode affect the next call.
 * Delete failures come back as false, while every other method rethrows failures as unchecked
 * exceptions.
 */
package com.solrinix.tools.sreport.server;

import com.solrinix.tools.sreport.data.ReportPageConfig;

import java.sql.Connection;
import java.util.Vector;

/**
 * 报表模型访问类
 *
 */

public class RMAccesser {
    public static final String ORACLE = "/";

    public static final String SQLSERVER = "go";
    private Accesser accesser = new Accesser();
    private static RMAccesser instance;

    /**
     * Static encodings read on every getAccesser call, not only at creation, so assigning a new
     * value here changes how later calls encode strings.
     */
    public static String showEncode = "gb2312";
    public static String desEncode = "gb2312";

    private RMAccesser() throws Exception {
    }

    /**
     * Lazily creates the singleton on first call and then, on every call, re-applies the current
     * static encodings before handing out the shared Accesser.
     */
    private static Accesser getAccesser() throws Exception {
        if (instance == null) instance = new RMAccesser();
        instance.accesser.setShowStringEncode(showEncode);
        instance.accesser.setDESStringEncode(desEncode);
        return instance.accesser;
    }

    /**
     * Returns false both when the Accesser reports failure and when any exception is thrown, so
     * callers cannot tell a missing model from a database error.
     */
    static boolean deleteSReportModel(String deleteModelName, Connection con) {
        try {
            return getAccesser().deleteSReportModel(deleteModelName, con);
        } catch (Exception ex) {
            return false;
        }
    }

    static Vector openSReportNames(Connection con) {
        try {
            return getAccesser().openSReportNames(con);
        } catch (Exception ex) {
            // Only the exception's toString text is kept, so the original cause and its stack
            // trace are not attached to the RuntimeException.
            throw new RuntimeException(ex.toString());
        }
    }


    /**
     * 获得一个名称为 reportmodelname的SReportModel
     *
     * @param reportmodelname String 所要取的报表名称
     * @param con             Connection 数据库连接
     * @return Vector
     */
    public static Vector getReportModel(String reportmodelname, Connection con) {
        try {
            return RMAccesser.getAccesser().getReportModel(reportmodelname, con);
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
    }

    /**
     * 得到SReportModel的保存脚本
     *
     * @param scriptType       String
     * @param sreportModelName String
     * @param con              Connection
     * @return StringBuffer
     */
    public static StringBuffer getSaveSReportModelScript(String scriptType, String sreportModelName, Connection con) {
        // Same wrapping rule as the other lookups: any checked or unchecked failure becomes a
        // RuntimeException carrying only the message text.
        try {
            return getAccesser().getSaveSReportModelScript(scriptType, sreportModelName, con);
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
    }

    /**
     * 得到SReportModel的保存脚本
     *
     * @param sreportModelName String
     * @param modelObjects     Vector
     * @param pd               ReportPageConfig
     * @return Vector
     */
    static Vector getSaveSReportModelScript(String sreportModelName,
            Vector modelObjects, ReportPageConfig pd) {
        // Builds the script from in-memory model objects and page settings rather than from a
        // connection, so no database access is passed in here.
        try {
            return getAccesser().getSaveSReportModelScript(sreportModelName,
                    modelObjects, pd);
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
    }

    /**
     * 得到SReportModel的保存脚本
     *
     * @param sreportModelName String
     * @param con              Connection
     * @return StringBuffer
     */
    public static StringBuffer getSaveSReportModelScript(String sreportModelName,
            Connection con) {
        try {
            return getAccesser().getSaveSReportModelScript(sreportModelName, con);
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
    }
}
