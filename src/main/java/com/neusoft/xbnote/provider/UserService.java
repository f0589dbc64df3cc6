/*
 * Turns account, profile, social and lookup actions into server requests. Each public method fills
 * a new RequestVo with the owning Context, a string-resource id naming the endpoint, a POST flag,
 * a map of form fields and a response parser. It then hands the object, with the caller's
 * IDataCallback, to the inherited getDataFromServer. No method returns a value, so results reach
 * the caller only through that callback, shaped by the attached parser. Every call builds its own
 * RequestVo, so the methods share nothing but the context kept by the base class and can be called
 * in any order.
 */
package com.neusoft.xbnote.provider;

import android.content.Context;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.model.RequestVo;
import com.neusoft.xbnote.parser.HCommonParser;
import com.neusoft.xbnote.parser.MUserCreditParser;
import com.neusoft.xbnote.parser.MUserParser;
import com.neusoft.xbnote.parser.MajorParser;
import com.neusoft.xbnote.parser.ResultParser;
import com.neusoft.xbnote.parser.SCommonParser;
import com.neusoft.xbnote.parser.SUserListParser;
import com.neusoft.xbnote.parser.SUserMessageListParser;
import com.neusoft.xbnote.parser.SUserTimelineParser;
import com.neusoft.xbnote.parser.SchoolParser;
import com.neusoft.xbnote.parser.SubjectParser;
import com.neusoft.xbnote.util.Logger;

import java.util.HashMap;

/**
 * Every method is a thin request builder over BaseService. A new call follows the same pattern:
 * create a RequestVo, set context, requestUrl, isPost, requestDataMap and parser, then call
 * getDataFromServer.
 */
public class UserService extends BaseService {
    /**
     * The Context goes to BaseService, and the methods below read it back as mContext, both for
     * RequestVo.context and as the first argument to getDataFromServer.
     */
    public UserService(Context context) {
        super(context);
    }

    /**
     * QQ登录
     *
     * @param qq_open_id
     * @param nick_name
     * @param callback
     */

    public void findQQLogin(String qq_open_id, String nick_name, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        // requestUrl holds an Android string-resource id rather than a literal URL, so the
        // endpoint text lives in resources and is resolved later from that id.
        vo.requestUrl = R.string.xb_qqlogin;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("qq_open_id", qq_open_id);
        vo.requestDataMap.put("nick_name", nick_name);
        // The login and lookup calls send the integer field "type" as 1, and the profile,
        // registration and password calls send it as 2. The value is boxed to Integer because the
        // map holds Objects.
        vo.requestDataMap.put("type", 1);
        Logger.i("findQQLogin:" + vo.requestDataMap);
        // MUserParser turns the reply into the user model delivered to the callback, as it does
        // for the other account calls.
        vo.parser = new MUserParser();
        getDataFromServer(mContext, vo, callback);
    }


    /**
     * 用户登录
     *
     * @param username
     * @param password
     * @param callback
     */
    public void findPhoneLogin(String username, String password, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        vo.requestUrl = R.string.xb_phonelogin;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("account_name", username);
        vo.requestDataMap.put("password", password);
        vo.requestDataMap.put("type", 1);
        // Only the account name is written to the log here, whereas most methods log the whole
        // field map.
        Logger.i("findPhoneLogin:" + username);
        vo.parser = new MUserParser();
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * 查询大学列表
     *
     * @param words
     * @param callback
     */
    public void findSchoolList(String words, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        vo.requestUrl = R.string.xb_queryschool;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("words", words);
        vo.requestDataMap.put("type", 1);
        Logger.i("findSchoolLogin:" + vo.requestDataMap);
        vo.parser = new SchoolParser();
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * Uses the same endpoint, fields and parser as the one-argument variant, plus page_num for
     * paging. Here page_num is a String, while the timeline, fan and message list methods take an
     * int, and each reaches the map as the type it was given.
     */
    public void findSchoolList(String words, String page_num, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        vo.requestUrl = R.string.xb_queryschool;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("words", words);
        vo.requestDataMap.put("type", 1);
        vo.requestDataMap.put("page_num", page_num);
        Logger.i("findSchoolLogin:" + vo.requestDataMap);
        vo.parser = new SchoolParser();
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * 查询专业列表
     *
     * @param words
     * @param callback
     */
    public void findMajorList(String words, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        vo.requestUrl = R.string.xb_querymajor;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("words", words);
        vo.requestDataMap.put("type", 1);
        Logger.i("findMajorLogin:" + vo.requestDataMap);
        vo.parser = new MajorParser();
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * 完善用户信息
     *
     * @param user
     * @param callback
     */

    public void insertUserInfo(MUser user, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        vo.requestUrl = R.string.xb_suppent;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        // When user is null this block is skipped and the request still goes out with an empty
        // field map. The server, not this method, then decides how to answer.
        if (user != null) {
            vo.requestDataMap.put("uid", user.getUid());
            vo.requestDataMap.put("school_id", user.getSchool_id());
            vo.requestDataMap.put("major_id", user.getMajor_id());
            // The key here is "nickname", while QQ login and regUserInfo send "nick_name", so keep
            // each spelling with its own endpoint.
            vo.requestDataMap.put("nickname", user.getNick_name());
            vo.requestDataMap.put("email", user.getEmail());
            vo.requestDataMap.put("mobile", user.getMobile());
            vo.requestDataMap.put("channel_name", user.getChannel_name());
            vo.requestDataMap.put("user_signature", user.getUser_signature());
            vo.requestDataMap.put("type", 2);
        }
        Logger.i("------------------" + vo.requestDataMap);
        vo.parser = new MUserParser();
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * 注册
     *
     * @param username
     * @param pwd
     * @param nick_name
     * @param callback
     */
    public void regUserInfo(String username, String pwd, String nick_name, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        vo.requestUrl = R.string.xb_reg;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        // Only username is checked. A non-null username with a null pwd or nick_name still puts
        // those keys with null values, and a null username sends an empty map.
        if (username != null) {
            vo.requestDataMap.put("account_name", username);
            vo.requestDataMap.put("password", pwd);
            vo.requestDataMap.put("nick_name", nick_name);
            vo.requestDataMap.put("type", 2);
        }
        Logger.i("------------------" + username);
        vo.parser = new MUserParser();
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * Submits a school name, email and city under the keys school_name, email and location_name.
     * If school is null the map stays empty, but the request is still sent.
     */
    public void fix_school(String school, String email, String city, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        vo.requestUrl = R.string.xb_fix_school;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        if (school != null) {
            vo.requestDataMap.put("school_name", school);
            vo.requestDataMap.put("email", email);
            vo.requestDataMap.put("location_name", city);
            vo.requestDataMap.put("type", 2);
        }
        Logger.i("------------------" + vo.requestDataMap);
        // No parser is attached, so what the callback receives depends on how getDataFromServer
        // treats a request without one.
        vo.parser = null;
        getDataFromServer(mContext, vo, callback);
    }


    /**
     * 查询用户信息
     *
     * @param uid
     * @param callback
     */
    public void findUserInfo(String uid, IDataCallback callback) {
        // Looks up one user by id. The overload below targets the same endpoint but adds a second
        // id and the ismyself flag.
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        vo.requestUrl = R.string.xb_queryuserinfo;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("uid", uid);
        Logger.i("findMajorLogin:" + vo.requestDataMap);
        vo.parser = new MUserParser();
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * 查询用户信息
     *
     * @param uid
     * @param uid2
     * @param isMySelf
     * @param callback
     */
    public void findUserInfo(String uid, String uid2, int isMySelf, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        vo.requestUrl = R.string.xb_queryuserinfo;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("uid", uid);
        vo.requestDataMap.put("uid2", uid2);
        // ismyself goes as an Integer chosen by the caller, and the fan and interest list methods
        // send the same key.
        vo.requestDataMap.put("ismyself", isMySelf);
        Logger.i("findMajorLogin:" + vo.requestDataMap);
        vo.parser = new MUserParser();
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * Sends only the account name and type 2 to the find-password endpoint, and the reply is read
     * with MUserParser.
     */
    public void findPwd(String username, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        vo.requestUrl = R.string.xb_findpwd;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("account_name", username);
        vo.requestDataMap.put("type", 2);
        Logger.i("findPwd:" + vo.requestDataMap);
        vo.parser = new MUserParser();
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * 重设密码
     *
     * @param user_name
     * @param code
     * @param password
     * @param callback
     */
    public void updatePwd(String user_name, String code, String password, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        vo.requestUrl = R.string.xb_update_pwd;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("account_name", user_name);
        // The verification code is sent under the key "email_code" together with the account name
        // and the new password.
        vo.requestDataMap.put("email_code", code);
        vo.requestDataMap.put("password", password);
        vo.requestDataMap.put("type", 2);
        Logger.i("findPwd:" + user_name);
        vo.parser = new MUserParser();
        getDataFromServer(mContext, vo, callback);
    }


    /**
     * 修改密码
     *
     * @param uid
     * @param oldpwd
     * @param password
     * @param callback
     */
    public void modifyPwd(String uid, String oldpwd, String password, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        vo.requestUrl = R.string.xb_modify_pwd;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("uid", uid);
        // Both the current and the new password are sent, keyed by uid rather than by account name
        // as updatePwd does.
        vo.requestDataMap.put("old_password", oldpwd);
        vo.requestDataMap.put("password", password);
        vo.requestDataMap.put("type", 2);
        Logger.i("findPwd:" + uid);
        vo.parser = new MUserParser();
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * 发送短信验证码
     *
     * @param uid
     * @param mobile
     * @param callback
     */
    public void findPhoneSmsValid(String uid, String mobile, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        vo.requestUrl = R.string.xb_phonevalid;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("uid", uid);
        vo.requestDataMap.put("mobile", mobile);
        Logger.i("findPhoneSmsValid:" + vo.requestDataMap);
        // This call uses the same xb_phonevalid resource as findSubmitPhoneValid. The two requests
        // differ only in the extra "sms" field the submit call adds. ResultParser reads both
        // replies.
        vo.parser = new ResultParser();
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * 提交短信验证码
     *
     * @param uid
     * @param mobile
     * @param callback
     */
    public void findSubmitPhoneValid(String uid, String mobile, String sms, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        vo.requestUrl = R.string.xb_phonevalid;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("uid", uid);
        vo.requestDataMap.put("mobile", mobile);
        // The sms field is what separates this submission from the send-code request above, which
        // posts to the same resource.
        vo.requestDataMap.put("sms", sms);
        // The log line carries uid and mobile only, leaving out the sms value.
        Logger.i("findSubmitPhoneValid:" + uid + "," + mobile);
        vo.parser = new ResultParser();
        getDataFromServer(mContext, vo, callback);
    }


    /**
     * 设置头像
     *
     * @param uid
     * @param photoUUID
     * @param callback
     */

    public void insertUserPhoto(String uid, String photoUUID, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        vo.requestUrl = R.string.xb_user_photo_set;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("uid", uid);
        // The photo is referenced by the identifier passed as photoUUID rather than sent as image
        // data, and the reply is parsed as a user.
        vo.requestDataMap.put("photo", photoUUID);
        Logger.i("insertUserPhoto:" + vo.requestDataMap);
        vo.parser = new MUserParser();
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * Sends a uid and the MD5 list as one string to the file-check endpoint. The list format is
     * whatever the caller builds, and no parser is attached.
     */
    public void findPhotoValid(String uid, String file_md5_list, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        vo.requestUrl = R.string.xb_file_check;
        vo.isPost = true;
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("uid", uid);
        vo.requestDataMap.put("file_md5_list", file_md5_list);
        Logger.i("findPhotoValid:" + vo.requestDataMap);
        vo.parser = null;
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * 判断当前用户是否签到
     *
     * @param uid
     * @param callback
     */
    public void isSigninForUser(String uid, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        // isPost is not set here or in userSignin, so both requests use whatever default RequestVo
        // gives that field, unlike every other method in this class. This one targets
        // xb_user_signin, and both replies go through MUserCreditParser.
        vo.requestUrl = R.string.xb_user_signin;
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("uid", uid);
        vo.parser = new MUserCreditParser();
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * 签到
     *
     * @param uid
     * @param callback
     */
    public void userSignin(String uid, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.context = this.mContext;
        // Posts the uid to the xb_user_credit resource, the one isSigninForUser above does not
        // use.
        vo.requestUrl = R.string.xb_user_credit;
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("uid", uid);
        vo.parser = new MUserCreditParser();
        getDataFromServer(mContext, vo, callback);
    }


    /**
     * 主题列表
     *
     * @param callback
     */
    public void userSubjectList(IDataCallback callback) {

        RequestVo vo = new RequestVo();
        vo.isPost = true;
        vo.context = this.mContext;
        vo.requestUrl = R.string.subject_list;
        vo.parser = new SubjectParser();
        // An empty map is still assigned rather than left unset, so the request carries no form
        // fields at all.
        vo.requestDataMap = new HashMap<String, Object>();
        getDataFromServer(mContext, vo, callback);

    }

    /**
     * 获取大学列表
     *
     * @param callback
     */

    public void getSchoolList(IDataCallback callback) {

        RequestVo vo = new RequestVo();
        vo.isPost = true;
        vo.context = this.mContext;
        // Unlike findSchoolList, this uses the search_note_school resource and sends neither
        // search words nor type, though SchoolParser reads both replies.
        vo.requestUrl = R.string.search_note_school;
        vo.parser = new SchoolParser();
        vo.requestDataMap = new HashMap<String, Object>();
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * 查询用户动态列表
     *
     * @param uid
     * @param page_num
     * @param callback
     */
    public void findUserTimelineList(String uid, int page_num, IDataCallback callback) {

        RequestVo vo = new RequestVo();
        vo.isPost = true;
        vo.context = this.mContext;
        vo.requestUrl = R.string.query_user_timeline_list;
        vo.parser = new SUserTimelineParser();
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("uid", uid);
        // page_num is boxed to Integer, and its starting value is whatever the caller uses; no
        // paging logic lives here.
        vo.requestDataMap.put("page_num", page_num);
        getDataFromServer(mContext, vo, callback);
    }


    /**
     * Reads the query_fan_users_list resource, while findUserFansList below reads
     * query_user_fans_list. Both send uid, page_num and ismyself and parse the reply with
     * SUserListParser.
     */
    public void findUserInterestList(String uid, int page_num, int ismyself, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.isPost = true;
        vo.context = this.mContext;
        vo.requestUrl = R.string.query_fan_users_list;
        vo.parser = new SUserListParser();
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("uid", uid);
        vo.requestDataMap.put("page_num", page_num);
        vo.requestDataMap.put("ismyself", ismyself);
        getDataFromServer(mContext, vo, callback);

    }

    /**
     * 查询用户的FAN
     *
     * @param uid
     * @param page_num
     */
    public void findUserFansList(String uid, int page_num, int ismyself, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.isPost = true;
        vo.context = this.mContext;
        vo.requestUrl = R.string.query_user_fans_list;
        vo.parser = new SUserListParser();
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("uid", uid);
        vo.requestDataMap.put("page_num", page_num);
        vo.requestDataMap.put("ismyself", ismyself);
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * 根据用户ID查询消息列表
     *
     * @param uid
     * @param page_num
     */

    public void findUserPushMessageList(String uid, int page_num, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.isPost = true;
        vo.context = this.mContext;
        vo.requestUrl = R.string.query_user_msg_list;
        // SUserMessageListParser shapes the paged message reply delivered to the callback.
        vo.parser = new SUserMessageListParser();
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("uid", uid);
        vo.requestDataMap.put("page_num", page_num);
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * Registers from a filled MUser, sending its mobile number as both account_name and nick_name,
     * plus school, major and entrance year. user must not be null, because its getters are called
     * without a check and would throw NullPointerException.
     */
    public void registerNewUser(MUser user, String pwd, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.isPost = true;
        vo.context = this.mContext;
        vo.requestUrl = R.string.user_regist;
        vo.parser = new MUserParser();
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("account_name", user.getMobile());
        vo.requestDataMap.put("password", pwd);
        vo.requestDataMap.put("nick_name", user.getMobile());
        vo.requestDataMap.put("school_id", user.getSchool_id());
        vo.requestDataMap.put("major_id", user.getMajor_id());
        vo.requestDataMap.put("entrance_year", user.getEntrance_year());
        getDataFromServer(mContext, vo, callback);
    }


    /**
     * Sends only the phone number under "phone_num", and SCommonParser reads the reply.
     */
    public void forgetPwdVerifyPhone(String phone, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.isPost = true;
        vo.context = this.mContext;
        vo.requestUrl = R.string.forget_userpassword_by_phonenum;
        vo.parser = new SCommonParser();
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("phone_num", phone);
        getDataFromServer(mContext, vo, callback);
    }


    /**
     * Posts uid and fid to del_user_fans. addUserFans below mirrors it with the same two fields
     * and parser against add_user_fans.
     */
    public void delUserFans(String uid, String fid, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.isPost = true;
        vo.context = this.mContext;
        vo.requestUrl = R.string.del_user_fans;
        vo.parser = new SCommonParser();
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("uid", uid);
        vo.requestDataMap.put("fid", fid);
        getDataFromServer(mContext, vo, callback);
    }

    public void addUserFans(String uid, String fid, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.isPost = true;
        vo.context = this.mContext;
        vo.requestUrl = R.string.add_user_fans;
        vo.parser = new SCommonParser();
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("uid", uid);
        vo.requestDataMap.put("fid", fid);
        getDataFromServer(mContext, vo, callback);
    }

    /**
     * Sends uid and uid2 to the is_interest resource, and this is the only method here that parses
     * with HCommonParser.
     */
    public void isInterestUser(String uid, String uid2, IDataCallback callback) {
        RequestVo vo = new RequestVo();
        vo.isPost = true;
        vo.context = this.mContext;
        vo.requestUrl = R.string.is_interest;
        vo.parser = new HCommonParser();
        vo.requestDataMap = new HashMap<String, Object>();
        vo.requestDataMap.put("uid", uid);
        vo.requestDataMap.put("uid2", uid2);
        getDataFromServer(mContext, vo, callback);
    }
}
