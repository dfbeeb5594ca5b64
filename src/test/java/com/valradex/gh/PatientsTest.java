package com.valradex.gh;

import static com.valradex.gh.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PatientsTest extends AppTestBase {

	@Test
	public void addEditAndDeletePatientsFromSettings() throws Exception {
		String phone = newPhone();
		login(phone, account(phone));
		ValraDexAndroidMainActivity main = start(ValraDexAndroidMainActivity.class);
		main.findViewById(R.id.radio_btn_setting).performClick();
		View goPatients = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.go_patient_btn);
		ActivityController<PatientListActivity> screen = null;
		ListView list = null;
		// Two patients through the add screen, which checks name and mobile number first.
		for (String name : new String[] { "张三", "李四" }) {
			goPatients.performClick();
			screen = Robolectric.buildActivity(PatientListActivity.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
			screen.get().findViewById(R.id.add_new_patient_btn).performClick();
			final AddNewPatientActivity add = next(AddNewPatientActivity.class);
			add.findViewById(R.id.add_patient_btn).performClick();
			assertEquals("请输入就诊人姓名", toast());
			type(add, R.id.patient_name_text, name);
			type(add, R.id.patient_tel_text, "1380000");
			add.findViewById(R.id.add_patient_btn).performClick();
			assertEquals("请输入正确手机号", toast());
			type(add, R.id.patient_tel_text, name.equals("张三") ? "13800000001" : "13800000002");
			type(add, R.id.patient_age_text, "30");
			((RadioButton) add.findViewById(R.id.radiobutton_female)).setChecked(true);
			add.findViewById(R.id.add_patient_btn).performClick();
			waitFor(add::isFinishing);
			assertEquals("添加就诊人成功", toast());
		}
		goPatients.performClick();
		screen = Robolectric.buildActivity(PatientListActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		final ListView rows = (ListView) screen.get().findViewById(R.id.patient_list);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		assertEquals("13800000002", text(Rows.row(screen.get(), rows, 1), R.id.patient_tel_textView));

		// A tap opens the edit screen filled from the patient; it checks the number and posts.
		screen.pause();
		rows.performItemClick(Rows.row(screen.get(), rows, 1), 1, 1);
		final UpdatePatientActivity update = next(UpdatePatientActivity.class);
		assertEquals("李四", text(update.getWindow().getDecorView(), R.id.patient_name_text));
		assertEquals("女性", text(update.getWindow().getDecorView(), R.id.patient_gender_text));
		assertTrue(((RadioButton) update.findViewById(R.id.radiobutton_female)).isChecked());
		type(update, R.id.patient_tel_text, "");
		update.findViewById(R.id.add_patient_btn).performClick();
		assertEquals("请输入正确手机号", toast());
		type(update, R.id.patient_tel_text, "13800000002");
		type(update, R.id.patient_name_text, "李四四");
		update.findViewById(R.id.add_patient_btn).performClick();
		waitFor(update::isFinishing);
		assertEquals("更改就诊人成功", toast());

		// Back on the list, which reloads; a long press deletes after the confirm dialog only.
		final PatientListActivity back = screen.resume().get();
		waitFor(() -> "李四四".equals(text(Rows.row(back, rows, 1), R.id.patient_textView)));
		Rows.longPress(back, rows, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("删除就诊人成功", toast());
		assertEquals("李四四", text(Rows.row(back, rows, 0), R.id.patient_textView));
	}

	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
