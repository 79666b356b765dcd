/*
 * Reads and writes ticket models stored in two tables: an index table holding one row of page
 * layout per model name, and an object table holding one row per placed object. The read methods
 * run SQL on the given connection directly. The save methods run nothing: they append SQL text to
 * one list and the matching parameter array to a second list, so the caller executes
 * updates.get(i) with values.get(i). A save script deletes the model's old rows, then inserts the
 * page row, then inserts one row per object.
 */
package com.solrinix.tools.tm.server;

import com.solrinix.design.data.PageData;
import com.solrinix.design.data.VOData;
import com.solrinix.tools.tm.data.TicketModelData;
import com.solrinix.tools.tm.gui.ImageVOData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

public class RMAccesser {
  private static String indexTableName = "ticketmodelindex";
  private static String objectTableName = "ticketobject";

  public RMAccesser(){
  }

  /**
   * 打开存在的票据模型名称
   *
   * @param con 连接
   * @return 存在的票据模型名称
   */
  public static Vector openTicketModelNames(Connection con) throws SQLException {
    // ORDER BY 1 sorts on the only selected column, the model name.
    StringBuffer sb = new StringBuffer("SELECT ticketmodelname FROM ");
    sb.append(indexTableName);
    sb.append(" ORDER BY 1");

    Statement state = null;
    Vector list = new Vector();
    try{
      state = con.createStatement();
      ResultSet result = null;
      result = state.executeQuery(getDesString(sb.toString()));
      String tempstr = null;
      while(result.next()) {
        tempstr = result.getString(1);
        // Null names become empty strings, so the returned vector holds no nulls.
        if (tempstr == null)
          tempstr = "";
        list.add(getShowString(tempstr));
      }
      state.close();
      return list;
    }finally{
      // The statement is closed here too when the query or a read throws.
      if (state != null){
        try{
          state.close();
        }catch(Exception e){
        }
      }
    }
  }

  /**
   * 取得票据模型数据
   * @param ticketmodelname 票据名称
   * @return 数据的向量
   * 第一个元素为PageData,第二个元素为VOData的Vector
   */
  public static Vector getTicketModel(String ticketmodelname,
                                       Connection con) {
		// Holds the PageData at index 0 and the Vector of VOData at index 1.
		Vector resultVec = new Vector(2);
		PageData pd = new PageData();
		Vector objectSet = new Vector(5, 2);
		VOData vodata = null;

		StringBuffer getIndex = new StringBuffer("SELECT imageablex,imageabley,");
		getIndex.append("pagewidth,pageheight,imagewidth,imageheight,pageorient,gridmessure,gridhgap,gridvgap");
		getIndex.append(" FROM ticketmodelindex WHERE ticketmodelname=?");

		StringBuffer getObject = new StringBuffer("SELECT votype,vox1,voy1,vowidth,");
		getObject.append("voheight,voname,voinfo,vofname,vofsize,vofstyle,voboolvalue,vointvalue,vointapp,vopx1,vopy1,pics,vointapp1,vointapp2,appendix3,appendix4,appendix5");
		// The sort returns objects top to bottom, then left to right within a row.
		getObject.append(" FROM ticketobject WHERE ticketmodelname=? ORDER BY voy1,vox1");

	  PreparedStatement state = null;
	  ResultSet result = null;
	  try{
		state = con.prepareStatement(getDesString(getIndex.toString()));
		state.setString(1, ticketmodelname);
		result = state.executeQuery();
		// Only the first matching index row is used.
		if (result.next()) {
		  pd.setAllAttr(result.getDouble(1), result.getDouble(2),
						result.getDouble(3), result.getDouble(4),
						result.getDouble(5), result.getDouble(6),
						result.getInt(7), result.getInt(8),
						result.getDouble(9), result.getDouble(10));
		}
		else {
		  // With no index row, the name still yields default page data. The object query then
		  // normally finds no rows, so the object vector is empty.
		  pd.setAllAttr(72.0, 72.0, 612.0, 792.0, 468.0, 648.0, 1, 2, 3.0, 3.0);
		}
		result.close();
		result = null;
		state.close();
		state = con.prepareStatement(getDesString(getObject.toString()));
		state.setString(1, ticketmodelname);
		result = state.executeQuery();
		// The column counter must follow the SELECT list order exactly. pics is the 16th column,
		// so it is read before vointapp1 and vointapp2.
		int column = 1;
		int votype;
		VOData vo;
		byte[] imageBytes;
		ImageVOData imageVO;
		int fontSize;
		while (result.next()) {
		  column = 1;
		  votype = result.getInt(column++);
		  // 类型30为图片控件
		  if (votype == 30) {
		  	vo = new ImageVOData();
		  } else {
		  	vo = new VOData();
		  }
		  vo.setVotype(votype);
		  vo.setX0(result.getInt(column++));
		  vo.setY0(result.getInt(column++));
		  vo.setWidth(result.getInt(column++));
		  vo.setHeight(result.getInt(column++));
		  vo.setName(getShowString(result.getString(column++)));
		  vo.setInfo(getShowString(result.getString(column++)));
		  vo.setFontName(getShowString(result.getString(column++)));
		  fontSize = result.getInt(column++);
		  // Font sizes below 1 are raised to 1, so a stored 0 or -3 becomes 1.
		  vo.setFontSize(fontSize > 1 ? fontSize : 1);
		  vo.setFontStyle(result.getInt(column++));
		  // Any non-zero stored byte reads as true, which matches the 1 or 0 that getInsertSql
		  // writes.
		  vo.setBoolValue(result.getByte(column++) != 0);
		  vo.setIntValue(result.getInt(column++));
		  vo.setIntAppendix(result.getInt(column++));
		  vo.setPX0(result.getInt(column++));
		  vo.setPY0(result.getInt(column++));
		  imageBytes = result.getBytes(column++);
		  // Bytes are kept only for type-30 objects and only when non-empty, so the empty arrays
		  // saved for other objects are dropped.
		  if ((imageBytes != null) && (imageBytes.length > 0) && (vo instanceof ImageVOData)) {
		  	imageVO = (ImageVOData) vo;
		  	imageVO.setPics(imageBytes);
		  }
		  // For type-2 objects with intValue 1, the info text is also copied into the value.
		  if( vo.getVotype()==2 && 
		      vo.getIntValue()==1
		    ) {
		    // 输出的内容字段
		    vo.setValue( vo.getInfo() );
		  }
		  vo.setIntAppendix1(result.getInt(column++));
		  vo.setIntAppendix2(result.getInt(column++));
		  vo.setAppendix3(result.getString(column++));
		  vo.setAppendix4(result.getString(column++));
		  vo.setAppendix5(result.getString(column++));
		  objectSet.add(vo);
		}
		result.close();
		state.close();
		resultVec.add(pd);
		resultVec.add(objectSet);
	  }catch(Exception sqlex){
		System.err.println(sqlex);
		throw new RuntimeException(sqlex.toString());
	  }finally{
		try{
		  if (result != null) {
			result.close();
		  }
		}catch(Exception ec){
		}
		try{
		  if (state != null) {
		  	state.close();
		  }
		}catch(Exception ec){
		}
		// The connection is rolled back after every call, whether it succeeds or fails, and any
		// SQLException from the rollback is ignored.
		try{
		  if (con != null) {
		  	con.rollback();
		  }
		}catch(SQLException ec){
		}
	  }
		return resultVec;
  }

  /**
   * 保存票据模型
   *
   * @param tmd 票据模型数据
   * @param sqls 更新语句的集合
   * @param values 更新语句参数的集合
   */
  public static void saveTicketModel(TicketModelData tmd,
  							  List sqls,List values){
  	saveTicketModel(tmd.getTicketName(), tmd.getVoObjects(), tmd.getPageData(), sqls, values);
  }

  private static void saveTicketModel(String ticketModelName, Vector modelObjects,
                               PageData pd,
                                List updateSqls,List values) {
	getSaveTicketModelScript(ticketModelName, modelObjects, pd, updateSqls,values);
  }
  
  /**
   * Each entry added to updates is paired with exactly one parameter array in values. For example,
   * a model with 3 objects produces 2 deletes, 1 page insert and 3 object inserts: 6 statements
   * and 6 arrays.
   */
  public static void getSaveTicketModelScript(String ticketModelName, Vector modelObjects,
			  PageData pd,List updates,List values) {
		getDeleteSql(ticketModelName,updates,values);
		updates.add(getDesString(getInsertSql(ticketModelName, pd,values)));
		VOData vod;
		for (int i = 0; i < modelObjects.size(); i++) {
		 vod = (VOData) modelObjects.elementAt(i);
		 updates.add(getDesString(getInsertSql(ticketModelName, vod,values)));
		}
  }

  /**
   * Object rows are deleted before the index row. Both statements take the model name as their
   * single parameter.
   */
  public static void getDeleteSql(String ticketModelName,List updates,List values) {
		StringBuffer sb = new StringBuffer(" DELETE FROM ");
		sb.append(objectTableName)
		  .append(" WHERE ticketmodelname=?");
		updates.add(getDesString(sb.toString()));
		values.add(new Object[] { ticketModelName });
		sb = new StringBuffer(" DELETE FROM ");
		sb.append(indexTableName)
		  .append(" WHERE ticketmodelname=?");
		updates.add(getDesString(sb.toString()));
		values.add(new Object[] { ticketModelName });
  }


  /**
   * The parameter array is added to values before the SQL text is returned, so the two lists stay
   * aligned once the caller adds the text. The array order must match the column list, where pics
   * comes after vointapp2, unlike the read query.
   */
  public static String getInsertSql(String tm, VOData vod,List values) {
    StringBuffer sb = new StringBuffer("INSERT INTO ");
    sb.append(objectTableName);
    sb.append("(ticketmodelname,votype,vox1,voy1,vowidth,voheight,voname,");
    sb.append("voinfo,vofname,vofsize,vofstyle,voboolvalue,vointvalue,vointapp,");
    sb.append("vopx1,vopy1,vointapp1,vointapp2,pics,appendix3,appendix4,appendix5)");
    sb.append("VALUES(");
    byte[] imageBytes = null;
    if (vod instanceof ImageVOData) {
		ImageVOData imageVO = (ImageVOData) vod;
		imageBytes = imageVO.getPics();
	}
	// Objects without image data store an empty array rather than null.
	if (imageBytes == null) {
		imageBytes = new byte[0];
	}
    Object[] fieldsValue = new Object[] {
       tm,
       new Integer(vod.getVotype()),
       new Integer(vod.getX0()),
       new Integer(vod.getY0()),
       new Integer(vod.getWidth()),
       new Integer(vod.getHeight()),
       vod.getName(),
       vod.getInfo(),
       vod.getFontName(),
       new Integer(vod.getFontSize()),
       new Integer(vod.getFontStyle()),
       new Integer(vod.getBoolValue() ? 1 : 0),
       new Integer(vod.getIntValue()),
       new Integer(vod.getIntAppendix()),
       new Integer(vod.getPX0()),
       new Integer(vod.getPY0()),
       new Integer(vod.getIntAppendix1()),
       new Integer(vod.getIntAppendix2()),
       imageBytes,
       vod.getAppendix3(),
       vod.getAppendix4(),
       vod.getAppendix5()
       };
	values.add(fieldsValue);
	// One placeholder is built per array element, so 22 values give 22 question marks and the
	// count cannot drift from the array.
	for(int i=0; i<fieldsValue.length; i++) {
       if(i > 0) { sb.append(','); }
       sb.append('?');
    }
    sb.append(')');
    return sb.toString();
  }

  /**
   * Builds the 11-column page-row insert and appends its parameter array to values. The imagewidth
   * and imageheight columns receive the imageable width and height.
   */
  public static String getInsertSql(String tm, PageData pd,List values) {
    StringBuffer sb = new StringBuffer("INSERT INTO ");
    sb.append(indexTableName);
    sb.append("(ticketmodelname,imageablex,imageabley,pagewidth,pageheight,imagewidth,");
    sb.append("imageheight,pageorient,gridmessure,gridhgap,gridvgap)");
    sb.append("VALUES(");

    Object[] fieldsValue = new Object[] {
         tm,
         new Double(pd.getImageablex()),
         new Double(pd.getImageabley()),
         new Double(pd.getPagewidth()),
         new Double(pd.getPageheight()),
         new Double(pd.getImageablewidth()),
         new Double(pd.getImageableheight()),
         new Integer(pd.getPageorient()),
         new Integer(pd.getGridmessure()),
         new Double(pd.getGridhgap()),
         new Double(pd.getGridvgap())
         };
     values.add(fieldsValue);
    for(int i=0; i<fieldsValue.length; i++) {
    	if(i > 0) { sb.append(','); }
        sb.append('?');
    }
    sb.append(')');
    return sb.toString();
  }

  /**
   * Returns SQL text unchanged.
   */
  private static String getDesString(String str) {
    return str;
  }

  /**
   * Returns strings read from the database unchanged, so null stays null.
   */
  private static String getShowString(String str) {
    return str;
  }

  /**
   * Doubles each single quote, turning it's into it''s. Null or quote-free input is returned as
   * is.
   */
  private static String adaptString(String sourceString) {
    if(sourceString == null || sourceString.indexOf('\'') < 0) {
    	return sourceString;
    }else{
      StringBuffer sourceBuffer = new StringBuffer(sourceString.length());
      for(int i=0; i<sourceString.length(); i++) {
           if(sourceString.charAt(i) == '\'') {
        	   sourceBuffer.append('\'');
           }
           sourceBuffer.append(sourceString.charAt(i));
      }
      return sourceBuffer.toString();
    }
  }
}
