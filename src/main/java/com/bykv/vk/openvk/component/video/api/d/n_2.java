/*
 * Gated logger over android.util.Log. Nothing is written until at() turns logging on and lowers
 * the threshold to DEBUG. After that, a call logs only if the stored threshold is at or below its
 * level and there is content or a throwable. Tags pass through qx, which adds the n prefix when it
 * is non-empty. By level, the at forms log debug, dd logs info, n logs warn or error, and qx logs
 * error; the single-argument forms use the tag Logger.
 */
package com.bykv.vk.openvk.component.video.api.d;

import android.text.TextUtils;
import android.util.Log;

public class n_2 {
   /**
    * Lowest level that gets written; it starts at INFO. Example: with WARN, the n and qx calls
    * pass but the dd and at calls are dropped, since 5 is above INFO (4).
    */
   private static int dd = Log.INFO;
   /**
    * Master switch: only at() sets it, and no method in this class clears it.
    */
   private static boolean at;
   private static String n = "";

   public static void at(int level) {
      n_2.dd = level;
   }

   public static boolean dd() {
      return at;
   }

   public static void n(String tag, String content) {
      if(at) {
         if(content != null) {
            if(dd <= Log.WARN) {
               Log.w(qx(tag), content);
            }

         }
      }
   }

   public static void qx(String tag, String content) {
      if(at) {
         if(content != null) {
            if(dd <= Log.ERROR) {
               Log.e(qx(tag), content);
            }

         }
      }
   }

   public static void at() {
      at = true;
      at(Log.DEBUG);
   }

   public static void dd(String content) {
      if(at) {
         dd("Logger", content);
      }
   }

   public static void at(String content) {
      if(at) {
         at("Logger", content);
      }
   }

   public static void dd(String tag, String content) {
      if(at) {
         if(content != null) {
            if(dd <= Log.INFO) {
               Log.i(qx(tag), content);
            }

         }
      }
   }

   public static void n(String content) {
      if(at) {
         qx("Logger", content);
      }
   }

   private static String qx(String tag) {
      // With n set to "sdk" and tag "Ad" this returns "[sdk]-[Ad] ", whose trailing space comes
      // from at(Object...).
      return TextUtils.isEmpty(n)?tag:at(new Object[]{"[" + n + "]-[" + tag + "]"});
   }

   public static void at(String tag, String content) {
      if(at) {
         if(content != null) {
            if(dd <= Log.DEBUG) {
               Log.d(qx(tag), content);
            }

         }
      }
   }

   public static void n(String tag, String content, Throwable tr) {
      if(at) {
         // Logs when either the message or the throwable is present, so a throwable alone still
         // gets written.
         if(content != null || tr != null) {
            if(dd <= Log.ERROR) {
               Log.e(qx(tag), content, tr);
            }

         }
      }
   }

   public static void dd(String tag, String content, Throwable tr) {
      if(at) {
         if(content != null || tr != null) {
            if(dd <= Log.INFO) {
               Log.i(qx(tag), content, tr);
            }

         }
      }
   }

   public static void at(String tag, String content, Throwable tr) {
      if(at) {
         if(content != null || tr != null) {
            if(dd <= Log.DEBUG) {
               Log.d(qx(tag), content, tr);
            }

         }
      }
   }

   public static void dd(String tag, Object... msgs) {
      if(at) {
         if(msgs != null) {
            if(dd <= Log.INFO) {
               // The varargs forms write at verbose priority, while the threshold they test is
               // INFO here and DEBUG in the at form.
               Log.v(qx(tag), at(msgs));
            }

         }
      }
   }

   public static void at(String tag, Object... msgs) {
      if(at) {
         if(msgs != null) {
            if(dd <= Log.DEBUG) {
               Log.v(qx(tag), at(msgs));
            }

         }
      }
   }

   private static String at(Object... msgs) {
      // Each element is followed by a space, and null elements become " null "; for example ("a",
      // null) gives "a  null  ". Null or empty input gives "".
      if(msgs != null && msgs.length != 0) {
         StringBuilder content = new StringBuilder();
         for(Object o : msgs) {
            if(o != null) {
               content.append(o.toString());
            } else {
               content.append(" null ");
            }

            content.append(" ");
         }

         return content.toString();
      } else {
         return "";
      }
   }
}
