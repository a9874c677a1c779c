/*
 * Groups the text, value and image views of one parameter row with a hasNoEditor flag.
 */
package com.fr.android.parameter.data;

import android.widget.ImageView;
import android.widget.TextView;

public final class IFParaViewHolder {
	public TextView textView;
	public TextView valueView;
	public ImageView imageView;
	public boolean hasNoEditor;
}
