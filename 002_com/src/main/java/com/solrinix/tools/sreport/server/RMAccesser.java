/*
 * Static entry points to report model storage, each forwarding to one Accesser held by a lazily
 * created private instance. Every wrapper rethrows an Exception as a RuntimeException with its
 * text, and a ClassFormatError as a RuntimeException with no message.
 */
package com.solrinix.tools.sreport.server;

import com.solrinix.tools.sreport.data.ReportPageConfig;

import java.sql.Connection;
import java.util.List;
import java.util.Vector;

/**
 * <p>业务概要： 提供报表应用接口</p>
 */
public class RMAccesser {
	private final Accesser accesser = new Accesser();
	private static RMAccesser rma;
	
	private RMAccesser() throws Exception
	{
	}
    /**
     * The instance is built on the first call, and later calls reuse its Accesser.
     */
    private static Accesser getAccesser() throws Exception
    {
    	if(rma==null)
    		rma = new RMAccesser();
        return rma.accesser;
    }
	public static List getDeleteSql(String deleteModelName)
	{
		try
		{
			return getAccesser().getDeleteSql(deleteModelName);
		}
		catch(ClassFormatError cfe)
		{
			// ClassFormatError is an Error, not an Exception, so only this clause catches it.
			throw new RuntimeException();
		}
		catch(Exception ex)
		{
			// RuntimeExceptions from Accesser are wrapped again, so the message becomes the inner
			// exception's class name followed by its earlier message.
			throw new RuntimeException(ex.toString());
		}
	}

	public static Vector openSReportNames(Connection con)
	{
		try
		{
			return getAccesser().openSReportNames(con);
		}
		catch(ClassFormatError cfe)
		{
			throw new RuntimeException();
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex.toString());
		}
	}

	public static Vector getReportModel(String reportmodelname, Connection con)
	{
		try
		{
			return getAccesser().getReportModel(reportmodelname, con);
		}
		catch(ClassFormatError cfe)
		{
			throw new RuntimeException();
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex.toString());
		}
	}

	public static List getSaveSReportModelScript(String sreportModelName, Vector modelObjects, ReportPageConfig pd)
	{
		try
		{
			return getAccesser().getSaveSReportModelScript(sreportModelName, modelObjects, pd);
		}
		catch(ClassFormatError cfe)
		{
			throw new RuntimeException();
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex.toString());
		}
	}

}
