/*
 * Two-column picker: the left list shows groups and the right list shows the items of the selected
 * group, and a right-hand click reports the chosen text. Both columns are filled in init with
 * generated sample data, ten groups of fifteen items each. The right adapter is bound to
 * childrenItem, a list that is cleared and refilled in place whenever the group changes.
 * tEaraPosition and tBlockPosition hold the selected indexes that setDefaultSelect scrolls to, and
 * showString holds the text getShowText returns.
 */
package com.obvetec.platform.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvetec.platform.R;
import com.obvetec.platform.adapter.TextAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

public class CustomPickView extends LinearLayout {
	private ListView leftListView, rightListView;
	private ArrayList<String> groups = new ArrayList<String>();
	private LinkedList<String> childrenItem = new LinkedList<String>();
	/**
	 * Keyed by group index 0 to 9 with no gaps, so the position < children.size() checks below are
	 * valid bounds checks.
	 */
	private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();
	private TextAdapter leftListViewAdapter, rightListViewAdapter;
	private OnSelectListener mOnSelectListener;
	private int tEaraPosition = 0;// 选中的地区
	private int tBlockPosition = 0;// 选中的板块
	/**
	 * If no item exists at tBlockPosition, init strips the marker from this default, which is the
	 * whole marker, so getShowText returns an empty string.
	 */
	private String showString = "不限";

	public CustomPickView(Context context) {
		super(context);

		init(context);
	}

	public CustomPickView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.view_department_picker, this, true);
		leftListView = (ListView) findViewById(R.id.left_listview);
		rightListView = (ListView) findViewById(R.id.right_listview);

		// For i = 2 this adds group "2行" with items "2行0列" through "2行14列".
		for (int i = 0; i < 10; i++) {
			groups.add(i + "行");
			LinkedList<String> tItem = new LinkedList<String>();
			for (int j = 0; j < 15; j++) {
				tItem.add(i + "行" + j + "列");
			}
			children.put(i, tItem);
		}

		leftListViewAdapter = new TextAdapter(context, groups,
				R.drawable.choose_plate_item_selector,
				R.drawable.choose_eara_item_selector);
		leftListViewAdapter.setTextSize(17F);
		leftListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		leftListView.setAdapter(leftListViewAdapter);

		// The handler uses rightListViewAdapter, which is only created further down; this works
		// because clicks cannot arrive before init returns.
		leftListViewAdapter
				.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						if (position < children.size()) {
							// Refills the shared list in place so the right adapter, which holds
							// this same list, picks up the change on notify; tBlockPosition and
							// showString are left as they were.
							childrenItem.clear();
							childrenItem.addAll(children.get(position));
							rightListViewAdapter.notifyDataSetChanged();
						}
					}
				});

		if (tEaraPosition < children.size()) {
			childrenItem.addAll(children.get(tEaraPosition));
		}

		rightListViewAdapter = new TextAdapter(context, childrenItem,
				R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
		rightListViewAdapter.setTextSize(15F);
		rightListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		rightListView.setAdapter(rightListViewAdapter);

		rightListViewAdapter
				.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// Only a right-hand click updates showString and informs the listener.
						showString = childrenItem.get(position);
						if (mOnSelectListener != null) {
							mOnSelectListener.getValue(showString);
						}
					}
				});
		
		// With the sample data this sets showString to "0行0列", item 0 of group 0.
		if (tBlockPosition < childrenItem.size()) {
			showString = childrenItem.get(tBlockPosition);
		}
		
		if (showString.contains("不限")) {
			showString = showString.replace("不限", "");
		}
		
		setDefaultSelect();
	}

	/**
	 * Selects the group whose name equals showArea exactly, then the item whose title, with the
	 * marker removed, equals showBlock trimmed. For ("2行", " 2行3列 ") this ends with tEaraPosition
	 * 2 and tBlockPosition 3. A name with no match leaves that index unchanged, and showString is
	 * never changed here.
	 */
	public void updateShowText(String showArea, String showBlock) {

		// A null in either argument means no change at all.
		if (showArea == null || showBlock == null) {
			return;
		}

		for (int i = 0; i < groups.size(); i++) {
			String name = groups.get(i);
			if (name.equals(showArea)) {
				leftListViewAdapter.setSelectedPosition(i);
				childrenItem.clear();
				if (i < children.size()) {
					childrenItem.addAll(children.get(i));
				}
				tEaraPosition = i;
				break;
			}
		}

		for (int i = 0; i < childrenItem.size(); i++) {
			String title = childrenItem.get(i);
			if (title.replace("不限", "") .equals(showBlock.trim())) {
				rightListViewAdapter.setSelectedPosition(i);
				tBlockPosition = i;
				break;
			}
		}
		
		setDefaultSelect();

	}

	/**
	 * Scrolls each list to its stored index; it does not change the selection highlight.
	 */
	public void setDefaultSelect() {
		leftListView.setSelection(tEaraPosition);
		rightListView.setSelection(tBlockPosition);
	}

	public String getShowText() {
		return showString;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void getValue(String showText);
	}
}
