package com.dalraria.football.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import game.GameApplication;

public class ShareUtil {
    private static final String TAG = "ShareUtil";

    /**
     * Opens the system share sheet with the image and the text "tips url". The image is put in the
     * media store first; if that fails, only the text is shared.
     */
    public static void shareImage(String title, String tips, String url, Bitmap bitmap) {
        Context context = GameApplication.getInstance();
        String imageUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, tips);

        String text = TextUtils.isEmpty(url) ? tips : tips + " " + url;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (imageUri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Log.e(TAG, "shareImage: image not saved, sharing text only");
            intent.setType("text/plain");
        }

        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
