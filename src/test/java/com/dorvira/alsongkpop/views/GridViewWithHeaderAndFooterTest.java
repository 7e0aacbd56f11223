/*
 * Checks how GridViewWithHeaderAndFooter numbers clicks when a header is added to a three-column
 * grid. The header takes a whole row of cells, and clicks on that row reach no listener. Clicks on
 * later cells arrive shifted back to adapter positions.
 */
package com.dorvira.alsongkpop.views;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridViewWithHeaderAndFooterTest {
	@Test
	public void clickPositionsSkipTheHeaderRowAndHeaderClicksAreDropped() {
		GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(RuntimeEnvironment.getApplication());
		grid.setNumColumns(3);
		grid.addHeaderView(new TextView(RuntimeEnvironment.getApplication()));
		grid.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
			new String[] { "a", "b", "c", "d" }));
		grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		final List<Integer> clicked = new ArrayList<Integer>();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
			}
		});

		// Clicks every cell, using the cell index as both position and id.
		for (int cell = 0; cell < 7; cell++)
			grid.performItemClick(null, cell, cell);

		// The header row takes cells 0 to 2; cell 3 is the adapter's first item.
		assertEquals(7, grid.getAdapter().getCount());
		// Cells 3 to 6 reach the listener as 0 to 3; cell 5, for one, becomes 5 - 3 = 2.
		assertEquals(Arrays.asList(0, 1, 2, 3), clicked);
	}
}
