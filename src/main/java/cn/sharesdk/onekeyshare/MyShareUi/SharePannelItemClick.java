/*
 * Callback that receives the grid position of the tapped share panel icon.
 */
package cn.sharesdk.onekeyshare.MyShareUi;

public interface SharePannelItemClick{
    void itemClick(int position);
}
