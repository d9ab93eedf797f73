/*
 * Base screen for transport searches: getContentView inflates a form with departure and terminal
 * inputs, a date field and a search button, colours them from module settings, then calls the
 * initView hook and wires the listeners. The date field offers today and the next 14 days, and the
 * picked index is kept so getDate can rebuild a full year-month-day. The search button calls the
 * search hook, which subclasses override. onPause hides the keyboard for both inputs.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.Calendar;

@SuppressLint("InflateParams")
public class TransportBaseFragment extends BaseSimpleFragment {
    /**
     * KEYWORDS and DATE are shared key names that this class itself never reads.
     */
    public static final String KEYWORDS = "keywords";
    public static final String DATE = "date";

    public TransportBaseFragment(String title) {
    }

    public TransportBaseFragment() {
    }

    protected TextView tvDate;
    protected Button btnSearch;
    protected AutoCompleteTextView etTerminal;
    protected AutoCompleteTextView tvDeparture;
    protected View vTitle;
    /** Index of the picked day in getDates(): days after today. */
    private int pickedDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The grey "#dddddd" is handed to getButtonBgColor together with the configured button
        // colour, which falls back to "#ffffff" when the module data lacks
        // "attrs/button_backgroundcolor".
        int color = Color.parseColor("#dddddd");
        final View mContentView = inflater.inflate(R.layout.transprot_layout, null);

        tvDate = (TextView) mContentView.findViewById(R.id.tvDate);
        vTitle = mContentView.findViewById(R.id.vTitle);
        vTitle.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff"));
        btnSearch = (Button) mContentView.findViewById(R.id.btnSearch);
        btnSearch.setBackgroundDrawable(ConfigureUtils.getButtonBgColor(new ColorDrawable(color), new ColorDrawable(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff"))));
        etTerminal = (AutoCompleteTextView) mContentView.findViewById(R.id.etTerminal);
        tvDeparture = (AutoCompleteTextView) mContentView.findViewById(R.id.tvDeparture);
        // initView and setListener run only after every view field is bound, because both work on
        // those fields.
        initView();
        setListener();
        return mContentView;
    }

    @Override
    protected void initActionBar() {
        // Inside TransportActivity, or when there is no module data, the bar gets a back icon and
        // template colours; otherwise the inherited styling applies.
        if (getActivity() instanceof TransportActivity || null == module_data) {
            actionBar.setActionView(R.drawable.nav_back_selector);
            actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
            actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
            actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
            tintManager = Util.initBarForLollipop(getActivity(), 0,
                    layout_2, sign);
            Util.enabledSystemBarTintManager(tintManager, getActivity(),
                    layout_2, true);
        } else {
            super.initActionBar();
        }

    }

    protected void initView() {
    }

    private void setListener() {
        // The same array fills the field and the dialog, so the dialog's whichButton equals the
        // day offset stored in pickedDay; the field starts on index 0, today, which matches
        // pickedDay's default of 0.
        final String[] dates = getDates();
        tvDate.setText(dates[0]);
        tvDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MMAlert.showDefaultAlert(mContext, dates, new MMAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        tvDate.setText(dates[whichButton]);
                        pickedDay = whichButton;
                    }
                });
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The shared button searches with an empty search type; subclasses decide what
                // search does with it.
                search("");
            }
        });
    }

    protected String getDate() {
        // 显示格式为 9月20日，转换为 年-月-日
        String date = "" + tvDate.getText();
        date = date.replace("月", "-").replace("日", "");
        // The year is the picked day's (today plus its index, as getDates builds the list). Month
        // and day are not zero-padded.
        Calendar c = Calendar.getInstance();
        // Example: on 30 December, picking index 3 shows 1月2日, which becomes 1-2; adding 3 days
        // moves the calendar to 2 January of the next year, so the result carries that year
        // instead of the current one.
        c.add(Calendar.DAY_OF_MONTH, pickedDay);
        return c.get(Calendar.YEAR) + "-" + date;
    }

    protected void search(String searchType) {
    }

    protected String[] getDates() {
        // Calendar.MONTH is zero-based, so September reads 8; the int addition runs before the
        // string concatenation, giving 8 + 1 = 9 and text such as 9月20日.
        String[] dates = new String[15];
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < dates.length; i++) {
            dates[i] = c.get(Calendar.MONTH) + 1 + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    @Override
    public void onPause() {
        // Both inputs drop the keyboard before the base pause logic runs.
        Util.hideSoftInput(etTerminal);
        Util.hideSoftInput(tvDeparture);
        super.onPause();
    }
}
