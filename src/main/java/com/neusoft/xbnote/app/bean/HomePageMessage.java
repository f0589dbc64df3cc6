package com.neusoft.xbnote.app.bean;

/**
 * A message of the personal homepage; nothing reads its fields.
 */
public class HomePageMessage {
}
