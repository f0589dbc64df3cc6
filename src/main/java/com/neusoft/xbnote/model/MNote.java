/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.neusoft.xbnote.model;

public class MNote {
}
