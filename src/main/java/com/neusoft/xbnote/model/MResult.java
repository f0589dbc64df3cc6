package com.neusoft.xbnote.model;

/**
 * The reply of xb_phonevalid; nothing reads its fields.
 */
public class MResult {
}
