/*
 * Shows a pager of zoomable images taken from a "urls" array or a single "url" in the bundle,
 * starting at "position" with an index label such as 3/10. Each page picks its path by file
 * extension. Known image types go through loadImgWithGif, which uses a local path directly or
 * downloads into an MD5-named file under Variable.FILE_PATH and reuses that file on later views;
 * other URLs are handed to ImageLoaderUtil. Pages shown from a file get a long-press menu to save
 * or copy the address, and a click on a page closes the viewer.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.ui.views.ProgressView;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.widget.fimg.zoom.PhotoView;
import com.zenbefen.android.widget.fimg.zoom.PhotoViewAttacher;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ImageViewerActivity extends BaseActivity {

    private MyViewPager viewpager;
    private TextView tv_index;
    private String url;
    private String[] urls;
    private View image_viewer_layout;
    private boolean noWifiShowPic;
    private Animation animation;
    private FinalHttp finalHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        urls = (String[]) bundle.getSerializable("urls");
        int position = bundle.getInt("position", 0);
        url = bundle.getString("url");
        // With neither urls nor url there is nothing to show, so the activity closes; a lone url
        // becomes a one-element array.
        if (urls == null || urls.length == 0) {
            if (TextUtils.isEmpty(url)) {
                finish();
                return;
            }
            urls = new String[] { url };
        }

        noWifiShowPic = bundle.getBoolean("noWifiShowPic", false);
        // Off Wi-Fi with NO_WIFI_NO_PIC on, the caller's flag decides; in every other case images
        // load. For example, on mobile data with NO_WIFI_NO_PIC true and no flag passed,
        // noWifiShowPic is false and downloads are skipped.
        noWifiShowPic = !Util.isWifi(mContext) && Variable.NO_WIFI_NO_PIC ? noWifiShowPic : true;
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        image_viewer_layout = LayoutInflater.from(this).inflate(R.layout.image_viewer_layout, null);
        setContentView(image_viewer_layout);
        viewpager = (MyViewPager) findViewById(R.id.viewpager);
        tv_index = (TextView) findViewById(R.id.tv_index);

        // Scales from nothing to full size around the centre over 200 ms and keeps the end state.
        animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);

        finalHttp = Util.getFinalHttp();

        viewpager.setAdapter(new MyPhotoAdapter());
        viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so page 0 of 5 reads 1/5.
                tv_index.setText(String.valueOf(position + 1) + "/" + urls.length);
            }
        });
        tv_index.setText((position + 1) + "/" + urls.length);
        viewpager.setCurrentItem(position);
    }

    public class MyPhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            LogUtil.d("url:" + urls[position]);
            String tUrl = urls[position] + "";
            String tUrlOr = tUrl + "";
            if (tUrl.contains("?")) {
                tUrl = tUrl.substring(0, tUrl.lastIndexOf("?"));
            }
            final String picUrl = tUrl;
            // With no dot in the URL, lastIndexOf returns -1, so picType becomes the whole URL and
            // the page goes to loadImgWithUrl.
            final String picType = picUrl.substring(picUrl.lastIndexOf(".") + 1);
            RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.image_viewer_item, null);
            view.setOnClickListener(onclickListener);
            final ProgressView progressView = (ProgressView) view.findViewById(R.id.progressView);
            final PhotoView image_viewer_img = (PhotoView) view.findViewById(R.id.image_viewer_img);
            // Known image extensions take the file path with its long-press menu; everything else
            // is loaded by URL with the query kept.
            if (!isPicture(picType)) {
                loadImgWithUrl(tUrlOr, progressView, image_viewer_img);
            } else {
                loadImgWithGif(picUrl, picType, progressView, image_viewer_img);
            }
            ((ViewPager) collection).addView(view, 0);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild its pages on a data change; saveState below
            // returns null, so the adapter keeps no state of its own.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    private View.OnClickListener onclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void left2Right() {
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Shows the view at once and hides the progress view; the loader is given the URL and a
     * loading placeholder, and no download progress is shown here.
     */
    public void loadImgWithUrl(String picUrl, ProgressView progressView, PhotoView image_viewer_img) {
        image_viewer_img.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        ImageLoaderUtil.loadingImg(mContext, image_viewer_img,
                ImageLoaderUtil.setImageLoadMap(picUrl, ImageLoaderUtil.loading_400, 0, 0, 0, 0), null);
    }

    public void loadImgWithGif(final String picUrl, final String picType, final ProgressView progressView,
            final PhotoView image_viewer_img) {
        // A non-empty value without an http or https scheme is treated as a local file path and
        // shown directly.
        if (!TextUtils.isEmpty(picUrl) && !picUrl.startsWith("http://") && !picUrl.startsWith("https://")) {
            initFile(picType, picUrl, picUrl, image_viewer_img, progressView);
        } else {
            try {
                File dir = new File(Variable.FILE_PATH);// 文件夹需要创建一下，不然会提示找不到路径
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The cache name is the MD5 of the query-free URL plus the extension, so the same
                // picture maps to the same file and is downloaded only once.
                final File file = new File(Variable.FILE_PATH, Util.md5(picUrl) + "." + picType);
                if (file.exists()) {
                    initFile(picType, file.getPath(), picUrl, image_viewer_img, progressView);
                } else {
                    // With image loading off, the progress view is hidden and the page stays
                    // empty.
                    if (!noWifiShowPic) {
                        progressView.setVisibility(View.GONE);
                        return;
                    }
                    finalHttp.download(picUrl, file.getPath(), new AjaxCallBack<File>() {
                        @Override
                        public void onLoading(long count, long current) {
                            // A reply without its length (count 0) leaves the progress as it is.
                            if (count > 0) {
                                // Multiplying before dividing keeps the percentage; e.g. 512 of
                                // 2048 bytes gives 25, where 512/2048*100 in long arithmetic would
                                // give 0.
                                progressView.setProgress((int) (current * 100 / count));
                            }
                        }

                        @Override
                        public void onSuccess(File file, String url) {
                            initFile(picType, file.getPath(), picUrl, image_viewer_img, progressView);
                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            showToast("图片下载失败", 101);
                            progressView.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (Exception e) {
                showToast("图片下载失败", 101);
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the image from filePath and attaches the long-press menu and tap-to-close. Option 0
     * copies nothing: the file already sits at filePath, so it only reports that path and passes
     * it to Util.updateGallery. Option 1 puts the trimmed picUrl on the clipboard.
     */
    private void initFile(String picType, final String filePath, final String picUrl, final PhotoView image_viewer_img,
            ProgressView progressView) {
        image_viewer_img.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        ImageLoaderUtil.loadingImg(mContext, new File(filePath), image_viewer_img, ImageLoaderUtil.loading_400);

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                MMAlert.showAlert(mContext, "", new String[] { "下载图片", "复制图片地址" }, null, new MMAlert.OnAlertSelectId() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                        case 0: // 下载
                            showToast("图片已保存到 " + filePath, 102);
                            Util.updateGallery(ImageViewerActivity.this, filePath);
                            break;
                        case 1: // 复制
                            try {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText((picUrl + "").trim());
                                showToast("图片地址已复制", 102);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                        }
                    }
                });
                // Returning false leaves the long press unconsumed.
                return false;
            }

        };
        image_viewer_img.setOnLongClickListener(longClickListener);
        image_viewer_img.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }

    /**
     * Compares the lower-cased extension against a fixed list of image types; null or empty input
     * gives false, and e.g. PNG matches png.
     */
    public static boolean isPicture(String picType) {
        String[] imageTypes = { "bmp", "dib", "gif", "jfif", "jpe", "jpeg", "jpg", "png", "tif", "tiff", "ico" };
        boolean result = false;
        for (int i = 0; i < imageTypes.length; i++) {
            if (!TextUtils.isEmpty(picType) && imageTypes[i].equals(picType.toLowerCase())) {
                result = true;
                break;
            }
        }
        return result;
    }

}
