/*
 * Stores and loads report templates in SQL tables keyed by model name: page geometry in an index
 * table, drawn objects in an object table, and body column titles in a title table. All SQL is
 * built as text, with the name quoted through escapeQuotes. Each statement sent, and most text
 * columns read, pass through the display/database encoding pair. getReportModel is the single
 * loader. Both string-returning script builders call it, normalise the page through
 * java.awt.print.PageFormat and turn the result into a delete-then-insert script. Statements are
 * created per query on a Connection the caller supplies, and this class never closes that
 * connection.
 */
package com.solrinix.tools.sreport.server;

import com.solrinix.design.data.VOData;
import com.solrinix.tools.sreport.data.BodyTitle;
import com.solrinix.tools.sreport.data.ReportPageConfig;
import com.solrinix.tools.sreport.gui.SBarCodeVOData;
import com.solrinix.tools.sreport.gui.SImgVOData;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public final class Accesser
{
  /**
   * Terminators written on their own line after each statement of a save script. The scriptType
   * overload falls back to ORACLE for any other value.
   */
  public static final String ORACLE = "/";
  public static final String SQLSERVER = "go";
  private final static String SREPORT_MODEL_INDEX_TABLE = "sreportmodelindex";
  private final static String SREPORT_OBJECT_TABLE = "sreportobject";
  // 输出编码
  private String showStringEncode = "gb2312";
  // 数据库库编码
  private String desStringEncode = "gb2312";
  public Accesser()
  {
    super();
  }


  /**
   * 设置输出编码
   */
  public void setShowStringEncode(String encode)
  {
    this.showStringEncode = encode;
  }
  public void setDESStringEncode(String encode)
  {
    this.desStringEncode = encode;
  }
  /**
   * Re-decodes text for the database: it encodes with showStringEncode, then decodes those bytes
   * as desStringEncode. Both default to gb2312, which round-trips characters that charset can
   * encode. A bad charset name prints the stack trace and returns str unchanged, and a null str
   * comes back as null.
   */
  private String toDesEncoding(String str)
  {
    String newString = str;
    try
    {
      newString = new String(str.getBytes(showStringEncode), desStringEncode);
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return newString;
  }
  /**
   * Reverse of toDesEncoding, applied to values read back from the database. Any error silently
   * returns the input.
   */
  private String fromDesEncoding(String str)
  {
    String newString = str;
    try
    {
      newString = new String(str.getBytes(desStringEncode), showStringEncode);
    } catch (Exception e)
    {
    }
    return newString;
  }

  /**
   * Loads a model by name with three queries and returns a Vector holding a ReportPageConfig, a
   * Vector of VOData and a Vector of BodyTitle, in that order. Callers read it by position.
   * String.valueOf turns a null name into the text null before quoting.
   */
  public final Vector getReportModel(String reportmodelname,
      Connection con)
  {
    Vector resultVec = new Vector(2);
    ReportPageConfig rpc = new ReportPageConfig();
    Vector objectSet = new Vector(5, 2);
    StringBuffer getIndex = new StringBuffer(
            "select imageablex,imageabley,")
      .append(
            "pagewidth,pageheight,imagewidth,imageheight,pageorient")
      .append(" from ")
      .append(SREPORT_MODEL_INDEX_TABLE)
      .append(" where sreportmodelname ='")
      .append(escapeQuotes(String.valueOf(reportmodelname))).append("'");
    StringBuffer getObject =
      new StringBuffer("select votype,vox1,voy1,vowidth,")
      .append("voheight,voname,voinfo,vofname,vofsize,vofstyle,vointvalue,vointapp,vopx1,vopy1")
      .append(" from ").append(SREPORT_OBJECT_TABLE)
      .append(" where sreportmodelname = '")
      .append(escapeQuotes(String.valueOf(reportmodelname))).append("'");
    StringBuffer getBodyTitle = new StringBuffer("select titlename,width,align")
        .append(" from sreportbodytitle where sreportmodelname = '")
        .append(escapeQuotes(String.valueOf(reportmodelname))).append("' order by titleindex asc");
    // Each query gets a fresh Statement, and each is closed before the next is made; closing a
    // Statement also closes its ResultSet.
    Statement state = null;
    try{
      state = con.createStatement();
      ResultSet result = state.executeQuery(toDesEncoding(getIndex.toString()));
      // Only the first index row is used; with none, rpc keeps its defaults.
      if (result.next())
      {
        rpc.setAllAttr(result.getDouble(1),
                       result.getDouble(2),
                       result.getDouble(3),
                       result.getDouble(4),
                       result.getDouble(5),
                       result.getDouble(6), result.getInt(7));
      }
      //关闭资源
      state.close();
      state = con.createStatement();
      result = state.executeQuery(toDesEncoding(getObject.toString()));
      String tempstr = null;
      VOData vodata = null;
      while (result.next())
      {
        int type =result.getInt(1);
        // Rows of type 4 and 31 get the barcode and image subclasses, but only the common VOData
        // columns are filled here.
        if (type==4){
            vodata = new SBarCodeVOData();
        } else if(type==31){
            vodata = new SImgVOData();
        }else{
            vodata = new VOData();
        }
        vodata.setVotype(type);
        // Numeric columns are read as text and parsed with Integer.parseInt. A
        // NumberFormatException is not caught by the SQLException handler and reaches the caller.
        tempstr = result.getString(2);
        if (tempstr != null)
        {
          vodata.setX0(Integer.parseInt(tempstr));
        }
        else
        {
          vodata.setX0(Integer.parseInt(""));
        }
        tempstr = result.getString(3);
        if (tempstr != null)
        {
          vodata.setY0(Integer.parseInt(tempstr));
        }
        else
        {
          vodata.setY0(Integer.parseInt(""));
        }
        tempstr = result.getString(4);
        if (tempstr != null)
        {
          vodata.setWidth(Integer.parseInt(tempstr));
        }
        else
        {
          vodata.setWidth(Integer.parseInt(""));
        }
        tempstr = result.getString(5);
        if (tempstr != null)
        {
          vodata.setHeight(Integer.parseInt(tempstr));
        }
        else
        {
          vodata.setHeight(Integer.parseInt(""));
        }
        tempstr = result.getString(6);
        if (tempstr != null)
        {
          // Text columns are converted back from the database encoding, and a null becomes an
          // empty string.
          vodata.setName(fromDesEncoding(tempstr));
        }
        else
        {
          vodata.setName(fromDesEncoding(""));
        }
        tempstr = result.getString(7);
        if (tempstr != null)
        {
          vodata.setInfo(fromDesEncoding(tempstr));
        }
        else
        {
          vodata.setInfo(fromDesEncoding(""));
        }
        tempstr = result.getString(8);
        if (tempstr != null)
        {
          vodata.setFontName(fromDesEncoding(tempstr));
        }
        else
        {
          vodata.setFontName(fromDesEncoding(""));
        }
        tempstr = result.getString(9);
        if (tempstr != null)
        {
          vodata.setFontSize(Integer.parseInt(tempstr));
        }
        else
        {
          vodata.setFontSize(Integer.parseInt(""));
        }
        tempstr = result.getString(10);
        if (tempstr != null)
        {
          vodata.setFontStyle(Integer.parseInt(tempstr));
        }
        else
        {
          vodata.setFontStyle(Integer.parseInt(""));
        }
        tempstr = result.getString(11);
        if (tempstr != null)
        {
          vodata.setIntValue(Integer.parseInt(tempstr));
        }
        else
        {
          vodata.setIntValue(Integer.parseInt(""));
        }
        tempstr = result.getString(12);
        if (tempstr != null)
        {
          vodata.setIntAppendix(Integer.parseInt(tempstr));
        }
        else
        {
          vodata.setIntAppendix(Integer.parseInt(""));
        }
        tempstr = result.getString(13);
        if (tempstr != null)
        {
          vodata.setPX0(Integer.parseInt(tempstr));
        }
        else
        {
          vodata.setPX0(Integer.parseInt(""));
        }
        tempstr = result.getString(14);
        if (tempstr != null)
        {
          vodata.setPY0(Integer.parseInt(tempstr));
        }
        else
        {
          vodata.setPY0(Integer.parseInt(""));
        }
        objectSet.addElement(vodata);
        vodata = null;
      }

      //关闭资源
      state.close();
      state = con.createStatement();
      result = state.executeQuery(toDesEncoding(getBodyTitle.toString()));
      Vector bodyTitle = new Vector();
      while (result.next())
      {
        // Titles come back in titleindex order, and the stored align number is mapped through
        // BodyTitle.getFormedAlign. The title text is not passed through fromDesEncoding.
        bodyTitle.add(new BodyTitle(result.getString(1), result.getInt(2),
                                    BodyTitle.getFormedAlign((short) result.getInt(3))));
      }
      //关闭资源
      state.close();
      // This order (page config, objects, titles) is the contract both script builders index into.
      resultVec.addElement(rpc);
      resultVec.addElement(objectSet);
      resultVec.addElement(bodyTitle);
    }
    catch (SQLException sqlex)
    {
      // SQL errors are printed, then rethrown unchecked with only the message text. The finally
      // block closes the last Statement again, which JDBC allows on an already closed statement.
      sqlex.printStackTrace();
      throw new RuntimeException(sqlex.toString());
    }finally
    {
        //关闭资源
        if(state!=null){
            try{state.close();}catch(Exception e){}
        }
    }

    return resultVec;
  }
  /**
   * @param scriptType String
   * @param sreportModelName String
   * @param con Connection
   * @return StringBuffer
   */
  public final StringBuffer getSaveSReportModelScript(String scriptType,String sreportModelName,
      Connection con)
  {
          // A null scriptType throws NullPointerException here, before any query runs.
          if ( !scriptType.equals(ORACLE) && !scriptType.equals(SQLSERVER))
    {
        scriptType = ORACLE;
    }
    Vector resultVec = getReportModel(sreportModelName, con);
    ReportPageConfig rpc = (ReportPageConfig) (resultVec.elementAt(0));
    // Rebuilds a PageFormat so the stored geometry is read back in the orientation's coordinates.
    // For landscape, the getters swap width and height and move the margins, and
    // buildModelIndexInsert swaps them back when it writes.
    PageFormat pageformat = new PageFormat();
    pageformat.setOrientation(rpc.getPageorient());
    Paper paper = new Paper();
    paper.setSize(rpc.getPagewidth(), rpc.getPageheight());
    paper.setImageableArea(rpc.getImageablex(), rpc.getImageabley(),
                           rpc.getImageablewidth(), rpc.getImageableheight());
    pageformat.setPaper(paper);
    rpc.setAllAttr(pageformat.getImageableX(), pageformat.getImageableY(),
                   pageformat.getWidth(),
                   pageformat.getHeight(), pageformat.getImageableWidth(),
                   pageformat.getImageableHeight(), pageformat.getOrientation());
    resultVec = getSaveSReportModelScript(sreportModelName,
                                          (Vector) resultVec.elementAt(1), rpc);
    StringBuffer sb = new StringBuffer("");
    sb.append("/* ReportModel ").append(sreportModelName).append(" */\n");
    // A comment header naming the model comes first; then each statement is followed by a line
    // holding the terminator.
    for (int i = 0; i < resultVec.size(); i++)
    {
      sb.append(resultVec.elementAt(i).toString());
      sb.append("\n").append(scriptType).append("\n");
    }
    return sb;
  }
  /**
   * @param sreportModelName String
   * @param con Connection
   * @return StringBuffer
   */
  public final StringBuffer getSaveSReportModelScript(String sreportModelName,
      Connection con)
  {
    // Same steps as the overload above, with ORACLE's terminator fixed.
    Vector resultVec = getReportModel(sreportModelName, con);
    ReportPageConfig rpc = (ReportPageConfig) (resultVec.elementAt(0));
    PageFormat pageformat = new PageFormat();
    pageformat.setOrientation(rpc.getPageorient());
    Paper paper = new Paper();
    paper.setSize(rpc.getPagewidth(), rpc.getPageheight());
    paper.setImageableArea(rpc.getImageablex(), rpc.getImageabley(),
                           rpc.getImageablewidth(), rpc.getImageableheight());
    pageformat.setPaper(paper);
    rpc.setAllAttr(pageformat.getImageableX(), pageformat.getImageableY(),
                   pageformat.getWidth(),
                   pageformat.getHeight(), pageformat.getImageableWidth(),
                   pageformat.getImageableHeight(), pageformat.getOrientation());
    resultVec = getSaveSReportModelScript(sreportModelName,
                                          (Vector) resultVec.elementAt(1), rpc);
    StringBuffer sb = new StringBuffer("");
    sb.append("/* ReportModel ").append(sreportModelName).append(" */\n");
    for (int i = 0; i < resultVec.size(); i++)
    {
      sb.append(resultVec.elementAt(i).toString());
      sb.append("\n").append(ORACLE).append("\n");
    }
    return sb;
  }

  /**
   * @param sreportModelName String
   * @param modelObjects Vector
   * @return Vector
   */
  public Vector getSaveSReportModelScript(
      String sreportModelName, Vector modelObjects, ReportPageConfig pd)
  {
    // Builds statements in replace order: delete the model's objects, delete its index row, insert
    // the index row, then one insert per object. Each is converted with toDesEncoding, and the
    // title table is not touched.
    Vector updates = new Vector(5, 2);
    StringBuffer sb = new StringBuffer("delete from ").append(SREPORT_OBJECT_TABLE)
        .append(" where sreportmodelname='").append(escapeQuotes(String.valueOf(sreportModelName))).append("'");
    updates.addElement(toDesEncoding(sb.toString()));
    sb = new StringBuffer("delete from ").append(SREPORT_MODEL_INDEX_TABLE)
        .append(" where sreportmodelname='").append(escapeQuotes(String.valueOf(sreportModelName))).append("'");
    updates.addElement(toDesEncoding(sb.toString()));
    updates.addElement(toDesEncoding(buildModelIndexInsert(sreportModelName, pd)));
    // Only the three page-level statements are printed to standard output; the object inserts are
    // added after this loop.
    for(int i=0;i<updates.size();i++){
      System.out.println(updates.elementAt(i));
    }
    for (int i = 0; i < modelObjects.size(); i++)
    {
      VOData vod = (VOData) modelObjects.elementAt(i);
      updates.addElement(toDesEncoding(buildObjectInsert(sreportModelName, vod)));
    }
    return updates;
  }
  /**
   * Writes the page geometry back in paper terms, undoing the rotation PageFormat applied when the
   * model was loaded. An orientation other than the three constants appends no values clause.
   */
  private String buildModelIndexInsert(String sreportModelName,
                                       ReportPageConfig rpc)
  {
    StringBuffer sb = new StringBuffer("insert into ").append(SREPORT_MODEL_INDEX_TABLE);
    sb.append(
        "(sreportmodelname,imageablex,imageabley,pagewidth,pageheight,imagewidth,");
    sb.append("imageheight,pageorient)");
    switch (rpc.getPageorient())
    {
      // Example: paper 595x842 with an imageable area at x 72, y 36, width 451, height 770, in
      // landscape, reads back as width 842, height 595, imageable x 36, y 72, width 770, height
      // 451. This branch writes x 72, y 842-770-36=36, width 595, height 842, image 451 by 770,
      // restoring the paper values.
      case PageFormat.LANDSCAPE:
        sb.append(" values('").append(escapeQuotes(String.valueOf(sreportModelName))).append("',")
            .append(rpc.getImageabley()) //leftmargin
            .append(",").append(rpc.getPagewidth() - rpc.getImageablewidth() -
                                rpc.getImageablex()) //topmargin=pagewidth-imagewidth-imagex(3rd)
            .append(",").append(rpc.getPageheight()) //pagewidth=pageheight
            .append(",").append(rpc.getPagewidth()) //pageheight=pagewidth
            .append(",").append(rpc.getImageableheight()) //imagewidth=imageheight
            .append(",").append(rpc.getImageablewidth()) //imageheight=imagewidth
            .append(",").append(rpc.getPageorient()).append(")");
        break;
      case PageFormat.PORTRAIT:
        sb.append(" values('").append(escapeQuotes(String.valueOf(sreportModelName))).append("',")
            .append(rpc.getImageablex()).append(",").append(rpc.getImageabley())
            .append(",").append(rpc.getPagewidth())
            .append(",").append(rpc.getPageheight())
            .append(",").append(rpc.getImageablewidth())
            .append(",").append(rpc.getImageableheight())
            .append(",").append(rpc.getPageorient()).append(")");
        break;
      // Mirrors the landscape case the other way: x is recomputed from the page height, image
      // height and y, while y is taken from x.
      case PageFormat.REVERSE_LANDSCAPE:
        sb.append(" values('").append(escapeQuotes(String.valueOf(sreportModelName))).append("',")
            .append(rpc.getPageheight() - rpc.getImageableheight() -
                    rpc.getImageabley()) //leftmargin=pageheight-imageheight-imagey
            .append(",").append(rpc.getImageablex()) //topmargin
            .append(",").append(rpc.getPageheight()) //pagewidth=pageheight
            .append(",").append(rpc.getPagewidth()) //pageheight=pagewidth
            .append(",").append(rpc.getImageableheight()) //imagewidth=imageheight
            .append(",").append(rpc.getImageablewidth()) //imageheight=imagewidth
            .append(",").append(rpc.getPageorient()).append(")");
        break;
    }
    return sb.toString();
  }
  /**
   * The column order matches the select in getReportModel, so a saved object reloads into the same
   * setters. Name and info go through escapeQuotes, and the font name is appended as it is.
   */
  private String buildObjectInsert(String sreportModelName, VOData vod)
  {
    StringBuffer sb = new StringBuffer("insert into ");
    sb.append(SREPORT_OBJECT_TABLE).append(
        " (sreportmodelname,votype,vox1,voy1,vowidth,voheight,voname,voinfo,vofname,vofsize,vofstyle,vointvalue,vointapp,vopx1,vopy1)");
    sb.append(" values('").append(escapeQuotes(String.valueOf(sreportModelName))).append("',")
        .append(vod.getVotype()).append(",").append(vod.getX0()).append(",").
        append(vod.getY0())
        .append(",").append(vod.getWidth()).append(",").append(vod.getHeight()).
        append(",'")
        .append(escapeQuotes(vod.getName())).append("','")
        .append(escapeQuotes(vod.getInfo()))
        .append("','").append(vod.getFontName()).append("',").append(vod.
        getFontSize())
        .append(",").append(vod.getFontStyle()).append(",")
        .append(vod.getIntValue())
        .append(",").append(vod.getIntAppendix())
        .append(",").append(vod.getPX0()).append(",")
        .append(vod.getPY0()).append(")");
    return sb.toString();
  }
  /**
   * Deletes the index row and the object rows in one transaction. On any exception it rolls back
   * and returns false instead of throwing.
   */
  public boolean deleteSReportModel(String deleteModelName,
                                    Connection con)
  {
    boolean success = true;
    Statement state = null;
      try
      {
        con.setAutoCommit(false);
        state = con.createStatement();
        StringBuffer sb = new StringBuffer("delete from ").append(SREPORT_MODEL_INDEX_TABLE)
            .append(" where sreportmodelname='").append(escapeQuotes(String.valueOf(deleteModelName))).append("'");
        state.executeUpdate(toDesEncoding(sb.toString()));
        sb = new StringBuffer("delete from ").append(SREPORT_OBJECT_TABLE)
            .append(" where sreportmodelname='").append(escapeQuotes(String.valueOf(deleteModelName))).append("'");
        state.executeUpdate(toDesEncoding(sb.toString()));
        con.commit();
        //关闭资源
        state.close();
      }catch(Exception ex){
        success = false;
        try{
            con.rollback();
            if(state!=null){state.close();}
        }catch(Exception e){}
      }
    return success;
  }
  /**
   * Returns all model names in the order the database sorts them, with nulls as empty strings. Any
   * failure is rethrown unchecked, carrying only the message text.
   */
  public Vector openSReportNames(Connection con)
  {
    StringBuffer sb = new StringBuffer("select sreportmodelname from ").append(
        SREPORT_MODEL_INDEX_TABLE).
        append(" order by sreportmodelname");
    Statement state = null;
    Vector list = new Vector();
    try
    {
      state = con.createStatement();
      ResultSet result = state.executeQuery(toDesEncoding(sb.toString()));
      String tempstr = null;
      while (result.next())
      {
        tempstr = result.getString(1);
        if (tempstr == null)
        {
          tempstr = "";
        }
        list.addElement(fromDesEncoding(tempstr));
      }
      //关闭资源
      state.close();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e.toString());
    }finally{
        //关闭资源
        if(state!=null){
            try{state.close();}catch(Exception e){}
        }
    }

    return list;
  }
  /**
   * Doubles each single quote so the value stays one SQL string literal: it's becomes it''s. A
   * null argument throws NullPointerException.
   */
  private static String escapeQuotes(String sourceString)
  {
    StringBuffer sourceBuffer = new StringBuffer();
    for (int i = 0; i < sourceString.length(); i++)
    {
      if (sourceString.charAt(i) == '\'')
      {
        sourceBuffer.append('\'');
      }
      sourceBuffer.append(sourceString.charAt(i));
    }
    return sourceBuffer.toString();
  }



}
