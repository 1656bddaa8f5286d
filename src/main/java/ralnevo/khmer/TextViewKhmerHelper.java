/*
 * Sets a TextView's typeface from an asset font chosen by a style constant. Each Typeface is
 * cached in a static field, so its asset is read at most once per process. Callers construct the
 * helper only for this side effect. Normal and bold load the same asset file, and an unknown style
 * leaves the view's typeface unchanged.
 */
package ralnevo.khmer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

public class TextViewKhmerHelper {
	
	private static final boolean SUPPORTS_UNICODE = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	/**
	 * Static caches shared by every helper; each stays null until its style is first requested.
	 */
	private static Typeface mTypeFace;
	private static Typeface mTypeFaceBold;
	private static Typeface mTypeFaceItalic;
	private static Typeface mTypeFaceRobotoLight;
	
	private static final String FONT_NAME_BOLD = "Rounded Elegance.ttf";
	private static final String FONT_NAME_NORMAL = "Rounded Elegance.ttf";
	
	private static final String FONT_NAME_ITALIC = "Roboto-Italic.ttf";
	
	private static final String FONT_NAME_ROBOTO_LIGHT = "RobotoCondensed-Light.ttf";

	public final static int FONT_STYLE_NORMAL 	= 0;
	public final static int FONT_STYLE_BOLD 	= 1;
	public final static int FONT_STYLE_ITALIC 	= 2;
	
	/**
	 * Style 0, 1 or 2 selects normal, bold or italic. For example, style 1 reads the bold asset on
	 * the first call and reuses mTypeFaceBold after that. The context is used only for its
	 * AssetManager.
	 */
	public TextViewKhmerHelper(Context context, TextView textView,int style) {
		if (style == FONT_STYLE_NORMAL) {
			if (mTypeFace == null) {
				AssetManager assetManager = context.getAssets();
				mTypeFace = Typeface.createFromAsset(assetManager, FONT_NAME_NORMAL);
			}
			textView.setTypeface(mTypeFace);
		}
		else  if (style == FONT_STYLE_BOLD) {
			if (mTypeFaceBold == null) {
				AssetManager assetManager = context.getAssets();
				mTypeFaceBold = Typeface.createFromAsset(assetManager, FONT_NAME_BOLD);
			}
			textView.setTypeface(mTypeFaceBold);
		}
		else if (style == FONT_STYLE_ITALIC){
			if(mTypeFaceItalic == null) {
				AssetManager assetManager = context.getAssets();
				mTypeFaceItalic = Typeface.createFromAsset(assetManager, FONT_NAME_ITALIC);
			}
			textView.setTypeface(mTypeFaceItalic);
		}
		if(mTypeFaceRobotoLight == null) {
			AssetManager assetManager = context.getAssets();
			mTypeFaceRobotoLight = Typeface.createFromAsset(assetManager, FONT_NAME_ROBOTO_LIGHT);
		}
	}
}
