/*
 * Reads, writes, deletes and exports ticket models kept in two tables: one index row per model
 * holds page settings, and one object row holds each page element. Saving builds a list of SQL
 * strings with getSaveTicketModelScript (two deletes, the page insert, then one insert per
 * element), and runTicketModelSave runs that list in a single transaction. The script export reads
 * the model back through getTicketModel and reuses the same list. Names and text values are
 * quote-escaped by escapeQuotes, statements pass through toDbString, and text read back passes
 * through fromDbString, both using the shared encoding fields.
 */
package com.solrinix.tools.tm.server;

import com.solrinix.design.data.PageData;
import com.solrinix.design.data.VOData;
import com.solrinix.tools.tm.data.TicketModelData;
import com.solrinix.tools.tm.gui.BarCodeVOData;
import com.solrinix.tools.tm.gui.ImageVOData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class RMAccesser {
	/**
	 * The script export writes one of these separators after each statement.
	 */
	public static String ORACLE = "/";
	public static String SQLSERVER = "go";
	private static String tableIndexName = "ticketmodelindex"; //存储页面信息的数据库表
	private static String tableObjectName = "ticketobject"; //存储页面元素的数据库表

/**
 * toDbString encodes with showEncode and decodes with desEncode, and fromDbString does the
 * reverse; both fields are public and mutable, so changing one alters every later statement and
 * read.
 */
public static String showEncode = "gb2312";  //显示所用的编码方式，有SQL语句的执行结果中转为此编码。
public static String desEncode = "gb2312";
/**
 * 从数据集Connection中删除给定的删除模型名为deleteModelName的
 * 记录
 * @param deleteModelName
 * @param con
 * @return boolean
 */
static boolean deleteTicketModel(String deleteModelName,Connection con){
	boolean success = true;
	Statement state = null;
	boolean commit = true;
	try{
	// Remembers the caller's auto-commit mode so the finally block can restore it; if this call
	// throws, commit stays true and auto-commit is turned back on.
	commit = con.getAutoCommit();
	con.setAutoCommit(false);
	// The index row is deleted first, then the element rows; both deletes commit together, and any
	// exception rolls them back and yields false. A name that matches no rows still returns true.
	state = con.createStatement();
	StringBuffer sb = new StringBuffer("delete from ");
	sb.append(tableIndexName);
	sb.append(" where ticketmodelname='").append(escapeQuotes(deleteModelName)).append("'");
	state.executeUpdate(toDbString(sb.toString()));
	sb = new StringBuffer("delete from ");
	sb.append(tableObjectName);
	sb.append(" where ticketmodelname='").append(escapeQuotes(deleteModelName)).append("'");
	state.executeUpdate(toDbString(sb.toString()));
	con.commit();
	state.close();
	}catch(Exception ex){
		success = false;
		try{
			con.rollback();
			if(state!=null)
				state.close();
		}catch(Exception e){}
	}
	finally{
		try{ con.setAutoCommit(commit); }catch(Exception e){}
	}
	return success;
}

/**
 * 查询数据库con中所有模型名称，并返回此名称列表
 * @param con
 * @return Vector
 */
static Vector openTicketModelNames(Connection con) throws SQLException{
	// The database sorts the names; a null name is kept as an empty string, so the list has one
	// entry per row.
	StringBuffer sb = new StringBuffer("select ticketmodelname from ");
	sb.append(tableIndexName);
	sb.append(" order by ticketmodelname");
	Statement state = null;
	Vector list = new Vector();
	try{
	state = con.createStatement();
	ResultSet result = state.executeQuery(toDbString(sb.toString()));
	String tempstr = null;
	while(result.next()){
		tempstr = result.getString(1);
		if(tempstr==null)
			tempstr = "";
		list.addElement(fromDbString(tempstr));
		}
	state.close();
	}finally{
		if(state!=null)
			try{ state.close(); }catch(Exception e){}
	}
	return list;
}

/**
 * Returns a two-element Vector: element 0 is the PageData and element 1 is a Vector of VOData in
 * row order. An SQLException is printed and rethrown as a RuntimeException, so callers never get a
 * partial result from it.
 */
public static Vector getTicketModel(String ticketmodelname,Connection con){
	Vector resultVec = new Vector(2);	
	PageData pd = new PageData();
	Vector objectSet = new Vector(5,2);	
	VOData vodata = null;
	StringBuffer getIndex = new StringBuffer("select imageablex,imageabley,")
								.append("pagewidth,pageheight,imagewidth,imageheight,pageorient,gridmessure,gridhgap,gridvgap")
								.append(" from ticketmodelindex where ticketmodelname ='").append(escapeQuotes(ticketmodelname)).append("'");
	StringBuffer getObject = new StringBuffer("select votype,vox1,voy1,vowidth,")
								.append("voheight,voname,voinfo,vofname,vofsize,vofstyle,voboolvalue,vointvalue,vointapp,vopx1,vopy1,pics,vointapp1")
								.append(" from ticketobject where ticketmodelname = '").append(escapeQuotes(ticketmodelname)).append("'");
	Statement state = null;
	try{
		state = con.createStatement();
		ResultSet result = state.executeQuery(toDbString(getIndex.toString()));
		// Only the first matching index row is read; with none, a fixed default page is used, so a
		// model with elements but no page row still loads.
		if(result.next()){
			pd.setAllAttr(result.getDouble(1), result.getDouble(2), result.getDouble(3), result.getDouble(4),
					result.getDouble(5), result.getDouble(6), result.getInt(7), result.getInt(8),
					result.getDouble(9), result.getDouble(10));
		}
		else{
			//无页面记录时使用默认页面设置
			pd.setAllAttr(72d, 72d, 612d, 792d, 468d, 648d, 1, 2, 3d, 3d);
		}
		result.close();
		state.close();
		
		state = con.createStatement();
		result = state.executeQuery(toDbString(getObject.toString()));
		String tempstr = null;
		while(result.next()){
			// Types 30 and 31 become ImageVOData and 32 becomes BarCodeVOData, so image bytes can
			// be attached further down; every other type uses plain VOData.
			int votype = result.getInt(1);
			if(votype==30||votype==31)
				vodata = new ImageVOData();
			else if(votype==32)
				vodata = new BarCodeVOData();
			else
				vodata = new VOData();
			vodata.setVotype(votype);
			tempstr = result.getString(2);
			if(tempstr==null)
				tempstr = "";
			vodata.setX0(Integer.parseInt(tempstr));
			tempstr = result.getString(3);
			if(tempstr==null)
				tempstr = "";
			vodata.setY0(Integer.parseInt(tempstr));
			tempstr = result.getString(4);
			if(tempstr==null)
				tempstr = "";
			vodata.setWidth(Integer.parseInt(tempstr));
			tempstr = result.getString(5);
			if(tempstr==null)
				tempstr = "";
			vodata.setHeight(Integer.parseInt(tempstr));
			tempstr = result.getString(6);
			if(tempstr==null)
				tempstr = "";
			vodata.setName(fromDbString(tempstr));
			
			tempstr = result.getString(7);
			if(tempstr==null)
				tempstr = "";
			vodata.setInfo(fromDbString(tempstr));
			tempstr = result.getString(8);
			if(tempstr==null)
				tempstr = "";
			vodata.setFontName(fromDbString(tempstr));
			
			tempstr = result.getString(9);
			if(tempstr==null)
				tempstr = "";
			vodata.setFontSize(Integer.parseInt(tempstr));
			tempstr = result.getString(10);
			if(tempstr==null)
				tempstr = "";
			vodata.setFontStyle(Integer.parseInt(tempstr));
			// The flag maps "0" or null to false and "1" to true; any other text leaves the
			// object's default value untouched.
			tempstr = result.getString(11);
			if(tempstr==null)
				tempstr="0";
			if(tempstr.equals("0"))
				vodata.setBoolValue(false);
			else if(tempstr.equals("1"))
			vodata.setBoolValue(true);
			tempstr = result.getString(12);
			if(tempstr==null)
				tempstr = "";
			vodata.setIntValue(Integer.parseInt(tempstr));
			tempstr = result.getString(13);
			if(tempstr==null)
				tempstr = "";
			vodata.setIntAppendix(Integer.parseInt(tempstr));
			tempstr = result.getString(14);
			if(tempstr==null)
				tempstr = "";
			vodata.setPX0(Integer.parseInt(tempstr));
			tempstr = result.getString(15);
			if(tempstr==null)
				tempstr = "";
			vodata.setPY0(Integer.parseInt(tempstr));
			// Bytes from the pics column are applied only to image objects; on other types they
			// are ignored.
			Object obj = result.getObject(16);
			if(obj!=null && vodata instanceof ImageVOData){
					((ImageVOData)vodata).setPics((byte[])obj);	
					}
			// Unlike the other numeric columns, a null here is read as 0.
			tempstr = result.getString(17);
			if(tempstr==null)
				tempstr = "0";
			vodata.setIntAppendix1(Integer.parseInt(tempstr));
			
			/*类型为2且intValue为1时，以info作为值*/
			if(vodata.getVotype()==2 && vodata.getIntValue() == 1){
				vodata.setValue(vodata.getInfo());
			}
			objectSet.addElement(vodata);
		}
		result.close();
		state.close();	
		// The PageData goes in before the element list, matching the positions the script export
		// reads.
		resultVec.addElement(pd);
		resultVec.addElement(objectSet);
	}
	catch(SQLException sqlex){
	sqlex.printStackTrace();	
	throw new RuntimeException(sqlex.toString());
	}
	finally{
		if(state!=null)
			try{ state.close(); }catch(Exception e){}
	}
	return resultVec;
}

public static StringBuffer getSaveTicketModelScript(String scriptType,String ticketmodelname,Connection con){
	// Any script type that is neither separator falls back to ORACLE.
	if(!(scriptType.equals(ORACLE)||scriptType.equals(SQLSERVER)))
		scriptType = ORACLE;
	Vector resultVec = getTicketModel(ticketmodelname,con);
	// Reloads the stored model and rebuilds its save statements, so the export shows what is in
	// the database. The object inserts list no pics column, so image bytes are not in the text.
	resultVec = getSaveTicketModelScript(ticketmodelname,(Vector)resultVec.elementAt(1),(PageData)resultVec.elementAt(0));
	StringBuffer sb = new StringBuffer("");
	sb.append("/* TicketModel ").append(ticketmodelname).append(" */\n");
	// Example: a model with one element exported with SQLSERVER gives the header comment, then
	// four statements, each followed by a line holding go.
	for(int i=0;i<resultVec.size();i++){
		sb.append(resultVec.elementAt(i).toString());
		sb.append("\n").append(scriptType).append("\n");
	}
	return sb;
}

public static StringBuffer getSaveTicketModelScript(String ticketmodelname,Connection con){
	return getSaveTicketModelScript(ORACLE,ticketmodelname,con);
}


/**
 * 保存模型用
 * @param tmd
 */
public static boolean saveTicketModel(TicketModelData tmd,Connection con){
	return runTicketModelSave(tmd.getTicketName(),tmd.getVoObjects(),tmd.getPageData(),con);
}


/**
 * The delete of old rows and every insert commit together; an SQLException rolls all of them back
 * and returns false.
 */
private static boolean runTicketModelSave(String ticketModelName, Vector modelObjects,PageData pd,Connection con){
	Vector updates = getSaveTicketModelScript(ticketModelName,modelObjects,pd);
	boolean isSuccess = true;
	Statement st = null;
	boolean commit = false;
	try{
		commit = con.getAutoCommit();
		st = con.createStatement();
		con.setAutoCommit(false);
		for(int i=0;i<updates.size();i++){
			// Statement i maps to element i-3, so the statement list and modelObjects must stay in
			// the same order.
			Object vod = i>2?modelObjects.elementAt(i-3):null; //前三条为两条删除和页面记录的插入
			if(vod instanceof ImageVOData && ((ImageVOData)vod).getPics()!=null){
				//图片字节不能写进SQL文本，加上pics列以参数写入
				PreparedStatement ps = con.prepareStatement(updates.get(i).toString()
						.replaceFirst(",vointapp1\\)", ",vointapp1,pics)").replaceFirst("\\)$", ",?)"));
				ps.setBytes(1, ((ImageVOData)vod).getPics());
				ps.executeUpdate();
				ps.close();
			}
			else
				st.executeUpdate(updates.get(i).toString());
		}
        con.commit();
        st.close();
	}catch(SQLException ex){
		isSuccess = false;
		try{
			con.rollback();
		}catch(SQLException e ){
		}
	}
	finally{
		// Restores the caller's auto-commit mode whether the save succeeded or not.
		try{
		if(st!=null)
			st.close();
		con.setAutoCommit(commit);
		}catch(Throwable t){}
	}
	return isSuccess;
}

static Vector getSaveTicketModelScript(String ticketModelName, Vector modelObjects,PageData pd){
	// The element rows are deleted before the index row, and the page insert precedes the element
	// inserts; runTicketModelSave relies on exactly three leading statements.
	Vector updates = new Vector(5,2);
	StringBuffer sb = new StringBuffer("delete from ").append(tableObjectName).append(
			" where ticketmodelname='").append(escapeQuotes(ticketModelName)).append("'");
	updates.addElement(toDbString(sb.toString()));
	sb = new StringBuffer("delete from ").append(tableIndexName).append(
			" where ticketmodelname='").append(escapeQuotes(ticketModelName)).append("'");
	updates.addElement(toDbString(sb.toString()));
	updates.addElement(toDbString(getInsertSql(ticketModelName,pd)));
	VOData vod = null;
	for(int i=0;i<modelObjects.size();i++){
		vod = (VOData)modelObjects.elementAt(i);
		updates.addElement(toDbString(getInsertSql(ticketModelName,vod)));
	}
	return updates;
}

/**
 * Builds a literal insert for one element: text fields are quote-escaped, null text becomes an
 * empty string, and the boolean is written as 1 or 0 to match how getTicketModel reads it back.
 */
static String getInsertSql(String tm, VOData vod) {
	StringBuffer sb = new StringBuffer("insert into ");
	sb.append(tableObjectName).append(" (ticketmodelname,votype,vox1,voy1,vowidth,voheight,voname,voinfo,vofname,vofsize,vofstyle,voboolvalue,vointvalue,vointapp,vopx1,vopy1,vointapp1)");
	sb.append(" values('").append(escapeQuotes(tm)).append("',").append(vod.getVotype())
			.append(",").append(vod.getX0()).append(",").append(vod.getY0())
			.append(",").append(vod.getWidth()).append(",").append(
					vod.getHeight()).append(",").append("'").append(escapeQuotes(vod.getName()))
			.append("'").append(",").append("'").append(escapeQuotes(vod.getInfo()))
			.append("'").append(",").append("'").append(escapeQuotes(vod.getFontName()))
			.append("'").append(",").append(vod.getFontSize())
			.append(",").append(vod.getFontStyle()).append(",").append(vod.getBoolValue()?1:0)
			.append(",").append(vod.getIntValue()).append(",").append(vod.getIntAppendix())
			.append(",").append(vod.getPX0()).append(",").append(
					vod.getPY0()).append(",").append(vod.getIntAppendix1()).append(")");
	return sb.toString();
	}

/**
 * Writes the page numbers as literals in the same column order that getTicketModel reads them.
 */
static String getInsertSql(String tm,PageData pd){
	StringBuffer sb = new StringBuffer("insert into ").append(
			tableIndexName);
	sb.append("(ticketmodelname,imageablex,imageabley,pagewidth,pageheight,imagewidth,");
	sb.append("imageheight,pageorient,gridmessure,gridhgap,gridvgap)");
	sb.append(" values('").append(escapeQuotes(tm)).append("',").append(pd.getImageablex())
			.append(",").append(pd.getImageabley()).append(",").append(
					pd.getPagewidth()).append(",").append(pd.getPageheight()).append(",").append(
							pd.getImageablewidth()).append(",").append(pd.getImageableheight()).append(",").append(
									pd.getPageorient()).append(",");
	sb.append(pd.getGridmessure()).append(",").append(pd.getGridhgap()).append(",").append(pd.getGridvgap()).append(")");
	return sb.toString();
	}

private static String toDbString(String str){
	String newString = str;
	// If encoding fails, the stack trace is printed and the text is returned unchanged.
	try{
		newString = new String(str.getBytes(showEncode),desEncode);
	}
	catch(Exception ex){
		ex.printStackTrace();
	}
	return newString;
}

private static String fromDbString(String str){
	String newString = str;
	// Reverse of toDbString; any failure is ignored and the text is returned as read.
	try{
		newString = new String(str.getBytes(desEncode),showEncode);
	}
	catch(Exception e){
		
	}
	return newString;
}

/**
 * 将信息中的单引号转成两个单引号
 * @param sourceString
 * @return String
 */
private static String escapeQuotes(String sourceString){
	// Null becomes an empty string, so a null name or field is stored as ''. Example: it's becomes
	// it''s, which SQL reads back as a single quote.
	if(sourceString==null)
		return "";
	StringBuffer sourceBuffer = new StringBuffer();
	for(int i=0;i<sourceString.length();i++){
		if(sourceString.charAt(i)=='\'')
			sourceBuffer.append('\'');
		sourceBuffer.append(sourceString.charAt(i));
	}
	return sourceBuffer.toString();
}

	
}
