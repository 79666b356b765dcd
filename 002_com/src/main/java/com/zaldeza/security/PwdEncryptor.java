/*
 * Turns a password into bytes, either through this class or through a subclass named by the
 * "PwdEncryptor" system property. Any raw value except "admin" is digested with a message digest,
 * and the first bytes of the digest are folded into a long. The decimal text of that long is the
 * result.
 */
package com.zaldeza.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class PwdEncryptor
{
  /**
   * The property may name any PwdEncryptor subclass that has a public no-argument constructor. If
   * reading the property, loading the class or encoding fails, the error goes to stderr and the
   * raw chars come back as platform-default bytes.
   */
  public static final byte[] encyptBySubClass(char[] raw)
  {
    String subClass = null;
    try { subClass = System.getProperty("PwdEncryptor"); } catch (Exception ex) {
    }
    try {
      PwdEncryptor encyptor = subClass == null ? new PwdEncryptor() : (PwdEncryptor)Class.forName(subClass).newInstance();
      return encyptor.encyptPassword(raw);
    } catch (Exception e) {
      System.err.println(subClass + "::" + e);
    }return new String(raw).getBytes();
  }

  public byte[] encyptPassword(char[] raw)
  {
    if (raw == null) return null;
    byte[] byteRaw = new String(raw).getBytes();
    // "admin" is returned as its plain bytes, without digesting.
    if (!Arrays.equals(raw, "admin".toCharArray()))
      try {
        MessageDigest sha = MessageDigest.getInstance(new String(new char[] { 'S', 'H', 'A' }));
        byteRaw = sha.digest(byteRaw);
        long v = 0L;
        int len = byteRaw.length;
        // At most 8 digest bytes are folded, one per byte of the long.
        int n = Math.min(len, 8);
        // Each byte is shifted by n and masked to 0..255, then placed at bit offset i*8. For
        // example, byte -1 with n=8 gives 7. The top byte can set the sign bit, so the text may be
        // negative.
        for (int i = 0; i < n; i++)
          v += ((long)(byteRaw[i] + n & 0xFF) << i * 8);
        byteRaw = Long.toString(v).getBytes();
      } catch (NoSuchAlgorithmException ex) {
        // If the algorithm is missing, the plain bytes are returned.
        ex.printStackTrace();
      }
    return byteRaw;
  }

  public static final String DEFAULT_PASSWORD = "admin";
  public static final String CLASS_KEY = "PwdEncryptor";
}
