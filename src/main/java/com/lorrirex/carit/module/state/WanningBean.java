package com.lorrirex.carit.module.state;

/**
 * One warning of the warning tab; WarmFragment only names it as the element type of a list.
 */
public class WanningBean {
}
