package com.neusoft.xbnote.model;

/**
 * A note the user downloaded (search_user_down_note); nothing reads its fields.
 */
public class UserMyNote {
}
