/*
 * Shows a vote screen made of an auto-cycling picture header above a grid of vote categories, both
 * filled from cached JSON first and then from the network. getContentView builds the list layout,
 * reads the grid shape from module settings, attaches the header and sets the grid adapter.
 * onStart triggers loadHeader, which renders up to five header pages. A valid header response then
 * calls firstLoad on the list layout, and this fragment is that layout's load callback through
 * onLoadMore, which fills VoteSortAdapter. A java.util.Timer posts ticks to timerHandler so the
 * pager advances on the main thread; onStart restarts that timer and onStop cancels it.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VoteBean;
import com.zenbefen.android.factory.bean.VoteSortBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.viewpager.ChildViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VoteJsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that owns the header pager, its page timer and the category grid; header data and the
 * current page index live in fields shared by the loaders, the page listener and the timer
 * handler.
 */
@SuppressLint("HandlerLeak")
public class VoteFragment extends BaseSimpleFragment implements DataLoadListener {

    private ListViewLayout listViewLayout;
    private View mHeaderView;
    private ChildViewPager mPicViewPager;
    private TextView mCursorTextView;
    private LayoutInflater mInflater;
    private TextView mHeaderTitle;
    /**
     * Set to true only in the finally block of the grid's network success handler, so onStart
     * keeps scheduling a header load until the grid has been shown once.
     */
    private boolean dataIsInView = false;
    /**
     * At most one timer runs: change cancels the previous one before scheduling a new one, and
     * onStop cancels it and clears the field.
     */
    private Timer timer;
    /**
     * One inflated view per header page, at most five; IndexPagerAdapter and scrollPoint both size
     * themselves from this list.
     */
    private List<View> mPicViews = new ArrayList<View>();
    /**
     * Header items last parsed from cache or network; scrollPoint reads page titles from it and
     * the header error handler checks it to decide between showing failure and loading the grid.
     */
    private ArrayList<VoteBean> header_items;
    /**
     * Current header page, kept across rebuilds so a reloaded header opens on the same page;
     * updated by the page change listener.
     */
    private int index = 0;

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Kept so createHeaderViews can inflate header pages later, from network callbacks.
        mInflater = inflater;
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45),
                Util.toDip(64));
        // Both grid settings must be read before VoteSortAdapter is constructed below, because its
        // constructor sizes the cells from them; the field initializers are replaced here, and
        // showNumRow defaults to 3 when the setting is absent.
        showNumRow = ConfigureUtils.getMultiNum(module_data,
                "attrs/showNumRow", 3);
        vote_rate = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(
                module_data, "attrs/widthHeightPercent", "1"));
        // listViewLayout must already exist here because initHeader attaches the header to its
        // list view; the header is added before the adapter is set.
        initHeader();
        listViewLayout.setListLoadCall(VoteFragment.this);
        listViewLayout.setAdapter(new VoteSortAdapter());
        listViewLayout.setEmptyText("无相关数据");
        listViewLayout.getListView().setPullLoadEnable(false);// 不开启上拉

        listViewLayout.getListView().setPullRefreshEnable(false);
        listViewLayout.showRefreshProgress((int) (60 * Variable.DESITY));
        listViewLayout.setBackgroundColor(Color.WHITE);
        setListener();
        return listViewLayout;
    }

    @SuppressLint("InflateParams")
    private void initHeader() {

        // The pager is screen-wide with a height of 0.487 of the width, for example 1080 px wide
        // gives 526 px tall; the subtracted margin term is multiplied by zero, so it takes nothing
        // off.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int) (Variable.WIDTH
                        - 0 * Variable.DESITY),
                (int) ((Variable.WIDTH - 0 * Variable.DESITY) * 0.487f));
        mHeaderView = LayoutInflater.from(mContext).inflate(
                R.layout.vote_header_layout, null);
        mPicViewPager = (ChildViewPager) mHeaderView
                .findViewById(R.id.imgViewPager);
        mPicViewPager.setLayoutParams(lp);
        mCursorTextView = (TextView) mHeaderView
                .findViewById(R.id.cursor_point);
        mHeaderTitle = (TextView) mHeaderView
                .findViewById(R.id.title);
        listViewLayout.getListView().addHeaderView(mHeaderView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The header is requested 500 ms after start and only while no grid data has been shown;
        // every start until then schedules another request.
        if (!dataIsInView) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadHeader();
                }
            }, 500);
        }
        if (listViewLayout != null)
            ConfigureUtils.addIngoreView(listViewLayout);
        // the header turns again; onStop stopped it
        if (mPicViews.size() > 0) {
            change(mPicViews.size());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops auto-paging while the fragment is not visible; onStart creates a new timer if
        // pages exist.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    protected void setListener() {
        // Tapping the failure view retries from the header request, which on success leads back
        // into the grid load, and swaps the failure view for the progress view.
        listViewLayout.getmFailureLayout().setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadHeader();
                        listViewLayout.getmRequestLayout().setVisibility(
                                View.VISIBLE);
                        listViewLayout.getmFailureLayout().setVisibility(
                                View.GONE);
                    }
                });
    }

    private int showNumRow = 2;
    private float vote_rate = 1;

    @Override
    public void onLoadMore(final DataListView xListLayout,
                           final boolean isRefresh) {
        // Grid data is cached under its request URL, so the same URL is both the database key and
        // the endpoint.
        final String url = ConfigureUtils.getUrl(api_data, "vote_node");
        final DataListAdapter adapter = xListLayout.getAdapter();
        DBListBean listBean = Util.find(fdb, DBListBean.class,
                url);
        // Cached categories are shown immediately, before the network answers; clearData does not
        // notify, and appendData then refreshes the list once.
        if (listBean != null) {
            try {
                ArrayList<VoteSortBean> tList = VoteJsonUtil
                        .getVoteSortList(listBean.getData());
                adapter.clearData();
                adapter.appendData(tList);
                listViewLayout.setRefreshTime(listBean.getSave_time());
            } catch (Exception e) {
            } finally {
                // Runs even when the cached JSON fails to parse, so the list is never left on the
                // progress view after a cache hit.
                this.listViewLayout.showData(true);
            }
        }

        // The network result replaces the cached list only when it parses to a non-empty list; an
        // empty or invalid response leaves the cached rows on screen.
        this.mDataRequestUtil.request(url,
                new SuccessResponseListener() {
                    @Override
                    public void successResponse(String t) {
                        try {
                            if (!ValidateHelper.isValidData(
                                    VoteFragment.this.mActivity, t)) {
                                return;
                            }

                            // Only refresh loads overwrite the cache, so a non-refresh load never
                            // replaces the stored copy.
                            if (isRefresh) {
                                Util.save(VoteFragment.this.fdb,
                                        DBListBean.class, t, url);
                            }
                            ArrayList<VoteSortBean> tList = VoteJsonUtil
                                    .getVoteSortList(t);
                            // An empty result shows a toast only for non-refresh loads; on refresh
                            // it is ignored silently.
                            if (tList.size() == 0) {
                                if (!isRefresh) {
                                    CustomToast.showToast(mContext,
                                            "没有更多数据", 0);
                                }
                            } else {
                                adapter.clearData();
                                adapter.appendData(tList);
                            }
                        } catch (Exception e) {
                        } finally {
                            // Set even if parsing threw, which stops onStart from scheduling
                            // further header loads.
                            dataIsInView = true;
                            VoteFragment.this.listViewLayout.showData(true);
                        }
                    }
                }, new ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // Network failure of the grid always switches the list to its failure
                        // view, even when cached rows were already displayed.
                        xListLayout.showFailure();
                        ValidateHelper.showFailureError(
                                VoteFragment.this.mActivity, error);
                    }
                });
    }

    /**
     * Same cache-then-network pattern as onLoadMore, using the vote_list endpoint as both URL and
     * cache key.
     */
    public void loadHeader() {
        final String url = ConfigureUtils.getUrl(api_data, "vote_list");
        DBListBean listBean = Util.find(fdb, DBListBean.class,
                url);
        // A cache hit renders the header pages at once but does not start the grid load; that
        // waits for the network result.
        if (listBean != null) {
            try {
                header_items = VoteJsonUtil.getVoteList(listBean.getData());
                createHeaderViews(header_items);
            } catch (Exception e) {
            }
        }
        this.mDataRequestUtil.request(url,
                new SuccessResponseListener() {

                    @Override
                    public void successResponse(String t) {
                        try {
                            // Hides the failure view on any response, valid or not, so a retry
                            // tap's state is cleared.
                            listViewLayout.getmFailureLayout().setVisibility(
                                    View.GONE);
                            if (ValidateHelper.isValidData(
                                    VoteFragment.this.mActivity, t)) {
                                Util.save(VoteFragment.this.fdb,
                                        DBListBean.class, t, url);
                                header_items = VoteJsonUtil.getVoteList(t);
                                // Only valid data is cached and passed to setHeader, which in turn
                                // starts the grid load through firstLoad.
                                setHeader(header_items);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        ValidateHelper.showFailureError(
                                VoteFragment.this.mActivity, error);
                        // Without any header items, from cache or an earlier load, the whole
                        // screen shows failure; otherwise the grid is still loaded directly as a
                        // refresh so cached headers are paired with grid data.
                        if (header_items == null
                                || header_items.size() == 0) {
                            listViewLayout.showFailure();
                        } else {
                            onLoadMore(listViewLayout, true);
                        }

                    }
                });
    }

    /**
     * Rebuilds the header pages, then asks the list layout to run its first load, which reaches
     * onLoadMore.
     */
    private void setHeader(ArrayList<VoteBean> items) {

        createHeaderViews(items);
        listViewLayout.firstLoad();
    }

    @SuppressLint("InflateParams")
    private void createHeaderViews(List<VoteBean> data_list) {
        // With no items the pager is hidden and nothing else changes, so the page timer and dots
        // keep their previous state.
        if (data_list == null || data_list.size() == 0) {
            mPicViewPager.setVisibility(View.GONE);
            return;
        } else {
            mPicViews.clear();
            // Caps the header at five pages; with eight items only items 0 to 4 get a page, and
            // each page's click opens the detail for its own captured bean.
            for (int i = 0, j = data_list.size(); i < j && i < 5; i++) {
                View view = mInflater.inflate(
                        R.layout.news_header_item_layout, null);
                ImageView imageView = (ImageView) view
                        .findViewById(R.id.header_img);
                final VoteBean bean = data_list.get(i);
                ImageLoaderUtil.loadingImg(mContext, bean.getPicUrl(),
                        imageView, R.drawable.transparence, Variable.WIDTH,
                        (int) (Variable.WIDTH * 0.486));
                mPicViews.add(view);
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", bean.getId());
                        map.put("isActive", bean.getStatus_flag());
                        Go2Util.goTo(mContext,
                                Go2Util.join(sign, "VoteDetail", map), "", "",
                                null);
                    }
                });
            }
        }
        mPicViewPager.setAdapter(new IndexPagerAdapter());
        // Restores the previous page and draws the dots and title for it before paging resumes.
        mPicViewPager.setCurrentItem(index);
        scrollPoint(index);
        // The timer cycles over the number of pages actually built, which is the list size capped
        // at five.
        if (data_list.size() < 5) {
            change(data_list.size());
        } else {
            change(5);
        }
        // A new listener is installed on every rebuild; it keeps the index field and the dot row
        // in step with swipes and timer moves.
        mPicViewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                VoteFragment.this.index = index;
                scrollPoint(index);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    // msg.what carries the number of pages to cycle through
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is at least one, since change is only called with a non-empty page count,
            // so the modulo cannot divide by zero.
            int size = msg.what;
            int currentItem = mPicViewPager.getCurrentItem();
            try {
                // Wraps to the first page after the last: with three pages, current item 2 becomes
                // (2 + 1) % 3 = 0, animated.
                mPicViewPager.setCurrentItem((currentItem + 1) % size, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Replaces any running timer so repeated header loads or restarts never stack several timers
     * on the pager.
     */
    private void change(final int listSize) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // First advance after 3 s, then every 5 s; the task runs on the timer's background thread,
        // so it only posts a message and the handler moves the pager on the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerHandler.sendEmptyMessage(listSize);
            }
        }, 3000, 5000);

    }

    /**
     * Builds one dot per header page as HTML, coloring the selected dot with the template's main
     * color (black by default) and the rest white, then shows the matching item's title.
     */
    private void scrollPoint(int new_position) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mPicViews.size(); i++) {
            sb.append("<font color='"
                    + (new_position == i ? ConfigureUtils.getMultiColor(
                    ConfigureUtils.template_map, "colorScheme/main",
                    "#000000") : "#ffffff") + "'>● </font>");
        }
        mCursorTextView.setText(Html.fromHtml(sb.toString()));
        // new_position is below the page count, at most five, and each page came from header_items
        // in order, so the title lookup stays within the list.
        if (header_items != null && header_items.size() > 0)
            mHeaderTitle.setText(header_items.get(new_position).getTitle());
    }

    /**
     * Five category icons chosen by item position modulo five, so item 5 reuses the first icon.
     */
    private int[] indexs = {R.drawable.vote_column_icon_0,
            R.drawable.vote_column_icon_1, R.drawable.vote_column_icon_2,
            R.drawable.vote_column_icon_3, R.drawable.vote_column_icon_4};

    /**
     * Grid adapter that packs showNumRow categories into each list row using three fixed cells per
     * row view, and opens the category's vote list on a cell tap.
     */
    class VoteSortAdapter extends DataListAdapter {

        private ArrayList<VoteSortBean> list = new ArrayList<VoteSortBean>();
        private LinearLayout.LayoutParams params;
        private int width;
        private int height;

        public VoteSortAdapter() {
            // One per row gives a full-width cell with height width / vote_rate; for example 1080
            // px at rate 2 gives 540 px.
            if (showNumRow == 1) {
                width = Variable.WIDTH;
                height = (int) (width / vote_rate);
                params = new LinearLayout.LayoutParams(width, height);
            } else {
                // Subtracts 20 dp per cell plus 20 dp from the screen width, then splits the rest:
                // 1080 px at density 3 with three per row gives (1080 - 240) / 3 = 280 px wide,
                // and 280 + 15 = 295 px tall at rate 1.
                width = (int) (Variable.WIDTH - (showNumRow * 20 + 20)
                        * Variable.DESITY)
                        / showNumRow;
                height = (int) (width / vote_rate) + (int) (5 * Variable.DESITY);
                params = new LinearLayout.LayoutParams(width, height);
                params.topMargin = (int) (5 * Variable.DESITY);
            }

            // The 10 dp side margins on each cell account for the 20 dp per cell reserved in the
            // width calculation.
            params.leftMargin = (int) (10 * Variable.DESITY);
            params.rightMargin = (int) (10 * Variable.DESITY);
            params.gravity = Gravity.CENTER;
        }

        @Override
        public void appendData(ArrayList data) {
            list.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            // Does not notify the list; callers follow it with appendData, which does.
            list.clear();
        }

        // one row holds showNumRow items
        @Override
        public int getCount() {
            // Rounds up so a partial last row still appears: 7 items with three per row gives 7 /
            // 3 + 1 = 3 rows.
            return list.size() % showNumRow == 0 ? list.size() / showNumRow : (list
                    .size()
                    / showNumRow + 1);
        }

        /**
         * Counts categories rather than rows, unlike getCount.
         */
        public int getListSize() {
            return list == null ? 0 : list.size();
        }

        public void addMoreData(ArrayList<VoteSortBean> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int arg0) {
            return list == null ? null : list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View mView, ViewGroup arg2) {
            ViewHolder holder = null;
            // Row views are recycled through the ViewHolder tag, so the lookups and layout params
            // are applied only when a row is first inflated.
            if (mView == null) {
                mView = LayoutInflater.from(mContext).inflate(
                        R.layout.vote_sort_item, null);
                holder = new ViewHolder();
                holder.mLayout1 = (RelativeLayout) mView
                        .findViewById(R.id.vote_sort_layout_1);
                holder.mLayout2 = (RelativeLayout) mView
                        .findViewById(R.id.vote_sort_layout_2);
                holder.mLayout3 = (RelativeLayout) mView
                        .findViewById(R.id.vote_sort_layout_3);
                holder.mImg1 = (ImageView) mView
                        .findViewById(R.id.vote_sort_img_1);
                holder.mImg2 = (ImageView) mView
                        .findViewById(R.id.vote_sort_img_2);
                holder.mImg3 = (ImageView) mView
                        .findViewById(R.id.vote_sort_img_3);

                holder.mText1 = (TextView) mView
                        .findViewById(R.id.vote_sort_text_1);
                holder.mText2 = (TextView) mView
                        .findViewById(R.id.vote_sort_text_2);
                holder.mText3 = (TextView) mView
                        .findViewById(R.id.vote_sort_text_3);

                mView.setTag(holder);

                // All three cells share one LayoutParams instance built in the constructor, so
                // they always have the same size and margins.
                holder.mLayout1.setLayoutParams(params);
                holder.mLayout2.setLayoutParams(params);
                holder.mLayout3.setLayoutParams(params);

            } else {
                holder = (ViewHolder) mView.getTag();

            }
            mView.setBackgroundColor(Color.WHITE);
            // Values other than 1 and 2 fall back to three cells, the most the row layout holds.
            switch (showNumRow) {
                case 1:
                    holder.mLayout2.setVisibility(View.GONE);
                    holder.mLayout3.setVisibility(View.GONE);
                    setLayout1(i, holder);
                    break;
                case 2:
                    holder.mLayout3.setVisibility(View.GONE);
                    setLayout2(i, holder);
                    break;
                case 3:
                    setLayout3(i, holder);
                    break;
                default:
                    setLayout3(i, holder);
                    break;
            }

            // Each cell's listener reads the bean from the cell's own tag, which setLayout1 to
            // setLayout3 set, so the tag must be filled before the cell can be tapped; recycled
            // rows get fresh listeners on every bind.
            holder.mLayout1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    VoteSortBean bean = (VoteSortBean) v.getTag();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", bean.getId());
                    map.put("title", bean.getText());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "VoteList", map), "",
                            "", null);
                }
            });
            holder.mLayout2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    VoteSortBean bean = (VoteSortBean) v.getTag();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", bean.getId());
                    map.put("title", bean.getText());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "VoteList", map), "",
                            "", null);
                }
            });
            holder.mLayout3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    VoteSortBean bean = (VoteSortBean) v.getTag();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", bean.getId());
                    map.put("title", bean.getText());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "VoteList", map), "",
                            "", null);
                }
            });
            return mView;
        }

        private void setLayout1(int i, ViewHolder holder) {
            // Row i holds item i only; its icon still uses (i * 3) % 5, so row 2 shows icon 1.
            VoteSortBean bean1 = list.get(i);
            holder.mText1.setText(bean1.getText());
            holder.mLayout1.setTag(bean1);
            holder.mImg1.setImageResource(indexs[(i * 3) % indexs.length]);
        }

        private void setLayout2(int i, ViewHolder holder) {
            // Row i holds items 2i and 2i + 1; row 1 holds items 2 and 3 with icons 3 and 4.
            int index1 = i * 2;
            int index2 = i * 2 + 1;
            VoteSortBean bean1 = null;
            // A position past the end throws and leaves the bean null, which is how the last row
            // of an odd-sized list is detected.
            try {
                bean1 = list.get(index1);
            } catch (Exception e) {
            }
            VoteSortBean bean2 = null;
            try {
                bean2 = list.get(index2);
            } catch (Exception e) {
            }
            if (bean1 != null) {
                holder.mText1.setText(bean1.getText());
                holder.mLayout1.setTag(bean1);
                holder.mImg1.setImageResource(indexs[i * 3 % indexs.length]);
            }
            if (bean2 != null) {
                holder.mLayout2.setVisibility(View.VISIBLE);
                holder.mImg2.setImageResource(indexs[(i * 3 + 1) % indexs.length]);
                holder.mText2.setText(bean2.getText());
                holder.mLayout2.setTag(bean2);
            } else {

                // INVISIBLE rather than GONE keeps the empty cell's space so the last row stays
                // aligned with full rows; a recycled row is made VISIBLE again when it gets a
                // bean.
                holder.mLayout2.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * Row i holds items 3i to 3i + 2 with icons chosen by item position modulo five, so row 1
         * (items 3, 4, 5) shows icons 3, 4 and 0.
         */
        private void setLayout3(int i, ViewHolder holder) {
            VoteSortBean bean1 = null;
            try {
                bean1 = list.get(i * 3);
            } catch (Exception e) {
            }
            VoteSortBean bean2 = null;
            try {
                bean2 = list.get(i * 3 + 1);
            } catch (Exception e) {
            }
            VoteSortBean bean3 = null;
            try {
                bean3 = list.get(i * 3 + 2);
            } catch (Exception e) {
            }
            // The first cell always has an item because getCount never yields a row past the data,
            // so it has no hidden case.
            if (bean1 != null) {
                holder.mText1.setText(bean1.getText());
                holder.mLayout1.setTag(bean1);
                setImageResource(holder.mImg1, indexs[(i * 3) % indexs.length]);
            }
            if (bean2 != null) {
                holder.mLayout2.setVisibility(View.VISIBLE);
                holder.mText2.setText(bean2.getText());
                holder.mLayout2.setTag(bean2);
                setImageResource(holder.mImg2, indexs[(i * 3 + 1) % indexs.length]);
            } else {

                holder.mLayout2.setVisibility(View.INVISIBLE);
            }
            if (bean3 != null) {
                holder.mLayout3.setVisibility(View.VISIBLE);
                holder.mText3.setText(bean3.getText());
                holder.mLayout3.setTag(bean3);
                setImageResource(holder.mImg3, indexs[(i * 3 + 2) % indexs.length]);
            } else {

                holder.mLayout3.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * An OutOfMemoryError while decoding the icon is swallowed, leaving the cell's previous
         * image in place.
         */
        private void setImageResource(ImageView image, int rid) {
            try {
                image.setImageResource(rid);
            } catch (OutOfMemoryError e) {

            }
        }

        /**
         * Caches the three cells of a row and their image and text views so recycled rows skip
         * findViewById.
         */
        class ViewHolder {
            RelativeLayout mLayout1;
            RelativeLayout mLayout2;
            RelativeLayout mLayout3;
            ImageView mImg1;
            ImageView mImg2;
            ImageView mImg3;
            TextView mText1;
            TextView mText2;
            TextView mText3;
        }
    }

    private class IndexPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Page count follows mPicViews, which createHeaderViews rebuilds before setting a new
            // adapter.
            return mPicViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity comparison
            // matches a page to its view.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A position past the current list, possible after the list was rebuilt with fewer
            // pages, falls back to removing the view the pager handed in.
            if (position < mPicViews.size()) {
                ((ViewPager) container).removeView(mPicViews.get(position));
            } else {
                ((ViewPager) container).removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page views are kept in mPicViews and reused rather than inflated here.
            final View v = mPicViews.get(position);
            // A view still attached to a parent is not added again, since a view can have only one
            // parent; it is only logged and still returned as the page key.
            if (v.getParent() != null) {
                Log.e("debug", "v.getParent():" + v.getParent().getClass().getSimpleName());
            } else {
                ((ViewPager) container).addView(v, 0);
            }
            return v;
        }
    }
}
