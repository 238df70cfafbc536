/*
 * Holds a context, an action string, an extras bundle and a mode so that run() can later pass them
 * to the outer object on whichever thread executes it. Mode 1 forwards action and extras straight
 * away. Any other mode depends first on the static cn.jiguang.c.b.b.c() check, then on the outer
 * object's g_3 flag. If neither passes, it falls back to a log call built from the two static
 * strings.
 */
package cn.jiguang.c.d;

import android.content.Context;
import android.os.Bundle;

final class ActionRunnable
  implements Runnable
{
  /**
   * Filled once by the static block below before any instance runs. run() passes index 0 as the
   * first log argument and index 1 as the prefix of the message, to which g_3 is appended.
   */
  private static final String[] strings = new String[2];
  final i outer;
  private String action;
  private Bundle extras;
  private Context context;
  private int mode;

  static
  {
    String[] encoded = { "", "" };
    for (int index = 0; index < encoded.length; index++)
    {
      strings[index] = decode(encoded[index]);
    }
  }

  // Reverses the XOR obfuscation of the string literals; the first character is always processed
  private static String decode(String encoded)
  {
    char[] arrayOfChar = encoded.toCharArray();
    int position = 0;
    do
    {
      // The key depends only on the position modulo 5, so the five values repeat along the string;
      // for example, position 7 gives 7 % 5 = 2 and takes the third value.
      int key;
      switch (position % 5)
      {
      case 0:
        key = 47;
        break;
      case 1:
        key = 100;
        break;
      case 2:
        key = 114;
        break;
      case 3:
        key = 18;
        break;
      default:
        key = 84;
      }
      arrayOfChar[position] = (char)(arrayOfChar[position] ^ key);
      position++;
    }
    while (position < arrayOfChar.length);
    return new String(arrayOfChar).intern();
  }

  public ActionRunnable(i outer, Context context, String action, Bundle extras, int mode)
  {
    this.outer = outer;
    this.action = action;
    this.extras = extras;
    this.context = context;
    this.mode = mode;
  }

  @Override
  public final void run()
  {
    // Mode 1 skips both checks. Other modes reach the same forwarding call only when the static
    // check fails and g_3 is set, and in that case f.a().a(context) is also invoked.
    if (this.mode == 1)
    {
      i.access$2400(this.outer, this.action, this.extras);
    }
    else if (cn.jiguang.c.b.b.c())
    {
      i.access$3200(this.outer, this.context, this.action, this.extras);
    }
    else if (this.outer.g_3)
    {
      i.access$2400(this.outer, this.action, this.extras);
      f.a().a(this.context);
    }
    else
    {
      cn.jiguang.d.d.i(strings[0], new StringBuilder(strings[1]).append(this.outer.g_3).toString());
    }
  }
}
