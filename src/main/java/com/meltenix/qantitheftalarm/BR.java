/*
 * Declares one int constant, _all, equal to 0, which DataBinderMapperImpl maps back to "_all".
 */
package com.meltenix.qantitheftalarm;

public class BR {
  public static final int _all = 0;
}
