/*
 * Base layout for parameter editors. Subclasses override whichever of the empty search, title and
 * custom-item hooks they support, and must implement getFocus. Shared helpers decide when an
 * incoming batch repeats data already loaded, build comma-joined paths up a tree, hide the soft
 * keyboard, and move a newly chosen unit to the front with a pop animation or shake a failed one.
 * chooseListener is stored here for subclasses to read.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.ui.effects.BaseEffects;
import com.fr.android.ui.effects.Effectstype;

public abstract class CoreBaseEditor extends LinearLayout {
    protected ChooseListener chooseListener;
    private final static int MAX_DUP_COUNT = 5;
    protected final static int ANIMATION_TIME = 300;

    public void applySearch(String input) {
    }

    public void removeCustomItem() {

    }

    public void setWaterMark(String waterMark) {

    }

    public void enterSearch() {
    }

    public void exitSearch() {
    }

    public void setMultiSelection(boolean multi) {

    }

    public void setTitle(String title) {
    }

    public CoreBaseEditor(Context context) {
        super(context);
    }

    /**
     * Returns at the first threshold reached, and on a repeat it empties newItemList itself, so a
     * caller that loops over that batch afterwards adds nothing. Example: a batch of 3 that all
     * exist returns true at the third unit, while a batch of 10 with only 4 existing returns false
     * and is left intact.
     */
    public boolean isDuplicatedData(IFParaDataList itemList, IFParaDataList newItemList) {
        int dupCunt = 0;
        for (int i = 0; i < newItemList.getSize(); i++) {
            IFParaDataUnit unit = newItemList.get(i);
            if (itemList.hasUnit(unit.getText(), unit.getValue())) {
                dupCunt++;
            } else {
                continue;
            }
            // A batch counts as a repeat once more than MAX_DUP_COUNT units already exist, or once
            // every unit of the batch already exists.
            if (dupCunt > MAX_DUP_COUNT || dupCunt >= newItemList.getSize()) {
                newItemList.clearList();
                return true;
            }
        }
        return false;
    }

    /**
     * Recurses up to the root, which adds nothing, then appends each node's text and a comma on
     * the way back, so root > A > B gives "A,B," with a trailing comma.
     */
    public String getFullPath(IFParaTreeNode tnode) {
        String path = "";
        if (tnode.isRootNode()) {
            return path;
        } else {
            return path + getFullPath(tnode.getParent()) + tnode.getText() + ",";
        }
    }

    /**
     * Same walk as getFullPath, but it joins node values instead of texts.
     */
    public String getFullPath4Value(IFParaTreeNode tnode) {
        String path = "";
        if (tnode.isRootNode()) {
            return path;
        } else {
            return path + getFullPath4Value(tnode.getParent()) + tnode.getValue() + ",";
        }
    }

    /**
     * Skipped when the view has no context; HIDE_NOT_ALWAYS leaves a keyboard that was forced open
     * still showing.
     */
    protected void hideInputMethod(EditText editText) {
        if (this.getContext() != null) {
            InputMethodManager imm = (InputMethodManager)
                    this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public abstract void getFocus();

    public void setChooseListener(ChooseListener listener) {
        this.chooseListener = listener;
    }

    /**
     * Unless dropDefault is set, the unit at index i moves to the front: with i = 3 it becomes
     * index 0 and the former entries 0 to 2 shift to 1 to 3.
     */
    public void doPopUp(boolean dropDefault, IFParaDataList showItems, int i, IFParaDataUnit unit) {
        if (!dropDefault) {
            if (showItems != null) {
                showItems.removeUnit(i);
                showItems.addUnit(0, unit);
            }
        }
    }

    /**
     * A successful choice pops the view upward only when reordering is on, while a failed one
     * always shakes; both effects use ANIMATION_TIME as their duration.
     */
    public void addItemAnimation(boolean result, boolean dropDefault, View v) {
        if (result) {
            if (!dropDefault) {
                BaseEffects baseEffects = Effectstype.Pop2top.getAnimator();
                baseEffects.setDuration(ANIMATION_TIME);
                baseEffects.start(v);
            }
        } else {
            BaseEffects baseEffects = Effectstype.Shake.getAnimator();
            baseEffects.setDuration(ANIMATION_TIME);
            baseEffects.start(v);
        }
    }

}
