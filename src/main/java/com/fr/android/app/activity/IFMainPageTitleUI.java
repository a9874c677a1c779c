/*
 * Builds the main page title bar as a RelativeLayout with three parts: a centered two-segment
 * switch for main menu and collections, a right-edge slot shared by options, delete and edit, and
 * a left-edge slot shared by cancel and home. Callers attach listeners with the setOnClick
 * methods. They then drive the bar's state with clickIndex, clickLike, clickEdit, clickCancel and
 * showEdit, which swap segment icons and backgrounds and toggle which view in each slot is
 * visible. Home and the two segments can also be shown or hidden directly. Two flags read in the
 * constructor fix the home icon and whether options starts hidden.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class IFMainPageTitleUI extends RelativeLayout{
    
    private ImageView options;
    private ImageView mainMenu;
    private ImageView collections;
    private ImageView delete;
    private ImageView edit;
    private ImageView home;
    private TextView cancel;
    /**
     * Rounded container for the two segments, centered and 240 dp wide so each 120 dp segment
     * fills half.
     */
    private LinearLayout title;
    
    
    public ImageView getOptions() {
        return options;
    }
    /**
     * Setters only replace the field. The view added in the constructor stays in the layout, and
     * later show, hide and click calls act on the new view instead.
     */
    public void setOptions(ImageView options) {
        this.options = options;
    }
    public ImageView getMainMenu() {
        return mainMenu;
    }
    public void setMainMenu(ImageView mainMenu) {
        this.mainMenu = mainMenu;
    }
    public ImageView getCollections() {
        return collections;
    }
    public void setCollections(ImageView collections) {
        this.collections = collections;
    }
    public ImageView getDelete() {
        return delete;
    }
    public void setDelete(ImageView delete) {
        this.delete = delete;
    }
    public TextView getCancel() {
        return cancel;
    }
    public void setCancel(TextView cancel) {
        this.cancel = cancel;
    }
    public ImageView getEdit() {
        return edit;
    }
    public void setEdit(ImageView edit) {
        this.edit = edit;
    }
    
    
    public ImageView getHome() {
        return home;
    }
    public void setHome(ImageView home) {
        this.home = home;
    }
    @SuppressWarnings("deprecation")
    public IFMainPageTitleUI(Context context)
    {
        super(context);
        title = new LinearLayout(context);
        options = new ImageView(context);
        delete = new ImageView(context);
        cancel = new TextView(context);
        mainMenu = new ImageView(context);
        collections = new ImageView(context);
        edit = new ImageView(context);
        home =  new ImageView(context);
        
        title.setOrientation(LinearLayout.HORIZONTAL);
        // The two segment views get no image here. clickIndex or clickLike sets them, so one of
        // those must run before the switch shows any icon.
        options.setImageResource(IFResourceUtil.getDrawableId(context, "fr_config_option"));
        delete.setImageResource(IFResourceUtil.getDrawableId(context, "icon_delete"));
        edit.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_edit_blue"));
        // The home icon is chosen once, from IFWelcome.isOutAppUsing at construction time;
        // changing that flag later does not update it.
        if(IFWelcome.isOutAppUsing) {
            home.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        } else {
            home.setImageResource(IFResourceUtil.getDrawableId(context, "icon_home_normal"));
        }
        
        cancel.setText("取消");
        cancel.setTextSize(18);
        // Starting state: only the segments and options are shown. Edit, delete, cancel and home
        // wait for the state methods.
        edit.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        home.setVisibility(View.GONE);

        // One LayoutParams instance is shared by both segments, so changing it later resizes both.
        // The two 120 dp widths exactly fill the 240 dp container.
        LinearLayout.LayoutParams indexPara = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 120),IFHelper.dip2px(context, 34));
        mainMenu.setPadding(0, IFHelper.dip2px(context, 8), 0, IFHelper.dip2px(context, 8));
        mainMenu.setLayoutParams(indexPara);
        collections.setPadding(0, IFHelper.dip2px(context, 6), 0, IFHelper.dip2px(context, 6));
        collections.setLayoutParams(indexPara);
        RelativeLayout.LayoutParams titlePara = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 240),IFHelper.dip2px(context, 34));
        titlePara.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        title.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "title_menu_background"));
        title.setLayoutParams(titlePara);
        title.addView(mainMenu);
        title.addView(collections);
        
        RelativeLayout.LayoutParams homePara = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 50),IFHelper.dip2px(context, 40));
        home.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        homePara.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
        homePara.addRule(RelativeLayout.ALIGN_PARENT_LEFT, TRUE);
        home.setLayoutParams(homePara);
        
        RelativeLayout.LayoutParams optionPara = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 50),IFHelper.dip2px(context, 40));
        options.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        optionPara.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
        optionPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, TRUE);
        options.setLayoutParams(optionPara);
        // Options, delete and edit share one LayoutParams, so all three sit at the same spot on
        // the right edge; only their visibility keeps them from overlapping.
        delete.setLayoutParams(optionPara);
        delete.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        edit.setLayoutParams(optionPara);
        edit.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));

        RelativeLayout.LayoutParams canclePara = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        canclePara.setMargins(IFHelper.dip2px(context, 16), 0, 0, 0);
        // Cancel takes the left edge, the same side as home, with a 16 dp inset.
        canclePara.addRule(RelativeLayout.ALIGN_PARENT_LEFT, TRUE);
        cancel.setGravity(Gravity.CENTER);
        cancel.setLayoutParams(canclePara);
        cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        
        // INVISIBLE rather than GONE keeps this state through clickIndex and clickLike, which only
        // switch options between GONE and VISIBLE.
        if(IFContextManager.isHideOptions()) {
            options.setVisibility(View.INVISIBLE);
        }
        
        // Children added later draw on top of earlier ones where they overlap.
        this.addView(title);
        this.addView(options);
        this.addView(cancel);
        this.addView(delete);
        this.addView(edit);
        this.addView(home);
    }
    
    /**
     * Only attaches the listener; it does not run the segment restyling in clickIndex.
     */
    public void setOnClickIndex(OnClickListener onOk)
    {
        mainMenu.setOnClickListener(onOk);
    }
    
    public void setOnClickLike(OnClickListener onOk)
    {
        collections.setOnClickListener(onOk);
    }
    
    public void setOnClickOptions(OnClickListener onOk)
    {
        options.setOnClickListener(onOk);
    }
    
    public void setOnClickCencel(OnClickListener onOk)
    {
        cancel.setOnClickListener(onOk);
    }
    
    public void setOnClickDelete(OnClickListener onOk)
    {
        delete.setOnClickListener(onOk);
    }
    
    public void setOnHomeClick(OnClickListener onOk) {
        home.setOnClickListener(onOk);
    }
    
    /**
     * The null checks cover a setter having stored null; the constructor assigns every view field.
     */
    public void hideHome() {
        if(home != null) {
            home.setVisibility(View.GONE);
        }
    }
    
    public void showHome() {
        if(home != null) {
            home.setVisibility(View.VISIBLE);
        }
    }
    
    public void hideCollections() {
        if(collections != null) {
            collections.setVisibility(View.GONE);
        }
    }
    
    public void showCollections() {
        if(collections != null) {
            collections.setVisibility(View.VISIBLE);
        }
    }
    
    public void hideMainMenu() {
        if(mainMenu != null) {
            mainMenu.setVisibility(View.GONE);
        }
    }
    
    public void showMainMenu() {
        if(mainMenu != null) {
            mainMenu.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Returns from edit mode to the idle state: edit shown, cancel and delete hidden. Each change
     * happens only from the state named in its check, so an edit view set INVISIBLE stays
     * invisible. clickCancel, by contrast, sets all three outright.
     */
    public void showEdit() {
        if(edit != null && edit.getVisibility() == View.GONE) {
            edit.setVisibility(View.VISIBLE);
        }
        if(cancel != null && cancel.getVisibility() == View.VISIBLE) {
            cancel.setVisibility(View.GONE);
        }
        if(delete != null && delete.getVisibility() == View.VISIBLE) {
            delete.setVisibility(View.GONE);
        }
    }
    
    public void setOnEditClick(OnClickListener onOk)
    {
        if(edit != null) {
            edit.setOnClickListener(onOk);
        }
    }
    
    /**
     * Enters edit mode: edit is hidden and delete takes its place at the right edge, with cancel
     * on the left. Options is not touched.
     */
    public void clickEdit() {
        if(edit != null) {
            edit.setVisibility(View.GONE);
        }
        if(cancel != null && cancel.getVisibility() == View.GONE) {
            cancel.setVisibility(View.VISIBLE);
        }
        if(delete != null && delete.getVisibility() == View.GONE) {
            delete.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Unconditional form of showEdit: edit shown, cancel and delete hidden whatever their previous
     * visibility.
     */
    public void clickCancel() {
        if(edit != null) {
            edit.setVisibility(View.VISIBLE);
        }
        if(cancel != null) {
            cancel.setVisibility(View.GONE);
        }
        if(delete != null) {
            delete.setVisibility(View.GONE);
        }
    }
    
    /**
     * Selects the main menu segment: white icon on the left-button background, with the
     * collections icon blue and without a background. Options comes back only from GONE, so
     * options made INVISIBLE at construction stays hidden. Edit, cancel and delete are hidden.
     * Nothing changes at all if either segment field is null.
     */
    @SuppressWarnings("deprecation")
    public void clickIndex(Context context) {
      if(mainMenu != null && collections != null){
          mainMenu.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_contents_white"));
          mainMenu.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "title_menu_button_left_background"));
          collections.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_like_blue"));
          collections.setBackgroundDrawable(null);
          if(options != null && options.getVisibility() == View.GONE) {
              options.setVisibility(View.VISIBLE);
          }
          if(edit != null && edit.getVisibility() == View.VISIBLE) {
              edit.setVisibility(View.GONE);
          }
          if(cancel != null && cancel.getVisibility() == View.VISIBLE) {
              cancel.setVisibility(View.GONE);
          }
          if(delete != null && delete.getVisibility() == View.VISIBLE) {
              delete.setVisibility(View.GONE);
          }
      }
    }
    
    /**
     * Mirror of clickIndex for the collections segment: blue main menu icon with no background,
     * and a white collections icon on the right-button background. Options is hidden and edit is
     * shown in its place on the right. Hiding cancel and delete ends any edit mode.
     */
    @SuppressWarnings("deprecation")
    public void clickLike(Context context) {
      if(mainMenu != null && collections != null){
          mainMenu.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_contents_blue"));
          mainMenu.setBackgroundDrawable(null);
          collections.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_like_white"));
          collections.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "title_menu_button_right_background"));
          if(options != null && options.getVisibility() == View.VISIBLE) {
              options.setVisibility(View.GONE);
          }
          if(edit != null && edit.getVisibility() == View.GONE) {
              edit.setVisibility(View.VISIBLE);
          }
          if(cancel != null && cancel.getVisibility() == View.VISIBLE) {
              cancel.setVisibility(View.GONE);
          }
          if(delete != null && delete.getVisibility() == View.VISIBLE) {
              delete.setVisibility(View.GONE);
          }
      }
    }
}
