/*
 * Plugs MediaRoom items into the shared image grid by reading each item's image URL and title.
 * ImageGridAdapter does all the inflating, sizing and binding of cells.
 */
package com.prisavex.ksasummit_android.Adpaters;

import android.content.Context;

import com.prisavex.ksasummit_android.Models.MediaRoom;

import java.util.List;

public class MediaRoomGridAdapter extends ImageGridAdapter<MediaRoom> {

    public MediaRoomGridAdapter(Context context, List<MediaRoom> mediaRoomList, int itemHeight) {
        super(context, mediaRoomList, itemHeight);
    }

    @Override
    protected String getImage(MediaRoom mediaRoom) {
        return mediaRoom.getImage();
    }

    @Override
    protected String getTitle(MediaRoom mediaRoom) {
        return mediaRoom.getTitle();
    }
}
