package com.quavorio.jblmusicflow.config;

import android.content.Context;
import android.content.Intent;

/**
 * Singleton that opens the system chooser to share text or to write a feedback mail. Each
 * getInstance call takes the caller's context, so the chooser opens over the calling screen.
 */
public class ShareUtil {
    private static ShareUtil mShareUtil;

    private Context mContext;

    private ShareUtil(Context context) {
        mContext = context;
    }

    public static ShareUtil getInstance(Context context) {
        if (mShareUtil == null) {
            mShareUtil = new ShareUtil(context);
        } else {
            mShareUtil.mContext = context;
        }
        return mShareUtil;
    }

    /**
     * Shares plain text: the chooser shows title, and the picked app gets subject and content.
     */
    public void showShareWindow(String title, String subject, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        mContext.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Opens a mail to the given addresses, with subject and body filled in, through a chooser
     * titled title.
     */
    public void showFeedbackEmailWindow(String[] emails, String title, String subject, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, emails);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        mContext.startActivity(Intent.createChooser(intent, title));
    }
}
