// Stand-in for Tencent's bundled ijkplayer interface com.tencent.ijk.media.player.misc.IMediaDataSource.
package com.tencent.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
