/*
 * Handles the result of editing a date cell. Edit events fire, then the real value is validated. A
 * valid value is stored in the widget parameter, shown as text reformatted with the "format"
 * option, and triggers dependent cells. An invalid value shows the validator's message and marks
 * the cell as an error. lastStatus records which case happened, and the grid is refreshed in both
 * cases.
 */
package com.fr.android.write;

import android.content.Context;
import android.graphics.Rect;

import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFGrid;
import com.fr.android.stable.IFLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitDateCell extends IFSubmitTypeCell {
	
	public IFSubmitDateCell(Context context, org.mozilla.javascript.Context superContext,
			Scriptable currentScope, JSONObject json, Rect rect, String sessionID) {
		super(context, superContext, currentScope, json, rect, sessionID);
	}
	
	@Override
	public void getSubmitResult(String value, String realValue,
			IFGrid sheetDataAdapter) {
		// The edit events fire before validation, so they run even for values that are then
		// rejected.
		if (parameter != null) {
			parameter.setEdited(true);
			parameter.fireEvent("afteredit");
			parameter.fireEvent("stopedit");
		}

		//这里的值非实际值，判断时应直接拿真实值校验
		if (!paraValidator.isValid(realValue, options)) {
			IFUIMessager.error(context, paraValidator.getLastErrorMsg());
			setError();
			// A rejected value leaves the parameter, text and realValue as they were before the
			// edit.
			lastStatus = false;
		} else {
			restoreNormalEdit();

			if (parameter != null) {
				parameter.setValue(value);
				parameter.setRealValue(realValue);
				// The display text is taken from the parameter's stored value after setValue, not
				// from the raw argument.
				text = dateFormat(parameter.getValue(), options);
				this.realValue = parameter.getRealValue();
            }

            //改变依赖单元格
            sheetDataAdapter.checkDependence(col, row);
            lastStatus = true;
        }
        // Runs on both paths so an error mark or new text is redrawn.
        sheetDataAdapter.refreshUI();
	}
	
    /**
     * DateFormat.parse(String) reads from the start and ignores trailing text. So an input with
     * seconds still matches the first pattern, with the seconds dropped. Input matching neither
     * pattern is returned unchanged.
     */
    private String dateFormat(String in, JSONObject options) {
        //先按yyyy-MM-dd HH:mm解析，失败再按yyyy-MM-dd，成功则按format格式化，仍失败则返回原值
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        boolean hasException = false;
        Date date = null;
        synchronized (this) {
            try {
                date = format.parse(in);
            } catch (ParseException e) {
                IFLogger.error(e.getMessage());
                hasException = true;
            }
        }
        if (hasException) {
            format = new SimpleDateFormat("yyyy-MM-dd");
            synchronized (this) {
                try {
                    date = format.parse(in);
                } catch (ParseException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
        if (date == null) {
            return in;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Long milsecond = calendar.getTimeInMillis();
        // Falls back to the date-only pattern when options has no "format" key.
        String formatString = options.optString("format", "yyyy-MM-dd");
        DateFormat f = new SimpleDateFormat(formatString);
        // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the Long is
        // formatted like the parsed Date.
        return f.format(milsecond);
    }

}
