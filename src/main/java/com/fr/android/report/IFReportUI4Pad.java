/*
 * A landscape report page for tablets: it lays out the report area under the activity's action bar
 * and wires that bar's back, save, page, filter, collect, share and submit buttons to the report
 * operator. The constructor runs in a fixed order: it stores the show type and favourite flag,
 * parses the controller JSON, sets up the action bar, and only if page content exists builds the
 * layout and widgets. When a toolbar is shown, the report area's height is not known at
 * construction, so a timer polls the view until layout gives a non-zero height and then resizes
 * the report area.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.app.IFNodeType;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * pad端使用的主类
 */
public class IFReportUI4Pad extends IFReportUI {
	/**
	 * Action-bar custom view that every toolbar listener below is attached to; it stays null when
	 * the activity has no action bar.
	 */
	protected IFToolbarRight toolbarRight;
	private boolean isFavourite;  // 是否已收藏
	/**
	 * Created only for FRM nodes with the toolbar shown; otherwise it stays null.
	 */
	protected IFReportTopToolbar topToolbar;

	/**
	 * Delegates with isFavourite set to false, so the collect icon starts unpressed.
	 */
	public IFReportUI4Pad(Context context, org.mozilla.javascript.Context cx,
			Scriptable scope, JSONObject controllerJSON, String sessionID,
			IFReportShowType showType, IFHyperLinkDynamicHandler widgetListener, int entrylnfoID,
			int pageWidth, int pageHeight) {
		this(context, cx, scope, controllerJSON, sessionID, showType, false, widgetListener, entrylnfoID,
				pageWidth, pageHeight);
	}

	public IFReportUI4Pad(Context context, org.mozilla.javascript.Context cx,
			Scriptable scope, JSONObject controllerJSON, String sessionID,
			IFReportShowType showType, boolean isFavourite, IFHyperLinkDynamicHandler widgetListener, int entrylnfoID,
			int pageWidth, int pageHeight) {
		super(context, entrylnfoID,pageWidth, pageHeight);

		// With no controller JSON nothing is parsed and no views are built, leaving an empty
		// layout.
		if (controllerJSON == null) {
			return;
		}
		// showType and isFavourite must be set before initActionBar, which reads isFavourite for
		// the collect icon and showType for the submit button.
		this.showType = showType;
		this.isFavourite = isFavourite;
		this.sessionID = sessionID;
		initParas(controllerJSON);
		initActionBar(context);
		// Without page content the action bar is still set up, but no layout or widgets are built.
		if (pageContent == null) {
			return;
		}

		initLayout(context);
		initWidget(context, cx, scope, sessionID, widgetListener);

		setReportIndex4Grid();
	}

	protected void initLayout(Context context) {
		this.setOrientation(VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		this.sub = new LinearLayout(context);
		this.frozenColLayout = new LinearLayout(context);

		this.mainBasePage = new IFReportMainBasePage(context);
		// 5 dp of padding on each side, converted to pixels for the current screen density.
		int padding = IFHelper.dip2px(context, 5.0F);
		mainBasePage.setPadding(padding, padding, padding, padding);
		if (showToolbar) {

			// 先使用定时器轮询高度，拿到后再刷新页面
			final Timer timer = new Timer();
			// This Handler is bound to the constructing thread's looper, so getHeight and the
			// layout change run there rather than on the timer's own thread.
			Handler myHandler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						pageHeight = getHeight();
						pageWidth = getWidth();
						// A height of zero means layout has not happened yet; keep polling. The
						// timer is cancelled after the first non-zero height, or when the page
						// leaves its window.
						if (pageHeight != 0) {
							refreshLayoutParams();
							timer.cancel();
						}
					}
				}
			};
			final Handler handler = myHandler;
			TimerTask task = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			// 不断polling即可
			timer.schedule(task, 10, 100);
			// A page that leaves its window before any height came ends the poll.
			addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
				public void onViewAttachedToWindow(View view) {
				}

				public void onViewDetachedFromWindow(View view) {
					timer.cancel();
				}
			});
		} else {
			this.mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}

		this.sub.setOrientation(LinearLayout.VERTICAL);

		this.frozenColLayout.setOrientation(LinearLayout.VERTICAL);
		this.frozenColLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		this.mainBasePage.setOrientation(HORIZONTAL);
		this.mainBasePage.setGravity(Gravity.LEFT | Gravity.TOP);
		this.mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		this.horizontalScrollView = new IFHorizontalScrollView(context);
		this.horizontalScrollView.setFillViewport(true);

		this.setBackgroundColor(0x00000000);
	}

	@Override
	protected void initUiWhenView(Context context,
			org.mozilla.javascript.Context cx, Scriptable scope, String sessionID,
			IFHyperLinkDynamicHandler widgetListener) {

		// Only the first entry of the "detail" array is used; its pageLayoutInfo is passed to the
		// grid builder.
		JSONArray detailArray = pageContent.optJSONArray("detail");
		// From here on this local pageContent hides the field of the same name.
		JSONObject pageContent = detailArray.optJSONObject(0);
		JSONObject pageLayoutInfo = pageContent.optJSONObject("pageLayoutInfo");

		if (nodeType.isSameType(IFNodeType.FRM) && showToolbar) {
			IFLogger.info("show toolbar in reportUI");
			topToolbar = new IFReportTopToolbar(context, this);
			addTopToolBar(topToolbar);
		}

		initAllTypeGrid(context, cx, scope, pageLayoutInfo, pageContent,
				sessionID, widgetListener);

	}

	@Override
	protected void initUiWhenWrite(Context context,
			org.mozilla.javascript.Context cx, Scriptable scope, String sessionID,
			IFHyperLinkDynamicHandler widgetListener) {

		if (nodeType.isSameType(IFNodeType.FRM) && showToolbar) {
			IFLogger.info("show toolbar in reportUI");
			topToolbar = new IFReportTopToolbar(context, this);
			addTopToolBar(topToolbar);
		}
		// In write mode the whole page content is passed as both the layout info and the content.
		initAllTypeGrid(context, cx, scope, pageContent, pageContent, sessionID,
				widgetListener);

	}


	/**
	 * Gives the report area the full width and the polled pageHeight, in pixels.
	 */
	protected void refreshLayoutParams() {
		this.mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, this.pageHeight));
	}

	@Override
	protected boolean isOrientationPortrait() {
		// The pad view always reports landscape.
		return false;
	}

	protected void addTopToolBar(IFReportTopToolbar topToolbar) {
		// Full width with a fixed height of 40 dp, appended below any views already in this
		// vertical layout.
		LinearLayout.LayoutParams topToolbarPara = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				IFHelper.dip2px(getContext(), 40.0F));
		addView(topToolbar, topToolbarPara);
	}

	protected void initFilter() {
		toolbarRight.setOnFilterListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (operator != null) {
					// Unsubmitted data first brings up a confirmation dialog, and the filter runs
					// only if the user confirms it. Without an operator the click does nothing.
					if (needSubmit()) {
						IFUIMessager.operation(getContext(), "有数据没有提交，确定要离开吗？",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										IFUIMessager.dismiss();
										operator.doFilter();
									}
								});
					} else {
						operator.doFilter();
					}
				}
			}
		});
	}

	@Override
	public IFToolBar getBottomPhoneBar() {
		return toolbarRight;
	}

	@Override
	protected void initActionBar(Context context) {
		// The context must be an Activity, and the action bar's custom view must be an
		// IFToolbarRight, or these casts throw.
		actionBar4Report = ((Activity) context).getActionBar();
		if (actionBar4Report != null) {
			toolbarRight = (IFToolbarRight) actionBar4Report.getCustomView();
			toolbarRight.showShare();
			if (isFavourite) {
				toolbarRight.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_collect_press"));
			}
			toolbarRight.setOnBackListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					doBack();
				}
			});
			toolbarRight.setOnSaveListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doSaveTempData(getContext());
				}
			});

			toolbarRight.setPageStatus(curPageIndex, totalPages);

			toolbarRight.setOnPageChooserListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					operator.showPages();
				}
			});

			if(IFStringUtils.isNotEmpty(nodeTitle)){
				toolbarRight.setTitle(nodeTitle);
			}
			// 总页数大于1的时候显示page，否则不显示
			if (totalPages > 1) {
				toolbarRight.showPage();
			}

			// 离线时或从临时页面创建时不显示收藏按钮
			if (IFAppConfig.isOffLine) {
				toolbarRight.hideCollect();
			} else if (IFContextManager.isFromTempPage()) {
				toolbarRight.hideCollect();
			}

			initActions(context);

			actionBar4Report.show();
		}

	}

	protected void initActions(final Context context) {
		initFilter();
		toolbarRight.setOnCollectListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (operator != null) {
					operator.doCollection();
				}
			}

		});
		toolbarRight.setOnShareListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The visible report is drawn into a bitmap that is sized from the screen and the
				// toolbar height. The bitmap is saved as the share picture and recycled before the
				// share screen opens, so it must not be used after the save call.
				if (mainBasePage != null) {
					Bitmap bitmap = Bitmap.createBitmap(
							IFUIHelper.getShareWidth(context, 0),
							IFUIHelper.getShareHeight(context,
                                    toolbarRight.getHeight()),
							Bitmap.Config.ARGB_4444);
					Canvas canvas = new Canvas(bitmap);
					mainBasePage.draw(canvas);
					IFFileDealer.createSharePicture(context, bitmap);
					bitmap.recycle();
					Intent intent = new Intent();
					intent.setClass(context, IFShareActivityHorizontal.class);
					context.startActivity(intent);
				}
			}
		});

		toolbarRight.setOnSubmitListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				doSubmit();
			}
		});

		// The submit button is shown only in write mode, although its listener is always attached.
		if (showType == IFReportShowType.WRITE) {
			toolbarRight.showSubmit();
		}
	}

	@Override
	public View getTitleUI() {
		return this.toolbarRight;
	}
}
