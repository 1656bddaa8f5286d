/*
 * Maps a view's current typeface style to one of four RobotoCondensed asset fonts and applies it.
 * create reads the existing Typeface, getTypeface resolves it, and getTypeFace picks the file by
 * style. Nothing is cached, so every call reads the asset again.
 */
package ralnevo.khmer;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

public class TextViewRobotoHelper {
	static final boolean SUPPORTS_UNICODE = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;

	private static final String FONT_NAME_BOLD = "RobotoCondensed-Bold.ttf";

	private static final String FONT_NAME_NORMAL = "RobotoCondensed-Regular.ttf";

	private static final String FONT_NAME_ITALIC = "RobotoCondensed-Italic.ttf";
	private static final String FONT_NAME_BOLD_ITALIC = "RobotoCondensed-BoldItalic.ttf";

	private TextViewRobotoHelper() {
	}

	/**
	 * The returned helper holds no state; its effect is the typeface set on textView.
	 */
	public static TextViewRobotoHelper create(Context context, TextView textView) {
		TextViewRobotoHelper helper = new TextViewRobotoHelper();
		Typeface currentType = textView.getTypeface();
		Typeface tf = getTypeface(context, currentType);
		textView.setTypeface(tf);
		return helper;
	}

	public static Typeface getTypeface(Context context, Typeface currentType) {
		// Regular is the result when the view has no typeface. When it does have one, this load is
		// thrown away and replaced by the style-specific font.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), FONT_NAME_NORMAL);
		if (currentType != null) {
			// For example, a bold view reports style Typeface.BOLD and gets the Bold asset.
			int style = currentType.getStyle();
			tf = getTypeFace(context, style);
		}
		return tf;
	}

	public static Typeface getTypeFace(Context context, int style) {
		Typeface tf = null;
		// Any other style value falls back to regular.
		if (style == Typeface.NORMAL) {
			tf = Typeface.createFromAsset(context.getAssets(), FONT_NAME_NORMAL);
		} else if (style == Typeface.BOLD) {
			tf = Typeface.createFromAsset(context.getAssets(), FONT_NAME_BOLD);
		} else if (style == Typeface.BOLD_ITALIC) {
			tf = Typeface.createFromAsset(context.getAssets(), FONT_NAME_BOLD_ITALIC);
		} else {
			// ITALIC
			if (style == Typeface.ITALIC) {
				tf = Typeface.createFromAsset(context.getAssets(), FONT_NAME_ITALIC);
			} else {
				tf = Typeface.createFromAsset(context.getAssets(), FONT_NAME_NORMAL);
			}
		}
		return tf;
	}
}
