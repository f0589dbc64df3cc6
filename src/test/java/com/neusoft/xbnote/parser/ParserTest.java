/*
 * Feeds literal JSON replies to five parsers and checks the typed fields they produce.
 * HBaseResponse wraps one HNote, a note list, and a string-keyed map. MPageObject holds subjects.
 * MCommon carries user replies for both success and error codes.
 */
package com.neusoft.xbnote.parser;

import static org.junit.Assert.assertEquals;

import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.MUserSubject;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers on replies of the shapes the server sends (keys as in the JSON). */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	@Test
	public void wrappedObjectsAndLists() throws Exception {
		HBaseResponse<HNote> one = new HNoteParser().parse("{\"code\":\"1000\",\"data\":{\"nid\":\"7\",\"bid\":\"b2\","
				+ "\"title\":\"Algebra\",\"nick_name\":\"Ann\",\"book_list\":\"p1,p2\",\"download_num\":3,\"size\":\"2048\"}}");
		assertEquals("1000", one.getCode());
		HNote note = one.getData();
		assertEquals("p1,p2", note.getBook_list());
		assertEquals("Ann", note.getNick_name());
		// A JSON number comes back as the string "3" in the model.
		assertEquals("3", note.getDownload_num());

		HBaseResponse<List<HNote>> mine = new HMNoteListParser().parse("{\"code\":\"1000\",\"data\":[{\"nid\":\"1\"},{\"nid\":\"2\"}]}");
		assertEquals("2", mine.getData().get(1).getNid());

		MPageObject<MUserSubject> subjects = new SubjectParser().parse(
				"{\"data\":[{\"id\":4,\"type\":0,\"name\":\"Math\",\"img_url\":\"f1\"}]}");
		MUserSubject subject = subjects.getData().get(0);
		// Here the numeric id stays an int.
		assertEquals(4, subject.getId());
		assertEquals("f1", subject.getImg_url());

		HBaseResponse<Map<String, Object>> check = new HCommonParser().parse("{\"code\":\"1000\",\"data\":{\"md5a\":\"uuid1\"}}");
		// The map keeps the reply's keys as they are, so a lookup by the sent key finds its value.
		assertEquals("uuid1", check.getData().get("md5a"));
	}

	@Test
	public void userRepliesCarryTheMessageOnError() throws Exception {
		MCommon ok = new MUserParser().parse("{\"code\":\"1000\",\"data\":{\"uid\":\"u1\",\"nick_name\":\"Ann\",\"fans_num\":5}}");
		assertEquals("u1", ok.getData().getUid());
		// Numeric fans_num, like download_num above, comes back as a string.
		assertEquals("5", ok.getData().getFans_num());
		// An error reply has the same shape, with the message under data.msg.
		MCommon failed = new MUserParser().parse("{\"code\":\"1010\",\"data\":{\"msg\":\"wrong password\"}}");
		assertEquals("1010", failed.getCode());
		assertEquals("wrong password", failed.getData().getMsg());
	}
}
