package com.neusoft.xbnote.model;

/**
 * An entry of NResult.result; nothing reads its fields.
 */
public class SResult {
}
