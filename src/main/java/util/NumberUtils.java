/*
 * Shows a numeric badge on a TextView, hiding it for zero and replacing counts above 99 with an
 * ellipsis.
 */
package util;

import android.view.View;
import android.widget.TextView;

public class NumberUtils
{
  public static void setBubbleCount(TextView texteview, String bubbleCount)
  {
    if (texteview != null) {
      // Worked cases: "0" hides the view while keeping its layout space, "42" shows "42", and
      // "150" or a negative count shows "...".
      int nCount = StringUtils.toInt(bubbleCount);
      if (nCount == 0) {
        texteview.setVisibility(View.INVISIBLE);
      } else if (nCount > 0 && nCount <= 99) {
        texteview.setVisibility(View.VISIBLE);
        texteview.setText(bubbleCount);
      } else {
        texteview.setVisibility(View.VISIBLE);
        texteview.setText("...");
      }
    }
  }
}
