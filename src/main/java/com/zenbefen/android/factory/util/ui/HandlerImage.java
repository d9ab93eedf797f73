package com.zenbefen.android.factory.util.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenbefen.android.factory.variable.Variable;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片处理: reduces a picture for upload and saves it.
 */
public class HandlerImage {

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /** The picture at path, decoded at a reduced scale (a power of 2) to fit 480x800; null if unreadable. */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels. For an unreadable file the
        // size is -1, sample stays 1, and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while one more halving would still reach 480 wide or 800 high. E.g.
        // 2000x1500: 2000/2=1000 and 2000/4=500 both reach 480, but 2000/8=250 and 1500/8=187 do
        // not, so sample 4 gives 500x375.
        while (options.outWidth / (sample * 2) >= MAX_WIDTH || options.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Saves the bitmap as a JPEG under Variable.FILE_PATH; its path, or "" when it could not be saved. */
    public static String saveBitmapToSD(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File file = new File(Variable.FILE_PATH, System.currentTimeMillis() + ".jpg");
        try {
            // Creates the Variable.FILE_PATH directory when it does not exist yet.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
