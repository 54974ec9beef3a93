/*
 * Computes MD5 hex digests of strings. The digest object is created once when the class loads.
 * Input text is encoded as UTF-8 and hashed under a class lock, and the 16 result bytes become a
 * 32-character uppercase hex string.
 */
package com.bykv.vk.openvk.component.video.api.d;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class dd {
   private static final MessageDigest at = at();
   private static final char[] dd = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

   private static MessageDigest at() {
      try {
         return MessageDigest.getInstance("md5");
      } catch (NoSuchAlgorithmException e) {
         return null;
      }
   }

   public static String at(String content) {
      // When MD5 is unavailable, or the input is null or empty, the result is an empty string
      // instead of a hash.
      if (at == null) {
         return "";
      } else if (TextUtils.isEmpty(content)) {
         return "";
      } else {
         byte[] contentBytes = content.getBytes(Charset.forName("UTF-8"));
         byte[] md5Bytes;
         // MessageDigest is not thread-safe, so every caller shares the single instance under the
         // class lock.
         synchronized(dd.class) {
            md5Bytes = at.digest(contentBytes);
         }

         return at(md5Bytes);
      }
   }

   public static String at(byte[] bytes) {
      if (bytes != null && bytes.length != 0) {
         // Two hex characters per byte; byte 0x3C gives '3' from its high nibble and 'C' from its
         // low one. Null or empty input returns null.
         char[] resultCharArray = new char[bytes.length << 1];
         int index = 0;
         for (byte b : bytes) {
            resultCharArray[index++] = dd[(b & 240) >> 4];
            resultCharArray[index++] = dd[b & 15];
         }
         return new String(resultCharArray);
      } else {
         return null;
      }
   }

   private dd() {
   }
}
