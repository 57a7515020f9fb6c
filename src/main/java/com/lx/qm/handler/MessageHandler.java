/*
 * Turns a JSON reply holding a list of reports or feedback entries, each with optional comments,
 * into one ReportTipsDetailBean. parseJSON walks success, then reports, and reads reports.count to
 * choose between the array form (count above 1) and the single-object form (count of 1). In each
 * form it takes the report data when present and falls back to the feedback data otherwise. Report
 * and feedback entries both become FindNewsBean items in findNewsList, with feedback keys mapped
 * onto the report fields, and their comments become CommendBean items in each item's commendList.
 * Each call builds a fresh bean from its input string.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.ReportTipsDetailBean;

import java.util.ArrayList;

public class MessageHandler extends yBaseHandler {
	/**
	 * Returns the bean typed as Object, so callers cast it to ReportTipsDetailBean. Exceptions
	 * from the yJsonNode constructor and from Integer.parseInt on a non-numeric count are not
	 * caught here and propagate to the caller.
	 */
	public Object parseJSON(String str) throws Exception {
		// Created up front so the same bean is returned whether or not any of the nested nodes
		// below exist; missing nodes just leave its fields unassigned.
		ReportTipsDetailBean reportTipsDetailBean = new ReportTipsDetailBean();

		yJsonNode jsonNode = new yJsonNode(str);
		// Every field comes from the success object; when it is absent the method returns the bean
		// with no field assigned and raises no error.
		yJsonNode nodeChild = jsonNode.getJSONObject("success");
		if (nodeChild != null) {
			// etag, pic_server and status are copied as strings; pic_server is stored as is and is
			// not joined here with report_pic or user_pic.
			reportTipsDetailBean.etag = nodeChild.getString("etag");
			reportTipsDetailBean.pic_server = nodeChild.getString("pic_server");
			reportTipsDetailBean.status = nodeChild.getString("status");
			yJsonNode nodeChildsub1 = nodeChild.getJSONObject("reports");
			if (nodeChildsub1 != null) {
				// count is read as a string and checked for length before parsing, so a blank
				// count skips the whole list, while a non-numeric one makes Integer.parseInt throw
				// NumberFormatException out of the method. A count of 0 or below falls through
				// both branches and leaves findNewsList unassigned.
				String strValue = nodeChildsub1.getString("count");
				if (strValue.length() > 0) {
					int nCount = Integer.parseInt(strValue);
					// A count above 1 means report and feedback are JSON arrays; a count of
					// exactly 1 (the else branch further down) means they are single objects, so
					// the same key needs getJSONArray in one case and getJSONObject in the other.
					if (nCount > 1) {
						// Both arrays are looked up, but only one is used: the report array wins
						// whenever it exists, and feedback is read only when report is missing.
						yJsonNode reportJsonArray = nodeChildsub1
								.getJSONArray("report");
						yJsonNode feedbackJsonArray = nodeChildsub1
								.getJSONArray("feedback");
						if (reportJsonArray != null) {
							// The declared count only selects the array form; the number of items
							// comes from the array itself. For example, count "3" with a report
							// array of 2 objects yields 2 beans.
							nCount = reportJsonArray.getArraylength();
							// The list is attached to the bean before it is filled, so it is
							// present even if every array element turns out to be null.
							ArrayList<FindNewsBean> findNewsList = new ArrayList<FindNewsBean>();
							reportTipsDetailBean.findNewsList = findNewsList;
							for (int i = 0; i < nCount; i++) {
								yJsonNode reportJson = reportJsonArray
										.getJSONObject(i);
								// Null elements are skipped, so findNewsList can be shorter than
								// the array.
								if (reportJson != null) {
									FindNewsBean findNewsBean = new FindNewsBean();
									findNewsBean.report_id = reportJson
											.getString("report_id");
									findNewsBean.report_type = reportJson
											.getString("report_type");
									findNewsBean.comments_count = reportJson
											.getString("comments_count");
									findNewsBean.cuser_id = reportJson
											.getString("cuser_id");
									findNewsBean.user_name = reportJson
											.getString("user_name");
									findNewsBean.content = reportJson
											.getString("content");
									findNewsBean.report_pic = reportJson
											.getString("report_pic");
									findNewsBean.report_ico = reportJson
											.getString("report_ico");

									findNewsBean.lable = reportJson
											.getString("lable");
									findNewsBean.user_pic = reportJson
											.getString("user_pic");
									findNewsBean.show_date = reportJson
											.getString("show_date");
									findNewsBean.create_time = reportJson
											.getString("create_time");
									findNewsBean.location = reportJson
											.getString("location");
									// For reports, the comments node is read regardless of
									// comments_count; only comments.count decides whether and how
									// comments are parsed.
									yJsonNode nodeComments = reportJson
											.getJSONObject("comments");
									if (nodeComments != null) {
										String strCommCount = nodeComments
												.getString("count");
										if (strCommCount.length() > 0) {
											int nCommCount = Integer
													.parseInt(strCommCount);
											// Same shape rule as reports.count: above 1 means
											// comment is an array, 1 means a single object, and 0,
											// negative or blank leaves commendList unassigned.
											if (nCommCount > 1) {
												yJsonNode nodeCommentArray = nodeComments
														.getJSONArray("comment");
												// Assigned before the array null check, so a count
												// above 1 with no comment array leaves an empty
												// commendList on the bean.
												ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
												findNewsBean.commendList = commendList;
												if (nodeCommentArray != null) {
													// Again the real array length, not comments.count,
													// bounds the loop.
													nCommCount = nodeCommentArray
															.getArraylength();
													for (int j = 0; j < nCommCount; j++) {
														yJsonNode commentJson = nodeCommentArray
																.getJSONObject(j);
														if (commentJson != null) {
															CommendBean commendBean = new CommendBean();
															commendBean.comment_id = commentJson
																	.getString("comment_id");
															// The JSON key comments_content feeds the bean field
															// comments.
															commendBean.comments = commentJson
																	.getString("comments_content");
															commendBean.cuser_id = commentJson
																	.getString("cuser_id");
															commendBean.user_name = commentJson
																	.getString("user_name");
															commendBean.user_pic = commentJson
																	.getString("user_pic");
															commendBean.check_status = commentJson
																	.getString("check_status");
															commendBean.comments_time = commentJson
																	.getString("comments_time");
															// Report comments also carry to_userid and
															// to_username; the feedback paths below do not read
															// these keys.
															commendBean.to_userid = commentJson
																	.getString("to_userid");
															commendBean.to_username = commentJson
																	.getString("to_username");
															commendList
																	.add(commendBean);
														}

													}
												}
											} else if (nCommCount == 1) {
												// With a count of 1 the same comment key holds one
												// object, read with getJSONObject.
												yJsonNode commentJson = nodeComments
														.getJSONObject("comment");
												if (commentJson != null) {
													// Unlike the above-1 branch, the list is created
													// only when the single comment object exists, so a
													// missing object leaves commendList unassigned.
													ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
													findNewsBean.commendList = commendList;
													CommendBean commendBean = new CommendBean();
													commendBean.comment_id = commentJson
															.getString("comment_id");
													commendBean.comments = commentJson
															.getString("comments_content");
													commendBean.cuser_id = commentJson
															.getString("cuser_id");
													commendBean.user_name = commentJson
															.getString("user_name");
													commendBean.user_pic = commentJson
															.getString("user_pic");
													commendBean.check_status = commentJson
															.getString("check_status");
													commendBean.comments_time = commentJson
															.getString("comments_time");
													commendBean.to_userid = commentJson
															.getString("to_userid");
													commendBean.to_username = commentJson
															.getString("to_username");
													commendList
															.add(commendBean);

												}

											}
										}
									}
									// Every non-null report element is added, whether or not it
									// had comments.
									findNewsList.add(findNewsBean);
								}
							}
						}else if(feedbackJsonArray!=null){
							// Reached only when there is no report array; each feedback element
							// also becomes a FindNewsBean, so findNewsList holds one bean type for
							// both sources.
							nCount = feedbackJsonArray.getArraylength();
							ArrayList<FindNewsBean> findNewsList = new ArrayList<FindNewsBean>();
							reportTipsDetailBean.findNewsList = findNewsList;
							
							for (int i = 0; i < nCount; i++) {
								yJsonNode feadBackJson = feedbackJsonArray.getJSONObject(i);
								if (feadBackJson != null) {
									FindNewsBean feadBackBean = new FindNewsBean();
									// Feedback keys are mapped onto report field names:
									// feedback_id into report_id and feedback_type into
									// report_type, while lable and location are never set for
									// feedback entries.
									feadBackBean.report_id = feadBackJson.getString("feedback_id");
									feadBackBean.report_type = feadBackJson.getString("feedback_type");
									feadBackBean.cuser_id = feadBackJson.getString("cuser_id");
									feadBackBean.user_name = feadBackJson.getString("user_name");
									feadBackBean.content = feadBackJson.getString("content");
									feadBackBean.user_pic = feadBackJson.getString("user_pic");
									// feedback_ico and feedback_pic likewise land in report_ico
									// and report_pic.
									feadBackBean.report_ico = feadBackJson.getString("feedback_ico");
									feadBackBean.report_pic = feadBackJson.getString("feedback_pic");
									feadBackBean.show_date = feadBackJson.getString("show_date");
									feadBackBean.create_time = feadBackJson.getString("create_time");
									String strCommentsCount = feadBackJson.getString("comments_count");
									// comments_count is stored as the raw string before it is
									// tested below, so the bean keeps it even when it is blank or
									// zero.
									feadBackBean.comments_count = strCommentsCount;
									// Unlike reports, feedback comments are parsed only when
									// comments_count is above 0. This parseInt has an empty-string
									// check guard, so a blank comments_count skips comments and a
									// non-numeric one throws out of parseJSON.
									if(strCommentsCount.length() > 0 && Integer.parseInt(strCommentsCount)>0){
										yJsonNode nodeComments = feadBackJson.getJSONObject("comments");
										if (nodeComments != null) {
											String strCommCount = nodeComments.getString("count");
											if (strCommCount.length() > 0) {
												int nCommCount = Integer.parseInt(strCommCount);
												if (nCommCount > 1) {
													yJsonNode nodeCommentArray = nodeComments.getJSONArray("comment");
													ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
													feadBackBean.commendList = commendList;
													if (nodeCommentArray != null) {
														nCommCount = nodeCommentArray.getArraylength();
														for (int j = 0; j < nCommCount; j++) {
															yJsonNode commentJson = nodeCommentArray.getJSONObject(j);
															if (commentJson != null) {
																CommendBean commendBean = new CommendBean();
																// Only seven comment keys are read on this path,
																// leaving to_userid and to_username unassigned on
																// these beans.
																commendBean.comment_id = commentJson.getString("comment_id");
																commendBean.comments = commentJson.getString("comments_content");
																commendBean.cuser_id = commentJson.getString("cuser_id");
																commendBean.user_name = commentJson.getString("user_name");
																commendBean.user_pic = commentJson .getString("user_pic");
																commendBean.check_status = commentJson .getString("check_status");
																commendBean.comments_time = commentJson .getString("comments_time");
																commendList.add(commendBean);
															}
		
														}
													}
												} else if (nCommCount == 1) {
													yJsonNode commentJson = nodeComments.getJSONObject("comment");
													if (commentJson != null) {
														ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
														feadBackBean.commendList = commendList;
														CommendBean commendBean = new CommendBean();
														commendBean.comment_id = commentJson .getString("comment_id");
														commendBean.comments = commentJson .getString("comments_content");
														commendBean.cuser_id = commentJson .getString("cuser_id");
														commendBean.user_name = commentJson .getString("user_name");
														commendBean.user_pic = commentJson .getString("user_pic");
														commendBean.check_status = commentJson .getString("check_status");
														commendBean.comments_time = commentJson .getString("comments_time");
														commendList.add(commendBean);

													}

												}
											}
										}
									}
									// Added after comment parsing, with or without a commendList.
									findNewsList.add(feadBackBean);
								}
							}	
						}
					} else if (nCount == 1) {
						// Count of exactly 1: report and feedback are single objects rather than
						// arrays.
						yJsonNode reportJson = nodeChildsub1.getJSONObject("report");
						yJsonNode feedbackJson = nodeChildsub1.getJSONObject("feedback");
						// The list is created before either object is checked, so when neither
						// report nor feedback exists the bean still gets an empty findNewsList;
						// the array branch above leaves it unassigned in that case.
						ArrayList<FindNewsBean> findNewsList = new ArrayList<FindNewsBean>();
						reportTipsDetailBean.findNewsList = findNewsList;
						// As in the array form, a report object takes precedence and feedback is
						// parsed only when report is absent.
						if (reportJson != null) {
							FindNewsBean findNewsBean = new FindNewsBean();
							findNewsBean.report_id = reportJson
									.getString("report_id");
							findNewsBean.report_type = reportJson
									.getString("report_type");
							findNewsBean.comments_count = reportJson
									.getString("comments_count");
							findNewsBean.cuser_id = reportJson
									.getString("cuser_id");
							findNewsBean.user_name = reportJson
									.getString("user_name");
							findNewsBean.content = reportJson
									.getString("content");
							findNewsBean.report_pic = reportJson
									.getString("report_pic");
							findNewsBean.report_ico = reportJson
									.getString("report_ico");
							findNewsBean.lable = reportJson
									.getString("lable");
							findNewsBean.user_pic = reportJson
									.getString("user_pic");
							findNewsBean.show_date = reportJson
									.getString("show_date");
							findNewsBean.create_time = reportJson
									.getString("create_time");
							findNewsBean.location = reportJson
									.getString("location");
							// Comment parsing here repeats the array-form report logic key for
							// key, including to_userid and to_username, and again ignores
							// comments_count.
							yJsonNode nodeComments = reportJson
									.getJSONObject("comments");
							if (nodeComments != null) {
								String strCommCount = nodeComments
										.getString("count");
								if (strCommCount.length() > 0) {
									int nCommCount = Integer
											.parseInt(strCommCount);
									if (nCommCount > 1) {
										yJsonNode nodeCommentArray = nodeComments
												.getJSONArray("comment");
										ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
										findNewsBean.commendList = commendList;
										if (nodeCommentArray != null) {
											nCommCount = nodeCommentArray
													.getArraylength();
											for (int j = 0; j < nCommCount; j++) {
												yJsonNode commentJson = nodeCommentArray
														.getJSONObject(j);
												if (commentJson != null) {
													CommendBean commendBean = new CommendBean();
													commendBean.comment_id = commentJson
															.getString("comment_id");
													commendBean.comments = commentJson
															.getString("comments_content");
													commendBean.cuser_id = commentJson
															.getString("cuser_id");
													commendBean.user_name = commentJson
															.getString("user_name");
													commendBean.user_pic = commentJson
															.getString("user_pic");
													commendBean.check_status = commentJson
															.getString("check_status");
													commendBean.comments_time = commentJson
															.getString("comments_time");
													commendBean.to_userid = commentJson
															.getString("to_userid");
													commendBean.to_username = commentJson
															.getString("to_username");
													commendList
															.add(commendBean);
												}

											}
										}
									} else if (nCommCount == 1) {
										yJsonNode commentJson = nodeComments
												.getJSONObject("comment");
										if (commentJson != null) {
											ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
											findNewsBean.commendList = commendList;
											CommendBean commendBean = new CommendBean();
											commendBean.comment_id = commentJson
													.getString("comment_id");
											commendBean.comments = commentJson
													.getString("comments_content");
											commendBean.cuser_id = commentJson
													.getString("cuser_id");
											commendBean.user_name = commentJson
													.getString("user_name");
											commendBean.user_pic = commentJson
													.getString("user_pic");
											commendBean.check_status = commentJson
													.getString("check_status");
											commendBean.comments_time = commentJson
													.getString("comments_time");
											commendBean.to_userid = commentJson
													.getString("to_userid");
											commendBean.to_username = commentJson
													.getString("to_username");
											commendList.add(commendBean);

										}

									}
								}
							}
							// At most one bean is added in this branch.
							findNewsList.add(findNewsBean);
						} else if(feedbackJson!=null){// 反馈
							FindNewsBean feadBackBean = new FindNewsBean();
							// Same key mapping as the feedback array path: feedback_id,
							// feedback_type, feedback_ico and feedback_pic go into the report_*
							// fields.
							feadBackBean.report_id = feedbackJson.getString("feedback_id");
							feadBackBean.report_type = feedbackJson.getString("feedback_type");
							feadBackBean.cuser_id = feedbackJson.getString("cuser_id");
							feadBackBean.user_name = feedbackJson.getString("user_name");
							feadBackBean.content = feedbackJson.getString("content");
							feadBackBean.user_pic = feedbackJson.getString("user_pic");
							feadBackBean.report_ico = feedbackJson.getString("feedback_ico");
							feadBackBean.report_pic = feedbackJson.getString("feedback_pic");
							feadBackBean.show_date = feedbackJson.getString("show_date");
							feadBackBean.create_time = feedbackJson.getString("create_time");
							String strCommentsCount = feedbackJson.getString("comments_count");
							feadBackBean.comments_count = strCommentsCount;
							
							// Comments are parsed only for a positive comments_count. A blank
							// value skips them; a non-numeric value throws here.
							if(strCommentsCount.length() > 0 && Integer.parseInt(strCommentsCount)>0){
								yJsonNode nodeComments = feedbackJson.getJSONObject("comments");
								if (nodeComments != null) {
									String strCommCount = nodeComments.getString("count");
									if (strCommCount.length() > 0) {
										int nCommCount = Integer.parseInt(strCommCount);
										if (nCommCount > 1) {
											yJsonNode nodeCommentArray = nodeComments.getJSONArray("comment");
											ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
											feadBackBean.commendList = commendList;
											if (nodeCommentArray != null) {
												nCommCount = nodeCommentArray.getArraylength();
												for (int j = 0; j < nCommCount; j++) {
													yJsonNode commentJson = nodeCommentArray.getJSONObject(j);
													if (commentJson != null) {
														CommendBean commendBean = new CommendBean();
														commendBean.comment_id = commentJson.getString("comment_id");
														commendBean.comments = commentJson.getString("comments_content");
														commendBean.cuser_id = commentJson.getString("cuser_id");
														commendBean.user_name = commentJson.getString("user_name");
														commendBean.user_pic = commentJson .getString("user_pic");
														commendBean.check_status = commentJson .getString("check_status");
														commendBean.comments_time = commentJson .getString("comments_time");
														commendList.add(commendBean);
													}
			
												}
											}
										} else if (nCommCount == 1) {
											yJsonNode commentJson = nodeComments.getJSONObject("comment");
											if (commentJson != null) {
												ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
												feadBackBean.commendList = commendList;
												CommendBean commendBean = new CommendBean();
												commendBean.comment_id = commentJson.getString("comment_id");
												commendBean.comments = commentJson.getString("comments_content");
												commendBean.cuser_id = commentJson.getString("cuser_id");
												commendBean.user_name = commentJson.getString("user_name");
												commendBean.user_pic = commentJson.getString("user_pic");
												commendBean.check_status = commentJson.getString("check_status");
												commendBean.comments_time = commentJson.getString("comments_time");
												commendList.add(commendBean);
											}
										}
									}
								}
							}
							findNewsList.add(feadBackBean);
							
						}
					}
				}
			}
		} 
		// Fields whose nodes were missing keep whatever default the bean classes give them.
		return reportTipsDetailBean;
	}
}
