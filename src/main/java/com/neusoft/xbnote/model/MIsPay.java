package com.neusoft.xbnote.model;

/**
 * A pay state; nothing reads its fields.
 */
public class MIsPay {
}
