/*
 * Serves media opened from a content Uri to the player through IMediaDataSource by reading the
 * whole content into memory. Positioned reads are then answered from that byte array. create opens
 * the descriptor, getSize loads the bytes on its first call and returns the descriptor's length,
 * readAt copies slices, and close releases both. readAt reads mMediaBytes, so getSize must have
 * run before any read.
 */
package com.zalnotra.weplayer.weplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.tencent.ijk.media.player.misc.IMediaDataSource;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class RawDataSourceProvider implements IMediaDataSource
{
    private AssetFileDescriptor mDescriptor;
    private byte[] mMediaBytes;
    public RawDataSourceProvider(AssetFileDescriptor fileDescriptor)
    {
        mDescriptor = fileDescriptor;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size)
    {
        // Returns -1, meaning no more data, once position is at or past the end. With 1000 bytes,
        // position 1000 gives 1001 > 1000.
        long totalLength = position + 1;
        if (totalLength > mMediaBytes.length)
        {
            return -1;
        }
        // A read reaching the end is shortened. With 1000 bytes, position 990 and size 64, length
        // becomes 10, so 10 bytes are copied and 10 is returned.
        if (size + position >= mMediaBytes.length)
        {
            int length = (int) (mMediaBytes.length - position);
            if (length > buffer.length)
            {
                length = buffer.length;
            }
            size = length;
        }
        System.arraycopy(mMediaBytes, (int) position, buffer, offset, size);
        return size;
    }

    @Override
    public long getSize() throws IOException
    {
        long len = mDescriptor.getLength();
        if (mMediaBytes == null)
        {
            // The content is loaded only on the first call; later calls reuse the array.
            mMediaBytes = readBytes(mDescriptor.createInputStream());
        }
        return len;
    }

    @Override
    public void close() throws IOException
    {
        if (mDescriptor != null)
        {
            mDescriptor.close();
        }
        // Clearing both fields releases the byte array, and a second close skips the descriptor.
        mDescriptor = null;
        mMediaBytes = null;
    }

    private byte[] readBytes(InputStream inputStream) throws IOException
    {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len;
        // Copies in 1 KB chunks until read signals the end of the stream with -1.
        while ((len = inputStream.read(buffer)) != -1)
        {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    public static RawDataSourceProvider create(final Context context, final Uri uri)
    {
        try
        {
            // Opened read-only. If the Uri cannot be opened the method returns null, so callers
            // must check the result.
            AssetFileDescriptor afd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            RawDataSourceProvider rawDataSourceProvider = new RawDataSourceProvider(afd);
            return rawDataSourceProvider;
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
