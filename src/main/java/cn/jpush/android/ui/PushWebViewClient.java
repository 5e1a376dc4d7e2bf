/*
 * WebView client that decides, for each link that a push message's page navigates to, whether to
 * hand it to another app, load it in the same view or leave it to the WebView. A static
 * initializer fills a 22-entry string table by running each entry through a position-based XOR
 * key. The entries then serve as intent actions, MIME types, extra keys, URL prefixes and
 * suffixes, and format and log text. shouldOverrideUrlLoading tests the message's openExternal
 * flag first, then URL suffixes, then two URL prefixes, and reports action 1016 for the message id
 * on three of those branches. The page lifecycle callbacks only defer to WebViewClient.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.PushConstants;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.LogUtil;

public final class PushWebViewClient extends WebViewClient {
    private static final String[] strings;
    static {
        // The loop body runs once per entry: param -1 fills index 0, each param k from 0 to 19
        // fills index k+1 and then sets index k+2, and param 20 fills index 21 and leaves the
        // loop, 22 passes in all.
        String[] strs = new String[22];
        String str = "";
        int index = 0;
        int param = -1;
        out: {
            do {
                {
                    // each character is XOR-ed with a five-value rolling key
                    char[] chars = str.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        char c = chars[i];
                        int t;
                        // Same position-modulo-5 XOR scheme as the adapter's string table, with
                        // its own five key values.
                        switch(i%5) {
                            case 0: {
                                t = 115;
                                break;
                            }
                            case 1: {
                                t = 105;
                                break;
                            }
                            case 2: {
                                t = 26;
                                break;
                            }
                            case 3: {
                                t = 127;
                                break;
                            }
                            default: {
                                t = 94;
                                break;
                            }
                        }

                        chars[i] = (char)(c ^ t);
                    }
                    strs[index] = new String(chars).intern();
                    switch(param){
                        case 0: {
                            index = 2;
                            str = "";
                            param = 1;
                            break;
                        }
                        case 1: {
                            index = 3;
                            str = "";
                            param = 2;
                            break;
                        }
                        case 2: {
                            index = 4;
                            str = "";
                            param = 3;
                            break;
                        }
                        case 3: {
                            index = 5;
                            str = "";
                            param = 4;
                            break;
                        }
                        case 4: {
                            index = 6;
                            str = "";
                            param = 5;
                            break;
                        }
                        case 5: {
                            index = 7;
                            str = "";
                            param = 6;
                            break;
                        }
                        case 6: {
                            index = 8;
                            str = "";
                            param = 7;
                            break;
                        }
                        case 7: {
                            index = 9;
                            str = "";
                            param = 8;
                            break;
                        }
                        case 8: {
                            index = 10;
                            str = "";
                            param = 9;
                            break;
                        }
                        case 9: {
                            index = 11;
                            str = "";
                            param = 10;
                            break;
                        }
                        case 10: {
                            index = 12;
                            str = "";
                            param = 11;
                            break;
                        }
                        case 11: {
                            index = 13;
                            str = "";
                            param = 12;
                            break;
                        }
                        case 12: {
                            index = 14;
                            str = "";
                            param = 13;
                            break;
                        }
                        case 13: {
                            index = 15;
                            str = "";
                            param = 14;
                            break;
                        }
                        case 14: {
                            index = 16;
                            str = "";
                            param = 15;
                            break;
                        }
                        case 15: {
                            index = 17;
                            str = "";
                            param = 16;
                            break;
                        }
                        case 16: {
                            index = 18;
                            str = "";
                            param = 17;
                            break;
                        }
                        case 17: {
                            index = 19;
                            str = "";
                            param = 18;
                            break;
                        }
                        case 18: {
                            index = 20;
                            str = "";
                            param = 19;
                            break;
                        }
                        case 19: {
                            index = 21;
                            str = "";
                            param = 20;
                            break;
                        }
                        case 20: {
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
     * The message whose page this client serves; its openExternal flag picks the first branch, and
     * its messageId is sent with each 1016 report.
     */
    private final PushMessage pushData;

    public PushWebViewClient(PushMessage pushData) {
        super();
        this.pushData = pushData;
    }

    /**
     * These three lifecycle callbacks add nothing to WebViewClient's own behaviour.
     */
    @Override
    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * The return value tells the WebView whether this client took over the URL: true stops the
     * WebView from loading it, and false lets it load normally.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        final Context context = view.getContext();

        final PushMessage pushData = this.pushData;

        new StringBuilder(strings[11]).append(url);

        // r starts at 1 (handled) and is set to 0 only on the strings[0] branch and the final
        // fall-through; an exception leaves it at 1, so a URL that fails partway through is still
        // reported as handled.
        int r = 1;

        LogUtil.release();

        try {
            // clickContent is strings[10] formatted with the URL and is the detail sent with each
            // 1016 report; a formatting error here jumps straight to the catch.
            final String clickContent = String.format(strings[10], url);

            // openExternal takes precedence over every URL test: the URL goes to another app
            // through an intent with action strings[9] and the parsed Uri, whatever form the URL
            // has.
            if (pushData.openExternal) {
                final Intent intent = new Intent(strings[9], Uri.parse(url));
                context.startActivity(intent);
                ServiceInterface.reportActionResult(pushData.messageId, 1016, clickContent, PushConstants.appContext);
            } else if(url.endsWith(strings[7])) {
                final Intent intent = new Intent(strings[9]);
                intent.setDataAndType(Uri.parse(url), strings[17]);
                view.getContext().startActivity(intent);
            } else if(url.endsWith(strings[8]) || url.endsWith(strings[4])) {
                final Intent intent = new Intent(strings[9]);
                intent.setDataAndType(Uri.parse(url), strings[2]);
                view.getContext().startActivity(intent);
            } else if (url.startsWith(strings[0])) {
                view.loadUrl(url);
                ServiceInterface.reportActionResult(pushData.messageId, 1016, clickContent, PushConstants.appContext);
                // loaded here, yet reported to the WebView as not handled
                r = 0;
            } else if (url != null && url.startsWith(strings[13])) {
                if(url.lastIndexOf(strings[18]) >= 0
                || url.startsWith(strings[13])) {

                } else if(url.indexOf("") > 0) {
                    url += strings[1];
                } else {
                    url += strings[15];
                }

                int i = url.indexOf("");

                String address = url.substring(0, i);
                String query = url.substring(i);

                new StringBuilder(strings[6]).append(address);

                LogUtil.init();

                new StringBuilder(strings[5]).append(query);
                LogUtil.init();

                Intent intent = null;

                // The address must split into exactly two parts, and the second becomes the only
                // recipient; any other count leaves intent null, so nothing is started, although
                // the 1016 report below is still sent.
                if(address.startsWith(strings[13])) {
                    final String[] addressParts = address.split("");
                    if(addressParts != null && addressParts.length == 2) {
                        // The subject runs from 6 characters past strings[21] up to strings[19],
                        // and the body from 9 characters past strings[19] to the end; if either
                        // marker is missing, indexOf returns -1, substring can throw, and the
                        // catch absorbs it with the URL counted as handled.
                        String subject = query.substring(query.indexOf(strings[21])+6, query.indexOf(strings[19]));
                        String body = query.substring(query.indexOf(strings[19])+9);

                        final String[] recipients = new String[] {
                                addressParts[1]
                        };

                        // Action strings[16] and type strings[14]; recipients go in as a String
                        // array under strings[20], the subject under strings[3] and the body under
                        // strings[12].
                        intent = new Intent(strings[16]);
                        intent.setType(strings[14]);
                        intent.putExtra(strings[20], recipients);
                        intent.putExtra(strings[3], subject);
                        intent.putExtra(strings[12], body);
                    }
                }

                if(intent != null) {
                    context.startActivity(intent);
                }

                ServiceInterface.reportActionResult(pushData.messageId, 1016, clickContent, PushConstants.appContext);
            } else {
                // Any other URL is left to the WebView to load itself.
                r = 0;
            }
        } catch (Exception e) {
            LogUtil.resume();
        }

        return r != 0;
    }

}
