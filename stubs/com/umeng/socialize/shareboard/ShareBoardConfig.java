// Stand-in for Umeng's share SDK (a social share service): how the share board looks. The plain
// board of the stand-in honours the cancel button; position and item shape are taken and unused.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int SHAREBOARD_POSITION_CENTER = 1;
    public static final int BG_SHAPE_CIRCULAR = 1;

    public boolean cancelButtonVisible;

    public void setShareboardPostion(int position) {
    }

    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setCancelButtonVisibility(boolean visible) {
        cancelButtonVisible = visible;
    }
}
