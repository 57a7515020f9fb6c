/*
 * Turns a JSON response text into a SuggestBean that holds paging data and a list of feedback
 * entries, each with its own list of comments. parseJSON walks "success", then "feedbacks", then
 * each "feedback", then its "comments". At each level it reads a textual count to choose between
 * an array and a single object. The per-feedback and per-comment field copying is written out
 * separately in the array and single branches, so a change to one mapping has to be made in every
 * copy. Nothing is kept between calls, and each call builds and returns a new bean.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FeadBackBean;
import com.lx.qm.bean.SuggestBean;

import java.util.ArrayList;

/**
 * Adds no fields of its own; its work is the parseJSON override below.
 */
public class SuggestHandler extends yBaseHandler
{

	/**
	 * Returns a SuggestBean even when parts of the response are absent. A missing "success" object
	 * leaves every field unassigned, and a missing or blank feedback count leaves feadBacklist
	 * unset rather than empty. Failures from building the yJsonNode, or from Integer.parseInt on a
	 * non-numeric count, are not caught and reach the caller.
	 */
	@Override
	public Object parseJSON(String buffer) throws Exception
	{

		SuggestBean suggestBean = new SuggestBean();
		yJsonNode jsonroot = new yJsonNode(buffer);

		// Every value sits under "success"; the three top-level fields are read only when it is
		// present.
		yJsonNode content = jsonroot.getJSONObject("success");

		if (content != null) {

			suggestBean.pic_server = content.getString("pic_server");
			suggestBean.total_page = content.getString("total_page");
			suggestBean.feedback_total = content.getString("feedback_total");

			yJsonNode feedbacksJson = content.getJSONObject("feedbacks");
			if (feedbacksJson != null) {

				// A blank count skips the list. So does a count of zero or below, since neither
				// branch below matches it.
				String countStr = feedbacksJson.getString("count");
				if (countStr.length() > 0) {
					int countInt = Integer.parseInt(countStr);
					// a count above one comes as an array, exactly one as a single object
					if (countInt > 1) {

						yJsonNode feadBackArrayJson = feedbacksJson
								.getJSONArray("feedback");

						if (feadBackArrayJson != null) {
							// The real array length replaces the announced count, so a count of
							// "5" with three array entries runs the loop three times. feadBacklist
							// is attached only after the array is found, so a missing array leaves
							// it unset.
							countInt = feadBackArrayJson.getArraylength();
							ArrayList<FeadBackBean> feadBacklist = new ArrayList<FeadBackBean>();
							// The list is attached before it is filled, so even if every entry
							// turns out null the bean carries an empty list.
							suggestBean.feadBacklist = feadBacklist;
							for (int index = 0; index < countInt; index++) {

								yJsonNode feadBackJson = feadBackArrayJson
										.getJSONObject(index);

								// Null entries are skipped, so the list can end up shorter than
								// the array.
								if (feadBackJson != null) {

									FeadBackBean feadBackBean = new FeadBackBean();

									feadBackBean.feedback_id = feadBackJson
											.getString("feedback_id");
									feadBackBean.feedback_type = feadBackJson
											.getString("feedback_type");
									feadBackBean.cuser_id = feadBackJson
											.getString("cuser_id");
									feadBackBean.user_name = feadBackJson
											.getString("user_name");
									feadBackBean.content = feadBackJson
											.getString("content");
									feadBackBean.contact = feadBackJson
											.getString("contact");
									feadBackBean.user_pic = feadBackJson
											.getString("user_pic");
									feadBackBean.feedback_ico = feadBackJson
											.getString("feedback_ico");
									feadBackBean.feedback_pic = feadBackJson
											.getString("feedback_pic");
									feadBackBean.show_date = feadBackJson
											.getString("show_date");
									feadBackBean.create_time = feadBackJson
											.getString("create_time");
									// comments_count decides whether comments are read at all. A
									// blank value skips them; other non-integer text makes
									// parseJSON throw. Zero or a negative value skips a
									// "comments" object even when one is present.
									String commentscount = feadBackBean.comments_count = feadBackJson
											.getString("comments_count");

									// 解析评论
									if (commentscount.length() > 0 && Integer.parseInt(commentscount) > 0) {

										// Comments are read only when "comments" exists as an
										// object; otherwise commendList stays unset.
										yJsonNode commentsJson = feadBackJson
												.getJSONObject("comments");

										if (commentsJson != null) {

											String commentCountStr = commentsJson
													.getString("count");

											// As with feedbacks, a blank, zero or negative comment
											// count leaves commendList unset.
											if (commentCountStr.length() > 0) {

												int commentCountInt = Integer
														.parseInt(commentCountStr);

												if (commentCountInt > 1) {

													yJsonNode commentArrayJson = commentsJson
															.getJSONArray("comment");

													// Here the list is attached before the array is
													// checked, so a count above one with no "comment"
													// array yields an empty list, not an unset one.
													ArrayList<CommendBean> commentList = new ArrayList<CommendBean>();
													feadBackBean.commendList = commentList;

													if (commentArrayJson != null) {

														// The actual array length wins over the count: with
														// count "4" and two entries, two comments are read,
														// minus any null entries.
														commentCountInt = commentArrayJson
																.getArraylength();

														for (int commentIndex = 0; commentIndex < commentCountInt; commentIndex++) {

															yJsonNode commentJson = commentArrayJson
																	.getJSONObject(commentIndex);

															if (commentJson != null) {

																CommendBean commendBean = new CommendBean();

																commendBean.comment_id = commentJson
																		.getString("comment_id");
																// The JSON key "comments_content" fills the field
																// named comments; the other keys map to fields of
																// the same name.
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

													// With a count of one, the list is created only when
													// the single "comment" object exists, so a missing
													// object leaves commendList unset.
													yJsonNode commentJson = commentsJson
															.getJSONObject("comment");

													if (commentJson != null) {

														ArrayList<CommendBean> commentList = new ArrayList<CommendBean>();
														feadBackBean.commendList = commentList;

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
									}

									// The feedback is added whether or not its comments were read,
									// so skipped comments never drop the entry itself.
									feadBacklist.add(feadBackBean);

								}

							}

						}

					} else if (countInt == 1) {

						// Despite its name this holds a single object, and that one "feedback"
						// entry is read the same way as an array element.
						yJsonNode feadBackArrayJson = feedbacksJson
								.getJSONObject("feedback");

						ArrayList<FeadBackBean> feadBacklist = new ArrayList<FeadBackBean>();

						if (feadBackArrayJson != null) {

							// The list is attached only inside this check, so a missing "feedback"
							// object leaves feadBacklist unset even though a list was created
							// above.
							suggestBean.feadBacklist = feadBacklist;

							FeadBackBean feadBackBean = new FeadBackBean();

							feadBackBean.feedback_id = feadBackArrayJson
									.getString("feedback_id");
							feadBackBean.feedback_type = feadBackArrayJson
									.getString("feedback_type");
							feadBackBean.cuser_id = feadBackArrayJson
									.getString("cuser_id");
							feadBackBean.user_name = feadBackArrayJson
									.getString("user_name");
							feadBackBean.content = feadBackArrayJson
									.getString("content");
							feadBackBean.contact = feadBackArrayJson
									.getString("contact");
							feadBackBean.user_pic = feadBackArrayJson
									.getString("user_pic");
							feadBackBean.feedback_ico = feadBackArrayJson
									.getString("feedback_ico");
							feadBackBean.feedback_pic = feadBackArrayJson
									.getString("feedback_pic");
							feadBackBean.show_date = feadBackArrayJson
									.getString("show_date");
							feadBackBean.create_time = feadBackArrayJson
									.getString("create_time");
							// Same rule as in the array branch: a blank comments_count skips
							// comments, and only a value above zero reads them.
							String commentscount = feadBackBean.comments_count = feadBackArrayJson
									.getString("comments_count");

							// 解析评论
							if (commentscount.length() > 0 && Integer.parseInt(commentscount) > 0) {

								// Mirrors the comment parsing in the array branch, so any change
								// to comment fields has to be repeated in both places.
								yJsonNode commentsJson = feadBackArrayJson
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

											// As in the array branch, the list is attached before
											// the array check, so an absent "comment" array leaves
											// an empty list.
											ArrayList<CommendBean> commentList = new ArrayList<CommendBean>();
											feadBackBean.commendList = commentList;

											if (commentArrayJson != null) {

												// For example, count "3" with three entries reads
												// all three; if one of them is null, two are read.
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

											// For a single comment, commendList appears only if
											// the "comment" object exists.
											yJsonNode commentJson = commentsJson
													.getJSONObject("comment");

											if (commentJson != null) {

												ArrayList<CommendBean> commentList = new ArrayList<CommendBean>();
												feadBackBean.commendList = commentList;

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
							}

							// The feedback is added after its comments are parsed, so the bean is
							// complete when it enters the list.
							feadBacklist.add(feadBackBean);

						}

					}

				}

			}

		}

		// The bean is returned in whatever state parsing reached; absent sections leave their
		// fields unassigned here.
		return suggestBean;
	}

}
