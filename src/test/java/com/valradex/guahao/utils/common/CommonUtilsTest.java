/*
 * Tests CommonUtils on schedule data parsed by JsonUtils. It builds department JSON with slots
 * dated in March 2026. It checks that slots on the same day and time of day from several
 * departments merge into one entry that keeps each department's price. It also checks the Chinese
 * weekday names for three March dates.
 */
package com.valradex.guahao.utils.common;

import static org.junit.Assert.assertEquals;

import com.valradex.guahao.model.MixScheduling;
import com.valradex.guahao.utils.json.JsonUtils;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CommonUtilsTest {

	/** Local midnight of that day of March 2026 in seconds, as the servers send a slot's datestamp. */
	private static String march(int day) {
		// `clear()` zeroes every field, including the hour, minute and millisecond, so the result
		// is local midnight of that day; dividing by 1000 gives seconds.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2026, Calendar.MARCH, day);
		return String.valueOf(c.getTimeInMillis() / 1000);
	}

	private static String department(String id, String price, String slots) {
		return "{'parent_department':{'id':'2'},'department':{'id':'" + id + "','name':'科" + id + "'},'price':'"
				+ price + "','scheduling':[" + slots + "]}";
	}

	private static String slot(int day, int timeType) {
		return "{'datestamp':'" + march(day) + "','time_type':'" + timeType + "'},";
	}

	@Test
	public void sameDayAndTimeSlotsOfSeveralDepartmentsMergeKeepingEachPrice() {
		String json = "{'err':'ok','data':{'detail':{'departments':[" + department("201", "14", slot(2, 0) + slot(2, 1)
				+ slot(3, 0)) + "," + department("202", "20", slot(3, 0) + slot(3, 1)) + "," + department("203", "30", slot(2, 0) + slot(3, 0))
				+ "]}}}";
		// Merges the doctor's departments by slot. For example, the morning of 3 March appears in
		// 科201, 科202 and 科203, so it becomes one MixScheduling with three departments and three
		// prices in parallel lists.
		List<MixScheduling> slots = CommonUtils.convertDoctorDataToDoctorDataMuti(JsonUtils.parseDoctorDataFromJson(
				json.replace(",]", "]").replace('\'', '"'))).getData().getDetail().getMixSchedulings();
		String[] expected = { "3月2日上午[科201 14, 科203 30]", "3月2日下午[科201 14]",
				"3月3日上午[科201 14, 科202 20, 科203 30]", "3月3日下午[科202 20]" };
		assertEquals(expected.length, slots.size());
		for (int i = 0; i < expected.length; i++) {
			// A TreeSet sorts the "name price" pairs, so the check ignores the order in which
			// departments were merged. It still pairs each department with the price at the same
			// index j.
			Set<String> prices = new TreeSet<String>();
			for (int j = 0; j < slots.get(i).getDepartments().size(); j++) {
				prices.add(slots.get(i).getDepartments().get(j).getName() + " " + slots.get(i).getPrice().get(j));
			}
			String stamp = slots.get(i).getDoctorScheduling().getDatestamp();
			// The expected strings show the format: TimeStamp2Date2 gives the form 3月2日, and time
			// type 0 maps to 上午 and 1 to 下午. Entries are expected in date order, with the morning
			// before the afternoon.
			assertEquals(expected[i], CommonUtils.TimeStamp2Date2(stamp)
					+ CommonUtils.initTimeType(slots.get(i).getDoctorScheduling().getTime_type()) + prices);
		}
	}

	@Test
	public void weekdayNamesCoverSundayToSaturday() {
		// 1 March 2026 is a Sunday.
		assertEquals("星期日", CommonUtils.getWeekOfDate(march(1)));
		assertEquals("星期一", CommonUtils.getWeekOfDate(march(2)));
		assertEquals("星期六", CommonUtils.getWeekOfDate(march(7)));
	}
}
