/*
 * Backs the list on the bandwidth page. setData fills items from the router's device array, filter
 * copies the matching items into shown, and getView draws one row per shown item with two numeric
 * inputs. Each edit stores a new BandwidthItem for that MAC in editedItems, and getRequestCount
 * reports how many there are for submission. A row shows the edited values first, then the entry
 * in GlobalData, then the router's values. The activity's searchInput and hintView must already
 * exist when setData or setTotalBandwidth runs.
 */
package com.evletra.devicebandrate;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletra.ViewIds;
import com.evletra.common.GlobalData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 带宽管理：每行为设备名称、最小带宽和最大带宽输入框，修改过的设备记入editedItems
 */
final class BandwidthAdapter extends BaseAdapter {

	private final BandWidthManagerActivity activity;
	private final int rowHeight;
	private final int nameWidth;
	private final List<BandwidthItem> items = new ArrayList<BandwidthItem>();
	private final List<BandwidthItem> shown = new ArrayList<BandwidthItem>();
	/** MAC到修改后的设置 */
	final Map editedItems = new HashMap();
	/** 路由器要求设置后重启WiFi时为2 */
	int restartWifi = 0;

	BandwidthAdapter(BandWidthManagerActivity activity, int height, int width) {
		this.activity = activity;
		// Integer division: for a height of 1920 and a width of 1080 the row height is 160 and the
		// name column is 432.
		this.rowHeight = height / 12;
		this.nameWidth = width * 2 / 5;
	}

	/** 路由器返回的设备列表（devices：mac、name、min、max） */
	void setData(JSONArray devices, int restartWifi) {
		this.restartWifi = restartWifi;
		// All items are replaced, but editedItems is kept, so pending edits survive a reload.
		items.clear();
		for (int i = 0; devices != null && i < devices.length(); i++) {
			JSONObject device = devices.optJSONObject(i);
			BandwidthItem item = new BandwidthItem();
			item.mac = device.optString("mac");
			// A device with no name is shown by its MAC; a missing min or max becomes an empty
			// string.
			item.name = device.optString("name", item.mac);
			item.rateMin = device.optString("min");
			item.rateMax = device.optString("max");
			item.bandwidth = item.rateMax;
			items.add(item);
		}
		// The current search text is applied again so a reload keeps the user's filter.
		filter(activity.searchInput.getText().toString());
	}

	/** 按名称或MAC筛选 */
	void filter(String text) {
		// Trimmed and lowercased with Locale.US so matching ignores case. An empty search matches
		// every item because contains("") is true.
		String key = text.trim().toLowerCase(Locale.US);
		shown.clear();
		for (BandwidthItem item : items) {
			if (item.name.toLowerCase(Locale.US).contains(key) || item.mac.toLowerCase(Locale.US).contains(key)) {
				shown.add(item);
			}
		}
		notifyDataSetChanged();
	}

	int getRequestCount() {
		return editedItems.size();
	}

	void setTotalBandwidth(int total) {
		activity.hintView.setText("单位：KB/s    已分配带宽：" + total + "KB/s");
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call, so the watchers added here never end up on a recycled
		// view.
		LinearLayout row = new LinearLayout(activity);
		row.setMinimumHeight(rowHeight);
		final BandwidthItem item = shown.get(position);
		// 未修改时显示已设置（提交成功后记入GlobalData）的带宽
		BandwidthItem current = (BandwidthItem) editedItems.get(item.mac);
		if (current == null) {
			current = GlobalData.getInstance().getBandwidthMap().get(item.mac);
		}
		if (current == null) {
			current = item;
		}
		TextView name = new TextView(activity);
		name.setText(item.name + "\n" + item.mac);
		row.addView(name, new LinearLayout.LayoutParams(nameWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		final EditText minInput = rateInput(ViewIds.rate_min_input, current.rateMin);
		final EditText maxInput = rateInput(ViewIds.rate_max_input, current.rateMax);
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Builds a fresh item from both inputs on any change, so an edit to min also
				// records the current max; bandwidth follows max as it does in setData.
				BandwidthItem change = new BandwidthItem();
				change.mac = item.mac;
				change.name = item.name;
				change.rateMin = minInput.getText().toString();
				change.rateMax = maxInput.getText().toString();
				change.bandwidth = change.rateMax;
				// Keyed by MAC, so repeated edits to one device replace its entry and count only
				// once in getRequestCount.
				editedItems.put(item.mac, change);
			}
		};
		// The watcher is added after rateInput has set the text, so filling the inputs does not
		// record an edit.
		minInput.addTextChangedListener(watcher);
		maxInput.addTextChangedListener(watcher);
		row.addView(minInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(maxInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return row;
	}

	private EditText rateInput(int id, String value) {
		EditText input = new EditText(activity);
		// Every row uses the same two ids, so an id alone does not identify a row.
		input.setId(id);
		// TYPE_CLASS_NUMBER brings up a numeric keyboard; the value is still kept as a String and
		// can be empty.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setText(value);
		return input;
	}
}
