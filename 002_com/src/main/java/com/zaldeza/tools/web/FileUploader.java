/*
 * Serves an HTML form on GET and, on POST, saves up to four uploaded files to a path inside the
 * web application's own directory. The POST path parses the multipart body into temp storage,
 * takes the target path and an hourly access code from the form fields, and validates them in
 * order: code present, code matching, target given, target exists, target inside the app root. It
 * writes files only if every check passes, and removes temp files on each exit path. Every
 * response is a full HTML page; the footer closes the writer, so each branch must return right
 * after writing one.
 */
package com.zaldeza.tools.web;

import com.zaldeza.security.PwdEncryptor;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;

/**
 * 文件上传servlet
 */
public class FileUploader extends HttpServlet implements SingleThreadModel {
  private static final String CONTENT_TYPE = "text/html; charset=GBK";

  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    response.setContentType(CONTENT_TYPE);
    listForm(request, response.getWriter(), null);
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    response.setContentType(CONTENT_TYPE);
    PrintWriter out = response.getWriter();

    String message = "";
    DiskFileUpload upload = new DiskFileUpload();
    File tempdir = (File) (getServletContext().getAttribute(
    "javax.servlet.context.tempdir"));
    // Caps the whole request at 100 * 1024 * 1024 = 104,857,600 bytes, which matches the 100M
    // limit shown on the form.
    upload.setSizeMax(100 * 1024 * 1024);
    // The servlet container provides this temp directory, and large parts are spooled there until
    // written or deleted.
    upload.setRepositoryPath(tempdir.getCanonicalPath());
    List itemsUploaded = null;
    FileItem item = null;
    String fileOnServer = null;
    String pwdOfThisHour = null;
    try {
      // Parse the request
      itemsUploaded = upload.parseRequest(request);
      // The loop walks backwards so that remove(i) does not shift indices that are still to be
      // visited. It also means that when a field repeats, the last occurrence in the request is
      // the one kept. Afterwards only "fileFrom" items remain in the list.
      for (int i = itemsUploaded.size() - 1; i >= 0; i--) {
        item = (FileItem) itemsUploaded.get(i);
        String field = item.getFieldName();
        if (fileOnServer == null && field.equals("fileTo")) {
          fileOnServer = item.getString();
        } else if (pwdOfThisHour == null && field.equals("pwd")) {
          pwdOfThisHour = item.getString();
        }
        if (!field.equals("fileFrom")) {
          // Non-file fields can be dropped at once, but file parts may hold temp files, so those
          // are deleted first.
          if (!item.isFormField()) {
            item.delete();
          }
          itemsUploaded.remove(i);
        }
      }
    } catch (Exception e) {
      message = e.getMessage() != null ? e.getMessage() : e.toString();
      log(message, e);
      deleteTempFiles(itemsUploaded);
      listForm(request, out, message);
      return;
    }
    if (pwdOfThisHour == null || pwdOfThisHour.length() == 0) {
      deleteTempFiles(itemsUploaded);
      listForm(request, out, "需要输入安全操作码");
      return;
    }
    // The expected code depends on the server's local time to the hour (yyMMddHH). A code is
    // therefore accepted only during the clock hour it was derived from.
    String timeSeed = new SimpleDateFormat("yyMMddHH").format(new Date());
    String expectedPwd = new String(PwdEncryptor.encyptBySubClass(timeSeed.
        toCharArray()));
    if (!expectedPwd.equals(pwdOfThisHour)) {
      deleteTempFiles(itemsUploaded);
      returnError(out, "无效密码");
      return;
    }
    if (fileOnServer == null || fileOnServer.length() == 0) {
      deleteTempFiles(itemsUploaded);
      returnError(out, "未指定服务器上的文件存放路径");
      return;
    }
    File destination = new File(fileOnServer);
    // A missing target is accepted only if its parent directory exists, meaning a new file name
    // inside an existing folder.
    if ( !destination.exists() &&
        (destination.getParentFile() == null ||
          !destination.getParentFile().exists())) {
      deleteTempFiles(itemsUploaded);
      returnError(out, "不存在的路径" + fileOnServer);
      return;
    }
    // Canonical paths resolve ".." and links before the comparison. Both sides are lowercased, so
    // the check ignores case.
    String absoluteFile = destination.getCanonicalPath();
    String serverPath = new File(getServletContext().getRealPath("")).
        getCanonicalPath().toLowerCase();
    // Appending the separator stops sibling folders from matching. For example, with root
    // "/app/web", "/app/webx/f" fails, while "/app/web" itself and "/app/web/f" pass.
    if (!absoluteFile.toLowerCase().equals(serverPath) &&
        !absoluteFile.toLowerCase().startsWith(serverPath + File.separator)) {
      deleteTempFiles(itemsUploaded);
      returnError(out, "为安全起见，只能选服务程序安装或其子目录");
      return;
    }
    if (itemsUploaded.size() == 0) {
      returnError(out, "没有指定上传的文件");
      return;
    }
    // Process the uploaded items
    String oneFile = null;
    try {
      Iterator iter = itemsUploaded.iterator();
      while (iter.hasNext()) {
        item = (FileItem) iter.next();
        oneFile = item.getName();
        // An empty name means that file input was left blank, so it is skipped.
        if (oneFile.length() == 0) {
          continue;
        }
        // Browsers may send a full client path. Both separators are stripped, so "C:\docs\a.txt"
        // becomes "a.txt".
        int indexSep = oneFile.lastIndexOf('\\');
        if (indexSep >= 0) {
          oneFile = oneFile.substring(indexSep + 1);
        }
        indexSep = oneFile.lastIndexOf('/');
        if (indexSep >= 0) {
          oneFile = oneFile.substring(indexSep + 1);
        }
        File file;
        // When the target is not a directory, every upload is written to that one path, so with
        // several files only the last one written remains.
        if (!destination.isDirectory()) {
          file = destination;
        } else {
          file = new File(fileOnServer, oneFile);
        }
        // Any existing file is deleted first, so the upload replaces it.
        if (file.exists()) {
          file.delete();
        }
        item.write(file);
      }
    } catch (Exception e) {
      message = e.getMessage() != null ? e.getMessage() : e.toString();
      log(message, e);
    } finally {
      if (item != null) {
        deleteTempFiles(itemsUploaded);
      }
    }
    if (message.length() > 0) {
      returnError(out, message);
    } else {
      listForm(request, out, "文件上传成功");
    }
    return;
  }

  private void deleteTempFiles(List itemsUploaded) {
    if (itemsUploaded == null) {
      return;
    }
    Iterator iter = itemsUploaded.iterator();
    FileItem item;
    while (iter.hasNext()) {
      item = (FileItem) iter.next();
      try {
        if (!item.isFormField()) {
          item.delete();
        }
      } catch (Exception ex) {
        log(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Renders the message as a full page without the form, then closes the writer.
   */
  private void returnError(PrintWriter out, String message) {
    outputHeader(out);
    out.print("<H style=\"{color:red}\">");
    out.print(message);
    out.println("</H>");
    outputFooter(out);
  }

  /**
   * Renders the upload form under an optional status message. The four file inputs share the name
   * "fileFrom", so they arrive as separate items that doPost keeps.
   */
  private void listForm(HttpServletRequest request, PrintWriter out,
      String message) {
    outputHeader(out);
    if (message != null && message.length() > 0) {
      out.print("<H>");
      out.print(message);
      out.println("</H>");
    }
    out.print("<p>");
    out.print("服务器当前时间："
        + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
    out.println("</p>");
    out.println(
        "<form method=\"post\" enctype=\"multipart/form-data\" onSubmit=\"return document.getElementById('pwd').value.length>1 && "
        + "document.getElementById('fileTo').value.length>1 && "
        + "document.getElementById('fileFrom').value.length>1;\" action=\""
        + request.getRequestURI() + "\">"
        + "\n<table cellspacing=\"0\" cellpadding=\"3\">"
        + "\n<tr>"
        + "\n <td>"
        + "\n  <small>安全操作码:</small>"
        + "\n </td>"
        + "\n <td>"
        + "\n  <input type=\"text\" id=\"pwd\" name=\"pwd\" size=\"30\" value=\""
        + getHeader(request, "pwd") + "\">"
        + "\n </td>"
        + "\n</tr>"
        + "\n<tr>"
        + "\n <td>"
        + "\n  <small>存放完整路径(可以指定不同的文件名):</small>"
        + "\n </td>"
        + "\n <td>"
        + "\n  <input type=\"text\" id=\"fileTo\" name=\"fileTo\" size=\"59\" value=\""
        + getHeader(request, "fileTo") + "\">"
        + "\n </td>"
        + "\n</tr>"
        + "\n<tr>"
        + "\n <td>"
        + "\n  <small>需要上传的本地文件(不能超出100M):</small>"
        + "\n </td>"
        + "\n <td>"
        + "\n  <input type=\"file\" id=\"fileFrom1\" name=\"fileFrom\" size=\"50\">"
        + "\n</td></tr>"
        + "\n<tr><td></td><td>"
        + "\n  <input type=\"file\" id=\"fileFrom2\" name=\"fileFrom\" size=\"50\">"
        + "\n</td></tr>"
        + "\n<tr><td></td><td>"
        + "\n  <input type=\"file\" id=\"fileFrom3\" name=\"fileFrom\" size=\"50\">"
        + "\n</td></tr>"
        + "\n<tr><td></td><td>"
        + "\n  <input type=\"file\" id=\"fileFrom4\" name=\"fileFrom\" size=\"50\">"
        + "\n</td></tr>"
        + "\n</tr>"
        + "\n<tr>"
        + "\n <td>"
        + "\n  &nbsp;"
        + "\n </td>"
        + "\n <td>"
        + "\n  <input type=\"submit\" value=\"上传\">"
        + "\n </td>"
        + "\n</tr>"
        + "\n</table>"
        + "\n</form>");
    outputFooter(out);
  }

  /**
   * Despite its name, this reads a request parameter and returns "" when it is absent. It escapes
   * &, ", < and > so the value can sit safely inside a double-quoted attribute; "&" is replaced
   * first so later entities are not double-escaped.
   */
  private String getHeader(HttpServletRequest request, String headerName) {
    String headerValue = request.getParameter(headerName);
    if (headerValue == null) {
      return "";
    }
    // 转义后再放入html属性值
    return headerValue.replace("&", "&amp;").replace("\"", "&quot;")
        .replace("<", "&lt;").replace(">", "&gt;");
  }

  private void outputHeader(PrintWriter out) {
    out.println("<html>");
    out.println("<head><title>文件上传</title></head>");
    out.println("<body>");
  }

  /**
   * Closing here ends the response, so nothing can be printed after the footer.
   */
  private void outputFooter(PrintWriter out) {
    out.println("</body></html>");
    out.flush();
    out.close();
  }

}
