package xbserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;

/** The server's rules as the app's requests meet them: form POSTs, and the multipart upload NetUtil writes. */
public class XbServerTest {
    private String base;

    @Before
    public void setUp() throws Exception {
        base = "http://127.0.0.1:" + XbServer.start(0).port();
        XbServer.reset();
    }

    @Test
    public void registerThenLoginAndRefusals() throws Exception {
        String uid = post("user_regist", "account_name", "13800000000", "password", "e10adc39", "nick_name", "13800000000",
                "school_id", "1002").getAsJsonObject("data").get("uid").getAsString();
        assertEquals("1020", post("user_regist", "account_name", "13800000000", "password", "x").get("code").getAsString());

        JsonObject login = post("xb_phonelogin", "account_name", "13800000000", "password", "e10adc39", "type", "1");
        assertEquals("1000", login.get("code").getAsString());
        assertEquals(uid, login.getAsJsonObject("data").get("uid").getAsString());
        assertEquals("北京大学", login.getAsJsonObject("data").get("school_name").getAsString());

        JsonObject wrong = post("xb_phonelogin", "account_name", "13800000000", "password", "bad");
        assertEquals("1010", wrong.get("code").getAsString());
        assertEquals("账号或密码错误", wrong.getAsJsonObject("data").get("msg").getAsString());
        assertEquals("1011", post("xb_phonelogin", "account_name", "13900000000", "password", "x").get("code").getAsString());
    }

    @Test
    public void noteIsPublishedFoundDownloadedAndFloweredOnce() throws Exception {
        String uid = post("user_regist", "account_name", "13800000000", "password", "p").getAsJsonObject("data").get("uid").getAsString();
        JsonObject note = post("add_note", "uid", uid, "title", "高等数学笔记", "teacher", "王老师", "intro", "期中",
                "school_id", "1002", "tags", "", "type", "1").getAsJsonObject("data");
        String nid = note.get("nid").getAsString();

        byte[] page = "page one bytes \u0000\u00ff".getBytes(StandardCharsets.ISO_8859_1);
        JsonObject up = upload(uid, page).getAsJsonObject("data");
        String md5 = up.keySet().iterator().next(), fileId = up.get(md5).getAsString();
        assertEquals(fileId, post("file_check", "uid", uid, "file_md5_list", md5 + ",00ff").getAsJsonObject("data").get(md5).getAsString());

        // a draft is not listed until it is committed
        assertEquals(0, post("xb_search", "uid", uid, "words", "数学", "page_num", "0").getAsJsonArray("data").size());
        String bid = post("update_book", "uid", uid, "nid", nid, "bid", note.get("bid").getAsString(), "book_list", fileId)
                .getAsJsonObject("data").get("bid").getAsString();
        assertEquals("1000", post("commit_note_review", "uid", uid, "nid", nid).get("code").getAsString());

        JsonObject found = post("xb_search", "uid", uid, "words", "王老师 北京", "page_num", "0").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(nid, found.get("nid").getAsString());
        assertEquals(bid, found.get("bid").getAsString());
        assertEquals(fileId, found.get("book_list").getAsString());
        assertEquals(0, post("xb_search", "uid", uid, "words", "英语", "page_num", "0").getAsJsonArray("data").size());

        HttpURLConnection get = (HttpURLConnection) new URL(base + "/download/" + fileId).openConnection();
        assertArrayEquals(page, read(get.getInputStream()));
        assertEquals(404, ((HttpURLConnection) new URL(base + "/download/unknown").openConnection()).getResponseCode());

        assertEquals("1000", post("add_note_flower", "uid", uid, "nid", nid).get("code").getAsString());
        JsonObject again = post("add_note_flower", "uid", uid, "nid", nid);
        assertEquals("1060", again.get("code").getAsString());
        assertEquals("你已经送过鲜花了", again.get("data").getAsString());
        assertEquals("1", post("note_flower_egg_num", "uid", uid, "nid", nid).getAsJsonObject("data").get("flower").getAsString());
    }

    private JsonObject post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream os = c.getOutputStream()) { os.write(form.toString().getBytes(StandardCharsets.UTF_8)); }
        return JsonParser.parseString(new String(read(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The body NetUtil.uploadFile writes. */
    private JsonObject upload(String uid, byte[] file) throws Exception {
        String boundary = "---7d4a6d158c9";
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/upload/").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream os = c.getOutputStream()) {
            os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n" + uid + "\r\n"
                    + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n1\r\n"
                    + "--" + boundary + "\r\nContent-Disposition: form-data;name=\"file\";filename=\"p1.jpg\"\r\n"
                    + "Content-Type: null\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            os.write(file);
            os.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseString(new String(read(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("1000", reply.get("code").getAsString());
        return reply;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
