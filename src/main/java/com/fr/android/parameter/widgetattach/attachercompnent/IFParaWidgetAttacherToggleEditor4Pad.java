/*
 * Wraps a single IFParaItemExhibitor in a horizontal row 28dp high and mirrors a delimited string
 * value into the exhibitor's values. setValue keeps the raw string; when it is non-empty, setValue
 * splits it by the delimiter into selectedList and passes that list to the exhibitor, and
 * otherwise it gives the exhibitor null values. The view starts invisible and shows only once
 * setSize has laid it out, and setDelimiter has to come before any non-empty setValue.
 */
package com.fr.android.parameter.widgetattach.attachercompnent;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.uitools.IFParaItemExhibitor;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * 参数项目编辑器中fillstyle与editorType组合的类型,pad平台上的编辑器
 *
 */
public class IFParaWidgetAttacherToggleEditor4Pad extends LinearLayout implements IFParaWidgetAttacherEditor {

    /**
     * 参数项目展示器
     */
    private IFParaItemExhibitor exhibitor;

    /**
     * 编辑器的值
     */
    private String value = "";

    /**
     * 分隔符
     */
    private String delimiter;

    /**
     * 值组成的列表
     */
    private ArrayList<String> selectedList = new ArrayList<String>();


    public IFParaWidgetAttacherToggleEditor4Pad(Context context) {

        super(context);
        initUI(context);
    }

    public void setSize(int width, int height) {

        // The height argument is ignored: the row is always 28dp tall and only the width comes
        // from the caller, while the exhibitor fills that height (-1 is MATCH_PARENT).
        this.setLayoutParams(new LinearLayout.LayoutParams(width,IFHelper.dip2px(getContext(),28.0F)));
        exhibitor.setLayoutParams(new LinearLayout.LayoutParams(width,-1));
        exhibitor.refreshLayout();
        // The editor becomes visible only here, because initUI hid it, so a caller that never sets
        // the size never shows it.
        this.setVisibility(VISIBLE);
    }

    /**
     * 初始化ui
     * @param context
     */
    private void initUI(Context context) {
        // -1 is MATCH_PARENT, so until setSize runs the row spans its parent's width at a fixed
        // height of 28dp.
        this.setLayoutParams(new LayoutParams(-1,IFHelper.dip2px(context, 28.0F)));
        this.setOrientation(HORIZONTAL);
        exhibitor = new IFParaItemExhibitor(context);
        this.addView(exhibitor);
        this.setVisibility(INVISIBLE);
    }

    /**
     * 根据旧值来构造list列表
     * @param value
     */
    private void listGenerator(String value) {

        // Splits at the delimiter taken literally; it must be
        // set before a non-empty value arrives; trailing empty pieces are dropped, so "a,b," gives
        // two items.
        String[] valueList = value.split(Pattern.quote(delimiter));
        // Clearing first makes each setValue replace the selection instead of adding to the
        // previous one.
        selectedList.clear();
        Collections.addAll(selectedList, valueList);
        exhibitor.setValues(selectedList);
    }

    /**
     * 设置编辑器的item
     * @param list
     */
    public void setItems(ArrayList<String> list) {
        // A null list is ignored, and the exhibitor keeps whatever items it already had.
        if (list != null) {
            exhibitor.setItems(list);
        }
    }

    @Override
    public void setValue(String value) {

        // The raw string is stored even when empty, and getValue returns it as given rather than
        // anything read back from the exhibitor.
        this.value = value;
        if (IFStringUtils.isNotEmpty(value)) {
            listGenerator(value);
        } else {
            exhibitor.setValues(null);
        }
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public void setHint(String hint) {

    }

    /**
     * 设置分割字符串
     *
     * @param delimiter 分隔符
     */
    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    @Override
    public void setEditorResource(int resId) {

    }

    /**
     * 设置选中icon
     * @param resID
     */
    public void setCheckedIcon(int resID) {
        exhibitor.setCheckedIcon(resID);
    }

    /**
     * 设置未选中icon
     * @param resID
     */
    public void setUncheckedIcon(int resID) {

        exhibitor.setUncheckedIcon(resID);
    }

    @Override
    public void setButtonResource(int resId) {

    }

    @Override
    public void setClicklistener(View.OnClickListener listener) {

        this.setOnClickListener(listener);
    }
}
