/*
 * Enumerates analytics action kinds; adding to the cart is the only one.
 */
package com.ralnevo.thepizzacompany.app;

public enum AnalyticAction
{
  ADD_TO_CART;
  
  private AnalyticAction() {}
}
