/*
 * A SwitchCompat whose typeface is replaced when it is constructed by the RobotoCondensed asset
 * that matches its current style, through TextViewRobotoHelper.
 */
package ralnevo.khmer;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.TextView;

public class SwitchCompatRoboto extends SwitchCompat {

	private TextViewRobotoHelper mHelper;

	public SwitchCompatRoboto(Context context) {
		super(context);
		init(context);
	}

	public SwitchCompatRoboto(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwitchCompatRoboto(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mHelper = TextViewRobotoHelper.create(context, this);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// The superclass constructor can call setText before init has run, while mHelper is still
		// null, so the font is applied on that early call as well.
		if (mHelper == null) {
			init(getContext());
		}
		super.setText(text, type);
	}
	
	
}
