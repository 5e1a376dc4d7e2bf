/*
 * Shows the sub-messages of a PushMessage from the launching Intent as a two-column grid. onCreate
 * reads the message stored under the tag key. It binds the message's subMessages list both to a
 * PushItemAdapter, for display, and to a ListItemClickListener, for taps, so both work on the same
 * list. The grid then becomes the whole content view.
 */
package cn.jpush.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.LogUtil;

import java.util.List;

public class ListViewActivity extends Activity
{

    private PushMessage message;

    public ListViewActivity()
    {
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        LogUtil.release();
        super.onCreate(bundle);
        if(getIntent() != null)
        {
            message = (PushMessage)getIntent().getSerializableExtra(tag);
            PushMessage pushmessage = message;
            LogUtil.release();
            GridView gridview = new GridView(getApplicationContext());
            gridview.setNumColumns(2);
            List<PushMessage> list = pushmessage.subMessages;
            PushItemAdapter pushitemadapter = new PushItemAdapter(this, Integer.MIN_VALUE, list);
            gridview.setAdapter(pushitemadapter);
            ListItemClickListener listitemclicklistener = new ListItemClickListener(this, list);
            gridview.setOnItemClickListener(listitemclicklistener);
            setContentView(gridview);
            return;
        } else
        {
            // With no Intent, nothing is set as content and the activity is not finished, so it
            // stays open with no view.
            LogUtil.pause();
            return;
        }
    }

    private final static String tag;

    // XOR-decode the string constant with a five-byte key
    static {
        char chars[] = "".toCharArray();
        int i = 0;
        // The length check keeps the do-while from indexing into an empty array. Keys cycle by i %
        // 5, so index 5 uses the case 0 key '!'.
        if (chars.length > 0) do
        {
            char key;
            switch(i % 5)
            {
            default:
                key = 'B';
                break;

            case 0: // '\0'
                key = '!';
                break;

            case 1: // '\001'
                key = '\177';
                break;

            case 2: // '\002'
                key = '}';
                break;

            case 3: // '\003'
                key = '\'';
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while(i < chars.length);
        tag = (new String(chars)).intern();
    }
}
