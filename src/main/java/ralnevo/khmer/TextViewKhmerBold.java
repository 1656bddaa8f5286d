/*
 * A TextView that gets the bold Khmer-helper typeface when it is constructed.
 */
package ralnevo.khmer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewKhmerBold extends TextView {

	private TextViewKhmerHelper mHelper;
	
	public TextViewKhmerBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TextViewKhmerBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TextViewKhmerBold(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mHelper = new TextViewKhmerHelper(context, this,TextViewKhmerHelper.FONT_STYLE_BOLD);
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// The superclass constructor may call setText before init has run, so the helper is
		// created on that first call too.
		if(mHelper == null) {
			init(getContext());
		}
		super.setText(text, type);
	}
	
}
