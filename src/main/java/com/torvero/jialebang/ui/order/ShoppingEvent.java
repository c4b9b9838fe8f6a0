/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.torvero.jialebang.ui.order;

public class ShoppingEvent  {
}
