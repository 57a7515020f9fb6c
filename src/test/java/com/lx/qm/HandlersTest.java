/*
 * Feeds literal JSON bodies to the app's yBaseHandler subclasses and checks the beans they build.
 * parse() swaps the single quotes used for readability for double quotes before calling parseJSON.
 * Each list-reading handler is tried with one element sent as an object and with several sent as
 * an array, and it must accept both shapes. Counts arrive as strings, and some beans hold them as
 * ints.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.frame.parse.yBaseHandler;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.ErrorBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.FindNewsListBean;
import com.lx.qm.bean.HomeBean;
import com.lx.qm.bean.InteractivityDetailBean;
import com.lx.qm.handler.ErrorHandler;
import com.lx.qm.handler.EtagHandler;
import com.lx.qm.handler.FindNewsListHandler;
import com.lx.qm.handler.HomeHandler;
import com.lx.qm.handler.InteractivityDetailHandler;
import com.lx.qm.handler.PublishFindNewsOkHandler;
import com.lx.qm.handler.PublishSuggestOkHandler;
import com.lx.qm.handler.SendCommentResultHandler;
import com.lx.qm.handler.VerUpdateHandler;

import org.junit.Test;

import java.util.List;

/**
 * The new handlers on bodies shaped as the backend sends them: every scalar a string, a list of
 * one an object under its key, a longer list an array (quotes written as ' here).
 */
public class HandlersTest {

	private static Object parse(yBaseHandler handler, String body) throws Exception {
		// The replace works character by character, so every ' in a body becomes ", including any
		// inside a value; bodies therefore carry no apostrophe of their own.
		return handler.parseJSON(body.replace('\'', '"'));
	}

	@Test
	public void homeListsOneServiceAndManyWithTheirItemsAndTheMoreRow() throws Exception {
		// One service sent as an object, whose single content item is also an object: the handler
		// must still yield one-element lists at both levels.
		HomeBean one = (HomeBean) parse(new HomeHandler(), "{'success':{'etag':'a1','total_page':'1','services':{'count':'1',"
				+ "'service':{'service_id':'17','service_name':'学生会','content_count':'1','content':"
				+ "{'s_content_id':'106','content_type':'2','title':'晒出你的早餐','interactive_lable':'晒早餐'}}}}}");
		assertEquals(1, one.homeServiceList.size());
		assertEquals("晒早餐", one.homeServiceList.get(0).contentList.get(0).interactive_lable);

		// Two services as an array. The first has three items, the last carrying only
		// update_count; the second declares content_count 0 and has no content key.
		HomeBean many = (HomeBean) parse(new HomeHandler(), "{'success':{'total_page':'2','services':{'count':'2','service':["
				+ "{'service_id':'11','service_name':'教务通知','content_count':'3','content':[{'s_content_id':'107',"
				+ "'content_type':'0','news_title':'选课系统开放通知'},{'s_content_id':'101','content_type':'0'},{'update_count':'8'}]},"
				+ "{'service_id':'12','service_name':'校园新闻','content_count':'0'}]}}}");
		assertEquals("2", many.total_page);
		assertEquals(2, many.homeServiceList.size());
		List<ContentBean> items = many.homeServiceList.get(0).contentList;
		// content_count arrives as the string '3' and is held as the int 3.
		assertEquals(3, many.homeServiceList.get(0).content_count);
		assertEquals("选课系统开放通知", items.get(0).news_title);
		// Item 1 has no update_count key, so the int default 0 is expected, while item 2 reads '8'
		// as 8.
		assertEquals(0, items.get(1).update_count);
		assertEquals(8, items.get(2).update_count);
		// A service without a content key still gets an empty list, not null, so callers can take
		// its size.
		assertEquals(0, many.homeServiceList.get(1).contentList.size());
	}

	@Test
	public void findListReadsOneOrManyLabelsReportsAndComments() throws Exception {
		String comment = "{'comment_id':'%s','comments_content':'%s','cuser_id':'1002','user_name':'李芳','check_status':'1'}";
		// One label, one report and one comment, each sent as an object. labelList is compared
		// through its toString, so the bean's list prints as the plain label texts in order.
		FindNewsListBean one = (FindNewsListBean) parse(new FindNewsListHandler(), "{'success':{'total_page':'1','reports':"
				+ "{'content_total':'1','lables':{'lable_count':'1','lable':{'lable_text':'晒早餐'}},'count':'1','report':"
				+ "{'report_id':'205','report_type':'2','cuser_id':'1001','content':'今天的早餐','lable':'晒早餐',"
				+ "'comments_count':'1','comments':{'count':'1','comment':" + String.format(comment, "301", "好吃") + "}}}}}");
		assertEquals("[晒早餐]", one.labelList.toString());
		FindNewsBean report = one.findNewsList.get(0);
		assertEquals(1, one.findNewsList.size());
		assertEquals("今天的早餐", report.content);
		// The comment's comments_content ends up in the comments field of the first commendList
		// entry.
		assertEquals("好吃", report.commendList.get(0).comments);

		// Two labels and two reports as arrays. The first report's two comments are also an array
		// and keep the server's order, 304 before 303, so index 1 holds 几点.
		FindNewsListBean many = (FindNewsListBean) parse(new FindNewsListHandler(), "{'success':{'total_page':'1','reports':"
				+ "{'content_total':'2','lables':{'lable_count':'2','lable':[{'lable_text':'二手'},{'lable_text':'拼车'}]},"
				+ "'count':'2','report':[{'report_id':'202','report_type':'3','lable':'拼车','comments':{'count':'2','comment':["
				+ String.format(comment, "304", "同去") + "," + String.format(comment, "303", "几点") + "]}},"
				+ "{'report_id':'201','report_type':'3','lable':'二手','comments':{'count':'0'}}]}}}");
		assertEquals("[二手, 拼车]", many.labelList.toString());
		assertEquals(2, many.findNewsList.size());
		assertEquals("几点", many.findNewsList.get(0).commendList.get(1).comments);
		assertEquals("二手", many.findNewsList.get(1).lable);
		// A comments block with count '0' and no comment key leaves commendList null, unlike the
		// empty content list of the home handler, so readers of this bean must check for null.
		assertNull(many.findNewsList.get(1).commendList);
	}

	@Test
	public void interactiveDetailReadsOnePictureOrMany() throws Exception {
		// The pic value is left as %s so the same body can carry either a single news_pic string
		// or an array of them.
		String body = "{'success':{'pic_server':'http://127.0.0.1/qm/pic/','service':{'service_name':'学生会','interactive':"
				+ "{'title':'晒出你的早餐','interactive_lable':'晒早餐','report_count':'1','page_view':'page/106.html','pic':%s}}}}";
		InteractivityDetailBean one = (InteractivityDetailBean) parse(new InteractivityDetailHandler(),
				String.format(body, "{'count':'1','news_pic':'n/106.png'}"));
		// A single news_pic string still becomes a one-element picList.
		assertEquals("[n/106.png]", one.picList.toString());
		assertEquals("晒早餐", one.interactive_lable);
		InteractivityDetailBean many = (InteractivityDetailBean) parse(new InteractivityDetailHandler(),
				String.format(body, "{'count':'2','news_pic':['n/106.png','n/106b.png']}"));
		assertEquals("[n/106.png, n/106b.png]", many.picList.toString());
	}

	/** Each result handler reads its key of "success"; ErrorHandler reads the error's code and message. */
	@Test
	public void resultHandlersReadTheirKeyAndErrorsTheirCode() throws Exception {
		// Each row holds the handler, the fields placed inside 'success', the public field read
		// back, and its expected value.
		Object[][] table = {
				{new PublishFindNewsOkHandler(), "'result':'1','report_id':'206'", "report_id", "206"},
				{new PublishSuggestOkHandler(), "'result':'1','feedback_id':'207'", "feedback_id", "207"},
				{new SendCommentResultHandler(), "'result':'1','comment_id':'305'", "comment_id", "305"},
				{new VerUpdateHandler(), "'upgrade_type':'1','file_server':'http://h/','download_url':'apk/qm.apk'", "download_url", "apk/qm.apk"},
				{new EtagHandler(), "'etag':'9f3c','status':'1'", "etag", "9f3c"}};
		for (Object[] row : table) {
			// Every body also gets a pic_server key, which each handler must accept whether or not
			// it reads it.
			Object bean = parse((yBaseHandler) row[0], "{'success':{" + row[1] + ",'pic_server':'http://h/'}}");
			// getField finds only public fields, so each bean must expose the checked field as
			// public. The handler's class name is the assertion message, which names the failing
			// row.
			assertEquals(row[0].getClass().getSimpleName(), row[3], bean.getClass().getField((String) row[2]).get(bean));
		}
		// Errors come under 'error' rather than 'success', and the code stays a string.
		ErrorBean error = (ErrorBean) parse(new ErrorHandler(), "{'error':{'code':'32','message':'你已被禁言'}}");
		assertEquals("32", error.code);
		assertEquals("你已被禁言", error.message);
	}
}
