/*
 * Hides the soft keyboard through InputMethodManager, using the window token of the given view.
 */
package ralnevo.tool;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    public static void hideSoftKeyboard(EditText editText, Activity activity) {
        hide(editText, activity);
    }

    static void hide(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0. A view not attached to a window has no token, and then nothing is hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
