/*
 * Multi-choice list editor for a parameter: a search bar over a list of checkable rows, a dimming
 * overlay, an optional add-custom row and a bottom select-all button. items holds every loaded
 * unit; showItems is what the adapter draws, either the same list object or a filtered copy that
 * reArrangeAdapter rebuilds from noSpaceStr. realData is the row count the adapter reports, and
 * realData 1 together with emptyFlag means one hidden placeholder row. Data arrives through
 * setData, appendData, filterData and custom entries, and scrolling to the end asks the handler
 * for more until loadEnd is set.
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
import com.fr.android.parameter.ui.uitools.IFParaHintButton;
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

import java.util.ArrayList;

public class CoreCheckboxEditor extends CoreBaseEditor {
    private CoreRadio newValue;
    private ParamDataAdapter dataAdapter;
    private ListView list;

    public static class ViewHolder {
        public CoreRadio checkbox;
    }

    private LinearLayout listLayout;
    private LinearLayout coverView;
    private LinearLayout root;
    private LinearLayout feet;
    private FrameLayout shadowLayout;
    private FrameLayout frame;

    private IFParaDataUnit tmpUnit;
    private IFParaDataHandler handler;
    private TextView footerText;
    private TextView footerBlank;
    private LinearLayout footer;
    private IFParaSearchBar searchBar;
    private String noSpaceStr;

    private int realData;
    private boolean emptyFlag;
    private boolean loadEnd;
    private boolean customData;
    private boolean dropDefault;
    private boolean noRepeat;
    private boolean searchStatus;

    private IFParaDataList items;
    private IFParaDataList showItems;

    private IFParaHintButton feetButton;

    /*  构造函数 */
    public CoreCheckboxEditor(final Context context) {
        super(context);

        this.initParameter();

        // Views are built in dependency order: initLayout creates frame, root, listLayout,
        // coverView and feet, which the later steps use, and initFooter must run before initList
        // because the list attaches footer. frame stacks root and feet; listLayout holds the
        // search bar above shadowLayout, where coverView lies over the list.
        if (root == null) {
            this.initLayout(context);

            this.initFeet(context);
            this.initSearch(context);
            this.initFooter(context);

            this.initList(context);

            root.addView(listLayout);

            listLayout.addView(searchBar);
            listLayout.addView(shadowLayout);

            shadowLayout.addView(list);
            shadowLayout.addView(coverView);

            frame.addView(root);
            frame.addView(feet);
        }

        this.addView(frame);
    }

    /**
     * The editor starts in the placeholder state: one reported row that getView hides until data
     * is set.
     */
    private void initParameter() {
        realData = 1;
        emptyFlag = true;
        loadEnd = false;
        dropDefault = false;
        customData = true;
        searchStatus = false;

        items = new IFParaDataList();
        showItems = new IFParaDataList();
    }

    /**
     * The footer is a 40dp loading line above a 40dp blank, attached to the end of the list and
     * shown only while a page is requested.
     */
    private void initFooter(final Context context) {
        footerText = new TextView(context);
        footerText.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 40)
        ));
        footerText.setText("\u6b63\u5728\u52a0\u8f7d...");
        footerText.setTextSize(11);
        footerText.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        footerText.setBackgroundColor(Color.WHITE);
        footerText.setGravity(Gravity.CENTER);

        footerBlank = new TextView(context);
        footerBlank.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 40)
        ));
        footerText.setBackgroundColor(Color.WHITE);

        footer = new LinearLayout(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT
        ));
        footer.setOrientation(LinearLayout.VERTICAL);

        footer.addView(footerText);
        footer.addView(footerBlank);
    }

    /**
     * The button's current mode decides whether a tap selects every unit or clears them all;
     * refreshList then resets the mode from the new selection state.
     */
    private void initFeet(final Context context) {
        feetButton = new IFParaHintButton(context);

        feetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feetButton.isSelectAll()) {
                    items.selectAllUnits();
                } else {
                    items.cleanSelected();
                }
                refreshList();
            }
        });

        feet.addView(feetButton);
    }

    /**
     * Pads and phones get different search bar variants; each is given this editor and coverView.
     */
    private void initSearch(final Context context) {
        if (IFContextManager.isPad()) {
            searchBar = new IFParaSearchBar4Pad(context);
        } else {
            searchBar = new IFParaSearchBar4Phone(context);
        }

        searchBar.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));

        searchBar.setInputWatcher(context, this);
        searchBar.setCoverView(coverView);
    }

    @Override
    public void exitSearch() {
        feet.setVisibility(View.VISIBLE);
        searchStatus = false;
    }

    /**
     * The select-all button is hidden while a search is open.
     */
    @Override
    public void enterSearch() {
        feet.setVisibility(View.GONE);
        searchStatus = true;
        refreshList();
    }

    /**
     * Spaces are stripped before searching, so "a b" is sent as "ab", and input that is empty or
     * all spaces ends the search instead. Any earlier add row is removed first and shown again
     * only when items does not contain the raw input and custom values are allowed.
     */
    @Override
    public void applySearch(String input) {
        searchStatus = true;

        noSpaceStr = input.replace(" ", "");

        listLayout.removeView(newValue);

        if (noSpaceStr.length() > 0 && input.length() > 0) {
            handler.doSearchData(noSpaceStr);

            if (!items.contains(input)) {
                if (customData) {
                    newValue.setText(input);

                    // shadowLayout is removed and added back so that the add row sits between the
                    // search bar and the list.
                    listLayout.removeView(shadowLayout);
                    listLayout.addView(newValue);
                    listLayout.addView(shadowLayout);
                }
            }

            // The overlay is hidden once a query has been sent.
            coverView.setVisibility(View.GONE);
        } else {
            endSearch();
        }
    }

    /**
     * showItems is pointed at items first, but reArrangeAdapter still filters by the last
     * noSpaceStr, so a query left over after a result click keeps the list narrowed.
     */
    public void endSearch() {
        searchStatus = false;
        showItems = items;
        reArrangeAdapter();
        refreshList();
    }

    public void setAllowCustom(boolean customFlag) {
        customData = customFlag;
    }

    @Override
    public void getFocus() {
        if (list != null) {
            list.requestFocus();
        }
    }

    public void setHandler(IFParaDataHandler handler) {
        this.handler = handler;
    }

    /**
     * After merging, realData is reset to the size of showItems, so zero matches report zero rows
     * and leave the overlay as it was.
     */
    public void filterData(IFParaDataList items) {
        appendData(items);
        reArrangeAdapter();
        realData = showItems.getSize();
        if (realData > 0) {
            coverView.setVisibility(GONE);
        }
    }

    /**
     * A null or empty batch merges nothing but still refreshes and hides the footer. When
     * isDuplicatedData flags a batch it also empties it, so nothing is added and loadEnd stops
     * further paging.
     */
    public void appendData(IFParaDataList itemList) {
        if (itemList == null || itemList.getSize() == 0) {
        } else {
            loadEnd = isDuplicatedData(items, itemList);

            for (int i = 0; i < itemList.getSize(); i++) {
                IFParaDataUnit unit = itemList.get(i);

                // Units already present are skipped only while searching or with noRepeat;
                // otherwise a repeated unit is added again.
                if (searchStatus || noRepeat) {
                    if (items.hasUnit(unit.getText(), unit.getValue())) {
                        continue;
                    }
                }

                // Units with blank text or a blank value are dropped.
                if (IFStringUtils.isNotBlank(unit.getText()) && IFStringUtils.isNotBlank(unit.getValue())) {
                    items.addUnit(unit);
                }
            }

            realData = items.getSize();

            // showItems becomes the same object as items, so any filter is lost until
            // reArrangeAdapter runs again.
            showItems = items;
        }
        refreshList();
        footer.setVisibility(GONE);
    }

    /**
     * items takes the passed list object itself, so later selection changes and custom additions
     * land in the caller's list. Empty selection strings are ignored, and any added entry is
     * marked custom so a long press can delete it. The list is sorted unless dropDefault keeps the
     * given order.
     */
    public void setData(IFParaDataList itemList, ArrayList<String> selectedItem) {
        items = itemList;
        emptyFlag = false;
        realData = items.getSize();

        if (selectedItem != null && !selectedItem.isEmpty()) {
            for (int i = 0; i < selectedItem.size(); i++) {
                String tmpStr = selectedItem.get(i);
                if (IFStringUtils.isNotEmpty(tmpStr)) {
                    if (!items.setSelectedUnit(tmpStr)) {
                        // 当 selectedItem 的某一项不在 items 中时，自动将该项追加至 items
                        if (!dropDefault) {
                            IFParaDataUnit customItem = new IFParaDataUnit(tmpStr, tmpStr);
                            customItem.setSelected(true);
                            customItem.setCustomed(true);
                            items.addUnit(customItem);
                            realData++;
                        }
                    }
                }
            }
        }

        if (!dropDefault) {
            items.sort();
        }

        showItems = items;
        refreshList();
    }


    private void getData(String value) {
        handler.doLoadData();
    }

    /**
     * Both values are read from items rather than showItems, so a search filter does not affect
     * them.
     */
    public String getValue() {
        return items.getText();
    }

    public String getRealValue() {
        return items.getValue();
    }

    /**
     * newValue is the add row shown during a search; tapping it stores its text as a selected
     * custom unit, removes the row, closes the search bar and rebuilds the list.
     */
    private void initList(final Context context) {
        newValue = new CoreRadio(context);
        newValue.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
        newValue.setAddButton();

        newValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addData(newValue.getText());

                listLayout.removeView(newValue);

                searchBar.exit();

                reArrangeAdapter();

                refreshList();
            }
        });

        list = new ListView(context);
        list.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT)
        );
        list.addFooterView(footer);

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // isLastRow latches once the visible rows, counting the footer, reach the end: first 5
            // plus 10 visible equals 15 total. It is cleared only after a load attempt made
            // outside a search.
            boolean isLastRow = false;

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // No paging happens in offline mode or when coming from a temp page.
                if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
                    return;
                }

                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!searchStatus) {
                        footer.setVisibility(View.VISIBLE);

                        // When loadEnd is set, the last batch repeated loaded data, so the footer
                        // is hidden instead of another page being requested.
                        if (!loadEnd) {
                            getData(null);
                        } else {
                            footerText.setText("\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5\uff01");
                            footer.setVisibility(View.GONE);
                        }

                        isLastRow = false;
                    }
                }
            }
        });
        dataAdapter = new ParamDataAdapter();
        list.setAdapter(dataAdapter);

        // The footer starts hidden.
        footer.setVisibility(View.GONE);

        initOnClickListener(context);
        list.setDivider(null);

        shadowLayout = new FrameLayout(context);
        shadowLayout.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
    }

    private void initLayout(Context context) {
        frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));

        root = new LinearLayout(context);
        root.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        root.setOrientation(VERTICAL);

        listLayout = new LinearLayout(context);
        listLayout.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        listLayout.setOrientation(VERTICAL);

        coverView = new LinearLayout(context);
        coverView.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        // The overlay is translucent black and clickable, so it takes touches meant for the list
        // underneath while it shows.
        coverView.setBackgroundColor(Color.parseColor("#77000000"));
        coverView.setVisibility(View.GONE);
        coverView.setClickable(true);

        feet = new LinearLayout(context);
        feet.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        // Bottom gravity keeps the select-all button at the bottom of frame, drawn over the list.
        feet.setGravity(Gravity.BOTTOM);
    }

    private void initOnClickListener(final Context context) {
        // The toggle result picks the animation: newly selected rows pop up, cleared rows shake. A
        // click during a search also closes the bar and restores the list before the button mode
        // is updated.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (showItems != null) {
                    addItemAnimation(dataAdapter.setSelectItem(i), dropDefault, view);
                    if (searchStatus) {
                        searchBar.exit();
                        endSearch();
                    } else {
                        refreshList();
                    }
                    feetButton.setSelectMode(!items.allSelected());
                }
            }
        });

        // Only custom units can be deleted. Returning false leaves the long press unconsumed.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                IFParaDataUnit unit = showItems.get(i);

                if (unit != null && unit.isCustomed()) {
                    confirm(unit);
                }

                return false;
            }
        });
    }

    /**
     * In the placeholder state the unit is added without a duplicate check; otherwise an equal
     * existing unit brings up a warning instead. realData is recomputed afterwards by
     * reArrangeAdapter in the add row's click handler, the only caller.
     */
    private void addData(String tmpStr) {
        boolean exist = false;
        IFParaDataUnit newUnit = new IFParaDataUnit(tmpStr, tmpStr);
        newUnit.setCustomed(true);
        newUnit.setSelected(true);
        if (emptyFlag) {
            emptyFlag = false;
            items.addUnit(newUnit);
            realData++;
        } else {
            for (int i = 0; i < realData; i++) {
                if (items.contains(newUnit)) {
                    exist = true;
                }
            }

            if (!exist) {
                // realData is raised once for the one added unit.
                items.addUnit(newUnit);
                realData++;
            } else {
                toWarningState("\u5df2\u7ecf\u5b58\u5728\u8fd9\u4e2a\u9009\u9879,\u8bf7\u52ff\u91cd\u590d\u6dfb\u52a0");
            }
        }

        // Sorting places custom entries among the others.
        items.sort();

        showItems = items;

        dataAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeCustomItem() {
        // tmpUnit is the unit last passed to confirm.
        items.removeUnit(tmpUnit);
        // Shows the list again through the search that is showing, if any.
        reArrangeAdapter();

        refreshList();
    }

    /**
     * The select-all button mode follows whether any unit in items is still unselected.
     */
    public void refreshList() {
        dataAdapter.notifyDataSetChanged();
        feetButton.setSelectMode(!items.allSelected());
    }

    /**
     * The unit is kept in tmpUnit because the dialog's confirm handler calls removeCustomItem,
     * which takes no argument.
     */
    private void confirm(final IFParaDataUnit unit) {
        tmpUnit = unit;

        IFUIMessager.operation(
                getContext(),
                "\u786e\u5b9e\u8981\u5220\u9664\u8fd9\u4e2a\u81ea\u5b9a\u4e49\u9009\u9879\u5417?",
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeCustomItem();
                        IFUIMessager.dismiss();
                    }
                }
        );
    }


    /**
     * With a query, units whose text contains noSpaceStr are copied into a new list, and realData
     * counts them from 1, with the first match only clearing emptyFlag: 3 matches give 1, 1, 2, 3.
     * No match leaves realData 1 with emptyFlag set, so one hidden row is drawn. Without a query,
     * showItems is items itself and realData is its size.
     */
    private void reArrangeAdapter() {
        realData = 1;
        emptyFlag = true;
        showItems = new IFParaDataList();
        if (noSpaceStr != null && !noSpaceStr.isEmpty()) {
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
            showItems = items;
            if (items != null) {
                emptyFlag = false;
                realData = items.getSize();
            }
        }
        // In the unfiltered case this also sorts items, since both names refer to one list.
        showItems.sort();
        dataAdapter.notifyDataSetChanged();
    }

    public void toWarningState(String warning) {
        IFUIMessager.warning(getContext(), warning);
    }

    /*   设置选中项的接口 */
    public void setSelectedItem(ArrayList<String> selectedItem) {
        // Values not in items are logged and skipped; null or empty input clears every selection.
        if (selectedItem != null && !selectedItem.isEmpty()) {
            for (String aSelectedItem : selectedItem) {
                if (items.setSelectedUnit(aSelectedItem)) {
                    refreshList();
                } else {
                    IFLogger.info("[CoreCheckbocEditor.setSelectedItem]:" +
                            "selectedItem set to a value [" +
                            aSelectedItem + "] beyond item list");
                }
            }
        } else {
            items.cleanSelected();
            refreshList();
        }
    }

    /**
     * Row counts come from realData rather than showItems, so the placeholder state can report a
     * row with no unit behind it.
     */
    public class ParamDataAdapter extends BaseAdapter {
        /**
         * Flips the unit's selection and returns true only when the unit became selected, after
         * which doPopUp may move it to the front of showItems. A missing unit or an empty
         * showItems gives false.
         */
        public boolean setSelectItem(int i) {
            if (showItems.getSize() > 0) {
                IFParaDataUnit unit = (IFParaDataUnit) getItem(i);
                if (unit == null) {
                    return false;
                }
                unit.setSelected(!unit.isSelected());

                if (unit.isSelected()) {
                    doPopUp(dropDefault, showItems, i, unit);
                    return true;
                }
            }

            return false;
        }

        @Override
        public int getCount() {
            return realData;
        }

        @Override
        public Object getItem(int i) {
            // Positions at or beyond realData, such as the footer's, give null.
            if (i < realData) {
                return showItems.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled: a new multi-choice CoreRadio is built only when no view is given,
            // and its holder is kept in the view's tag.
            if (convertView == null) {
                convertView = new CoreRadio(getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT
                ));

                viewHolder = new ViewHolder();
                viewHolder.checkbox = (CoreRadio) convertView;
                viewHolder.checkbox.setMultiChoice(true);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The placeholder row is hidden with empty text; other rows copy their text and
            // selection from showItems.
            if (realData == 1 && emptyFlag) {
                viewHolder.checkbox.setText("");
                viewHolder.checkbox.setVisibility(View.GONE);
            } else {
                viewHolder.checkbox.setVisibility(View.VISIBLE);

                IFParaDataUnit tmpUnit = showItems.get(i);

                viewHolder.checkbox.setText(tmpUnit.getText());
                if (tmpUnit.isSelected()) {
                    viewHolder.checkbox.select();
                } else {
                    viewHolder.checkbox.deselect();
                }
            }

            return convertView;
        }
    }

    /**
     * Without the search bar, chosen rows are not moved up, the given order is not re-sorted in
     * setData, and appended duplicates are skipped.
     */
    public void setNoSearchBar() {
        searchBar.setVisibility(View.GONE);
        dropDefault = true;
        noRepeat = true;
    }

    /**
     * feet is detached from frame, so later visibility changes to it have no visible effect.
     */
    public void setHideChooseAll() {
        frame.removeView(feet);
    }

    public void setNoRepeat(boolean noRepeat) {
        this.noRepeat = noRepeat;
    }

    public void setTitleBar(IFParaTitle titleBar) {
        searchBar.setTitle(titleBar);
    }
}
