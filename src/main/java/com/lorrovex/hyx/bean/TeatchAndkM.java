/*
 * Empty class with no fields or methods.
 */
package com.lorrovex.hyx.bean;

public class TeatchAndkM {

}
