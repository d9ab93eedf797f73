/*
 * Shows a module header bar of fixed height with an icon, a title, a divider line and a brief
 * text. setDate fills them from the module configuration found through the map's sign entry.
 * Colours come from the template's nav title colour and the map's navigation bar background, and
 * the whole bar takes the action bar alpha. removeNewsHeadView hides it. The static
 * setDropRightImg works on its own: it sets or clears an up or down arrow to the right of an
 * action bar's drop-down title.
 */
package com.zenbefen.android.factory.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.Map;

public class ListHeadViewForGZ extends RelativeLayout {
    protected Context context;
    protected RelativeLayout main_layout;
    protected ImageView news_headview_iv;
    protected TextView news_headview_title;
    protected View news_headview_line;
    protected TextView news_headview_info;
    protected String jsondate;

    /**
     * Converted with Util.toDip once, when the class loads, and shared by every instance.
     */
    public static final int HEADVIEWHIGHT = Util.toDip(120);

    public ListHeadViewForGZ(Context context) {
        super(context);
        this.context = context;
        getView();
    }

    public ListHeadViewForGZ(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getView();
    }

    /**
     * Called from both constructors. The root is added at full width and HEADVIEWHIGHT height, and
     * the four children are found inside it; findViewById returns null for any id the layout
     * lacks.
     */
    public void getView() {
        main_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.news_headview_layout, null);
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, HEADVIEWHIGHT);
        addView(main_layout, par);

        news_headview_iv = (ImageView) main_layout.findViewById(R.id.news_headview_iv);
        news_headview_title = (TextView) main_layout.findViewById(R.id.news_headview_title);
        news_headview_line = main_layout.findViewById(R.id.news_headview_line);
        news_headview_info = (TextView) main_layout.findViewById(R.id.news_headview_info);

    }

    @SuppressLint("NewApi")
    public void setDate(Map<String, String> module_data, String title) {
        // A null or empty map hides the header, and a later map shows it again. A map whose sign
        // matches no module still gets the colours and alpha below, but no icon or text.
        if (module_data != null && module_data.size() != 0) {
            main_layout.setVisibility(View.VISIBLE);
            // The sign entry picks the module. A null bean leaves the icon, brief and title from
            // any earlier call.
            ModuleBean bean = ConfigureUtils.getModuleBeanBySign(module_data.get("sign"));
            if (bean != null) {
                ImageLoaderUtil.loadingImg(context, bean.getIcon2(), news_headview_iv);
                news_headview_info.setText(bean.getBrief() + "");
                // A non-empty title argument overrides the module's own title.
                news_headview_title.setText(TextUtils.isEmpty(title) ? bean.getTitle() : title);
            }
            // One colour, white by default, is used for title, brief and divider. It comes from
            // the global template map, not from module_data.
            int textcolor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff");
            news_headview_title.setTextColor(textcolor);
            news_headview_info.setTextColor(textcolor);
            news_headview_line.setBackgroundColor(textcolor);
            main_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", "#ffffff"));
            // setAlpha acts on the whole header, children included.
            main_layout.setAlpha(Variable.ACTIONBAR_ALPHA);
        } else {
            main_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the bar without clearing its content; a later setDate with a non-empty map shows it
     * again.
     */
    public void removeNewsHeadView() {
        main_layout.setVisibility(View.GONE);
    }


    /**
     * tagsize不大于1的时候不设置下拉箭头
     *
     * @param mContext
     * @param arrowState
     */
    public static void setDropRightImg(Context mContext, int arrowState, int tagsize, HogeActionBar actionBar) {

        if (tagsize > 1) {
            TextView titleView = actionBar.getDropTitle();
            // arrowState 0 clears the compound drawables, 1 shows the down arrow and 2 the up
            // arrow. Any other value leaves the title as it is.
            switch (arrowState) {
                case 0:
                    titleView.setCompoundDrawables(null, null, null, null);

                    break;
                case 1:
                    Drawable arrowDown = mContext.getResources().getDrawable(R.drawable.column_select_down);
                    // setCompoundDrawables uses the drawable's current bounds, so they are set to
                    // its minimum size first. Without them the arrow would not be drawn.
                    arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
                    titleView.setCompoundDrawables(null, null, arrowDown, null);
                    break;
                case 2:
                    Drawable arrowUp = mContext.getResources().getDrawable(R.drawable.column_select_up);
                    arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
                    titleView.setCompoundDrawables(null, null, arrowUp, null);
                    break;
            }
        }


    }


}
