/*
 * Reads, lists and deletes report models kept in two tables keyed by model name: one page-layout
 * row in the index table and any number of element rows in the object table. getReportModel and
 * openSReportNames query through a supplied Connection. The save and delete methods only build SQL
 * text for the caller to run, doubling single quotes in names. The save script deletes both
 * tables' rows before inserting, so running it in order replaces a model as a whole.
 */
package com.solrinix.tools.sreport.server;

import com.solrinix.design.data.VOData;
import com.solrinix.tools.sreport.data.ReportPageConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * <p>类的用户依赖于以下表：
 * <u>sreportmodelindex</u>，详见功能描述；
 * <u>sreportobject</u>，详见功能描述；</p>
 */
public final class Accesser {	
    private static final String indexTableName = "sreportmodelindex";
    private static final String objectTableName = "sreportobject";
    
	/**
	 * Returns a Vector whose element 0 is the ReportPageConfig and element 1 a Vector of VOData.
	 * If no index row matches, the config stays as constructed. Any failure is printed and
	 * rethrown as a RuntimeException carrying only its text.
	 */
	public final Vector getReportModel(String reportmodelname, Connection con)
	{
		Vector resultVec = new Vector(2);
		ReportPageConfig rpc = new ReportPageConfig();
		Vector objectSet = new Vector(5, 2);
		StringBuffer getIndex = new StringBuffer("SELECT imageablex,imageabley,").append("pagewidth,pageheight,imagewidth,imageheight,pageorient").append(" FROM ").append(indexTableName).append(" WHERE sreportmodelname=?");
		// ORDER BY 1,3,2 sorts by votype, then voy1, then vox1.
		StringBuffer getObject = new StringBuffer("SELECT votype,vox1,voy1,vopx1,vopy1,vowidth,").append("voheight,voname,voinfo,vofname,vofsize,vofstyle,vointvalue,vointapp,vointapp2").append(" FROM ").append(objectTableName).append(" WHERE sreportmodelname=?").append(" ORDER BY 1,3,2");
		Statement state = null;
		ResultSet result = null;
		try
		{
			PreparedStatement indexState = con.prepareStatement(getIndex.toString());
			// state always refers to the statement currently open, so the finally block can close
			// it if a later step throws.
			state = indexState;
			indexState.setString(1, reportmodelname);
			result = indexState.executeQuery();
			// Only the first matching index row is used.
			if(result.next())
			{
				// The counter is incremented before each read, so columns 1 to 7 are read in
				// select-list order; the seventh, pageorient, is read as an int.
				int column = 0;
				column++;
				double imageablex = result.getDouble(column);
				column++;
				double imageabley = result.getDouble(column);
				column++;
				double pagewidth = result.getDouble(column);
				column++;
				double pageheight = result.getDouble(column);
				column++;
				double imageablewidth = result.getDouble(column);
				column++;
				double imageableheight = result.getDouble(column);
				column++;
				rpc.setAllAttr(imageablex, imageabley, pagewidth, pageheight, imageablewidth, imageableheight, result.getInt(column));
			}
			// These are closed before the variables are reused; the finally block closes them
			// again, and its empty catches absorb any error from that.
			result.close();
			state.close();
			PreparedStatement objectState = con.prepareStatement(getObject.toString());
			state = objectState;
			objectState.setString(1, reportmodelname);
			result = objectState.executeQuery();
			com.solrinix.design.data.VOData vodata = null;
			do
			{
				if(!result.next())
					break;
				vodata = new VOData();
				// column++ yields the value before incrementing, so the reads run 1 through 15 in
				// select-list order.
				int column = 1;
				vodata.setVotype(result.getInt(column++));
				vodata.setX0(result.getInt(column++));
				vodata.setY0(result.getInt(column++));
				vodata.setPX0(result.getInt(column++));
				vodata.setPY0(result.getInt(column++));
				vodata.setWidth(result.getInt(column++));
				vodata.setHeight(result.getInt(column++));
				vodata.setName(result.getString(column++));
				vodata.setInfo(result.getString(column++));
				vodata.setFontName(result.getString(column++));
				vodata.setFontSize(result.getInt(column++));
				vodata.setFontStyle(result.getInt(column++));
				vodata.setIntValue(result.getInt(column++));
				vodata.setIntAppendix(result.getInt(column++));
				vodata.setIntAppendix2(result.getInt(column++));
				objectSet.addElement(vodata);
			} while(true);
			result.close();
			state.close();
			resultVec.addElement(rpc);
			resultVec.addElement(objectSet);
		}
		catch(Exception sqlex)
		{
			System.err.println(sqlex);
			throw new RuntimeException(sqlex.toString());
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
			}
			catch (Exception e) {}
			try
			{
				if (state != null)
					state.close();
			}
			catch (Exception e) {}
		}
		return resultVec;
	}

	/**
	 * The two deletes come first so the index insert and object inserts don't add to existing
	 * rows. modelObjects must hold only VOData, or the cast throws ClassCastException.
	 */
	public List getSaveSReportModelScript(String sreportModelName, Vector modelObjects, ReportPageConfig pd)
	{
		List updates = new ArrayList();
		StringBuffer sb=null;
		sb = new StringBuffer(" DELETE FROM ").append(objectTableName).append(" WHERE sreportmodelname=").append('\'').append(adaptNullableString(sreportModelName)).append('\'');
		updates.add(sb.toString());
		sb = new StringBuffer(" DELETE FROM ").append(indexTableName).append(" WHERE sreportmodelname=").append('\'').append(adaptNullableString(sreportModelName)).append('\'');
		updates.add(sb.toString());
		updates.add(getInsertSql(sreportModelName, pd));
		for(int i=0;i<modelObjects.size();i++)
		{
			com.solrinix.design.data.VOData vod = (com.solrinix.design.data.VOData)modelObjects.elementAt(i);
			updates.add(getInsertSql(sreportModelName, vod));
		}
		return updates;
	}

	private String getInsertSql(String srmn, ReportPageConfig rpc)
	{
		StringBuffer sb = new StringBuffer("INSERT INTO ").append(indexTableName);
		sb.append("(sreportmodelname,imageablex,imageabley,pagewidth,pageheight,imagewidth,");
		sb.append("imageheight,pageorient)");
		sb.append("VALUES(").append('\'').append(adaptNullableString(srmn)).append("',");
		switch(rpc.getPageorient())
		{
		case 0:
			// Orientation 0 stores the area rotated: x takes imageabley, y takes pagewidth minus
			// imageablewidth minus imageablex, and the width and height pairs are swapped. For
			// example, pagewidth 600, imageablewidth 500 and imageablex 40 store y as 60.
			sb.append(rpc.getImageabley()).append(',').append(rpc.getPagewidth() - rpc.getImageablewidth() - rpc.getImageablex()).append(',').append(rpc.getPageheight()).append(',').append(rpc.getPagewidth()).append(',').append(rpc.getImageableheight()).append(',').append(rpc.getImageablewidth()).append(',').append(rpc.getPageorient()).append(")");
			break;

		case 1:
			// Orientation 1 stores the values as they are held.
			sb.append(rpc.getImageablex()).append(',').append(rpc.getImageabley()).append(',').append(rpc.getPagewidth()).append(',').append(rpc.getPageheight()).append(',').append(rpc.getImageablewidth()).append(',').append(rpc.getImageableheight()).append(',').append(rpc.getPageorient()).append(")");
			break;
		}
		return sb.toString();
	}

	private String getInsertSql(String srmn, com.solrinix.design.data.VOData vod)
	{
		StringBuffer sb = new StringBuffer("INSERT INTO ");
		sb.append(objectTableName).append("(sreportmodelname,votype,vox1,voy1,vopx1,vopy1,vowidth,voheight,voname,voinfo,vofname,vofsize,vofstyle,vointvalue,vointapp,vointapp2)");
		// Column order matches what getReportModel reads. Name and info are always quoted and pass
		// through adaptString, so a null there throws NullPointerException. A null font name is
		// written as SQL null.
		sb.append(" VALUES('").append(adaptNullableString(srmn)).append("',").append(vod.getVotype()).append(',').append(vod.getX0()).append(',').append(vod.getY0()).append(',').append(vod.getPX0()).append(',').append(vod.getPY0()).append(',').append(vod.getWidth()).append(',').append(vod.getHeight()).append(",'").append(adaptString(vod.getName())).append('\'').append(",'").append(adaptString(vod.getInfo())).append('\'').append(",").append(vod.getFontName() == null ? "null" : "'" + adaptString(vod.getFontName()) + "'").append(',').append(vod.getFontSize()).append(',').append(vod.getFontStyle()).append(',').append(vod.getIntValue()).append(',').append(vod.getIntAppendix()).append(',').append(vod.getIntAppendix2()).append(")");
		return sb.toString();
	}

	/**
	 * The object rows are deleted before the index row. A null name is appended by StringBuffer as
	 * the text null, giving sreportmodelname='null'.
	 */
	public List getDeleteSql(String deleteModelName)
	{
		List sqls = new ArrayList(2);
		StringBuffer sb = null;
		sb = new StringBuffer(" DELETE FROM ").append(objectTableName).append(" WHERE sreportmodelname=").append('\'').append(adaptNullableString(deleteModelName)).append('\'');
		sqls.add(sb.toString());
		sb.setLength(0);
		sb = new StringBuffer("DELETE FROM ").append(indexTableName).append(" WHERE sreportmodelname=").append('\'').append(adaptNullableString(deleteModelName)).append('\'');
		sqls.add(sb.toString());
		return sqls;
	}

	/**
	 * Lists every model name in ascending order, one entry per index row. A null name becomes the
	 * empty string. Failures are rethrown as RuntimeException with the message text.
	 */
	public Vector openSReportNames(Connection con)
	{
		StringBuffer sb = new StringBuffer("SELECT sreportmodelname FROM ").append(indexTableName).append(" ORDER BY 1");
		Statement state = null;
		ResultSet result = null;
		Vector list = new Vector();
		try
		{
			String tempstr = null;
			state = con.createStatement();
			result = state.executeQuery(sb.toString());
			// The update clause adds tempstr after each body run, so the null-to-empty
			// substitution is done before the add.
			for(; result.next(); list.addElement(tempstr))
			{
				tempstr = result.getString(1);
				if(tempstr == null)
					tempstr = "";
			}

			state.close();
		}
		catch(Exception e)
		{
			throw new RuntimeException(e.toString());
		}
		finally
		{
			if(state != null)
				try
				{
					state.close();
				}
				catch(Exception exception) { }
		}
		return list;
	}

	/**
	 * 将单引号加倍，使字符串可放入SQL字符常量中
	 */
	private static String adaptString(String sourceString)
	{
		// Each quote is written twice, e.g. It's becomes It''s. A null argument throws
		// NullPointerException.
		StringBuffer sourceBuffer = new StringBuffer();
		for(int i = 0; i < sourceString.length(); i++)
		{
			if(sourceString.charAt(i) == '\'')
				sourceBuffer.append('\'');
			sourceBuffer.append(sourceString.charAt(i));
		}

		return sourceBuffer.toString();
	}

	/**
	 * 同adaptString，但null原样返回
	 */
	private static String adaptNullableString(String sourceString)
	{
		return sourceString == null ? null : adaptString(sourceString);
	}

    
}
