/*
 * Reads an encrypted image from the app's assets under flags/, decrypts it with a fixed AES key
 * while streaming, and decodes the plaintext into a Bitmap. Each step prints and swallows its own
 * checked exception and carries on with what it has. The result is null when BitmapFactory cannot
 * decode the stream.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class FlagBitmapLoader {
    @SuppressLint("GetInstance")
    public static Bitmap loadFlagBitmap(Context context, String fileName) {
        String filePath = "flags/" + fileName;
        AssetFileDescriptor afd = null;
        try {
            // openFd works only for assets stored uncompressed in the package, and otherwise
            // throws.
            afd = context.getAssets().openFd(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileInputStream fis = null;
        try {
            assert afd != null;
            fis = afd.createInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] decodedBytes = Base64.decode("WXeqwDEolJoKND6pqTtwUQ==", Base64.DEFAULT);

        // The whole decoded array becomes the AES key.
        SecretKeySpec skeySpec = new SecretKeySpec(decodedBytes, 0, decodedBytes.length, "AES");
        Cipher cipher = null;
        try {
            // The bare "AES" transformation lets the provider choose mode and padding, so the
            // asset must have been encrypted with the same choice.
            cipher = Cipher.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        try {
            assert cipher != null;
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        // Decryption happens as BitmapFactory reads, so the plaintext is never held as a separate
        // byte array.
        CipherInputStream cis = new CipherInputStream(fis, cipher);

        Bitmap bitmap = BitmapFactory.decodeStream(cis, null, null);

        try {
            // Closing the cipher stream also closes the asset stream beneath it.
            cis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}
