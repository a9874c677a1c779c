/*
 * Shows a drawer panel for building filter conditions: an expandable list of BIStatisticsControl
 * groups and a field picker that takes turns in the same space, switched by toggleStateButton. The
 * host calls setControls or populate to load fields and controls, and setUp to hook the drawer;
 * closing the drawer hands the shared controls list to the activity through
 * BIControllerDrawerCallbacks. Picking a field opens a context menu that either adds a control at
 * once or reopens with filter types. Edits made in child rows, date dialogs and text inputs are
 * written straight into each control through editValue.
 */
package com.fr.android.bi;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.bi.model.BIStatisticsControl;
import com.fr.android.bi.model.BIStatisticsWidget;
import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.bi.widget.BIWidgetHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIControlViewController extends Fragment {
    public static final int MENU_INDEX = 4;
    public static final int DELAY_MILLIS = 200;
    private static final int YEAR_EDITOR_MAX_LENGTH = 4;
    private static final int SEASON_EDITOR_MAX = 4;
    private static final int SEASON_EDITOR_MIN = 1;
    private static final int MONTH_EDITOR_MAX = 12;
    private static final int MONTH_EDITOR_MIN = 1;
    private static final int FIRST_CHILD_FLAG = 0;
    /**
     * Field picker; visible only while the expandable control list is hidden, and the reverse.
     */
    private ListView fieldList;
    private ExpandableListView expandableList;
    private Button addButton;
    /**
     * Field descriptors from every widget, with duplicates removed in setControls; row i of the
     * field picker is entry i here.
     */
    private JSONArray fieldsArray;
    /**
     * Controls shown as groups of the expandable list; the same instance is edited in place and
     * passed to the callback when the drawer closes.
     */
    private List<BIStatisticsControl> controls = new ArrayList<BIStatisticsControl>();
    private BIControllerDrawerCallbacks mCallBack;
    /**
     * Field chosen in the picker, read later by the context menu and by addStatisticsControl;
     * stays null until a field row is tapped.
     */
    private JSONObject targetField;
    /**
     * Selects which of two menus the field picker shows: false gives the confirm-or-more menu,
     * true gives the list of filter types.
     */
    private boolean isMore;
    /**
     * Posts deletions and the delayed menu reopening back to the thread that created the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Title saved when the drawer opens and put back when it closes.
     */
    private String actionBarOrignalTitle;
    private DrawerLayout mDrawerLayout;

    public interface BIControllerDrawerCallbacks {
        public void submitControlAndRefreshCurrentWidgets(List<BIStatisticsControl> controls);
    }

    /**
     * The host activity must implement BIControllerDrawerCallbacks, or the cast here throws
     * ClassCastException on attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallBack = (BIControllerDrawerCallbacks) activity;
    }

    /**
     * Rebuilds the field list from every element of every widget and replaces the controls with a
     * copy of the given list. A field is kept only the first time the sum of its table-name and
     * field-name hash codes is seen, so the dedup goes by that sum and not by the names
     * themselves.
     */
    public void setControls(List<BIStatisticsWidget> widgets, List<BIStatisticsControl> controls) {
        fieldsArray = new JSONArray();
        List<Integer> suffixArray = new ArrayList<Integer>();
        for (BIStatisticsWidget widget : widgets) {
            JSONArray eles = widget.getStatisticsElements();
            for (int i = 0; i < eles.length(); i++) {
                JSONObject ele = eles.optJSONObject(i);
                String tableName = ele.optString("table_name");
                String fieldName = ele.optString("field_name");
                int hash = tableName.hashCode() + fieldName.hashCode();
                if (!suffixArray.contains(hash)) {
                    suffixArray.add(hash);
                    fieldsArray.put(ele);
                }
            }
        }
        this.controls.clear();
        this.controls.addAll(controls);
        adapter.notifyDataSetChanged();
    }

    /**
     * Must be called after the fragment is attached, because it reads the activity's action bar.
     * Opening the drawer swaps in a fixed title; closing it restores the saved title and submits
     * the controls, so every close applies the current filters.
     */
    public void setUp(DrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;

        final ActionBar actionBar = getActivity().getActionBar();

        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                //do nothing
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (actionBar != null) {
                    // Saved here rather than in setUp so that the title is current at the moment
                    // the drawer opens.
                    actionBarOrignalTitle = actionBar.getTitle().toString();
                    actionBar.setTitle("\u6761\u4ef6\u7b5b\u9009");
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (actionBar != null) {
                    actionBar.setTitle(actionBarOrignalTitle);
                }
                mCallBack.submitControlAndRefreshCurrentWidgets(controls);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Both lists register this fragment for context menus; onCreateContextMenu tells them apart by
     * comparing the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(IFResourceUtil.getLayoutId(getActivity(),"bi_controller"), container,
                        false);
        fieldList = (ListView) view.findViewById(IFResourceUtil.getId(getActivity(),"controller_field_list"));
        fieldList.setOnCreateContextMenuListener(this);
        expandableList = (ExpandableListView)view.findViewById(IFResourceUtil.getId(getActivity(),"controller_list"));
        expandableList.setOnCreateContextMenuListener(this);
        // Makes the groups work as an accordion: opening a group first collapses all the others.
        // Returning true stops the list's default expand and collapse handling.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                boolean isExpanded = expandableListView.isGroupExpanded(groupPosition);
                if(!isExpanded) {
                    int count = adapter.getGroupCount();
                    for(int i = 0; i < count; i++) {
                        expandableListView.collapseGroup(i);
                    }
                    expandableListView.expandGroup(groupPosition);
                } else {
                    expandableListView.collapseGroup(groupPosition);
                }
                return true;
            }
        });
        // Tapping a field remembers it, resets to the first menu and switches back to the control
        // list. It then opens the field picker's context menu, which is built by the else branch
        // of onCreateContextMenu.
        fieldList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                targetField = fieldsArray.optJSONObject(position);
                isMore = false;
                toggleStateButton();
                fieldList.showContextMenu();
            }
        });
        initElListener();
        expandableList.setAdapter(adapter);
        addButton = (Button) view.findViewById(IFResourceUtil.getId(getActivity(),"controller_add"));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleStateButton();
            }
        });
        return view;
    }

    /**
     * Child rows use view tags laid out by BIWidgetHelper.createContentView: tag 1 is the check
     * view and tag 2 the date label. List-style controls toggle the check from the row's
     * identifier and then store the value. Other controls open a date picker seeded with the row's
     * text, treating child 0 as the first date of the pair.
     */
    private void initElListener() {
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                BIStatisticsControl control = (BIStatisticsControl) adapter.getGroup(groupPosition);
                if (control.isShownAsList()) {
                    try {
                        Map<String, Object> data = control.getEditorOfRow(childPosition, "");
                        // The identifier is read as a Boolean here, while initConvertView reads it
                        // as an Integer for date rows; isFirstChild accepts either form.
                        boolean identifier = (Boolean) data.get("identifier");
                        if (identifier) {
                            view.findViewWithTag(1).setVisibility(View.GONE);
                        } else {
                            view.findViewWithTag(1).setVisibility(View.VISIBLE);
                        }
                        control.editValue(data.get("value"), identifier);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                } else {
                    showDatePicker(((TextView)view.findViewWithTag(2)).getText().toString(), control, childPosition == FIRST_CHILD_FLAG);
                }
                return true;
            }
        });
    }

    /**
     * Whichever list is visible gets hidden and the other shown. The field adapter is rebuilt each
     * time the picker appears, so its grey marks match the current controls.
     */
    private void toggleStateButton() {
        if(fieldList.getVisibility() == View.GONE) {
            expandableList.setVisibility(View.GONE);
            fieldList.setVisibility(View.VISIBLE);
            refreshFields();
            addButton.setText("\u53d6\u6d88");
        } else {
            expandableList.setVisibility(View.VISIBLE);
            fieldList.setVisibility(View.GONE);
            addButton.setText("\u6dfb\u52a0\u7b5b\u9009");
        }
    }

    /**
     * A new adapter is set on every call instead of notifying an old one. A field is drawn grey
     * when some control already has a name equal to its display text, which is field_name_text or,
     * if that is empty, field_name. For example, after adding "Sales" once, the next control gets
     * the name "Sales1", yet "Sales" still matches the first one and stays grey.
     */
    private void refreshFields() {
        fieldList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return fieldsArray == null ? 0 : fieldsArray.length();
            }

            @Override
            public JSONObject getItem(int i) {
                return fieldsArray.optJSONObject(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Layout kind 0 from the helper; the check view at tag 1 is hidden because picker
                // rows only show a name.
                View contentView = BIWidgetHelper.createContentView(getActivity(), 0);
                TextView nameLabel = (TextView)contentView.findViewWithTag(0);
                contentView.findViewWithTag(1).setVisibility(View.GONE);
                String fieldName = getItem(i).optString("field_name_text");
                if(IFStringUtils.isEmpty(fieldName)) {
                    fieldName = getItem(i).optString("field_name");
                }
                boolean hasFound = false;
                for(BIStatisticsControl control : controls) {
                    if(IFComparatorUtils.equals(fieldName, control.name)) {
                        hasFound = true;
                        break;
                    }
                }
                nameLabel.setText(fieldName);
                if(hasFound) {
                    nameLabel.setTextColor(0xff888888);
                } else {
                    nameLabel.setTextColor(0xff000000);
                }
                return contentView;
            }
        });
    }

    /**
     * An empty value leaves the calendar at the current time. Text that does not parse as
     * yyyy-MM-dd is logged and also falls back to now. For example, the " " placeholder written by
     * initConvertView fails to parse, so the dialog opens on today's date.
     */
    public void showDatePicker(String value, final BIStatisticsControl control, final boolean identifier) {
        final Calendar calendar = Calendar.getInstance();
        if (value.length() > 0) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(value);
                calendar.setTime(date);
            } catch (ParseException e) {
                IFLogger.error(e.getMessage());
            }
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, like Calendar.MONTH, so they are copied
                // without adjustment. The time of day is kept from the calendar: midnight for a
                // parsed date, or the current time for the fallback.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                long time = calendar.getTimeInMillis();
                try {
                    control.editValue(time, identifier);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Replaces the controls with a copy of the given list but leaves the field list unchanged.
     */
    public void populate(List<BIStatisticsControl> ct) {
        controls.clear();
        controls.addAll(ct);
        adapter.notifyDataSetChanged();
    }

    /**
     * Groups are the controls and children are editor rows taken from each control with an empty
     * query. Group and child views are inflated fresh on every call, and convertView is never
     * reused, so each text input gets exactly one watcher.
     */
    final BaseExpandableListAdapter adapter = new BaseExpandableListAdapter(){
        @Override
        public int getGroupCount() {
            return controls.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return controls.get(i).getTreeNodeCountWithQuery("");
        }

        @Override
        public BIStatisticsControl getGroup(int i) {
            return controls.get(i);
        }

        // Returns null if the control throws JSONException while building the row.
        @Override
        public Map<String, Object> getChild(int i, int i2) {
            try {
                return controls.get(i).getEditorOfRow(i2,"");
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            return null;
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i2) {
            return i2;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        // An expanded header shows only the name. A collapsed header also shows the control's
        // value description, so the chosen values can be read without opening the group.
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View headView;
            if (isExpanded) {
                headView = inflater.inflate(IFResourceUtil.getLayoutId(getActivity(),"bi_tree_header_expanded"), null);
            } else {
                headView = inflater.inflate(IFResourceUtil.getLayoutId(getActivity(),"bi_tree_header"), null);
                TextView detailLabel = (TextView) headView.findViewById(IFResourceUtil.getId(getActivity(),"detailLabel"));
                try {
                    String detaiText = getGroup(groupPosition).getValueDescription();
                    detailLabel.setText(detaiText);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
            TextView nameLabel = (TextView)headView.findViewById(IFResourceUtil.getId(getActivity(),"nameLabel"));
            nameLabel.setText(getGroup(groupPosition).name);
            return headView;
        }

        // Chooses the layout kind for createContentView from subtype and type. Subtypes 2 and 3
        // use kind 0. Subtypes 4 to 7 and 8 to 11 use kind 1, the text input. Subtypes 0 and 1 use
        // kind 1 when type is 0 and kind 2, the date label, when type is 2. Every other
        // combination stays at kind 0, the list row with a check view.
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            Map<String,Object> item = getChild(groupPosition,childPosition);
            int type = (Integer) item.get("type");
            int subType = (Integer) item.get("subtype");
            int identify = 0;
            if(subType == 3 || subType == 2) {
                identify = 0;
            } else if (isChildSingleInputForm(subType)) {
                identify = 1;
            } else if(isChildRangeInputForm(subType)) {
                if(type == 0) {
                    identify = 1;
                } else if(type == 2) {
                    identify = 2;
                }
            } else if (isChildDateForm(subType)) {
                identify = 1;
            }
            return initConvertView(identify, subType, groupPosition, item);
        }

        private boolean isChildDateForm(int subType) {
            return 8 == subType || 9 == subType || 10 == subType || 11 == subType;
        }

        private boolean isChildSingleInputForm(int subType) {
            return subType == 4 || subType == 5 || subType == 7 || subType == 6;
        }

        private boolean isChildRangeInputForm(int subType) {
            return subType == 0 || subType == 1;
        }

        // Fills the view built for the chosen kind. Kind 1 binds the label and input at tags 0 and
        // 3 and attaches the editing watcher. Kind 2 labels the row by whether identifier equals 1
        // and shows the value, or a single space when there is none. Kind 0 gives subtypes 3 and 2
        // a fixed label with no check view; any other row shows its value and shows the check view
        // only when identifier is true.
        private View initConvertView(int identify, int subType, int groupPosition, Map<String, Object> item) {
            View contentView = BIWidgetHelper.createContentView(getActivity(), identify);
            TextView nameLabel = (TextView)contentView.findViewWithTag(0);
            if(identify == 1) {
                TextView input = (TextView)contentView.findViewWithTag(3);
                initInput(subType, item, input, nameLabel);
                initInputTextListener(input, getGroup(groupPosition), item);
            } else if(identify == 2) {
                TextView dateLabel = (TextView) contentView.findViewWithTag(2);
                boolean idf = ((Integer) item.get("identifier")) == 1;
                if(idf) {
                    nameLabel.setText("\u7ed3\u675f\u65f6\u95f4");
                } else {
                    nameLabel.setText("\u8d77\u59cb\u65f6\u95f4");
                }
                dateLabel.setText(null == item.get("value") ? " " : item.get("value").toString());
            } else {
                View checkBox = contentView.findViewWithTag(1);
                if(subType == 3) {
                    nameLabel.setText("\u4e0d\u4e3a\u7a7a");
                    checkBox.setVisibility(View.GONE);
                } else if(subType == 2) {
                    nameLabel.setText("\u4e3a\u7a7a");
                    checkBox.setVisibility(View.GONE);
                } else {
                    nameLabel.setText(item.get("value").toString());
                    if ((Boolean) item.get("identifier")) {
                        checkBox.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.GONE);
                    }
                }
            }
            return contentView;
        }

        // Whether rows can be clicked is decided by the control itself, so the child click handler
        // only runs for controls that allow it.
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            BIStatisticsControl control = getGroup(groupPosition);
            return control.isRowSelectable();
        }
    };

    /**
     * Sets the label from the subtype and whether this is the first of the pair. Subtypes 0 and 1
     * pick a start or end label with decimal input. Subtypes 10 and 9 pick a year label for the
     * first row and a second label for the other. Subtype 8 always uses the year label. Subtypes
     * 10, 9 and 8 also limit typing to digits. Every other subtype picks one of four labels and
     * takes free text.
     */
    private void initInput(int subType, Map<String, Object> item, TextView input, TextView nameLabel) {
        boolean identifier = isFirstChild(item.get("identifier"));
        if (subType == 0 || subType == 1) {
            if(identifier) {
                nameLabel.setText("\u8d77\u59cb\u503c");
            } else {
                nameLabel.setText("\u7ed3\u675f\u503c");
            }
            input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if(10 == subType) {
            if(identifier) {
                setTitleAndKeyListener4DateInput(input, nameLabel, "\u5e74\u4efd");
            } else {
                setTitleAndKeyListener4DateInput(input, nameLabel, "\u5b63\u5ea6");
            }
        } else if(9 == subType) {
            if(identifier) {
                setTitleAndKeyListener4DateInput(input, nameLabel, "\u5e74\u4efd");
            } else {
                setTitleAndKeyListener4DateInput(input, nameLabel, "\u6708\u4efd");
            }
        } else if(8 == subType) {
            setTitleAndKeyListener4DateInput(input, nameLabel, "\u5e74\u4efd");
        } else {
            if(subType == 4) {
                nameLabel.setText("\u542b\u6709\u5b57\u7b26");
            } else if(subType == 5) {
                nameLabel.setText("\u4e0d\u542b\u5b57\u7b26");
            } else  if(subType == 7) {
                nameLabel.setText("\u7ed3\u5c3e\u662f");
            } else {
                nameLabel.setText("\u5f00\u5934\u662f");
            }
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Starts the input from the row's value when it has one, otherwise empty. Setting the text
        // here runs before the watcher is attached, so it does not write back into the control.
        input.setText(item.containsKey("value") ? item.get("value").toString() : "");
    }

    /**
     * The one numberKeyListener instance is shared by every date input.
     */
    private void setTitleAndKeyListener4DateInput(TextView input, TextView nameLabel, String title) {
        nameLabel.setText(title);
        input.setKeyListener(numberKeyListener);
    }

    /**
     * A row counts as first when an Integer identifier equals FIRST_CHILD_FLAG (0) or a Boolean
     * identifier is true; null and any other type count as not first.
     */
    private boolean isFirstChild(Object identifier) {
        if (identifier instanceof Integer) {
            return (Integer) identifier == FIRST_CHILD_FLAG;
        } else if (identifier instanceof Boolean) {
            return (Boolean) identifier;
        }
        return false;
    }

    /**
     * Each change writes the full current text into the control. The length and range limits are
     * applied afterwards in afterTextChanged.
     */
    private void initInputTextListener(TextView input, final BIStatisticsControl control, final Map<String, Object> item) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if(control != null) {
                    try {
                        Boolean identifier = isFirstChild(item.get("identifier"));
                        control.editValue(charSequence.toString(), identifier);
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Changing the editable here fires the watcher again. onTextChanged then stores
                // the corrected text, and the second pass makes no change because the value is now
                // within limits. For example, typing "7" into a quarter field stores "7", is
                // clamped to "4", and then stores "4".
                int length = editable.length();
                int subtype = (Integer)item.get("subtype");
                boolean identifier = isFirstChild(item.get("identifier"));
                if (10 == (subtype)) {
                    if(identifier) {
                        // Year fields are cut to four characters, so "20245" becomes "2024".
                        if (YEAR_EDITOR_MAX_LENGTH < length) {
                            editable.delete(YEAR_EDITOR_MAX_LENGTH, length);
                        }
                    } else {
                        if (0 != length) {
                            // Safe to parse only while the input holds digits, which
                            // numberKeyListener ensures for these subtypes.
                            int val = Integer.parseInt(editable.toString());
                            int limitedVal = numberLimiter(SEASON_EDITOR_MIN, SEASON_EDITOR_MAX, val);
                            if(val != limitedVal) {
                                editable.clear();
                                editable.append(String.valueOf(limitedVal));
                            }
                        }
                    }
                } else if(9 == (subtype)) {
                    if(identifier) {
                        if (YEAR_EDITOR_MAX_LENGTH < length) {
                            editable.delete(YEAR_EDITOR_MAX_LENGTH, length);
                        }
                    } else {
                        if (0 != length) {
                            int val = Integer.parseInt(editable.toString());
                            int limitedVal = numberLimiter(MONTH_EDITOR_MIN, MONTH_EDITOR_MAX, val);
                            if(val != limitedVal) {
                                editable.clear();
                                editable.append(String.valueOf(limitedVal));
                            }
                        }
                    }
                } else if(8 == (subtype)) {
                    if (YEAR_EDITOR_MAX_LENGTH < length) {
                        editable.delete(YEAR_EDITOR_MAX_LENGTH, length);
                    }
                }
            }
        });
    }

    /**
     * Clamps number into the closed range between start and end, swapping the bounds first if they
     * are reversed. For example, (1, 12, 0) gives 1, (1, 12, 15) gives 12, and (12, 1, 5) gives 5.
     */
    private int numberLimiter(int start, int end, int number) {
        if(start > end) {
            int tmp = start;
            start = end;
            end = tmp;
        }
        return number > end ? end : (number < start ? start : number);
    }

    /**
     * Long-pressing a group of the control list offers a delete confirmation naming that control;
     * long-pressing a child adds no items. For the field picker, the first menu holds two items
     * with order 0 and 1. When isMore is set, the menu instead lists the filter types for the
     * target field, using the text list for field_type 1 and the number-and-date list otherwise.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if(v == expandableList) {
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
            int type = ExpandableListView.getPackedPositionType(info.packedPosition);
            if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                menu.setHeaderTitle("\u786e\u8ba4\u5220\u9664 " + controls.get(groupPos).name);
                menu.add(0, 0, 0, "\u786e\u5b9a");
                menu.add(0, 1, 1, "\u53d6\u6d88");
            }
        } else {
            if (isMore) {
                menu.setHeaderTitle("\u9009\u62e9\u7b5b\u9009\u7c7b\u578b");
                if (null == targetField) {
                    return;
                }
                String[] items;
                if (targetField.optInt("field_type") == 1) {
                    items = FineBIDefines.FILTER_TYPE_TEXT;
                } else {
                    items = FineBIDefines.FILTER_TYPE_NUMBER_AND_DATE;
                }
                for (int i = 0; i < items.length; i++) {
                    menu.add(0, i, i, items[i]);
                }
            } else {
                menu.setHeaderTitle("\u786e\u5b9a\u6dfb\u52a0\u7b5b\u9009\u6761\u4ef6");
                menu.add(0, 0, 0, "\u786e\u5b9a");
                menu.add(0, 1, 1, "\u66f4\u591a");
            }
        }
    }

    /**
     * Menu item order is the only thing that tells the choices apart. In the group menu, order 0
     * deletes the control. In the first field menu, order 0 adds a control directly and order 1
     * sets isMore and reopens the menu as the type list. In the type list, the order becomes the
     * menu index of the new control.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        if(menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo) {
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
            int type = ExpandableListView.getPackedPositionType(info.packedPosition);
            if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP && item.getOrder() == 0) {
                final int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                final BIStatisticsControl control = controls.get(groupPos);
                // deleteControl runs on a background thread. The list is changed only on the
                // handler's thread and only if the deletion reports success, so a failed delete
                // leaves the group in place.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean success = control.deleteControl();
                        if (success) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    controls.remove(groupPos);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }).start();
            }
        } else if(isMore) {
            addStatisticsControl(item.getOrder());
        } else{
            if (item.getOrder() == 0) {
                addStatisticsControl(item.getOrder());
            } else {
                isMore = true;
                // The type menu is opened after DELAY_MILLIS, not from inside the selection
                // callback of the menu that is still closing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fieldList.showContextMenu();
                    }
                }, DELAY_MILLIS);
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Maps field_type to the control's field type: 1 stays 1, 0 stays 0, and any other value
     * becomes 2. In the type-list path, non-text fields only accept menu indexes below 4. For
     * example, field_type 0 with menu order 5 adds nothing. The display name falls back to
     * field_name and is made unique before the control is appended.
     */
    private void addStatisticsControl(int menuIndex) {
        if (targetField == null) {
            return;
        }
        int type = targetField.optInt("field_type");
        String widgetName = targetField.optString("field_name_text");
        if(widgetName == null || widgetName.length() == 0) {
            widgetName = targetField.optString("field_name");
        }
        int fieldType = -1;
        if(!isMore) {
            if (type == 1) {
                fieldType = 1;
            } else {
                if(type == 0) {
                    fieldType = 0;
                } else {
                    fieldType = 2;
                }
            }
        } else {
            if (type == 1) {
                fieldType = 1;
            } else if(type == 0){
                if(menuIndex < 4) {
                    fieldType = 0;
                } else {
                    return;
                }
            } else {
                if(menuIndex < 4) {
                    fieldType = 2;
                } else {
                    return;
                }
            }
        }
        JSONArray field = new JSONArray();
        field.put(targetField);
        BIStatisticsControl control = new BIStatisticsControl(getUnRepeatedNameWithCurrentName(widgetName, widgetName, 0), fieldType, menuIndex, field, null);
        controls.add(control);
        adapter.notifyDataSetChanged();
    }


    /**
     * Appends a growing number to the original name until no control has it. For example, with
     * "Sales" and "Sales1" already present, the first call moves to "Sales1", recurses, moves to
     * "Sales2" and returns it.
     */
    private String getUnRepeatedNameWithCurrentName(String name, String originalName, int index) {
        for (BIStatisticsControl control : controls) {
            if (IFComparatorUtils.equals(name, control.name)) {
                index++;
                name = originalName + index;
                return getUnRepeatedNameWithCurrentName(name, originalName, index);
            }
        }
        return name;
    }

    /**
     * Only the ten ASCII digits are accepted as typed characters, while the reported input type is
     * still plain text.
     */
    private NumberKeyListener numberKeyListener = new NumberKeyListener() {

        @Override
        protected char[] getAcceptedChars() {
            char[] numberChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
            return numberChars;
        }

        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }
    };
}
