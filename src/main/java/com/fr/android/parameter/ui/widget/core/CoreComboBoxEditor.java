/*
 * Shows a parameter's choices as a scrollable list of radio rows, with a search bar, a footer that
 * pages in more data, and a row for adding a typed custom value. Data enters through setData,
 * appendData and filterData into items. reArrangeAdapter then builds showItems, the subset whose
 * text contains the search text. ParamDataAdapter draws showItems and takes its row count from
 * realData, so those two and emptyFlag must be kept in step. A handler must be set before typing a
 * search or scrolling to the end, since both call it.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.parameter.data.IFParaDataHandler;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Pad;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Phone;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.core.CoreRadio;
import com.fr.android.utils.IFContextManager;

public class CoreComboBoxEditor extends CoreBaseEditor {
	/**
	 * True while the list holds only the hidden placeholder row; the adapter hides the row when
	 * realData is 1 and this flag is set.
	 */
	private boolean emptyFlag;
	/**
	 * Set from each appended batch; once true, scrolling to the end shows the completion text
	 * instead of asking the handler for more.
	 */
	private boolean loadEnd;
	private boolean dropDefault;
	private boolean customData;
	private boolean searchStatus;
	/**
	 * Row count reported by getCount, which may differ from showItems' size.
	 */
	private int realData;
	private boolean noRepeat;

	private IFParaDataList items;
	private IFParaDataList showItems;
	private IFParaDataHandler handler;
	/**
	 * Unit picked for deletion by a long press, held for removeCustomItem, which takes no
	 * argument.
	 */
	private IFParaDataUnit tmpUnit;
	/**
	 * The one typed custom unit; adding another removes it first.
	 */
	private IFParaDataUnit customUnit;
	/**
	 * Current search text with spaces removed; null or empty means no filtering.
	 */
	private String noSpaceStr;

	private IFParaSearchBar searchBar;

	private FrameLayout frame;
	private FrameLayout shadowLayout;
	private LinearLayout root;
	private LinearLayout listLayout;
	private LinearLayout coverView;
	private ListView list;
	private LinearLayout footer;
	private TextView footerText;
	private TextView footerBlank;
	private ParamDataAdapter dataAdapter;
	private CoreRadio newValue;

	public CoreComboBoxEditor(Context context) {
		super(context);
		initParameter();

		// initLayout must run before initSearch, which hands coverView to the search bar.
		// initFooter must run before initList, which attaches the footer to the list.
		if (root == null) {
			initLayout(context);
			initSearch(context);
			initFooter(context);
			initList(context);

			root.addView(listLayout);
			listLayout.addView(searchBar);
			listLayout.addView(shadowLayout);
			// shadowLayout is a FrameLayout, so coverView added after the list draws over it as a
			// dim overlay.
			shadowLayout.addView(list);
			shadowLayout.addView(coverView);
			frame.addView(root);
		}
		addView(frame);
	}

	public static class ViewHolder {
		public CoreRadio combobox;
	}

	private void initParameter() {
		realData = 1;
		emptyFlag = true;
		customData = true;
		loadEnd = false;
		dropDefault = false;
		searchStatus = false;
		items = new IFParaDataList();
		items.setDelimiter("");
		showItems = new IFParaDataList();
	}

	private void initFooter(Context context) {
		footerText = new TextView(context);
		footerText.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
		footerText.setText("正在加载...");
		footerText.setTextSize(11);
		footerText.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
		footerText.setBackgroundColor(Color.WHITE);
		footerText.setGravity(Gravity.CENTER);

		footerBlank = new TextView(context);
		footerBlank.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
		footerBlank.setBackgroundColor(Color.WHITE);

		footer = new LinearLayout(context);
		footer.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		footer.setOrientation(LinearLayout.VERTICAL);
		footer.addView(footerText);
		footer.addView(footerBlank);
	}

	private void initSearch(Context context) {
		if (IFContextManager.isPad()) {
			searchBar = new IFParaSearchBar4Pad(context);
		} else {
			searchBar = new IFParaSearchBar4Phone(context);
		}

		searchBar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		searchBar.setInputWatcher(context, this);
		// coverView is clickable, so while it is visible it takes touches meant for the list
		// beneath.
		searchBar.setCoverView(coverView);
	}

	public void endSearch() {
		searchStatus = false;
		noSpaceStr = null;
		showItems = items;
		reArrangeAdapter();
		refreshList();
	}

	public void enterSearch() {
		searchStatus = true;
	}

	public void exitSearch() {
		searchStatus = false;
	}

	public void getFocus() {
		if (list != null) {
			list.requestFocus();
		}
	}

	/**
	 * An input made only of spaces strips to empty and ends the search, restoring the full list.
	 */
	public void applySearch(String input) {
		searchStatus = true;
		noSpaceStr = input.replace(" ", "");
		// The add row is removed up front so that each keystroke re-inserts it at most once.
		listLayout.removeView(newValue);

		if (noSpaceStr.length() > 0 && input.length() > 0) {
			handler.doSearchData(noSpaceStr);
			if (!items.contains(input) && customData) {
				newValue.setText(input);
				// shadowLayout is removed and re-added so the add row sits above the list in the
				// vertical listLayout.
				listLayout.removeView(shadowLayout);
				listLayout.addView(newValue);
				listLayout.addView(shadowLayout);
			}
			coverView.setVisibility(GONE);
		} else {
			endSearch();
		}
	}

	public void setAllowCustom(boolean allowCustom) {
		this.customData = allowCustom;
	}

	public void setHandler(IFParaDataHandler handler) {
		this.handler = handler;
	}

	public void setTitleBar(IFParaTitle titleBar) {
		searchBar.setTitle(titleBar);
	}

	/**
	 * Merges the batch, then re-applies the current search text, so only matching units become
	 * visible rows.
	 */
	public void filterData(IFParaDataList itemList) {
		appendData(itemList);

		reArrangeAdapter();
		realData = showItems.getSize();

		if (realData > 0) {
			coverView.setVisibility(View.GONE);
		}
	}

	public void appendData(IFParaDataList itemList) {
		if (itemList != null && itemList.getSize() != 0) {
			// isDuplicatedData compares the batch with what is already held; its result ends
			// further paging.
			loadEnd = isDuplicatedData(items, itemList);
			for (int i = 0; i < itemList.getSize(); i++) {
				IFParaDataUnit unit = itemList.get(i);
				// A unit is skipped if its text or value is blank, or if it is already held while
				// a search runs or noRepeat is set.
				if (!isAppend(unit)
						&& IFStringUtils.isNotBlank(unit.getText())
						&& IFStringUtils.isNotBlank(unit.getValue())) {
					items.addUnit(unit);
				}
			}

			realData = items.getSize();
			showItems = items;
		}

		refreshList();
		footer.setVisibility(GONE);
	}

	private boolean isAppend(IFParaDataUnit unit) {
		return (searchStatus || noRepeat) && items.hasUnit(unit.getText(), unit.getValue());
	}

	public void setData(IFParaDataList itemList, String selectedItem) {
		items = itemList;
		emptyFlag = false;
		realData = items.getSize();

		// A preselected value that is not in the list is kept as a selected custom unit unless
		// dropDefault is set. For example, 5 items with an absent selection give 6 rows.
		if (IFStringUtils.isNotEmpty(selectedItem) && !items.setSelectedUnit(selectedItem) && dropDefault == false) {
			IFParaDataUnit customItem = new IFParaDataUnit(selectedItem, selectedItem);
			customItem.setSelected(true);
			customItem.setCustomed(true);
			items.addUnit(customItem);
			realData++;
		}

		items.sort();
		showItems = items;

		refreshList();
	}

	private void getData(String filter) {
		handler.doLoadData();
	}

	public String getValue() {
		return this.items.getText();
	}

	public String getRealValue() {
		return this.items.getValue();
	}

	private void initList(Context context) {
		newValue = new CoreRadio(context);
		newValue.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		newValue.setAddButton();
		newValue.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doWhenAddItem();
			}
		});

		list = new ListView(context);
		list.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// On older Android releases a footer must be added to a ListView before setAdapter is
		// called, as it is here.
		list.addFooterView(footer);

		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean isLastRow = false;

			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				// Offline or from a temporary page, no further data is paged in.
				if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
					return;
				}

				// Paging triggers only once scrolling stops after the last row came into view, and
				// never during a search. isLastRow is then reset, so each arrival at the end makes
				// one request.
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !searchStatus) {
					footer.setVisibility(VISIBLE);
					if (!loadEnd) {
						getData(null);
					} else {
						footerText.setText("数据加载完毕！");
						footer.setVisibility(GONE);
					}
					isLastRow = false;
				}
			}

			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount counts the footer too, so this fires once the footer row is
				// reached.
				if ((firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0)) {
					isLastRow = true;
				}
			}
		});

		dataAdapter = new ParamDataAdapter();
		list.setAdapter(dataAdapter);
		footer.setVisibility(GONE);
		initOnClickListener(context);
		list.setDivider(null);
		shadowLayout = new FrameLayout(context);
		shadowLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Selects the typed text as a custom value and drops the add row. It then re-filters, closes
	 * the search bar, and notifies the listener only when a value ends up selected.
	 */
	private void doWhenAddItem() {
		addData(newValue.getText());
		listLayout.removeView(newValue);
		reArrangeAdapter();
		refreshList();
		searchBar.exit();

		if (chooseListener != null && IFStringUtils.isNotEmpty(this.getRealValue())) {
			chooseListener.doAfterChoose();
		}
	}

	private void initOnClickListener(Context context) {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (showItems != null) {
					// setSelectItem returns true only when the tapped row became newly selected;
					// that result and the view drive the animation.
					addItemAnimation(dataAdapter.setSelectItem(position), dropDefault, view);

					if (searchStatus) {
						searchBar.exit();
						// Ending the search clears the filter, so the list returns to all items
						// after a choice.
						endSearch();
					} else {
						refreshList();
					}

					if (chooseListener != null && IFStringUtils.isNotEmpty(getRealValue())) {
						chooseListener.doAfterChoose();
					}
				}
			}
		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				IFParaDataUnit unit = showItems.get(position);
				// Only custom units offer deletion. Returning false leaves the long press
				// unconsumed.
				if (unit != null && unit.isCustomed()) {
					confirm(unit);
				}
				return false;
			}
		});
	}

	private void initLayout(Context context) {
		frame = new FrameLayout(context);
		frame.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		root = new LinearLayout(context);
		root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		root.setOrientation(LinearLayout.VERTICAL);

		listLayout = new LinearLayout(context);
		listLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listLayout.setOrientation(LinearLayout.VERTICAL);

		coverView = new LinearLayout(context);
		coverView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Semi-transparent black fill for the overlay that dims the list.
		coverView.setBackgroundColor(Color.parseColor("#77000000"));
		coverView.setVisibility(GONE);
		coverView.setClickable(true);
	}

	private void addData(String tmpStr) {
		boolean exist = false;
		IFParaDataUnit newUnit = new IFParaDataUnit(tmpStr, tmpStr);
		newUnit.setCustomed(true);
		newUnit.setSelected(true);

		// Only one typed custom unit is kept; the earlier one is dropped before the new one is
		// added.
		if (customUnit != null) {
			items.removeUnit(customUnit);
		}
		customUnit = newUnit;

		// Clearing selection first makes the new unit the only selected one.
		items.cleanSelected();
		if (emptyFlag) { // 第一次点击添加
			// On the placeholder state the unit is added without a duplicate check. realData goes
			// from the placeholder's 1 to 2 here.
			emptyFlag = false;
			items.addUnit(newUnit);
			realData++;
		} else {
			// 判断是否重名
			for (int i = 0; i < realData; i++) {
				if (items.contains(newUnit)) {
					exist = true;
				}
			}

			// realData is raised once for the one added unit.
			if (!exist) {
				items.addUnit(newUnit);
				realData++;
			} else {
				toWarningState("已经存在这个选项,请勿重复添加");
			}
		}

		items.sort();
		showItems = items;
		dataAdapter.notifyDataSetChanged();
	}

	@Override
	public void removeCustomItem() {
		items.removeUnit(tmpUnit);
		// Shows the list again through the search that is showing, if any.
		reArrangeAdapter();
	}

	public void refreshList() {
		dataAdapter.notifyDataSetChanged();
	}

	private void confirm(final IFParaDataUnit unit) {
		tmpUnit = unit;
		IFUIMessager.operation(getContext(), "确实要删除这个自定义选项吗?", new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeCustomItem();
				IFUIMessager.dismiss();
			}
		});
	}

	private void reArrangeAdapter() {
		realData = 1;
		emptyFlag = true;
		showItems = new IFParaDataList();

		// The count starts at 1 with emptyFlag set. The first match only clears the flag, and each
		// later match adds one, so 3 matches give 3 rows. No match leaves 1 hidden placeholder
		// row.
		if (noSpaceStr != null && noSpaceStr.length() != 0) {
			for (int i = 0; i < items.getSize(); i++) {
				IFParaDataUnit tmpUnit = items.get(i);
				if (tmpUnit.getText().contains(noSpaceStr)) {
					showItems.addUnit(tmpUnit);
					if (!emptyFlag) {
						realData++;
					} else {
						emptyFlag = false;
					}
				}
			}
		} else {
			// With no search text the full list is shown and the count taken from it; endSearch
			// clears noSpaceStr, so an ended search no longer filters here.
			showItems = items;
			if (items != null) {
				emptyFlag = false;
				realData = items.getSize();
			}
		}

		showItems.sort();
		dataAdapter.notifyDataSetChanged();
	}

	public void toWarningState(String msg) {
		IFUIMessager.warning(getContext(), msg);
	}

	public void setSelectedItem(String selectedItem) {
		if (IFStringUtils.isBlank(selectedItem)) {
			items.cleanSelected();
			refreshList();
		}

		if (items.setSelectedUnit(selectedItem)) {
			refreshList();
		} else {
			IFLogger.info("[CoreComboboxEditor.setSelectItem]:selectedItem set to a value beyond item list");
		}
	}

	public class ParamDataAdapter extends BaseAdapter {
		/**
		 * Tapping an unselected row clears every selection in items, selects it and opens the
		 * popup. Tapping a selected row clears all selections and returns false.
		 */
		public boolean setSelectItem(int i) {
			if (showItems != null && showItems.getSize() > 0) {
				IFParaDataUnit dataUnit = showItems.get(i);
				if (dataUnit != null && !dataUnit.isSelected()) {
					items.cleanSelected();
					dataUnit.setSelected(true);
					if (dataUnit.isSelected()) {
						doPopUp(dropDefault, showItems, i, dataUnit);
						return true;
					}
				} else {
					items.cleanSelected();
				}
			}
			return false;
		}

		/**
		 * Reports realData, not showItems' size; the footer row is added by ListView on top of
		 * this.
		 */
		@Override
		public int getCount() {
			return realData;
		}

		@Override
		public Object getItem(int i) {
			// Positions at or past realData yield null.
			if (i < realData) {
				return showItems.get(i);
			}
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup group) {
			ViewHolder viewHolder;
			// Recycled rows reuse their CoreRadio through the ViewHolder stored as the view's tag.
			if (view == null) {
				view = new CoreRadio(getContext());
				viewHolder = new ViewHolder();
				viewHolder.combobox = (CoreRadio) view;
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// The placeholder row is blanked and hidden, so an empty state shows no radio.
			if (realData == 1 && emptyFlag) {
				viewHolder.combobox.setText("");
				viewHolder.combobox.setNoButton();
				viewHolder.combobox.setVisibility(View.GONE);
				return view;
			} else {
				viewHolder.combobox.setVisibility(View.VISIBLE);
			}

			IFParaDataUnit tmpUnit = showItems.get(i);
			viewHolder.combobox.setText(tmpUnit.getText());

			if (tmpUnit.isSelected()) {
				viewHolder.combobox.select();
			} else {
				viewHolder.combobox.deselect();
			}

			return view;
		}
	}
	
	/**
	 * 设置无需搜索条
	 */
	public void setNoSearchBar() {
		searchBar.setVisibility(View.GONE);
        // dropDefault also makes setData discard a preselected value that is not in the list, and
        // it is passed to selection animation and popup.
        this.dropDefault = true;

        // 相同条件下需要去除重复value值
        this.noRepeat = true;
	}

	/**
     * 配置去重需求
	 */
	public void setNoRepeat(boolean norepeat) {
		// When true, appendData skips units whose text and value are already held, even outside a
		// search.
		this.noRepeat = norepeat;
	}
}
