/*
 * Checks three rules with plain Robolectric and no running server. JsonUtils accepts only text
 * that is exactly a brace-delimited object and answers null for anything else. OrderListAdapter
 * picks status text, colour and description from each order's status and progress pair. DBService
 * separates top-level departments from the children of a given parent.
 */
package com.valradex.gh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valradex.guahao.adapter.OrderListAdapter;
import com.valradex.guahao.db.DBService;
import com.valradex.guahao.model.DepartmentsDataList;
import com.valradex.guahao.utils.json.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.stream.Collectors;

/** The rules the lists rest on: answers taken as JSON, an order's status and progress, departments by parent. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void onlyTextInBracesIsParsedTheRestAnswersNull() {
		assertTrue(JsonUtils.verifyJsonData("{}"));
		// A valid object parses into a result whose fields are read from the JSON.
		assertEquals("ok", JsonUtils.parseOrderDeleteFromJson("{\"err\":\"ok\"}").getErr());
		// An object without the list still parses, with the list absent.
		assertNull(JsonUtils.parseOrderListFromJson("{\"err\":\"fail\"}").getData());
		// A failed request answers "", the user check a bare number, an error page HTML.
		for (String text : new String[] { "", "1", "[{}]", " {}", "{} ", "{", "<html>{}</html>" }) {
			assertFalse(text, JsonUtils.verifyJsonData(text));
			assertNull(text, JsonUtils.parseOrderListFromJson(text));
			assertNull(text, JsonUtils.parseDoctorCollectionFromJson(text));
		}
	}

	@Test
	public void orderStatusAndProgressChooseTextColourAndDescription() {
		// status/progress: submitted, confirmed, passed, failed, cancelled.
		String[] orders = { "0/0", "0/1", "0/2", "0/3", "1/2" };
		String[] status = { "已提交", "已确认", "已通过", "挂号失败", "您已取消挂号" };
		int[] colour = { R.color.blue, R.color.blue, R.color.green, R.color.red, R.color.deep_gray };
		int[] desc = { R.string.order_desc_tijiao, 0, R.string.order_desc_chenggong, R.string.order_desc_shibai,
				R.string.order_desc_quxiao };
		String json = "";
		for (String order : orders) {
			// Example: "0/2" gives status '0' and progress '2'; the single quotes are turned into
			// double quotes before parsing.
			json += ",{'status':'" + order.charAt(0) + "','progress':'" + order.charAt(2) + "','treatment_time':'1700049600',"
					+ "'treatment_time_type':'1','detail':{'parent_department':{},'doctor':{},'hospital':{},'patient':{}}}";
		}
		ListView list = new ListView(app);
		OrderListAdapter adapter = new OrderListAdapter(app, list,
				JsonUtils.parseOrderListFromJson(("{'data':[" + json.substring(1) + "]}").replace('\'', '"')));
		for (int i = 0; i < orders.length; i++) {
			// Each row was bound to the failed order before, as a reused row is.
			View row = adapter.getView(i, adapter.getView(3, null, list), list);
			TextView text = (TextView) row.findViewById(R.id.order_status);
			assertEquals(status[i], text.getText().toString());
			assertEquals(app.getColor(colour[i]), text.getCurrentTextColor());
			// A 0 in desc stands for an empty description.
			assertEquals(desc[i] == 0 ? "" : app.getString(desc[i]),
					((TextView) row.findViewById(R.id.order_desc)).getText().toString());
		}
	}

	@Test
	public void topLevelAndChildDepartmentsAreChosenByParent() {
		DBService db = new DBService(app);
		// The rows arrive out of order, and one child's parent 4 is not among them.
		db.addDepartmentsDataList(JsonUtils.parseDepartmentsDataListFromJson(("{'data':{'departments':[{'id':'2','parent_id':'0'},"
				+ "{'id':'201','parent_id':'2'},{'id':'15','parent_id':'0'},{'id':'401','parent_id':'4'},{'id':'202','parent_id':'2'}]}}")
				.replace('\'', '"')));
		// Only rows whose parent_id is "0" are top level, in insertion order.
		assertEquals("[2, 15]", ids(db.getDepartmntDataList()));
		// Children come grouped by parent even though 15 was stored between them.
		assertEquals("[201, 202]", ids(db.getChildDepartmntDataList("2")));
		assertEquals("[401]", ids(db.getChildDepartmntDataList("4")));
		// A department without children yields an empty list, not null.
		assertEquals("[]", ids(db.getChildDepartmntDataList("15")));
	}

	private static String ids(DepartmentsDataList list) {
		// List.toString joins the ids as "[a, b]".
		return list.getData().getDepartments().stream().map(d -> d.getId()).collect(Collectors.toList()).toString();
	}
}
