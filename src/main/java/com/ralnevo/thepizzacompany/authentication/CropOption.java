/*
 * Holds the title, icon and intent of one crop app, drawn by CropOptionAdapter.
 */
package com.ralnevo.thepizzacompany.authentication;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
  public CharSequence title;
  public Drawable icon;
  public Intent appIntent;
}
