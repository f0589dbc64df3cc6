package com.neusoft.xbnote.model;

/**
 * A row of query_school_note_list (Gson): the same fields as a rank row; HNote copies it when the
 * row is opened.
 */
public class SSchoolNote extends RankUpdate {
}
