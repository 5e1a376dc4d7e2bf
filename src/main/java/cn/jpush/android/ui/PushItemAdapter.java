/*
 * Array adapter that builds each row of a push-message list entirely in code. A static initializer
 * fills a three-entry string table that later serves as asset names and as an exception message.
 * getView reuses the supplied view only when its tag is the same PushMessage object as the row.
 * Otherwise it builds a framed card: a nine-patch background from an asset, a header with the app
 * icon and two title lines, and a footer with three star images on the left and a time field on
 * the right. Each row's message is assumed to be an AppMessage.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.data.AppMessage;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.LogUtil;
import cn.jpush.android.util.PushUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PushItemAdapter extends ArrayAdapter<PushMessage> {
    /**
     * Filled once by the static initializer; index 2 names the background asset, index 1 the star
     * asset, and index 0 is the message thrown when the background cannot be decoded.
     */
    private static final String[] strings;
    static {
        String[] strs = new String[3];
        String str = "";
        int index = 0;
        // param drives a small state machine: -1 writes index 0 and moves to index 1, 0 writes
        // index 1 and moves to index 2, and 1 writes index 2 and leaves the loop, so the loop body
        // runs exactly three times.
        int param = -1;
        out: {
            do {
                {
                    // each character is XOR-ed with a five-value rolling key
                    char[] chars = str.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        char c = chars[i];
                        int t;
                        // The key value depends only on the character's position modulo 5, so each
                        // key value is reused every fifth character; XOR is its own inverse, so
                        // the same loop both encodes and decodes.
                        switch(i%5) {
                            case 0: {
                                t = 76;
                                break;
                            }
                            case 1: {
                                t = 69;
                                break;
                            }
                            case 2: {
                                t = 72;
                                break;
                            }
                            case 3: {
                                t = 1;
                                break;
                            }
                            default: {
                                t = 3;
                                break;
                            }
                        }

                        chars[i] = (char)(c ^ t);
                    }
                    // intern() makes each entry the pooled instance of that text.
                    strs[index] = new String(chars).intern();
                    switch(param){
                        case 0: {
                            index = 2;
                            str = "";
                            param = 1;
                            break;
                        }
                        case 1: {
                            break out;
                        }
                        default: {
                            index = 1;
                            str = "";
                            param = 0;
                        }
                    }
                }
            } while (true);
        }
        strings= strs;
    }

    /**
     * Used for resources, assets, dp conversion and the creation of every child view in getView.
     */
    private Context context    = null;
    
    public PushItemAdapter(Context context, int textViewResourceId, List<PushMessage> objects) {
        // The textViewResourceId argument is not used and Integer.MIN_VALUE is passed instead;
        // getView is overridden and never calls the base implementation, so that id is never
        // inflated by it.
        super(context, Integer.MIN_VALUE, objects);

        this.context    = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is kept only if its tag is the very PushMessage instance at this
        // position, compared by reference; any other view, including one from another row, is
        // replaced by a newly built one.
        if (convertView == null || convertView.getTag() != getItem(position)) {
            PushMessage message = getItem(position);

            LinearLayout rootView;

            Resources res = context.getResources();

            // Sizes converted from dp to px: 45 for the square icon, 5 for the inner padding and
            // 18 for each star.
            int w = PushUtils.dipToPx(context, 45);
            int m = PushUtils.dipToPx(context, 5);
            int star = PushUtils.dipToPx(context, 18);

            // outside
            FrameLayout frameLayout = new FrameLayout(context);
            // The outer FrameLayout is the row that gets returned, and its tag holds the message,
            // which is what the reuse test above compares against.
            convertView = frameLayout;
            frameLayout.setTag(message);

            rootView = new LinearLayout(context);
            rootView.setPadding(m, m, m, m);
            rootView.setOrientation(LinearLayout.VERTICAL);

            // Only IOException is caught, so a missing asset just leaves the frame without a
            // background; a file that opens but does not decode raises a RuntimeException that is
            // not caught here and propagates out of getView.
            try {
                final InputStream inputStream = context.getResources().getAssets().open(strings[2]);
                final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if(bitmap == null) {
                    throw new RuntimeException(strings[0]);
                }
                // getNinePatchChunk reads the nine-patch stretch data embedded in the decoded
                // bitmap, which the NinePatch and its drawable use to stretch the background.
                NinePatch patch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
                NinePatchDrawable drawable = new NinePatchDrawable(res, patch);
                frameLayout.setBackgroundDrawable(drawable);
                inputStream.close();
            } catch (IOException e) {
            }

            // head layout
            LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout headerView = new LinearLayout(context);
            headerView.setOrientation(LinearLayout.HORIZONTAL);
            rootView.addView(headerView, rootParams);

            // icon
            // set default
            final ImageView iconView = new ImageView(context);
            // The green fill stays visible in place of the icon when the icon file cannot be
            // decoded, since setImageBitmap is then skipped.
            iconView.setBackgroundColor(Color.GREEN);

            // set scale type to center crop
            iconView.setScaleType(ScaleType.CENTER_CROP);

            // Unchecked downcast: a PushMessage that is not an AppMessage throws
            // ClassCastException here.
            final AppMessage appMessage = (AppMessage) message;

            // decodeFile returns null for a missing or unreadable file rather than throwing, so
            // the null check below is the only guard needed.
            final Bitmap bitmap = BitmapFactory.decodeFile(appMessage.appInfo.iconPath);
            if(bitmap != null) {
                iconView.setImageBitmap(bitmap);
            }

            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(w, w);
            headerView.addView(iconView, iconParams);

            // title and sub title
            LinearLayout titleContainer = new LinearLayout(context);
            titleContainer.setOrientation(LinearLayout.VERTICAL);

            // Both the main title and the subtitle show messageId; each is a single line cut off
            // with an ellipsis at the end.
            TextView mainTitle = new TextView(context);
            mainTitle.setTextSize(22);
            mainTitle.setSingleLine();
            mainTitle.setEllipsize(TruncateAt.END);
            mainTitle.setText(message.messageId);
            titleContainer.addView(mainTitle);

            TextView subTitle = new TextView(context);
            subTitle.setSingleLine();
            subTitle.setEllipsize(TruncateAt.END);
            subTitle.setText(message.messageId);
            titleContainer.addView(subTitle);

            LinearLayout.LayoutParams titleParams = new
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Centres the title block vertically beside the icon, with a 5 dp margin on each side.
            titleParams.gravity = Gravity.CENTER_VERTICAL;
            titleParams.leftMargin = PushUtils.dipToPx(context, 5);
            titleParams.rightMargin = PushUtils.dipToPx(context, 5);
            headerView.addView(titleContainer, titleParams);

            // stars and time
            final RelativeLayout footerLayout = new RelativeLayout(context);

            // star
            LinearLayout.LayoutParams starParams= new LinearLayout.LayoutParams(
                    star, star);

            LinearLayout starLayout = new LinearLayout(context);
            starLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Three identical star images are added; each pass opens and decodes the star asset
            // again, and a failed open leaves that star's ImageView empty but still adds it.
            for(int i = 0;i < 3;i ++) {
                ImageView starView = new ImageView(context);
                
                try {
                    Bitmap icon = BitmapFactory.decodeStream(context.getAssets().open(strings[1]));
                    starView.setImageBitmap(icon);
                } catch (IOException e) {
                    PushItemAdapter.class.getSimpleName();
                    e.getMessage();
                    LogUtil.resume();
                }
                
                starLayout.addView(starView, starParams);
            }
            RelativeLayout.LayoutParams starRP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, so these rules pin the stars to the left edge and centre
            // them vertically; the time view below gets the same treatment on the right.
            starRP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            starRP.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            footerLayout.addView(starLayout, starRP);

            // time
            final TextView timeView = new TextView(context);

            RelativeLayout.LayoutParams timeRP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            timeRP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            timeRP.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            footerLayout.addView(timeView, timeRP);

            // Full width, so the left and right alignment rules above span the whole row.
            LinearLayout.LayoutParams footerLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            footerLP.topMargin = PushUtils.dipToPx(context, 5);
            rootView.addView(footerLayout, footerLP);

            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.gravity = Gravity.CENTER;
            // One 2 dp margin is computed and copied to all four sides of the card inside the
            // frame.
            frameLayoutParams.topMargin = PushUtils.dipToPx(context, 2);
            frameLayoutParams.leftMargin = frameLayoutParams.topMargin;
            frameLayoutParams.bottomMargin = frameLayoutParams.topMargin;
            frameLayoutParams.rightMargin = frameLayoutParams.topMargin;
            frameLayout.addView(rootView, frameLayoutParams);
        }

        // Either the reused view, returned untouched, or the newly built frame.
        return convertView;
    }
}
