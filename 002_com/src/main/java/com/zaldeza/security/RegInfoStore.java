/*
 * Keeps license rows in a zip file whose single entry holds one serialized Vector of row Vectors.
 * Index 0 of a row is a checked flag, 1 and 2 are start and end dates, 3 is a register code, 4 is
 * the status once expired and 5 is a MessageFormat pattern. Later indexes hold counts and the
 * login-times pair. loadContent reads the file once into a cache. checkStatus, passFirst and
 * loginTimes change the cached rows and then rewrite the whole file with its old timestamp.
 * fetchRegisterInfo turns checkStatus results into UserInfoData entries.
 */
package com.zaldeza.security;

import com.solrinix.purview.data.UserInfoData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class RegInfoStore
{
  File fileStore;
  /**
   * Captured at construction, so every write with reserveLastModifiedTimes puts back the timestamp
   * the file had when this object was made.
   */
  private long lastModifiedTime;
  public static final int FAIL_LOGIN_OVER_DATE = 0;
  public static final int VALID_OVER_DATE = 1;
  /**
   * Filled on the first successful load and never reloaded. Row changes go into this Vector, and
   * writeContent then saves it.
   */
  private transient Vector fileContent;

  public RegInfoStore()
  {
    // The default file name is relative to the working directory.
    this(new File(new String(new char[] { 'u', 's', 'u', 'n', '.', 'r', 'g', 's' })));
  }

  public RegInfoStore(File fileToStoreRegInfo)
  {
    this.fileStore = fileToStoreRegInfo;
    this.lastModifiedTime = fileToStoreRegInfo.lastModified();
  }

  /**
   * Overwrites the file with one zip entry named "a". Closing oos also closes the zip and file
   * streams. An IOException from that close is swallowed, and then the timestamp is not restored.
   */
  void writeContent(Vector data, boolean reserveLastModifiedTimes)
    throws IOException
  {
    ObjectOutputStream oos = null;
    try {
      ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(this.fileStore));
      ZipEntry ze = new ZipEntry("a");
      zos.putNextEntry(ze);

      oos = new ObjectOutputStream(zos);
      oos.writeObject(data);
      oos.flush();
    } finally {
      if (oos != null)
        try {
          oos.close();
          if (reserveLastModifiedTimes)
            this.fileStore.setLastModified(this.lastModifiedTime);
        }
        catch (IOException ex)
        {
        }
    }
  }

  /**
   * Returns -1 when there is no content and -2 when no current row is found. Otherwise it returns
   * 1 for an unexpired row, or index 4 of an expired row (0 and 1 match the constants above).
   * Counts are gathered into rowData along the way.
   */
  private int checkStatus(Map rowData)
    throws IOException
  {
    int ret = -1;
    Vector allItems = loadContent();
    if (allItems == null)
      return ret;
    Date today = new Date();
    ret = -2;
    Vector matchedRow = null;
    Date start = null; Date end = null;
    // Rows visited before the match, checked ones included, all supply counts. Later Integer
    // values overwrite earlier ones, but the first non-empty validUser wins.
    for (int i = 0; i < allItems.size(); i++) {
      Vector row = (Vector)allItems.get(i);

      if ((row.size() > 6) && ((row.get(6) instanceof Integer)))
        rowData.put("reg.loginUserCnt", row.get(6));
      if ((row.size() > 7) && (!rowData.containsKey("reg.validUser")) && (row.get(7) != null) && (row.get(7).toString().length() > 0))
        rowData.put("reg.validUser", row.get(7));
      if ((row.size() > 10) && ((row.get(10) instanceof Integer)))
        rowData.put("reg.X6UserCnt", row.get(10));
      if (row.size() > 11) {
        Object cnt = row.get(11);
        if ((cnt instanceof Integer))
          rowData.put("reg.databaseCount", row.get(11));
        else if (!rowData.containsKey("reg.databaseCount")) {
          rowData.put("reg.databaseCount", new Integer(0));
        }
      }
      if (row.size() > 12) {
        Object cnt = row.get(12);
        if ((cnt instanceof Integer))
          rowData.put("reg.P6UserCnt", row.get(12));
        else if (!rowData.containsKey("reg.P6UserCnt")) {
          rowData.put("reg.P6UserCnt", new Integer(0));
        }
      }
      // Indexes 13 and 15 are only read when the row has more than 15 elements. Their presence as
      // strings is recorded as Integer 0.
      if (row.size() > 15) {
        Object mac = row.get(13);
        if ((mac instanceof String) && (!rowData.containsKey("reg.MAC"))) {
          rowData.put("reg.MAC", new Integer(0));
        }
        Object cnt = row.get(14);
        if ((cnt instanceof Integer))
          rowData.put("reg.A6UserCnt", row.get(14));
        else if (!rowData.containsKey("reg.A6UserCnt")) {
          rowData.put("reg.A6UserCnt", new Integer(0));
        }
        Object ASModules = row.get(15);
        if ((ASModules instanceof String) && (!rowData.containsKey("reg.A6Modules"))) {
          rowData.put("reg.A6Modules", new Integer(0));
        }
      }

      // Checked rows only add counts; dates are taken from the first unchecked row.
      if (Boolean.TRUE.equals(row.get(0))) continue;
      start = (Date)row.get(1);
      // If the first unchecked row has not started yet, the search stops and -2 is returned.
      if ((start != null) && (today.compareTo(start) < 0)) {
        matchedRow = null;
        break;
      }
      end = (Date)row.get(2);
      if ((end != null) && (today.compareTo(end) > 0)) {
        ret = ((Number)row.get(4)).intValue();
        if (ret == 1) {
          boolean contentUpdated = false;
          // Rolls over into following rows that have started. For example, if row A expired with
          // status 1 and row B has started and not ended, A is flagged checked, B becomes the
          // match and 1 is returned. The walk stops on status 0 or on a row that has not started
          // yet.
          while (i < allItems.size() - 1) {
            Vector rowNext = (Vector)allItems.get(i + 1);
            Date start2 = (Date)rowNext.get(1);
            if ((start2 == null) || (today.compareTo(start2) >= 0)) {
              row.set(0, Boolean.TRUE);
              contentUpdated = true;
              i++;
              row = rowNext;
              matchedRow = row;
              start = start2;
              end = (Date)row.get(2);
              if ((end == null) || (today.compareTo(end) <= 0))
                break;
              ret = ((Number)row.get(4)).intValue();
              if (ret == 0) {
                break;
              }
            } else {
              break;
            }
          }
          // Saves the checked flags so rolled-over rows are skipped next time.
          if (contentUpdated)
            writeContent(allItems, true);
        }
      } else {
        ret = 1;
      }
      matchedRow = row;
      break;
    }
    if (matchedRow != null) {
      if ((matchedRow.size() > 6) && ((matchedRow.get(6) instanceof Integer)))
        rowData.put("reg.loginUserCnt", matchedRow.get(6));
      if ((matchedRow.size() > 10) && ((matchedRow.get(10) instanceof Integer))) {
        rowData.put("reg.X6UserCnt", matchedRow.get(10));
      }
      // The pattern's {0} and {1} take the matched row's start and end dates.
      String info = new MessageFormat((String)matchedRow.get(5)).format(new Object[] { start, end });
      rowData.put("reg.info", info);
    }
    return ret;
  }

  /**
   * IOExceptions from reading become "cannot read" errors, and any other failure, such as a cast
   * on a malformed row, becomes "invalid file". A missing file gives status -1, which becomes
   * "file not found". The count keys are always copied, possibly as null.
   */
  public void fetchRegisterInfo(UserInfoData userInfo)
    throws IOException, SecurityException
  {
    Map rowData = new HashMap();
    int status = -1;
    try {
      status = checkStatus(rowData);
    } catch (IOException ex) {
      throw new SecurityException("无法读取注册文件");
    } catch (Exception ex) {
      throw new SecurityException("无效注册文件");
    }
    if (status == -1)
      throw new SecurityException("找不到注册文件");
    if (status != -2) {
      userInfo.put("reg.info", rowData.get("reg.info"));
      userInfo.put("reg.expire", new Integer(status));
    }
    userInfo.put("reg.loginUserCnt", rowData.get("reg.loginUserCnt"));
    userInfo.put("reg.validUser", rowData.get("reg.validUser"));
    userInfo.put("reg.X6UserCnt", rowData.get("reg.X6UserCnt"));
    userInfo.put("reg.databaseCount", rowData.get("reg.databaseCount"));
    userInfo.put("reg.P6UserCnt", rowData.get("reg.P6UserCnt"));
    userInfo.put("reg.A6UserCnt", rowData.get("reg.A6UserCnt"));
    userInfo.put("reg.MAC", rowData.get("reg.MAC"));
    userInfo.put("reg.A6Modules", rowData.get("reg.A6Modules"));
  }

  /**
   * Flags the first unchecked row whose code matches case-insensitively, then saves. It throws
   * only if unchecked rows exist and none matches; with no file or no unchecked rows it returns
   * quietly.
   */
  public void passFirst(String registerCode)
    throws IOException
  {
    Vector allItems = loadContent();
    if (allItems == null) {
      return;
    }
    boolean hasNoCheckedItem = false;
    for (int i = 0; i < allItems.size(); i++) {
      Vector row = (Vector)allItems.get(i);
      if (!Boolean.TRUE.equals(row.get(0))) {
        if ((registerCode != null) && (registerCode.equalsIgnoreCase((String)row.get(3)))) {
          row.set(0, Boolean.TRUE);
          writeContent(allItems, true);
          hasNoCheckedItem = false;
          break;
        }
        hasNoCheckedItem = true;
      }
    }
    if (hasNoCheckedItem)
      throw new RuntimeException("注册码不匹配");
  }

  /**
   * Uses the first unchecked row that has at least 10 elements. Index 8 is the maximum and index 9
   * is the count so far, read as an absolute value. The result is remaining logins: with max 5,
   * stored 2 and increase set, 3 is stored and 2 is returned. It returns null when there is no
   * file, no such row or no maximum.
   */
  public Integer loginTimes(boolean increase)
    throws IOException
  {
    int times = 0;
    Integer maxTimes = null;
    Vector allItems = loadContent();
    if (allItems == null) {
      return maxTimes;
    }
    for (int i = 0; i < allItems.size(); i++) {
      Vector row = (Vector)allItems.get(i);
      if (Boolean.TRUE.equals(row.get(0)))
        continue;
      if (row.size() < 10)
        continue;
      maxTimes = (Integer)row.get(8);
      Integer nowValue = (Integer)row.get(9);
      times = nowValue != null ? Math.abs(nowValue.intValue()) : 0;
      if (!increase)
        break;
      times++;
      row.set(9, new Integer(times));
      writeContent(allItems, true);

      break;
    }
    return maxTimes != null ? new Integer(maxTimes.intValue() - times) : null;
  }

  /**
   * A missing file, an unknown class or a non-Vector object leaves the cache null, so the next
   * call reads again. Other IOExceptions propagate.
   */
  Vector loadContent()
    throws IOException
  {
    if (this.fileContent != null)
      return this.fileContent;
    ObjectInputStream ois = null;
    try {
      ZipInputStream zis = new ZipInputStream(new FileInputStream(this.fileStore));

      // Reads only the first entry.
      zis.getNextEntry();

      ois = new ObjectInputStream(zis);
      Object dataVector = ois.readObject();
      if ((dataVector instanceof Vector))
        this.fileContent = ((Vector)dataVector);
    } catch (ClassNotFoundException ex) {
      this.fileContent = null;
    } catch (FileNotFoundException ex) {
      this.fileContent = null;
    } finally {
      if (ois != null)
        try {
          ois.close();
        } catch (IOException ex)
        {
        }
    }
    return this.fileContent;
  }
}
