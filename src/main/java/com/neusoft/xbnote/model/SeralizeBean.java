/*
 * Builds XMPP-style iq and message stanzas as strings and addresses each to the host or address
 * passed in. It covers offline-message and URL queries in the microtalk namespace, and upload and
 * download queries in the filetrans namespace. It also covers recent-contact, history,
 * group-member, delete-recent and mood requests. Every static method follows the same path: a
 * fresh XmlSerializer writes into its own StringWriter, tags and attributes are emitted in nesting
 * order, endDocument closes and flushes, and the writer's text is returned. No state is shared
 * between calls. A method returns null if the serializer throws IllegalArgumentException,
 * IllegalStateException or IOException.
 */
package com.neusoft.xbnote.model;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Has no fields and only static methods, so each call works on its own local serializer and writer
 * and no instance is needed.
 */
public class SeralizeBean {

	
	
	
	
	
	
	//创建离线消息的xml
	
	public static String toXML_getResult(String Self_ID,String Host,String Offline_IDType) {
		
		// Stays null unless every serializer step succeeds, so a caller gets null rather than
		// partial XML when one of the caught exceptions is thrown.
		String str=null;
		try {
			// Attributes must be added right after their startTag, before any child tag or text,
			// or the serializer throws IllegalStateException; this is why each tag's attribute
			// calls stay grouped under it.
			XmlSerializer sl=Xml.newSerializer();//创建序列化器
			StringWriter sWriter=new StringWriter();
			sl.setOutput(sWriter);
			sl.startTag(null, "iq");
			sl.attribute(null, "xmlns", "jabber:client");
			sl.attribute(null, "id", "microtalk_1");
			sl.attribute(null, "from",Self_ID);
			sl.attribute(null, "type", "get");
			sl.attribute(null, "to", Host);
			sl.startTag(null, "query");
			sl.attribute(null, "xmlns", "microtalk");
			// Offline_IDType becomes the text of a to child inside query, giving iq, then query,
			// then to, rather than being passed as an attribute.
			sl.startTag(null, "to");
			sl.text(Offline_IDType);
			sl.endTag(null, "to");
			sl.endTag(null, "query");
			sl.endTag(null, "iq");
			
			// endDocument closes any still-open tags and flushes buffered output into sWriter;
			// without it the returned string could be cut short.
			sl.endDocument();
			// Prints the finished XML to standard output before it is returned.
			System.out.println(sWriter.toString());
			sWriter.flush();
			// Closing a StringWriter has no effect, so toString on the next line still returns the
			// full text.
			sWriter.close();
			str=sWriter.toString();
			
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
		
	} 
	
	
	
	
	//发送id的xml
	public static String toXML_SendID(String Self_ID,String Host,String messageID) {
		// Builds a message stanza rather than an iq, with type "microtalk" and messageID as the
		// text of an id element inside a microtalk child in the microtalk namespace.
		String str=null;
		try {
			XmlSerializer sl=Xml.newSerializer();
			StringWriter sWriter=new StringWriter();
			sl.setOutput(sWriter);
			sl.startTag(null, "message");
			sl.attribute(null, "xmlns", "jabber:client");
			sl.attribute(null, "id", "microtalk_1");
			sl.attribute(null, "from",Self_ID);
			sl.attribute(null, "type", "microtalk");
			sl.attribute(null, "to", Host);
			sl.startTag(null, "microtalk");
			sl.attribute(null, "xmlns", "microtalk");
			sl.startTag(null, "id");
			sl.text(messageID);
			sl.endTag(null, "id");
			sl.endTag(null, "microtalk");
			sl.endTag(null, "message");
			
			sl.endDocument();
			System.out.println(sWriter.toString());
			sWriter.flush();
			sWriter.close();
			str=sWriter.toString();
			
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
		
	}
	
	
	//获取url的xml
	public static String toXML_getURL(String Self_ID,String Host,String Offline_IDType,String Offline_type) {
		
		// Unlike toXML_getResult, the query carries its data only as attributes and has no child
		// elements.
		String str=null;
		try {
			XmlSerializer sl=Xml.newSerializer();//创建序列化器
			StringWriter sWriter=new StringWriter();
			sl.setOutput(sWriter);
			sl.startTag(null, "iq");
			sl.attribute(null, "xmlns", "jabber:client");
			sl.attribute(null, "id", "microtalk_1");
			sl.attribute(null, "from",Self_ID);
			sl.attribute(null, "type", "get");
			sl.attribute(null, "to", Host);
			sl.startTag(null, "query");
			sl.attribute(null, "xmlns", "microtalk");
			// The third parameter fills the query's type attribute and the fourth its to
			// attribute, so arguments "a" and "b" give type="a" to="b".
			sl.attribute(null, "type", Offline_IDType);
			sl.attribute(null, "to", Offline_type);
			sl.endTag(null, "query");
			sl.endTag(null, "iq");
			sl.endDocument();
			
			
			System.out.println(sWriter.toString());
			sWriter.flush();
			sWriter.close();
			str=sWriter.toString();
			
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
		
	}
	
	
	//根据id获取到下载的url
		public static String toXML_getDownLoadURL(String Self_ID,String Host,String Offline_IDType,String Offline_type,String Message_id) {
			
			// Same iq and query attributes as toXML_getURL, with Message_id added as the text of
			// an id child.
			String str=null;
			try {
				XmlSerializer sl=Xml.newSerializer();//创建序列化器
				StringWriter sWriter=new StringWriter();
				sl.setOutput(sWriter);
				sl.startTag(null, "iq");
				sl.attribute(null, "xmlns", "jabber:client");
				sl.attribute(null, "id", "microtalk_1");
				sl.attribute(null, "from",Self_ID);
				sl.attribute(null, "type", "get");
				sl.attribute(null, "to", Host);
				sl.startTag(null, "query");
				sl.attribute(null, "xmlns", "microtalk");
				sl.attribute(null, "type", Offline_IDType);
				sl.attribute(null, "to", Offline_type);
				// The id child must come after both query attribute calls, because attributes can
				// no longer be added once a child tag has started.
				sl.startTag(null, "id");
				sl.text(Message_id);
				sl.endTag(null, "id");
				sl.endTag(null, "query");
				sl.endTag(null, "iq");
				sl.endDocument();
				
				
				System.out.println(sWriter.toString());
				sWriter.flush();
				sWriter.close();
				str=sWriter.toString();
				
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return str;
			
		}
	
	
	
	
	
	
	//获取filetrans离线消息offlineXML
		public static String toXML_getResultForSendFile(String Self_ID,String Host,String Offline_IDType) {
			
			// Filetrans counterpart of toXML_getResult. It uses id filetrans_1 and the filetrans
			// namespace, puts Offline_IDType in the query's to attribute instead of a child
			// element, and addresses the iq to Host unchanged.
			String str=null;
			try {
				XmlSerializer sl=Xml.newSerializer();//创建序列化器
				StringWriter sWriter=new StringWriter();
				sl.setOutput(sWriter);
				sl.startTag(null, "iq");
				sl.attribute(null, "xmlns", "jabber:client");
				sl.attribute(null, "id", "filetrans_1");
				sl.attribute(null, "from",Self_ID);
				sl.attribute(null, "type", "get");
				sl.attribute(null, "to", Host);
				sl.startTag(null, "query");
				sl.attribute(null, "xmlns", "filetrans");
				
				sl.attribute(null, "to", Offline_IDType);
				sl.endTag(null, "query");
				sl.endTag(null, "iq");
				
				sl.endDocument();
				System.out.println(sWriter.toString());
				sWriter.flush();
				sWriter.close();
				str=sWriter.toString();
				
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return str;
			
		} 
		
		
		
		
		//获取文件上传url的xml
		public static String toXML_getUpLoadForSendFile(String Self_ID,String Host,String Offline_IDType,String filesize,String FileName,String hash,String date) {
					
					String str=null;
					try {
						XmlSerializer sl=Xml.newSerializer();//创建序列化器
						StringWriter sWriter=new StringWriter();
						sl.setOutput(sWriter);
						sl.startTag(null, "iq");
						sl.attribute(null, "xmlns", "jabber:client");
						sl.attribute(null, "id", "filetrans_1");
						sl.attribute(null, "from",Self_ID);
						sl.attribute(null, "type", "get");
						// The iq goes to a prefixed form of Host, so a Host of "h" gives
						// to="filetrans.h".
						sl.attribute(null, "to", "filetrans."+Host);
						sl.startTag(null, "query");
						
						// The request kind is fixed to get_upload_url; only the target, file name,
						// size, hash and date vary.
						sl.attribute(null, "type", "get_upload_url");
						sl.attribute(null, "xmlns", "filetrans");
						
						sl.attribute(null, "to", Offline_IDType);
						// Children are written in the order name, size, hash, date; all four are
						// strings, and the serializer escapes them as element text.
						sl.startTag(null, "name");
						sl.text(FileName);
						sl.endTag(null, "name");
						sl.startTag(null, "size");
						sl.text(filesize);
						sl.endTag(null, "size");
						sl.startTag(null, "hash");
						sl.text(hash);
						sl.endTag(null, "hash");
						sl.startTag(null, "date");
						sl.text(date);
						sl.endTag(null, "date");
						sl.endTag(null, "query");
						sl.endTag(null, "iq");
						sl.endDocument();
						System.out.println(sWriter.toString());
						sWriter.flush();
						sWriter.close();
						str=sWriter.toString();
						
						
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return str;
					
				} 
		
		
		
		
		
		// 带有id的发文件
		public static String toXML_ForSendIDForFile(String Self_ID,String Host,String Offline_IDType,String filesize,String FileName,String hash,String date,String Milliseconds) {
			
			// Same request as toXML_getUpLoadForSendFile, except that an extra id child carrying
			// Milliseconds is placed between name and size.
			String str=null;
			try {
				XmlSerializer sl=Xml.newSerializer();//创建序列化器
				StringWriter sWriter=new StringWriter();
				sl.setOutput(sWriter);
				sl.startTag(null, "iq");
				sl.attribute(null, "xmlns", "jabber:client");
				sl.attribute(null, "id", "filetrans_1");
				sl.attribute(null, "from",Self_ID);
				sl.attribute(null, "type", "get");
				sl.attribute(null, "to", "filetrans."+Host);
				sl.startTag(null, "query");
				
				sl.attribute(null, "type", "get_upload_url");
				sl.attribute(null, "xmlns", "filetrans");
				
				sl.attribute(null, "to", Offline_IDType);
				sl.startTag(null, "name");
				sl.text(FileName);
				sl.endTag(null, "name");
				sl.startTag(null, "id");
				sl.text(Milliseconds);
				sl.endTag(null, "id");
				sl.startTag(null, "size");
				sl.text(filesize);
				sl.endTag(null, "size");
				sl.startTag(null, "hash");
				sl.text(hash);
				sl.endTag(null, "hash");
				sl.startTag(null, "date");
				sl.text(date);
				sl.endTag(null, "date");
				sl.endTag(null, "query");
				sl.endTag(null, "iq");
				sl.endDocument();
				System.out.println(sWriter.toString());
				sWriter.flush();
				sWriter.close();
				str=sWriter.toString();
				
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return str;
			
		} 
		
		
		
		
		
		
		
		
		//根据id获取到下载的url
		public static String toXML_getDownLoadURLForFiletrans(String Self_ID,String Host,String Offline_IDType,String Offline_type,String Message_id) {
							
							// Filetrans version of toXML_getDownLoadURL: it uses id filetrans_1,
							// is addressed to "filetrans." plus Host, and uses the filetrans
							// namespace. The third and fourth arguments fill the type and to
							// attributes, and Message_id goes into the id child.
							String str=null;
							try {
								XmlSerializer sl=Xml.newSerializer();//创建序列化器
								StringWriter sWriter=new StringWriter();
								sl.setOutput(sWriter);
								sl.startTag(null, "iq");
								sl.attribute(null, "xmlns", "jabber:client");
								sl.attribute(null, "id", "filetrans_1");
								sl.attribute(null, "from",Self_ID);
								sl.attribute(null, "type", "get");
								sl.attribute(null, "to", "filetrans."+Host);
								sl.startTag(null, "query");
								sl.attribute(null, "xmlns", "filetrans");
								sl.attribute(null, "type", Offline_IDType);
								sl.attribute(null, "to", Offline_type);
								sl.startTag(null, "id");
								sl.text(Message_id);
								sl.endTag(null, "id");
								sl.endTag(null, "query");
								sl.endTag(null, "iq");
								sl.endDocument();
								
								
								System.out.println(sWriter.toString());
								sWriter.flush();
								sWriter.close();
								str=sWriter.toString();
								
								
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							return str;
							
						}
		
		
		
		
		
		//获取最近联系人
		public static String toXML_getRecentContacts(
				String SELF_JID, String Host,int CountNumber,String start_time) {
			String str=null;
			
			try {
				XmlSerializer sl=Xml.newSerializer();//创建序列化器
				StringWriter sWriter=new StringWriter();
				sl.setOutput(sWriter);
	
				// No jabber:client namespace is declared on this iq, unlike the microtalk and
				// filetrans builders; only the query gets a namespace.
				sl.startTag(null, "iq");
				sl.attribute(null, "id", "recently_msg");
				sl.attribute(null, "from",SELF_JID);
				sl.attribute(null, "type", "get");
				sl.attribute(null, "to", Host);
				sl.startTag(null, "query");
				sl.attribute(null, "xmlns", "recently_msg:query");
				
				
				// type and end_time are always written empty; only begin_time and count carry
				// caller values.
				sl.startTag(null, "type");
					sl.text("");
				sl.endTag(null, "type");
				
				sl.startTag(null, "begin_time");
					// A null start_time is written as an empty begin_time rather than being handed
					// to the serializer.
					if(start_time==null){
						sl.text("");
					}else{
						sl.text(start_time);
					}
				sl.endTag(null, "begin_time");
				
				sl.startTag(null, "end_time");
					sl.text("");
				sl.endTag(null, "end_time");
				
				sl.startTag(null, "count");
					// The int count is converted to its decimal text, so 20 becomes "20".
					sl.text(""+CountNumber);
				sl.endTag(null, "count");
				
				
				sl.endTag(null, "query");
				sl.endTag(null, "iq");
				
				sl.endDocument();
				System.out.println(sWriter.toString());
				sWriter.flush();
				sWriter.close();
				str=sWriter.toString();
				
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return str;
			
		}
		
		
		
		
		//获取历史消息
				public static String toXML_getHistory_Msg(String SELF_JID,
						String Host,int CountNumber,String start_time) {
					// Same layout as toXML_getRecentContacts but with id history_msg, the
					// history_msg:query namespace, and no type child.
					String str=null;
					
					try {
						XmlSerializer sl=Xml.newSerializer();//创建序列化器
						StringWriter sWriter=new StringWriter();
						sl.setOutput(sWriter);
						
						sl.startTag(null, "iq");
						sl.attribute(null, "id", "history_msg");
						sl.attribute(null, "from",SELF_JID);
						sl.attribute(null, "type", "get");
						sl.attribute(null, "to", Host);
						sl.startTag(null, "query");
						sl.attribute(null, "xmlns", "history_msg:query");
						
						sl.startTag(null, "begin_time");
						// Logs the raw start_time, which prints as "null" when none is given.
						System.out.println("start_time----"+start_time);
							if(start_time==null){
								sl.text("");
							}else{
								sl.text(start_time+"");
							}
						sl.endTag(null, "begin_time");
						
						sl.startTag(null, "end_time");
							sl.text("");
						sl.endTag(null, "end_time");
						
						sl.startTag(null, "count");
							sl.text(""+CountNumber);
						sl.endTag(null, "count");
						
						
						sl.endTag(null, "query");
						sl.endTag(null, "iq");
						
						sl.endDocument();
						System.out.println(sWriter.toString());
						sWriter.flush();
						sWriter.close();
						str=sWriter.toString();
						
						
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return str;
					
				}

				public static String toXML_getGroupMember(String SELF_JID,
						String group_jID) {
					
					// Sends the request to the group address itself: the iq goes to group_jID, and
					// the query carries only its member-query namespace, with no children.
					String str=null;
					
					try {
						XmlSerializer sl=Xml.newSerializer();//创建序列化器
						StringWriter sWriter=new StringWriter();
						sl.setOutput(sWriter);
			
						sl.startTag(null, "iq");
						sl.attribute(null, "id", "group1");
						sl.attribute(null, "from",SELF_JID);
						sl.attribute(null, "type", "get");
						sl.attribute(null, "to", group_jID);
						sl.startTag(null, "query");
						sl.attribute(null, "xmlns", "seeyon:group:query:member");
						
						sl.endTag(null, "query");
						sl.endTag(null, "iq");
						
						sl.endDocument();
						System.out.println(sWriter.toString());
						sWriter.flush();
						sWriter.close();
						str=sWriter.toString();
						
						
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return str;
				}

		

				//删除最近联系人
				public static String toXML_Delete_Recent(String sELF_JID_UC,
						String SELF_JID, String time_Tamp) {
					
					// The only set request here. It goes from sELF_JID_UC to SELF_JID, with
					// time_Tamp as delete_record_time and empty type and query_record_time
					// elements.
					String str=null;
					
					try {
						XmlSerializer sl=Xml.newSerializer();//创建序列化器
						StringWriter sWriter=new StringWriter();
						sl.setOutput(sWriter);
			
						sl.startTag(null, "iq");
						sl.attribute(null, "id", "delete_recently_msg");
						sl.attribute(null, "from",sELF_JID_UC);
						sl.attribute(null, "type", "set");
						sl.attribute(null, "to", SELF_JID);
						sl.startTag(null, "query");
						sl.attribute(null, "xmlns", "delete_recently_msg:query");
						
						sl.startTag(null, "delete_record_time");
							// Unlike start_time in the query builders, time_Tamp gets no null
							// check before it is written.
							sl.text(time_Tamp);
						sl.endTag(null, "delete_record_time");
						
						sl.startTag(null, "type");
							sl.text("");
						sl.endTag(null, "type");
						
						sl.startTag(null, "query_record_time");
							sl.text("");
						sl.endTag(null, "query_record_time");
						
						sl.endTag(null, "query");
						
						
						sl.endTag(null, "iq");
						
						sl.endDocument();
						System.out.println(sWriter.toString());
						sWriter.flush();
						sWriter.close();
						str=sWriter.toString();
						
						
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return str;
				}

				
				
				 //获取心情离线消息
				
				public static String toXML_GetMood(String Self_ID,String To_ID) {
					
					// A minimal get with id publish1, sent to To_ID, whose empty query is in the
					// MOOD namespace and which has no jabber:client namespace on the iq.
					String str=null;
					try {
						XmlSerializer sl=Xml.newSerializer();//创建序列化器
						StringWriter sWriter=new StringWriter();
						sl.setOutput(sWriter);
						sl.startTag(null, "iq");
						sl.attribute(null, "id", "publish1");
						sl.attribute(null, "from",Self_ID);
						sl.attribute(null, "type", "get");
						sl.attribute(null, "to", To_ID);
						sl.startTag(null, "query");
						sl.attribute(null, "xmlns","MOOD");
						sl.endTag(null, "query");
						sl.endTag(null, "iq");
						sl.endDocument();
						System.out.println(sWriter.toString());
						sWriter.flush();
						sWriter.close();
						str=sWriter.toString();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return str;
				}
				
				
				
				
				
				
	
}
