/*
 * Callback for a click on a list item, given its position and id.
 */
package com.ralnevo.thepizzacompany.app;

public abstract interface OnItemClickListner
{
  public abstract void onItemClick(int position, int id);
}
