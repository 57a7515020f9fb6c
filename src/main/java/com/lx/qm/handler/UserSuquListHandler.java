/*
 * Turns a JSON response text into a FindNewsListBean: paging and status strings, a list of label
 * texts, and a list of report entries that each carry a comment list. parseJSON reads "success",
 * then "reports". Its "lables" and "report" sections each carry a textual count that picks an
 * array when above one and a single object when exactly one. Comments under each report follow the
 * same count rule. The report and comment field copying is written out separately for the array
 * and single cases, so mapping changes have to be made in each copy. Each call builds a new bean.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.FindNewsListBean;

import java.util.ArrayList;

/**
 * Adds no fields of its own; its work is the parseJSON override below.
 */
public class UserSuquListHandler extends yBaseHandler
{

	/**
	 * Returns the bean even when sections are absent, leaving their fields unassigned. Errors from
	 * building the yJsonNode, or from Integer.parseInt on a non-numeric count, are not caught.
	 */
	@Override
	public Object parseJSON(String buffer) throws Exception
	{

		FindNewsListBean findNewsListBean = new FindNewsListBean();
		yJsonNode jsonroot = new yJsonNode(buffer);

		// All data sits under "success"; without it only an empty bean comes back.
		yJsonNode content = jsonroot.getJSONObject("success");

		if (content != null) {

			findNewsListBean.sys_time = content.getString("sys_time");
			findNewsListBean.etag = content.getString("etag");
			findNewsListBean.status = content.getString("status");
			findNewsListBean.pic_server = content.getString("pic_server");
			findNewsListBean.total_page = content.getString("total_page");

			// content_total, the labels and the reports are read only when "reports" exists.
			yJsonNode reportsJson = content.getJSONObject("reports");
			if (reportsJson != null) {

				findNewsListBean.content_total = reportsJson
						.getString("content_total");

				// 解析标签
				yJsonNode labelsJson = reportsJson.getJSONObject("lables");

				// Labels come from the object named "lables". A blank, zero or negative
				// lable_count leaves labelList unset.
				if (labelsJson != null) {

					String lable_count = labelsJson.getString("lable_count");

					if (lable_count.length() > 0) {
						int labelCountInt = Integer.parseInt(lable_count);

						if (labelCountInt > 1) {

							yJsonNode labelsArrayJson = labelsJson
									.getJSONArray("lable");

							// The list is attached before the array check, so a count above one
							// with no "lable" array still yields an empty list.
							ArrayList<String> labelList = new ArrayList<String>();
							findNewsListBean.labelList = labelList;

							if (labelsArrayJson != null) {

								// The array length overrides lable_count, so a count of "3" over
								// two entries gives at most two labels.
								labelCountInt = labelsArrayJson.getArraylength();

								for (int labelListIndex = 0; labelListIndex < labelCountInt; labelListIndex++) {

									yJsonNode labelJson = labelsArrayJson.getJSONObject(labelListIndex);

									if (labelJson != null) {

										// Only each label's "lable_text" is kept, as a plain
										// string.
										labelList.add(labelJson
												.getString("lable_text"));

									}

								}

							}
						} else if (labelCountInt == 1) {

							yJsonNode labelJson = labelsJson.getJSONObject("lable");

							// Here too the list is attached before the null check, so a missing
							// single "lable" object leaves an empty list.
							ArrayList<String> labelList = new ArrayList<String>();
							findNewsListBean.labelList = labelList;

							if (labelJson != null) {

								labelList.add(labelJson.getString("lable_text"));
							}

						}

					}

				}

				// The report count follows the same rule: a blank, zero or negative count yields
				// no findNewsList.
				String countStr = reportsJson.getString("count");
				if (countStr.length() > 0) {
					int countInt = Integer.parseInt(countStr);
					if (countInt > 1) {

						yJsonNode findNewsArrayJson = reportsJson
								.getJSONArray("report");

						// Unlike labelList, findNewsList is attached only when the "report" array
						// exists, so a missing array leaves it unset.
						if (findNewsArrayJson != null) {
							countInt = findNewsArrayJson.getArraylength();
							ArrayList<FindNewsBean> findNewsList = new ArrayList<FindNewsBean>();
							findNewsListBean.findNewsList = findNewsList;

							// Null entries are skipped. With count "5" and an array of four
							// entries, one of them null, three reports are added.
							for (int index = 0; index < countInt; index++) {

								yJsonNode findNewsJson = findNewsArrayJson
										.getJSONObject(index);

								if (findNewsJson != null) {

									FindNewsBean findNewsBean = new FindNewsBean();

									findNewsBean.report_id = findNewsJson
											.getString("report_id");
									findNewsBean.report_type = findNewsJson
											.getString("report_type");
									// comments_count is only copied as text; unlike in
									// SuggestHandler, it does not decide whether comments are
									// read.
									findNewsBean.comments_count = findNewsJson
											.getString("comments_count");
									findNewsBean.cuser_id = findNewsJson
											.getString("cuser_id");
									findNewsBean.user_name = findNewsJson
											.getString("user_name");
									findNewsBean.content = findNewsJson
											.getString("content");
									findNewsBean.report_pic = findNewsJson
											.getString("report_pic");
									findNewsBean.report_ico = findNewsJson
											.getString("report_ico");
									findNewsBean.lable = findNewsJson
											.getString("lable");
									findNewsBean.user_pic = findNewsJson
											.getString("user_pic");
									findNewsBean.show_date = findNewsJson
											.getString("show_date");
									findNewsBean.create_time = findNewsJson
											.getString("create_time");
									findNewsBean.location = findNewsJson
											.getString("location");
									findNewsBean.distance = findNewsJson
											.getString("distance");

									// 解析评论
									yJsonNode commentsJson = findNewsJson
											.getJSONObject("comments");
									// Comments are parsed whenever a "comments" object is present.
									// A blank, zero or negative count inside it leaves commendList
									// unset.
									if (commentsJson != null) {

										String commentCountStr = commentsJson
												.getString("count");

										if (commentCountStr.length() > 0) {
											int commentCountInt = Integer.parseInt(commentCountStr);

											if (commentCountInt > 1) {

												yJsonNode commentArrayJson = commentsJson
														.getJSONArray("comment");

												// The list is attached before the array check, so an
												// absent "comment" array gives an empty list rather
												// than none.
												ArrayList<CommendBean> commentList = new ArrayList<CommendBean>();
												findNewsBean.commendList = commentList;

												if (commentArrayJson != null) {

													// The array length wins over the announced count.
													commentCountInt = commentArrayJson
															.getArraylength();

													for (int commentIndex = 0; commentIndex < commentCountInt; commentIndex++) {

														yJsonNode commentJson = commentArrayJson
																.getJSONObject(commentIndex);

														if (commentJson != null) {

															CommendBean commendBean = new CommendBean();

															commendBean.comment_id = commentJson
																	.getString("comment_id");
															// The key "comments_content" fills the field named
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

															commendBean.to_userid = commentJson
																	.getString("to_userid");
															commendBean.to_username = commentJson
																	.getString("to_username");
															commentList.add(commendBean);

														}
													}

												}
											} else if (commentCountInt == 1) {

												yJsonNode commentJson = commentsJson
														.getJSONObject("comment");

												// For a single comment, the list exists only when
												// the "comment" object does.
												if (commentJson != null) {

													ArrayList<CommendBean> commentList = new ArrayList<CommendBean>();
													findNewsBean.commendList = commentList;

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
													commentList
															.add(commendBean);

												}

											}
										}

									}

									// The report is added after its comments, so each list entry
									// is complete.
									findNewsList.add(findNewsBean);

								}
							}
						}

					} else if (countInt == 1) {

						// Single-report case: "report" holds one object rather than an array.
						yJsonNode findNewsJson = reportsJson
								.getJSONObject("report");

						ArrayList<FindNewsBean> findNewsList = new ArrayList<FindNewsBean>();
						// The list is attached before the null check, so a count of one with no
						// "report" object yields an empty list, the opposite of the array branch
						// above.
						findNewsListBean.findNewsList = findNewsList;
						if (findNewsJson != null) {

							FindNewsBean findNewsBean = new FindNewsBean();

							findNewsBean.report_id = findNewsJson
									.getString("report_id");
							findNewsBean.report_type = findNewsJson
									.getString("report_type");
							// Again this is only copied; comment parsing below depends on the
							// "comments" object alone.
							findNewsBean.comments_count = findNewsJson
									.getString("comments_count");
							findNewsBean.cuser_id = findNewsJson
									.getString("cuser_id");
							findNewsBean.user_name = findNewsJson
									.getString("user_name");
							findNewsBean.content = findNewsJson
									.getString("content");
							findNewsBean.report_pic = findNewsJson
									.getString("report_pic");
							findNewsBean.report_ico = findNewsJson
									.getString("report_ico");
							findNewsBean.lable = findNewsJson
									.getString("lable");
							findNewsBean.user_pic = findNewsJson
									.getString("user_pic");
							findNewsBean.show_date = findNewsJson
									.getString("show_date");
							findNewsBean.create_time = findNewsJson
									.getString("create_time");
							findNewsBean.location = findNewsJson
									.getString("location");
							findNewsBean.distance = findNewsJson
									.getString("distance");

							// 解析评论
							yJsonNode commentsJson = findNewsJson
									.getJSONObject("comments");
							if (commentsJson != null) {

								String commentCountStr = commentsJson
										.getString("count");

								if (commentCountStr.length() > 0) {
									int commentCountInt = Integer
											.parseInt(commentCountStr);

									if (commentCountInt > 1) {

										yJsonNode commentArrayJson = commentsJson
												.getJSONArray("comment");

										// The same empty-list rule as the array branch applies
										// when no "comment" array exists.
										ArrayList<CommendBean> commentList = new ArrayList<CommendBean>();
										findNewsBean.commendList = commentList;

										if (commentArrayJson != null) {

											commentCountInt = commentArrayJson
													.getArraylength();

											for (int commentIndex = 0; commentIndex < commentCountInt; commentIndex++) {

												yJsonNode commentJson = commentArrayJson
														.getJSONObject(commentIndex);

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
													commentList
															.add(commendBean);

												}

											}

										}
									} else if (commentCountInt == 1) {

										yJsonNode commentJson = commentsJson
												.getJSONObject("comment");

										// commendList is set only when the single comment object
										// exists.
										if (commentJson != null) {

											ArrayList<CommendBean> commentList = new ArrayList<CommendBean>();
											findNewsBean.commendList = commentList;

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
											commentList.add(commendBean);
										}

									}
								}

							}

							// The report is added once its comments are in place.
							findNewsList.add(findNewsBean);

						}

					}

				}

			}

		}

		// Returned in whatever state parsing reached.
		return findNewsListBean;
	}
}
