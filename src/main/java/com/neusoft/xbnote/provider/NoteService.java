/*
 * Builds and sends the app's note-related requests. Each public method creates a new RequestVo and
 * fills in the context, a string-resource id for the endpoint, the POST flag and a HashMap of form
 * fields. It attaches the parser suited to that endpoint's reply and passes the request and the
 * caller's IDataCallback to getDataFromServer, inherited from BaseService. The methods keep no
 * state of their own between calls, so they can be called in any order, and results come back only
 * through the callback. Many requests add a fixed type=1 field; the others leave it out.
 */
package com.neusoft.xbnote.provider;

import android.content.Context;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.RequestVo;
import com.neusoft.xbnote.parser.HCommonParser;
import com.neusoft.xbnote.parser.HGallaryParser;
import com.neusoft.xbnote.parser.HMNoteListParser;
import com.neusoft.xbnote.parser.HMarkListParser;
import com.neusoft.xbnote.parser.HMarkParser;
import com.neusoft.xbnote.parser.HNoteListParser;
import com.neusoft.xbnote.parser.HNoteParser;
import com.neusoft.xbnote.parser.RankUpdateParser;
import com.neusoft.xbnote.parser.SCommonParser;
import com.neusoft.xbnote.parser.SNoteHelpListParser;
import com.neusoft.xbnote.parser.SNoteParser;
import com.neusoft.xbnote.parser.SSubjectNnoteParser;
import com.neusoft.xbnote.parser.UserMyNoteParser;
import com.neusoft.xbnote.util.Logger;

import java.util.HashMap;

/**
 * The Context goes to the BaseService constructor, and every method here reads mContext, inherited
 * from BaseService, both for the request and for the getDataFromServer call.
 */
public class NoteService extends BaseService {
    public NoteService(Context context) {
        super(context);
    }

    /**
     * Keyword search. page_num is an int, so the map holds a boxed Integer under "page_num", while
     * several later methods store a String under the same key. The reply goes through
     * HNoteListParser, the same parser used by findRankList, findDownInfoList and
     * findFieldNoteList.
     */
    public void findNoteList(String uid, String words, int page_num, IDataCallback cb) {
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.xb_search;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("words", words);
        requestVo.requestDataMap.put("type", 1);
        requestVo.requestDataMap.put("page_num", page_num);
        // Logs the whole field map, uid included, through HashMap.toString, so the order of
        // entries in the log line is not fixed.
        Logger.i("findNoteList:" + requestVo.requestDataMap);
        requestVo.parser = new HNoteListParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    /**
     * action_type is passed through unchecked, so which values are accepted is up to the server.
     * This request sends no type field and its reply goes through HCommonParser.
     */
    public void updateUserNote(String uid, String nid, String bid, String action_type, IDataCallback cb) {
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.update_user_note;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.requestDataMap.put("bid", bid);
        requestVo.requestDataMap.put("action_type", action_type);
        requestVo.parser = new HCommonParser();
        getDataFromServer(mContext, requestVo, cb);

    }

    /**
     * Sends the same three fields and uses the same parser as findDownInfoList; only the endpoint
     * resource differs.
     */
    public void findRankList(String uid, int page_num, IDataCallback cb) {
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.xb_ranklist;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("page_num", page_num);
        requestVo.requestDataMap.put("type", 1);
        Logger.i("findRankList:" + requestVo.requestDataMap);
        requestVo.parser = new HNoteListParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    /**
     * Time-ordered variant of findRankList. It sends no type field, and RankUpdateParser replaces
     * HNoteListParser, so the callback gets whatever that parser produces rather than the result
     * that findRankList delivers.
     */
    public void findRankListByTime(String uid, int page_num, IDataCallback cb) {
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.rank_list_by_time;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("page_num", page_num);
        Logger.i("findRankListByTime:" + requestVo.requestDataMap);
        requestVo.parser = new RankUpdateParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    public void findDownInfoList(String uid, int page_num, IDataCallback cb) {
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.xb_usernotelist;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("page_num", page_num);
        requestVo.requestDataMap.put("type", 1);
        Logger.i("findDownInfoList:" + requestVo.requestDataMap);
        requestVo.parser = new HNoteListParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    /**
     * Takes no user or page input; the map holds only type=1.
     */
    public void findFieldList(IDataCallback cb) {
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.xb_fieldlist;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("type", 1);
        Logger.i("findFieldList:" + requestVo.requestDataMap);
        // Leaves the parser null, the only method in this class that does. How the reply reaches
        // cb without a parser is decided inside getDataFromServer.
        requestVo.parser = null;
        getDataFromServer(mContext, requestVo, cb);
    }

    /**
     * page_num is a String here while findNoteList takes an int. The map accepts both because its
     * values are typed as Object.
     */
    public void findFieldNoteList(String uid,String field_id, String page_num, IDataCallback cb) {
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.xb_fieldnotelist;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        // uid is optional: null or an empty string leaves the key out. For example, uid "" gives a
        // map with three entries (field_id, page_num, type), and uid "42" gives four.
        if(uid!=null && !"".equals(uid)){
        	requestVo.requestDataMap.put("uid", uid);
        }
        requestVo.requestDataMap.put("field_id", field_id);
        requestVo.requestDataMap.put("page_num", page_num);
        requestVo.requestDataMap.put("type", 1);
        Logger.i("findNoteList:" + requestVo.requestDataMap);
        requestVo.parser = new HNoteListParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    /**
     * 排行榜小图库
     *
     * @param uid
     * @param cb
     */
    public void findRankGallaryList(String uid, IDataCallback cb) {
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.xb_rank_gallary_list;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        // Only null is filtered here, so an empty uid is still sent as an empty value, unlike
        // findFieldNoteList, which also drops empty strings.
        if (uid != null) {
            requestVo.requestDataMap.put("uid", uid);
        }
        Logger.i("findRankGallaryList:" + requestVo.requestDataMap);
        requestVo.parser = new HGallaryParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    /**
     * 笔记小图
     *
     * @param uid
     * @param cb
     */
    public void findNoteGallaryList(String uid, IDataCallback cb) {
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.xb_note_gallary_list;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        // Same null-only filter as findRankGallaryList; the two methods differ only in the
        // endpoint resource.
        if (uid != null) {
            requestVo.requestDataMap.put("uid", uid);
        }
        Logger.i("findNoteGallaryList:" + requestVo.requestDataMap);
        requestVo.parser = new HGallaryParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    public void createOneNote(String uid, String title, String teacher, String intro, String school_id, String tags,
                              IDataCallback cb) {
        // All six fields are put in unconditionally, and a null argument becomes a null map value
        // because HashMap allows null values. tags is a single String, so the caller must format
        // several tags into it. HNoteParser reads the reply.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.add_note;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("title", title);
        requestVo.requestDataMap.put("teacher", teacher);
        requestVo.requestDataMap.put("intro", intro);
        requestVo.requestDataMap.put("school_id", school_id);
        requestVo.requestDataMap.put("tags", tags);
        requestVo.requestDataMap.put("type", 1);
        requestVo.parser = new HNoteParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    public void updateOneNote(String uid, String nid, String title, String teacher, String intro, String school_id,
                              String tags, IDataCallback cb) {
        // Same fields as createOneNote plus nid to choose the note being edited, sent to the
        // update_note endpoint.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.update_note;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.requestDataMap.put("title", title);
        requestVo.requestDataMap.put("teacher", teacher);
        requestVo.requestDataMap.put("intro", intro);
        requestVo.requestDataMap.put("school_id", school_id);
        requestVo.requestDataMap.put("tags", tags);
        requestVo.requestDataMap.put("type", 1);
        requestVo.parser = new HNoteParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    public void updateOneNote(String uid, String nid, String bid, String book_list, IDataCallback cb) {
        // This overload, with four strings before the callback, targets the update_book endpoint
        // instead of update_note. Which of the two endpoints a call reaches depends only on how
        // many String arguments are passed.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.update_book;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.requestDataMap.put("bid", bid);
        requestVo.requestDataMap.put("book_list", book_list);
        requestVo.requestDataMap.put("type", 1);
        requestVo.parser = new HNoteParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    public void findBookmarkList(String uid, String nid, String bid, IDataCallback cb) {
        // nid and bid together scope the request. The reply goes through HMarkListParser, while
        // the single-bookmark update below uses HMarkParser.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.bookmark_list;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.requestDataMap.put("bid", bid);
        requestVo.requestDataMap.put("type", 1);
        requestVo.parser = new HMarkListParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    public void updateBookmark(String uid, String nid, String bid, String rid, String action_type,
                               IDataCallback cb) {
        // rid picks the bookmark the action applies to, and action_type picks the operation. Both
        // are forwarded unchanged, next to the nid and bid that locate it.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.update_bookmark;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.requestDataMap.put("bid", bid);
        requestVo.requestDataMap.put("rid", rid);
        requestVo.requestDataMap.put("action_type", action_type);
        requestVo.requestDataMap.put("type", 1);
        requestVo.parser = new HMarkParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    public void updatePendingBook(String uid, String nid, String bid, String book_list, IDataCallback cb) {
        // Sends the same field set as the four-string updateOneNote, but to the pending-book
        // endpoint.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.update_pending_book;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.requestDataMap.put("bid", bid);
        requestVo.requestDataMap.put("book_list", book_list);
        requestVo.requestDataMap.put("type", 1);
        requestVo.parser = new HNoteParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    public void managerPendingBook(String uid, String nid, IDataCallback cb) {
        // Sends only uid, nid and type=1; the reply is parsed by HNoteParser like the other
        // single-note calls.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.manager_pending_book;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.requestDataMap.put("type", 1);
        requestVo.parser = new HNoteParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    public void findOneNote(String uid, String nid, IDataCallback cb) {
        // Plain lookup of one note by nid. Its map has the same shape as cancel_note and
        // commit_note.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.note;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.requestDataMap.put("type", 1);
        requestVo.parser = new HNoteParser();
        getDataFromServer(mContext, requestVo, cb);
    }
    
    public void cancel_note(String uid, String nid, IDataCallback cb) {
        // cancel_note and commit_note build identical maps; only the endpoint resource id tells
        // them apart.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.cancel_note_review;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.requestDataMap.put("type", 1);
        requestVo.parser = new HNoteParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    
    public void commit_note(String uid, String nid, IDataCallback cb) {
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.commit_note_review;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.requestDataMap.put("type", 1);
        requestVo.parser = new HNoteParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    public void findMyNoteList(String uid, String page_num, IDataCallback cb) {
        // Shares the endpoint resource and the parser with findUserMyNote; this variant also sends
        // type=1.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.note_manager_list;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("page_num", page_num);
        requestVo.requestDataMap.put("type", 1);
        requestVo.parser = new HMNoteListParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    public void findNoteBookList(String uid, String nid, String page_num, IDataCallback cb) {
        // nid scopes the list and page_num pages it; the reply reuses HMNoteListParser.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.manager_book_list;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.requestDataMap.put("page_num", page_num);
        requestVo.requestDataMap.put("type", 1);
        requestVo.parser = new HMNoteListParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    public void scoreOnNote(String uid, String nid, String bid, String comment_score, IDataCallback cb) {
        // comment_score is a String, so any range or number check happens on the caller's or
        // server's side. This request sends no type field.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.commit_note_score;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.requestDataMap.put("bid", bid);
        requestVo.requestDataMap.put("comment_score", comment_score);
        requestVo.parser = new HCommonParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    public void deleteOneNote(String uid, String nid, IDataCallback cb) {
        // Uses the delete_pending_book endpoint resource with only uid and nid; HCommonParser
        // reads the reply.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.delete_pending_book;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.parser = new HCommonParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    public void commentOnNote(String uid, String nid, String bid, String comment_info, IDataCallback cb) {
        // comment_info is sent as given, next to the nid and bid that locate it; no type field.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.commit_note_comment;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.requestDataMap.put("bid", bid);
        requestVo.requestDataMap.put("comment_info", comment_info);
        requestVo.parser = new HCommonParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    public void findUserMyNote(String uid, String pageNum, IDataCallback cb) {
        // The Java parameter is pageNum, but the form key is "page_num", matching the other paged
        // calls.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.note_manager_list;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("page_num", pageNum);
        requestVo.parser = new HMNoteListParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    public void findUserDownloadNote(String uid, IDataCallback cb) {
        // No page field is sent, only uid; the reply is parsed by UserMyNoteParser.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.search_user_down_note;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.parser = new UserMyNoteParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    /**
     * 添加笔记红花，为当前登录用户在笔记中添加一个红花点赞
     * 
     * @param uid
     * @param nid
     * @param cb
     */
    public void addNoteFlower(String uid,String nid, IDataCallback cb){
    	// Same request as addNoteEgg except for the endpoint. Both use SCommonParser, not
    	// HCommonParser.
    	RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.add_note_flower;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.parser = new SCommonParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    /**
     * 添加笔记彩蛋，为当前登录用户在笔记中添加一个彩蛋
     * 
     * @param uid
     * @param nid
     * @param cb
     */
    public void addNoteEgg(String uid,String nid, IDataCallback cb){
    	// Differs from addNoteFlower only in the endpoint resource.
    	RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.add_note_egg;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.parser = new SCommonParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    /**
     * 查询笔记被点赞和被敲蛋的次数
     * @param uid
     * @param nid
     * @param cb
     */
    public void findNoteFlowerEggNum(String uid,String nid, IDataCallback cb){
    	// Read-only counterpart of addNoteFlower and addNoteEgg, but its reply goes through
    	// HCommonParser rather than SCommonParser.
    	RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.note_flower_egg_num;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid", nid);
        requestVo.parser = new HCommonParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    
    /**
     * 通过科目ID查询笔记
     * 
     * @param uid
     * @param sid
     * @param cb
     */
    public void findNoteListBySid(String uid,int sid, IDataCallback cb){
    	RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.query_subject_note_list;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        // sid is an int, stored as a boxed Integer, and it is the only form field this request
        // carries.
        requestVo.requestDataMap.put("sid",sid);
        requestVo.parser = new SSubjectNnoteParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    /**
     * 查询学校笔记列表
     * 
     * @param school_id
     * @param cb
     */
    public void findNoteListBySchoolId(String school_id,String page_num, IDataCallback cb){
    	// The school id goes under the key "sid", the same key that findNoteListBySid uses.
    	RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.query_school_note_list;
        requestVo.isPost = true;
        requestVo.requestDataMap = new HashMap<String, Object>();
        // The value here is a String, whereas findNoteListBySid stores an Integer under the same
        // key.
        requestVo.requestDataMap.put("sid",school_id);
        requestVo.requestDataMap.put("page_num", page_num);
        requestVo.parser = new SNoteParser();
        getDataFromServer(mContext, requestVo, cb);
    }

    /**
     * 查询求笔记列表
     * 
     * @param uid
     * @param cb
     */
    public void findNoteHelpList(String uid, int page_num,IDataCallback cb){
        // Sets isPost and the parser before building the map. The order of these assignments does
        // not matter, because nothing is sent until getDataFromServer.
        RequestVo requestVo = new RequestVo();
        requestVo.isPost = true;
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.note_help_list;
        requestVo.parser = new SNoteHelpListParser();
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("page_num",page_num);
        getDataFromServer(mContext, requestVo, cb);
    }

    /**
     * 添加一笔笔记求助
     * 
     * @param uid
     * @param nName
     * @param sName
     * @param cb
     */
    public void addHelpNote(String uid, String nName, String sName, String mName,IDataCallback cb){
    	RequestVo requestVo = new RequestVo();
        requestVo.isPost = true;
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.add_note_help;
        requestVo.parser = new HCommonParser();
        requestVo.requestDataMap = new HashMap<String, Object>();
        // The form keys do not match the parameter order: nName goes to n_name, sName to s_name
        // and mName to m_name. Swapping two of the String arguments sends them under the wrong
        // keys without any compile error.
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("s_name",sName);
        requestVo.requestDataMap.put("m_name",mName);
        requestVo.requestDataMap.put("n_name",nName);
        getDataFromServer(mContext, requestVo, cb);
    }
    /**
     * 如果同时有人求此笔记，点击就可让服务器知道
     * 
     * @param uid
     * @param hid
     * @param cb
     */
    public void addSameHelpNote(String uid, String hid,IDataCallback cb){
    	// hid names the existing help request this user joins; the reply goes through
    	// SCommonParser.
    	RequestVo requestVo = new RequestVo();
        requestVo.isPost = true;
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.add_same_help;
        requestVo.parser = new SCommonParser();
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("hid",hid);
        getDataFromServer(mContext, requestVo, cb);
    }
    /**
     * 给求助笔记留线索
     * 
     * @param uid
     * @param hid
     * @param cb
     */
    public void addHelpNoteClue(String uid, String hid,String contact, String clue,IDataCallback cb){
    	// contact and clue are free text attached to help request hid; the reply goes through
    	// HCommonParser.
    	RequestVo requestVo = new RequestVo();
        requestVo.isPost = true;
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.add_help_clue;
        requestVo.parser = new HCommonParser();
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("hid",hid);
        requestVo.requestDataMap.put("contact",contact);
        requestVo.requestDataMap.put("clue", clue);
        getDataFromServer(mContext, requestVo, cb);
    }

    /**
     * 更新笔记的阅读进度
     * 
     * @param uid
     * @param nid
     * @param progress 阅读进度
     * @param cb
     */
    public void updateDownloadNoteReadProgress(String uid,String nid,String progress, IDataCallback cb){
    	// progress is a String passed through unchanged, so its format is shared between the
    	// caller and the server; SCommonParser reads the reply.
    	RequestVo requestVo = new RequestVo();
        requestVo.isPost = true;
        requestVo.context = mContext;
        requestVo.requestUrl = R.string.update_download_note_progress;
        requestVo.parser = new SCommonParser();
        requestVo.requestDataMap = new HashMap<String, Object>();
        requestVo.requestDataMap.put("uid", uid);
        requestVo.requestDataMap.put("nid",nid);
        requestVo.requestDataMap.put("progress", progress);
        getDataFromServer(mContext, requestVo, cb);    	
    }
}
