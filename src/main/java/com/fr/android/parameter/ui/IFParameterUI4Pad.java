/*
 * Builds a right-aligned parameter panel whose width is the screen width capped at 640dp, with a
 * toolbar, a scrolling label column on the left half and the selected parameter's editor on the
 * right. The constructor reads the "parameter" JSON array and, for each supported widget type,
 * creates a label paired with an IFParameter that is registered with the linkage and
 * value-dependence helpers. Tapping a label first commits the editor that is open through
 * saveLastData, then shows a cached or rebuilt editor and records it as the current editor,
 * parameter and label. Committed values drive doLinkage, which resets linked parameters, and
 * doValueDep, which copies a value into dependent parameters recursively. OK validates every
 * parameter before doParameterOK, while cancel restores the action bar and notifies the listener.
 */
package com.fr.android.parameter.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterConverter;
import com.fr.android.parameter.convert.IFParameterConverterFactory;
import com.fr.android.parameter.ui.uitools.IFParaLabel4Pad;
import com.fr.android.parameter.ui.uitools.IFParaLabelSwitch;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.uitools.IFParameterToolbar;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFParaValidator;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLinkageHelper;
import com.fr.android.utils.IFValueDependenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterUI4Pad extends IFParameterUI {

    /**
     * Panel width in pixels, set once in initParas. The label column and every editor are sized to
     * half of it.
     */
    private int width;
    private LinearLayout container;
    private LinearLayout widgetLayout;
    private LinearLayout widgetEditorLayout;
    private LinearLayout scrollContainer;
    private ScrollView widgetLabelView;
    /**
     * Combined validation message built by checkValid and returned by getErrorMsg. It stays null
     * until checkValid first runs.
     */
    private String errMsg;

    /**
     * Holds one label per accepted widget entry, in JSON order. Each label is created together
     * with exactly one IFParameter, so this list and parameterList line up entry by entry.
     */
    private ArrayList<IFParaLabel4Pad> labelList;
    /**
     * Holds the same objects as parameterList, typed as IFWidget so they can be handed to the
     * linkage helper and walked by preLinkage.
     */
    private ArrayList<IFWidget> widgets;
    private ArrayList<IFParameter> parameterList;

    /**
     * Caches editors by widget name so that reopening a label reuses its editor, unless the
     * parameter was flagged for refresh.
     */
    private Map<String, IFParaBaseEditor> editorMap;
    /**
     * These three fields are only assigned together, in initRightLabel, so saveLastData can rely
     * on currentEditor and currentLabel whenever currentParameter is set. Nothing here clears them
     * again.
     */
    private IFParaBaseEditor currentEditor;
    private IFParameter currentParameter;
    private IFParaLabel4Pad currentLabel;
    private IFParaValidator validator;
    private IFLinkageHelper linkageHelper;
    private IFValueDependenceHelper valueDependenceHelper;

    public IFParameterUI4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                             JSONObject options, String url, IFReportShowType showType, int entryid) {
        super(context, parentScope, jsCx, options, url, showType, entryid);
        validator = new IFParaValidator(context);
        valueDependenceHelper = new IFValueDependenceHelper();
        // The widgets field is still null here because initParas has not run yet. initWidgetLabel
        // passes the filled list through setWidgetList before any linkage runs.
        linkageHelper = new IFLinkageHelper(widgets);

        // The order matters: initParas sets width and creates the lists, initLayout creates the
        // container and widgetLayout that initWidgetList fills, and initWidgetLabel then adds
        // labels to scrollContainer.
        initParas();
        initLayout();
        initWidgetList();
        initWidgetLabel(options);
    }

    @Override
    public void doAfterInitial() {
        // Fires "afterinit" on each non-null parameter, then refreshLabels copies any visibility
        // or enabled changes made by those handlers onto the labels.
        if(parameterList!=null && parameterList.size()>0){
            for(IFParameter para: parameterList){
                if(para!=null){
                    para.fireEvent("afterinit");
                }
            }
        }
        refreshLabels();
    }

    private void initParas(){
        // Casts the context to Activity, so the panel must be created with an Activity context.
        WindowManager wm = ((Activity) getContext()).getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        // Example: if the display is wider than 640dp, width becomes the pixel value of 640dp.
        // That value is split into two halves, one for the labels and one for the editor.
        if(width > IFHelper.dip2px(getContext(), 640))
            width = IFHelper.dip2px(getContext(), 640);
        labelList = new ArrayList<IFParaLabel4Pad>();
        parameterList = new ArrayList<IFParameter>();
        widgets = new ArrayList<IFWidget>();
        editorMap = new HashMap<String, IFParaBaseEditor>();
    }

    private void initLayout(){
        // A clickable root consumes touches on the translucent backdrop, so they do not reach the
        // views underneath. The RIGHT gravity pins the white column to the right edge.
        this.setClickable(true);
        this.setGravity(Gravity.RIGHT);
        this.setBackgroundColor(Color.argb(100, 20, 20, 20));

        container = new LinearLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        this.addView(container);

        initToolbar();

        widgetLayout = new LinearLayout(getContext());
        widgetLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        widgetLayout.setOrientation(LinearLayout.HORIZONTAL);

        container.addView(widgetLayout);
    }

    private void initToolbar(){
        // The toolbar field is inherited. It is added to the container before widgetLayout, so it
        // sits above the two panes.
        toolbar = new IFParameterToolbar(getContext());
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        toolbar.setTitle("参数选择");
        toolbar.setCancelButton("取消");
        toolbar.setNoshadow(true);
        container.addView(toolbar);
        toolbar.setOnCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always leaves parameter-UI mode. The action bar, onCancel and the
                // pending-refresh back press are handled only when a listener is set.
                IFContextManager.setInParaUI(false);
                if(null != listener){
                    ActionBar actionBar = ((Activity) getContext()).getActionBar();
                    if (actionBar != null)
                        actionBar.show();
                    listener.onCancel();
                    // If a refresh was in progress, the flag is cleared and the Activity's back
                    // press is triggered after onCancel.
                    if(IFContextManager.isDoingRefresh()){
                        IFContextManager.setDoingRefresh(false);
                        ((Activity)getContext()).onBackPressed();
                    }
                }
            }
        });

        toolbar.setOnOkListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open editor's value is committed first, as a tap on another label does.
                // Custom values are checked and the result is committed only when every parameter
                // validates. Otherwise the combined message built by checkValid is shown.
                if(!saveLastData()){
                    return;
                }
                if(checkValid()){
                    checkCustom();
                    doParameterOK();
                }else{
                    doParameterError(errMsg);
                }

            }
        });
    }

    @Override
    public boolean checkValid(){
        // For each parameter that fails validation, every label with the same widget name is
        // marked as an error, and its label text plus the validator's last message are appended to
        // errMsg through makeWrapStr.
        boolean allCorrect = true;
        errMsg = "";
        for (int i=0;i<parameterList.size();i++)
        {
            IFParameter p = parameterList.get(i);
            if (!validator.isValid(p.getValue(), p.getOptions())) {
                String name = p.getWidgetName();
                for (int j=0;j<labelList.size();j++){
                    if(IFComparatorUtils.equals(labelList.get(j).getWidgetName(),name)){
                        labelList.get(j).setError();
                        errMsg = IFUIHelper.makeWrapStr(errMsg, String.valueOf(labelList.get(j).getLabel()), validator.getLastErrorMsg());
                    }
                }
                allCorrect = false;
            }
        }
        // The first character of the combined message is dropped only when some parameter failed.
        // A fully valid pass therefore leaves errMsg as an empty string.
        if(!allCorrect){
            errMsg = errMsg.substring(1);
        }
        return allCorrect;
    }

    @Override
    public void checkCustom(){
        // Runs checkCustomValue on each non-null parameter. The OK handler calls this only after
        // checkValid has passed.
        for (IFParameter p : parameterList){
            if(p!=null){
                p.checkCustomValue();
            }
        }
    }

    private void initWidgetList(){
        // The order of the addView calls fixes the layout from left to right: the label ScrollView
        // at width/2, a 1dp gray divider, then the editor pane filling the rest.
        widgetLabelView = new ScrollView(getContext());
        widgetLabelView.setLayoutParams(new LinearLayout.LayoutParams(width/2,
                LinearLayout.LayoutParams.MATCH_PARENT));
        widgetLabelView.setBackgroundColor(Color.WHITE);
        widgetLayout.addView(widgetLabelView);

        scrollContainer = new LinearLayout(getContext());
        scrollContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollContainer.setOrientation(LinearLayout.VERTICAL);
        widgetLabelView.addView(scrollContainer);

        ImageView line = new ImageView(getContext());
        line.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 1),
                LinearLayout.LayoutParams.MATCH_PARENT));
        line.setBackgroundColor(Color.GRAY);
        widgetLayout.addView(line);

        widgetEditorLayout = new LinearLayout(getContext());
        widgetEditorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        widgetEditorLayout.setGravity(Gravity.TOP);
        widgetLayout.addView(widgetEditorLayout);
    }

    private void initEditor(IFWidget editor){
        // The right pane holds at most one editor at a time. Passing null leaves it empty.
        widgetEditorLayout.removeAllViews();
        if(editor != null){
            widgetEditorLayout.addView(editor);
        }
    }

    private void initWidgetLabel(JSONObject options) {
        // Expects options to contain a "parameter" array. Entries without a "widget" object, or
        // whose type the factory neither supports, marks as having no editor, nor accepts as a
        // compatible child element, get no label and no parameter.
        JSONArray wArray = options.optJSONArray("parameter");
        for(int i=0; i<wArray.length(); i++) {
            JSONObject oneLabelOptions = wArray.optJSONObject(i);
            JSONObject widgetOptions = oneLabelOptions.optJSONObject("widget");
            if (widgetOptions != null) {
                String type = widgetOptions.optString("type");
                if (IFParaWidgetEditorFactory.checkSupport(type)
                        || IFParaWidgetEditorFactory.hasNoEditor(type)
                        || IFParaWidgetEditorFactory.compatChildElement(type)) {
                    IFParaLabel4Pad label;

                    // The checkbox type gets the switch variant of the label. Every other accepted
                    // type uses the plain pad label.
                    if(IFComparatorUtils.equals("checkbox", type)){
                        label = new IFParaLabelSwitch(getContext());
                    }else{
                        label = new IFParaLabel4Pad(getContext());
                    }
                    initLabel(label, oneLabelOptions);
                    labelList.add(label);
                    scrollContainer.addView(label);
                }
            }
        }
        // The widgets list filled by initLabel is handed to the linkage helper only now, after all
        // entries are parsed, and preLinkage then runs with complete dependence data.
        linkageHelper.setWidgetList(widgets);
        preLinkage();
    }

    private void preLinkage(){
        // Runs doLinkage with every widget's starting value, so widgets that depend on another are
        // reset and flagged for refresh before the user opens them.
        for(IFWidget w : widgets) {
            if(w != null) {
                this.doLinkage(w.getWidgetName(), w.getValue());
            }
        }
    }

    private void initLabel(IFParaLabel4Pad label, JSONObject options) {
        // These defaults are shown only until parameter.getValue4Label() overwrites the value
        // below. The label text keeps the "label" option when it is present.
        String labelStr = options.optString("label", "请选择参数条件");
        label.setLabelText(labelStr);
        label.setValue("请选择参数值");
        JSONObject widgetOptions = options.optJSONObject("widget");
        if(widgetOptions == null){
            return;
        }
        widgetOptions = handleAbsolute(widgetOptions);

        String type = widgetOptions.optString("type");
        String widgetName = widgetOptions.optString("widgetName");
        label.setWidgetName(widgetName);
        IFParameterConverter currentConverter = IFParameterConverterFactory.getParameterConverter(type,
                widgetOptions.optJSONArray("listeners"));
        // Each parameter is added to parameterList, which is used for validation, lookup and
        // results, and to widgets, which is used for linkage. It is also attached to its label so
        // refreshLabels can read its state.
        IFParameter parameter = new IFParameter(this.getContext(), widgetName, labelStr,
                currentConverter, widgetOptions, sessionID);
        parameter.setJsEnv(jsCx, scope);
        //用于校验
        parameterList.add(parameter);
        widgets.add(parameter);
        label.setParameter(parameter);
        // The "invisible" option hides the parameter, and isVisible then hides the label through
        // View.GONE.
        if(widgetOptions.optBoolean("invisible")){
            parameter.setVisible(false);
        }

        label.setValue(parameter.getValue4Label());
        label.setIcon(parameter.getImage(context));
        linkageHelper.addWidgetName(widgetName);
        linkageHelper.addDependence(widgetOptions);
        valueDependenceHelper.addDependence(parameter.getDependence(), widgetName);

        if(!parameter.isVisible()){
            label.setVisibility(View.GONE);
        }
        // The click listener is attached before the disable step below. Setting an OnClickListener
        // makes an Android view clickable, so doing it afterwards would undo setClickable(false).
        initLabelClickEvent(label, parameter, widgetOptions, type);

        if(!parameter.isEnable()){
            label.setClickable(false);
            label.setEnabled(false);
        }
    }

    private void initLabelClickEvent(final IFParaLabel4Pad label, final IFParameter parameter,
                                     final JSONObject widgetOptions, final String type){

        // The general handler applies to most types. For button and checkbox types it is replaced
        // below, because setOnClickListener keeps only the last listener.
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IFContextManager.setInParaUI(true);
                // Editing is refused when the parameter is disabled, the app is offline or the
                // report came from a temporary page.
                if(!parameter.isEnable() || IFAppConfig.isOffLine || IFContextManager.isFromTempPage()){
                    showDisabledMessage();
                }else{
                    // If the open editor holds a value that fails validation, saveLastData shows a
                    // toast and returns false. The tap is then ignored and the previous editor
                    // stays current.
                    if(!saveLastData()){
                        return;
                    }
                    clearSelected();
                    fireJsEvent(parameter);
                    refreshLabels();
                    initRightLabel(parameter, label, type);
                }
            }
        });

        if (IFComparatorUtils.equals(type, "button")) {
            initLabelClick4Button(label, parameter, widgetOptions);
        }

        if (IFComparatorUtils.equals(type, "checkbox")) {
            initLabelClick4Checkbox(label,parameter,widgetOptions,type);
        }
    }

    private void initLabelClick4Button(final IFParaLabel4Pad label, final IFParameter parameter,
                                       JSONObject widgetOptions){
        // Button labels show the widget's "text" option and never open an editor. The handler does
        // not call saveLastData, so the currently recorded editor is neither committed nor
        // replaced.
        label.setLabelText(widgetOptions.optString("text", "请选择参数条件"));
        label.setButtonMode();
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!parameter.isEnable() || IFAppConfig.isOffLine || IFContextManager.isFromTempPage()){
                    showDisabledMessage();
                }else{
                    clearSelected();
                    fireJsEvent(parameter);
                    //参数按钮特殊处理事件
                    refreshLabels();
                }
            }
        });
    }

    private void initLabelClick4Checkbox(final IFParaLabel4Pad label, final IFParameter parameter,
                                         JSONObject widgetOptions, final String type){
        // A checkbox toggles in place instead of opening an editor. The previous editor is
        // committed first, then didClickItem is called with index 0 and the type, and the
        // parameter's resulting value is written to the label.
        label.setLabelText(widgetOptions.optString("text", "请选择参数条件"));
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!parameter.isEnable() || IFAppConfig.isOffLine || IFContextManager.isFromTempPage()){
                    showDisabledMessage();
                }else{
                    if(!saveLastData()){
                        return;
                    }

                    clearSelected();
                    fireJsEvent(parameter);
                    parameter.didClickItem(getContext(), jsCx, scope, 0, type, sessionID);
                    String source = parameter.getWidgetName();
                    String tarValue = parameter.getValue();
                    label.setValue(tarValue);
                    // The checkbox value is used as both the display value and the real value for
                    // linkage and value dependence.
                    doLinkage(source, tarValue);
                    doValueDep(source, tarValue, tarValue);
                    refreshLabels();
                }
            }
        });
    }

    private void showDisabledMessage() {
        IFUIMessager.toast(getContext(), "控件不可用", 300);
    }

    private void fireJsEvent(IFParameter parameter){
        if(parameter != null) {
            // "beforeedit" is always fired before "click", and both only for a non-null parameter.
            parameter.fireEvent("beforeedit");
            parameter.fireEvent("click");
        }
    }

    private boolean saveLastData(){
        // Does nothing and reports success when no editor has been opened yet.
        if(currentParameter != null){
            String name = currentParameter.getWidgetName();
            // The editor's values are read before "afteredit" and "stopedit" fire, so any change
            // those handlers make to the parameter is compared with what the user entered.
            String tmpValue = currentEditor.getValue();
            String tmpRealValue = currentEditor.getRealValue();
            currentParameter.fireEvent("afteredit");
            currentParameter.fireEvent("stopedit");
            // If the parameter is flagged as updated, its own value is shown on the label, but
            // linkage and value dependence receive the editor's values.
            if (currentParameter.isUpdated()){
                currentParameter.setEdited(true);
                currentLabel.setValue(currentParameter.getValue());
                currentLabel.setNormal();
                doLinkage(name, tmpRealValue);
                doValueDep(name, tmpValue, tmpRealValue);
                return true;
            }else{

                refreshLabels();
                //一定条件下不执行联动刷新
                if(IFComparatorUtils.equals(currentParameter.getValue(),tmpValue)){
                    return true;
                }
                // A changed value is stored only if it validates against the parameter's options.
                // Otherwise the error is toasted and false tells the caller to abort.
                if(validator.isValid(tmpValue, currentParameter.getOptions())){
                    currentParameter.setEdited(true);
                    currentParameter.setValue(tmpValue);
                    currentParameter.setRealValue(tmpRealValue);
                    currentLabel.setValue(currentParameter.getValue());
                    currentLabel.setNormal();
                    doLinkage(name, tmpRealValue);
                    doValueDep(name, tmpValue, tmpRealValue);
                    return true;
                }else{
                    IFUIMessager.toast(getContext(), validator.getLastErrorMsg(), 1000);
                    return false;
                }
            }
        }
        return true;
    }

    private void doLinkage(String name, String value) {
        // Acts only when the helper reports that this widget drives other widgets. Example:
        // changing "a" to "1" when "b" depends on "a" calls refreshLinkedWidget with {"a":"1"} and
        // the linked widget list.
        boolean flag = linkageHelper.generateLinkage(name);
        if (flag) {
            Map<String, String> values = new HashMap<String, String>();
            values.put(name, value);
            refreshLinkedWidget(values, linkageHelper.getLinkedWidget());
        }
    }

    /**
     * 对于所依赖的widget进行重新刷新
     */
    public void refreshLinkedWidget(Map<String, String> depPara, ArrayList<IFWidget> widgets) {
        // For each linked widget name, the matching parameters are reset, written back to their
        // options, given the dependency map and flagged so initRightLabel rebuilds their editor.
        // Their labels are also cleared. Names are compared case-sensitively here.
        if (widgets != null) {
            for (IFWidget w : widgets) {
                String name = w.getWidgetName();
                for(IFParameter para:parameterList){
                    if(IFComparatorUtils.equals(para.getWidgetName(),name)){
                        para.reset();
                        para.write2Option();
                        para.setDepParaMap(depPara);
                        para.setNeedRefresh(true);
                    }
                }

                for(IFParaLabel4Pad label:labelList){
                    if(IFComparatorUtils.equals(label.getWidgetName(),name)){
                        label.setValue("");
                    }
                }

            }
        }
    }

    private void initRightLabel(final IFParameter parameter, final IFParaLabel4Pad label, final String type) {
        // An editor is rebuilt when none is cached or when linkage or value dependence flagged the
        // parameter. The flag is cleared as soon as a rebuild is attempted.
        IFParaBaseEditor editor = editorMap.get(parameter.getWidgetName());
        if (editor == null || parameter.isNeedRefresh()) {
            editor = IFParaWidgetEditorFactory.createParaWidget(getContext(), jsCx,
                    scope, parameter.getOptions(), sessionID);
            parameter.setNeedRefresh(false);
            // If the factory returns null, the right pane is emptied and the method returns before
            // the current editor fields change. For a button type, the label's listener is also
            // replaced by one that only calls didClickItem.
            if (editor == null) {
                initEditor(null);
                IFLogger.error(type + " not initialized  in IFParameterUI4Pad");
                if (IFComparatorUtils.equals(type, "button")) {
                    label.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            parameter.didClickItem(context, jsCx, scope, 0, null, null);
                        }
                    });
                }
                return;
            }
            // Each editor receives the parameter's dependency map, the current URL and session,
            // and a title bar before it is cached under the widget name.
            editor.setLayoutParams(new LinearLayout.LayoutParams(width / 2,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            editor.setDepMap(parameter.getDepParaMap());
            editor.setNetworkPara(IFContextManager.getCurrentUrl(), sessionID);
            editor.setTitleBar(new IFParaTitle(getContext()));
            editor.setNoWatermark();
            editorMap.put(parameter.getWidgetName(), editor);
        }

        label.setSelected(true);
        initEditor(editor);
        String tmpValue = parameter.getValue();
        // An updated parameter pushes its value into the editor. If the label already shows that
        // value, the flag is cleared, so saveLastData later takes the comparison path instead of
        // the updated path.
        if (parameter.isUpdated()) {
            editor.setValue(tmpValue);
        }
        if(IFComparatorUtils.equals(label.getValue(), tmpValue)){
            parameter.setUpdated(false);
        }
        currentEditor = editor;
        currentParameter = parameter;
        currentLabel = label;
        final IFParaBaseEditor finalEditor = editor;
        // Clearing uses the editor and parameter captured here for this label.
        label.setOnClearListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finalEditor.clean();
                label.setValue("");
                parameter.setValue("");
                parameter.setRealValue("");
            }
        });

    }

    /**
     * Starts a dependence pass with an empty visited set.
     */
    private void doValueDep(String name, String value, String realValue){
        doValueDep(name, value, realValue, new HashSet<String>());
    }

    private void doValueDep(String name, String value, String realValue, Set<String> visited){
        // Names are lowercased both when they are recorded as visited and when they are matched
        // against parameters, so lookups here ignore case, unlike refreshLinkedWidget.
        visited.add(name.toLowerCase());
        if(valueDependenceHelper.checkDependence(name)){
            ArrayList<String> dep = valueDependenceHelper.getDependence(name);
            IFParameter target;
            for(String s : dep){
                target = null;
                // When several parameters share the lowercased name, the last one in the list
                // becomes the target.
                for(IFParameter w: parameterList) {
                    if(IFComparatorUtils.equals(w.getWidgetName().toLowerCase(), s)){
                        target = w;
                    }
                }
                if(target != null){
                    // The value from the source is copied only to targets that accept it. The same
                    // value and real value then flow down the whole chain. Example: a chain a→b→c
                    // gives c the value entered for a.
                    if(validator.isValid(value, target.getOptions())){
                        for (IFParaLabel4Pad label : labelList) {
                            if(label != null && IFComparatorUtils.equals(label.getWidgetName().toLowerCase(), s)){
                                label.setValue(value);
                                label.setNormal();
                            }
                        }
                        target.setEdited(true);
                        target.setValue(value);
                        target.setRealValue(realValue);
                        if(target.hasRelatedDataBinding()){
                            target.queryDataBinding(name,realValue);
                        }
                        target.write2Option();
                        target.setNeedRefresh(true);
                        // The visited set stops cycles. With a→b and b→a, a is marked, b is
                        // updated and recursed, then a is updated by b but not recursed again.
                        if(!visited.contains(s)){
                            doValueDep(s, value, realValue, visited);
                        }
                    }
                }
            }
        }
    }

    private void clearSelected(){
        // Deselects only the first selected label found. The click handlers call this before
        // selecting a new label, so at most one label is normally selected.
        if(labelList.isEmpty()){
            return;
        }
        for(int i =0;i<labelList.size();i++){
            IFParaLabel4Pad label = labelList.get(i);
            if(label.isSelected()){
                label.setSelected(false);
                return;
            }
        }
    }

    @Override
    public String getErrorMsg() {
        return errMsg;
    }

    public void refreshLabels(){
        // Copies each parameter's visibility and enabled state onto its label. Clickable is only
        // ever set to true here. The click handlers also check isEnable on every tap.
        for(IFParaLabel4Pad label : labelList){
            IFParameter parameter = label.getParameter();
            if(parameter != null){
                if(parameter.isVisible()){
                    label.setVisibility(View.VISIBLE);
                }else{
                    label.setVisibility(View.GONE);
                }
                label.setEnabled(parameter.isEnable());
                if(parameter.isEnable()){
                    label.setClickable(true);
                }
            }else{
                IFLogger.error("cannot get parameter");
            }
        }
    }

    @Override
    public IFWidget getWidgetByName(String name) {
        // Matches with equalsNoCap, returns the first matching parameter and returns null when
        // none matches.
        for (IFParameter p : parameterList){
            if(IFUIHelper.equalsNoCap(name,p.getWidgetName())){
                return p;
            }
        }
        return null;
    }

    @Override
    public JSONObject getResultObject(){
        // Adds each parameter's result through the inherited addWidgetResultToJSON, in list order.
        // With no parameters the object stays empty.
        JSONObject object = new JSONObject();
        for (IFParameter p : parameterList){
            addWidgetResultToJSON(object, p);
        }
        return object;
    }
}
