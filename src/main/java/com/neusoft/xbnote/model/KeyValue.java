/*
 * Generic key/value pair; serializing it works only if both held objects are serializable.
 */
package com.neusoft.xbnote.model;

import java.io.Serializable;

public class KeyValue<T, V> implements Serializable {
	private static final long serialVersionUID = -3007237444990516105L;
	public T key;
	public V value;
}
