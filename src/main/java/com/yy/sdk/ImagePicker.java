/*
 * Opens Android's gallery picker for the game and reports the outcome back as a file path.
 * callFunction launches the pick intent, tagged with REQUEST_CODE. Later, onActivityResult ignores
 * results with any other request code. For a pick it copies the chosen content through the content
 * resolver into one fixed file and sends that file's absolute path. The singleton registers itself
 * with YYSDKCenter when it is first built.
 */
package com.yy.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.yy.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * callFunction("pickImage", ...) opens the system's image picker from GameActivity. The chosen
 * image is copied into the app's files folder and its path goes to the game as "onImagePicked";
 * a cancel sends an empty path.
 */
public class ImagePicker extends ICommonSDK {
    /**
     * Identifies this picker's results in onActivityResult, so another activity started with the
     * same number would be taken for a pick.
     */
    public static final int REQUEST_CODE = 7301;
    private static ImagePicker instance;

    /**
     * Registration happens in the constructor, so the first getInstance call is what puts the
     * picker on YYSDKCenter's list.
     */
    ImagePicker() {
        YYSDKCenter.onAddCommonSDK(this);
    }

    public static ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    @Override
    public String getSDKName() {
        return "ImagePicker";
    }

    @Override
    public boolean callFunction(String funcName, String params) {
        // Returns false for any other name, leaving that call unhandled here.
        if (funcName.compareTo("pickImage") != 0) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Returns at once; the picked image arrives later through onActivityResult.
        GameActivity.sGameActivity.startActivityForResult(intent, REQUEST_CODE);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        String path = "";
        // A cancel, a null intent or a missing URI all leave path empty.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            path = copyToFiles(data.getData());
        }
        // Sent for every result carrying this request code, so each answered pick produces exactly
        // one onImagePicked, possibly with an empty path.
        GameActivity.onGPEvent("onImagePicked", path);
    }

    /**
     * Returns the copy's path, or "" when the image can't be read.
     */
    private String copyToFiles(Uri uri) {
        // The file name is the same each time, so a new pick overwrites the previous copy, and a
        // path the game still holds then points to the newest image.
        File file = new File(GameActivity.sGameActivity.getFilesDir(), "picked_image");
        // try-with-resources closes both streams even when the copy throws.
        try (InputStream in = GameActivity.sGameActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("ImagePicker", "copy failed:" + e.getMessage());
            return "";
        }
    }
}
