/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorrirex.carit.view;

public class XXXView {

}
