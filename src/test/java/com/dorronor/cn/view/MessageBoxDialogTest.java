/*
 * Shows a MessageBoxDialog over a bare Activity and checks that its confirm and cancel views call
 * the listener's matching method, in click order.
 */
package com.dorronor.cn.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorronor.cn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxDialogTest {

	@Test
	public void eachButtonReportsItsOwnChoice() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		MessageBoxDialog ask = new MessageBoxDialog(screen, "提示", "删除这首歌？", null);
		final List<String> choices = new ArrayList<String>();
		ask.setOnDialogClick(new MessageBoxDialog.OnDilogClick() {
			public void confirmClick() {
				choices.add("confirm");
			}

			public void cancelClick() {
				choices.add("cancel");
			}
		});
		ask.show();
		// The dialog must be shown first, or findViewById would find no inflated buttons.
		ask.findViewById(R.id.msg_box_confirm).performClick();
		ask.findViewById(R.id.msg_box_cancel).performClick();
		assertEquals(Arrays.asList("confirm", "cancel"), choices);
	}
}
