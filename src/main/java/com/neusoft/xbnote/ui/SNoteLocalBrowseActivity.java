/*
 * Shows a sequence of local images picked by a seek bar or by left and right buttons, plus a
 * bookmark panel that can be toggled, expanded and collapsed. The work is split across overridden
 * hooks: loadViewLayout sets the layout, findViewById binds the views, setListener wires the seek
 * bar and click targets, and processLogic sets the seek range, fills the bookmark list and loads
 * the animations. processLogic and setListener use fields that findViewById assigns, so they
 * depend on it running first. The seek bar's progress is the shared index into picData. Collapsing
 * the bookmark list plays an animation, then a background thread waits and posts to mUIHandler,
 * which swaps the list for the shrunk bookmark view.
 */
package com.neusoft.xbnote.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.BookMarkListAdapter;
import com.neusoft.xbnote.model.BookMark;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地浏览界面
 */
public class SNoteLocalBrowseActivity extends BaseActivity {

    private ImageView imageView = null;
    private SeekBar seekBar = null;
    private Button left_btn;
    private Button right_btn;
    private ListView bookmark_listview; // 书签listview
    private LinearLayout bookmark_liner; // 书签图片的线性布局
    private ImageView deletle_img; // 删除图片
    private RelativeLayout delete_relate;
    private ImageView delete_yes;

    /**
     * Holds 14 entries, indices 0 to 13, matching seekBar.setMax(13) and the right-button limit of
     * 13; progress indexes this array directly, so a change in its length needs both of those
     * values updated.
     */
    private int[] picData = {R.drawable.pic_0, R.drawable.pic_4, R.drawable.pic_0, R.drawable.pic_4, R.drawable.pic_0, R.drawable.pic_4, R.drawable.pic_0, R.drawable.pic_4, R.drawable.pic_0, R.drawable.pic_4, R.drawable.pic_0, R.drawable.pic_4, R.drawable.pic_0, R.drawable.pic_4};
    private BookMarkListAdapter bookMarkListAdapter;
    private BookMark bookMark;
    private LinearLayout img_liner;
    private LinearLayout local_browse_bookmark_liner;
    private TextView bookmark_text;
    private ImageView bookmark_img;
    private LinearLayout shrink_bookmark;
    private LinearLayout bookmark_list_liner;
    private ImageView book_mark_list_extend;
    private Animation top_to_bottom_animation; // 从上向下的动画
    private Animation bottom_to_top_animation; // 从下向上的动画
    private Animation left_to_right_animation; // 从左向右的动画
    private Animation right_to_left_animation; // 从右向左的动画
    private boolean flag_bookmark = false;
    /**
     * Tracks whether the bookmark button is in its pressed state; each click on
     * local_browse_bookmark_liner flips it.
     */
    private boolean is_add_bookmark = false;
    /**
     * Message code that the waiting thread sends once the collapse delay has passed.
     */
    private static final int ANIMATION_SUCCESS = 0x0000;

    // 收起动画结束后隐藏书签列表，显示收缩后的书签
    Handler mUIHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ANIMATION_SUCCESS:
                    bookmark_list_liner.setVisibility(View.GONE);
                    shrink_bookmark.setVisibility(View.VISIBLE);
                    break;
            }
        }

        ;
    };

    @Override
    protected void loadViewLayout() {
        // The layout must be set before the findViewById lookups, or they find no views.
        setContentView(R.layout.local_browse);
    }

    @Override
    protected void findViewById() {
        imageView = (ImageView) findViewById(R.id.local_browse_img);
        seekBar = (SeekBar) findViewById(R.id.local_browse_seek);
        left_btn = (Button) findViewById(R.id.local_browse_left);
        right_btn = (Button) findViewById(R.id.local_browse_right);
        bookmark_listview = (ListView) findViewById(R.id.local_browse_bookmark_list);
        bookmark_liner = (LinearLayout) findViewById(R.id.bookmark_liner);
        // Looks up the same id as bookmark_liner, so both fields refer to one view; the click
        // listener is registered through this one.
        img_liner = (LinearLayout) findViewById(R.id.bookmark_liner);
        deletle_img = (ImageView) findViewById(R.id.local_browse_deletle);
        delete_relate = (RelativeLayout) findViewById(R.id.local_browse_delete_relate);
        delete_yes = (ImageView) findViewById(R.id.local_browse_delete_yes);
        local_browse_bookmark_liner = (LinearLayout) findViewById(R.id.local_browse_bookmark_liner);
        bookmark_text = (TextView) findViewById(R.id.local_browse_bookmark_text);
        bookmark_img = (ImageView) findViewById(R.id.local_browse_bookmark_img);
        shrink_bookmark = (LinearLayout) findViewById(R.id.shrink_bookmark);
        bookmark_list_liner = (LinearLayout) findViewById(R.id.bookmark_list_liner);
        book_mark_list_extend = (ImageView) findViewById(R.id.book_mark_list_extend);

    }

    @Override
    protected void setListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reads progress from the bar itself; this also runs when onClickEvent calls
                // setProgress, with fromUser false, so button steps redraw the image here as well.
                imageView.setImageResource(picData[seekBar.getProgress()]);
            }
        });
        // All these views send their clicks to this activity as the listener.
        left_btn.setOnClickListener(this);
        right_btn.setOnClickListener(this);
        img_liner.setOnClickListener(this);
        deletle_img.setOnClickListener(this);
        delete_yes.setOnClickListener(this);
        local_browse_bookmark_liner.setOnClickListener(this);
        shrink_bookmark.setOnClickListener(this);
        book_mark_list_extend.setOnClickListener(this);

    }

    @Override
    public void onClickEvent(View v) {
        // The current progress is the image index; for example at 5 a left click gives 4, shows
        // picData[4] and moves the bar to 4.
        int seekId = seekBar.getProgress();
        switch (v.getId()) {
            case R.id.local_browse_left: // 向左键被点击
                // At index 0 the left click does nothing, keeping the index from reaching -1.
                if (seekId != 0) {
                    seekId--;
                    imageView.setImageResource(picData[seekId]);
                    seekBar.setProgress(seekId);
                }
                break;
            case R.id.local_browse_right: // 向右键被点击
                // 13 is the last index of picData, so at the end the right click does nothing.
                if (seekId != 13) {
                    seekId++;
                    imageView.setImageResource(picData[seekId]);
                    seekBar.setProgress(seekId);
                }
                break;
            case R.id.local_browse_deletle: // 删除图片被点击
                // Shows the delete confirmation overlay; the confirm click below only hides it
                // again.
                delete_relate.setVisibility(View.VISIBLE);
                break;
            case R.id.local_browse_delete_yes: // 确定按钮被点击
                delete_relate.setVisibility(View.GONE);
                break;
            case R.id.local_browse_bookmark_liner: // 书签按钮被点击
                // First click highlights the text in orange (ARGB 0xfff8941f), swaps the icon and
                // shows the shrunk bookmark tab; the next click restores white text and the plain
                // icon and hides the tab.
                if (!is_add_bookmark) {
                    bookmark_text.setTextColor(0xfff8941f);
                    bookmark_img.setImageResource(R.drawable.bookmark_press);
                    is_add_bookmark = true;
                    shrink_bookmark.setVisibility(View.VISIBLE);
                } else if (is_add_bookmark) {
                    bookmark_text.setTextColor(0xffffffff);
                    bookmark_img.setImageResource(R.drawable.bookmark);
                    is_add_bookmark = false;
                    shrink_bookmark.setVisibility(View.GONE);
                }

                break;
            case R.id.shrink_bookmark:
                // Expanding shows the list, hides the shrunk tab and slides the list in.
                bookmark_list_liner.setVisibility(View.VISIBLE);
                shrink_bookmark.setVisibility(View.GONE);
                bookmark_list_liner.startAnimation(left_to_right_animation);
                break;
            case R.id.book_mark_list_extend:
                // The list stays visible while it slides out; it is hidden only when the handler
                // message arrives.
                bookmark_list_liner.startAnimation(right_to_left_animation);

                // 等待动画播放完毕后通知界面收起书签列表
                new Thread() {
                    public void run() {
                        try {
                            // The wait is a fixed 2000 ms, not read from the animation's duration;
                            // if the sleep is interrupted the catch skips the message and the list
                            // stays shown.
                            sleep(2000);
                            mUIHandler.obtainMessage(ANIMATION_SUCCESS).sendToTarget();
                        } catch (Exception e) {

                        }
                    }

                    ;
                }.start();
                break;
        }


    }

    /**
     * Builds four sample bookmarks with fixed page labels and relative time strings; the bookMark
     * field is reused for each one and ends up pointing at the last.
     */
    private List<BookMark> getData() {
        List<BookMark> list = new ArrayList<BookMark>();
        bookMark = new BookMark();
        bookMark.setPageNumber("第5页");
        bookMark.setTime("刚刚");
        list.add(bookMark);

        bookMark = new BookMark();
        bookMark.setPageNumber("第10页");
        bookMark.setTime("10分钟前");
        list.add(bookMark);

        bookMark = new BookMark();
        bookMark.setPageNumber("第20页");
        bookMark.setTime("1小时前");
        list.add(bookMark);

        bookMark = new BookMark();
        bookMark.setPageNumber("第100页");
        bookMark.setTime("2天前");
        list.add(bookMark);

        return list;
    }

    @Override
    protected void processLogic() {
        // A max of 13 gives 14 positions, 0 to 13, one for each picData entry.
        seekBar.setMax(13);
        // The adapter is built once from getData, so the list shows the four sample bookmarks.
        bookMarkListAdapter = new BookMarkListAdapter(mContext, getData());
        bookmark_listview.setAdapter(bookMarkListAdapter);
        top_to_bottom_animation = AnimationUtils.loadAnimation(this, R.anim.top_to_bottom);
        bottom_to_top_animation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top);
        // These two animations are the ones played by the expand and collapse clicks in
        // onClickEvent.
        left_to_right_animation = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
        right_to_left_animation = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
    }

}
