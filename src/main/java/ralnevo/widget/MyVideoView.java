/*
 * Video view that always measures itself to the full display size, whatever the parent's measure
 * specs. That size is read from the hosting activity when the view is constructed.
 */
package ralnevo.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.VideoView;

import ralnevo.tool.Debug;

public class MyVideoView extends VideoView{
    int widthScreen,heightScreen;
    public MyVideoView(Context context) {
        this(context, null);
        Debug.log(new Exception(),context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        // The context must be an AppCompatActivity, because any other context fails the cast on
        // the next line.
        super(context, attrs);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        widthScreen = displaymetrics.widthPixels;
        heightScreen = displaymetrics.heightPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always fill the whole screen, ignoring the parent's constraints
        setMeasuredDimension(widthScreen, heightScreen);
    }
}
