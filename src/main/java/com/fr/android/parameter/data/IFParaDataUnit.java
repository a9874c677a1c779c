package com.fr.android.parameter.data;

import com.fr.android.base.IFComparatorUtils;

/**
 * One option of a parameter list: the text shown and the value sent, whether it is chosen and
 * whether the user typed it in.
 */
public class IFParaDataUnit {
    private String text;
    private String value;
    private boolean selected;
    private boolean customed;

    public IFParaDataUnit(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCustomed() {
        return customed;
    }

    public void setCustomed(boolean customed) {
        this.customed = customed;
    }

    /**
     * Two units are the same option when text and value both match.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IFParaDataUnit)) {
            return false;
        }
        IFParaDataUnit other = (IFParaDataUnit) obj;
        return IFComparatorUtils.equals(text, other.text) && IFComparatorUtils.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return (text == null ? 0 : text.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }
}
