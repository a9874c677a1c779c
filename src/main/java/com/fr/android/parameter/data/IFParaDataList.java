package com.fr.android.parameter.data;

import com.fr.android.base.IFComparatorUtils;

import java.util.ArrayList;

/**
 * The ordered options of a list editor. In single mode choosing one option clears the others;
 * the chosen texts and values are read joined by the delimiter.
 */
public class IFParaDataList {
    private static final String DEFAULT_DELIMITER = ",";

    private ArrayList<IFParaDataUnit> units = new ArrayList<IFParaDataUnit>();
    private String delimiter = DEFAULT_DELIMITER;
    private boolean multi;

    public void addUnit(IFParaDataUnit unit) {
        units.add(unit);
    }

    public void addUnit(int index, IFParaDataUnit unit) {
        units.add(index, unit);
    }

    public void removeUnit(IFParaDataUnit unit) {
        units.remove(unit);
    }

    public void removeUnit(int index) {
        units.remove(index);
    }

    /**
     * Null for an index outside the list.
     */
    public IFParaDataUnit get(int index) {
        return index >= 0 && index < units.size() ? units.get(index) : null;
    }

    public int getSize() {
        return units.size();
    }

    public void clearList() {
        units.clear();
    }

    public boolean contains(IFParaDataUnit unit) {
        return units.contains(unit);
    }

    /**
     * Whether an option shows this text.
     */
    public boolean contains(String text) {
        for (IFParaDataUnit unit : units) {
            if (IFComparatorUtils.equals(unit.getText(), text)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasUnit(String text, String value) {
        return contains(new IFParaDataUnit(text, value));
    }

    /**
     * Chooses the option whose value, else whose text, is the given one; false when none is.
     */
    public boolean setSelectedUnit(String item) {
        IFParaDataUnit found = null;
        for (IFParaDataUnit unit : units) {
            if (IFComparatorUtils.equals(unit.getValue(), item)) {
                found = unit;
                break;
            }
        }
        for (int i = 0; found == null && i < units.size(); i++) {
            if (IFComparatorUtils.equals(units.get(i).getText(), item)) {
                found = units.get(i);
            }
        }
        if (found == null) {
            return false;
        }
        if (!multi) {
            cleanSelected();
        }
        found.setSelected(true);
        return true;
    }

    public void cleanSelected() {
        for (IFParaDataUnit unit : units) {
            unit.setSelected(false);
        }
    }

    public void selectAllUnits() {
        for (IFParaDataUnit unit : units) {
            unit.setSelected(true);
        }
    }

    /**
     * True when there are options and every one is chosen.
     */
    public boolean allSelected() {
        if (units.isEmpty()) {
            return false;
        }
        for (IFParaDataUnit unit : units) {
            if (!unit.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Chosen options first, each group keeping its order.
     */
    public void sort() {
        ArrayList<IFParaDataUnit> sorted = new ArrayList<IFParaDataUnit>();
        for (IFParaDataUnit unit : units) {
            if (unit.isSelected()) {
                sorted.add(unit);
            }
        }
        for (IFParaDataUnit unit : units) {
            if (!unit.isSelected()) {
                sorted.add(unit);
            }
        }
        units = sorted;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter == null ? DEFAULT_DELIMITER : delimiter;
    }

    /**
     * @param custom whether typed-in options are allowed (the editors add and drop those)
     * @param multi  whether several options may be chosen
     */
    public void setParams(boolean custom, boolean multi) {
        this.multi = multi;
    }

    /**
     * Texts of the chosen options joined by the delimiter; "" when none is chosen.
     */
    public String getText() {
        return joinSelected(true);
    }

    /**
     * Values of the chosen options joined by the delimiter; "" when none is chosen.
     */
    public String getValue() {
        return joinSelected(false);
    }

    private String joinSelected(boolean texts) {
        StringBuilder joined = new StringBuilder();
        boolean first = true;
        for (IFParaDataUnit unit : units) {
            if (unit.isSelected()) {
                if (!first) {
                    joined.append(delimiter);
                }
                joined.append(texts ? unit.getText() : unit.getValue());
                first = false;
            }
        }
        return joined.toString();
    }
}
